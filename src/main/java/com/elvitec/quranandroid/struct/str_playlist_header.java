/*
 * Immutable playlist row: the constructor sets id, name, item count and image name once and the
 * class offers only getters, so a changed playlist needs a new object.
 */
package com.elvitec.quranandroid.struct;

/**
 * A playlist row: image is a mipmap name.
 */
public class str_playlist_header {
    private int id;
    private String name;
    private int count;
    private String image;

    public str_playlist_header(int id, String name, int count, String image) {
        this.id    = id;
        this.name  = name;
        this.count = count;
        this.image = image;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
