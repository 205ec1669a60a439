package com.weldelin.flipmea.util;

import android.content.Context;

import java.util.ArrayList;

/**
 * Shows the sort popup of a report screen: one row per sort field with ascending and descending
 * buttons, built on CustomAlertSortUpDown. The choice comes back through the screen's
 * PositionCallback.
 */
public class ShowPopUP {

    private static ShowPopUP showPopUP;
    private static CustomAlertSortUpDown sortAlert;

    private ShowPopUP() {
    }

    public static ShowPopUP getInstance() {
        if (showPopUP == null) {
            showPopUP = new ShowPopUP();
        }
        return showPopUP;
    }

    /**
     * whichAlert is handed back to the callback; selectedPosition is the field sorted now and
     * isAscending its direction, both shown as the active arrow; it must index into items.
     */
    public static void showPopup(int whichAlert, ArrayList<String> items, int selectedPosition,
                                 CustomAlertSortUpDown.PositionCallback callback, Context context,
                                 boolean isAscending) {
        sortAlert = new CustomAlertSortUpDown();
        sortAlert.setPositionCallback(callback);
        sortAlert.showDialog(context, sortAlert.arrayToObject(items.toArray(new String[0]), selectedPosition),
                selectedPosition, whichAlert, isAscending);
    }
}
