// Stand-in for Amazon Mobile Ads' interstitial: no ads are fetched or put on screen.
package com.amazon.device.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
    private AdListener listener;

    public InterstitialAd(Activity activity) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The listener that was set, or null; tests reach the callbacks through it.
     */
    public AdListener getListener() {
        return listener;
    }

    public void loadAd() {
        AdRegistration.reportLoad(this, listener);
    }

    /**
     * This stub shows nothing, whereas Amazon's showAd puts the loaded ad on screen.
     */
    public void showAd() {
    }
}
