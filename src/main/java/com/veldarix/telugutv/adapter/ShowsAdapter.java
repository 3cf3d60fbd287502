/*
 * Shows a grid of playlists, each titled from a PlaylistInfo and illustrated by the VideoItem at
 * the same index in a second list. Binding sets a placeholder and, when that index exists in items
 * and holds a value, loads its thumbnail through MediaUtils. A tap opens PlaylistListActivity with
 * the playlist's id and title.
 */
package com.veldarix.telugutv.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldarix.telugutv.R;
import com.veldarix.telugutv.activity.PlaylistListActivity;
import com.veldarix.telugutv.media.MediaUtils;
import com.veldarix.telugutv.playlist.PlaylistInfo;
import com.veldarix.telugutv.playlist.VideoItem;

import java.util.ArrayList;

public class ShowsAdapter extends RecyclerView.Adapter {
   private Context context;
   private ArrayList<PlaylistInfo> shows;
   /**
    * Parallel to shows: entry i supplies the thumbnail for show i; the list may be null, shorter
    * than shows or hold null entries.
    */
   private ArrayList<VideoItem> items;

   public ShowsAdapter(Activity context, ArrayList<PlaylistInfo> shows, ArrayList<VideoItem> items) {
      this.context = context;
      this.shows = shows;
      this.items = items;
   }

   public ShowsAdapter.ShowHolder createHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shows_list_item_grid, parent, false);
      return new ShowsAdapter.ShowHolder(view);
   }

   @Override
   public int getItemCount() {
      // The count follows shows alone; rows beyond the end of items keep the placeholder icon.
      return this.shows.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindViewHolder((ShowsAdapter.ShowHolder)holder, position);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return this.createHolder(parent, viewType);
   }

   public void bindViewHolder(ShowsAdapter.ShowHolder holder, int position) {
      PlaylistInfo show = this.shows.get(position);
      holder.title.setText(show.title);
      holder.icon.setImageResource(R.drawable.ic_default_thumbnail);
      // With five shows and three items, rows 3 and 4 fail this check and keep the placeholder set
      // above.
      if(this.items != null && this.items.size() > position) {
         VideoItem item = this.items.get(position);
         holder.icon.setImageResource(R.drawable.ic_default_thumbnail);
         holder.icon.setTag(position);
         if(item != null) {
            MediaUtils.loadImage(position, holder.icon, item.id, item.thumbnailUrl);
         }
      }

   }

   class ShowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      ImageView icon;
      TextView title;

      ShowHolder(View itemView) {
         super(itemView);
         this.title = (TextView)itemView.findViewById(R.id.title);
         this.icon = (ImageView)itemView.findViewById(R.id.icon);
         itemView.setOnClickListener(this);
      }

      @Override
      public void onClick(View view) {
         int position = this.getAdapterPosition();
         // The adapter position indexes shows directly.
         PlaylistInfo show = ShowsAdapter.this.shows.get(position);
         Intent intent = new Intent(ShowsAdapter.this.context, PlaylistListActivity.class);
         // Only the id and title are passed; the thumbnail items are not sent along.
         intent.putExtra("playlist_id", show.id);
         intent.putExtra("playlist_name", show.title);
         ShowsAdapter.this.context.startActivity(intent);
      }
   }
}
