package com.elvitec.quranandroid.struct;

/**
 * One entry of the version list; Gson fills the fields from the server's JSON.
 */
public class str_app {
    private String package_name;
    private int version_code;

    public String getPackage_name() {
        return package_name;
    }

    public int getVersion_code() {
        return version_code;
    }
}
