/*
 * Collects a mobile number and the answer to a server-issued captcha, then asks the server to
 * validate the number and send an OTP, passing the returned request id on to
 * ActivityMobileOtpVerify. onCreate loads endpoint URLs from the raw dcob2config properties, wires
 * the views, and fixes the allowed number length from the residential status held by the shared
 * DCOB instance. Every onResume posts an empty body to URL_GET_CAPTCHA, and the reply stores
 * sessionKey and draws the captcha bitmap. Tapping Continue posts that sessionKey, the full number
 * and the captcha answer to URL_VALIDATE_AND_SEND_OTP, keeping the button unclickable and a dialog
 * open until a reply or error arrives.
 */
package com.mirarel.hello_geojit.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputLayout;
import com.mirarel.hello_geojit.Fragments.FragmentSearchFromList;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Services.VolleyRequester;
import com.mirarel.hello_geojit.Util.ArrayLisetHelperClass;
import com.mirarel.hello_geojit.Util.DCOB;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//#region Mobile Verification Page

public class ActivityMobileVerification extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Maximum characters accepted in the number field: 15 by default, lowered to 10 in onCreate
     * for a Resident Indian before the length filter and counter are applied.
     */
    int mobMaxLeng = 15;
    /**
     * True only for a Resident Indian, and it gates the green-check feedback in the number
     * watcher.
     */
    boolean validateMobile = false;
    /**
     * loading covers captcha refreshes and connectServer covers the OTP request, and each response
     * path dismisses only its own dialog.
     */
    private ProgressDialog loading, connectServer;
    /**
     * Taken from MobileOtpResp in a successful verification reply and forwarded to the OTP screen.
     */
    private String request_id;
    private DCOB dcob;
    /**
     * Holds the endpoint URLs read in onCreate; if the raw resource fails to load it stays empty,
     * and getProperty then returns null for both URL keys.
     */
    private Properties properties;
    private InputStream inputStream;

    EditText etMobileNumber,etCaptchaSum;
    TextInputLayout tilMobile,tilCaptcha;
    /**
     * Set by each captcha reply and sent back with the verification request, so the answer goes
     * out with the session of the captcha last loaded; it is null until the first captcha reply
     * arrives.
     */
    private String sessionKey;
    ImageView imvCaptcha,imvRefresh,back;
    TextView btnContinue,tvDefaultCountryCode;
    /**
     * Raw bytes of the last captcha image received, kept after being drawn.
     */
    private byte[] objAsBytes;
    private String sumOfCaptcha;
    /**
     * Sent as Source in the verification body; built in onCreate from a fixed prefix followed by
     * the version_name string.
     */
    private String source;
    /**
     * mobileNo is the country code followed by the typed number, so "91" plus ten digits gives
     * twelve characters; mobileNumber is the typed characters alone.
     */
    private String mobileNo, mobileNumber,captchaSum,countryCode;
    RelativeLayout rl;
    ScrollView sv;
    FragmentManager fm;
    Context thisContext;
    public TextView tvCountryCode;
    private View parentView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        source = "DCOB-ANDROID-V2" + getString(R.string.version_name);

        // getInstance is read only after create has been called with this activity, and every
        // later dcob call relies on that order.
        DCOB.create(this);
        dcob =  DCOB.getInstance();

        setContentView(R.layout.activity_mobile_verification);
        parentView = findViewById(R.id.activity_mobile_verify);

        dcob.setHomeStatus("N",ActivityMobileVerification.this);

        // The properties load synchronously; an IOException is only logged, leaving properties
        // empty, and the finally block closes the stream whether or not loading succeeded.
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

        btnContinue = findViewById(R.id.btnLetsGo);
        etMobileNumber = findViewById(R.id.etMobileNumber);
        etCaptchaSum = findViewById(R.id.etCaptchaSum);
        tilMobile = findViewById(R.id.tilMobile);
        tilCaptcha = findViewById(R.id.tilCaptcha);
        imvCaptcha = findViewById(R.id.imvCaptcha);
        imvRefresh = findViewById(R.id.imvRefresh);
        back = (ImageView) findViewById(R.id.imvToolBar);
        tvCountryCode = (TextView) findViewById(R.id.tvCountryCode);
        tvDefaultCountryCode = (TextView) findViewById(R.id.tvDeafaultCountryCode);
        rl = findViewById(R.id.activity_mobile_verify);
        sv = findViewById(R.id.svMobileVerify);
        LinearLayout call = findViewById(R.id.callPhone);
        ImageView wp = findViewById(R.id.WhatsApp);
        // The call and WhatsApp contact controls are hidden on this screen.
        call.setVisibility(View.GONE);
        wp.setVisibility(View.GONE);
        loading = new ProgressDialog(this);
        loading.setProgressStyle(R.style.CustomDialog);
        connectServer = new ProgressDialog(this);
        connectServer.setProgressStyle(R.style.CustomDialog);
        loading.setMessage("Loading..");
        connectServer.setMessage("Connecting server...");



        /**
         * below lines code controls country code with residential status.
         * if NRI, country code can be selectd
         * if Indian, country code field is set as default country code ie "+91".
         */

        String resStatus = dcob.getResidentialStatus();
        etMobileNumber.requestFocus();
        // Resident Indian, compared without regard to case, fixes the country code to 91 and shows
        // it as a static label; any other status leaves the code to be picked through
        // tvCountryCode, which gets the focus instead.
        if(resStatus.equalsIgnoreCase("Resident Indian")) {

            validateMobile = true;
            mobMaxLeng = 10;
            tvCountryCode.setVisibility(View.GONE);
            tvDefaultCountryCode.setText("+91");
            tvDefaultCountryCode.setVisibility(View.VISIBLE);
            countryCode = "91";
            etMobileNumber.requestFocus();
        } else {
            tvCountryCode.requestFocus();
        }



        /**
         * this block is to call the country code listener class and which opens a dialogue.
         * in that dialogue all country codes are listed with search option.
         */

        tvCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Shows the country code list over the root layout, giving it this activity
                    // and the shared country list. It goes on the back stack so that onBackPressed
                    // pops it instead of leaving. fm is assigned at the end of onCreate, before
                    // any click can arrive.
                    FragmentSearchFromList fSFL= new FragmentSearchFromList(ActivityMobileVerification.this,ArrayLisetHelperClass.getInstance().listCountryCode);
                    FragmentTransaction ft= fm.beginTransaction();
                    ft.replace(R.id.activity_mobile_verify,fSFL);
                    ft.addToBackStack(null);
                    ft.commit();
                }catch (Exception ex){

                }
            }
        });



        /**
         * below one line is to control the length of the mobile number with set length variable.
         * if the resident indian is true then 10 digits are allowed.
         * if the resident NRI is true then 15 digits are allowed.
         */

        etMobileNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mobMaxLeng)});
        tilMobile.setCounterMaxLength(mobMaxLeng);

        // Kept for requestCaptcha, which onResume calls only after onCreate has set this.
        thisContext = this;
        // Both fields are still empty here; the watchers and the Continue handler refresh these
        // values later.
        mobileNumber = etMobileNumber.getText().toString();
        captchaSum = etCaptchaSum.getText().toString();



        /**
         * this block is to refresh the captcha image and to get the another image from the server
         */

        imvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The success, parse-failure and network-error paths of mobileCaptchaResponse each
                // dismiss this dialog.
                loading.show();
                requestCaptcha();
            }
        });



        /**
         * this block listens to the captcha value and flags it when it is empty.
         */

        etCaptchaSum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field, for example after deleting the last character, takes the focus
                // back and shows the error; any text clears it.
                captchaSum = etCaptchaSum.getText().toString();



                if(captchaSum.length() > 0){
                    etCaptchaSum.setError(null);
                } else {
                    etCaptchaSum.requestFocus();
                    etCaptchaSum.setError("Cannot be empty");
                }
            }
        });

        etMobileNumber.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mobileNumber = etMobileNumber.getText().toString();
                // Any edit clears an earlier "Enter a valid mobile number" error, for every
                // residential status.
                etMobileNumber.setError(null);

                /*

                below codes are to validate the mobile number and adds or leaves right icon.
                since resident indian alone should be validated here.

                */

                if (validateMobile) {
                    // With a maximum of 10: 1 to 9 characters clear the end icon and stop here;
                    // exactly 10 shows the green check; 0 falls to the else branch and also clears
                    // the icon. The length filter keeps the length from ever passing the maximum.
                    if (mobileNumber.length() < mobMaxLeng && mobileNumber.length() > 0) {
                        tilMobile.setEndIconDrawable(null);
                        etMobileNumber.setError(null);
                        return;
                    }

                    /** Validate MobileNo */

                    if (mobileNumber.length() == mobMaxLeng) {
                        tilMobile.setEndIconDrawable(R.drawable.vector_icon_check_outline_green);
                        etMobileNumber.setError(null);
                    } else {
                        tilMobile.setEndIconDrawable(null);
                    }
                }
            }
        });




        /**
         * the following mentioned button listener and enables or disables button states.
         * if the required field is not filled then button click ui response is disabled.
         * after filling the mandatory fields, it checks the validation and connects to the server,
         * in here, upto server connection this button is disabled. after response only the status
         * of the button is changed.
         *
         */

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobileNumber = etMobileNumber.getText().toString();
                // Continue needs at least 10 characters for every status, so a non-resident number
                // of 10 to 15 characters passes while 9 or fewer sets an error; the captcha field
                // must hold at least one character.
                if ((mobileNumber.length() >= 10) && (etMobileNumber != null)) {
                    if (etCaptchaSum.length() >= 1) {
                        connectServer.show();
                        etMobileNumber.setError(null);
                        etCaptchaSum.setError(null);
                        // A non-resident's code is whatever text tvCountryCode shows at this
                        // moment, as set by setCountryCode; a Resident Indian always sends 91.
                        if (!resStatus.equalsIgnoreCase("Resident Indian")) {
                            countryCode = tvCountryCode.getText().toString();
                        } else {
                            countryCode = "91";
                        }
                        /**
                         * Hitting the mobile verification server request with the required inputs
                         */

                        mobileNo = countryCode + mobileNumber;
                        // The combined number is stored on dcob, while dcob.setMobile receives
                        // only the typed characters.
                        dcob.mobileWithCode =  mobileNo;
                        sumOfCaptcha = etCaptchaSum.getText().toString();
                        dcob.setMobile(etMobileNumber.getText().toString(),ActivityMobileVerification.this);

                        try {
                            // The button stays unclickable until a response or error handler in
                            // mobileVerificationResponse makes it clickable again, which blocks
                            // duplicate submissions while a request is pending.
                            JSONObject jsonObject = mobileVerificationRequestString(mobileNo, sumOfCaptcha);
                            btnContinue.setClickable(false);
                            mobileVerificationResponse(jsonObject, getApplicationContext());
                        } catch (Exception ignored) {
                        }
                    } else {
                        etCaptchaSum.requestFocus();
                        etCaptchaSum.setError("Cannot be empty");
                    }
                } else {
                    etMobileNumber.requestFocus();
                    etMobileNumber.setError("Enter a valid mobile number ");
                }
            }
        });



        /**
         * the adjustscroll() is to bring the layout up when the keyboard is opened
         */

        dcob.adjustScroll(rl, sv,getApplicationContext());



        /*
         * back button block
         */

        back.setVisibility(View.VISIBLE);
        // fm is set last in onCreate; the country code click, the drawer button and the alert
        // calls in the response handlers all read it later.
        fm = getSupportFragmentManager();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An exception from opening the drawer is ignored, so the tap then does
                    // nothing.
                    dcob.openDrawer(fm, R.id.activity_mobile_verify,ActivityMobileVerification.this);
                }catch (Exception ignored){

                }
            }
        });
    }


    /**
     * the below method is to set the value in country code text view.
     * this country code is the one, which is selected from FragmentSearchFromList.class
     */

    public void setCountryCode(String value){
        // Only the label changes; the Continue handler reads the code back from this label.
        tvCountryCode.setText(value);
    }




    /**
     * Dropdown item selected and non selected methods
     */

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            parent.getItemAtPosition(position).toString();
        } catch (Exception e) {
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }



    /*
     * to convert the bytearray to image and set that image to captcha image view.
     */

    private void setCaptchaImage(byte[] data) {
        try {
            // decodeByteArray returns null for bytes that are not a decodable image, which leaves
            // the view empty; a null array throws and is ignored here.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            imvCaptcha.setImageBitmap(bitmap);
        } catch (Exception ignored) {

        }
    }



    /*
     * prepare request for  captcha image data.
     */

    private void requestCaptcha() {
        try {
            JSONObject jsonObject = mobileCaptchaRequestString();
            // Queues the request and returns at once; the result arrives in the listeners of
            // mobileCaptchaResponse.
            mobileCaptchaResponse(jsonObject, thisContext);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        dcob.restart(ActivityMobileVerification.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dcob.resume(ActivityMobileVerification.this);
        // A fresh captcha and session key are requested on every resume, including the first one
        // after onCreate and each return from another screen.
        requestCaptcha();
    }





    /**
     * to set the redirection path, when back button is clicked
     */

    @Override
    public void onBackPressed() {
        // popBackStackImmediate returns true when a fragment such as the country list was popped;
        // only an empty back stack leaves for ActivitySelectAccountType, finishing this screen
        // with no transition.
        if (getSupportFragmentManager().popBackStackImmediate() != true) {
            Intent intent = new Intent(this, ActivitySelectAccountType.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }




    /*
     * Empty request body for the captcha server call
     */

    public JSONObject mobileCaptchaRequestString() {
        // The captcha endpoint is posted an empty JSON object.
        JSONObject object = new JSONObject();
        return object;
    }






    /**
     * Required string Json object for mobile verification request call has been returned.
     */

    private JSONObject mobileVerificationRequestString(String mobileNo, String sumOfCaptcha) {
        try {
            JSONObject jsonBodyInside = new JSONObject();
            // Action is always "M". If sessionKey is still null because no captcha reply has
            // arrived, org.json's put removes the SessionKey entry instead of storing null.
            jsonBodyInside.put("Source", source);
            jsonBodyInside.put("CaptchaValue", sumOfCaptcha);
            jsonBodyInside.put("Action", "M");
            jsonBodyInside.put("SessionKey", sessionKey);
            jsonBodyInside.put("MOBILENO", mobileNo);
            jsonBodyInside.put("ResidentialStatus",dcob.getResidentialStatus());

            return jsonBodyInside;
        } catch (JSONException e) {
            // On failure the button and dialog are restored here and null is returned to the
            // caller.
            e.printStackTrace();
            btnContinue.setClickable(true);
            if (connectServer.isShowing()) {
                connectServer.dismiss();
            }
        }
        return null;
    }





    /**
     * Here, the response is only the captcha image data and session key.
     * that is for setting up the captcha image in here.
     */

    private void mobileCaptchaResponse(JSONObject Jobjdata, final Context con) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_GET_CAPTCHA"), Jobjdata, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Both fields must be present, or getString or getJSONArray throws into the
                    // catch below, which shows a retry alert.
                    sessionKey = response.getString("SessionKey");
                    JSONArray arr = response.getJSONArray("ByteArray");
                    byte[] b = new byte[arr.length()];
                    // Each element is unboxed as an int and narrowed to a byte that keeps the low
                    // 8 bits, so 255 becomes -1 and 137 becomes -119; an element that is not an
                    // Integer throws ClassCastException and goes to the catch.
                    for (int i = 0; i < b.length; i++) {
                        Object t = arr.get(i);
                        b[i] = (byte) (int) t;
                    }
                    objAsBytes = b;
                    setCaptchaImage(objAsBytes);

                    if (loading.isShowing())
                        loading.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                    if (loading.isShowing())
                        loading.dismiss();
                    dcob.callAlert(fm, "Sorry", "Please try again..!", R.id.activity_mobile_verify);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loading.isShowing())
                    loading.dismiss();
                dcob.handleResponseError(ActivityMobileVerification.this, error);

            }
        });

        // 15000 ms socket timeout with Volley's default retry count and backoff multiplier; the
        // verification request uses the same policy.
        int socketTimeout = 15000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        // The request is added to the shared Volley queue obtained from VolleyRequester for the
        // given context.
        VolleyRequester.getInstance(con).getRequestQueue().add(jsonObjectRequest);

    }






    /**
     * Volley JSON response from server for mobile verification
     */

    private void mobileVerificationResponse(JSONObject Jobjdata, final Context con) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_VALIDATE_AND_SEND_OTP"), Jobjdata, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Errors come in two shapes, nested under ErrorDetails or as top-level
                    // errorCode and errorMsg; either way the button and dialog are restored and
                    // errorMsg is shown in an alert.
                    if (response.has("ErrorDetails")) {
                        JSONObject jsonObject1 = response.getJSONObject("ErrorDetails");
                        String errorCode = jsonObject1.getString("errorCode");
                        String errorMsg = jsonObject1.getString("errorMsg");
                        btnContinue.setClickable(true);
                        if (connectServer.isShowing()) {
                            connectServer.dismiss();
                        }
                        dcob.callAlert(fm, "Oops", errorMsg, R.id.activity_mobile_verify);

                    } else if (response.has("errorCode")) {
                        String errorCode = response.getString("errorCode");
                        String errorMsg = response.getString("errorMsg");
                        btnContinue.setClickable(true);
                        if (connectServer.isShowing()) {
                            connectServer.dismiss();
                        }
                        dcob.callAlert(fm, "Oops", errorMsg, R.id.activity_mobile_verify);
                    } else {
                        // A reply with neither error shape must carry MobileOtpResp.request_id; if
                        // it is missing, getJSONObject or getString throws and the outer catch
                        // shows the retry alert.
                        JSONObject jsonObject1 = response.getJSONObject("MobileOtpResp");
                        request_id = jsonObject1.getString("request_id");
                        try {
                            Intent i = new Intent(ActivityMobileVerification.this, ActivityMobileOtpVerify.class);
                            // The OTP screen receives the full number with its country code, not
                            // the typed characters alone.
                            i.putExtra("mobileNumber", mobileNo);
                            i.putExtra("request_id", request_id);
                            startActivity(i);
                            finish();
                            overridePendingTransition(0, 0);
                        } catch (Exception ignored) {

                        }
                        // Reached after finish, so the button and dialog are reset even though
                        // this screen is closing.
                        btnContinue.setClickable(true);
                        if (connectServer.isShowing()) {
                            connectServer.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    btnContinue.setClickable(true);
                    if (connectServer.isShowing()) {
                        connectServer.dismiss();
                    }
                    dcob.callAlert(fm, "Sorry", "Please try again..!", R.id.activity_mobile_verify);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures restore the button and dialog first, then pass the
                // VolleyError to dcob.handleResponseError.
                btnContinue.setClickable(true);
                if (connectServer.isShowing()) {
                    connectServer.dismiss();
                }
                dcob.handleResponseError(ActivityMobileVerification.this, error);
            }
        });

        int socketTimeout = 15000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        VolleyRequester.getInstance(con).getRequestQueue().add(jsonObjectRequest);
    }





    /**
     * Activity life cycle controlling methods.
     */

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle callback runs the framework method first, then forwards this activity to
        // the matching dcob method.
        dcob.pause(ActivityMobileVerification.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dcob.destroy(ActivityMobileVerification.this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        dcob.onMemoryCleared(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dcob.stop(ActivityMobileVerification.this);
    }
}
//#endregion
