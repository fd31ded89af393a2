package com.zendesk.sdk.model.request;

import java.util.List;

/**
 * A support request as sent to the server; the server's answer carries its id.
 */
public class CreateRequest {

    private String id;
    private String subject;
    private String description;
    private List<String> tags;
    private List<String> attachments;

    public CreateRequest(String subject, String description, List<String> tags, List<String> attachments) {
        this.subject = subject;
        this.description = description;
        this.tags = tags;
        this.attachments = attachments;
    }

    public String getId() {
        return id;
    }
}
