/*
 * Lets the user drag the instruments of one market watch into a new order and saves that order on
 * leaving. onCreate reads the watch id from the "selectedWatch" extra. loadSymbols then loads that
 * watch's instruments, drops derivative contracts that have expired, and wraps each remaining
 * instrument in a MarketBaseWatch for the ReorderAdapter. Each move the adapter reports is applied
 * to the Instruments collection too. Pressing back saves that collection and sends a local
 * broadcast whose action is MarketWatchFragment.BROADCAST_SUBJECT. A menu switches the rows
 * between a one-column list and a two-column grid.
 */
package com.weldelin.flipmea.ui.watch;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Instruments;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.persistence.DataHelper;
import com.weldelin.flipmea.ui.adapters.ReorderAdapter;
import com.weldelin.flipmea.ui.custom.dragtosort.helper.OnStartDragListener;
import com.weldelin.flipmea.ui.custom.dragtosort.helper.SimpleItemTouchHelperCallback;
import com.weldelin.flipmea.util.Decimal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MarketWatchReorderActivity extends FlipMeActivity {
    private static final String TAG = MarketWatchReorderActivity.class.getSimpleName();
    private RecyclerView rv_reorder;
    private ItemTouchHelper mItemTouchHelper;
    private ReorderAdapter adapter;
    // this is the watch id
    private String selectedWatch;
    /**
     * Filled once by loadSymbols, in instruments.getAll() order, and handed to the adapter. The
     * move listener in onCreate relies on positions here matching positions in instruments.
     */
    private List<MarketBaseWatch> stocks = new ArrayList<>();
    private String USERCODE = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_watch_rearrange);
        DataHelper helper = DataHelper.getInstance(this);

        // Without the extra, selectedWatch stays null, so loadSymbols loads no watch and no title
        // is set.
        if (getIntent().hasExtra("selectedWatch")) {
            selectedWatch = getIntent().getStringExtra("selectedWatch");
        }
        Log.d(TAG, String.valueOf(selectedWatch));
        // Must run before the adapter is built, because the adapter receives the stocks list this
        // call fills.
        loadSymbols();

        rv_reorder = findViewById(R.id.rv_rearrange);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_reorder.setLayoutManager(manager);
        // The drag callback uses mItemTouchHelper, which is assigned a few lines below. This works
        // because the callback runs only when a drag starts, after onCreate has finished.
        adapter = new ReorderAdapter(this, stocks, new OnStartDragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        });
        rv_reorder.setAdapter(adapter);
        adapter.setClickListener(new ReorderAdapter.ClickListener() {
            @Override
            public void itemMoved(final int fromPosition, final int toPosition) {
                // Applies each reported move to instruments, which is what gets saved. The
                // positions come from the adapter, so they hold only while both collections list
                // the same entries in the same order.
                Instrument fromObj = instruments.get(fromPosition);
                instruments.remove(fromPosition);
                instruments.insert(fromObj, toPosition);
            }

            @Override
            public void itemClicked(View view, int position) {
            }
        });
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(this.adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(rv_reorder);

        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The extra must be a numeric string, or parseInt throws. The title uses the name
        // DataHelper stores for that watch id.
        if (selectedWatch != null && !selectedWatch.isEmpty())
            setActivityTitle(helper.getWatchName(Integer.parseInt(selectedWatch)));

        findViewById(R.id.header_linearlayout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setActivityTitle(String selected) {
        TextView titleTV = findViewById(R.id.title_text);
        titleTV.setText(getString(R.string.title_reorder) + " : " + selected);
    }

    @Override
    public void onBackPressed() {
        // Saving and broadcasting run behind a progress dialog. Any exception is printed, and the
        // activity still closes through super.onBackPressed. The header back button also routes
        // here, so both exits save.
        try {
            ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.loading));
            instruments.save();
            sendMessage();
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    private void loadSymbols() {
        instruments = new Instruments(this);
        String watch_id = selectedWatch;
        if (watch_id != null) {
            instruments.setWatchID(Integer.parseInt(watch_id));
            instruments.loadData();
        }
        if (User.getInstance().currentdate != null) {    // drop contracts that have already expired
            for (Instrument instrument : instruments.getAll()) {
                // Only derivatives with a contract date are checked. Both dates are parsed with
                // curFormater; a contract dated earlier than the user's current date is removed,
                // and one whose date fails to parse is kept.
                if (instrument.contractDate != null && !instrument.isNonDerivative()) {
                    try {
                        if (curFormater.parse(instrument.contractDate).compareTo(curFormater.parse(User.getInstance().currentdate)) < 0) {
                            instruments.remove(instrument);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Each remaining instrument becomes one MarketBaseWatch, which carries the percentage with
        // "%" appended, this watch id, and the instrument itself.
        for (Instrument instrument : instruments.getAll()) {
            String percentageChange = instrument.percentageChangeStr + "%";
            Decimal priceChange = instrument.getPriceChange();
            MarketBaseWatch watch = new MarketBaseWatch(
                    instrument.exchangeCode,
                    instrument.symbol,
                    instrument.getFullContract(),
                    instrument.getLtp(),
                    priceChange,
                    percentageChange,
                    instrument.getLastTradePriceChangeDirection(),
                    selectedWatch,
                    instrument.mapKey, instrument);
            stocks.add(watch);
        }
    }

    /**
     * Assigned in loadSymbols. The move listener and onBackPressed both use it, and both run only
     * after onCreate has called loadSymbols.
     */
    private Instruments instruments;

    /**
     * Field initializers run at construction, so this exists before onCreate calls loadSymbols
     * even though it is declared below. The MMM month name is matched in the device's default
     * locale.
     */
    private SimpleDateFormat curFormater = new SimpleDateFormat("ddMMMyyyy", Locale.getDefault());

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reorder, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // List mode uses a single-column LinearLayoutManager, and grid mode a two-column
        // GridLayoutManager. The adapter is then notified so every row rebinds.
        switch (item.getItemId()) {
            case R.id.list_mode:
                if (rv_reorder != null)
                    rv_reorder.setLayoutManager(new LinearLayoutManager(this));
                break;
            case R.id.grid_mode:
                if (rv_reorder != null)
                    rv_reorder.setLayoutManager(new GridLayoutManager(this, 2));
                break;
        }
        if (adapter != null) adapter.notifyDataSetChanged();
        return super.onOptionsItemSelected(item);
    }

    private void sendMessage() {
        // The intent carries only the action and no extras. LocalBroadcastManager delivers it only
        // to receivers registered with it in this app's process.
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent(MarketWatchFragment.BROADCAST_SUBJECT);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
