/*
 * Request body holding a map of user field names to values.
 */
package com.zendesk.sdk.model.request;

import java.util.Map;

public class UserFieldRequest {

    private Map<String, String> userFields;

    public UserFieldRequest(Map<String, String> userFields) {
        this.userFields = userFields;
    }
}
