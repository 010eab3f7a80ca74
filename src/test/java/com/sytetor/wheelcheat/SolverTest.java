/*
 * Drives the word-solving side of WheelCheatActivity. A solve gives the results pager one page
 * more than there are pattern words, with one indicator dot per page, and each word page lists the
 * words that fit that pattern word. setUp builds a fresh activity for every test. The solve helper
 * fills the fields, triggers a solve and waits until the pager reaches the expected page count;
 * page then reads one page's heading and words from its fragment. Further tests cover the loading
 * dialog across recreation, the clear buttons, struck-through stricken letters and HexEncoder.
 */
package com.sytetor.wheelcheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytetor.wheelcheat.util.HexEncoder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SolverTest {
    private WheelCheatActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(WheelCheatActivity.class).setup().get();
        pager = activity.findViewById(R.id.results_pager);
    }

    /**
     * done chooses between the keyboard's Done action on the stricken field and the Solve button.
     * The wait compares only the page count, so it holds at once when the previous solve left the
     * same count.
     */
    private void solve(String pattern, String stricken, final int pages, boolean done) throws Exception {
        ((EditText) activity.findViewById(R.id.pattern_edittext)).setText(pattern);
        EditText striked = activity.findViewById(R.id.striked_edittext);
        striked.setText(stricken);
        if (done)
            striked.onEditorAction(EditorInfo.IME_ACTION_DONE);
        else
            activity.findViewById(R.id.solve_button).performClick();
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter().getCount() == pages;
            }
        });
    }

    /** The word page at a pager position: its heading, then its listed words (null: no-results text). */
    private List<String> page(int position) {
        // Page fragments are children of the "WheelCheatFragment" fragment, under
        // FragmentPagerAdapter's "android:switcher:<pager id>:<position>" tags. A page not yet
        // created gives null, and then a NullPointerException.
        Fragment solver = activity.getSupportFragmentManager().findFragmentByTag("WheelCheatFragment");
        View view = solver.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.results_pager + ":" + position).getView();
        List<String> shown = new ArrayList<>();
        shown.add(((TextView) view.findViewById(R.id.word_textview)).getText().toString());
        ListView list = view.findViewById(R.id.words_results_listview);
        boolean none = view.findViewById(R.id.no_results_textview).getVisibility() == View.VISIBLE;
        // The word list and the no-results text are never visible together.
        assertEquals(none, list.getVisibility() != View.VISIBLE);
        if (none)
            return shown.subList(0, 1);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            shown.add((String) list.getAdapter().getItem(i));
        return shown;
    }

    @Test
    public void solveListsFittingWordsPerPatternWord() throws Exception {
        // 'o' is stricken, so no wildcard may stand for it: no "cot", "hot".
        solve("c.t h?t ab ???", "O", 5, false);
        // Four pattern words give five pages and five dots. Page 1's heading shows the '.' as '?'.
        ViewGroup dots = activity.findViewById(R.id.results_pager_indicator);
        assertEquals(5, dots.getChildCount());
        assertEquals(Arrays.asList("c?t", "cat", "cut"), page(1));
        // Fragments exist for the current page and one on each side, so the pager moves to 3
        // before pages 2 to 4 are read. Idling runs the fragment transactions.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("h?t", "hat", "hgt", "hit", "hut"), page(2));
        // Both "ab", which has no hidden letter, and "???" show only their heading.
        assertEquals(Arrays.asList("ab"), page(3));
        assertEquals(Arrays.asList("???"), page(4));

        // Done on the stricken field solves too.
        solve("b?t", "u", 2, true);
        assertEquals(2, dots.getChildCount());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("b?t", "bat", "bet", "bit", "bot"), page(1));
    }

    @Test
    public void movingThePagerShowsThatPageAndMovesTheDot() throws Exception {
        solve("c?t h?t", "", 3, false);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is stricken now, so "hot", left out while 'o' was stricken, appears.
        assertEquals(Arrays.asList("h?t", "hat", "hgt", "hit", "hot", "hut"), page(2));
        // Solving again goes back to page 0; page 2 keeps its fragment from the last solve.
        solve("c?t d?g", "i", 3, false);
        ViewGroup dots = activity.findViewById(R.id.results_pager_indicator);
        // Idles the main looper for a second so the dots' scales have settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The current page's dot is scaled past 1.5, while the others stay at 1.
        assertTrue(dots.getChildAt(0).getScaleX() > 1.5f);
        assertEquals(1f, dots.getChildAt(2).getScaleX(), 0.01f);

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The kept fragment now shows this solve's second word, and with 'i' stricken the hidden
        // letter cannot be 'i'.
        assertEquals(Arrays.asList("d?g", "dog", "dug"), page(2));
        assertEquals(1f, dots.getChildAt(0).getScaleX(), 0.01f);
        assertTrue(dots.getChildAt(2).getScaleX() > 1.5f);
    }

    @Test
    public void turningTheScreenDuringASolveClosesTheLoadingDialog() {
        // The solve's tasks never run, so only the teardown can close the dialog.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
            }
        });
        ActivityController<WheelCheatActivity> controller = Robolectric.buildActivity(WheelCheatActivity.class).setup();
        // Solving with empty fields still shows the loading dialog.
        controller.get().findViewById(R.id.solve_button).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // recreate destroys and rebuilds the activity as a rotation does, so only the old
        // activity's teardown can dismiss the dialog.
        controller.recreate();
        assertFalse(loading.isShowing());
    }

    @Test
    public void clearButtonsEmptyTheirFields() {
        EditText pattern = activity.findViewById(R.id.pattern_edittext);
        EditText striked = activity.findViewById(R.id.striked_edittext);
        pattern.setText("c?t");
        striked.setText("xy");
        activity.findViewById(R.id.clear_pattern_edittext).performClick();
        assertEquals("", pattern.getText().toString());
        // Clearing the pattern leaves the stricken field untouched.
        assertEquals("xy", striked.getText().toString());
        activity.findViewById(R.id.clear_striked_edittext).performClick();
        assertEquals("", striked.getText().toString());

        SubmitPhraseActivity submit = Robolectric.buildActivity(SubmitPhraseActivity.class).setup().get();
        EditText phrase = submit.findViewById(R.id.phrase_edittext);
        phrase.setText("a phrase");
        submit.findViewById(R.id.clear_phrase_edittext).performClick();
        assertEquals("", phrase.getText().toString());
    }

    @Test
    public void strickenLettersShowStruckThrough() {
        EditText striked = activity.findViewById(R.id.striked_edittext);
        striked.setText("rs");
        striked.getText().append("T");
        Editable text = striked.getText();
        assertEquals("rsT", text.toString());
        StrikethroughSpan[] spans = text.getSpans(0, text.length(), StrikethroughSpan.class);
        // A single span covers the whole text, the appended letter included, and the letter keeps
        // its case.
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(3, text.getSpanEnd(spans[0]));
    }

    @Test
    public void hexEncodingIsReversedHexOfTheChars() {
        // 'a' and 'b' are 0x61 and 0x62, and "6162" read backwards is "2616".
        assertEquals("2616", HexEncoder.encode("ab"));
    }
}
