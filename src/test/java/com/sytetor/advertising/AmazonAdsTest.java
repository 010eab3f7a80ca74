/*
 * Drives the Amazon custom events as MoPub would, records every listener callback in one shared
 * list and compares the sequence. Through WheelCheatActivity it also checks that AdManager shows
 * the interstitial on every fourth solve. The banner and interstitial tests also check how a
 * missing or empty app id is reported.
 */
package com.sytetor.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.InterstitialAd;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.sytetor.wheelcheat.R;
import com.sytetor.wheelcheat.TestSupport;
import com.sytetor.wheelcheat.WheelCheatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AmazonAdsTest {
    /**
     * Both listeners append here, a string for each event and the MoPubErrorCode for each failure,
     * so each test asserts one ordered list and clears it between cases.
     */
    private final List<Object> calls = new ArrayList<Object>();
    /**
     * Holds the view handed to onBannerLoaded; the banner test casts it to AdLayout to reach the
     * Amazon listener.
     */
    private View bannerView;

    private final CustomEventBanner.CustomEventBannerListener bannerListener =
            new CustomEventBanner.CustomEventBannerListener() {
        public void onBannerLoaded(View view) { bannerView = view; calls.add("loaded"); }
        public void onBannerFailed(MoPubErrorCode code) { calls.add(code); }
        public void onBannerCollapsed() { calls.add("collapsed"); }
        public void onBannerExpanded() { calls.add("expanded"); }
    };

    private final CustomEventInterstitial.CustomEventInterstitialListener interstitialListener =
            new CustomEventInterstitial.CustomEventInterstitialListener() {
        public void onInterstitialLoaded() { calls.add("loaded"); }
        public void onInterstitialFailed(MoPubErrorCode code) { calls.add(code); }
        public void onInterstitialShown() { calls.add("shown"); }
        public void onInterstitialDismissed() { calls.add("dismissed"); }
    };

    /**
     * Builds the server extras that the custom events read their app id from, under the key
     * app_id.
     */
    private static Map<String, String> appId(String id) {
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("app_id", id);
        return extras;
    }

    // Run as MoPub runs the custom event.
    @Test
    public void amazonBannerReportsToMoPub() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> local = new HashMap<String, Object>();

        AmazonBanner banner = new AmazonBanner();
        banner.loadBanner(activity, bannerListener, local, appId("amazon-app"));
        // Loading with a non-empty app id has already reported loaded by the time loadBanner
        // returns.
        assertEquals(Arrays.<Object>asList("loaded"), calls);
        AdLayout ad = (AdLayout) bannerView;
        // Calling the Amazon listener directly triggers the ad events; a dismissal is expected to
        // reach MoPub as a second collapse.
        ad.getListener().onAdCollapsed(ad);
        ad.getListener().onAdDismissed(ad);
        ad.getListener().onAdExpanded(ad);
        assertEquals(Arrays.<Object>asList("loaded", "collapsed", "collapsed", "expanded"), calls);
        // After onInvalidate the ad keeps no listener, so later Amazon events reach nothing.
        banner.onInvalidate();
        assertNull(ad.getListener());

        calls.clear();
        // An empty app id is reported as NO_FILL, while a missing key is reported as
        // ADAPTER_CONFIGURATION_ERROR.
        new AmazonBanner().loadBanner(activity, bannerListener, local, appId(""));
        new AmazonBanner().loadBanner(activity, bannerListener, local, new HashMap<String, String>());
        assertEquals(Arrays.<Object>asList(MoPubErrorCode.NO_FILL, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR), calls);
    }

    @Test
    public void amazonInterstitialReportsToMoPub() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> local = new HashMap<String, Object>();

        AmazonInterstitial interstitial = new AmazonInterstitial();
        interstitial.loadInterstitial(activity, interstitialListener, local, appId("amazon-app"));
        interstitial.showInterstitial();
        // The Amazon ad is private to AmazonInterstitial and is read by field name, so renaming
        // mInterstitialAd breaks this test.
        InterstitialAd ad = ReflectionHelpers.getField(interstitial, "mInterstitialAd");
        AdListener amazon = ad.getListener();
        // Both collapse and dismiss from Amazon are expected to arrive as dismissed.
        amazon.onAdCollapsed(ad);
        amazon.onAdDismissed(ad);
        assertEquals(Arrays.<Object>asList("loaded", "shown", "dismissed", "dismissed"), calls);

        calls.clear();
        // Without app_id the load reports only the configuration error; no loaded entry comes
        // before it.
        new AmazonInterstitial().loadInterstitial(activity, interstitialListener, local, new HashMap<String, String>());
        assertEquals(Arrays.<Object>asList(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR), calls);
    }

    // AdManager's every-4th rule: unpaid, Solve shows the full-screen ad on solves 4 and 8 only.
    @Test
    public void everyFourthSolveShowsFullScreenAd() throws Exception {
        WheelCheatActivity activity = Robolectric.buildActivity(WheelCheatActivity.class).setup().get();
        final List<Integer> shownOn = new ArrayList<Integer>();
        // A one-element array holds the current solve number, because the anonymous listener can
        // capture only effectively final locals but must see the loop's changing value.
        final int[] solve = {0};
        activity.adManager.interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            public void onInterstitialShown(MoPubInterstitial ad) {
                shownOn.add(solve[0]);
            }
        });

        ((EditText) activity.findViewById(R.id.pattern_edittext)).setText("c?t");
        for (solve[0] = 1; solve[0] <= 8; solve[0]++) {
            activity.findViewById(R.id.solve_button).performClick();
            // Each solve runs behind a progress dialog; waiting until the dialog closes makes sure
            // each click has finished before the next one.
            final Dialog progress = ShadowDialog.getLatestDialog();
            TestSupport.idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return !progress.isShowing();
                }
            });
        }
        assertEquals(Arrays.asList(4, 8), shownOn);
    }
}
