/*
 * Supplies fixed SDK defaults: network connections are limited to one TLS connection spec, and
 * resource loading in web views is not overridden.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.SdkOptions;

import java.util.Collections;
import java.util.List;

import okhttp3.ConnectionSpec;

public class DefaultSdkOptions implements SdkOptions {

    @Override
    public ServiceOptions getServiceOptions() {
        return new ServiceOptions() {
            @Override
            public List<ConnectionSpec> getConnectionSpecs() {
                // A new single-element list is returned on each call; it cannot be modified by
                // callers.
                return Collections.singletonList(ConnectionSpec.MODERN_TLS);
            }
        };
    }

    @Override
    public boolean overrideResourceLoadingInWebview() {
        return false;
    }
}
