/*
 * Dagger module that binds the scope's app id, context, URL, OAuth token, user agent, locale and
 * connection specs, using named qualifiers to tell the String bindings apart. It builds a new
 * DeviceInfo and locale converter per injection and derives the locale tag from the bound Locale.
 * It wraps the injected Gson in a Serializer and then wraps that Serializer again in a Base64 one.
 */
package com.zendesk.sdk.network.impl;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

import javax.inject.Named;

import dagger.Module;
import dagger.Provides;
import okhttp3.ConnectionSpec;

/**
 * Hands out the values of the ApplicationScope that ZendeskConfig.init was given.
 */
@Module
class BaseModule {

    /**
     * A fixed charset, so encoding and decoding agree whatever the device default.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final ApplicationScope applicationScope;

    BaseModule(ApplicationScope applicationScope) {
        this.applicationScope = applicationScope;
    }

    @Provides
    @Named("appId")
    String provideAppId() {
        return applicationScope.getAppId();
    }

    @Provides
    Context provideApplicationContext() {
        return applicationScope.getApplicationContext();
    }

    @Provides
    @Named("url")
    String provideUrl() {
        return applicationScope.getUrl();
    }

    @Provides
    @Named("oauthToken")
    String provideOAuthtoken() {
        return applicationScope.getOAuthToken();
    }

    @Provides
    @Named("userAgent")
    String provideUserAgentHeader() {
        return applicationScope.getUserAgentHeader();
    }

    @Provides
    Locale provideLocale() {
        return applicationScope.getLocale();
    }

    @Provides
    List<ConnectionSpec> provideConnectionSpec() {
        // Follows the chain through SdkOptions, so the scope's options and service options must be
        // non-null when this binding is requested.
        return applicationScope.getSdkOptions().getServiceOptions().getConnectionSpecs();
    }

    @Provides
    DeviceInfo provideDeviceInfo() {
        return new DeviceInfo();
    }

    @Provides
    ZendeskLocaleConverter provideZendeskLocaleConverter() {
        return new ZendeskLocaleConverter();
    }

    @Provides
    @Named("localeTag")
    String provideZendeskLocaleTag(ZendeskLocaleConverter converter, Locale locale) {
        // Built from the two bindings above, so the tag follows the scope's locale.
        return converter.toHelpCenterLocaleString(locale);
    }

    @Provides
    Serializer provideSerializer(final Gson gson) {
        return new Serializer() {
            @Override
            public String serialize(Object object) {
                return gson.toJson(object);
            }

            @Override
            public <E> E deserialize(Object string, Class<E> clazz) {
                // Null input gives null without reaching Gson; any other object is parsed from its
                // toString().
                return string == null ? null : gson.fromJson(string.toString(), clazz);
            }
        };
    }

    /**
     * The JSON of the given serializer, as Base64 text.
     */
    @Provides
    @Named("base64")
    Serializer provideBase64Serializer(final Serializer serializer) {
        return new Serializer() {
            @Override
            public String serialize(Object object) {
                String json = serializer.serialize(object);
                // NO_WRAP keeps the Base64 on one line without newlines; a null JSON stays null.
                return json == null ? null : Base64.encodeToString(json.getBytes(UTF_8), Base64.NO_WRAP);
            }

            @Override
            public <E> E deserialize(Object string, Class<E> clazz) {
                // Reverses serialize: decode the Base64, read the bytes as UTF-8 text, then let
                // the inner serializer parse the JSON.
                return string == null ? null
                        : serializer.deserialize(new String(Base64.decode(string.toString(), Base64.NO_WRAP), UTF_8), clazz);
            }
        };
    }
}
