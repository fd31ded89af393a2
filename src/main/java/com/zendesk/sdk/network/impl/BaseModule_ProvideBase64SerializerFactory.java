/*
 * Supplies a Serializer that BaseModule derives from another Serializer, the one given by
 * gsonSerializerProvider, so this factory depends on that provider being wired first.
 */
package com.zendesk.sdk.network.impl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BaseModule_ProvideBase64SerializerFactory implements Factory<Serializer> {
  private final BaseModule module;
  private final Provider<Serializer> gsonSerializerProvider;

  public BaseModule_ProvideBase64SerializerFactory(BaseModule module, Provider<Serializer> gsonSerializerProvider) {
    // Both asserts take effect only with assertions enabled; otherwise nulls are stored silently.
    assert module != null;
    this.module = module;
    assert gsonSerializerProvider != null;
    this.gsonSerializerProvider = gsonSerializerProvider;
  }

  @Override
  public Serializer get() {
    // Each get() first pulls a Serializer from gsonSerializerProvider and then hands it to
    // provideBase64Serializer. Nothing is cached here, and a null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideBase64Serializer(gsonSerializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Serializer> create(BaseModule module, Provider<Serializer> gsonSerializerProvider) {
    return new BaseModule_ProvideBase64SerializerFactory(module, gsonSerializerProvider);
  }

  /** Proxies {@link BaseModule#provideBase64Serializer(Serializer)}. */
  public static Serializer proxyProvideBase64Serializer(BaseModule instance, Object gsonSerializer) {
    // Accepts Object and casts it, so passing anything that is not a Serializer throws
    // ClassCastException. No null check is made on the result.
    return instance.provideBase64Serializer((Serializer) gsonSerializer);
  }
}
