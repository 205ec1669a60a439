/*
 * Shows a dialog of eight topic checkboxes and, on subscribe, sends a subscription request through
 * WhatsApp. onCreate sets the layout and then calls initialze to bind the views, so the checkboxes
 * and tag list exist only after the dialog is created. Each checkbox change adds or removes its
 * hashtag in a shared list, keeping the order in which the boxes were checked. The subscribe
 * button joins that list into one message with the user's name and opens a WhatsApp send link for
 * it.
 */
package com.weldelin.flipmea.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Iterator;

public class whatsapp_form extends Dialog implements CompoundButton.OnCheckedChangeListener {
    private AppCompatCheckBox chkFun;
    private AppCompatCheckBox chkAlrt;
    private AppCompatCheckBox chkLdg;
    private AppCompatCheckBox chkTrd;
    private AppCompatCheckBox chkComm;
    private AppCompatCheckBox chkCurr;
    private AppCompatCheckBox chkDrt;
    private AppCompatCheckBox chkEqt;
    /**
     * Tags of the boxes currently checked, in check order. It is created in initialze, so it is
     * null until the dialog's onCreate has run.
     */
    private ArrayList<String> List;

    public whatsapp_form(Context context) {
        super(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_whtas_form);
        initialze();
    }

    @Override
    public void show() {
        super.show();
    }

    private void initialze() {
        chkFun = (AppCompatCheckBox) findViewById(R.id.chkFun);
        chkAlrt = (AppCompatCheckBox) findViewById(R.id.chkAlrt);
        chkLdg = (AppCompatCheckBox) findViewById(R.id.chkLdg);
        chkTrd = (AppCompatCheckBox) findViewById(R.id.chkTrd);
        chkComm = (AppCompatCheckBox) findViewById(R.id.chkComm);
        chkCurr = (AppCompatCheckBox) findViewById(R.id.chkCurr);
        chkDrt = (AppCompatCheckBox) findViewById(R.id.chkDrt);
        chkEqt = (AppCompatCheckBox) findViewById(R.id.chkEqt);

        // Listener calls write to this list, so it has to exist before any box can report a
        // change.
        List = new ArrayList<>();

        chkFun.setOnCheckedChangeListener(this);
        chkAlrt.setOnCheckedChangeListener(this);
        chkLdg.setOnCheckedChangeListener(this);
        chkTrd.setOnCheckedChangeListener(this);
        chkComm.setOnCheckedChangeListener(this);
        chkCurr.setOnCheckedChangeListener(this);
        chkDrt.setOnCheckedChangeListener(this);
        chkEqt.setOnCheckedChangeListener(this);

        Button btnSubscribe = findViewById(R.id.btnSubscribe);
        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is built at click time, so it reflects the boxes checked at that
                // moment.
                String Message = constructmessage();
                whatsappmessage(Message);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case maps one checkbox to one tag: checking appends the tag and unchecking removes
        // its first match. Any other id matches no case and changes nothing.
        switch (buttonView.getId()){
            case R.id.chkFun:
                if(isChecked){
                    List.add("#fundamentals");
                }
                else{
                    List.remove("#fundamentals");
                }
                break;
            case R.id.chkAlrt:
                if(isChecked){
                    List.add("#alerts");
                }
                else{
                    List.remove("#alerts");
                }
                break;
            case R.id.chkLdg:
                if(isChecked){
                    List.add("#ledger");
                }
                else{
                    List.remove("#ledger");
                }
                break;
            case R.id.chkTrd:
                if(isChecked){
                    List.add("#trade");
                }
                else{
                    List.remove("#trade");
                }
                break;
            case R.id.chkComm:
                if(isChecked){
                    List.add("#commodity");
                }
                else{
                    List.remove("#commodity");
                }
                break;
            case R.id.chkCurr:
                if(isChecked){
                    List.add("#currency");
                }
                else{
                    List.remove("#currency");
                }
                break;
            case R.id.chkDrt:
                if(isChecked){
                    List.add("#derivatives");
                }
                else{
                    List.remove("#derivatives");
                }
                break;
            case R.id.chkEqt:
                if(isChecked){
                    List.add("#equity");
                }
                else{
                    List.remove("#equity");
                }
                break;
        }
    }

    private String constructmessage() {
        String strSub = "";
        String sep = "";
        // Joins the tags with commas and no spaces, because the separator is empty before the
        // first tag and a comma after it.
        Iterator iterator = List.iterator();
        while (iterator.hasNext()) {
            strSub = strSub+sep+(String) iterator.next();
            sep = ",";
        }
        // Example: with alerts and then equity checked, this gives "Subscribe messages for <user
        // name> for today.#alerts,#equity." with no space after "today". With nothing checked, the
        // message ends in two periods.
        String msg = "Subscribe messages for "+User.getInstance().userName+" for today."+strSub+".";
        return msg;
    }

    private void whatsappmessage(String message) {
        try {
            //Check if package exists or not. If not then code
            //in catch block will be called
            getContext().getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);

            // The whole message is percent-encoded. An unescaped '#' would start the URL fragment
            // and cut the tags out of the text parameter.
            String url = "https://api.whatsapp.com/send?phone="+"910000000000"+"&text="+Uri.encode(message);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            // Setting the package makes the view intent open in the WhatsApp app rather than a
            // browser or a chooser.
            i.setPackage("com.whatsapp");
            getContext().startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getContext(), "WhatsApp not Installed",
                    Toast.LENGTH_SHORT).show();
        }
        catch (Exception e){
            // Any other failure, such as no activity able to handle the intent, is logged to
            // Crashlytics, and the dialog stays as it is.
            FirebaseCrashlytics.getInstance().log(e.toString());
        }
    }
}
