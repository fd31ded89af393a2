/*
 * Holds an array of str_app entries, returned as is, and null if never set.
 */
package com.elvitec.quranandroid.struct;

public class str_version {
    private str_app[] elvitec;

    public str_app[] getElvitec() {
        return elvitec;
    }
}
