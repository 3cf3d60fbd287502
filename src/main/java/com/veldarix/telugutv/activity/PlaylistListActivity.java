/*
 * Opens one playlist: it copies the playlist_id and playlist_name extras from the launching intent
 * into the arguments of a PlaylistVideosFragment, then adds that fragment to the list container.
 */
package com.veldarix.telugutv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.veldarix.telugutv.R;
import com.veldarix.telugutv.fragment.PlaylistVideosFragment;

public class PlaylistListActivity extends AppCompatActivity {

    String playlistId;
    String playlistName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without an intent, or without these extras, both fields stay null and are passed to the
        // fragment as null values.
        if(intent != null){
            playlistId = intent.getStringExtra("playlist_id");
            playlistName = intent.getStringExtra("playlist_name");
        }

        setContentView(R.layout.playlist_activity);
        FragmentManager fm = getSupportFragmentManager();
        // Skipped when the container already holds a restored fragment, which keeps the arguments
        // it was first given.
        if (fm.findFragmentById(R.id.activity_main_list_fragment) == null) {
            PlaylistVideosFragment listFragment = new PlaylistVideosFragment();
            Bundle args = new Bundle();
            args.putString("playlist_id", playlistId);
            args.putString("playlist_name", playlistName);
            listFragment.setArguments(args);
            fm.beginTransaction()
                    .add(R.id.activity_main_list_fragment, listFragment)
                    .commit();
        }
    }
}
