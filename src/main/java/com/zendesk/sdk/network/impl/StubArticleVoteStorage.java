/*
 * Implements ArticleVoteStorage with no storage at all. Every method only logs a "Zendesk not
 * initialised" warning, so nothing is kept or removed.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.model.helpcenter.ArticleVote;
import com.zendesk.sdk.storage.ArticleVoteStorage;

public class StubArticleVoteStorage implements ArticleVoteStorage {

    private static final String LOG_TAG = "StubArticleVoteStorage";

    public StubArticleVoteStorage() {}

    @Override
    public ArticleVote getStoredArticleVote(Long articleId) {
        Logger.w(LOG_TAG, "Zendesk not initialised");
        // Callers always get null, as if no vote had been stored, whatever the article id.
        return null;
    }

    @Override
    public void removeStoredArticleVote(Long articleId) {
        Logger.w(LOG_TAG, "Zendesk not initialised");
    }

    @Override
    public void storeArticleVote(Long articleId, ArticleVote votedUpOrDown) {
        Logger.w(LOG_TAG, "Zendesk not initialised");
    }

}
