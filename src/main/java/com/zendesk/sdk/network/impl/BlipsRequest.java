/*
 * Base of the blip request types: subclasses pass the shared fields up through the package-private
 * constructor, which sets each final field once.
 */
package com.zendesk.sdk.network.impl;

/**
 * What every blip sent to the server carries.
 */
abstract class BlipsRequest {

    private final String sdkVersion;
    private final String sdkChannel;
    private final String createdAt;
    /**
     * Boxed, so it may be null.
     */
    private final Long userId;
    private final String appId;

    BlipsRequest(String sdkVersion, String sdkChannel, String createdAt, Long userId, String appId) {
        this.sdkVersion = sdkVersion;
        this.sdkChannel = sdkChannel;
        this.createdAt = createdAt;
        this.userId = userId;
        this.appId = appId;
    }
}
