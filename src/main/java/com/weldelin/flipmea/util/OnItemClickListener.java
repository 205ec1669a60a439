/*
 * Callback for a click on an item, given the clicked view and its position.
 */
package com.weldelin.flipmea.util;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
