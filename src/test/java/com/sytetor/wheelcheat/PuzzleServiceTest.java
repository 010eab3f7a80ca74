/*
 * Runs the phrase features of WheelCheatActivity, SubmitPhraseActivity, ReportPhraseActivity and
 * AnswerFetchTask against a real PuzzleServer on the loopback address. Each test gets its own
 * server in startServer, which points the "wheelcheat.server" system property at it; stopServer
 * puts the property back, and the app reads the server URL from that property. A click only starts
 * network work off the main thread. Each test then waits through TestSupport.idleUntil, directly
 * or through awaitDialog and fetch, until the result has been posted back and shown. The select,
 * solve and report helpers only drive views and build activities, and never wait.
 */
package com.sytetor.wheelcheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytetor.wheelcheat.net.AnswerFetchTask;
import com.sytetor.wheelcheat.net.PuzzleListener;
import com.sytetor.wheelcheat.solver.Puzzle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import puzzleserver.PuzzleServer;

@RunWith(RobolectricTestRunner.class)
public class PuzzleServiceTest {
    private PuzzleServer server;
    private String savedUrl;

    @Before
    public void startServer() throws Exception {
        // The previous value is kept so stopServer can restore it for whatever runs after this
        // test.
        savedUrl = System.getProperty("wheelcheat.server");
        // Port 0 is passed to start, but the URL is built from server.port(), the port the running
        // server reports.
        server = PuzzleServer.start(0);
        System.setProperty("wheelcheat.server", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
        // System.setProperty throws on a null value, so a property that was absent is removed
        // rather than restored.
        if (savedUrl == null)
            System.clearProperty("wheelcheat.server");
        else
            System.setProperty("wheelcheat.server", savedUrl);
    }

    @Test
    public void solveListsServerPhrasesElseOffersSubmit() throws Exception {
        // The id is kept to check that the report intent carries this very puzzle.
        int id = server.addPuzzle("Piece of Cake", "Phrase");
        WheelCheatActivity activity = Robolectric.buildActivity(WheelCheatActivity.class).setup().get();
        // The search runs within the selected category, so it must be the category the puzzle was
        // added under.
        select((Spinner) activity.findViewById(R.id.category_spinner), "Phrase");
        final ListView results = activity.findViewById(R.id.phrase_results_listview);
        final View noResults = activity.findViewById(R.id.no_results_layout);

        // Both '?' and '.' stand for hidden letters, and the lower-case pattern still matches
        // "Piece of Cake". The stricken 't' occurs nowhere in it, so nothing is excluded.
        solve(activity, "p??c? .f c?k?", "t");
        // The results list gets an adapter only once the fetch result reaches the UI.
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return results.getAdapter() != null;
            }
        });
        ListAdapter adapter = results.getAdapter();
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, results);
        assertEquals("Piece of Cake", ((TextView) row.findViewById(R.id.result_item)).getText().toString());
        // The row's report button opens ReportPhraseActivity with the row's Puzzle as the
        // "PHRASE_OBJECT" extra.
        row.findViewById(R.id.report_button).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportPhraseActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(id, ((Puzzle) report.getParcelableExtra("PHRASE_OBJECT")).getId());

        // An 'x' where "Cake" has 'e' leaves no phrase, so the no-results layout replaces the
        // list.
        solve(activity, "p??c? .f c?kx", "");
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return noResults.getVisibility() == View.VISIBLE && results.getVisibility() == View.GONE;
            }
        });
        // With no match the user may submit one, and the intent carries the selected category.
        activity.findViewById(R.id.submit_phrase_textview).performClick();
        Intent submit = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubmitPhraseActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals("Phrase", submit.getStringExtra("CATEGORY_STRING"));
    }

    @Test
    public void submitStoresPhraseAndRetriesAfterError() throws Exception {
        WheelCheatActivity main = Robolectric.buildActivity(WheelCheatActivity.class).setup().get();
        // The menu is created first; the selected item is known by its id alone.
        main.onCreateOptionsMenu(new RoboMenu(main));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_submit));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SubmitPhraseActivity.class.getName(), intent.getComponent().getClassName());
        SubmitPhraseActivity activity = Robolectric.buildActivity(SubmitPhraseActivity.class, intent).setup().get();
        // This category contains '&' and spaces, and it is fetched back below in lower case, so it
        // has to survive URL encoding.
        select((Spinner) activity.findViewById(R.id.category_spinner), "Before & After");

        // A blank phrase is refused by the server: error dialog; Retry sends the fields again.
        activity.findViewById(R.id.submit_button).performClick();
        AlertDialog error = awaitDialog(activity.getString(R.string.submit_phrase_error));
        ((EditText) activity.findViewById(R.id.phrase_edittext)).setText("Rock 'n' Roll");
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog thanks = awaitDialog(activity.getString(R.string.submit_phrase_thank_you));
        // The stored phrase is read back through the fetch path, with a '?' for the 'n' and
        // nothing stricken.
        assertEquals("[Rock 'n' Roll]", fetch("before & after", "rock '?' roll", "").toString());

        // The neutral button closes the screen. Idling runs anything it queued on the main looper
        // before the check.
        thanks.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportSendsReasonOnceAndRetriesAfterError() throws Exception {
        int id = server.addPuzzle("Piece of Cake", "Phrase");
        ReportPhraseActivity activity = report(new Puzzle(id, "Piece of Cake"));
        // The answer is shown upper-cased from the Puzzle's name.
        assertEquals("PIECE OF CAKE", ((TextView) activity.findViewById(R.id.answer_textview)).getText().toString());
        ((Spinner) activity.findViewById(R.id.reason_spinner)).setSelection(2);
        activity.findViewById(R.id.report_button).performClick();
        AlertDialog thanks = awaitDialog(activity.getString(R.string.report_thank_you));
        assertEquals(Arrays.asList("2"), server.reports(id));
        thanks.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // A fresh screen for the same id gets the already-reported dialog, and the server still
        // holds one report.
        activity = report(new Puzzle(id, "Piece of Cake"));
        activity.findViewById(R.id.report_button).performClick();
        awaitDialog(activity.getString(R.string.phrase_already_reported));
        assertEquals(1, server.reports(id).size());

        // An id the server does not hold (404): error dialog; Retry sends again once it exists.
        activity = report(new Puzzle(id + 1, "Rock-n-Roll"));
        activity.findViewById(R.id.report_button).performClick();
        AlertDialog error = awaitDialog(activity.getString(R.string.report_phrase_error));
        // The test expects this new puzzle to get id + 1, so Retry now reaches an existing puzzle
        // and succeeds.
        server.addPuzzle("Rock-n-Roll", "Phrase");
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitDialog(activity.getString(R.string.report_thank_you));
        // No reason was chosen, so the first position, "0", is sent.
        assertEquals(Arrays.asList("0"), server.reports(id + 1));

        activity = report(new Puzzle(id + 2, "Anything"));
        activity.findViewById(R.id.cancel_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answerFetchEncodesSpecialCharactersAndFailsEmpty() throws Exception {
        // Two puzzles share a spelling in different categories, and one has apostrophes and
        // spaces.
        server.addPuzzle("Rock 'n' Roll", "Before & After");
        server.addPuzzle("Rock-n-Roll", "Before & After");
        server.addPuzzle("Rock-n-Roll", "Phrase");
        assertEquals("[Rock 'n' Roll]", fetch("before & after", "r?ck '?' r?ll", "").toString());
        // 'k' is stricken but shown in the pattern, so it rules nothing out. The "Phrase" copy is
        // left out by its category.
        assertEquals("[Rock-n-Roll]", fetch("before & after", "r?ck-?-r?ll", "k").toString());
        // The lone '?' between the hyphens must be 'n', which is now stricken.
        assertEquals("[]", fetch("before & after", "r?ck-?-r?ll", "n").toString());

        // The property now points away from the test server, and the test relies on the task
        // reading the property when it runs.
        System.setProperty("wheelcheat.server", "http://127.0.0.1:9");
        // Without the failure this pattern would match "Rock-n-Roll", so the failure itself is
        // reported as an empty list, not null.
        assertEquals("[]", fetch("before & after", "r?ck-?-roll", "").toString());
    }

    /**
     * Compares the given string with each adapter item by equals, and fails the test if no item
     * matched.
     */
    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i)))
                spinner.setSelection(i);
        }
        assertEquals(item, spinner.getSelectedItem());
    }

    /**
     * Fills both fields and clicks Solve without waiting; the caller waits for the outcome it
     * expects.
     */
    private static void solve(WheelCheatActivity activity, String pattern, String stricken) {
        ((EditText) activity.findViewById(R.id.pattern_edittext)).setText(pattern);
        ((EditText) activity.findViewById(R.id.striked_edittext)).setText(stricken);
        activity.findViewById(R.id.solve_button).performClick();
    }

    private static ReportPhraseActivity report(Puzzle puzzle) {
        // Only the Puzzle extra is set, as the results row's report button does.
        Intent intent = new Intent().putExtra("PHRASE_OBJECT", puzzle);
        return Robolectric.buildActivity(ReportPhraseActivity.class, intent).setup().get();
    }

    /** Waits for a shown dialog with that message and returns it. */
    private static AlertDialog awaitDialog(final String message) throws Exception {
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest dialog is checked. String.valueOf turns a null message into
                // "null", which matches no expected message.
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing()
                        && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
            }
        });
        // Read again after the wait; this is the matched dialog unless a newer one appeared in
        // between.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Names of the phrases AnswerFetchTask returns; fails on a null list. */
    private static List<String> fetch(String category, String pattern, String stricken) throws Exception {
        // The wait ends at the first callback; a null list there fails assertNotNull.
        final List<List<Puzzle>> got = new ArrayList<>();
        new AnswerFetchTask(category, pattern, stricken, new PuzzleListener() {
            public void onPuzzles(List<Puzzle> puzzles) {
                got.add(puzzles);
            }
        }).execute();
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !got.isEmpty();
            }
        });
        assertNotNull(got.get(0));
        List<String> names = new ArrayList<>();
        for (Puzzle puzzle : got.get(0))
            names.add(puzzle.getName());
        return names;
    }
}
