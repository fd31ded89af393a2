// Stand-in for the support SDK's service library (not served): a plain ErrorResponse; status -1 when no HTTP status applies.
package com.zendesk.service;

public class ErrorResponseAdapter implements ErrorResponse {

    private final String reason;
    private final int status;
    private final boolean networkError;

    public ErrorResponseAdapter(String reason) {
        this(reason, -1, false);
    }

    public ErrorResponseAdapter(String reason, int status, boolean networkError) {
        this.reason = reason;
        this.status = status;
        this.networkError = networkError;
    }

    @Override
    public String getReason() {
        return reason;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public boolean isNetworkError() {
        return networkError;
    }
}
