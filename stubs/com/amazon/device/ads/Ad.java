// Stand-in for Amazon Mobile Ads' Ad: what the listener is told about, a banner or an interstitial.
package com.amazon.device.ads;

public interface Ad {
}
