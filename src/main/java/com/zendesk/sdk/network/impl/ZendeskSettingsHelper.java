/*
 * Implements SettingsHelper by forwarding loadSetting, with the same callback, straight to the
 * BaseProvider's getSdkSettings, so how settings are loaded and how errors are reported is left to
 * that provider.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.SettingsHelper;
import com.zendesk.service.ZendeskCallback;

class ZendeskSettingsHelper implements SettingsHelper {
    private BaseProvider baseProvider;

    public ZendeskSettingsHelper(BaseProvider baseProvider){
        this.baseProvider = baseProvider;
    }

    @Override
    public void loadSetting(ZendeskCallback<SafeMobileSettings> callback) {
        baseProvider.getSdkSettings(callback);
    }
}
