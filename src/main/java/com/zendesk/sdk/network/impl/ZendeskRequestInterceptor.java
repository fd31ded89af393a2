/*
 * OkHttp interceptor that rebuilds each outgoing request with the OAuth client id, user agent and
 * locale tag fixed at construction, then passes it on down the chain.
 */
package com.zendesk.sdk.network.impl;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the client id, the user agent and the locale to every request.
 */
class ZendeskRequestInterceptor implements Interceptor {

    private final String oauthId;
    private final String userAgent;
    private final String localeTag;

    ZendeskRequestInterceptor(String oauthId, String userAgent, String localeTag) {
        this.oauthId = oauthId;
        this.userAgent = userAgent;
        this.localeTag = localeTag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any existing value of the same name rather than adding a second one.
        return chain.proceed(chain.request().newBuilder()
                .header("Client-Identifier", oauthId)
                .header("User-Agent", userAgent)
                .header("Accept-Language", localeTag)
                .build());
    }
}
