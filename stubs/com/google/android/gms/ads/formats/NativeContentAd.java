package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Mobile Ads SDK's content ad: the assets the app reads. No native ad is ever
 * delivered, so nothing implements it.
 */
public abstract class NativeContentAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getAdvertiser();

    public abstract Image getLogo();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
