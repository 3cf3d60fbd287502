/*
 * Holds playlist page fetches on AsyncTask.SERIAL_EXECUTOR with latches to check that binding the
 * last row twice while the next page loads fetches that page only once. The first page has 20
 * videos and the next page adds 5, so a doubled fetch would give more than 25.
 */
package com.veldarix.telugutv.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;

import com.veldarix.telugutv.AppTest;
import com.veldarix.telugutv.R;
import com.veldarix.telugutv.activity.PlaylistListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PlaylistVideosFragmentTest extends AppTest {

    /** Fetches run one at a time, in order: those started after this wait until it is counted down. */
    private static CountDownLatch gate() {
        // The 10-second timeout keeps a latch that is never counted down from blocking the queue
        // forever; the queue moves on after it.
        final CountDownLatch gate = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        return gate;
    }

    @Test
    public void theLastRowBoundAgainWhileItsPageLoadsFetchesThatPageOnce() throws Exception {
        // Queued before the activity exists, so the first page fetch waits behind this gate.
        CountDownLatch firstPage = gate();
        Intent show = new Intent().putExtra("playlist_id", "PLshowsComedyNights").putExtra("playlist_name", "Comedy Nights");
        final PlaylistVideosFragment fragment = (PlaylistVideosFragment) Robolectric.buildActivity(PlaylistListActivity.class, show)
                .setup().get().getSupportFragmentManager().findFragmentById(R.id.activity_main_list_fragment);
        // Queued after setup, so it sits behind the first page fetch and holds the next page fetch
        // that binding the last row starts.
        CountDownLatch nextPage = gate();
        firstPage.countDown();
        // Showing the first page binds its last row, which starts the next page's fetch.
        settle(() -> fragment.videos.size() == 20);
        // Row 19 is the last of the 20 rows; it is bound twice by hand while the next page is
        // still held.
        RecyclerView.ViewHolder holder = fragment.adapter.onCreateViewHolder(fragment.recyclerView, 0);
        fragment.adapter.onBindViewHolder(holder, 19);
        fragment.adapter.onBindViewHolder(holder, 19);

        nextPage.countDown();
        // A marker queued last runs only after every earlier fetch; idle then delivers their
        // results on the main thread, and 20 + 5 = 25.
        CountDownLatch fetched = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
        fetched.await(10, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        assertEquals(25, fragment.videos.size());
    }
}
