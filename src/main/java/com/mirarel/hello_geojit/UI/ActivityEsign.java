/*
 * Drives the e-signing screen for the current application: it checks that the applicant's photo is
 * on the server, lets them pick a signing route, fetches the application PDF and then walks the
 * server-side signing chain inside an embedded WebView. onCreate loads every endpoint URL from a
 * raw properties resource. It wires the route cards and auth-mode rows, which only act once
 * imageUploaded has been set by the photo check that runs on each resume. A chosen route sets the
 * shared fields webPdfUrl and authMode before downloadPdf runs. callSp then runs a
 * stored-procedure call, a route-specific request, a form post into the WebView and a polling
 * loop, and ends in continueRequestResponse, which navigates to the next stage. Four progress
 * dialogs are shown and dismissed across these asynchronous callbacks.
 */
package com.mirarel.hello_geojit.UI;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.mirarel.hello_geojit.Fragments.FragmentConditionDialogue;
import com.mirarel.hello_geojit.Fragments.PdfRendererBasicFragment;
import com.mirarel.hello_geojit.Interfaces.ClickListener;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Services.InputStreamRequest;
import com.mirarel.hello_geojit.Services.VolleyMultipartRequest;
import com.mirarel.hello_geojit.Services.VolleyRequester;
import com.mirarel.hello_geojit.Util.DCOB;
import com.mirarel.hello_geojit.Util.widgets.FragmentSnackBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEsign extends AppCompatActivity implements ClickListener {

    WebViewClient client;
    private FragmentManager fm;
    private View parentView;
    /**
     * Holds the responseData string returned by the PDF hash endpoint; it is posted as the form
     * field "data" to the URL_NSDL page.
     */
    String encodedData;
    /**
     * webPdfUrl selects the route and is one of "nsdl", "emudhra" or "download"; downloadPdf and
     * eSignResponse branch on it. authMode is "1", "2" or "3", set by the OTP, fingerprint and
     * iris rows, and is sent as "authMode" and as the upload's "source" field.
     */
    private String webPdfUrl = "", authMode = "1";
    /**
     * progressBar covers the PDF download, loading covers page loads and server calls, and the two
     * redirect dialogs cover form posts into the WebView; all four are created near the end of
     * onCreate.
     */
    private ProgressDialog progressBar, loading, reDirNSDL, reDirEmudhra;
    /**
     * Stays false until a checkProfileImage response reports PhotoUploaded other than "N"; while
     * it is false, card clicks only prompt for a photo and auth-row clicks do nothing.
     */
    private boolean imageUploaded = false;
    /**
     * Every endpoint URL is read from here by key; if loading the resource fails, the object stays
     * empty and each getProperty call returns null.
     */
    private Properties properties;
    CardView cvManual, cvNSDL, cvEmudhra;
    private ImageView imvClose;
    private InputStream inputStream;

    //Shared Preferences
    SharedPreferences sharedpreferences;
    private String MyPREFERENCES = "DCOB";
    SharedPreferences.Editor editor;

    RelativeLayout subFrame;
    private ProgressDialog connectServer;
    private DCOB dcob;


    TextView tvNSDLcomment;
    LinearLayout llAuthMode, llOTP, llIris, llFingerPrint;
    ImageView back, profileImage;
    TextView tvClientId, tvClientName;
    LinearLayout llClientDetails;
    /**
     * The only request code that onRequestPermissionsResult acts on.
     */
    private static final int READ_EXTERNAL_STORAGE = 3;
    private static final String TAG = "Main";
    /**
     * The only request code onActivityResult accepts when reading a signed response.
     */
    private int REQUEST_CODE = 101;
    /**
     * encodedBas64 and refNumber are filled from the "fpath" and "refNo" fields of the data
     * response and are read by emudhraRedirectToWeb.
     */
    String encodedBas64;
    String refNumber;

    WebView webView;

    private static final ActivityEsign instance = new ActivityEsign();
    public static ActivityEsign getInstance() {
        return instance;
    }

    /**
     * Builds the screen. DCOB.create must run before getInstance so that dcob refers to state
     * bound to this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DCOB.create(this);
        dcob = DCOB.getInstance();
        setContentView(R.layout.activity_esign);
        parentView = findViewById(R.id.activity_esign);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // Loads the endpoint configuration. An IOException leaves properties empty, and the
        // finally block closes the raw stream on every path.
        try {
            properties = new Properties();
            inputStream = getResources().openRawResource(R.raw.dcob2config);
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException ignored) {
            }
        }
        // This dialog is never shown in this class; it is only dismissed on upload failures.
        connectServer = new ProgressDialog(this);
        connectServer.setProgressStyle(R.style.CustomDialog);
        connectServer.setMessage("Connecting server...");

        back = findViewById(R.id.imvToolBar);
        profileImage = findViewById(R.id.imvClientImage);
        tvClientId = findViewById(R.id.tvClientId);
        tvClientName = findViewById(R.id.tvClientName);
        llClientDetails = findViewById(R.id.llClientDetails);
        profileImage = findViewById(R.id.imvClientImage);

        subFrame = findViewById(R.id.subFrame);
        webView = findViewById(R.id.webViewEsign);
        imvClose = findViewById(R.id.fabCloseEsign);
        client = new WebViewClient();
        fm = getSupportFragmentManager();
        dcob.setHomeStatus("Y", this);
        tvNSDLcomment = findViewById(R.id.tvNSDLcomment);
        llAuthMode = findViewById(R.id.llAuthMode);
        llOTP = findViewById(R.id.llOTP);
        llFingerPrint = findViewById(R.id.llFingerPrint);
        llIris = findViewById(R.id.llIris);

        LinearLayout callPhone = findViewById(R.id.callPhone);
        ImageView imvWhatsApp = findViewById(R.id.WhatsApp);

        callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.callSupport(ActivityEsign.this);
            }
        });


        imvWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.openWhatsApp(ActivityEsign.this);
            }
        });




        // JavaScript is enabled because the pages posted to by shouldOverrideUrlLoading and
        // emudhraRedirectToWeb are rendered and navigated inside this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            // Keeps every link inside this WebView by loading it here and returning true. An
            // exception also returns true, so a URL that fails to load is dropped rather than
            // handed to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    view.loadUrl(url);
                    return true; //URL is already loaded above

                }
                catch(Exception e){
                    return true;
                }


            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // All four dialogs are dismissed together, but only when the download dialog is
                // still up; otherwise the 100% branch of onProgressChanged clears the loading and
                // redirect dialogs.
                if(progressBar.isShowing()){
                    progressBar.dismiss();
                    loading.dismiss();
                    reDirNSDL.dismiss();
                    reDirEmudhra.dismiss();
                }

            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            // Each progress tick re-shows loading and scales the 0–100 progress to the window's
            // 0–10000 range, e.g. 45 becomes 4500. At 100 the title is reset and the dialogs are
            // closed; any exception here is ignored.
            public void onProgressChanged(WebView view, int progress) {
                try {
                    loading.show();
                    setTitle("Loading...");
                    setProgress(progress * 100);
                    if (progress == 100) {
                        setTitle("DCOB");
                        loading.dismiss();
                        reDirNSDL.dismiss();
                        reDirEmudhra.dismiss();
                    }
                }
                catch (Exception ignored){}

            }
        });



        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Hides the frame, clears the web view and blanks its page. Any failure while
                    // doing so is ignored.
                    subFrame.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    webView.clearView();
                    webView.clearCache(true);
                    webView.clearHistory();
                    webView.loadUrl("about:blank");
                } catch (Exception ignored) {
                }
            }
        });
        // The header shows the client's photo, name and application number taken from the shared
        // DCOB state.
        profileImage.setVisibility(View.VISIBLE);
        llClientDetails.setVisibility(View.VISIBLE);
        profileImage.setImageBitmap(dcob.profileImage);
        tvClientName.setText(dcob.getClientName());
        tvClientId.setText(dcob.applicationNo);

        cvEmudhra = findViewById(R.id.cvEmudhra);
        cvNSDL = findViewById(R.id.cvNSDL);
        cvManual = findViewById(R.id.cvDownload);
        // showCards makes all three cards visible first, so the residential-status check below
        // decides the final visibility; calling it later would undo that hiding.
        showCards();

        // The three auth-mode rows differ only in the authMode they set ("1", "2", "3"). Each
        // forces the "nsdl" route and downloads the PDF, and does nothing until the photo check
        // has passed.
        llOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageUploaded) {
                    authMode = "1";
                    webPdfUrl = "nsdl";
                    downloadPdf();
                }
            }
        });
        llFingerPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageUploaded) {
                    authMode = "2";
                    webPdfUrl = "nsdl";
                    downloadPdf();
                }
            }
        });
        llIris.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageUploaded) {
                    authMode = "3";
                    webPdfUrl = "nsdl";
                    downloadPdf();
                }
            }
        });
        // The three cards share onClick(View) below, which branches on the view id.
        cvEmudhra.setOnClickListener(this);
        cvManual.setOnClickListener(this);
        cvNSDL.setOnClickListener(this);


        // The dialogs are created after the listeners are registered; that is enough because no
        // listener can fire before onCreate returns.
        progressBar = new ProgressDialog(this);
        loading = new ProgressDialog(this);
        reDirEmudhra = new ProgressDialog(this);
        reDirNSDL = new ProgressDialog(this);

        progressBar.setMessage("Downloading pdf...");
        loading.setMessage("Loading...");
        reDirNSDL.setMessage("Redirecting to NSDL..");
        reDirEmudhra.setMessage("Redirecting to Emudhra..");


        // A case-insensitive match on "Resident Indian" hides the "emudhra" card and any other
        // status hides the "nsdl" card. The download card is hidden in both cases because the next
        // statement sits outside the else.
        if (dcob.getResidentialStatus().equalsIgnoreCase("Resident Indian")) {
            cvEmudhra.setVisibility(View.GONE);
        }else {
            cvNSDL.setVisibility(View.GONE);
        }
            cvManual.setVisibility(View.GONE);

        // Tapping the photo lets the client replace it, and the toolbar image opens the drawer;
        // both are hosted in the activity's root container.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.changeProfileImage(fm, R.id.activity_esign);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.openDrawer(fm, R.id.activity_esign, ActivityEsign.this);
            }
        });
    }

    /**
     * Handles the route cards. Without an uploaded photo, every card shows a snackbar whose action
     * opens ActivityCameraImage.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (imageUploaded){
            if (id == R.id.cvEmudhra) {

                // Positive opens the account-creation URL from URL_DIGITAL_SIGNING_EMUDHRA in a
                // browser. Negative takes the "emudhra" route by downloading the PDF.
                FragmentConditionDialogue.OnPositivePressed onPositive = new FragmentConditionDialogue.OnPositivePressed() {
                    @Override
                    public void setClick() {
                        dcob.openInBrowser(properties.getProperty("URL_DIGITAL_SIGNING_EMUDHRA"), ActivityEsign.this);
                    }
                };
                FragmentConditionDialogue.OnNegetivePressed onNegetive = new FragmentConditionDialogue.OnNegetivePressed() {
                    @Override
                    public void setClick() {
                        webPdfUrl = "emudhra";
                        downloadPdf();
                    }
                };

                FragmentConditionDialogue fragmentConfirm = new FragmentConditionDialogue(
                        this,
                        "Create a digital signing account in eMudhra to continue",
                        "Create new eMudhra Account",
                        "Already have an eMudhra account",
                        onPositive,
                        onNegetive);
                // The dialogue replaces the root container and goes on the back stack, so Back or
                // the pop in onResume removes it.
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.activity_esign, fragmentConfirm);
                transaction.addToBackStack(null);
                transaction.commit();


            } else if (id == R.id.cvNSDL) {
                webPdfUrl = "nsdl";
                downloadPdf();
            } else if (id == R.id.cvDownload) {
                webPdfUrl = "download";
                openSettings();  }


        }else {
            dcob.snackBar(R.id.activity_esign, fm, "Need your photo for e-Signing", "OK",DCOB.UNDEFINED, new FragmentSnackBar.OnSnackBarClick() {
                @Override
                public void setClick(View view) {
                    Intent result = new Intent(ActivityEsign.this, ActivityCameraImage.class);
                    startActivity(result);
                }
            });
        }

    }


    /**
     * The lifecycle hooks forward to the shared DCOB state, which is bound to this activity.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        dcob.restart(this);
    }

    /**
     * Popping the back stack on every resume closes a dialogue left open, e.g. the account prompt
     * after returning from the browser. Exceptions from both steps are ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dcob.resume(this);
        try {
            getSupportFragmentManager().popBackStack();
        } catch (Exception ignore) {
        }

        try {
            profileImage.setImageBitmap(dcob.profileImage);
        } catch (Exception ignore) {
        }

        // The inner call builds the request body and the outer call sends it, so imageUploaded is
        // refreshed after returning from ActivityCameraImage.
        checkProfileImage(checkProfileImage(),this);

    }

    public void showCards() {
        cvNSDL.setVisibility(View.VISIBLE);
        cvEmudhra.setVisibility(View.VISIBLE);
        cvManual.setVisibility(View.VISIBLE);
    }

    /**
     * Back is handled in order: first an open fragment, then the visible WebView frame (blanked
     * and hidden), then the origin flag. "N" delegates to dcob and "Y" finishes without animation;
     * any other origin value does nothing.
     */
    @Override
    public void onBackPressed() {

        if (getSupportFragmentManager().popBackStackImmediate()) {
            return;
        }
        else if (subFrame.getVisibility() == View.VISIBLE) {
            webView.loadUrl("about:blank");
            subFrame.setVisibility(View.GONE);
        } else if (dcob.HasOrigin().equalsIgnoreCase("N")) {
            dcob.backPressed(this);
        }else if (dcob.HasOrigin().equalsIgnoreCase("Y")) {
            finish();
            overridePendingTransition(0, 0);
        }
    }


    /**
     * Starts the signing chain. It shows the frame and the loading dialog before the first
     * request; later response handlers dismiss the dialog. Exceptions thrown while building or
     * queueing the request are ignored.
     */
    public void callSp() {
        subFrame.setVisibility(View.VISIBLE);

        loading.show();
        try {
            eSignResponse(eSignResponseString(),getApplicationContext());
        } catch (Exception ignored) {

        }
    }

    /**
     * These wrappers build a body and queue the matching request, ignoring any exception thrown
     * while doing so.
     */
    private void generatepdfHash() {

        try {
            generatePdfHashResponse(generatePdfHashResponseString(),getApplicationContext());
        } catch (Exception ignored) {

        }
    }

    private void generateEmudhraData() {

        try {
            generateEmudhraDataResponse(generateEmudhraString(),getApplicationContext());
        } catch (Exception ignored) {

        }
    }

    /**
     * Sends the same {applicationId} body as the data request to URL_ESIGN_POLL. The response
     * handler calls poll again, so the next request is queued as soon as each non-final answer
     * arrives.
     */
    private void poll() {

        try {
            pollRequestResponse(generateEmudhraString(),getApplicationContext());
        } catch (Exception ignored) {

        }
    }

    /**
     * A private helper that posts a form into the WebView; it is not the WebViewClient callback of
     * the same name. The body is "data=" plus the URL-encoded payload, e.g. "ab+c=" becomes
     * "data=ab%2Bc%3D". That encoding leaves only ASCII, so getBytes yields the same bytes in any
     * default charset.
     */
    private void shouldOverrideUrlLoading(String url, String base64Data) {
        webView.setVisibility(View.VISIBLE);
        try {
            reDirNSDL.show();
            String postData = "data=" + URLEncoder.encode(base64Data, StandardCharsets.UTF_8.toString());
            webView.postUrl(url, postData.getBytes());
            // Polling starts right after the post is issued rather than after the page loads, so
            // the server status is checked while the user works in the page.
            poll();
        } catch (Exception e) {
            reDirNSDL.dismiss();
            Toast.makeText(getApplicationContext(), String.valueOf(e), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a six-field form from the application id, refNumber, a fixed isbase64 "N", an empty
     * base64Content, fPath from encodedBas64, and the client name. The encoding happens outside
     * the try, so any failure there propagates to generateEmudhraDataResponse, which shows a retry
     * alert.
     */
    private void emudhraRedirectToWeb() throws UnsupportedEncodingException {
        webView.setVisibility(View.VISIBLE);

        String appId = "appid=" + URLEncoder.encode(dcob.getApplicationId(), StandardCharsets.UTF_8.toString());
        String referenceNumber = "refNumber=" + URLEncoder.encode(refNumber, StandardCharsets.UTF_8.toString());
        String base64 = "isbase64=" + URLEncoder.encode("N", StandardCharsets.UTF_8.toString());
        String base64Content = "base64Content=" + URLEncoder.encode("", StandardCharsets.UTF_8.toString());
        String fPath = "fPath=" + URLEncoder.encode(encodedBas64, StandardCharsets.UTF_8.toString());
        String name = "name=" + URLEncoder.encode(dcob.getClientName(), StandardCharsets.UTF_8.toString());
        String postData = appId + "&" + referenceNumber + "&" + base64 + "&" + base64Content + "&" + fPath
                + "&" + name;
        try {
            reDirEmudhra.show();
            webView.postUrl(properties.getProperty("URL_EMUDHRA"), postData.getBytes());
        } catch (Exception e) {
            reDirEmudhra.dismiss();
            Toast.makeText(getApplicationContext(), String.valueOf(e), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Builds the stored-procedure envelope used with URL_EXECUTE_SP: batchStatus, a one-element
     * detailArray, requestId, outTblCount and dbConn. It returns null only on JSONException.
     */
    private JSONObject eSignResponseString() {

        try {

            JSONObject jsonMainArr = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("ApplicationID", dcob.getApplicationId());
            object.put("EUser", "GIT");
            jsonArray.put(object);
            jsonMainArr.put("batchStatus", "false");
            jsonMainArr.put("detailArray",jsonArray);
            jsonMainArr.put("requestId", "100017");
            jsonMainArr.put("outTblCount", "0");
            jsonMainArr.put("dbConn", "dbDCOB");

            return jsonMainArr;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Same envelope shape with a different requestId; the detail key is spelled "Euser" here, as
     * the server expects it in this request.
     */
    private JSONObject checkProfileImage() {

        try {

            JSONObject jsonMainArr = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("Euser", "GIT");
            object.put("ApplicationID", dcob.getApplicationId());

            jsonArray.put(object);

            jsonMainArr.put("batchStatus", "false");
            jsonMainArr.put("detailArray", jsonArray);
            jsonMainArr.put("requestId", "100050");
            jsonMainArr.put("outTblCount", "0");
            jsonMainArr.put("dbConn", "dbDCOB");

            return jsonMainArr;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Body for the hash endpoint, holding only the application id.
     */
    private JSONObject generatePdfHashResponseString() {
        try {

            JSONObject object = new JSONObject();
            object.put("applicationID", dcob.getApplicationId());
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows progressBar as a side effect and dismisses it only if building fails; on success the
     * caller must dismiss it. authMode is taken from the last auth-row choice.
     */
    private JSONObject generateSignedXml(String pdfHash) {
        try {
            progressBar.show();

            JSONObject object = new JSONObject();
            object.put("docId", dcob.getApplicationId());
            object.put("pdfHash", pdfHash);
            object.put("authMode", authMode);
            return object;
        } catch (JSONException e) {
            progressBar.dismiss();
            e.printStackTrace();
        }

        return null;
    }

    private JSONObject generateEmudhraString() {

        try {
            JSONObject jsonMainArr = new JSONObject();
            jsonMainArr.put("applicationId", dcob.getApplicationId());
            return jsonMainArr;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Emits two lowercase hex digits per byte. The formatter treats a negative byte as unsigned,
     * e.g. {0x0A, (byte) 0xFF} gives "0aff".
     */
    private static String bytesToHex(byte[] in) {
        final StringBuilder builder = new StringBuilder(in.length * 2);
        for (byte b : in) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    /**
     * Takes the first non-empty segment of the external storage path, e.g. "/storage/emulated/0"
     * gives "/storage". It then returns the first child of that directory that the platform
     * reports as removable. A RuntimeException for one child is logged and skipped; the result is
     * null if none match or the directory is missing.
     */
    public String getExternalStoragePath() {
        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String s = "/";
        for (String s_ : storagePath.split("/")) {
            if (s_.trim().length() > 0) {
                s = "/" + s_;
                break;
            }
        }
        File file=new File(s);
        if(file.exists()) {

            File[] files = file.listFiles();
            for (File file_ : files) {
                String childPath = file_.getAbsolutePath();
                Log.d(TAG, childPath);
                try {
                    if (Environment.isExternalStorageRemovable(file_)) {
                        return childPath;
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "RuntimeException: " + e);
                }
            }
        }
        return null;
    }

    /**
     * Permissions are requested only when both are missing; if either one is already granted, the
     * PDF is downloaded straight away.
     */
    private void openSettings() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            dcob.requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, ActivityEsign.this);

        } else {
            downloadPdf();
        }

    }

    /**
     * Only request code 3 with a first result of GRANTED triggers the download; any other grant
     * result is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_EXTERNAL_STORAGE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadPdf();

            }
        }
    }

    /**
     * An indefinite snackbar stays until the user acts; its Open action hands the saved file to
     * openPdfFile.
     */
    public void showSnackBarOpenPdf(String message, File file) {
        Snackbar snackbar = Snackbar.make(parentView, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Open", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openPdfFile(file);
                    }
                });
        snackbar.show();

    }

    /**
     * On N and above, a content URI is built through FileProvider with the authority packageName +
     * ".provider" and read access is granted. Older versions pass a file URI with an explicit PDF
     * type through a chooser. Any failure, including no viewer being installed, shows a snackbar.
     */
    public void openPdfFile(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            } else {
                // Older versions pass a file URI with an explicit pdf type through a chooser.
                String path = file.getAbsolutePath();
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "application/pdf");
                intent = Intent.createChooser(intent, "Open File");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
        } catch (Exception e) {
            Log.d("TAG", "error intent");
            dcob.showSnackBar(parentView, "No application is available for opening pdf file", "Cancel");
        }

    }

    /**
     * Sends the photo-check request and applies its result. results[0] is converted by dcob into
     * rows and the first row is read. PhotoUploaded "N" clears imageUploaded and shows a
     * non-cancelable prompt to the camera screen; any other value sets it.
     */
    private void checkProfileImage(JSONObject requestString,final Context context){

        JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"), requestString,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            loading.dismiss();
                            if (response.getInt("errorCode") == 0) {
                                JSONArray jsonArray = response.getJSONArray("results");
                                JSONObject responseArray = jsonArray.getJSONObject(0);
                                JSONArray jsonArray1 = dcob.convertToObject(responseArray);
                                JSONObject jsonObject = jsonArray1.getJSONObject(0);

                                if (jsonObject.getString("PhotoUploaded").equalsIgnoreCase("N")) {
                                    imageUploaded = false;
                                    AlertDialog alertDialog = new AlertDialog.Builder(
                                            context, R.style.DialogTheme).create();
                                    alertDialog.setTitle("Alert");
                                    alertDialog.setMessage("Please capture your image to continue");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setButton(Dialog.BUTTON_POSITIVE, "ALLOW",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    Intent intent  = new Intent(ActivityEsign.this,ActivityCameraImage.class);
                                                    startActivity(intent);
                                                }
                                            });
                                    alertDialog.show();
                                }else {
                                    imageUploaded = true;
                                }

                                    // When biometric signing is enabled and the origin flag is
                                    // "N", the auth-mode rows are shown and the plain card is
                                    // disabled, so signing must start from one of the rows.
                                    if (jsonObject.getString("BiometricEsignEnabled").equalsIgnoreCase("Y")) {
                                        if (dcob.HasOrigin().equalsIgnoreCase("N")) {
                                            tvNSDLcomment.setText("Digitally sign in using Aadhaar linked mobile OTP or Biometric");
                                            llAuthMode.setVisibility(View.VISIBLE);
                                            cvNSDL.setEnabled(false);
                                        }
                                    }

                            } else {
                                dcob.callAlert(fm, "Oops", "Response error..!", R.id.activity_esign);
                            }
                        } catch (Exception e) {
                            loading.dismiss();
                            e.printStackTrace();
                            dcob.callAlert(fm, "Sorry", "Please try again..!", R.id.activity_esign);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        dcob.handleResponseError(ActivityEsign.this, error);
                    }
                }) {


            // The only header sent is Authorization carrying the DCOB token, because getAuthHeader
            // returns a fresh empty map each time. parseNetworkResponse only delegates to the
            // default JSON parsing.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = getAuthHeader(getApplicationContext());
                map.put("Authorization", dcob.getAuthToken());
                return map;
            }
            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }


            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        // A 15-second socket timeout with Volley's default retry count and backoff; the same
        // policy is used for every request in this class.
        int socketTimeout = 15000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        myRequest.setRetryPolicy(policy);
        // The request is queued untagged, so cancelAll(this) in onDestroy does not cancel it.
        VolleyRequester.getInstance(context).getRequestQueue().add(myRequest);
    }

    /**
     * After the stored-procedure call succeeds, the next step is chosen by webPdfUrl. "nsdl"
     * requests the PDF hash and "emudhra" requests the data package. Any other value, such as
     * "download", starts no further request.
     */
    private void eSignResponse(JSONObject requestString, final Context context) {

        JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"), requestString,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("errorCode") == 0) {
                                switch (webPdfUrl) {
                                    case "nsdl":
                                        generatepdfHash();
                                        break;
                                    case "emudhra":
                                        generateEmudhraData();
                                        break;
                                }
                            } else {
                                loading.dismiss();
                                dcob.callAlert(fm, "Oops", "Respose error..!", R.id.activity_esign);
                            }
                        } catch (Exception e) {
                            loading.dismiss();
                            e.printStackTrace();
                            dcob.callAlert(fm, "Sorry", "Please try again..!", R.id.activity_esign);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        dcob.handleResponseError(ActivityEsign.this, error);

                    }
                }) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = getAuthHeader(getApplicationContext());
                map.put("Authorization", dcob.getAuthToken());
                return map;
            }
            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }


            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        int socketTimeout = 15000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        myRequest.setRetryPolicy(policy);
        VolleyRequester.getInstance(context).getRequestQueue().add(myRequest);

    }

    /**
     * On errorCode 0 the responseData is kept in encodedData and posted to URL_NSDL, which also
     * starts polling. loading is dismissed on both branches once the response is handled.
     */
    private void generatePdfHashResponse(JSONObject requestString, final Context context) {

        JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_GENERATE_PDF_HASH"), requestString,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("errorCode") == 0) {
                                encodedData = response.getString("responseData");
                                shouldOverrideUrlLoading(properties.getProperty("URL_NSDL"), encodedData);
                            } else {
                                loading.dismiss();
                                dcob.callAlert(fm, "Oops", "Response error..!", R.id.activity_esign);
                            }
                            loading.dismiss();
                        } catch (Exception e) {
                            loading.dismiss();
                            e.printStackTrace();
                            dcob.callAlert(fm, "Sorry", "Please try again..!", R.id.activity_esign);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        dcob.handleResponseError(ActivityEsign.this, error);
                    }
                }) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = getAuthHeader(getApplicationContext());
                map.put("Authorization", dcob.getAuthToken());
                return map;
            }
            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }


            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        int socketTimeout = 15000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        myRequest.setRetryPolicy(policy);
        VolleyRequester.getInstance(context).getRequestQueue().add(myRequest);
    }

    /**
     * Only REQUEST_CODE with RESULT_OK is handled. The "signedResponse" extra is compared,
     * ignoring case, with one fixed failure message; anything else is uploaded. A missing extra
     * throws inside the try and ends in the failure snackbar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    String errorMsg = data.getStringExtra("signedResponse");
                    if(errorMsg.equalsIgnoreCase("Something went wrong during Esign Processing. Please contact administrator")) {
                        dcob.showSnackBar(parentView, "e-Signing Failed", "cancel");
                    }else {
                        sendEsignResponse(errorMsg, this);
                    }
                } catch (Exception ex) {
                    dcob.showSnackBar(parentView, "e-Signing Failed : " + ex,"cancel");
                }
            }
        }

    }

    /**
     * Here the presence of "errorCode" marks the failure path and only a non-zero code raises an
     * alert. A success body has no errorCode and carries refNo and fpath, which are stored before
     * emudhraRedirectToWeb reads them.
     */
    private void generateEmudhraDataResponse(JSONObject requestString, final Context context) {

        JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_GENERATE_EMUDRA_DATA"), requestString,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("errorCode")){
                                if (response.getInt("errorCode") != 0) {
                                    dcob.callAlert(fm, "Oops", "Response error..!", R.id.activity_esign);
                                }
                            }else {
                                refNumber = response.getString("refNo");
                                encodedBas64 = response.getString("fpath");
                                emudhraRedirectToWeb();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dcob.callAlert(fm, "Sorry", "Please try again..!", R.id.activity_esign);
                        }
                        // Both dialogs are dismissed after either branch or an exception, because
                        // this response ends the server part of this route.
                        loading.dismiss();
                        progressBar.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        progressBar.dismiss();
                        dcob.handleResponseError(ActivityEsign.this, error);

                    }
                }) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = getAuthHeader(getApplicationContext());
                map.put("Authorization", dcob.getAuthToken());
                return map;
            }
            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }


            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        int socketTimeout = 15000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        myRequest.setRetryPolicy(policy);
        VolleyRequester.getInstance(context).getRequestQueue().add(myRequest);
    }

    /**
     * A code of 0 with status "SUCCESS" requests the next stage; a code of 0 with any other status
     * polls again. A non-zero code blanks and hides the WebView and shows the status text. A
     * network error reports the failure and stops the loop, since no further poll is queued.
     */
    private void pollRequestResponse(JSONObject requestString, final Context context) {

        JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_ESIGN_POLL"), requestString,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                            try {
                                int code = response.getInt("code");
                                String status = response.getString("status");

                                if (code == 0){
                                    if (status.equalsIgnoreCase("SUCCESS")){
                                        JSONObject object = continueString();
                                        continueRequestResponse(object,getApplicationContext());
                                        Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                                    } else {
                                        poll();
                                    }
                                } else {
                                    webView.loadUrl("about:blank");
                                    subFrame.setVisibility(View.GONE);
                                    Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                dcob.callAlert(fm, "Sorry", "Please try again..!", R.id.activity_esign);
                            }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dcob.handleResponseError(ActivityEsign.this, error);

                    }
                }) {


            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = getAuthHeader(getApplicationContext());
                map.put("Authorization", dcob.getAuthToken());
                return map;
            }
            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }


            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        int socketTimeout = 15000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        myRequest.setRetryPolicy(policy);
        // Tagging with the activity lets onDestroy cancel an outstanding poll; this is the only
        // tagged request.
        myRequest.setTag(this);
        VolleyRequester.getInstance(context).getRequestQueue().add(myRequest);

    }

    /**
     * GETs the final PDF at URL_GENERATE_FINAL_PDF with the application id appended, e.g. a base
     * ".../pdf/" and id "A123" give ".../pdf/A123". The bytes are written to eSignDoc.pdf in the
     * app-specific external files directory, replacing any earlier copy.
     */
    public void downloadPdf() {
        progressBar.show();
        InputStreamRequest request = new InputStreamRequest(Request.Method.GET, properties.getProperty("URL_GENERATE_FINAL_PDF") + dcob.getApplicationId().toString(), new JSONObject(),
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        try {
                            if (response != null) {
                                File pdfDirPath = getApplicationContext().getExternalFilesDir(null);
                                File file = new File(pdfDirPath, "eSignDoc.pdf");
                                OutputStream os = new FileOutputStream(file);
                                os.write(response);
                                os.close();
                                // The "download" route offers to open the saved file. The other
                                // routes add the PDF viewer fragment with mode "esign"; it is
                                // added without a back-stack entry, so the back-stack pops do not
                                // remove it.
                                if (webPdfUrl.equalsIgnoreCase("download")){
                                    showSnackBarOpenPdf("Saved in : " + file.toString(),file);
                                    progressBar.dismiss();
                                }else {
                                    try {
                                        getSupportFragmentManager().beginTransaction()
                                                .add(R.id.activity_esign, new PdfRendererBasicFragment(ActivityEsign.this, file,"esign"), "something").commit();
                                    } catch (Exception e) {
                                        dcob.showSnackBar(parentView, "PDF render failed", "Cancel");
                                    }
                                    progressBar.dismiss();
                                }
                            }
                            progressBar.dismiss();
                        } catch (Exception error) {
                            dcob.callAlert(fm, "Failed", "Downloading failed :" + error, R.id.activity_esign);
                            error.printStackTrace();
                            progressBar.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        progressBar.dismiss();
                        dcob.handleResponseError(ActivityEsign.this, error);
                    }
                }) {
            // This request sends the token both as Authorization and as a cookie header.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = getAuthHeader(getApplicationContext());
                map.put("Authorization", dcob.getAuthToken());
                map.put("cookie", dcob.getAuthToken());
                return map;
            }

            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }

        };

        int socketTimeout = 15000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        VolleyRequester.getInstance(getApplicationContext()).getRequestQueue().add(request);

    }

    /**
     * Builds the next-stage request and shows loading as a side effect, which
     * continueRequestResponse dismisses later. Mobile is sent empty, and requestId is an integer
     * here rather than a string.
     */
    public JSONObject continueString() {
        try {

            loading.show();
            JSONObject object = new JSONObject();
            object.put("dbConn", "dbDCOB");
            object.put("requestId", 100002);
            object.put("batchStatus", "false");
            JSONArray array = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Mobile","");
            jsonObject.put("ResidentialStatus",dcob.getResidentialStatus());
            jsonObject.put("EUser", "GIT");
            jsonObject.put("ApplicationID", dcob.getApplicationId());
            array.put(jsonObject);
            object.put("detailArray", array);
            object.put("outTblCount", "0");
            return object;

        } catch (JSONException e) {
            loading.dismiss();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the next stage from the first result. The "NextStage" column index comes from
     * metadata.columns (case-insensitive, last match wins), e.g. ["Status","NextStage"] gives 1.
     * If the column is absent, the index stays 0 and the first column is read. The value from
     * rows[0] is passed to ActivityNavigation.
     */
    public void continueRequestResponse(JSONObject requestString, final Context context) {
        JsonObjectRequest myRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"), requestString,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("errorCode") == 0) {
                                JSONObject jsonObject = response.getJSONArray("results").getJSONObject(0);
                                JSONArray columns = jsonObject.getJSONObject("metadata").getJSONArray("columns");
                                int NextStage = 0;
                                for (int i = 0; i < columns.length(); i++) {
                                    String columnName = columns.getString(i);
                                    if (columnName.equalsIgnoreCase("NextStage")) {
                                        NextStage = i;
                                    }
                                }
                                String next = jsonObject.getJSONArray("rows").getJSONArray(0).getString(NextStage);
                                try {
                                    new ActivityNavigation().navigateActivity(ActivityEsign.this, next);
                                } catch (Exception e) {
                                    Log.d(TAG, "onResponse: " + e);
                                }
                            } else {
                                // On a non-zero errorCode, the server's own errorMsg is shown
                                // instead of the generic text.
                                String errorMessage = response.getString("errorMsg");
                                dcob.callAlert(fm, "Oops", errorMessage, R.id.activity_esign);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dcob.callAlert(fm, "Sorry", "Please try again..!", R.id.activity_esign);
                        }
                        loading.dismiss();


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        dcob.handleResponseError(ActivityEsign.this, error);
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = getAuthHeader(context);
                map.put("Authorization", dcob.getAuthToken());
                return map;
            }

            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }


            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        int socketTimeout = 15000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        myRequest.setRetryPolicy(policy);
        VolleyRequester.getInstance(context).getRequestQueue().add(myRequest);

    }

    /**
     * Wraps a signed string as {"msg": ...}; on JSONException it dismisses connectServer and
     * returns null.
     */
    private JSONObject sendEsignResponse(String signedString) {
        try {

            JSONObject jsonMainArr = new JSONObject();
            jsonMainArr.put("msg", signedString);
            return jsonMainArr;
        } catch (JSONException e) {
            connectServer.dismiss();
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uploads the signed response as multipart form fields "msg" and "source" (the current
     * authMode), with no file parts, to URL_ESIGN_UPLOAD plus a fixed path. The raw body is
     * decoded with the default charset and parsed as JSON. errorCode is read as a string, and only
     * "0" continues to the next-stage request.
     */
    private void sendEsignResponse(final String signedXML, final Activity context) {

        loading.show();

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, properties.getProperty("URL_ESIGN_UPLOAD") + "dsignature/finish/pdf/_get",
                new com.android.volley.Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);

                        try {

                            JSONObject result = new JSONObject(resultResponse);
                            String status = result.getString("errorCode");

                            if (status.equalsIgnoreCase("0")) {
                                try {
                                    // loading is left showing on success because continueString
                                    // re-shows it and continueRequestResponse dismisses it.
                                    dcob.showSnackBar(parentView,"File saved successfully","ok");
                                    JSONObject object = continueString();
                                    continueRequestResponse(object,getApplicationContext());
                                }
                                catch (Exception e) {
                                    dcob.showSnackBar(parentView,"Failed : "+e,"ok");
                                }
                            } else {
                                String errorMsg = result.getString("errorMsg");
                                Toast.makeText(context,"Oops, "+errorMsg, Toast.LENGTH_LONG).show();
                                loading.dismiss();
                            }

                        } catch (Exception e) {
                            loading.dismiss();
                            e.printStackTrace();
                            Log.i("DCOB response error: ", String.valueOf(e));
                            Toast.makeText(context,"Sorry Please try again..!", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        connectServer.dismiss();
                        Log.i("DCOB VolleyError: ", String.valueOf(error));
                        dcob.handleResponseError(context, error);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("msg", signedXML);
                params.put("source", authMode);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                return params;
            }
        };

        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyRequester.getInstance(context).getRequestQueue().add(volleyMultipartRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dcob.pause(this);
    }


    /**
     * Queued requests tagged with this activity are cancelled first, so a pending poll cannot call
     * back into the destroyed screen. The WebView is destroyed last, after DCOB has been told.
     */
    @Override
    public void onDestroy() {
        VolleyRequester.getInstance(getApplicationContext()).getRequestQueue().cancelAll(this);
        super.onDestroy();
        dcob.destroy(this);
        webView.destroy();

    }

    /**
     * Memory-trim and stop events are forwarded to the shared DCOB state, as the other lifecycle
     * hooks are.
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
