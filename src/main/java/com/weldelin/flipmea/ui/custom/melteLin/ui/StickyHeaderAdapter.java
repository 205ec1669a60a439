/*
 * Contract giving a header id per position, plus creation and binding of header view holders of
 * one ViewHolder type.
 */
package com.weldelin.flipmea.ui.custom.melteLin.ui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    void onBindHeaderViewHolder(T viewholder, int position);

    T onCreateHeaderViewHolder(ViewGroup parent);

}
