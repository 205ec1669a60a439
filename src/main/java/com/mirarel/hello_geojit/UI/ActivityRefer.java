/*
 * Collects who referred a customer (Employee or Partner type, a code, a branch location, an
 * optional partner bank and an optional 10-digit mobile), restoring earlier values from the DCOB
 * singleton in setData. saveToDB writes the current fields to both DatabaseHelperClass and DCOB,
 * and the share and continue paths call it. Sharing builds a query string from those fields, POSTs
 * it through Volley to the URL_ENCRYPT_DATA address, stores the returned encryptedData in DCOB and
 * opens a share chooser only when the share link was tapped. Continue checks code, location and
 * mobile before saving and leaving, and Clear empties the screen, the DCOB fields and the mddb.db
 * database.
 */
package com.mirarel.hello_geojit.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Services.VolleyRequester;
import com.mirarel.hello_geojit.Util.ArrayLisetHelperClass;
import com.mirarel.hello_geojit.Util.DCOB;
import com.mirarel.hello_geojit.Util.DatabaseHelperClass;
import com.mirarel.hello_geojit.Util.widgets.Spinner.FragmentSearchSpinner;
import com.mirarel.hello_geojit.Util.widgets.Spinner.FragmentSpinner;
import com.mirarel.hello_geojit.Util.widgets.Spinner.SpinnerItemSelectedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the three picker TextViews wired in onCreate; the
 * buttons and links use their own anonymous listeners.
 */
public class ActivityRefer extends AppCompatActivity implements View.OnClickListener {

    private EditText etCode, etContNumber;
    private TextView spinnerEmployeeOrPartner, spinnerRefLocation,spinnerParnerBank,tvCodeTitle,tvAnOrA,tvReferralShare,tvBecomePartner;
    private TextView btnContinue, btnClear;
    private InputMethodManager imm;
    /**
     * Key/value lists handed to FragmentSpinner; for partnerBank the key is what b2b stores, what
     * the query string sends as source, and what getBankLogo switches on.
     */
    private ArrayList<ModelArrayList> employeeOrPartner, partnerBank;
    private RelativeLayout rl;
    private ScrollView sv;
    private InputStream inputStream;
    /**
     * Filled from the raw resource dcob2config in onCreate and read for URL_REFERRAL, URL_PARTNER
     * and URL_ENCRYPT_DATA.
     */
    private Properties properties;
    /**
     * Never shown in this class, but both request callbacks dismiss it if it is showing.
     */
    private ProgressDialog loading;
    private  View parentView;
    /**
     * emp starts as "Employee", so a code is sent as EmpCode until another type is picked. Clear
     * resets it to "Employee".
     */
    private String empCode = "",location = "",emp="Employee",b2b = "",mobNumber="";
    private ImageView imvBankImage;
    /**
     * Opened under MyPREFERENCES; onBackPressed reads its currentPage entry to decide where to go
     * next.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    private String MyPREFERENCES = "DCOB";
    /**
     * Process-wide holder of the referral fields; setData reads them, saveToDB writes them and
     * Clear empties them.
     */
    private DCOB dcob;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dcob = DCOB.getInstance();

        setContentView(R.layout.activity_refer);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
         parentView = findViewById(R.id.activity_refer);

        tvAnOrA = (TextView) findViewById(R.id.tvAnOrA);
        tvCodeTitle = (TextView) findViewById(R.id.tvCodeTitile);
        spinnerParnerBank = (TextView) findViewById(R.id.spinnerPartnerBank);
        spinnerEmployeeOrPartner = (TextView) findViewById(R.id.spinnerEmployeeOrPartner);
        etCode = (EditText) findViewById(R.id.etCode);
        etContNumber = (EditText) findViewById(R.id.etContNumber);

        spinnerRefLocation = (TextView) findViewById(R.id.spinnerRefLocation);

