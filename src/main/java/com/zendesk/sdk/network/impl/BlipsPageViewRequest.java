/*
 * A BlipsRequest for one page view. It passes version, channel, creation time, user id and app id
 * to the superclass and adds the page URL and the page view.
 */
package com.zendesk.sdk.network.impl;

class BlipsPageViewRequest extends BlipsRequest {

    private final String url;
    private final BlipsPageView pageView;

    BlipsPageViewRequest(String url, String sdkVersion, String sdkChannel, String createdAt, Long userId,
                         String appId, BlipsPageView pageView) {
        super(sdkVersion, sdkChannel, createdAt, userId, appId);
        this.url = url;
        this.pageView = pageView;
    }
}
