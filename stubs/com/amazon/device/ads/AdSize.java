// Stand-in for Amazon Mobile Ads' banner sizes: only the automatic size.
package com.amazon.device.ads;

public final class AdSize {
    public static final AdSize SIZE_AUTO = new AdSize();

    private AdSize() {
    }
}
