/*
 * Finishes LiveTvFragment's background channel fetch on the main thread. It shows the progress bar
 * before the fetch. Afterwards it turns the response's items array into VideoItems, caches them as
 * JSON and installs a new adapter. It writes straight into the fragment's fields, so the
 * fragment's views must exist when it runs.
 */
package com.veldarix.telugutv.fragment;

import android.view.View;

import com.veldarix.telugutv.adapter.ChannelsAdapter;
import com.veldarix.telugutv.playlist.VideoItem;
import com.veldarix.telugutv.media.MediaUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Loads the live channels, caches them and shows them in the fragment
class ChannelsLoadedTask extends LiveTvFragment.LoadChannelsTask {

    final LiveTvFragment outer;

    ChannelsLoadedTask(final LiveTvFragment outer) {
        // LoadChannelsTask is an inner class of LiveTvFragment, so its constructor needs the
        // enclosing fragment as qualifier.
        outer.super();
        this.outer = outer;
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        onChannelsLoaded(json);
    }

    @Override
    protected void onPreExecute() {
        outer.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    protected void onChannelsLoaded(JSONObject json) {
        if (json != null && json.optJSONArray("items") != null) {

            // Try-catch block is not included because it will never throw exception
            JSONArray moviesArray = json.optJSONArray("items");

            // Sized to the array, but an entry that throws JSONException is logged and skipped, so
            // the list can end up shorter than the array.
            outer.channels = new ArrayList<>(moviesArray.length());
            for (int i = 0; i < moviesArray.length(); i++) {
                try {
                    outer.channels.add(new VideoItem(moviesArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //Update the array in SharedPreference
            Gson g = new Gson();
            String channelsJson = g.toJson(outer.channels);
            // getChannels reads this key, so once a list is stored, later views use it and start
            // no fetch.
            MediaUtils.prefsEditor.putString("pref_livechannels", channelsJson);
            MediaUtils.prefsEditor.apply();

            outer.progressBar.setVisibility(View.INVISIBLE);
            outer.adapter = new ChannelsAdapter(outer.getActivity(), null, outer.channels, false);
            outer.recyclerView.setAdapter(outer.adapter);
        } else {
            // With no response or no items array, nothing is cached and the adapter set in
            // onActivityCreated stays in place.
            outer.progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
