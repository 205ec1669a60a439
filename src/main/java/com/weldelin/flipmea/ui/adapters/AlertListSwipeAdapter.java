/*
 * Adapts alert records to swipeable rows with the swipe library. generateView inflates the same
 * row layout the plain alert adapter uses, and fillValues binds one alert into an existing row.
 * Each fill wires the delete and modify buttons to close the row's swipe layout and then report
 * the position to the swipe-menu listener. It also fills five text fields, showing null as empty.
 * Views are looked up again on every fill instead of being cached in a holder.
 */
package com.weldelin.flipmea.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.custom.SwipeMenuClickListener;
import com.weldelin.flipmea.ui.vos.alertlist.AlertResp;

import java.util.ArrayList;
import java.util.List;

public class AlertListSwipeAdapter extends BaseSwipeAdapter {

    private Context context;
    private List<AlertResp> items;
    private ArrayList<String> types;
    private int green;
    private int red;
    private SwipeMenuClickListener mSwipeMenuClickListener;

    public AlertListSwipeAdapter(Context context, List<AlertResp> items, ArrayList<String> types) {
        this.items = items;
        this.context = context;
        this.types = types;

        // Both colors are resolved from resources once, at construction.
        green = ContextCompat.getColor(context, R.color.green_mview);
        red = ContextCompat.getColor(context, R.color.red_mview);
    }

    @Override
    public int getCount() {
        // The item list must not be null, since its size is read with no check.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Returning the same child id for every position tells the library which view in each row
        // is the SwipeLayout it drives.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.alert_list_single, parent, false);
        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // The listeners are reassigned on each fill because they capture this call's position,
        // which changes as rows are reused.
        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing first returns the row to its resting state, so it is not left open after
                // the action is reported.
                swipeLayout.close();

                if (mSwipeMenuClickListener != null) {
                    mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.DELETE);
                }
            }
        });

        LinearLayout ll_modify = (LinearLayout) swipeLayout.findViewById(R.id.modify);

        ll_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeLayout.close();

                if (mSwipeMenuClickListener != null) {
                    mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.MODIFY);
                }
            }
        });

        AlertResp obj = (AlertResp) getItem(position);

        // A fired alert hides the modify action and shows the trigger view instead, as in
        // AlertListAdapter. Both are set on every fill, so reused rows never keep stale ones.
        ll_modify.setVisibility(obj.isFired() ? View.GONE : View.VISIBLE);
        convertView.findViewById(R.id.trigger).setVisibility(obj.isFired() ? View.VISIBLE : View.GONE);

        // The text views are found again on each fill, because no holder caches them.
        TextView tv_security = (TextView) convertView.findViewById(R.id.security);
        TextView tv_venue = (TextView) convertView.findViewById(R.id.venue);
        TextView tv_smsReq = (TextView) convertView.findViewById(R.id.smsreq);
        TextView tv_alert1 = (TextView) convertView.findViewById(R.id.alert1);
        TextView tv_alert2 = (TextView) convertView.findViewById(R.id.alert2);

        // Null fields become empty text, so a reused row shows nothing from its last alert.
        if (obj.getLine1() != null) {
            tv_security.setText(obj.getLine1());
        } else {
            tv_security.setText("");
        }

        if (obj.getLine2() != null) {
            tv_venue.setText(obj.getLine2());
        } else {
            tv_venue.setText("");
        }

        if (obj.getSMSREQUIRED() != null) {
            tv_smsReq.setText(obj.getSMSREQUIRED());
        } else {
            tv_smsReq.setText("");
        }

        if (obj.getAlertString1() != null) {
            tv_alert1.setText(obj.getAlertString1());
        } else {
            tv_alert1.setText("");
        }

        if (obj.getAlertString2() != null) {
            tv_alert2.setText(obj.getAlertString2());
        } else {
            tv_alert2.setText("");
        }
    }

    /**
     * The listener is read at click time, so it can be set after rows are filled. While it is
     * null, a tap only closes the row.
     */
    public void setSwipeMenuItemClickListener(SwipeMenuClickListener menuListener) {
        this.mSwipeMenuClickListener = menuListener;
    }
}
