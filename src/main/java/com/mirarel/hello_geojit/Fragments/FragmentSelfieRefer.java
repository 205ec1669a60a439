/*
 * Collects optional referral details (employee or partner type and code, a preferred location and
 * a preferred B2B partner bank), then moves on to mobile verification. onCreateView wires the form
 * and calls setData to refill it from the DCOB singleton. Taps on the three pick fields go to
 * onClick, which opens a spinner fragment whose callback writes the picked text into the field and
 * the picked key into a field of this class. The send button reads the code field, stores
 * everything through saveToDB in both the database and DCOB, then starts
 * ActivityMobileVerification and finishes the host.
 */
package com.mirarel.hello_geojit.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mirarel.hello_geojit.Interfaces.ClickListener;
import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.UI.ActivityMobileVerification;
import com.mirarel.hello_geojit.Util.ArrayLisetHelperClass;
import com.mirarel.hello_geojit.Util.DCOB;
import com.mirarel.hello_geojit.Util.DatabaseHelperClass;
import com.mirarel.hello_geojit.Util.widgets.Spinner.FragmentSearchSpinner;
import com.mirarel.hello_geojit.Util.widgets.Spinner.FragmentSpinner;
import com.mirarel.hello_geojit.Util.widgets.Spinner.SpinnerItemSelectedListener;

import java.util.ArrayList;

public class FragmentSelfieRefer extends Fragment implements ClickListener {
    private Activity activity;
    private DCOB dcob;

    private TextView btnSelfieRefer, tvLocation, tvRefCode, tvBank,tvEmpOrPartnerCode;
    private EditText dropLocation, dropBank, etRefCode,dropEmpOrPartner,etEmpOrPartnerCode;
    private ScrollView sv;
    private CheckBox cbDP;
    /**
     * These are the values saveToDB writes. empCode is read from the code field at send time, and
     * location and b2b hold the key of the picked item. emp holds the picked display text and
     * starts as Employee, so a user who never opens that picker and has nothing restored is saved
     * as an employee.
     */
    private String empCode = "", location = "",emp="Employee",b2b="";

    /**
     * These are the fixed options for two pickers; setData also searches partnerBank to turn a
     * saved bank key back into its display name.
     */
    private ArrayList<ModelArrayList> employeeOrPartner, partnerBank;

    /**
     * Fetched at the end of onCreateView and used in onClick to hide the keyboard before a picker
     * opens.
     */
    private InputMethodManager imm;

    /**Instantiate Fragment without activity object
     *
     */
    public FragmentSelfieRefer() {
    }

    /**Instantiate Fragment with activity object
     *
     * @param activity host activity used for dialogs, system services and navigation
     */
    public FragmentSelfieRefer(Activity activity) {
        // This constructor sets activity. onCreateView calls activity.getSystemService and
        // the button handler builds an Intent from it, so an instance made with the empty
        // constructor takes its host activity in onCreate.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) activity = getActivity();
        dcob=DCOB.getInstance();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selfie_refer, container, false);

        cbDP = (CheckBox) view.findViewById(R.id.cbReferDP);
        etRefCode = (EditText) view.findViewById(R.id.ETReferralCode);
        dropLocation = (EditText) view.findViewById(R.id.ETLocation);
        dropBank = (EditText) view.findViewById(R.id.ETRefBank);
        dropEmpOrPartner = (EditText) view.findViewById(R.id.ETEmpOrPartner);
        etEmpOrPartnerCode = (EditText) view.findViewById(R.id.ETEmpOrPartnerCode);
        tvBank = (TextView) view.findViewById(R.id.labelReferralB2B);
        tvRefCode = (TextView) view.findViewById(R.id.labelReferralCode);
        tvLocation = (TextView) view.findViewById(R.id.labelReferralChoseLocation);
        btnSelfieRefer = (TextView) view.findViewById(R.id.btnSelfieRefer);
        tvEmpOrPartnerCode = (TextView) view.findViewById(R.id.labelEmpOrPartnerCode);
        sv = (ScrollView) view.findViewById(R.id.svSelfieRefer);

