/*
 * Collects a PAN and a date of birth, checks them on the device, then sends up to three chained
 * POST requests before passing the server's reference number to ActivityNavigation. The Continue
 * button checks the PAN shape and the age range, then sends the stage-1 request built by
 * panStage1RequestString to URL_EXECUTE_SP. The stage-1 reply either shows a snackbar, opens
 * FragmentPanVerifyDialoge (whose choice returns through callStage2Verification), or goes straight
 * to the final request to URL_PAN_VERIFY. The panNumber, DOB, PANVerification and KRAVerification
 * fields carry state between these callbacks, and the properties loaded in onCreate supply every
 * URL. Lifecycle events and common UI actions are handed to the shared DCOB object.
 */
package com.mirarel.hello_geojit.UI;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mirarel.hello_geojit.Fragments.FragmentPanVerifyDialoge;
import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Services.VolleyRequester;
import com.mirarel.hello_geojit.Util.ArrayLisetHelperClass;
import com.mirarel.hello_geojit.Util.DCOB;
import com.mirarel.hello_geojit.Util.widgets.FragmentSnackBar;
import com.mirarel.hello_geojit.Util.widgets.MaskedEditText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*PAN verification activity  */
public class ActivityPanVerification extends AppCompatActivity {

    private boolean doubleBackToExitPressedOnce, trigger = false;

    /**
     * connectServer is shown by the request builders and stays up until a response or error
     * handler dismisses it; loading is set up here but not shown by the code below.
     */
    private ProgressDialog loading, connectServer;
    /**
     * panNumber and DOB are refreshed on each Continue click and read again later by the final
     * request, so they must still hold the submitted values when stage 1 or stage 2 replies.
     * PANVerification and KRAVerification come from columns 7 and 8 of the stage-1 row and are
     * sent as flags in the final request.
     */
    public String panNumber, DOB, builderTitle, PANVerification, KRAVerification;
    /**
     * Passed to FragmentPanVerifyDialoge as its title. When several rows qualify, it holds column
     * 7 of the last kept row, because the loop overwrites it on each row.
     */
    public String dialogueTitle = "";
    TextView tvClientId, tvClientName, next;
    ImageView profileImage, back;
    private View parentView;
    /**
     * Both are copied from DCOB in onCreate. auth_token becomes the Authorization header of every
     * request, and applicationId goes into the final verification body.
     */
    public String applicationId, auth_token;
    TextInputEditText etPanNumber;
    TextInputLayout tilPanNumber, tilDOB;
    MaskedEditText metDOB;

    RelativeLayout rl;
    ScrollView sv;
    LinearLayout llClientDetails;
    FragmentManager fm;
    FragmentManager fragmentManager;
    FragmentTransaction transactionPanVerify;
    private DatePickerDialog df;
    /**
     * Recomputed on every Continue click from the current time, so the allowed age window moves
     * with the clock rather than being fixed at startup.
     */
    Date maxDate, minDate;

    /**
     * Rebuilt on each successful stage-1 reply. It maps each category id to its category code,
     * taken from the second result set, skipping rows marked "NON".
     */
    private HashMap<String, String> mapResStatus;
    /**
     * Sized to the number of result sets in the stage-1 reply.
     */
    private CharSequence[] items;
    /**
     * Filled from the second stage-1 result set and published through ArrayLisetHelperClass before
     * the dialog fragment is created.
     */
    private ArrayList<ModelArrayList> dialogueList;
    Fragment panVerify;
    private DCOB dcob;
    private InputStream inputStream;
    /**
     * Loaded from the raw resource dcob2config in onCreate; it supplies URL_EXECUTE_SP and
     * URL_PAN_VERIFY. If loading fails the object stays empty, and getProperty returns null for
     * those keys.
     */
    private Properties properties;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Name of the preference file that getFromPref reads; it is separate from the MyPREFERENCES
     * file opened in onCreate.
     */
    public static final String CAMERA_PREF = "camera_pref";
    private String MyPREFERENCES = "DCOB";
    public static final String ALLOW_KEY = "ALLOWED";

