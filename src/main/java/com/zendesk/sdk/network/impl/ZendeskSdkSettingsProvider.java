/*
 * Fetches the SDK settings for the configured application id through ZendeskSdkSettingsService,
 * wraps the response in SafeMobileSettings, saves it to SdkSettingsStorage and then hands it to
 * the caller's callback. The locale tag given at construction is used only to compare against the
 * settings' Help Center locale and decide whether to log a warning. The anonymous callback
 * overrides only onSuccess, and the caller's callback is passed to the
 * PassThroughErrorZendeskCallback constructor for every other path.
 */
package com.zendesk.sdk.network.impl;

import android.support.annotation.Nullable;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.sdk.storage.SdkSettingsStorage;
import com.zendesk.service.ZendeskCallback;

class ZendeskSdkSettingsProvider implements SdkSettingsProvider {

    private static final String LOG_TAG = "ZendeskSdkSettingsProvider";

    private final ZendeskSdkSettingsService settingsService;
    private final String localeTag;
    private final SdkSettingsStorage sdkSettingsStorage;
    private final String applicationId;


    ZendeskSdkSettingsProvider(final ZendeskSdkSettingsService settingsService,
                               final String localeTag,
                               final SdkSettingsStorage sdkSettingsStorage,
                               final String applicationId) {

        this.settingsService = settingsService;
        this.localeTag = localeTag;
        this.sdkSettingsStorage = sdkSettingsStorage;
        this.applicationId = applicationId;
    }

    @Override
    public void getSettings(@Nullable final ZendeskCallback<SafeMobileSettings> callback) {

        settingsService.getSettings(applicationId, new PassThroughErrorZendeskCallback<MobileSettings>(callback) {
            @Override
            public void onSuccess(MobileSettings mobileSettings) {
                Logger.d(LOG_TAG, "Successfully retrieved SDK Settings");

                SafeMobileSettings safeMobileSettings = new SafeMobileSettings(mobileSettings);
                boolean isHelpCenterEnabled = safeMobileSettings.isHelpCenterEnabled();
                String helpCenterLocale = safeMobileSettings.getHelpCenterLocale();
                // This is true whenever the requested locale differs from the Help Center locale,
                // whether or not Help Center is enabled; for example, localeTag "fr" against "en",
                // or against a null locale, both log the warning.
                boolean isHelpCenterOnButNotFoundLocale = !localeTag.equals(helpCenterLocale);

                if (isHelpCenterOnButNotFoundLocale) {
                    Logger.w(LOG_TAG, "No support for %s, Help Center is %s in your application settings", localeTag, isHelpCenterEnabled);
                }

                // Store these settings in our settings storage
                sdkSettingsStorage.setStoredSettings(safeMobileSettings);

                // Storage is written before this check, so the settings are saved even when no
                // callback is given, and they are already stored when the caller's onSuccess runs.
                if (callback != null) {
                    Logger.d(LOG_TAG, "Calling back with successful result");
                    callback.onSuccess(safeMobileSettings);
                }
            }
        });
    }
}
