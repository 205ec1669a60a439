/*
 * Binds a list of split-up records to rows of the portfoliosplitup_single layout, with a
 * transaction date and type and the buy and sell quantities and rates for each record. getView
 * recycles rows. A newly inflated row gets a ViewHolder stored as its tag, and a reused row has
 * its holder read back from that tag, so every view handed back to getView must have been created
 * by this adapter.
 */
package com.weldelin.flipmea.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.portfolio.avgrate.avgrate.SplitUpRes9VO;

import java.util.ArrayList;

public class PortfolioSplitUpAdapter extends BaseAdapter {
    ArrayList<SplitUpRes9VO> items;
    Context context;
    SettingsData instance;
    /**
     * Holds the holder of the row bound most recently. getView reassigns it on every call before
     * using it, so its value between calls means nothing.
     */
    ViewHolder viewHolder;

    public PortfolioSplitUpAdapter(Context context, ArrayList<SplitUpRes9VO> items) {
        this.context = context;
        this.items = items;
        instance = SettingsData.getInstance(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view never calls getItem for that list.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SplitUpRes9VO vo = (SplitUpRes9VO) getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.portfoliosplitup_single, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The date is cleared when it is null, so a recycled row does not keep the previous
        // record's date.
        if (vo.getTrandate() != null)
            viewHolder.trnDate.setText(vo.getTrandate());
        else
            viewHolder.trnDate.setText("");
        if (vo.getSaudaType() != null)
            viewHolder.trnType.setText(vo.getSaudaType());
        // The numeric fields go through String.valueOf, so they are shown with no formatting or
        // rounding.
        viewHolder.bQty.setText(String.valueOf(vo.getBqty()));
        viewHolder.bRate.setText(String.valueOf(vo.getBRate()));
        viewHolder.sQty.setText(String.valueOf(vo.getSqty()));
        viewHolder.sRate.setText(String.valueOf(vo.getSRate()));

        return convertView;
    }

    /**
     * Looks up the six TextViews once for each inflated row, so later binds of that row skip
     * findViewById.
     */
    private class ViewHolder {

        private TextView trnDate;
        private TextView trnType;
        private TextView bQty;
        private TextView bRate;
        private TextView sQty;
        private TextView sRate;

        public ViewHolder(View convertView) {
            trnDate = (TextView) convertView.findViewById(R.id.trnDate);
            trnType = (TextView) convertView.findViewById(R.id.trnType);
            bQty = (TextView) convertView.findViewById(R.id.bQty);
            bRate = (TextView) convertView.findViewById(R.id.bRate);
            sQty = (TextView) convertView.findViewById(R.id.sQty);
            sRate = (TextView) convertView.findViewById(R.id.sRate);
        }
    }
}
