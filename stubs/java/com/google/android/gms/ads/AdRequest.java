// Stand-in for Google Mobile Ads (play-services-ads 17-19), which is not served here: no ad is
// ever loaded; every load reports "no fill" to the listener on the main thread.
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code every load reports: the ad server had no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        /** Test devices only matter to a real ad server. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
