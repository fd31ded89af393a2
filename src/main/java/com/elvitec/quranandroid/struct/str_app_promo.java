/*
 * Serializable record of one promoted app: its title, description, icon, Android store link,
 * package name, URL schema, screen, priority and version, readable only through getters. No
 * constructor or setter in the class assigns the fields.
 */
package com.elvitec.quranandroid.struct;

import java.io.Serializable;

public class str_app_promo implements Serializable {
    private String description;
    private String icon;
    private String linkAndroid;
    private String package_name;
    /**
     * priority and version_code are ints, so an absent value reads as 0 rather than null.
     */
    private int priority;
    private String screen;
    private String title;
    private String url_schema;
    private int version_code;
    private String version_name;

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getLinkAndroid() {
        return linkAndroid;
    }

    public String getPackage_name() {
        return package_name;
    }

    public int getPriority() {
        return priority;
    }

    public String getScreen() {
        return screen;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl_schema() {
        return url_schema;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }
}
