package com.google.android.gms.cast;

/**
 * Stand-in for a Cast receiver device. There is no cast device here, so nothing implements it.
 */
public abstract class CastDevice {
    public abstract String getFriendlyName();
}
