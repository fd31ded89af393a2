/*
 * A page view with a navigator language, a title and a value map, built through a builder that
 * writes into one instance.
 */
package com.zendesk.sdk.network.impl;

import java.util.Map;

class BlipsPageView {

    private String navigatorLanguage;
    private String pageTitle;
    private Map<String, Object> value;

    Map<String, Object> getValue() {
        return value;
    }

    static class Builder {

        private final BlipsPageView pageView = new BlipsPageView();

        /**
         * Copies the three fields but shares the same value map rather than copying it, so changes
         * to that map show in both page views.
         */
        Builder from(BlipsPageView other) {
            pageView.navigatorLanguage = other.navigatorLanguage;
            pageView.pageTitle = other.pageTitle;
            pageView.value = other.value;
            return this;
        }

        Builder withNavigatorLanguage(String navigatorLanguage) {
            pageView.navigatorLanguage = navigatorLanguage;
            return this;
        }

        Builder withPageTitle(String pageTitle) {
            pageView.pageTitle = pageTitle;
            return this;
        }

        Builder withValue(Map<String, Object> value) {
            pageView.value = value;
            return this;
        }

        BlipsPageView build() {
            // Returns the builder's single instance, so with calls made after build still change
            // it.
            return pageView;
        }
    }
}
