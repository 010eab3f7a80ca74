/*
 * After each edit, re-applies one strikethrough span over the whole text of the field it watches.
 */
package com.sytetor.wheelcheat.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;

/**
 * Shows the letters of a stricken-letters field struck through. The text itself is left as typed.
 */
public class StrickenTextWatcher implements TextWatcher {
    private final StrikethroughSpan strikethroughSpan = new StrikethroughSpan();

    public StrickenTextWatcher(Context context) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Setting an already attached span moves it, so the single span is stretched to cover 0 to
        // length each time instead of piling up. The inclusive ends let letters typed at either
        // end take the strikethrough at once.
        s.setSpan(strikethroughSpan, 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }
}
