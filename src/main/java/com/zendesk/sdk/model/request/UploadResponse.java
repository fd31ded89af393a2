package com.zendesk.sdk.model.request;

/**
 * An uploaded file: the token a request refers to it by, and the stored attachment.
 */
public class UploadResponse {

    private String token;
    private Attachment attachment;

    public String getToken() {
        return token;
    }

    public Attachment getAttachment() {
        return attachment;
    }
}
