/*
 * Shows the videos of one playlist in a grid and loads more pages as the user reaches the end.
 * onCreateView reads the playlist id and name from the arguments and starts a PlaylistFetcher for
 * the first page. handleResults builds a PlaylistPager from that reply, and appendVideos copies
 * its new videos into the videos list, which is the same object the adapter from onActivityCreated
 * displays. When the adapter binds the last row and nextPageToken is not blank, it fetches the
 * next page with that token and appends again. Each cell's overflow menu plays the video, or adds
 * or removes it from a favourites list kept as JSON in the default shared preferences.
 */
package com.veldarix.telugutv.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veldarix.telugutv.MainApplication;
import com.veldarix.telugutv.R;
import com.veldarix.telugutv.activity.VideoPlayBackActivity;
import com.veldarix.telugutv.media.MediaUtils;
import com.veldarix.telugutv.playlist.PlaylistFetcher;
import com.veldarix.telugutv.playlist.PlaylistPager;
import com.veldarix.telugutv.playlist.VideoItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistVideosFragment extends Fragment {

    ProgressBar progressBar;
    RecyclerView recyclerView;
    PlaylistVideosAdapter adapter;
    /**
     * Both stay null when the fragment has no arguments. A null playlistId skips the first fetch
     * and shows the network toast instead.
     */
    String playlistId = null;
    String playlistName = null;
    /**
     * The adapter is handed this same object, so rows that appendVideos adds here appear in the
     * grid after a notify.
     */
    ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * Created from the first response. Later responses go to addPage on the same pager, so its
     * video count keeps growing as pages arrive.
     */
    private PlaylistPager videoPage;
    /**
     * Holds the page token that appendVideos read for the last video it added. A blank value stops
     * further page fetches.
     */
    String nextPageToken;
    /**
     * Counts how many of the pager's videos are already in videos, so each append starts copying
     * at this index instead of from zero.
     */
    private int loadedCount = 0;
    /**
     * True while a next-page fetch runs, so binding the last row again does not fetch that page
     * a second time.
     */
    private boolean fetchingPage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read when the view is created, so they must be set on the fragment
        // before it is shown.
        if (getArguments() != null) {
            playlistId = getArguments().getString("playlist_id");
            playlistName = getArguments().getString("playlist_name");
        }
        getActivity().setTitle(playlistName);
        View view = inflater.inflate(R.layout.shows_list, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // Tells the RecyclerView that item changes do not alter its own size, so adding rows does
        // not relayout the list container.
        recyclerView.setHasFixedSize(true);
        // The column count is read from a resource, so it can differ between screen
        // configurations.
        int columnsCount = getResources().getInteger(R.integer.grid_layout_columns);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnsCount);
        recyclerView.setLayoutManager(layoutManager);
        // The first page is requested with a null page token. A missing network and a missing
        // playlist id both lead to the same toast.
        if (MediaUtils.isNetworkAvailable() && playlistId != null) {
            new PlaylistFetcher() {
                @Override
                protected void onPreExecute() {
                    progressBar.setVisibility(View.VISIBLE);
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Object object) {
                    handleResult((JSONObject) object);
                }

                // The progress bar is hidden only after the results have been handled and the
                // videos appended.
                protected void handleResult(JSONObject object) {
                    handleResults(object);
                    progressBar.setVisibility(View.GONE);
                }
            }.execute(new String[]{playlistId, null});
        } else {
            Toast.makeText(getContext(), R.string.network_alert, Toast.LENGTH_SHORT).show();
        }
        return view;
    }
    @Override
    public void onPause() {
        // The adapter is still null if the fragment pauses before onActivityCreated has run, hence
        // the check.
        if (adapter != null) {
            adapter.dismissMenu();
        }
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passes the fragment's own videos list with embedded false and no playback activity, so
        // every play from this screen launches VideoPlayBackActivity.
        adapter = new PlaylistVideosAdapter(getActivity(), null, videos, false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Binds VideoItems into grid cells. With embedded true, a selected video is loaded into the
     * given playback activity; otherwise VideoPlayBackActivity is started and given the whole
     * list.
     */
    public class PlaylistVideosAdapter extends RecyclerView.Adapter {
        private Context context;
        private ArrayList<VideoItem> videos;
        private boolean embedded;
        private SharedPreferences prefs;
        private SharedPreferences.Editor prefsEditor;
        //Hold a reference to the currently displayed PopupMenu.
        private PopupMenu popupMenu;
        /**
         * Reloaded from the Favourites preference each time a menu entry is picked. If nothing is
         * stored, it keeps its last value, which starts as an empty list.
         */
        private ArrayList<VideoItem> favourites = new ArrayList<>();
        private VideoPlayBackActivity playbackActivity;


        public PlaylistVideosAdapter(Activity context, VideoPlayBackActivity playbackActivity, ArrayList<VideoItem> videos, boolean embedded) {
            this.context = context;
            this.videos = videos;
            this.embedded = embedded;
            this.playbackActivity = playbackActivity;
            // Uses the application context rather than the activity, so the same default
            // preferences file is read wherever the adapter is built.
            prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return inflateViewHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((VideoViewHolder) viewHolder, position);
        }

        public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_list_item_grid, parent, false);
            return new VideoViewHolder(itemView);
        }

        public void bindItem(VideoViewHolder holder, int position) {

            // Rows may hold null. A null item only gets the default thumbnail in this bind.
            final VideoItem item = videos.get(position);
            if (item != null) {
                holder.titleView.setText(item.title);
                // The default image is set before loadImage runs, so a reused cell does not keep
                // the previous row's picture meanwhile. The tag records which row this view now
                // shows.
                holder.thumbnailView.setImageResource(R.drawable.ic_default_thumbnail);
                holder.thumbnailView.setTag(position);
                MediaUtils.loadImage(position, holder.thumbnailView, item.id, item.thumbnailUrl);
                holder.overflowButton.setVisibility(View.VISIBLE);
                holder.overflowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The PopupMenu constructor that takes a gravity exists only from KitKat
                        // on. Older versions use the two-argument form with its default alignment.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            popupMenu = new PopupMenu(context, view, Gravity.END);
                        } else {
                            popupMenu = new PopupMenu(context, view);
                        }
                        popupMenu.getMenu().add(Menu.NONE, R.id.play_video, Menu.NONE, R.string.play_video);
                        // Add is offered only when the item's id is not yet in the stored
                        // favourites, and remove only when it is.
                        if (isFavourite(item)) {
                            popupMenu.getMenu().add(Menu.NONE, R.id.remove_favourite, Menu.NONE, R.string.remove_favourites);
                        } else {
                            popupMenu.getMenu().add(Menu.NONE, R.id.add_favourite, Menu.NONE, R.string.add_favourite);
                        }
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @SuppressLint("CommitPrefEdits")
                            @Override
                            public boolean onMenuItemClick(MenuItem item1) {
                                // The stored list is parsed again before each action, so the add
                                // or remove works on what is stored at this moment and not on an
                                // older copy.
                                String jsonFavourites = prefs.getString("Favourites", null);
                                Gson gson = new Gson();
                                if (jsonFavourites != null) {
                                    // The anonymous TypeToken subclass keeps the generic type, so
                                    // Gson builds VideoItem objects instead of plain maps.
                                    favourites = gson.fromJson(jsonFavourites, new TypeToken<ArrayList<VideoItem>>() {
                                    }.getType());
                                }
                                switch (item1.getItemId()) {
                                    case R.id.add_favourite:
                                        // item is the VideoItem bound to this cell; item1 is the
                                        // menu entry that was tapped.
                                        favourites.add(item);
                                        jsonFavourites = gson.toJson(favourites);
                                        prefsEditor = prefs.edit();
                                        prefsEditor.putString("Favourites", jsonFavourites);
                                        // apply updates the in-memory preferences at once and
                                        // writes to disk in the background.
                                        prefsEditor.apply();
                                        break;
                                    case R.id.play_video:
                                        // Play the video.
                                        if (!embedded) {
                                            // This is the same launch a cell tap makes: the video
                                            // id goes in as link and the whole list as
                                            // playlist_list. FLAG_ACTIVITY_CLEAR_TOP closes any
                                            // activities above an existing VideoPlayBackActivity
                                            // in the task.
                                            Intent intent = new Intent(context, VideoPlayBackActivity.class);
                                            intent.putExtra("videotype", "tvshows");
                                            intent.putExtra("link", item.videoId);
                                            intent.putExtra("playlist_list", videos);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(intent);
                                        } else {
                                            // In embedded mode no activity is started; the current
                                            // playback screen loads the chosen video.
                                            playbackActivity.loadVideo(item.videoId);
                                        }
                                        break;
                                    case R.id.remove_favourite:
                                        if (jsonFavourites != null) {
                                            JSONArray jsonarray = null;
                                            try {
                                                // The JSON array and favourites were parsed from the
                                                // same string, so index i names the same entry in
                                                // both. For example, if the id sits at index 2 of
                                                // three stored entries, entry 2 is removed, entries
                                                // 0 and 1 are saved back, and break ends the loop
                                                // after this first match.
                                                jsonarray = new JSONArray(jsonFavourites);
                                                for (int i = 0; i < jsonarray.length(); i++) {
                                                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                                                    String id = jsonobject.getString("id");
                                                    if (item.id.equals(id)) {
                                                        favourites.remove(i);
                                                        jsonFavourites = gson.toJson(favourites);
                                                        prefsEditor = prefs.edit();
                                                        prefsEditor.putString("Favourites", jsonFavourites);
                                                        prefsEditor.apply();
                                                        break;
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                }
                                // Returning true marks the click as handled for every menu entry.
                                return true;
                            }
                        });
                        popupMenu.show();
                    }
                });
            } else {
                holder.thumbnailView.setImageResource(R.drawable.ic_default_thumbnail);
            }
            // Check if we need to load the next page
            if (position >= getItemCount() - 1 &&
                    !isBlank(nextPageToken) && !fetchingPage) {
                // Runs only when the last position is bound, a non-blank token remains and no
                // page is being fetched. Once the token is null or empty, no further pages are
                // fetched.
                fetchingPage = true;
                // Requests the next page of the same playlist, using the token that the last
                // append saved.
                new PlaylistFetcher() {
                    @Override
                    protected void onPreExecute() {
                        progressBar.setVisibility(View.VISIBLE);
                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(Object object) {
                        handleResult((JSONObject) object);
                    }

                    // fetchingPage is cleared only after the new videos are appended, so a later
                    // bind of the new last row can fetch the page after this one. The full notify
                    // redraws the grid with the added rows.
                    protected void handleResult(JSONObject object) {
                        updateVideos(object);
                        fetchingPage = false;
                        progressBar.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                }.execute(new String[]{playlistId, nextPageToken});
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero when there is no list, so the grid shows no rows.
            return videos != null ? videos.size() : 0;
        }

        /**
         * Holds the title, thumbnail and overflow views of one cell. Tapping anywhere on the cell
         * plays its video, the same as the menu's play entry.
         */
        class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView titleView;
            ImageView thumbnailView;
            ImageView overflowButton;

            VideoViewHolder(View view) {
                super(view);
                titleView = (TextView) view.findViewById(R.id.title);
                thumbnailView = (ImageView) view.findViewById(R.id.icon);
                overflowButton = (ImageView) view.findViewById(R.id.overflow_menu);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition gives the row's position at the time of the tap, not the
                // position it had when it was bound.
                int currentitem = getAdapterPosition();
                VideoItem videoItem = videos.get(currentitem);
                if (videoItem != null) {
                    if (!embedded) {
                        Intent intent = new Intent(context, VideoPlayBackActivity.class);
                        intent.putExtra("videotype", "tvshows");
                        intent.putExtra("link", videoItem.videoId);
                        intent.putExtra("playlist_list", videos);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } else {
                        playbackActivity.loadVideo(videoItem.videoId);
                    }
                }
            }
        }

        /**
         * Handles each later page. It creates the pager if none exists yet, or adds the page to
         * the existing one, then appends the new videos. A JSONException here is only printed.
         */
        void updateVideos(JSONObject object) {
            try {
                if (videoPage == null) {
                    videoPage = new PlaylistPager(object);
                } else {
                    videoPage.addPage(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            appendVideos();
        }

        /**
         * Called from onPause. It does nothing when no menu has been opened yet.
         */
        void dismissMenu() {
            if (popupMenu != null) {
                popupMenu.dismiss();
            }
        }

        /**
         * Scans the stored Favourites JSON for an entry whose id equals the item's id. No stored
         * list, or a parse error, gives false.
         */
        private boolean isFavourite(VideoItem videoItem) {
            String jsonFavs = prefs.getString("Favourites", null);
            if (jsonFavs != null) {
                JSONArray jsonarray = null;
                try {
                    jsonarray = new JSONArray(jsonFavs);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        String id = jsonobject.getString("id");
                        if (videoItem.id.equals(id)) {
                            return true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }

    /**
     * Handles the first page: it creates the pager if none exists, notifies the adapter, then
     * appends. A JSONException is logged and nothing is appended.
     */
    public void handleResults(JSONObject response) {
        try {
            if (videoPage == null) {
                videoPage = new PlaylistPager(response);
                adapter.notifyDataSetChanged();
            }
            appendVideos();
        } catch (JSONException e) {
            Log.e("PlaylistVideosListFrag", "handleplaylistResults " + e);
            e.printStackTrace();
        }
    }

    /**
     * Copies the pager's videos from index loadedCount up to getVideoCount into videos. For
     * example, with 20 loaded and a count of 40 after a new page, indices 20 to 39 are added and
     * loadedCount ends at 40. A count of zero shows the network toast and leaves videos unchanged.
     */
    public void appendVideos() {
        int videoCount = videoPage.getVideoCount();
        if (videoCount != 0) {
            for (int i = loadedCount; i < videoCount; i++) {
                loadedCount = loadedCount + 1;
                videos.add(videoPage.getVideo(i));
                // This is overwritten on each pass, so after the loop it holds the token read for
                // the last video added.
                nextPageToken = videoPage.getNextPageToken(i);
            }
        } else {
            Toast.makeText(getContext(), R.string.network_alert, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only null and the empty string count as blank; a string of spaces does not.
     */
    private boolean isBlank(String string) {
        return null == string || string.length() == 0;
    }


}
