// Stand-in for the support SDK's service library (not served): a callback wrapper that drops results after cancel().
package com.zendesk.service;

public class SafeZendeskCallback<T> extends ZendeskCallback<T> {

    private final ZendeskCallback<T> callback;
    private boolean cancelled;

    public SafeZendeskCallback(ZendeskCallback<T> callback) {
        this.callback = callback;
    }

    public static <T> SafeZendeskCallback<T> from(ZendeskCallback<T> callback) {
        return new SafeZendeskCallback<>(callback);
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void onSuccess(T result) {
        if (!cancelled && callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onError(ErrorResponse error) {
        if (!cancelled && callback != null) {
            callback.onError(error);
        }
    }
}
