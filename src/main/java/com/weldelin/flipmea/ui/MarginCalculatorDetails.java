/*
 * Shows a margin breakdown for a set of scrips. onCreate reads the intent extras and sends one of
 * two OMS margin requests. handleMessageInfo turns the JSON reply into five BuyingPowerVO rows.
 * The rows go into one list that the adapter received before any request was sent, so they appear
 * only when notifyDataSetChanged runs on the UI thread. totalValue comes from the intent and feeds
 * both the margin benefit and the Total row, while errors are shown as toasts through
 * MessageHandler.
 */
package com.weldelin.flipmea.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.adapters.BuyingPowerVO;
import com.weldelin.flipmea.ui.adapters.MarginCalculatorDetailsAdapter;
import com.weldelin.flipmea.ui.vos.MarginCalcSelScripVo;
import com.weldelin.flipmea.ui.vos.MarginResponseVO;
import com.weldelin.flipmea.util.Utils;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarginCalculatorDetails extends FlipMeActivity implements MessageSource {
    private ListView listView;
    private MarginCalculatorDetailsAdapter adapter;
    /**
     * Defaults to "0" and stays so on the HOLDINGS path, which reads no total, so there the
     * benefit is 0 minus the total margin, floored at zero.
     */
    private String totalValue = "0";
    private List<MarginCalcSelScripVo> itemList;
    private TextView dummyLabel;
    private Toolbar toolbar;
    /**
     * Shared with the adapter by reference: rows are appended here and shown through
     * notifyDataSetChanged rather than by handing the adapter a new list.
     */
    private ArrayList<BuyingPowerVO> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_margin_calculator_details);
        LinearLayout backLayout = findViewById(R.id.header_linearlayout_back);
        dummyLabel =  findViewById(R.id.dummyLabel);
        listView = findViewById(R.id.mcListView);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new MarginCalculatorDetailsAdapter(this, list);
        listView.setAdapter(adapter);
        setActivityTitle();


        // holdingsJObj carries a JSON string whose "type" field decides whether the list and total
        // extras are also read; without it, both "list" and "total" must be present or no request
        // is sent and the screen stays empty.
        if (getIntent().hasExtra("holdingsJObj")) {
            try {
                final JSONObject data = new JSONObject(getIntent().getStringExtra("holdingsJObj"));
                // A HOLDINGS request passes a null item list and leaves totalValue at its default.
                if (data.getString("type").equals("HOLDINGS")) {
                    OMSMessageController.getInstance().sendOmsMarginCalculatorHoldingsRequest(MarginCalculatorDetails.this, data, null);
                } else {
                    // Any other type reads the selected scrips and total as the plain path below
                    // does, but still goes through the holdings request with the list attached.
                    itemList = (ArrayList<MarginCalcSelScripVo>) getIntent().getSerializableExtra("list");
                    totalValue = getIntent().getExtras().getString("total");
                    OMSMessageController.getInstance().sendOmsMarginCalculatorHoldingsRequest(MarginCalculatorDetails.this, data, itemList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(getIntent().hasExtra("list") && getIntent().hasExtra("total") ){
            itemList = (ArrayList<MarginCalcSelScripVo>) getIntent().getSerializableExtra("list");
            totalValue = getIntent().getExtras().getString("total");
            OMSMessageController.getInstance().sendOmsMarginCalculatorRequest(MarginCalculatorDetails.this, itemList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so after returning from another screen MessageHandler again points
        // at this activity.
        setActivityTitle();
        MessageHandler.bindDisplayContext(MarginCalculatorDetails.this);
        MessageHandler.orderFormContext = MarginCalculatorDetails.this;
    }

    public void setActivityTitle() {
        TextView title  = findViewById(R.id.title_text);
        title.setText(getString(R.string.margin_calculator_details));
    }

    /**
     * Picks a bar color by exact string match on the label; callers pass localized label strings,
     * so a label whose text matches none of the five cases gets bp_undefined.
     */
    private int getTypeBarColor(String type){
        switch(type){
            case "Total":
                return getResources().getColor(R.color.bp_cdoptions);
            case "Span Margin":
                return getResources().getColor(R.color.bp_cash);
            case "Margin Benefit":
                return getResources().getColor(R.color.bp_cdfutures);
            case "Total Margin":
                return getResources().getColor(R.color.bp_intraday);
            case "Exposure Margin":
                return getResources().getColor(R.color.bp_faointraday);
            default:
                return getResources().getColor(R.color.bp_undefined);
        }
    }

    @Override
    public void handleMessageError(String msg) {
        MessageHandler.showMessage(MessageHandler.TOAST_MSG, msg);
    }

    @Override
    public void handleMessageInfo(String msg) {
        // The whole reply is parsed with Gson; an errorCode other than "0" skips the rows
        // entirely.
        MarginResponseVO marginResponseVO = new Gson().fromJson(msg, MarginResponseVO.class);
        if (marginResponseVO.getErrorCode().equals("0")) {
            String span_margin = marginResponseVO.getSpanMgn();
            String tot_margin = marginResponseVO.getTotMgn();
            String exp_margin = marginResponseVO.getExpsreMgn();
            // The benefit is computed before switching threads, from the total passed in the
            // intent and the total margin from the reply.
            String marginBenefit  = benefitCalc(totalValue, tot_margin);

            // Row building and the adapter refresh run on the UI thread; an exception thrown
            // inside is printed, and rows added before it stay in the list.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BuyingPowerVO spanMarginVO = new BuyingPowerVO();
                        spanMarginVO.setValue(span_margin);
                        spanMarginVO.setLabel(getString(R.string.span_margin));
                        // A negative value gets bp_negative whatever its label, and zero counts as
                        // non-negative; the same rule repeats for each of the five rows.
                        if(Utils.stringToDouble(span_margin) >=0){
                            spanMarginVO.setColor(getTypeBarColor(getString(R.string.span_margin)));
                        }
                        else {
                            spanMarginVO.setColor(getResources().getColor(R.color.bp_negative));
                        }
                        list.add(spanMarginVO);

                        BuyingPowerVO totalMarginVO = new BuyingPowerVO();
                        totalMarginVO.setValue(tot_margin);
                        totalMarginVO.setLabel(getString(R.string.tot_margin));
                        if(Utils.stringToDouble(tot_margin)>=0){
                            totalMarginVO.setColor(getTypeBarColor(getString(R.string.tot_margin)));
                        }
                        else{
                            totalMarginVO.setColor(getResources().getColor(R.color.bp_negative));
                        }
                        list.add(totalMarginVO);

                        BuyingPowerVO exposureMarginVO = new BuyingPowerVO();
                        exposureMarginVO.setValue(exp_margin);
                        exposureMarginVO.setLabel(getString(R.string.exp_margin));
                        if(Utils.stringToDouble(exp_margin)>=0){
                            exposureMarginVO.setColor(getTypeBarColor(getString(R.string.exp_margin)));
                        }
                        else{
                            exposureMarginVO.setColor(getResources().getColor(R.color.bp_negative));
                        }
                        list.add(exposureMarginVO);

                        BuyingPowerVO marginBenefitVO = new BuyingPowerVO();
                        marginBenefitVO.setValue(marginBenefit);
                        marginBenefitVO.setLabel(getString(R.string.margin_benefit));
                        if(Utils.stringToDouble(marginBenefit)>=0){
                            marginBenefitVO.setColor(getTypeBarColor(getString(R.string.margin_benefit)));
                        }
                        else{
                            marginBenefitVO.setColor(getResources().getColor(R.color.bp_negative));
                        }
                        list.add(marginBenefitVO);

                        BuyingPowerVO totalVO = new BuyingPowerVO();
                        // The Total row shows the intent's total as given, not a value from the
                        // reply.
                        totalVO.setValue(totalValue);
                        totalVO.setLabel(getString(com.mirarel.hello_geojit.R.string.total));
                        if(Utils.stringToDouble(totalValue)>=0){
                            totalVO.setColor(getTypeBarColor(getString(com.mirarel.hello_geojit.R.string.total)));
                        }
                        else{
                            totalVO.setColor(getResources().getColor(R.color.bp_negative));
                        }
                        // list now holds at least the five rows added above, so Collections.max
                        // and min below never see an empty collection.
                        list.add(totalVO);

                        /*Getting maximum value */
                        BuyingPowerVO maxBuyingPowerVO = Collections.max(list, new Comparator<BuyingPowerVO>() {
                            @Override
                            public int compare(BuyingPowerVO o1, BuyingPowerVO o2) {
                                // Values are compared as numbers, not strings, so "900" ranks
                                // below "1200".
                                return Double.compare(Utils.stringToDouble(o1.getValue()), Utils.stringToDouble(o2.getValue()));
                            }
                        });

                        /*Getting minimum value */
                        BuyingPowerVO minBuyingPowerVO = Collections.min(list, new Comparator<BuyingPowerVO>() {
                            @Override
                            public int compare(BuyingPowerVO o1, BuyingPowerVO o2) {
                                return Double.compare(Utils.stringToDouble(o1.getValue()), Utils.stringToDouble(o2.getValue()));
                            }
                        });


                        /*grows the dummy label text until it fills a quarter of the screen width */
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        float measureDeviceWidth = metrics.widthPixels / 4.0f;
                        String str = "";
                        float labelWidth = 0;
                        while (labelWidth < measureDeviceWidth - 10) {
                            str += "A";
                            int strLength = str.length();
                            dummyLabel.setText(str);
                            Paint dummyLabelPaint = dummyLabel.getPaint();
                            dummyLabelPaint.setTextSize(getResources().getDimension(R.dimen.textSize_12));
                            labelWidth = dummyLabelPaint.measureText(str);
                        }

                        Float[] textWidth = new Float[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            String label1 = list.get(i).getLabel();
                            dummyLabel.setText(label1);
                            list.get(i).setLabel(label1);
                            Paint paint = dummyLabel.getPaint();
                            paint.setTextSize(getResources().getDimension(R.dimen.textSize_10));
                            textWidth[i] = paint.measureText(label1);
                        }
                        Float maxTxtWidth = Collections.max(Arrays.asList(textWidth));
                        // Span of the scale is |min| + |max|: with row values 1200, 900, 300, 0
                        // and -200 it is 200 + 1200 = 1400, and when min is 0 it equals max.
                        double totalVal = Math.abs(Utils.stringToDouble(minBuyingPowerVO.getValue()))+Math.abs(Utils.stringToDouble(maxBuyingPowerVO.getValue()));
                        for(int i=0; i<list.size();i++){
                            BuyingPowerVO buyingPowerVO = list.get(i);
                            // Every row receives the same span, min and max along with its own
                            // value, all taken before the value string is replaced below.
                            buyingPowerVO.setAbsTotal((float)totalVal);
                            buyingPowerVO.setAbsValue((float)Utils.stringToDouble(buyingPowerVO.getValue()));
                            buyingPowerVO.setAbsMin((float)Utils.stringToDouble(minBuyingPowerVO.getValue()));
                            buyingPowerVO.setAbsMax((float)Utils.stringToDouble(maxBuyingPowerVO.getValue()));
                            // ##.## keeps at most two decimals, so 1234.567 becomes "1234.57" and
                            // 5.0 becomes "5"; that text then goes through Utils.currencyFormat
                            // and replaces the raw value.
                            DecimalFormat decimalFormat = new DecimalFormat("##.##");
                            String priceText1 =  decimalFormat.format(Utils.stringToDouble(buyingPowerVO.getValue()));
                            buyingPowerVO.setValue(Utils.currencyFormat(priceText1));
                        }
                        adapter.notifyDataSetChanged();
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }
        else {
            // The reply's own text is not shown; a fixed LocaleMsgs message is used instead.
            handleMessageError(LocaleMsgs.str[49]);
        }
    }

    /**
     * Returns total minus margin, floored at zero, as a double string: "5000" and "3200" give
     * "1800.0", and "0" and "3200" give "0.0" because the int 0 is promoted to double; null or
     * non-numeric input throws from Double.parseDouble, which handleMessageInfo does not catch at
     * this call.
     */
    private String benefitCalc(String toatalvalue, String marginVal){
        String benefitVal;
        double amt;
        amt = Double.parseDouble(toatalvalue) - Double.parseDouble(marginVal);
        benefitVal = String.valueOf(amt > 0 ? amt : 0);
        return benefitVal;
    }


}
