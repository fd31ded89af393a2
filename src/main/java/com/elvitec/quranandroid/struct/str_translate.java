package com.elvitec.quranandroid.struct;

import java.io.Serializable;

/**
 * A translation file to download: name is its xml file name, link the full URL.
 */
public class str_translate implements Serializable {
    private String name;
    private String link;

    public str_translate(String name, String link) {
        this.name = name;
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }
}
