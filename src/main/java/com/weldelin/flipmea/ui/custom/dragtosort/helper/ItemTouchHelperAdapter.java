/*
 * Callback contract receiving item moves between positions and single-position dismissals.
 */
package com.weldelin.flipmea.ui.custom.dragtosort.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
