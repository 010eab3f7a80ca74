// Stand-in for Amazon Mobile Ads' targeting options: nothing is targeted, the options are dropped.
package com.amazon.device.ads;

public class AdTargetingOptions {
    public AdTargetingOptions setAdvancedOption(String key, String value) {
        return this;
    }
}
