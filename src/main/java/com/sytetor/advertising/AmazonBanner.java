/*
 * Adapts an Amazon banner ad to MoPub's custom banner contract. loadBanner stores the MoPub
 * listener, registers the app key from the server extras, then builds, sizes and starts loading an
 * AdLayout with this object as its listener. The SDK later calls back into this object, and each
 * callback relays the event to the stored listener, so the listener must be set before the load
 * starts. onInvalidate detaches this object from the layout and drops the layout.
 */
package com.sytetor.advertising;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class AmazonBanner extends CustomEventBanner implements AdListener {
	private static final String APP_ID_KEY = "app_id";
	
	private CustomEventBannerListener mListener;
	private AdLayout mAd;
	
	@Override
	protected void loadBanner(Context context,
			CustomEventBannerListener listener,
			Map<String, Object> localExtras,
			Map<String, String> serverExtras) {

		mListener = listener;
		
		// Without an app id no layout is built and MoPub is told the adapter configuration is
		// wrong.
		if (serverExtras.containsKey(APP_ID_KEY)) {
			AdRegistration.setAppKey(serverExtras.get(APP_ID_KEY));
			
			float density = context.getApplicationContext().getResources().getDisplayMetrics().density;
			
			// The cast requires the context passed in to be an Activity.
			mAd = new AdLayout((Activity)context, AdSize.SIZE_AUTO);
			// 320x50 dp converted to pixels with the screen density, centered in its parent; for
			// example density 2.0 gives 640x100 px.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(320 * density),  (int)(50 * density), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			mAd.setLayoutParams(params);
			mAd.setTimeout(5000);
			mAd.setListener(this);
			AdTargetingOptions options = (new AdTargetingOptions()).setAdvancedOption("ec", "100000");
			mAd.loadAd(options);
		}
		else {
			mListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		}
	}

	@Override
	protected void onInvalidate() {
		if (mAd != null) {
			mAd.setListener(null);
			mAd = null;
		}
	}

	@Override
	public void onAdLoaded(Ad ad, AdProperties props) {
		// MoPub receives the layout itself as the banner view, not the ad object passed to this
		// callback.
		mListener.onBannerLoaded(mAd);
	}

	@Override
	public void onAdFailedToLoad(Ad ad, AdError error) {
		// Every SDK load error is reported as no fill, so the error detail is not passed on.
		mListener.onBannerFailed(MoPubErrorCode.NO_FILL);
	}

	@Override
	public void onAdCollapsed(Ad ad) {
		mListener.onBannerCollapsed();
	}

	@Override
	public void onAdDismissed(Ad ad) {
		// Dismissal is reported to MoPub the same way as a collapse.
		mListener.onBannerCollapsed();		
	}

	@Override
	public void onAdExpanded(Ad ad) {
		mListener.onBannerExpanded();
	}
}
