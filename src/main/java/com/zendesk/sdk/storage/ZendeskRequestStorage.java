/*
 * Persists the ids of requests this user created, per-request comment counts and the latest
 * RequestUpdates with the time they were saved, all in the zendesk-requests preferences file. Each
 * read parses the JSON again, and each change reads, edits and writes back the whole value. A
 * returned list or map is therefore a separate object until it is written back.
 */
package com.zendesk.sdk.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendesk.sdk.model.request.RequestUpdates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ZendeskRequestStorage extends SharedPreferencesStorage implements RequestStorage {

    private static final String IDS_KEY = "request_ids";
    private static final String COMMENT_COUNTS_KEY = "comment_counts";
    private static final String UPDATES_KEY = "request_updates";
    private static final String UPDATES_TIMESTAMP_KEY = "request_updates_timestamp";

    ZendeskRequestStorage(Context context, Gson gson) {
        super(context, gson, "zendesk-requests");
    }

    @Override
    public RequestUpdates getRequestUpdates() {
        return get(UPDATES_KEY, RequestUpdates.class);
    }

    @Override
    public void setRequestUpdates(RequestUpdates requestUpdates) {
        put(UPDATES_KEY, requestUpdates);
        // The save time in epoch milliseconds is what getRequestUpdatesTimestamp reports.
        put(UPDATES_TIMESTAMP_KEY, System.currentTimeMillis());
    }

    @Override
    public boolean hasStoredRequestUpdates() {
        return getRequestUpdates() != null;
    }

    @Override
    public long getRequestUpdatesTimestamp() {
        Long timestamp = get(UPDATES_TIMESTAMP_KEY, Long.class);
        // If no time was ever saved, this returns 0 instead of null.
        return timestamp == null ? 0L : timestamp;
    }

    @Override
    public void storeRequestId(String requestId) {
        List<String> ids = getStoredRequestIds();
        // Duplicates are skipped and creation order is kept: ["1"] plus 2 gives ["1", "2"], and
        // adding 1 again writes nothing.
        if (!ids.contains(requestId)) {
            ids.add(requestId);
            put(IDS_KEY, ids);
        }
    }

    @Override
    public List<String> getStoredRequestIds() {
        // A TypeToken keeps the List<String> element type, which Gson would otherwise lose to
        // generic erasure.
        List<String> ids = get(IDS_KEY, new TypeToken<List<String>>() {}.getType());
        return ids == null ? new ArrayList<String>() : ids;
    }

    private Map<String, Integer> getCommentCounts() {
        Map<String, Integer> counts = get(COMMENT_COUNTS_KEY, new TypeToken<Map<String, Integer>>() {}.getType());
        return counts == null ? new HashMap<String, Integer>() : counts;
    }

    @Override
    public Integer getCommentCount(String requestId) {
        // Returns null when no count was ever set for this id.
        return getCommentCounts().get(requestId);
    }

    @Override
    public void setCommentCount(String requestId, int commentCount) {
        Map<String, Integer> counts = getCommentCounts();
        counts.put(requestId, commentCount);
        put(COMMENT_COUNTS_KEY, counts);
    }

    @Override
    public void markRequestAsRead(String requestId) {
        RequestUpdates updates = getRequestUpdates();
        if (updates != null && updates.getRequestUpdates() != null) {
            // Writes the edited updates straight back without touching the timestamp, so the save
            // time still shows the last setRequestUpdates call.
            updates.getRequestUpdates().remove(requestId);
            put(UPDATES_KEY, updates);
        }
    }
}
