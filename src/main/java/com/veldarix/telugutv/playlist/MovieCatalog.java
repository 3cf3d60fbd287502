/*
 * Parses the bundled catalog JSON once, in the constructor, and turns three of its top-level
 * arrays into lists of PlaylistInfo for the tabs. Each getter reads one named section. A missing
 * section, or an entry without an id or title, throws JSONException rather than being skipped.
 */
package com.veldarix.telugutv.playlist;

import com.veldarix.telugutv.MainApplication;
import com.veldarix.telugutv.R;
import com.veldarix.telugutv.media.MediaUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The playlists of the Shows, Serials and Movies tabs, from the catalog that ships with the app
 * (res/raw/catalog.json).
 */
public class MovieCatalog {
    private final JSONObject catalog;

    /**
     * Reads and parses the whole raw resource on the thread that constructs the catalog.
     */
    public MovieCatalog() throws JSONException {
        catalog = new JSONObject(MediaUtils.readText(
                MainApplication.getAppContext().getResources().openRawResource(R.raw.catalog)));
    }

    public ArrayList<PlaylistInfo> getPlaylists() throws JSONException {
        // The movies tab's playlists are stored under the movies key.
        return playlists("movies");
    }

    public ArrayList<PlaylistInfo> getShows() throws JSONException {
        return playlists("shows");
    }

    public ArrayList<PlaylistInfo> getSerials() throws JSONException {
        return playlists("serials");
    }

    private ArrayList<PlaylistInfo> playlists(String section) throws JSONException {
        JSONArray entries = catalog.getJSONArray(section);
        // Sized to the entry count, so the list never needs to grow while it is filled.
        ArrayList<PlaylistInfo> playlists = new ArrayList<>(entries.length());
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            playlists.add(new PlaylistInfo(entry.getString("id"), entry.getString("title")));
        }
        return playlists;
    }
}
