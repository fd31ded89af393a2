/*
 * Wraps one downloadable item for a download queue: a song, a book or a translation. Each
 * constructor fills exactly one of the three fields, and getType reports which one is set.
 */
package com.elvitec.quranandroid.struct;

public class str_download_queue {
    public static final int TYPE_SONG = 0;
    public static final int TYPE_BOOK = 1;
    public static final int TYPE_TRANSLATE = 2;

    private str_read read;
    private str_song song;
    private str_translate translate;

    public str_download_queue(str_read read) {this.read = read;}
    public str_download_queue(str_song song) {
        this.song = song;
    }
    public str_download_queue(str_translate translate) {this.translate = translate;}

    public str_read getRead() {
        return read;
    }

    public str_song getSong() {
        return song;
    }

    public str_translate getTranslate() {
        return translate;
    }

    /**
     * Checks song, then read, then translate; -1 means the constructor was given null.
     */
    public int getType() {
        if(song != null) {
            return TYPE_SONG;
        } else if (read != null) {
            return TYPE_BOOK;
        } else if (translate != null) {
            return TYPE_TRANSLATE;
        }
        return -1;
    }
}
