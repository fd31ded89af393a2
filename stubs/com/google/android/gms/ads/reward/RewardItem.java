package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Mobile Ads SDK's reward; no rewarded video ever plays, so none is given.
 */
public interface RewardItem {
}
