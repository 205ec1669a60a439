/*
 * Keeps a list of index instruments, read once in onCreate, on screen with their live prices.
 * onResume registers the activity as state listener on each instrument and subscribes them through
 * the market data controller; onPause undoes both, so updates arrive only while the screen is in
 * front. Each update redraws the whole list on the UI thread through the ArrayAdapter, whose rows
 * format the instrument's current values at draw time. Tapping a row makes that index the
 * workspace's active order and opens MultiView.
 */
package com.weldelin.flipmea.rumi.markets;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Instruments;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.rumi.RumiTradeActivity;
import com.weldelin.flipmea.rumi.baskets.BasketActivity;
import com.weldelin.flipmea.rumi.chatbot.RoboTalkActivity;
import com.weldelin.flipmea.ui.MultiView;
import com.weldelin.flipmea.ui.Workspace;

import java.util.ArrayList;
import java.util.List;

/**
 * Market pulse: the indices kept in the local watch store (watch id -1) with their live last
 * price and change, subscribed to the market data feed while the screen is shown. A tapped index
 * opens the multi view. The bottom navigation leads on to the baskets and to the chat.
 */
public class MarketsActivity extends RumiTradeActivity implements Instrument.StateChangeListener {

    /**
     * Backing list of the adapter, filled only in onCreate, so the adapter rows and the click
     * handler share the same positions.
     */
    private final List<Instrument> indices = new ArrayList<>();
    private ArrayAdapter<Instrument> adapter;
    /**
     * True only after a subscribe was sent, so onPause unsubscribes only what onResume subscribed,
     * e.g. nothing when the user is logged out.
     */
    private boolean subscribed;

    public MarketsActivity() {
        // Passes this screen's bottom navigation item and its layout to RumiTradeActivity.
        super(R.id.bottom_nav_markets, R.layout.activity_markets);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_text)).setText("Market Pulse");
        findViewById(R.id.imvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        List<Instrument> stored = new Instruments(this).loadIndexData();
        // A null result leaves the list empty, and the empty view set below is shown instead.
        if (stored != null) {
            indices.addAll(stored);
        }
        ListView list = findViewById(R.id.markets_list);
        list.setEmptyView(findViewById(R.id.markets_empty));
        adapter = new ArrayAdapter<Instrument>(this, android.R.layout.simple_list_item_2, android.R.id.text1, indices) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Instrument index = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(index.symbol + "  " + index.getVenueName());
                // Without a last price the row shows "-"; the change uses the last price's decimal
                // positions and is left out entirely when there is no change.
                String ltp = index.getLtp() != null ? index.getLtp().stringValue(index.getLtpDecimalPositions()) : "-";
                String change = index.getPriceChange() != null
                        ? index.getPriceChange().stringValue(index.getLtpDecimalPositions()) + " (" + index.percentageChangeStr + "%)"
                        : "";
                ((TextView) row.findViewById(android.R.id.text2)).setText(ltp + "   " + change);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index reaches MultiView through Workspace's active order; the intent itself
                // carries only the context extra.
                Workspace.setActiveOrder(new Order(indices.get(position)));
                Intent intent = new Intent(MarketsActivity.this, MultiView.class);
                intent.putExtra("context", "marketwatch");
                startActivity(intent);
            }
        });

        BottomNavigationView navigation = findViewById(R.id.account_navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.bottom_nav_basket) {
                    startActivity(new Intent(MarketsActivity.this, BasketActivity.class));
                    return true;
                } else if (item.getItemId() == R.id.bottom_nav_chat) {
                    startActivity(new Intent(MarketsActivity.this, RoboTalkActivity.class));
                    return true;
                }
                // Returning true for the markets item keeps it selected; any other item is not
                // taken and stays unselected.
                return item.getItemId() == R.id.bottom_nav_markets;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (Instrument index : indices) {
            index.addStateChangeListener(this);
        }
        // No subscription is sent when logged out or when there are no indices; listeners are
        // registered either way.
        if (User.getInstance().loggedIn && !indices.isEmpty()) {
            MDSMessageController.getInstance().sendSubscribeMessage(indices.toArray(new Instrument[0]));
            subscribed = true;
        }
    }

    @Override
    protected void onPause() {
        // Listeners go first, so this activity stops taking updates before the feed is told to
        // stop.
        for (Instrument index : indices) {
            index.removeStateChangeListener(this);
        }
        if (subscribed) {
            MDSMessageController.getInstance().sendUnSubscribeMessage(indices.toArray(new Instrument[0]));
            subscribed = false;
        }
        super.onPause();
    }

    /**
     * A feed update of one index, on the feed's thread.
     */
    @Override
    public void onInstrumentStateChange(Instrument i) {
        // The adapter may only be changed on the UI thread, so each update is posted there; one
        // update redraws every visible row.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
