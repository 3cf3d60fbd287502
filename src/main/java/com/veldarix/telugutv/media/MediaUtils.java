/*
 * Static helpers shared by the app's screens. They cover a private preferences file for cached
 * lists, the two service addresses (each of which a system property can override), a connectivity
 * check, a share chooser, an image loader with a file cache, and a stream-to-text reader. init
 * must run before prefs or prefsEditor is used, because both stay null until then. loadImage ties
 * each download to a recycled view through the view's tag. readText is what MovieCatalog and
 * PlaylistFetcher use to turn a resource stream or an HTTP stream into JSON text.
 */
package com.veldarix.telugutv.media;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.veldarix.telugutv.MainApplication;
import com.veldarix.telugutv.R;
import com.veldarix.telugutv.playlist.VideoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Helpers shared by the screens: the cached lists, the network check, sharing and images.
 */
public class MediaUtils {

    /**
     * The cached lists (live channels and the tabs' thumbnails), in a preferences file of their
     * own, so clearing them leaves Favourites in the default preferences alone. Null until init.
     */
    public static SharedPreferences prefs;
    /**
     * One editor is shared by every caller; its changes take effect only when some caller commits
     * or applies them.
     */
    public static SharedPreferences.Editor prefsEditor;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("pref_cached_lists", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    /**
     * The YouTube Data API's playlistItems address; the system property telugutv.playlistItemsUrl
     * points it elsewhere.
     */
    public static String playlistItemsUrl() {
        // The property is read on every call, so setting it at run time affects the next fetch.
        return System.getProperty("telugutv.playlistItemsUrl", "https://www.googleapis.com/youtube/v3/playlistItems");
    }

    /**
     * The page the network watch asks; the system property telugutv.homePageUrl points it
     * elsewhere.
     */
    public static String homePageUrl() {
        return System.getProperty("telugutv.homePageUrl", "http://www.youtube.com");
    }

    public static boolean isNetworkAvailable() {
        // Uses the application context, so no Activity is needed, but MainApplication must already
        // be set up.
        ConnectivityManager manager = (ConnectivityManager) MainApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // Returns true only when a network is active and connected; this does not prove that any
        // given server is reachable.
        return network != null && network.isConnected();
    }

    /**
     * Offers the app's store page to any app that shares text.
     */
    public static void shareApp(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The chooser title comes from the app's string resources.
        Intent chooser = Intent.createChooser(share, context.getString(R.string.nav_share_about_app));
        // Started from the application context, so it needs a task of its own.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void loadThumbnail(int position, ImageView view, VideoItem item, String fileName) {
        // The caller's fileName is the cache key, so the same name always reuses the same cached
        // image.
        loadImage(position, view, fileName, item.thumbnailUrl);
    }

    /**
     * Downloads url off the main thread into the cache directory under key, or reuses the file
     * already there, and shows it only if the view's tag is still position (views are reused).
     */
    public static void loadImage(final int position, final ImageView view, String key, final String url) {
        // Computed on the calling thread, where the view's context is read.
        final File file = new File(view.getContext().getCacheDir(), key);
        // THREAD_POOL_EXECUTOR lets several thumbnails load in parallel instead of waiting in line
        // on AsyncTask's serial default executor.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // An existing file is reused as is. Downloads go to a .part file, which is renamed
                // only after the whole stream has been copied, so a cut-off download never appears
                // under the final name.
                if (!file.exists()) {
                    File part = new File(file.getPath() + ".part");
                    try (InputStream in = new URL(url).openStream();
                         OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    } catch (IOException e) {
                        // A failed download returns null, which leaves the view's current image in
                        // place and any .part file on disk.
                        e.printStackTrace();
                        return null;
                    }
                    // If the rename fails, decodeFile below finds no file and returns null.
                    part.renameTo(file);
                }
                return BitmapFactory.decodeFile(file.getPath());
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Boxing position lets equals compare it with the tag object; a view that has been
                // rebound to another position, or that has no tag, is left untouched.
                if (bitmap != null && Integer.valueOf(position).equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads a whole stream as UTF-8 text and closes it.
     */
    public static String readText(InputStream in) {
        // The \A delimiter matches only at the start of the input, so next returns the whole text
        // as one token. An empty stream yields no token, which is why the empty-string branch
        // exists. Closing the Scanner also closes the stream.
        try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
