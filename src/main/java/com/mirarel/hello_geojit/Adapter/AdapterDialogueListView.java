/*
 * Feeds a ListView with three-column rows, showing each entry's key, value and value1 side by
 * side. getView inflates a new row on every call without reusing convertView, and the three
 * TextView fields hold only the row built most recently.
 */
package com.mirarel.hello_geojit.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.R;

import java.util.ArrayList;

public class AdapterDialogueListView extends BaseAdapter {
    private Context context;

    private TextView text1, text2, text3;
    private ArrayList<ModelArrayList> arrayList;


    public AdapterDialogueListView(Context context, ArrayList<ModelArrayList> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }


    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, so code calling getItem receives an
        // index, not a ModelArrayList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.model_dialogue_list, parent, false);

        text1 = v.findViewById(R.id.tv1Dialogue);
        text2 = v.findViewById(R.id.tv2Dialogue);
        text3 = v.findViewById(R.id.tv3Dialogue);
        text1.setText(arrayList.get(position).key);
        text2.setText(arrayList.get(position).value);
        text3.setText(arrayList.get(position).value1);

        return v;
    }
}
