package com.zendesk.sdk.support;

/**
 * Where the help center screens show the contact-us button.
 */
public enum ContactUsButtonVisibility {
    OFF, ARTICLE_LIST_ONLY, ARTICLE_LIST_AND_ARTICLE
}
