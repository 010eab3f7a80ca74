// Stand-in for Amazon Mobile Ads' loaded-ad properties: it carries nothing.
package com.amazon.device.ads;

public class AdProperties {
    AdProperties() {
    }
}
