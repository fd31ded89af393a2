package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads SDK's video controller of a native ad. No native ad is ever
 * delivered, so nothing implements it.
 */
public abstract class VideoController {
    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
