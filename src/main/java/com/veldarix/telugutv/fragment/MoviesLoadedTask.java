package com.veldarix.telugutv.fragment;

import com.veldarix.telugutv.adapter.ShowsAdapter;
import com.veldarix.telugutv.media.MediaUtils;
import com.google.gson.Gson;

// Caches the loaded movie thumbnails and shows them in the fragment
class MoviesLoadedTask extends MoviesFragment.LoadMoviesTask {

    final MoviesFragment outer;

    MoviesLoadedTask(final MoviesFragment outer) {
        // Needed because LoadMoviesTask is an inner class and must be created with a
        // MoviesFragment instance.
        outer.super();
        this.outer = outer;
    }

    @Override
    protected void onPostExecute(Void voidResult) {
        // Runs on the UI thread after every playlist has been fetched.
        onMoviesLoaded(voidResult);
    }

    protected void onMoviesLoaded(Void voidResult) {
        outer.movies = loaded;
        Gson g = new Gson();
        String moviesJson = g.toJson(outer.movies);
        // The whole list is cached, and next time it is used instead of fetching again. A list
        // with a placeholder is not cached, so the next view asks again.
        if (!loaded.contains(null)) {
            MediaUtils.prefsEditor.putString("pref_moviethumbnail", moviesJson);
            MediaUtils.prefsEditor.apply();
        }

        outer.movieAdapter = new ShowsAdapter(outer.getActivity(), outer.playlists, outer.movies);
        outer.recyclerView.setAdapter(outer.movieAdapter);
    }
}
