/*
 * Exercises the main screen under Robolectric: start-up state, the info dialog, the feedback
 * prompt on exit, the settings fragment, the status notification and the ghost button. Helpers
 * build the activity with setup, drive the options menu, and press views and dialog buttons. After
 * each press they idle the main looper, so posted work has run before the asserts.
 */
package com.sytetor.wheelcheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytetor.wheelcheat.ui.AboutDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * setup takes the activity through create, start and resume, so it is fully shown on return.
     */
    private WheelCheatActivity start() {
        return Robolectric.buildActivity(WheelCheatActivity.class).setup().get();
    }

    private void menu(WheelCheatActivity activity, int id) {
        // Creates the options menu before selecting from it, matching the order Android calls them
        // in.
        activity.onCreateOptionsMenu(new RoboMenu(activity));
        activity.onOptionsItemSelected(new RoboMenuItem(id));
    }

    private WheelCheatActivity exit() {
        // Each exit uses a new activity, so the exit count that the feedback prompt depends on
        // must outlive the activity instance.
        WheelCheatActivity activity = start();
        menu(activity, R.id.menu_exit);
        return activity;
    }

    private void click(WheelCheatActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main thread, such as fragment transactions
        // and listener calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer(int button) {
        // Clicks the given button of the most recent alert dialog, then idles so its handler
        // finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shownFragment(WheelCheatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    @Test
    public void startShowsSolverWithSortedCategoriesAndBanner() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WheelCheatApplication);
        WheelCheatActivity activity = start();

        Fragment solver = activity.getSupportFragmentManager().findFragmentByTag("WheelCheatFragment");
        assertTrue(solver instanceof SolverFragment);
        assertTrue(solver.isVisible());

        List<String> expected = new ArrayList<>();
        // The expected names come from the name attribute of every category element in the
        // category XML, sorted, so the spinner must list them in sorted order.
        XmlResourceParser xml = activity.getResources().getXml(R.xml.category);
        for (int e = xml.next(); e != XmlResourceParser.END_DOCUMENT; e = xml.next())
            if (e == XmlResourceParser.START_TAG && xml.getName().equals("category"))
                expected.add(xml.getAttributeValue(null, "name"));
        Collections.sort(expected);
        Spinner spinner = activity.findViewById(R.id.category_spinner);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++)
            shown.add(spinner.getItemAtPosition(i).toString());
        // The size check catches an empty or short category list, which would otherwise let the
        // list comparison pass trivially.
        assertEquals(24, expected.size());
        assertEquals(expected, shown);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());
        assertTrue(activity.findViewById(R.id.upgrade_button).isEnabled());
    }

    @Test
    public void menuInfoShowsVersionAndAboutTextUntilOk() throws Exception {
        WheelCheatActivity activity = start();
        menu(activity, R.id.menu_info);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AboutDialog);
        assertTrue(dialog.isShowing());
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        String text = ((TextView) dialog.findViewById(R.id.about_text)).getText().toString();
        // Passing the text as the message shows the actual dialog text when the check fails.
        assertTrue(text, text.contains(version));
        assertTrue(text, text.contains(activity.getString(R.string.about_text)));

        dialog.findViewById(R.id.about_dialog_ok_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void everyThirdExitAsksForFeedbackUntilNever() {
        // Exits 1 and 2 finish at once; the 3rd keeps the activity open behind the prompt until it
        // is answered.
        assertTrue(exit().isFinishing());
        assertTrue(exit().isFinishing());
        WheelCheatActivity third = exit();
        assertFalse(third.isFinishing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A neutral answer finishes the activity, and the prompt comes back on the 6th exit.
        answer(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(third.isFinishing());

        assertTrue(exit().isFinishing());
        assertTrue(exit().isFinishing());
        third = exit();
        assertFalse(third.isFinishing());
        // A negative answer stops the prompt: the next four exits, 7 to 10, include the 9th, which
        // would otherwise prompt.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(third.isFinishing());

        for (int i = 0; i < 4; i++)
            assertTrue(exit().isFinishing());
    }

    @Test
    public void feedbackYesOpensStorePageAndStopsAsking() {
        exit();
        exit();
        WheelCheatActivity third = exit();
        assertFalse(third.isFinishing());
        answer(AlertDialog.BUTTON_POSITIVE);
        // The positive answer starts a view intent for the app's store page, built from its own
        // package name.
        Intent store = shadowOf(third).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.sytetor.wheelcheat", store.getDataString());
        assertTrue(third.isFinishing());

        // Exits 4 to 7 include the 6th, so no prompt there shows that asking has stopped.
        for (int i = 0; i < 4; i++)
            assertTrue(exit().isFinishing());
    }

    @Test
    public void settingsButtonShowsSettingsThatWritePrefsAndGoesBack() {
        WheelCheatActivity activity = start();
        click(activity, R.id.settings_button);
        // The settings button swaps the settings fragment in and hides the solver fragment, which
        // stays in the manager under its tag.
        assertTrue(shownFragment(activity) instanceof SettingsFragment);
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("WheelCheatFragment").isVisible());

        Spinner games = activity.findViewById(R.id.game_spinner);
        games.setSelection(2);
        // Idling lets the selection reach the spinner's listener before the saved game is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, PhraseCheatPrefs.getGamePlaying(activity));
        // Each checkbox click writes its pref at once: the overlay starts on and goes off, and the
        // notification goes off and back on.
        click(activity, R.id.show_overlay_cb);
        assertFalse(PhraseCheatPrefs.isOverlayShown(activity));
        click(activity, R.id.notification_cb);
        assertFalse(PhraseCheatPrefs.isNotificationShown(activity));
        click(activity, R.id.notification_cb);
        assertTrue(PhraseCheatPrefs.isNotificationShown(activity));

        // Pressing the settings button again returns to the solver.
        click(activity, R.id.settings_button);
        Fragment solver = activity.getSupportFragmentManager().findFragmentByTag("WheelCheatFragment");
        assertTrue(shownFragment(activity) instanceof SolverFragment);
        assertTrue(solver.isVisible());
    }

    @Test
    public void statusNotificationOnlyWhenLeftAnotherWayAndTapKeepsSolver() {
        ActivityController<WheelCheatActivity> controller = Robolectric.buildActivity(WheelCheatActivity.class).setup();
        WheelCheatActivity activity = controller.get();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        EditText pattern = activity.findViewById(R.id.pattern_edittext);
        pattern.setText("c?t");

        // Pausing while simply leaving posts exactly one status notification.
        controller.pause();
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(WheelCheatActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent opens the main screen without a category extra. Delivering it to the same
        // instance keeps the typed pattern and clears the notification.
        assertFalse(tap.hasExtra("CATEGORY_STRING"));
        controller.newIntent(tap).resume();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertEquals("c?t", pattern.getText().toString());

        // Leaving through the upgrade button posts nothing.
        click(activity, R.id.upgrade_button);
        controller.pause();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        controller.resume();
        PhraseCheatPrefs.setNotificationShown(activity, false);
        controller.pause();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        controller.resume();
        // The pref is switched back on first, so the missing notification after exit is due to the
        // exit alone.
        PhraseCheatPrefs.setNotificationShown(activity, true);
        menu(activity, R.id.menu_exit);
        controller.pause();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void ghostButtonHidesAndShowsSolverBackgroundAndBanner() {
        WheelCheatActivity activity = start();
        int[] ids = {R.id.background_view, R.id.fragment_layout, R.id.ad};
        // The ghost button toggles the background, the fragment area and the banner between
        // invisible and visible together.
        click(activity, R.id.ghost_button);
        for (int id : ids)
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        click(activity, R.id.ghost_button);
        for (int id : ids)
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
    }
}
