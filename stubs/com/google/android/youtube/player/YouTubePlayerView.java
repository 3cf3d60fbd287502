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
 * Stand-in for the YouTube player library's YouTubePlayerView: initialize(key, listener) answers later on
 * the main thread with a player for any non-empty key, else with a result the user can't put
 * right. The player plays nothing: it shows, in plain text, its video id and whether it plays and
 * is fullscreen.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final TextView screen;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        screen = new TextView(context);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initialize(final String key, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (key != null && !key.isEmpty()) {
                    // wasRestored is always false, unlike the library after a restored state.
                    listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
                } else {
                    listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
                }
            }
        });
    }

    private class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;
        private String videoId;
        private boolean playing;
        private boolean fullscreen;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            // The stand-in has no playback events to report.
        }

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            playing = false;
            show();
            if (stateListener != null) {
                stateListener.onLoading();
                stateListener.onLoaded(videoId);
            }
        }

        @Override
        public void play() {
            // Sets only a flag: onVideoStarted and onVideoEnded never fire here, though the
            // library reports them when playback starts and finishes.
            playing = true;
            show();
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            // Only changes the text, where the library's player fills the screen.
            this.fullscreen = fullscreen;
            show();
        }

        private void show() {
            screen.setText("Video " + videoId + (playing ? ", playing" : ", loaded")
                    + (fullscreen ? ", fullscreen" : ""));
        }
    }
}
