/*
 * Hosts the main screen: a toolbar with a navigation drawer, a four-page tab strip bound to a
 * ViewPager, and a banner shown while the home page can't be reached. onCreate wires the views,
 * registers a half-day repeating alarm when a stored flag allows it, then starts a network poll.
 * scheduleNetworkCheck probes the home page on a worker thread and posts 1 or 0 to networkHandler,
 * which toggles the banner and reschedules. The shared pagesUpToDate flag makes recovery after an
 * outage rebuild the pages once, through TabsAdapter returning POSITION_NONE. The refresh menu
 * item clears the MediaUtils preferences and rebuilds the pages the same way.
 */
package com.veldarix.telugutv.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldarix.telugutv.MainApplication;
import com.veldarix.telugutv.R;
import com.veldarix.telugutv.fragment.LiveTvFragment;
import com.veldarix.telugutv.fragment.MoviesFragment;
import com.veldarix.telugutv.fragment.SerialsFragment;
import com.veldarix.telugutv.fragment.ShowsFragment;
import com.veldarix.telugutv.media.MediaUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * MainActivity will contain tablayout, viewpager, alarmmanager
 *
 */

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    public Toolbar toolbar;
    private TextView networkAlert;
    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set false by any unreachable answer and back to true once a rebuild succeeds, so a run of
     * reachable answers triggers at most one rebuild.
     */
    boolean pagesUpToDate = true;

    /**
     *  Network handling via handler
     */
    Handler networkHandler = new Handler(Looper.getMainLooper()) {
        // The handler is bound to the main looper, so messages sent from probe threads are handled
        // on the UI thread, where the banner and pager can be touched.
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 means reachable; any other value shows the alert. Both branches
            // reschedule, so polling runs until the activity is destroyed: the first answer after
            // that schedules no more.
            if (isDestroyed()) {
                return;
            }
            if (msg.what != 1) {
                scheduleNetworkCheck(networkHandler);
                pagesUpToDate = false;
                networkAlert.setVisibility(View.VISIBLE);
            } else {
                networkAlert.setVisibility(View.GONE);
                scheduleNetworkCheck(networkHandler);
                // Example: the answers 1, 0, 0, 1, 1 rebuild the pages only at the fourth answer;
                // the fifth finds the flag true again and does nothing.
                if (!pagesUpToDate) {
                    // Fetch playlist again
                    try {
                        // If getAdapter() returns null this throws, and the catch leaves
                        // pagesUpToDate false, so the next reachable answer tries again.
                        viewPager.getAdapter().notifyDataSetChanged();
                        pagesUpToDate = true;
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     *  Schedule Network Checks for given  handler
     *  @param handler to post message after checking network existance
     */
    public static void scheduleNetworkCheck(final Handler handler) {
        // Waits 500 ms on the handler's thread, then does the blocking request on a new thread,
        // because network I/O may not run on the main looper; the result comes back only as a
        // message.
        handler.postDelayed(new Runnable() {
            // Starts false for each probe, since every call builds a new Runnable; only a 302
            // reply sets it.
            boolean reachable = false;

            @Override
            public void run() {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(MediaUtils.homePageUrl());
                            HttpURLConnection conn
                                    = (HttpURLConnection) url.openConnection();
                            // Only connecting is bounded at 1500 ms; no read timeout is set on the
                            // connection.
                            conn.setConnectTimeout(1500);
                            conn.connect();
                            // Reachable means exactly a 302 reply; a 200, any other code, or an
                            // exception from building the URL, connecting or reading the code
                            // leaves reachable false.
                            if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                                reachable = true;
                            }
                            conn.disconnect();
                        } catch (Exception e) {
                        } finally {
                            // Runs even after an exception, so every probe sends exactly one
                            // message and the handler can reschedule the next one.
                            if (!reachable) {
                                handler.sendEmptyMessage(0);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                }.start();
            }
        }, 500);
    }

    /**
     * Activity onCreate
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();

        // Generate Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        networkAlert = (TextView) findViewById(R.id.network_alert);
        // Setting up Navigation Drawer
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle draws the drawer icon on the toolbar; syncState matches that icon to the
        // drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Setup TabLayout and ViewPager
        tabLayout = (SmartTabLayout) findViewById(R.id.tablayout);
        // tabLayout must be assigned before this call, because setupViewPager binds it to the
        // pager.
        setupViewPager();

        // Schedule a repeating alarm that clears the cached preferences every 12 hours
        SharedPreferences.Editor prefsEditor = MainApplication.getAppContext()
                .getSharedPreferences("pref_check_alarm", Context.MODE_PRIVATE).edit();

        // The first launch reads the default 0, which is below 10, so the alarm is set and 20 is
        // stored; later launches read 20 and skip, so the alarm is not registered again on every
        // start.
        if (getApplicationContext().getSharedPreferences("pref_check_alarm",
                Context.MODE_PRIVATE).getInt("pref_check_value", 0) < 10) {
            Intent alarmIntent = new Intent(getApplicationContext(), AutoOffReceiver.class);
            // Request code 0 and flags 0 identify this PendingIntent; setting an alarm again with
            // an equal PendingIntent replaces the earlier alarm rather than adding one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
                    alarmIntent, 0);
            AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
            // The first firing is one interval from now. Inexact repeating lets the system shift
            // and batch deliveries.
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY,
                    AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
            prefsEditor.putInt("pref_check_value", 20);
            prefsEditor.apply();
        }


        // The first probe runs 500 ms after creation; from then on each answer the handler
        // receives schedules the next probe.
        scheduleNetworkCheck(networkHandler);
    }

    /**
     * Clears the cached preferences when the repeating alarm fires
     */
    public static class AutoOffReceiver extends BroadcastReceiver {
        /**
         * Static nested and public, so the system can instantiate it for the alarm broadcast
         * without any MainActivity instance.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // When MediaUtils has no editor yet, the broadcast has no effect.
            if (MediaUtils.prefsEditor != null) {
                MediaUtils.prefsEditor.clear().apply();
            }
        }
    }

    /**
     * Two listeners keep strip and pager in step: the strip's listener moves the pager to the
     * selected position, and the pager's listener passes its new position to tabLayout.a.
     */
    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new MainActivity.TabsAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.a(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts on page 0, which getItem fills with LiveTvFragment.
        viewPager.setCurrentItem(0);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        switch (item.getItemId()) {
            case R.id.nav_favourites:
                Intent fav_intent = new Intent(MainActivity.this, FavouritesActivity.class);
                startActivity(fav_intent);
                break;
            case R.id.nav_review:
                // The market: URI opens the store listing for this app's package; if no app can
                // handle it, the exception is caught and the tap only closes the drawer.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {

                }
                break;
            case R.id.nav_share_about_app:
                MediaUtils.shareApp(getApplicationContext());
                break;
        }

        // The drawer closes and true is returned for every item, including ids not handled above,
        // so the item is shown as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Back pressed Handling
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is already closed does it leave
        // the activity.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * onCreateOptionsMenu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * onOptionsItemSelected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        boolean consumed = false;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_review) {

            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
            consumed = true;
        } else if (id == R.id.action_refresh) {
            // Refresh needs both a network and a MediaUtils editor; clearing the editor's
            // preferences and then notifying the adapter recreates every page, since
            // getItemPosition returns POSITION_NONE. Otherwise a toast shows the network alert
            // string, even when only the editor is missing.
            if (MediaUtils.isNetworkAvailable() && MediaUtils.prefsEditor != null) {
                MediaUtils.prefsEditor.clear().apply();
                try {
                    viewPager.getAdapter().notifyDataSetChanged();
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.network_alert, Toast.LENGTH_SHORT).show();
            }
            consumed = true;
        }
        // Ids not matched above go to the superclass's handling, and its result is returned.
        if (!consumed) consumed = super.onOptionsItemSelected(item);
        return consumed;
    }

    /**
     * FragmentStatePagerAdapter keeps off-screen pages only as saved state; with POSITION_NONE
     * each notifyDataSetChanged drops every page, so getItem builds each one anew.
     */
    private class TabsAdapter extends FragmentStatePagerAdapter {

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the title array on every call and indexes it directly by position, so the
            // array needs at least getCount() entries.
            String tabTitles[] = getApplicationContext().getResources().getStringArray(R.array.tab_titles);
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem(int) and the length of tab_titles. A position outside
            // 0–3 yields a null page.
            return 4;
        }

        /**
         * Returns a new fragment on every call; the pager calls this only for positions where it
         * has no page.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            switch (position) {
                case 0:
                    f = new LiveTvFragment();
                    break;
                case 1:
                    f = new ShowsFragment();
                    break;
                case 2:
                    f = new SerialsFragment();
                    break;
                case 3:
                    f = new MoviesFragment();
                    break;
            }
            return f;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are recreated whenever the data set changes
            return POSITION_NONE;
        }
    }
}
