/*
 * Lists fundamental recommendations, filtered to one ISIN when one is given. onCreateView puts a
 * FundamentalAdapter over fundsItems, then binds JSON stored in preferences if the stored date
 * equals today's, and otherwise calls sendFundamentalRequest. Replies reach a MessageSource
 * callback, are passed through a new thread to the UI thread, and go to bindFundRecData. It parses
 * them with Gson, reduces each entry's returns to a number string, drops entries whose ISIN does
 * not match, and appends the rest to fundsItems. Each swipe sends a request for the next page
 * number held in index.
 */
package com.weldelin.flipmea.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.adapters.FundamentalAdapter;
import com.weldelin.flipmea.ui.recommendation.vo.FundamentalVO;
import com.weldelin.flipmea.ui.recommendation.vo.ResultObj;
import com.weldelin.flipmea.util.DateUtil;
import com.weldelin.flipmea.util.SwipyRefreshLayout;
import com.weldelin.flipmea.util.SwipyRefreshLayoutDirection;
import com.weldelin.flipmea.util.enums.Themes;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FundamentalListFragment extends Fragment implements SwipyRefreshLayout.OnRefreshListener {
    /**
     * Fragment initialization parameters.
     */
    private static final String ARG1 = "ARG1";
    private static final String ARG2 = "ARG2";
    /**
     * Read from the arguments. A non-null isin filters entries in bindFundRecData; with the
     * no-argument newInstance it stays null and every entry is kept.
     */
    private String symbol;
    private String isin;
    /**
     * The adapter's backing list. It is created in onCreateView and only appended to afterwards,
     * so each bind adds rows to those already there.
     */
    List<ResultObj> fundsItems;
    private ListView listView;
    private FundamentalAdapter adapter;

    private SwipyRefreshLayout swipeRefreshLayout;
    /**
     * Page value sent with the next request; starts at 101 and is post-incremented on each send.
     */
    private int index = 101;

    /**
     * Same pattern as in FundRecItemFragment: the first number, with its minus sign, followed by
     * a percent sign.
     */
    private Pattern returnPattern = Pattern.compile("(-?\\d+(\\.\\d+)?%)");

    public FundamentalListFragment() {
        // Required empty public constructor
    }

    /**
     * Sets no arguments, so symbol and isin stay null and no ISIN filter applies.
     */
    public static FundamentalListFragment newInstance() {
        FundamentalListFragment fragment = new FundamentalListFragment();
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FundamentalListFragment.
     */
    public static FundamentalListFragment newInstance(String symbol, String isin) {
        FundamentalListFragment fragment = new FundamentalListFragment();
        Bundle args = new Bundle();
        args.putString(ARG1, symbol);
        args.putString(ARG2, isin);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the String overload, taking the symbol and ISIN from the instrument's fields.
     */
    public static FundamentalListFragment newInstance(Instrument instrument){
        FundamentalListFragment fragment = new FundamentalListFragment();
        Bundle args = new Bundle();
        args.putString(ARG1, instrument.symbol);
        args.putString(ARG2, instrument.isin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            symbol = getArguments().getString(ARG1);
            isin = getArguments().getString(ARG2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fundamental_list, container, false);
        fundsItems = new ArrayList<>();
        listView = (ListView) view.findViewById(R.id.flist);
        TextView emptyView = (TextView) view.findViewById(android.R.id.empty);

        // The aqua-blue theme gets one empty-text colour and every other theme gets the other.
        if(SettingsData.getInstance(getActivity()).theme == Themes.THEME_AQUABLUE.value())
            emptyView.setTextColor(ContextCompat.getColor(getActivity(), R.color.list_color_level2));
        else
            emptyView.setTextColor(ContextCompat.getColor(getActivity(), R.color.list_color_level2_black));
        listView.setEmptyView(emptyView);
        adapter = new FundamentalAdapter(getActivity(),fundsItems);
        listView.setAdapter(adapter);

        // Stored data is used only on the same day: today's date formatted as dd-MMM-yyyy is
        // compared as a string with the saved one. A missing saved date reads as "", which never
        // equals it, so a request is sent. The adapter is notified only when binding leaves at
        // least one row.
        String TodaysDate = DateUtil.getTodaysDate("dd-MMM-yyyy");
        PreferenceHelper pref = PreferenceHelper.getInstance(getActivity());
        String previousDate = pref.getSharedPreferenceString(PreferenceHelper.KEY_FUNDAMENTAL_DATE,"");

        if(TodaysDate.equals(previousDate)){
            String fundamentalResponse = pref.getSharedPreferenceString(PreferenceHelper.KEY_FUNDAMENTAL_DATA,"");
            if(bindFundRecData(fundamentalResponse)){
                adapter.notifyDataSetChanged();
            }
        }else{
            sendFundamentalRequest();
        }

        // The refresh layout is assigned after the first request goes out, which is why the reply
        // handlers check it for null.
        swipeRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.accentColor));
        swipeRefreshLayout.setSize(0);
        swipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }


    private void sendFundamentalRequest(){

        // Captures the page this call sends. The first call sends 101 and leaves index at 102; if
        // it fails, the error handler sets index back to 101, so the next pull asks for the same
        // page.
        final int requestedPage = index;
        final MessageSource source = new MessageSource() {

            @Override
            public void handleMessageError(final String msg) {
               // The toast and spinner reset must run on the UI thread; if the fragment has no
               // activity, the error is dropped.
               final Activity activity = getActivity();
                if(activity == null){
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        index = requestedPage;
                        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });

            }

            @Override
            public void handleMessageInfo(final String msg) {

                // A new background thread posts the binding, the adapter notify and the spinner
                // reset to the UI thread.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // If the fragment is detached, the data is not bound and the screen is
                        // not updated.
                        Activity activity = getActivity();
                        if(activity == null){
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bindFundRecData(msg);
                                if(adapter != null){
                                    adapter.notifyDataSetChanged();
                                }
                                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        });
                    }
                };
                new Thread(runnable).start();

            }
        };

        // Sends the current index, then increments it; the reply comes back later through source.
        MDSMessageControllerWIthJsonData.getInstance().sendFundamentalResearchRequest(source, index++);
    }

    /**
     * Returns true only when fundsItems holds at least one row after binding, which counts rows
     * added by earlier calls. A null parse result, which Gson gives for empty input such as a
     * missing stored entry, or a non-zero outer or inner error code shows the toast text
     * LocaleMsgs.str[49] and returns false.
     */
    private boolean bindFundRecData(String data){

        Gson gson = new Gson();
        FundamentalVO fundamentalVO = gson.fromJson(data,FundamentalVO.class);

        if(fundamentalVO != null && fundamentalVO.getErrorCode() == 0){

            if(fundamentalVO.getIntReqObj().getErrorCode() == 0){

                // The results come as a list of lists; each inner list is filtered and appended in
                // turn.
                for(List<ResultObj> item : fundamentalVO.getIntReqObj().getResultObj()){

                    // Entries whose ISIN does not match the requested one
                    List<ResultObj> selfStockList = new ArrayList<ResultObj>();

                    for(ResultObj obj : item){

                        // Returns become a bare number string or "-". "1Y: 12.5%" becomes "12.5",
                        // "-3.2%" becomes "-3.2", and null or text with no percentage becomes "-".
                        // A match always ends in "%", so the contains test always passes.
                        if(obj.getReturns() == null){
                            obj.setReturns("-");
                        }
                        Matcher returnMatcher = returnPattern.matcher(obj.getReturns());
                        if(returnMatcher.find()){
                            String strReturn = returnMatcher.group(0);
                            if(strReturn.contains("%")){
                                strReturn = strReturn.replaceAll("%","");
                            }
                            obj.setReturns(strReturn);
                        }else{
                            obj.setReturns("-");
                        }

                        // The test is contains, not equals: with isin "ABC", an entry whose ISIN
                        // contains "ABC" is kept and one with "XYZ" is dropped. When isin is set,
                        // each entry's ISIN must be non-null.
                        if(isin != null && !obj.getISIN().contains(isin)){
                            selfStockList.add(obj);
                        }
                    }

                    if(selfStockList.size() > 0){
                         // Matching entries are removed after the loop, because removing from item
                         // while a for-each loop iterates it would throw
                         // ConcurrentModificationException.
                         item.removeAll(selfStockList);
                    }
                    fundsItems.addAll(item);

                }
                if(fundsItems.size() > 0){
                    return true;
                }

            }else{
                MessageHandler.showMessage(MessageHandler.TOAST_MSG, LocaleMsgs.str[49]);
            }

        }else{
            MessageHandler.showMessage(MessageHandler.TOAST_MSG, LocaleMsgs.str[49]);
        }
        return false;
    }

    /**
     * Any swipe direction sends the next page, and its rows are appended to those already shown.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        sendFundamentalRequest();
    }
}
