/*
 * Renders each commodity category as a title with a spinner of its choices and writes the user's
 * pick back into both this adapter's list and the shared ArrayLisetHelperClass.listSymbol list at
 * the same index. Each bind builds a fresh ArrayAdapter, preselects the stored choice, then
 * attaches a listener that on a real change replaces the row's model and calls
 * notifyDataSetChanged, which rebinds every row with the new selection. listSymbol and the
 * adapter's list are kept parallel by position, so the shared list needs at least as many entries
 * as there are rows.
 */
package com.mirarel.hello_geojit.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.Model.ModelCommodityCategory;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Util.ArrayLisetHelperClass;

import java.util.ArrayList;

public class AdapterCommodityCategory extends RecyclerView.Adapter<AdapterCommodityCategory.ViewHolder> {

    private final ArrayList<ModelCommodityCategory> arrayList;
    private final Context context;

    private final LayoutInflater mInflater;
    ViewHolder vHolder;


    public AdapterCommodityCategory(Context context, ArrayList<ModelCommodityCategory> arrayList) {
        this.mInflater = LayoutInflater.from(context);
        this.arrayList = arrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.model_commodity_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder vHolder, int position) {
        ModelCommodityCategory currentItem = arrayList.get(position);

        vHolder.title.setText(currentItem.title);

        // A new ArrayAdapter per bind wraps the row's own list; the closed spinner uses one layout
        // and the opened drop-down another.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.model_dp_spinner, currentItem.list);
        adapter.setDropDownViewResource(R.layout.model_spinner_drop_down_layout);
        vHolder.spinner.setAdapter(adapter);
        // Case-insensitive match against the stored choice; the loop does not stop at a match, so
        // with duplicates the last match wins, and with no match the spinner keeps the selection
        // setAdapter gave it.
        for (int i = 0; i < currentItem.list.size(); i++) {
            if (currentItem.list.get(i).equalsIgnoreCase(currentItem.selected)) {
                vHolder.spinner.setSelection(i);
            }
        }

        // The row's list needs at least one entry, since getSelectedItem returns null for an empty
        // spinner and toString would then throw.
        String initialSelection = vHolder.spinner.getSelectedItem().toString();
        vHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int selectedPosition, long id) {
                ModelArrayList modelArrayList;
                // initialSelection is the same String object the spinner holds for the pre-selected entry.
                // The callback the Spinner fires for that entry therefore compares equal by
                // reference and does nothing. Only a different entry goes on to the update.
                if (initialSelection != currentItem.list.get(selectedPosition)) {
                    modelArrayList = new ModelArrayList(currentItem.title, currentItem.list.get(selectedPosition));
                    // position is the bind-time index captured by this listener;
                    // notifyDataSetChanged below rebinds every row, which renews the captured
                    // index for each.
                    ArrayLisetHelperClass.getInstance().listSymbol.set(position, modelArrayList);
                    ModelCommodityCategory modelCommodityCategory = new ModelCommodityCategory(currentItem.title, currentItem.list.get(selectedPosition), currentItem.list);
                    // Replaces the row with a new model holding the pick as its selected value and
                    // reusing the same choice list, so the next bind preselects the pick.
                    arrayList.set(position, modelCommodityCategory);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        this.vHolder = vHolder;

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public String getTitle(int position) {
        return arrayList.get(position).title;
    }

    /**
     * Returns the row's own choice list object, so changes made to it also change what the spinner
     * shows after the next bind.
     */
    public ArrayList<String> getSpinnerValue(int position) {
        return arrayList.get(position).list;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        Spinner spinner;

        ViewHolder(View itemView) {
            super(itemView);


            title = itemView.findViewById(R.id.tvCommodityItem1);
            spinner = itemView.findViewById(R.id.spinnerItemCommodity);


        }

    }

}
