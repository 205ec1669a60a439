/*
 * Runs the screen where a user enters the one-time code sent to a mobile number passed in by the
 * previous screen, then verifies it with the server and steers the user into an onboarding
 * application. A verify tap first loads referral data into the shared DCOB singleton and builds a
 * referral query string, then posts the code. The verification response supplies an auth token
 * header and a list of existing applications, shown in a fragment where the user resumes one or
 * starts a new one. Follow-up requests send that token, load the profile image and finally hand
 * the stored next stage to ActivityNavigation. Coordinates from GPSTracker or the fused location
 * client travel with the verification body.
 */
package com.mirarel.hello_geojit.UI;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.textfield.TextInputLayout;
import com.mirarel.hello_geojit.Fragments.FragmentReKYC_Alert;
import com.mirarel.hello_geojit.Interfaces.OnClickInterface;
import com.mirarel.hello_geojit.Interfaces.OnClickInterfacePosition;
import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Services.VolleyRequester;
import com.mirarel.hello_geojit.Util.DCOB;
import com.mirarel.hello_geojit.Util.DatabaseHelperClass;
import com.mirarel.hello_geojit.Util.GPSTracker;
import com.mirarel.hello_geojit.Util.widgets.FragmentSnackBar;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as the Play Services connection callback, failure listener,
 * location listener and location-settings result callback, so these callbacks share its location
 * fields (mCurrentLocation, latitude, longitude) directly. The wiring happens in
 * buildGoogleApiClient, startLocationUpdates and checkLocationSettings.
 */
public class ActivityMobileOtpVerify extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback<LocationSettingsResult> {

    Context context;
    /**
     * Body of the last code-verification request, rebuilt on each confirmed submit so it always
     * carries the current code, referral string and coordinates.
     */
    JSONObject verificationRequest;
    TextView btnVerifyOtp, tvCounter, tvResendOtp, tvMobileNumber;
    EditText etRecivedOtp;
    TextInputLayout tilMobileOtp;
    /**
     * Settings loaded once in onCreate from the raw config resource; the URL_* endpoints,
     * URL_REFERRAL and VERSION_CONTROL are read from it at submit and request time.
     */
    private Properties properties;
    private InputStream inputStream;
    /**
     * connectServer is the busy dialog for network calls: the request builders or click handlers
     * show it, and the response and error listeners dismiss it.
     */
    private ProgressDialog loading, connectServer;
    /**
     * Name of the private preferences file opened in onCreate.
     */
    private String MyPREFERENCES = "DCOB";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Stay 0.0 until getLocation or onLocationChanged fills them; whatever they hold at submit
     * time goes into the LOCATION field, for example "latitude:0.0,longitude:0.0" if no fix
     * arrived.
     */
    private double latitude, longitude;
    private GPSTracker gpsTracker;
    /**
     * accType is copied from the DCOB residential status on each submit and reused by the later
     * application-detail requests; recivedOtp holds the entered code and is also updated on every
     * text change.
     */
    private String accType, recivedOtp;
    private static int REQ_USER_CONSENT = 1;
    ScrollView sv;
    private RelativeLayout rl;
    /**
     * Static, so the token survives across instances of this screen;
     * mobileOtpVerificationResponseV1 captures it from the "auth_token" response header, and every
     * later request here sends it as the Authorization header.
     */
    private static String auth_token;
    ImageView imvBackground, back;
    /**
     * Request identifier returned by a successful resend call.
     */
    private String request_id;

    private ArrayList<ModelArrayList> listRKYC;
    private DCOB dcob;
    FragmentManager fm;

    protected static final String TAG = "UserNavigation";


    /**
     * One second between requested location updates.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;
    /**
     * Half the normal interval, so 1000 / 2 = 500 ms is the fastest rate at which updates are
     * accepted.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;


    /**
     * Request code passed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    private LocationManager locationManager;


    protected GoogleApiClient mGoogleApiClient;
    private View parentView;

    protected LocationRequest mLocationRequest;
    protected LocationSettingsRequest mLocationSettingsRequest;
    protected Location mCurrentLocation;
    protected String mLastUpdateTime;
    private boolean isLocationAvailable = false;

    /**
     * Stage name taken from the chosen or returned application; redirect and the account-type
     * change success path both navigate with it, so it must be set before either runs.
     */
    private String nextStage = "";
    /**
     * urlReferral is rebuilt from the URL_REFERRAL base on every submit, so parameters from an
     * earlier tap never pile up; referralDetails is the human-readable text for the confirmation
     * dialog.
     */
    private String urlReferral="", referralDetails ="";
    /**
     * Residential status of the application the server returned or the user picked, compared
     * against the status held in DCOB.
     */
    private String residentialStatus;

    /**
     * Both this and the permission code below equal 1, but one arrives in onActivityResult and the
     * other in onRequestPermissionsResult, so they do not collide.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final int PERMISSION_ACCESS_COARSE_LOCATION = 1;
    private String mobileNumber;


    /**
     * Set true once the fused client accepts an update request, false once it confirms removal.
     */
    protected Boolean mRequestingLocationUpdates = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared DCOB singleton; referral, application and status data written here are read by
        // other screens.
        dcob   = DCOB.getInstance();

        setContentView(R.layout.activity_mobile_otp_verify);
        parentView = findViewById(R.id.activity_mobile_otp_verify);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // Marks the home status as "N" as soon as the screen opens.
        dcob.setHomeStatus("N",this);

