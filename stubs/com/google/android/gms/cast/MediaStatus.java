package com.google.android.gms.cast;

/**
 * Stand-in for the status of media on a Cast receiver. There is no cast device here, so nothing
 * implements it.
 */
public abstract class MediaStatus {
    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    public abstract int getPlayerState();
}
