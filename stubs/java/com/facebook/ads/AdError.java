// Stand-in for Facebook Audience Network (audience-network-sdk 6.x), which is not served here:
// no ad is ever loaded; every load reports "no fill" to the listener on the main thread.
package com.facebook.ads;

public class AdError {

    /** The error every load reports: the ad server had no ad to give. */
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
