/*
 * Lists entries as single tappable text rows showing each value, and hands the tapped value
 * string, not its position, to an OnClickInterface. The click handler is attached on every bind
 * and captures that bind's item, so a recycled row always reports the item it now shows. getCode,
 * getName and getPosition let callers map between positions, keys and values.
 */
package com.mirarel.hello_geojit.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirarel.hello_geojit.Interfaces.OnClickInterface;
import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.R;

import java.util.ArrayList;

public class AdapterCountryCodeAdapter extends RecyclerView.Adapter<AdapterCountryCodeAdapter.ViewHolder> {

    private ArrayList<ModelArrayList> arrayList;
    private LayoutInflater mInflater;
    ViewHolder vHolder;
    OnClickInterface itemListener;
    private Context context;

    public AdapterCountryCodeAdapter(Context context, ArrayList<ModelArrayList> arrayList, OnClickInterface itemListener) {
        this.mInflater = LayoutInflater.from(context);
        this.arrayList = arrayList;
        this.context = context;
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.model_sratch_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder vHolder, int position) {
        ModelArrayList currentItem = arrayList.get(position);


        vHolder.name.setText(currentItem.value);
        // The listener sits on the name text rather than the whole row, so only taps on the text
        // report; itemListener is called without a null check and has to be supplied to the
        // constructor.
        vHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                itemListener.setClick(currentItem.value);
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
        // Defers to the RecyclerView default, which returns NO_ID for every position.
        return super.getItemId(position);
    }

    public String getCode(int position) {
        return arrayList.get(position).key;
    }

    public String getName(int position) {
        return arrayList.get(position).value;
    }

    /**
     * Returns the first index whose key equals the argument, or 0 if none does; keys [91, 1] and
     * key 1 give 1, and key 44 gives 0.
     */
    public int getPosition(String key) {
        int pos = 0;
        for (int i = 0; i < arrayList.size(); i++) {

            if (arrayList.get(i).key.equals(key)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;

        ViewHolder(View itemView) {
            super(itemView);


            name = itemView.findViewById(R.id.tvItem2);

        }


    }


}
