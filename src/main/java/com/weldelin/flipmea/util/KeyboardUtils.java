/*
 * Shows or hides the soft keyboard for a view through InputMethodManager. It acts only when the
 * view takes focus and prints any exception instead of throwing it.
 */
package com.weldelin.flipmea.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static void showSoftKeyboard(Context context, View view) {
        try {
            // The view must hold focus for the input method to show for it; SHOW_IMPLICIT marks
            // this as a non-explicit request.
            if (view.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void dismissKeyboard(Context context, View view) {
        try {
            if (view.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hiding goes through the view's window token, with flags 0 adding no conditions.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
