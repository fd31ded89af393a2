/*
 * Row of the audio-quality settings list. It pairs an ids choice (streaming auto or high, download
 * normal or high) with a row type and a title.
 */
package com.elvitec.quranandroid.struct;

public class str_settings_audio_quality {
    public enum ids {
        ID_NOID,
        ID_STREAMING_AUTO,
        ID_STREAMING_HIGH,
        ID_DOWNLOAD_NORMAL,
        ID_DOWNLOAD_HIGH,
    }

    /**
     * Unlike str_settings, rows here can also be footers.
     */
    public enum types {
        ID_ITEM,
        ID_HEADER,
        ID_FOOTER,
    }

    private ids id;
    private types type;
    private String title;

    public str_settings_audio_quality(ids id, types type, String title) {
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
