/*
 * Shows a screen where the user proves identity with a PAN, a date of birth, or a secure code sent
 * by SMS or e-mail, and then sends that answer with a request type through OMSMessageController.
 * The TFA_SETTINGS extra decides which methods are on, and isRadioButtonEnabled shows a chooser
 * when more than one is on. The chosen method is saved in default preferences and re-selected on
 * the next open, which runs the same handler as a tap. Handlers share the fields reqType,
 * errormsg, tfaPassword, isFirst and checkBtnSecMode. The server's reply comes back through
 * handleMessageError or handleMessageInfo, which clear the progress bar and show the message.
 */
package com.weldelin.flipmea.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;

public class TwoFactorAuthentication extends FlipMeActivity implements MessageSource {

    private EditText edtTxtDay, edtTxtMonth, edtTxtYear;
    /**
     * Static so that updateSecureCode can fill the code field without an activity reference.
     * onDestroy clears it only when it still points at this instance's view.
     */
    private static EditText edtTxtSecCode;
    private LinearLayout dobLayout;
    private LinearLayout editPanLayout;
    // 1 = secure code via SMS, 2 = PAN, 3 = date of birth, 4 = secure code via e-mail
    private int reqType;
    private String tfaPassword;
    OMSMessageController omsMessageController;
    private Button btnRegenSecureCode, btnCancel, btnSend;
    private ProgressBar progressBar;
    int textCount;
    RadioGroup radioGroup;
    /**
     * Text shown when the server reports a wrong token. It is set per method (PAN, SMS, e-mail,
     * DOB) whenever a method is chosen, so it always matches the current reqType.
     */
    public static String errormsg = "";
    RadioButton rBtnPan, rBtnSecCode, rBtnDob, rBtnEmail;
    Button rBtnSecSms, rBtnSecCancel, rBtnSecEmail;
    /**
     * Per-method switches parsed from TFA_SETTINGS by setTfaCondition; smsStatus and emailStatus
     * both feed the single secure-code option.
     */
    boolean panEnabled, smsStatus, dobEnabled, emailStatus;
    SharedPreferences sp;
    private PreferenceHelper prefHelper;
    private ImageView tImg;
    private TextView txtHint;
    private LinearLayout toggle;
    private TextView txtbiowar;

    private final int SMS_PERMISSION_REQUEST_CODE = 101; // Define a unique request code
    /**
     * 0 means no delivery channel chosen yet, 1 means SMS and 2 means e-mail. The regenerate
     * button reads it to decide which channel to ask again, and does nothing while it is 0.
     */
    int checkBtnSecMode = 0;

    /**
     * True until a code has been requested once. It makes the non-forced send methods request a
     * code only on the first call.
     */
    private boolean isFirst = true;
    private boolean showRadioGrp = false;

    @Override
    public void onCreate(Bundle icicle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        setContentView(R.layout.twofactor);
        // Starts empty so that, with no extras, setTfaCondition sees an empty first field and
        // turns every method on.
        String tfaSettings="";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tfaSettings = extras.getString("TFA_SETTINGS");
        }
        prefHelper = PreferenceHelper.getInstance(getApplicationContext());
        // PAN is the default method (reqType 2 below), so the PAN error text is the starting
        // value.
        errormsg = "PAN number entered is wrong.\nPlease re-enter.";
        // Must run before the radio and layout setup below, since they branch on the flags it
        // sets.
        setTfaCondition(tfaSettings);

