/*
 * Dagger bindings that turn Retrofit interfaces into working services and wrap most of them in the
 * Zendesk service classes that providers depend on. Every interface is created from the same
 * Retrofit binding, so all get the same base URL, Gson converter and OkHttp client setup.
 * BlipsService is the only interface here handed to providers without a wrapper.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.AccessService;
import com.zendesk.sdk.network.HelpCenterService;
import com.zendesk.sdk.network.PushRegistrationService;
import com.zendesk.sdk.network.RequestService;
import com.zendesk.sdk.network.SdkSettingsService;
import com.zendesk.sdk.network.UploadService;
import com.zendesk.sdk.network.UserService;

import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;

@Module
class ServiceModule {

    @Provides
    AccessService provideAccessService(Retrofit retrofit) {
        // Retrofit.create returns a proxy that turns each annotated interface method into an HTTP
        // call; it throws IllegalArgumentException if given anything but an interface.
        return retrofit.create(AccessService.class);
    }

    @Provides
    BlipsService provideBlipsService(Retrofit retrofit) {
        // The proxy's send builds a GET on the blips path relative to the base URL, with the
        // payload in the data query parameter.
        return retrofit.create(BlipsService.class);
    }

    @Provides
    HelpCenterService provideHelpCenterService(Retrofit retrofit) {
        return retrofit.create(HelpCenterService.class);
    }

    @Provides
    PushRegistrationService providePushRegistrationService(Retrofit retrofit) {
        return retrofit.create(PushRegistrationService.class);
    }

    @Provides
    RequestService provideRequestService(Retrofit retrofit) {
        return retrofit.create(RequestService.class);
    }

    @Provides
    SdkSettingsService provideSdkSettingsService(Retrofit retrofit) {
        return retrofit.create(SdkSettingsService.class);
    }

    @Provides
    UploadService provideUploadService(Retrofit retrofit) {
        return retrofit.create(UploadService.class);
    }

    @Provides
    UserService provideUserService(Retrofit retrofit) {
        return retrofit.create(UserService.class);
    }

    /**
     * Each wrapper takes only its Retrofit interface; nothing here is scoped, so every request for
     * a wrapper also creates a fresh proxy underneath.
     */
    @Provides
    ZendeskAccessService provideZendeskAccessService(AccessService accessService) {
        return new ZendeskAccessService(accessService);
    }

    @Provides
    ZendeskHelpCenterService provideZendeskHelpCenterService(HelpCenterService helpCenterService) {
        return new ZendeskHelpCenterService(helpCenterService);
    }

    @Provides
    ZendeskPushRegistrationService provideZendeskPushRegistrationService(PushRegistrationService pushRegistrationService) {
        return new ZendeskPushRegistrationService(pushRegistrationService);
    }

    @Provides
    ZendeskRequestService provideZendeskRequestService(RequestService requestService) {
        return new ZendeskRequestService(requestService);
    }

    @Provides
    ZendeskSdkSettingsService provideZendeskSdkSettingsService(SdkSettingsService sdkSettingsService) {
        return new ZendeskSdkSettingsService(sdkSettingsService);
    }

    @Provides
    ZendeskUploadService provideZendeskUploadService(UploadService uploadService) {
        return new ZendeskUploadService(uploadService);
    }

    @Provides
    ZendeskUserService provideZendeskUserService(UserService userService) {
        return new ZendeskUserService(userService);
    }
}
