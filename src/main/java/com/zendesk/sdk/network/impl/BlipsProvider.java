/*
 * Contract for sending help center search and page view blips.
 */
package com.zendesk.sdk.network.impl;

interface BlipsProvider {

    void sendHelpCenterSearchBlip(String query);

    void sendPageViewBlip(String url, String title);
}
