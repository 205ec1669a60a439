/*
 * Binds product-conversion history records to rows of the productconversionhistory_single layout,
 * one row per record. The constructor resolves the red and green colours once. getView reuses
 * recycled rows through a ViewHolder kept in each row's tag. On every bind it writes each text
 * field and blanks any field whose value is null, so a recycled row shows nothing from its former
 * record. The venue text and the buy/sell colour depend on the record's values, as set out at
 * those branches.
 */
package com.weldelin.flipmea.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.vos.ProductConversionHistoryVO;

import java.util.List;

public class ProductConversionHistoryAdapter extends BaseAdapter {
    private List<ProductConversionHistoryVO> list;
    private LayoutInflater inflater;
    /**
     * Red and green are resolved in the constructor, so each bind only sets a ready int colour and
     * does not look up resources.
     */
    private int red;
    private int green;

    public ProductConversionHistoryAdapter(Context context, List<ProductConversionHistoryVO> productConversionHistoryVOS) {
        this.list = productConversionHistoryVOS;
        inflater = LayoutInflater.from(context);
        red = ContextCompat.getColor(context, R.color.red_mview);
        green = ContextCompat.getColor(context, R.color.green_mview);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem is not reached for it.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids shift when the list is reordered or
        // filtered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductConversionHistoryVO productConversionHistoryVO = (ProductConversionHistoryVO) getItem(position);
        // The null start value is always replaced, by either a new holder or the one taken from
        // the recycled row's tag.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.productconversionhistory_single, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (productConversionHistoryVO.getSymbol() != null)
            viewHolder.txtSymbol.setText(productConversionHistoryVO.getSymbol());
        else
            viewHolder.txtSymbol.setText("");
        if (productConversionHistoryVO.getVenue() != null) {
            // For NSE or BSE, in any letter case, the row shows the record's display venue instead
            // of the raw code. Any other non-null venue is shown exactly as received.
            if (productConversionHistoryVO.getVenue().equalsIgnoreCase("nse") || productConversionHistoryVO.getVenue().equalsIgnoreCase("BSE")) {
                viewHolder.txtVenue.setText(productConversionHistoryVO.getDisplayvenue());
            } else {
                viewHolder.txtVenue.setText(productConversionHistoryVO.getVenue());
            }
        } else {
            viewHolder.txtVenue.setText("");
        }
        if (productConversionHistoryVO.getQty() != null)
            viewHolder.txtQty.setText(productConversionHistoryVO.getQty());
        else
            viewHolder.txtQty.setText("");
        if (productConversionHistoryVO.getBuySell() != null) {
            viewHolder.txtBuySell.setText(productConversionHistoryVO.getBuySell());
            // The match ignores case, so "Buy" and "BUY" are both green and any form of "sell" is
            // red. Any other value gets colour 0, which as an ARGB int is fully transparent.
            if (productConversionHistoryVO.getBuySell().equalsIgnoreCase("buy")) {
                viewHolder.txtBuySell.setTextColor(green);
            } else if (productConversionHistoryVO.getBuySell().equalsIgnoreCase("sell")) {
                viewHolder.txtBuySell.setTextColor(red);
            } else {
                viewHolder.txtBuySell.setTextColor(0);

            }
        } else
            viewHolder.txtBuySell.setText("");


        if (productConversionHistoryVO.getFrom() != null)
            viewHolder.txtFrom.setText(productConversionHistoryVO.getFrom());
        else
            viewHolder.txtFrom.setText("");
        if (productConversionHistoryVO.getTo() != null)
            viewHolder.txtTo.setText(productConversionHistoryVO.getTo());
        else
            viewHolder.txtTo.setText("");
        if (productConversionHistoryVO.getStatus() != null)
            viewHolder.txtStatus.setText(productConversionHistoryVO.getStatus());
        else
            viewHolder.txtStatus.setText("");
        if (productConversionHistoryVO.getTime() != null)
            viewHolder.txtTime.setText(productConversionHistoryVO.getTime());
        else
            viewHolder.txtTime.setText("");

        return convertView;
    }

    /**
     * Static, so the holder keeps no reference to the adapter and only caches the row's views.
     */
    private static class ViewHolder {
        private TextView txtSymbol;
        private TextView txtVenue;
        private TextView txtContract;
        private TextView txtQty;
        private TextView txtBuySell;
        private TextView txtFrom;
        private TextView txtStatus;
        private TextView txtTo;
        private TextView txtTime;

        ViewHolder(View view) {
            txtSymbol = (TextView) view.findViewById(R.id.symbol);
            txtVenue = (TextView) view.findViewById(R.id.venue);
            txtContract = (TextView) view.findViewById(R.id.contract);
            txtQty = (TextView) view.findViewById(R.id.qty);
            txtBuySell = (TextView) view.findViewById(R.id.bs);
            txtFrom = (TextView) view.findViewById(R.id.from);
            txtStatus = (TextView) view.findViewById(R.id.status);
            txtTo = (TextView) view.findViewById(R.id.to);
            txtTime = (TextView) view.findViewById(R.id.time);
        }
    }
}
