/*
 * Fills the IdentityStorage contract with fixed values, so callers get non-null results. Nothing
 * passed to the store methods is kept, so clearUserData has nothing to clear.
 */
package com.zendesk.sdk.network.impl;

import android.support.annotation.Nullable;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.storage.IdentityStorage;

/**
 * Stub identity storage used while Zendesk is not initialised. Every call logs a warning
 * and returns an empty or stub value.
 */
class StubIdentityStorage implements IdentityStorage {
    private static final String LOG_TAG = "StubIdentityStorage";

    public void storeAccessToken(AccessToken accessToken) {
        Logger.w(LOG_TAG, "Zendesk not initialised");
    }

    public String getStoredAccessTokenAsBearerToken() {
        Logger.w(LOG_TAG, "Zendesk not initialised");
        return "";
    }

    public AccessToken getStoredAccessToken() {
        Logger.w(LOG_TAG, "Zendesk not initialised");
        // Returns a new AccessToken from its no-argument constructor on every call, so repeated
        // calls never share an instance.
        return new AccessToken();
    }

    public void storeUserId(final Long userId) {
        Logger.w(LOG_TAG, "Zendesk not initialised");
    }

    @Nullable
    public Long getUserId() {
        Logger.w(LOG_TAG, "Zendesk not initialised");
        // Returns 0L, not null, although the method is marked @Nullable.
        return 0L;
    }

    public void storeIdentity(Identity identity) {
        Logger.w(LOG_TAG, "Zendesk not initialised");
    }

    @Nullable
    public Identity getIdentity() {
        Logger.w(LOG_TAG, "Zendesk not initialised");
        // getIdentity and anonymiseIdentity each return a new StubIdentity, which has no members,
        // rather than null.
        return new StubIdentity();
    }

    public String getCacheKey() {
        Logger.w(LOG_TAG, "Zendesk not initialised");
        return "";
    }

    public String getUUID() {
        Logger.w(LOG_TAG, "Zendesk not initialised");
        return "";
    }

    @Nullable
    public Identity anonymiseIdentity() {
        Logger.w(LOG_TAG, "Zendesk not initialised");
        return new StubIdentity();
    }

    public void clearUserData() {
        Logger.w(LOG_TAG, "Zendesk not initialised");
    }
}
