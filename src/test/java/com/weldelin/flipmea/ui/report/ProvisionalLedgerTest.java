package com.weldelin.flipmea.ui.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldelin.flipmea.Trader;
import com.weldelin.flipmea.TradingUser;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.ActivateStandingInsConfirmation;
import com.weldelin.flipmea.ui.FundTransfer;
import com.weldelin.flipmea.ui.Payin;
import com.weldelin.flipmea.ui.PayoutRequestConfirmation;
import com.weldelin.flipmea.ui.PayoutRequestForm;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.order.OrderForm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import trading.OrderArea;

@RunWith(RobolectricTestRunner.class)
public class ProvisionalLedgerTest {
    @Rule
    public final TradingUser client = new TradingUser();

    /** An intraday buy of 10 RELIANCE filled at the ask, 2915.55. */
    private static Workspace afterIntradayBuy(TradingUser client) {
        Workspace workspace = Trader.trading(client);
        OrderForm form = Trader.orderForm(workspace, Trader.reliance(), Order.BUY);
        ((Spinner) form.findViewById(R.id.of_spnProduct)).setSelection(1);
        Trader.confirm(Trader.enter(form, "10", "2916.00"));
        return workspace;
    }

    /** The drawer's provisional ledger (rpt -112) counts the day's intraday buy unless asked to leave it out. */
    @Test
    public void ledgerCountsTheDaysTrades() {
        Workspace workspace = afterIntradayBuy(client);
        TradingUser.fromDrawer(workspace, "Provisional Ledger");
        ProvisionalLedger ledger = Trader.next(workspace, ProvisionalLedger.class);
        TextView amount = ledger.findViewById(R.id.txtprovisionalledger);
        TradingUser.waitFor("the ledger", () -> "2,20,844.50".equals(amount.getText().toString()));
        TradingUser.tap(ledger, R.id.pl_avoidintraday);
        TradingUser.waitFor("the ledger without intraday", () -> "2,50,000.00".equals(amount.getText().toString()));
    }

    /**
     * The fund transfer screen shows what is left to transfer out (rpt -112 RptType 5) after the day's buy; its
     * pay-in opens the payment page for the client.
     */
    @Test
    public void fundTransferShowsTheBalance() {
        Workspace workspace = afterIntradayBuy(client);
        TradingUser.fromDrawer(workspace, "Fund Transfer");
        FundTransfer transfer = Trader.next(workspace, FundTransfer.class);
        TradingUser.waitFor("the balance", () -> "220844".equals(Trader.text(transfer.getWindow().getDecorView(),
                R.id.curr_bal_amt)));
        assertEquals(".50", Trader.text(transfer.getWindow().getDecorView(), R.id.curr_bal_amt_fraction));

        // Pay-in: the payment page of the address the login gave, for this client and session.
        TradingUser.tap(transfer, R.id.ly_payin);
        Payin payin = Trader.next(workspace, Payin.class);
        String session = client.server.state.sessions.keySet().iterator().next();
        assertEquals("http://127.0.0.1:8091/payin?ClientType=I&UserCode=DEMO01&OmsSessionKey=" + session,
                shadowOf((WebView) payin.findViewById(R.id.payin_webview)).getLastLoadedUrl());
    }

    /**
     * The form lists the client's bank accounts (the portal's join reply); a pay-out of part of the
     * balance to the first is asked and confirmed, and the portal holds it back from the buying power.
     */
    @Test
    public void payoutIsAskedToTheClientsBank() {
        Workspace workspace = Trader.trading(client);
        TradingUser.fromDrawer(workspace, "Fund Transfer");
        FundTransfer transfer = Trader.next(workspace, FundTransfer.class);
        TradingUser.waitFor("the balance", () -> "250000".equals(Trader.text(transfer.getWindow().getDecorView(),
                R.id.curr_bal_amt)));
        TradingUser.tap(transfer, R.id.ly_payout);
        PayoutRequestForm form = Trader.next(workspace, PayoutRequestForm.class);
        RadioGroup banks = form.findViewById(R.id.por_rg_bnkselection);
        TradingUser.waitFor("the bank accounts", () -> banks.getChildCount() == 2);
        assertEquals("  HDFC BANK-50100012345678", ((RadioButton) banks.getChildAt(0)).getText().toString());

        TradingUser.type(form, R.id.por_et_amt, "10000");
        TradingUser.tap(form, R.id.por_btn_trnsfr);
        PayoutRequestConfirmation confirm = Trader.next(form, PayoutRequestConfirmation.class);
        TradingUser.tap(confirm, R.id.porc_btn_confirm);
        TradingUser.waitFor("the answer", () -> "Your payout request has been sent.".equals(TradingUser.dialogText()));
        assertEquals(240000.00, client.server.areaOf(OrderArea.class).funds().buyingPower(TradingUser.USER), 0.001);

        // The pay-out status (MDS reqId 23) lists it, waiting for the day's end.
        TradingUser.tap(transfer, R.id.btn_payoutStatus);
        PayoutStatus status = Trader.next(transfer, PayoutStatus.class);
        ListView rows = status.findViewById(R.id.pos_listview);
        TradingUser.waitFor("the pay-outs", () -> rows.getChildCount() == 1);
        assertEquals("HDFC BANK|50100012345678", Trader.text(rows.getChildAt(0), R.id.pos_bank));
        assertEquals("10000.00", Trader.text(rows.getChildAt(0), R.id.pos_req_amount));
    }

    /** The pay-out form's standing instruction to the chosen bank account is confirmed (MDS reqId 22). */
    @Test
    public void standingInstructionIsActivated() {
        Workspace workspace = Trader.trading(client);
        TradingUser.fromDrawer(workspace, "Fund Transfer");
        FundTransfer transfer = Trader.next(workspace, FundTransfer.class);
        TradingUser.tap(transfer, R.id.ly_payout);
        PayoutRequestForm form = Trader.next(workspace, PayoutRequestForm.class);
        RadioGroup banks = form.findViewById(R.id.por_rg_bnkselection);
        TradingUser.waitFor("the bank accounts", () -> banks.getChildCount() == 2);
        banks.check(1);
        TradingUser.tap(form, R.id.acti_si);
        ActivateStandingInsConfirmation confirm = Trader.next(form, ActivateStandingInsConfirmation.class);
        assertEquals("SBI|30012345678", Trader.text(confirm.getWindow().getDecorView(), R.id.asic_tv_bankName));
        TradingUser.tap(confirm, R.id.asic_btn_confirm);
        TradingUser.waitFor("the answer",
                () -> "Standing instruction has been activated.".equals(TradingUser.dialogText()));
    }
}
