/*
 * Shows a list of news items that is refreshed by a 30-second polling timer, for all news or for
 * one entity picked through getInstance. Once the user is logged in, onCreateView builds the
 * adapter over the news list and calls startPolling. That method works on a background thread and
 * either starts the timer at once or first runs a symbol search to find the instrument's ISIN.
 * Each timer tick calls sendNewsRequest, and the fragment, as MessageSource, gets the replies in
 * handleMessageInfo, which merges and reformats them into news. onStop cancels the timer and sets
 * restartPolling, so that onResume starts polling again.
 */
package com.weldelin.flipmea.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.symbolsearch.vos.FullSearchResponseVO;
import com.weldelin.flipmea.symbolsearch.vos.RECLIST;
import com.weldelin.flipmea.symbolsearch.vos.SEARCHRESP;
import com.weldelin.flipmea.ui.CustomAlert;
import com.weldelin.flipmea.ui.MultiView;
import com.weldelin.flipmea.ui.NewsDetailsActivity;
import com.weldelin.flipmea.ui.adapters.ExchangeNewsAdapter;
import com.weldelin.flipmea.ui.news.ExchangeNewsVO;
import com.weldelin.flipmea.ui.news.NewsItem;
import com.weldelin.flipmea.ui.report.ExchangeNews;
import com.weldelin.flipmea.util.ListViewHeightHandler;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements CustomAlert.PositionCallback, MessageSource {

    /**
     * These four fields come from the arguments that getInstance gives each instance, so they
     * outlive a rebuild of the fragment.
     */
    private boolean allNews = true;


    private String entityType;
    private String entityCode;
    private Instrument instrument;
    /**
     * Set as the ListView's empty view. Error, cancel and blank-ISIN paths replace its text with a
     * message.
     */
    private TextView emptyView;
    /**
     * True when hosted by ExchangeNews. cancelProgressDialog reads it to choose between dismissing
     * the modal dialog and hiding progressLL.
     */
    private boolean inNewsActivity;
    ListView newsList;
    ExchangeNewsAdapter exchangeNewsAdapter;
    /**
     * Raw items collected across replies, newest batch first. onAttach clears it so a re-attached
     * fragment starts over.
     */
    List<NewsItem> newArray;
    LinearLayout progressLL;
    SimpleDateFormat sdfout = new SimpleDateFormat("dd MMM yyyy,  hh:mm:ss aa", Locale.ENGLISH);
    boolean pause = false;
    /**
     * False until the first news request is sent. That first request is sent whatever lft holds;
     * later ticks send only when lft has changed.
     */
    boolean serviceStarted = false;
    private ProgressDialog progressDialog;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set in onStop only when an adapter exists, then consumed by onResume to start polling again.
     */
    private boolean restartPolling = false;


    /**
     * The list the adapter was built with. handleMessageInfo refills this same list rather than
     * replacing it, then notifies that adapter.
     */
    private List<NewsItem> news = new ArrayList<>();

    /**
     * lft holds the LFT value of the last good reply and is sent with each request; lftsend is the
     * lft last sent after the first request. Example: first tick sends "0"; a reply with LFT 500
     * sets lft "500"; the next tick sees "500" != "0", sends and sets lftsend "500"; later ticks
     * send nothing until a reply changes lft.
     */
    private String lft = "0", lftsend = "0";

    //NewsFragment instance showing all news
    public static NewsFragment getInstance() {
        // All-news instance with no entity type, code or instrument.
        return newInstance(true, null, null, null);
    }

    //NewsFragment instance for a given entity type and code
    public static NewsFragment getInstance(String entitytype,
                                           String entitycode) {
        // The type and code are passed unchanged to sendHeckylSymbolNewsRequest. No instrument is
        // stored, so a blank code here leaves createRequest with no instrument to read.
        return newInstance(false, entitytype, entitycode, null);
    }

    //NewsFragment instance for single instrument
    public static NewsFragment getInstance(Instrument selectedInstrument) {

        //passing every time instance as isin
        // A null or blank ISIN is resolved through a symbol search in startPolling before polling
        // begins.
        return newInstance(false, "isin", selectedInstrument.getIsin(), selectedInstrument);
    }

    /**
     * Packs the settings into the arguments Bundle, which onCreate reads back. A Bundle is used so
     * the values survive when the system rebuilds the fragment.
     */
    private static NewsFragment newInstance(boolean allNews, String entityType, String entityCode,
                                            Instrument instrument) {
        Bundle args = new Bundle();
        args.putBoolean("allNews", allNews);
        args.putString("entityType", entityType);
        args.putString("entityCode", entityCode);
        args.putParcelable("instrument", instrument);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through getInstance. A fragment built with the bare constructor has no
        // arguments, getArguments() returns null and this line throws.
        allNews = getArguments().getBoolean("allNews");
        entityType = getArguments().getString("entityType");
        entityCode = getArguments().getString("entityCode");
        instrument = getArguments().getParcelable("instrument");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.news_fragment, container, false);

        initializeView(view);

        // A logged-out user gets only the message: no adapter is made and polling never starts, so
        // onStop leaves restartPolling false.
        if (!User.getInstance().loggedIn) {

            cancelProgressDialog();

            emptyView.setText(getActivity()
                    .getString(R.string.error_news_not_logged_in));

        } else {

            exchangeNewsAdapter = new ExchangeNewsAdapter(getActivity(), news, getHeadingStatus());

            newsList.setAdapter(exchangeNewsAdapter);

            newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                    Intent newsDetails = new Intent(getActivity(), NewsDetailsActivity.class);

                    // position indexes news because the adapter was built over that list; NewsItem
                    // must be Serializable for this cast to succeed.
                    newsDetails.putExtra("item", (Serializable) news.get(position));

                    startActivity(newsDetails);
                }
            });

            // Clears both flags so the first request for this new view is sent from lft regardless
            // of earlier state, and onResume does not start a second poll.
            serviceStarted = false;
            restartPolling = false;
            startPolling();
        }

        return view;
    }

    private void startPolling() {

        // Runs on the new thread started below. The all-news path and a known entity code go
        // straight to the timer.
        Runnable myRunnable = new Runnable() {
            public void run() {
                if (allNews) {
                    startTimer();
                } else {
                    // With no entity code, the symbol search is built from the instrument given to
                    // getInstance, to look up its ISIN. Polling starts only once a non-blank ISIN arrives.
                    if (entityCode == null || entityCode.trim()
                            .length() == 0) {
                        // resolve the isin of the current instrument before polling
                        MDSMessageControllerWIthJsonData.getInstance()
                                .sendSymbolSearchWithRequest(new MessageSource() {
                                    @Override
                                    public void handleMessageError(String msg) {
                                        if (getActivity() != null) {

                                            MessageHandler.showMessage(MessageHandler.TOAST_MSG, getString(R.string.action_failed));
                                        }
                                    }

                                    @Override
                                    public void handleMessageInfo(String msg) {

                                        // getString throws once the fragment is detached, so a
                                        // late reply is dropped here.
                                        if (!isAdded()) {
                                            return;
                                        }

                                        FullSearchResponseVO fullSearchResponseVO = new Gson().fromJson(msg, FullSearchResponseVO.class);
                                        Integer errorCode;
                                        for (SEARCHRESP searchresp : fullSearchResponseVO.getSEARCHRESP()) {
                                            errorCode = searchresp.getERRORCODE();
                                            // A positive code on a search response means failure:
                                            // a toast is shown and the loop over responses stops.
                                            if (errorCode > 0) {
                                                if (getActivity() != null) {

                                                    MessageHandler.showMessage(MessageHandler.TOAST_MSG, getString(R.string.action_failed));
                                                }
                                                break;
                                            } else {
                                                List<RECLIST> recList = searchresp.getRECLIST();
                                                for (RECLIST reclist : recList) {
                                                    try {
                                                        // A failed record stops the loop over this
                                                        // response's records only; the outer loop still
                                                        // moves on to the next SEARCHRESP.
                                                        if (reclist.getErrorCode() > 0) {
                                                            if (getActivity() != null) {

                                                                MessageHandler.showMessage(MessageHandler.TOAST_MSG, getString(R.string.action_failed));
                                                            }
                                                            break;
                                                        } else {
                                                            // Overwrites entityCode for the rest of the
                                                            // fragment's life. startTimer cancels any earlier
                                                            // timer, so with several records only the last timer
                                                            // started keeps running, and each tick reads
                                                            // entityCode when it fires.
                                                            entityCode = reclist.getIsin();
                                                            if (entityCode != null && entityCode.trim()
                                                                    .length() > 0) {
                                                                startTimer();
                                                            } else {
                                                                emptyView.setText(getString(R.string.empty_listview_dialogue));
                                                                emptyView.setVisibility(View.VISIBLE);
                                                                cancelProgressDialog();
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        // Any exception while reading a record shows the
                                                        // empty message and hides progress instead of
                                                        // stopping the callback.
                                                        e.printStackTrace();
                                                        emptyView.setText(getString(R.string.empty_listview_dialogue));
                                                        emptyView.setVisibility(View.VISIBLE);
                                                        cancelProgressDialog();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }, createRequest());
                    } else {
                        startTimer();
                    }
                }

            }
        };
        Thread thread = new Thread(myRunnable);
        thread.start();
    }

    /**
     * Builds a SEARCHREQ array holding one object with the instrument's exchange code, scrip code
     * and reqType 12. When instrument is null, the NullPointerException is caught and the returned
     * request is "{}".
     */
    private String createRequest() {
        JSONObject root = new JSONObject();
        try {
            JSONArray searchreqArr = new JSONArray();
            JSONObject searchReqObj = new JSONObject();
            searchReqObj.put("venuecode", instrument.exchangeCode);
            searchReqObj.put("scripcode", instrument.scripCode);
            searchReqObj.put("reqType", 12);
            searchreqArr.put(searchReqObj);
            root.put("SEARCHREQ", searchreqArr);
            Log.e(NewsFragment.class.getSimpleName(), root.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * Returns false only when the host activity's simple class name equals MultiView's. Every
     * other host, ExchangeNews included, gets true. Requires the fragment to be attached, since
     * getActivity() is dereferenced.
     */
    private boolean getHeadingStatus() {

        if (getActivity().getClass()
                .getSimpleName()
                .equals(MultiView.class.getSimpleName())) {

            return false;

        } else if (getActivity().getClass()
                .getSimpleName()
                .equals(ExchangeNews.class.getSimpleName())) {

        }

        return true;
    }

    private void initializeView(View view) {

        emptyView = (TextView) view.findViewById(R.id.emptyNews);
        progressLL = (LinearLayout) view.findViewById(R.id.progressLL);

        // Inside ExchangeNews, loading is shown as a cancellable modal dialog, and cancelling it
        // shows the empty message. Other hosts get the inline progressLL, and emptyView is given
        // full width and wrap-content height.
        if (getActivity() instanceof ExchangeNews) {

            inNewsActivity = true;

            progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                    if (getActivity() != null && isAdded()) {

                        emptyView.setText(getString(R.string.empty_listview_dialogue));
                        emptyView.setVisibility(View.VISIBLE);

                    }
                }
            });

        } else {

            //show progressing view
            setUpProgressDialog();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            emptyView.setLayoutParams(params);
        }

        newsList = (ListView) view.findViewById(R.id.exchangeNewsList);
        newsList.setEmptyView(emptyView);
    }

    /**
     * Resets the fetch point to "0" and the request flags so a re-attached fragment loads the full
     * list again; lftsend is not reset.
     */
    @Override
    public void onAttach(final Activity activity) {

        super.onAttach(activity);
        this.lft = "0";
        this.pause = false;
        this.serviceStarted = false;

        if (this.newArray != null) {
            this.newArray.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only after onStop has set the flag, because the first start comes from
        // onCreateView.
        if (restartPolling) {
            restartPolling = false;
            startPolling();
        }

    }

    @Override
    public void onStop() {

        super.onStop();
        // Stops the polling timer. Polling starts again from onCreateView or, after a stop, from
        // onResume.
        cancelProgressDialog();
        stopTimer();
        // Polling is marked for restart only if the view got an adapter, which means the user was
        // logged in when the view was built.
        restartPolling = exchangeNewsAdapter != null;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.pause = true;
    }


    /**
     * Called from the Timer thread on every tick; all chooses between the general request and the
     * entity-type/code request. The fragment itself receives the reply.
     */
    private void sendNewsRequest(boolean all) {

        String userName = User.getInstance().userName;
        String sessionId = User.getInstance().sessionId;

        if (!this.serviceStarted) {

            this.serviceStarted = true;

            if (all) {

                MDSMessageControllerWIthJsonData
                        .getInstance()
                        .sendHeckylNewsRequest(this, userName, sessionId,
                                "1", lft, "1", "1");
            } else {

                MDSMessageControllerWIthJsonData
                        .getInstance()
                        .sendHeckylSymbolNewsRequest(this, userName, sessionId,
                                "1", entityType, entityCode, lft, "1");
            }

        } else {

            if (!lft.equals(lftsend)) {

                lftsend = lft;

                if (all) {

                    MDSMessageControllerWIthJsonData
                            .getInstance()
                            .sendHeckylNewsRequest(this, userName, sessionId,
                                    "1", lft, "1", "1");
                } else {
                    MDSMessageControllerWIthJsonData
                            .getInstance()
                            .sendHeckylSymbolNewsRequest(this, userName, sessionId,
                                    "1", entityType, entityCode, lft, "1");
                }

            }
        }

    }


    @Override
    public void handleMessageError(String msg) {

        // An empty message skips the toast, but progress is still hidden and the empty text still
        // shown.
        if (!msg.isEmpty()) {

            MessageHandler.showMessage(MessageHandler.TOAST_MSG, msg);
        }

        cancelProgressDialog();

        emptyView.setText(R.string.empty_listview_dialogue);
    }

    @Override
    public void handleMessageInfo(String msg) {

        ExchangeNewsVO newsVO = new Gson().fromJson(msg, ExchangeNewsVO.class);

        // A nonzero LFT is treated as a successful reply carrying data; zero routes the reply's
        // message to handleMessageError.
        if (newsVO.getLFT() != 0) {

            // remove previously added items
            news.clear();

            this.lft = String.valueOf(newsVO.getLFT());

            if (newArray == null) {

                // Example: an earlier batch [A, B] followed by a new one [C] gives newArray [C, A,
                // B], so the newest items come first.
                newArray = newsVO.getNewsItems();

            } else {

                List<NewsItem> lst = new ArrayList<>();

                lst.addAll(newsVO.getNewsItems());
                lst.addAll(newArray);

                newArray = lst;
            }

            // news is rebuilt from the whole of newArray each time, with only title, name,
            // formatted date and link kept per item.
            for (NewsItem pn : this.newArray) {


                news.add(new NewsItem(pn.getTitle(), pn.getName(), formatNewsDate(
                        pn.getLastFetch()), pn.getLink()));


            }

            exchangeNewsAdapter.notifyDataSetChanged();
            ListViewHeightHandler.justifyListViewHeightBasedOnChildren(newsList);

        } else {

            handleMessageError(newsVO.getResponseMessage());
        }

        cancelProgressDialog();
    }

    private String formatNewsDate(String date) {

        // Takes the text inside "/Date(...)/" and drops everything from the first '+'. Example:
        // "/Date(1000+0300)/" gives "1000", read as epoch milliseconds and formatted with sdfout.
        // Input without the pattern returns "-", and captured text that is not a plain number
        // makes Long.parseLong throw.
        Pattern pattern = Pattern.compile("\\/Date\\((.*)\\)\\/");
        Matcher matcher = pattern.matcher(date);

        if (matcher.find()) {

            String str = matcher.toMatchResult().group(1).split("\\+")[0];

            Date d = new Date(Long.parseLong(str));

            return sdfout.format(d);
        }
        return "-";
    }

    /**
     * Selections from a CustomAlert are ignored here.
     */
    @Override
    public void getPosition(int id, String item, int position) {

    }

    private void startTimer() {

        // Cancelling first keeps at most one timer running. The first tick fires at once on the
        // Timer's own thread.
        stopTimer();

        timer = new Timer();

        initializeTimerTask();

        timer.schedule(timerTask, 0, 30000); // delay 0 sec. loop: 30 sec

    }

    /**
     * A fresh task is needed on each start, because Timer.schedule rejects a TimerTask that was
     * already scheduled or cancelled.
     */
    public void initializeTimerTask() {

        timerTask = new TimerTask() {

            @Override
            public void run() {

                sendNewsRequest(allNews);
            }
        };
    }

    private void stopTimer() {

        try {

            if (timer != null) {

                // A cancelled Timer cannot schedule again, so the field is cleared and startTimer
                // builds a new one.
                timer.cancel();
                timer.purge();
                timer = null;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private void setUpProgressDialog() {

        progressLL.setVisibility(View.VISIBLE);
    }

    /**
     * Works on both kinds of loader that initializeView may set up, and checks for null so it can
     * run before the view exists or when no dialog was shown.
     */
    private void cancelProgressDialog() {

        try {

            if (inNewsActivity) {

                if (progressDialog != null && progressDialog.isShowing()) {

                    progressDialog.dismiss();
                }

            } else {

                if (progressLL != null) {

                    progressLL.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
