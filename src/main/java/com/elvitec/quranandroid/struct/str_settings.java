/*
 * Row of the settings list: a header or an item, its title, and an ids value naming the setting
 * the row stands for.
 */
package com.elvitec.quranandroid.struct;

public class str_settings {
    /**
     * ID_NOID gives a row no specific setting.
     */
    public enum ids {
        ID_NOID,
        ID_AYA_OF_THE_DAY,
        ID_THEME,
        ID_FONT,
        ID_LOCK_SCREEN,
        ID_AUDIO_MANAGER,
        ID_TRANSLATE_MANAGER,
        ID_TRANSLITERATIONS,
        ID_ADS,
        ID_LANGUAGES,
        ID_AUDIO_QUALITY,
        ID_SUPPORT,
        ID_SHARE,
        ID_TWITTER,
        ID_FACEBOOK,
        ID_RATE_US,
        ID_ACKNOWLEDGEMENT,
        ID_INTRO,
    }

    /**
     * Tells headers apart from ordinary items in the list.
     */
    public enum types {
        ID_ITEM,
        ID_HEADER,
    }

    private ids id;
    private types type;
    private String title;

    public str_settings(ids id, types type, String title) {
        this.id    = id;
        this.type  = type;
        this.title = title;
    }

    public ids getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public types getType() {
        return type;
    }
}
