package com.zendesk.sdk.model.push;

/**
 * The server's record of a registered push device.
 */
public class PushRegistrationResponse {

    private Long id;
    private String identifier;

    public String getIdentifier() {
        return identifier;
    }
}
