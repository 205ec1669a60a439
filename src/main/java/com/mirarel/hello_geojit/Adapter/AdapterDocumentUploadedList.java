/*
 * Supplies the rows of a ListView of uploaded documents, each showing an item's name and serial
 * number. Tapping the name sends the item's docId and row position to the preview listener, and
 * tapping the delete icon sends the same pair to the delete listener. The adapter keeps the
 * caller's list by reference and reads it on every call, so the caller's edits appear the next
 * time rows are rebuilt.
 */
package com.mirarel.hello_geojit.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirarel.hello_geojit.Model.ModelDocListView;
import com.mirarel.hello_geojit.R;

import java.util.ArrayList;

public class AdapterDocumentUploadedList extends BaseAdapter {
    private Activity context;
    private ArrayList<ModelDocListView> arrayList;
    private OnItemPreviewClickedListener prevListener;
    private OnItemDelClickedListener delListener;
    public AdapterDocumentUploadedList(Activity context, ArrayList<ModelDocListView> arrayList, OnItemPreviewClickedListener prevListener, OnItemDelClickedListener delListener) {
        this.context = context;
        this.arrayList = arrayList;
        this.prevListener = prevListener;
        this.delListener = delListener;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, not the model object, so anyone calling getItem must
        // index the list on their own.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    /**
     * These fields are overwritten on every getView call, so they only ever hold the views of the
     * most recently built row; the listeners below do not read them.
     */
    private ImageView docDel;
    private TextView docName;
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on each call and the recycled view argument is not reused.
        View rowView = LayoutInflater.from(context).inflate(R.layout.list_view_doc_list,viewGroup, false);
        docName = rowView.findViewById(R.id.tvDcoListPreview);
        docDel = rowView.findViewById(R.id.imvDcoListDel);
        // The label joins name and slNo with one space, so a document named "PAN" with slNo "1"
        // shows as "PAN 1".
        docName.setText(arrayList.get(position).name+" "+arrayList.get(position).slNo);
        docName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the row is built, so the listener receives the
                // index the row had at that moment.
                prevListener.onItemClicked(arrayList.get(position).docId, position);
            }
        });

        docDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delListener.onItemClicked(arrayList.get(position).docId, position);
            }
        });

        return rowView;
    }

    public interface OnItemPreviewClickedListener {
        void onItemClicked(String docId, int pos);
    }

    public interface OnItemDelClickedListener {
        void onItemClicked(String docId, int pos);
    }
}
