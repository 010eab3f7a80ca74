// Stand-in for the MoPub SDK's banner view: an empty view, no ads are fetched.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Every method is empty here, unlike MoPub's banner, which loadAd fills with an ad.
 */
public class MoPubView extends View {
    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
