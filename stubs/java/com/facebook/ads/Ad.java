// Stand-in for Facebook Audience Network (audience-network-sdk 6.x), which is not served here:
// no ad is ever loaded; every load reports "no fill" to the listener on the main thread.
package com.facebook.ads;

public interface Ad {
}
