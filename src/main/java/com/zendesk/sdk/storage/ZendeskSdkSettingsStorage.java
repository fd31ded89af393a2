/*
 * Keeps the SDK's mobile settings in the "zendesk-settings" store together with the time they were
 * saved. setStoredSettings must have run before areSettingsUpToDate can return true.
 */
package com.zendesk.sdk.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.zendesk.sdk.model.settings.SafeMobileSettings;

import java.util.concurrent.TimeUnit;

class ZendeskSdkSettingsStorage extends SharedPreferencesStorage implements SdkSettingsStorage {

    private static final String SETTINGS_KEY = "settings";
    private static final String TIMESTAMP_KEY = "timestamp";

    ZendeskSdkSettingsStorage(Context context, Gson gson) {
        super(context, gson, "zendesk-settings");
    }

    @Override
    public void setStoredSettings(SafeMobileSettings settings) {
        put(SETTINGS_KEY, settings);
        put(TIMESTAMP_KEY, System.currentTimeMillis());
    }

    @Override
    public SafeMobileSettings getStoredSettings() {
        return get(SETTINGS_KEY, SafeMobileSettings.class);
    }

    @Override
    public boolean areSettingsUpToDate(long duration, TimeUnit unit) {
        Long timestamp = get(TIMESTAMP_KEY, Long.class);
        // A missing timestamp counts as stale. Example: saved 5 minutes ago and asked about 10
        // minutes, 300000 < 600000 gives true.
        return timestamp != null && System.currentTimeMillis() - timestamp < unit.toMillis(duration);
    }
}
