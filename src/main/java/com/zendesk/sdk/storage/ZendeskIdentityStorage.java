/*
 * Persists the access token, the signed-in identity and a per-installation UUID in the
 * zendesk-identity preferences file. Setting an identity wipes the token, so the next call has to
 * sign in again. The identity is kept under one of two keys according to its concrete type.
 */
package com.zendesk.sdk.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.access.JwtIdentity;

import java.util.UUID;

class ZendeskIdentityStorage extends SharedPreferencesStorage implements IdentityStorage {

    private static final String TOKEN_KEY = "access_token";
    private static final String UUID_KEY = "uuid";
    private static final String ANONYMOUS_KEY = "anonymous_identity";
    private static final String JWT_KEY = "jwt_identity";

    ZendeskIdentityStorage(Context context, Gson gson) {
        super(context, gson, "zendesk-identity");
    }

    @Override
    public void storeAccessToken(AccessToken accessToken) {
        put(TOKEN_KEY, accessToken);
    }

    @Override
    public AccessToken getStoredAccessToken() {
        return get(TOKEN_KEY, AccessToken.class);
    }

    @Override
    public Long getUserId() {
        AccessToken token = getStoredAccessToken();
        return token == null ? null : token.getUserId();
    }

    @Override
    public void storeIdentity(Identity identity) {
        // An identity that is neither anonymous nor JWT, or null, clears both identity keys.
        put(TOKEN_KEY, null);
        put(ANONYMOUS_KEY, identity instanceof AnonymousIdentity ? identity : null);
        put(JWT_KEY, identity instanceof JwtIdentity ? identity : null);
    }

    @Override
    public Identity getIdentity() {
        Identity anonymous = get(ANONYMOUS_KEY, AnonymousIdentity.class);
        // An anonymous identity wins if both keys were set; otherwise the result is the JWT
        // identity, or null.
        return anonymous != null ? anonymous : this.<Identity>get(JWT_KEY, JwtIdentity.class);
    }

    @Override
    public String getUUID() {
        String uuid = get(UUID_KEY, String.class);
        if (uuid == null) {
            // The UUID is created on the first read and persisted; clearUserData wipes this whole
            // file, so a new UUID is made afterwards.
            uuid = UUID.randomUUID().toString();
            put(UUID_KEY, uuid);
        }
        return uuid;
    }
}
