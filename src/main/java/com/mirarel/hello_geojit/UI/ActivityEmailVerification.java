/*
 * Collects a client's name and email address, checks both locally, and asks a server to send an
 * email one-time password before moving on to the screen that verifies it. onCreate loads endpoint
 * settings from a raw properties resource, wires the views and reads the auth token from the
 * shared dcob instance. The continue button runs validation, builds the body with
 * emailOTPRequestString and posts it through emailOTPResponse on the Volley queue. A success code
 * forwards the entered email and name to ActivityEmailOtpVerify, while errors surface as alerts.
 */
package com.mirarel.hello_geojit.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled in onCreate and read later by click listeners and Volley callbacks, so their
 * values must outlive the method that set them.
 */
public class ActivityEmailVerification extends AppCompatActivity {
    ImageView imvBack;
    TextView btnContinue;
    TextInputLayout tilEmail,tilName;
    EditText etEmail,etName;

    private View parentView;
    /**
     * email and name are captured when continue is tapped and read again in the response callback
     * to fill the next screen's intent.
     */
    private String sessionId,email,name, auth_token , source ;
    private ProgressDialog loading, connectServer;
    private Properties properties;
    private InputStream inputStream;
    private boolean doubleBackToExitPressedOnce;

    private DCOB dcob;
    RelativeLayout rl;
    RelativeLayout relativeLayout;
    ImageView profileImage;
    LinearLayout llClientDetails;
    TextView tvClientName,tvClientId;
    ScrollView sv;

