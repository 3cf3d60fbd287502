/*
 * End-to-end checks of the app's lists. They cover the Live TV channels and their caching, the
 * three catalog tabs with their first-video thumbnails, tabs where single playlists fail, paging
 * in a playlist's grid, an unknown playlist, and the video overflow menu's favourite and play
 * actions. Each test drives real activities through AppTest's helpers and uses settle to wait for
 * background fetches and image loads before asserting. Expected titles and ids come from the stub
 * playlist file and the bundled catalog.
 */
package com.veldarix.telugutv;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.veldarix.telugutv.activity.MainActivity;
import com.veldarix.telugutv.activity.PlaylistListActivity;
import com.veldarix.telugutv.activity.VideoPlayBackActivity;
import com.veldarix.telugutv.media.MediaUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import standin.DataApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListsTest extends AppTest {

    @Test
    public void liveTvListsChannelsWithThumbnailsAndUsesTheCacheNextTime() throws Exception {
        // Live TV is the page shown at launch.
        final MainActivity activity = startMain();
        // Waits until six titles are shown and every icon holds the served thumbnail.
        settle(() -> thumbnailsShown(page(activity)) && texts(page(activity), R.id.title).size() == 6);
        assertTrue(thumbnailsShown(page(activity)));
        List<String> channels = texts(page(activity), R.id.title);
        assertEquals(Arrays.asList("News 24", "Music Live", "Devotional", "Cinema Live", "Kids TV", "Sports Live"), channels);
        // The channel list must have been written to the cached-lists preferences.
        assertTrue(MediaUtils.prefs.getString("pref_livechannels", "").contains("Kids TV"));

        // Sends item fetches to a path outside the served data, so the second launch must get its
        // channels from the cached preferences.
        System.setProperty("telugutv.playlistItemsUrl", server.baseUrl() + "/gone");
        final MainActivity again = startMain();
        // Checked before any settle, so the titles must be present right after setup rather than
        // after a fetch.
        assertEquals(channels, texts(page(again), R.id.title));
        // Thumbnails must still appear while item fetches are redirected.
        settle(() -> thumbnailsShown(page(again)));
        assertTrue(thumbnailsShown(page(again)));
    }

    @Test
    public void showsSerialsAndMoviesShowTheirPlaylistsWithFirstVideoThumbnails() throws Exception {
        final MainActivity activity = startMain();
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tablayout);
        // For each tab: its preference key, its two playlist titles in order, and a video id that
        // the cached value must contain.
        String[][] expected = {
                {"pref_showsthumbnail", "Comedy Nights", "Cooking Corner", "comedyv01"},
                {"pref_serialthumbnail", "Vennela", "Manasu", "vennelav01"},
                {"pref_moviethumbnail", "Classic Movies", "Family Movies", "classicsv01"}};
        // Tab children 1 to 3 are Shows, Serials and Movies; child 0 is the Live TV tab.
        for (int tab = 1; tab <= 3; tab++) {
            tabs.getChildAt(tab).performClick();
            final String[] page = expected[tab - 1];
            // Waits for the tab's cache key to be written as well as for the icons.
            settle(() -> thumbnailsShown(page(activity)) && MediaUtils.prefs.contains(page[0]));
            assertEquals(Arrays.asList(page[1], page[2]), texts(page(activity), R.id.title));
            assertTrue(thumbnailsShown(page(activity)));
            assertTrue(MediaUtils.prefs.getString(page[0], "").contains(page[3]));
        }
    }

    @Test
    public void aPlaylistThatFailsOrIsEmptyKeepsItsPlaceholderAndTheTabIsNotCached() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/playlists.json")), StandardCharsets.UTF_8));
        // Removes Cooking Corner and Family Movies and empties Vennela, so in each tab one
        // playlist either fails or has no videos.
        data.remove("PLshowsCookingCorner");
        data.put("PLserialsVennela", new JSONArray());
        data.remove("PLmoviesFamily");
        File file = File.createTempFile("playlists", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // A second server for the edited file; it is stopped in finally so it does not outlive the
        // test.
        DataApiServer partial = new DataApiServer(file, new File("stubs/thumbnail.png"));
        partial.pointAppHere();
        try {
            final MainActivity activity = startMain();
            String[] keys = {"pref_showsthumbnail", "pref_serialthumbnail", "pref_moviethumbnail"};
            // Index of the playlist that still works in each tab: Comedy Nights, Manasu and
            // Classic Movies.
            int[] working = {0, 1, 0};
            for (int tab = 1; tab <= 3; tab++) {
                ((ViewGroup) activity.findViewById(R.id.tablayout)).getChildAt(tab).performClick();
                final int cell = working[tab - 1];
                // Waits for both cells and for the working cell's thumbnail; the other cell keeps
                // its placeholder.
                settle(() -> views(page(activity), R.id.icon).size() == 2 && thumbnailsShown(views(page(activity), R.id.icon).get(cell)));
                List<View> icons = views(page(activity), R.id.icon);
                assertTrue(thumbnailsShown(icons.get(cell)));
                assertFalse(thumbnailsShown(icons.get(1 - cell)));
                // A tab with any failed playlist must not store its thumbnail key.
                assertFalse(MediaUtils.prefs.contains(keys[tab - 1]));
            }
        } finally {
            partial.stop();
        }
    }

    @Test
    public void aTappedShowListsItsVideosPageByPage() throws Exception {
        final PlaylistListActivity playlist = openComedyNights();
        assertEquals("Comedy Nights", playlist.getTitle().toString());
        final RecyclerView grid = (RecyclerView) playlist.findViewById(R.id.recyclerview);
        // The first page brings 20 videos.
        settle(() -> grid.getAdapter().getItemCount() == 20);
        // Before scrolling, episode 20 is not among the shown title views.
        assertFalse(texts(grid, R.id.title).contains("Comedy Nights Episode 20"));
        // Binding the last row asks for the next page.
        grid.scrollToPosition(19);
        // A total of 25 means the second page added the last 5 videos.
        settle(() -> grid.getAdapter().getItemCount() == 25);
        assertEquals(25, grid.getAdapter().getItemCount());
        grid.scrollToPosition(24);
        settle(() -> texts(grid, R.id.title).contains("Comedy Nights Episode 25") && thumbnailsShown(grid));
        // After the scroll, episodes from the second page are among the shown titles.
        assertTrue(texts(grid, R.id.title).contains("Comedy Nights Episode 21"));
        assertTrue(thumbnailsShown(grid));
    }

    @Test
    public void anUnknownPlaylistLeavesAnEmptyListAndNoSpinner() throws Exception {
        // An id that the served data does not contain.
        Intent unknown = new Intent().putExtra("playlist_id", "PLnone").putExtra("playlist_name", "None");
        final PlaylistListActivity playlist = Robolectric.buildActivity(PlaylistListActivity.class, unknown).setup().get();
        final View spinner = playlist.findViewById(R.id.progressbar);
        // The spinner must hide even though the load failed.
        settle(() -> spinner.getVisibility() == View.GONE);
        assertEquals(View.GONE, spinner.getVisibility());
        assertTrue(texts(playlist.findViewById(R.id.recyclerview), R.id.title).isEmpty());
    }

    private static PlaylistListActivity openComedyNights() throws Exception {
        final MainActivity activity = startMain();
        ((ViewGroup) activity.findViewById(R.id.tablayout)).getChildAt(1).performClick();
        settle(() -> texts(page(activity), R.id.title).size() == 2);
        tapCell(page(activity), "Comedy Nights");
        // Tapping only records the started intent; the test builds the playlist activity from that
        // intent itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(PlaylistListActivity.class, intent).setup().get();
    }

    @Test
    public void aVideosOverflowMenuPlaysAddsAndRemovesFavourites() throws Exception {
        final PlaylistListActivity playlist = openComedyNights();
        final View grid = playlist.findViewById(R.id.recyclerview);
        settle(() -> texts(grid, R.id.title).size() > 1);

        // Position 1 is the second video, comedyv02.
        PopupMenu menu = overflow(grid, 1);
        assertEquals("Play", menu.getMenu().getItem(0).getTitle().toString());
        click(menu, R.id.add_favourite);
        String favourites = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("Favourites", null);
        // Favourites are stored in the default preferences, not in the cached-lists file.
        assertTrue(favourites.contains("comedyv02"));

        menu = overflow(grid, 1);
        // Once a video is a favourite, the menu offers removal instead of adding.
        assertEquals(null, menu.getMenu().findItem(R.id.add_favourite));
        click(menu, R.id.remove_favourite);
        // Removing the only favourite leaves the string of an empty JSON array.
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("Favourites", null));

        click(overflow(grid, 1), R.id.play_video);
        Intent play = shadowOf(playlist).getNextStartedActivity();
        assertEquals(VideoPlayBackActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the video id and the type of list it came from.
        assertEquals("comedyv02", play.getStringExtra("link"));
        assertEquals("tvshows", play.getStringExtra("videotype"));
    }

    private static PopupMenu overflow(View grid, int position) {
        // Picks the button at this index among the shown overflow buttons, in layout order.
        View button = AppTest.views(grid, R.id.overflow_menu).get(position);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        return menu;
    }

    private static void click(PopupMenu menu, int id) {
        assertFalse(menu.getMenu().findItem(id) == null);
        // Calls the menu's click listener directly through the shadow, as a real tap on the item
        // would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
    }
}
