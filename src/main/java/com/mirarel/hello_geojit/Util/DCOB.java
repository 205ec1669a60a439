package com.mirarel.hello_geojit.Util;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.mirarel.hello_geojit.Fragments.FragmentDialogue;
import com.mirarel.hello_geojit.Fragments.FragmentDrawer;
import com.mirarel.hello_geojit.Fragments.FragmentHint;
import com.mirarel.hello_geojit.Fragments.FragmentProfileImage;
import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.Util.widgets.FragmentSnackBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The module's Application and the state shared by its screens. The flow state lives in
 * SINGLETON (and, through the two-argument setters, also in mddb.db's MASTER_DETAILS row); the
 * fields below are the ones the screens read directly.
 */
public class DCOB extends Application {

    // Time delays, in ms, as SINGLETON defines them.
    public static final int OTP_RESEND_DELAY = SINGLETON.INSTANCE.OTP_RESEND_DELAY;
    public static final int UNDEFINED = SINGLETON.INSTANCE.UNDEFINED;
    public static final int MEDIUM = SINGLETON.INSTANCE.MEDIUM;
    public static final int LONG = SINGLETON.INSTANCE.LONG;

    private static final int PERMISSION_REQUEST = 1;
    private static DCOB instance;

    private final SINGLETON state = SINGLETON.INSTANCE;
    /** The screen in front, set by create and resume; requestPermission asks through it. */
    private Activity activity;

    public Bitmap profileImage;
    public String applicationNo = "", applicationId = "", encoded = "", email = "", mobile = "", mobileWithCode = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Makes sure the shared instance exists (when the host application is not DCOB it is made
     * here on the application context) and records the activity as the screen in front.
     */
    public static void create(Activity activity) {
        if (instance == null) {
            instance = new DCOB();
            instance.attachBaseContext(activity.getApplicationContext());
        }
        instance.activity = activity;
    }

    public static DCOB getInstance() {
        return instance;
    }

    // ---- state: two-argument setters keep the value and store it in MASTER_DETAILS ----

    private DatabaseHelperClass db(Context context) {
        return new DatabaseHelperClass(context);
    }

    public void setHomeStatus(String homeStatus, Context context) {
        state.setHomeStatus(homeStatus);
        db(context).updateHome(homeStatus);
    }

    public void setHasOrigin(String hasOrigin, Context context) {
        state.setHasOrigin(hasOrigin);
        db(context).updateOrigin(hasOrigin);
    }

    public void setIsB2B(String isB2B, Context context) {
        state.setIsB2B(isB2B);
        db(context).updateB2B(isB2B);
    }

    public void setPisProcessing(String pisProcessing, Context context) {
        state.setPisProcessing(pisProcessing);
        db(context).updatePIS(pisProcessing);
    }

    public void setApplicationNo(String applicationNo, Context context) {
        this.applicationNo = applicationNo;
        db(context).updateAppNo(applicationNo);
    }

    public void setApplicationId(String applicationId, Context context) {
        this.applicationId = applicationId;
        db(context).updateApplicationId(applicationId);
    }

    public void setClientName(String clientName, Context context) {
        state.setClientName(clientName);
        db(context).updateName(clientName);
    }

    public void setResidentialStatus(String residentialStatus, Context context) {
        state.setResidentialStatus(residentialStatus);
        db(context).updateResStat(residentialStatus);
    }

    public void setMobile(String mobile, Context context) {
        this.mobile = mobile;
        db(context).updateMobile(mobile);
    }

    public void setEmail(String email, Context context) {
        this.email = email;
        db(context).updateEmail(email);
    }

    public void setEncoded(String encoded, Context context) {
        this.encoded = encoded;
        db(context).updateEncoded(encoded);
    }

    public void setAuth_token(String auth_token, Context context) {
        state.setAuth_token(auth_token);
        db(context).updateAuthToken(auth_token);
    }

    public void setRefEmpOrPartner(String value) {
        state.setRefEmpOrPartner(value);
    }

    public void setRefEmpOrPartnerCode(String value) {
        state.setRefEmpOrPartnerCode(value);
    }

    public void setRefLocation(String value) {
        state.setRefLocation(value);
    }

    public void setRefBank(String value) {
        state.setRefBank(value);
    }

    public void setRefMobile(String value) {
        state.setRefMobile(value);
    }

    public String getAuthToken() {
        return state.getAuthToken();
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getResidentialStatus() {
        return state.getResidentialStatus();
    }

    public String getClientName() {
        return state.getClientName();
    }

    public String getRefEmpOrPartner() {
        return state.getRefEmpOrPartner();
    }

    public String getRefEmpOrPartnerCode() {
        return state.getRefEmpOrPartnerCode();
    }

    public String getRefLocation() {
        return state.getRefLocation();
    }

    public String getRefBank() {
        return state.getRefBank();
    }

    public String getRefMobile() {
        return state.getRefMobile();
    }

    public String HasOrigin() {
        return state.HasOrigin();
    }

    public String HomeStatus() {
        return state.HomeStatus();
    }

    public String IsB2B() {
        return state.IsB2B();
    }

    public String IsPisProcessing() {
        return state.IsPisProcessing();
    }

    // ---- screen lifecycle, forwarded by every screen ----

    public void resume(Activity activity) {
        this.activity = activity;
    }

    public void restart(Activity activity) {
        this.activity = activity;
    }

    /** The keyboard is closed whenever a screen or overlay goes to the background. */
    public void pause(Activity activity) {
        hideKeyboard(activity);
    }

    public void stop(Activity activity) {
        hideKeyboard(activity);
    }

    /** A destroyed screen is no longer kept as the screen in front. */
    public void destroy(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /** On low memory the decoded profile image is dropped if no screen is in front to show it. */
    public void onMemoryCleared(Activity activity) {
        if (this.activity == null) {
            profileImage = null;
        }
    }

    // ---- overlays on a screen's container ----

    public void openFragment(Fragment fragment, FragmentManager fm, int containerId) {
        fm.beginTransaction().add(containerId, fragment).commit();
    }

    /**
     * FragmentDialogue with the title (which also picks its icon) and the message.
     */
    public void callAlert(FragmentManager fm, String title, String message, int containerId) {
        FragmentDialogue dialogue = new FragmentDialogue();
        Bundle args = new Bundle();
        args.putString("Title", title);
        args.putString("message", message);
        dialogue.setArguments(args);
        openFragment(dialogue, fm, containerId);
    }

    public void snackBar(int containerId, FragmentManager fm, String message, String action, int duration,
                         FragmentSnackBar.OnSnackBarClick onSnackBarClick) {
        openFragment(new FragmentSnackBar(message, action, duration, onSnackBarClick), fm, containerId);
    }

    /** A material Snackbar whose action only closes it. */
    public void showSnackBar(View view, String message, String action) {
        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    public void openDrawer(FragmentManager fm, int containerId, Activity activity) {
        openFragment(new FragmentDrawer(activity), fm, containerId);
    }

    public void openHint(FragmentManager fm, int containerId, String hint) {
        openFragment(new FragmentHint(hint), fm, containerId);
    }

    public void changeProfileImage(FragmentManager fm, int containerId) {
        openFragment(new FragmentProfileImage(), fm, containerId);
    }

    public void changeWindowColor(Window window, int statusBarColor, int navigationBarColor) {
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
    }

    /**
     * When the screen's height changes (the keyboard opens or closes), scrolls the focused field
     * of the scroll view back into sight.
     */
    public void adjustScroll(final RelativeLayout root, final ScrollView scrollView, Context context) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                int height = root.getHeight();
                View focused = scrollView.findFocus();
                if (height != lastHeight && focused != null) {
                    Rect rect = new Rect();
                    focused.getDrawingRect(rect);
                    scrollView.offsetDescendantRectToMyCoords(focused, rect);
                    scrollView.smoothScrollTo(0, Math.max(0, rect.bottom - scrollView.getHeight()));
                }
                lastHeight = height;
            }
        });
    }

    /**
     * Date picker writing dd/MM/yyyy into the text view. "min" makes today plus dayOffset days the
     * earliest date that can be picked, "max" the latest.
     */
    public void loadCalendar(Context context, final TextView target, String limit, int dayOffset) {
        Calendar today = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                target.setText(String.format("%02d/%02d/%04d", dayOfMonth, month + 1, year));
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        Calendar bound = Calendar.getInstance();
        bound.add(Calendar.DAY_OF_MONTH, dayOffset);
        if ("min".equalsIgnoreCase(limit)) {
            picker.getDatePicker().setMinDate(bound.getTimeInMillis());
        } else if ("max".equalsIgnoreCase(limit)) {
            picker.getDatePicker().setMaxDate(bound.getTimeInMillis());
        }
        picker.show();
    }

    // ---- system actions ----

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Asks for the permissions through the given activity, or through the screen in front when
     * given another context.
     */
    public void requestPermission(String[] permissions, Context context) {
        Activity target = context instanceof Activity ? (Activity) context : activity;
        if (target != null) {
            ActivityCompat.requestPermissions(target, permissions, PERMISSION_REQUEST);
        }
    }

    public void openInBrowser(String url, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens the WHATSAPP_URL that the splash screen stored from the server's config row. */
    public void openWhatsApp(Activity activity) {
        String url = activity.getSharedPreferences("DCOB", Context.MODE_PRIVATE).getString("WHATSAPP_URL", "");
        if (isNullOrEmpty(url)) {
            Toast.makeText(activity, "WhatsApp support is not available", Toast.LENGTH_SHORT).show();
        } else {
            openInBrowser(url, activity);
        }
    }

    /** Opens the phone's dialer for the user to call support. */
    public void callSupport(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")));
    }

    /** Back on a screen with nothing left to go back to: asks before leaving the whole flow. */
    public void backPressed(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finishAffinity();
                        activity.overridePendingTransition(0, 0);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Tells the user, in a toast, why a request failed.
     */
    public void handleResponseError(Context context, VolleyError error) {
        String message;
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            message = "Unable to reach the server. Please check your internet connection.";
        } else if (error instanceof AuthFailureError) {
            message = "Your session has expired. Please verify your mobile number again.";
        } else if (error instanceof ServerError) {
            message = "Server error" + (error.networkResponse != null ? " " + error.networkResponse.statusCode : "") + ". Please try again.";
        } else {
            message = "Something went wrong. Please try again.";
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The file extension of the content or file at the uri, e.g. "jpeg", "png".
     */
    public static String getMimeType(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        }
        return MimeTypeMap.getFileExtensionFromUrl(uri.toString());
    }

    // ---- server data ----

    /**
     * A stored-procedure result {metadata:{columns:[…]}, rows:[[…]]} as one JSON object per row,
     * keyed by column name: columns ["Code","Description"] and rows [["01","Salaried"]] give
     * [{"Code":"01","Description":"Salaried"}].
     */
    public JSONArray convertToObject(JSONObject result) throws JSONException {
        JSONArray columns = result.getJSONObject("metadata").getJSONArray("columns");
        JSONArray rows = result.getJSONArray("rows");
        JSONArray objects = new JSONArray();
        for (int r = 0; r < rows.length(); r++) {
            JSONArray row = rows.getJSONArray(r);
            JSONObject object = new JSONObject();
            for (int c = 0; c < columns.length(); c++) {
                object.put(columns.getString(c), row.opt(c) == null ? JSONObject.NULL : row.get(c));
            }
            objects.put(object);
        }
        return objects;
    }

    /**
     * Request 100004 for the saved data of one page ("Profile", "BasicInfo", "Bank", "TC",
     * "Proof") of the application. Shows the dialog; the caller dismisses it with the reply.
     */
    public JSONObject getUserData(ProgressDialog dialog, String applicationId, String page) {
        dialog.show();
        try {
            JSONObject detail = new JSONObject();
            detail.put("ApplicationID", applicationId);
            detail.put("EUser", "GIT");
            detail.put("Page", page);
            return spRequest(100004, detail);
        } catch (JSONException e) {
            dialog.dismiss();
            return null;
        }
    }

    /**
     * Request 100002 asking the server for this application's next stage.
     */
    public JSONObject continueString() {
        try {
            JSONObject detail = new JSONObject();
            detail.put("Mobile", "");
            detail.put("ResidentialStatus", getResidentialStatus());
            detail.put("EUser", "GIT");
            detail.put("ApplicationID", getApplicationId());
            return spRequest(100002, detail);
        } catch (JSONException e) {
            return null;
        }
    }

    private JSONObject spRequest(int requestId, JSONObject detail) throws JSONException {
        JSONObject request = new JSONObject();
        request.put("batchStatus", "false");
        request.put("detailArray", new JSONArray().put(detail));
        request.put("requestId", requestId);
        request.put("outTblCount", "0");
        request.put("dbConn", "dbDCOB");
        return request;
    }

    public Bitmap decodeBase64Image(String encodedImage) {
        byte[] bytes = Base64.decode(encodedImage, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    // ---- look-ups in the master lists ----

    /** The value of the first entry with this key, "" when there is none. */
    public String getValueByKey(String key, List<ModelArrayList> list) {
        for (ModelArrayList item : list) {
            if (item.key.equals(key)) {
                return item.value;
            }
        }
        return "";
    }

    /** The key of the first entry with this value, "" when there is none. */
    public String getKeyByValue(String value, List<ModelArrayList> list) {
        for (ModelArrayList item : list) {
            if (item.value.equals(value)) {
                return item.key;
            }
        }
        return "";
    }

    /** value1 of the first entry with this value, "" when there is none. */
    public String getValue1ByValue(String value, List<ModelArrayList> list) {
        for (ModelArrayList item : list) {
            if (item.value.equals(value)) {
                return item.value1;
            }
        }
        return "";
    }

    /** The value of the first entry whose value1 is this, "" when there is none. */
    public String getValueByValue1(String value1, List<ModelArrayList> list) {
        for (ModelArrayList item : list) {
            if (value1.equals(item.value1)) {
                return item.value;
            }
        }
        return "";
    }

    /** The 1-based position of the first entry with this key, 0 when there is none. */
    public int getPossitionByKey(String key, List<ModelArrayList> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).key.equals(key)) {
                return i + 1;
            }
        }
        return 0;
    }

    // ---- validators ----

    /** True for null, blank text, and the text "null" that JSON nulls read as. */
    public boolean isNullOrEmpty(String text) {
        return text == null || text.trim().isEmpty() || text.equalsIgnoreCase("null");
    }

    /** A name: letters and spaces only, at least one letter. */
    public boolean isValidString(String text) {
        return text != null && text.matches("[A-Za-z ]*[A-Za-z][A-Za-z ]*");
    }

    /** A real calendar date written dd/MM/yyyy, e.g. "29/02/2000" but not "31/04/2000". */
    public boolean isValidDate(String text) {
        if (text == null || !text.matches("\\d{2}/\\d{2}/\\d{4}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        format.setLenient(false);
        try {
            format.parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** Digits only, at least one. */
    public boolean isValidInteger(String text) {
        return text != null && text.matches("\\d+");
    }

    /** True when the text holds anything other than letters, digits and spaces. */
    public boolean doesContainSpecialChar(String text) {
        return !text.matches("[A-Za-z0-9 ]*");
    }
}
