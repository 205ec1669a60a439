/*
 * Runs the nominee step of an application flow: the user declares up to three nominees or
 * declines, and the choice is saved through a shared stored-procedure endpoint before moving to
 * the next screen. onCreate loads the endpoint configuration, wires the controls and sends a fetch
 * built by SaveNomineeData("S", "N"); getAddressResponse then refills nomineelsit and sets the
 * radio buttons from the reply. Nominees are added or edited in ActivityNomForm, and
 * onActivityResult writes the returned object into nomineelsit, the list the adapter also
 * displays. The save button posts an "I" request through saveAddressResponse, which moves to
 * whatever page the server names. The single progress dialog connectServer is shown before each
 * request and dismissed in the callbacks.
 */
package com.mirarel.hello_geojit.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mirarel.hello_geojit.Adapter.AdapterNom;
import com.mirarel.hello_geojit.Fragments.FragmentDocumentImageView;
import com.mirarel.hello_geojit.Fragments.PdfRendererBasicFragment;
import com.mirarel.hello_geojit.Interfaces.CheckedChangeListener;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Services.VolleyRequester;
import com.mirarel.hello_geojit.Util.ArrayLisetHelperClass;
import com.mirarel.hello_geojit.Util.DCOB;
import com.mirarel.hello_geojit.Util.NomineeLis;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Nominee extends AppCompatActivity {

    ImageView back;
    ImageView profileImage;
    TextView tvClientId, tvClientName;
    LinearLayout llClientDetails;

    TextView btnLetsGo;
    private LinearLayout LlClickHere, txtAddMore;
    RecyclerView recNom;
    AdapterNom nomineeAdapter;
    RadioButton rdbNomDecl;
    RadioButton nomineerej;
    TextView txtnomdecl;
    /**
     * Backing list for nomineeAdapter, so every change here must be followed by
     * notifyDataSetChanged. Positions 0, 1 and 2 become the Nominee1, Nominee2 and Nominee3 slots
     * in SaveNomineeData. The Add More handler keeps the list at three entries or fewer.
     */
    ArrayList<NomineeLis> nomineelsit;
    /**
     * One shared progress dialog used by all requests. It is created near the end of onCreate,
     * before the first show() and before any listener can fire.
     */
    private android.app.AlertDialog connectServer;
    /**
     * Filled from the raw config resource in onCreate. Each of the three requests reads its URL
     * from the URL_EXECUTE_SP key.
     */
    private Properties properties;
    private InputStream inputStream;
    /**
     * Read once in onCreate and sent unchanged as the Authorization header on every request.
     */
    private String auth_token;
     /**
      * Set just before the first fetch. It is cleared only when a fetch returns no nominees while
      * it is still set; that fetch selects the decline option automatically, and later empty
      * fetches do not.
      */
     boolean initial = false;
    FragmentManager fm;
    AdapterNom adapter;
    String xmlRequest;
    ArrayLisetHelperClass arrayLisetHelperClass;
    /**
     * Bitmap of the last image preview. It is reset to null before each preview request, and
     * showImage only shows a dialog when it is non-null.
     */
    Bitmap currImg;
    FragmentManager fragmentManager;
    ImageView visible;
    LinearLayout llDp;
    /**
     * Taken from the last result set of each fetch and passed to ActivityNomForm with every add or
     * edit.
     */
    boolean isNSDL = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps run in order: the properties are loaded before any request reads URL_EXECUTE_SP,
        // and connectServer is built before the first fetch at the end.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nominee);
        back = findViewById(R.id.imvToolBar);
        profileImage = findViewById(R.id.imvClientImage);
        tvClientId = findViewById(R.id.tvClientId);
        tvClientName = findViewById(R.id.tvClientName);
        llClientDetails = findViewById(R.id.llClientDetails);
        LlClickHere = findViewById(R.id.LlClickHere);
        txtAddMore = findViewById(R.id.txtAddMore);
        recNom = findViewById(R.id.lstnomin);
        rdbNomDecl = findViewById(R.id.rdbNomDecl);
        nomineerej = findViewById(R.id.nomineerej);
        txtnomdecl = findViewById(R.id.txtnomdecl);
        btnLetsGo = findViewById(R.id.btnLetsGo);

        // Opens a fixed nomination-form PDF in whatever external app handles ACTION_VIEW for that
        // address.
        txtnomdecl.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/files/assets/images/Nomination.pdf"));
                startActivity(intent);
            }
        });

        properties = new Properties();
        fm = getSupportFragmentManager();
        inputStream = getApplicationContext().getResources().openRawResource(R.raw.dcob2config);

        // A failed load is only logged. getProperty then returns null, and the request URL is
        // null.
        try {
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The token is captured once, so a token that changes later in DCOB is not seen by this
        // screen.
        auth_token = DCOB.getInstance().getAuthToken();

        LlClickHere.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callNominieform();
            }
        });
        // Checking "declare" shows the Click Here link and fetches the saved nominees again, so
        // the list reflects the server. Unchecking it only hides the link.
        rdbNomDecl.setOnCheckedChangeListener(new com.mirarel.hello_geojit.Interfaces.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    LlClickHere.setVisibility(View.VISIBLE);
                    getAddressResponse(SaveNomineeData("S", "N"), Nominee.this);
                    connectServer.show();
                }
                else{
                    LlClickHere.setVisibility(View.GONE);
                }
            }
        });
        // Choosing "decline" empties the list and hides the nominee controls on the device only.
        // Nothing reaches the server until the save button sends NomineeOpted "N".
        nomineerej.setOnCheckedChangeListener(new CheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    nomineelsit.clear();
                    nomineeAdapter.notifyDataSetChanged();
                    recNom.setVisibility(View.GONE);
                    txtAddMore.setVisibility(View.GONE);
                    LlClickHere.setVisibility(View.GONE);
                }
            }
        });
        // Opens the form only while fewer than three nominees exist. With two in the list, the
        // form opens with count 3; with three, only the toast appears.
        txtAddMore.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nomineelsit.size() < 3) {
                    callNominieform();
                } else {
                    Toast.makeText(Nominee.this, " Nominee Limit Reached.", Toast.LENGTH_LONG).show();
                }

            }
        });
        // The list is created here, after the listeners above are attached. That works because
        // those listeners read nomineelsit only when they fire, which is later.
        nomineelsit = new ArrayList<>();
        nomineeAdapter = new AdapterNom(this, nomineelsit);
        nomineeAdapter.nominee=this;
        recNom.setLayoutManager(new LinearLayoutManager(this));
        recNom.setAdapter(nomineeAdapter);
        // Hiding and then showing leaves the list visible. The empty-list case is handled by the
        // fetch response.
        recNom.setVisibility(View.GONE);
        recNom.setVisibility(View.VISIBLE);
        LlClickHere.setVisibility(View.GONE);
        txtAddMore.setVisibility(View.GONE);

        DCOB.getInstance().setHomeStatus("Y", this);
        profileImage.setVisibility(View.VISIBLE);
        llClientDetails.setVisibility(View.VISIBLE);
        profileImage.setImageBitmap(DCOB.getInstance().profileImage);
        tvClientName.setText(DCOB.getInstance().getClientName());
        tvClientId.setText(DCOB.getInstance().applicationNo);
        nomineeAdapter.notifyDataSetChanged();
        connectServer = new ProgressDialog(Nominee.this);
        connectServer.setMessage("Connecting server...");
        // The dialog is shown first, so each branch that sends no request dismisses it. Declared
        // with nominees sends ("I", "Y"). Declared with an empty list only warns. Declined clears
        // the list and sends ("I", "N") with empty nominee XML. With neither option checked it
        // only warns.
        btnLetsGo.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectServer.show();
                if (rdbNomDecl.isChecked()) {
                    if (nomineelsit.size() > 0) {
                        JSONObject jsonObject = SaveNomineeData("I", "Y");
                        saveAddressResponse(jsonObject, Nominee.this);
                    } else {
                        Toast.makeText(Nominee.this, "Please Add at least one nominee.", Toast.LENGTH_LONG).show();
                        connectServer.dismiss();
                    }
                } else if (nomineerej.isChecked()) {
                    nomineelsit.clear();
                    nomineeAdapter.notifyDataSetChanged();
                    JSONObject jsonObject = SaveNomineeData("I", "N");
                    saveAddressResponse(jsonObject, Nominee.this);
                }else{
                    Toast.makeText(Nominee.this, "Please select an option.", Toast.LENGTH_LONG).show();
                    connectServer.dismiss();
                }
            }
        });
        back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DCOB.getInstance().openDrawer(fm, R.id.activity_nom, Nominee.this);
            }
        });
        // Set before the first fetch, so an empty reply on entry auto-selects the decline option.
        initial = true;
        // The first fetch uses the same builder as a save, with "S" and an empty list, so all
        // nominee slots are empty strings.
        getAddressResponse(SaveNomineeData("S", "N"), Nominee.this);
        connectServer.show();

    }

    /**
     * Position of the nominee being edited. edtitnom sets it, and onActivityResult uses it to
     * replace that entry when the form returns the "edited" extra.
     */
    int selectedindex = 0;
    /**
     * Opens the form for a new nominee. count is the position the new entry will take, starting at
     * 1; with one nominee saved it is 2. Request code 1 is not checked on return.
     */
    private void callNominieform() {
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        Intent intent = new Intent(this, ActivityNomForm.class);
        intent.putExtra("count", (nomineelsit.size() + 1));
        intent.putExtra("isNSDL", isNSDL);
        startActivityForResult(intent, 1);
    }
    /**
     * Opens the form with an existing nominee. It first writes that nominee's 1-based number into
     * the object itself, so index 0 becomes "1", before the object is serialized into the intent.
     */
    private void callNominieform(NomineeLis n,int index) {
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        n.setNumber(String.valueOf(index + 1));
        Intent intent = new Intent(this, ActivityNomForm.class);

        intent.putExtra("nominidata", n);
        intent.putExtra("isNSDL", isNSDL);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (data.hasExtra("nominidata")) {
                if (data.hasExtra("edited")) {
                    // Removing and re-inserting at the same index replaces the entry and keeps the
                    // order, which decides the Nominee1 to Nominee3 slots.
                    nomineelsit.remove(selectedindex);
                    nomineelsit.add(selectedindex, (NomineeLis) data.getSerializableExtra("nominidata"));
                } else {
                    nomineelsit.add((NomineeLis) data.getSerializableExtra("nominidata"));
                }
                nomineeAdapter.notifyDataSetChanged();
                // After any add or edit, the Add More link takes over from Click Here, and the
                // list is shown.
                txtAddMore.setVisibility(View.VISIBLE);
                LlClickHere.setVisibility(View.GONE);
                recNom.setVisibility(View.VISIBLE);
                Log.d("TAG", "onActivityResult: " + data);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds one nominee's XML block for a NomineeN field. The element order is fixed, and each
     * value goes through xmlText, so markup characters in user input are escaped rather than read
     * as tags.
     */
    private String create_xml(String Title, String FirstName, String MiddleName, String LastName,
                              String Email, String MobileNo, String Address1, String Address2,
                              String Address3, String Address4, String PinCode, String Relationship,
                              String City, String State, String Country, String Share, String Identification,
                              String IdNo, String flag, String dob) {
        String xmlRequest = "<Document>" +
                "<Data>" +
                "<title>" + xmlText(Title) + "</title>" +
                "<firstName>" + xmlText(FirstName) + "</firstName>" +
                "<middleName>" + xmlText(MiddleName) + "</middleName>" +
                "<lastName>" + xmlText(LastName) + "</lastName>" +
                "<email>" + xmlText(Email) + "</email>" +
                "<mobileNumber>" + xmlText(MobileNo) + "</mobileNumber>" +
                "<dob>" + xmlText(dob) + "</dob>" +
                "<address1>" + xmlText(Address1) + "</address1>" +
                "<address2>" + xmlText(Address2) + "</address2>" +
                "<address3>" + xmlText(Address3) + "</address3>" +
                "<address4>" + xmlText(Address4) + "</address4>" +
                "<pinCode>" + xmlText(PinCode) + "</pinCode>" +
                "<relationship>" + xmlText(Relationship) + "</relationship>" +
                "<city>" + xmlText(City) + "</city>" +
                "<state>" + xmlText(State) + "</state>" +
                "<country>" + xmlText(Country) + "</country>" +
                "<share>" + xmlText(Share) + "</share>" +
                "<identification>" + xmlText(Identification) + "</identification>" +
                "<identificationNumber>" + xmlText(IdNo) + "</identificationNumber>" +
                "<flag>" + xmlText(flag) + "</flag>" +
                "</Data>" +
                "</Document>";
        return xmlRequest;
    }

    private static String xmlText(String value) {
        // htmlEncode escapes characters such as <, > and & so that a value cannot break the
        // surrounding tags; "A&B" becomes "A&amp;B". A null value stays null, and string
        // concatenation then writes it as the text "null".
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Posts the save request. With errorCode 0, it reads the next page name from
     * results[0].rows[0][0] and hands it to ActivityNavigation. A non-zero code shows the server's
     * errorMsg. A network failure only dismisses the dialog.
     */
    private void saveAddressResponse(JSONObject input, Context context) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                properties.getProperty("URL_EXECUTE_SP"),
                input, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int error = response.getInt("errorCode");
                    if (error != 0) {
                        connectServer.dismiss();
                        String error_msg = response.getString("errorMsg");
                        Toast.makeText(Nominee.this, error_msg, Toast.LENGTH_LONG).show();
                    } else {
                        JSONArray results = response.getJSONArray("results");
                        JSONObject resultsJSON = results.getJSONObject(0);
                        JSONArray rows = resultsJSON.getJSONArray("rows");
                        JSONArray data= rows.getJSONArray(0);
                        String nextPage=data.getString(0);
                        ActivityNavigation activityNavigation =new ActivityNavigation();
                        activityNavigation.navigateActivity(Nominee.this, nextPage);
                        connectServer.dismiss();
                    }
                    connectServer.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                connectServer.dismiss();
            }
        }) {
            // The header map is built fresh on each getHeaders call and carries only the
            // Authorization token.
            Map<String, String> headers;
            public Map<String, String> getAuthHeader(Context context) {
                headers = new HashMap<>();
                return headers;
            }

            @Override
            public Map<String, String> getHeaders() {
                headers = getAuthHeader(getApplicationContext());
                headers.put("Authorization", auth_token);
                return headers;
            }

            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        // Each attempt waits 15000 ms; Volley's default retry count and backoff multiplier apply.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Posts the fetch built by SaveNomineeData("S", ...) and rebuilds nomineelsit from the reply,
     * then sets the radio buttons and visibility to match.
     */
    private void getAddressResponse(JSONObject input, Context context) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                properties.getProperty("URL_EXECUTE_SP"),
                input, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int error = response.getInt("errorCode");
                    if (error != 0) {
                        connectServer.dismiss();
                        String error_msg = response.getString("errorMsg");
                        Toast.makeText(Nominee.this, error_msg, Toast.LENGTH_LONG).show();
                    } else {
                        // The list is cleared before refilling, so repeated fetches do not
                        // duplicate entries.
                        if (nomineelsit.size() > 0) {
                            nomineelsit.clear();
                        }
                        JSONArray results = response.getJSONArray("results");
                        for (int i = 0; i < results.length(); i++) {

                            JSONObject resultsJSON = results.getJSONObject(i);
                            JSONArray rows = resultsJSON.getJSONArray("rows");
                            // A result set with no first row is skipped: isNull returns true for
                            // an index out of range.
                            if (!rows.isNull(0)) {
                                JSONArray rowDatas = rows.getJSONArray(0);
                                // The last result set does not hold a nominee. Column 0 of its
                                // first row sets isNSDL, through a case-insensitive compare
                                // against a fixed string.
                                if(i==results.length()-1){
                                    isNSDL=rowDatas.getString(0).equalsIgnoreCase("CDSL");
                                }else if (!rowDatas.getString(27).equalsIgnoreCase("")) {
                                    NomineeLis nomineeLis = new NomineeLis();
                                    nomineeLis.setTitle(rowDatas.getString(10));
                                    nomineeLis.setFirstname(rowDatas.getString(11));
                                    nomineeLis.setMiddlename(rowDatas.getString(12));
                                    nomineeLis.setLastname(rowDatas.getString(13));
                                    nomineeLis.setEmail(rowDatas.getString(14));
                                    nomineeLis.setMobile(rowDatas.getString(15));
                                    nomineeLis.setDob(rowDatas.getString(16));
                                    nomineeLis.setAdd1(rowDatas.getString(17));
                                    nomineeLis.setAdd2(rowDatas.getString(18));
                                    nomineeLis.setAdd3(rowDatas.getString(19));
                                    nomineeLis.setAdd4(rowDatas.getString(20));
                                    nomineeLis.setPin(rowDatas.getString(21));
                                    nomineeLis.setRelation(rowDatas.getString(22));
                                    nomineeLis.setCity(rowDatas.getString(23));
                                    nomineeLis.setState(rowDatas.getString(24));
                                    nomineeLis.setCountry(rowDatas.getString(25));
                                    nomineeLis.setShare(rowDatas.getString(26));
                                    nomineeLis.setId(rowDatas.getString(27));
                                    nomineeLis.setIdno(rowDatas.getString(28));
                                    // The document id column depends on how many nominees are
                                    // already in the list. The first uses column 2 and the second
                                    // column 3. For the third, column 3 is set and then
                                    // overwritten by column 4.
                                    nomineeLis.setDocumentid(rowDatas.getString(2));
                                    if (nomineelsit.size() > 0) {
                                        nomineeLis.setDocumentid(rowDatas.getString(3));
                                    }if (nomineelsit.size() > 1) {
                                        nomineeLis.setDocumentid(rowDatas.getString(4));
                                    }
                                    nomineeLis.setFlag(rowDatas.getString(29));
                                    nomineelsit.add(nomineeLis);
                                }
                            }
                        }
                        connectServer.dismiss();
                        // If the declare button was not checked yet, setChecked fires its
                        // listener, which sends one more fetch. The second reply finds the button
                        // already checked, so the repeat stops there.
                        if (nomineelsit.size() > 0) {
                            rdbNomDecl.setChecked(true);
                            recNom.setVisibility(View.VISIBLE);
                            nomineeAdapter.notifyDataSetChanged();
                            txtAddMore.setVisibility(View.VISIBLE);
                            LlClickHere.setVisibility(View.GONE);
                        } else {
                            if (initial) {
                                nomineerej.setChecked(true);
                                initial=false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    connectServer.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                connectServer.dismiss();
            }
        }) {
            Map<String, String> headers;
            public Map<String, String> getAuthHeader(Context context) {
                headers = new HashMap<>();
                return headers;
            }

            @Override
            public Map<String, String> getHeaders() {
                headers = getAuthHeader(getApplicationContext());
                headers.put("Authorization", auth_token);
                return headers;
            }

            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Builds the request envelope. iOrS is "S" for a fetch and "I" for a save in this class, and
     * flag becomes NomineeOpted. Each NomineeN slot holds list position N-1 as XML, or "" when
     * absent, so two nominees leave Nominee3 empty. On a JSONException it dismisses the dialog and
     * returns null, which callers pass on unchanged.
     */
    private JSONObject SaveNomineeData(String iOrS, String flag) {
        JSONObject root = null;
        try {
            root = new JSONObject();
String nomineeList1="";
            if(nomineelsit.size()>0){
                nomineeList1 = create_xml(nomineelsit.get(0).getTitle(),
                        nomineelsit.get(0).getFirstname(),
                        nomineelsit.get(0).getMiddlename(),
                        nomineelsit.get(0).getLastname(),
                        nomineelsit.get(0).getEmail(),
                        nomineelsit.get(0).getMobile(),
                        nomineelsit.get(0).getAdd1(),
                        nomineelsit.get(0).getAdd2(),
                        nomineelsit.get(0).getAdd3(),
                        nomineelsit.get(0).getAdd4(),
                        nomineelsit.get(0).getPin(),
                        nomineelsit.get(0).getRelation(),
                        nomineelsit.get(0).getCity(),
                        nomineelsit.get(0).getState(),
                        nomineelsit.get(0).getCountry(),
                        nomineelsit.get(0).getShare(),
                        nomineelsit.get(0).getId(),
                        nomineelsit.get(0).getIdno(),
                        nomineelsit.get(0).getFlag(),
                        nomineelsit.get(0).getDob());
            }
            String nomineeList2="";
            if(nomineelsit.size()>1){
                nomineeList2 = create_xml(nomineelsit.get(1).getTitle(),
                        nomineelsit.get(1).getFirstname(),
                        nomineelsit.get(1).getMiddlename(),
                        nomineelsit.get(1).getLastname(),
                        nomineelsit.get(1).getEmail(),
                        nomineelsit.get(1).getMobile(),
                        nomineelsit.get(1).getAdd1(),
                        nomineelsit.get(1).getAdd2(),
                        nomineelsit.get(1).getAdd3(),
                        nomineelsit.get(1).getAdd4(),
                        nomineelsit.get(1).getPin(),
                        nomineelsit.get(1).getRelation(),
                        nomineelsit.get(1).getCity(),
                        nomineelsit.get(1).getState(),
                        nomineelsit.get(1).getCountry(),
                        nomineelsit.get(1).getShare(),
                        nomineelsit.get(1).getId(),
                        nomineelsit.get(1).getIdno(),
                        nomineelsit.get(1).getFlag(),
                        nomineelsit.get(1).getDob());
            }
            String nomineeList3="";
            if(nomineelsit.size()>2){
                nomineeList3 = create_xml(nomineelsit.get(2).getTitle(),
                        nomineelsit.get(2).getFirstname(),
                        nomineelsit.get(2).getMiddlename(),
                        nomineelsit.get(2).getLastname(),
                        nomineelsit.get(2).getEmail(),
                        nomineelsit.get(2).getMobile(),
                        nomineelsit.get(2).getAdd1(),
                        nomineelsit.get(2).getAdd2(),
                        nomineelsit.get(2).getAdd3(),
                        nomineelsit.get(2).getAdd4(),
                        nomineelsit.get(2).getPin(),
                        nomineelsit.get(2).getRelation(),
                        nomineelsit.get(2).getCity(),
                        nomineelsit.get(2).getState(),
                        nomineelsit.get(2).getCountry(),
                        nomineelsit.get(2).getShare(),
                        nomineelsit.get(2).getId(),
                        nomineelsit.get(2).getIdno(),
                        nomineelsit.get(2).getFlag(),
                        nomineelsit.get(2).getDob());
            }


            // Same envelope shape as getDocumentString; only requestId and the detail fields
            // differ. The guardian slots are always empty strings, and EqSharePercentage is always
            // 0.
            root.put("batchStatus", "false");
            JSONArray detailArray = new JSONArray();
            JSONObject details = new JSONObject();
            details.put("ID", DCOB.getInstance().getApplicationId());
            details.put("IOrS", iOrS);
            details.put("NomineeOpted", flag);
            // Source is the fixed prefix directly followed by the version_name string resource,
            // with no separator.
            details.put("Source", "DCOB-ANDROID-V2" + getString(R.string.version_name));
            details.put("Nominee1", nomineeList1);
            details.put("NomineeGuardian1", "");
            details.put("Nominee2", nomineeList2);
            details.put("NomineeGuardian2", "");
            details.put("Nominee3", nomineeList3);
            details.put("NomineeGuardian3", "");
            details.put("EqSharePercentage", 0);
            details.put("Euser", "GIT");
            detailArray.put(details);
            root.put("detailArray", detailArray);
            root.put("requestId", 100082);
            root.put("outTblCount", 0);
            root.put("dbConn", "dbDCOB");
        } catch (JSONException e) {
            if (connectServer.isShowing()) {
                connectServer.dismiss();
            }
            e.printStackTrace();
            return null;
        }
        return root;
    }

    /**
     * Removes the nominee locally only; nothing is sent until the next save. The index must be
     * within the list, or remove throws. Visibility of the list and links is not updated.
     */
    public void dataChange(int index) {
        nomineelsit.remove(index);
        nomineeAdapter.notifyDataSetChanged();
    }
    /**
     * Clears the previous preview, shows the dialog and sends the preview request. Any exception
     * on the way is swallowed, which can leave the dialog showing.
     */
    public void printSelectedDocument(String docType, String docString) {
        try {
            currImg = null;
            try {
                connectServer.show();
            } catch (Exception e) {
            }
            getDocumentPreviewResponse(getDocumentString(docType, docString), getApplicationContext());
        } catch (Exception e) {
        }
    }

    /**
     * Builds the preview request for one document type. callSp passes "T" as the Type value.
     */
    private JSONObject getDocumentString(String DocType, String docString) {
        JSONObject root = null;
        try {
            root = new JSONObject();
            root.put("batchStatus", "false");
            JSONArray detailArray = new JSONArray();
            JSONObject details = new JSONObject();
            details.put("ApplicationID", DCOB.getInstance().getApplicationId());
            details.put("EUser", "GIT");
            details.put("DocumentTypeID", DocType);
            details.put("Type", docString);
            detailArray.put(details);
            root.put("detailArray", detailArray);
            root.put("requestId", 100006);
            root.put("outTblCount", 0);
            root.put("dbConn", "dbDCOB");
        } catch (JSONException e) {
            connectServer.dismiss();
            e.printStackTrace();
            return null;
        }
        return root;
    }

    /**
     * Posts the preview request and decodes the Base64 payload from the reply. A type containing
     * "pdf" is written to a file and shown in a PdfRendererBasicFragment; anything else is decoded
     * as a bitmap and shown with showImage.
     */
    private void getDocumentPreviewResponse(JSONObject input, Context context) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                properties.getProperty("URL_EXECUTE_SP"),
                input, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String value = "";
                String type = "";
                int typeCol = 0;
                int urlCol = 0;
                try {
                    JSONObject results_meta;
                    JSONArray row_data;
                    int error = response.getInt("errorCode");
                    if (error != 0) {
                        connectServer.dismiss();
                        String error_msg = response.getString("errorMsg");
                        Toast.makeText(Nominee.this, error_msg, Toast.LENGTH_LONG).show();
                    } else {
                        JSONArray results = response.getJSONArray("results");
                        JSONObject results_data = results.getJSONObject(0);
                        results_meta = results_data.getJSONObject("metadata");
                        JSONArray col_data = results_meta.getJSONArray("columns");
                        row_data = results_data.getJSONArray("rows").getJSONArray(0);
                        // locate the "type" and "url" columns by name
                        for (int i = 0; i < col_data.length(); i++) {
                            String col_name = col_data.getString(i);
                            switch (col_name) {
                                case "url":
                                    urlCol = i;
                                    break;
                                case "type":
                                    typeCol = i;
                                    break;
                            }
                        }
                        // If a column name is absent, its index stays 0, so both values would come
                        // from the first column.
                        type = row_data.getString(typeCol);
                        value = row_data.getString(urlCol);
                        byte[] bt = null;
                        try {
                            // Base64.DEFAULT accepts line breaks in the payload. Invalid input
                            // throws, and the inner catch shows the exception text in a toast.
                            bt = Base64.decode(value, Base64.DEFAULT);
                            if (type.contains("pdf")) {
                                FileOutputStream os;
                                final File dir = getApplicationContext().getExternalFilesDir(null);
                                // The same file name in the app's external files directory is used
                                // each time, so each PDF preview overwrites the last.
                                final File file = new File(dir, "docUpload.pdf");
                                os = new FileOutputStream(file);
                                os.write(bt);
                                os.close();

                                try {
                                    // The fragment is added to the activity_document_upload
                                    // container with the tag "something". A failed transaction is
                                    // ignored.
                                    getSupportFragmentManager().beginTransaction()
                                            .add(R.id.activity_document_upload, new PdfRendererBasicFragment(Nominee.this, file, "document"), "something")
                                            .commit();
                                } catch (Exception e) {
                                }
                            } else {
                                // decodeByteArray returns null for bytes it cannot decode;
                                // showImage then shows nothing.
                                currImg = BitmapFactory.decodeByteArray(bt, 0, bt.length);
                                showImage();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Error : " + e, Toast.LENGTH_SHORT).show();
                        }
                        connectServer.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    connectServer.dismiss();
                    Toast.makeText(Nominee.this, " Please Try again..!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the other two requests, a network error here is also passed to
                // DCOB.handleResponseError.
                connectServer.dismiss();
                DCOB.getInstance().handleResponseError(Nominee.this, error);
            }
        }) {
            Map<String, String> headers;
            public Map<String, String> getAuthHeader(Context context) {
                headers = new HashMap<>();
                return headers;
            }

            @Override
            public Map<String, String> getHeaders() {
                headers = getAuthHeader(getApplicationContext());
                headers.put("Authorization", auth_token);
                return headers;
            }

            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }
    private void openFragmentImageView(int id) {
        if (id == 1) {
            try {

                FragmentDocumentImageView fragmentDocumentImageView = new FragmentDocumentImageView(currImg);
                fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.activity_document_upload, fragmentDocumentImageView);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Shows currImg in a dialog with no title bar and a transparent background, with an ImageView
     * filling the dialog. The dialog is built even when currImg is null but is shown only when a
     * bitmap exists.
     */
    public void showImage() {
        final Dialog nagDialog = new Dialog(this);
        nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nagDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        nagDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        ImageView ivPreview = new ImageView(this);
        ivPreview.setImageBitmap(currImg);
        nagDialog.addContentView(ivPreview, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        if (currImg != null) {
            nagDialog.show();
        }
    }

    /**
     * Previews a document of the given type id, always with Type "T".
     */
    public void callSp(String typeid) {
        printSelectedDocument(typeid, "T");
    }
    /**
     * Opens the form to edit the nominee at this index; an index outside the list throws in get.
     * The index is stored after launching, which still comes before onActivityResult reads it,
     * because the result arrives later.
     */
    public void edtitnom(int selectedindex) {
        callNominieform(nomineelsit.get(selectedindex),selectedindex);
        this.selectedindex = selectedindex;
    }
}
