/*
 * Shows a list of key/value pairs as single text rows in a RecyclerView, displaying each pair's
 * value, and reports row taps through ItemClickListener. The adapter stores a reference to the
 * caller's list rather than a copy, so changes the caller makes to that list show only after the
 * caller notifies the adapter. Lookup helpers map a position to its key or value and back, so a
 * tapped position can be turned into the stored key.
 */
package com.mirarel.hello_geojit.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.R;

import java.util.ArrayList;

public class AdapterArrayList1 extends RecyclerView.Adapter<AdapterArrayList1.ViewHolder> {

    private final ArrayList<ModelArrayList> arrayList;

    private final LayoutInflater mInflater;
    /**
     * Holds the holder bound most recently; onBindViewHolder overwrites it on every bind, so it
     * tracks only the last row bound.
     */
    ViewHolder vHolder;
    private ItemClickListener mClickListener;


    public AdapterArrayList1(Context context, ArrayList<ModelArrayList> arrayList, ItemClickListener itemClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.arrayList = arrayList;
        this.mClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.model_spinner_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder vHolder, int position) {
        ModelArrayList currentItem = arrayList.get(position);

        vHolder.name.setText(currentItem.value);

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

    public String getKey(int position) {
        return arrayList.get(position).key;
    }

    public String getValue(int position) {
        return arrayList.get(position).value;
    }


    /**
     * Returns the index of the first entry whose key equals the argument, scanning from the start;
     * with no match it also returns 0, so a miss looks the same as a match on the first entry.
     * Example: keys [A, B, C] and key C give 2; key D gives 0.
     */
    public int getPositionByKey(String key) {
        int pos = 0;
        for (int i = 0; i < arrayList.size(); i++) {

            if (arrayList.get(i).key.equals(key)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    public int getPositionByValue(String value) {
        int pos = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).value.equals(value)) {
                pos = i;
                break;
            }
        }
        return pos;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;

        ViewHolder(View itemView) {
            super(itemView);


            name = itemView.findViewById(R.id.tvItem2Code);
            itemView.setOnClickListener(this);


        }


        @Override
        public void onClick(View view) {
            // The position is read at tap time rather than at bind time, so it follows later
            // moves; it can be NO_POSITION (-1) while the row is being removed or its layout is
            // pending.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }


    }

    /**
     * Replaces the listener given to the constructor; passing null stops click reporting because
     * onClick checks for null.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;


    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


}
