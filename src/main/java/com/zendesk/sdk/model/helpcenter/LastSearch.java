/*
 * An immutable record of a search query string and its count of results.
 */
package com.zendesk.sdk.model.helpcenter;

public class LastSearch {

    private final String query;
    private final int resultCount;

    public LastSearch(String query, int resultCount) {
        this.query = query;
        this.resultCount = resultCount;
    }

    public String getQuery() {
        return query;
    }

    public int getResultCount() {
        return resultCount;
    }
}
