// Stand-in for the MoPub SDK's full-screen interstitial: nothing is fetched or put on screen.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialShown(MoPubInterstitial interstitial);
    }

    private InterstitialAdListener listener;
    private boolean ready = false;

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        // The ad is ready at once in this stub, whereas MoPub's load fetches asynchronously and is
        // ready only after a fill.
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * A shown ad is used up: isReady stays false until the next load.
     */
    public void show() {
        if (!ready)
            return;

        ready = false;
        if (listener != null)
            listener.onInterstitialShown(this);
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
