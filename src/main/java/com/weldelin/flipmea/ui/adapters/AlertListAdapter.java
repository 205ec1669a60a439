/*
 * Binds a list of alert records to rows of a list adapter and recycles row views through a holder
 * stored as the view's tag. getView chooses the row state from whether the alert has fired and
 * fills five text fields, showing null as empty. It also wires the delete and modify actions to a
 * swipe-menu listener. That listener is set separately and read only at click time, so it may be
 * set before or after rows are drawn; while it is null, the actions do nothing.
 */
package com.weldelin.flipmea.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.custom.SwipeMenuClickListener;
import com.weldelin.flipmea.ui.vos.alertlist.AlertResp;

import java.util.List;

public class AlertListAdapter extends BaseAdapter {

    private static String EMPTY_STRING = "";
    private final LayoutInflater inflater;
    private Context context;
    private List<AlertResp> items;
    private SwipeMenuClickListener mSwipeMenuClickListener;

    public AlertListAdapter(Context context, List<AlertResp> items) {
        super();
        this.items = items;
        this.context = context;

        // The inflater is fetched once here and reused for every new row.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem has no such check, but the list only asks for
        // positions below this count.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle: inflate one and attach its holder
        // as the tag, which the else branch reads back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alert_list_single, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AlertResp obj = (AlertResp) getItem(position);

        // A fired alert shows the trigger view and hides modify. Otherwise modify is shown and
        // given a click listener. Both visibilities are set in each branch, so a reused row never
        // keeps the last alert's state.
        if (obj.isFired()) {
            holder.ll_modify.setVisibility(View.GONE);

            holder.ll_trigger.setVisibility(View.VISIBLE);

        } else {
            holder.ll_modify.setVisibility(View.VISIBLE);

            holder.ll_trigger.setVisibility(View.GONE);

            holder.ll_modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSwipeMenuClickListener != null) {
                        mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.MODIFY);
                    }
                }
            });
        }

        // Each field is set even when null, to an empty string, so a recycled row never shows the
        // previous alert's text.
        if (obj.getLine1() != null) {
            holder.tv_security.setText(obj.getLine1());
        } else {
            holder.tv_security.setText(EMPTY_STRING);
        }

        if (obj.getLine2() != null) {
            holder.tv_venue.setText(obj.getLine2());
        } else {
            holder.tv_venue.setText(EMPTY_STRING);
        }

        if (obj.getSMSREQUIRED() != null) {
            holder.tv_smsReq.setText(obj.getSMSREQUIRED());
        } else {
            holder.tv_smsReq.setText(EMPTY_STRING);
        }

        if (obj.getAlertString1() != null) {
            holder.tv_alert1.setText(obj.getAlertString1());
        } else {
            holder.tv_alert1.setText(EMPTY_STRING);
        }

        if (obj.getAlertString2() != null) {
            holder.tv_alert2.setText(obj.getAlertString2());
        } else {
            holder.tv_alert2.setText(EMPTY_STRING);
        }

        // The listener is rebuilt on each bind because it captures this call's position. A
        // recycled row that kept an old listener would report the wrong index.
        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSwipeMenuClickListener != null) {
                    mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.DELETE);
                }
            }
        });

        return convertView;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuClickListener menuListener) {
        this.mSwipeMenuClickListener = menuListener;
    }

    private static class ViewHolder {
        private TextView tv_security, tv_venue, tv_smsReq, tv_alert1, tv_alert2;
        private LinearLayout ll_delete, ll_modify, ll_trigger;

        public ViewHolder(View v) {
            tv_security = (TextView) v.findViewById(R.id.security);
            tv_venue = (TextView) v.findViewById(R.id.venue);
            tv_smsReq = (TextView) v.findViewById(R.id.smsreq);
            tv_alert1 = (TextView) v.findViewById(R.id.alert1);
            tv_alert2 = (TextView) v.findViewById(R.id.alert2);
            ll_modify = (LinearLayout) v.findViewById(R.id.modify);
            ll_delete = (LinearLayout) v.findViewById(R.id.delete);
            ll_trigger = (LinearLayout) v.findViewById(R.id.trigger);
        }
    }
}
