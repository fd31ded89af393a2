/*
 * Retrofit calls that post an identity, as a string map, to the anonymous or the JWT path and
 * return an AccessToken. Neither call carries an Authorization header.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.access.AccessToken;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Exchanges an identity for an access token.
 */
public interface AccessService {

    @POST("access/anonymous")
    Call<AccessToken> getAuthTokenForAnonymous(@Body Map<String, String> identity);

    @POST("access/jwt")
    Call<AccessToken> getAuthTokenForJwt(@Body Map<String, String> identity);
}
