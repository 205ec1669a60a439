/*
 * Binds key/value pairs to two-text rows, showing the key as a code and the value as a name, and
 * reports row taps through its own ItemClickListener. It keeps a reference to the caller's list
 * and reads it on every bind and lookup, so callers notify the adapter after changing it. Position
 * helpers convert between a row index and its key or value for use inside the click callback.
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

public class AdapterArrayList2 extends RecyclerView.Adapter<AdapterArrayList2.ViewHolder> {

    private final ArrayList<ModelArrayList> arrayList;

    private final LayoutInflater mInflater;
    ViewHolder vHolder;
    private ItemClickListener mClickListener;


    public AdapterArrayList2(Context context, ArrayList<ModelArrayList> arrayList, ItemClickListener itemClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.arrayList = arrayList;
        this.mClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.model_country_code, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder vHolder, int position) {
        ModelArrayList currentItem = arrayList.get(position);

        // If setting the name throws, the name view is hidden instead of failing the bind; nothing
        // here sets it back to VISIBLE, so a recycled holder that was hidden stays hidden for
        // later rows.
        try {
            vHolder.name.setText(currentItem.value);
        }
        catch (Exception ignored) {
            vHolder.name.setVisibility(View.GONE);
        }
        // The code view follows the same rule on its own, so one text can be hidden while the
        // other still shows.
        try {
            vHolder.code.setText(currentItem.key);
        }
        catch (Exception ignored) {
            vHolder.code.setVisibility(View.GONE);
        }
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

    public String getKey(int position) {
        return arrayList.get(position).key;
    }

    public String getValue(int position) {
        return arrayList.get(position).value;
    }


    /**
     * Linear scan for the first matching key; returns 0 when nothing matches, the same as a match
     * at index 0, and an entry with a null key throws because equals is called on the entry's key.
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

    /**
     * Same scan on values: for values [India, Japan] and Japan it returns 1, and for an absent
     * value it returns 0.
     */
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

        TextView name, code;

        ViewHolder(View itemView) {
            super(itemView);


            name = itemView.findViewById(R.id.tvItem2Code);
            code = itemView.findViewById(R.id.tvItem1Code);
            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View view) {
            // Reports the row's current adapter position at tap time; with no listener set the tap
            // is ignored.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }


    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;


    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


}
