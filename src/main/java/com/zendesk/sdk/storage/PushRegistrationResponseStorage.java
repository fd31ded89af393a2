package com.zendesk.sdk.storage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zendesk.sdk.model.push.PushRegistrationResponse;

/**
 * Interface for storing and retrieving the {@link com.zendesk.sdk.model.push.PushRegistrationResponse}.
 */
public interface PushRegistrationResponseStorage extends SdkStorage.UserStorage{

    /**
     * The argument must not be null; use removePushRegistrationResponse to clear the value.
     */
    void storePushRegistrationResponse(@NonNull final PushRegistrationResponse pushRegistrationResponse);

    void removePushRegistrationResponse();

    /**
     * Null when nothing is stored; check hasStoredPushRegistrationResponse first or handle null.
     */
    @Nullable
    PushRegistrationResponse getPushRegistrationResponse();

    /**
     * Check if there is a value stored or not.
     *
     * @return true if a push registration response is stored, false otherwise.
     */
    boolean hasStoredPushRegistrationResponse();
}
