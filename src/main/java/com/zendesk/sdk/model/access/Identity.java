package com.zendesk.sdk.model.access;

/**
 * Who the SDK talks to the server as: an {@link AnonymousIdentity} or a {@link JwtIdentity}.
 */
public interface Identity {
}
