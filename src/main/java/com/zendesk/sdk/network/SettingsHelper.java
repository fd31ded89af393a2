/*
 * Loads settings asynchronously and hands a SafeMobileSettings to the callback.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.service.ZendeskCallback;

public interface SettingsHelper {

    void loadSetting(ZendeskCallback<SafeMobileSettings> callback);
}
