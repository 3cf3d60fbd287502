/*
 * Reads the fields the app needs from one playlistItems entry. Because getJSONObject and getString
 * throw when a key is missing, the constructor never returns a partly filled VideoItem. id is the
 * playlist entry's own id, while videoId is read from the snippet's resourceId.
 */
package com.veldarix.telugutv.playlist;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One video of a playlist. Serializable, because lists of them travel in Intents.
 */
public class VideoItem implements Serializable {
    public String id;
    public String title;
    public String thumbnailUrl;
    public String videoId;

    /**
     * Reads one item of a playlistItems response; throws JSONException when a field is missing.
     */
    public VideoItem(JSONObject item) throws JSONException {
        JSONObject snippet = item.getJSONObject("snippet");
        id = item.getString("id");
        title = snippet.getString("title");
        // Only the medium thumbnail is read, which is the only size PlaylistFetcher's fields
        // filter asks for.
        thumbnailUrl = snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");
        videoId = snippet.getJSONObject("resourceId").getString("videoId");
    }
}
