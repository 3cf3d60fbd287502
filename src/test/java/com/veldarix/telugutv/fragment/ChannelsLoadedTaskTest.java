/*
 * Calls ChannelsLoadedTask.onChannelsLoaded directly for the Live TV fragment, the first fragment
 * of MainActivity. A response with one unparsable item and one good one must show and cache only
 * the good one. A null response, a failed fetch, must leave the cache as it was and still hide the
 * progress bar.
 */
package com.veldarix.telugutv.fragment;

import android.view.View;

import com.veldarix.telugutv.AppTest;
import com.veldarix.telugutv.R;
import com.veldarix.telugutv.activity.MainActivity;
import com.veldarix.telugutv.media.MediaUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class ChannelsLoadedTaskTest extends AppTest {

    @Test
    public void channelsThatFailToParseAreSkippedAndAFailedFetchChangesNothing() throws Exception {
        // An empty cached list makes the page start without titles.
        MediaUtils.prefsEditor.putString("pref_livechannels", "[]").commit();
        final MainActivity activity = startMain();
        LiveTvFragment liveTv = (LiveTvFragment) activity.getSupportFragmentManager().getFragments().get(0);
        String good = "{\"id\":\"c1\",\"snippet\":{\"title\":\"Good\",\"thumbnails\":{\"medium\":{\"url\":\"" + server.baseUrl()
                + "/thumbnails/c1.png\"}},\"resourceId\":{\"videoId\":\"v1\"}}}";
        // The first item has only an id, so it fails to parse and is skipped, while the good item
        // after it still loads.
        new ChannelsLoadedTask(liveTv).onChannelsLoaded(new JSONObject("{\"items\":[{\"id\":\"broken\"}," + good + "]}"));
        settle(() -> !texts(page(activity), R.id.title).isEmpty());
        assertEquals(Arrays.asList("Good"), texts(page(activity), R.id.title));
        String cached = MediaUtils.prefs.getString("pref_livechannels", null);
        assertEquals(1, new org.json.JSONArray(cached).length());

        // Set VISIBLE first so the check proves that a null result hides the bar.
        liveTv.progressBar.setVisibility(View.VISIBLE);
        new ChannelsLoadedTask(liveTv).onChannelsLoaded(null);
        assertEquals(cached, MediaUtils.prefs.getString("pref_livechannels", null));
        assertEquals(View.INVISIBLE, liveTv.progressBar.getVisibility());
    }
}
