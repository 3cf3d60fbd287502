/*
 * Shows the show playlists from MovieCatalog in a grid, each cell using the first video of its
 * playlist as a thumbnail. Thumbnails come from JSON cached under pref_showsthumbnail. When no
 * cache exists and the network is up, ThumbnailLoadTask requests one item per playlist on a
 * background thread. It caches the list only if every playlist gave a video, then installs a new
 * ShowsAdapter. onActivityCreated sets the first adapter from whatever thumbnails holds then, and
 * thumbnails match series by index.
 */
package com.veldarix.telugutv.fragment;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldarix.telugutv.R;
import com.veldarix.telugutv.adapter.ShowsAdapter;
import com.veldarix.telugutv.media.MediaUtils;
import com.veldarix.telugutv.playlist.MovieCatalog;
import com.veldarix.telugutv.playlist.PlaylistInfo;
import com.veldarix.telugutv.playlist.PlaylistPager;
import com.veldarix.telugutv.playlist.VideoItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowsFragment extends Fragment {
    RecyclerView recyclerView;
    ShowsAdapter adapter;
    /**
     * Filled once in onCreateView from getShows. A JSONException leaves it null.
     */
    ArrayList<PlaylistInfo> seriesList;
    /**
     * Both fields are overwritten by ThumbnailLoadTask on every pass, so after the loop they refer
     * only to the last playlist fetched.
     */
    PlaylistPager videoPage;
    PlaylistInfo currentSeries;
    String cachedThumbnails;
    /**
     * Index i holds the thumbnail video for index i of seriesList. It is replaced either by the
     * cached list or by the task's result.
     */
    ArrayList<VideoItem> thumbnails = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shows_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        int columnsCount = getResources().getInteger(R.integer.grid_layout_columns);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnsCount);
        recyclerView.setLayoutManager(layoutManager);
        try {
            seriesList = new MovieCatalog().getShows();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Gson gson = new Gson();
        cachedThumbnails = MediaUtils.prefs.getString("pref_showsthumbnail", null);
        // Gson returns null for a null string, so an empty cache makes thumbnailsList null and
        // starts the fetch below.
        ArrayList<VideoItem> thumbnailsList = gson.fromJson(cachedThumbnails, new TypeToken<List<VideoItem>>() {
        }.getType());
        // Fetching also needs the network. The task writes its result under the same key, so later
        // views read the cache instead, unless a playlist failed.
        if (thumbnailsList == null && MediaUtils.isNetworkAvailable()) {
            new ThumbnailLoadTask() {
                @Override
                protected void onPostExecute(Object object) {
                    loadFinished((Void) object);
                }

                // The parameter named thumbnails hides the field, so the field must be reached as
                // ShowsFragment.this.thumbnails.
                protected void loadFinished(Void thumbnails) {
                    Gson gson1 = new Gson();
                    // doInBackground has finished at this point, so loaded holds one entry per
                    // show.
                    ShowsFragment.this.thumbnails = loaded;
                    String thumbnailsJson = gson1.toJson(ShowsFragment.this.thumbnails);
                    // A list with a placeholder is not cached, so the next view asks again.
                    if (!loaded.contains(null)) {
                        MediaUtils.prefsEditor.putString("pref_showsthumbnail", thumbnailsJson);
                        MediaUtils.prefsEditor.apply();
                    }
                    // This new adapter replaces the one onActivityCreated set up with the empty
                    // initial list.
                    adapter = new ShowsAdapter(getActivity(), seriesList, ShowsFragment.this.thumbnails);
                    recyclerView.setAdapter(adapter);
                }
            }.execute(new String[0]);
        } else {
            // With a cache, the cached list is used. With neither a cache nor network, thumbnails
            // becomes null.
            thumbnails = thumbnailsList;
        }


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so a cached list is already assigned here. While the task
        // runs, the adapter gets the empty initial list.
        adapter = new ShowsAdapter(getActivity(), seriesList, thumbnails);
        recyclerView.setAdapter(adapter);
    }

    class ThumbnailLoadTask extends AsyncTask {
        /**
         * Filled off the main thread and handed to thumbnails when done, so the list that the
         * adapter holds changes only on the main thread.
         */
        final ArrayList<VideoItem> loaded = new ArrayList<>();

        @Override
        protected Object doInBackground(Object[] params) {
            return loadThumbnails((String[]) params);
        }

        protected Void loadThumbnails(String... params) {
            // seriesList must be non-null. One entry is added to loaded per show, in order, which
            // keeps both lists aligned by index.
            int count = seriesList.size();
            for (int i = 0; i < count; i++) {
                currentSeries = seriesList.get(i);
                JSONObject response = fetchPlaylistItems(currentSeries.id);
                try {
                    videoPage = new PlaylistPager(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A failed fetch leaves no page, so this cell keeps the placeholder.
                    videoPage = null;
                }
                // Each request asks for a single item, so index 0 is the playlist's first video;
                // a failed fetch or an empty playlist adds null.
                loaded.add(videoPage != null && videoPage.getVideoCount() > 0 ? videoPage.getVideo(0) : null);
            }
            return null;
        }
    }

    // Requests only the first item of the playlist, used as its thumbnail.
    public JSONObject fetchPlaylistItems(String playlistId) {
        HttpURLConnection urlConnection = null;
        Uri uri;
        InputStream inputStream = null;
        StringBuilder response = new StringBuilder();
        JSONObject jsonObject = null;
        // The base URL comes from MediaUtils. The query adds the playlist id, the snippet part,
        // one result and a fields filter limited to the title, the medium thumbnail and the video
        // id.
        Uri.Builder builder = Uri.parse(MediaUtils.playlistItemsUrl()).buildUpon();
        try {
            builder.appendQueryParameter("playlistId", playlistId)
                    .appendQueryParameter("part", "snippet")
                    .appendQueryParameter("maxResults", String.valueOf(1))
                    .appendQueryParameter("fields", "etag,pageInfo,nextPageToken,items(id,snippet(title,thumbnails(medium),resourceId/videoId))")
                    .appendQueryParameter("key", "YOUR_API_KEY");
            uri = builder.build();
            URL url = new URL(uri.toString());
            urlConnection = (HttpURLConnection) url.openConnection();
            // getInputStream throws on an error status, so the body stays empty and the code moves
            // on to the parse below.
            inputStream = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    response.append(line).append('\n');
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // The stream is closed in finally, whether or not reading ended with an
                    // IOException.
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // An empty body does not parse as a JSON object, so a request that failed before any
            // text arrived returns null.
            jsonObject = new JSONObject(response.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
