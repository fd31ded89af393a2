/*
 * Holds promoted-app entries and hands them out as a list.
 */
package com.elvitec.quranandroid.struct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class str_api_app_promo {

    private str_app_promo[] elvitec;

    /**
     * Returns an empty list when unset, otherwise a LinkedList copy that callers can modify.
     */
    public List<str_app_promo> getElvitec() {
        if(elvitec == null) {
            return new ArrayList<>();
        }
        return new LinkedList<>(Arrays.asList(elvitec));
    }

}
