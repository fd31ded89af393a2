/*
 * Contract for caching ticket forms: callers add forms, check whether every given id is already
 * cached, then fetch the cached forms for a list of ids.
 */
package com.zendesk.sdk.storage;

import android.support.annotation.NonNull;

import com.zendesk.sdk.model.request.fields.TicketForm;

import java.util.List;

public interface RequestSessionCache {

    @NonNull
    public List<TicketForm> getTicketFormsById(@NonNull List<Long> ids);

    public void updateTicketFormCache(@NonNull List<TicketForm> ticket);

    public boolean containsAllTicketForms(@NonNull List<Long> forms);

}
