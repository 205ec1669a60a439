/*
 * Shows a list of MarketBaseWatch rows (symbol, exchange, contract) that the user can drag to
 * reorder or dismiss. A touch-down on a row's handle asks the OnStartDragListener to start a drag.
 * onItemMove and onItemDismiss then change the data list in place and notify the RecyclerView so
 * the rows follow. An optional ClickListener hears of row taps, and of each move before it is
 * applied.
 */
package com.weldelin.flipmea.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.custom.dragtosort.helper.ItemTouchHelperAdapter;
import com.weldelin.flipmea.ui.custom.dragtosort.helper.ItemTouchHelperViewHolder;
import com.weldelin.flipmea.ui.custom.dragtosort.helper.OnStartDragListener;
import com.weldelin.flipmea.ui.watch.MarketBaseWatch;

import java.util.Collections;
import java.util.List;

public class ReorderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * The list passed to the constructor is stored as given, so moves and removals here change the
     * caller's list too.
     */
    List<MarketBaseWatch> data;
    private ClickListener clickListener;

    private final OnStartDragListener mDragStartListener;

    public ReorderAdapter(Context context, List<MarketBaseWatch> data, OnStartDragListener dragStartListener) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        this.mDragStartListener = dragStartListener;
    }

    /**
     * Only one row type exists, so onCreateViewHolder always inflates the same layout and
     * onBindViewHolder can cast every holder to ItemHolder.
     */
    @Override
    public int getItemViewType(int position) {
       return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       View view = inflater.inflate(R.layout.single_reorder_item, parent, false);
       return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        MarketBaseWatch data = this.data.get(position);
        itemHolder.symbol.setText(data.getSymbol());
        itemHolder.exchange.setText(data.getExchange());
        itemHolder.contract_details.setText(data.getContract());

        // The touch listener is set again on every bind because holders are recycled between rows.
        itemHolder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                // Returning false leaves the touch unconsumed, so other touch handling on the
                // handle still sees the event.
                return false;
            }
        });
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onItemDismiss(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The listener is told before the swap, so at that moment data still holds the old order
        // at fromPosition and toPosition.
        if (clickListener != null) clickListener.itemMoved(fromPosition, toPosition);
        // The swap exchanges just the two entries; for example, [A, B, C] with a move from 0 to 1
        // becomes [B, A, C].
        Collections.swap(data, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchHelperViewHolder {
        final TextView symbol;
        final TextView exchange;
        final TextView contract_details;
        final LinearLayout handleView;

        ItemHolder(View itemView) {
            super(itemView);
            symbol = (TextView) itemView.findViewById(R.id.symbol);
            exchange = (TextView) itemView.findViewById(R.id.exchange);
            contract_details = (TextView) itemView.findViewById(R.id.contract_details);
            handleView = (LinearLayout) itemView.findViewById(R.id.handle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, a tap on the row does nothing.
            if (clickListener != null) clickListener.itemClicked(v, getPosition());
        }

        @Override
        public void onItemSelected() {
            // The gray highlight set here stays until onItemClear sets the background to 0, which
            // is fully transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }

    /**
     * Callbacks for row taps and for each drag move, both given as adapter positions.
     */
    public interface ClickListener {
        void itemClicked(View view, int position);

        void itemMoved(int fromPosition, int toPosition);
    }
}
