/*
 * Shows a splash screen that loads startup master data before routing the user onward. On Android
 * API 23 and below it only opens a web page in the browser and closes. On newer versions onCreate
 * opens a raw config resource, and masterDataResponse loads it into properties and POSTs a fixed
 * JSON body with Volley. A successful reply fills the lists of the shared ArrayLisetHelperClass
 * singleton, chosen by each result set's position, and writes config values into the "DCOB"
 * SharedPreferences. It then compares the local VERSION_CONTROL property with the server version
 * to either start ActivitySelectAccountType or ask for an update. The origin flag held by the DCOB
 * singleton controls both back navigation and which server version key is compared.
 */
package com.mirarel.hello_geojit.UI;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash activity whose screen stays up until the asynchronous master-data reply decides where to
 * go next; every lifecycle callback is also forwarded to the DCOB singleton.
 */
public class ActivitySplashScreen extends AppCompatActivity {
    /**
     * Handle to the "DCOB" preferences file; the version gate reads it after the response has
     * written the server version numbers into it.
     */
    SharedPreferences sharedpreferences;
    /**
     * One editor is shared by onCreate and the response callback, so edits made by either sit in
     * the same pending batch until commit is called.
     */
    SharedPreferences.Editor editor;
    /**
     * Singleton fetched first in onCreate, because every later step, including onBackPressed and
     * the lifecycle callbacks, calls through it.
     */
    private DCOB dcob;
    /**
     * Rebuilt on each successful response and filled only with the Description strings of result
     * set 2, in row order.
     */
    private ArrayList<String> list2;
    /**
     * Name of the private preferences file opened in onCreate.
     */
    private String MyPREFERENCES = "DCOB";
    private ArrayLisetHelperClass arrayLisetHelperClass;
    private View parent;
    /**
     * Opened on the raw config resource in onCreate and consumed and closed by masterDataResponse,
     * so it can be read only once per activity instance.
     */
    private InputStream inputStream;
    /**
     * Filled from inputStream inside masterDataResponse; it supplies the request URL and the local
     * VERSION_CONTROL number.
     */
    private Properties properties;
    /**
     * Scratch fields reused for each column of config set 8; each one is reset to "" when the
     * column name or value is null or empty, so no value carries over from the previous column.
     */
    private String value = "",code="", key="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched before anything else, because setHomeStatus and setHasOrigin below depend on it.
        dcob = DCOB.getInstance();
        setContentView(R.layout.activity_splash_screen);
        parent=findViewById(R.id.activity_splash_screen);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Sets the home status to "N" every time the splash screen is created.
        dcob.setHomeStatus("N", ActivitySplashScreen.this);

        // getExtras() is null when the activity starts without extras, and "origin" may be
        // missing. The catch swallows the resulting exception, so the origin flag is changed only
        // when origin equals "selfie", ignoring case, and is then set to "Y".
        try{
            if(getIntent().getExtras().getString("origin").equalsIgnoreCase("selfie")){
                dcob.setHasOrigin("Y",ActivitySplashScreen.this);
            }
        } catch (Exception e){

        }

