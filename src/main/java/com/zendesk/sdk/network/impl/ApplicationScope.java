/*
 * Holds one application's settings in final fields: the context, URL, app id, OAuth token, locale,
 * COPPA flag, development mode, SDK options, ticket form id, custom fields and user agent header.
 * Instances come only from the nested Builder. A Builder starts either from the four required
 * values, with defaults for everything else, or from an existing scope through newBuilder(), which
 * carries every value over. Setters touch only the optional settings, and build() moves the
 * builder's current fields into a new instance.
 */
package com.zendesk.sdk.network.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.model.request.CustomField;
import com.zendesk.sdk.network.SdkOptions;
import com.zendesk.sdk.util.StageDetectionUtil;
import com.zendesk.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ApplicationScope {

    private static final String LOG_TAG = "ApplicationScope";

    private final Context applicationContext;
    private final List<CustomField> customFields;

    private final String appId;
    private final String url;
    private final String oAuthToken;
    private final String userAgentHeader;

    private final Locale locale;
    private final boolean coppaEnabled;
    /**
     * Decided once, by stage detection in the Builder's first constructor. No setter changes it
     * afterwards, and builders seeded from a scope inherit it.
     */
    private final boolean developmentMode;
    private final SdkOptions sdkOptions;
    private final Long ticketFormId;


    /**
     * Private, so Builder.build() is the only way in. Each field takes the builder's value at that
     * moment, and the customFields reference is assigned directly.
     */
    private ApplicationScope(Builder builder) {
        this.applicationContext = builder.applicationContext;

        this.url = builder.url;
        this.appId = builder.appId;
        this.oAuthToken = builder.oAuthToken;

        this.locale = builder.locale;
        this.coppaEnabled = builder.coppaEnabled;
        this.developmentMode = builder.developmentMode;
        this.sdkOptions = builder.sdkOptions;
        this.ticketFormId = builder.ticketFormId;

        this.customFields = builder.customFields;

        this.userAgentHeader = builder.userAgentHeader;

    }

    @NonNull
    public String getAppId() {
        return appId;
    }

    @NonNull
    public Context getApplicationContext() {
        return applicationContext;
    }

    @NonNull
    public List<CustomField> getCustomFields() {
        // Returns the result of CollectionUtils.copyOf rather than the stored field.
        // Builder(ApplicationScope) also reads custom fields through this getter.
        return CollectionUtils.copyOf(customFields);
    }

    @NonNull
    public Locale getLocale() {
        return locale;
    }

    @NonNull
    public String getOAuthToken() {
        return oAuthToken;
    }

    @NonNull
    public SdkOptions getSdkOptions() {
        return sdkOptions;
    }

    @Nullable
    public Long getTicketFormId() {
        return ticketFormId;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @NonNull
    public String getUserAgentHeader() {
        return userAgentHeader;
    }

    public boolean isCoppaEnabled() {
        return coppaEnabled;
    }

    public boolean isDevelopmentMode() {
        return developmentMode;
    }

    /**
     * Seeds a Builder with every value of this scope. A caller can then change only, say, the
     * locale and build a second scope while this one keeps its own values.
     */
    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Package-private, so only code in this package can assemble a scope.
     */
    static class Builder {

        /**
         * The context, URL, app id and token are final here. They are fixed for the whole builder
         * chain, because newBuilder() passes them on unchanged.
         */
        private final Context applicationContext;
        private List<CustomField> customFields;

        private final String url;
        private final String appId;
        private final String oAuthToken;

        private final boolean developmentMode;
        private Locale locale;
        private boolean coppaEnabled;
        private SdkOptions sdkOptions;
        private Long ticketFormId;

        private String userAgentHeader;

        Builder(Context applicationContext, String url, String appId, String oAuthToken) {
            this.applicationContext = applicationContext;

            this.url = url;
            this.appId = appId;
            this.oAuthToken = oAuthToken;

            // If StageDetectionUtil.isDebug throws any Exception, the failure is logged at debug
            // level and the builder assumes development mode. For example, a context that makes
            // detection throw gives isDevelopmentMode() == true.
            boolean isDebug;
            try {
                isDebug = StageDetectionUtil.isDebug(this.applicationContext);
            } catch (Exception e) {
                Logger.d(LOG_TAG, "Unable to detect stage");
                isDebug = true;
            }
            this.developmentMode = isDebug;

            // These defaults hold until the matching setter is called: the JVM default locale at
            // construction time, COPPA off, a new DefaultSdkOptions, no ticket form id and a new
            // empty ArrayList of custom fields.
            this.locale = Locale.getDefault();
            this.coppaEnabled = false;
            this.sdkOptions = new DefaultSdkOptions();
            this.ticketFormId = null;
            this.customFields = new ArrayList<>();
            this.userAgentHeader = "";
        }

        /**
         * This is the path used by newBuilder(). Development mode is taken from the base instead
         * of being detected again, so it keeps whatever the first builder decided.
         */
        Builder(ApplicationScope base) {
            this.applicationContext = base.getApplicationContext();

            this.url = base.getUrl();
            this.appId = base.getAppId();
            this.oAuthToken = base.getOAuthToken();

            this.developmentMode = base.isDevelopmentMode();
            locale = base.getLocale();
            coppaEnabled = base.coppaEnabled;
            sdkOptions = base.getSdkOptions();
            ticketFormId = base.getTicketFormId();
            customFields = base.getCustomFields();
            userAgentHeader = base.getUserAgentHeader();

        }

        @NonNull
        ApplicationScope build() {
            return new ApplicationScope(this);
        }

        /**
         * Each setter returns this for chaining. A later call to the same setter overwrites the
         * earlier value, and nothing is checked until build().
         */
        @NonNull
        Builder coppa(boolean enabled) {
            this.coppaEnabled = enabled;
            return this;
        }

        @NonNull
        Builder customFields(@NonNull List<CustomField> customFields) {
            // The given list is stored as returned by CollectionUtils.ensureEmpty, not as passed
            // in.
            this.customFields = CollectionUtils.ensureEmpty(customFields);
            return this;
        }

        @NonNull
        Builder locale(@NonNull Locale locale) {
            this.locale = locale;
            return this;
        }

        @NonNull
        Builder sdkOptions(@NonNull SdkOptions sdkOptions) {
            this.sdkOptions = sdkOptions;
            return this;
        }

        @NonNull
        Builder ticketFormId(@NonNull Long ticketFormId) {
            this.ticketFormId = ticketFormId;
            return this;
        }

        @NonNull
        Builder userAgentHeader(@NonNull String header) {
            this.userAgentHeader = header;
            return this;
        }
    }
}
