/*
 * Shows the favourites list: it loads the shared playlist_activity layout, titles the screen with
 * the favourites string, and adds a FavouritesFragment to the list container.
 */
package com.veldarix.telugutv.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.veldarix.telugutv.R;
import com.veldarix.telugutv.fragment.FavouritesFragment;

public class FavouritesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist_activity);
        this.setTitle(R.string.favourites);

        FragmentManager fm = getSupportFragmentManager();
        // Adds a fragment only when the container is empty, because after recreation the fragment
        // manager restores the earlier fragment and a second add would stack a duplicate.
        if (fm.findFragmentById(R.id.activity_main_list_fragment) == null) {
            FavouritesFragment listFragment = new FavouritesFragment();
            fm.beginTransaction()
                    .add(R.id.activity_main_list_fragment, listFragment)
                    .commit();
        }
    }
}
