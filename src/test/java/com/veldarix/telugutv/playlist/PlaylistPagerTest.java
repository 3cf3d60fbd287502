/*
 * Tests PlaylistPager on JSON built in memory. Pages are appended in order, and each video keeps
 * the nextPageToken of the page it came from. An unparsable item stays as a null entry so the
 * positions don't shift. A null response throws JSONException instead of giving an empty pager.
 */
package com.veldarix.telugutv.playlist;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PlaylistPagerTest {

    /**
     * Builds an item whose id is "i" plus videoId and whose title is "T" plus videoId: item("b")
     * gives id "ib", title "Tb", videoId "b".
     */
    private static String item(String videoId) {
        return "{\"id\":\"i" + videoId + "\",\"snippet\":{\"title\":\"T" + videoId
                + "\",\"thumbnails\":{\"medium\":{\"url\":\"u\"}},\"resourceId\":{\"videoId\":\"" + videoId + "\"}}}";
    }

    @Test
    public void pagesAppendInOrderAndEachVideoKeepsItsPagesToken() throws JSONException {
        PlaylistPager pager = new PlaylistPager(new JSONObject("{\"nextPageToken\":\"2\",\"items\":[" + item("a") + "," + item("b") + "]}"));
        // Index 1 is on the first page, so its token is that page's "2".
        assertEquals("2", pager.getNextPageToken(1));
        pager.addPage(new JSONObject("{\"items\":[" + item("c") + "]}"));
        assertEquals(3, pager.getVideoCount());
        assertEquals("ib", pager.getVideo(1).id);
        assertEquals("c", pager.getVideo(2).videoId);
        // Index 0 shares the first page's token; index 2 comes from a page with no token, so it
        // returns null, which marks the end.
        assertEquals("2", pager.getNextPageToken(0));
        assertNull(pager.getNextPageToken(2));
    }

    @Test
    public void anItemThatFailsToParseStaysInPlaceAsNull() throws JSONException {
        // The first item lacks a snippet, so it fails to parse; the count is still 2 and it reads
        // as null at index 0.
        PlaylistPager pager = new PlaylistPager(new JSONObject("{\"items\":[{\"id\":\"x\"}," + item("b") + "]}"));
        assertEquals(2, pager.getVideoCount());
        assertNull(pager.getVideo(0));
        assertEquals("Tb", pager.getVideo(1).title);
    }

    @Test(expected = JSONException.class)
    public void aFailedFetchIsNoPage() throws JSONException {
        new PlaylistPager(null);
    }
}
