/*
 * Runs the terms-and-conditions step: it loads endpoint settings from a raw properties resource,
 * shows the client header from the shared dcob instance, and posts a request whose response fills
 * the tariff links and restores saved answers. The screen has three sentences with tappable labels
 * such as "with ▼" and "do not ▼". Each tap flips the label, and that label text is the only
 * record of the choice. On Continue, the checkboxes and labels become Y/N flags in an XML string
 * wrapped in a JSON body. That body is posted to the same URL_EXECUTE_SP endpoint, and the
 * activity named in the reply is opened next. Both requests need properties loaded and auth_token
 * set first, so onCreate does those before queuing anything.
 */
package com.mirarel.hello_geojit.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mirarel.hello_geojit.Interfaces.CheckedChangeListener;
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
 * Serves as the checked-change listener for the master tariff checkbox only and as the click
 * listener for the three tariff text views, dispatching on view id in each case.
 */
public class ActivityTermsAndConditions extends AppCompatActivity implements CheckedChangeListener, View.OnClickListener {

    private TextView tvTC4, tvTC5,tvTC7, tvTradingTariff, tvCommodityTariff, tvDPtariff, tvStandardDocuments;
    private CheckBox cbTariff, cbTC1, cbTC2, cbTC3, cbTC6, cbTC_ReadAndAgreed, cbTC_SEBI;
    private ProgressDialog connectServer;
    /**
     * The Y/N flags sent to the server. isTariffAccepted starts as Y and changes only through the
     * master checkbox. DisBookletNeeded starts as N and is recomputed on every accepted Continue.
     */
    private String appId, auth_token, isTCAccepted, isTariffAccepted = "Y", reciveCredits, standingInstructions, annualReport, DisBookletNeeded = "N";
    /**
     * The current label of each toggle is its state. Comparisons use the exact strings including
     * the trailing ▼, so any new label must match these literals everywhere they are tested.
     */
    private String standingInstruction = "with ▼", DISBooklet = "do not ▼", annualReports = "do not ▼";
    private boolean doubleBackToExitPressedOnce;
    private DCOB dcob;
    private FragmentManager fm;
    private SpannableString link, link2, link3;
    private TableRow trCB4, trCB5, trCB7;
    /**
     * Stay null until the fetch response finds a row with the matching code. A tariff tap before
     * then passes null to openInBrowser.
     */
    private String URL_TTS = null, URL_CTS = null, URL_DPTS = null;
    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;
    /**
     * Name of the private preferences file. The standard-documents link reads its STANDARD_PDF
     * key.
     */
    private String MyPREFERENCES = "DCOB";
    private SpannableString linkStandardDoc;
    private InputStream inputStream;
    private Properties properties;
    ImageView profileImage, back;
    LinearLayout llClientDetails;
    TextView tvClientId, tvClientName, btnContinue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // create must run before getInstance so that dcob refers to an instance made for this
        // activity.
        DCOB.create(this);
        dcob = DCOB.getInstance();
        setContentView(R.layout.activity_terms_and_conditions);

