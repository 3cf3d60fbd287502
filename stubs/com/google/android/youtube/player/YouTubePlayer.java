/*
 * Declares only a few of the library's player methods, and Provider declares none, unlike the
 * library's Provider, which declares initialize.
 */
package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player library's YouTubePlayer: cueVideo loads a video, play plays it,
 * setFullscreen sets fullscreen, and two setters set its listeners.
 */
public interface YouTubePlayer {

    /**
     * The player, or why there is none.
     */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /**
     * Playing, paused, stopped, buffering, seek.
     */
    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    /**
     * Loading, loaded, error, ad started, video started, video ended.
     */
    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onError(ErrorReason error);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();
    }

    /**
     * What gives out players.
     */
    interface Provider {
    }

    /**
     * Why a video failed; the stand-in reports none.
     */
    enum ErrorReason {
    }

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void cueVideo(String videoId);

    void play();

    void setFullscreen(boolean fullscreen);
}
