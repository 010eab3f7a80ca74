/*
 * Checks purchase handling through the main and billing screens. It covers the full version
 * granted before start, and a purchase that fails first and succeeds once a grant is made, with
 * the main screen rechecking on resume.
 */
package com.sytetor.wheelcheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.android.vending.billing.InAppBilling;
import com.sytetor.wheelcheat.billing.BillingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    // Full version owned: banner gone, upgrade disabled, and a solve shows no full-screen ad.
    @Test
    public void ownedFullVersionStartsWithoutAds() throws Exception {
        // The grant comes before the activity is built, so ownership is already known during
        // setup.
        InAppBilling.grantForTest("full_version");
        WheelCheatActivity activity = Robolectric.buildActivity(WheelCheatActivity.class).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
        assertFalse(activity.findViewById(R.id.upgrade_button).isEnabled());
        // No AdManager exists when the full version is owned; the solve below then only has to
        // finish without one.
        assertNull(activity.adManager);

        ((EditText) activity.findViewById(R.id.pattern_edittext)).setText("c?t");
        activity.findViewById(R.id.solve_button).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !progress.isShowing();
            }
        });
    }

    // The store answers unpaid, nothing unlocks; only a test's grant completes the purchase.
    @Test
    public void upgradeOpensBillingWhichUnlocksNothing() {
        ActivityController<WheelCheatActivity> main = Robolectric.buildActivity(WheelCheatActivity.class).setup();
        WheelCheatActivity activity = main.get();
        activity.findViewById(R.id.upgrade_button).performClick();
        // Pausing matches the main screen going behind BillingActivity, so the later resume runs
        // its purchase check again.
        main.pause();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), started.getComponent().getClassName());
        // BillingActivity is built from the intent that the upgrade button actually started.
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, started).setup().get();
        billing.findViewById(R.id.billing_buy_button).performClick();
        assertEquals(billing.getString(R.string.billing_purchase_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(billing.isFinishing());

        // After a failed buy, resuming leaves the banner and the upgrade button as they were.
        main.resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());
        assertTrue(activity.findViewById(R.id.upgrade_button).isEnabled());

        main.pause();
        InAppBilling.grantForTest("full_version");
        // The same billing screen is reused; with the grant made, the store's purchase returns
        // true and the screen finishes.
        billing.findViewById(R.id.billing_buy_button).performClick();
        assertTrue(billing.isFinishing());
        // Resuming now finds the product owned, hides the banner and disables the upgrade button.
        main.resume();
        assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
        assertFalse(activity.findViewById(R.id.upgrade_button).isEnabled());
    }
}
