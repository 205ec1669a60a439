package com.weldelin.flipmea.util.enums;

import com.weldelin.flipmea.conf.LocaleMsgs;

/**
 * The actions of the order status screens' menus. Each value is the item id and also the id of
 * its label in LocaleMsgs, so an item's label is found from its id.
 */
public enum OrderStatusContextMenuItems {
    MODIFY(LocaleMsgs.MODIFY),
    CANCEL(LocaleMsgs.CANCEL),
    FILTER(LocaleMsgs.FILTER),
    CANCEL_ALL(LocaleMsgs.CANCEL_ALL),
    SQUARE_OFF(LocaleMsgs.SQUARE_OFF);

    private final int value;

    OrderStatusContextMenuItems(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The menu label of the item with this id, in the loaded language. */
    public static String getOrderStatusContextItems(int itemId) {
        return LocaleMsgs.str[itemId];
    }
}
