package com.zendesk.sdk.storage;

/**
 * Knows every storage that holds user data, so that all of it can be cleared at once (on a 401).
 */
public interface SdkStorage {

    void registerUserStorage(UserStorage userStorage);

    void clearUserData();

    interface UserStorage {

        void clearUserData();

        String getCacheKey();
    }
}