        try {

            // The Properties object is created before load, so a failed load leaves it empty
            // rather than null. getProperty then returns null for URL_EXECUTE_SP and the other
            // keys.
            properties = new Properties();
            inputStream = getResources().openRawResource(R.raw.dcob2config);
            properties.load(inputStream);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the raw resource stream is released whether or not load threw.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        dcob.setHomeStatus("Y",this);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        back=findViewById(R.id.imvToolBar);
        profileImage = findViewById(R.id.imvClientImage);
        tvClientId=(TextView)findViewById(R.id.tvClientId);
        tvClientName=(TextView)findViewById(R.id.tvClientName);
        llClientDetails=(LinearLayout)findViewById(R.id.llClientDetails);


        tvTradingTariff = (TextView) findViewById(R.id.tvTradingTariff);
        tvCommodityTariff = (TextView) findViewById(R.id.tvCommodityTariff);
        tvDPtariff = (TextView) findViewById(R.id.tvDPtariff);
        tvStandardDocuments = (TextView) findViewById(R.id.tvStandardDocuments);
        LinearLayout callPhone=(LinearLayout) findViewById(R.id.callPhone);
        ImageView whatsApp=(ImageView) findViewById(R.id.WhatsApp);

        callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.callSupport(ActivityTermsAndConditions.this);
            }
        });
        whatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.openWhatsApp(ActivityTermsAndConditions.this);
            }
        });



        cbTariff = (CheckBox) findViewById(R.id.cbTarrif);
        cbTC1 = (CheckBox) findViewById(R.id.cbTC1);
        cbTC2 = (CheckBox) findViewById(R.id.cbTC2);
        cbTC3 = (CheckBox) findViewById(R.id.cbTC3);
        cbTC6 = (CheckBox) findViewById(R.id.cbTC6);
        cbTC_ReadAndAgreed = (CheckBox) findViewById(R.id.cbTC_ReadAndAgreed);


        tvTC4 = (TextView) findViewById(R.id.tvTC4);
        tvTC5 = (TextView) findViewById(R.id.tvTC5);
        tvTC7 = (TextView) findViewById(R.id.tvTC7);

        trCB4 = (TableRow) findViewById(R.id.trCB4);
        trCB5 = (TableRow) findViewById(R.id.trCB5);
        trCB7 = (TableRow) findViewById(R.id.trCB7);

        cbTC_SEBI = (CheckBox) findViewById(R.id.cbTC_SEBI);
        btnContinue = (TextView) findViewById(R.id.btnContinueTandC);

        fm = getSupportFragmentManager();
        // Starts checked, so the "receive credits" flag defaults to Y unless the saved answers
        // turn it off.
        cbTC6.setChecked(true);


        tvTradingTariff.setOnClickListener(this);
        tvCommodityTariff.setOnClickListener(this);
        tvDPtariff.setOnClickListener(this);

        linkStandardDoc = new SpannableString(getString(R.string.standard_documents));
        ClickableSpan standardDocSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                // Read at tap time, not at creation, so a URL stored after the screen opened is
                // still used. It falls back to an empty string when the key is absent.
                String doc = sharedpreferences.getString("STANDARD_PDF", "");
                dcob.openInBrowser(doc, ActivityTermsAndConditions.this);
            }
        };
        ClickableSpan helloGeojitSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                String url = properties.getProperty("URL_HELLO_GEOJIT");
                dcob.openInBrowser(url, ActivityTermsAndConditions.this);
            }
        };
        // Spans are placed at fixed character offsets into the string resource, 16 to 38 and 322
        // to 336. If the text changes, these offsets must be updated too, or setSpan throws
        // IndexOutOfBoundsException when the string is shorter.
        linkStandardDoc.setSpan(standardDocSpan, 16, 38, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        linkStandardDoc.setSpan(helloGeojitSpan, 322, 336, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvStandardDocuments.setText(linkStandardDoc);
        tvStandardDocuments.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped span from flashing a selection colour.
        tvStandardDocuments.setHighlightColor(Color.TRANSPARENT);

        // One dialog is shared by the fetch and the submit. Each of their response and error paths
        // dismisses it.
        connectServer = new ProgressDialog(ActivityTermsAndConditions.this);
        connectServer.setMessage("Connecting server...");

        profileImage.setVisibility(View.VISIBLE);
        llClientDetails.setVisibility(View.VISIBLE);

        profileImage.setImageBitmap(dcob.profileImage);
        tvClientName.setText(dcob.getClientName());
        tvClientId.setText(dcob.applicationNo);
        auth_token=dcob.getAuthToken();
        appId = dcob.getApplicationId();

        // Only the master checkbox is observed. The other boxes are read directly when Continue is
        // tapped.
        this.cbTariff.setOnCheckedChangeListener(this);

        btnContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // cbTC6 counts only while visible. For example, when dcob.IsB2B() is Y it is
                // hidden, so the ternary yields true and five boxes decide. Otherwise all six must
                // be checked.
                if (cbTC1.isChecked() && cbTC2.isChecked() && cbTC3.isChecked() && cbTC_SEBI.isChecked() && cbTC_ReadAndAgreed.isChecked() && (cbTC6.getVisibility() == View.VISIBLE ? cbTC6.isChecked() : true)) {

                    isTCAccepted = "Y";

                    // Follows cbTC6 even when it is hidden. A hidden box keeps its default or its
                    // restored checked state.
                    if (cbTC6.isChecked()) reciveCredits = "Y";
                    else reciveCredits = "N";

                    // The three preferences are read back from the label text shown in each
                    // sentence, not from a separate flag. "without" is tested because "with" is
                    // also a prefix of it. B2B clients always send N for all three. link, link2
                    // and link3 are only assigned by link(), link2() and link3(), which run when
                    // the screen is created and again when the saved-data response is handled.
                    if ((!link.toString().toLowerCase().contains("without")) && (!dcob.IsB2B().equalsIgnoreCase("Y")))
                        standingInstructions = "Y";
                    else standingInstructions = "N";

                    if ((!link2.toString().toLowerCase().contains("do not")) && (!dcob.IsB2B().equalsIgnoreCase("Y")))
                        DisBookletNeeded = "Y";
                    else DisBookletNeeded = "N";

                    if ((!link3.toString().toLowerCase().contains("do not")) && (!dcob.IsB2B().equalsIgnoreCase("Y")))
                        annualReport = "Y";
                    else annualReport = "N";

                    // Built by plain concatenation, and every inserted value is one of the Y/N
                    // flags computed above. Element names and order are what the server receives.
                    String XMLstring = "<Document><Data><TCAccepted>" + isTCAccepted + "</TCAccepted>" +
                            "<TariffAccepted>" + isTariffAccepted + "</TariffAccepted>" +
                            "<StandingInstruction>" + standingInstructions + "</StandingInstruction>" +
                            "<ReceiveCreditsAutomatically>" + reciveCredits + "</ReceiveCreditsAutomatically>" +
                            "<AnnualReportFlag>" + annualReport + "</AnnualReportFlag>" +
                            "<DISBookletNeeded>" + DisBookletNeeded + "</DISBookletNeeded></Data></Document>";


                    // The button is disabled before the request is queued so a second tap cannot
                    // send the answers twice. setTandCResponse re-enables it when a response is
                    // parsed or the request fails.
                    connectServer.show();
                    btnContinue.setEnabled(false);
                    // On a JSON error, setTandCString has already re-enabled the button and
                    // dismissed the dialog, and returns null. That null is still handed on as the
                    // request body.
                    JSONObject json = setTandCString(appId, XMLstring);
                    setTandCResponse(json, getApplicationContext());
                } else {
                    isTCAccepted = "N";
                    dcob.callAlert(fm,"Sorry", "Cant continue without accepting terms and conditions", R.id.activity_terms_and_condition);
                }
            }
        });

        // Hides the three toggle sentences and the credits box for B2B clients. This matches the
        // Y/N override in the Continue handler and the visibility test on cbTC6.
        if (dcob.IsB2B().equalsIgnoreCase("Y")) {
            trCB7.setVisibility(View.GONE);
            trCB4.setVisibility(View.GONE);
            trCB5.setVisibility(View.GONE);
            cbTC6.setVisibility(View.GONE);

        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.openDrawer(fm,R.id.activity_terms_and_condition,ActivityTermsAndConditions.this);

            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.changeProfileImage(fm,R.id.activity_terms_and_condition);
            }
        });

        // Builds the three sentences from the default labels so they show before the fetch
        // returns. The fetch handler rebuilds them with the restored values.
        link();
        link2();
        link3();

        // Any exception from building or queuing the fetch is swallowed, leaving the defaults on
        // screen.
        try {
            JSONObject json = dcob.getUserData(connectServer,appId,"TC");

            getTandCResponse(json, getApplicationContext());
        }catch(Exception e) {

        }
    }

    /**
     * This and the other lifecycle overrides call the framework first and then forward the same
     * event to dcob.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        dcob.restart(this);
    }



    @Override
    protected void onResume() {
        super.onResume();
        dcob.resume(this);
        try {
            // Reapplies the shared bitmap on every resume so an image changed while this screen
            // was in the background is shown. Any exception is ignored.
            profileImage.setImageBitmap(dcob.profileImage);
        } catch (Exception e) {

        }


    }


    /*standing instuctions functionality */
    private void link() {
        // Each tap flips the label and calls link() again, which makes a new span and rewrites the
        // whole sentence. For example, "with ▼" becomes "without ▼", and the Continue check then
        // sends StandingInstruction=N.
        link = makeLinkSpan(standingInstruction, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (standingInstruction.equalsIgnoreCase("with ▼")) standingInstruction = "without ▼";
                else standingInstruction = "with ▼";
                link();
            }
        });

        // setText replaces the old content first, so rebuilding after a tap does not append a
        // second copy of the sentence.
        tvTC4.setText("I request you to enable my Depository account ");
        tvTC4.append(link);
        tvTC4.append(" \"Standing instructions for Auto pledge confirmation\"");

        makeLinksFocusable(tvTC4);

    }

    /**
     * Same rebuild-on-tap pattern as link(), cycling "do not ▼" and "would ▼". This sentence lives
     * in tvTC7.
     */
    private void link2() {
        link2 = makeLinkSpan(DISBooklet, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (DISBooklet.equalsIgnoreCase("do not ▼")) DISBooklet = "would ▼";
                else DISBooklet = "do not ▼";
                link2();
            }
        });

        tvTC7.setText("I ");
        tvTC7.append(link2);
        tvTC7.append(" require  issuance of DIS booklet at the time of opening of account. I am aware that the DIS booklet can be issued to me at any later date on my request.");

        makeLinksFocusable(tvTC7);

    }

    /**
     * Same pattern again for annual reports. Note that this sentence is shown in tvTC5, not tvTC7.
     */
    private void link3() {
        link3 = makeLinkSpan(annualReports, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (annualReports.equalsIgnoreCase("do not ▼")) annualReports = "would ▼";
                else annualReports = "do not ▼";
                link3();
            }
        });

        tvTC5.setText("I ");
        tvTC5.append(link3);
        tvTC5.append(" like to receive Annual reports, AGM notices and other communications from issuers and RTAs in electronic form.");

        makeLinksFocusable(tvTC5);
    }

    /**
     * The span covers the whole label, from 0 to its length. For "do not ▼" that is characters 0
     * to 8, so the entire label including the arrow is tappable.
     */
    private SpannableString makeLinkSpan(CharSequence text, View.OnClickListener listener) {
        SpannableString link = new SpannableString(text);
        link.setSpan(new ClickableString(listener), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return link;
    }

    /**
     * Adapts a View.OnClickListener to ClickableSpan so each label can carry its own toggle logic.
     */
    private static class ClickableString extends ClickableSpan {
        private View.OnClickListener mListener;

        public ClickableString(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }

    /**
     * ClickableSpans receive taps only under LinkMovementMethod. It is installed here only if not
     * already set and only when the view allows clickable links.
     */
    private void makeLinksFocusable(TextView tv) {
        MovementMethod m = tv.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            if (tv.getLinksClickable()) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.tvTradingTariff:
                dcob.openInBrowser(URL_TTS, this);
                break;
            case R.id.tvCommodityTariff:
                dcob.openInBrowser(URL_CTS, this);
                break;
            case R.id.tvDPtariff:
                dcob.openInBrowser(URL_DPTS, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        int id = v.getId();


        switch (id) {
            case R.id.cbTarrif:

                if (isChecked) {
                    isTariffAccepted = "Y";
                    this.cbTC1.setChecked(true);
                    this.cbTC2.setChecked(true);
                    this.cbTC3.setChecked(true);
                    this.cbTC_SEBI.setChecked(true);
                } else {
                    isTariffAccepted = "N";
                    this.cbTC1.setChecked(false);
                    this.cbTC2.setChecked(false);
                    this.cbTC3.setChecked(false);
                    this.cbTC_SEBI.setChecked(false);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // If a fragment was on the back stack it is popped and nothing else happens.
        if (getSupportFragmentManager().popBackStackImmediate()) return;
        // An origin of N goes to dcob's back handling, and Y closes this screen without a
        // transition. Any other value leaves the press unhandled.
        if (dcob.HasOrigin().equalsIgnoreCase("N")) {
            dcob.backPressed(ActivityTermsAndConditions.this);
        } else if (dcob.HasOrigin().equalsIgnoreCase("Y")) {
            finish();
            overridePendingTransition(0, 0);
        }
    }
    /**
     * Wraps the answers in a request body with a single detailArray entry tagged Page "TC". Source
     * is the fixed prefix followed directly by the version_name string.
     */
    private JSONObject setTandCString(String appId, String XMLstring) {

        try {
            JSONObject objBody = new JSONObject();
            objBody.put("batchStatus", "false");
            JSONArray detailArray = new JSONArray();
            JSONObject detailArray1 = new JSONObject();
            detailArray1.put("ApplicationID", appId);
            detailArray1.put("EUser", "GIT");
            detailArray1.put("Source", "DCOB-ANDROID-V2" + getString(R.string.version_name));
            detailArray1.put("Page", "TC");
            detailArray1.put("XMLString", XMLstring);
            detailArray.put(detailArray1);
            objBody.put("detailArray", detailArray);
            objBody.put("requestId", 100003);
            objBody.put("outTblCount", 0);
            objBody.put("dbConn", "dbDCOB");
            return objBody;
        } catch (JSONException e) {
            btnContinue.setEnabled(true);
            connectServer.dismiss();
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts the given body and reads the results by position. Result 0 holds tariff link rows and
     * result 1 holds the saved answers. After parsing, all three sentences are rebuilt; this also
     * happens on the errorCode alert path, since link() runs after either branch.
     */
    private void getTandCResponse(JSONObject json, Context act) {

        JsonObjectRequest req = new JsonObjectRequest(
                Request.Method.POST,
                properties.getProperty("URL_EXECUTE_SP"),
                json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        try {

                            // A non-zero errorCode shows the server's errorMsg. Parsing is
                            // skipped, but the labels are still rebuilt below.
                            if (json.getInt("errorCode") != 0) {

                                connectServer.dismiss();
                                String errorMsg = json.getString("errorMsg");
                                dcob.callAlert(fm,"Oops", errorMsg,R.id.activity_terms_and_condition);
                            } else {
                                JSONArray r = json.getJSONArray("results");

                                for (int i = 0; i < r.length(); i++) {
                                    JSONObject j = r.getJSONObject(i);
                                    JSONArray row = j.getJSONArray("rows");

                                    switch (i) {

                                        case 0:
                                            try {
                                                for (int a = 0; a < row.length(); a++) {
                                                    JSONArray json1 = row.getJSONArray(a);
                                                    // Each row has column 0 as a code, 1 as a URL and 2
                                                    // as display text. Codes 1000 and 1009 both fill the
                                                    // trading tariff, so the later of such rows wins. An
                                                    // exception here is swallowed, and rows handled
                                                    // before it keep their effect.
                                                    switch (json1.getInt(0)) {
                                                        case 1000:
                                                        case 1009:
                                                            URL_TTS = json1.getString(1);
                                                            tvTradingTariff.setText(json1.getString(2));
                                                            tvTradingTariff.setVisibility(View.VISIBLE);
                                                            break;
                                                        case 1001:
                                                            URL_CTS = json1.getString(1);
                                                            tvCommodityTariff.setText(json1.getString(2));
                                                            tvCommodityTariff.setVisibility(View.VISIBLE);
                                                            break;
                                                        case 1002:
                                                            URL_DPTS = json1.getString(1);
                                                            tvDPtariff.setText(json1.getString(2));
                                                            tvDPtariff.setVisibility(View.VISIBLE);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            } catch (Exception e) {

                                            }
                                            // Acts like break here, because no code follows the
                                            // switch inside the loop.
                                            continue;

                                        case 1:
                                            JSONObject cr = dcob.convertToObject(j).getJSONObject(0);
                                            // A TCAccepted value other than Y or N leaves both
                                            // checkboxes unchanged.
                                            if (cr.getString("TCAccepted").equalsIgnoreCase("Y")) {
                                                cbTariff.setChecked(true);
                                                cbTC_ReadAndAgreed.setChecked(true);
                                            } else if (cr.getString("TCAccepted").equalsIgnoreCase("N")) {
                                                cbTariff.setChecked(false);
                                                cbTC_ReadAndAgreed.setChecked(false);
                                            }
                                            try {
                                                // getString throws when the key is missing, and the
                                                // catch then falls back to the N-style label. The
                                                // same applies to the two optional fields below.
                                                if (cr.getString("StandingInstruction").equalsIgnoreCase("Y")) standingInstruction = "with ▼";
                                                else standingInstruction = "without ▼";
                                            }catch (Exception e){
                                                standingInstruction = "without ▼"; }

                                            // Unlike its neighbours, this lookup is not wrapped. A
                                            // missing key jumps to the outer catch, skipping the
                                            // rest of this row and the label rebuild, and shows
                                            // the retry alert.
                                            if (cr.getString("ReceiveCreditsAutomatically").equalsIgnoreCase("Y"))
                                                cbTC6.setChecked(true);
                                            else cbTC6.setChecked(false);

                                            try {
                                                if (cr.getString("DISBookletNeeded").equalsIgnoreCase("Y")) DISBooklet = "would ▼";
                                                else  DISBooklet = "do not ▼";
                                            }catch (Exception e){
                                                DISBooklet = "do not ▼"; }

                                            try {
                                                if (cr.getString("AnnualReportFlag").equalsIgnoreCase("Y")) annualReports = "would ▼";
                                                else annualReports = "do not ▼";
                                            }catch (Exception e){
                                                annualReports = "do not ▼"; }
                                            break;
                                        default:
                                            break;
                                    }


                                }
                            }

                            // Rebuilding is required because the parse changed only the label
                            // strings, not the spans already on screen.
                            link();

                            link2();

                            link3();

                            connectServer.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                            connectServer.dismiss();
                            dcob.callAlert(fm,"Sorry", "Please try again..!",R.id.activity_terms_and_condition);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        connectServer.dismiss();
                        dcob.handleResponseError(ActivityTermsAndConditions.this, error);
                    }
                }
        ) {
            // Starts an empty map each time. getHeaders then adds auth_token as the Authorization
            // header.
            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> params = new HashMap<>();
                return params;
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
        // Queued on the shared Volley queue, which delivers both listeners on the main thread, so
        // the views can be updated directly.
        VolleyRequester.getInstance(act).getRequestQueue().add(req);
    }

    private void setTandCResponse(JSONObject json, Context act) {
        // Posts the answers. On success, the first cell of the first row of the first result names
        // the next activity.
        JsonObjectRequest req = new JsonObjectRequest(
                Request.Method.POST,
                properties.getProperty("URL_EXECUTE_SP"),
                json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        try {

                            if (json.getInt("errorCode") != 0) {
                                connectServer.dismiss();
                                String errorMsg = json.getString("errorMsg");
                                dcob.callAlert(fm,"Oops", errorMsg,R.id.activity_terms_and_condition);

                            } else {
                                JSONArray r = json.getJSONArray("results");
                                JSONObject j = r.getJSONObject(0);
                                JSONArray row = j.getJSONArray("rows");

                                // For example, a results array whose first rows are [["X"]] yields
                                // "X", which is passed to navigateActivity.
                                String activityName = row.getJSONArray(0).getString(0);

                                try{
                                    // Navigation failures are ignored, and the button and dialog
                                    // are still reset afterwards.
                                    new ActivityNavigation().navigateActivity(ActivityTermsAndConditions.this,activityName);
                                }catch(Exception e){
                                }

                            }
                            // Reached on both success and an errorCode reply, so the user can tap
                            // Continue again if they stay on this screen.
                            btnContinue.setEnabled(true);
                            connectServer.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                            btnContinue.setEnabled(true);
                            connectServer.dismiss();
                            dcob.callAlert(fm,"Sorry", "Please try again..!",R.id.activity_terms_and_condition);
                        }

                    }
                }, new Response.ErrorListener() {
            // A network or HTTP failure also re-enables Continue before dcob reports the error.
            @Override
            public void onErrorResponse(VolleyError error) {
                btnContinue.setEnabled(true);
                connectServer.dismiss();
                dcob.handleResponseError(ActivityTermsAndConditions.this, error);
            }
        }
        ) {
            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> params = new HashMap<>();
                return params;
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

        VolleyRequester.getInstance(act).getRequestQueue().add(req);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dcob.pause(this);
    }

    @Override
    public void onDestroy(){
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
