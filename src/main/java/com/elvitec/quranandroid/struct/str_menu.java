/*
 * Entry of a menu: an id from the ids enum, a display name and an int image value.
 */
package com.elvitec.quranandroid.struct;

public class str_menu {
    /**
     * One constant per menu entry, so adding an entry means adding a constant here.
     */
    public enum ids {
        ID_HOME,
        ID_ADS,
        ID_SETTINGS,
        ID_ATHAN_PRO,
        ID_HISN_AL_MUSLIM,
        ID_SALAT_APP,
        ID_40_RABBANA_APP,
        ID_NEWS_BLADI_APP,
        ID_VERSE_OF_DAY,
        ID_SHARE,
        ID_RATE_US,
        ID_CONTACT_US,
        ID_HELP,
        ID_FACEBOOK,
        ID_TWITTER
    }

    private ids id;
    private String name;
    private int image;

    public str_menu(ids id, String name, int image) {
        this.id    = id;
        this.name  = name;
        this.image = image;
    }

    public ids getId() {
        return id;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
