/*
 * A list of field definitions, each with an id, a key and a title. Only the key and the title have
 * getters.
 */
package com.zendesk.sdk.model.request;

import java.util.List;

/**
 * The user fields the account defines.
 */
public class UserFieldResponse {

    private List<UserField> userFields;

    public List<UserField> getUserFields() {
        return userFields;
    }

    public static class UserField {

        private Long id;
        private String key;
        private String title;

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }
    }
}
