/*
 * An Identity with no members, returned by the stub identity storage.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.access.Identity;

class StubIdentity implements Identity{}
