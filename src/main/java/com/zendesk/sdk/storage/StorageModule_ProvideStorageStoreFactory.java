/*
 * Builds a StorageStore for Dagger out of seven storage and cache objects: SdkStorage,
 * IdentityStorage, RequestStorage, SdkSettingsStorage, HelpCenterSessionCache,
 * PushRegistrationResponseStorage and ArticleVoteStorage. The constructor keeps one Provider for
 * each, and get() takes one value from every provider and passes all seven to
 * StorageModule.provideStorageStore. Nothing is cached here: each get() calls every provider and
 * the module again.
 */
package com.zendesk.sdk.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvideStorageStoreFactory implements Factory<StorageStore> {
  private final StorageModule module;

  /**
   * There is one provider for each storage the module needs. Because get() asks each of them for a
   * value, their own scoping decides whether storage instances are shared across StorageStore
   * objects.
   */
  private final Provider<SdkStorage> sdkStorageProvider;

  private final Provider<IdentityStorage> identityStorageProvider;

  private final Provider<RequestStorage> requestStorageProvider;

  private final Provider<SdkSettingsStorage> sdkSettingsStorageProvider;

  private final Provider<HelpCenterSessionCache> helpCenterSessionCacheProvider;

  private final Provider<PushRegistrationResponseStorage> pushRegistrationResponseStorageProvider;

  private final Provider<ArticleVoteStorage> articleVoteStorageProvider;

  public StorageModule_ProvideStorageStoreFactory(
      StorageModule module,
      Provider<SdkStorage> sdkStorageProvider,
      Provider<IdentityStorage> identityStorageProvider,
      Provider<RequestStorage> requestStorageProvider,
      Provider<SdkSettingsStorage> sdkSettingsStorageProvider,
      Provider<HelpCenterSessionCache> helpCenterSessionCacheProvider,
      Provider<PushRegistrationResponseStorage> pushRegistrationResponseStorageProvider,
      Provider<ArticleVoteStorage> articleVoteStorageProvider) {
    // These asserts run only with assertions enabled; without them a null provider is kept and
    // fails with a NullPointerException when get() dereferences it.
    assert module != null;
    this.module = module;
    assert sdkStorageProvider != null;
    this.sdkStorageProvider = sdkStorageProvider;
    assert identityStorageProvider != null;
    this.identityStorageProvider = identityStorageProvider;
    assert requestStorageProvider != null;
    this.requestStorageProvider = requestStorageProvider;
    assert sdkSettingsStorageProvider != null;
    this.sdkSettingsStorageProvider = sdkSettingsStorageProvider;
    assert helpCenterSessionCacheProvider != null;
    this.helpCenterSessionCacheProvider = helpCenterSessionCacheProvider;
    assert pushRegistrationResponseStorageProvider != null;
    this.pushRegistrationResponseStorageProvider = pushRegistrationResponseStorageProvider;
    assert articleVoteStorageProvider != null;
    this.articleVoteStorageProvider = articleVoteStorageProvider;
  }

  @Override
  public StorageStore get() {
    // Providers are called one after another in the module method's parameter order, and an
    // exception from any provider stops the build before the module runs. A null StorageStore from
    // the module becomes a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideStorageStore(
            sdkStorageProvider.get(),
            identityStorageProvider.get(),
            requestStorageProvider.get(),
            sdkSettingsStorageProvider.get(),
            helpCenterSessionCacheProvider.get(),
            pushRegistrationResponseStorageProvider.get(),
            articleVoteStorageProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor. Arguments go in the same order, each matching its
   * declared Provider type.
   */
  public static Factory<StorageStore> create(
      StorageModule module,
      Provider<SdkStorage> sdkStorageProvider,
      Provider<IdentityStorage> identityStorageProvider,
      Provider<RequestStorage> requestStorageProvider,
      Provider<SdkSettingsStorage> sdkSettingsStorageProvider,
      Provider<HelpCenterSessionCache> helpCenterSessionCacheProvider,
      Provider<PushRegistrationResponseStorage> pushRegistrationResponseStorageProvider,
      Provider<ArticleVoteStorage> articleVoteStorageProvider) {
    return new StorageModule_ProvideStorageStoreFactory(
        module,
        sdkStorageProvider,
        identityStorageProvider,
        requestStorageProvider,
        sdkSettingsStorageProvider,
        helpCenterSessionCacheProvider,
        pushRegistrationResponseStorageProvider,
        articleVoteStorageProvider);
  }

  /**
   * Proxies {@link StorageModule#provideStorageStore(SdkStorage, IdentityStorage, RequestStorage, SdkSettingsStorage, HelpCenterSessionCache, PushRegistrationResponseStorage, ArticleVoteStorage)}.
   */
  public static StorageStore proxyProvideStorageStore(
      StorageModule instance,
      SdkStorage sdkStorage,
      IdentityStorage identityStorage,
      RequestStorage requestStorage,
      SdkSettingsStorage sdkSettingsStorage,
      HelpCenterSessionCache helpCenterSessionCache,
      PushRegistrationResponseStorage pushRegistrationResponseStorage,
      ArticleVoteStorage articleVoteStorage) {
    // Passes the already-built storages straight to the module, with no provider calls and no null
    // check on the result.
    return instance.provideStorageStore(
        sdkStorage,
        identityStorage,
        requestStorage,
        sdkSettingsStorage,
        helpCenterSessionCache,
        pushRegistrationResponseStorage,
        articleVoteStorage);
  }
}
