/*
 * Wraps a MobileSettings and substitutes an empty one for null, so no getter has to check it.
 * Flags, size and tag list each get a primitive or empty fallback. Authentication type and locale
 * are passed through as they are.
 */
package com.zendesk.sdk.model.settings;

import com.zendesk.sdk.model.access.AuthenticationType;

import java.util.ArrayList;
import java.util.List;

/**
 * Null-safe view of {@link MobileSettings}: a missing flag is false, a missing size 0, missing tags empty.
 */
public class SafeMobileSettings {

    private final MobileSettings mobileSettings;

    public SafeMobileSettings(MobileSettings mobileSettings) {
        this.mobileSettings = mobileSettings == null ? new MobileSettings() : mobileSettings;
    }

    private static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    /**
     * Not defaulted: returns null when the server sent no type.
     */
    public AuthenticationType getAuthenticationType() {
        return mobileSettings.authenticationType;
    }

    public boolean isConversationsEnabled() {
        return isTrue(mobileSettings.conversationsEnabled);
    }

    public boolean isAttachmentsEnabled() {
        return isTrue(mobileSettings.attachmentsEnabled);
    }

    public long getMaxAttachmentSize() {
        return mobileSettings.maxAttachmentSize == null ? 0L : mobileSettings.maxAttachmentSize;
    }

    public List<String> getContactZendeskTags() {
        // Returns a new list on each call, so callers may change it without touching the stored
        // settings.
        return mobileSettings.contactZendeskTags == null ? new ArrayList<String>() : new ArrayList<>(mobileSettings.contactZendeskTags);
    }

    public boolean isPathfinderEnabled() {
        return isTrue(mobileSettings.pathfinderEnabled);
    }

    public boolean isHelpCenterEnabled() {
        return isTrue(mobileSettings.helpCenterEnabled);
    }

    public String getHelpCenterLocale() {
        return mobileSettings.helpCenterLocale;
    }
}
