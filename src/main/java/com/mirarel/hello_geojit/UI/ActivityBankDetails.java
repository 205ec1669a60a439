/*
 * Collects and submits an applicant's bank account. It loads the saved bank data from a
 * stored-procedure endpoint, looks up branch rows for an eleven-character IFSC, can verify the
 * account through a penny-drop service, and posts the result as an XML document wrapped in a JSON
 * envelope. onCreate wires the views and listeners and starts the load. The IFSC watcher drives
 * the lookup, whose rows fill the MCIR spinner and, through onItemSelected, the bank fields; the
 * Continue button checks the input and then sends either a penny-drop request or the XML built in
 * validate. All four network calls use Volley with the same Authorization header and retry policy,
 * and share the connectServer dialog and the activity's fields as common state.
 */
package com.mirarel.hello_geojit.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mirarel.hello_geojit.Adapter.SpinnerMCIRAdapter;
import com.mirarel.hello_geojit.Interfaces.CheckedChangeListener;
import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.Model.ModelMCIR;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Services.VolleyRequester;
import com.mirarel.hello_geojit.Util.ArrayLisetHelperClass;
import com.mirarel.hello_geojit.Util.DCOB;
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
 * Registered as the listener for both PIS checkboxes and the MCIR spinner. onCheckedChanged and
 * onItemSelected below therefore receive events from those views only after onCreate attaches them
 * near the end of setup.
 */
