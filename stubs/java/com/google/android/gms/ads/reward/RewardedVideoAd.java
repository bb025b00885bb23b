// Stand-in for Google Mobile Ads (play-services-ads 17-19), which is not served here: no ad is
// ever loaded; every load reports "no fill" to the listener on the main thread.
// The app never asks for a rewarded video, so none is loaded and the listener is never called.
package com.google.android.gms.ads.reward;

public class RewardedVideoAd {

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