        btnContinue = (TextView) findViewById(R.id.btnContinueRefer);
        btnClear = (TextView) findViewById(R.id.btnClear);
        imvBankImage = (ImageView)findViewById(R.id.imvBankImage);
        rl = (RelativeLayout) findViewById(R.id.activity_refer);
        sv = (ScrollView) findViewById(R.id.svRefer);
        tvReferralShare = (TextView) findViewById(R.id.tvShareRef);
        tvBecomePartner=(TextView) findViewById(R.id.tvBecomePartner);
        // Typed codes are forced to upper case, so empCode and the EmpCode or PartnerCode
        // parameter carry upper-case text.
        etCode.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // The stream is closed in finally whether or not load succeeds.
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

        employeeOrPartner = new ArrayList<>();
        partnerBank = new ArrayList<>();

        // The keys "1" and "2" are never used: the picker listener stores the shown text in emp,
        // and shareReferralLink compares that text with "Employee" and "Partner".
        employeeOrPartner.add(new ModelArrayList("1","Employee"));
        employeeOrPartner.add(new ModelArrayList("2","Partner"));

        // Each key here needs a matching case in getBankLogo to show its own logo; any other key
        // falls through to the default drawable.
        partnerBank.add(new ModelArrayList("FBL", "THE FEDERAL BANK LTD"));
        partnerBank.add(new ModelArrayList("SIB", "THE SOUTH INDIAN BANK LTD"));
        partnerBank.add(new ModelArrayList("ANB", "ANDHRA BANK"));
        partnerBank.add(new ModelArrayList("CORP", "CORPORATION BANK (now Union Bank of India)"));
        partnerBank.add(new ModelArrayList("OBC", "ORIENTAL BANK OF COMMERCE (Now PNB)"));
        partnerBank.add(new ModelArrayList("SVC", "THE SHAMRAO VITHAL CO OPERATIVE BANK LTD"));

        spinnerEmployeeOrPartner.setOnClickListener(this);
        spinnerParnerBank.setOnClickListener(this);

        spinnerRefLocation.setOnClickListener(this);
        loading = new ProgressDialog(this);
        loading.setProgressStyle(R.style.CustomDialog);
        loading.setMessage("Loading..");
        // Stays hidden until setData, the code watcher or the location picker finds both a code
        // and a location.
        tvReferralShare.setVisibility(View.GONE);

        // Runs after the lists and views are ready, since it searches partnerBank and fills the
        // views.
        setData();

