/*
 * Describes one reciter: English and Arabic names, an image, the reciter's XML key and optional
 * social links. getNameLocale chooses the name for the device language. getShareLinkArtist turns
 * the XML key into a share URL by looking it up in the bundled reciters plist.
 */
package com.elvitec.quranandroid.struct;

import android.content.Context;

import com.elvitec.quranandroid.utils.PListParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class str_listen implements Serializable {

    /**
     * The enum has one constant, so a non-null id is always ID_NOID.
     */
    public enum ids {
        ID_NOID,
    }

    private ids id;
    private String name;
    private String nameAr;
    private String xml;
    private String image;
    private String twitter;
    private String facebook;
    private String instagram;
    private String snapchat;

    public str_listen(ids id, String name, String nameAr, String image, String xml, String twitter, String facebook, String instagram, String snapchat) {
        this.id             = id;
        this.name           = name;
        this.nameAr         = nameAr;
        this.image          = image;
        this.xml            = xml;
        this.twitter        = twitter;
        this.facebook       = facebook;
        this.instagram      = instagram;
        this.snapchat       = snapchat;
    }

    /**
     * The short form leaves the four social-link fields null; the setters can fill them later.
     */
    public str_listen(ids id, String name, String nameAr, String image, String xml) {
        this.id     = id;
        this.name   = name;
        this.nameAr = nameAr;
        this.image  = image;
        this.xml    = xml;
    }

    public String getFacebook() {
        return facebook;
    }

    public ids getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getName() {
        return name;
    }

    public String getNameAr() {
        return nameAr;
    }

    /**
     * Uses the Arabic name whenever the default locale's language is "ar", whatever its country,
     * and otherwise the English name.
     */
    public String getNameLocale() {
        if(Locale.getDefault().getLanguage().equals("ar")) {
            return nameAr;
        } else {
            return name;
        }
    }

    /**
     * Parses xml/reciters.plist on every call and walks its root list from index 1, skipping index
     * 0. It matches each entry's "Plist" value case-insensitively against xml. The first match's
     * "Guid" becomes the reciter parameter of the share URL; no match returns null.
     */
    public String getShareLinkArtist(Context context) {
        String tmp = xml;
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

    public String getSnapchat() {
        return snapchat;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getXml() {
        return xml;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public void setSnapchat(String snapchat) {
        this.snapchat = snapchat;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }
}
