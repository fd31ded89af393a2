package com.zendesk.sdk.network;

/**
 * Network state for the SDK's screens; nothing in this build asks it anything.
 */
public interface NetworkInfoProvider {
}
