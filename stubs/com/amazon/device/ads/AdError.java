// Stand-in for Amazon Mobile Ads' load error: it carries nothing.
package com.amazon.device.ads;

public class AdError {
    AdError() {
    }
}