        final SharedPreferences.Editor editor;
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor=sp.edit();
        radioGroup = (RadioGroup) findViewById(R.id.rgoption);
        rBtnPan = (RadioButton) findViewById(R.id.rbpan);
        rBtnSecCode = (RadioButton) findViewById(R.id.rbseccode);
        rBtnDob = (RadioButton) findViewById(R.id.rbdob);
        rBtnEmail = (RadioButton) findViewById(R.id.rbemail);
        edtTxtSecCode = (EditText) findViewById(R.id.etsecurity);
        progressBar = (ProgressBar) findViewById(R.id.ta_progressbar);
        edtTxtDay = (EditText) findViewById(R.id.etday);
        edtTxtMonth = (EditText) findViewById(R.id.etmonth);
        edtTxtYear = (EditText) findViewById(R.id.etyear);
        txtbiowar = (TextView) findViewById(R.id.biowar);
        // Date-of-birth digits start masked. The toggle wired in visibleDobFields can reveal them.
        edtTxtDay.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edtTxtMonth.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edtTxtYear.setTransformationMethod(PasswordTransformationMethod.getInstance());
        dobLayout = (LinearLayout) findViewById(R.id.doblayout);
        editPanLayout = (LinearLayout) findViewById(R.id.panlayout);
        btnRegenSecureCode = (Button) findViewById(R.id.btnregen);
        btnCancel = (Button) findViewById(R.id.btncancel);
        btnSend = (Button) findViewById(R.id.btnsend);
        txtHint = (TextView) findViewById(R.id.txtHint);
        progressBar.setVisibility(View.GONE);
        // Pressing Done on the code field or the year field submits the form the same way as the
        // send button.
        edtTxtSecCode.setOnEditorActionListener(onEditorActionListener);
        edtTxtYear.setOnEditorActionListener(onEditorActionListener);
        toggle = (LinearLayout) findViewById(R.id.toggleDob);
        tImg = (ImageView) findViewById(R.id.togleImg);

        omsMessageController = OMSMessageController.getInstance();

