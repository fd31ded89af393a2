// Stand-in for the Belvedere file-picker library's callback (library not served): cancel() drops later results.
package com.zendesk.belvedere;

public abstract class BelvedereCallback<E> {

    private boolean cancelled;

    public abstract void success(E result);

    public void cancel() {
        cancelled = true;
    }

    void internalSuccess(E result) {
        if (!cancelled) {
            success(result);
        }
    }
}
