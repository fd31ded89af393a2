/*
 * A blip request that adds one user action to the shared fields, keeping the action by reference.
 */
package com.zendesk.sdk.network.impl;

class BlipsUserActionRequest extends BlipsRequest {

    private final BlipsUserAction userAction;

    BlipsUserActionRequest(String sdkVersion, String sdkChannel, String createdAt, Long userId, String appId,
                           BlipsUserAction userAction) {
        super(sdkVersion, sdkChannel, createdAt, userId, appId);
        this.userAction = userAction;
    }
}
