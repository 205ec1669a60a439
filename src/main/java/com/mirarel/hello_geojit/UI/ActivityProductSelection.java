/*
 * Loads a client's products, tariffs, client details, relation list and DP options in one
 * stored-procedure call, and shows the products in a three-column grid under full-width group
 * headers; ticked products are kept in checkedProducts. A promo code is sent in a separate call
 * whose result can replace the amount shown. Continue does one of two things. It can start an
 * online payment: fetch encrypted data, load it into the WebView and poll the status. Or it can
 * build an XML string from the selections, submit it and navigate to the URL the server returns.
 * Endpoint URLs come from a raw properties resource, while the token, application id and client
 * data come from the DCOB instance, and each request carries the token as an Authorization header.
 */
package com.mirarel.hello_geojit.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputEditText;
import com.mirarel.hello_geojit.Adapter.AdapterProductSelection;
import com.mirarel.hello_geojit.Adapter.SpinnerAdapterArrayList;
import com.mirarel.hello_geojit.Interfaces.CheckedChangeListener;
import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.Model.ModelProductChild;
import com.mirarel.hello_geojit.Model.ModelProductHeader;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Services.VolleyRequester;
import com.mirarel.hello_geojit.Util.ArrayLisetHelperClass;
import com.mirarel.hello_geojit.Util.DCOB;
import com.mirarel.hello_geojit.Util.widgets.FragmentSnackBar;
import com.mirarel.hello_geojit.Util.widgets.Spinner.FragmentSpinner;
import com.mirarel.hello_geojit.Util.widgets.Spinner.SpinnerItemSelectedListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TextWatcher methods implemented here do nothing. Promo button enabling is done by a separate
 * anonymous watcher registered on the same field, and product ticks arrive through the adapter's
 * OnProductChecked callback rather than onCheckedChanged.
 */
