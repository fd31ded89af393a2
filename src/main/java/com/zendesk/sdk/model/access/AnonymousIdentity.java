/*
 * Holds an optional name and email, set through a builder that writes into one instance. build
 * returns that same object each time, so further with calls after build still change it.
 */
package com.zendesk.sdk.model.access;

/**
 * An identity without sign-in, optionally carrying a name and an email address.
 */
public class AnonymousIdentity implements Identity {

    private String name;
    private String email;

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public static class Builder {

        private final AnonymousIdentity identity = new AnonymousIdentity();

        public Builder withEmailIdentifier(String email) {
            identity.email = email;
            return this;
        }

        public Builder withNameIdentifier(String name) {
            identity.name = name;
            return this;
        }

        public Identity build() {
            return identity;
        }
    }
}
