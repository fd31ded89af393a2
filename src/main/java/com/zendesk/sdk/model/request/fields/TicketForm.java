/*
 * A ticket form with an id and a name; only the id is readable.
 */
package com.zendesk.sdk.model.request.fields;

public class TicketForm {

    private Long id;
    private String name;

    public Long getId() {
        return id;
    }
}
