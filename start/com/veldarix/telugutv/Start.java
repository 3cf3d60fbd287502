/*
 * Opens the app in a real loopback setting: the server reads its data from stubs/, MainActivity is
 * set up from a launcher intent, and the main looper is idled while background loads post their
 * results. It then prints the toolbar title, the tab texts and the Live TV titles using its own
 * text walk, draws the whole window into a bitmap and writes it as a PNG.
 */
package com.veldarix.telugutv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldarix.telugutv.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.DataApiServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part of opening the app. Starts the Data API stand-in on loopback,
 * opens MainActivity from the launcher under Robolectric, lets the loads finish, then prints what
 * the main screen shows and saves it as target/start.png. Run with: mvn -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Both paths are relative to the working directory.
        DataApiServer server = new DataApiServer(new File("stubs/playlists.json"), new File("stubs/thumbnail.png"));
        server.pointAppHere();
        // Robolectric's native graphics set themselves up on first use, which is not safe from
        // several threads at once, as the thumbnail loads are: the first decode is made here.
        BitmapFactory.decodeFile("stubs/thumbnail.png");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Each round sleeps 100 ms of real time for background threads, then idles the main looper
        // to run what they posted; loads still pending after about 3 seconds are not shown.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        System.out.println("Title: " + activity.toolbar.getTitle());
        // Id 0 means any TextView, so every visible tab label is printed.
        System.out.println("Tabs: " + texts(activity.findViewById(R.id.tablayout), 0));
        System.out.println("Live TV: " + texts(activity.getSupportFragmentManager().getFragments().get(0).getView(), R.id.title));

        View screen = activity.getWindow().getDecorView();
        // Setup has laid out the decor view; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        server.stop();
    }

    /**
     * The texts of the shown TextViews below view with the given id (0: any).
     */
    private static String texts(View view, int id) {
        // A view that is not VISIBLE yields nothing and its children are not visited, so hidden
        // subtrees drop out.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // A matching TextView ends the walk there and adds its text with a " | " separator, for
        // example "Live TV | Shows | "; a TextView that doesn't match falls through and, having no
        // children, adds nothing.
        if (view instanceof TextView && (id == 0 || view.getId() == id)) {
            return ((TextView) view).getText() + " | ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return texts.toString();
    }
}
