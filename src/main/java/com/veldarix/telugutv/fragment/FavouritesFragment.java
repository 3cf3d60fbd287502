/*
 * Loads the favourite videos stored as Gson JSON under the Favourites preference and shows them in
 * a grid of PlaylistAdapter cells. onCreateView parses the stored list into the static favourites
 * field. onActivityCreated, which runs after it, hands that field to the adapter, so the parsed
 * list is ready when the adapter is built.
 */
package com.veldarix.telugutv.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldarix.telugutv.R;
import com.veldarix.telugutv.adapter.PlaylistAdapter;
import com.veldarix.telugutv.playlist.VideoItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FavouritesFragment extends Fragment {

    /**
     * Static, so it is shared across instances and replaced each time a view is created.
     */
    public static ArrayList<VideoItem> favourites;
    PlaylistAdapter adapter;
    RecyclerView recyclerView;
    SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        String arrayFavourites;
        View layout = inflater.inflate(R.layout.shows_list, container, false);

        recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager;

        // The column count comes from a resource, so it can differ by screen configuration.
        int columns = getResources().getInteger(R.integer.grid_layout_columns);
        layoutManager = new GridLayoutManager(getActivity(), columns);
        recyclerView.setLayoutManager(layoutManager);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        arrayFavourites = preferences.getString("Favourites", null);
        Gson g = new Gson();
        // Gson returns null for a null string, so favourites is null when nothing has been stored
        // under Favourites.
        favourites = g.fromJson(arrayFavourites, new TypeToken<List<VideoItem>>() {
        }.getType());

        return layout;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses the list parsed in onCreateView; a null list is passed through as is.
        adapter = new PlaylistAdapter(getActivity(), null, favourites, false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        // adapter is assigned only in onActivityCreated, so it can still be null here.
        if (adapter != null) {
            adapter.dismissMenu();
        }
        super.onPause();
    }
}