    File ImageFile, VideoFile;
    private Uri imageUri, videoUri, selectedFileUri;
    private Bitmap bitmap;

    private static ActivityPanVerification instance;

    /**
     * Returns the static instance, building one with the constructor on first use; the class lock
     * stops two threads from creating separate instances.
     */
    public static synchronized ActivityPanVerification getInstance() {
        if (instance == null)
            instance = new ActivityPanVerification();
        return instance;
    }

    /**
     * Wires the screen: loads config, fills the client header from DCOB and attaches every
     * listener. DCOB.create(this) runs before getInstance so that the shared object exists for
     * this activity before any field reads from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DCOB.create(this);
        dcob = DCOB.getInstance();
        setContentView(R.layout.activity_pan_card_verification);
        parentView = findViewById(R.id.activity_pan_card_verification);
        fm = getSupportFragmentManager();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // The finally block closes the raw-resource stream whether load succeeded or threw; close
        // failures are only logged.
        try {
            properties = new Properties();
            inputStream = getResources().openRawResource(R.raw.dcob2config);
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        dcob.setHomeStatus("N", this);

        back = (ImageView) findViewById(R.id.imvToolBar);
        profileImage = (ImageView) findViewById(R.id.imvClientImage);
        tvClientId = (TextView) findViewById(R.id.tvClientId);
        tvClientName = (TextView) findViewById(R.id.tvClientName);
        llClientDetails = (LinearLayout) findViewById(R.id.llClientDetails);
        tilPanNumber = (TextInputLayout) findViewById(R.id.tilPanNumber);
        tilDOB = (TextInputLayout) findViewById(R.id.tilDOB);
        etPanNumber = (TextInputEditText) findViewById(R.id.etPanNumber);
        metDOB = (MaskedEditText) findViewById(R.id.metDOB);
        next = (TextView) findViewById(R.id.btnContinuePan);
        rl = (RelativeLayout) findViewById(R.id.activity_pan_card_verification);
        sv = (ScrollView) findViewById(R.id.svPanVerification);

        // AllCaps upper-cases typed letters, and LengthFilter caps input at 10 characters, the
        // exact PAN length. Because of this cap, the substring calls in the watcher and the click
        // handler can index up to position 9 without going out of range.
        etPanNumber.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)});
        loading = new ProgressDialog(this);
        connectServer = new ProgressDialog(this);
        loading.setMessage(getString(R.string.loading));
        connectServer.setMessage("Connecting server...");
        connectServer.setProgressStyle(R.style.CustomDialog);
        loading.setProgressStyle(R.style.CustomDialog);
        etPanNumber.setAllCaps(true);
        etPanNumber.requestFocus();
        profileImage.setVisibility(View.VISIBLE);
        llClientDetails.setVisibility(View.VISIBLE);
        // Header values come from DCOB: the profile bitmap, client name and application number;
        // the application id and token are kept for the requests below.
        profileImage.setImageBitmap(dcob.profileImage);
        tvClientName.setText(dcob.getClientName());
        tvClientId.setText(dcob.applicationNo);
        applicationId = dcob.getApplicationId();
        auth_token = dcob.getAuthToken();
        LinearLayout callPhone = (LinearLayout) findViewById(R.id.callPhone);
        ImageView whatsapp = (ImageView) findViewById(R.id.WhatsApp);
        callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.callSupport(ActivityPanVerification.this);
            }
        });
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.openWhatsApp(ActivityPanVerification.this);
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.changeProfileImage(fm,R.id.activity_pan_card_verification);
            }
        });

        // The calendar end icon opens a date picker whose selectable range matches the age check
        // done on Continue.
        tilDOB.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                metDOB.setError(null);
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                Date date = new Date();

                DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added; month and day are then
                        // zero-padded to two digits.
                        monthOfYear = monthOfYear + 1;
                        String monthTemp = Integer.toString(monthOfYear);
                        if (monthOfYear < 10) {
                            monthTemp = "0" + monthTemp;
                        }
                        String day = Integer.toString(dayOfMonth);
                        if (dayOfMonth < 10) {
                            day = "0" + day;
                        }
                        String year1 = Integer.toString(year);
                        // The result has no separators: dayOfMonth 5, monthOfYear index 2 (shown
                        // as 03) and a four-digit year Y give "0503" followed by Y, which is
                        // handed to the masked field as is.
                        String Date1 = day + monthTemp + year1;
                        metDOB.setText(Date1);
                    }
                };

                DatePickerDialog datePickerDialog = new DatePickerDialog(ActivityPanVerification.this, R.style.DatePickerDialog, dateListener, mYear, mMonth, mDay);
                // The same Calendar is shifted step by step, so the minimum is computed from the
                // already-moved maximum: max is today minus 18 years and 1 day, and min is that
                // minus a further 100 years and 1 day. Any exception while setting bounds or
                // showing is swallowed, so the picker simply does not appear.
                try {
                    // Only dates for ages between 18 and 118 years can be picked
                    c.add(Calendar.YEAR, -18);
                    c.add(Calendar.DATE, -1);
                    datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());

                    c.add(Calendar.YEAR, -100);
                    c.add(Calendar.DATE, -1);
                    datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                    datePickerDialog.show();
                } catch (Exception e) {
                }
            }
        });


        // Gives live feedback only; Continue repeats the same check itself. At exactly 10
        // characters the value must be five letters, four digits and one letter: "ABCDE1234F"
        // passes, shows the green check and moves focus to the DOB field, while "ABCD51234F" shows
        // the error. Shorter input clears both the error and the icon.
        etPanNumber.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                panNumber = etPanNumber.getText().toString();

                if (panNumber.length() == 10) {
                    String first5, middle, last;
                    first5 = panNumber.substring(0, 5);
                    middle = panNumber.substring(5, 9);
                    last = panNumber.substring(9);

                    if (first5.matches("[a-zA-Z]+") && middle.matches("[0-9]+") && last.matches("[a-zA-Z]+")) {
                        etPanNumber.setError(null);
                        tilPanNumber.setEndIconDrawable(R.drawable.vector_icon_check_outline_green);
                        metDOB.requestFocus();
                    } else {
                        tilPanNumber.setEndIconDrawable(null);
                        etPanNumber.setError("Enter a valid PAN number");
                    }

                } else {
                    etPanNumber.setError(null);
                    tilPanNumber.setEndIconDrawable(null);

                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });

        metDOB.addTextChangedListener(new TextWatcher() {

            // Any edit restores the calendar icon, which the Continue checks remove whenever they
            // reject the date.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tilDOB.setEndIconDrawable(R.drawable.vector_icon_calendar_outline_grey);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Leaving the field clears its error and restores the icon, so a rejection is only visible
        // until focus moves away.
        metDOB.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    tilDOB.setEndIconDrawable(R.drawable.vector_icon_calendar_outline_grey);
                    metDOB.setError(null);
                }
            }
        });

        // Validates in order: PAN length, PAN shape, DOB presence, DOB format and age window. Only
        // when all pass does it disable the button and start stage 1.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the picker bounds so that a typed date faces the same range as a picked
                // one: maxDate is today minus 18 years and 1 day, and minDate is 100 years and 1
                // day before that.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.YEAR, -18);
                cal.add(Calendar.DATE, -1);
                maxDate = cal.getTime();

                cal.add(Calendar.YEAR, -100);
                cal.add(Calendar.DATE, -1);
                minDate = cal.getTime();

                panNumber = etPanNumber.getText().toString();
                DOB = metDOB.getText().toString();

                // Only shorter values reach this branch; the length filter keeps input from
                // exceeding 10 characters.
                if (panNumber.length() < 10) {
                    etPanNumber.setError(getString(R.string.alert_warning_pan_number));
                } else {

                    String first5, middle, last;
                    first5 = panNumber.substring(0, 5);
                    middle = panNumber.substring(5, 9);
                    last = panNumber.substring(9);

                    if (first5.matches("[a-zA-Z]+") && middle.matches("[0-9]+") && last.matches("[a-zA-Z]+")) {

                        etPanNumber.setError(null);

                        panNumber = etPanNumber.getText().toString();
                        // An empty value also fails the length check below, whose else branch then
                        // sets its own error and focus.
                        if (DOB.isEmpty()) {
                            metDOB.requestFocus();
                            metDOB.setError("Please enter");
                            tilDOB.setEndIconDrawable(null);
                        }
                        // Both the length of 10 and DCOB.isValidDate must hold before the text is
                        // parsed with the dd/MM/yyyy pattern.
                        if (DOB.length() == 10 && dcob.isValidDate(DOB)) {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                            Date MatchingDate = null;
                            try {
                                MatchingDate = sdf.parse(metDOB.getText().toString());
                                if (!dcob.isValidDate(metDOB.getText().toString())) {
                                    metDOB.requestFocus();
                                    metDOB.setError("Date format incorrect");
                                    tilDOB.setEndIconDrawable(null);
                                    return;
                                } else if (!(maxDate.compareTo(MatchingDate) >= 0 && minDate.compareTo(MatchingDate) <= 0)) {
                                    metDOB.requestFocus();
                                    metDOB.setError("DOB incorrect");
                                    tilDOB.setEndIconDrawable(null);
                                    return; //date outside the allowed age range
                                }
                            } catch (ParseException e) {
                                Toast.makeText(ActivityPanVerification.this, "Please try again unable to parse date", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The button is disabled before stage 1 is sent; the stage-1 response
                            // listener enables it again as its first step.
                            next.setEnabled(false);
                            JSONObject panRequest = panStage1RequestString(panNumber);
                            panVerificationStage1Response(panRequest, getApplicationContext());
                        } else {
                            metDOB.requestFocus();
                            metDOB.setError("Date format incorrect");
                            tilDOB.setEndIconDrawable(null);
                        }
                    } else {
                        etPanNumber.setError(getString(R.string.alert_warning_pan_number));
                    }
                }

            }
        });

        // Both File objects are built from the external storage root plus the same string
        // resource, and their Uris are kept in imageUri and videoUri.
        ImageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.image_name));
        VideoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + getString(R.string.image_name));
        imageUri = Uri.fromFile(ImageFile);
        videoUri = Uri.fromFile(VideoFile);
        dcob.adjustScroll(rl, sv, getApplicationContext());
        back.setVisibility(View.VISIBLE);
        fm = getSupportFragmentManager();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.openDrawer(fm, R.id.activity_pan_card_verification,ActivityPanVerification.this);
            }
        });
    }

    /**
     * Writes the given text into the DOB field without checking it; the Continue handler validates
     * it later.
     */
    public void setDate(String date) {
        metDOB.setText(date);
    }

