/*
 * Simple XML maps the quran root onto three wrapper objects, each holding one inline list, so
 * sura, juz and page entries sit directly under suras, juzs and pages. Juzs and Pages both reuse
 * str_juz, since each entry only gives an index and its starting sura and aya.
 */
package com.elvitec.quranandroid.struct;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Root of raw/quran_data.xml: quran holds suras, juzs and pages, each an inline list.
 */
@Root(name = "quran", strict = false)
public class str_quran_learning {
    @Element(name = "suras")
    private Suras suras;
    @Element(name = "juzs")
    private Juzs juzs;
    @Element(name = "pages")
    private Pages pages;

    public Juzs getJuzs() {
        return juzs;
    }

    public Pages getPages() {
        return pages;
    }

    public Suras getSuras() {
        return suras;
    }

    @Root(strict = false)
    public static class Suras {
        @ElementList(inline = true, entry = "sura")
        private List<str_sura> sura;

        public List<str_sura> getSura() {
            return sura;
        }
    }

    @Root(strict = false)
    public static class Juzs {
        @ElementList(inline = true, entry = "juz")
        private List<str_juz> juz;

        public List<str_juz> getJuz() {
            return juz;
        }
    }

    @Root(strict = false)
    public static class Pages {
        @ElementList(inline = true, entry = "page")
        private List<str_juz> page;

        public List<str_juz> getPage() {
            return page;
        }
    }
}
