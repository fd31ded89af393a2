/*
 * Implements HelpCenterSessionCache without keeping any state. Each method logs a "Zendesk not
 * initialised" warning, the setters discard their arguments and the getters return fixed values.
 */
package com.zendesk.sdk.network.impl;

import android.support.annotation.NonNull;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.model.helpcenter.LastSearch;
import com.zendesk.sdk.storage.HelpCenterSessionCache;

class StubHelpCenterSessionCache implements HelpCenterSessionCache {

    private static final String LOG_TAG = "StubZendeskHelpCenterSessionCache";

    @NonNull
    public LastSearch getLastSearch() {
        Logger.w(LOG_TAG, "Zendesk not initialised");
        // Returns a fresh non-null LastSearch on every call, as the @NonNull annotation requires.
        return new LastSearch("", -1);
    }

    public boolean isUniqueSearchResultClick() {
        Logger.w(LOG_TAG, "Zendesk not initialised");
        return false;
    }

    public void setLastSearch(String query, int locate) {
        Logger.w(LOG_TAG, "Zendesk not initialised");
    }

    public void unsetUniqueSearchResultClick() {
        Logger.w(LOG_TAG, "Zendesk not initialised");
    }
}
