/*
 * Shows the saved favourite videos as a grid and lets the user remove one. Binding loads each
 * thumbnail through MediaUtils and wires an overflow button whose popup menu offers removal.
 * Removal reloads the favourites JSON from default SharedPreferences into the static list, drops
 * the same index from it and from items, notifies the RecyclerView and writes the list back under
 * the "Favourites" key. A row tap plays the video in the embedded player or opens
 * VideoPlayBackActivity with the list.
 */
package com.veldarix.telugutv.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.veldarix.telugutv.MainApplication;
import com.veldarix.telugutv.R;
import com.veldarix.telugutv.activity.VideoPlayBackActivity;
import com.veldarix.telugutv.media.MediaUtils;
import com.veldarix.telugutv.playlist.VideoItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class PlaylistAdapter extends RecyclerView.Adapter {
   /**
    * Static, so every adapter instance shares it; it is replaced by the stored JSON each time a
    * menu item is clicked while a value is stored.
    */
   private static ArrayList<VideoItem> favourites = new ArrayList<>();
   private VideoPlayBackActivity activity;
   private SharedPreferences.Editor editor;
   private boolean embedded;
   private Context context;
   private ArrayList<VideoItem> items;
   /**
    * The most recently shown popup, kept so dismissMenu can close it.
    */
   private PopupMenu popupMenu;
   private SharedPreferences preferences;

   public PlaylistAdapter(Activity context, VideoPlayBackActivity activity, ArrayList<VideoItem> items, boolean embedded) {
      this.context = context;
      this.items = items;
      this.embedded = embedded;
      this.activity = activity;
      // Uses the application context, so the preferences do not depend on the Activity passed in.
      this.preferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext());
   }

   public PlaylistAdapter.PlaylistHolder createHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_list_item_grid, parent, false);
      return new PlaylistAdapter.PlaylistHolder(view);
   }

   /**
    * Does nothing when no popup has been shown yet.
    */
   public void dismissMenu() {
      if(this.popupMenu != null) {
         this.popupMenu.dismiss();
      }

   }

   @Override
   public int getItemCount() {
      return this.items != null ? this.items.size() : 0;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindViewHolder((PlaylistAdapter.PlaylistHolder)holder, position);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return this.createHolder(parent, viewType);
   }

   public void bindViewHolder(PlaylistAdapter.PlaylistHolder holder, final int position) {
      VideoItem item = this.items.get(position);
      // A null entry keeps the row's previous title and image; only the click handler below is
      // rebound.
      if(item != null) {
         holder.title.setText(item.title);
         holder.icon.setImageResource(R.drawable.ic_default_thumbnail);
         holder.icon.setTag(position);
         // The image is keyed by the item's id and fetched from its thumbnailUrl; the position
         // goes along with the view tagged above.
         MediaUtils.loadImage(position, holder.icon, item.id, item.thumbnailUrl);
      }

      // The menu is only revealed outside the embedded player; otherwise the layout's own
      // visibility stays.
      if(!this.embedded) {
         holder.overflowButton.setVisibility(View.VISIBLE);
      }

      // A new listener is set on each bind, so a recycled row reports the position it was last
      // bound to.
      holder.overflowButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // The constructor that takes a gravity exists only from API 19.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
               PlaylistAdapter.this.popupMenu = new PopupMenu(PlaylistAdapter.this.context, view, Gravity.END);
            } else {
               PlaylistAdapter.this.popupMenu = new PopupMenu(PlaylistAdapter.this.context, view);
            }

            // The menu has a single item, whose id is matched in the switch below.
            PlaylistAdapter.this.popupMenu.getMenu().add(Menu.NONE, R.id.remove_favourite, Menu.NONE, R.string.remove_favourites);
            PlaylistAdapter.this.popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
               @Override
               @SuppressLint({"CommitPrefEdits"})
               public boolean onMenuItemClick(MenuItem menuItem) {
                  String json = PlaylistAdapter.this.preferences.getString("Favourites", null);
                  Gson gson = new Gson();
                  // With nothing stored yet, the favourites list left from an earlier click (empty
                  // at start) is used as is.
                  if(json != null) {
                     PlaylistAdapter.favourites = gson.fromJson(json, new TypeToken<ArrayList<VideoItem>>() {}.getType());
                  }

                  switch(menuItem.getItemId()) {
                  case R.id.remove_favourite:
                     // The same index is removed from both lists, so the stored favourites and
                     // items must be in the same order; position is the value captured when this
                     // row was bound.
                     PlaylistAdapter.favourites.remove(position);
                     PlaylistAdapter.this.items.remove(position);
                     PlaylistAdapter.this.notifyItemRemoved(position);
                     // Rebinding the rows from the removed one onward gives each of them a
                     // listener with its new position, since every listener holds its bind-time
                     // position.
                     PlaylistAdapter.this.notifyItemRangeChanged(position, PlaylistAdapter.this.items.size());
                     String updatedJson = gson.toJson(PlaylistAdapter.favourites);
                     PlaylistAdapter.this.editor = PlaylistAdapter.this.preferences.edit();
                     PlaylistAdapter.this.editor.putString("Favourites", updatedJson);
                     // apply writes in the background; the in-memory lists already reflect the
                     // removal.
                     PlaylistAdapter.this.editor.apply();
                     break;
                  default:
                     break;
                  }

                  // Returns true for every menu item, marking the click as handled.
                  return true;
               }
            });
            PlaylistAdapter.this.popupMenu.show();
         }
      });
   }

   class PlaylistHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      ImageView icon;
      ImageView overflowButton;
      TextView title;

      PlaylistHolder(View itemView) {
         super(itemView);
         this.title = (TextView)itemView.findViewById(R.id.title);
         this.icon = (ImageView)itemView.findViewById(R.id.icon);
         this.overflowButton = (ImageView)itemView.findViewById(R.id.overflow_menu);
         itemView.setOnClickListener(this);
      }

      @Override
      public void onClick(View view) {
         int position = this.getAdapterPosition();
         // The row was removed and the grid is not laid out again yet.
         if(position == RecyclerView.NO_POSITION) {
            return;
         }
         VideoItem item = PlaylistAdapter.this.items.get(position);
         if(PlaylistAdapter.this.embedded) {
            PlaylistAdapter.this.activity.loadVideo(item.videoId);
         } else {
            Intent intent = new Intent(PlaylistAdapter.this.context, VideoPlayBackActivity.class);
            intent.putExtra("videotype", "favourites");
            intent.putExtra("link", item.videoId);
            // The list sent here already excludes any favourites removed through the menu.
            intent.putExtra("favourite_list", PlaylistAdapter.this.items);
            // As in the channel grid.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PlaylistAdapter.this.context.startActivity(intent);
         }

      }
   }
}
