/*
 * Authentication kinds read from the settings: anonymous or by JWT.
 */
package com.zendesk.sdk.model.access;

public enum AuthenticationType {
    ANONYMOUS, JWT
}
