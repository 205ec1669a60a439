package com.meltelin.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltelin.sdk.model.OHLCChart;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The chart view: a WebView that loads the chart page and drives it through the page's stxx
 * object (setSymbol, setChartType, setPeriodicity, setMasterData, prependMasterData,
 * appendMasterData). With the PULL data method the bars come from the DataSource: the initial
 * bars once the symbol and the source are both known, then older pages one after another while
 * the source hands back bars, and, with a refresh interval, the latest bars every so many seconds.
 */
public class MelteLin extends WebView {

    private static final String TAG = "MelteLin";

    public enum DataMethod {
        /** The chart asks its DataSource for bars. */
        PULL
    }

    public interface CallbackStart {
        /** The chart page has loaded; the chart can now be set up. */
        void onStart();
    }

    public interface SetUserCallback {
        void onSetUser(User user);
    }

    /** Where the chart gets its bars; each request answers through its callback. */
    public interface DataSource {
        void pullInitialData(Map<String, Object> params, DataSourceCallback callback);

        void pullUpdateData(Map<String, Object> params, DataSourceCallback callback);

        void pullPaginationData(Map<String, Object> params, DataSourceCallback callback);
    }

    /** Hands the bars of one request to the chart. */
    public interface DataSourceCallback {
        void execute(OHLCChart[] bars);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private DataSource dataSource;
    private DataMethod dataMethod;
    private String symbol;
    private int period = 1;
    private String interval = "1";
    private String timeUnit = "minute";
    private int refreshIntervalSeconds;
    private boolean showDebugInfo;
    private boolean started;
    private boolean initialRequested;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (dataSource == null || refreshIntervalSeconds <= 0) {
                return;
            }
            dataSource.pullUpdateData(params(), new DataSourceCallback() {
                @Override
                public void execute(OHLCChart[] bars) {
                    for (OHLCChart bar : bars) {
                        call("appendMasterData", bar(bar).toString());
                    }
                }
            });
            handler.postDelayed(this, refreshIntervalSeconds * 1000L);
        }
    };

    public MelteLin(Context context) {
        super(context);
    }

    public MelteLin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MelteLin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The chart's user. The chart keeps no accounts, so the user is just the given id. */
    public static void setUser(String userId, SetUserCallback callback) {
        User user = new User();
        user.username = userId;
        callback.onSetUser(user);
    }

    /**
     * Loads the chart page at url and calls back once it has loaded. The key identifies the chart
     * licence of a hosted page; the bundled page needs none.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void start(String key, String url, final CallbackStart callback) {
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                if (showDebugInfo) {
                    Log.d(TAG, message.message() + " (" + message.sourceId() + ":" + message.lineNumber() + ")");
                }
                return true;
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                if (!started) {
                    started = true;
                    callback.onStart();
                }
            }
        });
        loadUrl(url);
    }

    /** "mountain", "line" or "candle". */
    public void setChartType(String chartType) {
        call("setChartType", JSONObject.quote(chartType));
    }

    public void setDataMethod(DataMethod method, String symbol) {
        this.dataMethod = method;
        this.symbol = symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
        initialRequested = false;
        handler.removeCallbacks(refresh);
        call("setSymbol", JSONObject.quote(symbol == null ? "" : symbol));
        requestInitialData();
    }

    /** One bar spans period * interval units of timeUnit ("second", "minute", "hour", "day"). */
    public void setPeriodicity(int period, String interval, String timeUnit) {
        this.period = period;
        this.interval = interval;
        this.timeUnit = timeUnit;
        call("setPeriodicity", period + "," + JSONObject.quote(interval) + "," + JSONObject.quote(timeUnit));
    }

    /** Seconds between update requests; 0 asks for none. */
    public void setRefreshInterval(int seconds) {
        this.refreshIntervalSeconds = seconds;
        handler.removeCallbacks(refresh);
        if (seconds > 0 && initialRequested) {
            handler.postDelayed(refresh, seconds * 1000L);
        }
    }

    /** Shows the chart page's console output in the log. */
    public void setShowDebugInfo(boolean showDebugInfo) {
        this.showDebugInfo = showDebugInfo;
    }

    /** What the screen reader says for the chart; null keeps the view's own description. */
    public void setTalkbackFields(Object talkbackFields) {
        if (talkbackFields != null) {
            setContentDescription(talkbackFields.toString());
        }
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        requestInitialData();
    }

    @Override
    public void destroy() {
        handler.removeCallbacks(refresh);
        dataSource = null;
        super.destroy();
    }

    private void requestInitialData() {
        if (initialRequested || dataMethod != DataMethod.PULL || dataSource == null || symbol == null) {
            return;
        }
        initialRequested = true;
        dataSource.pullInitialData(params(), new DataSourceCallback() {
            @Override
            public void execute(OHLCChart[] bars) {
                call("setMasterData", bars(bars));
                requestOlderData();
            }
        });
        if (refreshIntervalSeconds > 0) {
            handler.postDelayed(refresh, refreshIntervalSeconds * 1000L);
        }
    }

    /** Asks for the page before the bars shown; an empty page ends the history. */
    private void requestOlderData() {
        if (dataSource == null) {
            return;
        }
        dataSource.pullPaginationData(params(), new DataSourceCallback() {
            @Override
            public void execute(OHLCChart[] bars) {
                if (bars.length > 0) {
                    call("prependMasterData", bars(bars));
                    requestOlderData();
                }
            }
        });
    }

    private Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("symbol", symbol);
        params.put("period", period);
        params.put("interval", interval);
        params.put("timeUnit", timeUnit);
        return params;
    }

    private static String bars(OHLCChart[] bars) {
        JSONArray list = new JSONArray();
        for (OHLCChart bar : bars) {
            list.put(bar(bar));
        }
        return list.toString();
    }

    /** A bar as the page takes it: {DT, Open, High, Low, Close, Volume}, DT in milliseconds. */
    private static JSONObject bar(OHLCChart bar) {
        JSONObject json = new JSONObject();
        try {
            json.put("DT", bar.getDate() == null ? JSONObject.NULL : bar.getDate().getTime());
            json.put("Open", bar.getOpen());
            json.put("High", bar.getHigh());
            json.put("Low", bar.getLow());
            json.put("Close", bar.getClose());
            json.put("Volume", bar.getVolume());
        } catch (JSONException e) {
            Log.e(TAG, "bar", e);
        }
        return json;
    }

    /** Runs stxx.function(arguments) in the page, on the view's thread. */
    private void call(String function, String arguments) {
        final String script = "stxx." + function + "(" + arguments + ");";
        handler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }
}
