/*
 * Sends analytics blips for help-center searches and page views. Each public send method first
 * asks the base provider for the SDK configuration, and only when the mobile settings have
 * pathfinder enabled does it build a user-action or page-view blip. The blip goes into a request
 * stamped with the current time, the stored user id and the app id, and its value is wrapped with
 * device info. The request is then serialized and enqueued on the blips service. Configuration and
 * send errors are only logged and never reach the caller.
 */
package com.zendesk.sdk.network.impl;

import android.support.annotation.VisibleForTesting;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.storage.IdentityStorage;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.LocaleUtil;
import com.zendesk.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class ZendeskBlipsProvider implements BlipsProvider {

    //region Constants
    static final String BLIPS_SUPPORT_CATEGORY = "SupportSDK";
    /**
     * Action and label that mark a blip as a help-center search; they are used together with the
     * support category in sendHelpCenterSearchBlip.
     */
    static final String ACTION_SUPPORT_SEARCH_STRING = "search";
    static final String HELP_CENTER_LABEL_STRING = "helpCenterForm";

    private static final String BLIP_QUERY_FIELD_NAME = "query";
    private static final String DEVICE_INFO_FIELD_NAME = "device";
    private static final String BLIP_CODE_FIELD_NAME = "code";
    private static final String BLIP_PAYLOAD_FIELD_NAME = "payload";

    /**
     * Stored under the "code" key in the value of every blip this class builds, for both searches
     * and page views.
     */
    private static final String BLIP_CODE_FIELD_VALUE = "java";

    private static final String LOG_TAG = "ZendeskBlipsProvider";

    /**
     * Version and channel passed into every request built by the send methods.
     */
    private static final String SUPPORT_SDK_VERSION_STRING = "1.10.0.1";
    private static final String SUPPORT_SDK_CHANNEL_STRING = "support_sdk";
    //endregion

    //region Dependencies
    private final BaseProvider baseProvider;
    private final BlipsService blipsService;
    private final Serializer serializer;
    private final IdentityStorage identityStorage;
    private final DeviceInfo deviceInfo;
    //endregion

    //region Variables
    private Locale locale;
    private String appId;
    //endregion




    ZendeskBlipsProvider(BaseProvider baseProvider,
            BlipsService blipsService,
            Locale locale,
            IdentityStorage identityStorage,
            Serializer serializer,
            DeviceInfo deviceInfo,
            String appId) {

        this.baseProvider = baseProvider;
        this.blipsService = blipsService;
        this.locale = locale;
        this.serializer = serializer;
        this.identityStorage = identityStorage;
        this.deviceInfo = deviceInfo;
        this.appId = appId;
    }

    /**
     * Builds a new map instead of changing the caller's: "device" always holds the device info
     * map, and the original value is nested under "payload" only when it is non-null and
     * non-empty. For example, {query: "faq", code: "java"} becomes {device: {...}, payload:
     * {query: "faq", code: "java"}}, while an empty map gives just {device: {...}}.
     */
    private Map<String, Object> addDeviceInfoToValue(Map<String, Object> value) {
        final Map<String, Object> newCompound = new HashMap<>();
        newCompound.put(DEVICE_INFO_FIELD_NAME, deviceInfo.getDeviceInfoAsMap());

        if (value != null && !value.isEmpty()) {
            newCompound.put(BLIP_PAYLOAD_FIELD_NAME, value);
        }

        return newCompound;
    }

    //region Blip builders
    /**
     * Create a PageView blip request
     *
     * @param url         url of the viewed page
     * @param sdkVersion  sdk version string
     * @param sdkChannel  sdk channel string
     * @param blipPageView blip PageView
     * @return PageView blip request
     */
    @VisibleForTesting
    BlipsPageViewRequest createPageViewBlipRequest(String url,
                                                   String sdkVersion,
                                                   String sdkChannel,
                                                   BlipsPageView blipPageView) {

        // The timestamp and user id are read when the request is built, which happens inside the
        // configuration callback, not when the send method was called.
        final String createdAt = BlipsFormatHelper.nowAsString(new Date());
        final Long identityId = identityStorage.getUserId();

        // Copies the given blip and replaces its value with the device-wrapped map, so the payload
        // sent always carries device info.
        BlipsPageView blipPageViewWithDeviceInfo = new BlipsPageView.Builder()
                .from(blipPageView)
                .withValue(addDeviceInfoToValue(blipPageView.getValue()))
                .build();

        return new BlipsPageViewRequest(url,
                sdkVersion,
                sdkChannel,
                createdAt,
                identityId,
                appId,
                blipPageViewWithDeviceInfo);
    }

    /**
     * Create a UserAction blip request
     *
     * @param sdkVersion  sdk version string
     * @param sdkChannel  sdk channel string
     * @param userAction blip UserAction
     * @return UserAction blip request
     */
    @VisibleForTesting
    BlipsUserActionRequest createUserActionBlipRequest(String sdkVersion,
                                                       String sdkChannel,
                                                       BlipsUserAction userAction) {

        final String createdAt = BlipsFormatHelper.nowAsString(new Date());
        final Long identityId = identityStorage.getUserId();

        // Same wrapping as for page views: the user action's value is nested under "payload"
        // beside the device info.
        BlipsUserAction blipUserActionWithDeviceInfo = new BlipsUserAction.Builder()
                .from(userAction)
                .withValue(addDeviceInfoToValue(userAction.getValue()))
                .build();

        return new BlipsUserActionRequest(sdkVersion,
                sdkChannel,
                createdAt,
                identityId,
                appId,
                blipUserActionWithDeviceInfo);
    }
    //endregion


    /**
     * Dispatches blip to blip service
     *
     * @param blipsRequest BlipsRequest to send to service
     */
    @VisibleForTesting
    void dispatchBlip(BlipsRequest blipsRequest) {
        // A null request is dropped without logging.
        if (blipsRequest == null) {
            return;
        }

        // The service takes the request as a serialized string, so the serializer decides the wire
        // format of every blip.
        String requestDataAsString = serializer.serialize(blipsRequest);


        // Success needs no handling; failures are logged at debug level only, so a lost blip has
        // no other effect.
        ZendeskCallback<Void> callback = new ZendeskCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // No work required
            }

            @Override
            public void onError(ErrorResponse error) {
                Logger.d(LOG_TAG, "Unable to send Blip | Error: %s", error.getReason());
            }
        };

        // The call is enqueued rather than executed, so this method returns before the send
        // completes.
        blipsService.send(requestDataAsString).enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
    }


    //region BlipsProvider functionality
    @Override
    public void sendHelpCenterSearchBlip(final String query) {

        // Configuration is requested on every call, and nothing is sent until it arrives. Unlike
        // sendPageViewBlip, the query is not checked for empty or null before it is sent.
        baseProvider.configureSdk(new ZendeskCallback<SdkConfiguration>() {
            @Override
            public void onSuccess(SdkConfiguration result) {
                if(result.getMobileSettings().isPathfinderEnabled()) {

                    Map<String, Object> value = new HashMap<>();
                    value.put(BLIP_QUERY_FIELD_NAME, query);
                    value.put(BLIP_CODE_FIELD_NAME, BLIP_CODE_FIELD_VALUE);

                    dispatchBlip(
                            createUserActionBlipRequest(
                                    SUPPORT_SDK_VERSION_STRING,
                                    SUPPORT_SDK_CHANNEL_STRING,
                                    new BlipsUserAction.Builder()
                                            .withCategory(BLIPS_SUPPORT_CATEGORY)
                                            .withAction(ACTION_SUPPORT_SEARCH_STRING)
                                            .withLabel(HELP_CENTER_LABEL_STRING)
                                            .withValue(value)
                                            .build()));
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // If the configuration can't be fetched, the blip is never built or sent.
                Logger.e(LOG_TAG, error);
            }
        });
    }

    @Override
    public void sendPageViewBlip(final String url, final String title) {

        baseProvider.configureSdk(new ZendeskCallback<SdkConfiguration>() {
            @Override
            public void onSuccess(SdkConfiguration result) {
                if (result.getMobileSettings().isPathfinderEnabled()) {

                    // Both url and title must pass StringUtils.hasLengthMany; otherwise the blip
                    // is dropped after logging both values.
                    if (!StringUtils.hasLengthMany(url, title)) {
                        Logger.e(LOG_TAG, "Unable to send pageView blip. " +
                                        "Url and title must not be null. | url: %s, title: %s",
                                url,
                                title);

                        return;
                    }

                    Map<String, Object> value = new HashMap<>();
                    value.put(BLIP_CODE_FIELD_NAME, BLIP_CODE_FIELD_VALUE);

                    BlipsPageView blipPageView;

                    // The navigator language is added only when a locale was supplied; both
                    // branches otherwise build the same blip.
                    if (locale != null) {
                        blipPageView = new BlipsPageView.Builder()
                                .withNavigatorLanguage(LocaleUtil.toLanguageTag(locale))
                                .withPageTitle(title)
                                .withValue(value)
                                .build();
                    } else {
                        blipPageView = new BlipsPageView.Builder()
                                .withPageTitle(title)
                                .withValue(value)
                                .build();
                    }

                    dispatchBlip(
                            createPageViewBlipRequest(
                                    url,
                                    SUPPORT_SDK_VERSION_STRING,
                                    SUPPORT_SDK_CHANNEL_STRING,
                                    blipPageView));
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                Logger.e(LOG_TAG, error);
            }
        });
    }
    //endregion


}
