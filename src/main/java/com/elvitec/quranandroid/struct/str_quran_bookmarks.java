/*
 * Immutable bookmark into the Quran text: an id, the sura name, page and juz numbers, and an int
 * type. All are fixed by the constructor and read back through getters.
 */
package com.elvitec.quranandroid.struct;

public class str_quran_bookmarks {
    private int id;
    private String sura;
    private int page;
    private int juz;
    private int type;

    public str_quran_bookmarks(int id, String sura, int page, int juz, int type) {
        this.id     = id;
        this.sura   = sura;
        this.page   = page;
        this.juz    = juz;
        this.type   = type;
    }

    public int getId() {
        return id;
    }

    public int getJuz() {
        return juz;
    }

    public int getPage() {
        return page;
    }

    public String getSura() {
        return sura;
    }

    public int getType() {
        return type;
    }
}
