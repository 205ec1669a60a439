/*
 * Binds rejected-order records to rows of the rejectionreport_single layout and builds composite
 * venue and contract strings from several fields. Rows are recycled through a ViewHolder kept in
 * each row's tag. Each bind first calls setText on a field and only then appends to it, so text
 * from a recycled row never builds up. Every plain field is blanked when its value is null. The
 * buy/sell colour works as in the other history adapters.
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
import com.weldelin.flipmea.ui.vos.RejectionReportVO;

import java.util.List;

public class RejectionReportAdapter extends BaseAdapter {
    private List<RejectionReportVO> list;
    private LayoutInflater inflater;
    /**
     * Resolved once in the constructor, so binding only sets an int colour.
     */
    private int red;
    private int green;

    public RejectionReportAdapter(Context context, List<RejectionReportVO> rejectionReportVOS) {
        this.list = rejectionReportVOS;
        inflater = LayoutInflater.from(context);
        red = ContextCompat.getColor(context, R.color.red_mview);
        green = ContextCompat.getColor(context, R.color.green_mview);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem is not called for it.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RejectionReportVO rejectionReportVO = (RejectionReportVO) getItem(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rejectionreport_single, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (rejectionReportVO.getSymbol() != null)
            viewHolder.txtSymbol.setText(rejectionReportVO.getSymbol());
        else
            viewHolder.txtSymbol.setText("");

        // setText here resets the venue before the appends below. Dropping it would let a recycled
        // row keep adding suffixes onto old text.
        if (rejectionReportVO.getVenue() != null)
            viewHolder.txtVenue.setText(rejectionReportVO.getVenue());
        else
            viewHolder.txtVenue.setText("");

        // A series or instrument type that is blank after trimming is skipped. For example, venue
        // "NSE", series "EQ" and a blank type give "NSE-EQ".
        if (rejectionReportVO.getSeries() != null && !rejectionReportVO.getSeries().trim().isEmpty())
            viewHolder.txtVenue.append( "-" + rejectionReportVO.getSeries());

        if (rejectionReportVO.getInstrumenttype() != null && !rejectionReportVO.getInstrumenttype().trim().isEmpty())
            viewHolder.txtVenue.append("-" + rejectionReportVO.getInstrumenttype());

        // As with the venue, setText resets the contract text before the strike and option parts
        // are appended.
        if (rejectionReportVO.getExpirationdate() != null) {
            viewHolder.txtContract.setText(rejectionReportVO.getExpirationdate());
        }
        else
            viewHolder.txtContract.setText("");

        // A non-empty strike that does not parse as a double is left out, as is a zero
        // strike. For example, expiry "E", strike "250.5", call/put "CE" and style "A"
        // give "E-250.5-CEA".
        if (rejectionReportVO.getStrikeprice() != null && !rejectionReportVO.getStrikeprice().isEmpty() && isNonZeroStrike(rejectionReportVO.getStrikeprice()))
            viewHolder.txtContract.append("-" + rejectionReportVO.getStrikeprice());

        // The option part is added only when both call/put and style are present, and it joins
        // them with no separator between them. If either one is null, nothing is appended.
        if (rejectionReportVO.getStyle() != null && rejectionReportVO.getCallput() != null)
            viewHolder.txtContract.append("-" + rejectionReportVO.getCallput() + rejectionReportVO.getStyle());

        if (rejectionReportVO.getQty() != null)
            viewHolder.txtQty.setText(rejectionReportVO.getQty());
        else
            viewHolder.txtQty.setText("");
        if (rejectionReportVO.getBuySell() != null) {
            viewHolder.txtBuySell.setText(rejectionReportVO.getBuySell());
            // The match ignores case: "buy" is green, "sell" is red, and any other value gets
            // colour 0, the fully transparent ARGB value.
            if (rejectionReportVO.getBuySell().equalsIgnoreCase("buy")) {
                viewHolder.txtBuySell.setTextColor(green);
            } else if (rejectionReportVO.getBuySell().equalsIgnoreCase("sell")) {
                viewHolder.txtBuySell.setTextColor(red);
            } else {
                viewHolder.txtBuySell.setTextColor(0);

            }
        } else
            viewHolder.txtBuySell.setText("");

        if (rejectionReportVO.getTime() != null)
            viewHolder.txtTime.setText(rejectionReportVO.getTime());
        else
            viewHolder.txtTime.setText("");
        if (rejectionReportVO.getTransid() != null)
            viewHolder.transid.setText(rejectionReportVO.getTransid());
        else
            viewHolder.transid.setText("");

        if (rejectionReportVO.getPrice() != null)
            viewHolder.txtPrice.setText(rejectionReportVO.getPrice());
        else
            viewHolder.txtPrice.setText("");
        if (rejectionReportVO.getPricecondition() != null)
            viewHolder.priceCondition.setText(rejectionReportVO.getPricecondition());
        else
            viewHolder.priceCondition.setText("");
        if (rejectionReportVO.getProducttype() != null)
            viewHolder.prodType.setText(rejectionReportVO.getProducttype());
        else
            viewHolder.prodType.setText("");
        if (rejectionReportVO.getOrdertype() != null)
            viewHolder.orderType.setText(rejectionReportVO.getOrdertype());
        else
            viewHolder.orderType.setText("");

        return convertView;
    }

    /**
     * Reports whether the strike parses to a value other than zero. "0" and "0.00" give false,
     * text that is not a number gives false and is not thrown, and "250.5" gives true.
     */
    private static boolean isNonZeroStrike(String strike) {
        try {
            return Double.parseDouble(strike) != 0.00;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Static, so the holder keeps no reference to the adapter. It holds the eleven views looked up
     * once for each inflated row.
     */
    private static class ViewHolder {
        private TextView txtSymbol;
        private TextView txtVenue;
        private TextView txtContract;
        private TextView txtQty;
        private TextView txtBuySell;
        private TextView txtTime;
        private TextView priceCondition;
        private TextView txtPrice;
        private TextView orderType;
        private TextView prodType;
        private TextView transid;

        ViewHolder(View view) {
            txtSymbol = (TextView) view.findViewById(R.id.symbol);
            txtVenue = (TextView) view.findViewById(R.id.venue);
            txtContract = (TextView) view.findViewById(R.id.contract);
            txtQty = (TextView) view.findViewById(R.id.qty);
            txtBuySell = (TextView) view.findViewById(R.id.bs);
            txtTime = (TextView) view.findViewById(R.id.time);
            priceCondition = (TextView) view.findViewById(R.id.priceCondition);
            txtPrice = (TextView) view.findViewById(R.id.price);
            orderType = (TextView) view.findViewById(R.id.orderType);
            prodType = (TextView) view.findViewById(R.id.prodType);
            transid = (TextView) view.findViewById(R.id.transid);

        }
    }
}