    FragmentManager fm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create is called with this activity before getInstance reads the shared instance.
        DCOB.create(this);
        dcob = DCOB.getInstance();
        setContentView(R.layout.activity_email_verification);
        parentView = findViewById(R.id.activity_email_otp_verify);
        // If reading the resource fails the error is only printed, so later getProperty lookups
        // for the URL key return null.
        try {
            properties = new Properties();
            inputStream = getResources().openRawResource(R.raw.dcob2config);
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether loading succeeded or not; the null check covers the case where the
            // stream was never assigned.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        btnContinue = findViewById(R.id.btnLetsGo);
        tilEmail = findViewById(R.id.tilEmail);
        tilName = findViewById(R.id.tilName);
        etEmail = findViewById(R.id.etEmail);
        etName = findViewById(R.id.etName);
        rl = findViewById(R.id.activity_email_verify);
        sv=findViewById(R.id.svEmailVerify);
        ImageView imvToolBar=findViewById(R.id.imvToolBar);
        tvClientId=findViewById(R.id.tvClientId);
        tvClientName=findViewById(R.id.tvClientName);
        llClientDetails=findViewById(R.id.llClientDetails);
        profileImage=findViewById(R.id.imvClientImage);
        // Both client views are forced visible and filled from dcob with the image, client name
        // and application number.
        profileImage.setVisibility(View.VISIBLE);
        llClientDetails.setVisibility(View.VISIBLE);
        profileImage.setImageBitmap(dcob.profileImage);
        tvClientName.setText(dcob.getClientName());
        tvClientId.setText(dcob.applicationNo);
        dcob.setHomeStatus("N", this);

        LinearLayout callPhone =findViewById(R.id.callPhone);
        ImageView WhatsApp =findViewById(R.id.WhatsApp);
        callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.callSupport(ActivityEmailVerification.this);
            }
        });

        WhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.openWhatsApp(ActivityEmailVerification.this);
            }
        });

        // AllCaps converts text as it is typed, so "ravi" becomes "RAVI", and LengthFilter stops
        // input at 35 characters.
        etName.setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(35) });
        etName.requestFocus();

        loading = new ProgressDialog(this);
        connectServer = new ProgressDialog(this);
        loading.setMessage("Loading..");
        connectServer.setMessage("Connecting server...");
        connectServer.setProgressStyle(R.style.CustomDialog);
        loading.setProgressStyle(R.style.CustomDialog);

        fm = getSupportFragmentManager();

        // The prefix and the version_name string resource are joined with no separator, and the
        // result is sent as Source in every request body.
        source = "DCOB-ANDROID-V2" + getString(R.string.version_name);
        auth_token = dcob.getAuthToken();
        // sessionId drops the first 11 characters of the token, so a 40-character token yields the
        // 29 characters at indexes 11 to 39; the token must be at least 11 characters long or
        // substring throws.
        int strLength = auth_token.length();
        sessionId = auth_token.substring(11, strLength);

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.changeProfileImage(fm, R.id.activity_email_verify);
            }
        });

        imvToolBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields are read again on each tap, so edits made after a failed attempt are
                // used.
                email = etEmail.getText().toString();
                name=etName.getText().toString();
                // The name is checked before the email; a failure shows the alert and marks the
                // name field, leaving any email error as it was.
                if(name.length() < 1 || !dcob.isValidString(name)) {
                    dcob.callAlert(fm, "Oops", "\u2023 Name cannot be empty \n \u2023 Name cannot contain integers \nor special characters", R.id.activity_email_verify);
                    etName.setError("Required");
                }else if (email.length() < 5 || !email.contains("@") || !email.contains(".")) {
                    etName.setError(null);
                    etEmail.setError("Enter a valid e-mail address");
                } else {
                    etEmail.setError(null);
                    // Name and email are stored in dcob before the request is sent, so they are
                    // kept even if the server rejects the address.
                    dcob.setClientName(name, ActivityEmailVerification.this);
                    dcob.setEmail(etEmail.getText().toString(), ActivityEmailVerification.this);
                    connectServer.show();
                    try {
                        // Disabling the button stops repeated taps from queuing duplicate
                        // requests; each response path enables it again.
                        btnContinue.setEnabled(false);
                        JSONObject emailOTPRequestJSON = emailOTPRequestString(email);
                        emailOTPResponse(emailOTPRequestJSON, getApplicationContext());
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Only emptiness is checked while typing; the character rule is applied only when
            // continue is tapped.
            @Override
            public void afterTextChanged(Editable editable) {
                name=etName.getText().toString();
                if(name.length() < 1)
                    etName.setError("Required");
                else
                    etName.setError(null);
            }
        });

        dcob.adjustScroll(rl,sv, getApplicationContext());
        imvToolBar.setVisibility(View.VISIBLE);
        // Replaces the earlier toolbar listener: the toolbar image opens the drawer
        imvToolBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.openDrawer(fm, R.id.activity_email_verify, ActivityEmailVerification.this);
            }
        });


    }


    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();

        // Back first pops the top transaction on the fragment back stack; only when nothing is
        // popped does it open ActivityMobileVerification and finish this screen.
        boolean result = fm.popBackStackImmediate();
        if (!result) {
            Intent i = new Intent(this, ActivityMobileVerification.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        dcob.restart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dcob.resume(this);
        // The bitmap is read from dcob again on every resume, so a picture changed while the
        // screen was away is shown.
        try {
            profileImage.setImageBitmap(dcob.profileImage);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Posts the request body to the URL stored under URL_VALIDATE_AND_SEND_OTP; Volley delivers
     * both callbacks on the main thread, which lets them touch views and dialogs directly.
     */
    private void emailOTPResponse(JSONObject emailOTPRequest, Context context) {
        JsonObjectRequest emailOTPResponse = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_VALIDATE_AND_SEND_OTP"), emailOTPRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseObject) {
                try {
                    // Success is decided by errorCode inside the nested EmailOtpResp object; a
                    // missing object or key throws JSONException, which the catch below turns into
                    // the generic retry alert.
                    JSONObject emailOtpResp=responseObject.getJSONObject("EmailOtpResp");
                    String responseCode = emailOtpResp.getString("errorCode");
                    if (responseCode.equals("0")) {
                        try {
                            Intent emailOtpVerifyIntent = new Intent(ActivityEmailVerification.this, ActivityEmailOtpVerify.class);
                            // The next screen receives the address under "emailId" and the name
                            // under "name"; finish removes this screen from the back stack.
                            emailOtpVerifyIntent.putExtra("emailId", email);
                            emailOtpVerifyIntent.putExtra("name",name);
                            startActivity(emailOtpVerifyIntent);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                        catch (Exception e)
                        {

                        }
                        connectServer.dismiss();
                    } else {
                        connectServer.dismiss();
                        // The alert text is read from the top-level errorMsg key; when that key is
                        // absent, getString throws and the catch shows the generic retry alert
                        // instead.
                        String errMsg = responseObject.getString("errorMsg");
                        dcob.callAlert(fm, "Oops", errMsg, R.id.activity_email_verify);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    connectServer.dismiss();
                    dcob.callAlert(fm, "Sorry", "Please Try again..!", R.id.activity_email_verify);
                }
                // Reached after every outcome of onResponse, including the success path after
                // finish.
                btnContinue.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures restore the button and dialog, then pass the error to
                // dcob.handleResponseError.
                btnContinue.setEnabled(true);
                connectServer.dismiss();
                dcob.handleResponseError(ActivityEmailVerification.this,error);
            }
        }) {
            // Returns a new mutable map on each call so that getHeaders can add entries to it.
            public Map<String, String> getAuthHeader(Context context) {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() {
                // The Authorization header carries the whole auth_token, not the shortened
                // sessionId.
                Map<String, String> headers = getAuthHeader(getApplicationContext());
                headers.put("Authorization", auth_token);
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        // Each attempt waits up to 15000 ms, and Volley's default retry count and backoff
        // multiplier are used.
        emailOTPResponse.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyRequester.getInstance(context).getRequestQueue().add(emailOTPResponse);
    }

    /**
     * Builds the body {"Action":"E","MAILID":email,"Source":source}; on JSONException it enables
     * the button again, dismisses the dialog and returns null.
     */
    private JSONObject emailOTPRequestString(String email) {

        JSONObject emailOTPRequest = new JSONObject();
        try {
            emailOTPRequest.put("Action", "E");
            emailOTPRequest.put("MAILID", email);
            emailOTPRequest.put("Source",source);
            return emailOTPRequest;
        } catch (JSONException e) {
            btnContinue.setEnabled(true);
            connectServer.dismiss();
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This and each lifecycle callback below call the super method first and then pass this
     * activity to the matching dcob hook.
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
