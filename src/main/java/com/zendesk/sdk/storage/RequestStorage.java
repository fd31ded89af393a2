package com.zendesk.sdk.storage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zendesk.sdk.model.request.RequestUpdates;

import java.util.List;

public interface RequestStorage extends SdkStorage.UserStorage {

    /**
     * Null when nothing is stored; check hasStoredRequestUpdates or handle null.
     */
    @Nullable
    RequestUpdates getRequestUpdates();

    void setRequestUpdates(@NonNull final RequestUpdates requestUpdates);

    boolean hasStoredRequestUpdates();

    long getRequestUpdatesTimestamp();

    void storeRequestId(@NonNull final String requestId);

    /**
     * Never returns null, even when no request id has been stored.
     */
    @NonNull
    List<String> getStoredRequestIds();

    /**
     * Retrieve the stored comment count for the given requests
     * @param requestId Request id to query.
     * @return Comment count, or null if not stored.
     */
    @Nullable
    Integer getCommentCount(@NonNull final String requestId);

    /**
     * Pairs with getCommentCount, which returns null until a count is set for that id.
     */
    void setCommentCount(@NonNull final String requestId, int commentCount);

    /**
     * Marks the given request as read.
     */
    void markRequestAsRead(final String requestId);
}
