package com.sytetor.wheelcheat.keyboard;

import android.content.Context;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Object to listen for screen touches on a text box and facilitate keyboard interaction.
 *
 * This class is used in conjunction with an InvisibleKeyboardView object to host
 * a custom keyboard in place of the default soft keyboard.
 */

public class SoftInputTouchListener implements View.OnTouchListener {
    Context context;
    TextView textView;
    InvisibleKeyboardView keyboardView;
    boolean enabled= false;

    public SoftInputTouchListener(
            Context context,
            TextView textView,
            InvisibleKeyboardView keyboardView,
            boolean enabled) {
        this.context= context;
        this.textView= textView;
        this.keyboardView= keyboardView;
        this.enabled= enabled;

        // Constructing the listener registers it on the text view, which replaces any earlier
        // touch listener there.
        textView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // We don't want to show the soft keyboard first!
        int inputType= textView.getInputType();
        // With the input type cleared, the text view still handles the touch, for example placing
        // the cursor, without opening the system keyboard. The original type is restored
        // afterwards.
        textView.setInputType(InputType.TYPE_NULL);
        textView.onTouchEvent(motionEvent);
        showKeyboard();
        textView.setInputType(inputType);

        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);

        // Hides any system keyboard that is showing for this window.
        inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
        // The text view has already handled the event above, so it is consumed here.
        return true;
    }

    public void showKeyboard() {
        keyboardView.show(textView);
    }
}
