/*
 * Shows one general trading recommendation that arrives as a serialized RecommendationsVO: its
 * source, symbol, date, action, prefix and message text. The buy/sell value sets the label colour
 * and icons, and a missing scrip code hides the trade controls. Both click handlers build an
 * equity Instrument through createInstrument from the item's exchange code, scrip code and symbol.
 * They store it in an Order with Workspace.setActiveOrder and then start OrderForm or MultiView.
 */
package com.weldelin.flipmea.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.RecommendationsVO;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.ui.MultiView;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.order.OrderForm;

import conf.Config;

public class GeneralRecItemFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    /**
     * Set only in onCreate from the arguments written by newInstance; onCreateView relies on it
     * being set.
     */
    private RecommendationsVO item;


    public GeneralRecItemFragment() {
    }

    /**
     * Stores the recommendation as a Serializable so it is restored when the framework recreates
     * the fragment.
     */
    public static GeneralRecItemFragment newInstance(RecommendationsVO recommendation) {
        GeneralRecItemFragment fragment = new GeneralRecItemFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, recommendation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
          item = (RecommendationsVO) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general_rec_item, container, false);
        TextView symbolTV = (TextView) view.findViewById(R.id.symbolName);
        TextView recDateTV = (TextView) view.findViewById(R.id.rdate);
        TextView actionTV = (TextView) view.findViewById(R.id.rec_action);
        TextView prefixTV = (TextView) view.findViewById(R.id.textFitTextView);
        TextView rsourceTV = (TextView) view.findViewById(R.id.rec_source);
        TextView rdesc = (TextView) view.findViewById(R.id.rec_desc);
        TextView buySellTV = (TextView) view.findViewById(R.id.buySellTV);
        ImageView buySellIV = (ImageView) view.findViewById(R.id.imgBuySell);
        TextView mbpTV = (TextView) view.findViewById(R.id.mbpTV);
        ImageView imgMbp = (ImageView) view.findViewById(R.id.imgMbp);
        TextView startIcon = (TextView) view.findViewById(R.id.status_icon);

        rsourceTV.setText(item.getrSource());
        symbolTV.setText(item.getSymbolName());
        recDateTV.setText(item.getFormattedDate());
        actionTV.setText(item.getAction());
        prefixTV.setText(item.getPrefix());

        // A null or empty symbol removes the symbol line entirely with GONE.
        if(item.getSymbolName() == null ||  item.getSymbolName().isEmpty()){
            symbolTV.setVisibility(View.GONE);
        }

        // When the message starts with the fixed tag, replace removes every occurrence of the tag,
        // not just the leading one. Text without the tag is only trimmed.
        String rDesc = item.getPassToAllMsg();
        if(rDesc.startsWith("JOHN SAYS:")){
            rDesc = rDesc.replace("JOHN SAYS:","");
        }
        rdesc.setText(rDesc.trim());

        // No scrip code hides every trade control, the status icon and the cart image. A scrip
        // code with no side hides only the side label. Otherwise, ignoring case, "S" gets the sell
        // colour, down arrow and sell cart, "B" gets the buy colour, up arrow and buy cart, and
        // any other value hides the label. With no activity, styling is skipped and the label
        // stays visible in its default colours.
        if(item.getScripCode() == null || item.getScripCode().equals("")){
            buySellTV.setVisibility(View.INVISIBLE);
            startIcon.setVisibility(View.GONE);
            mbpTV.setVisibility(View.INVISIBLE);
            buySellIV.setVisibility(View.GONE);
            imgMbp.setVisibility(View.INVISIBLE);

        }else if(item.getBuySell() == null || item.getBuySell().equals("")){
            buySellTV.setVisibility(View.INVISIBLE);

        }else{
            buySellTV.setText(item.getBuySell());
            Activity activity = getActivity();
            if(activity != null){

                if(item.getBuySell().equalsIgnoreCase("S")){
                    buySellTV.setTextColor(activity.getResources().getColor(R.color.s_bg_color));
                    startIcon.setBackgroundResource(R.drawable.round_red_down);
                    buySellIV.setBackgroundResource(R.drawable.sell_cart);

                }else if(item.getBuySell().equalsIgnoreCase("B")){
                    buySellTV.setTextColor(activity.getResources().getColor(R.color.rec_row_Buy));
                    startIcon.setBackgroundResource(R.drawable.round_green_up);
                    buySellIV.setBackgroundResource(R.drawable.buy_cart);

                }else{
                    buySellTV.setVisibility(View.INVISIBLE);
                }
            }
        }

        buySellTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if(activity == null){
                    return;
                }

                // Only open the order form when both side and scrip code are present
                if((item.getBuySell() != null) && !(item.getBuySell().equals("")) && ((item.getScripCode() != null) && !(item.getScripCode().equals("")))) {
                    // Any side other than "S", with case ignored, is sent as BUY. The alertType
                    // and the recommendation fragment's simple name are passed through to the
                    // order form.
                    Intent intent = new Intent(activity, OrderForm.class);
                    intent.putExtra("modify", false);
                    if (item.getBuySell().equalsIgnoreCase("S")) {
                        intent.putExtra("OrderType", Order.SELL);
                    } else {
                        intent.putExtra("OrderType", Order.BUY);
                    }
                    intent.putExtra("alertType", item.getAlertType());
                    intent.putExtra("fromActivity", RecommendationFragment.class.getSimpleName());
                    // Here the venue comes from the item's exchange code. The type is equity and the
                    // series is empty.
                    Instrument instrument = createInstrument(Config.getVenueIndex(item.getExchangeCode()), item.getScripCode(), item.getSymbolName(), Instrument.TYPE_EQUITY, "");
                    Order order = new Order(instrument);
                    // The active order is set before the activity starts; here the Order gets
                    // neither type nor action, and the side travels only as the OrderType extra.
                    Workspace.setActiveOrder(order);
                    activity.startActivity(intent);
                }
            }
        });

        mbpTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Activity activity = getActivity();
                if(activity == null){
                    return;
                }
                // Exchange code, scrip code and symbol are all needed to build the instrument; if
                // any is null, a toast is shown and nothing opens. Empty strings pass this check.
                if(item.getExchangeCode() == null
                        || item.getScripCode() == null
                        || item.getSymbolName() == null)
                {
                    MessageHandler.showMessage(MessageHandler.TOAST_MSG, activity.getString(R.string.trading_ideas_open_multiview_error));
                    return;
                }else {
                    Instrument instrument = createInstrument(Config.getVenueIndex(item.getExchangeCode()), item.getScripCode(), item.getSymbolName(), Instrument.TYPE_EQUITY, "");
                    Order mOrder = new Order(instrument);
                    Workspace.setActiveOrder(mOrder);
                    Intent intent = new Intent(activity, MultiView.class);
                    // The context extra is the fixed string "trading_ideas", not a class name.
                    intent.putExtra("context", "trading_ideas");
                    activity.startActivity(intent);
                    return;
                }


            }
        });
        return view;
    }

    /**
     * Reorders the arguments into the Instrument constructor order: venue, type, scrip code,
     * symbol, series.
     */
    private Instrument createInstrument(int venueIndex, String scripCode, String symbolName, int type, String series){
        return new Instrument(venueIndex, type, scripCode, symbolName, series);
    }
}