public class ActivityProductSelection extends AppCompatActivity implements TextWatcher,
        CheckedChangeListener {

    // layout elements
    RecyclerView recyclerViewProducts;
    /**
     * tvAmount's text is sent as PaymentAmount. It is replaced when a tariff is picked or when a
     * promo code is accepted.
     */
    TextView  tvAmount, tv0DP, tv2DP, tvSpinnerTariff;
    /**
     * tvDp1 and tvDp2 are the two DP picker labels. tvDp1 offers the dp1 options and tvDp2 offers
     * BSDA or RSDA.
     */
    TextView tv1DP, tvClientId, tvClientName, tvDp1, tvDp2;
    /**
     * A TextView used as the continue button. It is disabled while a submission or payment flow is
     * running and re-enabled from the response callbacks or from onBackPressed.
     */
    private TextView btnContinue;
    /**
     * Starts dimmed and unclickable, and becomes usable once the promo text is longer than three
     * characters.
     */
    private Button btnApplyPromo;
    ImageView profileImage, back;
    /**
     * Its visibility also serves as the mode flag for Continue: while it is visible, a tap
     * re-requests the encrypted payment data instead of submitting products.
     */
    private WebView wvOnlinePayment;
    /**
     * Swapped with the WebView: hidden while payment is shown, visible again after success or a
     * back press.
     */
    ScrollView sv;
    RecyclerView.LayoutManager layoutManager;
    private TextInputEditText etPromoCode;
    RelativeLayout rl;
    LinearLayout llClientDetails;
    /**
     * Its visibility decides whether DPName, dpClientID and BSDAFlag are filled in the submitted
     * XML or sent as empty elements.
     */
    LinearLayout llDp;
    FragmentManager fm;

    // parent view of the activity, used for snack bars
    private View parentView;

    // shared preferences objects
    SharedPreferences.Editor editor;
    /**
     * Read for NEED_ONLINE_PAYMENT_FLAG, which selects the payment path on Continue, and for
     * PAYMENT_URL, which prefixes the encrypted payment data.
     */
    SharedPreferences sharedpreferences;

    // dcob library object
    private DCOB dcob;

    // "DCOB" for mobile SharedPreferences
    private String MyPREFERENCES = "DCOB";

    // volley and other classes
    private String appId, auth_token;
    /**
     * Recreated on every successful product response; the grid's span lookup asks it which
     * positions are section headers.
     */
    AdapterProductSelection Adapter;
    /**
     * Filled from the raw config resource in onCreate and again in
     * requestEncryptedData(JSONObject); the requests read URL_EXECUTE_SP, URL_PAYMENT_POLL and
     * URL_ENCRYPT_DATA from it.
     */
    private Properties properties;
    private InputStream inputStream;
    /**
     * Maps a product name to its amount. Only the key set is used when the XML is built, so the
     * stored amount does not affect the submission.
     */
    public HashMap<String, String> checkedProducts;
    /**
     * Every product name in response order, sized to the product rows. Each one becomes an entry
     * in the Membership list, marked Y if ticked and N otherwise.
     */
    private String[] products;
    /**
     * Rebuilt from scratch on each Continue tap that reaches the submission branch.
     */
    private String xmlData;
    /**
     * Reassigned for each product group while the response is parsed, so each header gets its own
     * child list.
     */
    private ArrayList<ModelProductChild> productChild;
    /**
     * Built from TariffAmount, TariffDescription and TariffID rows. The spinner listener matches
     * an entry's key against the selected value and reads value1 as the tariff id.
     */
    private ArrayList<ModelArrayList> tariff;
    private SpinnerAdapterArrayList spinnerTariffAdapter;
    /**
     * Sent as TariffId. It stays "0" until a tariff is picked through the spinner listener.
     */
    private String tariffId = "0";
    private ArrayList<ModelProductHeader> productHeader;
    /**
     * Sent as DPName. It starts as DefaultDP, then follows the picker or a non-empty DPName from
     * the server.
     */
    private String DP1Name;
    /**
     * Empty at first. The tvDp2 picker sets it to "Y" or "N", and the client details result
     * overwrites it with the server's BSDAFlag.
     */
    private String BSDAFlag = "";
    /**
     * One or two DP names, depending on whether a SecondaryDP string is configured.
     */
    private String[] dp1;
    private String[] dp2;
    /**
     * Set only when the DP list contains an ext entry; while it is empty the XML carries an empty
     * dpClientID element.
     */
    private String dpclientid = "";
    /**
     * Empty means no promo applied, which gives PromoUsed N. It is set only after the server
     * accepts a code and is cleared whenever a tariff is chosen.
     */
    private String promoCode = "";

    /**
     * Recreated on each tariff label click and handed to the spinner fragment, which reports the
     * chosen description and amount through it.
     */
    private SpinnerItemSelectedListener mItemSelectedListener;

    /**
     * Becomes true when a poll reports SUCCESS. After that, Continue skips the online payment
     * branch even if the preference flag is Y.
     */
    private boolean paymentStatus = false;

    // progressDialog
    private ProgressDialog loading, connectServer;

    /**
     * Sets up the singleton, config and views, wires every click handler, and then fires the
     * product selection request whose response fills the grid, tariffs and client data.
     * DCOB.create must run before getInstance, and the properties must be loaded before any
     * request is built, because the URLs are read from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the DCOB singleton to this activity before getInstance is called on the next line.
        DCOB.create(this);
        dcob = DCOB.getInstance();
        setContentView(R.layout.activity_product_selection);

        parentView = findViewById(R.id.activity_product_selelction);

        // open raw file to get resource's with a key-value pair
        try {
            // If loading fails, the IOException is printed and properties stays an empty
            // Properties object, so later URL lookups return null.
            properties = new Properties();
            inputStream = getResources().openRawResource(R.raw.dcob2config);
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the raw resource in finally, so the stream is released whether or not load
            // succeeded.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // get instance of sharedpreferences with variable "MyPreferences" predefined
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Editor is obtained here; the flags this screen needs are only read from
        // sharedpreferences.
        editor = sharedpreferences.edit();

        // get a fragment manager instance
        fm = getSupportFragmentManager();

        // get layout elements references
        back = (ImageView) findViewById(R.id.imvToolBar);
        profileImage = (ImageView) findViewById(R.id.imvClientImage);
        tvClientId = (TextView) findViewById(R.id.tvClientId);
        tvClientName = (TextView) findViewById(R.id.tvClientName);
        llClientDetails = (LinearLayout) findViewById(R.id.llClientDetails);
        rl = (RelativeLayout) findViewById(R.id.activity_product_selelction);
        sv = (ScrollView) findViewById(R.id.svProductSelection);
        btnContinue = (TextView) findViewById(R.id.btnContinueProductSelection);
        etPromoCode = (TextInputEditText) findViewById(R.id.etPromoCode);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tv0DP = (TextView) findViewById(R.id.tv0DP);
        tv1DP = (TextView) findViewById(R.id.tv1DP);
        tv2DP = (TextView) findViewById(R.id.tv2DP);
        btnApplyPromo = (Button) findViewById(R.id.btnApplyPromoCode);
        recyclerViewProducts = (RecyclerView) findViewById(R.id.recyclerViewProducts);
        wvOnlinePayment = (WebView) findViewById(R.id.wvOnlinePayment);
        tvDp1 = (TextView) findViewById(R.id.tvDP1);
        tvDp2 = (TextView) findViewById(R.id.tvDP2);
        tvSpinnerTariff = (TextView) findViewById(R.id.tvSpinnerTariff);

        // add text changed listener to apply promo edit text instance
        etPromoCode.addTextChangedListener(this);

        // initialize the recycler view layout manager
        layoutManager = new LinearLayoutManager(this);

        // Shown or hidden later from the B2BClient value and from the product ticks.
        llDp = (LinearLayout) findViewById(R.id.llDP);

        // initialize checked product arraylist objects
        checkedProducts = new HashMap<>();

        // set home status to Y(yes)
        dcob.setHomeStatus("Y", this);

        // visible the layout home page instance elements & set values for those elements
        profileImage.setVisibility(View.VISIBLE);
        // The header shows the client's image, name and application number from DCOB before the
        // server response refreshes the name.
        llClientDetails.setVisibility(View.VISIBLE);
        profileImage.setImageBitmap(dcob.profileImage);
        tvClientName.setText(dcob.getClientName());
        tvClientId.setText(dcob.applicationNo);

        LinearLayout callPhone = (LinearLayout) findViewById(R.id.callPhone);
        ImageView whatsApp = (ImageView) findViewById(R.id.WhatsApp);

        // Support call and messaging shortcuts both delegate to DCOB with this activity as
        // context.
        callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.callSupport(ActivityProductSelection.this);
            }
        });
        whatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.openWhatsApp(ActivityProductSelection.this);
            }
        });

        // set up the progress dialogs
        loading = new ProgressDialog(this);
        connectServer = new ProgressDialog(this);
        // loading is configured but not shown in this class; connectServer is shown for the
        // product load and the submission.
        loading.setMessage(getString(R.string.loading));
        connectServer.setMessage(getString(R.string.connectingServer));

        // enable javascript support for webView
        wvOnlinePayment.getSettings().setJavaScriptEnabled(true);

        // disable the apply promo button
        btnApplyPromo.getBackground().setAlpha(45);
        // Alpha 45 out of 255 gives a faded look. It is paired with setClickable(false), and the
        // anonymous watcher below reverses both.
        btnApplyPromo.setClickable(false);

        // Builds the DP choices. With a non-empty SecondaryDP the picker offers DefaultDP then
        // SecondaryDP; otherwise it offers only DefaultDP.
        if (!ArrayLisetHelperClass.getInstance().mapURLandStrings.get("SecondaryDP").isEmpty()) {
            dp1 = new String[2];
            dp1[0] = ArrayLisetHelperClass.getInstance().mapURLandStrings.get("DefaultDP");
            dp1[1] = ArrayLisetHelperClass.getInstance().mapURLandStrings.get("SecondaryDP");
        } else {
            dp1 = new String[1];
            dp1[0] = ArrayLisetHelperClass.getInstance().mapURLandStrings.get("DefaultDP");
        }

        // The label and DP1Name start from DefaultDP so that an untouched form still submits a DP
        // name.
        tvDp1.setText(ArrayLisetHelperClass.getInstance().mapURLandStrings.get("DefaultDP"));
        DP1Name = ArrayLisetHelperClass.getInstance().mapURLandStrings.get("DefaultDP");
        // The index order matters: the client details parsing uses dp2[0] for a Y flag and dp2[1]
        // for anything else.
        dp2 = new String[]{"BSDA", "RSDA"};

        // Opens a list dialog of dp1. The chosen name goes into the label, and DP1Name is then
        // read back from it. Exceptions while building the dialog are swallowed.
        tvDp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityProductSelection.this);
                    builder.setItems(dp1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvDp1.setText(dp1[which]);
                            DP1Name = tvDp1.getText().toString();
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                }
            }
        });
        // Opens a BSDA or RSDA list dialog and sets BSDAFlag from the choice.
        tvDp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityProductSelection.this);
                    builder.setItems(dp2, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvDp2.setText(dp2[which]);

                            // The comparison ignores case. BSDA gives "Y", and RSDA, the only
                            // other option, gives "N".
                            if (tvDp2.getText().toString().equalsIgnoreCase("BSDA")) {
                                BSDAFlag = "Y";
                            } else {
                                BSDAFlag = "N";
                            }
                        }
                    });
                    builder.show();
                } catch (Exception e) {
                }
            }
        });


        // Tapping the profile image lets DCOB open its image change fragment over this layout;
        // onResume re-reads the bitmap afterwards.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.changeProfileImage(fm, R.id.activity_product_selelction);
            }
        });

        // Enables Apply only when the promo text is longer than three characters, so "ABC" keeps
        // the button faded while "ABCD" lights it at alpha 255.
        etPromoCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself rather than s; both hold the same text in
                // afterTextChanged.
                if (etPromoCode.getText().length() > 3) {
                    btnApplyPromo.getBackground().setAlpha(255);
                    btnApplyPromo.setClickable(true);
                } else {
                    btnApplyPromo.getBackground().setAlpha(45);
                    btnApplyPromo.setClickable(false);
                }
            }
        });

        // apply the promo code via request
        btnApplyPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setEnabled(false) blocks repeat taps while the request is in flight. Every
                // response path below turns it back on.
                btnApplyPromo.setEnabled(false);
                // The String overload only builds the request body, and the JSONObject overload
                // sends it and handles the reply.
                JSONObject applyPromoRequest = applyPromoCode(etPromoCode.getText().toString());
                applyPromoCode(applyPromoRequest, ActivityProductSelection.this.getApplicationContext());
            }
        });

        // get authentication token and applicationId by calling dcob with stored details
        auth_token = dcob.getAuthToken();
        // auth_token is captured once here and used by the product, submission and promo requests,
        // while the encryption request reads the token from DCOB each time.
        appId = dcob.getApplicationId();

        // start online payment or submit the selected products
        btnContinue.setOnClickListener(new View.OnClickListener() {
            // Decides among three paths: retry the payment data if the WebView is already showing;
            // start an online payment if the preference flag is Y and no payment has succeeded;
            // otherwise submit the ticked products.
            @Override
            public void onClick(View view) {

                // A tap while the payment page is open sends a fresh encrypted data request, which
                // reloads the page and starts another poll.
                if (wvOnlinePayment.getVisibility() == View.VISIBLE) {
                    JSONObject encryptRequest = requestEncryptedData("0");
                    requestEncryptedData(encryptRequest);
                } else {
                    // Both conditions are needed. With flag Y but paymentStatus true, control
                    // falls through to submission, which is how a completed payment leads to the
                    // product submission.
                    if (sharedpreferences.getString("NEED_ONLINE_PAYMENT_FLAG", "").equalsIgnoreCase("Y") &&
                            !paymentStatus) {
                        // Continue is disabled and the form hidden before the request, so the
                        // WebView is the only visible surface until the poll succeeds or back is
                        // pressed.
                        btnContinue.setEnabled(false);
                        wvOnlinePayment.setVisibility(View.VISIBLE);
                        sv.setVisibility(View.GONE);
                        requestEncryptedData(requestEncryptedData("0"));
                    } else {
                        // An empty selection never reaches the server; it gets the alert at the
                        // end of this block instead.
                        if (!checkedProducts.isEmpty()) {
                            // Builds the Membership list by walking every product in response
                            // order. For example, products [A, B] with only A ticked and no promo
                            // give <PromoUsed>N</PromoUsed><Membership>A:Y|B:N|</Membership>, with
                            // a pipe after each entry including the last.
                            xmlData = "<Document><Data><PromoUsed>" + (promoCode.isEmpty() ? "N" : "Y") + "</PromoUsed><Membership>";
                            String str = "";
                            for (int i = 0; i < products.length; i++) {
                                str = checkedProducts.containsKey(products[i]) ? products[i] + ":Y" : products[i] + ":N";
                                xmlData = xmlData + str + "|";
                            }
                            // Adds the amount as currently displayed, a fixed SUCCESS status, the
                            // tariff id ("0" if none was picked) and either an empty PromoCode
                            // element or the accepted code.
                            xmlData = xmlData + "</Membership><PaymentAmount>" + tvAmount.getText() +
                                    "</PaymentAmount><PaymentStatus>SUCCESS</PaymentStatus><TariffId>" +
                                    tariffId + "</TariffId>" + (promoCode.isEmpty() ? "<PromoCode/>" : "<PromoCode>" + promoCode + "</PromoCode>");
                            // DP details are written only while the DP layout is visible; a hidden
                            // layout gives three empty elements instead.
                            if (llDp.getVisibility() == View.VISIBLE) {
                                xmlData = xmlData + "<DPName>" + DP1Name + "</DPName>";
                                // dpclientid comes only from an ext DP entry, so without one the
                                // element is empty.
                                if (dcob.isNullOrEmpty(dpclientid)) {
                                    xmlData = xmlData + "<dpClientID/>";
                                } else {
                                    xmlData = xmlData + "<dpClientID>" + dpclientid + "</dpClientID>";
                                }
                                // tvDp2 is hidden when the client uses an ext DP, and then
                                // BSDAFlag is sent empty even if a value was parsed earlier.
                                if (tvDp2.getVisibility() == View.VISIBLE) {
                                    xmlData = xmlData + "<BSDAFlag>" + BSDAFlag + "</BSDAFlag>";
                                } else {
                                    xmlData = xmlData + "<BSDAFlag/>";
                                }
                            } else {
                                xmlData = xmlData + "<DPName/><dpClientID/><BSDAFlag/>";
                            }

                            // Closes the document; the whole string becomes the XMLString field of
                            // the submission request.
                            xmlData = xmlData + "</Data></Document>";
                            // The dialog and the disabled button are undone in every callback of
                            // continuePaymentResponse.
                            connectServer.show();
                            btnContinue.setEnabled(false);
                            JSONObject continueRequest = continuePaymentRequestString(appId, xmlData);
                            continuePaymentResponse(continueRequest, ActivityProductSelection.this.getApplicationContext());
                        } else {
                            // Shown through DCOB's alert fragment when nothing is ticked.
                            dcob.callAlert(fm, "Error", "Select at least one product..!", R.id.activity_product_selelction);
                        }
                    }
                }

            }
        });

        // The initial data load. Building the request also shows connectServer, which the response
        // callbacks dismiss.
        JSONObject productSelectionRequest = productSelectionRequestString();
        productSelectionResponse(productSelectionRequest, getApplicationContext());

        // tariff spinner, enabled once the tariffs are loaded
        tvSpinnerTariff.setClickable(false);
        // The label stays unclickable until the tariff result set is parsed and setClickable(true)
        // is called.
        tvSpinnerTariff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // The listener sets the label to the description and the amount to the
                    // selected value, and clears promoCode, so a new tariff is submitted with
                    // PromoUsed N. It then scans tariff for a key equal to the selected value and
                    // takes value1 as tariffId; if two tariffs share an amount, the later one
                    // wins.
                    mItemSelectedListener = new SpinnerItemSelectedListener() {
                        @Override
                        public void getSelectedItem(String selectedItem, String selectedValue) {

                            tvSpinnerTariff.setText(selectedItem);
                            tvAmount.setText(selectedValue);
                            promoCode = "";

                            for (int i = 0; i < tariff.size(); i++) {

                                if (tariff.get(i).key.equalsIgnoreCase(selectedValue)) {
                                    tariffId = (tariff.get(i).value1);
                                }

                            }
                        }
                    };
                } catch (Exception e) {
                }

                try {

                    // The spinner fragment opens only when at least one tariff was parsed. Any
                    // exception, including tariff still being null before the response, is
                    // swallowed.
                    if (!tariff.isEmpty()) {
                        FragmentSpinner fragmentSpinner = new FragmentSpinner(ActivityProductSelection.this, tariff, mItemSelectedListener);
                        dcob.openFragment(fragmentSpinner, fm, R.id.activity_product_selelction);
                    }
                } catch (Exception e) {

                }
            }
        });

        // adjust the scroll position to fit view when keypad has open
        dcob.adjustScroll(rl, sv, getApplicationContext());
        // The toolbar image opens DCOB's drawer over this layout instead of going back.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.openDrawer(fm, R.id.activity_product_selelction, ActivityProductSelection.this);
            }
        });


    }

    /**
     * Lifecycle events are forwarded to DCOB, with this activity as context.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        dcob.restart(this);
    }

    /**
     * Re-applies the DCOB profile bitmap so a change made through the profile image fragment shows
     * on return; exceptions are ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dcob.resume(this);
        try {
            profileImage.setImageBitmap(dcob.profileImage);
        } catch (Exception e) {
        }
    }

    /**
     * No-op: the promo button state is handled by the anonymous watcher registered in onCreate.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Reads the id and discards it, so this callback has no effect.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.getId();
    }

    /**
     * If a fragment was on the back stack, popping it also restores the form from payment mode.
     * Otherwise HasOrigin decides: "N" hands back handling to DCOB, and "Y" finishes without a
     * transition animation. Any other value does nothing.
     */
    @Override
    public void onBackPressed() {

        // popBackStackImmediate returns true only when something was popped, which selects the
        // restore branch.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            if (dcob.HasOrigin().equalsIgnoreCase("N")) {
                dcob.backPressed(this);
            } else if (dcob.HasOrigin().equalsIgnoreCase("Y")) {
                finish();
                overridePendingTransition(0, 0);
            }
        } else {
            // Hides the payment page, shows the form and re-enables Continue after a popped
            // fragment.
            wvOnlinePayment.setVisibility(View.GONE);
            sv.setVisibility(View.VISIBLE);
            btnContinue.setEnabled(true);
        }

    }

    // poll payment status until the payment response has arrived
    private void pollPayment() {
        // Each call builds a fresh poll body and sends it. pollingResponse calls back here
        // whenever the status is still empty, so polls repeat one after another with no delay
        // until a non-empty status or a non-zero code arrives.
        JSONObject polling = paymentPolling();
        pollingResponse(polling);
    }

    // create request object to poll payment
    private JSONObject paymentPolling() {

        // The id is sent as "TP-" followed by the application id, the same value sent as UID in
        // the encrypted data request, which links the poll to that payment.
        JSONObject paymentPolling = new JSONObject();
        try {

            paymentPolling.put("applicationId", "TP-" + dcob.getApplicationId());

        } catch (JSONException e) {
            e.printStackTrace();
            connectServer.dismiss();
            return null;
        }
        return paymentPolling;
    }

    // create request for apply promo code
    private JSONObject applyPromoCode(String promoCode) {

        // Wraps the code in the stored-procedure envelope: batchStatus false, one detail row with
        // an empty MobileNo and the CouponCode, a request id, outTblCount "0" and the dbDCOB
        // connection name.
        JSONObject applyPromoCode;
        try {

            applyPromoCode = new JSONObject();
            applyPromoCode.put("batchStatus", "false");

            JSONArray detailArray = new JSONArray();
            JSONObject detail = new JSONObject();
            detail.put("MobileNo", "");
            detail.put("CouponCode", promoCode);
            detailArray.put(detail);

            applyPromoCode.put("detailArray", detailArray);
            applyPromoCode.put("requestId", 100007);
            applyPromoCode.put("outTblCount", "0");
            applyPromoCode.put("dbConn", "dbDCOB");

            return applyPromoCode;
        } catch (JSONException e) {

            // On a JSON build failure the button is re-enabled and null is returned to the caller.
            btnApplyPromo.setEnabled(true);
            e.printStackTrace();
            connectServer.dismiss();
            return null;
        }
    }

    // request object for product selection layout
    private JSONObject productSelectionRequestString() {

        // Shows the connecting dialog as a side effect, so both the first load and the snack bar
        // retry display it.
        connectServer.show();
        JSONObject productSelectionRequest;
        try {

            productSelectionRequest = new JSONObject();
            productSelectionRequest.put("batchStatus", "false");

            JSONArray detailArray = new JSONArray();
            JSONObject detail = new JSONObject();
            // The detail row carries the current application id and a fixed EUser value.
            detail.put("ApplicationID", dcob.getApplicationId());
            detail.put("EUser", "GIT");

            detailArray.put(detail);
            productSelectionRequest.put("detailArray", detailArray);
            productSelectionRequest.put("requestId", 100072);
            productSelectionRequest.put("outTblCount", "0");
            productSelectionRequest.put("dbConn", "dbDCOB");

            return productSelectionRequest;

        } catch (JSONException e) {

            e.printStackTrace();
            connectServer.dismiss();

            return null;
        }
    }

    // request object for continue payment
    private JSONObject continuePaymentRequestString(String applicationId, String xmlString) {
        // Same envelope as the other stored-procedure calls. The detail row adds a Source string,
        // the page name "Payment" and the XML built on Continue.
        JSONObject continuePaymentRequestString;
        try {

            continuePaymentRequestString = new JSONObject();
            continuePaymentRequestString.put("batchStatus", "false");

            JSONArray detailArray = new JSONArray();
            JSONObject detail = new JSONObject();
            detail.put("ApplicationID", applicationId);
            detail.put("EUser", "GIT");
            // Source is a fixed prefix joined directly to the version_name string resource, with
            // no separator.
            detail.put("Source", "DCOB-ANDROID-V2" + getString(R.string.version_name));
            detail.put("Page", "Payment");
            detail.put("XMLString", xmlString);

            detailArray.put(detail);

            continuePaymentRequestString.put("detailArray", detailArray);
            continuePaymentRequestString.put("requestId", 100003);
            continuePaymentRequestString.put("outTblCount", "0");
            continuePaymentRequestString.put("dbConn", "dbDCOB");

            return continuePaymentRequestString;

        } catch (JSONException e) {

            // If the body cannot be built, Continue is re-enabled and the dialog dismissed here,
            // since no callback will run.
            btnContinue.setEnabled(true);
            connectServer.dismiss();
            e.printStackTrace();

            return null;
        }
    }

    // response for polling
    private void pollingResponse(JSONObject payPolling) {

        // Interprets the poll reply by code and status. Code 0 with an empty status polls again;
        // code 0 with any other non-SUCCESS status stops quietly and leaves the page open. SUCCESS
        // marks paymentStatus and continues to the teardown below. Code 1 alerts a cancellation
        // and returns; any other code returns.
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.POST,
                        properties.getProperty("URL_PAYMENT_POLL"),
                        payPolling,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {


                                try {
                                    // A missing code or status throws into the catch below, which
                                    // prints the error and stops polling.
                                    int code = response.getInt("code");
                                    String status = response.getString("status");
                                    switch (code) {
                                        case 0:
                                            // An empty status means the payment is still pending,
                                            // so another poll is sent at once.
                                            if (status.equalsIgnoreCase("")) {
                                                pollPayment();
                                                return;
                                            } else if (!status.equalsIgnoreCase("SUCCESS")) {
                                                return;
                                            }

                                            // Setting paymentStatus makes the next Continue tap
                                            // submit the products rather than restart payment.
                                            paymentStatus = true;
                                            dcob.callAlert(fm, "SUCCESS", "Payment Success", R.id.activity_product_selelction);
                                            break;
                                        // Code 1 shows the cancellation alert and returns, so the
                                        // WebView stays open for a retry via Continue.
                                        case 1:
                                            dcob.callAlert(fm, "FAILED", "Payment cancelled", R.id.activity_product_selelction);
                                            return;
                                        default:
                                            return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                                // Reached only after SUCCESS. It tears down the payment page,
                                // shows the form again and re-enables Continue; exceptions here
                                // are ignored.
                                try {
                                    wvOnlinePayment.destroy();
                                    wvOnlinePayment.clearHistory();
                                    wvOnlinePayment.setVisibility(View.GONE);
                                    sv.setVisibility(View.VISIBLE);
                                    btnContinue.setEnabled(true);
                                } catch (Exception e) {
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // Network failures are passed to DCOB; no retry poll is sent from
                                // here.
                                dcob.handleResponseError(ActivityProductSelection.this, error);

                            }
                        });

        // Tagging with the activity lets onDestroy's cancelAll(this) drop a poll still in the
        // queue.
        jsonObjectRequest.setTag(this);
        VolleyRequester.getInstance(getApplicationContext()).getRequestQueue().add(jsonObjectRequest);
    }

    // response for product selection
    private void productSelectionResponse(JSONObject productSelectionRequestString, Context context) {


        // Posts to URL_EXECUTE_SP and reads results as numbered result sets: 0 holds group
        // headers, 1 holds products, 2 tariffs, 3 client details, 4 relations and 6 the DP list,
        // while 5 is skipped. On success the grid is bound, the relationship screen is launched
        // and the dialog dismissed; failures show an alert or a retry snack bar.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                properties.getProperty("URL_EXECUTE_SP"),
                productSelectionRequestString,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // errorCode 0 means success; any other value shows the server's
                            // errorMsg.
                            int errorCode = response.getInt("errorCode");

                            switch (errorCode) {
                                case 0:

                                    // initialize model class list instance
                                    productHeader = new ArrayList<ModelProductHeader>();

                                    // collect string result's from objects
                                    JSONArray results = response.getJSONArray("results");

                                    // tariff is replaced on each response, so a retry does not add
                                    // duplicates.
                                    tariff = new ArrayList<ModelArrayList>();

                                    // dcob.convertToObject returns arrays whose elements are read
                                    // as row objects by column name: headers from result set 0 and
                                    // product rows from result set 1.
                                    JSONArray dataHeader = dcob.convertToObject(results.getJSONObject(0));
                                    JSONArray dataValues = dcob.convertToObject(results.getJSONObject(1));

                                    // Sized by product rows, not by groups, so every product gets
                                    // one Membership slot.
                                    products = new String[dataValues.length()];

                                    // For each header, every product row is scanned and kept when
                                    // its ProductGroup matches, ignoring case. With 2 groups and 5
                                    // products that is 10 comparisons. A product whose group
                                    // matches no header still lands in products and the Membership
                                    // list but not in the grid.
                                    for (int i = 0; i < dataHeader.length(); i++) {

                                        productChild = new ArrayList<ModelProductChild>();
                                        JSONObject headerValue = dataHeader.getJSONObject(i);
                                        String productGroup = headerValue.getString("ProductGroup");

                                        for (int j = 0; j < dataValues.length(); j++) {

                                            JSONObject objectValue = dataValues.getJSONObject(j);

                                            if (productGroup.equalsIgnoreCase(objectValue.getString("ProductGroup"))) {
                                                productChild.add(new ModelProductChild(
                                                        objectValue.getString("Product"),
                                                        objectValue.getString("AcOpenFee"),
                                                        objectValue.getString("DefaultTick"),
                                                        objectValue.getString("Enabled")));
                                            }
                                        }
                                        // The loop index is passed as the header's position among
                                        // the groups.
                                        productHeader.add(new ModelProductHeader(productChild, productGroup, i));
                                    }

                                    // A separate pass fills products in response order,
                                    // independent of grouping.
                                    for (int j = 0; j < dataValues.length(); j++) {

                                        JSONObject objectValue = dataValues.getJSONObject(j);
                                        products[j] = objectValue.getString("Product");

                                    }
                                    // Each result set is handled by its index. Sets beyond 6 fall
                                    // outside the switch and are ignored.
                                    for (int i = 0; i < results.length(); i++) {

                                        JSONObject resultsObj = results.getJSONObject(i);

                                        switch (i) {

                                            case 0:
                                                // no action
                                                break;

                                            case 1:
                                                // no action
                                                break;

                                            // Every tariff row is added. With exactly one tariff
                                            // its description is shown as the label; tariffId and
                                            // tvAmount are changed only by the spinner listener.
                                            case 2:

                                                // Each section catches its own exceptions, so a
                                                // malformed section leaves the others and the grid
                                                // setup unaffected.
                                                try {

                                                    JSONArray SIArray = dcob.convertToObject(resultsObj);

                                                    for (int j = 0; j < SIArray.length(); j++) {
                                                        JSONObject tariffTemp = (SIArray.getJSONObject(j));
                                                        tariff.add(new ModelArrayList(tariffTemp.getString("TariffAmount"),
                                                                tariffTemp.getString("TariffDescription"),
                                                                tariffTemp.getString("TariffID")));
                                                    }

                                                    if (tariff.size() == 1) {
                                                        tvSpinnerTariff.setText(tariff.get(0).value);
                                                    }
                                                    tvSpinnerTariff.setClickable(true);
                                                } catch (Exception e) {

                                                }

                                                break;
                                            // Applies client details row by row; with several
                                            // rows, the last one decides the name, DP, BSDA label,
                                            // B2B state and picker enablement.
                                            case 3:
                                                try {

                                                    JSONArray clientDetailsArray = dcob.convertToObject(resultsObj);

                                                    for (int k = 0; k < clientDetailsArray.length(); k++) {

                                                        JSONObject clientDetailTemp = (clientDetailsArray.getJSONObject(k));

                                                        dcob.setClientName(clientDetailTemp.getString("ClientName"), ActivityProductSelection.this);
                                                        tvClientName.setText(dcob.getClientName());

                                                        // A DPName that is empty or the literal text "null"
                                                        // leaves the DefaultDP label and DP1Name as they
                                                        // were.
                                                        if (!(clientDetailTemp.getString("DPName").isEmpty()) &&
                                                                !(clientDetailTemp.getString("DPName").equalsIgnoreCase("null"))) {
                                                            DP1Name = clientDetailTemp.getString("DPName");
                                                            tvDp1.setText(clientDetailTemp.getString("DPName"));

                                                        }
                                                        // "Y" in any case selects the BSDA label; anything
                                                        // else, including an empty string, selects RSDA.
                                                        BSDAFlag = clientDetailTemp.getString("BSDAFlag");
                                                        if (BSDAFlag.equalsIgnoreCase("Y")) {
                                                            tvDp2.setText(dp2[0]);
                                                        } else {
                                                            tvDp2.setText(dp2[1]);
                                                        }

                                                        // DP check b2b client
                                                        dcob.setIsB2B(clientDetailTemp.getString("B2BClient"), ActivityProductSelection.this);

                                                        // "N" shows the DP layout and "Y" hides it. Any
                                                        // other value keeps the current visibility, although
                                                        // the raw value has already been stored in DCOB.
                                                        if (clientDetailTemp.getString("B2BClient").equalsIgnoreCase("N")) {
                                                            dcob.setIsB2B("N", ActivityProductSelection.this);
                                                            llDp.setVisibility(View.VISIBLE);
                                                        } else if (clientDetailTemp.getString("B2BClient").equalsIgnoreCase("Y")) {
                                                            dcob.setIsB2B("Y", ActivityProductSelection.this);
                                                            llDp.setVisibility(View.GONE);
                                                        }

                                                        // The DP picker stays usable only when DPAllocated
                                                        // is "N"; any other value locks it.
                                                        if (clientDetailTemp.getString("DPAllocated").equalsIgnoreCase("N")) {
                                                            tvDp1.setEnabled(true);
                                                        } else {
                                                            tvDp1.setEnabled(false);
                                                        }
                                                    }

                                                } catch (Exception e) {

                                                }

                                                break;
                                            // The relation list in the shared
                                            // ArrayLisetHelperClass instance is replaced, not
                                            // appended to, and filled with one entry per row from
                                            // six columns.
                                            case 4:
                                                try {

                                                    // initialized the list of map relationship
                                                    ArrayLisetHelperClass.getInstance().listMapRelation = new ArrayList<ModelArrayList>();

                                                    // initiate map relationship by converting to the objects
                                                    JSONArray mapRelation = dcob.convertToObject(resultsObj);

                                                    for (int j = 0; j < mapRelation.length(); j++) {
                                                        JSONObject tariffTemp = (mapRelation.getJSONObject(j));
                                                        ArrayLisetHelperClass.getInstance().listMapRelation.add(
                                                                new ModelArrayList(
                                                                        tariffTemp.getString("ClientID"),
                                                                        tariffTemp.getString("Name"),
                                                                        tariffTemp.getString("Checktype"),
                                                                        tariffTemp.getString("EmailMobile"),
                                                                        tariffTemp.getString("Relation"),
                                                                        tariffTemp.getString("NextStage"))
                                                        );
                                                    }

                                                } catch (Exception e) {

                                                }
                                                break;

                                            case 5:

                                                break;
                                            // An entry with EntryType "ext" switches to the
                                            // client's own DP: the label reads "Use My", the other
                                            // options and the BSDA picker are hidden, and tvDp1 is
                                            // fixed to the entry's Description. dpclientid takes
                                            // the entry's DpClientid.
                                            case 6:

                                                try {

                                                    JSONArray DPLIstArray = dcob.convertToObject(resultsObj);

                                                    for (int k = 0; k < DPLIstArray.length(); k++) {

                                                        JSONObject DPListObject = (DPLIstArray.getJSONObject(k));

                                                        if (DPListObject.getString("EntryType").equalsIgnoreCase("ext")) {
                                                            tv0DP.setText("Use My");
                                                            tv1DP.setVisibility(View.GONE);
                                                            tv2DP.setVisibility(View.GONE);
                                                            tvDp2.setVisibility(View.GONE);
                                                            tvDp1.setText(DPListObject.getString("Description"));
                                                            tvDp1.setClickable(false);
                                                            tvDp1.setEnabled(false);

                                                            dpclientid = DPListObject.getString("DpClientid");
                                                            // These reads keep no result, but each throws if its
                                                            // column is missing; that exception is caught and
                                                            // logged below after dpclientid has already been
                                                            // set.
                                                            DPListObject.getString("Name");
                                                            DPListObject.getString("DpOnly");
                                                            DPListObject.getString("Code");
                                                            DPListObject.getString("Description");
                                                        }

                                                    }
                                                } catch (Exception e) {
                                                    Log.i("DCOB ::", "EXCEPTION :: " + e);
                                                }

                                                break;
                                        }
                                    }


                                    Adapter = new AdapterProductSelection(ActivityProductSelection.this, productHeader);

                                    // Keeps checkedProducts in step with the grid ticks. For
                                    // non-B2B clients it also toggles the DP layout.
                                    Adapter.setOnProductChecked(new AdapterProductSelection.OnProductChecked() {
                                        @Override
                                        public void onProductChecked(boolean isChecked, String product, String amount) {
                                            if (isChecked) {
                                                checkedProducts.put(product, amount);
                                            } else {
                                                checkedProducts.remove(product);
                                            }

                                            if (dcob.IsB2B().equalsIgnoreCase("N")) {
                                                Log.i("DCOB", "list size : " + checkedProducts.size());
                                                Log.i("DCOB", "selected product : " + product);
                                                Log.i("DCOB", "list has  MFPHYSICAL : " + checkedProducts.containsKey("MFPHYSICAL"));

                                                // Ticking only MFPHYSICAL hides the DP layout, and
                                                // ticking any second product shows it again.
                                                // Unticking MFPHYSICAL while one other product stays
                                                // ticked matches neither branch, so visibility is
                                                // unchanged. Unticking a non-MFPHYSICAL product
                                                // shows the layout even if nothing remains ticked.
                                                if (checkedProducts.size() == 1 &&
                                                        checkedProducts.containsKey("MFPHYSICAL")) {
                                                    llDp.setVisibility(View.GONE);
                                                    Log.i("DCOB", "layout DP VISIBILITY : GONE");
                                                } else if (!product.equalsIgnoreCase("MFPHYSICAL") || checkedProducts.size() > 1) {
                                                    llDp.setVisibility(View.VISIBLE);
                                                    Log.i("DCOB", "layout DP VISIBILITY : VISIBLE");
                                                }
                                            }
                                        }
                                    });

                                    Context applicationContext = getApplicationContext();

                                    // Three columns: positions that the adapter reports as section
                                    // views span all 3, and product cells take 1.
                                    GridLayoutManager gridLayoutManager = new GridLayoutManager(applicationContext, 3);

                                    // section headers take the full row
                                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                        @Override
                                        public int getSpanSize(int position) {

                                            return (Adapter.isSectionViewType(Adapter.getItemViewType(position)) ? 3 : 1);
                                        }
                                    });
                                    // The grid manager replaces the linear manager created in
                                    // onCreate, which is never attached.
                                    recyclerViewProducts.setLayoutManager(gridLayoutManager);
                                    recyclerViewProducts.setAdapter(Adapter);

                                    // Each successful load starts ActivityMapRelationShip on top
                                    // of this screen right after binding the grid.
                                    startActivity(new Intent(ActivityProductSelection.this, ActivityMapRelationShip.class));
                                    connectServer.dismiss();

                                    break;
                                // A non-zero errorCode dismisses the dialog and shows the server's
                                // errorMsg in an alert.
                                default:
                                    connectServer.dismiss();// show alert
                                    String errorMsg = response.getString("errorMsg");
                                    dcob.callAlert(fm, "FAILED", errorMsg, R.id.activity_product_selelction);
                                    break;
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                            connectServer.dismiss();//show alert
                            dcob.callAlert(fm, "FAILED", "Sorry, please try again", R.id.activity_product_selelction);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The snack bar's retry rebuilds the request, showing the dialog again,
                        // and resends it with the same handling.
                        connectServer.dismiss();
                        dcob.snackBar(R.id.activity_product_selelction, fm, "Oops, We are having some trouble connecting to the server."
                                , "retry", DCOB.MEDIUM, new FragmentSnackBar.OnSnackBarClick() {
                                    @Override
                                    public void setClick(View v) {
                                        JSONObject productSelectionRequest = productSelectionRequestString();
                                        productSelectionResponse(productSelectionRequest, ActivityProductSelection.this.getApplicationContext());
                                    }
                                });
                    }
                }


        ) {
            // Returns a new empty map on every call, so getHeaders adds only the Authorization
            // header and nothing builds up across calls.
            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> noAuthHeader = new HashMap<String, String>();
                return noAuthHeader;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headerMap = getAuthHeader(getApplicationContext());
                // Uses the token captured in onCreate.
                headerMap.put("Authorization", auth_token);
                return headerMap;
            }

            // Delegates unchanged to JsonObjectRequest's parsing.
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        // 15000 ms socket timeout with Volley's default retry count and backoff multiplier.
        int socketTimeout = 15000;//15 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }


    // send the continue payment request
    private void continuePaymentResponse(JSONObject continuePayment, Context context) {

        // Posts the submission. On errorCode 0 it takes the first column of the first row of the
        // first result set as a URL string and hands it to ActivityNavigation. Otherwise it shows
        // errorMsg. Continue is re-enabled on every path.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                properties.getProperty("URL_EXECUTE_SP"),
                continuePayment,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            int errorCode = response.getInt("errorCode");

                            switch (errorCode) {
                                case 0:

                                    // rows is an array of arrays, so getJSONArray(0).getString(0)
                                    // reads the first cell.
                                    JSONObject results = response.getJSONArray("results").getJSONObject(0);
                                    String urlString = results.getJSONArray("rows").getJSONArray(0).getString(0);
                                    try {

                                        // Navigation errors are swallowed, and the dialog is
                                        // dismissed either way.
                                        new ActivityNavigation().navigateActivity(ActivityProductSelection.this, urlString);

                                    } catch (Exception e) {


                                    }


                                    connectServer.dismiss();
                                    break;
                                default:
                                    connectServer.dismiss();
                                    String errorMsg = response.getString("errorMsg");
                                    // show alert.
                                    dcob.callAlert(fm, "FAILED", errorMsg, R.id.activity_product_selelction);
                                    break;
                            }
                            // Reached after both the success and error-code branches; the catch
                            // and error listener re-enable the button separately.
                            btnContinue.setEnabled(true);
                        } catch (Exception e) {

                            btnContinue.setEnabled(true);
                            e.printStackTrace();
                            connectServer.dismiss();
                            //show alert.
                            dcob.callAlert(fm, "FAILED", "Sorry, please try again", R.id.activity_product_selelction);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        btnContinue.setEnabled(true);
                        connectServer.dismiss();
                        dcob.handleResponseError(ActivityProductSelection.this, error);
                    }
                }


        ) {
            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> noAuthHeader = new HashMap<String, String>();
                return noAuthHeader;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headerMap = getAuthHeader(getApplicationContext());
                headerMap.put("Authorization", auth_token);
                return headerMap;
            }

            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        int socketTimeout = 15000;//15 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Sends the promo request. On errorCode 0, a non-empty rows array puts its first cell into
     * tvAmount and records the field's text as promoCode; an empty rows array marks the field
     * invalid. Apply is re-enabled on every path.
     */
    private void applyPromoCode(JSONObject promoCodeJSONObject, Context context) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                properties.getProperty("URL_EXECUTE_SP"),
                promoCodeJSONObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            int errorCode = response.getInt("errorCode");

                            switch (errorCode) {
                                case 0:

                                    // collect string result's from objects
                                    JSONArray results = response.getJSONArray("results");

                                    JSONObject applyPromoResults = results.getJSONObject(0);

                                    JSONArray applyPromoRows = applyPromoResults.getJSONArray("rows");

                                    if (applyPromoRows.length() != 0) {

                                        try {

                                            JSONArray applyPromoData = applyPromoRows.getJSONArray(0);
                                            tvAmount.setText(applyPromoData.getString(0));
                                            // promoCode is set only here, so PromoUsed becomes Y
                                            // only after the server returns at least one row.
                                            promoCode = etPromoCode.getText().toString();
                                        } catch (Exception e) {
                                            Toast.makeText(ActivityProductSelection.this.getApplicationContext(), "json string extraction error",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // An empty result means the code was not accepted;
                                        // tvAmount and promoCode stay unchanged.
                                        etPromoCode.setError("Invalid promo code");
                                    }

                                    break;
                                // A non-zero errorCode shows a generic failure alert instead of
                                // the server's message.
                                default:
                                    connectServer.dismiss();
                                    // show alert.
                                    dcob.callAlert(fm, "Sorry ", "Failed to apply promo code please try again", R.id.activity_product_selelction);
                                    break;
                            }
                            btnApplyPromo.setEnabled(true);
                        } catch (Exception e) {

                            btnApplyPromo.setEnabled(true);
                            e.printStackTrace();
                            connectServer.dismiss();
                            //show alert.
                            dcob.callAlert(fm, "FAILED", "Sorry, please try again", R.id.activity_product_selelction);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        btnApplyPromo.setEnabled(true);
                        connectServer.dismiss();
                        dcob.handleResponseError(ActivityProductSelection.this, error);
                    }
                }) {
            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> noAuthHeader = new HashMap<String, String>();
                return noAuthHeader;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headerMap = getAuthHeader(getApplicationContext());
                headerMap.put("Authorization", auth_token);
                return headerMap;
            }

            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

        };
        int socketTimeout = 15000;//15 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjectRequest);

    }

    /**
     * Builds the body for the encryption endpoint from the client name, the "TP-" prefixed id,
     * email and mobile from DCOB, and the given amount. The Continue handler passes "0".
     */
    public JSONObject requestEncryptedData(String amount) {

        JSONObject encryptedData;
        try {

            encryptedData = new JSONObject();
            encryptedData.put("batchStatus", "false");
            encryptedData.put("plaintext", "");
            encryptedData.put("Cname", dcob.getClientName());
            // UID uses the same "TP-" prefixed id that the poll sends, which ties the payment page
            // to the status being polled.
            encryptedData.put("UID", "TP-" + dcob.getApplicationId());
            encryptedData.put("amount", amount);
            encryptedData.put("desc", "payment desc");
            encryptedData.put("email", dcob.email);
            encryptedData.put("mobile", dcob.mobile);
            encryptedData.put("reqType", "reqtype");
            encryptedData.put("request_type", "payment");
            return encryptedData;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reloads the config, then posts the body to URL_ENCRYPT_DATA. On errorCode 0 it loads
     * PAYMENT_URL followed by the encrypted data into the WebView and starts polling. A non-zero
     * code shows a snack bar, and a parse error shows a toast.
     */
    public void requestEncryptedData(JSONObject eData) {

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

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                properties.getProperty("URL_ENCRYPT_DATA"),
                eData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            int errorCode = response.getInt("errorCode");

                            switch (errorCode) {
                                case 0:

                                    try {

                                        // The stored PAYMENT_URL is joined directly to
                                        // encryptedData; a missing preference gives the default
                                        // "", leaving only the encrypted data as the URL.
                                        wvOnlinePayment.loadUrl(sharedpreferences.getString("PAYMENT_URL", "") + response.getString("encryptedData"));
                                        // loadUrl returns before the page finishes loading, so
                                        // polling begins while the payment page is still opening.
                                        pollPayment();
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), "Error" + e, Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                default:
                                    dcob.showSnackBar(parentView, "Sorry an Error occurred", "Cancel");
                                    break;
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "sorry, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dcob.handleResponseError(ActivityProductSelection.this, error);
                    }
                }

        ) {
            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> noAuthHeader = new HashMap<String, String>();
                return noAuthHeader;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headerMap = getAuthHeader(getApplicationContext());
                // Unlike the other requests, the token is read from DCOB each time the headers are
                // built.
                headerMap.put("Authorization", dcob.getAuthToken());
                return headerMap;
            }

            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }
        };
        int socketTimeout = 15000;//15 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        VolleyRequester.getInstance(getApplicationContext()).getRequestQueue().add(jsonObjectRequest);

    }

    /**
     * Forwards the pause event to DCOB.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dcob.pause(this);
    }

    @Override
    public void onDestroy() {
        // Pending requests tagged with this activity, which here means the payment polls, are
        // cancelled before the activity is torn down and DCOB is told.
        VolleyRequester.getInstance(getApplicationContext()).getRequestQueue().cancelAll(this);
        super.onDestroy();
        dcob.destroy(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Forwards memory trimming to DCOB after the framework handles it.
        dcob.onMemoryCleared(this);
    }

    @Override
    protected void onStop() {
        // Forwards the stop event to DCOB after the framework handles it.
        super.onStop();
        dcob.stop(this);
    }
}
