package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Stand-in for a session with a Cast receiver. There is no cast device here, so no session ever
 * starts and nothing implements it.
 */
public abstract class CastSession extends Session {
    public abstract RemoteMediaClient getRemoteMediaClient();

    public abstract CastDevice getCastDevice();
}
