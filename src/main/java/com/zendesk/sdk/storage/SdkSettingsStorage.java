/*
 * Keeps SafeMobileSettings as user data; the up-to-date check takes its window as a duration plus
 * a TimeUnit, e.g. (1, TimeUnit.HOURS).
 */
package com.zendesk.sdk.storage;

import com.zendesk.sdk.model.settings.SafeMobileSettings;

import java.util.concurrent.TimeUnit;

public interface SdkSettingsStorage extends SdkStorage.UserStorage {

    void setStoredSettings(SafeMobileSettings settings);

    /**
     * Null when nothing is stored.
     */
    SafeMobileSettings getStoredSettings();

    boolean areSettingsUpToDate(long duration, TimeUnit unit);
}
