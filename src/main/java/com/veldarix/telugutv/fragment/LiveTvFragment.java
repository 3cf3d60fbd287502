/*
 * Shows live channels in a grid, preferring the list cached under pref_livechannels. getChannels,
 * called from onCreateView, parses that cache. When the cache is absent and the network is
 * available, it starts ChannelsLoadedTask, whose LoadChannelsTask base fetches one playlist page
 * in the background. onActivityCreated shows the cached list; when a fetch runs, the task later
 * replaces the adapter with one built from channels. The package-private view and list fields are
 * shared with that task.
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
import android.widget.ProgressBar;

import com.veldarix.telugutv.R;
import com.veldarix.telugutv.adapter.ChannelsAdapter;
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

public class LiveTvFragment extends Fragment {

    RecyclerView recyclerView;
    ChannelsAdapter adapter;
    /**
     * Made visible by ChannelsLoadedTask while a fetch runs and hidden when the fetch ends.
     */
    ProgressBar progressBar;

    /**
     * Filled only by ChannelsLoadedTask from a fresh fetch.
     */
    ArrayList<VideoItem> channels;
    /**
     * Parsed from the cache; null when nothing is cached.
     */
    ArrayList<VideoItem> cachedChannels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.shows_list, container, false);

        getActivity().setTitle(R.string.livetv_title);

        progressBar = (ProgressBar) layout.findViewById(R.id.progressbar);

        recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager;

        int columns = getResources().getInteger(R.integer.channel_grid_layout_columns);
        layoutManager = new GridLayoutManager(getActivity(), columns);
        recyclerView.setLayoutManager(layoutManager);

        // Must run before onActivityCreated, which hands cachedChannels to the adapter.
        getChannels();

        return layout;
    }

    public ArrayList<VideoItem> getChannels() {
        String cachedJson = MediaUtils.prefs.getString("pref_livechannels", null);

        Gson g = new Gson();
        cachedChannels = g.fromJson(cachedJson, new TypeToken<List<VideoItem>>() {
        }.getType());

        // Check if we have no data and network is available
        if (cachedChannels == null && MediaUtils.isNetworkAvailable()) {
            ChannelsLoadedTask channelsLoadedTask = new ChannelsLoadedTask(this);
            channelsLoadedTask.execute();
            // The task runs asynchronously, so this returns the field's current value, not the
            // list the task will fetch.
            return channels;
        }
        else
            return cachedChannels;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When a fetch was started, cachedChannels is null here; ChannelsLoadedTask swaps in a
        // filled adapter once the fetch is done.
        adapter = new ChannelsAdapter(getActivity(), null, cachedChannels, false);
        recyclerView.setAdapter(adapter);
    }

    class LoadChannelsTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... args) {

            // Get the latest live channels
            JSONObject json = fetchPlaylist("PLVecCggfqWBnCenkIOTo7kR1TFLruHLz3");
            // If fetchPlaylist returned null, this becomes the text "null", which the JSONObject
            // constructor rejects. The task then yields null, and the result handler only hides
            // the progress bar.
            String strJson = String.valueOf(json);

            try {
                json = new JSONObject(strJson);
            } catch (JSONException e) {
                e.printStackTrace();
                json = null;
            }
            return json;
        }
    }

    // Fetches the items of the given playlist from the YouTube Data API
    private JSONObject fetchPlaylist(String playlistId) {

        StringBuilder builder = new StringBuilder();

        Uri.Builder uriBuilder = Uri.parse(MediaUtils.playlistItemsUrl()).buildUpon();

        // One request for at most 50 items; the fields parameter limits the response to the listed
        // parts of each item.
        uriBuilder.appendQueryParameter("playlistId", playlistId)
                .appendQueryParameter("part", "snippet")
                .appendQueryParameter("maxResults", String.valueOf(50))
                .appendQueryParameter("fields", "etag,pageInfo,nextPageToken,items(id,snippet(title,thumbnails(medium),resourceId/videoId))")
                .appendQueryParameter("key", "YOUR_YOUTUBE_API_KEY");

        try {
            HttpURLConnection urlConnection = null;
            URL url = new URL(uriBuilder.build().toString());
            urlConnection = (HttpURLConnection) url.openConnection();
            // Blocking network I/O; within this code it is called only from doInBackground, off
            // the main thread.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;

            try {
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with newlines, which JSON parsing ignores between tokens.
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

        JSONObject jsonResponse = null;
        try {
            // After a failed connection or read, the text is empty or partial, parsing throws, and
            // null is returned.
            jsonResponse = new JSONObject(builder.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonResponse;
    }

}
