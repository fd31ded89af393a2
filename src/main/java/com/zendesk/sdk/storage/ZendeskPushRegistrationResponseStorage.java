/*
 * Holds the last push registration response under one key of the zendesk-push preferences file.
 * Removal writes null, which deletes the key, so hasStoredPushRegistrationResponse then returns
 * false.
 */
package com.zendesk.sdk.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.zendesk.sdk.model.push.PushRegistrationResponse;

class ZendeskPushRegistrationResponseStorage extends SharedPreferencesStorage implements PushRegistrationResponseStorage {

    private static final String RESPONSE_KEY = "push_registration_response";

    ZendeskPushRegistrationResponseStorage(Context context, Gson gson) {
        super(context, gson, "zendesk-push");
    }

    @Override
    public void storePushRegistrationResponse(PushRegistrationResponse pushRegistrationResponse) {
        put(RESPONSE_KEY, pushRegistrationResponse);
    }

    @Override
    public void removePushRegistrationResponse() {
        put(RESPONSE_KEY, null);
    }

    @Override
    public PushRegistrationResponse getPushRegistrationResponse() {
        return get(RESPONSE_KEY, PushRegistrationResponse.class);
    }

    @Override
    public boolean hasStoredPushRegistrationResponse() {
        // Parses the stored JSON and checks the result for null, so a removed entry and a
        // never-stored one both give false.
        return getPushRegistrationResponse() != null;
    }
}
