/*
 * Shows one mutual fund recommendation as a card and lets the user either start a buy order for it
 * or open its security details. newInstance stores the Item2 in the arguments Bundle, onCreate
 * reads it back into item, and onCreateView binds the fund's fields to text views and wires two
 * buttons. Both buttons build the same NSEMF mutual fund Instrument and a new BUY Order from the
 * item, make it Workspace's active order, and then launch OrderForm or SecurityInfo.
 */
package com.weldelin.flipmea.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.SecurityInfo;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.custom.TextFitTextView;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.ui.recommendation.mf_vo.Item2;

import conf.Config;

public class MFRecItemFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Set only in onCreate from the arguments, so the fragment must be created through newInstance
     * for onCreateView to have a fund to read.
     */
    private Item2 item;

    /**
     * Keeping the fund in the arguments Bundle rather than only in a field lets it survive the
     * system recreating the fragment, because onCreate reads it back from there.
     */
    public static MFRecItemFragment newInstance(Item2 fund) {
        MFRecItemFragment fragment = new MFRecItemFragment();
        Bundle b = new Bundle();
        b.putSerializable(ARG_PARAM1, fund);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            item = (Item2) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mf_rec_item, container, false);
        TextView fundNameTV = (TextView) view.findViewById(R.id.symbol);
        TextView lastUpdatedTV = (TextView) view.findViewById(R.id.rdate);
        TextView seriesTV = (TextView) view.findViewById(R.id.mCap);
        TextView isinTV = (TextView) view.findViewById(R.id.rec_source);
        TextView ratingTV = (TextView) view.findViewById(R.id.returns);
        TextView mfssCodeTV = (TextView) view.findViewById(R.id.divYield);
        TextView categoryTV = (TextView) view.findViewById(R.id.sector);
        TextView RHigh = (TextView) view.findViewById(R.id.PBYE1);
        TextView RLow = (TextView) view.findViewById(R.id.PBYE2);
        TextView RDate = (TextView) view.findViewById(R.id.PBYE3);
        TextView Target = (TextView) view.findViewById(R.id.PBYBV1);
        TextView Upside = (TextView) view.findViewById(R.id.PBYBV2);
        TextView RecType = (TextView) view.findViewById(R.id.PBYBV3);

        final TextFitTextView buySellTV = (TextFitTextView) view.findViewById(R.id.buySellTV);
        final TextFitTextView siTV = (TextFitTextView) view.findViewById(R.id.siTV);
        // Without an ISIN the fund can be neither ordered nor looked up
        if(item.getIsin()==null || item.getIsin().isEmpty()){
            buySellTV.setVisibility(View.GONE);
            siTV.setVisibility(View.GONE);
        }
        buySellTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that arrives after the fragment is detached has no activity to start
                // from, so it is ignored.
                Activity a = getActivity();
                if(a==null)
                    return;
                // The scrip code is always "0" here, and the instrument also carries the MFSS code
                // as its symbol and the ISIN.
                int venueIndex = Config.getVenueIndex("NSEMF");
                int instrumentType = Instrument.TYPE_MF;
                String scripCode="0";
                String securityName = item.getFundName();
                String symbol = item.getMFSSCode();
                String seriesShortCode = item.getSeries();
                Instrument ins = new Instrument(venueIndex, instrumentType, scripCode, securityName, seriesShortCode);

                // The constructor takes neither symbol nor ISIN, so they are set on the fields
                // afterwards.
                ins.securityName = securityName;
                ins.symbol = symbol;
                ins.isin = item.getIsin();
                Order myOrder = new Order(ins);
                myOrder.action = Order.ACTION_NEW_ORDER;
                myOrder.type = Order.BUY;

                // The Order is not put in the intent. It is stored as Workspace's active order
                // before the activity starts.
                Workspace.setActiveOrder(myOrder);

                Intent orderIntent = new Intent(a, OrderForm.class);
                // These extras mark the form as a new buy rather than a modification and name this
                // fragment as the initiator.
                orderIntent.putExtra("modify", false);
                orderIntent.putExtra("OrderType", myOrder.type);
                orderIntent.putExtra("initiator", MFRecItemFragment.class.getSimpleName());
                a.startActivity(orderIntent);
            }
        });
        siTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Order is built the same way as for the buy button. Only the target screen
                // and the extras differ.
                Activity a = getActivity();
                if(a==null)
                    return;
                int venueIndex = Config.getVenueIndex("NSEMF");
                int instrumentType = Instrument.TYPE_MF;
                String scripCode="0";
                String securityName = item.getFundName();
                String symbol = item.getMFSSCode();
                String seriesShortCode = item.getSeries();
                Instrument ins = new Instrument(venueIndex, instrumentType, scripCode, securityName, seriesShortCode);

                ins.securityName = securityName;
                ins.symbol = symbol;
                ins.isin = item.getIsin();
                Order myOrder = new Order(ins);
                myOrder.action = Order.ACTION_NEW_ORDER;
                myOrder.type = Order.BUY;

                Workspace.setActiveOrder(myOrder);

                Intent orderIntent = new Intent(a, SecurityInfo.class);
                orderIntent.putExtra("context", MFRecItemFragment.class.getSimpleName());
                orderIntent.putExtra("header", true);
                a.startActivity(orderIntent);
            }
        });

        // Values are shown exactly as the item holds them, with no formatting.
        fundNameTV.setText(item.getFundName());
        lastUpdatedTV.setText(item.getLastupdatedon());
        seriesTV.setText(item.getSeries());
        isinTV.setText(item.getIsin());
        // String.valueOf turns the rating into text, so a numeric rating is shown as a number and
        // is not passed to setText(int) as a string resource id.
        ratingTV.setText(String.valueOf(item.getRating()));
        mfssCodeTV.setText(item.getMFSSCode());
        categoryTV.setText(item.getCategory());

        return view;
    }
}
