/*
 * Counts requests for a full-screen ad and shows the preloaded MoPub interstitial each time the
 * count reaches frequency, then loads the next one; destroy releases it.
 */
package com.sytetor.advertising;

import android.app.Activity;

import com.mopub.mobileads.MoPubInterstitial;

/**
 * Shows a MoPub full-screen ad on every n-th request. The ad is loaded ahead, and the next one right
 * after each show, so it is ready by the time it is due.
 */
public class AdManager {
	final MoPubInterstitial interstitial;
	private final int frequency;
	private int requests = 0;
	
	public AdManager(Activity activity, String adUnitId, int frequency) {
		this.frequency = frequency;
		interstitial = new MoPubInterstitial(activity, adUnitId);
		interstitial.load();
	}

	public void showFullScreenAd() {
		// With frequency 4, calls 1 to 3 only count and the 4th resets the count to 0, so turns
		// fall on 4, 8, 12; a frequency of 0 or less makes every call a turn.
		++requests;
		
		// An ad that is not ready on its turn is skipped; the count starts again either way.
		if (requests >= frequency) {
			requests = 0;
			if (interstitial.isReady()) {
				interstitial.show();
				interstitial.load();
			}
		}
	}

	public void destroy() {
		interstitial.destroy();
	}
}
