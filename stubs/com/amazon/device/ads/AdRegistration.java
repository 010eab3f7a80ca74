// Stand-in for Amazon Mobile Ads' registration: it keeps the app key, and a load succeeds only with one.
package com.amazon.device.ads;

public final class AdRegistration {
    private static String appKey;

    private AdRegistration() {
    }

    public static void setAppKey(String appKey) {
        AdRegistration.appKey = appKey;
    }

    /**
     * Nothing is fetched: a load is reported loaded when a non-empty app key is registered and
     * failed otherwise. Without a listener nobody is told.
     */
    static void reportLoad(Ad ad, AdListener listener) {
        if (listener == null)
            return;

        if (appKey != null && appKey.length() > 0)
            listener.onAdLoaded(ad, new AdProperties());
        else
            listener.onAdFailedToLoad(ad, new AdError());
    }
}
