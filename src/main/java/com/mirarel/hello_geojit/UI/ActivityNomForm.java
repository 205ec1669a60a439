/*
 * Runs the form for one nominee: the user enters personal and address details, picks a title,
 * relation and ID proof, and uploads an image of that proof; pressing Save returns the result as a
 * NomineeLis in the result intent. Every server call is a Volley JSON POST to the URL_EXECUTE_SP
 * property, which onCreate loads from the dcob2config raw resource before any listener can fire.
 * The calls are a PIN lookup that fills city, state and country, a proof upload, and a proof
 * delete. The shared documentId field links upload, delete and save: upload stores the id the
 * server returns, delete clears it, and Save refuses to finish while it is empty. When the intent
 * carries a NomineeLis, refreshfroem prefills the form after the spinner adapters are set.
 */
package com.mirarel.hello_geojit.UI;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mirarel.hello_geojit.Interfaces.TextChangedListener;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Services.VolleyRequester;
import com.mirarel.hello_geojit.Util.ArrayLisetHelperClass;
import com.mirarel.hello_geojit.Util.DCOB;
import com.mirarel.hello_geojit.Util.widgets.MaskedEditText;
import com.mirarel.hello_geojit.Util.NomineeLis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Standalone Activity, not a fragment; it hands its data back only through setResult, so the
 * caller must start it for a result to receive the NomineeLis under the "nominidata" extra.
 */
public class ActivityNomForm extends Activity {

    TextView txrformname;
    /**
     * spntitle uses titlelist, spnid uses idlist, relation uses relationlist and flag uses flags;
     * the position of each spinner indexes straight into its list.
     */
    Spinner spntitle, spnid, relation, flag;
    EditText edtfirsname, edtmidname, edtLastname, edtmail, edtadress1, edtadres2, edtadress_3, edtaddres4, edtpin, edtcity, edtstate, edtcounty, edtidnum, share, edtmobile;
    /**
     * spinflag is the row that holds the flag spinner; addnominee checks whether it is visible to
     * decide if the flag choice is used.
     */
    LinearLayout spinflag, UpldView;
    ImageView imgdlt, imgChk, imgUpld, close;
    TextView txtUpld;
    Button btnAdmor, btnSave;
    /**
     * The request code whose result is read as a thumbnail Bitmap from the result's "data" extra;
     * this branch does not set docType, so the previous value is kept.
     */
    private static final int REQUEST_CAMERA = 2;
    /**
     * MIME label written into the upload XML's type element; only the file and full-size camera
     * branches of onActivityResult set it.
     */
    private String docType;
    /**
     * An empty string means no proof is uploaded. The upload response, or a prefilled NomineeLis,
     * sets it; a delete or a failed upload clears it. It gates the upload click and Save, and the
     * delete request sends it.
     */
    private String documentId = "";
    ArrayLisetHelperClass arrayLisetHelperClass;
    NomineeLis filNomdetails;
    /**
     * Set once a NomineeLis has been prefilled, so Save adds the extra "edited" key and the caller
     * can tell an edit from a new entry.
     */
    boolean edit = false;
    int number = 1;
    Bitmap croppedImage, bitmap, currImg;
    FragmentManager fragmentManager;
    /**
     * auth_token comes from DCOB when the form is created and goes into the Authorization header
     * of every request; docName is chosen in uploadDocument from the form title.
     */
    private String auth_token, docName = null;
    /**
     * Holds the loaded dcob2config entries; each request looks up URL_EXECUTE_SP here when it is
     * built, not when it is sent.
     */
    private Properties properties;
    private InputStream inputStream;
    MaskedEditText dob;
    /**
     * MediaStore row that goToCamera creates and passes to the camera as EXTRA_OUTPUT; the
     * REQUEST_CODE_CAMERA branch reads the full image back from it.
     */
    Uri imageUri;
    FragmentManager fm;
    private static final int REQUEST_SELECT_FILE = 3;
    private DCOB dcob;
    private static final int PICK_FILE_REQUEST_CODE = 7;
    private static final int REQUEST_CODE_CAMERA = 11;
    /**
     * Byte count of the PNG data before Base64, sent as the document size and checked against the
     * 1,500,000 limit in uploadDocument.
     */
    int size;
    private final static int DOC_SIZE_LARGE = 1080;
    private final static int DOC_SIZE_MEDIUM = 720;
    /**
     * The only size used: the longer side of each proof image is scaled to at most 480 pixels
     * before upload.
     */
    private final static int DOC_SIZE_LOW = 480;
    private String appId;
    private String encodedImage;


