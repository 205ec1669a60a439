package com.weldelin.flipmea.ui.custom.melteLin;

import android.view.MotionEvent;
import android.view.View;

import com.weldelin.flipmea.util.KeyboardUtils;

/**
 * Closes the soft keyboard when the chart is touched, so it does not cover the chart after a
 * symbol was typed. The touch itself still goes to the chart.
 */
public class HideKeyboardOnTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtils.dismissKeyboard(view.getContext(), view);
        }
        return false;
    }
}
