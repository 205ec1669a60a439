/*
 * Pay-out screen with the same fixed balance and account list as the pay-in screen, plus two
 * toggle buttons: amount and ledger balance. initialize applies the theme, binds the views and
 * installs empty listeners. onResume then makes the activity itself the buttons' listener and
 * simulates a tap on the amount button, so amount is selected each time the screen resumes.
 * onClick restyles the pair so the tapped button looks selected, with drawables and colours chosen
 * by the current theme.
 */
package com.weldelin.flipmea.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.adapters.FundTransferAccountsListAdapter;
import com.weldelin.flipmea.util.enums.Themes;

public class PayOutScreen extends FlipMeActivity implements View.OnClickListener {
    TextView curr_bal_amt,
            curr_bal_amt_fraction;

    EditText txtAmount;
    Button btnAmount, btnLedgerBalance;
    ListView accountsList;
    FundTransferAccountsListAdapter accLstAdapter;

    TextView empty_view;
    LinearLayout ly_payout;
    /**
     * Held so that onClick can read the current theme value.
     */
    private SettingsData instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_out_screen);


        Toolbar toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolBar);

        // Hides the action bar's own title, since the layout shows its own title_text.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((LinearLayout) findViewById(R.id.header_linearlayout_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setActivityTitle();
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActivityTitle();
        // These replace the empty listeners set in initialize. onResume runs after onCreate, so
        // taps reach onClick.
        btnAmount.setOnClickListener(this);
        btnLedgerBalance.setOnClickListener(this);
        // Calls onClick directly, with no real tap, so the amount button is shown selected on
        // every resume.
        onClick(findViewById(R.id.btnAmount));
    }

    public void setActivityTitle() {
        ((TextView) findViewById(R.id.title_text)).setText("Pay Out");
    }

    // to initialize

    private void initialize() {
        instance = SettingsData.getInstance(this);
        // Applies the theme through the shared settings and keeps them in instance for onClick.
        instance.onActivityCreateSetTheme(this);

        empty_view = (TextView) findViewById(R.id.empty_view);
        btnAmount = (Button) findViewById(R.id.btnAmount);
        btnLedgerBalance = (Button) findViewById(R.id.btnLedgerBalance);
        txtAmount = (EditText) findViewById(R.id.txtAmount);
        ly_payout = (LinearLayout) findViewById(R.id.ly_payout);
        curr_bal_amt = (TextView) findViewById(R.id.curr_bal_amt);
        curr_bal_amt_fraction = (TextView) findViewById(R.id.curr_bal_amt_fraction);
        curr_bal_amt.setText("1,29,762");
        curr_bal_amt_fraction.setText(".00");
        accountsList = (ListView) findViewById(R.id.accountsList);
        accLstAdapter = new FundTransferAccountsListAdapter(this);
        accountsList.setEmptyView(findViewById(R.id.empty_view));
        accountsList.setAdapter(accLstAdapter);
        // Placeholder listeners; onResume replaces them before the user can tap.
        btnAmount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
        btnLedgerBalance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
        // Consumes taps on the container without doing anything.
        ly_payout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Views other than the two buttons match neither branch and change nothing.
        if (v.getId() == R.id.btnAmount) {
            // Aqua-blue: the tapped button gets the selected drawable with white text; the other
            // gets the aqua outline with accent text.
            if (instance.theme == Themes.THEME_AQUABLUE.value()) {

                btnAmount.setBackgroundResource(R.drawable.round_button_selected);
                btnAmount.setTextColor(Color.WHITE);

                btnLedgerBalance.setBackgroundResource(R.drawable.round_button_aqua_blue);
                btnLedgerBalance.setTextColor(getResources().getColor(R.color.accentColor));
            } else if (instance.theme == Themes.THEME_CRYSTALBLACK.value()) {

                // Crystal-black: the tapped button is filled and white; the other gets the black
                // drawable with stroke-coloured text.
                btnAmount.setBackgroundResource(R.drawable.round_button_crystal_black);
                btnAmount.setTextColor(Color.WHITE);

                btnLedgerBalance.setBackgroundResource(R.drawable.round_button_black);
                btnLedgerBalance.setTextColor(getResources().getColor(R.color.black_stroke_1));
            } else {
                // In any other theme the amount branch gives the ledger button the aqua-blue
                // drawable with white text. The ledger branch below uses the black style instead.
                btnAmount.setBackgroundResource(R.drawable.round_button_crystal_black);
                btnAmount.setTextColor(Color.WHITE);

                btnLedgerBalance.setBackgroundResource(R.drawable.round_button_aqua_blue);
                btnLedgerBalance.setTextColor(Color.WHITE);
            }
        } else if (v.getId() == R.id.btnLedgerBalance) {
            // Same layout as the amount branch, with the two buttons' roles swapped.
            if (instance.theme == Themes.THEME_AQUABLUE.value()) {
                btnLedgerBalance.setBackgroundResource(R.drawable.round_button_selected);
                btnLedgerBalance.setTextColor(Color.WHITE);

                btnAmount.setBackgroundResource(R.drawable.round_button_aqua_blue);
                btnAmount.setTextColor(getResources().getColor(R.color.accentColor));
            } else if (instance.theme == Themes.THEME_CRYSTALBLACK.value()) {

                btnLedgerBalance.setBackgroundResource(R.drawable.round_button_crystal_black);
                btnLedgerBalance.setTextColor(Color.WHITE);

                btnAmount.setBackgroundResource(R.drawable.round_button_black);
                btnAmount.setTextColor(getResources().getColor(R.color.black_stroke_1));
            } else {
                btnLedgerBalance.setBackgroundResource(R.drawable.round_button_crystal_black);
                btnLedgerBalance.setTextColor(Color.WHITE);

                btnAmount.setBackgroundResource(R.drawable.round_button_black);
                btnAmount.setTextColor(getResources().getColor(R.color.black_stroke_1));
            }
        }

    }
}
