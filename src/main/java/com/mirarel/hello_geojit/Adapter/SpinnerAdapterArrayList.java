/*
 * Adapts ModelArrayList key/value entries for a Spinner, showing each entry's value in both the
 * closed view and the dropdown through one shared row layout. Helper methods convert a selected
 * position into the entry's key, value or value1. Two other helpers go the other way and find the
 * position of a given value or key, so a stored choice can be preselected.
 */
package com.mirarel.hello_geojit.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.R;

import java.util.ArrayList;

public class SpinnerAdapterArrayList extends ArrayAdapter<ModelArrayList> {

    /**
     * This is the same list given to ArrayAdapter, so the lookups below scan exactly the entries
     * the spinner shows.
     */
    private ArrayList<ModelArrayList> List;

    public SpinnerAdapterArrayList(Context context, ArrayList<ModelArrayList> List) {
        // The resource id is 0 because initView inflates its own layout rather than relying on
        // ArrayAdapter's.
        super(context, 0, List);
        this.List = List;
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return initView( position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public int getPosition(@Nullable ModelArrayList item) {
        return super.getPosition(item);
    }

    private View initView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused when one is passed in, and a new row is inflated only when
        // none is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.model_spinner_regional_code, parent,false);
        }

        TextView tvNationality = convertView.findViewById(R.id.tvLocation);
        ModelArrayList currentItem = getItem(position);

        if (currentItem != null) {
            tvNationality.setText(currentItem.value);
        }

        return convertView;
    }

    /**
     * getItem reads the backing list directly, so the position must be within range.
     */
    public String getKey(int selectedItem) {
        return getItem(selectedItem).key;
    }

    public String getValue(int selectedItem) {
        return getItem(selectedItem).value;
    }

    public String getValue1(int selectedItem) {
        return getItem(selectedItem).value1;
    }

    /**
     * Scans in order and returns the first match; when nothing matches it returns 0, which looks
     * the same as a match on the first entry. Every entry's value must be non-null, because equals
     * is called on it.
     */
    public int getPositionByValue(String value) {
        for (int CitizenshipIncr = 0; CitizenshipIncr < List.size(); CitizenshipIncr++) {
            if (List.get(CitizenshipIncr).value.equals(value)) {
                return CitizenshipIncr;
            }
        }
        return 0;
    }

    /**
     * Works like getPositionByValue but compares keys, and also falls back to 0 when there is no
     * match.
     */
    public int getPositionByKey(String key) {
        for (int CitizenshipIncr = 0; CitizenshipIncr < List.size(); CitizenshipIncr++) {
            if (List.get(CitizenshipIncr).key.equals(key)) {
                return CitizenshipIncr;
            }
        }
        return 0;
    }
}
