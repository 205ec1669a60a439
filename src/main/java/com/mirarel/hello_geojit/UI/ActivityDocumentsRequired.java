/*
 * Shows the documents an applicant needs for the chosen residential status, then starts the
 * onboarding flow. onCreate picks one of three label arrays and the matching icon array by DCOB's
 * residential status, pairs them index by index into ModelDocument items for the RecyclerView, and
 * loads dcob2config for the eMudhra link. The start button reads DCOB's HasOrigin flag: it either
 * pushes a selfie referral fragment or opens mobile verification. Back either pops a fragment or
 * returns to account type selection.
 */
package com.mirarel.hello_geojit.UI;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirarel.hello_geojit.Adapter.AdapterDocument;
import com.mirarel.hello_geojit.Fragments.FragmentSelfieRefer;
import com.mirarel.hello_geojit.Model.ModelDocument;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Util.DCOB;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ActivityDocumentsRequired extends AppCompatActivity{

    TextView letsGetStarted;
    /**
     * Labels ending in * are the mandatory proofs, matching the red asterisk note in the subtitle.
     * Each label array is index-aligned with the icon array of the same status: Indian has 6
     * entries, NRO 9 and NRE 8.
     */
    String[] documentsRequiredArray , documentsIndian = {"PAN Card *" ,  "Signature *" , "Bank proof \u2013 In case Penny drop Fails","Permanent Address Proof \u2013 Non KRA" , "Income Proof-Only for Derivative trading", "Aadhaar Linked Mobile / e-Mudhra account"};

    String[] documentsNRO = {"PAN Card *" ,  "Signature *" , "Bank proof *" ,"Foreign Address Proof *","Visa/Resident Card & passport *","Permanent  Address Proof \u2013 Non KRA" ,"Income Proof-Only if derivatives are needed","PIO/OCI card for non-Indian Citizen", "e-Mudhra account" };
    String[] documentsNRE = {"PAN Card *" ,  "Signature *" , "PIS Permission Letter *" ,"Foreign Address Proof *","Visa/Resident Card & passport *","Permanent  Address Proof \u2013 Non KRA" ,"PIO/OCI card for non-Indian Citizen", "e-Mudhra account"  };


    private  DCOB dcob;

    private InputStream inputStream;
    private Properties properties;


    /**
     * Holds one icon per label at the same index. image_array is pointed at one of the three
     * arrays in onCreate, so any added label needs an icon at the same position.
     */
    int[]  image_array,
            // <--------------Resident Indian--------------> //
            residentIndian_image_array = {R.drawable.svg_pan_card,
                    R.drawable.svg_signed,
                    R.drawable.svg_bank_statement,
                    R.drawable.svg_aadhar_card,
                    R.drawable.svg_bank_statement,
                    R.drawable.svg_mobile_phone},

            // <--------------NRO--------------> //
            NRO_image_array = {R.drawable.svg_pan_card,
                    R.drawable.svg_signed,
                    R.drawable.svg_bank_statement,
                    R.drawable.svg_aadhar_card,
                    R.drawable.svg_visa,
                    R.drawable.svg_aadhar_card,
                    R.drawable.svg_bank_statement,
                    R.drawable.svg_aadhar_card,
                    R.drawable.svg_mobile_phone},

            // <--------------NRE--------------> //
            NRE_image_array = {R.drawable.svg_pan_card,
                    R.drawable.svg_signed,
                    R.drawable.svg_bank_statement,
                    R.drawable.svg_aadhar_card,
                    R.drawable.svg_visa,
                    R.drawable.svg_aadhar_card,
                    R.drawable.svg_aadhar_card,
                    R.drawable.svg_mobile_phone};
    private TextView tvEmudraLink ,tvSubTitleDocuments;
    ImageView back;
    private String MyPREFERENCES = "DCOB" ;
    SharedPreferences sharedpreferences ;
    SharedPreferences.Editor editor;



    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        DCOB.create(this);
        dcob = DCOB.getInstance();
        setContentView(R.layout.activity_documents_required);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        dcob.setHomeStatus("N" , this);

        letsGetStarted = findViewById(R.id.btnLetsGo);
        back  = findViewById(R.id.imvToolBar);

        ArrayList<ModelDocument> dataHolders = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.rvDocumentsList);
        AdapterDocument adapterDocument = new AdapterDocument(dataHolders);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        tvEmudraLink = findViewById(R.id.tvEmudraLink);
        tvSubTitleDocuments = findViewById(R.id.tvSubTitleDocuments);
        LinearLayout callPhoneLayout = findViewById(R.id.callPhone);
        ImageView whatsApp = findViewById(R.id.WhatsApp);

        callPhoneLayout.setVisibility(View.GONE);
        whatsApp.setVisibility(View.GONE);

        back.setVisibility(View.VISIBLE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dcob.openDrawer(getSupportFragmentManager(), R.id.activity_documents_required, ActivityDocumentsRequired.this);
                }
                catch (Exception ex){
                }
            }
        });

        // The HTML turns the phrase "original colour scan" and the asterisk red.
        tvSubTitleDocuments.setText(Html.fromHtml("Please ensure to upload <font color='#EE0000'>original colour scan</font> of all the proofs (<font color='#EE0000'>*</font> is mandatory)"));


        try {
            properties = new Properties();
            inputStream = getResources().openRawResource(R.raw.dcob2config);
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try { inputStream.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }

        // Residential status is compared ignoring case and must match one of these three values.
        // No other value sets documentsRequiredArray or image_array, and the loop below needs
        // both.
        if(dcob.getResidentialStatus().equalsIgnoreCase("Resident Indian")) {
            documentsRequiredArray = documentsIndian;
            image_array = residentIndian_image_array;
            // The eMudhra link is hidden only for Resident Indian; NRE and NRO applicants see it.
            tvEmudraLink.setVisibility(View.GONE);
        }
        else if(dcob.getResidentialStatus().equalsIgnoreCase("NRE")) {
            documentsRequiredArray = documentsNRE;
            image_array = NRE_image_array;
        }
        else if(dcob.getResidentialStatus().equalsIgnoreCase("NRO")){
            documentsRequiredArray = documentsNRO;
            image_array = NRO_image_array;
        }

        tvEmudraLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from dcob2config. If that failed to load, getProperty yields null
                // and null is what gets passed on.
                dcob.openInBrowser(properties.getProperty("URL_DIGITAL_SIGNING_EMUDHRA"), ActivityDocumentsRequired.this);
            }
        });


        // Pairs label i with icon i. This needs the two chosen arrays to have equal length, which
        // holds for all three statuses (6, 9 and 8).
        for (int i = 0; i < documentsRequiredArray.length; i++) {
            ModelDocument model = new ModelDocument(documentsRequiredArray[i], image_array[i]);
            dataHolders.add(model);
        }
        // Attached only after the loop has filled dataHolders. Any exception while attaching is
        // ignored.
        try {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapterDocument);
        }
        catch (Exception ex){
        }

        letsGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once to block repeated taps. It is re-enabled if starting mobile
                // verification throws, or when back pops the selfie referral fragment.
                letsGetStarted.setEnabled(false);

                // Y shows the selfie referral fragment in place of this layout and adds it to the
                // back stack, so back returns here. N opens mobile verification and finishes this
                // activity. Any other value leaves the button disabled with nothing shown.
                if(dcob.HasOrigin().equalsIgnoreCase("Y")){

                    try{
                        FragmentSelfieRefer fragmentSelfieRefer = new FragmentSelfieRefer(ActivityDocumentsRequired.this);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.activity_documents_required, fragmentSelfieRefer);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    } catch (Exception fex) {
                        Log.e("DCOB Error :", String.valueOf(fex));
                    }

                }
                else if(dcob.HasOrigin().equalsIgnoreCase("N")){

                    try { //<------- Navigates to mobile verification -------->
                        Intent letsGo = new Intent(ActivityDocumentsRequired.this, ActivityMobileVerification.class);
                        startActivity(letsGo);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                    catch (Exception fex){
                        letsGetStarted.setEnabled(true);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed(){
        // A popped fragment re-enables the start button. With nothing to pop, the user goes back
        // to account type selection without a transition animation, and this activity finishes.
        boolean result= getSupportFragmentManager().popBackStackImmediate();
        if(result){
            letsGetStarted.setEnabled(true);
        }
        if(!result){
            Intent intent = new Intent(this, ActivitySelectAccountType.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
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
        // Every trim level is handled the same way
        switch (level) {

            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                dcob.onMemoryCleared(this);
                break;

            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                dcob.onMemoryCleared(this);
                break;

            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                dcob.onMemoryCleared(this);
                break;

            default:
                dcob.onMemoryCleared(this);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        dcob.stop(this);
    }
}