        // Resets every local field, the visible views and the DCOB referral fields to their start
        // state, with emp back to "Employee", and deletes the mddb.db database.
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etContNumber.setText("");
                mobNumber="";
                imvBankImage.setVisibility(View.GONE);
                emp = "Employee";
                spinnerEmployeeOrPartner.setText(emp);
                tvAnOrA.setText("an ");
                tvCodeTitle.setText("Employee code [Required]");
                empCode = "";
                location = "";
                b2b="";
                // Clearing the code fires the text watcher, which sets empCode to "" and hides the
                // share link again.
                etCode.setText(null);
                spinnerRefLocation.setText("");
                spinnerParnerBank.setText("");
                spinnerEmployeeOrPartner.requestFocus();
                dcob.setRefEmpOrPartner("");
                dcob.setRefEmpOrPartnerCode("");
                dcob.setRefLocation("");
                dcob.setRefBank("");
                dcob.setRefMobile("");
                deleteDatabase("mddb.db");
                tvReferralShare.setEnabled(false);
                tvReferralShare.setVisibility(View.GONE);
            }
        });

        // shareReferralLink(false) runs first, so the fields are saved and the encryption request
        // is sent without opening the chooser, even when the checks below then stop the flow.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    shareReferralLink(false);

                        // The text watcher keeps empCode equal to the code box, so this catches an
                        // empty box.
                        if (empCode.isEmpty()){
                            etCode.setError("Please set your employee or partner code");
                            etCode.requestFocus();
                            return;
                        }
                        if (location.isEmpty())
                        {
                            dcob.showSnackBar(parentView,
                                    "Please set your branch or franchise to continue","Ok");
                            return;
                        }if ((etContNumber.getText().length()!=10)&&(etContNumber.getText().length()>0))
                        {
                            // An empty mobile passes, any other length must be exactly 10: 9
                            // characters stop here, 0 continue with mobNumber "".
                            etContNumber.setError("Please set a valid mobile number");
                            etContNumber.requestFocus();
                            return;
                        }
                        // Reads the boxes again so saveToDB stores what is on screen before the
                        // screen closes.
                        empCode = etCode.getText().toString();
                        mobNumber = etContNumber.getText().toString();
                        saveToDB();
                     // May open the account-type screen, depending on the stored currentPage,
                     // before finishing.
                     onBackPressed();
                }catch (Exception e)
                {
                    Toast.makeText(ActivityRefer.this,e+"",Toast.LENGTH_SHORT).show();
                }

            }
        });

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard stays hidden when the screen opens, until a box is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        tvReferralShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareReferralLink(true);
            }
        });
        tvBecomePartner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                partnerLink();
            }
        });

        // Keeps empCode in step with the box and shows the share link only while both the code and
        // location are non-empty.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                empCode = s.toString();
                if (!location.isEmpty()&&(s.length()>0)){
                    tvReferralShare.setEnabled(true);
                    tvReferralShare.setVisibility(View.VISIBLE);
                }
                else {
                    tvReferralShare.setEnabled(false);
                    tvReferralShare.setVisibility(View.GONE);
                }

            }
        });
        DCOB.hideKeyboard(ActivityRefer.this);
        dcob.adjustScroll(rl,sv,getApplicationContext());
    }

    /**
     * mobNumber is updated only when the box holds exactly 10 characters; an empty box leaves
     * mobNumber unchanged, and any other length stops before saving or sending.
     */
    private void shareReferralLink(boolean isShareButtonClicked)
    {
        empCode = etCode.getText().toString();
        if (etContNumber.getText().toString().length()==10)
        {
            mobNumber = etContNumber.getText().toString();
        }
        else if ((etContNumber.getText().toString().length() != 10) && (etContNumber.getText().toString().length() > 0)){
            etContNumber.setError("Enter a valid number");
            etContNumber.requestFocus();
            return;
        }
        // Saves before building the request, even when the code or location is empty.
        saveToDB();
        String inPrams = "";
        // A code is added only for emp "Partner" or "Employee" (case ignored); e.g. emp "Partner",
        // code "AB12", location "KOC", b2b "FBL" gives
        // "PartnerCode=AB12&Branch=KOC&b2b=true&source=FBL".
        if (!emp.isEmpty() && !empCode.isEmpty()) {
            if (emp.equalsIgnoreCase("Partner"))
                inPrams = "PartnerCode=" + empCode + "&";
            else if (emp.equalsIgnoreCase("Employee"))
                inPrams = "EmpCode=" + empCode + "&";
        }
        if (!location.isEmpty())
            inPrams += "Branch=" + location;
         if (!b2b.isEmpty())
            inPrams += "&b2b=true&source=" + b2b;


        // The query string is wrapped as plaintext in JSON and sent; whether the chooser opens is
        // decided in the response handler by isShareButtonClicked.
        JSONObject jsonObject = shareReferral(inPrams);
        shareReferral(jsonObject, ActivityRefer.this, isShareButtonClicked);
    }

    /**
     * Builds the referral URL from URL_REFERRAL plus "data=" and the encrypted text, then shares
     * the text and a bundled image in one ACTION_SEND chooser.
     */
    private void shareLink(String encoded_text)
    {
        String urlRef = properties.getProperty("URL_REFERRAL") + "data=" + encoded_text;
        Bitmap myBitmap;
        myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jpg_share_referal);
        File file;
        Uri photoURI;

        // The image is written to the app's external files directory only when the file does not
        // exist yet, so later shares reuse the cached file.
        File imagePath  = getApplicationContext().getExternalFilesDir(null);
        file = new File(imagePath, "refer_share.jpg");

        if (!file.exists())
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            myBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
        }

        // getUriForFile turns the file into a content URI under the authority package name plus
        // ".provider"; FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read it.
        photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Hello Geojit referral link");
        String link = "Hello, Welcome to Geojit, the people you prosper with.\n\n" +
                "You are 5 simple step away from opening your account with us. Start by clicking the link below.\n\n"
                + urlRef;
        // Reads the mobile straight from the box, not from mobNumber, so whatever is typed, even
        // of the wrong length, appears in the message.
        if (!etContNumber.getText().toString().isEmpty()){
            link += "\n\nPlease contact me at \u2706 " + etContNumber.getText().toString() + " for any assistance. " +
                    "For more info visit, \nwww.geojit.com";
        }
        else {
            link += "\n\nFor more info visit, \nwww.geojit.com";
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, link);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        shareIntent.setType("image/*");
        Log.i("DCOB", "intent started");

        startActivity(Intent.createChooser(shareIntent, "DCOB2"));
    }
    /**
     * Follows the same image caching and chooser steps as shareLink, but sends URL_PARTNER as is,
     * with no encryption request and no need for a code or location.
     */
    public void partnerLink()
    {
        String urlRef = properties.getProperty("URL_PARTNER");
        Bitmap myBitmap;
        myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.become_partner);
        File file;
        Uri photoURI;
        File imagePath  = getApplicationContext().getExternalFilesDir(null);
        file = new File(imagePath, "become_partner.webp");

        if (!file.exists())
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                myBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
            }

        photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Hello Geojit Partner link");
        String link = "Greetings from Geojit !\n\n" +
                "This is an invitaion for you to become a partner of Geojit and earn regular income from your referrals.\n\n" + urlRef;
        if (!etContNumber.getText().toString().isEmpty()){
            link += "\n\nFor assistance, please contact me at \u2706 " + etContNumber.getText().toString();
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, link);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        shareIntent.setType("image/*");
        Log.i("DCOB", "intent started");

        startActivity(Intent.createChooser(shareIntent, "DCOB2"));
    }

    /**
     * Copies each non-empty DCOB field into the views and local state; any exception is only
     * logged, leaving the fields set before it in place.
     */
    private void setData() {

        try {
            if (!dcob.getRefEmpOrPartner().isEmpty()) {
                spinnerEmployeeOrPartner.setText(dcob.getRefEmpOrPartner());
                emp = dcob.getRefEmpOrPartner();
                if (emp.equalsIgnoreCase("Employee")){
                    tvAnOrA.setText("an ");
                    tvCodeTitle.setText("Employee code [Required]");
                }
                else {
                    tvAnOrA.setText("a ");
                    tvCodeTitle.setText("Partner code [Required]");
                }
            }
            if (!dcob.getRefEmpOrPartnerCode().isEmpty()) {
                // Setting the code fires the watcher while location is still empty, which hides
                // the share link; the check below shows it again when both values exist.
                etCode.setText(dcob.getRefEmpOrPartnerCode());
            }
            if (!dcob.getRefLocation().isEmpty()) {
                // Shows the region name found for the stored key in listRegionalCode, while
                // location keeps the key itself for the query string.
                spinnerRefLocation.setText(dcob.getValueByKey(dcob.getRefLocation(), ArrayLisetHelperClass.getInstance().listRegionalCode));
                location = dcob.getRefLocation();
            }
            if (!(dcob.getRefEmpOrPartnerCode().isEmpty())&&!(dcob.getRefLocation().isEmpty())) {
                tvReferralShare.setEnabled(true);
                tvReferralShare.setVisibility(View.VISIBLE);
            }
            if (!dcob.getRefBank().isEmpty()) {
                for (int i=0;i<partnerBank.size();i++)
                {
                    // The stored bank is matched to a partnerBank key with case ignored to show
                    // its name; b2b takes the DCOB value unchanged.
                    if (partnerBank.get(i).key.equalsIgnoreCase(dcob.getRefBank())){
                        spinnerParnerBank.setText(partnerBank.get(i).value);
                    }
                }
                b2b = dcob.getRefBank();
                imvBankImage.setVisibility(View.VISIBLE);
                imvBankImage.setImageDrawable(getBankLogo(dcob.getRefBank()));
            }
            if (!dcob.getRefMobile().isEmpty()) {
                etContNumber.setText(dcob.getRefMobile());
            }
        }catch (Exception e){
            Log.i("DCOB","ERROR :" +e);
        }
    }

    /**
     * Calls super first, then starts the account-type screen when currentPage equals "selectAcc"
     * (case ignored), then finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        String currentPage = sharedpreferences.getString("currentPage", "");
        if (currentPage.equalsIgnoreCase("selectAcc"))
        {
            startActivity(new Intent(ActivityRefer.this, ActivitySelectAccountType.class));
        }

        finish();
    }
    /**
     * Writes to the database first; if that throws, the DCOB fields are left as they were and the
     * error is shown in a toast.
     */
    private void saveToDB()
    {
        try {
        DatabaseHelperClass databaseHelperClass = new DatabaseHelperClass(ActivityRefer.this);
        databaseHelperClass.updateReferral(emp,empCode,location,b2b,mobNumber);
        dcob.setRefEmpOrPartner(emp);
        dcob.setRefEmpOrPartnerCode(empCode);
        dcob.setRefLocation(location);
        dcob.setRefBank(b2b);
        dcob.setRefMobile(mobNumber);
        }catch (Exception e)
        {
            Toast.makeText(ActivityRefer.this,"Error :"+e,Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Each case builds a selection listener, drops focus and the keyboard from the code box, then
     * opens a picker fragment in the activity_refer container.
     */
    @Override
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.spinnerEmployeeOrPartner:
                SpinnerItemSelectedListener spinnerEmployeeOrPartnerClickListener = new SpinnerItemSelectedListener() {
                    @Override
                    public void getSelectedItem(String selectedItem,String selectedKey) {
                        spinnerEmployeeOrPartner.setText(selectedItem);
                        // emp takes the shown text, which must be "Employee" or "Partner" for
                        // shareReferralLink to add a code parameter.
                        emp = selectedItem;
                        if (selectedItem.equalsIgnoreCase("Employee")) {

                            tvAnOrA.setText("an ");
                            tvCodeTitle.setText("Employee code [Required]");
                        } else {
                            tvAnOrA.setText("a ");
                            tvCodeTitle.setText("Partner code [Required]");
                        }
                    }
                };
                {
                    try {
                        etCode.clearFocus();
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        FragmentSpinner fragmentSpinner = new FragmentSpinner(ActivityRefer.this, employeeOrPartner, spinnerEmployeeOrPartnerClickListener);
                        dcob.openFragment(fragmentSpinner,  getSupportFragmentManager(), R.id.activity_refer);
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.spinnerRefLocation:
                SpinnerItemSelectedListener spinnerRefLocationClickListener = new SpinnerItemSelectedListener() {
                    @Override
                    public void getSelectedItem(String selectedItem, String selectedKey) {
                        // Only shows the share link, never hides it; hiding when the code is empty
                        // is left to the code watcher.
                        if (!empCode.isEmpty()) {
                            tvReferralShare.setEnabled(true);
                            tvReferralShare.setVisibility(View.VISIBLE);
                        }
                        spinnerRefLocation.setText(selectedItem);
                        location = selectedKey;
                        // Spaces are removed from the picked key, e.g. "KOC 01" becomes "KOC01"
                        // before it is saved or sent as Branch.
                        location  =location.replace(" ","");
                    }
                };
                {
                    try {
                        etCode.clearFocus();
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        FragmentSearchSpinner fragmentSearchSpinner = new FragmentSearchSpinner(ActivityRefer.this, ArrayLisetHelperClass.getInstance().listRegionalCode, spinnerRefLocationClickListener);
                        dcob.openFragment(fragmentSearchSpinner,  getSupportFragmentManager(), R.id.activity_refer);
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.spinnerPartnerBank:
                SpinnerItemSelectedListener spinnerPartnerBankListener = new SpinnerItemSelectedListener() {
                    @Override
                    public void getSelectedItem(String selectedItem, String selectedKey) {
                        // b2b takes the key such as "SVC", not the bank name shown in the view.
                        b2b = selectedKey;
                        spinnerParnerBank.setText(selectedItem);
                        imvBankImage.setImageDrawable(getBankLogo(selectedKey));
                        imvBankImage.setVisibility(View.VISIBLE);
                    }
                };
                {

                    try {
                        etCode.clearFocus();
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        FragmentSpinner fragmentSpinner = new FragmentSpinner(ActivityRefer.this, partnerBank, spinnerPartnerBankListener);
                        dcob.openFragment(fragmentSpinner,getSupportFragmentManager(), R.id.activity_refer);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    /**
     * Builds {"plaintext": inParams, "request_type": ""}, or returns null if JSONObject throws.
     */
    private JSONObject shareReferral(String inParams) {

        String request_type = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("plaintext", inParams);
            jsonObject.put("request_type", request_type);
            return jsonObject;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * POSTs the JSON to URL_ENCRYPT_DATA; every successful reply stores encryptedData in DCOB, and
     * only a share-button call goes on to shareLink.
     */
    private void shareReferral(JSONObject inParams, Context context, final boolean isShareButtonClicked) {

        String webRequestUrl;
        webRequestUrl = properties.getProperty("URL_ENCRYPT_DATA");

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, webRequestUrl, inParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without encryptedData throws JSONException here and ends in the
                    // "Sorry" alert rather than a share.
                    String encryptionResponse = response.getString("encryptedData");
                    dcob.setEncoded(encryptionResponse, ActivityRefer.this);
                    if (isShareButtonClicked) {
                        shareLink(encryptionResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (loading.isShowing())
                        loading.dismiss();

                    dcob.callAlert( getSupportFragmentManager(), "Sorry",
                            "Please try again..!", R.id.activity_refer);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loading.isShowing())
                    loading.dismiss();

                dcob.handleResponseError(ActivityRefer.this, error);
            }
        });
        // Each attempt waits 15000 ms, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared VolleyRequester queue; Volley delivers both callbacks on the main
        // thread, so they may touch views.
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Matches the key exactly and case-sensitively; an empty or unknown key gives the default
     * logo.
     */
    private Drawable getBankLogo(String b2b) {
        Drawable logo;
        switch (b2b) {
            case "FBL":
                logo = getResources().getDrawable(R.drawable.federal_bank);
                break;
            case "CORP":
                logo = getResources().getDrawable(R.drawable.union_bank_of_india);
                break;
            case "ANB":
                logo = getResources().getDrawable(R.drawable.andra_bank);
                break;
            case "SIB":
                logo = getResources().getDrawable(R.drawable.south_indian_bank);
                break;
            case "SVC":
                logo = getResources().getDrawable(R.drawable.shamaro_vital_cooperative_bank);
                break;
            case "OBC":
                logo = getResources().getDrawable(R.drawable.punjab_national_bank);
                break;
            default:
                logo = getResources().getDrawable(R.drawable.logo_geojit);
                break;
        }
        return logo;
    }

    /**
     * Each lifecycle callback calls super first and then passes this activity to the matching DCOB
     * hook.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dcob.pause(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        dcob.destroy(this);
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        dcob.onMemoryCleared(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        dcob.stop(this);
    }
}
