package com.mirarel.hello_geojit.Interfaces;

import android.widget.CompoundButton;

/**
 * Listener for checked state changes of a compound button
 */
public interface CheckedChangeListener extends CompoundButton.OnCheckedChangeListener
{
    /***
     * Called when the checked state of a compound button changes
     * @param buttonView the button whose state changed
     * @param isChecked the new checked state
     */
    @Override
    void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
}
