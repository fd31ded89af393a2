/*
 * Dagger bindings for the HTTP stack: a disk cache, a date adapter fed into Gson, a converter
 * factory, the interceptors, an OkHttpClient that runs them, and a Retrofit built on that client.
 * An outgoing request passes the request, unauthorized and logging interceptors, then the cache,
 * and only then the help center network interceptor.
 */
package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.zendesk.sdk.storage.SdkStorage;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Named;

import dagger.Module;
import dagger.Provides;
import okhttp3.Cache;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The HTTP stack: one Gson (snake_case keys, ISO-8601 UTC dates), one OkHttpClient, one Retrofit.
 */
@Module
class RestModule {

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes; the product fits in an int before it is widened to
     * long.
     */
    private static final long CACHE_SIZE = 20 * 1024 * 1024;

    @Provides
    Cache provideCache(Context context) {
        return new Cache(new File(context.getCacheDir(), "zendesk"), CACHE_SIZE);
    }

    @Provides
    TypeAdapter<Date> provideDateTypeAdapter() {
        return new TypeAdapter<Date>() {
            // A new format is made per call because SimpleDateFormat keeps mutable state and is
            // not thread-safe; 'Z' is matched as literal text, and the UTC zone applies in both
            // directions.
            private SimpleDateFormat format() {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format;
            }

            @Override
            public void write(JsonWriter out, Date date) throws IOException {
                // Null dates are written as JSON null; the pattern has no milliseconds, so they
                // are dropped on write.
                out.value(date == null ? null : format().format(date));
            }

            @Override
            public Date read(JsonReader in) throws IOException {
                // Consumes the null token with nextNull so the reader moves past it.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                try {
                    // A string that doesn't match the pattern, such as one without the trailing Z,
                    // raises ParseException, which is rethrown as IOException, the only checked
                    // type read may throw.
                    return format().parse(in.nextString());
                } catch (ParseException e) {
                    throw new IOException(e);
                }
            }
        };
    }

    @Provides
    Gson provideGson(TypeAdapter<Date> dateTypeAdapter) {
        // LOWER_CASE_WITH_UNDERSCORES maps a field named sdkVersion to the key sdk_version and
        // createdAt to created_at.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Date.class, dateTypeAdapter)
                .create();
    }

    @Provides
    GsonConverterFactory provideGsonConverterFactory(Gson gson) {
        return GsonConverterFactory.create(gson);
    }

    @Provides
    DefaultZendeskUnauthorizedInterceptor provideDefaultZendeskUnauthorizedInterceptor(SdkStorage sdkStorage, Cache cache) {
        return new DefaultZendeskUnauthorizedInterceptor(sdkStorage, cache);
    }

    @Provides
    ZendeskRequestInterceptor provideZendeskRequestInterceptor(@Named("oauthToken") String oauthToken, @Named("userAgent") String userAgent,
                                                                @Named("localeTag") String localeTag) {
        return new ZendeskRequestInterceptor(oauthToken, userAgent, localeTag);
    }

    @Provides
    HttpLoggingInterceptor provideHttpLoggingInterceptor() {
        return new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
    }

    @Provides
    HelpCenterCachingInterceptor provideHelpCenterCachingInterceptor() {
        return new HelpCenterCachingInterceptor();
    }

    @Provides
    OkHttpClient provideOkHttpClient(DefaultZendeskUnauthorizedInterceptor unauthorizedInterceptor,
                                     ZendeskRequestInterceptor requestInterceptor,
                                     HttpLoggingInterceptor loggingInterceptor,
                                     HelpCenterCachingInterceptor helpCenterCachingInterceptor,
                                     List<ConnectionSpec> connectionSpecs,
                                     Cache cache) {
        // Application interceptors run on the way out in the order they are added, and responses
        // come back in reverse. The network interceptor runs only for calls that reach the
        // network, not for cache hits.
        return new OkHttpClient.Builder()
                .addInterceptor(requestInterceptor)
                .addInterceptor(unauthorizedInterceptor)
                .addInterceptor(loggingInterceptor)
                .addNetworkInterceptor(helpCenterCachingInterceptor)
                .connectionSpecs(connectionSpecs)
                .cache(cache)
                .build();
    }

    /**
     * Retrofit resolves the services' relative paths against the URL, which must end in a slash.
     */
    @Provides
    Retrofit provideRestAdapter(@Named("url") String url, GsonConverterFactory gsonConverterFactory, OkHttpClient client) {
        // Appends a slash only when one is missing, so a url already ending in one is not doubled;
        // without it, Retrofit's builder throws IllegalArgumentException.
        return new Retrofit.Builder()
                .baseUrl(url.endsWith("/") ? url : url + "/")
                .addConverterFactory(gsonConverterFactory)
                .client(client)
                .build();
    }
}
