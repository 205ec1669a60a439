package com.weldelin.flipmea.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.util.ArrayList;
import com.weldelin.flipmea.util.enums.Themes;

import java.util.Arrays;

/**
 * Payout Request Screen
 * <p/>Allows user to request Payout and sets Standing
 * Instruction
 */
public class PayoutRequestForm extends FlipMeActivity implements MessageSource {
	TextView curr_bal_amt, curr_bal_amt_fraction;
	Button acti_si;
	private EditText edtPrice;
    private boolean fullLedgerTransferSelected;
	LinearLayout btnTransfer;
    private TextView txtPrice;
    private Button btnAmount;
    private Button btnLedger;
    private String amount;
    private boolean toggleView = true;
    SettingsData instance;
	private ProgressDialog progressDialog;	
	private RadioGroup rdoGrpBankSelection;
	private String[] bankNames;
	private int checkedId;
	private String bankselected;
	private int color;
	LinearLayout por_lltv;
	LinearLayout disclaimerContainer;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		finish();
		super.onActivityResult(requestCode, resultCode, data);		
	}

	private void setRadioButtonColor(){		
		if(instance.theme==Themes.THEME_AQUABLUE.value()){
			color = getResources().getColor(R.color.black);
		}else if(instance.theme==Themes.THEME_MINTYGREY.value()){
			color = getResources().getColor(R.color.black);
		}else if (instance.theme ==Themes.THEME_CRYSTALBLACK.value()) {
			color=getResources().getColor(com.mirarel.hello_geojit.R.color.white);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);		
		instance = SettingsData.getInstance(this);
		setContentView(R.layout.payoutrequest);
		setRadioButtonColor();
		setActivityTitle();
		txtPrice = (TextView) findViewById(R.id.por_tv_price);
		edtPrice = (EditText) findViewById(R.id.por_et_amt);
        btnAmount = (Button) findViewById(R.id.btnAmount);
        btnLedger = (Button) findViewById(R.id.btnLedgerBalance);
		rdoGrpBankSelection = (RadioGroup) findViewById(R.id.por_rg_bnkselection);
		rdoGrpBankSelection.removeAllViews();
		curr_bal_amt=(TextView) findViewById(R.id.curr_bal_amt);
		curr_bal_amt_fraction=(TextView) findViewById(R.id.curr_bal_amt_fraction);
		acti_si=(Button) findViewById(R.id.acti_si);
		por_lltv=(LinearLayout) findViewById(R.id.por_lltv);
		disclaimerContainer = (LinearLayout) findViewById(R.id.disclaimer_container);
		Intent intent = getIntent();
		if(intent.hasExtra("currentAmout")&&
				intent.getStringExtra("currentAmout")!=null){
			curr_bal_amt.setText(intent.getStringExtra("currentAmout"));
		}
		if(intent.hasExtra("currentAmoutFraction")&&
				intent.getStringExtra("currentAmoutFraction")!=null){
			curr_bal_amt_fraction.setText("."+intent.getStringExtra("currentAmoutFraction"));
		}
		btnTransfer = (LinearLayout) findViewById(R.id.por_btn_trnsfr);
		MDSMessageControllerWIthJsonData.getInstance().sendPayoutJoinRequest(this, "1", User.getInstance().userName);
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
		progressDialog.setCancelable(true);
		setEventListners();
		toggleView();
        btnAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleView = true;
                toggleView();
				disclaimerContainer.setVisibility(View.GONE);
            }
        });
        btnLedger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleView = false;
                toggleView();
				disclaimerContainer.setVisibility(View.VISIBLE);
            }
        });

		acti_si.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayoutRequestForm.this, ActivateStandingInsConfirmation.class);
				if(PayoutRequestForm.this.bankselected!=null){
					intent.putExtra("bankName", PayoutRequestForm.this.bankselected.trim());
				}else{
					MessageHandler.showMessage(MessageHandler.TOAST_MSG, "Please select a bank.");
					return;
				}
				startActivity(intent);

			}
		});
		findViewById(R.id.header_linearlayout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if(toggleView) {
			disclaimerContainer.setVisibility(View.GONE);
		}else {
			disclaimerContainer.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * <p>Method to store host bank names from banks
	 * and display
	 * </p>
	 */
	public void handlePayoutInitialData(int isSIEnabled, ArrayList hostBankNames) {
		int bankCount = hostBankNames.size();		
		bankNames = new String[bankCount];
		for (int i = 0; i < bankCount; i++) {
			String name = (String)hostBankNames.elementAt(i);
			
			bankNames[i] = name;
		}
		
		// Call update method to display data
		update();
	}


	public void update() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				displayBankNames(bankNames);
				
				progressDialog.dismiss();			
			}
		});
	}

	/**
	 * <p>
	 * Method to display radio buttons for bank names </p>
	 * 
	 * @param bankNames
	 */
	private void displayBankNames(String[] bankNames) {		
		rdoGrpBankSelection.removeAllViews();
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 5, 5, 5);		
		if (bankNames.length == 0) {
			por_lltv.setVisibility(View.GONE);
			MessageHandler.showMessage(MessageHandler.TOAST_MSG,
					getString(R.string.errorBankAccounts));
		} else {
			por_lltv.setVisibility(View.VISIBLE);
			for (int i = 0; i < bankNames.length; i++) {
				RadioButton rbn = new RadioButton(this);				
				rbn.setId(i);
				rbn.setTextColor(color);
				rbn.setButtonDrawable(R.drawable.toggle);
				String bankLabel=bankNames[i].replace("|","-");				
				rbn.setTag(bankNames[i]);
				rbn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize_10));
				rbn.setSingleLine(true);
				rbn.setEllipsize(TextUtils.TruncateAt.END);
				rbn.setText("  "+bankLabel);
				if((rbn.getId()==0)){
					rbn.setChecked(true);
				}
				rdoGrpBankSelection.addView(rbn, params);
			}
			checkedId = rdoGrpBankSelection.getCheckedRadioButtonId();
			RadioButton checkedbtn = (RadioButton)findViewById(checkedId);
			bankselected=(String) checkedbtn.getTag();			
		}
	}

	@Override
	public void handleMessageInfo(String message) {
		if (progressDialog!=null) {
			progressDialog.dismiss();
		}
		String values[] = message.split("\u0001");
		String status = values[0].trim();
		
		if ("0".equals(status)) {			
			String strBanckNames[] = values[3].trim().split("\\|");
			bankNames = new String[strBanckNames.length/2];
			int j = 0;
			for (int i = 0; i < strBanckNames.length-1; i+=2) {
				String accNo = strBanckNames[i].trim();
				String nickname = strBanckNames[i+1].trim();
				if(!accNo.isEmpty() && !nickname.isEmpty()) {
					bankNames[j++] = accNo+"|"+nickname;
				}
			}
			// Drop the slots left empty by skipped entries
			bankNames = Arrays.copyOf(bankNames, j);
			update();
		} else {
			MessageHandler.showMessage(MessageHandler.TOAST_MSG,LocaleMsgs.str[49]+" Error code : "+status);
		}
	}

	@Override
	public void handleMessageError(String message) {
		progressDialog.dismiss();
		MessageHandler.showMessage(MessageHandler.TOAST_MSG,message);
	}
	
	/**
	 * <p>Method to handle Payout join error and show error message</p>
	 * 
	 * @param errorCode
	 */
	public void handlePayoutJoinError(int errorCode) {
		String msg = "";
		if(errorCode == 6004){
			msg = LocaleMsgs.str[48];
		}else{
			msg = LocaleMsgs.str[49]+": ["+errorCode+"]";
		}
		if (progressDialog!=null) {
			progressDialog.dismiss();
		}
		MessageHandler.showMessage(MessageHandler.TOAST_MSG,msg);
	}
	
	/**
	 * <p>Method to handle Activation response</p>
	 * 
	 * @param errorCode
	 */
	public void handleStandingInstructionActivationResponse(int errorCode) {
		if (errorCode == 0) {
			showInfoMessaage("Standing instruction has been activated.",true);				
		}else{
			showErrorMessage(LocaleMsgs.str[49]+"["+errorCode+"].", true);
		}
	}
	
	/**
	 * <p>Method to handle De activation response
	 * and display accordingly
	 * </p>						
	 * @param errorCode
	 */
	public void handleDeactiationResponse(int errorCode, ArrayList hostBankNames) {
		if (errorCode == 0) {
			 if(hostBankNames != null ){			 
				 handlePayoutInitialData(0, hostBankNames);
			}else{
				showInfoMessaage(getResources().getString(R.string.deactivation_succeeded),true);							
			}
		}else{
			showErrorMessage(getResources().getString(R.string.action_failed)+
					"["+errorCode+"].",true);
		}
	}

	public boolean validateFields() {
		if(this.bankselected==null){
			MessageHandler.showMessage(MessageHandler.DIALOG_OK,getString(R.string.errorBankAccounts));
			por_lltv.setVisibility(View.GONE);
			return false;
		}
        if (!fullLedgerTransferSelected) {
            amount = edtPrice.getText().toString();
			if(amount.length() == 0) {
				showFieldError("Enter the amount you would like to withdraw.");
				return false;
			}
			double value;
			try {
				value = Double.parseDouble(amount);
			} catch (NumberFormatException e) {
				showFieldError("Enter a valid amount.");
				return false;
			}
			if(! (value > 0)) {
				showFieldError("Enter a valid amount.");
				return false;
			}
        }
		return true;
	}
	private void setEventListners() {

		btnTransfer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (!validateFields()) {
					return;
				}
				try {
					Intent intent = new Intent(PayoutRequestForm.this,PayoutRequestConfirmation.class);							
					bankselected =bankselected.trim();
					intent.putExtra("bankName", bankselected);
					if (fullLedgerTransferSelected){
						intent.putExtra("amount","0");
					} else{
						intent.putExtra("amount", amount);
					}
					intent.putExtra("fullLedgerTransferSelected",fullLedgerTransferSelected);
					startActivityForResult(intent,0);				
				} catch (Exception e) {
				 e.printStackTrace();
				}
				
			}
		});	
		rdoGrpBankSelection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int j = 0; j < group.getChildCount(); j++) {
					RadioButton btn = (RadioButton) group.getChildAt(j);
	                if (btn.getId() == checkedId) {
	                	String selection = (String) btn.getText();
	                    bankselected = (String) btn.getTag();
	                    Log.d("Bank Changed", ""+bankselected);
	                    return;
	                }
	            }
			}
		});
	}
	/**
	 * <p>Method is used to send Standing Instruction Activation
	 * request</p>
	 */
	private void sendASI() {
		MDSMessageController.getInstance().sendStandingInstructionActivationRequest(bankselected);
	}
	
	/**
	 * <p>Method used to show error messages </p>
	 * @param message Message to be shown.
	 * @param exit true for exit.
	 */
	private void showErrorMessage(String message,final boolean exit) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(message).setCancelable(false)
				.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) { 							
						finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.setTitle(com.meltelin.sdk.R.string.app_name);
		alert.setIcon(R.drawable.logo);
		alert.show();
		}
	
	/**
	 * <p>Method to show de activation prompt</p>
	 */
	private void showStandingInstructionDeActivationPrompt() {
		runOnUiThread( new Runnable() {

			@Override
			public void run() {
		
				AlertDialog.Builder builder = new AlertDialog.Builder(PayoutRequestForm.this);
	
				builder.setMessage("Standing instruction is active. Do you want to deactivate now?").setCancelable(false)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								MDSMessageController.getInstance().sendStandingInstructionDeactivationRequest();
							}
						})
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								PayoutRequestForm.this.finish();
							}
						});
				AlertDialog alert = builder.create();
				alert.setTitle(com.meltelin.sdk.R.string.app_name);
				alert.setIcon(R.drawable.logo);
				alert.show();
			}
		});
	}
	
	/**
	 * <p>Method used to show info messages
	 * </p>
	 * @param message Message to be shown.
	 * @param exit true for exit.
	 */
	private void showInfoMessaage(String message,final boolean exit) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(message).setCancelable(false)
				.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) { 							
						finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.setTitle(com.meltelin.sdk.R.string.app_name);
		alert.setIcon(R.drawable.logo);
		alert.show();
		}
	
	/**
	 * @param message Message to be shown.
	 */
	private void showFieldError(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(message).setCancelable(false)
				.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) { 										
					}
				});
		AlertDialog alert = builder.create();
		alert.setTitle(com.meltelin.sdk.R.string.app_name);
		alert.setIcon(R.drawable.logo);
		alert.show();
	}


    private void toggleView() {
        if(toggleView) {
            txtPrice.setVisibility(View.VISIBLE);
            edtPrice.setVisibility(View.VISIBLE);

            fullLedgerTransferSelected = false;
            if(instance.theme == Themes.THEME_AQUABLUE.value()){
                btnAmount.setTextColor(Color.WHITE);
                btnLedger.setTextColor(getResources().getColor(R.color.black_stroke_1));

            }else if (instance.theme== Themes.THEME_CRYSTALBLACK.value()) {
                btnAmount.setTextColor(Color.WHITE);
                btnLedger.setTextColor(getResources().getColor(R.color.black_stroke_1));
            }else{
                btnAmount.setTextColor(Color.WHITE);
                btnLedger.setTextColor(Color.WHITE);
            }

        } else {
            txtPrice.setVisibility(View.GONE);
            edtPrice.setVisibility(View.GONE);

            fullLedgerTransferSelected = true;
            if(instance.theme==Themes.THEME_AQUABLUE.value()){
                btnLedger.setTextColor(Color.WHITE);
                btnAmount.setTextColor(getResources().getColor(R.color.black_stroke_1));
            }
            else if (instance.theme==Themes.THEME_CRYSTALBLACK.value()) {
                btnLedger.setTextColor(Color.WHITE);
                btnAmount.setTextColor(getResources().getColor(R.color.black_stroke_1));

            }else{
                btnLedger.setTextColor(Color.WHITE);
                btnAmount.setTextColor(getResources().getColor(R.color.black_stroke_1));
            }
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
		MessageHandler.bindDisplayContext(this);
		setActivityTitle();
	}
	
	
	@Override
	protected void onDestroy() {
		MessageHandler.destroyPopup();		 		
		super.onDestroy();
	}
	public void setActivityTitle(){
		((TextView)findViewById(R.id.title_text)).setText("Pay Out");
	}
}
