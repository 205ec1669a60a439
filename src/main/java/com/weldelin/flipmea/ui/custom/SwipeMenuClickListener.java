/*
 * Callback for a chosen entry in a row's action menu; the int constants name each action and
 * arrive as itemType in onMenuItemSelected, together with the row position.
 */
package com.weldelin.flipmea.ui.custom;

import android.view.View;

public interface SwipeMenuClickListener {

    int ALERT = 1;
    int CHART = 2;
    int TRADE = 3;
    int DELETE = 4;
    int ITEM = 5;
    int MODIFY = 6;
    int CANCEL = 7;
    int SQUARE_OFF = 8;
    int CONVERT_TO = 9;
    int ADD_TO_WATCH = 10;
    int FAST_ORDER = 11;
    int DETAILS = 12;
    int BTST_REPORT = 13;
    int MUTIVIEW = 14;
    int ADD_SYMBOL = 15;
    int SPLIT_UP = 16;
    int LONG_PRESS = 17;
    int OPTION_CHAIN = 18;
    int MOJO = 19;
    int ITEM_SWIPE = 11;

    void onMenuItemSelected(View view, int position, int itemType);
}
