package com.weldelin.flipmea.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Patterns;
import android.util.TypedValue;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.rumi.api.RumiTrade;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Properties;

import conf.Config;

public class Utils {

    /** res/raw/flipconfig, read once by the first getAppParam with a context. */
    private static Properties appParams;

    /**
     * Splits on one separator character. Empty fields between separators are kept; a separator at the
     * end closes the last field and opens no new one, so "a|b|" gives {"a", "b"}.
     */
    public static String[] split(String data, char separator) {
        java.util.ArrayList<String> parts = new java.util.ArrayList<>();
        int start = 0;
        int index;
        while ((index = data.indexOf(separator, start)) != -1) {
            parts.add(data.substring(start, index));
            start = index + 1;
        }
        if (start < data.length()) {
            parts.add(data.substring(start));
        }
        return parts.toArray(new String[0]);
    }

    public static String urlEncode(String data) {
        try {
            return URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return data;
        }
    }

    /**
     * Prepares the app-wide settings at start: the message texts (English, Config.LANG), the
     * market-data field dictionary, the OMS mode (trading requests only for a logged-in user,
     * market data only for a guest) and the server addresses of Config, each read from
     * res/raw/flipconfig under its field name in lower case ("oms_url" for OMS_URL). An address
     * missing from the file keeps its current value.
     */
    public static void initializeAppParams(Context context, boolean isLoggedIn) {
        if (LocaleMsgs.str == null) {
            LocaleMsgs.load();
        }
        DictonaryFields.load();
        Config.configureAppType(isLoggedIn);

        Config.MDS_URL = appParam(context, "mds_url", Config.MDS_URL);
        Config.OMS_URL = appParam(context, "oms_url", Config.OMS_URL);
        Config.FREEFLAIR_URL = appParam(context, "freeflair_url", Config.FREEFLAIR_URL);
        Config.POPUP_URL = appParam(context, "popup_url", Config.POPUP_URL);
        Config.TRADE_IDEA = appParam(context, "trade_idea", Config.TRADE_IDEA);
        Config.LICENCE = appParam(context, "licence", Config.LICENCE);
        Config.SSLCERTIFICATE = appParam(context, "sslcertificate", Config.SSLCERTIFICATE);
        Config.TERMS_URL = appParam(context, "terms_url", Config.TERMS_URL);
        Config.SYMBOL_SEARCH_URL = appParam(context, "symbol_search_url", Config.SYMBOL_SEARCH_URL);
        Config.ALERT_URL = appParam(context, "alert_url", Config.ALERT_URL);
        Config.GTD_OFFLINE_MODIFY_CANCEL_ORDER = appParam(context, "gtd_offline_modify_cancel_order",
                Config.GTD_OFFLINE_MODIFY_CANCEL_ORDER);
        Config.EDIS_URL = appParam(context, "edis_url", Config.EDIS_URL);
        Config.SECURITY_INFO = appParam(context, "security_info", Config.SECURITY_INFO);
        Config.SAVE_RETRIEVE_CLOUD_WATCH = appParam(context, "save_retrieve_cloud_watch", Config.SAVE_RETRIEVE_CLOUD_WATCH);
        Config.GET_ERROR_MAPPER_FILE = appParam(context, "get_error_mapper_file", Config.GET_ERROR_MAPPER_FILE);
        Config.ORDER_STATUS = appParam(context, "order_status", Config.ORDER_STATUS);
        Config.MOJO_URL = appParam(context, "mojo_url", Config.MOJO_URL);
        Config.MOJO_INSIGHT_URL = appParam(context, "mojo_insight_url", Config.MOJO_INSIGHT_URL);
        Config.CHART_BASE_URL = appParam(context, "chart_base_url", Config.CHART_BASE_URL);
        Config.GCC_WEB_URL = appParam(context, "gcc_web_url", Config.GCC_WEB_URL);
        Config.GCC_MY_GEOJIT_URL = appParam(context, "gcc_my_geojit_url", Config.GCC_MY_GEOJIT_URL);
        RumiTrade.setBaseUrl(appParam(context, "rumi_trade_url", RumiTrade.getBaseUrl()));
    }

