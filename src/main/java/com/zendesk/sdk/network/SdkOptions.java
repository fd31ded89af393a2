package com.zendesk.sdk.network;

import java.util.List;

import okhttp3.ConnectionSpec;

public interface SdkOptions {

    ServiceOptions getServiceOptions();

    boolean overrideResourceLoadingInWebview();

    interface ServiceOptions {

        /**
         * The connection specs the HTTP client may use, e.g. TLS only.
         */
        List<ConnectionSpec> getConnectionSpecs();
    }
}
