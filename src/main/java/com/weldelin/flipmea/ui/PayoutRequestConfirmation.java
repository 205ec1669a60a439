/*
 * Screen that shows the chosen bank and payout amount, or the word "Ledger" for a full-ledger
 * transfer, and on confirm checks the fields and sends a payout request while a progress dialog is
 * up. onCreate registers this instance with MDSMessageController, and onResume sets
 * MessageHandler.orderFormContext, so replies come back through the handle methods. Each reply
 * shows an alert whose Ok button sets RESULT_CANCELED and finishes the screen. Dialog work is
 * posted through runOnUiThread, so these methods can be called from any thread.
 */
package com.weldelin.flipmea.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;

public class PayoutRequestConfirmation extends FlipMeActivity implements MessageSource {
	private String bankName;
	private String amount;
	private TextView tvBankName;
	private TextView tvAmount;
	private Button btncancel;
	private Button btnconfirm;
	private boolean fullLedgerTransferSelected;
	private ProgressDialog pd;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before the content view is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.payoutrequestconfirmation);

		Toolbar toolbar = findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		if (this.getSupportActionBar() != null) {
			this.getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.confirmPayoutRequest);
		findViewById(R.id.header_linearlayout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		tvBankName = (TextView) findViewById(R.id.porc_tv_bankName);
		tvAmount = (TextView) findViewById(R.id.porc_tv_amount);
		btncancel = (Button) findViewById(R.id.porc_btn_cancel);
		btnconfirm = (Button) findViewById(R.id.porc_btn_confirm);

		// Lets the controller route payout replies back to this instance.
		MDSMessageController.getInstance().setPayoutRequestConfirmation(this);

		// A missing bundle, or a missing fullLedgerTransferSelected key (its null cannot unbox),
		// throws inside the try. The remaining extras are then never read, and the fields keep
		// false and null.
		Bundle extras = getIntent().getExtras();
		try {
			fullLedgerTransferSelected = (Boolean) extras.get("fullLedgerTransferSelected");
			Log.d("Ledgr in confirm", fullLedgerTransferSelected + "");
			amount = extras.getString("amount");
			Log.d("amount in confoirm", amount);
			bankName = (String) extras.get("bankName");
			Log.d("Bank name in confirm", bankName);
		} catch (Exception e) {
			Log.d(" Error at bundle ", e.toString());
		}

		tvBankName.setText(bankName);
		// A full-ledger transfer has no typed amount, so the label shows "Ledger" instead.
		if (fullLedgerTransferSelected) {
			tvAmount.setText("Ledger");
		} else
			tvAmount.setText(amount);

		btncancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		btnconfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendAmountTransferRequest();

			}
		});
	}

	@Override
	protected void onResume() {
		// Set on each resume so MessageHandler delivers to this screen while it is in front.
		MessageHandler.orderFormContext = this;
		super.onResume();
	}

	protected void sendAmountTransferRequest() {
		String userCode = "";
		String amtTansTo = "";
		String ledgerTransfer = "";
		String accountNumber = "";
		String bankName = "";

		// The bank entry is "<bank name>|<account number>"
		String[] str = this.bankName.split("\\|");
		// A full-ledger request sends amount "0" with flag "Y". Otherwise it sends the passed
		// amount with flag "N".
		if (fullLedgerTransferSelected) {
			amtTansTo = "0";
			ledgerTransfer = "Y";
		} else {
			amtTansTo = this.amount;
			ledgerTransfer = "N";
		}

		userCode = User.getInstance().userName;
		// The bank string must contain a '|'. For "Bank|12345", the account number is "12345" and
		// the bank name is "Bank".
		accountNumber = str[1];
		bankName = str[0];

		// Each check below rejects an empty value or the text "null", in any case. On failure it
		// shows a toast and returns, so a request goes out only when every check passes.
		if ((userCode != null && !userCode.isEmpty() && !userCode.equalsIgnoreCase("")
				&& !userCode.equalsIgnoreCase("null"))) {
		} else {
			Toast.makeText(PayoutRequestConfirmation.this, "Usercode is empty", Toast.LENGTH_SHORT).show();
			return;
		}

		if ((!accountNumber.isEmpty() && !accountNumber.equalsIgnoreCase("") && !accountNumber.equalsIgnoreCase("null")
				&& accountNumber != null)) {
		} else {
			Toast.makeText(PayoutRequestConfirmation.this, "Account Number is empty", Toast.LENGTH_SHORT).show();
			return;
		}

		if ((!bankName.isEmpty() && !bankName.equalsIgnoreCase("") && !bankName.equalsIgnoreCase("null")
				&& bankName != null)) {
		} else {
			Toast.makeText(PayoutRequestConfirmation.this, "Bank Name is empty", Toast.LENGTH_SHORT).show();
			return;
		}

		if ((amtTansTo != null && !amtTansTo.isEmpty() && !amtTansTo.equalsIgnoreCase("")
				&& !amtTansTo.equalsIgnoreCase("null"))) {
		} else {
			Toast.makeText(PayoutRequestConfirmation.this, "Amount is empty", Toast.LENGTH_SHORT).show();
			return;
		}

		if ((!ledgerTransfer.isEmpty() && !ledgerTransfer.equalsIgnoreCase("") && !ledgerTransfer.equalsIgnoreCase("null")
				&& ledgerTransfer != null)) {
		} else {
			Toast.makeText(PayoutRequestConfirmation.this, "Full Ledger is empty", Toast.LENGTH_SHORT).show();
			return;
		}

		// Progress is shown before sending, so the reply handlers have a dialog to dismiss.
		showProgress();
		// The user name is read again from User rather than reusing the checked userCode. "4" and
		// "Mobile" are sent unchanged on every request.
		MDSMessageControllerWIthJsonData.getInstance().sendPayoutConfirmRequest(PayoutRequestConfirmation.this,
				User.getInstance().userName, "4", accountNumber, bankName, amtTansTo, "Mobile", ledgerTransfer);
	}

	private void showProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The dialog is created once and then reused, so repeated confirms show the
					// same instance rather than stacking new ones.
					if (pd == null) {
						pd = new ProgressDialog(PayoutRequestConfirmation.this);
						pd.setMessage(LocaleMsgs.str[57]);
						pd.setTitle("");
						pd.setCancelable(true);
					}
					if (!pd.isShowing()) {
						pd.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void dismissProgress() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// Dismissing when no dialog exists or it is already hidden does nothing.
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void handleMessageError(String msg) {
		dismissProgress();
		showErrorMessage(getResources().getString(R.string.action_failed), false);
	}

	@Override
	public void handleMessageInfo(String info) {
		dismissProgress();
		// Only the first character of the reply decides the result. '5' shows the last-pending
		// message and '0' shows the request-sent message. Any other character is appended to the
		// failure text, so "7…" shows "…[7].".
		char ch = info.charAt(0);
		if (String.valueOf(ch).equalsIgnoreCase("5"))
			showInfoMessaage(getResources().getString(R.string.last_pending), true);
		else if (String.valueOf(ch).equalsIgnoreCase("0"))
			showInfoMessaage(getResources().getString(R.string.req_to_gcc), true);
		else
			showErrorMessage(getResources().getString(R.string.action_failed) + "[" + ch + "].", false);
	}

	/**
	 * The alert cannot be cancelled, so the user must press Ok, which returns RESULT_CANCELED and
	 * finishes. It is not shown if the activity is already finishing.
	 */
	private void showInfoMessaage(final String message, final boolean exit) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(PayoutRequestConfirmation.this);
					builder.setMessage(message).setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent resultIntent = new Intent();
							setResult(RESULT_CANCELED, resultIntent);
							finish();
						}
					});
					AlertDialog alert = builder.create();
					alert.setTitle(com.meltelin.sdk.R.string.app_name);
					alert.setIcon(R.drawable.logo);
					if (!isFinishing()) {
						alert.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Behaves the same as showInfoMessaage. Only the message passed in differs.
	 */
	private void showErrorMessage(final String message, final boolean exit) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(PayoutRequestConfirmation.this);
					builder.setMessage(message).setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent resultIntent = new Intent();
							setResult(RESULT_CANCELED, resultIntent);
							finish();
						}
					});
					AlertDialog alert = builder.create();
					alert.setTitle(com.meltelin.sdk.R.string.app_name);
					alert.setIcon(R.drawable.logo);
					if (!isFinishing()) {
						alert.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Error code 5 gets the same last-pending message as an info reply starting with '5'. Other
	 * codes show in brackets after the failure text.
	 */
	public void handleAmountTransferError(int errorCode) {
		if (errorCode == 5)
			showInfoMessaage(getResources().getString(R.string.last_pending), true);
		else
			showErrorMessage(getResources().getString(R.string.action_failed) + "[" + errorCode + "].", false);
	}

	/**
	 * Shows the same message as an info reply starting with '0'.
	 */
	public void handleAmountTransferSuiccessResponse() {
		showInfoMessaage(getResources().getString(R.string.req_to_gcc), true);
	}
}
