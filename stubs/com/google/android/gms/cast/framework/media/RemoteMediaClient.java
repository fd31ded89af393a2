package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;

/**
 * Stand-in for the media control of a Cast session. There is no cast device here, so no session
 * ever starts and nothing implements it.
 */
public abstract class RemoteMediaClient {
    public abstract void load(MediaInfo mediaInfo, boolean autoplay, long playPosition);

    public abstract void pause();

    public abstract void seek(long position);

    public abstract boolean isPlaying();

    public abstract long getApproximateStreamPosition();

    public abstract long getStreamDuration();

    public abstract MediaInfo getMediaInfo();

    public abstract MediaStatus getMediaStatus();

    public abstract void addProgressListener(ProgressListener listener, long periodMs);

    public abstract void addListener(Listener listener);

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }
}
