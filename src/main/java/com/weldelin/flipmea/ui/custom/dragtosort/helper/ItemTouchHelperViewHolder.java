/*
 * Callback contract with two no-argument hooks for selection and clearing.
 */
package com.weldelin.flipmea.ui.custom.dragtosort.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
