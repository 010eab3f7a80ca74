/*
 * Hosts an on-screen keyboard built from the R.xml.keyboard layout and turns each key press into a
 * KeyEvent sent to the view passed to show. Both constructors run setUpKeyboard, which records the
 * layout's key height and then enlarges the keys by 1.25. Key presses are ignored while no view is
 * attached. hide clears the attachment, but the cancel key only hides the view and leaves it
 * attached.
 */
package com.sytetor.wheelcheat.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.sytetor.wheelcheat.R;

/**
 * A custom keyboard view that translates its key presses into key events and sends them
 * along to the view it is attached to.
 */

public class InvisibleKeyboardView extends KeyboardView implements KeyboardView.OnKeyboardActionListener {
    private Context context;

    private ScaledKeyboard keyboard;
    private int keyHeight;

    private View attachedView;

    public InvisibleKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setUpKeyboard();
    }

    public InvisibleKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setUpKeyboard();
    }

    private void setUpKeyboard() {
        this.keyboard = new ScaledKeyboard(context, R.xml.keyboard);
        setKeyboard(keyboard);
        setOnKeyboardActionListener(this);
        // Base height from the first key. setKeyHeightModifier assumes every key shares it and
        // that rows start at multiples of it, so it must be read before any scaling.
        keyHeight = keyboard.getKeys().get(0).height;
        setKeyHeightModifier(1.25);
    }

    /** Scales the height of every key and moves each of the three rows to match.
     * @param heightModifier How much to modify the height of the keyboard's keys by.
     */
    public void setKeyHeightModifier(double heightModifier) {
        int row = 0;

        for (Keyboard.Key k : keyboard.getKeys()) {
            k.height = (int)(heightModifier * keyHeight);

            if (k.y == 0) row = 0;
            if (k.y >= keyHeight && k.y < keyHeight * 2) row = 1;
            else if (k.y >= keyHeight * 2) row = 2;
            // With keyHeight 100 and modifier 1.25, a key at y 200 falls in row 2 and moves to y
            // 250, directly under row 1's 125-high keys at y 125.
            k.y = (int) (keyHeight * row * heightModifier);
        }

        // Keeps the keyboard's own key height in step, since ScaledKeyboard.getHeight multiplies
        // it by three rows.
        keyboard.setKeyHeight((int)(keyHeight * heightModifier));
    }

    public void show(View attachedView) {
        this.attachedView = attachedView;
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        this.attachedView = null;
        setVisibility(View.GONE);
    }

    @Override
    public void onPress(int primaryCode) {}

    @Override
    public void onRelease(int primaryCode) {}

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (attachedView == null) return;

        int keyCode=0;
        int metaState= 0;

        if (primaryCode >= 97 && primaryCode <= 122) { // Lowercase letter
            // Maps 'a' to 'z' onto KEYCODE_A to KEYCODE_Z: 'a' is 97, and 97 - 68 = 29, the
            // Android code for A.
            keyCode = primaryCode - 68;
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            setVisibility(GONE);
            return;
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            keyCode = KeyEvent.KEYCODE_DEL;
        } else if (primaryCode == -32) {
            keyCode = KeyEvent.KEYCODE_SPACE;
        } else if (primaryCode == -39) { // Apostrophe
            keyCode = KeyEvent.KEYCODE_APOSTROPHE;
        } else if (primaryCode == -63) { // Question mark
            keyCode = KeyEvent.KEYCODE_SLASH;
            // The question mark is sent as a shifted slash, as on a US layout.
            metaState= KeyEvent.META_SHIFT_LEFT_ON;
        }

        // Only a down event is sent. An unmatched code leaves keyCode at 0, which is
        // KEYCODE_UNKNOWN.
        KeyEvent downEvent= new KeyEvent(
                System.currentTimeMillis(),
                System.currentTimeMillis(),
                KeyEvent.ACTION_DOWN,
                keyCode,
                0,
                metaState);
        attachedView.dispatchKeyEvent(downEvent);
    }

    @Override
    public void onText(CharSequence text) {}
    @Override
    public void swipeLeft() {}
    @Override
    public void swipeRight() {}
    @Override
    public void swipeDown() {}
    @Override
    public void swipeUp() {}
}
