/*
 * Adds live filtering to the parent's pick-list, reusing its view, adapter and lists. Each
 * keystroke rebuilds shownList from the full list and tells the adapter to redraw.
 */
package com.mirarel.hello_geojit.Util.widgets.Spinner;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.R;

import java.util.ArrayList;

/**
 * FragmentSpinner with its search field shown: typing keeps the rows whose value contains the
 * text, ignoring case, and an empty search shows every row again.
 */
public class FragmentSearchSpinner extends FragmentSpinner {

    public FragmentSearchSpinner() {
        // Required empty public constructor
    }

    public FragmentSearchSpinner(Activity activity, ArrayList<ModelArrayList> list, SpinnerItemSelectedListener listener) {
        super(activity, list, listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the adapter over shownList and hides the search field, so showing the
        // field has to come after this call.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        searchField.setVisibility(View.VISIBLE);
        EditText etSearch = view.findViewById(R.id.etFragmentSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both the search text and each value are upper-cased, so "abc" matches "ABC Ltd".
                // An empty search is contained in every value, so all rows come back.
                String searchText = s.toString().toUpperCase();
                // The same list object is emptied and refilled because the adapter keeps a
                // reference to shownList.
                shownList.clear();
                for (ModelArrayList item : list) {
                    if (item.value.toUpperCase().contains(searchText)) {
                        shownList.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }
}
