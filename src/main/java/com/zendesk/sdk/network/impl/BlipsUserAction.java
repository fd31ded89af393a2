/*
 * Mutable value for one user action, filled through the nested Builder; the builder writes
 * straight into a single instance and hands that same instance back from build.
 */
package com.zendesk.sdk.network.impl;

import java.util.Map;

class BlipsUserAction {

    private String category;
    private String action;
    private String label;
    private Map<String, Object> value;

    /**
     * Returns the stored map itself, not a copy.
     */
    Map<String, Object> getValue() {
        return value;
    }

    static class Builder {

        private final BlipsUserAction userAction = new BlipsUserAction();

        /**
         * Copies field references, so both actions share one value map.
         */
        Builder from(BlipsUserAction other) {
            userAction.category = other.category;
            userAction.action = other.action;
            userAction.label = other.label;
            userAction.value = other.value;
            return this;
        }

        Builder withCategory(String category) {
            userAction.category = category;
            return this;
        }

        Builder withAction(String action) {
            userAction.action = action;
            return this;
        }

        Builder withLabel(String label) {
            userAction.label = label;
            return this;
        }

        Builder withValue(Map<String, Object> value) {
            userAction.value = value;
            return this;
        }

        /**
         * Each call returns the same object, so with-calls made after build change an action
         * already handed out.
         */
        BlipsUserAction build() {
            return userAction;
        }
    }
}
