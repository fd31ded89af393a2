/*
 * Supplies the DeviceInfo built by BaseModule as a Factory, rejecting null.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseModule_ProvideDeviceInfoFactory implements Factory<DeviceInfo> {
  private final BaseModule module;

  public BaseModule_ProvideDeviceInfoFactory(BaseModule module) {
    // This check is skipped entirely when assertions are disabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public DeviceInfo get() {
    // Every get() calls provideDeviceInfo() again, with nothing cached here. A null result raises
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideDeviceInfo(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DeviceInfo> create(BaseModule module) {
    return new BaseModule_ProvideDeviceInfoFactory(module);
  }

  /** Proxies {@link BaseModule#provideDeviceInfo()}. */
  public static DeviceInfo proxyProvideDeviceInfo(BaseModule instance) {
    // Bypasses the null check that get() performs.
    return instance.provideDeviceInfo();
  }
}