        // Html.fromHtml renders the font tag, so each label ends with a red [Optional] marker.
        tvLocation.setText(Html.fromHtml("Chose your preferred location <font color='#DD0000'>[Optional]</font> ."));
        tvRefCode.setText(Html.fromHtml("Referral Code <font color='#DD0000'>[Optional]</font> ."));
        tvBank.setText(Html.fromHtml("Preferred B2B Partner <font color='#DD0000'>[Optional]</font> ."));
        tvEmpOrPartnerCode.setText(Html.fromHtml("Employee/Partner Code <font color='#DD0000'>[Optional]</font> ."));

        cbDP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking the box reveals the bank picker and scrolls to the bottom so the newly
                // shown field is in view. Unchecking only hides it and leaves b2b as it was, so a
                // bank picked earlier is still saved.
                if (isChecked == true) {
                    dropBank.setVisibility(View.VISIBLE);
                    sv.fullScroll(ScrollView.FOCUS_DOWN);
                } else {
                    dropBank.setVisibility(View.GONE);
                }
            }
        });

        employeeOrPartner = new ArrayList<>();
        partnerBank = new ArrayList<>();

        employeeOrPartner.add(new ModelArrayList("1","Employee"));
        employeeOrPartner.add(new ModelArrayList("2","Partner"));

        // setData matches a saved bank against each entry's key, case-insensitively, and shows
        // that entry's value.
        partnerBank.add(new ModelArrayList("FBL","THE FEDERAL BANK LTD"));
        partnerBank.add(new ModelArrayList("SIB","THE SOUTH INDIAN BANK LTD"));
        partnerBank.add(new ModelArrayList("ANB","ANDHRA BANK"));
        partnerBank.add(new ModelArrayList("CORP","CORPORATION BANK (now Union Bank of India)"));
        partnerBank.add(new ModelArrayList("OBC","ORIENTAL BANK OF COMMERCE (Now PNB)"));
        partnerBank.add(new ModelArrayList("SVC","THE SHAMRAO VITHAL CO OPERATIVE BANK LTD"));

        // All three pick fields share this fragment's onClick, which tells them apart by view id.
        dropEmpOrPartner.setOnClickListener(this);
        dropBank.setOnClickListener(this);
        dropLocation.setOnClickListener(this);


        // setData must run after partnerBank is filled, because it looks up the saved bank key in
        // that list.
        setData();
        //Save Referral data to Db and opens next activity
        btnSelfieRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code field is free text, so it is read only here. The picker choices were
                // already stored in fields by their callbacks.
                empCode=etEmpOrPartnerCode.getText().toString();
                // saveToDB catches its own errors, so the navigation below runs even when saving
                // fails.
                saveToDB();
                try {
                    Intent i = new Intent(activity, ActivityMobileVerification.class);

                    startActivity(i);
                    // Finishing the host with zero transition animations replaces this screen with
                    // mobile verification without a visible switch. The fragment is then removed
                    // from the host's fragment manager.
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                    getActivity().getSupportFragmentManager().beginTransaction().remove(FragmentSelfieRefer.this).commit();
                } catch (Exception E) {
                }
            }
        });
        // imm is set only after the listeners are attached, but onClick uses it only once a pick
        // field is tapped, which is after the view exists.
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ETLocation) {
            // The location callback shows the item's text and stores its value with every space
            // removed; for example a value of "A B" is saved as "AB".
            SpinnerItemSelectedListener cl = new SpinnerItemSelectedListener() {
                @Override
                public void getSelectedItem(String text, String value) {
                    dropLocation.setText(text);
                    location=value;
                    location=location.replace(" ","");
                }
            };
            try {
                // Clearing focus from the code field and hiding the keyboard first keeps the soft
                // keyboard from staying open over the picker.
                etEmpOrPartnerCode.clearFocus();
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Locations come from the shared regional-code list, shown in a searchable picker
                // that is opened in the fragment_selfie_refer container.
                FragmentSearchSpinner fss = new FragmentSearchSpinner(activity, ArrayLisetHelperClass.getInstance().listRegionalCode, cl);
                dcob.openFragment(fss, getFragmentManager(), R.id.fragment_selfie_refer);

            } catch (Exception e) {

            }
        } else if (id == R.id.ETRefBank) {
            SpinnerItemSelectedListener cl = new SpinnerItemSelectedListener() {
                @Override
                public void getSelectedItem(String text, String value) {
                    dropBank.setText(text);
                    // Unlike location, the bank key is stored unchanged.
                    b2b=value;
                }
            };

            try {
                etEmpOrPartnerCode.clearFocus();
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                FragmentSpinner fss = new FragmentSpinner(activity, partnerBank, cl);
                dcob.openFragment(fss, getFragmentManager(), R.id.fragment_selfie_refer);

            } catch (Exception e) {

            }
        } else if (id == R.id.ETEmpOrPartner) {
            SpinnerItemSelectedListener cl = new SpinnerItemSelectedListener() {
                @Override
                public void getSelectedItem(String text, String value) {
                    dropEmpOrPartner.setText(text);
                    // Here the display text, not the key, is stored, so emp becomes Employee or
                    // Partner. Any text other than Employee, compared case-insensitively, gets the
                    // partner hint.
                    emp=text;
                    if(text.equalsIgnoreCase("Employee")){
                        etEmpOrPartnerCode.setHint("Employee code");
                    }else {
                        etEmpOrPartnerCode.setHint("Partner code");
                    }
                }
            };

            try {
                etEmpOrPartnerCode.clearFocus();
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                FragmentSpinner fss = new FragmentSpinner(activity, employeeOrPartner, cl);
                dcob.openFragment(fss, getFragmentManager(), R.id.fragment_selfie_refer);

            } catch (Exception e) {

            }
        }
    }

    /**
     * Refills the form from the values DCOB holds and skips each empty one, so the defaults
     * remain. A single try covers all four steps, so one exception is logged and stops the rest of
     * the restore.
     */
    private void setData() {
        try {
            if (!dcob.getRefEmpOrPartner().isEmpty()) {
                dropEmpOrPartner.setText(dcob.getRefEmpOrPartner());
                emp=dcob.getRefEmpOrPartner();
            }
            if (!dcob.getRefEmpOrPartnerCode().isEmpty()) {
                etEmpOrPartnerCode.setText(dcob.getRefEmpOrPartnerCode());
            }
            if (!dcob.getRefLocation().isEmpty()) {
                // The field shows the name found for the saved key in the regional-code list,
                // while location keeps the key itself, matching what the picker callback stores.
                dropLocation.setText(dcob.getValueByKey(dcob.getRefLocation().toString(), ArrayLisetHelperClass.getInstance().listRegionalCode));
                location=dcob.getRefLocation();
            }
            if (!dcob.getRefBank().isEmpty()) {
                // The loop does not stop on a match. A saved key with no match leaves the field
                // blank but still sets b2b below.
                for(int i=0;i<partnerBank.size();i++){
                    if(partnerBank.get(i).key.equalsIgnoreCase(dcob.getRefBank())){
                        dropBank.setText(partnerBank.get(i).value);
                    }
                }
                b2b=dcob.getRefBank();
            }

        } catch (Exception e) {
            Log.i("DCOB", "ERROR :" + e);
        }
    }

    /**
     * Writes the four referral values to the database, with an empty string as the fifth argument.
     * It then copies them into DCOB so setData can restore them when the view is built again. If
     * the database step throws, DCOB is not updated and a toast shows the error.
     */
    private void saveToDB() {
        try {
            new DatabaseHelperClass(activity);
        } catch (Exception E) {
            //DB error
        }
        try {
            DatabaseHelperClass dbh = new DatabaseHelperClass(activity);
            dbh.updateReferral(emp,empCode, location, b2b, "");
            dcob.setRefEmpOrPartner(emp);
            dcob.setRefEmpOrPartnerCode(empCode);
            dcob.setRefLocation(location);
            dcob.setRefBank(b2b);

        } catch (Exception e) {
            Toast.makeText(activity, "Error :" + e, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Lifecycle events are passed on to DCOB along with the host activity.
        dcob.pause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dcob.destroy(getActivity());
    }
}
