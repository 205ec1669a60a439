/*
 * Lists the market status of each accessible venue in a table and closes on either back control or
 * a left-to-right swipe over the scroll view. onCreate fills the table once through update, using
 * the statuses MarketStatus holds at that moment. The activity is the scroll view's touch
 * listener, and its onTouch compares the down and up positions of a gesture to detect a horizontal
 * swipe.
 */
package com.weldelin.flipmea.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.PrivilegeManager;
import com.weldelin.flipmea.data.MarketStatus;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;

import conf.Config;

import java.util.Locale;

public class MarketStatusView extends FlipMeActivity implements View.OnTouchListener {

    private PrivilegeManager privilegeManager;
    private TableLayout table;
    /**
     * Touch-down coordinates, kept from the down event until the matching up event.
     */
    private int xPosition;
    private int yPosition;
    private boolean isRemainOne;


    public void onResume() {
        super.onResume();
        MessageHandler.bindDisplayContext(MarketStatusView.this);
    }

    protected void onDestroy() {
        // The popup is torn down before the activity's own destruction runs.
        MessageHandler.destroyPopup();
        super.onDestroy();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marketstatus);
        privilegeManager = PrivilegeManager.getInstance();
        table = (TableLayout) findViewById(R.id.tablemktstat);
        // Scroll view handles swipe gestures
        ScrollView mscrollview = (ScrollView) this.findViewById(R.id.mstat_scrollview);
        mscrollview.setOnTouchListener(this);

        Button back = (Button) findViewById(R.id.ms_btnBack);
        back.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // update appends rows without clearing the table, so it is called once here.
        update();
        SettingsData.getInstance(this);

        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        TextView title  = findViewById(R.id.title_text);
        title.setText(R.string.market_status);

        LinearLayout backLayout = findViewById(R.id.header_linearlayout_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public void update() {
        for (int i = 0; i < Config.VENUES.length; i++) {
            // A venue is listed only if Config allows access at its index and the privilege
            // manager reports that index active.
            if (!Config.VENUE_ACCESS_SUPPORT[i] || !privilegeManager.isVenueActive(i)) {
                continue;
            }
            // All dots are removed from the status text, so "Open." becomes "Open".
            String txt = MarketStatus.INSTANCE.getStatus(i).replaceAll("\\.", "");

            addNewRow(MarketStatus.INSTANCE.getName(i), txt);
        }
    }

    void addNewRow(String labelStrId, String val) {
        // Inflated without a parent and attached afterwards by table.addView.
        TableRow row = (TableRow) getLayoutInflater().inflate(R.layout.tablerow_new, null);

        TextView label = (TextView) row.findViewById(R.id.table_label);
        TextView value = (TextView) row.findViewById(R.id.table_value);

        label.setText(labelStrId);
        value.setText(val);

        // Under an Arabic locale both cells are centered; other languages keep the layout's
        // gravity.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            value.setGravity(Gravity.CENTER);
            label.setGravity(Gravity.CENTER);
        }
        table.addView(row);
    }

    // Gesture

    @Override
    public boolean onTouch(View view, MotionEvent event) {


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xPosition = (int) event.getX();
                yPosition = (int) event.getY();
                // falls through to the swipe check
            case MotionEvent.ACTION_UP:
                // On ACTION_DOWN the stored position equals the current one, so dx and dy are 0,
                // no swipe fires, and the event is passed on to the scroll view.
                int XPOS = (int) event.getX();
                int YPOS = (int) event.getY();
                int dx = (XPOS - xPosition);
                int dy = (YPOS - yPosition);
                // A swipe needs horizontal travel above MIN_DISTANCE with vertical drift below
                // MAX_DEVIATION; for example, 150 px left with 10 px drift qualifies when 150
                // exceeds the first and 10 is under the second.
                if (Math.abs(dx) > Config.MIN_DISTANCE && Math.abs(dy) < Config.MAX_DEVIATION) {
                    if (dx < 0) {
                        onRightToLeftSwipe();
                        return true;
                    } else if (dx > 0) {
                        onLeftToRightSwipe();
                        return true;
                    }
                }
                // true consumes the up event so the scroll view does not also act on it; false
                // leaves the event to the scroll view.
                return false;

            default:
                // Move and all other actions are never treated as swipes.
                return false;
        }
    }

    /**
     * Closes the screen the same way the back controls do.
     */
    private void onLeftToRightSwipe() {
        this.finish();
    }


    /**
     * A right-to-left swipe is consumed but has no effect.
     */
    private void onRightToLeftSwipe() {
    }
}
