/*
 * Keeps the app's user settings and a feedback counter in one private SharedPreferences file, as
 * static get/set pairs that accept any Context. Each setter writes with commit(), which runs
 * synchronously, so a getter called right after it in the same process sees the new value. A key
 * that was never written reads as 0 for the counter and the game index, and as true for all three
 * flags. The overlay pair goes through the application context; the other pairs use the context
 * they are given.
 */
package com.sytetor.wheelcheat;

import android.content.Context;
import android.content.SharedPreferences;

public class PhraseCheatPrefs {
    /**
     * WheelCheatActivity.onFinished reads this on each exit, adds one, and sets it back to 0 once
     * the feedback prompt has appeared.
     */
    public static int getFeedbackCounter(Context context) {
        return context.getSharedPreferences("phrase_cheat_prefs", Context.MODE_PRIVATE).getInt("feedback_counter", 0);
    }

    public static void setFeedbackCounter(Context context, int count) {
        SharedPreferences.Editor editor = context.getSharedPreferences("phrase_cheat_prefs", Context.MODE_PRIVATE).edit();
        editor.putInt("feedback_counter", count);
        editor.commit();
    }

    public static boolean isFeedbackShown(Context context) {
        return context.getSharedPreferences("phrase_cheat_prefs", Context.MODE_PRIVATE).getBoolean("show_feedback", true);
    }

    public static void setFeedbackShown(Context context, boolean show) {
        SharedPreferences.Editor editor = context.getSharedPreferences("phrase_cheat_prefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean("show_feedback", show);
        editor.commit();
    }

    /**
     * Holds a spinner position. SettingsFragment selects its spinner item with it, and
     * getGamePackage uses it as an index into game_package_str.
     */
    public static int getGamePlaying(Context context) {
        return context.getSharedPreferences("phrase_cheat_prefs", Context.MODE_PRIVATE).getInt("game_playing", 0);
    }

    public static void setGamePlaying(Context context, int game) {
        SharedPreferences.Editor editor = context.getSharedPreferences("phrase_cheat_prefs", Context.MODE_PRIVATE).edit();
        editor.putInt("game_playing", game);
        editor.commit();
    }

    public static boolean isOverlayShown(Context context) {
        return context.getApplicationContext().getSharedPreferences("phrase_cheat_prefs", Context.MODE_PRIVATE).getBoolean("show_overlay", true);
    }

    public static void setOverlayShown(Context context, boolean show) {
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("phrase_cheat_prefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean("show_overlay", show);
        editor.commit();
    }

    public static boolean isNotificationShown(Context context) {
        return context.getSharedPreferences("phrase_cheat_prefs", Context.MODE_PRIVATE).getBoolean("add_notification", true);
    }

    public static void setNotificationShown(Context context, boolean add) {
        SharedPreferences.Editor editor = context.getSharedPreferences("phrase_cheat_prefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean("add_notification", add);
        editor.commit();
    }
}
