/*
 * Builds the playlistItems request for one page of a playlist and returns the parsed response,
 * working off the main thread. The base address comes from MediaUtils.playlistItemsUrl, so a
 * system property can redirect it. The query asks for 20 items and only the fields that VideoItem
 * and PlaylistPager read. A network or parse failure yields null, which PlaylistPager.addPage
 * turns into a JSONException.
 */
package com.veldarix.telugutv.playlist;

import android.net.Uri;
import android.os.AsyncTask;

import com.veldarix.telugutv.media.MediaUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;

/**
 * Fetches one page of a playlist's items. Run with {playlistId, pageToken}, a null token for the
 * first page; onPostExecute gets the response JSONObject, or null on failure.
 */
public class PlaylistFetcher extends AsyncTask<String, Void, Object> {

    @Override
    protected Object doInBackground(String... params) {
        Uri.Builder uriBuilder = Uri.parse(MediaUtils.playlistItemsUrl()).buildUpon()
                .appendQueryParameter("playlistId", params[0])
                .appendQueryParameter("part", "snippet")
                .appendQueryParameter("maxResults", String.valueOf(20))
                .appendQueryParameter("fields", "etag,pageInfo,nextPageToken,items(id,snippet(title,thumbnails(medium),resourceId/videoId))")
                .appendQueryParameter("key", "YOUR_YOUTUBE_API_KEY");
        // Without a token, the request is for the first page.
        if (params[1] != null) {
            uriBuilder.appendQueryParameter("pageToken", params[1]);
        }
        try {
            // readText closes the connection's stream once the body has been read.
            return new JSONObject(MediaUtils.readText(new URL(uriBuilder.build().toString()).openStream()));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
