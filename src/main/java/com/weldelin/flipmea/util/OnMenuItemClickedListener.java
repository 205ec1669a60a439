/*
 * Callback that receives the MenuItem that was clicked.
 */
package com.weldelin.flipmea.util;

import android.view.MenuItem;

public interface OnMenuItemClickedListener {
    void onMenuItemClicked(MenuItem item);
}
