package com.elvitec.quranandroid.struct;

import java.io.Serializable;

/**
 * A credits row. link is either a URL or an asset name under assets/other/.
 */
public class str_acknowledgement implements Serializable {
    private String title;
    private String link;

    public str_acknowledgement(String title, String link) {
        this.title = title;
        this.link  = link;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}
