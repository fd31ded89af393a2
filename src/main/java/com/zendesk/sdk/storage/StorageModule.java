/*
 * Dagger module that builds every storage the SDK hands out. The persistent storages extend
 * SharedPreferencesStorage, each with its own preferences file, while the help center and request
 * caches live only in memory. provideStorageStore ties them together: it registers four storages
 * with the SdkStorage so that one clearUserData call clears them, then bundles all seven objects
 * into the StorageStore.
 */
package com.zendesk.sdk.storage;

import android.content.Context;

import com.google.gson.Gson;
import com.zendesk.sdk.model.helpcenter.LastSearch;
import com.zendesk.sdk.model.request.fields.TicketForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dagger.Module;
import dagger.Provides;

/**
 * The storages: user data in SharedPreferences as Gson JSON, session caches in memory.
 */
@Module
public class StorageModule {

    /**
     * Each persistent storage receives the shared Context and Gson; its file name is fixed inside
     * the storage class itself.
     */
    @Provides
    IdentityStorage provideIdentityStorage(Context context, Gson gson) {
        return new ZendeskIdentityStorage(context, gson);
    }

    @Provides
    RequestStorage provideRequestStorage(Context context, Gson gson) {
        return new ZendeskRequestStorage(context, gson);
    }

    @Provides
    SdkSettingsStorage provideSdkSettingsStorage(Context context, Gson gson) {
        return new ZendeskSdkSettingsStorage(context, gson);
    }

    @Provides
    PushRegistrationResponseStorage providePushDeviceIdStorage(Context context, Gson gson) {
        return new ZendeskPushRegistrationResponseStorage(context, gson);
    }

    @Provides
    ArticleVoteStorage provideArticleVoteStorage(Context context, Gson gson) {
        return new ZendeskArticleVoteStorage(context, gson);
    }

    @Provides
    HelpCenterSessionCache provideHelpCenterSessionCache() {
        return new HelpCenterSessionCache() {
            // Starts from a LastSearch with 0 results, and every set replaces it with a new
            // object, so getLastSearch never returns null.
            private LastSearch lastSearch = new LastSearch("", 0);
            private boolean uniqueSearchResultClick = true;

            @Override
            public LastSearch getLastSearch() {
                return lastSearch;
            }

            @Override
            public void setLastSearch(String query, int numberOfResults) {
                lastSearch = new LastSearch(query, numberOfResults);
                // Each new search makes the next result click count as unique again, until
                // unsetUniqueSearchResultClick is called.
                uniqueSearchResultClick = true;
            }

            @Override
            public void unsetUniqueSearchResultClick() {
                uniqueSearchResultClick = false;
            }

            @Override
            public boolean isUniqueSearchResultClick() {
                return uniqueSearchResultClick;
            }
        };
    }

    @Provides
    RequestSessionCache provideRequestSessionCache() {
        return new RequestSessionCache() {
            // Forms are kept by id in memory only; updating with a form whose id is already
            // present replaces the old one.
            private final Map<Long, TicketForm> ticketForms = new HashMap<>();

            @Override
            public List<TicketForm> getTicketFormsById(List<Long> ids) {
                // The result follows the order of ids and skips unknown ones: with forms 1 and 2
                // cached, ids [2, 3, 1] give [form 2, form 1].
                List<TicketForm> forms = new ArrayList<>();
                for (Long id : ids) {
                    if (ticketForms.containsKey(id)) {
                        forms.add(ticketForms.get(id));
                    }
                }
                return forms;
            }

            @Override
            public void updateTicketFormCache(List<TicketForm> forms) {
                for (TicketForm form : forms) {
                    ticketForms.put(form.getId(), form);
                }
            }

            @Override
            public boolean containsAllTicketForms(List<Long> forms) {
                // An empty id list is always fully contained, so this returns true for it.
                return ticketForms.keySet().containsAll(forms);
            }
        };
    }

    @Provides
    SdkStorage provideSdkStorage() {
        return new SdkStorage() {
            // A LinkedHashSet ignores a storage registered twice and clears the storages in the
            // order they were registered.
            private final Set<UserStorage> userStorages = new LinkedHashSet<>();

            @Override
            public void registerUserStorage(UserStorage userStorage) {
                userStorages.add(userStorage);
            }

            @Override
            public void clearUserData() {
                for (UserStorage userStorage : userStorages) {
                    userStorage.clearUserData();
                }
            }
        };
    }

    /**
     * Registers the user-data storages with the SdkStorage, so that a 401 clears them.
     */
    @Provides
    StorageStore provideStorageStore(SdkStorage sdkStorage, IdentityStorage identityStorage,
                                     RequestStorage requestStorage, SdkSettingsStorage sdkSettingsStorage,
                                     HelpCenterSessionCache helpCenterSessionCache,
                                     PushRegistrationResponseStorage pushRegistrationResponseStorage,
                                     ArticleVoteStorage articleVoteStorage) {
        // Article votes and the help center cache are passed on to the StorageStore but not
        // registered here, so SdkStorage.clearUserData leaves them untouched.
        sdkStorage.registerUserStorage(identityStorage);
        sdkStorage.registerUserStorage(requestStorage);
        sdkStorage.registerUserStorage(sdkSettingsStorage);
        sdkStorage.registerUserStorage(pushRegistrationResponseStorage);
        return new StorageStore(sdkStorage, identityStorage, requestStorage, sdkSettingsStorage,
                helpCenterSessionCache, pushRegistrationResponseStorage, articleVoteStorage);
    }
}
