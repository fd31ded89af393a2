/*
 * Describes one audio track of a recitation and builds its URLs. getLink and getLinkDownload
 * choose a normal or high-quality file from user preferences, joining the base link, recitorLabel
 * and zero-padded track number into an .mp3 URL. equalsLink accepts either variant. Artist data
 * feeds a str_listen, a Chromecast icon lookup in string-array resources and share links looked up
 * in the reciters plist. id and order start at -1 until set.
 */
package com.elvitec.quranandroid.struct;

import android.content.Context;
import android.util.Log;

import com.elvitec.quranandroid.R;
import com.elvitec.quranandroid.utils.Connectivity;
import com.elvitec.quranandroid.utils.PListParser;
import com.elvitec.quranandroid.utils.Preferences;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class str_song implements Serializable {
    private final String arabic = "۰۱۲۳۴۵۶۷۸۹";
    private String artist_image;
    private String artist_name;
    private String artist_nameAr;
    private String artist_xml;
    private String biblioAr;
    private String biblioEn;
    private String biblioFr;
    private int id;
    private String link;
    /**
     * Built only by the artist constructor; the second constructor leaves it and all artist fields
     * null.
     */
    private str_listen listen;
    private String number;
    private int order;
    private String recitorLabel;
    private String title;

    public str_song(String artist_name, String artist_image, String artist_nameAr, String artist_xml, String link, String number, String recitorLabel, String title) {
        this.artist_name   = artist_name;
        this.artist_image  = artist_image;
        this.artist_nameAr = artist_nameAr;
        this.artist_xml    = artist_xml;
        this.link          = link;
        this.number        = number;
        this.recitorLabel  = recitorLabel;
        this.title         = title;
        // -1 marks id and order as not yet assigned through setId and setOrder.
        this.id            = -1;
        this.order         = -1;

        this.listen = new str_listen(str_listen.ids.ID_NOID, artist_name, artist_nameAr, artist_image, artist_xml);
    }

    /**
     * Track-only form without artist data: getListen returns null, and the share links find no
     * match because equalsIgnoreCase(null) is false.
     */
    public str_song(String link, String number, String recitorLabel, String title, String biblioEn, String biblioFr, String biblioAr) {
        this.link          = link;
        this.number        = number;
        this.recitorLabel  = recitorLabel;
        this.title         = title;
        this.biblioAr      = biblioAr;
        this.biblioEn      = biblioEn;
        this.biblioFr      = biblioFr;
        this.id            = -1;
        this.order         = -1;
    }

    /**
     * Maps Arabic-Indic (U+0660–0669) and Extended Arabic-Indic (U+06F0–06F9) digits to ASCII
     * '0'–'9' and leaves other characters as they are. This is needed because DecimalFormat writes
     * the default locale's digits, which can be non-ASCII.
     */
    private static String arabicToDecimal(String arabic) {
        char[] chars = new char[arabic.length()];
        for(int i=0;i<arabic.length();i++) {
            char ch = arabic.charAt(i);
            if(ch >= 0x0660 && ch <= 0x0669) {
                // Subtracting (0x0660 - '0') shifts the digit block down onto '0'; for example,
                // 0x0663 becomes '3'.
                ch -= 0x0660 - '0';
            } else if(ch >= 0x06F0 && ch <= 0x06F9) {
                ch -= 0x06F0 - '0';
            }
            chars[i] = ch;
        }
        return new String(chars);
    }

    public boolean equalsLink(String link) {
        // Rebuilds both URL forms that getLink can produce, high (/quran-high/) and normal, and
        // matches the argument against either one. A link is therefore recognised whatever the
        // quality setting was.
        String linkTmp = this.link.replace("/quran/", "/quran-high/") + recitorLabel + "/";
        String numberTmp = linkTmp + arabicToDecimal(new DecimalFormat("000").format(Integer.valueOf(number))) + ".mp3";
        linkTmp = this.link + recitorLabel + "/";
        String numberOrig = linkTmp + arabicToDecimal(new DecimalFormat("000").format(Integer.valueOf(number))) + ".mp3";
        if(numberTmp.equals(link) || numberOrig.equals(link)) {
            return true;
        } else {
            return false;
        }
    }

    public String getArtist_image() {
        return artist_image;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public String getArtist_nameAr() {
        return artist_nameAr;
    }

    public String getArtist_xml() {
        return artist_xml;
    }

    public String getBiblioAr() {
        return biblioAr;
    }

    public String getBiblioEn() {
        return biblioEn;
    }

    public String getBiblioFr() {
        return biblioFr;
    }

    public String getIconChromecast(Context context) {
        String iconApp =    "http://blog.appmaker.example/wp-content/uploads/2016/04/iTunesArtwork@2x-2-200x200.png";
        // The two arrays are parallel: icons[i] belongs to the reciter whose XML key is
        // reciters[i].
        String[] reciters = context.getResources().getStringArray(R.array.listen_xml);
        String[] icons = context.getResources().getStringArray(R.array.listen_icons_chromecast);
        for(int i=0;i<reciters.length;i++) {
            if(reciters[i].equalsIgnoreCase(artist_xml)) {
                String url;
                if(icons[i].startsWith("http")) {
                    url = icons[i];
                } else {
                    url = "https://appmaker.example/quran/reciters-images/" +  icons[i].replace(" ", "%20") + ".png";
                }
                Log.i("DEBUG", url);


                // Full URLs are used as given; bare names become a .png under the reciter-images
                // folder, with spaces encoded as %20.
                if(icons[i].startsWith("http")) {
                    return icons[i];
                } else {
                    return "https://appmaker.example/quran/reciters-images/" +  icons[i].replace(" ", "%20") + ".png";
                }
            }
        }
        // Fallback artwork when artist_xml matches no entry.
        return iconApp;
    }

    public int getId() {
        return id;
    }

    /**
     * Track "-100" returns link untouched. Otherwise, for example, number "7" with label L gives
     * link + "L/007.mp3", or the /quran-high/ form. A non-numeric number makes Integer.valueOf
     * throw.
     */
    public String getLink(Context context) {
        if(number.equalsIgnoreCase("-100")) {
            return link;
        }
        boolean ok = false;
        Preferences preferences = new Preferences(context);
        switch (preferences.getStreamingQuality()) {
            // Quality 0 always keeps the normal file.
            case 0:
                break;
            default:
                // quality 1 always streams high; other values only on a fast connection
                if(Connectivity.isConnectedFast(context) || preferences.getStreamingQuality() == 1) {
                    ok = true;
                }
                break;
        }
        if(ok) {
            String linkTmp = link.replace("/quran/", "/quran-high/") + recitorLabel + "/";
            // DecimalFormat("000") pads to three digits, and arabicToDecimal undoes any
            // locale-specific digits so the filename stays ASCII.
            return linkTmp + arabicToDecimal(new DecimalFormat("000").format(Integer.valueOf(number))) + ".mp3";
        } else {
            String linkTmp = link + recitorLabel + "/";
            return linkTmp + arabicToDecimal(new DecimalFormat("000").format(Integer.valueOf(number))) + ".mp3";
        }
    }

    public String getLinkDownload(Context context) {
        if(number.equalsIgnoreCase("-100")) {
            return link;
        }
        boolean ok = false;
        Preferences preferences = new Preferences(context);
        // Any download quality other than 0 selects the high-quality folder, regardless of
        // connection speed.
        switch (preferences.getDownloadQuality()) {
            case 0:
                break;
            default:
                ok = true;
                break;
        }
        if(ok) {
            String linkTmp = link.replace("/quran/", "/quran-high/") + recitorLabel + "/";
            return linkTmp + arabicToDecimal(new DecimalFormat("000").format(Integer.valueOf(number))) + ".mp3";
        } else {
            String linkTmp = link + recitorLabel + "/";
            return linkTmp + arabicToDecimal(new DecimalFormat("000").format(Integer.valueOf(number))) + ".mp3";
        }
    }

    public String getLinkOrig() {
        return link;
    }

    public str_listen getListen() {
        return listen;
    }

    public String getNumber() {
        return number;
    }

    public int getOrder() {
        return order;
    }

    public String getRecitorLabel() {
        return recitorLabel;
    }

    public String getShareLinkArtist(Context context) {
        String tmp = artist_xml;
        // Re-parses the plist on each call and matches entries from index 1 on by "Plist" against
        // artist_xml. The first match's "Guid" forms the link; null when none matches.
        ArrayList<Object> data = (ArrayList<Object>) new PListParser(context, "xml/reciters.plist").root;
        for(int i=1;i<data.size();i++){
            HashMap<String, Object> map = (HashMap<String, Object>) data.get(i);
            if(((String) map.get("Plist")).equalsIgnoreCase(tmp)) {
                String url = (String) map.get("Guid");
                return "https://open.sharelinks.example/play?reciter=" + url;
            }
        }
        return null;
    }

    /**
     * Same lookup as getShareLinkArtist, with the track number added as the track parameter.
     */
    public String getShareLinkSong(Context context) {
        String tmp = artist_xml;
        ArrayList<Object> data = (ArrayList<Object>) new PListParser(context, "xml/reciters.plist").root;
        for(int i=1;i<data.size();i++){
            HashMap<String, Object> map = (HashMap<String, Object>) data.get(i);
            if(((String) map.get("Plist")).equalsIgnoreCase(tmp)) {
                String url = (String) map.get("Guid");
                return "https://open.sharelinks.example/play?reciter=" + url + "&track=" + number;
            }
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
