package com.zendesk.sdk.network;

/**
 * The help center API; this build has no help center screens, so it declares no calls.
 */
public interface HelpCenterService {
}
