/*
 * Request body carrying the tags to add to the current user.
 */
package com.zendesk.sdk.model.request;

import java.util.List;

public class UserTagRequest {

    private List<String> tags;

    public UserTagRequest(List<String> tags) {
        this.tags = tags;
    }
}
