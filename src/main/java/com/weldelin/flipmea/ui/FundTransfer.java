/*
 * Shows the available balance of the MutualFund product and opens the pay-in, payout request and
 * payout status screens. If the user is not logged in, onCreate shows a LoginDialog and
 * onLoginSuccess sends the ledger request; otherwise the request is sent at once. The request goes
 * through OMSMessageController with this activity as the MessageSource. The reply reaches
 * handleProvisionalLedgerData, which splits the balance into whole and fraction strings, shows
 * them and keeps them for the payout form. A progress dialog is open during the request and is
 * closed by either the data callback or handleMessageError.
 */
package com.weldelin.flipmea.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.login.LoginDialog;
import com.weldelin.flipmea.ui.report.PayoutStatus;
import com.weldelin.flipmea.util.ArrayList;

import java.util.Hashtable;
import java.util.Locale;

public class FundTransfer extends FlipMeActivity implements MessageSource, LoginDialog.OnCompletedListener {
    LinearLayout ly_payin, ly_payout;
    Button btn_payoutStatus;
    TextView curr_bal_amt, curr_bal_amt_fraction;
    ProgressDialog progressDialog;
    private LoginDialog dialog;
    /**
     * These defaults stay until a ledger reply arrives; after a reply the fraction holds only
     * digits, e.g. "50", with no leading dot.
     */
    String currentAmout = "0", currentAmoutFraction = ".00";
    ArrayList fieldValues;
    private static final String[] FIELD_NAMES = new String[]{
            "BOOKEDPANDL",
            "PRODUCTNAME",
            "AVAILABLEBP"

    };
    private String pLedger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer);

        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The ledger request is sent here only for a logged-in user; otherwise onLoginSuccess
        // sends it after the dialog completes.
        if (!User.getInstance().loggedIn) {
            try {
                dialog = new LoginDialog(this, R.style.CustomDialogTheme);
                dialog.show();
                // Set after show, but the listener only runs when login completes, so it is in
                // place before onLoginSuccess can be called.
                dialog.setOnCompletedListener(this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            sendProvisionalLedgerReq();
        }

        LinearLayout ly_back = findViewById(R.id.header_linearlayout_back);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initialize must run before the listeners below, because it assigns ly_payin, ly_payout
        // and btn_payoutStatus, which would otherwise be null.
        setActivityTitle();
        initialize();

        ly_payin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FundTransfer.this, Payin.class);
                startActivity(intent);
            }
        });
        ly_payout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FundTransfer.this, PayoutRequestForm.class);
                // Passes the balance as last formatted, or the defaults "0" and ".00" if no reply
                // has arrived yet.
                intent.putExtra("currentAmout", currentAmout);
                intent.putExtra("currentAmoutFraction", currentAmoutFraction);
                startActivity(intent);
            }
        });
        btn_payoutStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FundTransfer.this, PayoutStatus.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setActivityTitle();
    }

    public void initialize() {
        ly_payin = findViewById(R.id.ly_payin);
        ly_payout = findViewById(R.id.ly_payout);
        curr_bal_amt = findViewById(R.id.curr_bal_amt);
        curr_bal_amt_fraction = findViewById(R.id.curr_bal_amt_fraction);
        btn_payoutStatus = findViewById(R.id.btn_payoutStatus);
    }


    public void setActivityTitle() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText("Fund Transfer");
    }


    private void sendProvisionalLedgerReq() {
        showProgressDialog();
        // Passing this makes the reply come back through this activity's MessageSource callbacks.
        OMSMessageController.getInstance().sendProvisionalLedgerReq(this, true, "5");
    }


    @Override
    public void handleMessageError(String errorMessage) {
        // Only the spinner is closed; the balance views and stored amounts keep their earlier
        // values.
        dismissProgressDialog();
    }

    private void showProgressDialog() {
        // A failure to show the dialog is logged, so the caller still sends the request.
        try {
            progressDialog = ProgressDialog.show(this, "",getResources().getString(R.string.loading));
            progressDialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgressDialog() {
        try {
            // The checks let this run when no dialog was ever shown or it is already closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessageInfo(String infoMessage) {
    }


    /**
     * Each element is a Hashtable row, and only rows with PRODUCTNAME "MutualFund" change the
     * balance; if several match, the last one wins. A matching row without AVAILABLEBP makes
     * parseDouble throw, and the outer catch then skips every remaining row.
     */
    public void handleProvisionalLedgerData(ArrayList dataObject) {
        dismissProgressDialog();
        try {
            for (int i = 0; i < dataObject.size(); i++) {

                Hashtable data = (Hashtable) dataObject.elementAt(i);

                if (data.containsKey("PRODUCTNAME")) {

                    if (((String) data.get("PRODUCTNAME")).equals("MutualFund")) {
                        String forex = (String) data.get("AVAILABLEBP");
                        // Fixed locale so the decimal separator is always '.'
                        String[] splitAmount = String.format(Locale.US, "%.2f", (Double.parseDouble(forex))).split("\\.");
                        currentAmout = splitAmount[0];
                        currentAmoutFraction = splitAmount[1];

                        // The views are updated on the UI thread, whichever thread delivers the
                        // ledger data.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (!currentAmout.equals("0")) {
                                        curr_bal_amt.setText(currentAmout);
                                    } else {
                                        curr_bal_amt.setText("0");
                                    }

                                    // Because split removes the dot, the fraction never equals
                                    // ".00" after a reply, so the view is always set: "00" shows
                                    // as ".00" and "50" as ".50".
                                    if (!currentAmoutFraction.equals(".00")) {
                                        curr_bal_amt_fraction.setText(String.valueOf("."+currentAmoutFraction));
                                    }
                                } catch (
                                        NumberFormatException nfe) {
                                    nfe.printStackTrace();
                                }
                            }
                        });

                    }


                }
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; after that, a login dialog still
        // showing for a logged-out user is dismissed, and finish is called again.
        super.onBackPressed();
        if(!User.getInstance().loggedIn){
            if (dialog != null) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                    FundTransfer.this.finish();
                }
            }
        }
    }

    @Override
    public void onLoginSuccess() {
        // Moved to the UI thread so the spinner and request start there, whichever thread reports
        // the login.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendProvisionalLedgerReq();
            }
        });
    }

}
