/*
 * Retrofit GET of the raw settings for one application id placed in the path; it sends no
 * Authorization header.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.settings.MobileSettings;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface SdkSettingsService {

    @GET("sdk/settings/{applicationId}")
    Call<MobileSettings> getSettings(@Path("applicationId") String applicationId);
}
