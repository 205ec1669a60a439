package com.mirarel.hello_geojit.Util.widgets.Spinner;

/**
 * Told which row of a FragmentSpinner / FragmentSearchSpinner was picked: the text shown (the
 * row's value) and its key.
 */
public interface SpinnerItemSelectedListener {
    void getSelectedItem(String text, String key);
}
