/*
 * Assembles a ProviderStore from eight provider-type dependencies (user, help center, push
 * registration, request, upload, SDK settings, network info and settings helper) by handing them
 * to ProviderModule.provideProviderStore. The constructor captures one Provider per dependency,
 * and get resolves all eight and forwards them in the module method's parameter order. create is a
 * static shortcut for the constructor, and the proxy method calls the module with already resolved
 * instances.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.sdk.network.NetworkInfoProvider;
import com.zendesk.sdk.network.PushRegistrationProvider;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.sdk.network.SettingsHelper;
import com.zendesk.sdk.network.UploadProvider;
import com.zendesk.sdk.network.UserProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProviderModule_ProvideProviderStoreFactory implements Factory<ProviderStore> {
  private final ProviderModule module;

  private final Provider<UserProvider> userProvider;

  private final Provider<HelpCenterProvider> helpCenterProvider;

  private final Provider<PushRegistrationProvider> pushRegistrationProvider;

  private final Provider<RequestProvider> requestProvider;

  private final Provider<UploadProvider> uploadProvider;

  private final Provider<SdkSettingsProvider> sdkSettingsProvider;

  private final Provider<NetworkInfoProvider> networkInfoProvider;

  /**
   * Its element type is the same SettingsHelper type that
   * ProviderModule_InjectZendeskSettingsHelperFactory supplies, so that factory's output fits here
   * as a Provider<SettingsHelper>.
   */
  private final Provider<SettingsHelper> settingsHelperProvider;

  public ProviderModule_ProvideProviderStoreFactory(
      ProviderModule module,
      Provider<UserProvider> userProvider,
      Provider<HelpCenterProvider> helpCenterProvider,
      Provider<PushRegistrationProvider> pushRegistrationProvider,
      Provider<RequestProvider> requestProvider,
      Provider<UploadProvider> uploadProvider,
      Provider<SdkSettingsProvider> sdkSettingsProvider,
      Provider<NetworkInfoProvider> networkInfoProvider,
      Provider<SettingsHelper> settingsHelperProvider) {
    // Each argument is null-checked only when assertions are enabled; with them off, a null
    // Provider is accepted and the failure surfaces as a NullPointerException the first time get
    // dereferences it.
    assert module != null;
    this.module = module;
    assert userProvider != null;
    this.userProvider = userProvider;
    assert helpCenterProvider != null;
    this.helpCenterProvider = helpCenterProvider;
    assert pushRegistrationProvider != null;
    this.pushRegistrationProvider = pushRegistrationProvider;
    assert requestProvider != null;
    this.requestProvider = requestProvider;
    assert uploadProvider != null;
    this.uploadProvider = uploadProvider;
    assert sdkSettingsProvider != null;
    this.sdkSettingsProvider = sdkSettingsProvider;
    assert networkInfoProvider != null;
    this.networkInfoProvider = networkInfoProvider;
    assert settingsHelperProvider != null;
    this.settingsHelperProvider = settingsHelperProvider;
  }

  @Override
  public ProviderStore get() {
    // Java evaluates these arguments left to right, so the eight providers are queried in this
    // order before the module runs, and if any of them throws, provideProviderStore is never
    // called. Because every dependency type is distinct, the compiler rejects a reordering that
    // does not match the module's parameters. A null ProviderStore from the module is turned into
    // a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideProviderStore(
            userProvider.get(),
            helpCenterProvider.get(),
            pushRegistrationProvider.get(),
            requestProvider.get(),
            uploadProvider.get(),
            sdkSettingsProvider.get(),
            networkInfoProvider.get(),
            settingsHelperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProviderStore> create(
      ProviderModule module,
      Provider<UserProvider> userProvider,
      Provider<HelpCenterProvider> helpCenterProvider,
      Provider<PushRegistrationProvider> pushRegistrationProvider,
      Provider<RequestProvider> requestProvider,
      Provider<UploadProvider> uploadProvider,
      Provider<SdkSettingsProvider> sdkSettingsProvider,
      Provider<NetworkInfoProvider> networkInfoProvider,
      Provider<SettingsHelper> settingsHelperProvider) {
    // Forwards its arguments unchanged to the constructor, so the factory behaves exactly as if it
    // had been constructed directly; the parameter order must stay aligned with the constructor's.
    return new ProviderModule_ProvideProviderStoreFactory(
        module,
        userProvider,
        helpCenterProvider,
        pushRegistrationProvider,
        requestProvider,
        uploadProvider,
        sdkSettingsProvider,
        networkInfoProvider,
        settingsHelperProvider);
  }

  /** Proxies {@link ProviderModule#provideProviderStore(UserProvider,HelpCenterProvider,PushRegistrationProvider,RequestProvider,UploadProvider,SdkSettingsProvider,NetworkInfoProvider,SettingsHelper)}. */
  public static ProviderStore proxyProvideProviderStore(
      ProviderModule instance,
      UserProvider userProvider,
      HelpCenterProvider helpCenterProvider,
      PushRegistrationProvider pushRegistrationProvider,
      RequestProvider requestProvider,
      UploadProvider uploadProvider,
      SdkSettingsProvider sdkSettingsProvider,
      NetworkInfoProvider networkInfoProvider,
      SettingsHelper settingsHelper) {
    // No null check is applied here, so a null ProviderStore from the module reaches the caller as
    // is, whereas get would throw.
    return instance.provideProviderStore(
        userProvider,
        helpCenterProvider,
        pushRegistrationProvider,
        requestProvider,
        uploadProvider,
        sdkSettingsProvider,
        networkInfoProvider,
        settingsHelper);
  }
}
