/*
 * Plays a YouTube video above a grid built from the item list that matches the video type.
 * onCreate reads the type, the first link and the three item lists from the intent, picks the
 * grid's column count and adapter by type, and starts player initialization, which completes later
 * in onInitializationSuccess or onInitializationFailure. Videos are cued rather than played;
 * PlayerStateListener starts playback once a video has loaded. loadVideo switches videos through
 * the player set on success, and currentLink, shared with onInitializationSuccess, stops the same
 * link from being cued twice in a row.
 */
package com.veldarix.telugutv.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.veldarix.telugutv.R;
import com.veldarix.telugutv.adapter.ChannelsAdapter;
import com.veldarix.telugutv.adapter.PlaylistAdapter;
import com.veldarix.telugutv.fragment.PlaylistVideosFragment;
import com.veldarix.telugutv.playlist.VideoItem;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;

/**
 * Video playback activity
 */

public class VideoPlayBackActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {

    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    View decorView;

    String link; // Current YT Link for playback
    String videoType; //  Type of Videos livetv, tvshows or favourites

    /**
     * Only the list that matches videoType is used; the others can be null when the intent lacks
     * them.
     */
    ArrayList<VideoItem> channelsList;
    ArrayList<VideoItem> playlistList;
    ArrayList<VideoItem> favouritesList;
    private PlayerStateListener playerStateListener;
    private PlaybackEventsListener playbackEventsListener;
    private YouTubePlayer player;
    String currentLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_playback_view);
        decorView = getWindow().getDecorView();

        Intent intent = getIntent();
        // The videotype extra must be present, because the code below calls equals and switch on
        // it.
        if (intent != null) {
            videoType = intent.getStringExtra("videotype");
            link = intent.getStringExtra("link");
            channelsList = (ArrayList<VideoItem>)  intent.getSerializableExtra("channelslist");
            playlistList = (ArrayList<VideoItem>)  intent.getSerializableExtra("playlist_list");
            favouritesList = (ArrayList<VideoItem>)  intent.getSerializableExtra("favourite_list");
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // A fixed size lets the RecyclerView skip measuring itself again when the adapter's
        // contents change.
        recyclerView.setHasFixedSize(true);

        // Live channels use their own column-count resource; every other type, including unknown
        // ones, uses grid_layout_columns.
        if (videoType.equals("livetv")) {
            gridLayoutManager = new GridLayoutManager(VideoPlayBackActivity.this,
                    getResources().getInteger(R.integer.channel_grid_layout_columns));
        } else {
            gridLayoutManager = new GridLayoutManager(VideoPlayBackActivity.this,
                    getResources().getInteger(R.integer.grid_layout_columns));
        }

        recyclerView.setLayoutManager(gridLayoutManager);

        YouTubePlayerView youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        // initialize returns at once; the player arrives later through this activity's
        // OnInitializedListener callbacks.
        youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
        // Both listeners are created here and attached to the player in onInitializationSuccess.
        playerStateListener = new PlayerStateListener();
        playbackEventsListener = new PlaybackEventsListener();

        // A type other than these three cases leaves the grid without an adapter, so it shows
        // nothing.
        switch (videoType) {

            case "livetv":
                ChannelsAdapter channelsAdapter = new ChannelsAdapter(this,VideoPlayBackActivity.this, channelsList, true);
                recyclerView.setAdapter(channelsAdapter);
                break;
            case "tvshows":
                // PlaylistVideosAdapter is an inner class, so a fragment instance is created only
                // to construct it.
                PlaylistVideosFragment fragment =  new PlaylistVideosFragment();
                PlaylistVideosFragment.PlaylistVideosAdapter playlistVideosAdapter =
                        fragment.new PlaylistVideosAdapter(this, VideoPlayBackActivity.this, playlistList, true);
                recyclerView.setAdapter(playlistVideosAdapter);
                break;
            case "favourites":
                PlaylistAdapter playlistAdapter = new PlaylistAdapter(this, VideoPlayBackActivity.this,favouritesList,true);
                recyclerView.setAdapter(playlistAdapter);
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Android calls this only for configuration changes the activity declares it handles;
        // otherwise the activity is recreated. Before initialization player is null and the change
        // is ignored; orientations other than landscape and portrait leave fullscreen as it is.
        if (player != null ) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                player.setFullscreen(true);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                player.setFullscreen(false);
            }
        }
    }

    public void loadVideo(String url) {
        // Cues only when the link differs from the last one cued. Example: with currentLink abc,
        // loadVideo("abc") does nothing, while loadVideo("xyz") cues xyz and records it. url must
        // be non-null, and player must already be set by onInitializationSuccess.
        if (!url.equals(currentLink)) {
            player.cueVideo(url);
            currentLink = url;
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        this.player.setPlayerStateChangeListener(playerStateListener); // Plays the loaded video, fullscreen in landscape
        this.player.setPlaybackEventListener(playbackEventsListener);
        // A fresh start cues the intent's link and records it, so loadVideo won't cue it again; a
        // restored player already holds its video and just resumes.
        if (!wasRestored) {
            this.player.cueVideo(link);
            currentLink = link;
        } else {
            this.player.play();
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Recoverable errors get the library's resolution dialog with request code 1; any other
        // error shows player_error, formatted with the reason's string, as a long toast.
        if (errorReason.isUserRecoverableError()) {
            // Display a dialog to resolve the error
            errorReason.getErrorDialog(VideoPlayBackActivity.this, 1).show();
        } else {
            String errorMessage = String.format(getString(R.string.player_error), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

// Starts playback once a video has loaded and goes fullscreen in landscape
    private final class PlayerStateListener implements YouTubePlayer.PlayerStateChangeListener {
        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded(String s) {
            // Called when a cueVideo finishes loading, so this is where every cued video starts
            // playing.
            player.play();

            if (player != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                player.setFullscreen(true);
            }
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason error) {
            // Do nothing.
        }

        @Override
        public void onAdStarted() {
            // Do nothing.
        }

        @Override
        public void onVideoStarted() {
            // Do nothing.
        }

        @Override
        public void onVideoEnded() {
            // Do nothing.
        }
    }


    /**
     * Attached in onInitializationSuccess; every callback is empty, so playback events change
     * nothing.
     */
    private final class PlaybackEventsListener implements YouTubePlayer.PlaybackEventListener {



        @Override
        public void onPlaying() {
            // Do nothing.
        }

        @Override
        public void onPaused() {
            // Do nothing.
        }

        @Override
        public void onStopped() {
            // Do nothing.
        }

        @Override
        public void onBuffering(boolean b) {
            // Do nothing.
        }

        @Override
        public void onSeekTo(int i) {
            // Do nothing.
        }
    }
}
