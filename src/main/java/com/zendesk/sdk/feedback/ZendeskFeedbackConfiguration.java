package com.zendesk.sdk.feedback;

import java.util.List;

/**
 * What the app sets on the requests its users send: subject, extra text and tags.
 */
public interface ZendeskFeedbackConfiguration {

    String getRequestSubject();

    String getAdditionalInfo();

    List<String> getTags();
}
