package com.zendesk.sdk.model.settings;

import com.zendesk.sdk.model.access.AuthenticationType;

import java.util.List;

/**
 * The SDK settings as the server sends them; any part may be missing.
 */
public class MobileSettings {

    AuthenticationType authenticationType;
    Boolean conversationsEnabled;
    Boolean attachmentsEnabled;
    Long maxAttachmentSize;
    List<String> contactZendeskTags;
    Boolean pathfinderEnabled;
    Boolean helpCenterEnabled;
    String helpCenterLocale;
}
