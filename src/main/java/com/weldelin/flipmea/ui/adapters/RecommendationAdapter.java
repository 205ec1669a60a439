/*
 * Lists trading recommendations. A selected item gets an expanded row with a buy/sell action and
 * an MBP action, and any other item gets a compact row with no actions. Tapping buy/sell records
 * the side and alert type, shows a loading dialog and sends a symbol-search request through
 * MDSMessageControllerWIthJsonData, with this adapter as the MessageSource. A successful reply
 * reaches handleMessageInfo, which builds the full instrument from the reply and calls
 * callorderform to open OrderForm. The buyorsel, alertype and pDialog fields carry state from the
 * click to the reply, so the click must set them before the search is sent.
 */
package com.weldelin.flipmea.ui.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.RecommendationsVO;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.symbolsearch.vos.FullSearchResponseVO;
import com.weldelin.flipmea.symbolsearch.vos.RECLIST;
import com.weldelin.flipmea.symbolsearch.vos.SEARCHRESP;
import com.weldelin.flipmea.ui.MultiView;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.fragments.RecommendationFragment;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.google.gson.Gson;

import conf.Config;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendationAdapter extends BaseAdapter implements MessageSource {
    private LayoutInflater inflater = null;
    Context context;
    List<RecommendationsVO> listItem;
    private String ALERT_TYPE1 = "Intraday/Delivery ";
    private String ALERT_TYPE2 = "Intraday";
    /**
     * Set from the tapped item just before the search. callorderform reads it later to pick the
     * order side, so a reply that arrives after another tap uses the latest tap's side.
     */
    public String buyorsel;
    /**
     * Passed to OrderForm as the "alertType" extra.
     */
    public String alertype;
    /**
     * Each adapter instance holds its own loading dialog. Every path out of the search cancels it:
     * error, parse failure, an unusable reply, or opening the order form.
     */
    ProgressDialog pDialog;

    public RecommendationAdapter(Context mainActivity, List<RecommendationsVO> recommendationList) {
        this.context = mainActivity;
        listItem = recommendationList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // There is no null guard here, so the list given to the constructor must not be null.
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecommendationsVO item = (RecommendationsVO) getItem(position);

        // Each call inflates a new row and ignores convertView. The selected and default items use
        // different layouts, so a recycled view could be the wrong one.
        if (item.isSelected()) {
            convertView = inflater.inflate(R.layout.recommendation_row_selected, parent, false);

            TextView txtSymbol = (TextView) convertView.findViewById(R.id.symbolName);
            TextView txtStatus = (TextView) convertView.findViewById(R.id.rdate);
            TextView txtRecAction = (TextView) convertView.findViewById(R.id.rec_action);
            TextView txtFoucusView = (TextView) convertView.findViewById(R.id.textFitTextView);
            TextView SellingPrice = (TextView) convertView.findViewById(R.id.rec_desc);
            TextView buySellTV = (TextView) convertView.findViewById(R.id.buySellTV);
            TextView mbpTV = (TextView) convertView.findViewById(R.id.mbpTV);

            TextView statusIV = (TextView) convertView.findViewById(R.id.status_icon);


            final TextView recSource = (TextView) convertView.findViewById(R.id.rec_source);

            recSource.setText(item.getrSource());
            txtSymbol.setText(item.getSymbolName());
            txtStatus.setText(item.getFormattedDate());
            txtRecAction.setText(item.getAction());
            txtFoucusView.setText(item.getPrefix());
            SellingPrice.setText(item.getPassToAllMsg());

            // With no scrip code there is nothing to search for, so the buy/sell badge, the status
            // icon and the MBP action are all hidden.
            if (item.getScripCode() == null || item.getScripCode().equals("")) {
                buySellTV.setVisibility(View.GONE);
                statusIV.setVisibility(View.GONE);
                mbpTV.setVisibility(View.GONE);
            } else {
                buySellTV.setText(item.getBuySell());
                // "S" in any case gets the sell colour and the red down icon, and any other
                // non-empty value gets the buy colour and the green up icon. A null or empty side
                // keeps the layout's defaults.
                if (item.getBuySell() != null && !item.getBuySell().equals("")) {
                    if (item.getBuySell().equalsIgnoreCase("S")) {
                        buySellTV.setTextColor(context.getResources().getColor(R.color.s_bg_color));
                        // setBackground exists only from API 16 (Jelly Bean); older devices use
                        // the deprecated setBackgroundDrawable to the same effect.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            statusIV.setBackground(context.getResources().getDrawable(R.drawable.round_red_down));
                        } else {
                            statusIV.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_red_down));
                        }
                    } else {
                        buySellTV.setTextColor(context.getResources().getColor(R.color.rec_row_Buy));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            statusIV.setBackground(context.getResources().getDrawable(R.drawable.round_green_up));
                        } else {
                            statusIV.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_green_up));
                        }
                    }
                }
            }

            // When the adapter runs inside MultiView, the MBP action is hidden even if it was
            // shown above.
            if (context instanceof MultiView) {
                mbpTV.setVisibility(View.GONE);
            }

            buySellTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Instrument instrument;
                    try {
                        // The tap does nothing unless both the side and the scrip code are
                        // non-empty. These are the same conditions under which the badge is
                        // visible and coloured.
                        if (item.getBuySell() != null && !item.getBuySell().equals("") && item.getScripCode() != null && !item.getScripCode().equals("")) {
                            // The instrument is built as equity with an empty series. The
                            // search reply then supplies the full instrument.
                            instrument = createInstrument(Config.getVenueIndex(item.getExchangeCode()),
                                    item.getScripCode(), item.getSymbolName(), Instrument.TYPE_EQUITY, "");
                            buyorsel = item.getBuySell();
                            alertype = item.getAlertType();
                            // The dialog is shown before the search is sent, and every outcome of
                            // the search cancels it. Making it cancelable also lets the user close
                            // it if no reply comes.
                            pDialog = ProgressDialog.show(context, "", "Loading...");
                            pDialog.setCancelable(true);
                            callSymbolSearch(instrument);

                        }

                    } catch (Exception ignored) {
                        // Any exception during setup or sending dismisses the dialog, so the
                        // loading state does not stay on screen.
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.cancel();
                        }
                    }
                }
            });

            mbpTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Instrument instrument;
                    // All three of exchange code, scrip code and symbol must be non-null.
                    // Otherwise a toast reports the error and nothing opens.
                    if (item.getExchangeCode() != null && item.getScripCode() != null && item.getSymbolName() != null) {
                        instrument = createInstrument(Config.getVenueIndex(item.getExchangeCode()), item.getScripCode(), item.getSymbolName(), Instrument.TYPE_EQUITY, "");
                        Order order = new Order(instrument);
                        // The order reaches MultiView through Workspace's active order and not
                        // through the intent, which carries only the "context" marker.
                        Workspace.setActiveOrder(order);
                        Intent intent = new Intent(context, MultiView.class);
                        intent.putExtra("context", "trading_ideas");
                        context.startActivity(intent);

                    } else {
                        MessageHandler.showMessage(MessageHandler.TOAST_MSG, context.getString(R.string.trading_ideas_open_multiview_error));
                    }
                }
            });

        } else {
            // The compact row has no click handlers. It shows only the symbol, source, action,
            // prefix and a side icon.
            convertView = inflater.inflate(R.layout.recommendation_row_default, parent, false);

            TextView txtSymbol = (TextView) convertView.findViewById(R.id.symbolName);
            TextView txtStatus = (TextView) convertView.findViewById(R.id.rec_source);
            TextView txtRecAction = (TextView) convertView.findViewById(R.id.rec_action);
            TextView txtFoucusView = (TextView) convertView.findViewById(R.id.textFitTextView);
            TextView mBuySell = (TextView) convertView.findViewById(R.id.status_icon);


            txtSymbol.setText(item.getSymbolName());
            txtStatus.setText(item.getrSource());
            txtRecAction.setText(item.getAction());
            txtFoucusView.setText(item.getPrefix());

            if (item.getBuySell() != null && !item.getBuySell().equals("")) {
                if (item.getBuySell().equalsIgnoreCase("S")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mBuySell.setBackground(context.getResources().getDrawable(R.drawable.round_red_down));
                    } else {
                        mBuySell.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_red_down));
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mBuySell.setBackground(context.getResources().getDrawable(R.drawable.round_green_up));
                    } else {
                        mBuySell.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_green_up));
                    }
                }
            }
        }

        // Hides the separator under the last row. If a layout has no separationLine view,
        // findViewById returns null and the resulting exception is caught and logged, so the row
        // still renders.
        try {
            if (position == getCount() - 1)
                convertView.findViewById(R.id.separationLine).setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private int getChildHeight(View convertView) {
        int itemMeasureSpecWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int itemMeasureSpecHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        convertView.measure(itemMeasureSpecWidth, itemMeasureSpecHeight);

        int itemHeight = convertView.getMeasuredHeight();
        return itemHeight;
    }

    /**
     * Wraps the Instrument constructor, whose parameter order differs: exchange and type come
     * before the scrip code.
     */
    private Instrument createInstrument(int exchange, String scripCode, String symbol, int type, String series) {
        return new Instrument(exchange, type, scripCode, symbol, series);
    }

    /**
     * Builds a request shaped like {"SEARCHREQ":[{"venuecode":…,"scripcode":…,"reqType":6}]} from
     * the instrument's exchange and scrip code. If building the JSON fails, the dialog is
     * cancelled because no reply will come.
     */
    private void callSymbolSearch(Instrument instrument) {
        try {
            JSONObject object = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject object1 = new JSONObject();
            object1.put("venuecode", instrument.exchangeCode);
            object1.put("scripcode", instrument.scripCode);
            object1.put("reqType", 6);
            array.put(object1);
            object.put("SEARCHREQ", array);
            Log.e(OrderForm.class.getSimpleName(), object.toString());

            // Passing this adapter as the source is what routes the reply to handleMessageInfo or
            // handleMessageError below.
            MDSMessageControllerWIthJsonData.getInstance().sendSymbolSearchWithRequest(this, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.cancel();
            }
        }
    }

    @Override
    public void handleMessageError(String s) {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.cancel();
        }
    }

    @Override
    public void handleMessageInfo(String s) {

        try {
            Gson gson = new Gson();
            FullSearchResponseVO fullsearch = gson.fromJson(s, FullSearchResponseVO.class);
            // Only responses and records whose error code is 0 are used. Each such record opens an
            // order form, so a reply with two matching records starts OrderForm twice.
            for (SEARCHRESP response : fullsearch.getSEARCHRESP()) {
                if (response.getERRORCODE() == 0) {
                    for (RECLIST reclist : response.getRECLIST()) {
                        if (reclist.getErrorCode() == 0) {

                            String venueScripCode = reclist.getVenueScripCode();

                            String scripName = reclist.getScripName();

                            String othervenuescripcode = reclist.getOthervenuescripcode();
                            String otherseries = reclist.getOtherseries();


                            // The instrument is rebuilt from the reply's venue, scrip code, name
                            // and series. It replaces the partial one sent in the request and adds
                            // the other venue's scrip code and series.
                            Instrument instrument = createInstrument(Config.getVenueIndex(reclist.getVenue()), venueScripCode, scripName, 1, reclist.getSeries());
                            instrument.otherscripcode = othervenuescripcode;
                            instrument.otherseries = otherseries;
                            callorderform(instrument);

                        }
                    }
                }
            }
            // The dialog is cancelled after the loop even when no record matched, so an empty or
            // all-error reply still ends the loading state.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.cancel();
            }
        } catch (Exception e) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.cancel();
            }
        }
    }

    private void callorderform(Instrument instrument) {
        Intent intent = new Intent(context, OrderForm.class);

        intent.putExtra("modify", false);
        // Reads the side saved by the last buy/sell tap. "S" in any case opens a sell order, and
        // any other value a buy order. buyorsel must be non-null here, which the click's guard
        // ensures.
        if (buyorsel.equalsIgnoreCase("S")) {
            intent.putExtra("OrderType", Order.SELL);
        } else {
            intent.putExtra("OrderType", Order.BUY);

        }
        intent.putExtra("alertType", alertype);
        // Tells OrderForm that it was opened from the recommendation screen.
        intent.putExtra("fromActivity", RecommendationFragment.class.getSimpleName());
        Order turbo = new Order(instrument);
        // The active order is set before the activity starts, so OrderForm finds this instrument
        // when it reads Workspace.
        Workspace.setActiveOrder(turbo);
        context.startActivity(intent);
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.cancel();
        }
    }
}