    /**
     * Position 0 holds the "Select" placeholder, and onCreate appends the proof values after it,
     * so spinner position p maps to listNomProof index p - 1.
     */
    private List<String> idlist = new ArrayList<String>() {{
        add("Select");
    }};
    private List<String> titlelist = new ArrayList<String>() {{
        add("Mr.");
        add("MS.");
        add("Mrs.");

    }};
    /**
     * Position 0 holds the placeholder, which Save rejects; onCreate appends the relation values
     * from listNomRelation after it.
     */
    private List<String> relationlist = new ArrayList<String>() {{
        add("Select");

    }};
    /**
     * The order Y then N is what refreshfroem matches when it restores a saved flag.
     */
    private List<String> flags = new ArrayList<String>() {{
        add("Y");
        add("N");

    }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The window feature has to be requested before setContentView; a failure here is
            // ignored and the title bar is simply kept.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ignored) {
        }
        dcob = DCOB.getInstance();
        setContentView(R.layout.activity_nom_form);
        txrformname = findViewById(R.id.txrformname);
        spntitle = findViewById(R.id.spntitle);
        edtfirsname = findViewById(R.id.edtfirsname);
        edtmidname = findViewById(R.id.edtmidname);
        edtLastname = findViewById(R.id.edtLastname);
        edtmail = findViewById(R.id.edtmail);
        edtmobile = findViewById(R.id.edtmobile);
        dob = findViewById(R.id.dob);
        spinflag = findViewById(R.id.spinflag);
        imgdlt = findViewById(R.id.imgdlt);
        imgChk = findViewById(R.id.imgCheck);
        imgUpld = findViewById(R.id.imgUpld);
        txtUpld = findViewById(R.id.txtdocUpld);
        edtadress1 = findViewById(R.id.edtadress1);
        edtadres2 = findViewById(R.id.edtadres2);
        edtadress_3 = findViewById(R.id.edtadress_3);
        edtaddres4 = findViewById(R.id.edtaddres4);
        edtpin = findViewById(R.id.edtpin);
        relation = findViewById(R.id.relation);
        edtcity = findViewById(R.id.edtcity);
        edtstate = findViewById(R.id.edtstate);
        edtcounty = findViewById(R.id.edtcounty);
        share = findViewById(R.id.share);
        spnid = findViewById(R.id.spnid);
        edtidnum = findViewById(R.id.edtidnum);
        flag = findViewById(R.id.flag);
        close = findViewById(R.id.close);
        UpldView = findViewById(R.id.UpldView);
        btnAdmor = findViewById(R.id.btnAdmor);
        btnSave = findViewById(R.id.btnSave);