        edtTxtDay.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Moves on to the month once two day digits are typed.
                textCount = edtTxtDay.getText().length();
                if (textCount == 2) {
                    edtTxtMonth.requestFocus();
                }
            }
        });

        edtTxtMonth.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Two digits move focus on to the year. An empty month, after deleting, moves
                // focus back to the day.
                textCount = edtTxtMonth.getText().length();
                if (textCount == 2) {
                    edtTxtYear.requestFocus();
                } else if (textCount == 0) {
                    edtTxtDay.requestFocus();
                }
            }
        });

        edtTxtYear.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                textCount = edtTxtYear.getText().length();
                // Clearing the year moves focus back to the month, which mirrors the forward
                // auto-advance.
                if (textCount == 0) {
                    edtTxtMonth.requestFocus();
                }
            }
        });

        View.OnKeyListener monthListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key listeners cover hardware or key-event input in addition to the text
                // watchers. Each returns false so the key still reaches the field.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // this is for backspace
                    if (edtTxtMonth.getText().toString().length() == 0) {
                        edtTxtDay.requestFocus();
                    }
                } else if (keyCode != KeyEvent.KEYCODE_UNKNOWN && keyCode != KeyEvent.KEYCODE_DEL) {
                    if (edtTxtMonth.getText().toString().length() >= 2) {
                        edtTxtYear.requestFocus();
                    }
                }
                return false;
            }
        };

        View.OnKeyListener dayListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_UNKNOWN && keyCode != KeyEvent.KEYCODE_DEL) {
                    if (edtTxtDay.getText().toString().length() >= 2) {
                        edtTxtMonth.requestFocus();
                    }
                }
                return false;
            }
        };

        edtTxtYear.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // this is for backspace
                    if (edtTxtYear.getText().toString().length() == 0) {
                        // The month listener is detached only while focus is handed to the month
                        // field, and then reattached.
                        edtTxtMonth.setOnKeyListener(null);
                        edtTxtMonth.requestFocus();
                        edtTxtMonth.setOnKeyListener(monthListener);
                    }
                }
                return false;
            }
        });

        edtTxtMonth.setOnKeyListener(monthListener);
        edtTxtDay.setOnKeyListener(dayListener);

        btnRegenSecureCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Asks again over the channel picked last. Passing true forces the request and
                // disables the button until a reply handler re-enables it.
                if(checkBtnSecMode == 2)
                    sendReqForFlipSecureCodeEmail(true);
                else if(checkBtnSecMode == 1)
                    sendReqForFlipSecureCode(true);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // validateFields also fills tfaPassword, so it must run before sendRequest.
                if (validateFields())
                    sendRequest();
            }
        });

        // Default request type is PAN. The branches below overwrite it when another method
        // applies.
        reqType = 2;

        // Last method the user picked: 1 = PAN, 2 = secure code, 3 = DOB; it defaults to PAN when
        // nothing is saved yet.
        int radioBtnOpt = sp.getInt("twoFactorOption",1);

        // This first call checks the saved option before any group listener exists, so no handler
        // runs yet. It returns true only when at least two methods are on.
        if (isRadioButtonEnabled(radioBtnOpt)) {

            radioGroup.setVisibility(View.VISIBLE);

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rbpan) {
                        // Each branch saves its choice with commit so the next open re-selects the
                        // same option.
                        editor.putInt("twoFactorOption",1).commit();
                        dobLayout.setVisibility(View.GONE);
                        editPanLayout.setVisibility(View.VISIBLE);
                        reqType = 2;
                        btnRegenSecureCode.setVisibility(View.GONE);
                        txtHint.setText(getResources().getString(R.string.twofactor_enter_pan));
                        errormsg = "PAN number entered is wrong.\nPlease re-enter. ";
                    } else if (checkedId == R.id.rbseccode) {

                        // Asks for SMS-receive permission whenever the secure-code option is
                        // picked; it only prompts when the permission is not yet granted.
                        requestSmsPermission();

                        editor.putInt("twoFactorOption",2).commit();

                        // With both channels on, a dialog lets the user pick SMS or e-mail.
                        // Nothing is sent until a channel button is tapped, and cancel only closes
                        // the dialog.
                        if(smsStatus == true && emailStatus == true) {
                            final Dialog dialog = new Dialog(TwoFactorAuthentication.this);
                            dialog.setContentView(R.layout.secmod);
                            dialog.setTitle("Choose Mode of Sending");
                                rBtnSecSms = (Button) dialog.findViewById(R.id.rbsecsms);
                                rBtnSecSms.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        checkBtnSecMode =1;
                                        dobLayout.setVisibility(View.GONE);
                                        txtHint.setText(getResources().getString(R.string.via_sms));
                                        editPanLayout.setVisibility(View.VISIBLE);
                                        reqType = 1;
                                        isFirst=false;
                                        btnRegenSecureCode.setVisibility(View.VISIBLE);
                                        btnRegenSecureCode.setEnabled(true);
                                        errormsg = getResources().getString(R.string.userdata_notfound);
                                        if(smsStatus){ sendReqForFlipSecureCode(true);}
                                        dialog.dismiss();
                                    }
                                });
                                rBtnSecEmail = (Button) dialog.findViewById(R.id.rbsecemail);
                                rBtnSecEmail.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        checkBtnSecMode =2;
                                        isFirst=false;
                                        dobLayout.setVisibility(View.GONE);
                                        editPanLayout.setVisibility(View.VISIBLE);
                                        reqType = 4;
                                        btnRegenSecureCode.setVisibility(View.VISIBLE);
                                        txtHint.setText(getResources().getString(R.string.via_email));
                                        errormsg = getResources().getString(R.string.email_wrong);
                                        if(emailStatus){sendReqForFlipSecureCodeEmail(true);}
                                        dialog.dismiss();
                                    }
                                });
                                rBtnSecCancel = (Button) dialog.findViewById(R.id.rbcancel);
                                rBtnSecCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                            dialog.show();
                        }
                        else if(smsStatus == true && emailStatus == false) {
                            checkBtnSecMode =1;
                            MessageHandler.bindDisplayContext(TwoFactorAuthentication.this);
                            sendReqForFlipSecureCode(true);
                            dobLayout.setVisibility(View.GONE);
                            txtHint.setText(getResources().getString(R.string.via_sms));
                            editPanLayout.setVisibility(View.VISIBLE);
                            reqType = 1;
                            isFirst=false;
                            btnRegenSecureCode.setVisibility(View.VISIBLE);
                            btnRegenSecureCode.setEnabled(true);
                            errormsg = getResources().getString(R.string.userdata_notfound);

                        }else{
                            checkBtnSecMode =2;
                            MessageHandler.bindDisplayContext(TwoFactorAuthentication.this);
                            dobLayout.setVisibility(View.GONE);
                            editPanLayout.setVisibility(View.VISIBLE);
                            reqType = 4;
                            btnRegenSecureCode.setVisibility(View.VISIBLE);
                            txtHint.setText(getResources().getString(R.string.via_email));
                            errormsg = getResources().getString(R.string.email_wrong);
                            sendReqForFlipSecureCodeEmail(true);
                        }

                    } else if (checkedId == R.id.rbdob) {
                        editor.putInt("twoFactorOption",3).commit();
                        dobLayout.setVisibility(View.VISIBLE);
                        editPanLayout.setVisibility(View.GONE);
                        edtTxtSecCode.setText("");
                        txtHint.setText("");
                        btnRegenSecureCode.setVisibility(View.GONE);
                        reqType = 3;
                        errormsg = getResources().getString(R.string.dob_wrong);
                    }
                }
            });
        } else {

            // Zero or one method enabled. The chooser is hidden and the screen is set up directly
            // for that method.
            radioGroup.setVisibility(View.GONE);

            // The e-mail check is an else-if, so SMS wins when both channels are on.
            // sendReqForFlipSecureCode(false) sends here because isFirst is still true.
            if (smsStatus == true) {
                dobLayout.setVisibility(View.GONE);
                editPanLayout.setVisibility(View.VISIBLE);
                reqType = 1;
                txtHint.setText(getResources().getString(R.string.via_sms));
                if(smsStatus){
                    btnRegenSecureCode.setVisibility(View.VISIBLE);
                    sendReqForFlipSecureCode(false);
                    isFirst = false;
                }
                else
                    btnRegenSecureCode.setEnabled(true);
            }
            else if (emailStatus == true) {
                dobLayout.setVisibility(View.GONE);
                editPanLayout.setVisibility(View.VISIBLE);
                reqType = 4;
                txtHint.setText(getResources().getString(R.string.via_email));
                if(emailStatus){
                    btnRegenSecureCode.setVisibility(View.VISIBLE);
                    sendReqForFlipSecureCodeEmail(false);
                    isFirst = false;
                }else
                    btnRegenSecureCode.setEnabled(true);
            }
            // PAN and DOB are checked afterwards, so they override the layout and reqType set
            // above. With only one method counted, at most one of these blocks actually changes
            // things.
            if (panEnabled == true) {
                dobLayout.setVisibility(View.GONE);
                editPanLayout.setVisibility(View.VISIBLE);
                reqType = 2;
                btnRegenSecureCode.setVisibility(View.GONE);
                txtHint.setText(getResources().getString(R.string.twofactor_enter_pan));
            }
            if (dobEnabled == true) {
                dobLayout.setVisibility(View.VISIBLE);
                editPanLayout.setVisibility(View.GONE);
                edtTxtSecCode.setText("");
                txtHint.setText("");
                btnRegenSecureCode.setVisibility(View.GONE);
                reqType = 3;
            }
        }

        // Puts focus on the first input of the method just checked, so the keyboard targets the
        // right field.
        rBtnDob.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked == true) {
                    edtTxtDay.requestFocus();
                }
            }
        });

        rBtnSecCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked == true) {
                    edtTxtSecCode.requestFocus();
                }
            }
        });

        rBtnPan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked == true) {
                    edtTxtSecCode.requestFocus();
                }
            }
        });

        // Clears all checks so the second call below can check the saved option again, this time
        // with the group listener attached. For example, a saved 2 rechecks the secure-code
        // button, and its handler then requests a code at once.
        radioGroup.clearCheck();

        isRadioButtonEnabled(radioBtnOpt);

        final Toolbar mToolbar = (Toolbar) this.findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        TextView mTitle = (TextView) findViewById(R.id.title_text);
        mTitle.setText(R.string.twofactor_heading);

        View headerLinearLayoutBack = findViewById(R.id.header_linearlayout_back);
        headerLinearLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        visibleDobFields();

        // ENABLE_BIOMETRIC in MyPref is turned off by sendRequest for code-based methods. When it
        // is still on, a biometric notice is shown.
        SharedPreferences restoredPrefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        boolean enableBiometric = restoredPrefs.getBoolean("ENABLE_BIOMETRIC", false);

        if(enableBiometric) {
            txtbiowar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Expects four pipe-separated integers in the order PAN, SMS, DOB, e-mail, where 1 means on.
     * For example, "1|0|1|1" turns on PAN, DOB and e-mail and leaves SMS off.
     */
    private void setTfaCondition(String tfaSettingString)
    {

        // The pipe is escaped because split takes a regular expression. An empty input gives a
        // one-element array holding "", which selects the all-on branch.
        String[] tfaSettingValues = tfaSettingString.split("\\|");

        if (!tfaSettingValues[0].equals("")) {

            panEnabled = Integer.parseInt(tfaSettingValues[0]) == 1;
            smsStatus = Integer.parseInt(tfaSettingValues[1]) == 1;
            dobEnabled = Integer.parseInt(tfaSettingValues[2]) == 1;
            emailStatus = Integer.parseInt(tfaSettingValues[3]) == 1;

        }
        else {
            // No settings given, so every method is offered.
            smsStatus = true;
            dobEnabled = true;
            panEnabled = true;
            emailStatus = true;
        }

    }
    /**
     * Fills tfaPassword for the current reqType and returns false when there is nothing to send.
     * For DOB, day "05", month "11" and year "1990" give "05/11/1990". Any other type takes the
     * code field in upper case, so "ab12" becomes "AB12".
     */
    public boolean validateFields() {
        if (reqType == 3) {
            // A DOB needs all three parts. Any blank part stops the request before tfaPassword is
            // built.
            if (edtTxtDay.getText().toString().trim().equals("") || edtTxtMonth.getText().toString().trim().equals("") || edtTxtYear.getText().toString().trim().equals("")) {
                return false;
            } else
                tfaPassword=edtTxtDay.getText().toString()+"/"+edtTxtMonth.getText().toString() +"/"+ edtTxtYear.getText().toString();
        } else
            tfaPassword=edtTxtSecCode.getText().toString().toUpperCase();

        return (!tfaPassword.trim().equals(""));
    }

    public void sendRequest() {
        // Hides the soft keyboard from whichever view has focus so the progress bar and reply stay
        // visible.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // To store TFA password and reqType for biometric
        if(reqType == 3 || reqType == 2) {
            // Only PAN and DOB answers are stored, as answer, "~" and type. For example,
            // "05/11/1990~3" is saved under KEY_TFABIO.
            prefHelper.setSharedPreferenceString(PreferenceHelper.KEY_TFABIO, tfaPassword + "~" + reqType);
        } else {
            // Code-based methods store nothing and turn off ENABLE_BIOMETRIC instead, so onCreate
            // will not show the biometric notice next time.
            SharedPreferences restoredPrefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = restoredPrefs.edit();
            editor.putBoolean("ENABLE_BIOMETRIC", false);
            editor.apply();
        }
        // The progress bar stays visible until handleMessageError or handleMessageInfo hides it.
        progressBar.setVisibility(View.VISIBLE);
        omsMessageController.sendTwoFactorAuthenticationReq(this,
        getResources().getString(R.string.app_oms_version), reqType,
        tfaPassword);
    }


    /**
     * With true the SMS code is always requested, and regenerate stays disabled until a reply
     * handler re-enables it. With false a request goes out only while isFirst holds, and the
     * button is left enabled.
     */
    private void sendReqForFlipSecureCode(boolean secCodeBool) {
        if(secCodeBool) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.sms_sent), Toast.LENGTH_SHORT).show();
            omsMessageController.genareteFlipSecureCode(this);
            btnRegenSecureCode.setEnabled(false);
        }else{
            if(isFirst){
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.sms_sent), Toast.LENGTH_SHORT).show();
                omsMessageController.genareteFlipSecureCode(this);
                btnRegenSecureCode.setEnabled(true);
            }
        }
    }

    /**
     * Same rules as the SMS variant, but the code is requested by e-mail.
     */
    private void sendReqForFlipSecureCodeEmail(boolean secCodeBool) {
        if(secCodeBool) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.email_sent), Toast.LENGTH_SHORT).show();
            omsMessageController.genareteFlipSecureCodeEmail(this);
            btnRegenSecureCode.setEnabled(false);
        }else{
            if(isFirst){
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.email_sent), Toast.LENGTH_SHORT).show();
                omsMessageController.genareteFlipSecureCodeEmail(this);
                btnRegenSecureCode.setEnabled(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binds the message popups to this activity each time it returns to the foreground, so
        // replies are shown here.
        MessageHandler.bindDisplayContext(this);
    }

    @Override
    protected void onDestroy() {
        progressBar.setVisibility(View.INVISIBLE);
        MessageHandler.destroyPopup();
        // Compares with this activity's own field view so that only its own reference is dropped.
        if (edtTxtSecCode == findViewById(R.id.etsecurity))
            edtTxtSecCode = null;
        super.onDestroy();
    }

    /**
     * Shared by the code field and the year field. It submits on Done and returns false so the
     * editor's default action still runs.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId,
                                      KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (validateFields()) {
                    sendRequest();
                }
            }
            return false;
        }
    };

    /**
     * The view changes are posted with runOnUiThread so they run on the UI thread whichever thread
     * calls. Re-enabling regenerate lets the user ask for a new code after a failure.
     */
    public void handleMessageError(final String errorReason) {
         runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
                btnRegenSecureCode.setEnabled(true);
            }
        });
        MessageHandler.showMessage(MessageHandler.TOAST_MSG, errorReason);
    }

    public void handleMessageInfo(final String infoStr) {
         runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
                btnRegenSecureCode.setEnabled(true);
            }
        });
        // A wrong-token reply is replaced by errormsg so the user sees text for the method in use.
        // For example, after choosing DOB, the DOB error text is shown.
        if(infoStr.contains("Tfa token entered is wrong.")){
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, errormsg);
        }else
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, infoStr);
    }

    /**
     * Shows each method's radio button only if that method is on, and checks the one matching
     * option (1 PAN, 2 code, 3 DOB). The result ignores the in-line flag updates, since only
     * optionCount decides it.
     */
    private boolean isRadioButtonEnabled(int option) {

        boolean flagEnable = false;
        int optionCount = 0;

        // SMS and e-mail together count as one option, so a setup with just those two gives a
        // count of 1 and no chooser.
        if (smsStatus == true || emailStatus==true) {
            rBtnSecCode.setVisibility(View.VISIBLE);
            flagEnable = true;
            optionCount++;

            if(option == 2)
                rBtnSecCode.setChecked(true);
            else
                rBtnSecCode.setChecked(false);

        } else {
            flagEnable = flagEnable || false;
            rBtnSecCode.setVisibility(View.GONE);
            rBtnSecCode.setChecked(false);
        }

       if (dobEnabled) {
            rBtnDob.setVisibility(View.VISIBLE);
            flagEnable = true;
           optionCount++;

            if(option == 3)
                rBtnDob.setChecked(true);
            else
                rBtnDob.setChecked(false);

        } else {
            rBtnDob.setVisibility(View.GONE);
            rBtnDob.setChecked(false);
        }

        if (panEnabled) {
            flagEnable = flagEnable || true;
            optionCount++;
            rBtnPan.setVisibility(View.VISIBLE);

            if(option == 1)
                rBtnPan.setChecked(true);
            else
                rBtnPan.setChecked(false);

        } else {
            flagEnable = flagEnable || false;
            rBtnPan.setVisibility(View.GONE);
            rBtnPan.setChecked(false);
        }

        // For example, PAN and DOB on gives a count of 2 and returns true, while only SMS gives 1
        // and returns false.
        if (optionCount > 1) {
            flagEnable = true;
        } else {
            flagEnable = false;
        }


        return flagEnable;

    }

    /**
     * Fills the code field when a code arrives while this screen exists. A null code, or no live
     * field, is ignored.
     */
    public static void updateSecureCode(String secureCode) {
        if(secureCode!=null && edtTxtSecCode!=null)
            edtTxtSecCode.setText(secureCode);
    }

    private void requestSmsPermission() {
        String permission = Manifest.permission.RECEIVE_SMS;
        // Toasts and asks only when the permission is missing, and the reply arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this,"No Permission", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{permission}, SMS_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only answers to the SMS request code are handled. An empty result array counts as
        // denied.
        if (requestCode == SMS_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // SMS permission has been granted
                Toast.makeText(this, "SMS Permission is Granted", Toast.LENGTH_SHORT).show();
            } else {
                // SMS permission was not granted
                Toast.makeText(this, "SMS permission was NOT granted. SecureCode will not be automatically filled.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void visibleDobFields(){
        if (toggle != null) {
            toggle.setOnClickListener(new View.OnClickListener() {
                // Starts false because the fields start masked. Each tap flips it, so it
                // alternates reveal and mask.
                boolean toggleflag;
                @Override
                public void onClick(View v) {
                    // The XOR-assign flips the flag and tests the new value, so the first tap
                    // gives true and shows the digits in plain text.
                    if (toggleflag ^= true) {
                        edtTxtDay.setTransformationMethod(null);
                        edtTxtMonth.setTransformationMethod(null);
                        edtTxtYear.setTransformationMethod(null);
                        tImg.setColorFilter(getResources().getColor(R.color.staunch_gray));
                    } else {
                        edtTxtDay.setTransformationMethod(new PasswordTransformationMethod());
                        edtTxtMonth.setTransformationMethod(new PasswordTransformationMethod());
                        edtTxtYear.setTransformationMethod(new PasswordTransformationMethod());
                        tImg.setColorFilter(getResources().getColor(R.color.accentColor));
                    }
                }
            });
        }
    }

}
