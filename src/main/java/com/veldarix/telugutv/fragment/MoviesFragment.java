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
import com.veldarix.telugutv.playlist.MovieCatalog;
import com.veldarix.telugutv.playlist.PlaylistInfo;
import com.veldarix.telugutv.playlist.PlaylistPager;
import com.veldarix.telugutv.playlist.VideoItem;
import com.veldarix.telugutv.media.MediaUtils;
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

// Shows the first item of every movie playlist, cached in the preferences

public class MoviesFragment extends Fragment {

    /**
     * Starts as an empty list for the adapter set before LoadMoviesTask is done. It is replaced
     * wholesale by the cached data or by the task's list.
     */
    ArrayList<VideoItem> movies = new ArrayList<VideoItem>();
    /**
     * Stays null if getPlaylists throws.
     */
    ArrayList<PlaylistInfo> playlists;
    PlaylistInfo currentPlaylist;
    PlaylistPager parser;
    ShowsAdapter movieAdapter;
    RecyclerView recyclerView;
    String cachedJson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.shows_list, container, false);

        recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager;

        int columns = getResources().getInteger(R.integer.grid_layout_columns);
        layoutManager = new GridLayoutManager(getActivity(), columns);

        recyclerView.setLayoutManager(layoutManager);

        // The JSONException is caught so the layout is still returned.
        try {
            playlists = new MovieCatalog().getPlaylists();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Gson g = new Gson();
        cachedJson = MediaUtils.prefs.getString("pref_moviethumbnail", null);
        ArrayList<VideoItem> cachedMovies = g.fromJson(cachedJson, new TypeToken<List<VideoItem>>() {
        }.getType());

        // As with live channels, any stored value skips the network, even an empty list.
        if (cachedMovies == null && MediaUtils.isNetworkAvailable()) {
            // The task fills a list of its own, and MoviesLoadedTask hands it to movies and swaps
            // the adapter when the fetch is done.
            LoadMoviesTask loadMoviesTask = new MoviesLoadedTask(this);
            loadMoviesTask.execute();
        } else {
            movies = cachedMovies;
        }

        return layout;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // While a fetch is running, movies is still the initial empty list at this point.
        movieAdapter = new ShowsAdapter(getActivity(), playlists, movies);
        recyclerView.setAdapter(movieAdapter);
    }

    /**
     * Makes one request per playlist, one after another; 10 playlists mean 10 requests. Results go
     * into loaded, hence Void; onPostExecute hands it to movies, so the list that the adapter
     * holds changes only on the main thread.
     */
    class LoadMoviesTask extends AsyncTask<String, String, Void> {
        final ArrayList<VideoItem> loaded = new ArrayList<VideoItem>();

        @Override
        protected Void doInBackground(String... args) {

            // Iterate through each playlists, and get and add only one item from them
            for (int i = 0; i < playlists.size(); i++) {
                // currentPlaylist and parser are fields and are overwritten on every pass.
                currentPlaylist = playlists.get(i);

                JSONObject json = fetchPlaylist(currentPlaylist.id);
                try {
                    parser = new PlaylistPager(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A failed fetch leaves no parser, so this cell keeps the placeholder.
                    parser = null;
                }

                // maxResults is 1, so item 0 is each playlist's first entry. loaded is appended in
                // the same order as playlists; a failed fetch or an empty playlist adds null.
                loaded.add(parser != null && parser.getVideoCount() > 0 ? parser.getVideo(0) : null);
            }

            return null;
        }
    }

    // Fetches the first item of the given playlist from the YouTube Data API
    private JSONObject fetchPlaylist(String playlistId) {

        StringBuilder builder = new StringBuilder();

        // Asks for a single item because only the first entry of each playlist is shown.
        Uri.Builder uriBuilder = Uri.parse(MediaUtils.playlistItemsUrl()).buildUpon();

        uriBuilder.appendQueryParameter("playlistId", playlistId)
                .appendQueryParameter("part", "snippet")
                .appendQueryParameter("maxResults", String.valueOf(1))
                .appendQueryParameter("fields", "etag,pageInfo,nextPageToken,items(id,snippet(title,thumbnails(medium),resourceId/videoId))")
                .appendQueryParameter("key", "YOUR_YOUTUBE_API_KEY");

        try {
            HttpURLConnection urlConnection = null;
            URL url = new URL(uriBuilder.build().toString());
            urlConnection = (HttpURLConnection) url.openConnection();
            // On an HTTP error status this throws IOException, leaving the builder empty.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;

            try {
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null on any failure, and that null is what PlaylistPager receives.
        JSONObject jsonResponse = null;
        try {
            jsonResponse = new JSONObject(builder.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonResponse;
    }
}
