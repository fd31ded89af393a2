package com.zendesk.sdk.network;

import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.service.ZendeskCallback;

public interface AccessProvider {

    /**
     * Exchanges the identity for an access token and stores the token and the user id.
     */
    void getAndStoreAuthToken(Identity identity, ZendeskCallback<AccessToken> callback);
}
