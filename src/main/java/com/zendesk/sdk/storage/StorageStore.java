/*
 * Holds final references to the seven storages built in StorageModule.provideStorageStore and
 * returned by ZendeskConfig.storage(). It does no work itself. Every accessor returns the exact
 * instance passed to the constructor, so callers share state with each other and with the
 * SdkStorage, whose clearUserData reaches the storages registered with it.
 */
package com.zendesk.sdk.storage;

/**
 * The SDK's storages, as ZendeskConfig hands them out.
 */
public class StorageStore {

    /**
     * Through this object, clearUserData wipes the user storages registered with it, such as
     * identity and requests.
     */
    private final SdkStorage sdkStorage;
    private final IdentityStorage identityStorage;
    private final RequestStorage requestStorage;
    private final SdkSettingsStorage sdkSettingsStorage;
    private final HelpCenterSessionCache helpCenterSessionCache;
    private final PushRegistrationResponseStorage pushRegistrationResponseStorage;
    private final ArticleVoteStorage articleVoteStorage;

    /**
     * No null checks: whatever is passed, including null, is returned as is by the matching
     * accessor.
     */
    public StorageStore(SdkStorage sdkStorage, IdentityStorage identityStorage, RequestStorage requestStorage,
                        SdkSettingsStorage sdkSettingsStorage, HelpCenterSessionCache helpCenterSessionCache,
                        PushRegistrationResponseStorage pushRegistrationResponseStorage,
                        ArticleVoteStorage articleVoteStorage) {
        this.sdkStorage = sdkStorage;
        this.identityStorage = identityStorage;
        this.requestStorage = requestStorage;
        this.sdkSettingsStorage = sdkSettingsStorage;
        this.helpCenterSessionCache = helpCenterSessionCache;
        this.pushRegistrationResponseStorage = pushRegistrationResponseStorage;
        this.articleVoteStorage = articleVoteStorage;
    }

    public SdkStorage sdkStorage() {
        return sdkStorage;
    }

    public IdentityStorage identityStorage() {
        return identityStorage;
    }

    public RequestStorage requestStorage() {
        return requestStorage;
    }

    public SdkSettingsStorage sdkSettingsStorage() {
        return sdkSettingsStorage;
    }

    public HelpCenterSessionCache helpCenterSessionCache() {
        return helpCenterSessionCache;
    }

    public PushRegistrationResponseStorage pushRegistrationResponseStorage() {
        return pushRegistrationResponseStorage;
    }

    public ArticleVoteStorage articleVoteStorage() {
        return articleVoteStorage;
    }
}
