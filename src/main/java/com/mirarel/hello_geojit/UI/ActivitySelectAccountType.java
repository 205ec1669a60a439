/*
 * Lets the user pick a residential status and decides whether onboarding may continue from here.
 * onCreate binds the views, loads a raw properties resource and asks for both location
 * permissions. Each onResume stores the current page in shared preferences and calls getData. When
 * origin is "N", getData copies the referral row from DatabaseHelperClass into dcob, shows or
 * hides the referral rows and sets b2b. A tap on the resident option moves on to
 * ActivityDocumentsRequired only when b2b is set or origin is "Y", and both location permissions
 * are granted; otherwise it asks for permission or points the user to ActivityRefer. Lifecycle
 * callbacks are passed on to dcob.
 */
package com.mirarel.hello_geojit.UI;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Util.DCOB;
import com.mirarel.hello_geojit.Util.DatabaseHelperClass;
import com.mirarel.hello_geojit.Util.widgets.FragmentSnackBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ActivitySelectAccountType extends AppCompatActivity implements View.OnClickListener {

    private View parent;
    private DCOB dcob;
    LinearLayout llResidentIndian,llNRO,llNRE ;
    /**
     * Set by getData to true when the referral location or the employee/partner code is non-empty.
     * getData only changes it when origin is "N", so with any other origin it stays false.
     */
    private boolean b2b = false;
    ImageView back,imvACC1,imvACC2,imvACC3;
    private ImageView imvBankLogo;
    private TableRow trB2B,trEmpCode,trRefLoc;
    private TableLayout tlReferral;
    private TextView tvB2B,tvEmpCode,tvLocation;
    /**
     * Filled from the raw config resource in onCreate. A load failure is only printed, which
     * leaves the object empty.
     */
    private Properties properties;
    private ProgressDialog progressBar;
    private InputStream inputStream;

    //Shared Preference
    SharedPreferences sharedpreferences;
    /**
     * Name of the preference file; this screen writes only the "currentPage" key into it.
     */
    private String MyPREFERENCES = "DCOB";
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // create runs before getInstance on the next line; every later callback in this class goes
        // through the dcob it returns.
        DCOB.create(this);
        dcob = DCOB.getInstance();
        setContentView(R.layout.activity_select_account_type);

        parent                      = findViewById(R.id.activity_select_account_type);
        llResidentIndian            = findViewById(R.id.llResidentIndian);
        llNRE                       = findViewById(R.id.llNRE);
        llNRO                       = findViewById(R.id.llNRO);
        imvACC1                     = findViewById(R.id.imvACC1);
        imvACC2                     = findViewById(R.id.imvACC2);
        imvACC3                     = findViewById(R.id.imvACC3);

        //Shared Preference
        sharedpreferences           = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor                      = sharedpreferences.edit();

        dcob.setHomeStatus("N", this);
        // An IOException is printed and startup goes on. The finally block closes the raw stream
        // whether or not load succeeded.
        try {
            properties = new Properties();
            inputStream = this.getResources().openRawResource(R.raw.dcob2config);
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try { inputStream.close(); } catch (IOException ignored) { }
            }
        }

        back                    = findViewById(R.id.imvToolBar);
        tlReferral              = findViewById(R.id.tlRefDetails);
        trB2B                   = findViewById(R.id.trB2B);
        trEmpCode               = findViewById(R.id.trEmpCode);
        trRefLoc                = findViewById(R.id.trRefLoc);
        tvEmpCode               = findViewById(R.id.tvEmpCode);
        tvLocation              = findViewById(R.id.tvBranch);
        tvB2B                   = findViewById(R.id.tvB2B);
        imvBankLogo             = findViewById(R.id.imageBank);
        LinearLayout llPhone    = findViewById(R.id.callPhone);
        ImageView whatsApp      = findViewById(R.id.WhatsApp);

        // The phone and WhatsApp entries from the shared layout are hidden on this screen.
        llPhone.setVisibility(View.GONE);
        whatsApp.setVisibility(View.GONE);

        llResidentIndian.setOnClickListener(this);
        llNRE.setOnClickListener(this);
        llNRO.setOnClickListener(this);

        // NRE and NRO are only dimmed and still take clicks; onClick answers them with a message
        // instead of moving on.
        llNRE.setAlpha((float) 0.5);
        llNRO.setAlpha((float) 0.5);

        //Progress bar
        progressBar = new ProgressDialog(this);
        progressBar.setMessage("Downloading xml...");

        // Asks for both location permissions as soon as the screen opens; the resident option
        // checks them again before it moves on.
        dcob.requestPermission(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, getApplicationContext());


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply writes the page marker in the background, while onResume uses the blocking
                // commit.
                editor.putString("currentPage", "selectAcc");
                editor.apply();
                dcob.openDrawer(getSupportFragmentManager(), R.id.activity_select_account_type, ActivitySelectAccountType.this);
            }
        });

        // Tapping the referral table or the bank logo (below) opens the same ActivityRefer screen.
        tlReferral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // switching to another activity
                Intent Intent = new Intent(ActivitySelectAccountType.this, ActivityRefer.class);
                startActivity(Intent);
            }
        });

        imvBankLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent Intent = new Intent(ActivitySelectAccountType.this, ActivityRefer.class);
                startActivity(Intent);
            }
        });
    }

    /**
     * Called from every onResume, so referral changes saved in ActivityRefer show up when the user
     * returns. The five referral fields in dcob are blanked first, so with origin other than "N"
     * they stay empty and the views are left as they were.
     */
    private void getData() {

        dcob.setRefEmpOrPartner(""); dcob.setRefEmpOrPartnerCode(""); dcob.setRefLocation(""); dcob.setRefBank(""); dcob.setRefMobile("");

        if(dcob.HasOrigin().equalsIgnoreCase("N")) {
            DatabaseHelperClass theDatabases = null;
            Cursor result = null;
            try {

                theDatabases = new DatabaseHelperClass(this);
                result = theDatabases.getReferralDetails();
                // Each row overwrites the values of the one before, so the last row wins. The
                // table is seeded with a single row, and the referral table becomes visible as
                // soon as one row exists.
                if (result.moveToFirst()) {
                    do {
                        dcob.setRefEmpOrPartner(result.getString(result.getColumnIndex("EMPLOYEE_OR_PARTNER")));
                        dcob.setRefEmpOrPartnerCode(result.getString(result.getColumnIndex("EMPLOYEE_OR_PARTNER_CODE")));
                        dcob.setRefLocation(result.getString(result.getColumnIndex("LOCATION")));
                        dcob.setRefBank(result.getString(result.getColumnIndex("BANK")));
                        dcob.setRefMobile(result.getString(result.getColumnIndex("MOBILE")));

                        tlReferral.setVisibility(View.VISIBLE);
                    } while (result.moveToNext());
                }

                result.close();

                // Each row is shown or hidden on its own. The seeded empty strings hide all three,
                // and the text is cleared so no old value stays behind a hidden row.
                if(!dcob.getRefEmpOrPartnerCode().isEmpty()) {
                    trEmpCode.setVisibility(View.VISIBLE);
                    tvEmpCode.setText(dcob.getRefEmpOrPartnerCode());
                } else {
                    tvEmpCode.setText(null);
                    trEmpCode.setVisibility(View.GONE);
                }

                if (!dcob.getRefLocation().isEmpty()) {
                    trRefLoc.setVisibility(View.VISIBLE);
                    tvLocation.setText(dcob.getRefLocation());
                } else {
                    tvLocation.setText(null);
                    trRefLoc.setVisibility(View.GONE);
                }

                if (!dcob.getRefBank().isEmpty()){
                    trB2B.setVisibility(View.VISIBLE);
                    tvB2B.setText(dcob.getRefBank());
                    imvBankLogo.setVisibility(View.VISIBLE);

                    imvBankLogo.setImageDrawable(getBankLogo(dcob.getRefBank()));
                } else {
                    trB2B.setVisibility(View.GONE);
                    tvB2B.setText(null);
                    imvBankLogo.setVisibility(View.GONE);
                }

                // A bank alone does not count. For example, code "" with a non-empty location
                // gives true, while bank "FBL" with empty code and location gives false.
                b2b = !dcob.getRefLocation().isEmpty() || !dcob.getRefEmpOrPartnerCode().isEmpty();

            } catch(Exception e) {
                Log.i("DCOB", "ERROR :"+e);
            } finally {
                if (result != null) result.close();
                if (theDatabases != null) theDatabases.close();
            }
        }
    }

    /**
     * An exact, case-sensitive match on the bank code picks the logo; any other code, for example
     * "XYZ", falls back to the default logo. getData only calls this with a non-empty code.
     */
    private Drawable getBankLogo(String B2BCode) {
        Drawable imageResource;
        switch (B2BCode) {
            case "CORP":  // Union Bank Of India
                imageResource = getResources().getDrawable(R.drawable.union_bank_of_india); break;
            case "FBL":   // Federal Bank
                imageResource = getResources().getDrawable(R.drawable.federal_bank); break;
            case "ANB":   // Andhra Bank
                imageResource = getResources().getDrawable(R.drawable.andra_bank); break;
            case "OBC":   // Punjab National Bank
                imageResource = getResources().getDrawable(R.drawable.punjab_national_bank); break;
            case "SVC":   // Shamaro Vital Cooperative Bank
                imageResource = getResources().getDrawable(R.drawable.shamaro_vital_cooperative_bank); break;
            case "SIB":   // South Indian Bank
                imageResource = getResources().getDrawable(R.drawable.south_indian_bank); break;
            default:
                imageResource = getResources().getDrawable(R.drawable.logo_geojit);
                break;
        }

        return imageResource;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        dcob.restart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page marker is committed synchronously before getData reloads the referral data.
        dcob.resume(this);

        editor.putString("currentPage", "selectAcc");
        editor.commit();

        getData();
    }

    @Override
    public void onBackPressed() {
        // Open fragments are popped first; the activity handles back only when the back stack is
        // empty. Origin "N" goes to dcob.backPressed and "Y" closes this screen.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            if (dcob.HasOrigin().equalsIgnoreCase("N")) {
                dcob.backPressed(this);
            } else if (dcob.HasOrigin().equalsIgnoreCase("Y")) {
                finish();
                overridePendingTransition(0, 0);//for no animation
            }
        }
    }

    /**
     * The status is stored before any check, so it is saved even when the flow is then blocked.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.llResidentIndian) {
            dcob.setResidentialStatus("Resident Indian", this);
            // Origin "Y" skips the referral requirement. getData never sets b2b for that origin,
            // so without this check origin "Y" could never move on.
            if (b2b || dcob.HasOrigin().equalsIgnoreCase("Y")) {
                // Both fine and coarse location must be granted; if either is missing, the
                // permission request below runs instead.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent Intent = new Intent(this, ActivityDocumentsRequired.class);
                        startActivity(Intent);
                        // This screen is finished, so back from the documents screen does not
                        // return here. Any exception while starting the activity is ignored.
                        finish();
                        overridePendingTransition(0,0);//for no animation
                    } catch (Exception ignored) { }
                } else {
                    try {
                        // If requesting permission throws, the exception text is shown in a snack
                        // bar instead.
                        dcob.requestPermission(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, this);
                    } catch (Exception e) {
                        dcob.showSnackBar(parent, String.valueOf(e), "cancel");
                    }
                }
            } else {
                // Reached when there is no referral code or location and origin is not "Y". The
                // "Ok" action of the snack bar opens ActivityRefer so the user can enter them.
                dcob.snackBar(R.id.activity_select_account_type, getSupportFragmentManager(), "Seems that you are using Hello Geojit for first time," +
                        "Please set up your preferred Branch/Franchise code where you want to onboard a customer.", "Ok", DCOB.MEDIUM, new FragmentSnackBar.OnSnackBarClick() {
                    @Override
                    public void setClick(View view) {
                        // switching to another activity
                        Intent Intent = new Intent(ActivitySelectAccountType.this, ActivityRefer.class);
                        startActivity(Intent);
                    }
                });
            }
        } else if (v.getId() == R.id.llNRE) {
            // NRE and NRO only show a message and store the status; neither one leaves this
            // screen.
            dcob.showSnackBar(parent, "Releasing soon", "OK");
            dcob.setResidentialStatus("NRE", this);
        } else if (v.getId() == R.id.llNRO) {
            dcob.showSnackBar(parent, "Releasing soon", "OK");
            dcob.setResidentialStatus("NRO", this);
        }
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
        // Passed on to dcob for every trim level, without checking the level.
        dcob.onMemoryCleared(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dcob.stop(this);
    }
}
