/*
 * Lets the user confirm an email address by typing the OTP that was mailed to it. onCreate loads
 * the service URLs from a raw properties resource, fills the client header from the shared DCOB
 * instance and starts a countdown that hides the resend link until it ends. Resend and verify each
 * post a JSON body with Volley. Both requests share the connectServer dialog, shown before sending
 * and dismissed in every response, parse-failure and error path, and both send the Authorization
 * header from auth_token. A verify reply with errorCode 0 yields a page number at
 * results[0].rows[0][0], which ActivityNavigation uses to pick the next screen. Lifecycle
 * callbacks are forwarded to the same DCOB instance.
 */
package com.mirarel.hello_geojit.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Services.VolleyRequester;
import com.mirarel.hello_geojit.Util.DCOB;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEmailOtpVerify extends AppCompatActivity {

    TextView tvCounter, tvResendOtp, btnVerifyOtp;
    TextInputLayout tilEmailOtp;
    EditText etEmailOtp;
    TextView tvEmailOtpVerify;
    ImageView back;
    RelativeLayout rl;
    ScrollView sv;
    TextView tvClientId,tvClientName;
    LinearLayout llClientDetails;
    ImageView profileImage;
    /**
     * Support fragment manager passed to dcob for alerts, the drawer and the profile-image picker;
     * onBackPressed pops its back stack.
     */
    FragmentManager fm;

    /**
     * Shared helper set in onCreate; it supplies client data, the application id and token,
     * alerts, error handling and lifecycle hooks.
     */
    private DCOB dcob;
    // Progress Dialog
    private ProgressDialog connectServer, loading;
    // client auth token
    private String auth_token;


    // Email Id, name, Otp
    private String email;
    /**
     * Read from the launching intent and used only in the XMLString of the verification request.
     */
    private String name;
    /**
     * Refreshed from the edit text on every text change and again on each verify tap, so the tap
     * always sends the current field content.
     */
    private String emailOtp;

    // Properties Object
    private Properties properties;
    /**
     * Held only while the properties load; the finally block in onCreate closes it.
     */
    private InputStream inputStream;

    // View
    private View parentView;

    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    // Double Tapping
    private boolean doubleBackToExitPressedOnce;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is created with this activity before it is fetched, so every later dcob
        // call in this class uses what is set up here.
        DCOB.create(this);
        dcob = DCOB.getInstance();
        setContentView(R.layout.activity_email_otp_verify);

        parentView = this.findViewById(R.id.activity_email_otp_verify);
        fm = getSupportFragmentManager();

        // <-------------------Getting url's From config file starts---------------------------------------->
        try {
            // The Properties object exists before the resource is opened, so even if loading fails
            // the field is non-null and later getProperty calls just return null URLs.
            properties = new Properties();
            inputStream = getResources().openRawResource(R.raw.dcob2config);
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream whether loading succeeded or threw.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

         tvCounter =  findViewById(R.id.tvCounterOTP);
         tvResendOtp = (TextView) findViewById(R.id.btnResendOTP);
         btnVerifyOtp = (TextView) findViewById(R.id.btnLetsGo);
         tilEmailOtp = (TextInputLayout) findViewById(R.id.tilEmailOtp);
         etEmailOtp = (EditText) findViewById(R.id.etEmailOtp);
         tvEmailOtpVerify = (TextView) findViewById(R.id.tvEmailiOtpVerify);
         back = (ImageView) findViewById(R.id.imvToolBar);
         rl =  findViewById(R.id.activity_email_otp_verify);
         sv =  findViewById(R.id.svEmailOtpVerify);
         tvClientId = (TextView) findViewById(R.id.tvClientId);
         tvClientName = (TextView) findViewById(R.id.tvClientName);
         llClientDetails = (LinearLayout) findViewById(R.id.llClientDetails);
         profileImage = (ImageView) findViewById(R.id.imvClientImage);

        // Client header comes from dcob fields; onResume sets the bitmap again, so a picture
        // changed elsewhere shows on return.
        profileImage.setVisibility(View.VISIBLE);
        llClientDetails.setVisibility(View.VISIBLE);
        profileImage.setImageBitmap(dcob.profileImage);
        tvClientName.setText(dcob.getClientName());
        tvClientId.setText(dcob.applicationNo);

        // back vector status set based on page
        dcob.setHomeStatus("N", ActivityEmailOtpVerify.this);


        LinearLayout callPhoneLayout = findViewById(R.id.callPhone);
        ImageView whatsAppButton = findViewById(R.id.WhatsApp);

        callPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.callSupport(ActivityEmailOtpVerify.this);
            }
        });

        whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.openWhatsApp(ActivityEmailOtpVerify.this);
            }
        });

        // getExtras() is null when the intent carries no extras; the exception is then swallowed,
        // leaving email and name null and the email label unchanged.
        try {
            // email sent from previous activity
            email = getIntent().getExtras().getString("emailId");
            name = getIntent().getExtras().getString("name");
            tvEmailOtpVerify.setText(email);

        } catch (Exception e) {

        }

        // Toolbar buttons Functionality
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
                overridePendingTransition(0, 0);

            }
        });

        // Tapping the shown address returns to ActivityEmailVerification and finishes this screen
        // with no transition animation.
        tvEmailOtpVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    Intent i = new Intent(ActivityEmailOtpVerify.this, ActivityEmailVerification.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(0, 0);
                }catch (Exception e){

                }
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.changeProfileImage(fm,R.id.activity_email_otp_verify);
            }
        });

        // Loading Screen
        loading = new ProgressDialog(this);
        // One dialog object is reused for every request; showing it again while already visible
        // just keeps it on screen.
        connectServer = new ProgressDialog(this);
        loading.setMessage("Loading..");
        connectServer.setMessage("Connecting server...");
        connectServer.setProgressStyle(R.style.CustomDialog);
        loading.setProgressStyle(R.style.CustomDialog);

        //keyboard pops up instantly when enter text in edit text
        etEmailOtp.requestFocus();

        // Start timer
        startTimer();

        // Resend hides its own link and shows the counter again; the new timer brings the link
        // back when it finishes.
        tvResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //<-------------------Called when user taps resend otp --------------------------------------------->

                tvResendOtp.setVisibility(View.GONE);
                tvCounter.setVisibility(View.VISIBLE);

                // Timer starts again
                startTimer();
                // connecting server
                connectServer.show();
                // Builds the resend body and queues the request; any exception is swallowed,
                // leaving the dialog open.
                try {
                    //<----------REQUEST FORMAT FOR EMAIL OTP RESEND ------------------>

                    JSONObject request = emailOTPResendRequestString(email);

                    //<------------VOLLY ---------------------------------------------->

                    emailOTPResendResponse(request, getApplicationContext());
                } catch (Exception e) {

                }
            }
        });

        etEmailOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // OTP from edittext
                emailOtp = etEmailOtp.getText().toString();
                // Runs after every edit: a non-empty field clears the error and icon, and an
                // emptied field shows the required error at once.
                if(emailOtp.length()>0){
                    tilEmailOtp.setError(null);
                    tilEmailOtp.setEndIconDrawable(null);
                }else{
                    tilEmailOtp.setError("*Required");
                    tilEmailOtp.setEndIconDrawable(R.drawable.vector_icon_error);
                }
            }
        });

        btnVerifyOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //<-----------Verify otp is clicked------------------------------->

                // OTP from edittext
                emailOtp = etEmailOtp.getText().toString();

                // An empty field only shows the error; no dialog is shown and the button stays
                // enabled.
                if (emailOtp.length() < 1) {

                    //<--------- Empty field view ----------------->
                    tilEmailOtp.setError("*Required");
                    tilEmailOtp.setEndIconDrawable(R.drawable.vector_icon_error);
                } else {

                    //<----------Connection Dialog-------------------->

                    connectServer.show();

                    // Taken from dcob at tap time, so it reflects the current shared state rather
                    // than a value cached in onCreate.
                    String applicationId = dcob.getApplicationId();
                    try {
                        // Disabled so a second tap cannot send another verification while one is
                        // pending. It is enabled again when a reply is parsed, when parsing fails,
                        // when the request fails, or when the request body cannot be built.
                        btnVerifyOtp.setEnabled(false);

                        //<----------REQUEST FORMAT FOR EMAIL VERIFICATION ------------------>


                        JSONObject request = emailOtpVerificationRequestString(email, name, emailOtp, applicationId);

                        //<------------VOLLY ---------------------------------------------->

                        emailOtpVerificationResponse(request, getApplicationContext());
                    } catch (Exception e) {

                    }

                }
            }
        });

        // Read once at the end of onCreate; requests are only sent from later taps, so getHeaders
        // sees this value when they run.
        auth_token = dcob.getAuthToken();
        dcob.adjustScroll(rl,sv,getApplicationContext());

        back.setVisibility(View.VISIBLE);
        // Replaces the listener set earlier, since a View keeps only its last click listener; the
        // toolbar icon therefore opens the drawer instead of finishing.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.openDrawer(fm, R.id.activity_email_otp_verify,ActivityEmailOtpVerify.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // popBackStackImmediate returns true when a fragment entry was popped; only when nothing
        // was popped does back start ActivityEmailVerification and close this screen.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            //<-----------Return to email verification on back pressed-------->
            Intent intent = new Intent(this, ActivityEmailVerification.class);
            startActivity(intent);

            finish();
            overridePendingTransition(0, 0);
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Restart, resume, pause, stop, destroy and trim-memory events are all passed to dcob with
        // this activity.
        dcob.restart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dcob.resume(this);
        try{
            // Guarded because a failure here should not break resuming the screen.
            profileImage.setImageBitmap(dcob.profileImage);
        }catch (Exception e){

        }
    }

    /**
     * Each call builds and starts a new timer; the instance is not kept in a field, so nothing
     * here cancels an earlier one.
     */
    private void startTimer() {
        // Counts down OTP_RESEND_DELAY milliseconds with one-second ticks; integer division
        // truncates, so with 2500 ms left the label reads 2.
        CountDownTimer countDownTimer = new CountDownTimer(DCOB.OTP_RESEND_DELAY, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCounter.setText("Resend OTP in : " + (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // When the countdown ends the counter is hidden and the resend link appears.
                tvResendOtp.setVisibility(View.VISIBLE);
                tvCounter.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }

    /**
     * @param email
     * @return "JSONObject" - email otp resend request format, or null on failure
     */
    private JSONObject emailOTPResendRequestString(String email) {
        // On JSONException the dialog is dismissed and null is returned instead of a body.
        JSONObject json_obj = null;
        try {

            json_obj = new JSONObject();

            // Resend body has three flat keys: action code "ER", the address under MAILID, and
            // Source from the VERSION_CODE string resource.
            json_obj.put("Action", "ER");
            json_obj.put("MAILID", email);
            json_obj.put("Source", getResources().getString(R.string.VERSION_CODE));
        } catch (JSONException e) {
            connectServer.dismiss();
            e.printStackTrace();
            return null;
        }
        return json_obj;
    }

    /**
     * @param email
     * @param name
     * @param emailOtp
     * @param applicationId
     * @return returns  JSONObject of email otp verfication, or null on failure
     */

    private JSONObject emailOtpVerificationRequestString(String email, String name, String emailOtp, String applicationId) {
        // Builds a two-level body: the outer object holds Action "E", MAILID, RequestFormat,
        // EMAILOTP and Source; RequestFormat holds the connection name, request id, string flags
        // and a detailArray with exactly one details object.
        JSONObject json_obj = null;
        try {
            json_obj = new JSONObject();

            json_obj.put("Action", "E");
            json_obj.put("MAILID", email);
            JSONObject reqFormat = new JSONObject();
            reqFormat.put("dbConn", "dbDCOB");
            // requestId goes in as a number while batchStatus and outTblCount are strings.
            reqFormat.put("requestId", 100003);
            reqFormat.put("batchStatus", "false");
            JSONArray detailArray = new JSONArray();
            JSONObject details = new JSONObject();
            details.put("ApplicationID", applicationId);
            details.put("EUser", "GIT");
            details.put("Source", getResources().getString(R.string.VERSION_CODE));
            details.put("Page", "Email");
            // Name and email are placed into the markup with markup characters escaped. With name
            // "N" and email "E" this gives
            // "<Document><Data><ClientName>N</ClientName><EmailID>E</EmailID></Data></Document>".
            details.put("XMLString", "<Document><Data><ClientName>" + TextUtils.htmlEncode(name) + "</ClientName><EmailID>" + TextUtils.htmlEncode(email) + "</EmailID></Data></Document>");
            detailArray.put(details);
            reqFormat.put("detailArray", detailArray);
            reqFormat.put("outTblCount", "0");
            json_obj.put("RequestFormat", reqFormat);
            json_obj.put("EMAILOTP", emailOtp);
            json_obj.put("Source", getResources().getString(R.string.VERSION_CODE));
        } catch (JSONException e) {
            // A build failure re-enables the button and closes the dialog, since no request will
            // be sent to do it.
            btnVerifyOtp.setEnabled(true);
            connectServer.dismiss();
            e.printStackTrace();
            return null;
        }
        return json_obj;
    }


    /**
     * @param jsonObject request format of otp resend
     * @param context    resend email otp
     */

    private void emailOTPResendResponse(JSONObject jsonObject, Context context) {
        // Key lookup in the loaded properties; a missing key or failed load gives null.
        String resendOTPEmailUrl = properties.getProperty("URL_VALIDATE_AND_SEND_OTP");

        JsonObjectRequest verifyOtpRequest = new JsonObjectRequest(Request.Method.POST, resendOTPEmailUrl, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // The error code is read as a string from the nested EmailOtpResp
                            // object, but the alert text comes from the top-level errorMsg; any
                            // missing key throws and ends in the catch below.
                            JSONObject EmailOtpResp = response.getJSONObject("EmailOtpResp");
                            if (!EmailOtpResp.getString("errorCode").equals("0")) {

                                connectServer.dismiss();
                                String errMsg = response.getString("errorMsg");
                                dcob.callAlert(fm, "Oops", errMsg, R.id.activity_email_otp_verify);


                            } else {


                                String message = EmailOtpResp.getString("errorMsg");

                                // The toast appears only when the nested message contains this
                                // exact substring; otherwise the dialog is just closed.
                                if (message.contains("sucess")) {
                                    Toast.makeText(getApplicationContext(), "An otp has sent to this email", Toast.LENGTH_SHORT).show();
                                }
                                connectServer.dismiss();
                            }
                        } catch (Exception e) {
                            // Covers malformed replies: closes the dialog and shows a generic
                            // retry alert.
                            connectServer.dismiss();
                            e.printStackTrace();
                            dcob.callAlert(fm, "Sorry", "Please Try again..!", R.id.activity_email_otp_verify);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors are handed to dcob after the dialog is closed.
                        connectServer.dismiss();
                        dcob.handleResponseError(ActivityEmailOtpVerify.this, error);
                    }
                }) {

            // Returns a fresh mutable map each call, so getHeaders can add to it without sharing
            // state between requests.
            public Map<String, String> getAuthHeader(Context context) {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() {
                final Map<String, String> headers = getAuthHeader(getApplicationContext());
                // The token is sent exactly as stored, with no prefix added.
                headers.put("Authorization", auth_token);
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Delegates unchanged to the standard JSON parsing.
                return super.parseNetworkResponse(response);
            }
        };

        // Initial timeout 15000 ms, one retry, multiplier 1.0; Volley adds timeout times
        // multiplier on retry, so the second attempt waits 30000 ms, about 45 s in all.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                15000, 1, 1.0f);
        verifyOtpRequest.setRetryPolicy(policy);
        // Queued on the shared VolleyRequester queue, built from the application context passed
        // in.
        VolleyRequester.getInstance(context).getRequestQueue().add(verifyOtpRequest);
    }


    /**
     * @param jsonObject request format of otp verification
     * @param context    verify user otp
     */

    private void emailOtpVerificationResponse(JSONObject jsonObject, Context context) {

        // Verification URL, looked up the same way as the resend URL.
        String emailVerification = properties.getProperty("URL_VERIFY_OTP");

        JsonObjectRequest verifyOtpRequest = new JsonObjectRequest(Request.Method.POST, emailVerification, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Here errorCode is read at the top level as an int; org.json also
                            // accepts a numeric string such as "0".
                            if (response.getInt("errorCode") != 0) {

                                connectServer.dismiss();
                                String errMsg = response.getString("errorMsg");
                                dcob.callAlert(fm, "Oops", errMsg, R.id.activity_email_otp_verify);


                            } else {
                                // Redirecting to page
                                JSONArray resultArray = response.getJSONArray("results");
                                JSONObject obj = resultArray.getJSONObject(0);
                                JSONArray rowsArray = obj.getJSONArray("rows");
                                JSONArray arr = rowsArray.getJSONArray(0);
                                String pageNumber = arr.getString(0);

                                try {
                                    // Navigation errors are swallowed so the dialog is still
                                    // dismissed and the button re-enabled.
                                    ActivityNavigation activityNavigation = new ActivityNavigation();
                                    activityNavigation.navigateActivity(ActivityEmailOtpVerify.this, pageNumber);

                                } catch (Exception e) {

                                }

                                connectServer.dismiss();
                            }
                            // Re-enabled after both the error-alert and navigation branches.
                            btnVerifyOtp.setEnabled(true);
                        } catch (Exception e) {
                            // A parse failure re-enables the button before the generic alert so
                            // the user can try again.
                            btnVerifyOtp.setEnabled(true);
                            connectServer.dismiss();
                            e.printStackTrace();
                            dcob.callAlert(fm, "Sorry", "Please Try again..!", R.id.activity_email_otp_verify);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Request failures also re-enable the button, so every outcome of a sent
                        // verification frees it.
                        btnVerifyOtp.setEnabled(true);
                        connectServer.dismiss();
                        dcob.handleResponseError(ActivityEmailOtpVerify.this, error);
                    }
                }) {

            public Map<String, String> getAuthHeader(Context context) {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() {
                final Map<String, String> headers = getAuthHeader(getApplicationContext());
                headers.put("Authorization", auth_token);
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };

        // Same timeouts as the resend request: 15 s, then 30 s for the one retry.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                15000, 1, 1.0f);
        verifyOtpRequest.setRetryPolicy(policy);
        VolleyRequester.getInstance(context).getRequestQueue().add(verifyOtpRequest);
    }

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
