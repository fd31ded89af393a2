package com.zendesk.sdk.model.request;

/**
 * A ticket field value set by the app for its requests.
 */
public class CustomField {

    private Long id;
    private String value;

    public CustomField(Long id, String value) {
        this.id = id;
        this.value = value;
    }
}
