/*
 * Shows the closing screen of an application flow. On creation it loads endpoint URLs from a raw
 * properties resource and fills the header with the client's image, name and application number
 * from the shared DCOB instance. It then posts a stored-procedure request and renders the first
 * result cell as HTML in the WebView. The POA card opens a URL from shared preferences, preferring
 * the B2B form for B2B clients, and otherwise falls back to a server-generated PDF that is saved
 * locally and offered through a snackbar. Both network calls read their URL from the properties
 * loaded in onCreate, and lifecycle callbacks are forwarded to DCOB.
 */
package com.mirarel.hello_geojit.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.mirarel.hello_geojit.Interfaces.ClickListener;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Services.InputStreamRequest;
import com.mirarel.hello_geojit.Services.VolleyRequester;
import com.mirarel.hello_geojit.Util.DCOB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFinal extends AppCompatActivity implements ClickListener {

    /**
     * Name of the private preferences file that holds the POA, B2B POA and Nomination URLs read in
     * onClick.
     */
    private String MyPREFERENCES = "DCOB";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    ImageView back,profileImage;
    private DCOB dcob;
    LinearLayout llClientDetails;
    TextView tvClientId,tvClientName;
    private ProgressDialog progressBar;
    private FragmentManager fm;
    private TextView tvClientNameText;
    private Properties properties;
    private InputStream inputStream;
    private CardView cvNomination, cvPOA;
    private View parentView;
    private WebView WV_Final;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create is called with this activity before getInstance is read, and every later dcob
        // call goes through that instance.
        DCOB.create(this);
        dcob = DCOB.getInstance();
        setContentView(R.layout.activity_final);
        parentView = findViewById(R.id.activity_final);
        fm = getSupportFragmentManager();

        //Reading properties from dcob2config.properties file
        try {
            // If loading throws, the exception is only printed and properties stays empty or
            // partial, so getProperty returns null for the request URLs used later.
            properties = new Properties();
            inputStream = getResources().openRawResource(R.raw.dcob2config);
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the raw stream whether or not loading succeeded, and a
            // failure while closing is ignored.
            if (inputStream != null) {
                try { inputStream.close(); } catch (IOException ignored) { }
            }
        }

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        back = (ImageView) findViewById(R.id.imvToolBar);
        profileImage = (ImageView) findViewById(R.id.imvClientImage);
        tvClientId = (TextView) findViewById(R.id.tvClientId);
        tvClientName = (TextView) findViewById(R.id.tvClientName);
        llClientDetails = (LinearLayout) findViewById(R.id.llClientDetails);
        WV_Final =(WebView) findViewById(R.id.WV_Final);

        profileImage.setVisibility(View.VISIBLE);
        llClientDetails.setVisibility(View.VISIBLE);

        // The header is filled from values DCOB already holds: the profile bitmap, the client name
        // and the application number.
        profileImage.setImageBitmap(dcob.profileImage);
        tvClientName.setText(dcob.getClientName());
        tvClientId.setText(dcob.applicationNo);

        LinearLayout callPhone = (LinearLayout)findViewById(R.id.callPhone);
        ImageView whatsApp = (ImageView)findViewById(R.id.WhatsApp);

        callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.callSupport(ActivityFinal.this);
            }
        });
        whatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.openWhatsApp(ActivityFinal.this);
            }
        });

        dcob.setHomeStatus("N",this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.openDrawer(fm,R.id.activity_final,ActivityFinal.this);
            }
        });

        // One dialog is shared by both network calls, and each of their response and error paths
        // dismisses it.
        progressBar = new ProgressDialog(this);

        tvClientNameText = (TextView) findViewById(R.id.tvClientNameText);
        tvClientNameText.setText(dcob.getClientName());

        cvPOA = (CardView) findViewById(R.id.cvPOA);
        cvNomination = (CardView) findViewById(R.id.cvNomination);

        // Both cards route to this activity's onClick, which branches on the view id.
        cvNomination.setOnClickListener(this);
        cvPOA.setOnClickListener(this);

        // The no-argument overload builds the request body and the one-argument overload sends it,
        // so the final HTML starts loading as soon as the views are bound.
        getFinal(getFinal());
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
        // The bitmap is re-read from DCOB on every resume, and any exception here is swallowed so
        // the resume continues.
        try {
            profileImage.setImageBitmap(dcob.profileImage);
        }catch (Exception e){

        }
    }
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Fragments on the back stack are popped first. Only when none remain does HasOrigin
        // decide: "N" hands back handling to DCOB, "Y" finishes with no transition, and any other
        // value does nothing.
        if (!fm.popBackStackImmediate()) {
            if(dcob.HasOrigin().equalsIgnoreCase("N")) {
                dcob.backPressed(this);
            }
            else if(dcob.HasOrigin().equalsIgnoreCase("Y")){
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.cvPOA){
            // For B2B clients the B2B POA URL is opened and the method returns. If opening it
            // throws, control falls through to the regular POA path below.
            if(dcob.IsB2B().equalsIgnoreCase("Y")){
                try {
                    dcob.openInBrowser(sharedpreferences.getString("B2BPOAFormURL", ""), ActivityFinal.this);
                    return;
                }catch (Exception e){

                }
            }

            // An empty POA_URL, which is also the default when the key is missing, or an exception
            // while opening it both lead to generating the PDF on the server.
            if (!sharedpreferences.getString("POA_URL", "").isEmpty()) {
                try {
                    dcob.openInBrowser(sharedpreferences.getString("POA_URL", ""), ActivityFinal.this);
                }catch (Exception e){
                    downloadPDF();
                }
            } else
                downloadPDF();
        }

        // This is a separate if rather than an else-if. The nomination card does nothing when
        // NOMINATION_URL is empty or absent.
        if(v.getId()==R.id.cvNomination) {
            if(!sharedpreferences.getString("NOMINATION_URL","").isEmpty()){
                dcob.openInBrowser(sharedpreferences.getString("NOMINATION_URL", ""), ActivityFinal.this);
            }
        }
    }

    /**
     * Builds the POA request body and posts it. If building fails, the body passed on is null.
     */
    private void downloadPDF() {

        // Creating JsonObject and adding parameters (JSONObject postParams)
        JSONObject postParams = generatePOA();
        // Call to downloadPdf method
        downloadPdf(postParams);

    }

    //Set Parameters to post JSONObject with Manually
    private JSONObject generatePOA() {
        // Builds the body for the PDF-generation endpoint: fixed batch, connection, file-type,
        // table-count and request-id fields, fileOptions with an A4 page size, and a detailArray
        // holding one object whose Params is a stored-procedure call string. Returns null if any
        // put throws.
        JSONObject postParams = null;
        try {
            // Creating JSONObject
            postParams = new JSONObject();

            // Creating JSONArray
            JSONArray detailArray = new JSONArray();

            //Creating JSONObject
            JSONObject details = new JSONObject();

            //Adding data in details JSONObject
            postParams.put("batchStatus","false");
            postParams.put("dbConn","db5");
            // The application id is concatenated into the call text. For example, an id of 42
            // produces "...@ApplicationID=42,@EUser='GIT'".
            details.put("Params", "Exec D2_SPPOAFormGeneration_geojit @ApplicationID=" + dcob.getApplicationId() + ",@EUser='GIT'");

            // Add details to the detailArray JSONArray
            detailArray.put(details);

            // Creating fileOptions JSONObject
            JSONObject detail = new JSONObject();

            // Add detailArray JSONArray to the postparams
            postParams.put("detailArray", detailArray);

            // Add pageSize to detail JSONObject
            detail.put("pageSize","A4");

            // Add detail JSONObject to the postparams
            postParams.put("fileOptions", detail);

            //Adding file type
            postParams.put("fileType","2");

            postParams.put("outTblCount","0");
            postParams.put("requestId","100038");

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return postParams;
    }

    public void downloadPdf(JSONObject postParams) {
        // The dialog stays up until one of the listeners below dismisses it.
        progressBar.show();
        InputStreamRequest request = new InputStreamRequest(Request.Method.POST,
                properties.getProperty("URL_GENERATE_POA"),
                postParams,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        try {
                            // A null body skips the write but still dismisses the dialog.
                            if (response!=null) {

                                // The file goes into the app-specific external files directory
                                // under a fixed name, so each download replaces the previous
                                // POA.pdf.
                                File path = getApplicationContext().getExternalFilesDir(null);
                                File file = new File(path,"POA.pdf");
                                OutputStream outputStream = new FileOutputStream(file);
                                outputStream.write(response);
                                outputStream.close();

                                // The indefinite snackbar shows the saved path and stays until
                                // dismissed or until its Open action hands the file to
                                // openPdfFile.
                                Snackbar.make(parentView,file.toString(),Snackbar.LENGTH_INDEFINITE).setAction("Open", view -> {
                                    openPdfFile(file);
                                }).show();
                            }
                            progressBar.dismiss();

                        } catch (Exception e) {
                            // A failure while writing the file or showing the snackbar surfaces as
                            // an alert that includes the exception text.
                            dcob.callAlert(fm,"ERROR","Downloading failed :" +e,R.id.activity_final);
                            e.printStackTrace();
                            progressBar.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.dismiss();
                // Volley transport and HTTP errors go to DCOB's shared handler rather than to an
                // alert here.
                dcob.handleResponseError(ActivityFinal.this,error);
            }
        }) {

            //This is for Headers If You Needed
            public Map<String, String> getAuthHeader(Context context)  {
                HashMap<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                // Headers start from the empty map returned by getAuthHeader and carry only the
                // DCOB auth token as Authorization.
                Map<String, String> params = getAuthHeader(getApplicationContext());
                params.put("Authorization",dcob.getAuthToken());
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        //This is for Retry Policy If You Needed
        request.setRetryPolicy(new DefaultRetryPolicy(10*1500,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy gives a 10*1500 = 15000 ms timeout with Volley's default retry count
        // and backoff multiplier. The shared queue from VolleyRequester runs the request
        // asynchronously, so the listeners fire later on the main thread.
        VolleyRequester.getInstance(getApplicationContext()).getRequestQueue().add(request);


    }

    //Set Parameters to post JSONObject with Manually
    private JSONObject getFinal() {
        // Builds the body for the execute-SP endpoint: fixed batch, table-count, request-id and
        // connection fields, plus a detailArray with one object carrying the application id and
        // EUser "GIT". Returns null on JSONException.
        JSONObject postParams = null;
        try {
            // Creating JSONObject
            postParams = new JSONObject();

            // Creating JSONArray
            JSONArray detailArray = new JSONArray();

            //Creating JSONObject
            JSONObject details = new JSONObject();

            //Adding data in details JSONObject
            postParams.put("batchStatus","false");

            postParams.put("outTblCount","0");
            postParams.put("requestId","100049");
            postParams.put("dbConn","dbDCOB");

            details.put("ApplicationID", dcob.getApplicationId());
            details.put("EUser", "GIT");

            // Add details to the detailArray JSONArray
            detailArray.put(details);

            // Add detailArray JSONArray to the postparams
            postParams.put("detailArray", detailArray);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return postParams;
    }

    /**
     * Posts the body to URL_EXECUTE_SP with the same header, content type and retry setup as
     * downloadPdf.
     */
    public void getFinal(JSONObject postParams) {
        progressBar.show();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                properties.getProperty("URL_EXECUTE_SP"),
                postParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Checking if Response Has no Errors
                            if (response.getInt("errorCode") == 0) {
                                // If no errors then getting the first row from the results key
                                JSONObject resultObj = response.getJSONArray("results").getJSONObject(0);
                                // The HTML is taken from results[0].rows[0][0]. A missing key or
                                // an empty array throws and lands in the catch, which shows a
                                // generic retry alert.
                                JSONArray messageArray = resultObj.getJSONArray("rows");
                                JSONArray defaultArray = messageArray.getJSONArray(0);

                                // loadData renders the string as HTML in the WebView using UTF-8.
                                WV_Final.loadData(defaultArray.getString(0), "text/html", "UTF-8");

                            } else {
                                // If errors then error message from response body is displayed
                                progressBar.dismiss();

                                // A non-zero errorCode shows the server's errorMsg in an alert
                                // attached to the activity's root container.
                                String defaultDataMessage = response.getString("errorMsg");
                                dcob.callAlert(fm, "Oops", defaultDataMessage,R.id.activity_final);
                            }
                            // This runs on both branches, so the dialog is closed whether the HTML
                            // loaded or an error alert was shown.
                            progressBar.dismiss();
                        }  catch (Exception e) {
                            e.printStackTrace();
                            progressBar.dismiss();
                            dcob.callAlert(fm, "Sorry", "Please try again..!",R.id.activity_final);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.dismiss();
                dcob.handleResponseError(ActivityFinal.this,error);
            }
        }) {

            //This is for Headers If You Needed
            public Map<String, String> getAuthHeader(Context context) {
                HashMap<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = getAuthHeader(getApplicationContext());
                params.put("Authorization", dcob.getAuthToken());
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        //This is for Retry Policy If You Needed
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the same shared Volley queue as the PDF request.
        VolleyRequester.getInstance(getApplicationContext()).getRequestQueue().add(request);
    }

    public void openPdfFile(File file) {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // From API 24 on, a FileProvider content URI with authority packageName + ".provider"
            // and a read grant is used, because plain file URIs may not be passed to other apps
            // there. Older versions pass a file URI typed application/pdf, wrapped in a chooser
            // that starts as a new task.
            if (Build.VERSION.SDK_INT>=24){
                intent.setData(FileProvider.getUriForFile(this,getPackageName()+".provider",file));
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                intent=Intent.createChooser(intent,"Open File");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
        }
        catch(Exception e){
            // Any failure to build or start the intent, such as having no activity that can handle
            // it, is reported through DCOB's snackbar.
            Log.d("TAG", "error intent");
            dcob.showSnackBar(parentView,"No application is available for opening pdf file","Cancel");
        }
    }
    /**
     * Each remaining lifecycle callback calls super first and then forwards this activity to the
     * matching DCOB method.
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
