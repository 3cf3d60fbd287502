package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the YouTube player library's YouTubePlayerView: a(key, listener) answers later on
 * the main thread with a player for any non-empty key, else with a result the user can't put
 * right. The player plays nothing: it shows, in plain text, its video id and whether it plays and
 * is fullscreen.
 */
public class YouTubePlayerView extends FrameLayout implements d.e {
    private final TextView screen;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        screen = new TextView(context);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void a(final String key, final d.b listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (key != null && !key.isEmpty()) {
                    listener.a(YouTubePlayerView.this, new Player(), false);
                } else {
                    listener.a(YouTubePlayerView.this, c.DEVELOPER_KEY_INVALID);
                }
            }
        });
    }

    private class Player implements d {
        private d.d_2 stateListener;
        private String videoId;
        private boolean playing;
        private boolean fullscreen;

        @Override
        public void a(d.d_2 listener) {
            stateListener = listener;
        }

        @Override
        public void a(d.c listener) {
            // The stand-in has no playback events to report.
        }

        @Override
        public void a(String videoId) {
            this.videoId = videoId;
            playing = false;
            show();
            if (stateListener != null) {
                stateListener.a();
                stateListener.a(videoId);
            }
        }

        @Override
        public void a() {
            playing = true;
            show();
        }

        @Override
        public void a(boolean fullscreen) {
            this.fullscreen = fullscreen;
            show();
        }

        private void show() {
            screen.setText("Video " + videoId + (playing ? ", playing" : ", loaded")
                    + (fullscreen ? ", fullscreen" : ""));
        }
    }
}
