/*
 * Tests the floating overlay started by OverlayService and how it links with the main screen.
 * Helpers build the service intent with category, pattern and stricken extras, and start the
 * service through create and one start command. They also list the views the window manager holds
 * and tap a view with a down and up pair. The tests cover the quick switch into a game, typing
 * with the built-in keyboard, the category list, hide and exit, handing a solve back, and keyboard
 * and game-index edge cases.
 */
package com.sytetor.wheelcheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytetor.wheelcheat.keyboard.InvisibleKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {

    private static Intent overlayIntent(String category, String pattern, String stricken) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OverlayService.class);
        intent.putExtra("CATEGORY_STRING", category);
        intent.putExtra("PATTERN_STRING", pattern);
        intent.putExtra("STRICKEN_STRING", stricken);
        return intent;
    }

    private static OverlayService startOverlay(Intent intent) {
        // create runs first, then onStartCommand receives the intent with flags 0 and start id 1.
        return Robolectric.buildService(OverlayService.class, intent).create().startCommand(0, 1).get();
    }

    private static List<View> windows(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists every view added to the window manager in order, so the overlay window
        // is found here.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and point make a tap, which is enough to trigger touch
        // handling on the field.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void quickSwitchLaunchesGameAndOverlayWithSolverState() {
        WheelCheatActivity activity = Robolectric.buildActivity(WheelCheatActivity.class).setup().get();
        View quickSwitch = activity.findViewById(R.id.quick_switch_button);
        quickSwitch.performClick();
        // With no game installed, the quick switch only shows a toast and starts nothing.
        assertEquals(activity.getString(R.string.switch_app_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        PackageManager pm = activity.getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.wheelgame.free";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Registers an installed game package with a launcher activity, so the package manager can
        // resolve its launch intent.
        shadowOf(pm).installPackage(info);
        ComponentName game = new ComponentName(info.packageName, info.packageName + ".Main");
        shadowOf(pm).addActivityIfNotPresent(game);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(game, filter);
        // Game index 0 selects this package, which the launched-component assertion below depends
        // on.
        PhraseCheatPrefs.setGamePlaying(activity, 0);

        Spinner spinner = activity.findViewById(R.id.category_spinner);
        spinner.setSelection(3);
        ((EditText) activity.findViewById(R.id.pattern_edittext)).setText("c?t d.g");
        ((EditText) activity.findViewById(R.id.striked_edittext)).setText("ao");
        quickSwitch.performClick();

        // One click both launches the game and starts the overlay service, carrying the solver's
        // current category, pattern and stricken letters.
        Intent launched = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(game, launched.getComponent());
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(OverlayService.class.getName(), service.getComponent().getClassName());
        assertEquals(spinner.getItemAtPosition(3), service.getStringExtra("CATEGORY_STRING"));
        assertEquals("c?t d.g", service.getStringExtra("PATTERN_STRING"));
        assertEquals("ao", service.getStringExtra("STRICKEN_STRING"));
    }

    // Window, keyboard typing, category list, hide/show, exit
    @Test
    public void overlayWindowTypesPicksCategoryHidesAndExits() {
        OverlayService service = startOverlay(overlayIntent("Event", "c?t", "ao"));
        List<View> windows = windows(service);
        // The service adds exactly one window, and its fields show the three extras as passed.
        assertEquals(1, windows.size());
        View overlay = windows.get(0);
        TextView category = overlay.findViewById(R.id.category_textview_ovr);
        EditText pattern = overlay.findViewById(R.id.pattern_edittext_ovr);
        EditText stricken = overlay.findViewById(R.id.striked_edittext_ovr);
        assertEquals("Event", category.getText().toString());
        assertEquals("c?t", pattern.getText().toString());
        assertEquals("ao", stricken.getText().toString());

        // Typing into the emptied field, so the cursor is at its end.
        overlay.findViewById(R.id.clear_pattern_edittext_ovr).performClick();
        InvisibleKeyboardView keyboard = overlay.findViewById(R.id.ol_keyboard);
        assertEquals(View.GONE, keyboard.getVisibility());
        touch(pattern);
        // Touching the pattern field brings up the in-window keyboard, while the system soft input
        // stays hidden.
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        InputMethodManager imm = (InputMethodManager) service.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // The codes are fed straight into onKey, bypassing touch; the assertion fixes the text
        // that the whole sequence must produce.
        int[] keys = {97, 122, -32, -39, -63, 109, -5, 98};
        for (int key : keys)
            keyboard.onKey(key, null);
        assertEquals("az '?b", pattern.getText().toString());

        // Tapping the category opens the list and hides the contents; picking row 2 sets the
        // category text and swaps them back.
        category.performClick();
        ListView list = overlay.findViewById(R.id.category_listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.contents_layout).getVisibility());
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals(list.getAdapter().getItem(2), category.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.contents_layout).getVisibility());

        View input = overlay.findViewById(R.id.ui_input_layout_ovr);
        overlay.findViewById(R.id.hide_button_ovr).performClick();
        // Idling for a second lets the delayed or animated hide finish before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, input.getVisibility());
        // Hiding also hides the keyboard; showing again brings back the input area, which is all
        // that is checked.
        assertEquals(View.GONE, keyboard.getVisibility());
        overlay.findViewById(R.id.hide_button_ovr).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, input.getVisibility());

        assertFalse(shadowOf(service).isStoppedBySelf());
        overlay.findViewById(R.id.exit_button_ovr).performClick();
        // Exit makes the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    // Solve hands the fields to the main screen, which solves them
    @Test
    public void overlaySolveReturnsToMainScreenAndSolves() throws Exception {
        ActivityController<WheelCheatActivity> controller =
                Robolectric.buildActivity(WheelCheatActivity.class).setup();
        final WheelCheatActivity activity = controller.get();
        OverlayService service = startOverlay(overlayIntent("Event", "c?t", "a"));
        List<View> windows = windows(service);
        // The overlay is the most recently added window, so it is taken from the end of the list.
        View overlay = windows.get(windows.size() - 1);
        overlay.findViewById(R.id.solve_button_ovr).performClick();

        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(WheelCheatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c?t", intent.getStringExtra("PATTERN_STRING"));
        // Solve starts the main screen with the pattern and stops the service in the same click.
        assertTrue(shadowOf(service).isStoppedBySelf());

        // newIntent hands the fields to the existing activity rather than starting another one.
        controller.newIntent(intent);
        final ViewPager pager = activity.findViewById(R.id.results_pager);
        // Solving is asynchronous; this waits for two result pages and the word view before
        // reading the results.
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter().getCount() == 2 && activity.findViewById(R.id.word_textview) != null;
            }
        });
        assertEquals("Event", ((Spinner) activity.findViewById(R.id.category_spinner)).getSelectedItem());
        // The category and stricken letters from the overlay are copied into the main screen's
        // fields along with the pattern.
        assertEquals("a", ((EditText) activity.findViewById(R.id.striked_edittext)).getText().toString());
        assertEquals("c?t", ((TextView) activity.findViewById(R.id.word_textview)).getText().toString());
        ListView words = activity.findViewById(R.id.words_results_listview);
        // The words page lists exactly two answers, in this order.
        assertEquals(2, words.getAdapter().getCount());
        assertEquals("cot", words.getAdapter().getItem(0));
        assertEquals("cut", words.getAdapter().getItem(1));
    }

    @Test
    public void keyboardDropsKeysWhileDetachedAndCancelHides() {
        Context context = RuntimeEnvironment.getApplication();
        InvisibleKeyboardView keyboard = new InvisibleKeyboardView(context, null);
        EditText field = new EditText(context);
        // A key sent before show is dropped, since the keyboard has no field yet.
        keyboard.onKey(97, null);
        keyboard.show(field);
        keyboard.onKey(98, null);
        // The keyboard is gone after this key, as asserted.
        keyboard.onKey(-3, null);
        assertEquals(View.GONE, keyboard.getVisibility());
        keyboard.show(field);
        keyboard.hide();
        // After hide the field is detached, so this key is dropped and the text holds only what
        // was typed while the keyboard was shown.
        keyboard.onKey(99, null);
        assertEquals("b", field.getText().toString());
    }

    @Test
    public void gameIndexPastArrayEndIsUnknown() {
        WheelCheatActivity activity = Robolectric.buildActivity(WheelCheatActivity.class).setup().get();
        PhraseCheatPrefs.setGamePlaying(activity, 3);
        // Index 3 is beyond the known games, and getGamePackage answers "unknown" instead of
        // failing.
        assertEquals("unknown", activity.getGamePackage());
    }
}
