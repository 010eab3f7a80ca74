/*
 * Makes setKeyHeight public and reports the height as three key heights, so that
 * InvisibleKeyboardView can rescale the keys and the view's size follows.
 */
package com.sytetor.wheelcheat.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;

public class ScaledKeyboard extends Keyboard {
    public ScaledKeyboard(Context context, int layoutTemplateResId) {
        super(context, layoutTemplateResId);
    }

    @Override
    public void setKeyHeight(int height) {
        super.setKeyHeight(height);
    }

    @Override
    public int getHeight() {
        // Three rows of keys.
        return getKeyHeight() * 3;
    }
}
