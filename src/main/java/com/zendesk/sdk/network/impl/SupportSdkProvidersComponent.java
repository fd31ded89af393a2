/*
 * Dagger component joining the six modules; inject fills a ZendeskConfig's injected members and
 * returns that same object.
 */
package com.zendesk.sdk.network.impl;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = {BaseModule.class, RestModule.class, com.zendesk.sdk.storage.StorageModule.class,
        ServiceModule.class, ProviderModule.class, ZendeskConfigModule.class})
public interface SupportSdkProvidersComponent {

    ZendeskConfig inject(ZendeskConfig zendeskConfig);
}
