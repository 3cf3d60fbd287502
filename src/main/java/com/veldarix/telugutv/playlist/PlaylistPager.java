/*
 * Gathers the videos of successive playlistItems pages, one page per addPage call, in fetch order.
 * Next to each video it keeps that page's nextPageToken, so code that holds a position can tell
 * whether more pages remain and which token fetches the next one. Items that fail to parse stay in
 * the list as null, so positions keep matching the order of the response's items.
 */
package com.veldarix.telugutv.playlist;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The videos of a playlist gathered from its playlistItems pages, in order.
 */
public class PlaylistPager {
    private final ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * For each video, the nextPageToken of the page it came in; null on the last page.
     */
    private final ArrayList<String> pageTokens = new ArrayList<>();

    public PlaylistPager(JSONObject firstPage) throws JSONException {
        addPage(firstPage);
    }

    public void addPage(JSONObject page) throws JSONException {
        if (page == null) {
            // A failed fetch hands on null; the callers treat it as a page that does not parse.
            throw new JSONException("No playlistItems page");
        }
        JSONArray items = page.getJSONArray("items");
        // The null fallback makes a last page, which has no token, store null rather than an empty
        // string.
        String nextPageToken = page.optString("nextPageToken", null);
        for (int i = 0; i < items.length(); i++) {
            // An item that fails to parse stays as null, so the grid shows it as a placeholder.
            VideoItem video = null;
            try {
                video = new VideoItem(items.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            videos.add(video);
            // Every video from one page stores the same token; for example, all 20 items of the
            // first page hold the token for the second page.
            pageTokens.add(nextPageToken);
        }
    }

    public int getVideoCount() {
        return videos.size();
    }

    /**
     * Returns null for an item that did not parse; an index out of range throws.
     */
    public VideoItem getVideo(int i) {
        return videos.get(i);
    }

    /**
     * A null at the last index means the playlist has no further pages.
     */
    public String getNextPageToken(int i) {
        return pageTokens.get(i);
    }
}
