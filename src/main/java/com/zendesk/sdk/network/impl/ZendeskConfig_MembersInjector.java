/*
 * Sets the config helper field on a ZendeskConfig from a provider. injectMembers rejects a null
 * target, then assigns one value from the provider. The static helper does the same assignment
 * without the explicit null check.
 */
package com.zendesk.sdk.network.impl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ZendeskConfig_MembersInjector implements MembersInjector<ZendeskConfig> {
  private static final boolean assertionsOff;

  private final Provider<ZendeskConfigHelper> zendeskConfigHelperProvider;

  static {
    // The constructor's check on the provider runs only when assertions are enabled.
    assertionsOff = !ZendeskConfig_MembersInjector.class.desiredAssertionStatus();
  }

  public ZendeskConfig_MembersInjector(Provider<ZendeskConfigHelper> zendeskConfigHelperProvider) {
    if (!assertionsOff && zendeskConfigHelperProvider == null) {
      throw new AssertionError();
    }
    this.zendeskConfigHelperProvider = zendeskConfigHelperProvider;
  }

  @Override
  public void injectMembers(ZendeskConfig instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried once per injection, so each injected instance receives whatever that
    // provider returns at that moment.
    instance.zendeskConfigHelper = zendeskConfigHelperProvider.get();
  }

  public static MembersInjector<ZendeskConfig> create(
      Provider<ZendeskConfigHelper> zendeskConfigHelperProvider) {
    return new ZendeskConfig_MembersInjector(zendeskConfigHelperProvider);
  }

  public static void injectZendeskConfigHelper(
      ZendeskConfig instance,
      Provider<ZendeskConfigHelper> zendeskConfigHelperProvider) {
    // With a null instance this fails on the field access with a plain NullPointerException,
    // without the message from injectMembers.
    instance.zendeskConfigHelper = zendeskConfigHelperProvider.get();
  }
}
