/*
 * Retrofit calls on the current user, each sending the Authorization header. Tags are added
 * through a JSON body but deleted through a single tags query string. The user is read or updated
 * under users/me, and field definitions come from user_fields.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.request.UserFieldRequest;
import com.zendesk.sdk.model.request.UserFieldResponse;
import com.zendesk.sdk.model.request.UserResponse;
import com.zendesk.sdk.model.request.UserTagRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface UserService {

    @POST("users/me/tags")
    Call<UserResponse> addTags(@Header("Authorization") String authorization, @Body UserTagRequest userTagRequest);

    /**
     * This DELETE carries no body, so the tags go as one query string rather than as a list.
     */
    @DELETE("users/me/tags")
    Call<UserResponse> deleteTags(@Header("Authorization") String authorization, @Query("tags") String tags);

    @GET("users/me")
    Call<UserResponse> getUser(@Header("Authorization") String authorization);

    @GET("user_fields")
    Call<UserFieldResponse> getUserFields(@Header("Authorization") String authorization);

    @PUT("users/me")
    Call<UserResponse> setUserFields(@Header("Authorization") String authorization, @Body UserFieldRequest userFieldRequest);
}
