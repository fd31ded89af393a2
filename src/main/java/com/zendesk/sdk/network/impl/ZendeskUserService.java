/*
 * Wraps the Retrofit UserService so that each user operation (adding or removing tags, fetching
 * the user, reading or setting user fields) becomes one asynchronous call, with its result
 * delivered to a ZendeskCallback through RetrofitZendeskCallbackAdapter. The authorization header
 * is passed through unchanged and may be null, as the annotations allow. No method here checks or
 * alters its arguments.
 */
package com.zendesk.sdk.network.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zendesk.sdk.model.request.UserFieldRequest;
import com.zendesk.sdk.model.request.UserFieldResponse;
import com.zendesk.sdk.model.request.UserResponse;
import com.zendesk.sdk.model.request.UserTagRequest;
import com.zendesk.sdk.network.UserService;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;

class ZendeskUserService {

    private final UserService userService;

    ZendeskUserService(final UserService userService) {
        this.userService = userService;
    }

    void addTags(@Nullable final String authorization, @NonNull final UserTagRequest userTagRequest, ZendeskCallback<UserResponse> callback) {
        this.userService.addTags(authorization, userTagRequest).enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
    }

    /**
     * The tags to remove arrive as one String, unlike addTags, which takes a UserTagRequest; this
     * class does not split or join several tags.
     */
    void deleteTags(@Nullable final String authorization, @NonNull final String tags, ZendeskCallback<UserResponse> callback) {
        this.userService.deleteTags(authorization, tags).enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
    }

    void getUser(@Nullable String authorization, ZendeskCallback<UserResponse> callback) {
        this.userService.getUser(authorization).enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
    }

    void getUserFields(@Nullable String authorization, ZendeskCallback<UserFieldResponse> callback) {
        this.userService.getUserFields(authorization).enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
    }

    void setUserFields(@Nullable String authorization, UserFieldRequest userFieldRequest, ZendeskCallback<UserResponse> callback) {
        this.userService.setUserFields(authorization, userFieldRequest).enqueue(new RetrofitZendeskCallbackAdapter<>(callback));
    }
}