    /**
     * The fragment back stack is popped first, so an open category dialog or other added fragment
     * closes before the screen itself reacts. Only when nothing was popped is DCOB.HasOrigin
     * consulted: "N" hands off to DCOB.backPressed, "Y" finishes with no transition animation, and
     * any other value leaves the screen as it is.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return;
        } else if (dcob.HasOrigin().equalsIgnoreCase("N")) {
            dcob.backPressed(this);
        } else if (dcob.HasOrigin().equalsIgnoreCase("Y")) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        dcob.restart(this);
    }

    /**
     * The profile bitmap is re-read from DCOB on every resume, so a picture replaced while the
     * screen was hidden is shown; any exception is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dcob.resume(this);
        try {
            profileImage.setImageBitmap(dcob.profileImage);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads a boolean from the CAMERA_PREF file and returns false when the key is absent.
     */
    public static Boolean getFromPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(CAMERA_PREF, MODE_PRIVATE);
        return (prefs.getBoolean(key, false));
    }

    /**
     * Entry point for the residential-status step. It relies on panNumber, and later DOB and
     * applicationId, having been set by the earlier Continue click; the chosen status is sent in
     * place of the one held by DCOB.
     */
    public void callStage2Verification(String resStatus) {
        JSONObject panRequest = panStage2RequestString(panNumber, resStatus);
        panVerificationStatge2Response(panRequest, getApplicationContext());
    }

    @Override
    public void finishAffinity() {
        super.finishAffinity();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    //    ------------------creating JSON request String------------------
    private JSONObject panStage1RequestString(String panNumber) {
        connectServer.show();
        try {
            JSONObject panRequestString = new JSONObject();
            panRequestString.put("batchStatus", "false");
            JSONArray detArray = new JSONArray();
            JSONObject panJSONObject = new JSONObject();

            panJSONObject.put("PanNo", panNumber);
            panJSONObject.put("EUser", "GIT");
            panJSONObject.put("Resstatus", dcob.getResidentialStatus());
            panJSONObject.put("AppID", dcob.getApplicationId());
            detArray.put(panJSONObject);

            panRequestString.put("detailArray", detArray);
            panRequestString.put("requestId", 100073);
            panRequestString.put("outTblCount", "0");
            panRequestString.put("dbConn", "dbDCOB");
            return panRequestString;

        } catch (JSONException e) {
            next.setEnabled(true);
            e.printStackTrace();
            connectServer.dismiss();
        }
        return null;
    }

    /**
     * Same envelope as stage 1 but with request id 100040, keyed by ApplicationId instead of
     * PanNo, and with Resstatus taken from the argument. On a JSONException it dismisses the
     * dialog and returns null.
     */
    private JSONObject panStage2RequestString(String panNumber, String residentialStatus) {
        connectServer.show();
        try {
            JSONObject panRequestString = new JSONObject();
            panRequestString.put("batchStatus", "false");
            JSONArray detArray = new JSONArray();
            JSONObject panJSONObject = new JSONObject();

            panJSONObject.put("ApplicationId", dcob.getApplicationId());
            panJSONObject.put("EUser", "GIT");
            panJSONObject.put("Resstatus", residentialStatus);

            detArray.put(panJSONObject);

            panRequestString.put("detailArray", detArray);
            panRequestString.put("requestId", 100040);
            panRequestString.put("outTblCount", "0");
            panRequestString.put("dbConn", "dbDCOB");
            return panRequestString;

        } catch (JSONException e) {
            e.printStackTrace();
            connectServer.dismiss();
        }
        return null;
    }

    /**
     * Unlike the stage requests, this body is a flat object without the detailArray envelope, and
     * it carries the two verification flags read from the stage-1 row.
     */
    private JSONObject panVerificationRequestString(String PanNumber, String DOB, String applicationid) {
        // Continue is disabled while the final verification is pending. The response and error
        // handlers enable it again.
        connectServer.show();
        next.setEnabled(false);
        JSONObject panRequestString;
        try {

            panRequestString = new JSONObject();
            panRequestString.put("panNo", PanNumber);
            panRequestString.put("dob", DOB);
            panRequestString.put("ApplicationId", applicationid);
            panRequestString.put("EUser", "GIT");
            panRequestString.put("PANVerificationNeeded", PANVerification);
            panRequestString.put("KRAVerificationNeeded", KRAVerification);
            panRequestString.put("dbConn", "dbDCOB");
            return panRequestString;

        } catch (JSONException e) {
            next.setEnabled(true);
            e.printStackTrace();
            connectServer.dismiss();
        }
        return null;

    }

    //    ------------------End creating JSON request String------------------

    //    ------------------Pan Request from Server------------------
    private void panVerificationResponse(JSONObject panRequestString, final Context mContext) {
        connectServer.show();
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_PAN_VERIFY"), panRequestString,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int errorCode = response.getInt("errorCode");
                            if (errorCode != 0) {
                                connectServer.dismiss();
                                String errorMsg = response.getString("errorMsg");
                                dcob.callAlert(fm, "Oops", errorMsg,R.id.activity_pan_card_verification);
                            } else {
                                JSONArray result = response.getJSONArray("results");
                                JSONObject resultInnerObject = result.getJSONObject(0);
                                JSONArray rowsInnerObject = resultInnerObject.getJSONArray("rows");
                                JSONArray jsonArrayRow = rowsInnerObject.getJSONArray(0);
                                String refNo = jsonArrayRow.getString(0);
                                try {
                                    ActivityNavigation navigateTo = new ActivityNavigation();
                                    navigateTo.navigateActivity(ActivityPanVerification.this, refNo);
                                } catch (Exception e) {

                                }
                                connectServer.dismiss();
                            }
                            next.setEnabled(true);
                        } catch (Exception e) {
                            next.setEnabled(true);
                            e.printStackTrace();
                            connectServer.dismiss();
                            dcob.callAlert(fm, "Sorry", "Please try again..!",R.id.activity_pan_card_verification);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                next.setEnabled(true);
                connectServer.dismiss();
                dcob.handleResponseError(ActivityPanVerification.this, error);
            }

        }) {
            // Returns a new mutable map on each call, so getHeaders can add Authorization without
            // sharing a map between requests.
            protected Map<String, String> getAuthHeader(Context mContext) {
                return new HashMap<String, String>();

            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = getAuthHeader(getApplicationContext());
                headers.put("Authorization", auth_token);
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

        };
        // Volley waits 15000 ms for the first attempt and allows 1 retry. With a backoff
        // multiplier of 1.0 the retry's timeout grows by 15000 * 1.0 to 30000 ms, so a silent
        // server can hold the dialog for about 45 seconds before the error listener runs.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                1, 1.0f));
        VolleyRequester.getInstance(mContext).getRequestQueue().add(postRequest);
    }
    //    ------------------END Pan Request from Server------------------


    private void panVerificationStage1Response(JSONObject panRequestString, final Context mContext) {
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"), panRequestString,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Re-enabled before any branching, so the user can press Continue
                            // again even while the dialog or final request that follows is still
                            // open.
                            next.setEnabled(true);
                            int errorCode = response.getInt("errorCode");
                            if (errorCode != 0) {
                                connectServer.dismiss();
                                String errorMsg = response.getString("errorMsg");
                                dcob.callAlert(fm, "Oops", errorMsg,R.id.activity_pan_card_verification);
                            } else {
                                mapResStatus = new HashMap<>();
                                JSONArray results = response.getJSONArray("results");
                                items = new CharSequence[results.length()];
                                JSONObject resultInnerObject = results.getJSONObject(0);
                                JSONArray jsonArrayMetaData;
                                JSONArray rowsInnerObject = resultInnerObject.getJSONArray("rows");
                                JSONArray jsonArrayRow = rowsInnerObject.getJSONArray(0);

                                PANVerification = jsonArrayRow.getString(7);
                                KRAVerification = jsonArrayRow.getString(8);
                                // PANVerification and KRAVerification are assigned before this
                                // check, so they are set even when the snackbar branch ends the
                                // flow.
                                if (jsonArrayRow.getString(0).equalsIgnoreCase("Y") || jsonArrayRow.getString(1).equalsIgnoreCase("Y")) {
                                    dcob.snackBar(R.id.activity_pan_card_verification, fm, jsonArrayRow.getString(2), "OK", DCOB.UNDEFINED, new FragmentSnackBar.OnSnackBarClick() {
                                        @Override
                                        public void setClick(View v) {

                                        }
                                    });
                                    connectServer.dismiss();
                                } else if (results.length() > 1) {
                                    connectServer.dismiss();
                                    dialogueList = new ArrayList<>();
                                    JSONObject inner_obj = results.getJSONObject(1);
                                    jsonArrayMetaData = inner_obj.getJSONObject("metadata").getJSONArray("columns");
                                    jsonArrayRow = inner_obj.getJSONArray("rows");
                                    int i = 0;

                                    // With more than one row, each row whose column 4 is not "NON"
                                    // adds an entry built from columns 3 (id), 2 (code) and 5
                                    // (description). The dialog fragment then replaces the root
                                    // container and goes on the back stack, so Back closes it.
                                    // Example: three rows where one is "NON" yield a two-item
                                    // list.
                                    if (jsonArrayRow.length() > 1) {
                                        while (i < jsonArrayRow.length()) {
                                            rowsInnerObject = jsonArrayRow.getJSONArray(i);
                                            if (!rowsInnerObject.getString(4).equalsIgnoreCase("NON")) {
                                                builderTitle = rowsInnerObject.getString(7);
                                                String categoryId = rowsInnerObject.getString(3);
                                                String categoryCode = rowsInnerObject.getString(2);
                                                String categoryDesc = rowsInnerObject.getString(5);
                                                dialogueTitle = builderTitle;
                                                dialogueList.add(new ModelArrayList(categoryId, categoryCode, categoryDesc));
                                                mapResStatus.put(categoryId, categoryCode);
                                                items[1] = categoryId;
                                            }
                                            i++;
                                        }
                                        ArrayLisetHelperClass.getInstance().dialogueList = dialogueList;
                                        panVerify = new FragmentPanVerifyDialoge(ActivityPanVerification.this, dialogueTitle);
                                        transactionPanVerify = fm.beginTransaction();
                                        transactionPanVerify.replace(R.id.activity_pan_card_verification, panVerify);
                                        transactionPanVerify.addToBackStack(null);
                                        transactionPanVerify.commit();
                                    } else {
                                        JSONArray jsonArrayRow1 = jsonArrayRow.getJSONArray(0);
                                        String message1 = jsonArrayRow1.getString(0);
                                        Toast.makeText(getApplicationContext(), message1, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    JSONObject panVerificationRequest = panVerificationRequestString(panNumber, DOB, applicationId);
                                    panVerificationResponse(panVerificationRequest, getApplicationContext());
                                }
                            }
                        } catch (Exception e) {
                            // Any JSON shape mismatch ends here: the button is re-enabled, the
                            // dialog dismissed and a generic retry alert shown.
                            next.setEnabled(true);
                            e.printStackTrace();
                            connectServer.dismiss();
                            dcob.callAlert(fm, "Sorry", "Please try again..!",R.id.activity_pan_card_verification);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                connectServer.dismiss();
                dcob.handleResponseError(ActivityPanVerification.this, error);

            }

        }) {
            protected Map<String, String> getAuthHeader(Context mContext) {
                return new HashMap<String, String>();

            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = getAuthHeader(getApplicationContext());
                headers.put("Authorization", auth_token);
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                1, 1.0f));
        VolleyRequester.getInstance(mContext).getRequestQueue().add(postRequest);
    }

    /**
     * On success the dialog is dismissed and the final verification starts straight away, using
     * the stored panNumber, DOB and applicationId; the final builder shows the dialog again. A
     * non-zero errorCode shows the server message instead.
     */
    private void panVerificationStatge2Response(JSONObject panRequestString, final Context mContext) {
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"), panRequestString,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int errorCode = response.getInt("errorCode");
                            if (errorCode != 0) {
                                connectServer.dismiss();
                                String errorMsg = response.getString("errorMsg");
                                dcob.callAlert(fm, "Oops", errorMsg,R.id.activity_pan_card_verification);
                            } else {
                                connectServer.dismiss();
                                JSONObject panVerificationRequest = panVerificationRequestString(panNumber, DOB, applicationId);
                                panVerificationResponse(panVerificationRequest, getApplicationContext());

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            connectServer.dismiss();
                            dcob.callAlert(fm, "Sorry", "Please try again..!",R.id.activity_pan_card_verification);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                connectServer.dismiss();
                dcob.handleResponseError(ActivityPanVerification.this, error);
            }

        }) {
            protected Map<String, String> getAuthHeader(Context mContext) {
                return new HashMap<String, String>();

            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = getAuthHeader(getApplicationContext());
                headers.put("Authorization", auth_token);
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                1, 1.0f));
        VolleyRequester.getInstance(mContext).getRequestQueue().add(postRequest);
    }


    /**
     * Each lifecycle callback below runs the framework step first and then forwards the event to
     * DCOB with this activity.
     */
    @Override
    protected void onPause() {

        super.onPause();
        dcob.pause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dcob.destroy(this);
    }

    /**
     * Forwards memory-trim events to DCOB after the framework handles them.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        dcob.onMemoryCleared(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dcob.stop(this);
    }


}
