/*
 * Holds an id and an integer value, with no accessors.
 */
package com.zendesk.sdk.model.helpcenter;

public class ArticleVote {

    private Long id;
    private Integer value;
}
