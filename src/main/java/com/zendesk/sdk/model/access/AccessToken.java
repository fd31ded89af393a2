package com.zendesk.sdk.model.access;

/**
 * The token the server hands out for an identity, and the id of its user.
 */
public class AccessToken {

    private String accessToken;
    private Long userId;

    public String getAccessToken() {
        return accessToken;
    }

    public Long getUserId() {
        return userId;
    }
}
