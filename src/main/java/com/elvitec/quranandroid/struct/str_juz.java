package com.elvitec.quranandroid.struct;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * A juz or page element of raw/quran_data.xml: where it starts (sura and aya).
 */
@Root(strict = false)
public class str_juz implements Serializable {
    @Attribute(required = false)
    private String index;
    @Attribute(required = false)
    private String sura;
    @Attribute(required = false)
    private String aya;

    public String getAya() {
        return aya;
    }

    public String getIndex() {
        return index;
    }

    public String getSura() {
        return sura;
    }
}
