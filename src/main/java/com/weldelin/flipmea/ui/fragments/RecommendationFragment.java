/*
 * Shows a list of trading recommendations: all of them when no symbol argument is given, or only
 * those for one symbol. Each resume loads data through createRecommendationObject. It reuses the
 * raw JSON cached in Config.GENERAL_RESEARCH_DATA when that is non-blank. Otherwise it asks
 * OMSMessageController for it, passing this fragment as the MessageSource. Replies come back
 * through handleMessageInfo or handleMessageError, which post to the UI thread. There bindData
 * parses the JSON with Gson, converts it to RecommendationsVO rows and installs a new adapter. The
 * loading indicator is a ProgressDialog when the host is TradingIdeas and an inline progress
 * layout otherwise; inTradingIdea decides which one cancelProgressDialog hides.
 */
package com.weldelin.flipmea.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.RecommendationsVO;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.adapters.RecommendationAdapter;
import com.weldelin.flipmea.ui.custom.CustomListView;
import com.weldelin.flipmea.ui.report.TradingIdeas;
import com.weldelin.flipmea.util.vo.Recommendation;
import com.weldelin.flipmea.util.vo.Recommendations;
import com.google.gson.Gson;

import conf.Config;

import java.util.ArrayList;
import java.util.List;

public class RecommendationFragment extends Fragment implements MessageSource {
    /**
     * Argument key for the symbol. A null symbol means every recommendation is shown and the raw
     * response is cached for later reuse.
     */
    private static final String ARG1 = "ARG1";
    private SwipeRefreshLayout refreshLayout;
    private CustomListView recommendationList;
    private RecommendationAdapter recommendationAdapter;
    private android.widget.TextView emptyView;
    private List<RecommendationsVO> recommendationsItems;
    private LinearLayout progressLL;
    private ProgressDialog progressDialog;
    /**
     * Set in initialize only when the host activity is TradingIdeas. cancelProgressDialog uses it
     * to choose between dismissing the dialog and hiding progressLL.
     */
    private boolean inTradingIdea;
    private String symbol = null ;

