/*
 * Supplies ArticleVoteStorage to Dagger by taking a Context and a Gson from their providers and
 * handing them to StorageModule.provideArticleVoteStorage. Nothing is cached here: each get() asks
 * both providers again and calls the module again, so whether callers share one instance depends
 * on the module and the providers. A null from the module becomes a NullPointerException carrying
 * the message shown.
 */
package com.zendesk.sdk.storage;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvideArticleVoteStorageFactory implements Factory<ArticleVoteStorage> {
  private final StorageModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public StorageModule_ProvideArticleVoteStorageFactory(
      StorageModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    // These asserts run only when the JVM has assertions enabled; without them a null argument is
    // stored and fails later inside get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ArticleVoteStorage get() {
    return Preconditions.checkNotNull(
        module.provideArticleVoteStorage(contextProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ArticleVoteStorage> create(
      StorageModule module, Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new StorageModule_ProvideArticleVoteStorageFactory(
        module, contextProvider, gsonProvider);
  }

  /**
   * Proxies {@link StorageModule#provideArticleVoteStorage(Context, Gson)}.
   */
  public static ArticleVoteStorage proxyProvideArticleVoteStorage(
      StorageModule instance, Context context, Gson gson) {
    // Unlike get(), this static path has no null check and returns whatever the module gives.
    return instance.provideArticleVoteStorage(context, gson);
  }
}
