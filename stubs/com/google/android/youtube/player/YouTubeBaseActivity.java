package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube player library's YouTubeBaseActivity, the activity that hosts a
 * YouTubePlayerView: a plain activity.
 */
public class YouTubeBaseActivity extends Activity {
}
