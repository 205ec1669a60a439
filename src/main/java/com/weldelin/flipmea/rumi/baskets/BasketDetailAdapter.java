/*
 * Adapter that renders basket items in a single card layout, reading directly from the list it is
 * given. Each bind writes the symbol, the entry date, the last traded price, the percentage change
 * since entry and the event description. Any field whose data is null is cleared, because recycled
 * cards would otherwise keep another item's text. Tapping a card builds an Instrument from the
 * item, makes an Order from it the Workspace's active order, and opens MultiView.
 */
package com.weldelin.flipmea.rumi.baskets;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.rumi.Common;
import com.weldelin.flipmea.rumi.api.baskets.BasketItem;
import com.weldelin.flipmea.ui.MultiView;
import com.weldelin.flipmea.ui.Workspace;

import java.sql.Timestamp;
import java.util.List;

class BasketDetailAdapter extends RecyclerView.Adapter {
    /**
     * This is the owner's list, not a copy; whoever changes it must call a notify method for the
     * rows to update.
     */
    private final List<BasketItem> mMessageList;
    private final BasketDetailActivity activity;


    public BasketDetailAdapter(List<BasketItem> mMessageList, BasketDetailActivity activity) {
        this.mMessageList = mMessageList;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        Log.i("basketdetailadapter", "size:" + mMessageList.size());
        return mMessageList.size();
    }

    // Return the view type of the item at position for the purposes of view recycling.
    @Override
    public int getItemViewType(int position) {
        // Every row has type 0, so each holder is a WatchlistItemViewHolder and the cast in
        // onBindViewHolder always holds.
        return 0;
    }

    // Inflate the appropriate layout based on the viewType.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving it to RecyclerView to add the view.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_basket_detail_item, parent, false);
        return new WatchlistItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BasketItem message = mMessageList.get(position);
        ((WatchlistItemViewHolder) holder).bind(message);

    }

    /**
     * Looks up the child views once per inflated card so that binding only sets their text and
     * colours.
     */
    private class WatchlistItemViewHolder extends RecyclerView.ViewHolder {

        final TextView description, added_date, price, pct_change, instrumentName;
        final View itemView;
        WatchlistItemViewHolder(View itemView) {
            super(itemView);
            instrumentName = (TextView) itemView.findViewById(R.id.pulse_event_item_instrument_name);

            added_date= (TextView) itemView.findViewById(R.id.basket_detail_entry_date);
            description = (TextView) itemView.findViewById(R.id.card_stock_price_description);
            price = (TextView) itemView.findViewById(R.id.pulse_event_item_now);
            pct_change = (TextView) itemView.findViewById(R.id.card_stock_price_pct_change);
            this.itemView = itemView;
        }

        void bind(final BasketItem message) {

            try {
                // open the instrument on click of item
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The instrument id must contain at least one "-"; the segment after the
                        // first "-" is used, e.g. "X-123" gives "123".
                        String[] id = message.getInstrumentID().split("-");
                        final Instrument instrument = new Instrument(1, 1, id[1], message.getSymbol(), "B");
                        // Workspace's active order is replaced before MultiView is started with
                        // the same instrument.
                        Workspace.setActiveOrder(new Order(instrument));

                        // open multiview activity
                        Intent intent = new Intent(activity, MultiView.class);
                        intent.putExtra("CurrentWatch", "");
                        intent.putExtra("selectedIndex", "");
                        intent.putExtra("selectedInstrument", instrument);
                        intent.putExtra("context","orderstatus");
                        activity.startActivity(intent);


                    }
                });



                instrumentName.setText( message.getSymbol());


                // set the basket entry date with prefix Added.
                if (message.getEntryMillis() != null) {
                    // The entry time is epoch milliseconds, wrapped in a Timestamp so the shared
                    // date formatter can format it.
                    added_date.setText( "(Added " + Common.SimpleDateFormatter.format(new Timestamp(message.getEntryMillis())) + ")");
                } else
                    added_date.setText("");


                //set the last trade price
                if (message.getLastTradedPrice() != null) {
                    price.setText( Common.getFormattedRupee(message.getLastTradedPrice()));
                } else
                    price.setText("");



                //set the percentage change
                if (message.getEntryPrice() != null && message.getLastTradedPrice() != null) {
                    // The percentage is the change relative to the entry price; for an entry of
                    // 200 and a last price of 250, (250 - 200) / 200 * 100 gives 25, shown as the
                    // formatted number followed by "%".
                    Double change = (message.getLastTradedPrice() - message.getEntryPrice()) / message.getEntryPrice() * 100;
                    pct_change.setText(Common.getFormattedRupee(change)+"%");
                    // Only a strictly higher price is green; an equal price (a change of 0) or a
                    // lower one is shown in red.
                    if ((message.getLastTradedPrice() > message.getEntryPrice())) {

                        pct_change.setTextColor(ContextCompat.getColor(activity, R.color.green_mview));

                    } else {
                        pct_change.setTextColor(ContextCompat.getColor(activity, R.color.red));
                    }
                } else {
                    pct_change.setText("");
                }

                //set the event description
                if(message.getEventDescription() != null)
                {
                    description.setText(message.getEventDescription());
                }
                else
                    description.setText("");

            } catch (Exception e) {
                // Any exception is logged with the activity's tag; fields set before the exception
                // keep their new values, and the rest keep what they showed before.
                Log.e(BasketDetailActivity.LOG_TAG, "Exception", e);
            }

        }
    }

}
