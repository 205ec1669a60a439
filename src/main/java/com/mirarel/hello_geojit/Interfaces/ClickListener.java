package com.mirarel.hello_geojit.Interfaces;

import android.view.View;

/**
 * Listener for view clicks
 */
public interface ClickListener extends View.OnClickListener {
    /***
     * Called when a view is clicked
     * @param view the clicked view
     */
    @Override
    void onClick(View view);
}
