/*
 * Shows the client's name, id and photo and lets the user choose how to supply an address:
 * DigiLocker, offline Aadhaar, manual entry, or an address the server reports as KRA verified.
 * onCreate loads the raw config that supplies the request URL, binds the views and listeners, and
 * may preset the mobile-linked layout from saved preferences. Each onResume posts a request whose
 * reply can reveal and fill the KRA block. onCheckedChanged keeps the radio buttons and checkboxes
 * consistent, and the Continue button picks a route in a fixed priority order. The KRA route posts
 * a save request and navigates by the stage the server returns. The body builders show the shared
 * progress dialog and the Volley callbacks dismiss it.
 */
package com.mirarel.hello_geojit.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mirarel.hello_geojit.Interfaces.ClickListener;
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

/**
 * Implements both listener types, so a single onClick serves the Continue button and a single
 * onCheckedChanged serves both radio buttons and three of the four checkboxes.
 */
public class ActivityAddressSelection extends AppCompatActivity implements ClickListener, CompoundButton.OnCheckedChangeListener {
    private DCOB dcob;

    private FragmentManager fm;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Name of the private preferences file; onCreate reads only its NeedManualFlow key.
     */
    private String MyPREFERENCES = "DCOB";
    private InputStream inputStream;
    /**
     * Loaded once in onCreate and read by both request methods for URL_EXECUTE_SP. If loading
     * fails, the object stays empty and getProperty returns null for that key.
     */
    private Properties properties;
    /**
     * Shown by the JSON body builders when a request is built, and dismissed by every path of the
     * matching response and error callbacks.
     */
    private ProgressDialog connectServer;
    ImageView profileImage,back;
    TextView tvClientName,tvClientId,tvAddresssSelection,btnContinue,tvPermAddress,tvContAddress,tvKRA_VerifiedHeader;
    LinearLayout llClientDetails,llKRA_verified,llIsMobLinked;
    ScrollView sv;
    CheckBox cbDidiLocker,cbManual,cbOfflineAadhar,cbKRA_verified;
    RadioButton rbYes,rbNo;
    private View parentView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create must run before getInstance so the shared instance exists for all the calls
        // below.
        DCOB.create(this);
        dcob = DCOB.getInstance();
        setContentView(R.layout.activity_address_selection);
        parentView = findViewById(R.id.activity_address_and_details);
        fm = getSupportFragmentManager();

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // A failed load is only printed, so the screen still opens with an empty Properties
        // object.
        try {
            properties = new Properties();
            inputStream = getResources().openRawResource(R.raw.dcob2config);
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the raw resource stream whether or not load succeeded; a close failure is
            // ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        dcob.setHomeStatus("N",this);

        back = findViewById(R.id.imvToolBar);
        profileImage = findViewById(R.id.imvClientImage);
        tvClientName = findViewById(R.id.tvClientName);
        tvClientId = findViewById(R.id.tvClientId);
        llClientDetails = findViewById(R.id.llClientDetails);
        tvAddresssSelection = findViewById(R.id.tvAddresssSelection);
        tvPermAddress = findViewById(R.id.tvPermAddress);
        tvContAddress = findViewById(R.id.tvContAddress);
        cbKRA_verified = findViewById(R.id.cbKRA_verified);
        llKRA_verified = findViewById(R.id.llKRA_verified);
        llIsMobLinked = findViewById(R.id.llIsMobileLinked);
        tvKRA_VerifiedHeader = findViewById(R.id.tvKRA_VerifiedHeader);
        sv = findViewById(R.id.svAddressSel);


        profileImage.setVisibility(View.VISIBLE);
        llClientDetails.setVisibility(View.VISIBLE);

        // Header values come from the shared dcob object; onResume sets the image again so a
        // changed photo shows on return.
        profileImage.setImageBitmap(dcob.profileImage);
        tvClientName.setText(dcob.getClientName());
        tvClientId.setText(dcob.applicationNo);

        connectServer = new ProgressDialog(this);
        connectServer.setMessage("Connecting server...");
        // The dialog is only configured here; it is first shown when a request body is built in
        // onResume.
        connectServer.setProgressStyle(R.style.CustomDialog);

        LinearLayout llCallSupport = findViewById(R.id.callPhone);
        ImageView imvWhatsApp = findViewById(R.id.WhatsApp);

        llCallSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.callSupport(ActivityAddressSelection.this);
            }
        });

        imvWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.openWhatsApp(ActivityAddressSelection.this);
            }
        });

        cbDidiLocker = findViewById(R.id.cbDigilocker);
        cbManual = findViewById(R.id.cbManual);
        cbOfflineAadhar = findViewById(R.id.cbOfflineAadhar);
        btnContinue = findViewById(R.id.btnContinueAddressSelection);
        rbYes = findViewById(R.id.rbMobileLinked);
        rbNo = findViewById(R.id.rbMobileNotLinked);

        // Default state is the mobile-linked choice, with the radio row container hidden.
        rbYes.setSelected(true);
        llIsMobLinked.setVisibility(View.GONE);

        // Listeners are attached before the NeedManualFlow block, so the setChecked calls there
        // already run through onCheckedChanged. For example, cbDidiLocker.setChecked(true)
        // unchecks offline Aadhaar and KRA.
        btnContinue.setOnClickListener(this);
        cbDidiLocker.setOnCheckedChangeListener(this);
        cbOfflineAadhar.setOnCheckedChangeListener(this);
        cbKRA_verified.setOnCheckedChangeListener(this);
        rbYes.setOnCheckedChangeListener(this);
        rbNo.setOnCheckedChangeListener(this);

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.changeProfileImage(fm,R.id.activity_address_selection);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.openDrawer(fm,R.id.activity_address_selection,ActivityAddressSelection.this);
            }
        });


        // A missing key reads as an empty string, so this block runs only for a stored "N". It
        // hides the question and the manual option and leaves DigiLocker checked and visible.
        if (sharedpreferences.getString("NeedManualFlow","").equalsIgnoreCase("N")){
            rbYes.setSelected(true);
            tvAddresssSelection.setVisibility(View.GONE);
            rbYes.setVisibility(View.GONE);
            rbNo.setVisibility(View.GONE);
            cbDidiLocker.setVisibility(View.VISIBLE);
            cbOfflineAadhar.setVisibility(View.VISIBLE);
            cbManual.setVisibility(View.GONE);
            cbDidiLocker.setChecked(true);
            rbNo.setChecked(false);
            sv.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the Continue button is registered with this listener, so other ids fall through to
        // default.
        switch (view.getId()){
            case R.id.btnContinueAddressSelection:
                // Branches are tried in order: DigiLocker, manual, offline Aadhaar, then KRA.
                // Visibility is checked because a hidden box can stay checked. For example,
                // choosing No checks cbManual, and switching back to Yes only hides it. If the
                // user then checks offline Aadhaar, cbManual is still checked but not visible, so
                // the offline branch is taken.
                if (cbDidiLocker.getVisibility() == View.VISIBLE && cbDidiLocker.isChecked()){
                    try {
                        Intent didiLocker = new Intent(ActivityAddressSelection.this,ActivityDigiLocker.class);
                        startActivity(didiLocker);
                        // Finishing removes this screen from the back stack;
                        // overridePendingTransition(0,0) turns off the switch animation.
                        finish();
                        overridePendingTransition(0,0);
                    }catch (Exception ignored){}
                }else if(cbManual.getVisibility() == View.VISIBLE && cbManual.isChecked()){
                    try{
                        Intent AddressAndDetails = new Intent(ActivityAddressSelection.this,ActivityAddressAndDetails.class);
                        startActivity(AddressAndDetails);
                        finish();
                        overridePendingTransition(0,0);
                    }catch (Exception ignored){}
                }else if (cbOfflineAadhar.getVisibility() == View.VISIBLE && cbOfflineAadhar.isChecked()){
                    try{
                        Intent OfflineAadhaar = new Intent(ActivityAddressSelection.this,ActivityOfflineAadhaar.class);
                        startActivity(OfflineAadhaar);
                        finish();
                        overridePendingTransition(0,0);
                    }catch (Exception ignored){}
                }else if(llKRA_verified.getVisibility() == View.VISIBLE && cbKRA_verified.isChecked()){
                    // This route does not leave at once; the Context overload posts the save, and
                    // its response decides where to go.
                    saveKRA(this);
                }else {
                    // Reached when no visible option is checked, for example after the user
                    // unchecks DigiLocker with nothing else selected.
                    dcob.callAlert(fm,"Oops","Please select any to continue",R.id.activity_address_selection);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Builds the POST body for request id 100071 with the current application id. As a side effect
     * it shows the progress dialog. On a JSON error it dismisses the dialog and returns null,
     * which is then sent as the body.
     */
    private JSONObject getAddSelectionData() {
        connectServer.show();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("batchStatus", "false");

            JSONArray detailArray = new JSONArray();
            JSONObject detailObject = new JSONObject();
            detailObject.put("EUser", "GIT");
            detailObject.put("ApplicationId", dcob.getApplicationId());
            detailArray.put(detailObject);

            jsonObject.put("detailArray", detailArray);
            jsonObject.put("requestId", 100071);
            jsonObject.put("outTblCount", "0");
            jsonObject.put("dbConn", "dbDCOB");
            return jsonObject;
        } catch (JSONException e) {
            connectServer.dismiss();
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Zero-argument overload that only builds the save body for request id 100003. Source comes
     * from the VERSION_CODE string resource, Page is fixed to Address, and XMLString is empty. The
     * Context overload below sends it.
     */
    private JSONObject saveKRA() {
        connectServer.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("batchStatus", "false");

            JSONArray detailArray = new JSONArray();
            JSONObject detailObject = new JSONObject();
            detailObject.put("EUser", "GIT");
            detailObject.put("Source",getResources().getString(R.string.VERSION_CODE));
            detailObject.put("Page", "Address");
            detailObject.put("XMLString", "");
            detailObject.put("ApplicationId", dcob.getApplicationId());
            detailArray.put(detailObject);

            jsonObject.put("detailArray", detailArray);
            jsonObject.put("requestId", 100003);
            jsonObject.put("outTblCount", "0");
            jsonObject.put("dbConn", "dbDCOB");
            return jsonObject;
        } catch (JSONException e) {
            connectServer.dismiss();
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Builds and queues the lookup POST. Calling getAddSelectionData() while constructing the
     * request shows the dialog before anything is sent.
     */
    private void getAddSelectionData(final Context context) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"),
                getAddSelectionData(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    // Any non-zero errorCode shows the server's errorMsg and skips the rows
                    // entirely.
                    if (errorCode != 0) {
                        String errorMessage = jsonObject.getString("errorMsg");
                        dcob.callAlert(fm, "FAILED", errorMessage, R.id.activity_product_selelction);
                    }else{
                        JSONArray arrayDCOB = jsonObject.getJSONArray("results");
                        JSONObject DCOB;
                        try {
                            // Each element of results is turned into an array of rows by
                            // dcob.convertToObject. Each row flagged KRAADRFLAG Y reveals the KRA
                            // block and fills its texts, so with several such rows the last one's
                            // texts remain. Checking cbKRA_verified fires onCheckedChanged, which
                            // unchecks DigiLocker and offline Aadhaar, so Continue then takes the
                            // KRA branch unless a visible manual box is checked.
                            for (int i = 0; i < arrayDCOB.length(); i++) {
                                DCOB =  arrayDCOB.getJSONObject(i);
                                JSONArray DCOBData = dcob.convertToObject(DCOB);
                                for (int j = 0; j < DCOBData.length(); j++) {
                                    JSONObject DetailsData = DCOBData.getJSONObject(j);
                                    // getString throws when a row lacks any of these keys; the
                                    // inner catch then shows the retry alert.
                                    if (DetailsData.getString("KRAADRFLAG").equalsIgnoreCase("Y")){
                                        rbYes.setSelected(true);
                                        cbKRA_verified.setChecked(true);
                                        llKRA_verified.setVisibility(View.VISIBLE);
                                        tvKRA_VerifiedHeader.setText(DetailsData.getString("Header"));
                                        cbKRA_verified.setText(DetailsData.getString("Declaration"));
                                        tvPermAddress.setText(DetailsData.getString("PermenantAddress"));
                                        tvContAddress.setText(DetailsData.getString("ContactAddress"));
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            dcob.callAlert(fm, "FAILED", "Sorry, please try again", R.id.activity_product_selelction);
                        }
                    }
                    // Reached even when reading rows failed, after the alert above.
                    connectServer.dismiss();

                } catch (Exception e) {
                    // Catches a reply without errorCode or results, as well as failures in the
                    // error branch.
                    e.printStackTrace();
                    connectServer.dismiss();
                    dcob.callAlert(fm, "FAILED", "Sorry, please try again", R.id.activity_product_selelction);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called for network failures, timeouts after the retry, and error HTTP statuses.
                connectServer.dismiss();
                dcob.callAlert(fm, "FAILED", "Sorry, please try again", R.id.activity_product_selelction);
            }
        }) {

            // Returns a new mutable map on each call, so getHeaders can add to it without sharing
            // state between requests.
            public Map<String, String> getAuthHeader(final Context context) {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = getAuthHeader(getApplicationContext());
                // The token is read from dcob each time Volley asks for headers, not when the
                // request is built.
                headers.put("Authorization", dcob.getAuthToken());
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Delegates to JsonObjectRequest's default parsing of the body as a JSONObject.
                return super.parseNetworkResponse(response);
            }
        };

        int socketTimeout = 15000;//15 seconds
        // One retry with multiplier 1.0: Volley adds timeout times multiplier on retry, so the
        // first try waits 15000 ms and the retry waits 30000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0F);
        jsonObjectRequest.setRetryPolicy(policy);
        // The request goes on the queue held by VolleyRequester; its callbacks are delivered on
        // the main thread, so they can update views directly.
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Sends the KRA save built by the zero-argument saveKRA() to the same URL, with the same
     * headers and retry policy as the lookup.
     */
    private void saveKRA(final Context context) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"),
                saveKRA(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode != 0) {
                        String errorMessage = jsonObject.getString("errorMsg");
                        dcob.callAlert(fm, "FAILED", errorMessage, R.id.activity_product_selelction);
                    }else{
                        JSONArray arrayDCOB = jsonObject.getJSONArray("results");
                        JSONObject DCOB;
                        try {
                            for (int i = 0; i < arrayDCOB.length(); i++) {
                                DCOB =  arrayDCOB.getJSONObject(i);
                                JSONArray DCOBData = dcob.convertToObject(DCOB);
                                for (int j = 0; j < DCOBData.length(); j++) {
                                    JSONObject DetailsData = DCOBData.getJSONObject(j);
                                    // Every row's NextStage is passed to ActivityNavigation. With
                                    // several rows, navigateActivity runs once per row, in order.
                                    String nextStage = DetailsData.getString("NextStage");
                                    ActivityNavigation activityNavigation = new ActivityNavigation();
                                    activityNavigation.navigateActivity(ActivityAddressSelection.this,nextStage);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            dcob.callAlert(fm, "FAILED", "Sorry, please try again", R.id.activity_product_selelction);
                        }
                    }
                    // Dismissed after the loop, including after the inner alert, mirroring the
                    // lookup callback.
                    connectServer.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                    connectServer.dismiss();
                    dcob.callAlert(fm, "FAILED", "Sorry, please try again", R.id.activity_product_selelction);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                connectServer.dismiss();
                dcob.callAlert(fm, "FAILED", "Sorry, please try again", R.id.activity_product_selelction);
            }
        }) {

            public Map<String, String> getAuthHeader(final Context context) {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = getAuthHeader(getApplicationContext());
                headers.put("Authorization", dcob.getAuthToken());
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };

        int socketTimeout = 15000;//15 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0F);
        jsonObjectRequest.setRetryPolicy(policy);
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }


    @Override
    public void onBackPressed() {
        // popBackStackImmediate returns true when a fragment was popped; only with an empty
        // fragment stack does the activity handle back. An HasOrigin value other than N or Y does
        // nothing.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            if (dcob.HasOrigin().equalsIgnoreCase("N")){
                dcob.backPressed(this);
            }else if (dcob.HasOrigin().equalsIgnoreCase("Y")){
                finish();
                overridePendingTransition(0,0);
            }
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
        // Runs on every resume, so returning to the screen repeats the lookup and shows the dialog
        // again.
        getAddSelectionData(ActivityAddressSelection.this);
        dcob.resume(this);
        try {
            // Failures while refreshing the photo are ignored so resume always completes.
            profileImage.setImageBitmap(dcob.profileImage);
        }catch (Exception ignored){}

    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean b) {
        // Setting a button to its current state fires no callback, which stops the cross calls
        // below. For example, tapping No: rbNo turns true and sets rbYes false. rbYes's false
        // branch then sets cbManual and rbNo true, which are both already true, so the chain ends.
        switch (buttonView.getId()){
            case R.id.rbMobileLinked:
                if (b){
                    cbDidiLocker.setVisibility(View.VISIBLE);
                    cbOfflineAadhar.setVisibility(View.VISIBLE);
                    cbManual.setVisibility(View.GONE);
                    cbDidiLocker.setChecked(true);
                    rbNo.setChecked(false);
                    sv.fullScroll(ScrollView.FOCUS_DOWN);
                }else {
                    cbManual.setChecked(true);
                    rbNo.setChecked(true);
                    cbManual.setVisibility(View.VISIBLE);
                    cbDidiLocker.setVisibility(View.GONE);
                    cbOfflineAadhar.setVisibility(View.GONE);
                }
                break;
            // Mirrors the linked case: true shows only manual, false restores DigiLocker and
            // offline Aadhaar and re-checks Yes.
            case R.id.rbMobileNotLinked:
                if (b){
                    cbManual.setChecked(true);
                    rbYes.setChecked(false);
                    cbManual.setVisibility(View.VISIBLE);
                    cbDidiLocker.setVisibility(View.GONE);
                    cbOfflineAadhar.setVisibility(View.GONE);
                }else {
                    cbDidiLocker.setVisibility(View.VISIBLE);
                    cbOfflineAadhar.setVisibility(View.VISIBLE);
                    cbManual.setVisibility(View.GONE);
                    cbDidiLocker.setChecked(true);
                    rbYes.setChecked(true);
                    // Focus moves to the offline Aadhaar box after the options are shown again.
                    cbOfflineAadhar.requestFocus();
                }
                break;
            // Checking any one of DigiLocker, offline Aadhaar or KRA unchecks the other two.
            // Unchecking changes nothing, so all three can end up unchecked.
            case R.id.cbDigilocker:
                if (b){
                    cbOfflineAadhar.setChecked(false);
                    cbKRA_verified.setChecked(false);
                }
                break;
            case R.id.cbOfflineAadhar:
                if (b){
                    cbDidiLocker.setChecked(false);
                    cbKRA_verified.setChecked(false);
                }
                break;
            case R.id.cbKRA_verified:
                if (b){
                    cbOfflineAadhar.setChecked(false);
                    cbDidiLocker.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * This and the following lifecycle callbacks call super first, then forward to the matching
     * dcob hook with this activity.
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
        // Called for every trim level; the level is not passed on to dcob.
        dcob.onMemoryCleared(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        dcob.stop(this);
    }
}