public class ActivityBankDetails extends AppCompatActivity implements CheckedChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * accType holds the value, not the label, of the chosen account type and goes into BankAcType.
     * pennyDropStatus is set to "S" only by a successful penny-drop reply and starts as "F".
     * b2bIFSC is the partner prefix from the saved data, and the IFSC prefix checks run only when
     * it has exactly four characters.
     */
    private String    accType = "",pennyDropStatus = "F",b2bIFSC = "";
    /**
     * connectServer is shown before each network call and dismissed in that call's handlers.
     * loading is created with its own message here.
     */
    private ProgressDialog connectServer,loading;
    private TextView spinnerAccType;
    private CheckBox cbPISopen,cbPISprocessing;
    private EditText etIFSC,etAccNo1,etAccNo2,etRBIrefNo,etNameInBank;
    /**
     * Copies of the server-side bank record. getBankResponse fills them from the first result set,
     * and onItemSelected overwrites the bank name, address, IFSC and MICR. validate reads them to
     * build the XML. beneName, id_2 and mobile start as empty strings and feed the second
     * penny-drop request.
     */
    private String PaymentAmount,ProofSource,PromoUsed,IFSCCode,MICRCode,BankAcNumber,BANK_NAME,
            BRANCH_NAME,ADDRESS,NRI_IFSCCode,RBIReferenceNo,PISAcNumber,CENTRE,DISTRICT,STATE,auth_token,appId,
            accNo1,accNo2,MCIR,beneName="",id_2="",mobile="";
    private AppCompatSpinner spinnerMCIR;
    ImageView back,profileImage;
    TextView btnContinue,tvClientName,tvClientId,rbiRefTitle,nameAsInBankTitle,tvBankName,tvBankAddress,tvIFSC,tvMICR;
    RelativeLayout rl;LinearLayout llClientDetails,llBankInfo,llBankDetails,llPIS,llContents;
    ScrollView sv;
    /**
     * Branch rows from the last successful IFSC lookup, indexed by spinner position. Each
     * successful lookup replaces the whole list.
     */
    private ArrayList<ModelMCIR> listMCIR;
    private FragmentManager fm;
    private SpinnerMCIRAdapter mcirAdapter;
    private SpinnerItemSelectedListener mItemClickListener;
    /**
     * Loaded from the raw dcob2config resource in onCreate. Its URL_EXECUTE_SP entry is the
     * endpoint for the load, lookup and save requests.
     */
    private Properties config;
    private InputStream in;
    private ArrayLisetHelperClass arrayLisetHelperClass;
    /**
     * Account types offered in the picker, filtered by residential status in onCreate.
     */
    private ArrayList<ModelArrayList> finalList;
    private DCOB dcob;
    private View parentView;
    /**
     * Raw text of the last penny-drop reply, stored whether or not verification succeeded.
     */
    private String pennyDropResponse;
    /**
     * The account number and IFSC that were sent for verification. validate reports Status S only
     * while the current entries still equal these.
     */
    private String pennyDropAccNo = "", pennyDropIFSC = "";
    /**
     * Name of the preference file. The NEED_PENNY_DROP_FLAG, PENNY_DROP_API and PENNY_DROP_URL
     * keys control verification and are only read in this class.
     */
    private String MyPREFERENCES = "DCOB" ;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // create runs before getInstance. The instance it returns serves every dcob call in this
        // class.
        DCOB.create(this);
        dcob=DCOB.getInstance();
        setContentView(R.layout.activity_bank_details);
        parentView=findViewById(R.id.activity_bank_details);
        dcob.setHomeStatus("Y",this);

        // The flags are read from sharedpreferences at each use, so a click sees the stored value
        // at that moment.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // The properties load before any request is built. If reading fails, config stays empty
        // and getProperty returns null for the endpoint. The finally block closes the stream
        // whether or not load succeeded.
        try {
            config = new Properties();
            in = getResources().openRawResource(R.raw.dcob2config);
            config.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        LinearLayout callPhone = (LinearLayout) findViewById(R.id.callPhone);
        ImageView WhatsApp = (ImageView) findViewById(R.id.WhatsApp);

        // Both contact shortcuts pass this activity to dcob as the context.
        callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dcob.callSupport(ActivityBankDetails.this);
            }
        });

        WhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dcob.openWhatsApp(ActivityBankDetails.this);
            }
        });

        fm=getSupportFragmentManager();

        back=(ImageView) findViewById(R.id.imvToolBar);
        profileImage=(ImageView) findViewById(R.id.imvClientImage);
        tvClientName=(TextView) findViewById(R.id.tvClientName);
        tvClientId=(TextView) findViewById(R.id.tvClientId);
        llClientDetails=(LinearLayout) findViewById(R.id.llClientDetails);
        spinnerAccType=(TextView) findViewById(R.id.tvSpinnerAccountType);
        spinnerMCIR=(AppCompatSpinner) findViewById(R.id.spinnerMCIR);
        btnContinue=(TextView) findViewById(R.id.btnContinueBankInfo);
        etIFSC=(EditText)findViewById(R.id.etIFSC);
        llBankInfo=(LinearLayout) findViewById(R.id.llBankInfo);
        llBankDetails=(LinearLayout) findViewById(R.id.llBankDetails);
        tvBankName=(TextView) findViewById(R.id.tvBankName);
        tvBankAddress=(TextView) findViewById(R.id.tvBankAddress);
        etAccNo1=(EditText) findViewById(R.id.etAccNo);
        etAccNo2=(EditText) findViewById(R.id.etReAccNo);
        etRBIrefNo=(EditText) findViewById(R.id.etRBIrefNo);
        etNameInBank=(EditText)findViewById(R.id.etNameInBank);
        tvIFSC=(TextView)findViewById(R.id.tvIFSCcode);
        tvMICR=(TextView)findViewById(R.id.tvMICR);
        llPIS=(LinearLayout)findViewById(R.id.llPIS);
        llContents=(LinearLayout)findViewById(R.id.llContents);
        rbiRefTitle=(TextView)findViewById(R.id.RBIReferralTitle);
        nameAsInBankTitle=(TextView)findViewById(R.id.NameAsInBankTitle);
        rl=(RelativeLayout)findViewById(R.id.activity_bank_details);
        sv=(ScrollView)findViewById(R.id.svBank);
        cbPISopen=(CheckBox)findViewById(R.id.cbPISopen);
        cbPISprocessing=(CheckBox)findViewById(R.id.cbPISprocessing);


        // The header shows the picture, client name and application number held by dcob.
        profileImage.setVisibility(View.VISIBLE);
        llClientDetails.setVisibility(View.VISIBLE);
        profileImage.setImageBitmap(dcob.profileImage);
        tvClientName.setText(dcob.getClientName());
        tvClientId.setText(dcob.applicationNo);

        // AllCaps uppercases typed letters and LengthFilter stops input at 11 characters. The
        // watcher below therefore never sees more than 11, and the lookup fires when the eleventh
        // character arrives.
        etIFSC.setFilters(new InputFilter[] {new InputFilter.AllCaps(),new InputFilter.LengthFilter(11) });

        // connectServer is the dialog shown during every server call below.
        loading= new ProgressDialog(this);
        connectServer= new ProgressDialog(this);
        loading.setMessage("Loading..");
        connectServer.setMessage("Connecting server...");


        // Only "NRE" and "Resident Indian" change the layout here; any other status, such as NRO,
        // keeps the layout defaults. For NRE the processing box is checked before the listeners
        // are attached, so onCheckedChanged does not run and llContents is hidden directly on the
        // line above.
        String residentialStatus=dcob.getResidentialStatus();
        if(residentialStatus.equalsIgnoreCase("NRE")){
            llPIS.setVisibility(View.VISIBLE);
            llContents.setVisibility(View.GONE);
            rbiRefTitle.setVisibility(View.VISIBLE);
            etRBIrefNo.setVisibility(View.VISIBLE);
            cbPISprocessing.setChecked(true);
            etAccNo1.setHint("PIS Bank Account Number");
            etAccNo2.setHint("Confirm PIS Bank Account Number");
        }
        else if(residentialStatus.equalsIgnoreCase("Resident Indian")){
            etNameInBank.setVisibility(View.VISIBLE);
            nameAsInBankTitle.setVisibility(View.VISIBLE);

            // When penny drop is required, the button reads "Verify Bank" and the name field stays
            // hidden until a verification reply or a saved name shows it. The click handler
            // branches on this exact label.
            if(sharedpreferences.getString("NEED_PENNY_DROP_FLAG","").equalsIgnoreCase("Y")){
                btnContinue.setText("Verify Bank");
                etNameInBank.setVisibility(View.GONE);
                nameAsInBankTitle.setVisibility(View.GONE);
            }
        }

        arrayLisetHelperClass=ArrayLisetHelperClass.getInstance();
        // list is a copy of the same source list, so list.get(i) and listBankAccType.get(i) refer
        // to the same entry at every index. NRE and NRO applicants keep only entries whose value
        // equals their status. Resident Indians keep every entry except NRE and NRO: for values A,
        // NRE, NRO a resident sees only A. Any other status leaves finalList empty.
        ArrayList<ModelArrayList> list = new ArrayList<>(arrayLisetHelperClass.listBankAccType);
        finalList = new ArrayList<ModelArrayList>();
        for (int i=0; i < arrayLisetHelperClass.listBankAccType.size(); i++) {
            if (dcob.getResidentialStatus().equalsIgnoreCase("NRE") && arrayLisetHelperClass.listBankAccType.get(i).value.equalsIgnoreCase("NRE")) {
                finalList.add(arrayLisetHelperClass.listBankAccType.get(i));
            }
            if (dcob.getResidentialStatus().equalsIgnoreCase("NRO") && arrayLisetHelperClass.listBankAccType.get(i).value.equalsIgnoreCase("NRO")) {
                finalList.add(arrayLisetHelperClass.listBankAccType.get(i));
            }
            if (dcob.getResidentialStatus().equalsIgnoreCase("Resident Indian") && !arrayLisetHelperClass.listBankAccType.get(i).value.equalsIgnoreCase("NRE") && !list.get(i).value.equalsIgnoreCase("NRO")) {
                finalList.add(arrayLisetHelperClass.listBankAccType.get(i));
            }
        }


        // Each click creates a fresh selection callback that shows the chosen text and stores its
        // value in accType. An exception while opening the picker is ignored, and the click then
        // does nothing.
        spinnerAccType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemClickListener = new SpinnerItemSelectedListener() {
                    @Override
                    public void getSelectedItem(String text, String value) {
                        spinnerAccType.setText(text);
                        accType = value;
                    }
                };
                try{
                    FragmentSpinner spinner = new FragmentSpinner(ActivityBankDetails.this,finalList,mItemClickListener);
                    dcob.openFragment(spinner,fm,R.id.activity_bank_details);
                }
                catch (Exception e){}
            }
        });

        // Only afterTextChanged does work; the other two callbacks are empty.
        etIFSC.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


                // setText calls also reach this watcher, so an eleven-character IFSC loaded by
                // getBankResponse starts a lookup just as typing does. With a four-character
                // partner prefix, ABCD0123456 is looked up only if its first four letters match
                // the prefix, ignoring case. Otherwise the error is set and no request is sent.
                if(editable.length() == 11)
                {
                    if(b2bIFSC.length()==4) {
                        if (!editable.subSequence(0, 4).toString().equalsIgnoreCase(b2bIFSC)) {
                            etIFSC.setError("IFSC does't match B2B partner");
                            return;
                        }
                    }

                    IFSCCode = etIFSC.getText().toString();
                    requestIFSC(IFSCCode);
                    DCOB.hideKeyboard(ActivityBankDetails.this);

                }
                else if(editable.length()==10){
                    if(tvIFSC.getText().toString().length()>1) {
                        spinnerMCIR.clearFocus();
                        tvBankName.setText("");
                        tvBankAddress.setText("");
                        tvIFSC.setText("");
                        tvMICR.setText("");
                    }
                }
            }

        });

        // The listeners are attached only now, after the NRE setup above, so the initial
        // setChecked(true) triggered no callback.
        cbPISopen.setOnCheckedChangeListener(this);
        cbPISprocessing.setOnCheckedChangeListener(this);
        spinnerMCIR.setOnItemSelectedListener(this);

        // Read before any request is queued. Every getHeaders below sends this value as
        // Authorization, so the load at the end of onCreate must stay after this line.
        auth_token=dcob.getAuthToken();
        appId=dcob.getApplicationId();


        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order, and the first failure sets its error and returns. An
                // NRE applicant whose PIS account is still in process skips every field check and
                // goes straight to validate, which sends the blank PIS template.
                accNo1 = etAccNo1.getText().toString();
                accNo2 = etAccNo2.getText().toString();
                if(llContents.getVisibility()!= View.VISIBLE && cbPISprocessing.isChecked()){
                    dcob.setPisProcessing("Y",ActivityBankDetails.this);
                    validate();
                    return;
                }
                if(spinnerAccType.getText().toString().isEmpty()){
                    dcob.callAlert(fm,"Oops","Please select account type",R.id.activity_bank_details);
                    return;
                }
                // For a wrong-length IFSC, only the message depends on the prefix. With partner
                // prefix ABCD, XYZ1 gets the partner-mismatch error and ABCD12 gets the generic
                // invalid-code error. Entries shorter than four characters always get the generic
                // error.
                if(etIFSC.getText().length() != 11){
                    if(b2bIFSC.length()==4 && etIFSC.getText().length() >= 4) {
                        if (!etIFSC.getText().subSequence(0, 4).toString().equalsIgnoreCase(b2bIFSC)) {
                            etIFSC.setError("IFSC does't match B2B partner");
                            return;
                        }
                        etIFSC.setError("Enter a valid IFS code ");
                        return;
                    }
                    etIFSC.setError("Enter a valid IFS code ");
                    return;
                }
                // tvIFSC is filled only by onItemSelected after a lookup. This check blocks saving
                // an IFSC that was typed but never resolved.
                if(tvIFSC.getText().toString().isEmpty()){
                    dcob.callAlert(fm,"Oops","Please verify your IFSC code",R.id.activity_bank_details);
                    return;
                }
                // Accepts 9 to 18 characters. The confirmation must then match ignoring case,
                // which for digits-only input means an exact match.
                if(accNo1.isEmpty() || accNo1.length() < 9 || accNo1.length() >18){
                    etAccNo1.setError("Enter a valid account number");
                    return;
                }
                if(!accNo1.equalsIgnoreCase(accNo2)){
                    etAccNo2.setError("Bank Account number does not match");
                    return;
                }
                // While the label reads "Verify Bank", a click never saves. It sends a penny-drop
                // request only when the name field is empty and PENNY_DROP_API is "1" or "2", and
                // it returns in every case. The reply handlers relabel the button "continue", so
                // the next click goes on to the name and RBI checks and then to validate.
                if(btnContinue.getText().equals("Verify Bank")){
                    if(etAccNo1.getText().length()> 8&& etAccNo1.getText().length()< 19&&etAccNo1.getText().toString().equals(etAccNo2.getText().toString())&&sharedpreferences.getString("NEED_PENNY_DROP_FLAG","").equalsIgnoreCase("Y")&&etNameInBank.getText().toString().isEmpty()){

                        // Storing what was verified lets validate report Status S only for this
                        // exact account and IFSC pair.
                        pennyDropAccNo = accNo1;
                        pennyDropIFSC = etIFSC.getText().toString();
                        if(sharedpreferences.getString("PENNY_DROP_API","").equalsIgnoreCase("1")){
                            JSONObject pennyDropRequest1 = requestPenniDropApi1();
                            pennyDropRequestResponse(pennyDropRequest1, ActivityBankDetails.this);
                        }
                        else if(sharedpreferences.getString("PENNY_DROP_API","").equalsIgnoreCase("2")){
                            JSONObject pennyDropRequest2 = requestPenniDropApi2();
                            pennyDropRequestResponse(pennyDropRequest2, ActivityBankDetails.this);

                        }
                    }
                    return;
                }
                else if(etNameInBank.getVisibility()==View.VISIBLE&&(etNameInBank.getText().toString().isEmpty() || !dcob.isValidString(etNameInBank.getText().toString()))){
                    etNameInBank.setError("Enter name as in bank");
                    return;
                }
                else if(etRBIrefNo.getVisibility()==View.VISIBLE&&etRBIrefNo.getText().toString().isEmpty()){
                    etRBIrefNo.setError("Enter a valid RBI number");
                    return;
                }
                validate();
            }

            // Builds the XML for the Bank page and sends it through setBankRequestString and
            // setBankResponse. The button is disabled before sending and re-enabled by
            // setBankResponse's handlers, so a second save cannot start while one is in flight.
            private void validate() {
                RBIReferenceNo = etRBIrefNo.getText().toString();
                String promoUsed;
                // Turns the saved promo flag into a boolean word. null, "N" or "false" in any case
                // give "false"; anything else, such as "Y", gives "true".
                if (PromoUsed == null || PromoUsed.equalsIgnoreCase("N") || PromoUsed.equalsIgnoreCase("false")) {
                    promoUsed = "false";
                } else {
                    promoUsed = "true";
                }

                String preFixBankReqSTring = "<Document><Data><PaymentAmount>" +
                        PaymentAmount + "</PaymentAmount>" +
                        "<ProofSource>" +
                        ProofSource + "</ProofSource>" +
                        "<PromoUsed>" +
                        promoUsed + "</PromoUsed>";
                String XMLString;
                // The full branch runs whenever the bank contents are visible, which covers
                // residents and NRE applicants who ticked the open-account box. IFSC, MICR, bank
                // name and address come from the last lookup selection or the initial load.
                if(llContents.getVisibility()== View.VISIBLE){
                    // user-entered values are escaped so they cannot alter the XML structure
                    String mainBankReqString = "<IFSCCode>" +
                            IFSCCode + "</IFSCCode>" +
                            "<MICRCode>" +
                            MICRCode + "</MICRCode>" +
                            "<BankAcNumber>" +
                            TextUtils.htmlEncode(accNo1) + "</BankAcNumber>" +
                            "<BankAcType>" +
                            accType + "</BankAcType>" +
                            "<BANK_NAME>" +
                            TextUtils.htmlEncode(BANK_NAME) + "</BANK_NAME>" +
                            "<BRANCH_NAME/>" +
                            "<ADDRESS>" +
                            TextUtils.htmlEncode(ADDRESS) + "</ADDRESS>" +
                            "<NRI_IFSCCode/>" +
                            "<RBIReferenceNo>" +
                            TextUtils.htmlEncode(RBIReferenceNo) + "</RBIReferenceNo>" +
                            "<PISAcNumber/>" +
                            "<CENTRE>" +
                            CENTRE + "</CENTRE>" +
                            "<DISTRICT>" +
                            DISTRICT + "</DISTRICT>" +
                            "<STATE>" +
                            STATE + "</STATE>" +
                            "<PISAccountCreated>Y</PISAccountCreated>" +
                            "<ConfBankAcNumber>" +
                            TextUtils.htmlEncode(accNo2) + "</ConfBankAcNumber>" +
                            "<pisProcessCmptd>true</pisProcessCmptd>" +
                            "<pisAccountUnderProcess>false</pisAccountUnderProcess>" +
                            "<NameInBank>"+TextUtils.htmlEncode(etNameInBank.getText().toString())+"</NameInBank>"+
                            "<PennydropResponse/>";
                    // Example: account 123456789 at IFSC ABCD0123456 is verified with status S,
                    // then the user edits the account to 123456780. The first test now fails, and
                    // the document carries Status F with an empty BeneficiaryName.
                    if(pennyDropStatus.equalsIgnoreCase("S") && accNo1.equals(pennyDropAccNo) && etIFSC.getText().toString().equalsIgnoreCase(pennyDropIFSC)){
                        XMLString = preFixBankReqSTring + mainBankReqString +
                                "<Status>S</Status>"+
                                "<BeneficiaryName>"+ beneName + "</BeneficiaryName>"+
                                "</Data></Document>";
                    }
                    else {
                        XMLString = preFixBankReqSTring + mainBankReqString +
                                "<Status>F</Status>"+
                                "<BeneficiaryName/></Data></Document>";
                    }

                }
                else {
                    // Used when the bank contents are hidden because the PIS account is still
                    // being processed. It sends empty bank fields and BankAcType 0, with the two
                    // PIS process flags reversed from the full branch.
                    XMLString = preFixBankReqSTring +
                            "<IFSCCode/>" +
                            "<MICRCode/>" +
                            "<BankAcNumber/>" +
                            "<BankAcType>0</BankAcType>" +
                            "<BANK_NAME/>" +
                            "<BRANCH_NAME/>" +
                            "<ADDRESS/>" +
                            "<ADDRESS/>" +
                            "<NRI_IFSCCode/>" +
                            "<RBIReferenceNo/>" +
                            "<PISAcNumber/>" +
                            "<CENTRE/>" +
                            "<DISTRICT/>" +
                            "<STATE/>" +
                            "<PISAccountCreated>N</PISAccountCreated>" +
                            "<ConfBankAcNumber/>" +
                            "<pisProcessCmptd>false</pisProcessCmptd>" +
                            "<pisAccountUnderProcess>true</pisAccountUnderProcess>" +
                            "<NameInBank/>"+
                            "<PennydropResponse/>"+
                            "<Status>F</Status>"+
                            "</Data></Document>";
                }

                // Any exception while building or queuing the request is shown as a toast
                // containing the exception text.
                try {
                    connectServer.show();
                    btnContinue.setEnabled(false);

                    JSONObject request = setBankRequestString(appId, XMLString);
                    setBankResponse(request, getApplicationContext());
                } catch (Exception e) {
                    connectServer.dismiss();
                    Toast.makeText(ActivityBankDetails.this, String.valueOf(e), Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Focus starts on the account type picker only when the bank contents section is shown.
        if(llContents.getVisibility() == View.VISIBLE)
        {
            spinnerAccType.requestFocus();
        }


        // Tapping the picture passes the fragment manager and this layout's container to
        // dcob.changeProfileImage.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.changeProfileImage(fm,R.id.activity_bank_details);
            }
        });

        // dcob.getUserData receives the dialog and application id and returns the request body for
        // the Bank page. getBankResponse then fills the form from the reply.
        JSONObject requestString;
        requestString = dcob.getUserData(connectServer,appId,"Bank");
        getBankResponse(requestString,getApplicationContext());

        // The toolbar image calls dcob.openDrawer rather than going back; back navigation is
        // handled in onBackPressed.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dcob.openDrawer(fm,R.id.activity_bank_details,ActivityBankDetails.this);
            }
        });

        DCOB.hideKeyboard(ActivityBankDetails.this);


    }

    /**
     * Passes the restart to dcob.restart after the superclass call.
     */
    @Override
    protected  void onRestart() {
        super.onRestart();

        dcob.restart(this);
    }


    /**
     * Reapplies whatever bitmap dcob holds each time the screen returns. Any exception is ignored
     * so that resume still completes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        dcob.resume(this);
        DCOB.hideKeyboard(ActivityBankDetails.this);
        try{
            profileImage.setImageBitmap(dcob.profileImage);
        }
        catch (Exception e){}

    }


    /**
     * Keeps the two PIS boxes mutually exclusive. setChecked notifies only when the state changes,
     * so the chain stops after one hop. Ticking open unticks processing, whose handler sets open
     * to true (already true, so no callback); both handlers leave llContents visible with
     * processing "N". Unticking either box ticks the other, so exactly one box stays checked.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

        switch (compoundButton.getId()){
            case R.id.cbPISopen:
                if(checked){
                    cbPISprocessing.setChecked(false);
                    llContents.setVisibility(View.VISIBLE);
                    dcob.setPisProcessing("N",ActivityBankDetails.this);
                }
                else{
                    cbPISprocessing.setChecked(true);
                    llContents.setVisibility(View.GONE);
                    dcob.setPisProcessing("Y",ActivityBankDetails.this);

                }
                break;
            case R.id.cbPISprocessing:
                if(checked){
                    cbPISopen.setChecked(false);
                    llContents.setVisibility(View.GONE);
                    dcob.setPisProcessing("Y",ActivityBankDetails.this);
                }
                else {
                    cbPISopen.setChecked(true);
                    llContents.setVisibility(View.VISIBLE);
                    dcob.setPisProcessing("N",ActivityBankDetails.this);
                }
                break;

        }
    }

    /**
     * Copies the picked row into the fields validate sends and into the labels shown. The index i
     * matches listMCIR because the adapter is built from that list.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        switch (adapterView.getId()){
            case R.id.spinnerMCIR:
                listMCIR.get(i).getADDRESS();
                BANK_NAME = listMCIR.get(i).getBANK_NAME();
                ADDRESS = listMCIR.get(i).getADDRESS();
                IFSCCode = listMCIR.get(i).getIFSC();
                MICRCode = listMCIR.get(i).getMICR();
                tvBankName.setText(BANK_NAME);
                tvBankAddress.setText(ADDRESS);
                tvIFSC.setText(IFSCCode);
                tvMICR.setText(MICRCode);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * A fragment on the back stack, if any, is popped and consumes the press. Otherwise HasOrigin
     * "N" passes the press to dcob.backPressed and "Y" closes this screen with no transition
     * animation; any other value does nothing.
     */
    @Override
    public void onBackPressed() {

        if(getSupportFragmentManager().popBackStackImmediate()){
            return ;
        }
        if(dcob.HasOrigin().equalsIgnoreCase("N")){
            dcob.backPressed(ActivityBankDetails.this);
        }
        else if(dcob.HasOrigin().equalsIgnoreCase("Y")) {
            finish();
            ActivityBankDetails.this.overridePendingTransition(0,0);
        }
        return;

    }

    /**
     * Body for penny-drop API "1": the confirmed account number, the IFSC and an amount of 1. The
     * dialog is shown here and dismissed by the reply handlers. On a JSON error the dialog is
     * dismissed, the name field is shown and enabled, and null is returned.
     */
    private JSONObject requestPenniDropApi1() {
        try
        {
            connectServer.show();
            JSONObject bankRequestJSON = new JSONObject();

            bankRequestJSON.put("CreditAccountNumber",etAccNo2.getText().toString());
            bankRequestJSON.put("IFSCCode",etIFSC.getText().toString());
            bankRequestJSON.put("TransactionAmount",1);
            return bankRequestJSON;
        } catch (JSONException e)
        {
            etNameInBank.setEnabled(true);
            nameAsInBankTitle.setVisibility(View.VISIBLE);
            etNameInBank.setVisibility(View.VISIBLE);
            connectServer.dismiss();
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Body for API "2": the client name, mobile number and request id from the saved data, each an
     * empty string if the load did not supply it. The client name fills ReqCustomer, ReqUser and
     * BeneficiaryName.
     */
    private JSONObject requestPenniDropApi2() {
        try
        {
            connectServer.show();
            JSONObject bankRequestJSON = new JSONObject();


            bankRequestJSON.put("ReqSource","DCOB-ANDROID-V2");
            bankRequestJSON.put("ReqCustomer",beneName);
            bankRequestJSON.put("ReqUser",beneName);
            bankRequestJSON.put("CreditAccountNumber",etAccNo2.getText().toString());
            bankRequestJSON.put("IFSCCode",etIFSC.getText().toString());
            bankRequestJSON.put("RemiMobileNumber",mobile);
            bankRequestJSON.put("BeneficiaryName",beneName);
            bankRequestJSON.put("ReqIdentifier",id_2);


            return bankRequestJSON;
        } catch (JSONException e)
        {
            nameAsInBankTitle.setVisibility(View.VISIBLE);
            etNameInBank.setVisibility(View.VISIBLE);
            connectServer.dismiss();
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hides the soft keyboard and shows the dialog, then queues the lookup. getMCIRResponse's
     * handlers dismiss the dialog.
     */
    private void requestIFSC(String IFSCCode) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        connectServer.show();
        JSONObject request = getMCIRRequestString(IFSCCode);
        getMCIRResponse(request, getApplicationContext());
    }

    /**
     * Wraps the IFSC in the same envelope the save uses: batchStatus, a one-element detailArray,
     * requestId, outTblCount and dbConn. Only requestId and the detail fields differ between the
     * two. On a JSON error the dialog is dismissed and null is returned.
     */
    private JSONObject getMCIRRequestString(String IFSCCode) {

        try {
            JSONObject mcirRequestJSON = new JSONObject();

            mcirRequestJSON.put("batchStatus", "false");

            JSONArray detailArrayJSON = new JSONArray();
            JSONObject subJSONArrayJSON = new JSONObject();
            subJSONArrayJSON.put("IFSCcode", IFSCCode);

            detailArrayJSON.put(subJSONArrayJSON);

            mcirRequestJSON.put("detailArray", detailArrayJSON);
            mcirRequestJSON.put("requestId", 100001);
            mcirRequestJSON.put("outTblCount", 0);
            mcirRequestJSON.put("dbConn", "dbDCOB");
            return mcirRequestJSON;
        } catch (JSONException e) {
            connectServer.dismiss();
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Uses requestId 100003. The detail entry carries the application id, the Bank page, a source
     * tag with the app version appended, and the XML. On a JSON error it re-enables the button,
     * dismisses the dialog and returns null.
     */
    private JSONObject setBankRequestString(String appId, String XMLString)
    {
        try {
            JSONObject bankRequestJSON = new JSONObject();
            bankRequestJSON.put("batchStatus", "false");
            JSONArray detailArrayJSON = new JSONArray();
            JSONObject subJSONArrayJSON = new JSONObject();
            subJSONArrayJSON.put("ApplicationID", appId);
            subJSONArrayJSON.put("EUser", "GIT");
            subJSONArrayJSON.put("Source", "DCOB-ANDROID-V2" + getString(R.string.version_name));
            subJSONArrayJSON.put("Page", "Bank");
            subJSONArrayJSON.put("XMLString", XMLString);

            detailArrayJSON.put(subJSONArrayJSON);

            bankRequestJSON.put("detailArray", detailArrayJSON);
            bankRequestJSON.put("requestId", 100003);
            bankRequestJSON.put("outTblCount", 0);
            bankRequestJSON.put("dbConn", "dbDCOB");
            return bankRequestJSON;
        } catch (JSONException e) {
            btnContinue.setEnabled(true);
            connectServer.dismiss();
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Expects errorCode 0 and a results array. Result 0 is converted by dcob.convertToObject, and
     * its first object supplies the saved record. Result 1, if present, supplies rows with an
     * account number in column 1, an IFSC in column 2 and a name in column 4; later results are
     * ignored. A non-zero errorCode shows errorMsg, and a parsing exception shows a retry message.
     */
    private void getBankResponse(JSONObject requestString, final Context context) {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                config.getProperty("URL_EXECUTE_SP"), requestString, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    int leadValidateErrorCode = response.getInt("errorCode");
                    if (leadValidateErrorCode == 0) {
                        JSONArray resultsJSON = response.getJSONArray("results");
                        for (int k = 0; k < resultsJSON.length(); k++) {
                            JSONObject resultJSON = resultsJSON.getJSONObject(k);
                            JSONArray rowsJSON = resultJSON.getJSONArray("rows");
                            if (k != 0) {
                                if (k == 1) {
                                    try {
                                        // Each row overwrites the previous row's values, so the
                                        // last non-empty value wins. A saved name locks the name
                                        // field and relabels the button "continue", so the click
                                        // handler skips the penny-drop branch. A parsing error
                                        // here is only logged, and the loop over results goes on.
                                        for (int i = 0; i < rowsJSON.length(); i++) {
                                            JSONArray rowArrayJSON = rowsJSON.getJSONArray(i);
                                            if(!dcob.isNullOrEmpty(rowArrayJSON.getString(1))){
                                                etAccNo1.setText(rowArrayJSON.getString(1));
                                                etAccNo2.setText(rowArrayJSON.getString(1));
                                            }
                                            if(!dcob.isNullOrEmpty(rowArrayJSON.getString(2)))
                                                etIFSC.setText(rowArrayJSON.getString(2));
                                            if(!dcob.isNullOrEmpty(rowArrayJSON.getString(4))) {
                                                etNameInBank.setText(rowArrayJSON.getString(4));
                                                etNameInBank.setVisibility(View.VISIBLE);
                                                nameAsInBankTitle.setVisibility(View.VISIBLE);
                                                etNameInBank.setEnabled(false);
                                                btnContinue.setText("continue");
                                            }

                                        }

                                    } catch (Exception e)
                                    {
                                        Log.i("DCOB","Error :"+e);
                                    }
                                }
                            } else {
                                JSONArray resultArray = dcob.convertToObject(resultJSON);
                                JSONObject obj = resultArray.getJSONObject(0);
                                PaymentAmount = obj.getString("PaymentAmount");
                                ProofSource = obj.getString("ProofSource");
                                PromoUsed = obj.getString("PromoUsed");
                                // Each non-empty value is written to its field. setText on the
                                // IFSC field runs its watcher, so an eleven-character value starts
                                // a lookup right away.
                                IFSCCode = obj.getString("IFSCCode");
                                if(!dcob.isNullOrEmpty(IFSCCode))
                                    etIFSC.setText(IFSCCode);
                                MICRCode = obj.getString("MICRCode");
                                BankAcNumber = obj.getString("BankAcNumber");
                                if(!dcob.isNullOrEmpty(BankAcNumber)){
                                    etAccNo1.setText(BankAcNumber);
                                    etAccNo2.setText(BankAcNumber);
                                }

                                // The saved type code is shown through its label, looked up in the
                                // full account type list rather than the filtered one.
                                accType = obj.getString("BankAcType");
                                if(!dcob.isNullOrEmpty(accType)) {
                                    spinnerAccType.setText(dcob.getValueByKey(accType, ArrayLisetHelperClass.getInstance().listBankAccType));
                                }

                                BANK_NAME = obj.getString("BANK_NAME");
                                BRANCH_NAME = obj.getString("BRANCH_NAME");
                                ADDRESS = obj.getString("ADDRESS");
                                NRI_IFSCCode = obj.getString("NRI_IFSCCode");
                                RBIReferenceNo = obj.getString("RBIReferenceNo");
                                if(!dcob.isNullOrEmpty(RBIReferenceNo))
                                    etRBIrefNo.setText(RBIReferenceNo);
                                PISAcNumber = obj.getString("PISAcNumber");
                                accType = obj.getString("BankAcType");
                                CENTRE = obj.getString("CENTRE");
                                DISTRICT = obj.getString("DISTRICT");
                                STATE = obj.getString("STATE");
                                // Checking the open box fires onCheckedChanged, which shows the
                                // bank contents and unticks processing.
                                if(obj.getString("PISAccountCreated").equalsIgnoreCase("Y")){
                                    cbPISopen.setChecked(true);
                                }
                                //penny drop details
                                if(!dcob.isNullOrEmpty(obj.getString("ClientName"))){
                                    beneName = obj.getString("ClientName");
                                }
                                if(!dcob.isNullOrEmpty(obj.getString("Mobile"))){
                                    mobile=obj.getString("Mobile");
                                }
                                if(!dcob.isNullOrEmpty(obj.getString("PennyDropRequestID"))){
                                    id_2=obj.getString("PennyDropRequestID");
                                }
                                // The partner prefix replaces any saved IFSC in the field. b2bIFSC
                                // is assigned first, so later typing must keep this prefix. Four
                                // characters are below the lookup length, so the watcher makes no
                                // request here.
                                if(!dcob.isNullOrEmpty(obj.getString("B2BIFSCCode"))){
                                    b2bIFSC=obj.getString("B2BIFSCCode");
                                    etIFSC.setText(b2bIFSC);
                                }
                            }

                        }
                        // The dialog is dismissed on the success, error-code and exception paths
                        // alike.
                        connectServer.dismiss();
                    } else {
                        connectServer.dismiss();
                        String errorMsg = response.getString("errorMsg");
                        dcob.callAlert(fm,"Oops",errorMsg,R.id.activity_bank_details);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    connectServer.dismiss();
                    dcob.callAlert(fm,"Sorry","Please Try again..!",R.id.activity_bank_details);
                }}
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                connectServer.dismiss();
                dcob.handleResponseError(ActivityBankDetails.this,error);

            }
        }) {
            /**
             * Passing some request headers
             */


            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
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
        // Each request times out after 15000 ms and is retried once. With backoff multiplier 1.0,
        // Volley gives the retry a 30000 ms timeout. VolleyRequester supplies the shared request
        // queue.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjReq);
    }



    /**
     * Reads only results[0]. Columns 0 to 9 go into BBranch, BBSR, DISTRICT, RBISR, CENTRE,
     * ADDRESS, MICR, BANK_NAME, IFSC and DIVISION, which ModelMCIR receives in a different order.
     * These locals shadow the activity fields, which change only when a row is selected.
     */
    private void getMCIRResponse(JSONObject requestString, final Context context) {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                config.getProperty("URL_EXECUTE_SP"), requestString, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    int leadValidateErrorCode = response.getInt("errorCode");
                    if (leadValidateErrorCode == 0)
                    {
                        // Building a fresh list keeps old rows from mixing with the new lookup's
                        // rows.
                        listMCIR = new ArrayList<ModelMCIR>();
                        JSONArray resultsJSON = response.getJSONArray("results");
                        JSONObject jsonObj = resultsJSON.getJSONObject(0);
                        JSONArray rowsJSON = jsonObj.getJSONArray("rows");

                        for (int i = 0; i < rowsJSON.length(); i++) {
                            JSONArray rowArrayJSON = rowsJSON.getJSONArray(i);
                            String BBranch = rowArrayJSON.getString(0);
                            String BBSR = rowArrayJSON.getString(1);
                            String  DISTRICT= rowArrayJSON.getString(2);
                            String  RBISR= rowArrayJSON.getString(3);
                            String CENTRE = rowArrayJSON.getString(4);
                            String ADDRESS = rowArrayJSON.getString(5);
                            String MICR = rowArrayJSON.getString(6);
                            String BANK_NAME = rowArrayJSON.getString(7);
                            String IFSC = rowArrayJSON.getString(8);
                            String DIVISION = rowArrayJSON.getString(9);
                            listMCIR.add(new ModelMCIR(BBSR,BANK_NAME,IFSC,BBranch,CENTRE,DISTRICT,RBISR,ADDRESS,MICR,DIVISION));
                            // A row with a real IFSC, neither empty nor the text "null", shows the
                            // bank info panel and hides the details panel. If no row qualifies,
                            // both panels keep their state.
                            if(!IFSC.equalsIgnoreCase("")&&!IFSC.equalsIgnoreCase("null")){
                                llBankInfo.setVisibility(View.VISIBLE);
                                llBankDetails.setVisibility(View.GONE);
                            }
                        }
                        // The adapter is built from listMCIR, so spinner positions match list
                        // indices in onItemSelected.
                        mcirAdapter = new SpinnerMCIRAdapter(getApplicationContext(), listMCIR);
                        spinnerMCIR.setAdapter(mcirAdapter);
                        connectServer.dismiss();
                        DCOB.hideKeyboard(ActivityBankDetails.this);
                    }
                    else
                    {
                        connectServer.dismiss();
                        String errorMsg = response.getString("errorMsg");
                        dcob.callAlert(fm,"Oops",errorMsg,R.id.activity_bank_details);

                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    connectServer.dismiss();
                    dcob.callAlert(fm,"Sorry","Please Try again..!",R.id.activity_bank_details);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                connectServer.dismiss();
                dcob.handleResponseError(ActivityBankDetails.this,error);
            }
        }) {
            /**
             * Passing some request headers
             */

            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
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
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjReq);
    }

    /**
     * Disables the button until a reply or error arrives. The URL comes from PENNY_DROP_URL in
     * preferences, not from config.
     */
    private void pennyDropRequestResponse(JSONObject requestString, final Context context) {

        btnContinue.setEnabled(false);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                sharedpreferences.getString("PENNY_DROP_URL",""), requestString, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    if(response.has("responsemsg")){

                        // Success needs responsemsg "Success" and impsresponse.status "Success",
                        // both compared ignoring case. A non-empty BeneName sets S, fills the name
                        // and locks the field. An empty BeneName still sets S but unlocks the
                        // field and asks for the name. Any other outcome leaves pennyDropStatus
                        // unchanged and asks for the name.
                        if(response.getString("responsemsg").equalsIgnoreCase("Success")){

                            JSONObject impsresponse = response.getJSONObject("impsresponse");
                            if(impsresponse.getString("status").equalsIgnoreCase("Success")){
                                pennyDropStatus = "S";
                                if(impsresponse.getString("BeneName").length()>0){
                                    etNameInBank.setText(impsresponse.getString("BeneName"));
                                    etNameInBank.setEnabled(false);
                                }
                                else {
                                    etNameInBank.setEnabled(true);
                                    etNameInBank.requestFocus();
                                    dcob.callAlert(fm, "Oops", "Verification failed. \nName mismatch, \nPlease enter your name as in bank.", R.id.activity_bank_details);
                                }
                            }
                            else
                            {
                                etNameInBank.setEnabled(true);
                                etNameInBank.requestFocus();
                                dcob.callAlert(fm, "Oops", "Verification failed. \nStatus : " + impsresponse.getString("status") + "\nPlease enter your name as in bank.", R.id.activity_bank_details);
                            }

                        }
                        else
                        {
                            etNameInBank.setEnabled(true);
                            etNameInBank.requestFocus();
                            dcob.callAlert(fm, "Oops", "Verification failed. Please enter your name as in bank.", R.id.activity_bank_details);
                        }
                        connectServer.dismiss();
                    }
                    else
                    {
                        etNameInBank.setEnabled(true);
                        etNameInBank.requestFocus();
                        dcob.callAlert(fm, "Oops", "Verification failed. Please enter your name as in bank.", R.id.activity_bank_details);
                    }

                    // The raw reply is kept even when verification failed.
                    pennyDropResponse = response.toString();

                } catch (Exception e)
                {
                    e.printStackTrace();
                    etNameInBank.setEnabled(true);
                    etNameInBank.requestFocus();
                    dcob.callAlert(fm, "Oops", "Verification failed. Please enter your name as in bank.", R.id.activity_bank_details);

                }
                // Whatever the outcome, the name field and its title become visible and the button
                // reads "continue". The next click therefore runs the normal checks and saves.
                btnContinue.setEnabled(true);
                nameAsInBankTitle.setVisibility(View.VISIBLE);
                etNameInBank.setVisibility(View.VISIBLE);
                nameAsInBankTitle.setVisibility(View.VISIBLE);
                etNameInBank.setVisibility(View.VISIBLE);
                btnContinue.setText("continue");
                connectServer.dismiss();

            }
        }, new Response.ErrorListener() {
            // A network failure leaves pennyDropStatus unchanged. It opens the name field for
            // manual entry and relabels the button, as a reply does.
            @Override
            public void onErrorResponse(VolleyError error) {
                btnContinue.setEnabled(true);
                nameAsInBankTitle.setVisibility(View.VISIBLE);
                etNameInBank.setVisibility(View.VISIBLE);
                nameAsInBankTitle.setVisibility(View.VISIBLE);
                etNameInBank.setVisibility(View.VISIBLE);
                btnContinue.setText("continue");
                connectServer.dismiss();
                etNameInBank.setEnabled(true);
                etNameInBank.requestFocus();
                dcob.handleResponseError(ActivityBankDetails.this,error);
            }
        }) {

            /**
             * Passing some request headers
             */

            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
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
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));

        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjReq);


    }



    /**
     * On errorCode 0, the first column of the first row is a page name passed to
     * ActivityNavigation.navigateActivity. A navigation exception is swallowed so the dialog still
     * closes. The button is re-enabled on every path, which lifts the block set in validate.
     */
    private void setBankResponse(JSONObject requestString, final Context context)
    {

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                config.getProperty("URL_EXECUTE_SP"), requestString, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    int leadValidateErrorCode = response.getInt("errorCode");
                    if (leadValidateErrorCode == 0)
                    {

                        JSONArray resultsJSON = response.getJSONArray("results");
                        JSONObject jsonObj = resultsJSON.getJSONObject(0);
                        JSONArray rowsJSON = jsonObj.getJSONArray("rows");
                        JSONArray rowArrayJSON = rowsJSON.getJSONArray(0);

                        String page = rowArrayJSON.getString(0);
                        try {
                            new ActivityNavigation().navigateActivity(ActivityBankDetails.this, page);
                        } catch (Exception e) {}

                        connectServer.dismiss();
                    } else
                    {
                        connectServer.dismiss();
                        String errorMsg = response.getString("errorMsg");
                        dcob.callAlert(fm,"Oops",errorMsg,R.id.activity_bank_details);

                    }
                    btnContinue.setEnabled(true);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    btnContinue.setEnabled(true);
                    connectServer.dismiss();
                    dcob.callAlert(fm,"Sorry","Please Try again..!",R.id.activity_bank_details);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btnContinue.setEnabled(true);
                connectServer.dismiss();
                dcob.handleResponseError(ActivityBankDetails.this,error);

            }
        }) {

            /**
             * Passing some request headers
             */
            public Map<String, String> getAuthHeader(Context context) {
                Map<String, String> headers = new HashMap<String, String>();
                return headers;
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
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        VolleyRequester.getInstance(context).getRequestQueue().add(jsonObjReq);
    }

    /**
     * Passes the pause to dcob.pause after the superclass call.
     */
    @Override
    protected void onPause() {
        super.onPause();

        dcob.pause(this);

    }

    /**
     * Passes destruction to dcob.destroy after the superclass call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        dcob.destroy(this);
    }

    /**
     * Passes memory-trim notices at every level to dcob.onMemoryCleared; the level is not checked.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        dcob.onMemoryCleared(this);
    }

    /**
     * Passes the stop to dcob.stop after the superclass call.
     */
    @Override
    protected void onStop() {
        super.onStop();

        dcob.stop(this);
    }


}
