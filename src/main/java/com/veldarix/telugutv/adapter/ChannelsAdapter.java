/*
 * Shows live channels as a grid of titled thumbnails backed by a list of VideoItem. RecyclerView
 * calls onCreateViewHolder and onBindViewHolder, which forward to createHolder and bindViewHolder.
 * Each bind sets a placeholder icon and asks MediaUtils to load the thumbnail. A tap either plays
 * the channel in the given player activity, when embedded, or opens VideoPlayBackActivity with the
 * whole channel list.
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
import com.veldarix.telugutv.activity.VideoPlayBackActivity;
import com.veldarix.telugutv.media.MediaUtils;
import com.veldarix.telugutv.playlist.VideoItem;

import java.util.ArrayList;

public class ChannelsAdapter extends RecyclerView.Adapter {
   private VideoPlayBackActivity activity;
   private Context context;
   /**
    * True when the grid sits inside the player; taps then call activity.loadVideo instead of
    * starting a new activity.
    */
   private boolean embedded;
   private ArrayList<VideoItem> items;

   public ChannelsAdapter(Activity context, VideoPlayBackActivity activity, ArrayList<VideoItem> items, boolean embedded) {
      this.context = context;
      this.items = items;
      this.activity = activity;
      this.embedded = embedded;
   }

   public ChannelsAdapter.ChannelHolder createHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channels_list_item_grid, parent, false);
      return new ChannelsAdapter.ChannelHolder(view);
   }

   @Override
   public int getItemCount() {
      // A null list shows as an empty grid instead of failing.
      return this.items != null ? this.items.size() : 0;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindViewHolder((ChannelsAdapter.ChannelHolder)holder, position);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return this.createHolder(parent, viewType);
   }

   public void bindViewHolder(ChannelsAdapter.ChannelHolder holder, int position) {
      VideoItem item = this.items.get(position);
      holder.title.setText(item.title);
      // The placeholder is set first so a recycled row does not keep the previous channel's image
      // while the new one loads.
      holder.icon.setImageResource(R.drawable.ic_default_thumbnail);
      holder.icon.setTag(position);
      // Slashes in the title become underscores before it is passed as the last argument, so
      // "News/Live" is passed as "News_Live".
      MediaUtils.loadThumbnail(position, holder.icon, item, item.title.replace("/", "_"));
   }

   class ChannelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      ImageView icon;
      TextView title;

      ChannelHolder(View itemView) {
         super(itemView);
         this.title = (TextView)itemView.findViewById(R.id.title);
         this.icon = (ImageView)itemView.findViewById(R.id.icon);
         itemView.setOnClickListener(this);
      }

      @Override
      public void onClick(View view) {
         int position = this.getAdapterPosition();
         VideoItem item = ChannelsAdapter.this.items.get(position);
         if(ChannelsAdapter.this.embedded) {
            ChannelsAdapter.this.activity.loadVideo(item.videoId);
         } else {
            Intent intent = new Intent(ChannelsAdapter.this.context, VideoPlayBackActivity.class);
            intent.putExtra("link", item.videoId);
            // The full list travels with the intent, and the "videotype" extra marks this launch
            // as live TV.
            intent.putExtra("channelslist", ChannelsAdapter.this.items);
            intent.putExtra("videotype", "livetv");
            // Brings an existing player to the top and closes activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ChannelsAdapter.this.context.startActivity(intent);
         }

      }
   }
}
