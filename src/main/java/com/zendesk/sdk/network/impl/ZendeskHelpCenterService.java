package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.HelpCenterService;

/**
 * Wraps the help center API; this build has no help center screens and makes no calls to it.
 */
class ZendeskHelpCenterService {

    private final HelpCenterService helpCenterService;

    ZendeskHelpCenterService(HelpCenterService helpCenterService) {
        this.helpCenterService = helpCenterService;
    }
}
