/*
 * Dagger bindings that build the SDK's providers from the service wrappers and storages.
 * AccessProvider feeds BaseProvider, which in turn feeds the settings helper and the push,
 * request, user and upload providers; ProviderStore gathers the finished providers. None of these
 * methods is scoped, so Dagger calls a method again, and builds a new object, for every place that
 * asks for its type, BaseProvider included. Named strings such as the locale tag and app id come
 * from other bindings in the component.
 */
package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.zendesk.sdk.network.AccessProvider;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.HelpCenterProvider;
import com.zendesk.sdk.network.NetworkInfoProvider;
import com.zendesk.sdk.network.PushRegistrationProvider;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.sdk.network.SettingsHelper;
import com.zendesk.sdk.network.UploadProvider;
import com.zendesk.sdk.network.UserProvider;
import com.zendesk.sdk.storage.HelpCenterSessionCache;
import com.zendesk.sdk.storage.IdentityStorage;
import com.zendesk.sdk.storage.PushRegistrationResponseStorage;
import com.zendesk.sdk.storage.RequestSessionCache;
import com.zendesk.sdk.storage.RequestStorage;
import com.zendesk.sdk.storage.SdkSettingsStorage;

import java.util.Locale;

import javax.inject.Named;

import dagger.Module;
import dagger.Provides;

@Module
class ProviderModule {

    @Provides
    SettingsHelper injectZendeskSettingsHelper(BaseProvider baseProvider) {
        return new ZendeskSettingsHelper(baseProvider);
    }

    /**
     * ZendeskAccessProvider stores each token it receives into this IdentityStorage before
     * reporting success.
     */
    @Provides
    AccessProvider provideAccessProvider(IdentityStorage identityStorage, ZendeskAccessService accessService) {
        return new ZendeskAccessProvider(identityStorage, accessService);
    }

    /**
     * BaseProvider needs the AccessProvider and SdkSettingsProvider, so Dagger resolves both of
     * those bindings first; it serves stored settings while they are fresh and otherwise asks the
     * settings provider.
     */
    @Provides
    BaseProvider provideZendeskBaseProvider(AccessProvider accessProvider, SdkSettingsStorage sdkSettingsStorage,
                                            IdentityStorage identityStorage, SdkSettingsProvider sdkSettingsProvider) {
        return new ZendeskBaseProvider(accessProvider, sdkSettingsStorage, identityStorage, sdkSettingsProvider);
    }

    /**
     * The locale tag and app id are qualified strings; a plain String binding would not satisfy
     * these parameters.
     */
    @Provides
    SdkSettingsProvider provideSdkSettingsProvider(ZendeskSdkSettingsService settingsService, @Named("localeTag") String localeTag,
                                                   SdkSettingsStorage sdkSettingsStorage, @Named("appId") String applicationId) {
        return new ZendeskSdkSettingsProvider(settingsService, localeTag, sdkSettingsStorage, applicationId);
    }

    /**
     * The serializer is the one qualified as base64, matching the Base64 JSON that the blips
     * endpoint takes in its data query. No caller reaches it through ProviderStore; within this
     * module, only the help center binding asks for it.
     */
    @Provides
    BlipsProvider provideZendeskBlipsProvider(BaseProvider baseProvider, BlipsService blipsService, Locale locale,
                                              IdentityStorage identityStorage, @Named("base64") Serializer serializer,
                                              DeviceInfo deviceInfo, @Named("appId") String applicationId) {
        return new ZendeskBlipsProvider(baseProvider, blipsService, locale, identityStorage, serializer, deviceInfo, applicationId);
    }

    @Provides
    PushRegistrationProvider providePushRegistrationProvider(BaseProvider baseProvider,
                                                             ZendeskPushRegistrationService pushService,
                                                             IdentityStorage identityStorage,
                                                             PushRegistrationResponseStorage pushStorage) {
        return new ZendeskPushRegistrationProvider(baseProvider, pushService, pushStorage);
    }

    @Provides
    RequestProvider provideRequestProvider(BaseProvider baseProvider, IdentityStorage identityStorage,
                                           ZendeskRequestService requestService, RequestStorage requestStorage,
                                           RequestSessionCache requestSessionCache,
                                           PushRegistrationResponseStorage pushStorage, Locale locale) {
        return new ZendeskRequestProvider(baseProvider, requestService, requestStorage);
    }

    @Provides
    UserProvider injectUserProvider(BaseProvider baseProvider, ZendeskUserService userService) {
        return new ZendeskUserProvider(baseProvider, userService);
    }

    /**
     * This build has no help center screens; the provider only keeps what they would use.
     */
    @Provides
    HelpCenterProvider provideHelpCenterProvider(BaseProvider baseProvider, ZendeskHelpCenterService helpCenterService,
                                                 HelpCenterSessionCache helpCenterSessionCache, BlipsProvider blipsProvider) {
        // Dagger still builds all four arguments, BlipsProvider included, each time this binding
        // is requested.
        return new HelpCenterProvider() {
        };
    }

    @Provides
    UploadProvider provideUploadProvider(BaseProvider baseProvider, ZendeskUploadService uploadService) {
        return new ZendeskUploadProvider(baseProvider, uploadService);
    }

    @Provides
    NetworkInfoProvider injectNetworkInfoProvider(Context context) {
        return new NetworkInfoProvider() {
        };
    }

    /**
     * Takes every type bound above except AccessProvider, BaseProvider and BlipsProvider, passing
     * them in the constructor's order.
     */
    @Provides
    ProviderStore provideProviderStore(UserProvider userProvider, HelpCenterProvider helpCenterProvider,
                                       PushRegistrationProvider pushRegistrationProvider,
                                       RequestProvider requestProvider, UploadProvider uploadProvider,
                                       SdkSettingsProvider sdkSettingsProvider,
                                       NetworkInfoProvider networkInfoProvider, SettingsHelper settingsHelper) {
        return new ProviderStore(userProvider, helpCenterProvider, pushRegistrationProvider, requestProvider,
                uploadProvider, sdkSettingsProvider, networkInfoProvider, settingsHelper);
    }
}
