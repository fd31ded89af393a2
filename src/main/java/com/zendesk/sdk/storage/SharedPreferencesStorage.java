/*
 * Base for storages that turn values into JSON with Gson and keep the strings in a private
 * SharedPreferences file named after the storage. Clearing wipes the whole file, and the file name
 * doubles as the cache key.
 */
package com.zendesk.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Base of the storages that keep their values as Gson JSON in one SharedPreferences file each.
 */
abstract class SharedPreferencesStorage implements SdkStorage.UserStorage {

    private final SharedPreferences preferences;
    private final Gson gson;
    private final String name;

    SharedPreferencesStorage(Context context, Gson gson, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.gson = gson;
        this.name = name;
    }

    void put(String key, Object value) {
        // Writing null removes the key, since SharedPreferences treats a null string that way;
        // apply updates memory at once and writes to disk in the background.
        preferences.edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    <T> T get(String key, Type type) {
        // A missing key gives null without calling Gson.
        String json = preferences.getString(key, null);
        return json == null ? null : gson.<T>fromJson(json, type);
    }

    @Override
    public void clearUserData() {
        preferences.edit().clear().apply();
    }

    @Override
    public String getCacheKey() {
        return name;
    }
}
