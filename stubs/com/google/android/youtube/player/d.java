package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player library's YouTubePlayer: a(String) loads a video, a() plays it,
 * a(boolean) sets fullscreen, a(d_2) and a(c) set its listeners.
 */
public interface d {

    /**
     * OnInitializedListener: the player, or why there is none.
     */
    interface b {
        void a(e provider, d player, boolean wasRestored);

        void a(e provider, com.google.android.youtube.player.c result);
    }

    /**
     * PlaybackEventListener: playing, paused, stopped, buffering, seek.
     */
    interface c {
        void a();

        void b();

        void c();

        void a(boolean isBuffering);

        void a(int newPositionMillis);
    }

    /**
     * PlayerStateChangeListener: a() loading, a(id) loaded, a(error), b() ad started, c() video
     * started, d() video ended.
     */
    interface d_2 {
        void a();

        void a(String videoId);

        void a(a error);

        void b();

        void c();

        void d();
    }

    /**
     * Provider: what gives out players.
     */
    interface e {
    }

    /**
     * ErrorReason: why a video failed; the stand-in reports none.
     */
    enum a {
    }

    void a(d_2 listener);

    void a(c listener);

    void a(String videoId);

    void a();

    void a(boolean fullscreen);
}
