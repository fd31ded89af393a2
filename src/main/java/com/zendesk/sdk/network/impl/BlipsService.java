package com.zendesk.sdk.network.impl;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

interface BlipsService {

    /**
     * @param data a blip request as Base64 of its JSON
     */
    @GET("blips")
    Call<Void> send(@Query("data") String data);
}
