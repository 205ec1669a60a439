/*
 * Runs a login dialog that collects a user code, a password and one second-factor value, sends
 * them through OMSMessageController and reacts to the server's replies through the MessageSource
 * and MessageSourceOTP callbacks. onCreate parses the saved second-factor settings first, then
 * shows either a radio group of options or a single fixed input mode. It wires the Send button and
 * the keyboard Done action to callLogin, or to OTP verification while User.isOTPRequired is set. A
 * successful verifyOTP reply continues through callLoginOTP, and showOTPLay switches the dialog
 * into OTP mode. handleOmsAuthenticationSuccess completes the login. Shared state lives in
 * reqType, tfaPassword, the progress dialog pd and the User singleton.
 */
package com.weldelin.flipmea.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.message.MessageSourceOTP;
import com.weldelin.flipmea.ui.ChangePassword;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.fragments.NavigationDrawerFragment;
import com.weldelin.flipmea.util.LockDialog;
import com.weldelin.flipmea.util.SingletonKeepRunningFlair;
import com.weldelin.flipmea.util.Utils;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;

import conf.Config;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Server callbacks post their UI work with runOnUiThread after casting contxt to Activity, so the
 * dialog expects to be built with an Activity context.
 */
public class LoginDialog extends AppCompatDialog implements
		MessageSource, MessageSourceOTP {
	private EditText edtUser;
	private EditText edtPassword;
	private EditText edtTxtSecCode;
	private RadioButton rBtnPan, rBtnSecCode, rBtnDob, rBtnEmail;
	private LinearLayout dobLayout, editPanLayout,toggle;
	private ImageView tImg;
	private Button btnCancel, btnSend, btnRegenSecureCode, rBtnSecSms,
			rBtnSecEmail;
	private EditText edtTxtDay;
	private EditText edtTxtMonth;
	private EditText edtTxtYear;
	/**
	 * Scratch length shared by the three date-field watchers; each watcher overwrites it with its
	 * own field's length before testing it.
	 */
	private int textCount;
	/**
	 * Second-factor value sent with the login. validateDobFields fills it with day/month/year in
	 * date mode and with the upper-cased code otherwise; doLogin turns null into an empty string.
	 */
	private String tfaPassword;
	private PreferenceHelper prefHelper;
	private Button rBtnSecCancel;
	/**
	 * 0 until a delivery mode is picked, 1 after SMS, 2 after email; the regenerate button resends
	 * by this value and does nothing while it is 0.
	 */
	private int checkBtnSecMode = 0;
	/**
	 * Cleared once a code has been requested, so later automatic calls to sendReqForFlipSecureCode
	 * or sendReqForFlipSecureCodeEmail with isUserClicked false send nothing.
	 */
	private boolean isFirst = true;
	private OMSMessageController omsMessageController;
	private LinearLayout llOTP;
	private EditText edOTP1,edOTP2,edOTP3,edOTP4;
	/**
	 * Received in showOTPLay and passed back unchanged to each generateOTP call, including the
	 * resend.
	 */
	public String encodedStringMisc3="";
	private TextView tvResendOTP;
	/**
	 * Set by the first resend tap and never cleared here, so each dialog instance resends the OTP
	 * at most once even if showOTPLay shows the link again.
	 */
	private boolean isResendOTPClicked = false;

	/**
	 * Notified from handleOmsAuthenticationSuccess after a non-expired login, once the dialog has
	 * been dismissed.
	 */
	public interface OnCompletedListener {
		void onLoginSuccess();
	}

	private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 100;
	/**
	 * The four flags below are filled by setTfaCondition from the KEY_TFASETTINGS string and
	 * decide which second-factor options and modes appear.
	 */
	private boolean panEnabled;
	private boolean dobEnabled;
	private boolean emailStatus;
	private boolean smsStatus;
	private Context contxt;
	/**
	 * Static text shown in place of any server error containing the wrong-token phrase; each mode
	 * change replaces it, and the last value is shared by all dialog instances.
	 */
	public static String errormsg = "";
	private OnCompletedListener completedListener;
	SharedPreferences sp;
	int errorMapperVersion = -1;
	/**
	 * Stays -1 until setErrorMapperVersionFromLoginResp parses a valid integer.
	 */
	int errorMapperVersionFromLoginResp = -1;

	public LoginDialog(Context context){
		super(context);
		this.contxt = context;
	}
	public LoginDialog(Context context, int theme) {
		super(context, theme);
		this.contxt = context;
	}

	/**
	 * Passes true to the superclass whatever value cancelable holds.
	 */
	protected LoginDialog(Context context, boolean cancelable,
						  OnCancelListener cancelListener) {
		super(context, true, cancelListener);
		this.contxt = context;
	}

	/**
	 * Handles the generateOTP reply: an error_code of 0 shows a waiting toast, while a missing or
	 * non-zero code shows the failure dialog. A reply that cannot be parsed only prints its stack
	 * trace.
	 */
	@Override
	public void responseGenerateOTP(String response) {
		try{
			JSONObject jsonObject = new JSONObject(response);
			if(!jsonObject.has("error_code")){
				MessageHandler.showMessage(MessageHandler.DIALOG_OK,"OTP sending failed, Try again");
				return;
			}
			if(jsonObject.getInt("error_code")==0){
				Toast.makeText(contxt, "OTP sent, please wait.", Toast.LENGTH_LONG).show();
			}
			else{
				MessageHandler.showMessage(MessageHandler.DIALOG_OK,"OTP sending failed, Try again");
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Handles the verifyOTP reply, reading error_code and validation_status as strings. Only code
	 * "0" with status "1" goes on to callLoginOTP. Status "0", a missing status, a non-zero code
	 * or a missing code show the failure dialog, clear all four boxes and refocus the first; "-1"
	 * reports expiry but keeps the digits; any other status does nothing.
	 */
	@Override
	public void responseVerifyOTP(String response) {
		try{
			JSONObject jsonObject = new JSONObject(response);
			if(!jsonObject.has("error_code")){
				MessageHandler.showMessage(MessageHandler.DIALOG_OK,"Verify OTP failed, Resend OTP and try again");
				edOTP1.setText("");
				edOTP2.setText("");
				edOTP3.setText("");
				edOTP4.setText("");
				edOTP1.requestFocus();
				return;
			}else{
				String status = (String) jsonObject.get("error_code");
				if(status.equalsIgnoreCase("0")){
					if(jsonObject.has("validation_status")){
						String otpValidation = (String) jsonObject.get("validation_status");
						if(otpValidation.equalsIgnoreCase("1")){
							callLoginOTP();
						}else if(otpValidation.equalsIgnoreCase("0")){
							MessageHandler.showMessage(MessageHandler.DIALOG_OK,"Verify OTP failed, Resend OTP and try again");
							edOTP1.setText("");
							edOTP2.setText("");
							edOTP3.setText("");
							edOTP4.setText("");
							edOTP1.requestFocus();
						}else if(otpValidation.equalsIgnoreCase("-1")){
							MessageHandler.showMessage(MessageHandler.DIALOG_OK,"Your OTP has expired, resend OTP and try again");
						}
					}else{
						MessageHandler.showMessage(MessageHandler.DIALOG_OK,"Verify OTP failed, Resend OTP and try again");
						edOTP1.setText("");
						edOTP2.setText("");
						edOTP3.setText("");
						edOTP4.setText("");
						edOTP1.requestFocus();
					}
				}else{
					MessageHandler.showMessage(MessageHandler.DIALOG_OK,"Verify OTP failed, Resend OTP and try again");
					edOTP1.setText("");
					edOTP2.setText("");
					edOTP3.setText("");
					edOTP4.setText("");
					edOTP1.requestFocus();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Setup order matters: views are looked up, the settings are parsed before any option is
	 * shown, the mode is applied, and only then are the per-button listeners attached, so the
	 * initial check calls do not move focus.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_login);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		prefHelper = PreferenceHelper.getInstance(contxt);
		edtUser = (EditText) findViewById(R.id.edtUser);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		tvResendOTP = (TextView) findViewById(R.id.tv_resend_otp);
		llOTP = (LinearLayout) findViewById(R.id.llOTP);
		llOTP.setVisibility(View.GONE);
		tvResendOTP.setVisibility(View.GONE);
		// The OTP row and resend link start hidden and are shown, with Send enabled, only if
		// User.isOTPRequired is already true when the dialog is built.
		if(User.getInstance().isOTPRequired){
			((Button) findViewById(R.id.btnsend)).setEnabled(true);
			llOTP.setVisibility(View.VISIBLE);
			tvResendOTP.setVisibility(View.VISIBLE);
		}
		edOTP1 = (EditText) findViewById(R.id.otp_1);
		edOTP2 = (EditText) findViewById(R.id.otp_2);
		edOTP3 = (EditText) findViewById(R.id.otp_3);
		edOTP4 = (EditText) findViewById(R.id.otp_4);
		edOTP4.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// The four OTP boxes chain focus: text in a box moves focus to the next, emptying a box
		// moves it back. Box 1 never moves back and box 4 never moves forward; box 4 shows a Done
		// key instead.
		edOTP1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() >= 1) {
					// Jump to next field
					edOTP2.requestFocus();
				}
			}
		});
		edOTP2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() >= 1) {
					// Jump to next field
					edOTP3.requestFocus();
				}else if(s.length() == 0){
					edOTP1.requestFocus();
				}
			}
		});
		edOTP3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() >= 1) {
					// Jump to next field
					edOTP4.requestFocus();
				}else if(s.length() == 0){
					edOTP2.requestFocus();
				}
			}
		});
		edOTP4.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() == 0){
					edOTP3.requestFocus();
				}
			}
		});
		// Resends with the saved encodedStringMisc3 for the current User name; the link hides
		// itself and the flag blocks repeat taps.
		tvResendOTP.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				if(!isResendOTPClicked){
					MDSMessageControllerWIthJsonData.getInstance().generateOTP(LoginDialog.this, User.getInstance().userName, encodedStringMisc3);
					tvResendOTP.setVisibility(View.GONE);
					isResendOTPClicked = true;
				}
			}
		});
		// User codes are forced to upper case and capped at 15 characters; doLogin upper-cases
		// again before storing the name.
		edtUser.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(15) });
		// Prefers the name already on the User singleton; otherwise falls back to the name saved
		// under KEY_USERNAME, or to empty.
		if (User.getInstance().userName != null && !User.getInstance().userName.isEmpty()) {
			edtUser.setText(User.getInstance().userName);
		} else {
			edtUser.setText(prefHelper.getSharedPreferenceString(
					PreferenceHelper.KEY_USERNAME, ""));
		}
		// Matches the starting reqType of 2 (PAN), so a wrong-token error before any mode change
		// shows the PAN hint.
		errormsg = "PAN number entered is wrong.\nPlease re-enter.";

		// Fields are pan|sms|dob|email as read by setTfaCondition, so the default enables PAN, SMS
		// and date of birth and leaves email off.
		String s = prefHelper.getSharedPreferenceString(
				PreferenceHelper.KEY_TFASETTINGS, "1|1|1|0");
		setTfaCondition(s);


		sp = PreferenceManager.getDefaultSharedPreferences(contxt);
		// Used by the group listener to save the chosen option under twoFactorOption as 1 (PAN), 2
		// (code) or 3 (date of birth); commit writes synchronously.
		final SharedPreferences.Editor editor = sp.edit();

		RadioGroup rGrp = (RadioGroup) findViewById(R.id.rgoption);
		rBtnPan = (RadioButton) findViewById(R.id.rbpan);
		rBtnSecCode = (RadioButton) findViewById(R.id.rbseccode);
		rBtnDob = (RadioButton) findViewById(R.id.rbdob);
		rBtnEmail = (RadioButton) findViewById(R.id.rbemail);
		edtTxtSecCode = (EditText) findViewById(R.id.etsecurity);

		edtTxtDay = (EditText) findViewById(R.id.etday);
		edtTxtMonth = (EditText) findViewById(R.id.etmonth);
		edtTxtYear = (EditText) findViewById(R.id.etyear);
		// Date digits start masked; visibleDobFields lets the user unmask them.
		edtTxtDay.setTransformationMethod(PasswordTransformationMethod.getInstance());
		edtTxtMonth.setTransformationMethod(PasswordTransformationMethod.getInstance());
		edtTxtYear.setTransformationMethod(PasswordTransformationMethod.getInstance());

		dobLayout = (LinearLayout) findViewById(R.id.doblayout);
		editPanLayout = (LinearLayout) findViewById(R.id.panlayout);
		btnRegenSecureCode = (Button) findViewById(R.id.btnregen);
		btnCancel = (Button) findViewById(R.id.btncancel);
		btnSend = (Button) findViewById(R.id.btnsend);
		txtHint = (TextView) findViewById(R.id.txtHint);
		toggle = (LinearLayout)findViewById(R.id.toggleDob);
		tImg = (ImageView)findViewById(R.id.togleImg);

		// Done on the code field or the year field, the last input of each mode, submits through
		// onEditorActionListener.
		edtTxtSecCode.setOnEditorActionListener(onEditorActionListener);
        edtTxtYear.setOnEditorActionListener(onEditorActionListener);

		omsMessageController = OMSMessageController.getInstance();

		// Next on the password field jumps to the day field; returning false lets the keyboard
		// also run its own handling.
		edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					edtTxtDay.requestFocus();
				}
				return false;
			}
		});

		// Day and month advance to the next field once they hold two characters; month and year
		// step back when emptied. The year never advances.
		edtTxtDay.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				textCount = edtTxtDay.getText().length();
				if (textCount == 2) {
					edtTxtMonth.requestFocus();
				}
			}
		});
		edtTxtMonth.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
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
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				textCount = edtTxtYear.getText().length();
				if (textCount == 0) {
					edtTxtMonth.requestFocus();
				}
			}
		});
		// Key companions to the watchers. onKey runs for both press and release because the action
		// is not checked: delete in an empty month returns to day, and any other known key in a
		// day or month already holding two characters moves on.
		final View.OnKeyListener backDeleteEventListener_month = new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& edtTxtMonth.getText().toString().length() == 0) {
					edtTxtDay.requestFocus();
				} else if (keyCode != KeyEvent.KEYCODE_UNKNOWN && keyCode != KeyEvent.KEYCODE_DEL) {
					if (edtTxtMonth.getText().toString().length() >= 2) {
						edtTxtYear.requestFocus();
					}
				}
				return false;
			}
		};
		final View.OnKeyListener backDeleteEventListener_day = new View.OnKeyListener() {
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
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& edtTxtYear.getText().toString().length() == 0) {
					// The month's key listener is detached only while focus moves into the month
					// and is then put back, so the month keeps its delete and advance handling
					// afterwards.
					edtTxtMonth.setOnKeyListener(null);
					edtTxtMonth.requestFocus();
					edtTxtMonth.setOnKeyListener(backDeleteEventListener_month);
				}
				return false;
			}

		});
		edtTxtMonth.setOnKeyListener(backDeleteEventListener_month);
		edtTxtDay.setOnKeyListener(backDeleteEventListener_day);

		// Resends by the last picked delivery mode. A user-triggered request disables this button;
		// handleMessageError is one place that enables it again.
		btnRegenSecureCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkBtnSecMode == 2) {
					sendReqForFlipSecureCodeEmail(true);
				} else if (checkBtnSecMode == 1) {
					sendReqForFlipSecureCode(true);
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// With OTP pending, the boxes are read in order and the first empty one stops the send
		// with a toast, or silently if the context is not set. Otherwise the four digits are
		// joined and verified for the current User name. Without OTP, callLogin validates the
		// fields and sends the login.
		btnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(User.getInstance().isOTPRequired){
					StringBuffer buffer = new StringBuffer();
					if(edOTP1 != null && edOTP1.getText().toString() != null && !edOTP1.getText().toString().isEmpty()){
						buffer.append(edOTP1.getText().toString());
					}else{
						Activity cxtActivity = (Activity) contxt;
						if(cxtActivity == null){
							return;
						}
						Toast.makeText(cxtActivity,"OTP fields cannot be left blank",Toast.LENGTH_LONG).show();
						return;
					}
					if(edOTP2 != null && edOTP2.getText().toString() != null && !edOTP2.getText().toString().isEmpty()){
						buffer.append(edOTP2.getText().toString());
					}else{
						Activity cxtActivity = (Activity) contxt;
						if(cxtActivity == null){
							return;
						}
						Toast.makeText(cxtActivity,"OTP fields cannot be left blank",Toast.LENGTH_LONG).show();
						return;
					}
					if(edOTP3 != null && edOTP3.getText().toString() != null && !edOTP3.getText().toString().isEmpty()){
						buffer.append(edOTP3.getText().toString());
					}else{
						Activity cxtActivity = (Activity) contxt;
						if(cxtActivity == null){
							return;
						}
						Toast.makeText(cxtActivity,"OTP fields cannot be left blank",Toast.LENGTH_LONG).show();
						return;
					}
					if(edOTP4 != null && edOTP4.getText().toString() != null && !edOTP4.getText().toString().isEmpty()){
						buffer.append(edOTP4.getText().toString());
					}else{
						Activity cxtActivity = (Activity) contxt;
						if(cxtActivity == null){
							return;
						}
						Toast.makeText(cxtActivity,"OTP fields cannot be left blank",Toast.LENGTH_LONG).show();
						return;
					}
					MDSMessageControllerWIthJsonData.getInstance().verifyOTP(LoginDialog.this,User.getInstance().userName,buffer.toString().trim());
				}else{
					callLogin();
				}
			}
		});
		// reqType starts at 2 (PAN); the branches below or the group listener may change it to 1
		// (SMS code), 3 (date of birth) or 4 (email code).
		reqType = 2;
		// The group appears only when more than one option group is available. This check also
		// sets each button's visibility and checks the saved option before the listener exists, so
		// it triggers no mode change.
		if (isRadioButtonEnabled(sp.getInt("twoFactorOption", 1))) {
			rGrp.setVisibility(View.VISIBLE);
			rGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.rbpan) {
						editor.putInt("twoFactorOption", 1).commit();
						dobLayout.setVisibility(View.GONE);
						editPanLayout.setVisibility(View.VISIBLE);
						reqType = 2;
						btnRegenSecureCode.setVisibility(View.GONE);
						txtHint.setText(contxt.getResources().getString(
								R.string.twofactor_enter_pan));
						errormsg = "PAN number entered is wrong.\nPlease re-enter. ";
					} else if (checkedId == R.id.rbseccode) {
						editor.putInt("twoFactorOption", 2).commit();
						if (smsStatus && emailStatus) {
							final Dialog dialog = new Dialog(contxt);
							dialog.setContentView(R.layout.secmod);
							dialog.setTitle("Choose Mode of Sending");
							rBtnSecSms = (Button) dialog
									.findViewById(R.id.rbsecsms);
							rBtnSecSms
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											checkBtnSecMode = 1;
											dobLayout.setVisibility(View.GONE);
											txtHint.setText(contxt
													.getResources()
													.getString(R.string.via_sms));
											editPanLayout
													.setVisibility(View.VISIBLE);
											reqType = 1;
											isFirst = false;
											btnRegenSecureCode
													.setVisibility(View.VISIBLE);
											btnRegenSecureCode.setEnabled(true);
											errormsg = contxt.getResources()
													.getString(
															R.string.userdata_notfound);
											if (smsStatus) {
												sendReqForFlipSecureCode(true);
												btnRegenSecureCode
														.setEnabled(true);
											}
											dialog.dismiss();
										}
									});
							rBtnSecEmail = (Button) dialog
									.findViewById(R.id.rbsecemail);
							rBtnSecEmail
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											checkBtnSecMode = 2;
											isFirst = false;
											dobLayout.setVisibility(View.GONE);
											editPanLayout
													.setVisibility(View.VISIBLE);
											reqType = 4;
											btnRegenSecureCode
													.setVisibility(View.VISIBLE);
											txtHint.setText(contxt
													.getResources()
													.getString(R.string.via_email));
											errormsg = contxt.getResources()
													.getString(
															R.string.email_wrong);
											if (emailStatus) {
												sendReqForFlipSecureCodeEmail(true);
											}
											dialog.dismiss();
										}
									});
							rBtnSecCancel = (Button) dialog
									.findViewById(R.id.rbcancel);
							rBtnSecCancel
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
							dialog.show();
						} else if (smsStatus && !emailStatus) {
							checkBtnSecMode = 1;
							MessageHandler.bindDisplayContext(contxt);
							sendReqForFlipSecureCode(true);
							dobLayout.setVisibility(View.GONE);
							txtHint.setText(contxt.getResources().getString(
									R.string.via_sms));
							editPanLayout.setVisibility(View.VISIBLE);
							reqType = 1;
							isFirst = false;
							btnRegenSecureCode.setVisibility(View.VISIBLE);
							btnRegenSecureCode.setEnabled(true);
							errormsg = contxt.getResources().getString(
									R.string.userdata_notfound);
						} else {
							checkBtnSecMode = 2;
							MessageHandler.bindDisplayContext(contxt);
							dobLayout.setVisibility(View.GONE);
							editPanLayout.setVisibility(View.VISIBLE);
							reqType = 4;
							btnRegenSecureCode.setVisibility(View.VISIBLE);
							txtHint.setText(contxt.getResources().getString(
									R.string.via_email));
							errormsg = contxt.getResources().getString(
									R.string.email_wrong);
							sendReqForFlipSecureCodeEmail(true);
						}
					} else if (checkedId == R.id.rbdob) {
						editor.putInt("twoFactorOption", 3).commit();
						dobLayout.setVisibility(View.VISIBLE);
						editPanLayout.setVisibility(View.GONE);
						edtTxtSecCode.setText("");
						txtHint.setText("");
						btnRegenSecureCode.setVisibility(View.GONE);
						reqType = 3;
						errormsg = contxt.getResources().getString(
								R.string.dob_wrong);
					}
				}
			});
		}

		else {
			// Reached when at most one option group is available, so at most one of the blocks
			// below takes effect; with SMS and email both on, SMS wins. With nothing enabled,
			// reqType stays 2.
			rGrp.setVisibility(View.GONE);

			if (smsStatus == true) {
				dobLayout.setVisibility(View.GONE);
				editPanLayout.setVisibility(View.VISIBLE);
				reqType = 1;
				txtHint.setText(contxt.getResources().getString(
						R.string.via_sms));

				if (smsStatus) {
					btnRegenSecureCode.setVisibility(View.VISIBLE);
					// Automatic request: it sends only because isFirst is still true at this
					// point, and isFirst is cleared right after.
					sendReqForFlipSecureCode(false);
					isFirst = false;
				} else {
					btnRegenSecureCode.setEnabled(true);
				}
			}

			if (emailStatus == true && !smsStatus) {
				dobLayout.setVisibility(View.GONE);
				editPanLayout.setVisibility(View.VISIBLE);
				reqType = 4;
				txtHint.setText(contxt.getResources().getString(
						R.string.via_email));
				if (emailStatus) {
					btnRegenSecureCode.setVisibility(View.VISIBLE);
					sendReqForFlipSecureCodeEmail(false);
					isFirst = false;
				} else {
					btnRegenSecureCode.setEnabled(true);
				}
			}

			if (panEnabled == true) {
				dobLayout.setVisibility(View.GONE);
				editPanLayout.setVisibility(View.VISIBLE);
				reqType = 2;
				btnRegenSecureCode.setVisibility(View.GONE);
				txtHint.setText(contxt.getResources().getString(
						R.string.twofactor_enter_pan));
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

		// Clearing first makes the next call a real state change. Because the group listener is
		// attached by now, re-checking the saved option fires it, which applies that mode's
		// layout, reqType and errormsg, and for option 2 also requests a code.
		rGrp.clearCheck();
		isRadioButtonEnabled(sp.getInt("twoFactorOption", 1));

		MessageHandler.bindDisplayContext(contxt);
		visibleDobFields();
		// Attached after the initial checks, so these react only to later taps: when a password is
		// already typed, picking an option moves focus to that option's input, the shared code
		// field for PAN and for codes.
		rBtnDob.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					if (!edtPassword.getText().toString().isEmpty()) {
						edtTxtDay.requestFocus();
					}
				}
				
			}
		});
		rBtnSecCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					if (!edtPassword.getText().toString().isEmpty()) {
						edtTxtSecCode.requestFocus();
					}
				}
				
			}
		});
		rBtnPan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					if (!edtPassword.getText().toString().isEmpty()) {
						edtTxtSecCode.requestFocus();
					}
				}
			}
		});

	}

	/**
	 * Copies the entered credentials to the User singleton after Config.destroyAll, saves the
	 * upper-cased code as savedUserCode in PrefSaveUserLoc, shows progress and sends the OMS login
	 * with reqType and tfaPassword. KEY_TFABIO stores both joined by '~'; for example, code ABC
	 * with reqType 1 gives "ABC~1". The reply arrives through the callback methods.
	 */
	private void doLogin() {
		String uid = edtUser.getText().toString();
		String pwd = edtPassword.getText().toString();
		Config.destroyAll();
		User user = User.getInstance();
		user.userName = uid.toUpperCase();
		SharedPreferences.Editor prefs = contxt.getSharedPreferences("PrefSaveUserLoc",
				Context.MODE_PRIVATE).edit();
		prefs.putString("savedUserCode", uid.toUpperCase());
		prefs.apply();
		user.password = pwd;
		if (tfaPassword == null)
			tfaPassword = "";
		user.ua = Utils.getAndroidUserAgent(contxt);
		showDialog();
		prefHelper.setSharedPreferenceString(PreferenceHelper.KEY_TFABIO,
				tfaPassword + "~" + reqType);
		OMSMessageController controller = OMSMessageController.getInstance();
		controller.sendOmsLoginMessage(this,
				contxt.getString(R.string.app_oms_version), reqType,
				tfaPassword);

	}
	/**
	 * Same preparation as doLogin, used after OTP verification. It sends through
	 * sendOmsLoginMessageTFAOTP and leaves KEY_TFABIO unchanged.
	 */
	private void doLoginOTP() {
		String uid = edtUser.getText().toString();
		String pwd = edtPassword.getText().toString();
		Config.destroyAll();
		User user = User.getInstance();
		user.userName = uid.toUpperCase();
		SharedPreferences.Editor prefs = contxt.getSharedPreferences("PrefSaveUserLoc",
				Context.MODE_PRIVATE).edit();
		prefs.putString("savedUserCode", uid.toUpperCase());
		prefs.apply();
		user.password = pwd;
		if (tfaPassword == null)
			tfaPassword = "";
		user.ua = Utils.getAndroidUserAgent(contxt);
		showDialog();
		OMSMessageController controller = OMSMessageController.getInstance();
		controller.sendOmsLoginMessageTFAOTP(this,
				contxt.getString(R.string.app_oms_version), reqType,
				tfaPassword);

	}


	/**
	 * Checks only that both fields are non-empty, so whitespace counts as content. A failure shows
	 * a toast and stops the login before any state changes.
	 */
	private boolean validateUser() {
		String uid = edtUser.getText().toString();
		String password = edtPassword.getText().toString();


		if (uid.isEmpty()) {
			MessageHandler.showMessage(MessageHandler.TOAST_MSG, contxt
					.getResources().getString(R.string.enter_username));
			return false;
		}
		if (password.isEmpty()) {
			MessageHandler.showMessage(MessageHandler.TOAST_MSG, contxt
					.getResources().getString(R.string.enter_password));
			return false;
		}
		return true;
	}

	/**
	 * Closes progress and re-enables regenerate on the UI thread. Any message containing the
	 * wrong-token phrase is replaced by errormsg, so the user sees the hint for the mode they
	 * chose.
	 */
	@Override
	public void handleMessageError(final String msg) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				dismissProgress();
				btnRegenSecureCode.setEnabled(true);
				if (msg.contains("Tfa token entered is wrong."))
					MessageHandler.showMessage(MessageHandler.DIALOG_OK,
							errormsg);
				else {
					MessageHandler.showMessage(MessageHandler.DIALOG_OK,
							msg);
				}
			}

		};
		Activity cxtActivity = (Activity) contxt;
		cxtActivity.runOnUiThread(runnable);
	}

	/**
	 * Closes progress and shows the server's info text as a long toast on the UI thread.
	 */
	@Override
	public void handleMessageInfo(final String msg) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				dismissProgress();
				Toast.makeText(contxt, msg, Toast.LENGTH_LONG).show();
			}

		};
		Activity cxtActivity = (Activity) contxt;
		cxtActivity.runOnUiThread(runnable);
	}

	/**
	 * Each showDialog call creates a new instance here, so dismissProgress and showMsg reach only
	 * the most recent one.
	 */
	private ProgressDialog pd;
	/**
	 * Repeats the Send button logic for Done on the code and year fields. It always returns false,
	 * so the keyboard's default Done handling still runs.
	 */
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (User.getInstance().isOTPRequired){
					StringBuffer buffer = new StringBuffer();
					if(edOTP1 != null && edOTP1.getText().toString() != null && !edOTP1.getText().toString().isEmpty()){
						buffer.append(edOTP1.getText().toString());
					}else{
						Activity cxtActivity = (Activity) contxt;
						if(cxtActivity != null){
							Toast.makeText(cxtActivity,"OTP fields cannot be left blank",Toast.LENGTH_LONG).show();
							return  false;
						}
					}
					if(edOTP2 != null && edOTP2.getText().toString() != null && !edOTP2.getText().toString().isEmpty()){
						buffer.append(edOTP2.getText().toString());
					}else{
						Activity cxtActivity = (Activity) contxt;
						if(cxtActivity != null){
							Toast.makeText(cxtActivity,"OTP fields cannot be left blank",Toast.LENGTH_LONG).show();
							return  false;
						}
					}
					if(edOTP3 != null && edOTP3.getText().toString() != null && !edOTP3.getText().toString().isEmpty()){
						buffer.append(edOTP3.getText().toString());
					}else{
						Activity cxtActivity = (Activity) contxt;
						if(cxtActivity != null){
							Toast.makeText(cxtActivity,"OTP fields cannot be left blank",Toast.LENGTH_LONG).show();
							return  false;
						}
					}
					if(edOTP4 != null && edOTP4.getText().toString() != null && !edOTP4.getText().toString().isEmpty()){
						buffer.append(edOTP4.getText().toString());
					}else{
						Activity cxtActivity = (Activity) contxt;
						if(cxtActivity != null){
							Toast.makeText(cxtActivity,"OTP fields cannot be left blank",Toast.LENGTH_LONG).show();
							return  false;
						}
					}
					MDSMessageControllerWIthJsonData.getInstance().verifyOTP(LoginDialog.this,User.getInstance().userName,buffer.toString().trim());
				}else{
					callLogin();
				}
			}
			return false;
		}
	};



	/**
	 * Shows a cancelable progress dialog with LocaleMsgs.str[57] as its text; any failure while
	 * showing is only printed.
	 */
	private void showDialog() {
		try {
			pd = new ProgressDialog(contxt);
			pd.setCancelable(true);
			pd.setCanceledOnTouchOutside(true);
			pd.setMessage(LocaleMsgs.str[57]);
			pd.show();


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses only a dialog that exists and is showing; exceptions are printed and swallowed.
	 */
	private void dismissProgress() {
		try {
			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes any progress dialog, whether or not it is showing, then shows msg in an OK dialog;
	 * failures are logged at info level.
	 */
	public void showMsg(String msg) {
		try {
			if (pd != null) {
				pd.dismiss();
			}
			MessageHandler.showMessage(MessageHandler.DIALOG_OK, msg);

		} catch (Exception e) {
			Log.i("ShowMsg", e.toString(), e);
		}
	}

	/**
	 * The server asks for an OTP. The method keeps the value for resends, requests the OTP and
	 * sets User.isOTPRequired so that Send and Done take the verification path. On the UI thread
	 * it reveals the OTP row and enables Send only if the progress dialog is still showing when
	 * that task runs. It then shows the message prefixed with LocaleMsgs.str[14].
	 */
	@Override
	public void showOTPLay(String msg, String encodedStringMisc3) {
		this.encodedStringMisc3 = encodedStringMisc3;
		MDSMessageControllerWIthJsonData.getInstance().generateOTP(this, User.getInstance().userName, encodedStringMisc3);
		User.getInstance().isOTPRequired = true;
		Activity cxtActivity = (Activity) contxt;
		if(cxtActivity == null){
			return;
		}
		cxtActivity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				try{
					if(pd != null){
						if(pd.isShowing()){
							pd.dismiss();
							btnSend.setEnabled(true);
							llOTP.setVisibility(View.VISIBLE);
							tvResendOTP.setVisibility(View.VISIBLE);
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		showMsg(LocaleMsgs.str[14] + msg);

	}

	public void hideResendOTPButton(){
	}

	/**
	 * Login succeeded but a newer version is reported; packageName is used as the URL in the
	 * prompt. When forced, Yes opens the URL and No finishes the host. When optional, Yes also
	 * opens and finishes, while No continues the login through handleOmsAuthenticationSuccess,
	 * which reads version as its days-until-expiry value.
	 */
	public void handleOmsLoginSuccessWithVersionUpdateNotification(int version, String packageName, boolean isUpgradeRequired,long currentDate) {
		dismissProgress();
		final String url;
		String message;
		final boolean forceUpgrade = isUpgradeRequired;
		url = packageName;
		if (forceUpgrade) {
			message = LocaleMsgs.str[53] + url + LocaleMsgs.str[54];
		} else {
			message = LocaleMsgs.str[55] + url + LocaleMsgs.str[56];
		}
		Activity cxtActivity = (Activity) contxt;
		if(cxtActivity == null){
			return;
		}
		cxtActivity.runOnUiThread(new Runnable() {
			public void run() {
				Activity cxtActivity = (Activity) contxt;
				if(cxtActivity == null){
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(cxtActivity);
				builder.setIcon(R.drawable.flipme);
                builder.setTitle(R.string.app_name);
				builder.setMessage(message);
				builder.setPositiveButton(cxtActivity.getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Activity cxtActivity = (Activity) contxt;
								if(cxtActivity == null){
									return;
								}
								// If no app can open the URL, the catch shows LocaleMsgs.str[209];
								// the host activity finishes either way.
								Intent in = new Intent(Intent.ACTION_VIEW);
								try{
									in.setData(Uri.parse(url));
									Log.d("URL", url);
									cxtActivity.startActivity(in);
								}catch (Exception e){
									Toast.makeText(cxtActivity, LocaleMsgs.str[209], Toast.LENGTH_LONG).show();
								}
								dialog.dismiss();
								cxtActivity.finish();
							}
						});
				builder.setNegativeButton(cxtActivity.getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Activity cxtActivity = (Activity) contxt;
								if(cxtActivity == null){
									return;
								}
								if (forceUpgrade) {
									dialog.dismiss();
									cxtActivity.finish();
								} else {
									// handle login success
									handleOmsAuthenticationSuccess(version,currentDate);
									dialog.dismiss();

								}
							}
						});
				AlertDialog a = builder.create();
				a.show();
			}
		});
	}

	/**
	 * Final login step. It clears OTP mode, records the server date and closes progress, then
	 * branches on pwWillExpire. A negative value offers the change-password screen on Yes or just
	 * finishes on No. Any other value stores the OMS session key on User, updates the drawer,
	 * marks the user logged in, dismisses the dialog, notifies the listener and starts the MDS
	 * session.
	 */
	public void handleOmsAuthenticationSuccess(int pwWillExpire,long currentDate) {
		User.getInstance().isOTPRequired = false;
		Activity cxtActivity = (Activity) contxt;
		if(cxtActivity == null){
			return;
		}
		setDate(currentDate);
		dismissProgress();
		boolean passwordExpired = pwWillExpire < 0;		// if the days to expire is negative, this means the password has already reached expiry date
		if (passwordExpired) {
			cxtActivity.runOnUiThread(new Runnable() {

				public void run() {
					Activity cxtActivity = (Activity) contxt;
					if(cxtActivity == null){
						return;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(cxtActivity);
					builder.setIcon(R.drawable.flipme);
					builder.setTitle(R.string.app_name);
					builder.setMessage(LocaleMsgs.str[165]);
					builder.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int i) {
									Activity cxtActivity = (Activity) contxt;
									if (cxtActivity == null) {
										return;
									}
									dialog.dismiss();
									cxtActivity.finish();
									User.getInstance().sessionId = OMSMessageController.getInstance().omsMsgSessionKey;
									Intent intent = new Intent(cxtActivity, ChangePassword.class);
									intent.putExtra("change", true);
									cxtActivity.startActivity(intent);
								}
							});
					builder.setNegativeButton(cxtActivity.getResources()
									.getString(R.string.no),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
													int id) {
									Activity cxtActivity = (Activity) contxt;
									if(cxtActivity == null){
										return;
									}
									cxtActivity.finish();

								}
							});
					AlertDialog a = builder.create();
					a.show();
				}
			});
		} else {

			// set the sessionInfo to User
			User.getInstance().sessionId = OMSMessageController.getInstance().omsMsgSessionKey;
			// The parent Workspace's private drawerFragment field is read by reflection to add the
			// logout entry and refresh the name. A missing field or any other failure is only
			// printed, and the login continues.
			if (cxtActivity.getParent() instanceof Workspace) {
				cxtActivity.runOnUiThread(new Runnable() {

					public void run() {
						try {
							Field f = ((Activity) contxt).getParent()
									.getClass()
									.getDeclaredField("drawerFragment");
							f.setAccessible(true);
							NavigationDrawerFragment navi = (NavigationDrawerFragment) f
									.get(((Activity) contxt).getParent());
							navi.addLogout();
							navi.updateUserName();
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			User.getInstance().loggedIn = true;
			dismiss();
			if (completedListener != null) {
				completedListener.onLoginSuccess();
				
			}
			Utils.applyStatusBarColor(cxtActivity);

			// login success. send mds msgs now
			String flairURL;
			MDSMessageController mdsMsgController = MDSMessageController.getInstance();
			// destroy the old instance,if any.
			mdsMsgController.getConnector().destroy();

			// A running flair from SingletonKeepRunningFlair takes priority. Otherwise the stored
			// flairURL host is placed after the https scheme with port 443 and path /m/r. A
			// missing, empty or literal "null" value falls back to Config.FREEFLAIR_URL.
			SharedPreferences prefss = contxt.getSharedPreferences("PrefGetFlairURL", Context.MODE_PRIVATE);
			if (null != SingletonKeepRunningFlair.getInstance().getRunningFlair()) {
				flairURL = SingletonKeepRunningFlair.getInstance().getRunningFlair();
				Log.e("RunningFlair is ", "not null \t" + SingletonKeepRunningFlair.getInstance().getRunningFlair());
			} else {
				Log.e("RunningFlair is ", "null \t");
				flairURL = (prefss.getString("flairURL", null) == null ||
						prefss.getString("flairURL", null).isEmpty()||
						prefss.getString("flairURL", null).equalsIgnoreCase("")||
						prefss.getString("flairURL", null).equalsIgnoreCase("null"))
						? conf.Config.FREEFLAIR_URL : "https://" + prefss.getString("flairURL", null) + ":443/m/r";
			}
			mdsMsgController.init(flairURL, "");
			mdsMsgController.sendMdsLoginMessage(contxt.getResources().getString(R.string.app_mds_version),
					User.getInstance().ua);
		}

	}

	public void setOnCompletedListener(
			OnCompletedListener completedListener) {
		this.completedListener = completedListener;
	}

	/**
	 * Stores the server time on User as the day of month, the default locale's short month name
	 * and the year number, joined with no separators.
	 */
	private void setDate(long currentDate){
		Date date = new Date();
		date.setTime(currentDate);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		SimpleDateFormat df2 = new SimpleDateFormat("MMM",Locale.getDefault());
		String yourMonth = df2.format(date.getTime());
		int day = cal.get(Calendar.DAY_OF_MONTH);
		User.getInstance().currentdate = day+yourMonth+year;
	}
	/**
	 * Non-numeric input leaves the previous value, initially -1, and only prints the stack trace.
	 */
	public void setErrorMapperVersionFromLoginResp(String versionStringNumber) {

		Log.e("testlogggggg", "errorMapperVersionFromLoginResp \t" + versionStringNumber);

		try {
			errorMapperVersionFromLoginResp = Integer.parseInt(versionStringNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private TextView txtHint;
	/**
	 * Mode code sent with the login: 1 SMS code, 2 PAN, 3 date of birth, 4 email code. It is set
	 * in onCreate and by the mode listeners.
	 */
	private int reqType;

	/**
	 * On the UI thread: a non-empty message dismisses the dialog, while an empty one shows an
	 * invalid-session toast and leaves the dialog open.
	 */
	public void handleTwoFactorAuthentication(final String message) {
		Activity cxtActivity = (Activity) contxt;
		if(cxtActivity == null){
			return;
		}
		cxtActivity.runOnUiThread(new Runnable() {

			public void run() {
				dismissProgress();
				boolean passwordExpired = !message.equals("");
				if (passwordExpired) {
					dismiss();

				} else {
					Toast.makeText(contxt,
							"Invalid Session! Please try again!",
							Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * Builds tfaPassword for the current mode and reports whether it is non-blank. Date mode needs
	 * all three fields to be non-blank and joins their untrimmed text as day/month/year, so 1, 2
	 * and 3 give "1/2/3". Other modes take the code field upper-cased. An early false return
	 * leaves tfaPassword unchanged.
	 */
	private boolean validateDobFields() {

		if (reqType == 3) {

			if (edtTxtDay.getText().toString().trim().equals("")
					|| edtTxtMonth.getText().toString().trim().equals("")
					|| edtTxtYear.getText().toString().trim().equals("")) {
				return false;
			}

			tfaPassword = edtTxtDay.getText().toString() + "/"
					+ edtTxtMonth.getText().toString() + "/"
					+ edtTxtYear.getText().toString();

		} else {
			tfaPassword = edtTxtSecCode.getText().toString().toUpperCase();
		}
		if (tfaPassword.trim().equals(""))
			return false;
		else
			return true;
	}

	/**
	 * A user tap always sends and disables the regenerate button. An automatic call sends only
	 * while isFirst is true and leaves the button enabled. The SMS toast is shown before the
	 * request, whatever its result.
	 */
	private void sendReqForFlipSecureCode(boolean isUserClicked) {

		if (isUserClicked) {
			Toast.makeText(
					contxt,
					contxt.getResources().getString(R.string.sms_sent),
					Toast.LENGTH_SHORT).show();
			omsMessageController.genareteFlipSecureCode(LoginDialog.this);
			btnRegenSecureCode.setEnabled(false);
		} else {
			if (isFirst == true) {
				Toast.makeText(
						contxt,
						contxt.getResources().getString(R.string.sms_sent),
						Toast.LENGTH_SHORT).show();
				omsMessageController.genareteFlipSecureCode(LoginDialog.this);
				btnRegenSecureCode.setEnabled(true);
			}
		}
	}

	/**
	 * Email counterpart of sendReqForFlipSecureCode, with the same rules for user taps, isFirst
	 * and the regenerate button.
	 */
	private void sendReqForFlipSecureCodeEmail(boolean isUserClicked) {

		if (isUserClicked) {
			Toast.makeText(
					contxt,
					contxt.getResources().getString(R.string.email_sent),
					Toast.LENGTH_SHORT).show();
			omsMessageController.genareteFlipSecureCodeEmail(LoginDialog.this);
			btnRegenSecureCode.setEnabled(false);
		} else {
			if (isFirst == true) {
				Toast.makeText(
						contxt,
						contxt.getResources().getString(R.string.email_sent),
						Toast.LENGTH_SHORT).show();
				omsMessageController.genareteFlipSecureCodeEmail(LoginDialog.this);
				btnRegenSecureCode.setEnabled(true);
			}
		}
	}

	/**
	 * Shows one radio per available group (code if SMS or email is on, date of birth, PAN) and
	 * checks the one matching check (1 PAN, 2 code, 3 date of birth), unchecking the others. It
	 * returns true when more than one group is available; the default settings make all three
	 * visible and return true.
	 */
	private boolean isRadioButtonEnabled(int check) {
		int total = 0;
		if (emailStatus || smsStatus) {
			rBtnSecCode.setVisibility(View.VISIBLE);
			total++;
			if (check == 2) {
				rBtnSecCode.setChecked(true);
			} else {
				rBtnSecCode.setChecked(false);
			}
		} else {
			rBtnSecCode.setVisibility(View.GONE);
			rBtnSecCode.setChecked(false);
		}

		if (dobEnabled) {
			if (emailStatus && smsStatus) {
				rBtnDob.setVisibility(View.VISIBLE);
				total++;
				if (check == 3) {
					rBtnDob.setChecked(true);
				} else {
					rBtnDob.setChecked(false);
				}
			} else {
				rBtnDob.setVisibility(View.VISIBLE);
				total++;
				if (check == 3) {
					rBtnDob.setChecked(true);
				} else {
					rBtnDob.setChecked(false);
				}
			}
		} else {
			rBtnDob.setVisibility(View.GONE);
			rBtnDob.setChecked(false);
		}

		if (panEnabled) {
			total++;
			rBtnPan.setVisibility(View.VISIBLE);
			if (check == 1) {
				rBtnPan.setChecked(true);
			} else {
				rBtnPan.setChecked(false);
			}
		} else {
			rBtnPan.setVisibility(View.GONE);
			rBtnPan.setChecked(false);
		}

		if (total > 1)
			return true;
		else
			return false;
	}

	/**
	 * Splits on '|' and reads positions 0 to 3 as PAN, SMS, date of birth and email; only the
	 * value 1 enables a flag. An empty first field enables all four. Fewer than four fields or a
	 * non-number throws out of this method.
	 */
	private void setTfaCondition(String s) {

		boolean res = false;
		String st[] = s.split("\\|");

		if (!st[0].equals("")) {
			res = Integer.parseInt(st[0]) == 1 ? true : false;
			panEnabled = res;

			res = Integer.parseInt(st[1]) == 1 ? true : false;
			smsStatus = res;

			res = Integer.parseInt(st[2]) == 1 ? true : false;
			dobEnabled = res;

			res = Integer.parseInt(st[3]) == 1 ? true : false;
			emailStatus = res;

		} else {
			smsStatus = true;
			dobEnabled = true;
			panEnabled = true;
			emailStatus = true;

		}

	}

	/**
	 * validateDobFields runs to fill tfaPassword; the login goes on whatever it returns, once the
	 * name and password are present.
	 */
	private void callLogin() {
		if (validateUser()) {
			validateDobFields();
			doLogin();

		}
	}

	/**
	 * Same checks as callLogin, but sends through the OTP login message after a verified OTP.
	 */
	private void callLoginOTP() {
		if (validateUser()) {
			validateDobFields();
			doLoginOTP();

		}
	}

	/**
	 * Closes progress on the UI thread and shows the error prefixed with LocaleMsgs.str[14] in an
	 * OK dialog.
	 */
	public void handleLoginFailure(final String errMsg) {
		Activity cxtActivity = (Activity) contxt;
		if(cxtActivity == null){
			return;
		}
		cxtActivity.runOnUiThread(new Runnable() {

			public void run() {

				dismissProgress();
				MessageHandler
						.showMessage(MessageHandler.DIALOG_OK,
								LocaleMsgs.str[14] + errMsg);
			}

		});

	}
	/**
	 * Also reached from the Cancel button. After the dialog's own back handling, it calls the
	 * host's private switchToPrevious by reflection when LockDialog says a switch is needed.
	 * Otherwise it forwards Back to the host unless its parent is a Workspace. Reflection failures
	 * are only printed.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			if (LockDialog.isSwitchRequired(contxt.getClass())) {
				Method m = contxt.getClass().getDeclaredMethod(
						"switchToPrevious");
				m.setAccessible(true);
				m.invoke(contxt);
			} else if (!(((Activity) contxt).getParent() instanceof Workspace)) {
				((Activity) contxt).onBackPressed();
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * The toggle's listener keeps its own flag and flips it on each tap. Odd taps show the date
     * digits and tint the icon staunch_gray; even taps mask them again and tint it accentColor. No
     * listener is set if the layout has no toggle.
     */
    private void visibleDobFields() {
        if (toggle != null){
			toggle.setOnClickListener(new View.OnClickListener() {
				boolean toggleflag;
				@Override
				public void onClick(View v) {
					if (toggleflag ^= true){
						edtTxtDay.setTransformationMethod(null);
						edtTxtMonth.setTransformationMethod(null);
						edtTxtYear.setTransformationMethod(null);
						tImg.setColorFilter(contxt.getResources().getColor(R.color.staunch_gray));
					}
					else{
						edtTxtDay.setTransformationMethod(new PasswordTransformationMethod());
						edtTxtMonth.setTransformationMethod(new PasswordTransformationMethod());
						edtTxtYear.setTransformationMethod(new PasswordTransformationMethod());
						tImg.setColorFilter(contxt.getResources().getColor(R.color.accentColor));
					}
				}
			});
		}
	}
}
