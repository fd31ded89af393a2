/*
 * Keeps each article's vote in the zendesk-article-votes preferences file, keyed by the article id
 * as a decimal string, e.g. article 42 uses key 42.
 */
package com.zendesk.sdk.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.zendesk.sdk.model.helpcenter.ArticleVote;

class ZendeskArticleVoteStorage extends SharedPreferencesStorage implements ArticleVoteStorage {

    ZendeskArticleVoteStorage(Context context, Gson gson) {
        super(context, gson, "zendesk-article-votes");
    }

    @Override
    public ArticleVote getStoredArticleVote(Long articleId) {
        return get(String.valueOf(articleId), ArticleVote.class);
    }

    @Override
    public void removeStoredArticleVote(Long articleId) {
        // Storing null deletes the key, so a later getStoredArticleVote returns null.
        put(String.valueOf(articleId), null);
    }

    @Override
    public void storeArticleVote(Long articleId, ArticleVote articleVote) {
        put(String.valueOf(articleId), articleVote);
    }
}
