package com.zendesk.sdk.storage;

import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.access.Identity;

public interface IdentityStorage extends SdkStorage.UserStorage {

    /**
     * Stores the token and the user id it came with.
     */
    void storeAccessToken(AccessToken accessToken);

    AccessToken getStoredAccessToken();

    Long getUserId();

    /**
     * Storing an identity drops the access token and user id, so the next call signs in as it.
     */
    void storeIdentity(Identity identity);

    Identity getIdentity();

    /**
     * A random id made once for this installation's user.
     */
    String getUUID();
}