        // Loads the endpoint config; on a read failure the Properties object stays empty and every
        // later getProperty returns null.
        try {
            properties = new Properties();
            inputStream = getResources().openRawResource(R.raw.dcob2config);
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the raw stream whether or not loading succeeded.
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        tvCounter       = (TextView) findViewById(R.id.tvCounterOTP);
        tvResendOtp     = (TextView) findViewById(R.id.btnResendOTP);
        btnVerifyOtp    = (TextView) findViewById(R.id.btnLetsGo);
        etRecivedOtp    = (EditText) findViewById(R.id.etMobileOtp);
        tilMobileOtp    = (TextInputLayout) findViewById(R.id.tilMobileOtp);
        tvMobileNumber  = (TextView) findViewById(R.id.tvMobileOtpVerify);
        rl              = (RelativeLayout) findViewById(R.id.activity_mobile_otp_verify);
        imvBackground   = (ImageView) findViewById(R.id.imvMobileOtpVerification);
        sv              = (ScrollView) findViewById(R.id.svMobileOtpVerify);
        // Two dialogs are created here, but only connectServer is shown by the network code below.
        loading         = new ProgressDialog(this);
        connectServer   = new ProgressDialog(this);
        loading.setMessage("Loading..");
        connectServer.setMessage("Connecting server...");
        connectServer.setProgressStyle(R.style.CustomDialog);
        loading.setProgressStyle(R.style.CustomDialog);

        LinearLayout call   = findViewById(R.id.callPhone);
        ImageView WhatsApp  = findViewById(R.id.WhatsApp);
        // The call and WhatsApp contact entries in the layout are hidden on this screen.
        call.setVisibility(View.GONE);
        WhatsApp.setVisibility(View.GONE);

        // Reads the number handed over by the previous screen; with no extras the exception is
        // swallowed, mobileNumber stays null and the label keeps its layout text.
        try {
            Bundle extras = getIntent().getExtras();
            mobileNumber = extras.getString("mobileNumber");
            tvMobileNumber.setText(mobileNumber);
        } catch (Exception e) {

        }

        // Tapping the number returns to the number-entry screen and closes this one, so a wrong
        // number can be corrected.
        tvMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(ActivityMobileOtpVerify.this, ActivityMobileVerification.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                } catch (Exception e) {
                }
            }
        });

        back = findViewById(R.id.imvToolBar);
        // The later setOnClickListener on this same view replaces this listener, so once onCreate
        // finishes the toolbar icon opens the drawer instead.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // Starts the first resend countdown straight away, so resending is offered only after
        // DCOB.OTP_RESEND_DELAY has passed.
        startTimer();
        etRecivedOtp.requestFocus();

        // A resend hides its own button, restarts the countdown and then posts the resend request;
        // the busy dialog is shown before the request body is built, so mobileOtpResendResponse
        // can dismiss it.
        tvResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tvResendOtp.setVisibility(View.GONE);
                tvCounter.setVisibility(View.VISIBLE);
                startTimer();

                try {
                    connectServer.show();
                    JSONObject object = mobileOtpResendRequestString(mobileNumber);
                    mobileOtpResendResponse(object, getApplicationContext());
                } catch (Exception e) {}
            }
        });


        // The verify flow: require location, check the code length, load referral data, build the
        // referral query string, optionally confirm it with the user, then send the verification
        // request.
        btnVerifyOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // gpsTracker is created in getLocation, which onResume calls, so it already exists
                // by the time the user can tap this button.
                if (!gpsTracker.canGetLocation()) {
                    gpsTracker.showSettingsAlert();
                } else {
                    recivedOtp = etRecivedOtp.getText().toString();
                    // Codes under five characters are rejected: "1234" shows the error, "12345"
                    // passes on.
                    if (recivedOtp.length() < 5) {
                        etRecivedOtp.setError("OTP too short");
                    } else {
                        etRecivedOtp.setError(null);
                        try {
                            accType = dcob.getResidentialStatus();
                            // Resetting to the base value here keeps repeated taps from appending
                            // the same parameters twice.
                            urlReferral = properties.getProperty("URL_REFERRAL");

                            // Must run before the checks below, because it copies referral details
                            // from the local database into DCOB when HasOrigin is "N".
                            getData();

                            // All three referral fields must be present. For a partner with code
                            // P1 at location L1 the string gains "PartnerCode=P1&Branch=L1"; any
                            // other type uses "EmpCode=" instead.
                            if(!dcob.isNullOrEmpty(dcob.getRefEmpOrPartner()) && !dcob.isNullOrEmpty(dcob.getRefEmpOrPartnerCode()) && !dcob.isNullOrEmpty(dcob.getRefLocation())) {
                                if (dcob.getRefEmpOrPartner().equalsIgnoreCase("Partner")) {
                                    urlReferral = urlReferral + "PartnerCode=" + dcob.getRefEmpOrPartnerCode() + "&";
                                    referralDetails = "Partner Code : " + dcob.getRefEmpOrPartnerCode();
                                } else {
                                    urlReferral = urlReferral + "EmpCode=" + dcob.getRefEmpOrPartnerCode() + "&";
                                    referralDetails = "Employee Code : " + dcob.getRefEmpOrPartnerCode();
                                }
                                urlReferral = urlReferral + "Branch=" + dcob.getRefLocation();
                                referralDetails = referralDetails + "\nBranch Code : " + dcob.getRefLocation();
                            } else {
                                // Missing referral data blocks submission only when HasOrigin is
                                // "N": the user is sent to set a referral and no request goes out.
                                // Otherwise the flow continues with just the base URL.
                                if(dcob.HasOrigin().equalsIgnoreCase("N")) {
                                    callReferal();
                                    return;
                                }
                            }


                            // A bank code adds "&b2b=true&source=" plus the code, and a matching
                            // line in the dialog text.
                            if (!dcob.getRefBank().isEmpty()) {
                                urlReferral = urlReferral + "&b2b=true&source=" + dcob.getRefBank();
                                referralDetails = referralDetails + "\nBank Code : " + dcob.getRefBank();
                            }

                            // Every submit ends the string with a platform tag, "LIB" for
                            // HasOrigin "Y" and "APK" otherwise, followed by VERSION_CONTROL.
                            if (dcob.HasOrigin().equalsIgnoreCase("Y")) {
                                urlReferral = urlReferral + "&platform=LIB" + properties.getProperty("VERSION_CONTROL");
                            } else {
                                urlReferral = urlReferral + "&platform=APK" + properties.getProperty("VERSION_CONTROL");
                            }

                            // Only HasOrigin "N" users see the referral confirmation; the others
                            // are verified immediately in the else branch.
                            if(dcob.HasOrigin().equalsIgnoreCase("N")) {
                                AlertDialog alertDialog = new AlertDialog.Builder(ActivityMobileOtpVerify.this, R.style.DialogTheme).create();
                                alertDialog.setTitle("Confirm your referral details.");
                                alertDialog.setMessage(referralDetails);
                                alertDialog.setCancelable(false);

                                // "Reset" opens the referral screen without finishing this one, so
                                // the user comes back here to submit again.
                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Reset", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(ActivityMobileOtpVerify.this, ActivityRefer.class);
                                        startActivity(intent);
                                    }
                                });

                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Confirm", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        verificationRequest = mobileOtpVerificationRequestString(recivedOtp, mobileNumber, accType);
                                        // Disabling the button stops duplicate submissions; the
                                        // response and error listeners make it clickable again.
                                        btnVerifyOtp.setClickable(false);
                                        mobileOtpVerificationResponseV1(verificationRequest, getApplicationContext());
                                    }
                                });

                                alertDialog.show();
                            } else {
                                verificationRequest = mobileOtpVerificationRequestString(recivedOtp, mobileNumber, accType);
                                btnVerifyOtp.setClickable(false);
                                mobileOtpVerificationResponseV1(verificationRequest, getApplicationContext());

                            }

                        } catch (Exception e) {
                            Log.i("DCOB", "ERROR :" + e);
                        }
                    }
                }
            }
        });


        // Only empty input is flagged while typing; the five-character minimum is checked at
        // submit.
        etRecivedOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                recivedOtp = etRecivedOtp.getText().toString();
                if (recivedOtp.length() < 1) {
                    etRecivedOtp.setError("Required");
                } else {
                    etRecivedOtp.setError(null);
                }
            }
        });
        dcob.adjustScroll(rl, sv, getApplicationContext());
        back.setVisibility(View.VISIBLE);
        fm = getSupportFragmentManager();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.openDrawer(fm, R.id.activity_mobile_otp_verify , ActivityMobileOtpVerify.this);
            }
        });
    }

    /**
     * Copies referral details from the local database into DCOB, only when HasOrigin is "N". If
     * several rows come back each overwrites the previous, so the last row wins. Any failure is
     * logged and DCOB keeps its earlier values.
     */
    private void getData(){
        if(dcob.HasOrigin().equalsIgnoreCase("N")) {
            try {
                DatabaseHelperClass dbHelperClass = new DatabaseHelperClass(this);
                Cursor cursor = dbHelperClass.getReferralDetails();
                if (cursor.moveToFirst()) {
                    do {
                        dcob.setRefEmpOrPartner(cursor.getString(cursor.getColumnIndex("EMPLOYEE_OR_PARTNER")));
                        dcob.setRefEmpOrPartnerCode(cursor.getString(cursor.getColumnIndex("EMPLOYEE_OR_PARTNER_CODE")));
                        dcob.setRefLocation(cursor.getString(cursor.getColumnIndex("LOCATION")));
                        dcob.setRefBank(cursor.getString(cursor.getColumnIndex("BANK")));
                        dcob.setRefMobile(cursor.getString(cursor.getColumnIndex("MOBILE")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                Log.i("DCOB", "ERROR :" + e);
            }
        }
    }

    /**
     * Shows a long snack bar asking for referral details; its "Ok" action opens the referral
     * screen and closes this one.
     */
    private void callReferal() {
        dcob.snackBar(R.id.activity_mobile_otp_verify , fm , "Please set your referral details.", "Ok", DCOB.LONG, new FragmentSnackBar.OnSnackBarClick() {
            @Override
            public void setClick(View v) {
                Intent intent = new Intent(ActivityMobileOtpVerify.this, ActivityRefer.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Creates a fresh GPSTracker on each call and copies its coordinates into the fields sent with
     * verification; when location is unavailable it shows the tracker's settings alert and leaves
     * the old coordinates in place.
     */
    public void getLocation() {
        //getting gps coords
        gpsTracker = new GPSTracker(this);
        if (gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
        } else {
            gpsTracker.showSettingsAlert();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Forwards the lifecycle event to DCOB; the other lifecycle overrides below do the same
        // for their events.
        dcob.restart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dcob.resume(this);
        try {
            // Refreshes coordinates whenever the screen comes to the front, which also creates the
            // gpsTracker that the verify handler depends on.
            getLocation();
        } catch (Exception e) {
            Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The application-list fragment is added to the back stack, so Back first closes it; only
        // with nothing to pop does it return to the number-entry screen.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            Intent intent = new Intent(ActivityMobileOtpVerify.this, ActivityMobileVerification.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Each call starts a new independent countdown. Ticks come once per second and show whole
     * seconds by integer division, so 29999 ms left shows "29". On finish the resend button comes
     * back and the counter hides.
     */
    private void startTimer() {

        long delay = DCOB.OTP_RESEND_DELAY;
        new CountDownTimer(delay, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCounter.setText("Resend OTP in : " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                tvResendOtp.setVisibility(View.VISIBLE);
                tvCounter.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Builds the code-verification body: an outer object with the action "M", mobile number, code,
     * Source, referral URL and location, wrapping a RequestFormat packet with a single detail
     * entry marked "V1". It shows the busy dialog as a side effect and returns null after
     * dismissing it if JSON building fails.
     */
    private JSONObject mobileOtpVerificationRequestString(String recivedOtp, String mobile, String accType) {
        try {
            connectServer.show();
            JSONObject object = new JSONObject();
            object.put("Action", "M");
            object.put("MOBILENO", mobile);

            JSONObject packet = new JSONObject();
            packet.put("dbConn", "dbDCOB");
            packet.put("requestId", 100002);
            packet.put("batchStatus", "false");

            JSONArray detailArray = new JSONArray();
            JSONObject generalDetailObj = new JSONObject();
            generalDetailObj.put("Mobile", mobile);
            generalDetailObj.put("ResidentialStatus", accType);
            generalDetailObj.put("EUser", "null");
            generalDetailObj.put("ApplicationID", 0);
            generalDetailObj.put("MultipleAcc", "V1");

            detailArray.put(generalDetailObj);

            packet.put("detailArray", detailArray);
            packet.put("outTblCount", "0");

            object.put("RequestFormat", packet);
            object.put("MOBILEOTP", recivedOtp);
            object.put("Source", getResources().getString(R.string.VERSION_CODE));
            object.put("URL", urlReferral);
            // Coordinates are sent as one string, for example "latitude:12.5,longitude:76.2".
            object.put("LOCATION", "latitude:" + latitude + "," + "longitude:" + longitude);

            return object;

        } catch (JSONException e) {
            connectServer.dismiss();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the application-detail request used after verification. Status "new" sends the mobile
     * number with code and application ID 0; any other status, such as "V4", sends an empty mobile
     * and the application ID held in DCOB. The status itself goes into MultipleAcc. Shows the busy
     * dialog and returns null on JSON failure.
     */
    private JSONObject mobileOtpVerificationRequest(String accType, String status) {
        try {
            connectServer.show();
            JSONObject object = new JSONObject();

            JSONObject packet = new JSONObject();
            packet.put("dbConn", "dbDCOB");
            packet.put("requestId", 100002);
            packet.put("batchStatus", "false");

            JSONArray detailArray = new JSONArray();
            JSONObject generalDetailObj = new JSONObject();
           if(status.equalsIgnoreCase("new"))
               generalDetailObj.put("Mobile", dcob.mobileWithCode);
            else
                generalDetailObj.put("Mobile", "");

            generalDetailObj.put("ResidentialStatus", accType);
            generalDetailObj.put("EUser", "");
            if(status.equalsIgnoreCase("new"))
                generalDetailObj.put("ApplicationID", 0);
            else
                generalDetailObj.put("ApplicationID", dcob.applicationId);
            generalDetailObj.put("MultipleAcc", status);


            detailArray.put(generalDetailObj);

            packet.put("detailArray", detailArray);
            packet.put("outTblCount", "0");

            object.put("RequestFormat", packet);

            return object;

        } catch (JSONException e) {
            connectServer.dismiss();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same kind of packet as above but flat, with no RequestFormat wrapper, and MultipleAcc fixed
     * to "new".
     */
    private JSONObject mobileOtpVerificationRequestNew(String recivedOtp, String mobile, String accType) {
        try {
            connectServer.show();
            JSONObject object = new JSONObject();

            object.put("dbConn", "dbDCOB");
            object.put("requestId", 100002);
            object.put("batchStatus", "false");

            JSONArray detailArray = new JSONArray();
            JSONObject generalDetailObj = new JSONObject();
            generalDetailObj.put("Mobile", mobile);
            generalDetailObj.put("ResidentialStatus", accType);
            generalDetailObj.put("EUser", "null");
            generalDetailObj.put("ApplicationID", 0);
            generalDetailObj.put("MultipleAcc", "new");

            detailArray.put(generalDetailObj);

            object.put("detailArray", detailArray);
            object.put("outTblCount", "0");

            return object;

        } catch (JSONException e) {
            connectServer.dismiss();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the request (requestId "100040") that moves the DCOB application to the residential
     * status now held in DCOB. Unlike the builders above it does not show the busy dialog, so
     * callers show it first.
     */
    private JSONObject changeAccType() {
        try {
            JSONObject object = new JSONObject();
            object.put("batchStatus", "false");

            JSONArray detailArray = new JSONArray();
            JSONObject generalDetailObj = new JSONObject();
            generalDetailObj.put("ApplicationID", dcob.getApplicationId());
            generalDetailObj.put("ResStatus", dcob.getResidentialStatus());
            generalDetailObj.put("Euser", "GIT");
            detailArray.put(generalDetailObj);
            object.put("detailArray", detailArray);
            object.put("requestId", "100040");
            object.put("outTblCount", "0");
            object.put("dbConn", "dbDCOB");

            return object;

        } catch (JSONException e) {
            connectServer.dismiss();
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Builds the resend body with action "MR", the mobile number, Source and empty captcha and
     * session values.
     */
    private JSONObject mobileOtpResendRequestString(String mobileNumber) {
        try {
            JSONObject object = new JSONObject();
            object.put("Source", getResources().getString(R.string.VERSION_CODE));
            object.put("CaptchaValue", "");
            object.put("Action", "MR");
            object.put("SessionKey", "");
            object.put("MOBILENO", mobileNumber);

            return object;

        } catch (JSONException e) {
            connectServer.dismiss();
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Posts the code to URL_VERIFY_OTP. A non-zero errorCode shows the server message. Otherwise
     * every row of every result set becomes one list entry shown in the application-picker
     * fragment. The user either picks an existing application, leading to a "V4" detail request or
     * a status-change prompt, or starts a new one with a "new" detail request.
     */
    private void mobileOtpVerificationResponseV1(final JSONObject object, Context context) {
        JsonObjectRequest jReq = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_VERIFY_OTP"), object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            ArrayList<ModelArrayList> listRKYC = new ArrayList<>();
                            if (response.getInt("errorCode") != 0) {
                                connectServer.dismiss();
                                String errorMessage = response.getString("errorMsg");
                                dcob.callAlert(fm , "Oops" , errorMessage , R.id.activity_mobile_otp_verify);
                                btnVerifyOtp.setClickable(true);
                            } else {
                                JSONArray results = response.getJSONArray("results");
                                try {
                                    for (int i = 0; i < results.length(); i++) {
                                        JSONObject innerObj = results.getJSONObject(i);
                                        // DCOB converts each result set into an array of row
                                        // objects; rows from all sets end up in the same list.
                                        JSONArray rows = dcob.convertToObject(innerObj);

                                        for (int j = 0; j < rows.length(); j++) {
                                            JSONObject row = rows.getJSONObject(j);
                                            ModelArrayList modelArrayList = new ModelArrayList(row.getString("ApplicationID"), row.getString("ApplicationNo"), row.getString("ClientName") , row.getString("EmailID") , row.getString("PAN") , row.getString("NextStage") , row.getString("CreatedTime") , row.getString("ResidentialStatus") , row.getString("Source"));
                                            listRKYC.add(modelArrayList);
                                        }
                                    }
                                    // Even with zero rows the fragment opens, with an empty list,
                                    // so the user can still choose to start a new application.
                                    FragmentReKYC_Alert reKyc = new  FragmentReKYC_Alert(ActivityMobileOtpVerify.this, listRKYC, new OnClickInterfacePosition() {
                                        @Override
                                        public void setClick(int pos) {
                                            // The picked entry's key, value and value1 become the
                                            // DCOB application ID, number and client name, value4
                                            // the next stage, value6 the residential status and
                                            // value7 the B2B flag.
                                            dcob.setApplicationId(listRKYC.get(pos).key , ActivityMobileOtpVerify.this);
                                            dcob.setApplicationNo(listRKYC.get(pos).value , ActivityMobileOtpVerify.this);
                                            dcob.setClientName(listRKYC.get(pos).value1 , ActivityMobileOtpVerify.this);
                                            nextStage = listRKYC.get(pos).value4;

                                            residentialStatus = listRKYC.get(pos).value6;
                                            dcob.setIsB2B(listRKYC.get(pos).value7 , ActivityMobileOtpVerify.this);

                                            // For the PAN, Email and Address stages the home
                                            // status is left as is; any other stage sets it to
                                            // "N".
                                            if(nextStage.equalsIgnoreCase("PAN") || nextStage.equalsIgnoreCase("Email") || nextStage.equalsIgnoreCase("Address")){

                                            }else{
                                                dcob.setHomeStatus("N", ActivityMobileOtpVerify.this);
                                            }

                                            // A case-insensitive match with the status the user
                                            // chose earlier continues straight to the detail
                                            // request; a mismatch asks whether to switch the
                                            // application's category.
                                            if(residentialStatus.equalsIgnoreCase(dcob.getResidentialStatus())) {
                                                try {
                                                    JSONObject obj = mobileOtpVerificationRequest(accType, "V4");
                                                    mobileOtpVerificationResponse(obj, getApplicationContext());
                                                } catch (Exception e) {}
                                            }else{
                                                AlertDialog alertDialog = new AlertDialog.Builder(ActivityMobileOtpVerify.this, R.style.DialogTheme).create();
                                                alertDialog.setTitle("Do you want to continue?");
                                                alertDialog.setMessage("You have already started \nregistering under" + residentialStatus + "category,\n Would you like to change to " + dcob.getResidentialStatus());

                                                // "Yes" sits in the negative button slot and "No" in
                                                // the positive one, so the handlers, not the slot
                                                // names, decide the outcome: "Yes" changes the
                                                // application's residential status, and on success
                                                // navigates to nextStage.
                                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Yes", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        connectServer.show();
                                                        try {
                                                            JSONObject object= changeAccType();
                                                            changeAccTypeRespone(object, getApplicationContext());
                                                        } catch (Exception e) {}
                                                    }
                                                });

                                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "No", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // "No" keeps the application's existing category by
                                                        // copying it into DCOB, then returns to the
                                                        // number-entry screen.
                                                        dialog.dismiss();
                                                        try {
                                                            Intent intent = new Intent(ActivityMobileOtpVerify.this, ActivityMobileVerification.class);
                                                            dcob.setResidentialStatus(residentialStatus, ActivityMobileOtpVerify.this);
                                                            startActivity(intent);
                                                            finish();
                                                            overridePendingTransition(0, 0);
                                                        } catch (Exception e) {}
                                                    }
                                                });

                                                alertDialog.show();
                                            }
                                        }
                                    }, new OnClickInterface() {
                                        // Starting a new application requests details with status
                                        // "new", which sends the mobile number and application ID
                                        // 0.
                                        @Override
                                        public void setClick(String s) {
                                            btnVerifyOtp.setClickable(false);
                                            try {
                                                JSONObject obj = mobileOtpVerificationRequest(accType, "new");
                                                mobileOtpVerificationResponse(obj, getApplicationContext());
                                            } catch (Exception e) {}
                                        }
                                    });

                                    // Replaces the screen's root container and adds the change to
                                    // the back stack, which is what lets onBackPressed close the
                                    // picker first.
                                    FragmentTransaction ft = fm.beginTransaction();
                                    ft.replace(R.id.activity_mobile_otp_verify , reKyc);
                                    ft.addToBackStack(null);
                                    ft.commit();
                                } catch (Exception e) {
                                    Log.e("DCOB :: ", "ERROR :: " + e);
                                }
                                // Reached after the picker is shown or a parse error is logged;
                                // the user can tap verify again while the picker is open.
                                btnVerifyOtp.setClickable(true);
                                connectServer.dismiss();
                            }
                        } catch (Exception e) {
                            connectServer.dismiss();
                            btnVerifyOtp.setClickable(true);
                            dcob.callAlert(fm , "Sorry" , "Please try again..!" , R.id.activity_mobile_otp_verify);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                connectServer.dismiss();
                btnVerifyOtp.setClickable(true);
                dcob.handleResponseError(ActivityMobileOtpVerify.this , error);
            }
        }

        ) {

            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getAuthHeader(context);
            }

            // Volley parses the response before the listener runs, so auth_token is stored here
            // before onResponse starts any follow-up request that sends it.
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Only the header names are logged so the token stays out of the log
                Log.i("response", response.headers.keySet().toString());
                auth_token = response.headers.get("auth_token");
                dcob.setAuth_token(auth_token , ActivityMobileOtpVerify.this);
                return super.parseNetworkResponse(response);
            }
        };

        // 15 s initial timeout, the library's default retry count, and backoff multiplier 1, which
        // adds the current timeout on each retry: 15 s, then 30 s.
        jReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1));
        VolleyRequester.getInstance(context).getRequestQueue().add(jReq);

    }

    /**
     * Posts a detail request to URL_APPLICATION_DETAILS with the stored token. Each returned row
     * overwrites the DCOB application fields and the next stage, so the last row wins. It then
     * asks DCOB for a profile-data request and loads the avatar, which always ends in redirect.
     */
    private void mobileOtpVerificationResponse(JSONObject object, Context context) {
        connectServer.show();
        JsonObjectRequest jReq = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_APPLICATION_DETAILS"), object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            ArrayList<ModelArrayList> listRKYC = new ArrayList<>();
                            if (response.getInt("errorCode") != 0) {
                                connectServer.dismiss();
                                String errorMessage = response.getString("errorMsg");
                                dcob.callAlert(fm , "Oops" , errorMessage , R.id.activity_mobile_otp_verify);
                                btnVerifyOtp.setClickable(true);
                            } else {
                                JSONArray results = response.getJSONArray("results");
                                try {
                                    for (int i = 0; i < results.length(); i++) {
                                        JSONObject innerObj = results.getJSONObject(i);
                                        JSONArray rows = dcob.convertToObject(innerObj);

                                        for (int j = 0; j < rows.length(); j++) {
                                            JSONObject row = rows.getJSONObject(j);
                                            dcob.setApplicationId(row.getString("ApplicationID") , ActivityMobileOtpVerify.this);
                                            dcob.setApplicationNo(row.getString("ApplicationNo") , ActivityMobileOtpVerify.this);
                                            dcob.setClientName(row.getString("ClientName") , ActivityMobileOtpVerify.this);
                                            nextStage = row.getString("NextStage");
                                            residentialStatus = row.getString("ResidentialStatus");
                                            dcob.setIsB2B(row.getString("Source") , ActivityMobileOtpVerify.this);
                                        }
                                    }

                                    try {
                                        // The busy dialog is handed to DCOB here and dismissed
                                        // below as soon as the avatar request is queued, not when
                                        // it finishes.
                                        JSONObject userObject = dcob.getUserData(connectServer, dcob.getApplicationId(),"Profile");
                                        getUserAvathar(userObject, ActivityMobileOtpVerify.this);
                                    } catch (Exception e) {}

                                } catch (Exception e) {
                                    Log.e("DCOB :: " , "ERROR :: " + e);
                                }

                                btnVerifyOtp.setClickable(true);
                                connectServer.dismiss();
                            }
                        } catch (Exception e) {
                            connectServer.dismiss();
                            btnVerifyOtp.setClickable(true);
                            dcob.callAlert(fm , "Sorry" , "Please try again..!" , R.id.activity_mobile_otp_verify);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                connectServer.dismiss();
                btnVerifyOtp.setClickable(true);
                dcob.handleResponseError(ActivityMobileOtpVerify.this , error);
            }
        }

        ) {

            public Map<String, String> getHeaders() {
                Map<String, String> params = getAuthHeader();
                params.put("Authorization", auth_token);
                return params;
            }

            public Map<String, String> getAuthHeader() {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };

        jReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1));
        VolleyRequester.getInstance(context).getRequestQueue().add(jReq);

    }

    /**
     * Same row handling as mobileOtpVerificationResponse, but posted to URL_EXECUTE_SP and
     * followed by the stage and residential-status checks used in the picker callback. A matching
     * status goes to the avatar load and redirect; a mismatch shows the same switch-category
     * dialog.
     */
    private void mobileOtpVerificationResponseNew(JSONObject object, Context context) {
        JsonObjectRequest jReq = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"), object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            ArrayList<ModelArrayList> listRKYC = new ArrayList<>();
                            if (response.getInt("errorCode") != 0) {
                                connectServer.dismiss();
                                String errorMessage = response.getString("errorMsg");
                                dcob.callAlert(fm , "Oops" , errorMessage , R.id.activity_mobile_otp_verify);
                                btnVerifyOtp.setClickable(true);
                            } else {
                                JSONArray results = response.getJSONArray("results");
                                try {
                                    for (int i = 0; i < results.length(); i++) {
                                        JSONObject innerObj = results.getJSONObject(i);
                                        JSONArray rows = dcob.convertToObject(innerObj);

                                        for (int j = 0; j < rows.length(); j++) {
                                            JSONObject row = rows.getJSONObject(j);
                                            dcob.setApplicationId(row.getString("ApplicationID") , ActivityMobileOtpVerify.this);
                                            dcob.setApplicationNo(row.getString("ApplicationNo") , ActivityMobileOtpVerify.this);
                                            dcob.setClientName(row.getString("ClientName") , ActivityMobileOtpVerify.this);
                                            nextStage = row.getString("NextStage");
                                            residentialStatus = row.getString("ResidentialStatus");
                                            dcob.setIsB2B(row.getString("Source") , ActivityMobileOtpVerify.this);
                                        }
                                    }

                                    // For the PAN, Email and Address stages the home status is
                                    // left alone; any other stage sets it to "N".
                                    if(nextStage.equalsIgnoreCase("PAN") || nextStage.equalsIgnoreCase("Email") || nextStage.equalsIgnoreCase("Address")){

                                    }else{
                                        dcob.setHomeStatus("N", ActivityMobileOtpVerify.this);
                                    }

                                    if(residentialStatus.equalsIgnoreCase(dcob.getResidentialStatus())) {
                                        try {
                                            JSONObject userObject = dcob.getUserData(connectServer, dcob.getApplicationId(),"Profile");
                                            getUserAvathar(userObject, ActivityMobileOtpVerify.this);
                                        } catch (Exception e) {}

                                    }else{
                                            AlertDialog alertDialog = new AlertDialog.Builder(ActivityMobileOtpVerify.this , R.style.DialogTheme).create();
                                            alertDialog.setTitle("Do you want to continue?");
                                            alertDialog.setMessage("You have already started \nregistering under" + residentialStatus + "category,\n Would you like to change to " + dcob.getResidentialStatus());

                                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Yes", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    connectServer.show();
                                                    try {
                                                        JSONObject object= changeAccType();
                                                        changeAccTypeRespone(object, getApplicationContext());
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            });

                                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "No", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    try {
                                                        Intent intent = new Intent(ActivityMobileOtpVerify.this, ActivityMobileVerification.class);
                                                        dcob.setResidentialStatus(residentialStatus, ActivityMobileOtpVerify.this);
                                                        startActivity(intent);
                                                        finish();
                                                        overridePendingTransition(0, 0);
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            });

                                            alertDialog.show();
                                    }

                                } catch (Exception e) {
                                    Log.e("DCOB :: ", "ERROR :: " + e);
                                }

                                btnVerifyOtp.setClickable(true);
                                connectServer.dismiss();
                            }
                        } catch (Exception e) {
                            connectServer.dismiss();
                            btnVerifyOtp.setClickable(true);
                            dcob.callAlert(fm , "Sorry" , "Please try again..!" , R.id.activity_mobile_otp_verify);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                connectServer.dismiss();
                btnVerifyOtp.setClickable(true);
                dcob.handleResponseError(ActivityMobileOtpVerify.this , error);
            }
        }

        ) {

            public Map<String, String> getHeaders() {
                Map<String, String> params = getAuthHeader();
                params.put("Authorization", auth_token);
                return params;
            }

            public Map<String, String> getAuthHeader() {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };

        jReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1));
        VolleyRequester.getInstance(context).getRequestQueue().add(jReq);

    }


    /**
     * Passes this activity and the stage from the last application data to ActivityNavigation,
     * which starts the next screen.
     */
    private void redirect(){
        ActivityNavigation activity = new ActivityNavigation();
        activity.navigateActivity(ActivityMobileOtpVerify.this, nextStage);
    }

    /**
     * Fetches the profile image and then always redirects, whether the call succeeds, reports an
     * error code, throws while parsing, or fails on the network, so a missing image never blocks
     * navigation.
     */
    private void getUserAvathar(final JSONObject obj, Context context) {

        JsonObjectRequest jReq = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"), obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("errorCode") != 0) {
                                connectServer.dismiss();
                                redirect();
                            } else {
                                JSONArray results = response.getJSONArray("results");
                                for (int i = 0; i < results.length(); i++) {
                                    JSONObject objInner = results.getJSONObject(i);

                                    // Only the first result set is read, and within it only the
                                    // first column of the first row, which holds the base64 image;
                                    // a decode failure just leaves DCOB's profile image unchanged.
                                    if (i == 0) {

                                        JSONArray jsonArray = objInner.getJSONArray("rows");
                                        String image = jsonArray.getJSONArray(0).getString(0);
                                        try {
                                            Bitmap imageBitmap = dcob.decodeBase64Image(image);
                                            dcob.profileImage = imageBitmap;
                                        } catch (Exception e) {}
                                    }
                                }
                                redirect();
                                connectServer.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            connectServer.dismiss();
                            redirect();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure navigation still happens first; the error is reported
                // afterwards.
                connectServer.dismiss();
                redirect();
                dcob.handleResponseError(ActivityMobileOtpVerify.this , error);
            }
        }

        ) {

            public Map<String, String> getHeaders() {

                Map<String, String> params = getAuthHeader();
                params.put("Authorization", auth_token);
                return params;
            }

            public Map<String, String> getAuthHeader() {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };

        jReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1));
        VolleyRequester.getInstance(context).getRequestQueue().add(jReq);

    }

    /**
     * Posts the resend request to URL_VALIDATE_AND_SEND_OTP with no extra headers. Any response
     * that contains an errorCode key is treated as a failure, whatever its value. Otherwise the
     * request_id from MobileOtpResp is kept. Every path dismisses the busy dialog and re-enables
     * verify.
     */
    private void mobileOtpResendResponse(final JSONObject object, Context context) {

        JsonObjectRequest jReq = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_VALIDATE_AND_SEND_OTP"), object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if (response.has("errorCode")) {
                                connectServer.dismiss();
                                btnVerifyOtp.setClickable(true);
                                String errorMessage = response.getString("errorMsg");
                                dcob.callAlert(fm , "Oops" , errorMessage , R.id.activity_mobile_otp_verify);
                            } else {
                                JSONObject MobileOtpResp = response.getJSONObject("MobileOtpResp");
                                request_id = MobileOtpResp.getString("request_id");

                                connectServer.dismiss();
                                btnVerifyOtp.setClickable(true);
                            }
                        } catch (Exception e) {
                            btnVerifyOtp.setClickable(true);
                            connectServer.dismiss();
                            e.printStackTrace();
                            dcob.callAlert(fm , "Sorry" , "Please try again..!" , R.id.activity_mobile_otp_verify);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btnVerifyOtp.setClickable(true);
                connectServer.dismiss();
                dcob.handleResponseError(ActivityMobileOtpVerify.this , error);
            }
        }

        );

        jReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1));
        VolleyRequester.getInstance(context).getRequestQueue().add(jReq);

    }

    /**
     * Posts the status change to URL_EXECUTE_SP. The errorCode is compared as the text "0", which
     * also accepts a numeric 0 because org.json turns it into that string. Success is decided by
     * the second column of the first row of the first result set equalling "Success", which
     * navigates to nextStage; any other value shows a "Failed" toast.
     */
    private void changeAccTypeRespone(final JSONObject object, Context context) {

        JsonObjectRequest jReq = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"), object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if (!response.getString("errorCode").equalsIgnoreCase("0")) {
                                connectServer.dismiss();
                                btnVerifyOtp.setClickable(true);
                                String errorMessage = response.getString("errorMsg");
                                dcob.callAlert(fm , "Oops" , errorMessage , R.id.activity_mobile_otp_verify);

                            } else {
                                JSONArray jsonArray = response.getJSONArray("results");
                                if (jsonArray.getJSONObject(0).getJSONArray("rows").getJSONArray(0).getString(1).equalsIgnoreCase("Success")) {
                                    try {
                                        ActivityNavigation activity = new ActivityNavigation();
                                        activity.navigateActivity(ActivityMobileOtpVerify.this, nextStage);
                                    } catch (Exception e) {}
                                } else {
                                    Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
                                }

                                connectServer.dismiss();
                            }
                        } catch (Exception e) {
                            btnVerifyOtp.setClickable(true);
                            connectServer.dismiss();
                            e.printStackTrace();
                            dcob.callAlert(fm , "Sorry" , "Please try again..!" , R.id.activity_mobile_otp_verify);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btnVerifyOtp.setClickable(true);
                connectServer.dismiss();
                dcob.handleResponseError(ActivityMobileOtpVerify.this , error);
            }
        }

        ) {

            public Map<String, String> getHeaders() {

                Map<String, String> params = getAuthHeader();
                params.put("Authorization", auth_token);
                return params;
            }

            public Map<String, String> getAuthHeader() {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };

        jReq.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1));
        VolleyRequester.getInstance(context).getRequestQueue().add(jReq);

    }

    /**
     * Offers a shortcut to the system location-source settings; cancel just closes the dialog.
     */
    public void showGpsAllert() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.DialogTheme);
        builder.setTitle("Location");
        builder.setMessage("Turn on location");
        builder.setPositiveButton(R.string.action_settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location permission request is handled. An empty result array counts as denial,
        // and any denial closes the screen; when both results are granted it goes on to check the
        // device location settings.
        switch (requestCode) {
            case PERMISSION_ACCESS_COARSE_LOCATION:
                if (grantResults.length <= 0 ||
                        grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    checkLocationSettings();
                }
                break;
        }
    }

    /**
     * The Play Services check gates setup, so the location client is built only on devices where
     * Play Services is available.
     */
    private void initiateSplashWork() {

        //check for play services
        if (checkPlayServices()) {
            initiateGPS();
        }
    }


    /**
     * The order matters: the settings request wraps mLocationRequest, so createLocationRequest
     * must run before buildLocationSettingsRequest, and both need the client before
     * checkLocationSettings can be called.
     */
    private void initiateGPS() {
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();

    }

    /**
     * Method to verify google play services on the device
     * */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // A fixable problem shows Google's resolution dialog and returns false without closing the
        // screen; an unfixable one shows a toast and finishes the activity.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(context, "Device does not have google api", Toast.LENGTH_SHORT).show();
                finish();
                overridePendingTransition(0, 0);
            }
            return false;
        }
        return true;
    }


    @Override
    public void onConnected(@Nullable Bundle savedInstanceState) {

        // Background thread that sleeps in 100 ms steps until the count reaches 5000, that is 50
        // sleeps or about five seconds, and stops early if interrupted. The location lookup below
        // runs right after it is started.
        Thread waitThread = new Thread() {
            @Override
            public void run() {
                int count = 0;
                while (1==1) {
                    try {
                        Thread.sleep(100);
                        count = count + 100;
                        if (count == 5000) {

                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }

            }
        };
        waitThread.start();

        // Only when no location is held yet: on every API level and permission outcome it stores
        // the fused provider's last known location and the current time.
        if (mCurrentLocation == null) {
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                    mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());

                } else {
                    mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                }
            } else {
                mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }


    /**
     * Each fused update replaces the stored location, shows its coordinates in a toast and
     * refreshes the latitude and longitude sent with the next verification.
     */
    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        Toast.makeText(context, "onLocationChanged method : " + mCurrentLocation.getLatitude() + " ____ " + mCurrentLocation.getLongitude(), Toast.LENGTH_SHORT).show();


        latitude = mCurrentLocation.getLatitude();
        longitude = mCurrentLocation.getLongitude();

    }

    /**
     * Builds the GoogleApi client.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.i(TAG, "Building GoogleApiClient");

        // Registers this activity for connection and failure callbacks and adds only the location
        // API.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

    }

    /**
     * Sets up the location request with a one second update interval and high accuracy.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        // Asks for the most accurate fixes available, in keeping with the one-second interval set
        // above.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build
     * a {@link com.google.android.gms.location.LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        // Asks Play Services to always show the settings-resolution dialog when location settings
        // fall short.
        builder.setAlwaysShow(true);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Check if the device's location settings are adequate for the app's needs using the
     * {@link com.google.android.gms.location.SettingsApi#checkLocationSettings(GoogleApiClient,
     * LocationSettingsRequest)} method, with the results provided through a {@code PendingResult}.
     */
    protected void checkLocationSettings() {
        try {
            // Requires initiateGPS to have built both the client and the settings request; any
            // exception is shown as a toast instead of being raised.
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, mLocationSettingsRequest);
            result.setResultCallback(this);

        }catch (Exception e){
            Toast.makeText(this, "Error: "+e, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The callback invoked when
     * {@link com.google.android.gms.location.SettingsApi#checkLocationSettings(GoogleApiClient,
     * LocationSettingsRequest)} is called. Examines the
     * {@link com.google.android.gms.location.LocationSettingsResult} object and determines if
     * location settings are adequate. If they are not, begins the process of presenting a location
     * settings dialog to the user.
     */
    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {

        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            // Adequate settings start updates directly; a fixable shortfall shows the system
            // dialog, whose answer arrives in onActivityResult under REQUEST_CHECK_SETTINGS.
            case LocationSettingsStatusCodes.SUCCESS:
                startLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(ActivityMobileOtpVerify.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {

                }
                break;
            // Settings that cannot be fixed from here close the screen.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                finish();
                overridePendingTransition(0, 0);
                break;
        }
    }

    /**
     * Callback received when the location settings dialog has been answered.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    // Accepting the settings dialog starts updates; declining it closes the
                    // screen.
                    case Activity.RESULT_OK:
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        finish();
                        overridePendingTransition(0, 0);
                        break;
                }
                break;
        }
    }

    /**
     * Requests location updates from the FusedLocationApi.
     */
    protected void startLocationUpdates() {
        // Returns without requesting only when both fine and coarse location are denied on API 23
        // and above; either grant is enough to continue.
        if (Build.VERSION.SDK_INT >= 23 &&
                checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                mRequestingLocationUpdates = true;
            }
        });
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    protected void stopLocationUpdates() {

        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient,
                (com.google.android.gms.location.LocationListener) this
        ).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                mRequestingLocationUpdates = false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        // Disconnects the location client only if it exists and is connected, before the
        // superclass and DCOB stop hooks run.
        if (mGoogleApiClient != null  && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
        dcob.stop(this);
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
}
