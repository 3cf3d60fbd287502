/*
 * Starts MainActivity through AppTest's startMain and checks the main screen: the toolbar and
 * tabs, how the tabs and the pager follow each other, the drawer and its rows, the refresh menu
 * item, the periodic network check and the cache alarm. Drawer and arrow animations only advance
 * when the main looper is stepped and the window is drawn, so frames does both, and draw and pixel
 * render drawables to bitmaps for pixel comparison. Tests that wait on background loads use
 * settle. The network tests move the app's home-page URL between a missing path and AppTest's
 * server through a system property.
 */
package com.veldarix.telugutv;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldarix.telugutv.activity.FavouritesActivity;
import com.veldarix.telugutv.activity.MainActivity;
import com.veldarix.telugutv.media.MediaUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    /**
     * Looked up again on each call, so it always reads the given activity's strip; its children
     * are the tabs in order, starting with Live TV at index 0.
     */
    private static ViewGroup tabs(MainActivity activity) {
        return (ViewGroup) activity.findViewById(R.id.tablayout);
    }

    @Test
    public void startShowsToolbarTabsAndLiveTv() {
        MainActivity activity = startMain();
        assertEquals("Live TV", activity.toolbar.getTitle().toString());
        assertEquals(2, activity.toolbar.getMenu().size());
        assertEquals(Arrays.asList("Live TV", "Shows", "Serials", "Movies"), texts(tabs(activity), View.NO_ID));
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(tabs(activity).getChildAt(0).isSelected());
    }

    @Test
    public void tabTapShowsItsPageAndPageChangeMarksItsTab() {
        MainActivity activity = startMain();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // The link must hold both ways: clicking tab 3 moves the pager, and moving the pager to
        // page 1 moves the selection off tab 3.
        tabs(activity).getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(tabs(activity).getChildAt(3).isSelected());
        pager.setCurrentItem(1);
        assertTrue(tabs(activity).getChildAt(1).isSelected());
        assertFalse(tabs(activity).getChildAt(3).isSelected());
    }

    @Test
    public void tabsTakeTheirColoursFromTheColourStateListAndDrawable() {
        MainActivity activity = startMain();
        TextView selected = (TextView) tabs(activity).getChildAt(0);
        TextView other = (TextView) tabs(activity).getChildAt(1);
        // Tab 0 is selected at start, so it shows the selected state of the colour state list and
        // drawable, while tab 1 shows the default state.
        assertEquals(0xFFFFFFFF, selected.getCurrentTextColor());
        assertEquals(0xFFFFCDD2, other.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.primary_dark), pixel(selected.getBackground()));
        assertEquals(activity.getColor(R.color.primary), pixel(other.getBackground()));
    }

    /**
     * Reads pixel (1,1), inside the 4x4 bounds, so a solid fill yields its colour as an ARGB int
     * that can be compared with getColor directly.
     */
    private static int pixel(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 4, 4);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(1, 1);
    }

    @Test
    public void drawerOpensFromToggleTurnsArrowAndClosesOnBack() {
        MainActivity activity = startMain();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        Drawable arrow = activity.toolbar.getNavigationIcon();
        assertTrue(arrow instanceof DrawerArrowDrawable);
        // The arrow is 24dp wide: at a density of 1.5 that is Math.round(36.0) = 36 pixels.
        assertEquals(Math.round(24 * activity.getResources().getDisplayMetrics().density), arrow.getIntrinsicWidth());
        // Snapshot of the closed arrow: it must differ once the drawer is open and match pixel for
        // pixel again after back closes it.
        Bitmap closed = draw(arrow);
        navigationButton(activity.toolbar).performClick();
        frames(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertFalse(closed.sameAs(draw(arrow)));
        // With the drawer open, back must only close the drawer and not finish the activity.
        activity.onBackPressed();
        frames(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());
        assertTrue(closed.sameAs(draw(arrow)));
    }

    /** A second of frames: the drawer slides as it is drawn. */
    private static void frames(MainActivity activity) {
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw; 60 steps of 16 ms give 960 ms of looper time.
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /**
     * Renders at the intrinsic size so two snapshots of the same drawable have equal dimensions
     * and can be compared with sameAs.
     */
    private static Bitmap draw(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Takes the first toolbar child that has a content description as the navigation button; if no
     * child has one, the AssertionError fails the test.
     */
    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i).getContentDescription() != null) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("No navigation button");
    }

    @Test
    public void drawerItemsReachTheirScreens() {
        MainActivity activity = startMain();
        Application app = RuntimeEnvironment.getApplication();
        // The Favourites row must start FavouritesActivity and leave the drawer closed once its
        // animation has run.
        tapRow(activity, "Favourites");
        assertEquals(FavouritesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        frames(activity);
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));

        // With activity checking on, startActivity throws ActivityNotFoundException for an intent
        // that no known activity resolves, so the Review row must cope with that and record no
        // started activity.
        shadowOf(app).checkActivities(true);
        tapRow(activity, "Review");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Checking is off again so the share chooser is recorded even though nothing resolves it.
        shadowOf(app).checkActivities(false);
        tapRow(activity, "Share app");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT, and its text must end with
        // the store details path for this package.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.veldarix.telugutv"));
    }

    /** Opens the drawer and taps its row titled title. */
    private static void tapRow(MainActivity activity, String title) {
        // Frames run before the click so any earlier drawer animation has finished, and again
        // after it so the drawer is fully open and its rows are laid out before tapCell searches
        // them.
        frames(activity);
        navigationButton(activity.toolbar).performClick();
        frames(activity);
        tapCell(activity.findViewById(R.id.nav_view), R.id.design_menu_item_text, title);
    }

    @Test
    public void refreshClearsCachedListsKeepsFavouritesAndRebuildsPages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Empty arrays are seeded in both cached lists and in Favourites, so the first page starts
        // without titles and the refresh result can be told apart.
        MediaUtils.prefsEditor.putString("pref_livechannels", "[]").putString("pref_showsthumbnail", "[]").commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Favourites", "[]").commit();
        final MainActivity activity = startMain();
        assertTrue(texts(page(activity), R.id.title).isEmpty());

        // Refresh must drop the cached lists held in MediaUtils.prefs while Favourites in the
        // default preferences survive; the first page then reloads six titles.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_refresh));
        assertNull(MediaUtils.prefs.getString("pref_showsthumbnail", null));
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(context).getString("Favourites", null));
        settle(() -> texts(page(activity), R.id.title).size() == 6);
        assertEquals(6, texts(page(activity), R.id.title).size());
    }

    @Test
    public void refreshOfflineShowsTheNetworkToastAndKeepsTheCache() {
        MainActivity activity = startMain();
        MediaUtils.prefsEditor.putString("pref_livechannels", "[]").commit();
        // A null active network means offline: refresh must only show the network_alert toast and
        // leave the cached list as it was.
        shadowOf((android.net.ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals(activity.getString(R.string.network_alert), ShadowToast.getTextOfLatestToast());
        assertEquals("[]", MediaUtils.prefs.getString("pref_livechannels", null));
    }

    @Test
    public void networkWatchShowsAlertWhileHomeFailsThenRefreshesOnce() throws Exception {
        final MainActivity activity = startMain();
        final View alert = activity.findViewById(R.id.network_alert);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        View page = pager.getChildAt(0);
        // With the home URL failing, a check must show the alert and must not rebuild the pager,
        // so page 0 stays the same view object.
        System.setProperty("telugutv.homePageUrl", server.baseUrl() + "/missing");
        check(alert, View.VISIBLE);
        assertSame(page, pager.getChildAt(0));

        // Once the URL reaches the server again the alert hides and page 0 is rebuilt once; a
        // further good check keeps that same view, so a rebuild only follows a recovery.
        server.pointAppHere();
        check(alert, View.GONE);
        View refreshed = pager.getChildAt(0);
        assertNotSame(page, refreshed);
        check(alert, View.GONE);
        assertSame(refreshed, pager.getChildAt(0));
    }

    @Test
    public void networkWatchStopsOnceTheActivityIsDestroyed() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        View alert = controller.get().findViewById(R.id.network_alert);
        // If the watch were still running after destroy, this failing URL would show the alert;
        // twenty rounds of 500 ms looper time plus real sleeps give any background check the time
        // to report.
        System.setProperty("telugutv.homePageUrl", server.baseUrl() + "/missing");
        controller.destroy();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertEquals(View.GONE, alert.getVisibility());
    }

    /** Lets one network check run and waits for its answer. */
    private static void check(final View alert, final int visibility) throws Exception {
        // The alert is first set to the opposite of the expected state, so the assertion can only
        // pass if a check ran; for example, expecting GONE it starts VISIBLE. 500 ms of looper
        // time lets the watch fire and settle waits for the background answer.
        alert.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle(() -> alert.getVisibility() == visibility);
        assertEquals(visibility, alert.getVisibility());
    }

    @Test
    public void cacheAlarmIsSetOnceAndClearsCachedListsButNotFavourites() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        startMain();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The alarm repeats every 12 hours, 12 * 60 * 60 * 1000 = 43,200,000 ms.
        assertEquals(12 * 60 * 60 * 1000L, alarm.getIntervalMs());
        // After the first alarm is cancelled, a second start must not schedule a new one.
        alarms.cancel(alarm.operation);
        startMain();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        MediaUtils.prefsEditor.putString("pref_livechannels", "[]").commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Favourites", "[]").commit();
        // Sending the alarm's PendingIntent directly, then idling the main looper, must clear the
        // cached live channels while keeping Favourites.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MediaUtils.prefs.getString("pref_livechannels", null));
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(context).getString("Favourites", null));
    }
}
