/*
 * Builds the SDK's object graph. The Builder collects six modules, and initialize wires one
 * caching Provider per binding from those modules' factories. inject then hands the wired config
 * helper to a ZendeskConfig. Data flows from the context, URL, locale and Gson bindings through
 * storages, interceptors and one OkHttpClient into a single Retrofit. From there it passes through
 * per-feature services into providers, which are gathered with the storages into a ProviderStore
 * and a StorageStore. Every binding is wrapped in DoubleCheck, so each object is created on its
 * first request and then shared by all its dependents within this component instance. build needs
 * a BaseModule, and inject is the only instance method exposed.
 */
package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.zendesk.sdk.network.AccessProvider;
import com.zendesk.sdk.network.AccessService;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.sdk.network.HelpCenterService;
import com.zendesk.sdk.network.NetworkInfoProvider;
import com.zendesk.sdk.network.PushRegistrationProvider;
import com.zendesk.sdk.network.PushRegistrationService;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.network.RequestService;
import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.sdk.network.SdkSettingsService;
import com.zendesk.sdk.network.SettingsHelper;
import com.zendesk.sdk.network.UploadProvider;
import com.zendesk.sdk.network.UploadService;
import com.zendesk.sdk.network.UserProvider;
import com.zendesk.sdk.network.UserService;
import com.zendesk.sdk.storage.ArticleVoteStorage;
import com.zendesk.sdk.storage.HelpCenterSessionCache;
import com.zendesk.sdk.storage.IdentityStorage;
import com.zendesk.sdk.storage.PushRegistrationResponseStorage;
import com.zendesk.sdk.storage.RequestSessionCache;
import com.zendesk.sdk.storage.RequestStorage;
import com.zendesk.sdk.storage.SdkSettingsStorage;
import com.zendesk.sdk.storage.SdkStorage;
import com.zendesk.sdk.storage.StorageModule;
import com.zendesk.sdk.storage.StorageModule_ProvideArticleVoteStorageFactory;
import com.zendesk.sdk.storage.StorageModule_ProvideHelpCenterSessionCacheFactory;
import com.zendesk.sdk.storage.StorageModule_ProvideIdentityStorageFactory;
import com.zendesk.sdk.storage.StorageModule_ProvidePushDeviceIdStorageFactory;
import com.zendesk.sdk.storage.StorageModule_ProvideRequestSessionCacheFactory;
import com.zendesk.sdk.storage.StorageModule_ProvideRequestStorageFactory;
import com.zendesk.sdk.storage.StorageModule_ProvideSdkSettingsStorageFactory;
import com.zendesk.sdk.storage.StorageModule_ProvideSdkStorageFactory;
import com.zendesk.sdk.storage.StorageModule_ProvideStorageStoreFactory;
import com.zendesk.sdk.storage.StorageStore;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class DaggerSupportSdkProvidersComponent implements SupportSdkProvidersComponent {
  /**
   * Each Provider field is assigned once in initialize through DoubleCheck.provider, so its get()
   * builds the value on the first call and returns that same instance afterward. Fields of the
   * same type, such as the several String providers (URL, OAuth token, user agent, locale tag, app
   * id), are told apart only by which field a factory receives, so swapping two of them would
   * still compile.
   */
  private Provider<Context> provideApplicationContextProvider;
  private Provider<TypeAdapter<Date>> provideDateTypeAdapterProvider;
  private Provider<Gson> provideGsonProvider;
  private Provider<IdentityStorage> provideIdentityStorageProvider;
  private Provider<String> provideUrlProvider;
  private Provider<GsonConverterFactory> provideGsonConverterFactoryProvider;
  private Provider<SdkStorage> provideSdkStorageProvider;
  private Provider<Cache> provideCacheProvider;
  private Provider<DefaultZendeskUnauthorizedInterceptor>
      provideDefaultZendeskUnauthorizedInterceptorProvider;
  private Provider<String> provideOAuthtokenProvider;
  private Provider<String> provideUserAgentHeaderProvider;
  private Provider<ZendeskLocaleConverter> provideZendeskLocaleConverterProvider;
  private Provider<Locale> provideLocaleProvider;
  private Provider<String> provideZendeskLocaleTagProvider;
  private Provider<ZendeskRequestInterceptor> provideZendeskRequestInterceptorProvider;
  private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;
  private Provider<HelpCenterCachingInterceptor> provideHelpCenterCachingInterceptorProvider;
  private Provider<List<ConnectionSpec>> provideConnectionSpecProvider;
  private Provider<OkHttpClient> provideOkHttpClientProvider;
  private Provider<Retrofit> provideRestAdapterProvider;
  private Provider<AccessService> provideAccessServiceProvider;
  private Provider<ZendeskAccessService> provideZendeskAccessServiceProvider;
  private Provider<AccessProvider> provideAccessProvider;
  private Provider<SdkSettingsStorage> provideSdkSettingsStorageProvider;
  private Provider<SdkSettingsService> provideSdkSettingsServiceProvider;
  private Provider<ZendeskSdkSettingsService> provideZendeskSdkSettingsServiceProvider;
  private Provider<String> provideAppIdProvider;
  private Provider<SdkSettingsProvider> provideSdkSettingsProvider;
  private Provider<BaseProvider> provideZendeskBaseProvider;
  private Provider<UserService> provideUserServiceProvider;
  private Provider<ZendeskUserService> provideZendeskUserServiceProvider;
  private Provider<UserProvider> injectUserProvider;
  private Provider<HelpCenterService> provideHelpCenterServiceProvider;
  private Provider<ZendeskHelpCenterService> provideZendeskHelpCenterServiceProvider;
  private Provider<HelpCenterSessionCache> provideHelpCenterSessionCacheProvider;
  private Provider<BlipsService> provideBlipsServiceProvider;
  private Provider<Serializer> provideSerializerProvider;
  private Provider<Serializer> provideBase64SerializerProvider;
  private Provider<DeviceInfo> provideDeviceInfoProvider;
  private Provider<BlipsProvider> provideZendeskBlipsProvider;
  private Provider<HelpCenterProvider> provideHelpCenterProvider;
  private Provider<PushRegistrationService> providePushRegistrationServiceProvider;
  private Provider<ZendeskPushRegistrationService> provideZendeskPushRegistrationServiceProvider;
  private Provider<PushRegistrationResponseStorage> providePushDeviceIdStorageProvider;
  private Provider<PushRegistrationProvider> providePushRegistrationProvider;
  private Provider<RequestService> provideRequestServiceProvider;
  private Provider<ZendeskRequestService> provideZendeskRequestServiceProvider;
  private Provider<RequestStorage> provideRequestStorageProvider;
  private Provider<RequestSessionCache> provideRequestSessionCacheProvider;
  private Provider<RequestProvider> provideRequestProvider;
  private Provider<UploadService> provideUploadServiceProvider;
  private Provider<ZendeskUploadService> provideZendeskUploadServiceProvider;
  private Provider<UploadProvider> provideUploadProvider;
  private Provider<NetworkInfoProvider> injectNetworkInfoProvider;
  private Provider<SettingsHelper> injectZendeskSettingsHelperProvider;
  private Provider<ProviderStore> provideProviderStoreProvider;
  private Provider<ArticleVoteStorage> provideArticleVoteStorageProvider;
  private Provider<StorageStore> provideStorageStoreProvider;
  private Provider<ZendeskConfigHelper> provideZendeskConfigHelperProvider;
  /**
   * Unlike the fields above, the members injector is not wrapped in DoubleCheck. It is created
   * from the config helper provider alone, so that helper is what it supplies to each
   * ZendeskConfig passed to inject.
   */
  private MembersInjector<ZendeskConfig> zendeskConfigMembersInjector;

  private DaggerSupportSdkProvidersComponent(Builder builder) {
    // The assert runs only when the JVM enables assertions; build always passes itself here, so
    // the builder is never null on that path.
    assert builder != null;
    initialize(builder);
  }

  /**
   * Each builder yields components with their own DoubleCheck providers, so the shared instances
   * are per component: two built components create separate clients, caches and storages from
   * their factories.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Statements must stay in dependency order, because each factory receives the current value of
   * the provider fields it depends on, and a field read before its own assignment would be passed
   * as null. Moving a block above one it depends on breaks the graph; for example, creating the
   * OkHttpClient provider before the cache provider breaks it. Only provider wiring happens here;
   * no bound object is built until something calls get().
   */
  private void initialize(final Builder builder) {
    this.provideApplicationContextProvider =
        DoubleCheck.provider(BaseModule_ProvideApplicationContextFactory.create(builder.baseModule));
    this.provideDateTypeAdapterProvider =
        DoubleCheck.provider(
            RestModule_ProvideDateTypeAdapterFactory.create(builder.restModule));
    // Every consumer of this Gson receives the one instance built with the date type adapter
    // above. The consumers are the Retrofit converter, the identity, settings, push, request and
    // article vote storages, and the serializer.
    this.provideGsonProvider =
        DoubleCheck.provider(
            RestModule_ProvideGsonFactory.create(builder.restModule, provideDateTypeAdapterProvider));
    this.provideIdentityStorageProvider =
        DoubleCheck.provider(
            StorageModule_ProvideIdentityStorageFactory.create(
                builder.storageModule, provideApplicationContextProvider, provideGsonProvider));
    this.provideUrlProvider =
        DoubleCheck.provider(BaseModule_ProvideUrlFactory.create(builder.baseModule));
    this.provideGsonConverterFactoryProvider =
        DoubleCheck.provider(
            RestModule_ProvideGsonConverterFactoryFactory.create(
                builder.restModule, provideGsonProvider));
    this.provideSdkStorageProvider =
        DoubleCheck.provider(StorageModule_ProvideSdkStorageFactory.create(builder.storageModule));
    // This single Cache provider is passed both to the unauthorized interceptor and to the
    // OkHttpClient factory. When a 401 makes the interceptor evict the cache, it therefore empties
    // the same instance the client was built with.
    this.provideCacheProvider =
        DoubleCheck.provider(
            RestModule_ProvideCacheFactory.create(
                builder.restModule, provideApplicationContextProvider));
    this.provideDefaultZendeskUnauthorizedInterceptorProvider =
        DoubleCheck.provider(
            RestModule_ProvideDefaultZendeskUnauthorizedInterceptorFactory.create(
                builder.restModule, provideSdkStorageProvider, provideCacheProvider));
    this.provideOAuthtokenProvider =
        DoubleCheck.provider(BaseModule_ProvideOAuthtokenFactory.create(builder.baseModule));
    this.provideUserAgentHeaderProvider =
        DoubleCheck.provider(BaseModule_ProvideUserAgentHeaderFactory.create(builder.baseModule));
    this.provideZendeskLocaleConverterProvider =
        DoubleCheck.provider(
            BaseModule_ProvideZendeskLocaleConverterFactory.create(builder.baseModule));
    this.provideLocaleProvider =
        DoubleCheck.provider(BaseModule_ProvideLocaleFactory.create(builder.baseModule));
    // The locale tag is derived from the locale converter and the locale. It is shared by the
    // request interceptor and the SDK settings provider, so both use the same tag within a
    // component.
    this.provideZendeskLocaleTagProvider =
        DoubleCheck.provider(
            BaseModule_ProvideZendeskLocaleTagFactory.create(
                builder.baseModule, provideZendeskLocaleConverterProvider, provideLocaleProvider));
    // The request interceptor is built from three String providers: OAuth token, user agent header
    // and locale tag. Because each is a DoubleCheck singleton, their values are fixed once first
    // read.
    this.provideZendeskRequestInterceptorProvider =
        DoubleCheck.provider(
            RestModule_ProvideZendeskRequestInterceptorFactory.create(
                builder.restModule,
                provideOAuthtokenProvider,
                provideUserAgentHeaderProvider,
                provideZendeskLocaleTagProvider));
    this.provideHttpLoggingInterceptorProvider =
        DoubleCheck.provider(RestModule_ProvideHttpLoggingInterceptorFactory.create(builder.restModule));
    this.provideHelpCenterCachingInterceptorProvider =
        DoubleCheck.provider(
            RestModule_ProvideHelpCenterCachingInterceptorFactory.create(builder.restModule));
    this.provideConnectionSpecProvider =
        DoubleCheck.provider(BaseModule_ProvideConnectionSpecFactory.create(builder.baseModule));
    // The client factory receives four interceptors (unauthorized, request, logging, help center
    // caching), the connection specs from BaseModule and the shared cache. The resulting client is
    // the one reused by the Retrofit below.
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(
            RestModule_ProvideOkHttpClientFactory.create(
                builder.restModule,
                provideDefaultZendeskUnauthorizedInterceptorProvider,
                provideZendeskRequestInterceptorProvider,
                provideHttpLoggingInterceptorProvider,
                provideHelpCenterCachingInterceptorProvider,
                provideConnectionSpecProvider,
                provideCacheProvider));
    // One Retrofit combines the base URL, the Gson converter and the shared client. Every raw
    // service provider below is created from this adapter, so all feature services use the same
    // base URL and the same interceptor chain.
    this.provideRestAdapterProvider =
        DoubleCheck.provider(
            RestModule_ProvideRestAdapterFactory.create(
                builder.restModule,
                provideUrlProvider,
                provideGsonConverterFactoryProvider,
                provideOkHttpClientProvider));
    // Each feature follows the same steps: a raw service taken from the Retrofit, a
    // Zendesk-prefixed service built around that raw service, then a provider built from that
    // service plus storages. Access follows this pattern, and its provider also takes identity
    // storage.
    this.provideAccessServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideAccessServiceFactory.create(
                builder.serviceModule, provideRestAdapterProvider));
    this.provideZendeskAccessServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideZendeskAccessServiceFactory.create(
                builder.serviceModule, provideAccessServiceProvider));
    this.provideAccessProvider =
        DoubleCheck.provider(
            ProviderModule_ProvideAccessProviderFactory.create(
                builder.providerModule, provideIdentityStorageProvider, provideZendeskAccessServiceProvider));
    this.provideSdkSettingsStorageProvider =
        DoubleCheck.provider(
            StorageModule_ProvideSdkSettingsStorageFactory.create(
                builder.storageModule, provideApplicationContextProvider, provideGsonProvider));
    this.provideSdkSettingsServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideSdkSettingsServiceFactory.create(
                builder.serviceModule, provideRestAdapterProvider));
    this.provideZendeskSdkSettingsServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideZendeskSdkSettingsServiceFactory.create(
                builder.serviceModule, provideSdkSettingsServiceProvider));
    this.provideAppIdProvider =
        DoubleCheck.provider(BaseModule_ProvideAppIdFactory.create(builder.baseModule));
    // The settings provider needs the settings service, the locale tag, the settings storage and
    // the app id, so all four must already be assigned above this point.
    this.provideSdkSettingsProvider =
        DoubleCheck.provider(
            ProviderModule_ProvideSdkSettingsProviderFactory.create(
                builder.providerModule,
                provideZendeskSdkSettingsServiceProvider,
                provideZendeskLocaleTagProvider,
                provideSdkSettingsStorageProvider,
                provideAppIdProvider));
    // The base provider combines access, settings storage, identity and the settings provider. It
    // is then passed to the user, help center, blips, push, request, upload and settings helper
    // providers, so all seven share this one instance.
    this.provideZendeskBaseProvider =
        DoubleCheck.provider(
            ProviderModule_ProvideZendeskBaseProviderFactory.create(
                builder.providerModule,
                provideAccessProvider,
                provideSdkSettingsStorageProvider,
                provideIdentityStorageProvider,
                provideSdkSettingsProvider));
    this.provideUserServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideUserServiceFactory.create(
                builder.serviceModule, provideRestAdapterProvider));
    this.provideZendeskUserServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideZendeskUserServiceFactory.create(
                builder.serviceModule, provideUserServiceProvider));
    this.injectUserProvider =
        DoubleCheck.provider(
            ProviderModule_InjectUserProviderFactory.create(
                builder.providerModule, provideZendeskBaseProvider, provideZendeskUserServiceProvider));
    this.provideHelpCenterServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideHelpCenterServiceFactory.create(
                builder.serviceModule, provideRestAdapterProvider));
    this.provideZendeskHelpCenterServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideZendeskHelpCenterServiceFactory.create(
                builder.serviceModule, provideHelpCenterServiceProvider));
    this.provideHelpCenterSessionCacheProvider =
        DoubleCheck.provider(
            StorageModule_ProvideHelpCenterSessionCacheFactory.create(builder.storageModule));
    this.provideBlipsServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideBlipsServiceFactory.create(
                builder.serviceModule, provideRestAdapterProvider));
    // The plain serializer uses the shared Gson. Its only consumer is the Base64 serializer below,
    // whose only consumer in turn is the blips provider.
    this.provideSerializerProvider =
        DoubleCheck.provider(
            BaseModule_ProvideSerializerFactory.create(builder.baseModule, provideGsonProvider));
    this.provideBase64SerializerProvider =
        DoubleCheck.provider(
            BaseModule_ProvideBase64SerializerFactory.create(builder.baseModule, provideSerializerProvider));
    this.provideDeviceInfoProvider =
        DoubleCheck.provider(
            BaseModule_ProvideDeviceInfoFactory.create(builder.baseModule));
    // The blips provider draws on the base provider, the blips service, locale, identity storage,
    // the Base64 serializer, device info and app id. It must be wired before the help center
    // provider, which takes it as an input.
    this.provideZendeskBlipsProvider =
        DoubleCheck.provider(
            ProviderModule_ProvideZendeskBlipsProviderFactory.create(
                builder.providerModule,
                provideZendeskBaseProvider,
                provideBlipsServiceProvider,
                provideLocaleProvider,
                provideIdentityStorageProvider,
                provideBase64SerializerProvider,
                provideDeviceInfoProvider,
                provideAppIdProvider));
    // The help center provider is the only consumer of the blips provider; blips itself is not
    // placed into the ProviderStore below.
    this.provideHelpCenterProvider =
        DoubleCheck.provider(
            ProviderModule_ProvideHelpCenterProviderFactory.create(
                builder.providerModule,
                provideZendeskBaseProvider,
                provideZendeskHelpCenterServiceProvider,
                provideHelpCenterSessionCacheProvider,
                provideZendeskBlipsProvider));
    this.providePushRegistrationServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvidePushRegistrationServiceFactory.create(
                builder.serviceModule, provideRestAdapterProvider));
    this.provideZendeskPushRegistrationServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideZendeskPushRegistrationServiceFactory.create(
                builder.serviceModule, providePushRegistrationServiceProvider));
    // Push device id storage is shared by three consumers: the push registration provider, the
    // request provider and the StorageStore.
    this.providePushDeviceIdStorageProvider =
        DoubleCheck.provider(
            StorageModule_ProvidePushDeviceIdStorageFactory.create(
                builder.storageModule, provideApplicationContextProvider, provideGsonProvider));
    this.providePushRegistrationProvider =
        DoubleCheck.provider(
            ProviderModule_ProvidePushRegistrationProviderFactory.create(
                builder.providerModule,
                provideZendeskBaseProvider,
                provideZendeskPushRegistrationServiceProvider,
                provideIdentityStorageProvider,
                providePushDeviceIdStorageProvider));
    this.provideRequestServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideRequestServiceFactory.create(
                builder.serviceModule, provideRestAdapterProvider));
    this.provideZendeskRequestServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideZendeskRequestServiceFactory.create(
                builder.serviceModule, provideRequestServiceProvider));
    this.provideRequestStorageProvider =
        DoubleCheck.provider(
            StorageModule_ProvideRequestStorageFactory.create(
                builder.storageModule, provideApplicationContextProvider, provideGsonProvider));
    this.provideRequestSessionCacheProvider =
        DoubleCheck.provider(
            StorageModule_ProvideRequestSessionCacheFactory.create(builder.storageModule));
    // The request provider takes seven inputs, including both the persisted request storage and
    // the request session cache. The session cache is used only here and is not gathered into the
    // StorageStore.
    this.provideRequestProvider =
        DoubleCheck.provider(
            ProviderModule_ProvideRequestProviderFactory.create(
                builder.providerModule,
                provideZendeskBaseProvider,
                provideIdentityStorageProvider,
                provideZendeskRequestServiceProvider,
                provideRequestStorageProvider,
                provideRequestSessionCacheProvider,
                providePushDeviceIdStorageProvider,
                provideLocaleProvider));
    this.provideUploadServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideUploadServiceFactory.create(
                builder.serviceModule, provideRestAdapterProvider));
    this.provideZendeskUploadServiceProvider =
        DoubleCheck.provider(
            ServiceModule_ProvideZendeskUploadServiceFactory.create(
                builder.serviceModule, provideUploadServiceProvider));
    this.provideUploadProvider =
        DoubleCheck.provider(
            ProviderModule_ProvideUploadProviderFactory.create(
                builder.providerModule,
                provideZendeskBaseProvider,
                provideZendeskUploadServiceProvider));
    // Network info depends only on the application context, not on the REST stack, so it can be
    // built without touching the OkHttpClient chain.
    this.injectNetworkInfoProvider =
        DoubleCheck.provider(
            ProviderModule_InjectNetworkInfoProviderFactory.create(
                builder.providerModule, provideApplicationContextProvider));
    this.injectZendeskSettingsHelperProvider =
        DoubleCheck.provider(
            ProviderModule_InjectZendeskSettingsHelperFactory.create(
                builder.providerModule, provideZendeskBaseProvider));
    // The ProviderStore gathers eight providers: user, help center, push, request, upload, SDK
    // settings, network info and settings helper. Asking it for any one of them pulls in that
    // provider's whole dependency chain on first use.
    this.provideProviderStoreProvider =
        DoubleCheck.provider(
            ProviderModule_ProvideProviderStoreFactory.create(
                builder.providerModule,
                injectUserProvider,
                provideHelpCenterProvider,
                providePushRegistrationProvider,
                provideRequestProvider,
                provideUploadProvider,
                provideSdkSettingsProvider,
                injectNetworkInfoProvider,
                injectZendeskSettingsHelperProvider));
    // Article vote storage has no consumer other than the StorageStore below.
    this.provideArticleVoteStorageProvider =
        DoubleCheck.provider(
            StorageModule_ProvideArticleVoteStorageFactory.create(
                builder.storageModule, provideApplicationContextProvider, provideGsonProvider));
    // The StorageStore gathers seven storage objects, from SdkStorage through article vote
    // storage. Each is the same instance the providers above received, so clearing one through the
    // store affects what those providers see.
    this.provideStorageStoreProvider =
        DoubleCheck.provider(
            StorageModule_ProvideStorageStoreFactory.create(
                builder.storageModule,
                provideSdkStorageProvider,
                provideIdentityStorageProvider,
                provideRequestStorageProvider,
                provideSdkSettingsStorageProvider,
                provideHelpCenterSessionCacheProvider,
                providePushDeviceIdStorageProvider,
                provideArticleVoteStorageProvider));
    // The config helper joins the ProviderStore and the StorageStore. It is the root binding
    // reached through inject, and every other binding is reached only through its dependencies.
    this.provideZendeskConfigHelperProvider =
        DoubleCheck.provider(
            ZendeskConfigModule_ProvideZendeskConfigHelperFactory.create(
                builder.zendeskConfigModule, provideProviderStoreProvider, provideStorageStoreProvider));
    this.zendeskConfigMembersInjector =
        ZendeskConfig_MembersInjector.create(provideZendeskConfigHelperProvider);
  }

  @Override
  public ZendeskConfig inject(ZendeskConfig target) {
    // Calling inject on several ZendeskConfig objects gives them helpers from the same DoubleCheck
    // provider, so they share one helper and one graph. The same target is returned, allowing the
    // call to be chained.
    zendeskConfigMembersInjector.injectMembers(target);
    return target;
  }

  /**
   * Each module is held here until build, and setting one twice keeps the last value.
   */
  public static final class Builder {
    private BaseModule baseModule;
    private RestModule restModule;
    private StorageModule storageModule;
    private ServiceModule serviceModule;
    private ProviderModule providerModule;
    private ZendeskConfigModule zendeskConfigModule;

    private Builder() {
    }

    /**
     * Only BaseModule has no default; without it, build throws IllegalStateException naming that
     * class. Each other missing module is replaced by a new no-argument instance. initialize reads
     * the modules once during construction, so later setter calls on this builder do not affect an
     * already built component.
     */
    public SupportSdkProvidersComponent build() {
      if (baseModule == null) {
        throw new IllegalStateException(BaseModule.class.getCanonicalName() + " must be set");
      }
      if (restModule == null) {
        this.restModule = new RestModule();
      }
      if (storageModule == null) {
        this.storageModule = new StorageModule();
      }
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      if (providerModule == null) {
        this.providerModule = new ProviderModule();
      }
      if (zendeskConfigModule == null) {
        this.zendeskConfigModule = new ZendeskConfigModule();
      }
      return new DaggerSupportSdkProvidersComponent(this);
    }

    /**
     * Every setter rejects null through Preconditions.checkNotNull. Passing null therefore fails
     * immediately instead of falling back to the default that build would supply.
     */
    public Builder baseModule(BaseModule baseModule) {
      this.baseModule = Preconditions.checkNotNull(baseModule);
      return this;
    }

    public Builder restModule(RestModule restModule) {
      this.restModule = Preconditions.checkNotNull(restModule);
      return this;
    }

    public Builder storageModule(StorageModule storageModule) {
      this.storageModule = Preconditions.checkNotNull(storageModule);
      return this;
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder providerModule(ProviderModule providerModule) {
      this.providerModule = Preconditions.checkNotNull(providerModule);
      return this;
    }

    public Builder zendeskConfigModule(ZendeskConfigModule zendeskConfigModule) {
      this.zendeskConfigModule = Preconditions.checkNotNull(zendeskConfigModule);
      return this;
    }
  }
}
