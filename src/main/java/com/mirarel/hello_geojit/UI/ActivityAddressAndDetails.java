/*
 * Drives the address-and-details step. It loads the applicant's saved permanent address, contact
 * address and gender from the server, lets the user fill in or correct them, looks up city, state
 * and country from a six-digit pin code, and submits everything as one XML string. All three
 * server calls are Volley POSTs to the URL_EXECUTE_SP entry of a properties file read in onCreate,
 * so that file has to load before any request is sent. The string fields are shared:
 * addressResponse fills them from the server, and the Continue handler overwrites them from the
 * form before building the XML. The requestPin flag allows one pin lookup at a time, and the
 * connectServer dialog is shown before each request and dismissed on every response path.
 */
package com.mirarel.hello_geojit.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.google.android.material.snackbar.Snackbar;
import com.mirarel.hello_geojit.Interfaces.CheckedChangeListener;
import com.mirarel.hello_geojit.Interfaces.TextChangedListener;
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
 * The activity is its own TextWatcher for the seven permanent-address fields and the contact pin
 * field, and its own checked listener for the three gender radio buttons, so afterTextChanged and
 * onCheckedChanged serve several views each.
 */
public class ActivityAddressAndDetails extends AppCompatActivity implements TextChangedListener, CheckedChangeListener {
    /**
     * Taken from DCOB.getInstance() only after DCOB.create(this) in onCreate. Used for session
     * data, alerts, support actions and lifecycle forwarding.
     */
    private DCOB dcob;
    ImageView back, profileImage;
    private boolean doubleBackToExitPressedOnce;
    View parentView;
    EditText etPermAddLine1, etPermAddLine2, etPermAddLine3, etPermPinCode, etPermCity, etPermState, etPermCountry;
    EditText etContAddLine1, etContAddLine2, etContAddLine3, etContPinCode, etContCity, etContState, etContCountry;
    LinearLayout llAddressDetails, llPermenentAddress, llContactAddress, llClientDetails;
    CheckBox cbContactAddress;
    TextView tvAddLine1, tvAddLine2, tvAddLine3, tvCountry, tvLocality, tvPinCode, tvState, tvClientName, tvClientId, btnContinue;
    RadioButton rbFemale, rbMale, rbOther;
    TextView tvContactAddress;
    FragmentManager fm;
    /**
     * False until the contact checkbox is first unchecked. The first uncheck keeps whatever the
     * contact fields hold, for example values addressResponse filled in. Every later uncheck
     * empties all seven contact fields.
     */
    boolean clearContactAdd = false;
    /**
     * Shared state between loading and saving. addressResponse writes the server's values here,
     * and Continue overwrites the address fields from the form. gender stays empty until a radio
     * button is tapped or a loaded value sets it. adderssEnabled stays empty until addressResponse
     * sets it to "true" or "false", and Continue refuses to submit while it is empty. city, state
     * and country hold the most recent pin lookup result.
     */
    private String city = "", state = "", country = "", permAdd1 = "", permAdd2 = "", permAdd3 = "", permPinCode = "",
            permCity = "", permState = "", permCountry = "", contAdd1 = "", contAdd2 = "", contAdd3 = "", contPinCode = "",
            contCity = "", contState = "", contCountry = "", gender = "", XmlData = "", residentialStatus = "", adderssEnabled = "", appId = "";
    /**
     * Of the two dialogs, connectServer is the one shown around each server request in this class.
     */
    private ProgressDialog loading, connectServer;
    private String auth_token;
    /**
     * Lookup gate shared by both pin watchers. A watcher sets it to false when it sends a lookup,
     * and pincodeResponse sets it back to true on success, on a parse failure or on a network
     * error. A six-digit entry made while a lookup is pending sends nothing.
     */
    private boolean requestPin = true;
    private String proofSource;
    /**
     * Filled from the raw dcob2config resource in onCreate. Each request reads its URL from the
     * URL_EXECUTE_SP key. If loading fails, getProperty returns null for that key.
     */
    private Properties properties;
    private InputStream inputStream;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create must run before getInstance so that the next line gets an instance bound to this
        // activity.
        DCOB.create(this);
        dcob = DCOB.getInstance();
        setContentView(R.layout.activity_address_and_details);
        // If the stream cannot be read, the exception is only printed and properties stays empty.
        // The screen still builds, and requests get a null URL.
        try {
            properties = new Properties();
            inputStream = getResources().openRawResource(R.raw.dcob2config);
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether or not load succeeded. The null check covers
            // openRawResource failing before the assignment.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        parentView = findViewById(R.id.activity_address_and_details);
        fm = getSupportFragmentManager();
        back = findViewById(R.id.imvToolBar);
        profileImage = findViewById(R.id.imvClientImage);
        tvClientName = findViewById(R.id.tvClientName);
        tvClientId = findViewById(R.id.tvClientId);
        llClientDetails = findViewById(R.id.llClientDetails);
        // Client header details are shown on this screen even though the layout may start with
        // them hidden.
        profileImage.setVisibility(View.VISIBLE);
        llClientDetails.setVisibility(View.VISIBLE);
        dcob.setHomeStatus("N",this);
        LinearLayout callPhone = findViewById(R.id.callPhone);
        ImageView WhatsApp = findViewById(R.id.WhatsApp);
        // The call-support and WhatsApp buttons hand off to dcob, passing this activity as the
        // context.
        callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.callSupport(ActivityAddressAndDetails.this);
            }
        });
        WhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.openWhatsApp(ActivityAddressAndDetails.this);
            }
        });
        // Header data comes from dcob. If the image, name or application number cannot be set, the
        // exception is swallowed and the header keeps its layout defaults.
        try {
            profileImage.setImageBitmap(dcob.profileImage);
            tvClientName.setText(dcob.getClientName());
            tvClientId.setText(dcob.applicationNo);
        } catch (Exception e) {

        }
        llAddressDetails = findViewById(R.id.llAddressDetails);
        llPermenentAddress = findViewById(R.id.llPermanentAddress);
        llContactAddress = findViewById(R.id.llContactAddress);
        cbContactAddress = findViewById(R.id.cbContactAddress);
        etPermAddLine1 = findViewById(R.id.etP_AddressLine1);
        etPermAddLine2 = findViewById(R.id.etP_AddressLine2);
        etPermAddLine3 = findViewById(R.id.etP_AddressLine3);
        etPermPinCode = findViewById(R.id.etP_PinCode);
        etPermCity = findViewById(R.id.etP_Locality);
        etPermState = findViewById(R.id.etP_State);
        etPermCountry = findViewById(R.id.etP_Country);
        etContAddLine1 = findViewById(R.id.etAddressLine1);
        etContAddLine2 = findViewById(R.id.etAddressLine2);
        etContAddLine3 = findViewById(R.id.etAddressLine3);
        etContPinCode = findViewById(R.id.etPinCode);
        etContCity = findViewById(R.id.etLocality);
        etContState = findViewById(R.id.etState);
        etContCountry = findViewById(R.id.etCountry);
        tvAddLine1 = findViewById(R.id.tvAddLine1);
        tvAddLine2 = findViewById(R.id.tvAddLine2);
        tvAddLine3 = findViewById(R.id.tvAddLine3);
        tvCountry = findViewById(R.id.tvCountry);
        tvLocality = findViewById(R.id.tvLocality);
        tvPinCode = findViewById(R.id.tvPincode);
        tvState = findViewById(R.id.tvState);
        rbFemale = findViewById(R.id.rbFemale);
        rbMale = findViewById(R.id.rbMale);
        rbOther = findViewById(R.id.rbOthers);
        tvContactAddress = findViewById(R.id.tvContactAddress);
        btnContinue = findViewById(R.id.btnContinueAddress);
        // Focus starts on the first permanent line because the permanent form is the one visible
        // while the contact checkbox is checked.
        etPermAddLine1.requestFocus();
        loading = new ProgressDialog(this);
        connectServer = new ProgressDialog(this);
        loading.setMessage("Loading..");
        connectServer.setMessage("Connecting server...");
        // Both dialogs get the same style value, but only connectServer is shown by the code here.
        connectServer.setProgressStyle(R.style.CustomDialog);
        loading.setProgressStyle(R.style.CustomDialog);

        try {
            // A tap first shows the contact form and hides the permanent one, then checks the box.
            // If the box was unchecked, setChecked fires the checkbox listener, which swaps back
            // and shows the permanent form. If the box was already checked, no change event fires
            // and the contact form stays visible.
            llAddressDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    llContactAddress.setVisibility(View.VISIBLE);
                    llPermenentAddress.setVisibility(View.GONE);
                    cbContactAddress.setChecked(true);
                }
            });
        } catch (Exception e) {
            Log.e("", String.valueOf(e));
        }
        // Profile image changes are handed to dcob together with the fragment manager and this
        // layout's container id. onResume reloads the bitmap afterwards.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.changeProfileImage(fm, R.id.activity_address_and_details);
            }
        });


        // getResidentialStatus must return non-null here, or equalsIgnoreCase throws. Any status
        // other than "Resident Indian" (compared without case) relabels the contact section and
        // leaves its fields free-form.
        residentialStatus = dcob.getResidentialStatus();
        if (!(residentialStatus.equalsIgnoreCase("Resident Indian"))) {
            tvContactAddress.setText("Foreign Address");
        } else {
            // For residents, city, state and country come from the pin lookup. Those fields are
            // disabled, the checkbox cannot be toggled by hand, and the contact pin is limited to
            // six numeric characters.
            etPermCity.setEnabled(false);
            etContCity.setEnabled(false);
            cbContactAddress.setEnabled(false);
            etContState.setEnabled(false);
            etContCountry.setAlpha(0.3f);
            etContCountry.setEnabled(false);
            etContPinCode.setInputType(InputType.TYPE_CLASS_NUMBER);
            etContPinCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        }
        // Whatever the residential status, permanent state and country are read-only, dimmed and
        // filled by the pin lookup, and the permanent pin is numeric with a six-character limit.
        etPermState.setEnabled(false);
        etPermState.setAlpha(0.3f);
        etPermCountry.setAlpha(0.3f);
        etPermCountry.setEnabled(false);
        etPermPinCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        etPermPinCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        // Checked means the contact address equals the permanent one, so only the permanent form
        // is shown. Unchecked shows a separate contact form and hides the permanent form.
        cbContactAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b) {
                    if (clearContactAdd) {
                        etContAddLine1.setText("");
                        etContAddLine2.setText("");
                        etContAddLine3.setText("");
                        etContPinCode.setText("");
                        etContCity.setText("");
                        etContState.setText("");
                        etContCountry.setText("");
                    }
                    // Set after the first uncheck so that prefilled contact values survive the
                    // first switch to the contact form.
                    clearContactAdd = true;
                    llContactAddress.setVisibility(View.VISIBLE);
                    llPermenentAddress.setVisibility(View.GONE);
                    etContAddLine1.requestFocus();
                } else {
                    llContactAddress.setVisibility(View.GONE);
                    llPermenentAddress.setVisibility(View.VISIBLE);
                    etPermAddLine1.requestFocus();
                }
            }
        });
        // Token and application id are read once. Each request's getHeaders sends the token, and
        // the address load and save put the id in the request body.
        auth_token = dcob.getAuthToken();
        appId = dcob.getApplicationId();
        // Any edit in these fields runs afterTextChanged, which redraws the whole
        // permanent-address summary. The contact pin is also registered, so its edits refresh the
        // permanent summary too.
        etPermAddLine1.addTextChangedListener(this);
        etPermAddLine2.addTextChangedListener(this);
        etPermAddLine3.addTextChangedListener(this);
        etPermPinCode.addTextChangedListener(this);
        etPermCity.addTextChangedListener(this);
        etPermState.addTextChangedListener(this);
        etPermCountry.addTextChangedListener(this);
        etContPinCode.addTextChangedListener(this);
        // All three buttons share one listener, which keeps them mutually exclusive and records
        // the gender text.
        rbMale.setOnCheckedChangeListener(this);
        rbFemale.setOnCheckedChangeListener(this);
        rbOther.setOnCheckedChangeListener(this);
        // Continue reads the form, validates it in a fixed order, and only then builds and posts
        // the XML.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permAdd1 = etPermAddLine1.getText().toString();
                permAdd2 = etPermAddLine2.getText().toString();
                permAdd3 = etPermAddLine3.getText().toString();
                permPinCode = etPermPinCode.getText().toString();
                permCity = etPermCity.getText().toString();
                permState = etPermState.getText().toString();
                permCountry = etPermCountry.getText().toString();
                // With the box checked, the contact values are copied from the permanent ones, so
                // the contact form's contents are ignored.
                if (cbContactAddress.isChecked()) {
                    contAdd1 = permAdd1;
                    contAdd2 = permAdd2;
                    contAdd3 = permAdd3;
                    contPinCode = permPinCode;
                    contCity = permCity;
                    contState = permState;
                    contCountry = permCountry;
                } else {
                    contAdd1 = etContAddLine1.getText().toString();
                    contAdd2 = etContAddLine2.getText().toString();
                    contAdd3 = etContAddLine3.getText().toString();
                    contPinCode = etContPinCode.getText().toString();
                    contCity = etContCity.getText().toString();
                    contState = etContState.getText().toString();
                    contCountry = etContCountry.getText().toString();
                }
                if (!(permAdd1.equals("")) && !(permAdd1.substring(0, 1).equalsIgnoreCase(" "))) {
                    if (!(permAdd2.equals("")) && !(permAdd2.substring(0, 1).equalsIgnoreCase(" "))) {
                        if (permPinCode.length() == 6 && !(permPinCode.equals("")) && !(permPinCode.substring(0, 1).equalsIgnoreCase(" "))) {
                            // City, state and country are all checked together. If any is empty or
                            // starts with a space, the error is shown on the pin code field, not
                            // on those fields.
                            if (!(permCity.equals("")) && !(permCity.substring(0, 1).equalsIgnoreCase(" ")) &&
                                    !(permState.equals("")) && !(permState.substring(0, 1).equalsIgnoreCase(" ")) &&
                                    !(permCountry.equals("")) && !(permCountry.substring(0, 1).equalsIgnoreCase(" "))
                            ) {
                                // A missing gender only shows a snackbar. Its Cancel action has no
                                // behaviour, and nothing is marked on the form.
                                if (gender.equals("")) {
                                    try {
                                        Snackbar.make(parentView, "please select your gender", Snackbar.LENGTH_LONG)
                                                .setAction("Cancel", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                    }
                                                }).show();
                                    } catch (Exception e) {
                                        Log.d("TAG", "Error :" + e);
                                    }

                                } else {
                                    if (!(contAdd1.equals("")) && !(contAdd1.substring(0, 1).equalsIgnoreCase(" ")) &&
                                            !(contAdd2.equals("")) && !(contAdd2.substring(0, 1).equalsIgnoreCase(" ")) &&
                                            !(contPinCode.equals("")) && !(contPinCode.substring(0, 1).equalsIgnoreCase(" ")) &&
                                            !(contCity.equals("")) && !(contCity.substring(0, 1).equalsIgnoreCase(" ")) &&
                                            !(contState.equals("")) && !(contState.substring(0, 1).equalsIgnoreCase(" ")) &&
                                            !(contCountry.equals("")) && !(contCountry.substring(0, 1).equalsIgnoreCase(" ")) &&
                                            !(residentialStatus.equals("")) && !(adderssEnabled.equals(""))) {
                                        connectServer.show();
                                        // Every user-supplied value goes through escapeXml, so for
                                        // example "Flat 2 & 3" is sent as "Flat 2 &amp; 3". The
                                        // Address4, StateId and CountryId elements are always sent
                                        // empty.
                                        XmlData = "<Document><Data>" +
                                                "<ContactAddress1>" + escapeXml(contAdd1) + "</ContactAddress1>" +
                                                "<ContactAddress2>" + escapeXml(contAdd2) + "</ContactAddress2>" +
                                                "<ContactAddress3>" + escapeXml(contAdd3) + "</ContactAddress3>" +
                                                "<ContactAddress4/>" +
                                                "<ContactCity>" + escapeXml(contCity) + "</ContactCity>" +
                                                "<ContactStateId/>" +
                                                "<ContactCountryId/>" +
                                                "<ContactPIN>" + escapeXml(contPinCode) + "</ContactPIN>" +
                                                "<PermenantAddress2>" + escapeXml(permAdd2) + "</PermenantAddress2>" +
                                                "<PermenantAddress3>" + escapeXml(permAdd3) + "</PermenantAddress3>" +
                                                "<PermenantAddress4/>" +
                                                "<PermenantCity>" + escapeXml(permCity) + "</PermenantCity>" +
                                                "<PermenantStateId/>" +
                                                "<PermenantCountryId/>" +
                                                "<PermenantPIN>" + escapeXml(permPinCode) + "</PermenantPIN>" +
                                                "<Gender>" + escapeXml(gender) + "</Gender>" +
                                                "<PermenantAddress1>" + escapeXml(permAdd1) + "</PermenantAddress1>" +
                                                "<ContactState>" + escapeXml(contState) + "</ContactState>" +
                                                "<ContactCountry>" + escapeXml(contCountry) + "</ContactCountry>" +
                                                "<PermenantState>" + escapeXml(permState) + "</PermenantState>" +
                                                "<PermenantCountry>" + escapeXml(permCountry) + "</PermenantCountry>" +
                                                "<ResidentialStatus>" + escapeXml(residentialStatus) + "</ResidentialStatus>" +
                                                "<AddressEnable>" + escapeXml(adderssEnabled) + "</AddressEnable>" +
                                                "</Data></Document>";
                                        try {
                                            // Disabled to prevent a second submit while the save
                                            // is in flight. saveAddressResponse re-enables it once
                                            // a response is parsed or the request fails.
                                            btnContinue.setEnabled(false);
                                            // The JSON body is built at once, but the POST is only
                                            // queued. The result arrives later in
                                            // saveAddressResponse's listeners, which dismiss the
                                            // dialog and re-enable the button.
                                            JSONObject mainObject = saveAddressRequestString(appId, XmlData);
                                            saveAddressResponse(mainObject, getApplicationContext());
                                        } catch (Exception e) {

                                        }

                                    } else {
                                        // Reached when any contact value fails the check, or when
                                        // the loaded residential status or address flag is still
                                        // empty.
                                        Snackbar.make(parentView, "Some fields are missing values", Snackbar.LENGTH_LONG)
                                                .setAction("Cancel", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                    }
                                                }).show();
                                    }
                                }
                            } else {
                                // City, state or country failed, so the message points the user
                                // back to the pin code that fills them.
                                etPermPinCode.setError("Verify Pin Code");
                            }
                        } else {
                            etPermPinCode.setError("Required");
                        }
                    } else {
                        etPermAddLine2.setError("Required");
                    }
                } else {
                    etPermAddLine1.setError("Required");
                }

            }
        });
        // The saved address is requested after the Continue handler is set up. The response
        // arrives asynchronously, by which time the pin watchers below are registered. Its setText
        // on the permanent pin can therefore start a lookup: empty text replaced by six digits
        // gives before 0 and length 6.
        JSONObject mainObject = addressRequestString(appId);
        addressResponse(mainObject, this);
        // Permanent pin watcher. It triggers the city lookup and clears the derived fields when
        // the sixth digit is removed.
        etPermPinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Here i is start and i1 is before, the count of characters replaced. i1 == 0
                // means a pure insertion. Typing the sixth digit gives start 5, before 0, and the
                // field length becomes 6.
                if (i1 == 0) {
                    if (etPermPinCode.length() == 6) {
                        // isValidInteger must accept the text, and no lookup may be pending.
                        // requestPin is cleared only after the request is queued, and
                        // pincodeResponse sets it back.
                        if (dcob.isValidInteger(etPermPinCode.getText().toString()) && requestPin) {
                            connectServer.show();
                            JSONObject mainObject = pincodeRequestString(etPermPinCode.getText().toString());
                            pincodeResponse(mainObject, true, getApplicationContext());
                            requestPin = false;

                        }
                    }
                }
                // start 5 with before 1 means the sixth character was deleted or replaced. The
                // city, state and country fields and their summary views are emptied so stale
                // lookup results are not kept. The single & gives the same result as && for these
                // two booleans.
                if (i == 5 & i1 == 1) {
                    etPermCity.setText(null);
                    tvLocality.setText(null);
                    etPermState.setText(null);
                    tvState.setText(null);
                    etPermCountry.setText(null);
                    tvCountry.setText(null);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });

        // Contact pin watcher. It follows the same rules as the permanent one, but fills and
        // clears only the contact fields, which have no summary views. It shares requestPin with
        // the permanent watcher.
        etContPinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (i1 == 0) {
                    if (etContPinCode.length() == 6) {
                        if (dcob.isValidInteger(etContPinCode.getText().toString()) && requestPin) {
                            connectServer.show();
                            JSONObject mainObject = pincodeRequestString(etContPinCode.getText().toString());
                            pincodeResponse(mainObject, false, getApplicationContext());
                            requestPin = false;
                        }
                    }
                }
                if (i == 5 & i1 == 1) {
                    etContCity.setText(null);
                    etContState.setText(null);
                    etContCountry.setText(null);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });
        // The toolbar image opens dcob's drawer in this layout's container rather than going back.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.openDrawer(fm,R.id.activity_address_and_details,ActivityAddressAndDetails.this);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Lifecycle events from here on are forwarded to dcob with this activity.
        dcob.restart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dcob.resume(this);
        // Reloads the bitmap in case it changed while the activity was paused, for example through
        // the change-profile-image flow. Failures are ignored.
        try {
            profileImage.setImageBitmap(dcob.profileImage);
        } catch (Exception e) {

        }
    }

    /**
     * Shared by every registered field, so it ignores which field changed and rebuilds all seven
     * summary views from the permanent fields. Each view is shown with its field's text, or hidden
     * when that field is empty.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() >= 0) {
            if (etPermAddLine1.length() > 0) {
                tvAddLine1.setVisibility(View.VISIBLE);
                tvAddLine1.setText(etPermAddLine1.getText().toString());
            } else {
                tvAddLine1.setVisibility(View.GONE);
            }
            if (etPermAddLine2.length() > 0) {
                tvAddLine2.setVisibility(View.VISIBLE);
                tvAddLine2.setText(etPermAddLine2.getText().toString());
            } else {
                tvAddLine2.setVisibility(View.GONE);
            }
            if (etPermAddLine3.length() > 0) {
                tvAddLine3.setVisibility(View.VISIBLE);
                tvAddLine3.setText(etPermAddLine3.getText().toString());
            } else {
                tvAddLine3.setVisibility(View.GONE);
            }
            if (etPermPinCode.length() > 0) {
                tvPinCode.setVisibility(View.VISIBLE);
                tvPinCode.setText(etPermPinCode.getText().toString());
            } else {
                tvPinCode.setVisibility(View.GONE);
            }
            if (etPermCity.length() > 0) {
                tvLocality.setVisibility(View.VISIBLE);
                tvLocality.setText(etPermCity.getText().toString());
            } else {
                tvLocality.setVisibility(View.GONE);
            }
            if (etPermState.length() > 0) {
                tvState.setVisibility(View.VISIBLE);
                tvState.setText(etPermState.getText().toString());
            } else {
                tvState.setVisibility(View.GONE);
            }
            if (etPermCountry.length() > 0) {
                tvCountry.setVisibility(View.VISIBLE);
                tvCountry.setText(etPermCountry.getText().toString());
            } else {
                tvCountry.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only afterTextChanged does work for the shared watcher. The two other callbacks exist to
     * satisfy the interface.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The radio buttons are made exclusive by hand. Tapping Female, for example, sets gender to
     * "Female", then unchecks Male and Other. Those unchecks call back here with isChecked false,
     * which does nothing. setChecked(true) on the tapped button changes nothing and fires no
     * callback.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView.getId() == R.id.rbMale) {
            if (isChecked) {
                gender = "Male";
                rbMale.setChecked(true);
                rbFemale.setChecked(false);
                rbOther.setChecked(false);
            }
        } else if (buttonView.getId() == R.id.rbFemale) {
            if (isChecked) {
                gender = "Female";
                rbMale.setChecked(false);
                rbFemale.setChecked(true);
                rbOther.setChecked(false);
            }
        } else if (buttonView.getId() == R.id.rbOthers) {
            if (isChecked) {
                // The Others button records the text "Trans", which is also the value
                // addressResponse matches to preselect it.
                gender = "Trans";
                rbMale.setChecked(false);
                rbFemale.setChecked(false);
                rbOther.setChecked(true);
            }
        }
    }

    /**
     * Treats "", "null", "Null" and "NULL" as empty, and every other text, such as "nULL" or " ",
     * as present. value must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    private boolean isNullOrEmpty(String value) {
        switch (value) {
            case "NULL":
            case "Null":
            case "null":
            case "":
                return true;
            default:
                return false;
        }
    }

    // Escapes characters that would otherwise break the XML payload
    private String escapeXml(String value) {
        // A null value is returned unchanged. String concatenation then writes it into the XML as
        // the text "null".
        if (value == null) {
            return null;
        }
        // & must be replaced first; otherwise the & inside entities added by the later
        // replacements would be escaped again. For example "A&B<C" becomes "A&amp;B&lt;C".
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * Body for loading the saved address: a single detail object with the application id and user
     * code, batchStatus as the string "false", request id, table count and connection name. Unlike
     * the other two builders, it shows connectServer itself. On a JSONException it dismisses the
     * dialog and returns null.
     */
    private JSONObject addressRequestString(String appId) {
        connectServer.show();
        JSONObject mainObject = null;
        try {
            mainObject = new JSONObject();
            mainObject.put("batchStatus", Boolean.FALSE.toString());
            JSONArray detailArray = new JSONArray();
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("ApplicationID", appId);
            jsonobject.put("EUser", "GIT");
            detailArray.put(jsonobject);
            mainObject.put("detailArray", detailArray);
            mainObject.put("requestId", 100035);
            mainObject.put("outTblCount", 0);
            mainObject.put("dbConn", "dbDCOB");
        } catch (JSONException e) {
            ActivityAddressAndDetails.this.connectServer.dismiss();
            e.printStackTrace();
            return null;
        }
        return mainObject;
    }

    /**
     * Body for saving the form: same envelope as the load request, with a different request id,
     * plus Source (a fixed prefix followed by the version_name string resource), Page and the
     * escaped XML string. Returns null on a JSONException after dismissing the dialog.
     */
    private JSONObject saveAddressRequestString(String appId, String xmlData) {
        JSONObject mainObject = null;
        try {
            mainObject = new JSONObject();
            mainObject.put("batchStatus", Boolean.FALSE.toString());
            JSONArray detailArray = new JSONArray();
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("ApplicationID", appId);
            jsonobject.put("EUser", "GIT");
            jsonobject.put("Source", "DCOB-ANDROID-V2" + getString(R.string.version_name));
            jsonobject.put("Page", "EditInfo");
            jsonobject.put("XMLString", xmlData);
            detailArray.put(jsonobject);
            mainObject.put("detailArray", detailArray);
            mainObject.put("requestId", 100003);
            mainObject.put("outTblCount", 0);
            mainObject.put("dbConn", "dbDCOB");
        } catch (JSONException e) {
            btnContinue.setEnabled(false);
            ActivityAddressAndDetails.this.connectServer.dismiss();
            e.printStackTrace();
            return null;
        }
        return mainObject;
    }

    /**
     * Body for a pin lookup. The detail object carries only the pin code under Pin_number. The
     * callers show connectServer before calling this.
     */
    private JSONObject pincodeRequestString(String pinCode) {
        JSONObject mainObject = null;
        try {
            mainObject = new JSONObject();
            mainObject.put("batchStatus", Boolean.FALSE.toString());
            mainObject.put("requestId", 100008);
            JSONArray detailArray = new JSONArray();
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("Pin_number", pinCode);
            detailArray.put(jsonobject);
            mainObject.put("detailArray", detailArray);
            mainObject.put("outTblCount", 0);
            mainObject.put("dbConn", "dbDCOB");
        } catch (JSONException e) {
            ActivityAddressAndDetails.this.connectServer.dismiss();
            e.printStackTrace();
            return null;
        }
        return mainObject;
    }

    @Override
    public void onBackPressed() {
        // Any fragment on the back stack, such as an alert or the drawer, is popped first. Only
        // when none is left does Back go to ActivityAddressSelection, finish this screen and
        // suppress the transition animation.
        if (getSupportFragmentManager().popBackStackImmediate()) {
        } else {
            Intent i = new Intent(this, ActivityAddressSelection.class);
            startActivity(i);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Posts the load request and fills the form from the first row of the first result table. The
     * row's values are read by fixed column index, so a change in the server's column order would
     * fill the wrong fields.
     */
    private void addressResponse(JSONObject mainObject, Context context) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"), mainObject, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String errorMsg;
                    int errorCode = response.getInt("errorCode");
                    // A non-zero errorCode shows the server's errorMsg in an alert. A missing
                    // errorCode or errorMsg throws JSONException into the outer catch, which shows
                    // a generic retry alert.
                    if (errorCode != 0) {
                        ActivityAddressAndDetails.this.connectServer.dismiss();
                        errorMsg = response.getString("errorMsg");
                        dcob.callAlert(fm,"Oops",errorMsg,R.id.activity_address_and_details);

                    } else {
                        JSONArray results = response.getJSONArray("results");
                        JSONObject obj = results.getJSONObject(0);
                        JSONArray rows = obj.getJSONArray("rows");
                        // An empty rows array makes getJSONArray(0) throw here. This inner catch
                        // dismisses the dialog and toasts the exception text instead of showing
                        // the alert.
                        try {
                            JSONArray firstrow = rows.getJSONArray(0);
                            contAdd1 = firstrow.getString(0);
                            contAdd2 = firstrow.getString(1);
                            contAdd3 = firstrow.getString(2);
                            contPinCode = firstrow.getString(7);
                            contCity = firstrow.getString(4);
                            contState = firstrow.getString(17);
                            contCountry = firstrow.getString(18);
                            permAdd1 = firstrow.getString(16);
                            permAdd2 = firstrow.getString(8);
                            permAdd3 = firstrow.getString(9);
                            permPinCode = firstrow.getString(14);
                            gender = firstrow.getString(15);
                            permCity = firstrow.getString(11);
                            permState = firstrow.getString(19);
                            permCountry = firstrow.getString(20);
                            adderssEnabled = firstrow.getString(22);
                            // The flag is "Y" (any case) or something else. It is stored as "true"
                            // or "false" and later sent as AddressEnable, which also makes it
                            // non-empty for the Continue check.
                            if (adderssEnabled.equalsIgnoreCase("Y")) {
                                adderssEnabled = "true";
                            } else {
                                adderssEnabled = "false";
                            }
                            residentialStatus = firstrow.getString(21);
                            // Only values that isNullOrEmpty treats as present are written to the
                            // form, so a server "null" leaves the field as it was. Setting the
                            // permanent pin can trigger a lookup through its watcher.
                            if (!isNullOrEmpty(permAdd1)&&permAdd1!= null) {
                                etPermAddLine1.setText(permAdd1);
                            }
                            if (!isNullOrEmpty(permAdd2)&&permAdd1!= null) {
                                etPermAddLine2.setText(permAdd2);
                            }
                            if (!isNullOrEmpty(permAdd3)&&permAdd1!= null) {
                                etPermAddLine3.setText(permAdd3);
                            }
                            if (!isNullOrEmpty(permPinCode)&&permAdd1!= null) {
                                etPermPinCode.setText(permPinCode);
                            }
                            if (!isNullOrEmpty(permCity)&&permAdd1!= null) {
                                etPermCity.setText(permCity);
                            }
                            if (!isNullOrEmpty(permState)&&permAdd1!= null) {
                                etPermState.setText(permState);
                            }
                            if (!isNullOrEmpty(permCountry)&&permAdd1!= null) {
                                etPermCountry.setText(permCountry);
                            }
                            if (!isNullOrEmpty(contAdd1)&&permAdd1!= null) {
                                etContAddLine1.setText(contAdd1);
                            }
                            if (!isNullOrEmpty(contAdd2)&&permAdd1!= null) {
                                etContAddLine2.setText(contAdd2);
                            }
                            if (!isNullOrEmpty(contAdd3)&&permAdd1!= null) {
                                etContAddLine3.setText(contAdd3);
                            }
                            if (!isNullOrEmpty(contPinCode)&&permAdd1!= null) {
                                etContPinCode.setText(contPinCode);
                            }
                            if (!isNullOrEmpty(contCity)&&permAdd1!= null) {
                                etContCity.setText(contCity);
                            }
                            if (!isNullOrEmpty(contState)&&permAdd1!= null) {
                                etContState.setText(contState);
                            }
                            if (!isNullOrEmpty(contCountry)&&permAdd1!= null) {
                                etContCountry.setText(contCountry);
                            }
                            // A loaded gender checks its button, which also sets gender through
                            // onCheckedChanged, and disables and dims the other two so the choice
                            // is locked. Any other value leaves all three enabled, and gender
                            // keeps the loaded text.
                            switch (gender) {
                                case "Male":
                                    rbMale.setChecked(true);
                                    rbFemale.setEnabled(false);
                                    rbFemale.setAlpha(0.5f);
                                    rbOther.setEnabled(false);
                                    rbOther.setAlpha(0.5f);
                                    break;
                                case "Female":
                                    rbFemale.setChecked(true);
                                    rbOther.setEnabled(false);
                                    rbOther.setAlpha(0.5f);
                                    rbMale.setEnabled(false);
                                    rbMale.setAlpha(0.5f);
                                    break;
                                case "Trans":
                                    rbOther.setChecked(true);
                                    rbMale.setEnabled(false);
                                    rbMale.setAlpha(0.5f);
                                    rbFemale.setEnabled(false);
                                    rbFemale.setAlpha(0.5f);
                                    break;
                            }
                            // If any saved permanent line is present, the permanent lines, pin and
                            // city are locked and dimmed. Unchecking the box then shows the
                            // contact form, and because clearContactAdd is still false, the loaded
                            // contact values are kept.
                            if (!(isNullOrEmpty(permAdd1)) || !(isNullOrEmpty(permAdd2)) || !(isNullOrEmpty(permAdd3))) {
                                etPermAddLine1.setEnabled(false);
                                etPermAddLine2.setEnabled(false);
                                etPermAddLine3.setEnabled(false);
                                etPermPinCode.setEnabled(false);
                                etPermCity.setEnabled(false);
                                cbContactAddress.setChecked(false);
                                etPermAddLine1.setAlpha(0.5f);
                                etPermAddLine2.setAlpha(0.5f);
                                etPermAddLine3.setAlpha(0.5f);
                                etPermPinCode.setAlpha(0.5f);
                                etPermCity.setAlpha(0.5f);
                            }
                            // Residents get the box checked again, which hides the contact form
                            // and shows the locked permanent one. Continue will then copy the
                            // permanent values into the contact ones.
                            if(dcob.getResidentialStatus().equalsIgnoreCase("Resident Indian")){
                                cbContactAddress.setChecked(true);
                            }
                            ActivityAddressAndDetails.this.connectServer.dismiss();
                        } catch (Exception e) {
                            ActivityAddressAndDetails.this.connectServer.dismiss();
                            Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ActivityAddressAndDetails.this.connectServer.dismiss();
                    dcob.callAlert(fm,"sorry","please try again",R.id.activity_address_and_details);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            // Network and HTTP failures only dismiss the dialog and leave the messaging to
            // dcob.handleResponseError.
            @Override
            public void onErrorResponse(VolleyError error) {
                ActivityAddressAndDetails.this.connectServer.dismiss();
                dcob.handleResponseError(ActivityAddressAndDetails.this,error);
            }
        }) {
            // Returns a fresh empty map on each call, so getHeaders sends only the Authorization
            // header carrying the raw token.
            public Map<String, String> getAuthHeader(Context context) {
                return new HashMap<String, String>();
            }
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = getAuthHeader(getApplicationContext());
                params.put("Authorization", auth_token);
                return params;
            }

            // Delegates unchanged to JsonObjectRequest's parsing.
            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        // Each attempt waits up to 15000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Requests go through the shared queue from VolleyRequester.
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Posts a pin lookup. Permenant selects whether the permanent fields with their summary views
     * or the contact fields receive the result. City, state and country come from columns 2, 3 and
     * 6 of the chosen row.
     */
    private void pincodeResponse(JSONObject mainObject, boolean Permenant, Context context) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"), mainObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int errorCode = response.getInt("errorCode");
                    String errorMsg;
                    if (errorCode != 0) {
                        ActivityAddressAndDetails.this.connectServer.dismiss();
                        errorMsg = response.getString("errorMsg");
                        dcob.callAlert(fm,"Oops",errorMsg,R.id.activity_address_and_details);
                    } else {
                        JSONArray results = response.getJSONArray("results");
                        JSONObject obj = results.getJSONObject(0);
                        final JSONArray rows = obj.getJSONArray("rows");
                        // More than one row means the pin covers several places. A picker lists
                        // each row's column 2, and the selected row fills the fields. Closing the
                        // picker without a choice leaves the fields unchanged.
                        if (rows.length() > 1) {
                            String[] cities = new String[rows.length()];
                            for (int i = 0; i < rows.length(); i++) {
                                cities[i] = rows.getJSONArray(i).getString(2);
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddressAndDetails.this, R.style.DialogTheme);
                            builder.setTitle("");
                            builder.setItems(cities, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        JSONArray selectedRow = rows.getJSONArray(which);
                                        city = selectedRow.getString(2);
                                        state = selectedRow.getString(3);
                                        country = selectedRow.getString(6);
                                        if (Permenant) {
                                            etPermCity.setText(city);
                                            tvLocality.setText(city);
                                            etPermState.setText(state);
                                            tvState.setText(state);
                                            etPermCountry.setText(country);
                                            tvCountry.setText(country);
                                        } else {
                                            etContCity.setText(city);
                                            etContState.setText(state);
                                            etContCountry.setText(country);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            builder.show();
                        } else {
                            // With exactly one row, its values fill the fields at once. With zero
                            // rows, getJSONArray(0) throws, and the catch dismisses the dialog and
                            // reopens the gate.
                            JSONArray selectedRow = rows.getJSONArray(0);
                            city = selectedRow.getString(2);
                            state = selectedRow.getString(3);
                            country = selectedRow.getString(6);
                            if (Permenant) {
                                etPermCity.setText(city);
                                tvLocality.setText(city);
                                etPermState.setText(state);
                                tvState.setText(state);
                                etPermCountry.setText(country);
                                tvCountry.setText(country);
                            } else {
                                etContCity.setText(city);
                                etContState.setText(state);
                                etContCountry.setText(country);
                            }
                        }
                        // Dismissed right after the picker is shown, not after a choice is made.
                        ActivityAddressAndDetails.this.connectServer.dismiss();
                    }
                    // The gate reopens after any parsed response, including a server error, so the
                    // next six-digit entry can send a new lookup.
                    requestPin = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    ActivityAddressAndDetails.this.connectServer.dismiss();
                    requestPin = true;
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ActivityAddressAndDetails.this.connectServer.dismiss();
                requestPin = true;
                dcob.handleResponseError(ActivityAddressAndDetails.this,error);
            }
        }) {
            public Map<String, String> getAuthHeader(Context context) {
                return new HashMap<String, String>();
            }
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = getAuthHeader(getApplicationContext());
                params.put("Authorization", auth_token);
                return params;
            }

            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Posts the save. On success the first cell of the first row is passed to ActivityNavigation
     * as the phase id, which chooses the next screen.
     */
    private void saveAddressResponse(JSONObject mainObject, Context context) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, properties.getProperty("URL_EXECUTE_SP"), mainObject, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String errorMsg;
                    int errorCode = response.getInt("errorCode");
                    if (errorCode != 0) {
                        ActivityAddressAndDetails.this.connectServer.dismiss();
                        errorMsg = response.getString("errorMsg");
                        dcob.callAlert(fm,"Oops",errorMsg,R.id.activity_address_and_details);
                    } else {
                        JSONArray results = response.getJSONArray("results");
                        JSONObject obj = results.getJSONObject(0);
                        JSONArray rows = obj.getJSONArray("rows");
                        JSONArray firstRow = rows.getJSONArray(0);
                        String phaseId = firstRow.getString(0);
                        new ActivityNavigation().navigateActivity(ActivityAddressAndDetails.this, phaseId);
                        ActivityAddressAndDetails.this.connectServer.dismiss();
                    }
                    // Re-enabled after any parsed response, whether it succeeded or carried a
                    // server error, and also in the catch and the error listener below.
                    btnContinue.setEnabled(true);
                } catch (Exception e) {
                    btnContinue.setEnabled(true);
                    e.printStackTrace();
                    ActivityAddressAndDetails.this.connectServer.dismiss();
                    dcob.callAlert(fm,"sorry","please try again",R.id.activity_address_and_details);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every exit path re-enables Continue, so the user can retry after a network
                // failure.
                btnContinue.setEnabled(true);
                ActivityAddressAndDetails.this.connectServer.dismiss();
                dcob.handleResponseError(ActivityAddressAndDetails.this,error);
            }
        }) {
            public Map<String, String> getAuthHeader(Context context) {
                return new HashMap<String, String>();
            }
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = getAuthHeader(getApplicationContext());
                params.put("Authorization", auth_token);
                return params;
            }

            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        // Same timeout and retry settings as the other two requests.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dcob is told about destruction after the framework's own onDestroy has run.
        dcob.destroy(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // On memory pressure, dcob's onMemoryCleared hook runs after the framework's own handling.
        dcob.onMemoryCleared(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dcob.pause(this);
    }
}
