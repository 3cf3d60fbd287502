/*
 * Checks playback: tapping a video in a list starts VideoPlayBackActivity with an intent, which
 * play then builds and sets up. The player's youtube_view holds a TextView as its first child
 * whose text reports the video id and state, such as "Video livev02, playing", and screen reads
 * it. The tests cover the related list under the player, fullscreen on rotation, playing and
 * removing favourites, and how initialization failures are reported.
 */
package com.veldarix.telugutv;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.veldarix.telugutv.activity.FavouritesActivity;
import com.veldarix.telugutv.activity.MainActivity;
import com.veldarix.telugutv.activity.PlaylistListActivity;
import com.veldarix.telugutv.activity.VideoPlayBackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends AppTest {

    /**
     * Finds the cell by its text anywhere in the window, asserts the tap started
     * VideoPlayBackActivity, builds the player from that same intent and waits until the screen
     * text ends with "playing"; the controller is returned so tests can drive configuration
     * changes.
     */
    private static ActivityController<VideoPlayBackActivity> play(Activity from, String title) throws Exception {
        tapCell(from.getWindow().getDecorView(), title);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(VideoPlayBackActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VideoPlayBackActivity> player = Robolectric.buildActivity(VideoPlayBackActivity.class, intent).setup();
        settle(() -> screen(player.get()).endsWith("playing"));
        return player;
    }

    private static String screen(VideoPlayBackActivity player) {
        return ((TextView) ((ViewGroup) player.findViewById(R.id.youtube_view)).getChildAt(0)).getText().toString();
    }

    @Test
    public void aTappedChannelPlaysWithTheChannelsBelowAndAnotherTapPlaysInTheSamePlayer() throws Exception {
        final MainActivity main = startMain();
        // The six live channels must be loaded before a title can be tapped.
        settle(() -> texts(main.findViewById(R.id.viewpager), R.id.title).size() == 6);
        ActivityController<VideoPlayBackActivity> controller = play(main, "Music Live");
        VideoPlayBackActivity player = controller.get();
        assertEquals("Video livev02, playing", screen(player));
        assertEquals(6, texts(player.findViewById(R.id.recyclerview), R.id.title).size());

        // A tap in the player's own list switches the video in the same activity rather than
        // starting a new one.
        tapCell(player.findViewById(R.id.recyclerview), "Kids TV");
        assertEquals("Video livev05, playing", screen(player));

        // The qualifiers change first, then configurationChange is passed a copy of the updated
        // configuration; landscape must add fullscreen and portrait must remove it.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(player.getResources().getConfiguration()));
        assertEquals("Video livev05, playing, fullscreen", screen(player));
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(new Configuration(player.getResources().getConfiguration()));
        assertEquals("Video livev05, playing", screen(player));
    }

    @Test
    public void aTappedPlaylistVideoPlaysWithItsPlaylistBelow() throws Exception {
        // The playlist screen takes its id and display name from these extras and loads two
        // episodes.
        Intent show = new Intent().putExtra("playlist_id", "PLshowsCookingCorner").putExtra("playlist_name", "Cooking Corner");
        final PlaylistListActivity playlist = Robolectric.buildActivity(PlaylistListActivity.class, show).setup().get();
        settle(() -> texts(playlist.findViewById(R.id.recyclerview), R.id.title).size() == 2);
        VideoPlayBackActivity player = play(playlist, "Cooking Corner Episode 2").get();
        assertEquals("Video cookingv02, playing", screen(player));
        tapCell(player.findViewById(R.id.recyclerview), "Cooking Corner Episode 1");
        assertEquals("Video cookingv01, playing", screen(player));
    }

    @Test
    public void favouritesListPlaysAndRemoves() throws Exception {
        // Template with four slots: id prefix, title, thumbnail name, video id prefix; for example
        // ("vennela", "Vennela 1", "vennelav01", "vennela") gives id vennela-item1 and video
        // vennelav01.
        String favourite = "{\"id\":\"%s-item1\",\"title\":\"%s\",\"thumbnailUrl\":\"" + server.baseUrl()
                + "/thumbnails/%s.png\",\"videoId\":\"%sv01\"}";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Favourites", "[" + String.format(favourite, "vennela", "Vennela 1", "vennelav01", "vennela")
                        + "," + String.format(favourite, "manasu", "Manasu 1", "manasuv01", "manasu") + "]").commit();
        ActivityController<FavouritesActivity> controller = Robolectric.buildActivity(FavouritesActivity.class).setup();
        final FavouritesActivity favourites = controller.get();
        final View grid = favourites.findViewById(R.id.recyclerview);
        assertEquals("Favourites", favourites.getTitle().toString());
        // Thumbnails load from the server in the background, so the grid is read only after they
        // show.
        settle(() -> thumbnailsShown(grid));
        assertEquals(Arrays.asList("Vennela 1", "Manasu 1"), texts(grid, R.id.title));
        assertTrue(thumbnailsShown(grid));

        VideoPlayBackActivity player = play(favourites, "Manasu 1").get();
        assertEquals("Video manasuv01, playing", screen(player));
        // The list under the player built from favourites has no overflow menus, and tapping in it
        // plays that favourite.
        assertTrue(views(player.findViewById(R.id.recyclerview), R.id.overflow_menu).isEmpty());
        tapCell(player.findViewById(R.id.recyclerview), "Vennela 1");
        assertEquals("Video vennelav01, playing", screen(player));

        // The popup opened on the second item must be dismissed when the activity pauses.
        views(grid, R.id.overflow_menu).get(1).performClick();
        controller.pause();
        assertFalse(shadowOf(ShadowPopupMenu.getLatestPopupMenu()).isShowing());
        controller.resume();
        views(grid, R.id.overflow_menu).get(0).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Removing the first item through its popup must drop Vennela 1 from the grid and from the
        // stored Favourites.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.remove_favourite));
        settle(() -> texts(grid, R.id.title).size() == 1);
        assertEquals(Arrays.asList("Manasu 1"), texts(grid, R.id.title));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(favourites).getString("Favourites", "").contains("vennela"));
    }

    @Test
    public void initErrorsShowTheirDialogOrToast() {
        // The activity is built directly with a video type and link, so no list tap is needed.
        Intent intent = new Intent().putExtra("videotype", "livetv").putExtra("link", "livev01");
        VideoPlayBackActivity player = Robolectric.buildActivity(VideoPlayBackActivity.class, intent).setup().get();
        // DEVELOPER_KEY_INVALID is reported as a toast naming the result, while SERVICE_MISSING
        // must show a dialog.
        player.onInitializationFailure(null, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
        assertEquals("The player could not start: DEVELOPER_KEY_INVALID", ShadowToast.getTextOfLatestToast());
        player.onInitializationFailure(null, YouTubeInitializationResult.SERVICE_MISSING);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
