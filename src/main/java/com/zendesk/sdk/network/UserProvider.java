/*
 * Callback operations on the current user: add or delete tags, read the user, list the account's
 * user fields and set field values. The tag and field calls answer with a UserResponse.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.request.UserFieldResponse;
import com.zendesk.sdk.model.request.UserResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.List;
import java.util.Map;

public interface UserProvider {

    void addTags(List<String> tags, ZendeskCallback<UserResponse> callback);

    void deleteTags(List<String> tags, ZendeskCallback<UserResponse> callback);

    void getUser(ZendeskCallback<UserResponse> callback);

    void getUserFields(ZendeskCallback<UserFieldResponse> callback);

    void setUserFields(Map<String, String> userFields, ZendeskCallback<UserResponse> callback);
}
