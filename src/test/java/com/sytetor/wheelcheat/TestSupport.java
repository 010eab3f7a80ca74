/*
 * Called after any click that starts background work. Each round runs every task queued on the
 * main looper before the condition is checked.
 */
package com.sytetor.wheelcheat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Lets background work (AsyncTask, the word loader) finish: runs the main looper until the
 * condition holds, for five seconds at most.
 */
public class TestSupport {
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            // The condition is checked before the deadline, so one that turns true in the last
            // round still passes.
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }
}
