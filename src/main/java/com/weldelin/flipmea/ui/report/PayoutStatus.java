/*
 * Shows the user's payout requests whose request date is today or later. Each onResume binds the
 * message context and calls initialize. initialize registers this activity with
 * MDSMessageController, builds a fresh empty list and adapter, shows a cancelable progress dialog
 * and sends the payout-status request. The controller answers through handlePayoutStatusData,
 * which passes seven parallel lists to update. update filters and loads them on the UI thread,
 * then closes the dialog. Errors arrive through handlePayoutStatusError or handleMessageError. A
 * horizontal left-to-right swipe over a list row closes the screen.
 */
package com.weldelin.flipmea.ui.report;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.util.ArrayList;

import conf.Config;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PayoutStatus extends FlipMeActivity implements MessageSource {

	private ListView listView;

	private LinearLayout backbtn;

	private List<PayoutstatusItems> posItems;

	private PayoutstatusAdapter payoutstatusAdapter;

	private PayoutstatusItems payoutItems;

	private ProgressDialog progressDialog;

	/**
	 * Touch-down coordinates and the list row under them, compared against the touch-up event to
	 * detect a swipe.
	 */
	private int xPosition, yPosition;

	private int selectedItem;

	MDSMessageController mdsMessageController;

	/**
	 * Parallel lists, one per column, where index i in each describes the same payout request.
	 * Each list must have at least as many entries as reqDate.
	 */
	private  ArrayList bank = null;

	private ArrayList issueAmount = null;

	private ArrayList issueDate = null;

	private ArrayList reqAmount = null;

	private ArrayList reqDate = null;

	private ArrayList status = null;

	private ArrayList reason = null;

	public void onCreate(Bundle savedInstanceState)
	{
		// The window feature is requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payoutstatus);
		Toast.makeText(PayoutStatus.this,getString(R.string.payoutStatusMsg),Toast.LENGTH_LONG).show();
	}

	private void initialize()
	{

		// Registration is repeated on every resume so the controller delivers replies to this
		// activity.
		MDSMessageController.getInstance().setPayoutstatus(this);
		listView = (ListView) findViewById(R.id.pos_listview);
		listView.setEmptyView(findViewById(android.R.id.empty));
		backbtn = (LinearLayout) findViewById(R.id.header_linearlayout_back);
		// A new list and adapter on each resume drop any rows shown before, until the next reply
		// fills them.
		posItems  = new java.util.ArrayList<PayoutstatusItems>();
		payoutstatusAdapter = new PayoutstatusAdapter(this, posItems);
		listView.setAdapter(payoutstatusAdapter);
		managesTouchs();
		// Displays progress bar.
		if (progressDialog != null) progressDialog.dismiss();
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
		progressDialog.setCancelable(true);
		// Sent once the dialog is up: the reply dismisses it.
		sendDataRequest();
		setActivityTitle();

	}

	private void sendDataRequest(){
		MDSMessageController.getInstance().sendMdsPayoutStatusMessage();
	}


	@Override
	public void handleMessageInfo(String messageText) {
		progressDialog.dismiss();
		MessageHandler.showMessage(MessageHandler.TOAST_MSG, messageText);
	}

	public void handlePayoutStatusError(int errorCode){

		String message = null;
		// Error code 6004 gets its own localized message (index 48). Any other code gets message
		// 49 with the code appended, for example "...: [12]".
		if(errorCode == 6004){

			message = LocaleMsgs.str[48];
		}else{
			message = LocaleMsgs.str[49]+ ": ["+errorCode+"]";
		}
		handleMessageInfo(message);
		return;
	}

	public void onBackPressed()
	{
		finish();
	}

	/**
	 * Stores the lists by reference and rebuilds the rows from them on the UI thread through
	 * update.
	 */
	public void handlePayoutStatusData(ArrayList bank, ArrayList reqDate, ArrayList regAmt, ArrayList issDate, ArrayList issAmt, ArrayList status,
			ArrayList reason)
	{
		this.bank = bank;
		this.reqDate = reqDate;
		this.reqAmount = regAmt;
		this.issueDate = issDate;
		this.issueAmount = issAmt;
		this.status = status;
		this.reason = reason;
		update();
	}

	private void managesTouchs()
	{
		backbtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		// At touch-up, a swipe needs horizontal travel above Config.MIN_DISTANCE and vertical
		// travel below Config.MAX_DEVIATION, and the touch-down must have landed on a row. For
		// example, going from x=300 to x=50 gives deltaX -250, a right-to-left swipe that is
		// consumed. A positive deltaX finishes the activity.
		listView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				switch (action)
				{
				case MotionEvent.ACTION_DOWN:
					xPosition = (int) event.getX();
					yPosition = (int) event.getY();
					selectedItem = listView.pointToPosition(xPosition, yPosition);
					break;
				case MotionEvent.ACTION_UP:
					if (selectedItem < 0) return false;
					int xCurrentPosition = (int) event.getX();
					int yCurrentPosition = (int) event.getY();
					float deltaX = xCurrentPosition - xPosition;
					float deltaY = yCurrentPosition - yPosition;
					if (Math.abs(deltaX) > Config.MIN_DISTANCE
							&& Math.abs(deltaY) < Config.MAX_DEVIATION)
					{
						if (deltaX < 0)
						{
							onRightToLeftSwipe();
							return true;
						}
						else if (deltaX > 0)
						{
							onLeftToRightSwipe();
						}
					}
					break;
				}
				return false;
			}
		});
	}

	private void update() 
	{
		// Adapter data and the dialog are changed on the UI thread because this runs from the
		// controller's callback.
		runOnUiThread(new Runnable()
		{
			public void run() 
			{
				addData();
				payoutstatusAdapter.notifyDataSetChanged();
				progressDialog.dismiss();
			}
		});
	}

	private void addData()
	{

		// Replaces the current contents of posItems.
		posItems.clear();
		// Builds one row from index i of all seven lists and skips requests whose date checkDate
		// rejects.
		for(int i =0; i<reqDate.size();i++){
			String dat = reqDate.elementAt(i).toString();

			if(checkDate(dat)){
				payoutItems = new PayoutstatusItems(reqDate.elementAt(i).toString(),reqAmount.elementAt(i).toString(),issueDate.elementAt(i).toString(),issueAmount.elementAt(i).toString(),bank.elementAt(i).toString(),status.elementAt(i).toString(),reason.elementAt(i).toString());
				Log.d("appdate=", issueDate.elementAt(i).toString());
				posItems.add(payoutItems);
			}

		}
	}

	private void onLeftToRightSwipe()
	{
		finish();
	}

	/**
	 * Intentionally does nothing; a right-to-left swipe is consumed but has no effect.
	 */
	private void onRightToLeftSwipe()
	{
		return;
	}

	@Override
	public void handleMessageError(final String errorText)
	{
		// Only the dialog dismissal is posted to the UI thread; the toast is requested straight
		// away.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				progressDialog.dismiss();
			}
		});
		MessageHandler.showMessage(MessageHandler.TOAST_MSG, errorText);
	}

	public void onResume()
	{
		MessageHandler.bindDisplayContext(this);
		MessageHandler.currentContext = this;
		// initialize runs before super.onResume, so every resume re-sends the request and shows a
		// new loading dialog.
		initialize();
		super.onResume();
	}

	protected void onDestroy()
	{
		MessageHandler.destroyPopup();
		super.onDestroy();
	}

	public void setActivityTitle()
	{
		((TextView) findViewById(R.id.title_text)).setText(getResources().getString(R.string.payoutstatus));
	}

	/**
	 * Expects three fields separated by "-", with the year last. The fields are set, with the month
	 * taken as 1-based, on a calendar at today's midnight. Returns false if the result is earlier, if parsing fails,
	 * or if there are fewer than three fields.
	 */
	private boolean checkDate(String dat){

		try{
			boolean validator =true;
			int yearIndex = 2;
			Calendar cal = Calendar.getInstance(); 
			// Clearing the time of day makes a request dated today equal startDate. Since before()
			// is strict, that request is kept.
			cal.set(Calendar.HOUR_OF_DAY,0);
		    cal.set(Calendar.MINUTE,0);
		    cal.set(Calendar.SECOND,0); 
		    cal.set(Calendar.MILLISECOND,0); 
		    Date startDate = cal.getTime();

			// Fields are read as day, month and year, in that order. A string with more than three
			// fields uses the first three and ignores the rest.
			String[] testDate = dat.split("-");			
			cal.set(cal.YEAR, Integer.valueOf(testDate[yearIndex]));
			cal.set(cal.MONTH, Integer.valueOf(testDate[yearIndex-1]) - 1);
			cal.set(cal.DAY_OF_MONTH, Integer.valueOf(testDate[yearIndex-2]));	
			Date lastDate = cal.getTime();
						
			if(lastDate.before(startDate)){
			
				validator  = false;
			}
	
			return validator;
		}catch(Exception e){
			Log.e(e+"",e+"");
			return false;
		}		
	}
}
