/*
 * Keeps one folder's loaded photos with the folder's name and whether the loader found it marked
 * hidden; the list is stored as passed in, not copied, so changes to it show through getAlbumItems
 * and isEmpty.
 */
package com.quarerio.dslr4k.pro.thirdparty.cameraroll.data.models;

import java.util.List;

/**
 * The photos of one folder, newest first.
 */
public final class Album {
    private final String name;
    private final List<AlbumItem> albumItems;
    private final boolean hidden;

    public Album(String name, List<AlbumItem> albumItems, boolean hidden) {
        this.name = name;
        this.albumItems = albumItems;
        this.hidden = hidden;
    }

    public String getName() {
        return name;
    }

    public List<AlbumItem> getAlbumItems() {
        return albumItems;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isEmpty() {
        return albumItems.isEmpty();
    }
}
