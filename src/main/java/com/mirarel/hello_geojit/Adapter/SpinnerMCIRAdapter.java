/*
 * A Spinner adapter that shows each ModelMCIR's getMICR() text in both the closed view and the
 * dropdown, using the same row layout as SpinnerAdapterArrayList. It keeps no list reference of
 * its own and offers no lookups, so positions are resolved only through ArrayAdapter's getItem and
 * getPosition.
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

import com.mirarel.hello_geojit.Model.ModelMCIR;
import com.mirarel.hello_geojit.R;

import java.util.ArrayList;

public class SpinnerMCIRAdapter extends ArrayAdapter<ModelMCIR> {

    public SpinnerMCIRAdapter(Context context, ArrayList<ModelMCIR> List) {
        // The resource id is 0 because initView inflates the row itself.
        super(context, 0, List);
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
    public int getPosition(@Nullable ModelMCIR item) {
        // ArrayAdapter finds the item with the list's indexOf, which relies on ModelMCIR equality,
        // and returns -1 when the item is absent.
        return super.getPosition(item);
    }

    private View initView(int position, View convertView, ViewGroup parent) {
        // A passed-in recycled view is reused, and a new row is inflated only when none is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.model_spinner_regional_code, parent,false);
        }

        TextView tvNationality = convertView.findViewById(R.id.tvLocation);
        ModelMCIR currentItem = getItem(position);

        // A null item leaves whatever text the recycled view already had.
        if (currentItem != null) {
            tvNationality.setText(currentItem.getMICR());
        }

        return convertView;
    }
}
