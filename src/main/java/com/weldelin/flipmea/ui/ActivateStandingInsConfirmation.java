/*
 * Android screen that asks the user to confirm activation of a standing instruction for the bank
 * name passed in the launching intent. Confirm sends the activation request through the
 * MDSMessageController singleton, which this activity registers itself with in onCreate.
 * handleStandingInstructionActivationResponse turns a status into a non-cancelable dialog. Both
 * the success and the error dialog end the activity with RESULT_CANCELED, while Cancel and the
 * header back button finish it directly.
 */
package com.weldelin.flipmea.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageSource;

public class ActivateStandingInsConfirmation extends FlipMeActivity implements MessageSource {

    private TextView tvBankName;
    private Button btncancel, btnconfirm;
    private String bankName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, which is why this comes
        // before both super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activatestandinginsconfirmation);

        tvBankName = (TextView) findViewById(R.id.asic_tv_bankName);

        setSupportActionBar((Toolbar)findViewById(R.id.app_bar));
        LinearLayout back_button = (LinearLayout) findViewById(R.id.header_linearlayout_back);

        btncancel = (Button) findViewById(R.id.asic_btn_cancel);
        btnconfirm = (Button) findViewById(R.id.asic_btn_confirm);

        // Registered before the confirm listener is set up, so the controller has this activity
        // before any request goes out.
        MDSMessageController.getInstance().setAsiConfirmation(this);
        Bundle extras = getIntent().getExtras();
        // A null extras bundle or a non-String value throws before setText, so the exception is
        // logged and bankName stays null; a missing key just gives null, which is then shown as
        // empty text.
        try {
            bankName = (String) extras.get("bankName");
            tvBankName.setText(bankName);
        } catch (Exception e) {
            Log.d("Error at bundle ", e.toString());
        }
        btncancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivateStandingInsConfirmation.this.finish();
            }
        });

        back_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivateStandingInsConfirmation.this.finish();
            }
        });

        btnconfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new request with the current bankName, which may be null if the
                // extras could not be read.
                sendASI();
            }
        });
        setActivityTitle();
    }

    private void sendASI() {
        MDSMessageController.getInstance().sendStandingInstructionActivationRequest(bankName);
    }

    /**
     * Builds the dialog inside runOnUiThread so it can be called from any thread; its Ok button
     * sets RESULT_CANCELED and finishes the activity, even after a successful activation.
     */
    private void showInfoMessaage(final String message, final boolean exit) {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivateStandingInsConfirmation.this);
                builder.setMessage(message).setCancelable(false).setNeutralButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent data = new Intent();
                                setResult(RESULT_CANCELED, data);
                                ActivateStandingInsConfirmation.this.finish();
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
     * Same non-cancelable dialog as showInfoMessaage, used here for failure statuses.
     */
    private void showErrorMessage(final String message, final boolean exit) {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivateStandingInsConfirmation.this);
                builder.setMessage(message).setCancelable(false).setNeutralButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent data = new Intent();
                                setResult(RESULT_CANCELED, data);
                                ActivateStandingInsConfirmation.this.finish();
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
     * Zero means success; any other status shows LocaleMsgs.str[49] followed by the code, so
     * status 5 gives that text plus [5].
     */
    public void handleStandingInstructionActivationResponse(int status) {
        if (status == 0) {
            showInfoMessaage("Standing instruction has been activated.", true);
        } else {
            showErrorMessage(LocaleMsgs.str[49] + "[" + status + "].", true);
        }
    }

    @Override
    public void handleMessageInfo(String info) {

    }

    @Override
    public void handleMessageError(String error) {

    }

    /**
     * Looks up title_text in this activity's own layout, so that layout must contain the view.
     */
    public void setActivityTitle() {
        ((TextView) findViewById(R.id.title_text)).setText(getResources().getString(R.string.standing_instruction_activation));
    }
}
