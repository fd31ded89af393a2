/*
 * Contract for a cache that holds the last search (its query and result count) and a flag saying
 * whether a search-result click is unique, which callers can read and clear.
 */
package com.zendesk.sdk.storage;

import android.support.annotation.NonNull;

import com.zendesk.sdk.model.helpcenter.LastSearch;

public interface HelpCenterSessionCache {

    @NonNull
    public LastSearch getLastSearch();

    public void setLastSearch(String query, int numberOfResults);

    public void unsetUniqueSearchResultClick();

    public boolean isUniqueSearchResultClick();

}
