package com.zendesk.sdk.network;

import android.view.View;

/**
 * A host screen that can offer the user to retry a failed step.
 */
public interface Retryable {

    void onRetryAvailable(String message, View.OnClickListener retryAction);

    void onRetryUnavailable();
}
