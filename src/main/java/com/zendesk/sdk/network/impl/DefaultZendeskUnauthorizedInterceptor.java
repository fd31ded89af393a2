/*
 * Passes each request down the OkHttp chain, and when the response code is 401 it clears stored
 * user data and evicts the whole response cache. It then returns the original response unchanged
 * to the caller.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.storage.SdkStorage;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * A default implementation of the OkHttp {@link Interceptor} for cleaning up the user data when the API calls start returning
 * 401 errors.
 */
public class DefaultZendeskUnauthorizedInterceptor implements Interceptor {
    private static final String LOG_TAG = "DefaultZendeskUnauthori";

    private final SdkStorage sdkStorage;
    private final Cache cache;

    public DefaultZendeskUnauthorizedInterceptor(SdkStorage sdkStorage, Cache cache) {
        this.sdkStorage = sdkStorage;
        this.cache = cache;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        // Only status 401 triggers cleanup; other failures such as 403 or 500 return without
        // touching storage or the cache.
        if (!response.isSuccessful() && 401 == response.code()) {
            onHttpUnauthorized();
        }

        return response;
    }

    /**
     * Public, so it can also be called outside the interceptor chain to run the same cleanup. User
     * data is cleared before cache eviction, so an eviction failure cannot leave the user data in
     * place.
     */
    public void onHttpUnauthorized() {
        sdkStorage.clearUserData();
        try {
            // An IOException from eviction is logged and not rethrown, so intercept still returns
            // the 401 response.
            cache.evictAll();
        } catch (IOException e) {
            Logger.w(LOG_TAG, "IOException evicting all data from the response cache.", e);
        }
    }
}
