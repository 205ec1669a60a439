/*
 * Shows the provisional ledger balance and refreshes it on demand. A request goes to the OMS
 * controller carrying the avoid-intraday checkbox state at three points: on opening when a lock
 * pattern is set or the user is logged in, on each checkbox click, and after the lock dialog
 * reports a successful login. Each request shows the progress bar and hides the result layout.
 * handleProvisionalLedgerData stores the value and reveals the formatted amount, while the error
 * and info callbacks only hide the progress bar and toast. A left-to-right horizontal swipe over
 * the content closes the screen.
 */
package com.weldelin.flipmea.ui.report;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.util.ArrayList;
import com.weldelin.flipmea.util.LockDialog;
import com.weldelin.flipmea.util.Utils;

import conf.Config;

import java.util.Hashtable;

public class ProvisionalLedger extends FlipMeActivity implements
		MessageSource, View.OnTouchListener{

	private static final int ALERT_DIALOG = 0;
	TextView txtProLedger;
	LinearLayout proLedgerLayout;
	CheckBox chkBoxAvoidIntraday;
	Button btnOk;
	private String pLedger;
	/**
	 * Touch-down coordinates, compared with the release point to detect a swipe.
	 */
	private int xPosition, yPosition;
	ProgressBar progressBar;

	@Override
	protected void onDestroy() {
		MessageHandler.destroyPopup();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Must come before super.onCreate and setContentView, because window features cannot be
		// requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.provisionalledger);
		Toolbar tb = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(tb);
		if (getSupportActionBar()!=null){
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.header_linearlayout_back);
		
		Button button = (Button) findViewById(R.id.btnOk);
		progressBar = (ProgressBar) findViewById(R.id.pl_loading_view);
		proLedgerLayout = (LinearLayout) findViewById(R.id.pl_layout);
		
		 chkBoxAvoidIntraday = (CheckBox) findViewById(R.id.pl_avoidintraday);
		txtProLedger = (TextView) findViewById(R.id.txtprovisionalledger);
		LinearLayout scroView = (LinearLayout) findViewById(R.id.pl_scrollview);
		scroView.setOnTouchListener(this);
		

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				ProvisionalLedger.this.finish();

			}
		});
		setActivityTitle();
		final LockDialog ld = LockDialog.showLockScreen(this);
		// Sends the first request right away when a lock pattern is set or the user is already
		// logged in. The login listener below sends one again after an unlock.
		if (ld.isPatternSet() || User.getInstance().loggedIn) {
			
			sendProvisionalLedgerReq();
		
		}	

		// Each toggle requests the ledger again with the new checkbox state.
		chkBoxAvoidIntraday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				sendProvisionalLedgerReq();
			}
		});
		
		
		
		ld.setOnLoginSuccessListener(new LockDialog.LoginSuccessListener() {
			
			@Override
			public void onLogin() {
				Runnable run = new Runnable() {
					
					@Override
					public void run() {
						sendProvisionalLedgerReq();
					}
				};
				// sendProvisionalLedgerReq changes view visibility, so it is posted to the UI
				// thread.
				ProvisionalLedger.this.runOnUiThread(run);
			}
		});

	}

	private void sendProvisionalLedgerReq() {
		progressBar.setVisibility(View.VISIBLE);
		proLedgerLayout.setVisibility(View.GONE);
		// The checkbox state is read at send time, so the reply matches the box as it was when
		// clicked.
		OMSMessageController.getInstance().sendProvisionalLedgerReq(
				this, chkBoxAvoidIntraday.isChecked(), "31");
	}
	
	

	@Override
	public void handleMessageError(String errorMessage) {
		// Both callbacks stop the spinner but leave the result layout hidden, so only the toast
		// shows until a later request succeeds.
		update();
		MessageHandler.showMessage(MessageHandler.TOAST_MSG, errorMessage);
	}

	@Override
	public void handleMessageInfo(String message) {
		update();
		MessageHandler.showMessage(MessageHandler.TOAST_MSG, message);
	}

	public void handleProvisionalLedgerData(ArrayList data) {

		// Only the first row is read, and its ProvisionalLedger entry becomes the displayed
		// amount.
		Hashtable hs = (Hashtable) data.elementAt(0);
		if (hs.containsKey("ProvisionalLedger")) {
			pLedger = (String) hs.get("ProvisionalLedger");
			updateUI();
		} else {
			// Without the key, updateUI is not called, so the progress bar keeps showing and the
			// layout stays hidden.
			Toast.makeText(ProvisionalLedger.this, "Ledger resulted empty.", Toast.LENGTH_SHORT).show();
		}
	}

	private void updateUI() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
				proLedgerLayout.setVisibility(View.VISIBLE);
				// The stored pLedger is formatted as currency on the UI thread.
				txtProLedger.setText(Utils.currencyFormat(pLedger));
			}
		});
	}
	
	private void update() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
				
			}
		});
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

		
			xPosition = (int) event.getX();
			yPosition = (int) event.getY();
			// falls through: the distance check below yields no swipe on touch down

		case MotionEvent.ACTION_UP:
			// On release, xDiff is the horizontal distance and yDiff the vertical distance from
			// the touch-down point.
			int currentY = (int) event.getX();
			int currentx = (int) event.getY();
			final float xDiff = currentY - xPosition;
			final float yDiff = currentx - yPosition;
			// A swipe needs more horizontal travel than Config.MIN_DISTANCE and less vertical
			// drift than Config.MAX_DEVIATION. For example, a move of -150 in x and 20 in y counts
			// as right-to-left when those limits are below 150 and above 20.
			if(Math.abs(xDiff)>Config.MIN_DISTANCE && Math.abs(yDiff)<Config.MAX_DEVIATION){
				if(xDiff<0){
					// Swiping right to left
					onRightToLeftSwipe();
			       return true;
				}else if(xDiff>0){
					// Swiping left to right
					onLeftToRightSwipe();
				}
			}
		    // Down and up events are always consumed; every other action returns false.
		    return true;
		}
		return false;
	}

	private void onLeftToRightSwipe() {
		// A left-to-right swipe closes the screen the same way the back control does.
		finish();
	    
	}
	private void onRightToLeftSwipe() {
	}
	
	public void setActivityTitle() {
		((TextView)findViewById(R.id.title_text)).setText(getResources().getString(R.string.provisionalledger_txt));

	}

}
