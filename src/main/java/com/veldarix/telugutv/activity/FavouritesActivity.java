package com.veldarix.telugutv.activity;

import android.os.Bundle;
import android.support.v4.b.p;
import android.support.v7.a.f;

import com.veldarix.telugutv.R;
import com.veldarix.telugutv.fragment.FavouritesFragment;

/**
 * Hosts the favourites list in the shared playlist_activity layout.
 */
public class FavouritesActivity extends f {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist_activity);
        this.setTitle(R.string.favourites);

        p fm = e();
        // A fragment is added only when the lookup by container id returns null, so a repeated
        // onCreate does not add a second one.
        if (fm.a(R.id.activity_main_list_fragment) == null) {
            FavouritesFragment listFragment = new FavouritesFragment();
            fm.a()
                    .a(R.id.activity_main_list_fragment, listFragment)
                    .b();
        }
    }
}
