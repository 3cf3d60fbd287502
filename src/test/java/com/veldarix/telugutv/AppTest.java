/*
 * Base class for the app's Robolectric tests. Before each test it makes sure one local server is
 * running, which answers playlist and thumbnail requests from files under stubs, and points the
 * app at that server. The helpers launch MainActivity, run the main looper until background work
 * finishes, collect shown views by id, find the pager's current page, tap grid cells, and check
 * that icons show the served thumbnail.
 */
package com.veldarix.telugutv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldarix.telugutv.activity.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.DataApiServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the Data API stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    /** The stand-in's thumbnail colour; the placeholder is grey. */
    protected static final int THUMBNAIL_BLUE = 0xFF1E88E5;
    /**
     * Static, so it is created by the first test and then shared by every later one.
     */
    protected static DataApiServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = new DataApiServer(new File("stubs/playlists.json"), new File("stubs/thumbnail.png"));
        }
        // Runs before every test, since an earlier test may have set telugutv.playlistItemsUrl to
        // another address.
        server.pointAppHere();
        // Robolectric's native graphics set themselves up on first use, which is not safe from
        // several threads at once, as the thumbnail loads are: the first decode is made here.
        BitmapFactory.decodeFile("stubs/thumbnail.png");
    }

    protected static MainActivity startMain() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup takes the activity through create, start and resume, so its views are ready when
        // it is returned.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Runs background work and the main loop until done holds, for 10 s at most. */
    protected static void settle(BooleanSupplier done) throws InterruptedException {
        // 200 rounds with a 50 ms sleep give the 10 s limit. The loop returns without failing when
        // time runs out, so callers must still assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs any callbacks posted during the last sleep.
        shadowOf(getMainLooper()).idle();
    }

    /** The texts of the shown views with the given id below view, in order. */
    protected static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        for (View found : views(view, id)) {
            texts.add(((TextView) found).getText().toString());
        }
        return texts;
    }

    protected static List<View> views(View view, int id) {
        List<View> found = new ArrayList<>();
        // A view that is not shown is skipped together with everything below it, even if it
        // matches.
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are visited in order, depth first, so results follow the layout order.
                found.addAll(views(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The pager's current page. */
    protected static View page(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The user-visible hint marks the fragment the pager is currently showing.
            if (fragment.getUserVisibleHint()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("No current page");
    }

    /** Taps the grid cell whose title is title. */
    protected static void tapCell(View root, String title) {
        tapCell(root, R.id.title, title);
    }

    /** Taps the clickable view that holds the text view with the given id and text. */
    protected static void tapCell(View root, int id, String title) {
        for (View found : views(root, id)) {
            if (((TextView) found).getText().toString().equals(title)) {
                View cell = found;
                // Climbs from the text view to the nearest ancestor that has a click listener,
                // starting with the view itself.
                while (!cell.hasOnClickListeners()) {
                    cell = (View) cell.getParent();
                }
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("No cell " + title);
    }

    /** Whether every shown icon below view holds the stand-in's thumbnail. */
    protected static boolean thumbnailsShown(View view) {
        List<View> icons = views(view, R.id.icon);
        for (View icon : icons) {
            // The top-left pixel's colour tells the served thumbnail apart from the placeholder;
            // each icon is expected to hold a BitmapDrawable.
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) icon).getDrawable()).getBitmap();
            if (bitmap.getPixel(0, 0) != THUMBNAIL_BLUE) {
                return false;
            }
        }
        // Returns false when no icons are shown, so a page that has not yet bound its views never
        // counts as done.
        return !icons.isEmpty();
    }
}