        properties = new Properties();
        // The stream is opened here but only loaded and closed in the try block further down, so
        // nothing between these points may return early.
        inputStream = getApplicationContext().getResources().openRawResource(R.raw.dcob2config);
        auth_token = dcob.getAuthToken();
        // The NomineeLis is only stored for now; refreshfroem applies it at the end of onCreate,
        // once every spinner has an adapter.
        if (getIntent().hasExtra("nominidata")) {
            filNomdetails = (NomineeLis) getIntent().getSerializableExtra("nominidata");
        }
        // The title set here later decides the upload's document name and uid. For example, count
        // 2 gives "Nominee 2", which uploadDocument maps to Nominee2IDProof and uid 111.
        if (getIntent().hasExtra("count")) {
            int count = getIntent().getIntExtra("count", 1);
            txrformname.setText("Nominee " + count);

        }
        Intent intent = getIntent();
        // Without a true isNSDL extra the flag row is hidden, and addnominee then records the flag
        // as "N" whatever the spinner shows.
        if (!intent.getBooleanExtra("isNSDL", false)) {
            spinflag.setVisibility(View.GONE);
            txtUpld.setLines(2);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only afterTextChanged does any work here; the other two callbacks are empty overrides
        // that the TextChangedListener type requires.
        share.addTextChangedListener(new TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    Log.d("Percentage", "input: " + s);
                    // Share percentage is capped at 100
                    if (Integer.parseInt(s.toString()) > 100) {
                        // For example, typing "150" becomes "100". The replace fires this callback
                        // again, but 100 is not above 100, so it stops there. Empty or non-numeric
                        // text throws NumberFormatException, which is ignored, so that text stays
                        // as typed.
                        s.replace(0, s.length(), "100");
                    }

                } catch (NumberFormatException ignored) {

                }
            }
        });

        try {
            // If loading fails, the properties stay empty and every request is built with a null
            // URL from getProperty.
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        // Singleton that supplies listNomProof and listNomRelation; if those lists are empty, the
        // ID and relation spinners offer only "Select".
        arrayLisetHelperClass = ArrayLisetHelperClass.getInstance();

        UpldView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only one proof can be held at a time: once documentId is set, tapping does
                // nothing until the delete icon clears it.
                if(documentId.equalsIgnoreCase("")) {
                    uploadDocuments();
                }

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The checks run in order and the first one that fails shows its toast and
                    // returns, so the user sees one problem at a time.
                    if (documentId.equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), "Make sure Document is uploaded", Toast.LENGTH_LONG).show();
                        return;
                    } else if (spnid.getSelectedItemPosition() == 0) {
                        Toast.makeText(getApplicationContext(), "Please select an ID.", Toast.LENGTH_LONG).show();
                        return;
                    } else if (relation.getSelectedItemPosition() == 0) {
                        Toast.makeText(getApplicationContext(), "Please select Relationship.", Toast.LENGTH_LONG).show();
                        return;
                    } else if (edtmobile.getText().toString().length() < 10 && edtmobile.getText().length() > 0) {
                        Toast.makeText(getApplicationContext(), "Please enter a valid mobile number", Toast.LENGTH_LONG).show();
                        return;
                    } else if (edtpin.getText().toString().length() != 6) {
                        Toast.makeText(getApplicationContext(), "Please enter a valid PIN CODE", Toast.LENGTH_LONG).show();
                        return;
                    } else if (dob.getText().toString().length() > 0 && !dob.getText().toString().equals("DD/MM/YYYY")) {
                        String pattern = "dd/mm/yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                        try {
                            sdf.parse(dob.getText().toString());
                        } catch (ParseException e) {
                            Toast.makeText(getApplicationContext(), "Please enter a valid DOB", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Only a full 10-character entry such as "01/02/1990" reaches the split
                        // below, so each part comes out as two, two and four characters.
                        if (dob.getText().toString().length() != 10) {
                            Toast.makeText(getApplicationContext(), "Please enter a valid DOB", Toast.LENGTH_LONG).show();
                            return;

                        } else {

                            // Only upper bounds are checked for day and month, and a lower bound
                            // for year. For example, "31/12/1899" fails on the year, while
                            // "00/05/1990" passes to the age check.
                            String[] dateSet = dob.getText().toString().split("/");
                            if (Integer.parseInt(dateSet[0]) > 31) {
                                Toast.makeText(getApplicationContext(), "Please enter a valid DOB", Toast.LENGTH_LONG).show();
                                return;

                            } else if (Integer.parseInt(dateSet[1]) > 12) {
                                Toast.makeText(getApplicationContext(), "Please enter a valid DOB", Toast.LENGTH_LONG).show();
                                return;

                            } else if (Integer.parseInt(dateSet[2]) < 1900) {
                                Toast.makeText(getApplicationContext(), "Please enter a valid DOB", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // getAge takes the year, month and day, so the split parts are passed
                            // in reverse order; an age under 18 blocks the save.
                            int age = getAge(Integer.parseInt(dateSet[2]), Integer.parseInt(dateSet[1]), Integer.parseInt(dateSet[0]));
                            if (age < 18) {
                                Toast.makeText(getApplicationContext(), "Nominees can't be a minor.", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                    // This PAN check runs whether or not a DOB was entered, and only when the
                    // selected ID text is "PAN" (case and surrounding spaces ignored).
                    if (spnid.getSelectedItem().toString().trim().equalsIgnoreCase("PAN")) {
                        String panno = edtidnum.getText().toString();
                        if (panno.length() != 10) {
                            Toast.makeText(getApplicationContext(), "Enter a valid PAN number", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            // PAN format: 5 letters, 4 digits, 1 letter
                            String first5, last, middle;
                            // For example, "ABCDE1234F" splits into "ABCDE", "1234" and "F"; the
                            // length check above guarantees these substring bounds are valid.
                            first5 = panno.substring(0, 5);
                            middle = panno.substring(5, 9);
                            last = panno.substring(9);
                            if (first5.matches("[a-zA-Z]+") && middle.matches("[0-9]+") && last.matches("[a-zA-Z]+")) {
                                edtidnum.setError(null);
                            } else {
                                Toast.makeText(getApplicationContext(), "Enter a valid PAN number", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }

                    }

                    // validate checks the required text fields that the earlier checks do not
                    // cover; only when it passes is the nominee built and returned.
                    if (validate()) {
                        Intent resultIntent = new Intent();
                        // The result uses the same "nominidata" key this activity reads on start,
                        // so the caller can pass the returned object back in to edit it.
                        resultIntent.putExtra("nominidata", addnominee());
                        if (edit) {
                            resultIntent.putExtra("edited", "");
                        }
                        setResult(RESULT_OK, resultIntent);
                        // Cleared before finishing so the uploaded id does not stay on this
                        // instance once the nominee has been returned.
                        documentId = "";
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please fill all required details", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ignored) {
                }

            }
        });

        // Appended after the "Select" entry, which is what shifts every proof option up by one
        // spinner position.
        for (int i = 0; i < arrayLisetHelperClass.listNomProof.size(); i++) {
            idlist.add(arrayLisetHelperClass.listNomProof.get(i).value);
        }
        for (int j = 0; j < arrayLisetHelperClass.listNomRelation.size(); j++) {
            relationlist.add(arrayLisetHelperClass.listNomRelation.get(j).value);
        }


        btnAdmor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller gets RESULT_CANCELED and no nominee
                // data.
                finish();
            }
        });

        edtpin.addTextChangedListener(new TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Look up city/state/country once a full 6-digit PIN has been typed
                if(before == 0 && s.length() == 6 && dcob.isValidInteger(s.toString())) {

                    // The PIN is sent as a string inside the request's detailArray; see
                    // pincodeRequestString for the full shape.
                    JSONObject pincodeRequest = pincodeRequestString(s.toString());
                    // The lookup runs asynchronously. When refreshfroem sets a 6-digit PIN into an
                    // empty field, the lookup response arrives afterwards and overwrites the city,
                    // state and country that were prefilled.
                    pincodeResponse(pincodeRequest, true, getApplicationContext());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The adapters have to be set before refreshfroem runs, because its setSelection calls
        // pick positions within these lists.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, idlist);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spnid.setAdapter(dataAdapter);


        ArrayAdapter<String> titleAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, titlelist);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spntitle.setAdapter(titleAdapter);

        ArrayAdapter<String> relationAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, relationlist);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        relation.setAdapter(relationAdapter);

        ArrayAdapter<String> flagAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, flags);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        flag.setAdapter(flagAdapter);
        // A prefilled form is treated as an edit, and a non-empty stored document id makes it show
        // the uploaded state, so Save accepts it without a new upload.
        if(filNomdetails != null) {
            refreshfroem(filNomdetails);
            edit = true;
        }

        imgdlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current documentId with type "D"; the field is cleared only when the
                // server answers with errorCode 0.
                JSONObject documentJson = getDocumentString(documentId, "D");
                getDocumentDeleteResponse(documentJson, getApplicationContext());
            }
        });
    }

    public interface OnDialogueClosedListener {
        void onDialogueClosed();
    }

    private OnDialogueClosedListener mOnDialogClosedListerner;

    public void setOnDialogueClosedListener(OnDialogueClosedListener listener) {
        this.mOnDialogClosedListerner = listener;
    }

    /**
     * Builds the NomineeLis from the current widget state. It runs only after Save's checks, which
     * guarantee spnid is not at position 0; at position 0 the index would be -1 and throw, and
     * Save's catch would swallow that.
     */
    private NomineeLis addnominee() {
        NomineeLis nomineeLis = new NomineeLis();
        nomineeLis.setTitle(spntitle.getSelectedItem().toString());
        nomineeLis.setFirstname(edtfirsname.getText().toString());
        nomineeLis.setMiddlename(edtmidname.getText().toString());
        nomineeLis.setLastname(edtLastname.getText().toString());
        nomineeLis.setEmail(edtmail.getText().toString());
        nomineeLis.setMobile(edtmobile.getText().toString());
        // The untouched mask text is stored as an empty DOB, so an untouched date field does not
        // leave placeholder text in the returned data.
        if (!dob.getText().toString().equalsIgnoreCase("DD/MM/YYYY"))
            nomineeLis.setDob(dob.getText().toString());
        else nomineeLis.setDob("");
        nomineeLis.setAdd1(edtadress1.getText().toString());
        nomineeLis.setAdd2(edtadres2.getText().toString());
        nomineeLis.setAdd3(edtadress_3.getText().toString());
        nomineeLis.setAdd4(edtaddres4.getText().toString());
        nomineeLis.setPin(edtpin.getText().toString());
        nomineeLis.setRelation(relation.getSelectedItem().toString());
        nomineeLis.setCity(edtcity.getText().toString());
        nomineeLis.setState(edtstate.getText().toString());
        nomineeLis.setCountry(edtcounty.getText().toString());
        nomineeLis.setShare(share.getText().toString());
        // Spinner position 0 is the "Select" placeholder
        nomineeLis.setId(arrayLisetHelperClass.listNomProof.get(spnid.getSelectedItemPosition()-1).key);
        nomineeLis.setIdno(edtidnum.getText().toString());
        nomineeLis.setDocumentid(documentId);
        // The flag is read from the spinner only when its row is visible (isNSDL true); otherwise
        // "N" is stored.
        nomineeLis.setFlag(spinflag.getVisibility()== View.VISIBLE ? flag.getSelectedItem().toString() : "N");
        return nomineeLis;
    }

    /**
     * Reverses addnominee. Relation is matched by value in relationlist, the proof by key in
     * listNomProof (selected at k + 1 for the placeholder), and the flag by value in flags; all
     * three matches ignore case. An unmatched value leaves that spinner on its first entry.
     */
    private void refreshfroem(NomineeLis nomineeLis) {
        // With a null number the title becomes "Nominee ", which matches none of the names
        // uploadDocument checks for.
        txrformname.setText ("Nominee "+(nomineeLis.getNumber() != null ? nomineeLis.getNumber() : ""));
        edtfirsname.setText(nomineeLis.getFirstname());
        edtmidname.setText(nomineeLis.getMiddlename());
        edtLastname.setText(nomineeLis.getLastname());
        edtmail.setText(nomineeLis.getEmail());
        edtmobile.setText(nomineeLis.getMobile());
        dob.setText(nomineeLis.getDob());
        edtadress1.setText(nomineeLis.getAdd1());
        edtadres2.setText(nomineeLis.getAdd2());
        edtadress_3.setText(nomineeLis.getAdd3());
        edtaddres4.setText(nomineeLis.getAdd4());
        edtpin.setText(nomineeLis.getPin());
        for (int i = 0; i<relationlist.size(); i++) {
            if (relationlist.get(i).equalsIgnoreCase(nomineeLis.getRelation()))
                relation.setSelection(i);
        }
        edtcity.setText(nomineeLis.getCity());
        edtstate.setText(nomineeLis.getState());
        edtcounty.setText(nomineeLis.getCountry());
        share.setText(nomineeLis.getShare());
        for (int k = 0; k<arrayLisetHelperClass.listNomProof.size(); k++) {
            if (arrayLisetHelperClass.listNomProof.get(k).key.equalsIgnoreCase(nomineeLis.getId())) {
                spnid.setSelection(k+1);
            }
        }
        edtidnum.setText(nomineeLis.getIdno());
        for (int k = 0; k<flags.size(); k++) {
            if (flags.get(k).equalsIgnoreCase(nomineeLis.getFlag()))
                flag.setSelection(k);
        }
        // Restoring the id carries a previously uploaded proof into this edit; the visibility
        // changes below put the form in the uploaded state that a fresh upload would produce.
        documentId = nomineeLis.getDocumentid();
        if(!documentId.equalsIgnoreCase("")) {
            txtUpld.setText("Upload Success");
            imgChk.setVisibility(View.VISIBLE);
            imgUpld.setVisibility(View.GONE);
            imgdlt.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Required here: first and last name, all four address lines, PIN, ID number and share. Middle
     * name, email, mobile, city, state and country may be empty. There is no trimming, so a field
     * holding only spaces counts as filled.
     */
    private boolean validate() {

        if (Checkempty(edtfirsname)) {
            return false;

        } else if (Checkempty(edtLastname)) {
            return false;
        } else if (Checkempty(edtadress1)) {

            return false;
        } else if (Checkempty(edtadres2)) {

            return false;
        } else if (Checkempty(edtadress_3)) {

            return false;
        } else if (Checkempty(edtaddres4)) {

            return false;
        } else if (Checkempty(edtpin)) {

            return false;
        } else if (Checkempty(edtidnum)) {

            return false;
        } else if (Checkempty(share)) {

            return false;
        } else {
            return true;
        }

    }

    /**
     * EditText extends TextView, so EditText arguments resolve to this more specific overload;
     * both overloads give the same result.
     */
    private boolean Checkempty(EditText editText) {
        return editText.getText().toString().isEmpty();
    }

    private boolean Checkempty(TextView textView) {
        return textView.getText().toString().isEmpty();
    }

    /**
     * Builds the PIN lookup body: requestId 100008 with a single detailArray entry holding
     * Pin_number. The other builders share the batchStatus, outTblCount and dbConn envelope.
     * Returns null if a put throws JSONException.
     */
    private JSONObject pincodeRequestString(String pincode) {
        try {
            JSONObject pinCodeJsonObject = new JSONObject();
            pinCodeJsonObject.put("batchStatus", "false");
            pinCodeJsonObject.put("requestId", 100008);

            JSONArray detailArray = new JSONArray();
            JSONObject detailObject = new JSONObject();
            detailObject.put("Pin_number", pincode);
            detailArray.put(detailObject);

            pinCodeJsonObject.put("detailArray", detailArray);
            pinCodeJsonObject.put("outTblCount", 0);
            pinCodeJsonObject.put("dbConn", "dbDCOB");

            return pinCodeJsonObject;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the lookup and fills city, state and country from the first result table. A non-zero
     * errorCode is ignored without a message, and zero rows make getJSONArray(0) throw, which the
     * catch logs, leaving the fields unchanged.
     */
    private void pincodeResponse(JSONObject jsonObject, boolean isJsonReq, Context context) {
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"), jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // One-element arrays let the dialog's anonymous listener below assign
                            // values, because the locals it captures must be effectively final.
                            final String[] address1 = new String[1];
                            final String[] address2 = new String[1];
                            final String[] address3 = new String[1];

                            int ERRORCODE = response.getInt("errorCode");
                            if (ERRORCODE != 0) {
                                String errorMessage = response.getString("errorMsg");
                            } else {
                                JSONArray jsonArr = response.getJSONArray("results");
                                JSONObject json = jsonArr.getJSONObject(0);
                                JSONArray rows = json.getJSONArray("rows");

                                // Several places share this PIN: let the user pick one
                                if (rows.length() > 1) {
                                    String[] strings = new String[rows.length()];
                                    for (int i = 0; i < rows.length(); i++) {
                                        // Column 2 is the label shown for each choice; it is the
                                        // same column that goes into the city field once a row is
                                        // chosen.
                                        strings[i] = rows.getJSONArray(i).getString(2);
                                    }

                                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNomForm.this, R.style.DialogTheme);
                                    builder.setTitle("");
                                    builder.setItems(strings, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {

                                                JSONArray row = rows.getJSONArray(which);
                                                // In each row, column 2 goes to city, column 3 to
                                                // state and column 6 to country; the single-row
                                                // branch below uses the same mapping.
                                                address1[0] = row.getString(2);
                                                address2[0] = row.getString(3);
                                                address3[0] = row.getString(6);
                                                edtcity.setText(address1[0]);
                                                edtstate.setText(address2[0]);
                                                edtcounty.setText(address3[0]);

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    builder.show();
                                } else {

                                    JSONArray row = rows.getJSONArray(0);
                                    address1[0] = row.getString(2);
                                    address2[0] = row.getString(3);
                                    address3[0] = row.getString(6);
                                    edtcity.setText(address1[0]);
                                    edtstate.setText(address2[0]);
                                    edtcounty.setText(address3[0]);

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network errors are dropped, so a failed lookup leaves the address fields as
                    // they were and shows no message.
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            // Returns a new empty map on each call, so getHeaders sends only the Authorization
            // header.
            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = getAuthHeader(getApplicationContext());
                params.put("Authorization", auth_token);
                return params;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);

            }
        };
        // A 15000 ms timeout with one retry; with the 1f multiplier Volley raises the retry's
        // timeout to 30000 ms. The upload and delete requests use the same policy.
        jr.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
        // Volley delivers the response on the main thread, which is why the listeners above can
        // set widget text directly.
        VolleyRequester.getInstance(context).getRequestQueue().add(jr);
    }

    /**
     * Offers Camera or Files. When a permission is missing, it only asks for it through dcob and
     * opens nothing, so the user has to tap the upload area again after granting.
     */
    public void uploadDocuments() {
        final CharSequence[] items = {"Camera", "Files"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNomForm.this,R.style.DialogTheme);
        builder.setTitle("Add Image");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Camera")) {
                    // The camera path needs storage write access as well, because goToCamera
                    // inserts a row into external MediaStore before launching the camera.
                    if ((ContextCompat.checkSelfPermission(ActivityNomForm.this, android.Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED)
                            && (ContextCompat.checkSelfPermission(ActivityNomForm.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED)) {
                        try {
                            goToCamera();

                        } catch (Exception ignore) {
                        }
                    } else {
                        dcob.requestPermission(new String[]
                                {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, ActivityNomForm.this);
                    }
                } else if (items[item].equals("Files")) {
                    if ((ContextCompat.checkSelfPermission(ActivityNomForm.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED)) {
                        dcob.requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, ActivityNomForm.this);
                    } else {
                        try {
                            goToStorage();

                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture falls through with no change. bitmap is reset first so an
        // image from an earlier result is never uploaded again.
        if (resultCode == Activity.RESULT_OK) {
            bitmap = null;
            switch (requestCode) {
                case REQUEST_CAMERA:
                    try {
                        // A missing extras bundle throws and is ignored, leaving bitmap null so no
                        // upload follows.
                        bitmap = (Bitmap) data.getExtras().get("data");
                    } catch (Exception ignore) {
                    }
                    break;
                case REQUEST_CODE_CAMERA:
                    try {
                        getContentResolver().getType(imageUri);
                        DCOB dcob = DCOB.getInstance();
                        // dcob's MIME lookup gives the part after "image/" for the type element;
                        // any exception here leaves bitmap null and skips the upload.
                        docType = "image/" + dcob.getMimeType(this, imageUri);
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    } catch (Exception ignore) {
                    }
                    break;
                case PICK_FILE_REQUEST_CODE:
                    Uri uri = data.getData();
                    try {
                        String mimeType = getContentResolver().getType(uri);
                        // The type must contain png, jpg or jpeg. For example, "application/pdf"
                        // shows the toast and returns. A null type throws inside the try, is
                        // ignored, and nothing is uploaded.
                        if (!(mimeType.contains("png") || mimeType.contains("jpg") || mimeType.contains("jpeg"))) {
                            Toast.makeText(this, "This file type is not supported", Toast.LENGTH_LONG).show();
                            return;
                        }

                        docType = "image/" + DCOB.getMimeType(this, uri);
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    } catch (Exception ignore) {
                    }
                    break;
            }

            // The image is scaled to 480 on its longer side, PNG-encoded, then Base64-encoded;
            // width and height go to the server as 0.
            if (bitmap != null) {
                Bitmap scaledBitmap = getResizedBitmap(bitmap, DOC_SIZE_LOW);
                byte[] arr = getByteArray(scaledBitmap);
                String bs64 = Base64.encodeToString(arr, Base64.DEFAULT);
                // The size is the raw PNG length; the Base64 string that is actually sent is about
                // a third longer.
                size = arr.length;
                encodedImage = bs64;
                uploadDocument(size, encodedImage, 0, 0);
            }
        }
    }

    /**
     * The full-size photo is written to the new MediaStore row given as EXTRA_OUTPUT and read back
     * in onActivityResult under REQUEST_CODE_CAMERA. Any failure here is swallowed and the camera
     * does not open.
     */
    private void goToCamera() {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "New Picture");
            values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
            imageUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
            intent.putExtra("android.intent.extras.QUALITY_LOW", 1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);

        } catch (Exception e) {
        }
    }

    private void goToStorage() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any file type can be picked here; onActivityResult does the filtering and rejects
            // anything that is not png or jpeg.
            intent.setType("*/*");
            startActivityForResult(intent, PICK_FILE_REQUEST_CODE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Scales the longer side down to maxSize and keeps the aspect ratio. For example, 4000x3000
     * with 480 gives a ratio of 1.333, so 480x360; 3000x4000 goes to the else branch and gives
     * 360x480. A square image takes the else branch and gets maxSize on both sides.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        float bitmapRatio = (float) width / (float) height;
        if (width > maxSize || height > maxSize) {
            if (bitmapRatio > 1) {
                width = maxSize;
                height = (int) (width / bitmapRatio);
            } else {
                height = maxSize;
                width = (int) (height * bitmapRatio);
            }
            return Bitmap.createScaledBitmap(image, width, height, true);
        } else {
            // Images already within maxSize keep their size but still go through
            // createScaledBitmap.
            return Bitmap.createScaledBitmap(image, width, height, true);
        }
    }

    private void uploadDocument(long value, String imageStr, long width, long height) {
        // Documents larger than 1.5 MB are not uploaded
        if (value > 1500000)
        {
            return;
        }
        String cartype = "";
        // The form title picks the document name and uid: Nominee 1, 2 and 3 map to uids 110, 111
        // and 112. Any other title leaves cartype empty and docName at its previous value, which
        // is null at first.
        if (txrformname.getText().toString().equalsIgnoreCase("Nominee 1")) {
            docName = "Nominee1IDProof";
            cartype = "110";

        }

        if (txrformname.getText().toString().equalsIgnoreCase("Nominee 2")) {
            docName = "Nominee2IDProof";
            cartype = "111";
        }
        if (txrformname.getText().toString().equalsIgnoreCase("Nominee 3")) {
            docName = "Nominee3IDProof";
            cartype = "112";
        }

        // The metadata travels as an XML string inside the JSON body; Slno and incomeProofId are
        // fixed at 0, and the image itself goes separately in the Image field.
        String xmlString = "<Document><Data><docname>"
                + docName + "</docname><type>" + docType + "</type><uid>" + cartype + "</uid><size>"
                + value + "</size><Slno>0</Slno><incomeProofId>0</incomeProofId><Height>" + height + "</Height><Width>" + width + "</Width></Data></Document>";

        try {
            JSONObject documentJsonObject = uploadDocumentString(appId, xmlString, imageStr);
            getDocumentUploadResponse(documentJsonObject, "docCode", getApplicationContext());
        } catch (Exception ignore) {
        }
    }

    /**
     * On errorCode 0 it stores row 0, column 0 of the first result table as documentId and
     * switches the upload area to its uploaded state. A non-zero errorCode changes nothing and
     * shows nothing. A parse failure or network error shows a toast and clears documentId.
     */
    private void getDocumentUploadResponse(JSONObject jsonObject, String key, Context context) {
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"), jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int ERRORCODE = response.getInt("errorCode");
                            if (ERRORCODE != 0) {
                                String errorMessage = response.getString("errorMsg");
                            } else {
                                JSONArray results = response.getJSONArray("results");
                                JSONObject jsonObject = results.getJSONObject(0);
                                JSONArray rows = jsonObject.getJSONArray("rows");
                                JSONArray row = rows.getJSONArray(0);
                                // This id is what Save requires and what the delete icon later
                                // sends.
                                documentId = row.getString(0);
                                txtUpld.setText("Upload Success");
                                imgChk.setVisibility(View.VISIBLE);
                                imgUpld.setVisibility(View.GONE);
                                imgdlt.setVisibility(View.VISIBLE);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), " Document uploaded Failed.", Toast.LENGTH_LONG).show();
                            documentId = "";
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Tag", "onErrorResponse: " + error);
                        Toast.makeText(getApplicationContext(), " Document uploaded Failed.", Toast.LENGTH_LONG).show();
                        documentId = "";
                    }
                }) {
            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = getAuthHeader(getApplicationContext());
                params.put("Authorization", auth_token);
                return params;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);

            }
        };
        jr.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
        VolleyRequester.getInstance(context).getRequestQueue().add(jr);
    }

    /**
     * Builds the upload body with requestId 100003: the application id taken from dcob, fixed
     * EUser and Page values, a Source string ending in the app's version_name, the XML metadata
     * and the Base64 image.
     */
    private JSONObject uploadDocumentString(String applicationID, String xmlstring, String base64) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("batchStatus", "false");

            JSONArray detailArray = new JSONArray();
            JSONObject detailObject = new JSONObject();
            detailObject.put("ApplicationID", dcob.getApplicationId());
            detailObject.put("EUser", "GIT");
            detailObject.put("Source", "DCOB-ANDROID-V2" + getString(R.string.version_name));
            detailObject.put("Page", "ProofUpload");
            detailObject.put("XMLString", xmlstring);
            detailObject.put("Image", base64);

            detailArray.put(detailObject);

            jsonObject.put("detailArray", detailArray);
            jsonObject.put("requestId", 100003);
            jsonObject.put("outTblCount", 0);
            jsonObject.put("dbConn", "dbDCOB");

            return jsonObject;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * PNG is lossless, so the quality value of 100 does not affect the output. Returns null if
     * compression throws.
     */
    public byte[] getByteArray(Bitmap bitmap) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            return byteArray;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Builds the delete body with requestId 100006; the DocumentTypeID field carries the uploaded
     * document id, and Type comes from the caller, which passes "D".
     */
    private JSONObject getDocumentString(String documentID, String evtuserType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("batchStatus", "false");

            JSONArray detailArray = new JSONArray();
            JSONObject detailObject = new JSONObject();

            detailObject.put("ApplicationID", dcob.getApplicationId());
            detailObject.put("EUser", "GIT");
            detailObject.put("DocumentTypeID", documentID);
            detailObject.put("Type", evtuserType);

            detailArray.put(detailObject);

            jsonObject.put("detailArray", detailArray);
            jsonObject.put("requestId", 100006);
            jsonObject.put("outTblCount", 0);
            jsonObject.put("dbConn", "dbDCOB");

            return jsonObject;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On errorCode 0 it clears documentId and restores the upload prompt and icons; a non-zero
     * errorCode shows the server's errorMsg; network errors go to dcob.handleResponseError.
     */
    private void getDocumentDeleteResponse(JSONObject jsonObject, Context context) {
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"), jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            int ERRORCODE = response.getInt("errorCode");
                            if (ERRORCODE != 0) {
                                String errorMessage = response.getString("errorMsg");
                                Toast.makeText(ActivityNomForm.this, errorMessage, Toast.LENGTH_LONG).show();
                            } else {
                                documentId = "";
                                txtUpld.setText("Upload Document");
                                imgChk.setVisibility(View.GONE);
                                imgUpld.setVisibility(View.VISIBLE);
                                imgdlt.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        dcob.handleResponseError(ActivityNomForm.this, error);
                    }
                }) {
            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = getAuthHeader(getApplicationContext());
                params.put("Authorization", auth_token);
                return params;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);

            }
        };
        jr.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f)
        );
        VolleyRequester.getInstance(context).getRequestQueue().add(jr);

    }



    /**
     * Whole years between the birth date and today. One is taken off when today's month and day
     * come before the birthday's month and day.
     */
    private Integer getAge(int year, int month, int day) {

        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // Calendar months are zero-based
        dob.set(year, month - 1, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // Birthday not yet reached this year
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }

        Integer ageInt = Integer.valueOf(age);

        return ageInt;
    }


}
