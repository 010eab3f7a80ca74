/*
 * Starts a local puzzle server and points the app at it through the wheelcheat.server system
 * property. It then builds the main screen and prints its categories, field hints, solve button
 * text, and banner and upgrade states as a text snapshot, then stops the server.
 */
package com.sytetor.wheelcheat;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import puzzleserver.PuzzleServer;

/**
 * Starts the app in its host (README: mvn test -Dtest=Launcher); left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void launch() throws Exception {
        // Port 0 is passed and the address is built from server.port(), so the port in use comes
        // from the server.
        PuzzleServer server = PuzzleServer.start(0);
        System.setProperty("wheelcheat.server", "http://127.0.0.1:" + server.port());
        // The property is set before the activity is built, so it is already in place during
        // setup.
        WheelCheatActivity activity = Robolectric.buildActivity(WheelCheatActivity.class).setup().get();

        Spinner categories = activity.findViewById(R.id.category_spinner);
        System.out.println("WheelCheat main screen, puzzle server at " + System.getProperty("wheelcheat.server"));
        System.out.print("Categories:");
        for (int i = 0; i < categories.getCount(); i++)
            System.out.print(" [" + categories.getItemAtPosition(i) + "]");
        System.out.println();
        System.out.println("Pattern field: " + ((TextView) activity.findViewById(R.id.pattern_edittext)).getHint());
        System.out.println("Stricken field: " + ((TextView) activity.findViewById(R.id.striked_edittext)).getHint());
        System.out.println("Solve button: " + ((TextView) activity.findViewById(R.id.solve_button)).getText());
        System.out.println("Banner: " + (activity.findViewById(R.id.ad).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("Upgrade button: " + (activity.findViewById(R.id.upgrade_button).isEnabled() ? "enabled" : "disabled"));
        server.stop();
    }
}
