/*
 * Retrofit calls for push devices, both sending the Authorization header. Register posts a string
 * map of device data, and unregister deletes by the identifier placed in the path.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.push.PushRegistrationResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PushRegistrationService {

    @POST("push/devices")
    Call<PushRegistrationResponse> registerDevice(@Header("Authorization") String authorization,
                                                  @Body Map<String, String> device);

    /**
     * Void body: only the call's success or failure is reported.
     */
    @DELETE("push/devices/{identifier}")
    Call<Void> unregisterDevice(@Header("Authorization") String authorization,
                                @Path("identifier") String identifier);
}
