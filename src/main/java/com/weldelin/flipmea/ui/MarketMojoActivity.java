/*
 * Looks up the active order's instrument through a symbol search and builds a tabbed pager from
 * the reply. onCreate titles the screen with the symbol and sends the JSON from createRequest.
 * handleMessageInfo takes the second pipe-separated field of each valid record's extScripcode3 and
 * gives it to a new MarketMojoViewPagerAdapter tied to the tab strip. An error reply ends in a
 * dialog that finishes the screen.
 */
package com.weldelin.flipmea.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.symbolsearch.vos.FullSearchResponseVO;
import com.weldelin.flipmea.symbolsearch.vos.RECLIST;
import com.weldelin.flipmea.symbolsearch.vos.SEARCHRESP;
import com.weldelin.flipmea.ui.adapters.MarketMojoViewPagerAdapter;
import com.weldelin.flipmea.ui.custom.WebViewPager;
import com.weldelin.flipmea.ui.customtab.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketMojoActivity extends FlipMeActivity implements MessageSource {

    private WebViewPager mPager;
    private PagerSlidingTabStrip tabs;
    private Instrument instrument;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_market_mojo);
        instrument = Workspace.getActiveOrder().instrument;
        // Without an instrument the method returns right after setContentView, so no back handler,
        // title or request is set up and mPager and tabs stay null.
        if (instrument == null)
            return;
        mPager = (WebViewPager) findViewById(R.id.viewPager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText(getString(R.string.companyInfo) + "-" + instrument.symbol);
        findViewById(R.id.header_linearlayout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MDSMessageControllerWIthJsonData.getInstance().sendSymbolSearchWithRequest(this, createRequest());
    }

    private String createRequest() {
        // Produces {"SEARCHREQ":[{"venuecode":…,"scripcode":…,"reqType":6}]}, a single search
        // entry for this instrument; if a put fails, the trace is printed and whatever was built
        // so far is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArrayisin = new JSONArray();
            JSONObject jsonObjTokenId = new JSONObject();
            jsonObjTokenId.put("venuecode", instrument.exchangeCode);
            jsonObjTokenId.put("scripcode", instrument.scripCode);
            jsonObjTokenId.put("reqType", 6);
            jsonArrayisin.put(jsonObjTokenId);
            jsonObject.put("SEARCHREQ", jsonArrayisin);
            Log.e(getClass().getSimpleName(), jsonObject.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    @Override
    public void handleMessageError(String msg) {
        // msg is ignored; a fixed LocaleMsgs text is shown with DIALOG_FINISH.
        MessageHandler.showMessage(MessageHandler.DIALOG_FINISH, LocaleMsgs.str[49]);
    }

    @Override
    public void handleMessageInfo(String msg) {
        try {

            FullSearchResponseVO searchResponseVO = new Gson().fromJson(msg, FullSearchResponseVO.class);
            for (SEARCHRESP searchrespVO : searchResponseVO.getSEARCHRESP()) {

                // Responses and records with an error code above zero are skipped, while zero or
                // negative codes pass.
                if(searchrespVO.getERRORCODE() > 0){
                    continue;
                }
                for (RECLIST reclistVO : searchrespVO.getRECLIST()) {
                    if (reclistVO.getErrorCode() > 0) {
                        continue;
                    }
                    String extSymbol = reclistVO.getExtScripcode3();
                    if (extSymbol == null) {
                        continue;
                    }
                    // "A|B|C" gives extParts[1] = "B"; a value with no pipe splits into one part
                    // and is skipped.
                    String[] extParts = extSymbol.split("\\|");
                    if (extParts.length < 2) {
                        continue;
                    }
                    extSymbol = extParts[1];
                    // A new adapter is set for every matching record, so with several matches the
                    // last one decides the tabs.
                    MarketMojoViewPagerAdapter adapter = new MarketMojoViewPagerAdapter(this, getSupportFragmentManager(), extSymbol);
                    mPager.setAdapter(adapter);
                    tabs.setViewPager(mPager);

                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

}
