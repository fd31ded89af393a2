/*
 * A stored file's id, name, type, size and content URL; only the URL is readable.
 */
package com.zendesk.sdk.model.request;

public class Attachment {

    private Long id;
    private String fileName;
    private String contentUrl;
    private String contentType;
    private Long size;

    public String getContentUrl() {
        return contentUrl;
    }
}
