/*
 * Builds a multi-line diagnostic text once, at construction, comparing the expected authentication
 * type with the kind of locally stored identity. getLogMessage() then returns that same text on
 * every call.
 */
package com.zendesk.sdk.network.impl;

import android.support.annotation.Nullable;

import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.AuthenticationType;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.access.JwtIdentity;

class AuthenticationLoggerHelper {

    private final String logMessage;

    AuthenticationLoggerHelper(@Nullable AuthenticationType currentAuthType,
                               @Nullable Identity currentIdentity) {
        // 160 is only the starting capacity; the builder grows if the text runs longer.
        StringBuilder stringBuilder = new StringBuilder(160);

        stringBuilder.append("The expected type of authentication is ");

        // A word is appended after the opening sentence only for a null type, ANONYMOUS or JWT.
        if (currentAuthType == null) {
            stringBuilder.append("null. Check that settings have been downloaded.");
        } else if (currentAuthType == AuthenticationType.ANONYMOUS){
            stringBuilder.append("anonymous.");
        } else if (currentAuthType == AuthenticationType.JWT) {
            stringBuilder.append("jwt.");
        }

        stringBuilder.append('\n');

        stringBuilder.append("The local identity is");
        if (currentIdentity == null) {
            stringBuilder.append(" not");
        }
        stringBuilder.append(" present.\n");

        // Example: an expected JWT with an AnonymousIdentity gives "...is jwt.\nThe local identity
        // is present.\nThe local identity is anonymous.". With no identity, the text ends after
        // "is not present.\n". The check uses instanceof, so subclasses of either identity type
        // also match.
        if (currentIdentity != null) {
            stringBuilder.append("The local identity is ");
            if (currentIdentity instanceof AnonymousIdentity) {
                stringBuilder.append("anonymous.");
            } else if (currentIdentity instanceof JwtIdentity) {
                stringBuilder.append("jwt.");
            } else {
                stringBuilder.append("unknown.");
            }
        }

        logMessage = stringBuilder.toString();
    }

    public String getLogMessage() {
        return logMessage;
    }
}