        // API 23 and below never load master data. The flow is handed to the browser and the
        // activity closes, with overridePendingTransition(0, 0) removing the exit animation.
        if(Build.VERSION.SDK_INT <= 23){
            dcob.openInBrowser("https://onboarding.example/#/", this);
            this.finish();
            this.overridePendingTransition(0, 0);
        }
        else{
            // Commits whatever edits are pending on the shared editor; onCreate itself puts no
            // values before this point.
            editor.commit();
            ImageView companyLogo = (ImageView) findViewById(R.id.imvCompanyLogoSplashScreen);
            // Forces the light theme for the app's AppCompat activities before any further screen
            // is shown.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            arrayLisetHelperClass = ArrayLisetHelperClass.getInstance();

            properties = new Properties();

            // Must be opened before masterDataResponse runs, because that method loads properties
            // from this stream before it can read the request URL.
            inputStream = getResources().openRawResource(R.raw.dcob2config);
            Log.e("DCOB", "1");
            // If building the body hits a JSONException, masterDataRequestString returns null, and
            // that null is passed on as the request body.
            masterDataResponse(masterDataRequestString(), getApplicationContext());
        }
    }

    @Override
    public void onBackPressed() {
        // The origin flag picks the back behavior. "N" delegates to dcob.backPressed, and "Y"
        // simply finishes without animation. Any other value makes the back key do nothing on this
        // screen.
        if(dcob.HasOrigin().equalsIgnoreCase("N")){
            dcob.backPressed(this);
        } else if(dcob.HasOrigin().equalsIgnoreCase("Y")){
            finish();
            this.overridePendingTransition(0, 0);
        }
    }

    /**
     * Builds a fixed request body, which serialises as
     * {"batchStatus":"false","detailArray":[{"EUser":"GIT"}],"outTblCount":"0","dbConn":"dbDCOB","requestId":100000}.
     * It returns null instead of a partial object if any put throws.
     */
    private JSONObject masterDataRequestString() {
        JSONObject masterDataRequest = null;
        try {
            masterDataRequest = new JSONObject();

            masterDataRequest.put("batchStatus", "false");

            JSONArray arrayObj = new JSONArray();
            JSONObject objDetailArray = new JSONObject();
            objDetailArray.put("EUser", "GIT");
            arrayObj.put(objDetailArray);

            masterDataRequest.put("detailArray", arrayObj);

            masterDataRequest.put("outTblCount", "0");
            masterDataRequest.put("dbConn", "dbDCOB");
            masterDataRequest.put("requestId", 100000);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return masterDataRequest;
    }

    /**
     * Loads the config properties, then queues a POST whose reply fills the master lists and
     * routes the user. Any exception during setup, such as a failed properties load, is swallowed,
     * so no request is queued and the splash screen simply stays up.
     */
    private void masterDataResponse(JSONObject masterDataRequestData, final Context context) {

        Log.e("DCOB", "2");

        try {
            try {
                // Loading must happen before getProperty below. The finally block closes the
                // stream whether or not loading succeeds, and errors while closing are ignored.
                properties.load(inputStream);
            } finally {
                try {
                    inputStream.close();
                } catch (Exception closeError) {
                }
            }
            // The target URL comes from the URL_PUBLIC_EXECUTE_SP property. If that key is absent,
            // getProperty returns null and null is passed as the URL.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    properties.getProperty("URL_PUBLIC_EXECUTE_SP"),
                    masterDataRequestData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("DCOB", "3");
                        // An errorCode of 0 means success. Any other code skips all list filling
                        // and shows the server's errorMsg instead, so the user stays on the splash
                        // screen.
                        if (response.getInt("errorCode") == 0) {

                            // Every shared list and the map are replaced with new empty instances
                            // before filling, so a repeated successful response rebuilds them
                            // instead of appending to older data.
                            arrayLisetHelperClass.listOccupation=  new ArrayList<>();
                            arrayLisetHelperClass.listAddressProof = new ArrayList<>();
                            arrayLisetHelperClass.listSymbol = new ArrayList<>();
                            arrayLisetHelperClass.listStringsAndLinks = new ArrayList<ModelArrayList>();
                            arrayLisetHelperClass.listCommodity = new ArrayList<>();
                            arrayLisetHelperClass.listRegionalCode = new ArrayList<>();
                            arrayLisetHelperClass.listPoliticalStatus = new ArrayList<>();
                            arrayLisetHelperClass.listIncomeProof = new ArrayList<>();
                            arrayLisetHelperClass.listBankAccType = new ArrayList<>();
                            arrayLisetHelperClass.listAnnualIncome = new ArrayList<>();
                            arrayLisetHelperClass.listTradingExperience = new ArrayList<>();
                            arrayLisetHelperClass.listMaritialStatus = new ArrayList<>();
                            arrayLisetHelperClass.listCountryCode = new ArrayList<>();
                            arrayLisetHelperClass.listIncomeType = new ArrayList<>();
                            arrayLisetHelperClass.listAddressProof = new ArrayList<>();
                            arrayLisetHelperClass.listParticipantDescription = new ArrayList<>();
                            arrayLisetHelperClass.listNetwothProof = new ArrayList<>();
                            arrayLisetHelperClass.listCorrespondanceProof = new ArrayList<>();
                            arrayLisetHelperClass.listSignMismatch = new ArrayList<>();
                            arrayLisetHelperClass.listBankMismatch = new ArrayList<>();
                            arrayLisetHelperClass.listPanMismatch = new ArrayList<>();
                            arrayLisetHelperClass.listNomRelation = new ArrayList<>();
                            arrayLisetHelperClass.listNomProof = new ArrayList<>();
                            list2 = new ArrayList<>();

                            arrayLisetHelperClass.mapURLandStrings = new HashMap<String,String>();

                            // Local copy of the field, so the anonymous listener reads the same
                            // DCOB singleton inside the loop.
                            DCOB dcob = ActivitySplashScreen.this.dcob;
                            JSONArray jsonArrayResult = response.getJSONArray("results");
                            // Result sets are dispatched by their position in "results", not by
                            // their content. For example, results[3] always fills listCommodity
                            // and results[8] is always treated as the config row. Reordering sets
                            // on the server therefore puts data in the wrong lists.
                            for (int count = 0; count < jsonArrayResult.length(); count++) {
                                JSONObject jsonObject = jsonArrayResult.getJSONObject(count);

                                // Read for every set outside the per-case try blocks. A set with
                                // no "rows" key throws here, which ends the whole loop through the
                                // outer catch, and then no routing happens.
                                JSONArray arrayObjRows = jsonObject.getJSONArray("rows");
                                JSONArray rowsArray;

                                // Each case has its own try/catch. A malformed set only logs its
                                // error and leaves its list partly filled or empty, while later
                                // sets still load.
                                switch (count) {
                                    case 0:
                                            try {
                                                // convertToObject turns the set into a JSONArray of
                                                // objects, which the loop reads by key; each row
                                                // becomes a code/description pair.
                                                JSONArray obj = dcob.convertToObject(jsonObject);
                                                for (int i = 0; i < obj.length(); i++) {
                                                        JSONObject jsonObject2 = obj.getJSONObject(i);

                                                        arrayLisetHelperClass.listOccupation.add(new ModelArrayList(jsonObject2.getString("Code"), jsonObject2.getString("Description")));
                                                }
                                            } catch (Exception e2) {
                                                Log.e("DCOB", "DATA FETCH ERROR : listOccupation :" + e2);
                                            }
                                        break;
                                    case 1:
                                            try {
                                                JSONArray obj = dcob.convertToObject(jsonObject);
                                                for (int i = 0; i < obj.length(); i++) {
                                                    JSONObject jsonObject2 = obj.getJSONObject(i);

                                                    arrayLisetHelperClass.listMaritialStatus.add(new ModelArrayList(jsonObject2.getString("Code"), jsonObject2.getString("Description")));
                                                }
                                            } catch (Exception e2) {
                                                Log.e("DCOB", "DATA FETCH ERROR : listMaritialStatus :" + e2);
                                            }
                                        break;
                                    case 2:
                                            try {
                                                JSONArray obj = dcob.convertToObject(jsonObject);
                                                for (int i = 0; i < obj.length(); i++) {
                                                    JSONObject jsonObject2 = obj.getJSONObject(i);
                                                    // Inserting at index i keeps each description at the
                                                    // position of its row in the set.
                                                    list2.add(i, jsonObject2.getString("Description"));
                                                }
                                            } catch (Exception e2) {
                                                Log.e("DCOB", "DATA FETCH ERROR : list2 :" + e2);
                                            }
                                        break;
                                    case 3:
                                            try {
                                                JSONArray obj = dcob.convertToObject(jsonObject);
                                                for (int i = 0; i < obj.length(); i++) {
                                                    JSONObject jsonObject2 = obj.getJSONObject(i);

                                                    arrayLisetHelperClass.listCommodity.add(new ModelArrayList(jsonObject2.getString("Code"), jsonObject2.getString("Description")));
                                                }
                                            } catch (Exception e2) {
                                                Log.e("DCOB", "DATA FETCH ERROR : listCommodity :" + e2);
                                            }
                                        break;
                                    case 4:
                                        try {
                                            JSONArray obj = dcob.convertToObject(jsonObject);
                                            for (int i = 0; i < obj.length(); i++) {
                                                JSONObject jsonObject2 = obj.getJSONObject(i);
                                                arrayLisetHelperClass.listTradingExperience.add(new ModelArrayList(jsonObject2.getString("Code"), jsonObject2.getString("Description")));
                                            }
                                        } catch (Exception e2) {
                                            Log.e("DCOB", "DATA FETCH ERROR : listTradingExperience :" + e2);
                                        }
                                        break;
                                    case 5:
                                        try {
                                            JSONArray obj = dcob.convertToObject(jsonObject);
                                            for (int i = 0; i < obj.length(); i++) {
                                                JSONObject jsonObject2 = obj.getJSONObject(i);

                                                arrayLisetHelperClass.listAnnualIncome.add(new ModelArrayList(jsonObject2.getString("Code"), jsonObject2.getString("Description")));
                                            }
                                        } catch (Exception e2) {
                                            Log.e("DCOB", "DATA FETCH ERROR : listAnnualIncome :" + e2);
                                        }
                                        break;
                                    case 6:
                                        break;
                                    case 7:
                                        try {
                                            JSONArray obj = dcob.convertToObject(jsonObject);
                                            for (int i = 0; i < obj.length(); i++) {
                                                JSONObject jsonObject2 = obj.getJSONObject(i);

                                                arrayLisetHelperClass.listIncomeProof.add(new ModelArrayList(jsonObject2.getString("Code"), jsonObject2.getString("Description")));
                                            }
                                        } catch (Exception e2) {
                                            Log.e("DCOB", "DATA FETCH ERROR : listIncomeProof :" + e2);
                                        }
                                        break;
                                    // Set 8 is a single config row. Column names come from
                                    // metadata.columns and the values are taken from rows[0] at
                                    // the same index.
                                    case 8:
                                        try {
                                            rowsArray = jsonObject.getJSONObject("metadata").getJSONArray("columns");
                                            arrayObjRows = jsonObject.getJSONArray("rows");
                                            JSONArray innerArrayObj = arrayObjRows.getJSONArray(0);
                                            // Clears every key in the "DCOB" preferences file from
                                            // the pending batch, so after the commit below the
                                            // file holds only the values written from this row.
                                            editor.clear();
                                            for (int i = 0; i < rowsArray.length(); i++) {

                                                if (!dcob.isNullOrEmpty(rowsArray.getString(i))) {
                                                    key = rowsArray.getString(i);
                                                } else {
                                                    key = "";
                                                }
                                                if (!dcob.isNullOrEmpty(innerArrayObj.getString(i))) {
                                                    value = innerArrayObj.getString(i);
                                                } else {
                                                    value = "";
                                                }

                                                try {
                                                    // Only the two version columns are stored as ints. A
                                                    // non-numeric value throws NumberFormatException,
                                                    // which the catch below ignores, so that key is
                                                    // simply not written and later reads fall back to
                                                    // their default of 0.
                                                    if (innerArrayObj.getString(i).length() > 0) {
                                                        switch (rowsArray.getString(i)) {
                                                            case "APKVersionControl":
                                                                editor.putInt("APKVersionControl", Integer.parseInt(innerArrayObj.getString(i)));
                                                                break;
                                                            case "LIBVersionControl":
                                                                editor.putInt("LIBVersionControl", Integer.parseInt(innerArrayObj.getString(i)));
                                                                break;
                                                        }
                                                    }
                                                } catch (Exception e2) {
                                                    // non-numeric version values are ignored
                                                }

                                                // Every column is recorded as a key/value pair in
                                                // both the list and the map. If a column name
                                                // repeats, the map keeps the later value while the
                                                // list keeps both.
                                                arrayLisetHelperClass.listStringsAndLinks.add(new ModelArrayList(key, value));
                                                arrayLisetHelperClass.mapURLandStrings.put(key,value);

                                                // Values are saved under preference names by column
                                                // index, not by column name. For example, whatever
                                                // column sits at index 4 is stored as PAYMENT_URL.
                                                // The order of the case labels has no effect.
                                                switch (i) {
                                                    case 4:
                                                        editor.putString("PAYMENT_URL", value);
                                                        break;
                                                    case 11:
                                                        editor.putString("WHATSAPP_URL", value);
                                                        break;
                                                    case 12:
                                                        editor.putString("DIGILOCKER_URL", value);
                                                        break;
                                                    case 13:
                                                        editor.putString("PDF_HASH_URL", value);
                                                        break;
                                                    case 14:
                                                        editor.putString("AI_VERIFICATION_FLAG", value);
                                                        break;
                                                    case 30:
                                                        editor.putString("PENNY_DROP_API", value);
                                                        break;
                                                    case 22:
                                                        editor.putString("NEED_PENNY_DROP_FLAG", value);
                                                        break;
                                                    case 23:
                                                        editor.putString("PENNY_DROP_URL", value);
                                                        break;
                                                    case 17:
                                                        editor.putString("STANDARD_PDF", value);
                                                        break;
                                                    case 18:
                                                        editor.putString("POA_URL", value);
                                                        break;
                                                    case 19:
                                                        editor.putString("NOMINATION_URL", value);
                                                        break;
                                                    case 20:
                                                        editor.putString("NEED_ONLINE_PAYMENT_FLAG", value);
                                                        break;
                                                    case 36:
                                                        editor.putString("B2BPOAFormURL", value);
                                                        break;
                                                    case 37:
                                                        editor.putString("NeedManualFlow", value);
                                                        break;
                                                    case 38:
                                                        editor.putString("CipherKey", value);
                                                        break;
                                                }
                                            }


                                            // Commits synchronously, so the version numbers
                                            // written above are on disk before the version check
                                            // after the loop reads them.
                                            editor.commit();
                                        } catch (Exception e1) {
                                            // Any failure in the config set shows the exception
                                            // text and skips the commit above, so the cleared and
                                            // written values are not saved by this step.
                                            Toast.makeText(ActivitySplashScreen.this, "error " + e1, Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case 9:
                                        try {
                                            JSONArray obj = dcob.convertToObject(jsonObject);
                                            for (int i = 0; i < obj.length(); i++) {
                                                JSONObject jsonObject2 = obj.getJSONObject(i);

                                                // Regional codes use LocationID as the code and
                                                // Location as the description, not the
                                                // Code/Description keys used by most sets.
                                                arrayLisetHelperClass.listRegionalCode.add(new ModelArrayList(jsonObject2.getString("LocationID"), jsonObject2.getString("Location")));
                                            }
                                        } catch (Exception e2) {
                                            Log.e("DCOB", "DATA FETCH ERROR : listRegionalCode :" + e2);
                                        }
                                        break;
                                    case 10:
                                        try {
                                            JSONArray obj = dcob.convertToObject(jsonObject);
                                            for (int i = 0; i < obj.length(); i++) {
                                                JSONObject jsonObject2 = obj.getJSONObject(i);

                                                // Bank account types carry a third field, Type,
                                                // through the three-argument ModelArrayList
                                                // constructor.
                                                arrayLisetHelperClass.listBankAccType.add(new ModelArrayList(jsonObject2.getString("Code"), jsonObject2.getString("Description"), jsonObject2.getString("Type")));
                                            }
                                        } catch (Exception e2) {
                                            Log.e("DCOB", "DATA FETCH ERROR : listBankAccType :" + e2);
                                        }
                                        break;
                                    case 11:
                                        try {
                                            JSONArray obj = dcob.convertToObject(jsonObject);
                                            for (int i = 0; i < obj.length(); i++) {
                                                JSONObject jsonObject2 = obj.getJSONObject(i);

                                                arrayLisetHelperClass.listPoliticalStatus.add(new ModelArrayList(jsonObject2.getString("Code"), jsonObject2.getString("Description")));
                                            }
                                        } catch (Exception e2) {
                                            Log.e("DCOB", "DATA FETCH ERROR : listPoliticalStatus :" + e2);
                                        }
                                        break;
                                    case 12:
                                        try {
                                            JSONArray obj = dcob.convertToObject(jsonObject);
                                            for (int i = 0; i < obj.length(); i++) {
                                                JSONObject jsonObject2 = obj.getJSONObject(i);

                                                // Country entries store ISDCODE, CountryName and
                                                // CountryID, in that order.
                                                arrayLisetHelperClass.listCountryCode.add(new ModelArrayList(jsonObject2.getString("ISDCODE"), jsonObject2.getString("CountryName"), jsonObject2.getString("CountryID")));
                                            }
                                        } catch (Exception e2) {
                                            Log.e("DCOB", "DATA FETCH ERROR : listCountryCode :" + e2);
                                        }
                                        break;

                                    case 14:
                                        try {
                                            JSONArray obj = dcob.convertToObject(jsonObject);
                                            for (int i = 0; i < obj.length(); i++) {
                                                JSONObject jsonObject2 = obj.getJSONObject(i);

                                                arrayLisetHelperClass.listSymbol.add(new ModelArrayList(jsonObject2.getString("MasterSymbol"), jsonObject2.getString("Category")));
                                            }
                                        } catch (Exception e2) {
                                            Log.e("DCOB", "DATA FETCH ERROR : listSymbol :" + e2);
                                        }
                                        break;
                                    case 15:
                                        try {
                                            JSONArray obj = dcob.convertToObject(jsonObject);
                                            for (int i = 0; i < obj.length(); i++) {
                                                JSONObject jsonObject2 = obj.getJSONObject(i);

                                                // Stores plain strings rather than ModelArrayList
                                                // pairs.
                                                arrayLisetHelperClass.listParticipantDescription.add(jsonObject2.getString("Participant_Description"));
                                            }
                                        } catch (Exception e2) {
                                            Log.e("DCOB", "DATA FETCH ERROR : listParticipantDescription :" + e2);
                                        }
                                        break;
                                    case 16:
                                        try {
                                            JSONArray obj = dcob.convertToObject(jsonObject);
                                            for (int i = 0; i < obj.length(); i++) {
                                                JSONObject jsonObject2 = obj.getJSONObject(i);

                                                arrayLisetHelperClass.listAddressProof.add(new ModelArrayList(jsonObject2.getString("Code"), jsonObject2.getString("Description")));
                                            }
                                        } catch (Exception e2) {
                                            Log.e("DCOB", "DATA FETCH ERROR : listAddressProof :" + e2);
                                        }
                                        break;
                                    case 17:
                                        try {
                                            JSONArray obj = dcob.convertToObject(jsonObject);
                                            for (int i = 0; i < obj.length(); i++) {
                                                JSONObject jsonObject2 = obj.getJSONObject(i);

                                                arrayLisetHelperClass.listIncomeType.add(new ModelArrayList(jsonObject2.getString("Code"), jsonObject2.getString("Description")));
                                            }
                                        } catch (Exception e2) {
                                            Log.e("DCOB", "DATA FETCH ERROR : listIncomeType :" + e2);
                                        }
                                        break;
                                    case 18:
                                        try {
                                            JSONArray obj = dcob.convertToObject(jsonObject);
                                            for (int i = 0; i < obj.length(); i++) {
                                                JSONObject jsonObject2 = obj.getJSONObject(i);

                                                arrayLisetHelperClass.listNetwothProof.add(new ModelArrayList(jsonObject2.getString("Code"), jsonObject2.getString("Description")));
                                            }
                                        } catch (Exception e2) {
                                            Log.e("DCOB", "DATA FETCH ERROR : listNetwothProof :" + e2);
                                        }
                                        break;
                                    case 19:
                                        try {
                                            JSONArray obj = dcob.convertToObject(jsonObject);
                                            for (int i = 0; i < obj.length(); i++) {
                                                JSONObject jsonObject2 = obj.getJSONObject(i);

                                                arrayLisetHelperClass.listCorrespondanceProof.add(new ModelArrayList(jsonObject2.getString("Code"), jsonObject2.getString("Description")));
                                            }
                                        } catch (Exception e2) {
                                            Log.e("DCOB", "DATA FETCH ERROR : listCorrespondanceProof :" + e2);
                                        }
                                        break;
                                    case 20:
                                        try {
                                            JSONArray obj = dcob.convertToObject(jsonObject);
                                            for (int i = 0; i < obj.length(); i++) {
                                                JSONObject jsonObject2 = obj.getJSONObject(i);

                                                // One set feeds three lists, split by the Type
                                                // column, ignoring case. A row whose Type matches
                                                // none of SMismatch, BMismatch or PMismatch is
                                                // dropped, and a missing Type key ends the loop for
                                                // this set through the catch.
                                                if (jsonObject2.getString("Type").equalsIgnoreCase("SMismatch")) {
                                                    arrayLisetHelperClass.listSignMismatch.add(new ModelArrayList(jsonObject2.getString("Code"), jsonObject2.getString("Description")));
                                                }
                                                if (jsonObject2.getString("Type").equalsIgnoreCase("BMismatch")) {
                                                    arrayLisetHelperClass.listBankMismatch.add(new ModelArrayList(jsonObject2.getString("Code"), jsonObject2.getString("Description")));
                                                }
                                                if (jsonObject2.getString("Type").equalsIgnoreCase("PMismatch")) {
                                                    arrayLisetHelperClass.listPanMismatch.add(new ModelArrayList(jsonObject2.getString("Code"), jsonObject2.getString("Description")));
                                                }
                                            }
                                        } catch (Exception e2) {
                                            Log.e("DCOB", "DATA FETCH ERROR : listPanMismatch :" + e2);
                                        }
                                        break;
                                    case 21:
                                        try {
                                            JSONArray obj = dcob.convertToObject(jsonObject);
                                            for (int i = 0; i < obj.length(); i++) {
                                                JSONObject jsonObject2 = obj.getJSONObject(i);

                                                // The code is the row's index as a string, for
                                                // example "0", "1" and "2", not a value taken from
                                                // the server.
                                                arrayLisetHelperClass.listNomRelation.add(new ModelArrayList(String.valueOf(i), jsonObject2.getString("Relation")));
                                            }
                                        } catch (Exception e2) {
                                            Log.e("DCOB", "DATA FETCH ERROR : listNomRelation :" + e2);
                                        }
                                        break;
                                    case 22:
                                        try {
                                            JSONArray obj = dcob.convertToObject(jsonObject);
                                            for (int i = 0; i < obj.length(); i++) {
                                                JSONObject jsonObject2 = obj.getJSONObject(i);

                                                // This set is read with the lowercase keys "code"
                                                // and "item".
                                                arrayLisetHelperClass.listNomProof.add(new ModelArrayList(jsonObject2.getString("code"), jsonObject2.getString("item")));
                                            }
                                        } catch (Exception e2) {
                                            Log.e("DCOB", "DATA FETCH ERROR : listNomProof :" + e2);
                                        }
                                        break;
                                }
                            }
                            // Version gate. The local VERSION_CONTROL from the raw config is
                            // compared with the server number that set 8 wrote to preferences.
                            // Origin "Y" uses LIBVersionControl and any other origin uses
                            // APKVersionControl. A missing preference defaults to 0, so a local 5
                            // against a server 7 asks for an update, while a local 5 with no
                            // server value continues.
                            try {
                                if(dcob.HasOrigin().equalsIgnoreCase("Y")){
                                    if(Integer.parseInt(properties.getProperty("VERSION_CONTROL")) < sharedpreferences.getInt("LIBVersionControl",0)){

                                        // For the "Y" origin, an outdated version only shows a
                                        // short message and closes the splash screen, with no
                                        // store prompt and no navigation.
                                        Toast.makeText(dcob, "A new version of this application is now available please update to continue.", Toast.LENGTH_SHORT).show();

                                        finish();
                                    } else{
                                        Intent intent = new Intent(ActivitySplashScreen.this, ActivitySelectAccountType.class);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(0,0);
                                    }
                                } else{
                                    if(Integer.parseInt(properties.getProperty("VERSION_CONTROL")) < sharedpreferences.getInt("APKVersionControl",0)){
                                        // For other origins, an outdated version shows a modal
                                        // prompt instead of navigating. "No" closes the activity,
                                        // and "Yes" opens the store page but leaves this activity
                                        // open behind it.
                                        final AlertDialog newVersionMessage = new AlertDialog.Builder(ActivitySplashScreen.this, R.style.DialogTheme).create();
                                        newVersionMessage.setTitle("Acme Invest");
                                        newVersionMessage.setMessage("A new version of Acme Invest is now available please update to continue.");
                                        newVersionMessage.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                ActivitySplashScreen.this.finish();
                                                overridePendingTransition(0,0);
                                            }
                                        });
                                        newVersionMessage.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // Tries the store app through its market: scheme
                                                    // first. ActivityNotFoundException means no app
                                                    // handles that scheme, so the same listing is opened
                                                    // through the web URL instead.
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                                } catch (ActivityNotFoundException anfe) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                                }
                                            }
                                        });
                                        newVersionMessage.show();
                                    }
                                    else{
                                        // Only a version at or above the server value reaches this
                                        // point. The splash screen is then replaced by the
                                        // account-type screen with no transition animation.
                                        Intent intent = new Intent(ActivitySplashScreen.this, ActivitySelectAccountType.class);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(0,0);
                                    }
                                }
                            } catch (Exception e2) {
                                // version check failed: continue to the account type screen
                                Intent intent = new Intent(ActivitySplashScreen.this, ActivitySelectAccountType.class);
                                // For example, a missing VERSION_CONTROL property makes
                                // Integer.parseInt(null) throw NumberFormatException, which lands
                                // here, so the user is sent on without any version check.
                                startActivity(intent);
                                finish();
                                overridePendingTransition(0,0);
                            }
                        } else {
                            // Non-zero error codes show only the server's message; nothing is
                            // retried and the screen does not move on.
                            String message = response.getString("errorMsg");
                            Toast.makeText(context, "Error :" + message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e1) {
                        // Catches failures outside the per-case blocks, such as a missing
                        // "results" or "rows" array. It shows the exception text, and the user
                        // stays on the splash screen.
                        e1.printStackTrace();
                        Toast.makeText(context, String.valueOf(e1), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network, timeout and HTTP failures are all passed to the DCOB singleton
                    // together with this activity.
                    dcob.handleResponseError(ActivitySplashScreen.this, error);
                }
            });

            // Uses a 15000 ms timeout with one retry. With a backoff multiplier of 1.0, Volley
            // raises the timeout for the retry to 15000 + 15000 × 1.0 = 30000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));

            // Queued on the request queue obtained from the VolleyRequester singleton for the
            // application context passed in from onCreate.
            VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);
        } catch (Exception e) {
        }
    }
    /**
     * Each lifecycle event below is forwarded to the DCOB singleton together with this activity,
     * after the framework's own handling.
     */
    protected void onStop() {
        super.onStop();
        dcob.stop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dcob.pause(this);
    };

    /**
     * Calls the superclass first, then tells the DCOB singleton this activity is being destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        dcob.destroy(this);
    }
    @Override
    public void onTrimMemory(int level) {
        // Every trim-memory level triggers the same call, because the level value is not passed
        // on.
        super.onTrimMemory(level);
        dcob.onMemoryCleared(this);
    }
}
