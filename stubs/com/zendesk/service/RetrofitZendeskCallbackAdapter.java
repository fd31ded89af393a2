// Stand-in for the support SDK's service library (not served): turns Retrofit responses and failures into
// ZendeskCallback calls (2xx -> onSuccess(body), other status -> onError(status), failure -> onError, network if IOException).
package com.zendesk.service;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitZendeskCallbackAdapter<E> implements Callback<E> {

    private final ZendeskCallback<E> callback;

    public RetrofitZendeskCallbackAdapter(ZendeskCallback<E> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<E> call, Response<E> response) {
        if (callback == null) {
            return;
        }
        if (response.isSuccessful()) {
            callback.onSuccess(response.body());
        } else {
            callback.onError(new ErrorResponseAdapter(response.message(), response.code(), false));
        }
    }

    @Override
    public void onFailure(Call<E> call, Throwable t) {
        if (callback != null) {
            callback.onError(new ErrorResponseAdapter(t.getMessage(), -1, t instanceof IOException));
        }
    }
}
