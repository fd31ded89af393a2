/*
 * Callbacks for a submission: its start, its completion, or an error response.
 */
package com.zendesk.sdk.network;

import com.zendesk.service.ErrorResponse;

public interface SubmissionListener {

    void onSubmissionStarted();

    void onSubmissionCompleted();

    void onSubmissionError(ErrorResponse errorResponse);
}
