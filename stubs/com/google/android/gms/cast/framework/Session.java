package com.google.android.gms.cast.framework;

/**
 * Stand-in for a Cast framework session, the base type a session listener is bound to.
 */
public abstract class Session {
}
