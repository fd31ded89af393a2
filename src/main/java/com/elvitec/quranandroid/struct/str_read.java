/*
 * Describes one downloadable Quran book (a PDF edition), identified by one of the ID_ constants.
 * getLink builds its download URL from the server base and the recitorLabel.
 */
package com.elvitec.quranandroid.struct;

import java.io.Serializable;

public class str_read implements Serializable {
    /**
     * Book ids, 0 through 11, one per edition.
     */
    public static final int ID_QURAN                        = 0;
    public static final int ID_MADINA                       = 1;
    public static final int ID_QALOON                       = 2;
    public static final int ID_AL_TAJWID                    = 3;
    public static final int ID_WARSH                        = 4;
    public static final int ID_AL_DOURI                     = 5;
    public static final int ID_QATAR                        = 6;
    public static final int ID_QURAN_IN_FRENCH              = 7;
    public static final int ID_QURAN_IN_ENGLISH             = 8;
    public static final int ID_QURAN_IN_INDONESIAN          = 9;
    public static final int ID_QURAN_IN_TURKISH             = 10;
    public static final int ID_QURAN_IN_URDU                = 11;

    /**
     * The server the books' PDFs come from, ending with "/".
     */
    public static String BASE_URL = "https://appmaker.example/quran/";

    private int id;
    private String name;
    private String link;
    private String image;
    private String recitorLabel;

    public str_read(int id, String name, String image, String recitorLabel) {
        this.id     = id;
        this.name   = name;
        this.image  = image;
        // Copies BASE_URL at construction, so changing the static field later affects only books
        // built afterwards.
        link        = BASE_URL;
        this.recitorLabel  = recitorLabel;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    /**
     * Appends the label and ".pdf" to the stored base; for example, label "x" gives BASE_URL +
     * "x.pdf".
     */
    public String getLink() {
        return link + recitorLabel + ".pdf";
    }
    /**
     * Returns the bare base URL, without label or extension.
     */
    public String getLinkOrig(){ return link;}

    public String getName() {
        return name;
    }

    public String getRecitorLabel() {
        return recitorLabel;
    }
}
