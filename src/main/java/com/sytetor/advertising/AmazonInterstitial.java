/*
 * Adapts an Amazon interstitial ad to MoPub's custom interstitial contract. loadInterstitial
 * registers the app key from the server extras, creates an InterstitialAd bound to the activity,
 * attaches an anonymous listener that forwards load, failure, collapse and dismissal to the MoPub
 * listener, and starts the load. showInterstitial runs later and depends on both fields set during
 * loading. onInvalidate detaches the listener from the ad.
 */
package com.sytetor.advertising;

import android.app.Activity;
import android.content.Context;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class AmazonInterstitial extends CustomEventInterstitial {
	private static final String APP_ID_KEY = "app_id";
	
	private InterstitialAd mInterstitialAd;
	/**
	 * Kept so that showInterstitial, which receives no listener, can report that the ad was shown.
	 */
	private CustomEventInterstitialListener mCustomEventInterstitialListener;
	
	@Override
	protected void loadInterstitial(
			Context context,
			final CustomEventInterstitialListener customEventInterstitialListener,
			Map<String, Object> localExtras,
			Map<String, String> serverExtras) {

		mCustomEventInterstitialListener = customEventInterstitialListener;
		
		if (serverExtras.containsKey(APP_ID_KEY)) {
			AdRegistration.setAppKey(serverExtras.get(APP_ID_KEY));
			
			mInterstitialAd = new InterstitialAd((Activity)context);

			// The anonymous listener uses the final parameter directly rather than the field.
			mInterstitialAd.setListener(new AdListener() {

		        @Override
		        public void onAdLoaded(Ad ad, AdProperties adProperties) {
		        	customEventInterstitialListener.onInterstitialLoaded();
		        }

		        @Override
		        public void onAdFailedToLoad(Ad ad, AdError error) {
		        	customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
		        }

		        @Override
		        public void onAdExpanded(final Ad ad) {
		        }

		        @Override
		        public void onAdCollapsed(final Ad ad) {
		        	customEventInterstitialListener.onInterstitialDismissed();
		        }

		        @Override
		        public void onAdDismissed(final Ad ad) {
		        	customEventInterstitialListener.onInterstitialDismissed();
		        }
		    });

			mInterstitialAd.loadAd();
		}
		else {
			// With no app id the call fails before any ad object is created, leaving
			// mInterstitialAd unset.
			customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		}
	}

	@Override
	protected void onInvalidate() {
		if (mInterstitialAd != null) {
			mInterstitialAd.setListener(null);
		}
	}

	@Override
	protected void showInterstitial() {
		// Expects loadInterstitial to have created the ad; shown is reported to MoPub right after
		// the display is requested.
		mInterstitialAd.showAd();
		mCustomEventInterstitialListener.onInterstitialShown();
	}
}
