/*
 * Callback-based registration and removal of a push device by its identifier; registration answers
 * with the server's device record.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.push.PushRegistrationResponse;
import com.zendesk.service.ZendeskCallback;

public interface PushRegistrationProvider {

    void registerDeviceWithIdentifier(String identifier, ZendeskCallback<PushRegistrationResponse> callback);

    void unregisterDevice(String identifier, ZendeskCallback<Void> callback);
}
