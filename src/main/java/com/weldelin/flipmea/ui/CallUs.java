/*
 * Places a phone call to a fixed number and appends touch-tone digits picked from three spinners.
 * For the trading and account-info options it also appends a TIN and PIN, either typed in or
 * prefilled from the User singleton. On a device without telephony it only shows a fallback layout
 * and binds none of its views. A click on the call button builds the dial suffix in callCommand,
 * which then passes through a Yes/No dialog, a three-second cancellable popup, a CALL_PHONE
 * permission request and onRequestPermissionsResult before callToContact dials it. Its menu
 * handler also captures the window as a JPEG and offers it for sharing.
 */
package com.weldelin.flipmea.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.rumi.markets.MarketsActivity;
import com.weldelin.flipmea.util.LockDialog;
import com.weldelin.flipmea.util.OnMenuItemClickedListener;
import com.weldelin.flipmea.util.CallUsLanguageMenu;
import com.weldelin.flipmea.util.CallUsMainMenuOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class CallUs extends FlipMeActivity implements MessageSource, OnMenuItemClickedListener {
    
    /**
     * Commas in a tel: dial string are pauses. Three are sent after the menu digit and after each
     * TIN and PIN entry, so the line waits before the next digits go out.
     */
    private static final String PAUSE_TIME_SIX_SECOND = ",,,";
    /**
     * A single comma starts every dial suffix, giving one pause after the number connects and
     * before the first digit.
     */
    private static final String PAUSE_TIME_TWO_SECOND = ",";
    private static final String STAR_SYMBOL = "*";
    
    private Button btncall;
    LinearLayout callus_chekbx_linerlayout;
    
    private String tinFromEdttxt;
    private String pinFromEdttxt;
    private Spinner spinner_mainmenu, spinner_tradeOptions, spinner_lng;
    private CheckBox chkShowTinPin;
    private View bindlayout;
    private PopupWindow popupWindow;
    private boolean callCancel;
    /**
     * Built by the call button's click and read later by callToContact, after the dialog, popup
     * and permission steps. Each click replaces it with a new buffer.
     */
    private StringBuffer callCommand;
    private String menuSelected;
    private String languageSelected;
    private String tradeMenuSelected;
    boolean isChecboxisClicked = false;
    private EditText edtTin;
    private EditText edtPin;
    private String tin;
    private String pin;
    private LinearLayout ll_tinpin;
    private LinearLayout lltrademenu;
    /**
     * Set by idAvailablePinAvailable when the User singleton holds both values. It decides whether
     * the main-menu listener offers the show checkbox or shows the entry fields directly.
     */
    private boolean isTinPinAvailable;
    /**
     * URI-encoded '#'. A raw '#' would start a URI fragment in Uri.parse, which would cut the
     * digits after it out of the dialled number.
     */
    private static final String HASH_SYM_URI_EXC = "%23";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without telephony the fallback layout is set and the view fields stay null, which is why
        // onResume and clearAll test them for null before use.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            setContentView(R.layout.callus);
            btncall = findViewById(R.id.btn_call_callus);
            ll_tinpin = findViewById(R.id.callus_ll_tinpin);
            lltrademenu = findViewById(R.id.callus_ll_trdmenu);
            chkShowTinPin = findViewById(R.id.callus_chekbox_tinpin);
            edtPin = findViewById(R.id.callus_edt_pin);
            edtTin = findViewById(R.id.callus_edt_tin);
            
            spinner_tradeOptions = findViewById(R.id.callus_spinner_trademenu);
            spinner_lng = findViewById(R.id.callus_spinner_lngselection);
            spinner_mainmenu = findViewById(R.id.callus_spinner_mainmenu);
            ArrayAdapter<CharSequence> adapterlanguage = ArrayAdapter.createFromResource(this,
                    R.array.callus_language_selection_array, R.layout.custom_spinner);
            
            ArrayAdapter<CharSequence> adaptermainmenu = ArrayAdapter.createFromResource(this,
                    R.array.callus_mainmenu_array, R.layout.custom_spinner);
            
            ArrayAdapter<CharSequence> adaptertrademenu = ArrayAdapter.createFromResource(this,
                    R.array.callus_trade_option_selection_array, R.layout.custom_spinner);
            
            adapterlanguage.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
            adaptermainmenu.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
            adaptertrademenu.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
            spinner_lng.setAdapter(adapterlanguage);
            spinner_mainmenu.setAdapter(adaptermainmenu);
            spinner_tradeOptions.setAdapter(adaptertrademenu);
            spinner_tradeOptions.setOnItemSelectedListener(new MyTradeOptionSelectionListner());
            spinner_lng.setOnItemSelectedListener(new MyLanguageSelectionListner());
            spinner_mainmenu.setOnItemSelectedListener(new MyMenuSelectionListner());
            callus_chekbx_linerlayout = findViewById(R.id.callus_chekbx_linerlayout);
            // The entry fields are shown only while this is checked. The main-menu listener
            // unchecks it when trading or account info is chosen with stored values.
            chkShowTinPin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        Log.d("CHECKED", "true");
                        isChecboxisClicked = true;
                        ll_tinpin.setVisibility(View.VISIBLE);
                    } else {
                        isChecboxisClicked = false;
                        Log.d("CHECKEDFFF", "false");
                        ll_tinpin.setVisibility(View.GONE);
                    }
                }
            });
            
            setActivityTitle();
        } else {
            setContentView(R.layout.callusnotsupportingdevice);
        }
    }
    
    /**
     * Yes leads on to the cancellable popup. No only closes the dialog and leaves callCommand
     * unused until the next click.
     */
    private void callConfirmationDialogue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.logo);
        builder.setTitle(com.meltelin.sdk.R.string.app_name);
        builder.setMessage(getResources().getString(R.string.sure_to_call));
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showCallUsPopUp();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    private void showCallUsPopUp() {
        // Reset on each showing, so a cancel from an earlier popup does not stop this call.
        callCancel = false;
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        bindlayout = layoutInflater.inflate(R.layout.calluspopup, (ViewGroup) findViewById(R.id.callus_vg));
        popupWindow = new PopupWindow(bindlayout, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(bindlayout);
        popupWindow.setOutsideTouchable(false);
        Button btncancel_call = bindlayout.findViewById(R.id.btncancel_call);
        TextView ContactString = bindlayout.findViewById(R.id.contactstring);
        ContactString.setText("1800-555-0100");
        // Cancelling both closes the popup early and sets the flag that the timer thread reads
        // once its wait ends.
        btncancel_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                callCancel = true;
            }
        });
        
        // Gives the user three seconds to cancel before the popup closes
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // wait needs the lock of the object it is called on, which here is this
                    // anonymous Runnable. Since nothing notifies it, the wait acts as a 3000 ms
                    // sleep.
                    synchronized (this) {
                        wait(3000);
                        // Popup changes must run on the UI thread, so the dismiss is posted there
                        // from the timer thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                popupWindow.dismiss();
                            }
                        });
                        
                        // callCancel is set only by the popup's cancel button, so the call goes
                        // ahead only when the user let the three seconds run out. The answer to
                        // the permission request dials (onRequestPermissionsResult).
                        if (!callCancel) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ActivityCompat.requestPermissions(CallUs.this,
                                            new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_PHONE);
                                }
                            });
                        }
                    }
                } catch (InterruptedException e) {
                }
            }
        });
        
        thread.start();
    }
    
    private boolean validateInputs() {
        if (!validatePinTinField()) {
            return false;
        } else {
            return true;
        }
        
    }
    
    @Override
    public void handleMessageError(String message) {
        showMsg(message);
    }
    
    /**
     * Info messages are shown the same way as errors, in an OK dialog.
     */
    @Override
    public void handleMessageInfo(String message) {
        handleMessageError(message);
    }
    
    public void showMsg(String msg) {
        MessageHandler.showMessage(MessageHandler.DIALOG_OK, msg);
    }
    
    /**
     * TIN is checked before PIN, so with both fields empty only "Enter TIN" is shown. Input of
     * only spaces counts as empty because of trim.
     */
    private boolean validatePinTinField() {
        if (edtTin.getText().toString().trim() != null && !edtTin.getText().toString().trim().equals("")) {
            if (edtPin.getText().toString().trim() != null && !edtPin.getText().toString().trim().equals("")) {
                return true;
            } else {
                showMsg("Enter PIN");
                return false;
            }
            
        } else {
            showMsg("Enter TIN");
            return false;
        }
        
    }
    
    @Override
    protected void onPause() {
        // Detaching the message context and the menu listener keeps MessageHandler dialogs and
        // Workspace menu clicks from reaching this paused screen. Any failure is only printed.
        super.onPause();
        try {
            MessageHandler.setCurrentCxt(null);
            Workspace.setOnMenuItemClickedListener(null);
            LockDialog.dismissPopup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onResume() {
        try {
            MessageHandler.setCurrentCxt(this);
            Workspace.setOnMenuItemClickedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The spinners and fields are reset first and stored values loaded after. Each return to
        // the screen therefore starts at the first language and menu, with the stored TIN and PIN
        // filled in if there are any.
        clearAll();
        
        idAvailablePinAvailable();
        
        // The edit fields are null on devices without telephony, hence the checks.
        if (isTinPinAvailable && edtPin != null && edtTin != null) {
            edtTin.setText(tin, TextView.BufferType.EDITABLE);
            edtPin.setText(pin, TextView.BufferType.EDITABLE);
        }
        
        if (btncall != null) {
            // Set again on every resume, replacing the earlier listener.
            btncall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callCommand = new StringBuffer(PAUSE_TIME_TWO_SECOND);
                    tinFromEdttxt = edtTin.getText().toString().trim();
                    pinFromEdttxt = edtPin.getText().toString().trim();
                    
                    // Validation runs only for trading and account info, the two options that send
                    // a TIN and PIN. Other options go straight to the confirmation dialog.
                    if ((!menuSelected.equals(CallUsMainMenuOptions.TRADING.value())
                            && !menuSelected.equals(CallUsMainMenuOptions.A_C_INFO.value()))
                            || validateInputs()) {
                        
                        // Builds the DTMF sequence dialled after the number
                        if (menuSelected.equals(CallUsMainMenuOptions.TRADING.value())) {
                            // Example: with language value L, menu value M, TIN 1234, PIN 5678 and
                            // trade option 2, the suffix becomes ,*LM,,,1234%23,,,5678%23,,,2.
                            callCommand.append(STAR_SYMBOL);
                            callCommand.append(languageSelected);
                            callCommand.append(menuSelected);
                            callCommand.append(PAUSE_TIME_SIX_SECOND);
                            callCommand.append(tinFromEdttxt);
                            callCommand.append(HASH_SYM_URI_EXC);
                            callCommand.append(PAUSE_TIME_SIX_SECOND);
                            callCommand.append(pinFromEdttxt);
                            callCommand.append(HASH_SYM_URI_EXC);
                            callCommand.append(PAUSE_TIME_SIX_SECOND);
                            callCommand.append(tradeMenuSelected);
                        } else if (menuSelected.equals(CallUsMainMenuOptions.A_C_INFO.value())) {
                            // Same as trading but ends after the PIN. For the values above it
                            // gives ,*LM,,,1234%23,,,5678%23.
                            callCommand.append(STAR_SYMBOL);
                            callCommand.append(languageSelected);
                            callCommand.append(menuSelected);
                            callCommand.append(PAUSE_TIME_SIX_SECOND);
                            callCommand.append(tinFromEdttxt);
                            callCommand.append(HASH_SYM_URI_EXC);
                            callCommand.append(PAUSE_TIME_SIX_SECOND);
                            callCommand.append(pinFromEdttxt);
                            callCommand.append(HASH_SYM_URI_EXC);
                        } else {
                            // Other options send only the language and menu, for example ,*LM.
                            callCommand.append(STAR_SYMBOL);
                            callCommand.append(languageSelected);
                            callCommand.append(menuSelected);
                        }
                        callConfirmationDialogue();
                        
                    }
                }
            });
        }
        // Pushes the tag "callus" onto Workspace's stack and shows the lock screen on every
        // resume.
        Workspace.addToStack("callus");
        LockDialog.showLockScreen(this);
        super.onResume();
        
        setActivityTitle();
        
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CALL_PHONE) {
            // Only one permission is requested, so only the first result is checked. An empty
            // array, as when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callToContact();
            } else {
                Toast.makeText(this, "Call permission is required to make calls!", Toast.LENGTH_SHORT).show();
                
            }
        }
        
    }
    
    /**
     * Request code shared by the request in showCallUsPopUp and the check in
     * onRequestPermissionsResult.
     */
    private int PERMISSION_CALL_PHONE = 1;
    
    /**
     * Unchecking fires the checkbox listener, which hides the entry fields if they were shown.
     * Main-menu position 0 is trading, so the trade menu is made visible to match.
     */
    private void clearAll() {
        if (chkShowTinPin != null) {
            chkShowTinPin.setChecked(false);
        }
        
        if (spinner_lng != null) {
            spinner_lng.setSelection(0);
        }
        if (spinner_mainmenu != null) {
            spinner_mainmenu.setSelection(0);
        }
        if (edtPin != null) {
            edtPin.setText("");
        }
        if (edtTin != null) {
            edtTin.setText("");
        }
        if (lltrademenu != null) {
            lltrademenu.setVisibility(View.VISIBLE);
        }
    }
    
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                group.getId();
            }
        });
    }
    
    @Override
    public void onBackPressed() {
        // If the exit-confirmation message cannot be shown, the screen finishes instead, so Back
        // still leaves it.
        try {
            MessageHandler.showMessage(MessageHandler.EXIT_CONFIRMATION, LocaleMsgs.str[203]);
        }
        catch (Exception e) {
            finish();
        }
        
    }
    
    public void setActivityTitle() {
        try {
            // The title view lives in the parent activity's layout. With no parent or no such
            // view, the exception leads to an OK dialog with the failure text.
            TextView title_text = getParent().findViewById(R.id.title_text);
            title_text.setText(R.string.callus);
        } catch (Exception e) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, getResources().getString(R.string.action_failed) + e.getMessage());
        }
    }
    
    @Override
    public void onMenuItemClicked(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_capture_screenshot:
                // Below API 23 storage permission is granted at install time, so no runtime check
                // is needed. Without the permission, a message says so.
                if(ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT<23) {
                    // The capture runs 100 ms later on the main thread. Both the success path in
                    // shareImage and the failure path in takeScreenshot call
                    // changeVisibilityToGone afterwards.
                    Workspace.changeVisibilityToVisible();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            takeScreenshot();
                        }
                    },100);
                } else {
                    Toast.makeText(CallUs.this, "Storage permission is required to capture a screenshot!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.menu_signals:
                // Opens MarketsActivity. This is the last case, so no break is needed.
                startActivity(new Intent(this,MarketsActivity.class));

        }
    }

    private void takeScreenshot() {
        Date now = new Date();
        // Names the file from the current time down to the second, giving a name of the form
        // yyyy-MM-dd_hh-mm-ss.jpg in the external storage root.
        CharSequence stamp = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

        try {
            // image naming and path  to include sd card  appending name you choose for file
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + stamp + ".jpg";

            // create bitmap screen capture
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // The cached capture is copied while the cache is on. The cache is switched off right
            // after.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            // try-with-resources closes the stream even when compress or flush throws.
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            }

            // Failures inside shareImage other than ActivityNotFoundException, such as
            // FileProvider rejecting the path, also land in the catch below.
            shareImage(imageFile);
        } catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
            Workspace.changeVisibilityToGone();
            Toast.makeText(this, "Screenshot could not be saved", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareImage(File file) {
        // The authority must match a FileProvider declared for the app, and the file must lie
        // under one of its configured paths. Otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(
                this,
                "com.weldelin.flipmea.util.GenericFileProvider",
                file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        // Grants the chosen app read access to the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
            Workspace.changeVisibilityToGone();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }
    
    public class MyLanguageSelectionListner implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            // Positions 0 to 4 follow the order of callus_language_selection_array. Any other
            // position keeps the previous value.
            switch (position) {
                case 0:
                    languageSelected = CallUsLanguageMenu.ENGLISH.value();
                    break;
                case 1:
                    languageSelected = CallUsLanguageMenu.HINDI.value();
                    break;
                case 2:
                    languageSelected = CallUsLanguageMenu.MALAYALAM.value();
                    break;
                case 3:
                    languageSelected = CallUsLanguageMenu.TAMIL.value();
                    break;
                case 4:
                    languageSelected = CallUsLanguageMenu.MARATHI.value();
                    break;
            }
            
        }
        
        @Override
        public void onNothingSelected(AdapterView parent) {
            // Do nothing.
        }
    }
    
    public class MyMenuSelectionListner implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            // Trading and account info need a TIN and PIN. With stored values the checkbox row
            // appears and the fields stay hidden until it is checked. Without them the fields are
            // shown and the row is hidden. The other options hide all three.
            switch (position) {
                case 0:
                    menuSelected = CallUsMainMenuOptions.TRADING.value();
                    lltrademenu.setVisibility(View.VISIBLE);
                    if (isTinPinAvailable) {
                        callus_chekbx_linerlayout.setVisibility(View.VISIBLE);
                        // setChecked(false) fires the checkbox listener only if the box was
                        // checked, which then hides the fields. If it was already unchecked, their
                        // visibility is left as it was.
                        chkShowTinPin.setChecked(false);
                    } else {
                        callus_chekbx_linerlayout.setVisibility(View.GONE);
                        ll_tinpin.setVisibility(View.VISIBLE);
                    }
                    
                    break;
                case 1:
                    menuSelected = CallUsMainMenuOptions.A_C_INFO.value();
                    lltrademenu.setVisibility(View.GONE);
                    if (isTinPinAvailable) {
                        callus_chekbx_linerlayout.setVisibility(View.VISIBLE);
                        chkShowTinPin.setChecked(false);
                    } else {
                        callus_chekbx_linerlayout.setVisibility(View.GONE);
                        ll_tinpin.setVisibility(View.VISIBLE);
                    }
                    
                    break;
                
                case 2:
                    menuSelected = CallUsMainMenuOptions.INS_MF_FD.value();
                    callus_chekbx_linerlayout.setVisibility(View.GONE);
                    lltrademenu.setVisibility(View.GONE);
                    ll_tinpin.setVisibility(View.GONE);
                    break;
                case 3:
                    menuSelected = CallUsMainMenuOptions.REAL_ESTATE.value();
                    lltrademenu.setVisibility(View.GONE);
                    ll_tinpin.setVisibility(View.GONE);
                    callus_chekbx_linerlayout.setVisibility(View.GONE);
                    break;
                case 4:
                    menuSelected = CallUsMainMenuOptions.TALK_TO_AN_AGENT.value();
                    callus_chekbx_linerlayout.setVisibility(View.GONE);
                    lltrademenu.setVisibility(View.GONE);
                    ll_tinpin.setVisibility(View.GONE);
                    break;
            }
            
        }
        
        @Override
        public void onNothingSelected(AdapterView parent) {
            // With nothing selected, both the trade menu and the entry fields are shown.
            lltrademenu.setVisibility(View.VISIBLE);
            ll_tinpin.setVisibility(View.VISIBLE);
        }
    }
    
    public class MyTradeOptionSelectionListner implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            // Each position sends the digit one higher. For example, position 1 makes 2 the last
            // digit of a trading call.
            switch (position) {
                case 0:
                    tradeMenuSelected = "1";
                    break;
                case 1:
                    tradeMenuSelected = "2";
                    break;
                case 2:
                    tradeMenuSelected = "3";
                    break;
            }
            
        }
        
        @Override
        public void onNothingSelected(AdapterView parent) {
            // Do nothing.
        }
    }
    
    public void switchToPrevious() {
        // Switches the parent's TabHost to the tag that Workspace returns. If the parent has no
        // tabhost view, nothing changes.
        String prevTab = Workspace.getPrevFromStack();
        TabHost tabhost = getParent().findViewById(android.R.id.tabhost);
        if (tabhost != null)
            tabhost.setCurrentTabByTag(prevTab);
    }
    
    
    private void idAvailablePinAvailable() {
        // Only ever sets the flag and the stored values. Nothing here clears them when the User
        // fields are null.
        if (User.getInstance().tin != null && User.getInstance().Pin != null) {
            isTinPinAvailable = true;
            tin = User.getInstance().tin;
            pin = User.getInstance().Pin;
        }
    }
    
    private void callToContact() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The number is followed by the whole dial suffix, for example tel:18005550100,*LM for an
        // option without TIN and PIN.
        intent.setData(Uri.parse("tel:18005550100" + callCommand.toString()));
        // ACTION_CALL needs CALL_PHONE. If it is missing at this point, the method returns without
        // dialling.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }
}
