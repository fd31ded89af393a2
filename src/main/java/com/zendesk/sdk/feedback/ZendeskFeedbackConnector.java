/*
 * Builds a support request from the user's description and attachment upload tokens, then hands it
 * to the request provider reached through the global config. The configuration supplies the
 * subject, optional additional info and tags, and the extra tags given at construction are
 * appended after the configuration's own.
 */
package com.zendesk.sdk.feedback;

import android.content.Context;

import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the user's text and uploaded attachments into a request, with the configuration's subject,
 * additional info and tags, and sends it through the request provider.
 */
public class ZendeskFeedbackConnector {

    private final ZendeskFeedbackConfiguration configuration;
    private final List<String> extraTags;

    private ZendeskFeedbackConnector(ZendeskFeedbackConfiguration configuration, List<String> extraTags) {
        this.configuration = configuration;
        this.extraTags = extraTags;
    }

    public static ZendeskFeedbackConnector defaultConnector(Context context, ZendeskFeedbackConfiguration configuration,
                                                            List<String> extraTags) {
        return new ZendeskFeedbackConnector(configuration, extraTags);
    }

    public void sendFeedback(String description, List<String> uploadTokens, ZendeskCallback<CreateRequest> callback) {
        String additionalInfo = configuration.getAdditionalInfo();
        // Additional info is appended after a blank line only when it has length, so "Crash" with
        // info "v2" gives "Crash\n\nv2", while a null or "" info leaves just "Crash".
        String text = StringUtils.hasLength(additionalInfo) ? description + "\n\n" + additionalInfo : description;
        // A fresh list, so neither the configuration's tags nor extraTags are changed. Either
        // source may be null and is then skipped.
        List<String> tags = new ArrayList<>();
        if (configuration.getTags() != null) {
            tags.addAll(configuration.getTags());
        }
        if (extraTags != null) {
            tags.addAll(extraTags);
        }
        CreateRequest request = new CreateRequest(configuration.getRequestSubject(), text, tags, uploadTokens);
        ZendeskConfig.INSTANCE.provider().requestProvider().createRequest(request, callback);
    }
}
