/*
 * Runs the DigiLocker step of the application. It shows the client header, opens the DigiLocker
 * page for the current application in a WebView, and at the same time polls a backend with the
 * application id until the backend reports a result. Server URLs come from the raw dcob2config
 * properties loaded in onCreate, while the id and token are read from the shared DCOB instance
 * before the first poll. A SUCCESS poll triggers a second POST whose first result row names the
 * next stage, which ActivityNavigation then opens. Every request is tagged with the activity, so
 * onDestroy can cancel them and end the poll loop.
 */
package com.mirarel.hello_geojit.UI;

import android.app.ProgressDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Services.VolleyRequester;
import com.mirarel.hello_geojit.Util.DCOB;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityDigiLocker extends AppCompatActivity {

    private static final String TAG = "Main";
    private boolean doubleBackToExitPressedOnce;
    private DCOB dcob;
    private WebView webViewDigiLocker;
    private ImageView imvClose;
    SharedPreferences sharedpreferences ;
    /**
     * Read from DCOB once in onCreate. appId is both appended to the DigiLocker page URL and sent
     * as applicationId in every poll, so it must be set before pollDigiLocker first runs.
     */
    private String appId,accType,authToken;
    private ProgressDialog progressBar;
    SharedPreferences.Editor editor;
    /**
     * Filled from the raw dcob2config resource and holds the poll and execute endpoints. If
     * loading fails it stays empty, and getProperty then returns null for those URLs.
     */
    private Properties properties;
    private InputStream inputStream;

    TextView tvClientId , tvClientName;
    LinearLayout llClientDetails;
    ImageView profileImage;
    ImageView back;
    /**
     * Name of the shared preferences file; the DigiLocker base URL is read from it under
     * DIGILOCKER_URL.
     */
    private String MyPREFERENCES = "DCOB" ;
    FragmentManager fm;
    private View parentView;


    public ActivityDigiLocker() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        dcob = DCOB.getInstance();
        setContentView(R.layout.activity_digi_locker);
        parentView = findViewById(R.id.activity_digi_locker);
        DCOB.create(this);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        dcob.setHomeStatus("N" , this);

        // The stream is closed in finally whether or not load succeeds. A read failure is only
        // logged, so the screen still opens, but with no endpoint URLs.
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

        back = findViewById(R.id.imvToolBar);
        profileImage = findViewById(R.id.imvClientImage);
        tvClientId = findViewById(R.id.tvClientId);
        tvClientName = findViewById(R.id.tvClientName);
        llClientDetails = findViewById(R.id.llClientDetails);
        fm = getSupportFragmentManager();

        // The header always shows the client photo, name and application number taken from DCOB.
        profileImage.setVisibility(View.VISIBLE);
        llClientDetails.setVisibility(View.VISIBLE);
        profileImage.setImageBitmap(dcob.profileImage);
        tvClientName.setText(dcob.getClientName().toString());
        tvClientId.setText(dcob.applicationNo);

        LinearLayout callPhoneLayout = findViewById(R.id.callPhone);
        ImageView whatsApp = findViewById(R.id.WhatsApp);

        callPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.callSupport(ActivityDigiLocker.this);
            }
        });
        whatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.openWhatsApp(ActivityDigiLocker.this);
            }
        });



        webViewDigiLocker =  findViewById(R.id.webViewDigiLocker);
        imvClose = findViewById(R.id.fabClose);
        appId = dcob.getApplicationId().toString();
        webViewDigiLocker.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        accType = dcob.getResidentialStatus().toString();
        authToken = dcob.getAuthToken().toString();
        // The dialog shown here stays up until onPageFinished reports the first page load.
        webViewDigiLocker.getSettings().setJavaScriptEnabled(true);
        progressBar = new ProgressDialog(this);
        progressBar.setMessage("Connecting to DigiLocker");
        progressBar.show();

        webViewDigiLocker.setWebViewClient(new WebViewClient() {
            // Every link the page follows is loaded in this same WebView, and the dialog is shown
            // again until onPageFinished dismisses it.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "Processing webview url click...");
                view.loadUrl(url);
                progressBar.show();
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading URL: " +url);
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }
        });
        // The page URL is the stored base with the application id appended, so a base B and appId
        // 42 load B42. If no base is stored, the empty default leaves only the id.
        String digilockerUrl = sharedpreferences.getString("DIGILOCKER_URL", "");
        digilockerUrl += appId;
        webViewDigiLocker.loadUrl(digilockerUrl);
        // Polling starts at once and runs alongside the page load, whatever the user does in the
        // WebView.
        pollDigiLocker();

        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.changeProfileImage(fm ,R.id.activity_digi_locker);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.openDrawer(getSupportFragmentManager(), R.id.activity_digi_locker, ActivityDigiLocker.this);
            }
        });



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
        // The photo is refreshed on every resume so that a change made through changeProfileImage
        // shows here. Any exception is swallowed so that resume still completes.
        try {
            profileImage.setImageBitmap(dcob.profileImage);
        }
        catch (Exception ex){

        }
    }

    @Override
    public void onBackPressed(){
        // Back first pops any fragment on the back stack. Only when nothing is popped does it open
        // address selection, finish this activity and suppress the transition animation.
        boolean result= getSupportFragmentManager().popBackStackImmediate();
        if(!result){
            Intent intent = new Intent(this, ActivityAddressSelection.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * One poll round builds the body and queues one request. Only the response handler calls this
     * again, so rounds run one at a time.
     */
    private void pollDigiLocker(){
        JSONObject digiLockerPollRequest = digiLockerPollRequestString();
        pollingResponse(digiLockerPollRequest);
    }

    /**
     * Builds a JSON body holding only applicationId. If the put throws, the exception is logged
     * and null is returned.
     */
    public JSONObject digiLockerPollRequestString(){
        JSONObject digilockerPollRequest = null;
        try {
            JSONObject digiLockerPollRequestString = new JSONObject();
            digiLockerPollRequestString.put("applicationId", appId);
            digilockerPollRequest = digiLockerPollRequestString;
        }catch (Exception e){
            e.printStackTrace();
        }
        return digilockerPollRequest;
    }

    /**
     * Code 0 with an empty status queues the next poll as soon as the reply arrives, with no wait
     * between rounds. Code 0 with SUCCESS moves on to continueRequestResponse, and code 1 shows a
     * FAILED alert. Any other code or status, or a reply lacking code or status, ends polling with
     * only a logged stack trace.
     */
    private void pollingResponse(JSONObject digiLockerPollRequest){
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.POST, properties.getProperty("URL_POLL_DIGILOCKER"), digiLockerPollRequest, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int code = response.getInt("code");
                            String message = response.getString("status");
                            switch (code)
                            {
                                case 0:
                                    if(message.equalsIgnoreCase(""))
                                    {
                                        // No result yet, keep polling
                                        pollDigiLocker();
                                    }
                                    else if (message.equalsIgnoreCase("SUCCESS"))
                                    {
                                        try {
                                            // The continue body comes from DCOB. If building or
                                            // sending it throws, the exception text is shown as a
                                            // toast and polling does not resume.
                                            JSONObject continueRequest = dcob.continueString();
                                            continueRequestResponse(continueRequest , getApplicationContext());
                                        }catch (Exception ex){
                                            Toast.makeText(ActivityDigiLocker.this, ""+ex, Toast.LENGTH_SHORT).show();
                                        }
                                    }


                                    break;
                                case 1:
                                    dcob.callAlert(fm,"FAILED","Can't connect to digiLocker", R.id.activity_digi_locker);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures go to DCOB's shared handler, and no further
                        // poll is queued.
                        dcob.handleResponseError(ActivityDigiLocker.this , error);
                    }
                });
        // Tagging with the activity lets onDestroy cancel an in-flight poll, which stops the loop.
        jsonObjectRequest.setTag(this);
        VolleyRequester.getInstance(getApplicationContext()).getRequestQueue().add(jsonObjectRequest);
    }



    /**
     * Posts the continue body to URL_EXECUTE_SP and opens the stage it returns. A non-zero
     * errorCode is shown as a toast together with errorMsg. Otherwise the metadata columns of the
     * first result set are scanned for NextStage, and that column of the first row gives the stage
     * name.
     */
    public void continueRequestResponse(JSONObject continueRequest, Context context) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"), continueRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String nextStage;
                try
                {
                    int errorCode = response.getInt("errorCode");
                    if(errorCode != 0) {
                        String errorMsg = response.getString("errorMsg");
                        Toast.makeText(context, "Error Code :" + errorCode + ", " + errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        JSONArray results = response.getJSONArray("results");
                        JSONObject nextStageObj = results.getJSONObject(0);
                        JSONArray columns = nextStageObj.getJSONObject("metadata").getJSONArray("columns");
                        // Stays 0 when no column is named NextStage, so the first column is read;
                        // if several columns match, the last one wins. For example, columns
                        // [Status, NextStage] give 1, and row [OK, PAN] yields nextStage PAN.
                        int colNumber = 0;
                        for (int i = 0; i < columns.length(); i++)
                        {
                            if (columns.getString(i).equalsIgnoreCase("NextStage")) {
                                colNumber = i;
                            }
                        }
                        JSONArray rows = nextStageObj.getJSONArray("rows");
                        // Only the first row is read. An empty results or rows array throws here
                        // and ends in the outer catch, which shows the "sorry, please try again"
                        // toast.
                        JSONArray row = rows.getJSONArray(0);
                        nextStage = row.getString(colNumber);
                        // Navigation failures show a message, leaving the user on this screen.
                        try {
                            ActivityNavigation activityMapping = new ActivityNavigation();
                            activityMapping.navigateActivity(ActivityDigiLocker.this , nextStage);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(context, "sorry, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    Toast.makeText(context, "sorry, please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "URL response error :" + error, Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are an empty map plus Authorization set to the DCOB token, which is
                // read when Volley asks for headers.
                Map<String, String> headers = getAuthHeader(context);
                headers.put("Authorization", dcob.getAuthToken());
                return headers;
            }

            public Map<String, String> getAuthHeader(Context context) {

                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                return super.parseNetworkResponse(response);
            }
        };
        // Uses a 15000 ms socket timeout with Volley's default retry count and backoff multiplier.
        int socketTimeout = 15000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        // Here this is the activity, so onDestroy cancels this call as well.
        jsonObjectRequest.setTag(this);
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }


    @Override
    protected void onPause() {
        super.onPause();
        dcob.pause(this);

    }

    @Override
    public void onDestroy(){
        // Requests tagged with this activity are cancelled before teardown, so Volley delivers no
        // poll or continue response afterwards and the poll loop ends.
        VolleyRequester.getInstance(getApplicationContext()).getRequestQueue().cancelAll(this);
        super.onDestroy();
        dcob.destroy(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Every trim level is handled the same way
        switch (level) {

            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                dcob.onMemoryCleared(this);
                break;

            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                dcob.onMemoryCleared(this);
                break;

            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                dcob.onMemoryCleared(this);
                break;

            default:
                dcob.onMemoryCleared(this);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        dcob.stop(this);
    }
}
