// Stand-in for the MoPub SDK's banner custom event base class: MoPub's side is left to its caller.
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class CustomEventBanner {
    public interface CustomEventBannerListener {
        void onBannerLoaded(View bannerView);

        void onBannerFailed(MoPubErrorCode errorCode);

        void onBannerCollapsed();

        void onBannerExpanded();
    }

    protected abstract void loadBanner(Context context,
            CustomEventBannerListener listener,
            Map<String, Object> localExtras,
            Map<String, String> serverExtras);

    protected abstract void onInvalidate();
}
