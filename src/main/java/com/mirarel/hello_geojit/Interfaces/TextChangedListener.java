package com.mirarel.hello_geojit.Interfaces;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Listener for text changes
 */
public interface TextChangedListener extends TextWatcher {

    /***
     * Used to return changed text
     * @param editable Returns the text after change
     */
    @Override
    void afterTextChanged(Editable editable);

    /**
     * Runs before the edit: count characters from start are about to be replaced by after new
     * ones.
     */
    @Override
    void beforeTextChanged(CharSequence s, int start, int count, int after);

    /**
     * Runs after the edit: count new characters at start replaced before old ones.
     */
    @Override
    void onTextChanged(CharSequence s, int start, int before, int count);
}
