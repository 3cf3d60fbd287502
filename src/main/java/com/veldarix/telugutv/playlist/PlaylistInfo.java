/*
 * A plain holder that pairs a catalog playlist id with the title shown for it; MovieCatalog fills
 * it from the bundled JSON.
 */
package com.veldarix.telugutv.playlist;

/**
 * A playlist of the catalog: its id and the title shown for it.
 */
public class PlaylistInfo {
    public String id;
    public String title;

    public PlaylistInfo(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
