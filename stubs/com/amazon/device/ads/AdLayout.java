// Stand-in for Amazon Mobile Ads' banner view: an empty view, no ads are fetched.
package com.amazon.device.ads;

import android.app.Activity;
import android.view.View;

public class AdLayout extends View implements Ad {
    private AdListener listener;

    public AdLayout(Activity activity, AdSize adSize) {
        super(activity);
    }

    public void setTimeout(int timeoutMillis) {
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

    public void loadAd(AdTargetingOptions options) {
        // The listener is called at once in this stub, whereas Amazon's SDK calls back after a
        // network fetch.
        AdRegistration.reportLoad(this, listener);
    }
}
