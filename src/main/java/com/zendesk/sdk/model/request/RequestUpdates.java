package com.zendesk.sdk.model.request;

import java.util.Map;

/**
 * Per request id, how many comments are new since it was last read.
 */
public class RequestUpdates {

    private Map<String, Integer> requestUpdates;

    public RequestUpdates(Map<String, Integer> requestUpdates) {
        this.requestUpdates = requestUpdates;
    }

    public Map<String, Integer> getRequestUpdates() {
        return requestUpdates;
    }
}