    /**
     * A null symbol is stored as is, so onCreate reads back null and the fragment lists all
     * recommendations.
     */
    public static RecommendationFragment getInstance(String symbol) {
        RecommendationFragment fragment = new RecommendationFragment();
        Bundle args = new Bundle();
        args.putString(ARG1, symbol);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Reads selectedInstrument.symbol directly, so the instrument must not be null.
     */
    public static RecommendationFragment getInstance(Instrument selectedInstrument) {
        RecommendationFragment fragment = new RecommendationFragment();
        Bundle args = new Bundle();
        args.putString(ARG1, selectedInstrument.symbol);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, symbol stays null and the unfiltered list is shown.
        if (getArguments() != null) {
            symbol = getArguments().getString(ARG1);
        }
    }
    @Override
    public void onResume() {
        // Loads on every resume with refresh off, so a non-blank cache is bound straight away
        // without a network request.
        createRecommendationObject(false);
        MessageHandler.bindDisplayContext(getActivity());
        super.onResume();
    }

    @Override
    public void onDestroy() {
        MessageHandler.destroyPopup();
        cancelProgressDialog();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialize must run first, because listViewClickHandling sets its listener on the
        // recommendationList that initialize looks up.
        View v = inflater.inflate(R.layout.fragment_recommendation, container, false);
        initialize(v);
        listViewClickHandling();
        return v;
    }

    private void initialize(View v) {
        emptyView = (android.widget.TextView) v.findViewById(R.id.emptyRecommendation);
        progressLL = (LinearLayout) v.findViewById(R.id.progressLL);
        // Inside TradingIdeas a modal ProgressDialog is used; elsewhere the inline progressLL is
        // shown instead.
        if (getActivity() instanceof TradingIdeas) {
            try {
                inTradingIdea = true;
                // Dismisses any dialog left from an earlier view creation so only one is on
                // screen.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (getActivity() != null) {
                    // The dialog is cancelable. Backing out of it shows the empty-list text in
                    // place of results that have not arrived yet.
                    progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading));
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The cancel callback can fire after the fragment has detached, and
                            // getString needs an attached fragment, so both are checked.
                            if (getActivity() != null && isAdded()) {
                                emptyView.setText(getString(R.string.empty_listview_dialogue));
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Shows the inline progress and gives the empty text full width with content height.
            setUpProgressDialog();
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            emptyView.setLayoutParams(param);
        }
        recommendationList = (CustomListView) v.findViewById(R.id.recommendationList);
        // The list shows emptyView by itself whenever its adapter has no rows.
        recommendationList.setEmptyView(emptyView);

        // A transparent footer button 150 pixels high leaves blank space below the last row.
        Button footer = new Button(getActivity());
        footer.setId(android.view.View.NO_ID);
        footer.setHeight(150);
        footer.setBackgroundColor(Color.TRANSPARENT);
        recommendationList.addFooterView(footer);

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until bindData or an error turns it off.
                refreshLayout.setRefreshing(true);
                createRecommendationObject(true);
            }
        });
    }

    /**
     * A refresh always sends a new request. A normal load binds the cache only when it holds
     * non-blank text and requests otherwise.
     */
    private void createRecommendationObject(boolean refresh) {
        if (refresh) {
            OMSMessageController.getInstance().sendOmsRecomendationRequest(RecommendationFragment.this);
        } else {
            if (conf.Config.GENERAL_RESEARCH_DATA != null && !conf.Config.GENERAL_RESEARCH_DATA.trim().isEmpty()) {
                // Reuse the cached research data instead of requesting it again
                bindData(conf.Config.GENERAL_RESEARCH_DATA);
                // The cached path binds synchronously, so the loader can be hidden at once; the
                // request path hides it in the reply handlers.
                cancelProgressDialog();
            } else {
                OMSMessageController.getInstance().sendOmsRecomendationRequest(RecommendationFragment.this);
            }
        }
    }

    private void bindData(String message) {
        // The message must be JSON that Gson can map to Recommendations. A parse failure throws,
        // and handleMessageInfo catches it.
        Recommendations recommendationResponse = new Gson().fromJson(message, Recommendations.class);
        List<Recommendation> recommendations;
        // Symbol mode filters the response and does not overwrite the cache. The all mode stores
        // the unfiltered message, so a later symbol fragment can filter that same cached JSON
        // without a request.
        if (symbol != null) {
            recommendations = recommendationResponse.getRecommendations(symbol);
        } else {
            recommendations= recommendationResponse.getRecommendations();
            conf.Config.GENERAL_RESEARCH_DATA = message;
        }
        // An empty result shows the empty text, but binding continues. Every result replaces the
        // adapter.
        if (recommendations.size() == 0)
            handleMessageError("");
        // A fresh list is built on each bind, so any row selection from before is lost.
        recommendationsItems = new ArrayList<>();
        RecommendationsVO recommendationsVO;
        for (Recommendation recommendation : recommendations) {
            recommendationsVO = new RecommendationsVO();
            // Copies each Recommendation field one to one into a display value object for the
            // adapter.
            recommendationsVO.setSymbolName(recommendation.getSecurityCode());
            recommendationsVO.setBuySell(recommendation.getBuySell());
            recommendationsVO.setPassToAllMsg(recommendation.getPassToAllMsg());
            recommendationsVO.setrTime(recommendation.getRTime());
            recommendationsVO.setScripCode(recommendation.getScripCode());
            recommendationsVO.setAlertType(recommendation.getAlertType());
            recommendationsVO.setExchangeCode(recommendation.getExchangeCode());
            recommendationsVO.setContractDet(recommendation.getContractDet());
            recommendationsVO.setrSource(recommendation.getRSource());
            recommendationsItems.add(recommendationsVO);
        }
        // Runs even for an empty result, so stale rows from an earlier bind are replaced by an
        // empty adapter.
        setRecommendationAdapter();
        // Ends the swipe spinner that onRefresh turned on.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * When the fragment is detached, recommendationsItems is still replaced but the list view
     * keeps its old adapter.
     */
    private void setRecommendationAdapter() {
        FragmentActivity activity = getActivity();
        if (activity != null && isAdded()) {
            recommendationAdapter = new RecommendationAdapter(activity, recommendationsItems);
            recommendationList.setAdapter(recommendationAdapter);
            // Called with the current row count after every adapter swap and again after every
            // selection change.
            CustomListView.getTotalHeightOfListView(recommendationList, recommendationsItems.size());
        }
    }

    private void listViewClickHandling() {
        recommendationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
                // Selection flags are changed first, then the adapter redraws, then CustomListView
                // gets the row count again.
                updateRecommendationsVO(pos);
                recommendationAdapter.notifyDataSetChanged();
                CustomListView.getTotalHeightOfListView(recommendationList, recommendationsItems.size());
            }
        });
    }

    /**
     * Keeps at most one row selected. For example, with rows 0 to 2 and row 1 selected, tapping
     * row 2 selects it and clears row 1. Tapping row 1 again clears it. setExpanded receives the
     * row's state before the toggle, so it is true when a selected row is tapped.
     */
    private void updateRecommendationsVO(int pos) {
        for (int i = 0; i < recommendationsItems.size(); i++) {
            if (i == pos) {
                if (recommendationsItems.get(i).isSelected()) {
                    CustomListView.setExpanded(true,getActivity());
                } else {
                    CustomListView.setExpanded(false, getActivity());
                }
                recommendationsItems.get(i).setSelected(!recommendationsItems.get(i).isSelected());
            } else {
                recommendationsItems.get(i).setSelected(false);
            }
        }
    }

    @Override
    public void handleMessageError(final String message) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                emptyView.setText(getString(R.string.empty_listview_dialogue));
                cancelProgressDialog();
                // refreshLayout is null-checked because an error can arrive before onCreateView
                // has created it.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        };
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    @Override
    public void handleMessageInfo(final String message) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                try {
                    bindData(message);
                    cancelProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    handleMessageError("");
                }
            }
        };
        if (getActivity() != null) {
            getActivity().runOnUiThread(action);
        }
    }

    /**
     * Despite its name, this method only shows the inline progress layout; no dialog is created
     * here.
     */
    private void setUpProgressDialog() {
        progressLL.setVisibility(View.VISIBLE);
    }

    /**
     * Exceptions are swallowed, so hiding a loader never interrupts the load or destroy path that
     * calls it.
     */
    private void cancelProgressDialog() {
        try {
            if (inTradingIdea) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            } else
                progressLL.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sample recommendations response for testing
    private String dummy = "{\"recommendations\":[{\"securityCode\":\"JAMNAAUTO\",\"buySell\":\"B\",\"passToAllMsg\":\"ANALYSTX SAYS: " +
            "  BUY JAMNAAUTO AT 127.50 TGT: 130.10/136 S/L 121 - INTRADAY \",\"rTime\":\"12.02.2016 2:33:00 PM ~\",\"scripCode\":" +
            "\"20778\",\"alertType\":\"Intraday \",\"exchangeCode\":\"NSE\",\"ContractDet\":\"\",\"rSource\":\"ANALYSTX\"},{\"securityCode" +
            "\":\"USDINR\",\"buySell\":\"S\",\"passToAllMsg\":\"ANALYSTY SAYS:   SELL USDINR AT 68.3775 TGT: 68.30/68.1950 S/L 68.48 - INTRADAY/EXPIRY " +
            "\",\"rTime\":\"12.02.2016 2:33:00 PM ~\",\"scripCode\":\"1371\",\"alertType\":\"Intraday/Expiry \",\"exchangeCode\":\"NSECD\",\"ContractDet" +
            "\":\"R16JUN66.25PE\",\"rSource\":\"ANALYSTY\"},{\"securityCode\":\"NILKAMAL\",\"buySell\":\"B\",\"passToAllMsg\":\"ANALYSTY SAYS: " +
            "  BUY NILKAMAL AT 1045.5 TGT: 1059/1078 S/L 1011 - INTRADAY/DELIVERY \",\"rTime\":\"12.02.2016 14:33:13 ~\",\"scripCode\":\"2421\",\"alertType\"" +
            ":\"Intraday/Delivery \",\"exchangeCode\":\"NSE\",\"ContractDet\":\"\",\"rSource\":\"ANALYSTY\"},{\"securityCode\":\"INTELLECT\",\"buySell\":\"B\"," +
            "\"passToAllMsg\":\"ANALYSTX SAYS:   BUY INTELLECT AT 190.35 TGT: 194/198 S/L 185 - INTRADAY \",\"rTime\":\"12.02.2016 2:25:53 PM ~\",\"scripCode\":\"5926" +
            "\",\"alertType\":\"Intraday \",\"exchangeCode\":\"NSE\",\"ContractDet\":\"\",\"rSource\":\"ANALYSTX\"},{\"securityCode\":\"8KMILES\",\"buySell\":\"B\",\"passToAllMsg\"" +
            ":\"ANALYSTY SAYS:   BUY 8KMILES AT 1506 TGT: 1528/1552 S/L 1462 - INTRADAY/DELIVERY \",\"rTime\":\"12.02.2016 13:49:33 ~\",\"scripCode\":\"11058\",\"alertType\":\"Intraday/Delivery " +
            "\",\"exchangeCode\":\"NSE\",\"ContractDet\":\"\",\"rSource\":\"ANALYSTY\"},{\"securityCode\":\"DHAMPURSUG\",\"buySell\":\"B\",\"passToAllMsg\":\"ANALYSTY SAYS:   BUY DHAMPURSUG AT 54 TGT: 54.7/55.6 S/L 52.6 - INTRADAY " +
            "\",\"rTime\":\"12.02.2016 13:36:00 ~\",\"scripCode\":\"857\",\"alertType\":\"Intraday \",\"exchangeCode\":\"NSE\",\"ContractDet\":\"\",\"rSource\":\"ANALYSTY\"},{\"securityCode\":\"LLOYDELENG\",\"buySell\":\"B\",\"passToAllMsg" +
            "\":\"ANALYSTY SAYS:   BUY LLOYDELENG AT 207.5 TGT: 211/214 S/L 202 - INTRADAY \",\"rTime\":\"12.02.2016 1:30:41 PM ~\",\"scripCode\":\"4740\",\"alertType\":\"Intraday \",\"exchangeCode\":\"NSE\",\"ContractDet\":\"\",\"rSource\":\"ANALYSTY\"}," +
            "{\"securityCode\":\"RSSOFTWARE\",\"buySell\":\"B\",\"passToAllMsg\":\"ANALYSTY SAYS:   BUY RSSOFTWARE AT 59 TGT: 60/61.7 S/L 57 - INTRADAY/DELIVERY \",\"rTime\":\"12.02.2016 1:12:09 PM ~\",\"scripCode\":\"6429\",\"alertType" +
            "\":\"Intraday/Delivery \",\"exchangeCode\":\"NSE\",\"ContractDet\":\"\",\"rSource\":\"ANALYSTY\"},{\"securityCode\":\"SKSMICRO\",\"buySell\":\"B\",\"passToAllMsg\":\"ANALYSTY SAYS:   BUY SKSMICRO AT 486.6 TGT: 492/500 S/L 477 -" +
            " INTRADAY \",\"rTime\":" +
            "\"12.02.2016 1:02:22 PM ~\",\"scripCode\":\"19513\",\"alertType\":\"Intraday \",\"exchangeCode\":\"NSE\",\"ContractDet\":\"\",\"rSource\":\"ANALYSTY\"},{\"securityCode\":\"BALRAMCHIN\",\"buySell\":\"B\",\"passToAllMsg" +
            "\":\"ANALYSTY SAYS:   BUY BALRAMCHIN AT 72.95 TGT: 74.5/76 S/L 71.4 - INTRADAY \",\"rTime\":\"12.02.2016 12:55:58 PM ~\",\"scripCode\":\"341" +
            "\",\"alertType\":\"Intraday \",\"exchangeCode\":\"NSE\",\"ContractDet\":\"\",\"rSource\":\"ANALYSTY\"},{\"securityCode\":\"TATACOMM\",\"buySell" +
            "\":\"B\",\"passToAllMsg\":\"ANALYSTY SAYS:   BUY TATACOMM AT 72.95 TGT: 74.5/76 S/L 71.4 - INTRADAY \",\"rTime\":\"12.02.2016 12:55:58 PM ~\",\"scripCode\":\"341" +
            "\",\"alertType\":\"Intraday \",\"exchangeCode\":\"NSE\",\"ContractDet\":\"\",\"rSource\":\"ANALYSTY\"}],\"serverIdentity\":\"6.82\"}";
}
