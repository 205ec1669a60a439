/*
 * Shows a product's buying-power breakdown as rows of item, initial and used amounts, with totals
 * below. onCreate sets up the list, its adapter and a swipe listener, shows a loading dialog and
 * sends a request with the "Product" extra through OMSMessageController. The reply arrives in
 * handleBuyingPowerDetailsData, which stores the rows and then, on the UI thread, runs
 * populateGrid followed by update. populateGrid fills mylist and the two running totals, and
 * update displays them. Error and info replies only dismiss the dialog.
 */
package com.weldelin.flipmea.ui.report;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;

import conf.Config;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class BuyingPowerDetails extends FlipMeActivity implements
        MessageSource {
    /**
     * Formats with exactly two decimals, for example 1234.5 becomes "1234.50"; it is used for both
     * the row cells and the totals.
     */
    DecimalFormat twoDForm = new DecimalFormat("0.00");
    /**
     * Backing list of the adapter. populateGrid only appends to it, and the totals only grow.
     */
    public ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
    public HashMap<String, Object> bpdMap = new HashMap<String, Object>();
    SimpleAdapter simpleAdapter;
    ListView bpdListView;

    /**
     * These keys are used in the incoming Hashtables, in each row map and as the adapter's
     * from-array. Their order matches fieldIds, so key i fills view i.
     */
    private static final String[] FIELD_NAMES = {"ITEMS", "INTIAL", "USED"};
    private static final int VALUE_ITEMS = 0;
    private static final int VALUE_INTIAL = 1;
    private static final int VALUE_USED = 2;

    private com.weldelin.flipmea.util.ArrayList fieldValues;
    private volatile boolean dataReceived;
    int[] fieldIds = {R.id.txtBpdItem, R.id.txtBpdInitial, R.id.txtBpdUsed};
    TextView textViewInitialTotal,textViewUsedTotal,selection;
    /**
     * Running sums over the rows that populateGrid accepts.
     */
    double initialTotal = 0, usedTotal = 0;
    LinearLayout totalCotainer;
    ProgressDialog progressDialog;
    /**
     * Touch-down point and the list row under it, kept from ACTION_DOWN until ACTION_UP.
     */
    private int xPosition, yPosition;
    private int selectedIndex;

    @Override
    public void onResume() {
        super.onResume();
        setActivityTitle();
        MessageHandler.bindDisplayContext(this);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        MessageHandler.destroyPopup();
        super.onDestroy();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle icicle) {
        // Window features must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        setContentView(R.layout.buyingpowerdetailview);
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        bpdListView = (ListView) findViewById(R.id.bpdListView);
        bpdListView.setEmptyView(findViewById(android.R.id.empty));
        textViewInitialTotal = (TextView) findViewById(R.id.initialTotal);
        totalCotainer = (LinearLayout) findViewById(R.id.total_container);
        textViewUsedTotal = (TextView) findViewById(R.id.usedTotal);
        // The adapter holds mylist itself, so rows appended later show up after
        // notifyDataSetChanged in update.
        simpleAdapter = new SimpleAdapter(this, mylist,
                R.layout.buyingpowerdetail_row, FIELD_NAMES, fieldIds);
        bpdListView.setAdapter(simpleAdapter);


        LinearLayout back = findViewById(R.id.header_linearlayout_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWindow();
            }
        });

        setTouchListener();
        // Dismissed by update, by either message handler or by onDestroy. It is cancelable, so the
        // user can close it early.
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
        progressDialog.setCancelable(true);
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras; if getExtras returns null, this line throws.
        String P = (String) bundle.get("Product");

        /* Send OMS_BUYING_POWER_DETAILS Message */
        OMSMessageController.getInstance().sendOmsBuyingPowerDetailsMessage(P, this);

        setActivityTitle();
    }

    private void closeWindow() {
        finish();
    }

    public void handleBuyingPowerDetailsData(
            com.weldelin.flipmea.util.ArrayList fieldValueSets) {
        // Both fields are assigned before the Runnable is posted, so the UI thread reads the new
        // rows.
        this.fieldValues = fieldValueSets;
        this.dataReceived = true;
        runOnUiThread(new Runnable() {
            public void run() {
                // populateGrid must run before update so that the list and totals are complete
                // when they are shown.
                populateGrid();
                update();
            }
        });
    }

    private void populateGrid() {

        if (fieldValues == null) {
            return;
        }
        int total = fieldValues.size();
        for (int i = 0; i < total; i++) {
            // A new map is needed for each row because mylist keeps references; reusing one map
            // would make every row identical.
            bpdMap = new HashMap<String, Object>();
            // Each element is a Hashtable keyed by FIELD_NAMES; a missing key yields null.
            Hashtable fieldValueSet = (Hashtable) this.fieldValues.elementAt(i);
            String items = (String) (fieldValueSet.containsKey(FIELD_NAMES[VALUE_ITEMS]) ? fieldValueSet
                    .get(FIELD_NAMES[VALUE_ITEMS]) : null);
            String intial = (String) (fieldValueSet.containsKey(FIELD_NAMES[VALUE_INTIAL]) ? fieldValueSet
                    .get(FIELD_NAMES[VALUE_INTIAL]) : null);
            String used = (String) (fieldValueSet.containsKey(FIELD_NAMES[VALUE_USED]) ? fieldValueSet
                    .get(FIELD_NAMES[VALUE_USED]) : null);

            double usedValue = 0, intialValue = 0;
            // Double.parseDouble throws on null or non-numeric text, such as "abc". The row is
            // then logged and skipped.
            try {

                intialValue = Double.parseDouble(intial);
                usedValue = Double.parseDouble(used);

            } catch (Exception e) {
                Log.e("in BP", e.toString());
                continue;
            }
            // Rows where both values are zero are dropped. For example, "0" and "0.00" is skipped,
            // while "0" and "5" is kept.
            if (intialValue == 0 && usedValue == 0) {
                continue;
            } else {
                // Both amounts parsed, so they are non-null here; only a null item name can still
                // drop the row.
                if (items != null && intial != null && used != null) {
                    bpdMap.put(FIELD_NAMES[VALUE_ITEMS], items);
                    // Stored as formatted text, so "1500" appears as "1500.00".
                    bpdMap.put(FIELD_NAMES[VALUE_INTIAL],
                            twoDForm.format(intialValue));
                    initialTotal = initialTotal + intialValue;
                    bpdMap.put(FIELD_NAMES[VALUE_USED],
                            twoDForm.format(usedValue));
                    usedTotal = usedTotal + usedValue;

                    mylist.add(bpdMap);
                }
            }
        }
    }

    public void update() {
        runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.dismiss();
                simpleAdapter.notifyDataSetChanged();
                textViewInitialTotal.setText(twoDForm.format(initialTotal));
                textViewUsedTotal.setText(twoDForm.format(usedTotal));
                // The totals row is hidden when both sums are at most zero, as when no row was
                // accepted.
                if(initialTotal <=0 && usedTotal<= 0)
                totalCotainer.setVisibility(View.GONE);
            }
        });
    }

    private void onLeftToRightSwipe() {
        closeWindow();
    }


    @Override
    public void handleMessageError(final String messages) {
        BuyingPowerDetails.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread because the error callback may arrive on another thread.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void handleMessageInfo(String msg) {
        // Dismisses directly on the calling thread.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void setTouchListener(){
        bpdListView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                boolean retCode = false;
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        xPosition = (int) e.getX();
                        yPosition = (int) e.getY();
                        selectedIndex = bpdListView.pointToPosition(xPosition, yPosition);
                        break;
                    case MotionEvent.ACTION_UP:
                        // pointToPosition returns a negative value when the touch began outside
                        // any row, so such gestures are ignored.
                        if (selectedIndex < 0) {
                            return retCode;
                        }
                        int newPosX = (int) e.getX();
                        int newPosY = (int) e.getY();
                        float diffX = newPosX - xPosition;
                        float diffY = newPosY - yPosition;

                        // Counts as a horizontal swipe only when the horizontal distance exceeds
                        // Config.MIN_DISTANCE and the vertical drift stays under
                        // Config.MAX_DEVIATION. For example, a touch down at (100,200) and up at
                        // (400,210) gives diffX 300 and diffY 10.
                        if ((Math.abs(diffX) > Config.MIN_DISTANCE) && (Math.abs(diffY) < Config.MAX_DEVIATION)) {
                            // A leftward swipe is consumed and does nothing else; a rightward
                            // swipe closes the screen.
                            if (diffX < 0) {
                                retCode = true;
                            } else if (diffX > 0) {
                                onLeftToRightSwipe();
                                retCode = false;
                            }
                        }
                        break;
                }

                return retCode;
            }
        });

    }

    public void setActivityTitle() {
        Bundle bundle = getIntent().getExtras();
        String P = (String) bundle.get("Product");
        TextView title = (TextView) findViewById(R.id.title_text);
        // Appending "" turns a missing extra into the text "null" instead of passing null.
        title.setText(P + "");
    }
}
