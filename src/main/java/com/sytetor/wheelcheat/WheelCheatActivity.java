/*
 * Main screen. It hosts the solver fragment, swaps the settings fragment in and out, shows a
 * banner and an upgrade button unless the full version is owned, and can launch the selected game.
 * Switching to the game can start OverlayService with the solver's saved state; onResume stops
 * that service and clears notifications. Two flags steer onPause: leaving is set by the upgrade
 * and exit paths, and overlayStarted by the game switch. When neither is set and notifications are
 * enabled, a pause posts a notification that brings this activity back. onNewIntent passes extras
 * that carry CATEGORY_STRING to the solver fragment's restoreState.
 */
package com.sytetor.wheelcheat;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.sytetor.advertising.AdManager;
import com.sytetor.wheelcheat.billing.BillingActivity;
import com.sytetor.wheelcheat.billing.Feature;
import com.sytetor.wheelcheat.billing.PurchaseStore;
import com.sytetor.wheelcheat.ui.AboutDialog;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.mopub.mobileads.MoPubView;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class WheelCheatActivity extends FragmentActivity {
    private NotificationManager notificationManager;
    /**
     * Set to true before a planned exit (upgrade or finish) so onPause posts no notification;
     * reset in onResume.
     */
    private boolean leaving = false;
    /**
     * Set by onQuickSwitch when it starts the overlay service, which also suppresses the pause
     * notification; reset in onResume.
     */
    private boolean overlayStarted = false;

    /**
     * Created only without the full version, so it can be null; onDestroy checks for that.
     */
    public AdManager adManager;
    private MoPubView adView;

    private View backgroundView;
    private ViewGroup fragmentLayout;
    private ImageButton upgradeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.wheel_cheat_activity);

        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        adView = (MoPubView)findViewById(R.id.ad);

        // The purchase check runs in onCreate, so it relies on the application's onCreate having
        // already initialised PurchaseStore.
        if (!PurchaseStore.isPurchased(Feature.FULL_VERSION))
            adManager = new AdManager(this, "YOUR_AD_MANAGER_AD_UNIT_ID", 4);

        backgroundView = findViewById(R.id.background_view);
        fragmentLayout = (ViewGroup)findViewById(R.id.fragment_layout);
        upgradeButton = (ImageButton)findViewById(R.id.upgrade_button);

        // Add the solver fragment on first creation only
        SolverFragment activeFragment = new SolverFragment();

        // On recreation, the fragment manager restores the tagged fragment by itself. Adding it
        // again would stack a second copy, so the instance built above is simply dropped in that
        // case.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, activeFragment, "WheelCheatFragment").commit();
        }

        if (PurchaseStore.isPurchased(Feature.FULL_VERSION))
            hideAd();

        else
            showAd();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back to this screen ends the overlay session: both flags are cleared, the service
        // is stopped and the status notification is removed.
        leaving = false;
        overlayStarted = false;

        final Intent service = new Intent(getApplicationContext(), OverlayService.class);
        stopService(service);

        // This only hides ads after a purchase; showAd is called from onCreate alone.
        if (PurchaseStore.isPurchased(Feature.FULL_VERSION))
            hideAd();

        notificationManager.cancelAll();
        Tracker tracker = ((WheelCheatApplication) getApplication()).getAnalyticsTracker();
        tracker.setScreenName("Wheel Cheat Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Posts the notification only on an unplanned pause, such as pressing Home, and only while
        // the setting allows it.
        if (!leaving && PhraseCheatPrefs.isNotificationShown(this) && !overlayStarted)
            showStatusNotification();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            String fragTag = "WheelCheatFragment";
            SolverFragment fragment = (SolverFragment) getSupportFragmentManager().findFragmentByTag(fragTag);

            // Only intents that carry a category are treated as solver state. Others, such as the
            // notification's own extra-free intent, leave the fragment as it is.
            if (intent.hasExtra("CATEGORY_STRING"))
                if (extras != null && fragment != null)
                    fragment.restoreState(extras);
        }
    }

    @Override
    protected void onDestroy() {
        // Ad objects are released whenever onCreate created adManager, even after a purchase.
        if (adManager != null) {
            if (adView != null) {
                adView.destroy();
                adManager.destroy();
            }
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so each listed item counts as handled; any other id takes the superclass
        // result.
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.menu_submit:
                startActivity(new Intent(this, SubmitPhraseActivity.class));
                break;
            case R.id.menu_info:
                // Passing null is fine because onAbout and onFinished never use their View
                // argument.
                onAbout(null);
                break;
            case R.id.menu_exit:
                onFinished(null);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    public boolean isPackageInstalled(String packageName) {
        // Scans every installed application for an exact package-name match. Flag 0 asks for no
        // extra metadata.
        List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(packageName)) return true;
        }
        return false;
    }

    public String getGamePackage() {
        int gamePlaying = PhraseCheatPrefs.getGamePlaying(this);
        String[] gamePackageString = getResources().getStringArray(R.array.game_package_str);
        // Only the upper bound is checked, since a spinner position is never negative. An index
        // past the end, for example 5 with a four-entry array, returns the string unknown instead
        // of throwing.
        if (gamePlaying < gamePackageString.length)
            return gamePackageString[gamePlaying];
        else
            return "unknown";
    }

    public void onQuickSwitch(View view) {
        String package_name = getGamePackage();
        if (isPackageInstalled(package_name)) {
            Intent app_open = getPackageManager().getLaunchIntentForPackage(package_name);
            if (app_open != null) {
                // Stays true only when the first launch throws a SecurityException or some other
                // exception that is not ActivityNotFoundException; those cases fall through to the
                // retry below.
                boolean retry_launch = true;
                try {
                    if (PhraseCheatPrefs.isOverlayShown(this)) {
                        // Set before the game launches so the onPause that follows does not also
                        // post the status notification.
                        overlayStarted = true;

                        Bundle bundle = new Bundle();
                        String fragTag = "WheelCheatFragment";
                        SolverFragment fragment = (SolverFragment) getSupportFragmentManager().findFragmentByTag(fragTag);
                        if (fragment != null)
                            fragment.onSaveInstanceState(bundle);

                        final Intent service = new Intent(getApplicationContext(), OverlayService.class);
                        service.putExtras(bundle);
                        startService(service);
                    }

                    // Needed because the launch goes through the application context, which is not
                    // an activity.
                    app_open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(app_open);
                    retry_launch = false;

                } catch (ActivityNotFoundException e) {
                    // A missing activity ends the attempt: the user sees a toast and no retry
                    // happens.
                    Toast.makeText(this, getString(R.string.switch_app_not_found), Toast.LENGTH_SHORT).show();
                    retry_launch = false;

                } catch (SecurityException e) {

                } catch (Exception e) {

                }

                // The first launch attempt failed; retry from this activity
                if (retry_launch) {
                    try {
                        // The launch intent is fetched again. If it is now null, the resulting
                        // exception is caught and shown as the generic error toast.
                        Intent open_app = getPackageManager().getLaunchIntentForPackage(package_name);
                        open_app.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(open_app);
                    } catch (Exception e) {
                        Toast.makeText(this, getString(R.string.switch_unknown_error), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        else
            Toast.makeText(this, getString(R.string.switch_app_not_found), Toast.LENGTH_SHORT).show();
    }

    /**
     * Toggles on the fragment area's visibility. The background, fragment area and banner change
     * together, but the banner comes back only without the full version.
     */
    public void onGhost(View view) {
        if (fragmentLayout.getVisibility() == View.VISIBLE) {
            backgroundView.setVisibility(View.INVISIBLE);
            fragmentLayout.setVisibility(View.INVISIBLE);
            // INVISIBLE rather than GONE keeps each view's space, so the layout stays in place
            // when it is toggled back.
            adView.setVisibility(View.INVISIBLE);
        }
        else {
            backgroundView.setVisibility(View.VISIBLE);
            fragmentLayout.setVisibility(View.VISIBLE);
            if (!PurchaseStore.isPurchased(Feature.FULL_VERSION))
                adView.setVisibility(View.VISIBLE);
        }
    }

    public void onAbout(View view) {
        AboutDialog dialog = new AboutDialog(this);
        dialog.show();
    }

    public void onSettings(View view) {
        String fragTag = "";
        SettingsFragment settingsFragment = (SettingsFragment)getSupportFragmentManager().findFragmentByTag(fragTag);
        // While settings is showing, popping the back stack returns to the fragment it replaced.
        // Otherwise settings replaces the current fragment on the back stack, so Back also undoes
        // it.
        if (settingsFragment != null && settingsFragment.isVisible()) {
            getSupportFragmentManager().popBackStack();
        }
        else {
            SettingsFragment fragment = SettingsFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment, fragTag).addToBackStack(null).commit();
        }
    }


    public void onUpgrade(View view) {
        leaving = true;

        final Intent billingActivity = new Intent(this, BillingActivity.class);
        startActivity(billingActivity);

    }

    public void onFinished(View view) {
        leaving = true;

        // Counts exits while the prompt is enabled. Starting from 0, the first and second exits
        // store 1 and 2 and then finish; the third reaches 3, shows the dialog and resets the
        // counter to 0.
        if (PhraseCheatPrefs.isFeedbackShown(getApplicationContext())) {
            int count = PhraseCheatPrefs.getFeedbackCounter(getApplicationContext());
            ++count;

            if (count > 2) {
                showFeedbackDialog();
                // The activity is not finished here; every dialog button calls finish() itself.
                PhraseCheatPrefs.setFeedbackCounter(getApplicationContext(), 0);
            }
            else {
                PhraseCheatPrefs.setFeedbackCounter(getApplicationContext(), count);
                finish();
            }
        }
        else
            finish();
    }

    private void showFeedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.feedback_prompt));
        // Not cancelable, so the user must pick one of the three buttons, and each of them ends in
        // finish().
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(i);
                        PhraseCheatPrefs.setFeedbackShown(getApplicationContext(), false);
                        finish();
                    }
                });

        builder.setNeutralButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        // Both Never and Yes switch the prompt off. No leaves it on, so it comes back after three
        // more exits.
        builder.setNegativeButton(getString(R.string.never),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        PhraseCheatPrefs.setFeedbackShown(getApplicationContext(), false);
                        finish();
                    }
                });

        builder.show();
    }

    private void showStatusNotification() {
        Intent intent = new Intent(this, WheelCheatActivity.class);
        // SINGLE_TOP together with CLEAR_TOP brings back the existing instance, so tapping the
        // notification arrives in onNewIntent rather than creating a new activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Notification notification = new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(getResources().getString(R.string.status_title))
                .setContentText(getResources().getString(R.string.status_ticker))
                .setSmallIcon(R.drawable.ic_actionbar)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
                .setContentIntent(pendIntent)
                .setWhen(System.currentTimeMillis())
                .build();

        // Id 1 is fixed, so each new post replaces the earlier notification; onResume's cancelAll
        // removes it.
        notificationManager.notify(1, notification);
    }

    private void showAd() {
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.loadAd();
        adView.setVisibility(View.VISIBLE);

        // The upgrade button is enabled only while ads are shown; hideAd disables it once the full
        // version is owned.
        upgradeButton.setEnabled(true);
    }

    private void hideAd() {
        // GONE gives up the banner's space, unlike the INVISIBLE that onGhost uses.
        adView.setVisibility(View.GONE);
        upgradeButton.setEnabled(false);
    }
}
