/*
 * Exchanges an identity for an access token: it builds a request body from the stored UUID and the
 * identity's details, calls the anonymous or JWT endpoint, and stores the token before passing it
 * on.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.access.JwtIdentity;
import com.zendesk.sdk.network.AccessProvider;
import com.zendesk.sdk.storage.IdentityStorage;
import com.zendesk.service.ErrorResponseAdapter;
import com.zendesk.service.ZendeskCallback;

import java.util.HashMap;
import java.util.Map;

class ZendeskAccessProvider implements AccessProvider {

    private final IdentityStorage identityStorage;
    private final ZendeskAccessService accessService;

    ZendeskAccessProvider(IdentityStorage identityStorage, ZendeskAccessService accessService) {
        this.identityStorage = identityStorage;
        this.accessService = accessService;
    }

    @Override
    public void getAndStoreAuthToken(Identity identity, final ZendeskCallback<AccessToken> callback) {
        // The token is stored before the caller's onSuccess runs, so a caller reading the storage
        // there sees it; errors go straight to the caller.
        ZendeskCallback<AccessToken> storeToken = new PassThroughErrorZendeskCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken accessToken) {
                identityStorage.storeAccessToken(accessToken);
                if (callback != null) {
                    callback.onSuccess(accessToken);
                }
            }
        };
        Map<String, String> body = new HashMap<>();
        body.put("uuid", identityStorage.getUUID());
        // An anonymous identity gives {uuid, name, email} and a JWT identity gives {uuid, token};
        // a null or other identity type fails every instanceof check and reaches the error branch,
        // which does nothing when callback is null.
        if (identity instanceof AnonymousIdentity) {
            body.put("name", ((AnonymousIdentity) identity).getName());
            body.put("email", ((AnonymousIdentity) identity).getEmail());
            accessService.getAuthTokenForAnonymous(body, storeToken);
        } else if (identity instanceof JwtIdentity) {
            body.put("token", ((JwtIdentity) identity).getJwtUserIdentifier());
            accessService.getAuthTokenForJwt(body, storeToken);
        } else if (callback != null) {
            callback.onError(new ErrorResponseAdapter("No identity to sign in with"));
        }
    }
}
