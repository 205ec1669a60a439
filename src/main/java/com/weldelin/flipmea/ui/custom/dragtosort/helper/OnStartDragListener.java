/*
 * Single-method callback handed a RecyclerView view holder to begin dragging.
 */
package com.weldelin.flipmea.ui.custom.dragtosort.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
