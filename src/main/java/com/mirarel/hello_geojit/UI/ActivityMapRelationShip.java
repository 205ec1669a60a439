/*
 * Lets the user choose a relation (Self, Dependant Parent, Dependant Child or Spouse) for one
 * email address and one mobile number taken from a shared list, then posts both choices to a
 * server. onCreate loads a raw properties resource that holds the endpoint URL, fills the client
 * header from the shared DCOB instance, fills the two rows and wires the pickers and the continue
 * button. Continue calls verify, which builds an escaped XML document, wraps it in a JSON envelope
 * through continueString and queues a Volley POST in continueRequestResponse. A zero errorCode
 * closes the screen; any other reply leaves it open with the button enabled again.
 */
package com.mirarel.hello_geojit.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Services.VolleyRequester;
import com.mirarel.hello_geojit.Util.ArrayLisetHelperClass;
import com.mirarel.hello_geojit.Util.DCOB;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMapRelationShip extends AppCompatActivity {
    TextView spinnerEmail,spinnerMobile,btnContinue,tvEmail,tvMobile;
    SharedPreferences sharedpreferences;
    ProgressDialog connectServer;
    LinearLayout llClientDetails;
    SharedPreferences.Editor editor;
    ImageView back,profileImage;
    TextView tvClientName,tvClientId;
    private boolean doubleBackToExitPressedOnce=false;
    /**
     * Both rows pick from these options through dialogueList, and the chosen string is sent
     * unchanged as the Relation element.
     */
    private String[] listRelation={"Self","Dependant Parent","Dependant Child","Spouse"};
    /**
     * Taken from the matching list entries in onCreate and read later by verify; a field whose
     * type had no entry stays null.
     */
    private String emailName,mobileName,emailPan,mobilePan;
    private View parentView;
    private DCOB dcob;
    private FragmentManager fm;
    private String MyPREFERENCES = "DCOB";
    /**
     * Loaded once in onCreate; continueRequestResponse reads the URL_EXECUTE_SP key from it.
     */
    private Properties properties;
    private InputStream inputStream;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DCOB.create(this);
        dcob = DCOB.getInstance();
        setContentView(R.layout.activity_map_relation_ship);
        parentView= findViewById(R.id.activity_map_relation_ship);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor=sharedpreferences.edit();
        // A load failure is only printed, so properties stays empty and getProperty returns null
        // for the URL key.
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
        fm=getSupportFragmentManager();
        back=findViewById(R.id.imvToolBar);
        profileImage=findViewById(R.id.imvClientImage);
        tvClientId=findViewById(R.id.tvClientId);
        tvClientName=findViewById(R.id.tvClientName);
        llClientDetails=findViewById(R.id.llClientDetails);
        profileImage.setVisibility(View.VISIBLE);
        llClientDetails.setVisibility(View.VISIBLE);
        profileImage.setImageBitmap(dcob.profileImage);
        tvClientName.setText(dcob.getClientName());
        tvClientId.setText(dcob.applicationNo);
        // The view with id callPhone is held in a variable named WhatsApp, and the reverse.
        // Listeners are attached by variable, so the callPhone layout runs callSupport and the
        // WhatsApp image runs openWhatsApp.
        LinearLayout WhatsApp = findViewById(R.id.callPhone);
        ImageView callPhone = findViewById(R.id.WhatsApp);


        WhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.callSupport(ActivityMapRelationShip.this);
            }
        });
        callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dcob.openWhatsApp(ActivityMapRelationShip.this);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.openDrawer(fm,R.id.activity_map_relation_ship,ActivityMapRelationShip.this);
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.changeProfileImage(fm,R.id.activity_map_relation_ship);
            }
        });
        tvMobile=findViewById(R.id.tvMobile);
        tvEmail=findViewById(R.id.tvEmail);
        btnContinue=findViewById(R.id.btnMapRelation);
        spinnerEmail=findViewById(R.id.spinnerEmail);
        spinnerMobile=findViewById(R.id.spinnerMobile);
        // Fill the email and mobile rows from the entries to be mapped; relation defaults to "Self"
        for(int i=0;i<ArrayLisetHelperClass.getInstance().listMapRelation.size();i++){
            try {
                // Entries are matched on value1 ignoring case, so "email" and "Email" both count.
                // key becomes the ClientID and value the Name sent by verify, and value2 is the
                // address or number shown. If several entries share a type, the last one wins, and
                // an entry that throws, for example through a null value1, is silently skipped.
                if(ArrayLisetHelperClass.getInstance().listMapRelation.get(i).value1.equalsIgnoreCase("EMAIL")) {
                    emailPan=ArrayLisetHelperClass.getInstance().listMapRelation.get(i).key;
                    emailName=ArrayLisetHelperClass.getInstance().listMapRelation.get(i).value;
                     tvEmail.setText(ArrayLisetHelperClass.getInstance().listMapRelation.get(i).value2);
                     if(ArrayLisetHelperClass.getInstance().listMapRelation.get(i).value3!=null)
                         spinnerEmail.setText(ArrayLisetHelperClass.getInstance().listMapRelation.get(i).value3);
                     else
                         spinnerEmail.setText("Self");
                }else if(ArrayLisetHelperClass.getInstance().listMapRelation.get(i).value1.equalsIgnoreCase("MOBILE")) {
                    mobileName=ArrayLisetHelperClass.getInstance().listMapRelation.get(i).value;
                    mobilePan=ArrayLisetHelperClass.getInstance().listMapRelation.get(i).key;
                    tvMobile.setText(ArrayLisetHelperClass.getInstance().listMapRelation.get(i).value2);
                    if(ArrayLisetHelperClass.getInstance().listMapRelation.get(i).value3!=null)
                        spinnerMobile.setText(ArrayLisetHelperClass.getInstance().listMapRelation.get(i).value3);
                    else
                        spinnerMobile.setText("Self");
                }
            }catch(Exception e){

            }

        }
        spinnerEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogueList(listRelation,spinnerEmail,ActivityMapRelationShip.this);
            }
        });
        spinnerMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogueList(listRelation,spinnerMobile,ActivityMapRelationShip.this);
            }
        });
        connectServer = new ProgressDialog(ActivityMapRelationShip.this);
        connectServer.setMessage("Connecting to server...");
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both relation texts must pass isNullOrEmpty before anything is sent; otherwise
                // only a snackbar is shown and no request is made.
                if(!dcob.isNullOrEmpty(spinnerEmail.getText().toString())
                   && !dcob.isNullOrEmpty(spinnerMobile.getText().toString()))
                   verify();
                else
                    dcob.showSnackBar(parentView,"Please select all fields.","Cancel");
            }
        });
    }
    // Escapes markup characters so values cannot alter the XML structure
    private static String xml(String value){
        // String.valueOf turns a null into the text "null" before escaping, so a missing name is
        // sent as that word. htmlEncode escapes markup characters, for example "A&B" becomes
        // "A&amp;B".
        return TextUtils.htmlEncode(String.valueOf(value));
    }
    /**
     * Builds one Data element for the email row and one for the mobile row, each carrying
     * ClientID, Name, Checktype, the shown value, the chosen relation and a fixed NextStage. The
     * document then goes through continueString and is sent by continueRequestResponse.
     */
    public void verify(){
        try {
            String strXmlData = "<Document><Data><ClientID>"+xml(emailPan)+"</ClientID><Name>"+xml(emailName)+"</Name><Checktype>Email</Checktype>" +
                    "<EmailMobile>"+xml(tvEmail.getText().toString())+"</EmailMobile><Relation>"+xml(spinnerEmail.getText().toString())+"</Relation>" +
                    "<NextStage>Relationship</NextStage></Data><Data><ClientID>"+xml(mobilePan)+"</ClientID><Name>"+xml(mobileName)+"</Name>" +
                    "<Checktype>Mobile</Checktype><EmailMobile>"+xml(tvMobile.getText().toString())+"</EmailMobile><Relation>"+xml(spinnerMobile.getText().toString())+"</Relation>" +
                    "<NextStage>Relationship</NextStage></Data></Document>";
            // The button is disabled before the request is queued so repeated taps do not send
            // duplicates. It is enabled again by continueString on a JSON failure, or by either
            // Volley listener.
            btnContinue.setEnabled(false);
            JSONObject continueJson = continueString(strXmlData);
            continueRequestResponse(continueJson,getApplicationContext());
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "error while compiling xml", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shows a plain list dialog and writes the tapped item into the given TextView; dismissing the
     * dialog leaves the text unchanged.
     */
    public void dialogueList(final String[] items, final TextView tv, Context context){

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.myDialog);
        builder.setTitle("");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv.setText(items[which]);

            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Popped fragments take priority: only when nothing is on the back stack does HasOrigin
        // decide. "N" delegates to backPressed, "Y" closes without animation, and any other value
        // does nothing.
        if(!getSupportFragmentManager().popBackStackImmediate()){
            if(dcob.HasOrigin().equalsIgnoreCase("N")) {
                dcob.backPressed(this);
            }else if(dcob.HasOrigin().equalsIgnoreCase("Y")){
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
        dcob.resume(this);
        try {
            // The image is reloaded on every resume so a change made through changeProfileImage
            // appears when returning; any failure is ignored.
            profileImage.setImageBitmap(dcob.profileImage);
        } catch (Exception e) {

        }
    }
    /**
     * Wraps the XML in the envelope the endpoint expects: fixed connection, request id, batch flag
     * and output table count at top level, plus a one-element detailArray carrying the application
     * id, user, source, page name and the XML string.
     */
    public JSONObject continueString(String strXmlData){
        JSONObject JObjSend=null;
        try{
            JObjSend = new JSONObject();
            JObjSend.put("dbConn","dbDCOB");
            JObjSend.put("requestId", 100003);
            JObjSend.put("batchStatus", "false");


            JSONArray jArrayDetails = new JSONArray();
            JSONObject jObj = new JSONObject();
            jObj.put("ApplicationID", dcob.getApplicationId());
            jObj.put("EUser", "GIT");
            jObj.put("Source", "DCOB-WEB-V2");
            jObj.put("Page", "RELATION");
            jObj.put("XMLString", strXmlData);
            jArrayDetails.put(jObj);

            JObjSend.put("detailArray", jArrayDetails);

            JObjSend.put("outTblCount", "0");

        }catch(JSONException e){
            btnContinue.setEnabled(true);
            e.printStackTrace();
            JObjSend=null;
        }
        return JObjSend;
    }
    /**
     * Shows the progress dialog, then posts the envelope to the configured URL with the auth token
     * header. The dialog is dismissed in every response and error branch.
     */
    public void continueRequestResponse(JSONObject sendRequest, final Context context) {
        connectServer.show();
        final JsonObjectRequest continueData = new JsonObjectRequest(Request.Method.POST,properties.getProperty("URL_EXECUTE_SP"), sendRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                    try {
                        // Success requires errorCode to be present and equal to 0. Any other value
                        // shows errorMsg in an alert; if errorMsg is missing, the JSONException
                        // lands in the catch, which shows a retry toast.
                        if(response.has("errorCode") && response.getInt("errorCode")==0){
                            finish();
                            overridePendingTransition(0,0);
                        }else{
                            dcob.callAlert(fm,"Sorry",response.getString("errorMsg"),R.id.activity_map_relation_ship);
                        }
                        connectServer.dismiss();
                    } catch (Exception e) {

                        e.printStackTrace();
                        connectServer.dismiss();
                        Toast.makeText(context, "sorry, please try again", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both the success and the failure branches, so the button is
                    // usable again unless the activity has already finished.
                    btnContinue.setEnabled(true);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btnContinue.setEnabled(true);
                connectServer.dismiss();
                dcob.handleResponseError(ActivityMapRelationShip.this,error);
            }

        }) {
            // Returns a new empty map on each call; getHeaders adds the Authorization entry to it,
            // so only that header is set here.
            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = getAuthHeader(context);
                headers.put("Authorization", dcob.getAuthToken());
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Defers entirely to JsonObjectRequest's parsing of the response body into a
                // JSONObject.
                return super.parseNetworkResponse(response);
            }

        };
        // Uses an initial timeout of 15000 ms with Volley's default retry count and backoff, so a
        // slow server can receive the same POST more than once.
        continueData.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //set request to the queue.
        VolleyRequester.getInstance(context).getRequestQueue().add(continueData);
    }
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
        // Forwards every trim level alike, since the level argument is not passed on to
        // onMemoryCleared.
        dcob.onMemoryCleared(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        dcob.stop(this);
    }
}
