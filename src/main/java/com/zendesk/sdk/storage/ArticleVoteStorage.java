/*
 * Persists one ArticleVote per article id, keyed by that id, with explicit removal.
 */
package com.zendesk.sdk.storage;

import com.zendesk.sdk.model.helpcenter.ArticleVote;

public interface ArticleVoteStorage {

    ArticleVote getStoredArticleVote(Long articleId);

    void removeStoredArticleVote(Long articleId);

    void storeArticleVote(Long articleId, ArticleVote articleVote);
}
