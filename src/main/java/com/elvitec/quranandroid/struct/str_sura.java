/*
 * Simple XML fills these string fields from the sura element's attributes; each is optional, so a
 * missing attribute makes its getter return null. Counts such as ayas stay text, and callers must
 * parse them.
 */
package com.elvitec.quranandroid.struct;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * A sura element of raw/quran_data.xml.
 */
@Root(name = "sura", strict = false)
public class str_sura implements Serializable {
    @Attribute(required = false)
    private String index;
    @Attribute(required = false)
    private String ayas;
    @Attribute(required = false)
    private String tname;
    @Attribute(required = false)
    private String ename;
    @Attribute(required = false)
    private String type;

    public String getAyas() {
        return ayas;
    }

    public String getEname() {
        return ename;
    }

    public String getIndex() {
        return index;
    }

    public String getTname() {
        return tname;
    }

    public String getType() {
        return type;
    }
}
