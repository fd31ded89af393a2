/*
 * Produces an SdkConfiguration in three steps: load settings, check that the stored identity
 * matches the settings' authentication type, then use a stored access token or fetch one. Settings
 * come from storage while fresh and from the settings provider otherwise. Each failure reaches the
 * caller through the pass-through callbacks.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.AuthenticationType;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.access.JwtIdentity;
import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.sdk.network.AccessProvider;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.sdk.storage.IdentityStorage;
import com.zendesk.sdk.storage.SdkSettingsStorage;
import com.zendesk.service.ErrorResponseAdapter;
import com.zendesk.service.ZendeskCallback;

import java.util.concurrent.TimeUnit;

/**
 * Settings (stored ones while they are under an hour old) and an access token for the stored identity.
 */
class ZendeskBaseProvider implements BaseProvider {

    /**
     * Read with TimeUnit.HOURS, so stored settings count as fresh for one hour; the age check
     * itself is done by SdkSettingsStorage.
     */
    private static final long SETTINGS_MAX_AGE_HOURS = 1;

    private final AccessProvider accessProvider;
    private final SdkSettingsStorage sdkSettingsStorage;
    private final IdentityStorage identityStorage;
    private final SdkSettingsProvider sdkSettingsProvider;

    ZendeskBaseProvider(AccessProvider accessProvider, SdkSettingsStorage sdkSettingsStorage,
                        IdentityStorage identityStorage, SdkSettingsProvider sdkSettingsProvider) {
        this.accessProvider = accessProvider;
        this.sdkSettingsStorage = sdkSettingsStorage;
        this.identityStorage = identityStorage;
        this.sdkSettingsProvider = sdkSettingsProvider;
    }

    @Override
    public void configureSdk(final ZendeskCallback<SdkConfiguration> callback) {
        getSdkSettings(new PassThroughErrorZendeskCallback<SafeMobileSettings>(callback) {
            @Override
            public void onSuccess(final SafeMobileSettings settings) {
                AuthenticationType authenticationType = settings.getAuthenticationType();
                Identity identity = identityStorage.getIdentity();
                // Only two pairs pass: ANONYMOUS with an AnonymousIdentity and JWT with a
                // JwtIdentity; JWT settings with an anonymous identity, a null identity or any
                // other type fail here.
                boolean matches = (authenticationType == AuthenticationType.ANONYMOUS && identity instanceof AnonymousIdentity)
                        || (authenticationType == AuthenticationType.JWT && identity instanceof JwtIdentity);
                // No token request is made on a mismatch, so a wrong identity never reaches the
                // access endpoints.
                if (!matches) {
                    if (callback != null) {
                        callback.onError(new ErrorResponseAdapter(
                                new AuthenticationLoggerHelper(authenticationType, identity).getLogMessage()));
                    }
                    return;
                }
                AccessToken accessToken = identityStorage.getStoredAccessToken();
                // A stored token avoids the network; if the settings were also fresh, the caller
                // is answered synchronously, before configureSdk returns.
                if (accessToken != null) {
                    if (callback != null) {
                        callback.onSuccess(new SdkConfiguration(accessToken, settings));
                    }
                    return;
                }
                // ZendeskAccessProvider stores the new token, so the next configureSdk takes the
                // stored-token path.
                accessProvider.getAndStoreAuthToken(identity, new PassThroughErrorZendeskCallback<AccessToken>(callback) {
                    @Override
                    public void onSuccess(AccessToken token) {
                        if (callback != null) {
                            callback.onSuccess(new SdkConfiguration(token, settings));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getSdkSettings(ZendeskCallback<SafeMobileSettings> callback) {
        SafeMobileSettings stored = sdkSettingsStorage.getStoredSettings();
        // Null stored settings go to the provider even if the storage reports them as up to date.
        if (stored != null && sdkSettingsStorage.areSettingsUpToDate(SETTINGS_MAX_AGE_HOURS, TimeUnit.HOURS)) {
            if (callback != null) {
                callback.onSuccess(stored);
            }
        } else {
            // The callback is passed on as is, so the provider answers the caller directly.
            sdkSettingsProvider.getSettings(callback);
        }
    }
}
