/*
 * Lists applications in a RecyclerView, mapping each ModelArrayList field by field: value is the
 * application number, value1 the name, value2 the email, value3 the PAN, value4 the next stage and
 * value5 the created time. Tapping a row's button reports its position to
 * OnClickInterfacePosition. The caller then reads that row back through the positional getters,
 * which also return key, value6 and value7, none of which are shown on the row.
 */
package com.mirarel.hello_geojit.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirarel.hello_geojit.Interfaces.OnClickInterfacePosition;
import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.R;

import java.util.ArrayList;

public class AdapterRKYC extends RecyclerView.Adapter<AdapterRKYC.ViewHolder> {
    /**
     * The caller's list is held by reference; the getters index this same list, so any position
     * passed to them must match the rows currently shown.
     */
    private final ArrayList<ModelArrayList> arrayList;
    private final LayoutInflater mInflater;
    private OnClickInterfacePosition itemClickListener;
    /**
     * Holds only the holder from the most recent bind, because each bind overwrites it.
     */
    ViewHolder vHolder;

    // data is passed into the constructor
    public AdapterRKYC(Context context, ArrayList<ModelArrayList> arrayList, OnClickInterfacePosition itemClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.arrayList = arrayList;
        this.itemClickListener = itemClickListener;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.model_re_kyc_alert, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder vHolder, final int position) {
        ModelArrayList modelArrayList = arrayList.get(position);
        vHolder.applicationNo.setText(modelArrayList.value);
        vHolder.name.setText(modelArrayList.value1);
        vHolder.email.setText(modelArrayList.value2);
        vHolder.pan.setText(modelArrayList.value3);
        vHolder.nextStage.setText(modelArrayList.value4);
        vHolder.createdTime.setText(modelArrayList.value5);

        vHolder.btnRKYC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time and handed to the listener unchanged when
                // the button is tapped.
                itemClickListener.setClick(position);
            }
        });

        this.vHolder = vHolder;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView applicationNo,name,email,pan,
                nextStage, createdTime;
        TextView btnRKYC;

        ViewHolder(View itemView) {
            super(itemView);
            applicationNo = itemView.findViewById(R.id.tvRKYC_ApplicationNo);
            name = itemView.findViewById(R.id.tvRKYC_Name);
            email = itemView.findViewById(R.id.tvRKYC_Mail);
            pan = itemView.findViewById(R.id.tvRKYC_PAN);
            nextStage = itemView.findViewById(R.id.tvRKYC_NextStage);
            createdTime = itemView.findViewById(R.id.tvRKYC_Time);
            btnRKYC = itemView.findViewById(R.id.btnRKYC);
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Returns the key field, which is separate from value, the application number shown on the
     * row.
     */
    public String getApplicationId(int pos) {
        return arrayList.get(pos).key;
    }

    public String getApplicationNo(int pos) {
        return arrayList.get(pos).value;
    }

    public String getClientName(int pos) {
        return arrayList.get(pos).value1;
    }

    public String getEmail(int pos) {
        return arrayList.get(pos).value2;
    }

    public String getPAN(int pos) {
        return arrayList.get(pos).value3;
    }

    public String getNextStage(int pos) {
        return arrayList.get(pos).value4;
    }

    public String getCreatedTime(int pos) {
        return arrayList.get(pos).value5;
    }

    /**
     * value6 and value7 are never displayed and can be read only through these two getters.
     */
    public String getResidentialStatus(int pos) {
        return arrayList.get(pos).value6;
    }

    public String getSource(int pos) {
        return arrayList.get(pos).value7;
    }
}
