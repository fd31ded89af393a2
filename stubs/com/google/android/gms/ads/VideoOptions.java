package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's video options; no video ad is ever loaded.
 */
public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
