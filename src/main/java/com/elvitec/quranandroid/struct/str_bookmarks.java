/*
 * Bookmark of one verse, identified by a title, a surah number and a verse number. The Arabic,
 * English and translation texts are attached afterwards through setters.
 */
package com.elvitec.quranandroid.struct;

public class str_bookmarks {
    private int     sourate;
    private String  textAr;
    private String  textEn;
    private String  textTranslations;
    private String  title;
    private int     verse;

    /**
     * The three text fields start as null, so their getters return null until the matching setter
     * runs.
     */
    public str_bookmarks(String title, int sourate, int verse) {
        this.title  = title;
        this.sourate= sourate;
        this.verse  = verse;
        textAr      = null;
        textEn      = null;
        textTranslations= null;
    }

    public int getSourate() {
        return sourate;
    }

    /**
     * Returns the English text, the value set by setTextEn.
     */
    public String getText() {
        return textEn;
    }

    public String getTextAr() {
        return textAr;
    }

    public String getTextTranslations() {
        return textTranslations;
    }

    public String getTitle() {
        return title;
    }

    public int getVerse() {
        return verse;
    }

    public void setTextAr(String textAr) {
        this.textAr = textAr;
    }

    public void setTextEn(String textEn) {
        this.textEn = textEn;
    }

    public void setTextTranslations(String textTranslations) {
        this.textTranslations = textTranslations;
    }
}
