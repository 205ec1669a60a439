/*
 * Shows one fund recommendation that arrives as a serialized ResultObj. newInstance stores it in
 * the arguments, onCreate reads it back into item, and onCreateView fills the card's text views
 * from it. The rating string picks a short label and colour for the order button, and the returns
 * text is cut down to its first percentage and coloured by its sign. Both buttons build an NSE
 * equity Instrument and an Order from the item, store the order with Workspace.setActiveOrder,
 * then start OrderForm or MultiView, so item must be set through newInstance before the view is
 * created.
 */
package com.weldelin.flipmea.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.MultiView;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.custom.TextFitTextView;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.ui.recommendation.vo.ResultObj;

import conf.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FundRecItemFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Set only in onCreate from the arguments; the view code and both click handlers read it and
     * rely on it being set.
     */
    private ResultObj item;

    /**
     * Finds the first number followed by a percent sign, e.g. "12.5%" inside "1Y: 12.5%".
     * A leading minus sign is part of the match, so "-3.2%" yields "-3.2%".
     */
    Pattern returnPattern;
    {
        // Compiled once for each instance. For "3Y return 8%", find() matches "8%" because the
        // decimal group is optional; digits with no percent sign after them never match.
        returnPattern = Pattern.compile("(-?\\d+(\\.\\d+)?%)");
    }

    public FundRecItemFragment() {
    }

    /**
     * Stores the fund as a Serializable under ARG_PARAM1, so a fragment recreated by the framework
     * gets the same item back from its arguments.
     */
    public static FundRecItemFragment newInstance(ResultObj fund) {
        FundRecItemFragment fragment = new FundRecItemFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, fund);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Cast back to ResultObj; if there is no arguments bundle, item stays null.
            item = (ResultObj) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fund_rec_item, container, false);
        TextView symbolTV = (TextView) view.findViewById(R.id.symbol);
        TextView recDateTV = (TextView) view.findViewById(R.id.rdate);
        TextView mCap = (TextView) view.findViewById(R.id.mCap);
        TextView rsourceTV = (TextView) view.findViewById(R.id.rec_source);
        TextView returns = (TextView) view.findViewById(R.id.returns);
        TextView divYield = (TextView) view.findViewById(R.id.divYield);
        TextView sector = (TextView) view.findViewById(R.id.sector);
        TextView PBYE1 = (TextView) view.findViewById(R.id.PBYE1);
        TextView PBYE2 = (TextView) view.findViewById(R.id.PBYE2);
        TextView PBYE3 = (TextView) view.findViewById(R.id.PBYE3);
        TextView PBYBV1 = (TextView) view.findViewById(R.id.PBYBV1);
        TextView PBYBV2 = (TextView) view.findViewById(R.id.PBYBV2);
        TextView PBYBV3 = (TextView) view.findViewById(R.id.PBYBV3);

        TextFitTextView buySellTV = (TextFitTextView) view.findViewById(R.id.buySellTV);
        TextFitTextView mbpTV = (TextFitTextView) view.findViewById(R.id.mbpTV);
        // With no ISIN, both action buttons are removed with GONE, so they take no space. A null
        // or unrecognised rating below then switches buySellTV from GONE to INVISIBLE, while Hold
        // or Dropped Coverage set its text and leave it gone.
        if(item.getISIN() == null || item.getISIN().isEmpty())
        {
            buySellTV.setVisibility(View.GONE);
            mbpTV.setVisibility(View.GONE);
        }

        ///Buy,Sell, Hold Fund Value
        if(item.getRating() != null)
        {
            // Case is ignored, so "BUY" also gives B. Buy gives B and Accumulate gives A, both
            // green; Sell and Reduce both give S in red; Hold gives H and Dropped Coverage gives
            // DC, both white. Any other value, or a null rating, hides the button but keeps its
            // space.
            if (item.getRating().equalsIgnoreCase("Buy"))
            {
                buySellTV.setText("B");
                buySellTV.setTextColor(ContextCompat.getColor(getActivity(),R.color.green_mview));
            } else if (item.getRating().equalsIgnoreCase("Accumulate"))
            {
                buySellTV.setText("A");
                buySellTV.setTextColor(ContextCompat.getColor(getActivity(),R.color.green_mview));
            }
            else if (item.getRating().equalsIgnoreCase("Sell"))
            {
                buySellTV.setText("S");
                buySellTV.setTextColor(ContextCompat.getColor(getActivity(),R.color.red_mview));
            }
            else if (item.getRating().equalsIgnoreCase("Reduce"))
            {
                buySellTV.setText("S");
                buySellTV.setTextColor(ContextCompat.getColor(getActivity(),R.color.red_mview));
            }
            else if (item.getRating().equalsIgnoreCase("Hold"))
            {
                buySellTV.setText("H");
                buySellTV.setTextColor(ContextCompat.getColor(getActivity(),com.mirarel.hello_geojit.R.color.white));
            }
            else if (item.getRating().equalsIgnoreCase("Dropped Coverage"))
            {
                buySellTV.setText("DC");
                buySellTV.setTextColor(ContextCompat.getColor(getActivity(),com.mirarel.hello_geojit.R.color.white));
            }
            else
            {
                buySellTV.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            buySellTV.setVisibility(View.INVISIBLE);
        }

        // The rating is read again at click time rather than taken from the label text.
        buySellTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if(activity == null){
                    return;
                }
                // Hold and Dropped Coverage open nothing. Buy or Accumulate make a BUY order, Sell
                // or Reduce a SELL order, and any other rating returns before any order is stored.
                if(!item.getRating().equalsIgnoreCase("Hold") && !item.getRating().equalsIgnoreCase("Dropped Coverage"))
                {
                    int index = Config.getVenueIndex("NSE");
                    String symbol = item.getNseSymbol();
                    String secName = item.getCompany();
                    // NSE equity with scrip code "0" and series "EQ", in the constructor order
                    // venue, type, scrip code, symbol, series; the company name and ISIN are
                    // attached afterwards.
                    Instrument instrument = new Instrument(index, Instrument.TYPE_EQUITY, "0", symbol, "EQ");
                    instrument.securityName = secName;
                    instrument.isin = item.getISIN();
                    Order order = new Order(instrument);
                    order.action = Order.ACTION_NEW_ORDER;
                    if(item.getRating().equalsIgnoreCase("Buy"))
                    {
                        order.type = Order.BUY;
                    }
                    else if (item.getRating().equalsIgnoreCase("Accumulate"))
                    {
                        order.type = Order.BUY;
                    }
                    else if (item.getRating().equalsIgnoreCase("Sell"))
                    {
                        order.type = Order.SELL;
                    }
                    else if (item.getRating().equalsIgnoreCase("Reduce"))
                    {
                        order.type = Order.SELL;
                    }
                    else
                    {
                        return;
                    }

                    // The order is stored as the active order before the activity starts. The side
                    // also goes in as the OrderType extra, with modify false and this class's
                    // simple name as initiator.
                    Workspace.setActiveOrder(order);
                    Intent intent = new Intent(activity, OrderForm.class);
                    intent.putExtra("modify", false);
                    intent.putExtra("OrderType", order.type);
                    intent.putExtra("initiator", FundRecItemFragment.class.getSimpleName());
                    activity.startActivity(intent);
                }


            }
        });

        // Builds the same NSE instrument as the order button but opens MultiView, with this class
        // name as the context extra.
        mbpTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Activity activity = getActivity();
                if(activity == null){
                    return;
                }

                int index = Config.getVenueIndex("NSE");
                String symbol = item.getNseSymbol();
                String secName = item.getCompany();
                Instrument instrument = new Instrument(index, Instrument.TYPE_EQUITY, "0", symbol, "EQ");
                instrument.securityName = secName;
                instrument.isin = item.getISIN();
                Order order = new Order(instrument);
                order.action = Order.ACTION_NEW_ORDER;
                // Unlike the order button, this one never stops on the rating. Null, Buy,
                // Accumulate and any unrecognised value all give BUY, and only Sell and Reduce
                // give SELL. The null test comes first so equalsIgnoreCase is not called on null.
                if(item.getRating() == null || item.getRating().equalsIgnoreCase("Buy"))
                {
                    order.type = Order.BUY;
                }
                else if (item.getRating().equalsIgnoreCase("Accumulate"))
                {
                    order.type = Order.BUY;
                }
                else if (item.getRating().equalsIgnoreCase("Sell"))
                {
                    order.type = Order.SELL;
                }
                else if (item.getRating().equalsIgnoreCase("Reduce"))
                {
                    order.type = Order.SELL;
                }
                else
                {
                    order.type = Order.BUY;
                }

                Workspace.setActiveOrder(order);
                Intent intent = new Intent(activity, MultiView.class);
                intent.putExtra("context", FundRecItemFragment.class.getSimpleName());
                activity.startActivity(intent);

            }
        });

        // Plain fields are copied as they come, with no formatting or substitution for missing
        // values.
        symbolTV.setText(item.getCompany());
        sector.setText( item.getSector());
        recDateTV.setText(item.getLastupdateon());
        rsourceTV.setText(item.getSource());
        mCap.setText(item.getMarketCap());
        divYield.setText(item.getDividendyield());
        PBYE1.setText(item.getPBYE1());
        PBYE2.setText(item.getPBYE2());
        PBYE3.setText(item.getPBYE3());
        PBYBV1.setText(item.getPBYBV1());
        PBYBV2.setText(item.getPBYBV2());
        PBYBV3.setText(item.getPBYBV3());

        // Only the first percentage is shown: "1Y: 12.5%, 3Y: 30%" displays "12.5%". With no match
        // the field shows "-" and keeps its default colour.
        Matcher returnMatcher = returnPattern.matcher(item.getReturns());
        if(returnMatcher.find()){

            returns.setText(returnMatcher.group(0));
            try{

                // Stripping "%" leaves a number to colour by: "12.5%" gives 12.5, shown green;
                // "-3.2%" gives -3.2, shown red; "0%" gives 0 and takes the last branch. Any
                // exception here is printed, and the text already set stays in place.
                double returnValue = Double.parseDouble(returnMatcher.group(0).replaceAll("%",""));
                if(returnValue > 0){
                    returns.setTextColor(ContextCompat.getColor(getActivity(),R.color.green_mview));
                }else if(returnValue < 0){
                    returns.setTextColor(ContextCompat.getColor(getActivity(),R.color.red_mview));
                }else{
                    returns.setTextColor(null);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            returns.setText("-");
        }

        return view;
    }

}
