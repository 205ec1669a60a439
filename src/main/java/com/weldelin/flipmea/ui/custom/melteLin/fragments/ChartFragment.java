/*
 * Shows a MelteLin chart view for one instrument, loaded from a local HTML asset and fed by a pull
 * data source. The first pull downloads intraday data for the instrument's feed subject, and later
 * pagination pulls download history by day id. Only after the first data arrives is the instrument
 * subscribed to the live feed and this fragment registered as its listener. Each state change then
 * appends the latest price and trade time to the chart through JavaScript. onDestroy removes the
 * listener and destroys the chart view.
 */
package com.weldelin.flipmea.ui.custom.melteLin.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meltelin.sdk.MelteLin;
import com.meltelin.sdk.User;
import com.meltelin.sdk.model.OHLCChart;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.custom.melteLin.HideKeyboardOnTouchListener;
import com.weldelin.flipmea.ui.vos.ChartRemark;
import com.weldelin.flipmea.util.ChartDataParser;
import com.weldelin.flipmea.util.Utils;

import conf.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class ChartFragment extends Fragment implements Instrument.StateChangeListener {
    public static final String chartFileUrl = "file:///android_asset/chart/meltelin.html";
    private static String ARG1 = "SYMBOL";
    /**
     * Set to true once the view is built; it keeps updateGraph from touching the chart before it
     * exists.
     */
    public boolean isLoaded = false;
    private MelteLin melteLin;
    private String defaultSymbol;
    private Instrument instrument;
    /**
     * Day id for the next history request; each pagination call raises it by one.
     */
    private int historyDayId = 1;
    private int MAX_HISTORY_DAY_ID = 5;
    private String subject;
    private static final int REFRESH_INTERVAL = 0;


    /**
     * Each call makes a new instance, with the instrument in its arguments.
     */
    public static ChartFragment newInstance(Instrument instrument) {

        ChartFragment instance = new ChartFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG1, instrument);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            instrument = getArguments().getParcelable(ARG1);
            if (instrument != null) {
                defaultSymbol = instrument.symbol;
                // The feed subject is used both in the chart download URLs and for the live
                // subscription.
                subject = MDSMessageController.getInstance().getFeedSubscriptionSubject(instrument);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_chart, container, false);
        melteLin = (MelteLin) root.findViewById(R.id.melteLin);
        melteLin.setRefreshInterval(REFRESH_INTERVAL);
        melteLin.setShowDebugInfo(false);
        melteLin.setOnTouchListener(new HideKeyboardOnTouchListener());
        // Symbol, periodicity and data source can only be configured after the chart page has
        // started, so all of that setup is done inside onStart.
        melteLin.start("", chartFileUrl, new MelteLin.CallbackStart() {

            @Override
            public void onStart() {
                MelteLin.setUser("", new MelteLin.SetUserCallback() {

                    @Override
                    public void onSetUser(User user) {
                        melteLin.setChartType("mountain");
                        melteLin.setDataMethod(MelteLin.DataMethod.PULL, defaultSymbol);
                        melteLin.setSymbol(defaultSymbol);
                        melteLin.setPeriodicity(1, "1", "minute");
                    }
                });

                melteLin.setTalkbackFields(null);

                melteLin.setDataSource(new MelteLin.DataSource() {

                    @Override
                    public void pullInitialData(Map<String, Object> params, MelteLin.DataSourceCallback callback) {
                        loadChartData(callback, subject, 0);
                    }

                    @Override
                    public void pullUpdateData(Map<String, Object> params, MelteLin.DataSourceCallback callback) {
                    }

                    @Override
                    public void pullPaginationData(Map<String, Object> params, MelteLin.DataSourceCallback callback) {
                        loadChartData(callback, subject, 1);
                    }
                });
            }
        });
        isLoaded = true;
        return root;
    }

    /**
     * Runs on whatever thread reports the state change, so the chart update is posted to the chart
     * view's thread. The identity check ignores updates from any instrument other than the one
     * given to newInstance.
     */
    private void updateGraph(final Instrument instrument) {
        if (!isLoaded) return;

        if (instrument != this.instrument) return;

        try {
            melteLin.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String lastPrice = instrument.getLtpStringValue();
                        String timeString = instrument.lastTradeTime;
                       if((timeString!=null)&&(lastPrice!=null))
                        {
                            // For example, a last price of 12.5 produces
                            // stxx.appendMasterData({"Last": 12.5, "DT":new Date(<millis>)}, null,
                            // null);. evaluateJavascript is only available from KitKat, so older
                            // versions load a javascript: URL instead.
                            String updateChartFunction = "stxx.appendMasterData(" +
                                    "{\"Last\": " +lastPrice+ ", \"DT\":new Date(" + getMelteLinDate(timeString).getTimeInMillis() + ")}" +
                                    ", null, null);";
                            if (Utils.isKitKat())
                                melteLin.evaluateJavascript(updateChartFunction, null);
                            else
                                melteLin.loadUrl("javascript: " + updateChartFunction);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the time of day is read from the string, taken after the first space when a date
     * precedes it. For example, "x 13:21:42" gives hour 13, minute 21 and second 42. The day comes
     * from the server time when the user is logged in and from the device clock otherwise.
     * Milliseconds are kept from that base. A string without three colon-separated parts throws,
     * and updateGraph catches the exception.
     */
    private Calendar getMelteLinDate(final String timeString) {
        String time = null;
        if (timeString.contains(" ")) {
            time = timeString.split(" ")[1]; // remove date and only show time
        } else {
            time = timeString;
        }

        String[] timeParts = time.split(":"); // time format 13:21:42
        Calendar cal = Calendar.getInstance();
        if (com.weldelin.flipmea.data.User.getInstance().loggedIn)
            cal.setTimeInMillis(com.weldelin.flipmea.data.User.getInstance().serverTime);
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParts[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(timeParts[1]));
        cal.set(Calendar.SECOND, Integer.parseInt(timeParts[2]));
        return cal;
    }

    private void loadChartData(final MelteLin.DataSourceCallback callback, String subject, final int type) {
        String url;
        String typeLabel;
        switch (type) {
            case 0: // TYPE_INITIAL
                url = Config.CHART_BASE_URL + "ads/" + subject;
                typeLabel = "TYPE_INITIAL";
                break;
            case 1:
                url = Config.CHART_BASE_URL + "hist/" + subject + "," + historyDayId;
                // The URL is built from the day id before it is raised. Calls with ids 1 to 4
                // download; from the fifth call on, the method returns without downloading.
                if (historyDayId++ >= MAX_HISTORY_DAY_ID)
                    return;
                typeLabel = "TYPE_PAGE";
                break;
            default:
                url = Config.CHART_BASE_URL + "ads/" + subject;
                typeLabel = "";
        }

        Log.e("loadChartData: ", "Downloading from " + url + " with type " + typeLabel);
        ChartDataParser downloader = new ChartDataParser(new ChartDataParser.ChartDataCallbackInterface() {

            @Override
            public void onData(ArrayList<OHLCChart> chartList, boolean isEnd, Map<Long, ChartRemark> map) {
                // The downloaded list is copied into the array type that the chart callback takes.
                OHLCChart[] chartArray = new OHLCChart[chartList.size()];
                for (int i = 0; i < chartList.size(); i++) {
                    chartArray[i] = chartList.get(i);
                }
                callback.execute(chartArray);
                // Live updates start only after the initial data has reached the chart, so
                // appended prices follow the loaded history.
                if(type==0) {
                    MDSMessageController.getInstance().sendSubscribeMessage(instrument);
                    instrument.addStateChangeListener(ChartFragment.this);
                }
            }

        });
        downloader.execute(url, "0", "0");
    }

    @Override
    public void onInstrumentStateChange(Instrument instrument) {
        updateGraph(instrument);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener may never have been added if the initial data did not arrive; the removal
        // is done either way.
        if (instrument != null) instrument.removeStateChangeListener(this);
        if (melteLin != null) {
            melteLin.destroy();
            melteLin = null;
        }
    }
}
