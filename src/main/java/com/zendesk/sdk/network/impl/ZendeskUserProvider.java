/*
 * Reads and changes the signed-in user's tags and user fields. Each public method asks
 * configureSdk for an SdkConfiguration. In its onSuccess, it calls ZendeskUserService with the
 * bearer authorization header and the caller's own callback, so the server's answer goes straight
 * to the caller and nothing is stored locally. Failures of the configuration step are left to
 * PassThroughErrorZendeskCallback through the Configured subclass.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.request.UserFieldRequest;
import com.zendesk.sdk.model.request.UserFieldResponse;
import com.zendesk.sdk.model.request.UserResponse;
import com.zendesk.sdk.model.request.UserTagRequest;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.UserProvider;
import com.zendesk.service.ZendeskCallback;

import java.util.List;
import java.util.Map;

/**
 * Tags and user fields of the signed-in user; each call first configures the SDK for its token.
 */
class ZendeskUserProvider implements UserProvider {

    private final BaseProvider baseProvider;
    private final ZendeskUserService userService;

    ZendeskUserProvider(BaseProvider baseProvider, ZendeskUserService userService) {
        this.baseProvider = baseProvider;
        this.userService = userService;
    }

    /**
     * Only fixes the type parameter to SdkConfiguration so that each method's anonymous callback
     * is shorter; it adds no behaviour. It accepts a callback of any result type because the
     * methods here pass both UserResponse and UserFieldResponse callbacks.
     */
    private abstract class Configured extends PassThroughErrorZendeskCallback<SdkConfiguration> {
        Configured(ZendeskCallback<?> callback) {
            super(callback);
        }
    }

    @Override
    public void addTags(final List<String> tags, final ZendeskCallback<UserResponse> callback) {
        baseProvider.configureSdk(new Configured(callback) {
            @Override
            public void onSuccess(SdkConfiguration configuration) {
                // Tags go in a UserTagRequest body for adding, while deleteTags sends them as one
                // joined string instead.
                userService.addTags(configuration.getBearerAuthorizationHeader(), new UserTagRequest(tags), callback);
            }
        });
    }

    @Override
    public void deleteTags(final List<String> tags, final ZendeskCallback<UserResponse> callback) {
        baseProvider.configureSdk(new Configured(callback) {
            @Override
            public void onSuccess(SdkConfiguration configuration) {
                // Tags are joined by commas with no leading or trailing separator: ["vip", "beta"]
                // becomes vip,beta, and an empty list appends nothing.
                StringBuilder joined = new StringBuilder();
                for (String tag : tags) {
                    joined.append(joined.length() == 0 ? "" : ",").append(tag);
                }
                userService.deleteTags(configuration.getBearerAuthorizationHeader(), joined.toString(), callback);
            }
        });
    }

    @Override
    public void getUser(final ZendeskCallback<UserResponse> callback) {
        baseProvider.configureSdk(new Configured(callback) {
            @Override
            public void onSuccess(SdkConfiguration configuration) {
                userService.getUser(configuration.getBearerAuthorizationHeader(), callback);
            }
        });
    }

    @Override
    public void getUserFields(final ZendeskCallback<UserFieldResponse> callback) {
        baseProvider.configureSdk(new Configured(callback) {
            @Override
            public void onSuccess(SdkConfiguration configuration) {
                userService.getUserFields(configuration.getBearerAuthorizationHeader(), callback);
            }
        });
    }

    @Override
    public void setUserFields(final Map<String, String> userFields, final ZendeskCallback<UserResponse> callback) {
        baseProvider.configureSdk(new Configured(callback) {
            @Override
            public void onSuccess(SdkConfiguration configuration) {
                // The map is wrapped in a UserFieldRequest as given; its keys and values are
                // passed through unchanged.
                userService.setUserFields(configuration.getBearerAuthorizationHeader(), new UserFieldRequest(userFields), callback);
            }
        });
    }
}