    private static String appParam(Context context, String key, String current) {
        String value = getAppParam(context, key);
        return value != null ? value : current;
    }

    /**
     * A value of res/raw/flipconfig (a java.util.Properties file), or null when the key is absent
     * or the file has not been read. The file is read on the first call that has a context; without
     * one, only a file already read is consulted.
     */
    public static synchronized String getAppParam(Context context, String key) {
        if (appParams == null) {
            if (context == null) {
                return null;
            }
            Properties loaded = new Properties();
            InputStream in = null;
            try {
                in = context.getResources().openRawResource(R.raw.flipconfig);
                loaded.load(in);
                appParams = loaded;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                close(in);
            }
        }
        return appParams.getProperty(key);
    }

    /**
     * Colours the status bar with the current theme's colorPrimaryDark. Only an Activity has a
     * status bar, and only from Lollipop on can it be coloured.
     */
    public static void applyStatusBarColor(Context context) {
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Activity activity = (Activity) context;
        TypedValue color = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, color, true)
                && color.type >= TypedValue.TYPE_FIRST_COLOR_INT && color.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            activity.getWindow().setStatusBarColor(color.data);
        }
    }

    /**
     * Closes a stream or disconnects a connection, whichever it is given; null is skipped and a
     * failure to close is ignored, since the data has been handled by then.
     */
    public static void close(Object resource) {
        if (resource instanceof HttpURLConnection) {
            ((HttpURLConnection) resource).disconnect();
        } else if (resource instanceof Closeable) {
            try {
                ((Closeable) resource).close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Formats an amount in the Indian way with two decimals: "1234567.5" gives "12,34,567.50"
     * (the last three digits, then groups of two). Text that is not a number is returned as it is.
     */
    public static String currencyFormat(String amount) {
        BigDecimal value;
        try {
            value = new BigDecimal(amount.trim().replace(",", ""));
        } catch (RuntimeException e) {
            return amount;
        }
        String plain = value.setScale(2, RoundingMode.HALF_UP).abs().toPlainString();
        int dot = plain.indexOf('.');
        String digits = plain.substring(0, dot);
        StringBuilder grouped = new StringBuilder();
        int end = digits.length();
        int group = 3;
        while (end > group) {
            grouped.insert(0, "," + digits.substring(end - group, end));
            end -= group;
            group = 2;
        }
        grouped.insert(0, digits.substring(0, end));
        return (value.signum() < 0 ? "-" : "") + grouped + plain.substring(dot);
    }

    /** Drops the fractional part of a number written as text: "25.000" gives "25". */
    public static String decimalRemover(String value) {
        int dot = value.indexOf('.');
        return dot < 0 ? value : value.substring(0, dot);
    }

    /**
     * Writes a number with the given count of decimals: ("12.5", 2) gives "12.50". Text that is not
     * a number is returned as it is.
     */
    public static String formatDecimalValue(String value, int decimals) {
        try {
            return new BigDecimal(value.trim()).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return value;
        }
    }

    /**
     * The client description sent with the logins and as the HTTP User-Agent: app name and
     * version, Android release, and maker and model, separated by "/". The location ("/lat|long")
     * is appended by the senders.
     */
    public static String getAndroidUserAgent(Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Config.APP_NAME + "/" + version + "/Android " + Build.VERSION.RELEASE + "/"
                + Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The same description for a biometric login, marked as such. */
    public static String getAndroidUserAgentBio(Context context) {
        return getAndroidUserAgent(context) + "/BIO";
    }

    /** evaluateJavascript exists from KitKat on; older WebViews take javascript: URLs. */
    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isNumeric(String value) {
        if (value == null) {
            return false;
        }
        try {
            Double.parseDouble(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Reads an amount shown with grouping commas ("12,34,567.50") as a number; empty or
     * non-numeric text reads as 0.
     */
    public static double stringToDouble(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Removes every space, so "NIFTY MIDCAP 50" matches the key "NIFTYMIDCAP50". */
    public static String trimSpaces(String value) {
        return value == null ? null : value.replaceAll("\\s", "");
    }
}
