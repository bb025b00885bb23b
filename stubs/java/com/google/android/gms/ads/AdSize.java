// Stand-in for Google Mobile Ads (play-services-ads 17-19), which is not served here: no ad is
// ever loaded; every load reports "no fill" to the listener on the main thread.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
