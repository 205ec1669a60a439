/*
 * Pay-in screen that shows the user's name, a fixed current balance split into a whole part and a
 * fraction, an amount field, and an account list filled by FundTransferAccountsListAdapter.
 * onCreate sets the layout, the toolbar and the back button, then initialize binds the views and
 * the adapter. onResume sets the title again each time the screen returns.
 */
package com.weldelin.flipmea.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.adapters.FundTransferAccountsListAdapter;

public class PayInScreen extends FlipMeActivity {
    TextView userName, curr_bal_amt_payin,
            curr_bal_amt_fraction_payin;

    ListView accountsList_payin;
    FundTransferAccountsListAdapter accLstAdapter;
    EditText txtAmount_payin;

    TextView empty_view;
    LinearLayout ly_payin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, or the window rejects it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_in_screen);


        Toolbar toolBar = (Toolbar) findViewById(R.id.app_bar);

        setSupportActionBar(toolBar);

        ((LinearLayout) findViewById(R.id.header_linearlayout_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setActivityTitle();
        initialize();
    }

    public void setActivityTitle() {
        ((TextView) findViewById(R.id.title_text)).setText("Pay In");
    }

    // to initialize

    private void initialize() {
        // User is a shared singleton; only its userName is shown here.
        User user = User.getInstance();
        userName = (TextView) findViewById(R.id.userName);
        userName.setText(user.userName);
        empty_view = (TextView) findViewById(R.id.empty_view);
        txtAmount_payin = (EditText) findViewById(R.id.txtAmount_payin);
        ly_payin = (LinearLayout) findViewById(R.id.ly_payin);
        curr_bal_amt_payin = (TextView) findViewById(R.id.curr_bal_amt_payin);
        curr_bal_amt_fraction_payin = (TextView) findViewById(R.id.curr_bal_amt_fraction_payin);
        // The balance is a constant string, not read from User; the whole part and the fraction go
        // to separate views.
        curr_bal_amt_payin.setText("1,29,762");
        curr_bal_amt_fraction_payin.setText(".00");
        accountsList_payin = (ListView) findViewById(R.id.accountsList_payin);
        accLstAdapter = new FundTransferAccountsListAdapter(this);
        // The ListView shows empty_view by itself whenever the adapter has no rows.
        accountsList_payin.setEmptyView(findViewById(R.id.empty_view));
        accountsList_payin.setAdapter(accLstAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        setActivityTitle();
    }
}
