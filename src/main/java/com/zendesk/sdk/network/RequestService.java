/*
 * Retrofit call that posts a CreateRequest to requests with an Authorization header and answers
 * with a CreateRequest.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.request.CreateRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface RequestService {

    @POST("requests")
    Call<CreateRequest> createRequest(@Header("Authorization") String authorization, @Body CreateRequest request);
}
