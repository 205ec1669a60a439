/*
 * Shows the history of one security at one venue. onCreate reads the scrip, security code and
 * venue code from the intent extras, puts the codes in the header and gives the list an empty
 * view. It then creates the handler and calls initialize, which shows a cancelable loading dialog
 * and sends the history request. The response comes in through bindBTSTData. That method checks
 * the first record's errorCode and shows a toast with text from the local error table, or a
 * fallback string. It then closes the dialog and posts creation of the list adapter to the
 * handler. The error and info callbacks close the dialog and show the text as a toast.
 */
package com.weldelin.flipmea.ui.report;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.persistence.DataHelper;
import com.weldelin.flipmea.util.ArrayList;

import java.util.Hashtable;

/**
 * Display History of a particular scrip of a particular user.
 */

public class BTSTHistoryView extends FlipMeActivity implements MessageSource {

	/**
	 * The Constant TAG.
	 */
	private static final String TAG = "BTSTHistoryView";

	Handler handler;
	ListView btstHistoryList;
	String scrip = "", securityCode = "", venueCode = "";
	TextView secAndVenue;
	Bundle bundle;
	Object[] btstHistoryData;

	/**
	 * Loading dialog shown while the history request is pending.
	 */
	ProgressDialog progressDialog;

	BTSTHistoryAdapter btstHistoryAdapter;
	private View emptyView;
	public static final String SCRIP = "venue_scrip";
	public static final String SECURITY_CODE = "security_code";
	public static final String VENUE_CODE = "venue_code";
	/**
	 * Instance of Database. it is used to retrieve the errorMessages from table
	 * ErrorMessage
	 */
	private DataHelper dtHelper;
	/**
	 * It is used to get errorMessage from table (ErrorMessages) by
	 * errorMessageId
	 */
	private String errorMessageFromDB = null;

	/**
	 * Get Error Message From Data Base
	 * 
	 * @param errorCode
	 * @return string
	 */
	public String getErrorMessageFromDB(String errorCode) {
		// A code that is not numeric makes parseInt throw; inside bindBTSTData that lands in its
		// catch block, so no adapter is bound.
		Cursor c = dtHelper.getErrorMessageByErrorCode(Integer.parseInt(errorCode));
		// Resetting the field keeps an earlier call's text from being returned when the cursor has
		// no rows.
		errorMessageFromDB = null;
		if (c != null && c.moveToFirst()) {
			// Each row overwrites the value, so the second column of the last matching row is
			// returned.
			do {
				errorMessageFromDB = c.getString(1);

			} while (c.moveToNext());
		}
		if (c != null)
			c.close();
		return errorMessageFromDB;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btst_history_view);
		try {
			// A failure is only logged, leaving dtHelper null for later lookups.
			dtHelper = DataHelper.getInstance(BTSTHistoryView.this);
		} catch (Exception ex) {
			Log.d("dbCreate", ex.toString());
		}
		secAndVenue = (TextView) findViewById(R.id.security_n_venue);
		// The launching intent must carry extras; the three keys below supply the request
		// parameters and the header text.
		bundle = getIntent().getExtras();
		scrip = bundle.getString(SCRIP);
		securityCode = bundle.getString(SECURITY_CODE);
		venueCode = bundle.getString(VENUE_CODE);

		secAndVenue.setText("Security: " + securityCode + "    Venue: " + venueCode);

		btstHistoryList = findViewById(R.id.btst_listview);
		emptyView = findViewById(android.R.id.empty);
		btstHistoryList.setEmptyView(emptyView);

		// Only this activity is passed here; the request with the scrip and codes is sent later by
		// sendRequest, through initialize.
		OMSMessageController.getInstance().sendOmsBtstHistory(this);

		// The handler is made on the main thread in onCreate, so anything bindBTSTData posts to it
		// runs on that thread.
		handler = new Handler();

		/**
		 * To initialize toolbar
		 */
		Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		((TextView) findViewById(R.id.title_text)).setText(getString(R.string.btst_history));
		findViewById(R.id.header_linearlayout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initialize();
	}

	@Override
	protected void onResume() {
		// This activity is registered as the display context for MessageHandler before the base
		// class resumes.
		MessageHandler.bindDisplayContext(this);
		super.onResume();
	}

	private void initialize() {
		// The dialog can be cancelled, so the user can close it if no response arrives.
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
		progressDialog.setCancelable(true);
		sendRequest();
	}

	/**
	 * Handle message error.
	 *
	 * @param data the data
	 */
	@Override
	public void handleMessageError(final String data) {
		// The error callback closes the dialog on the UI thread, while the toast call runs on the
		// calling thread.
		this.runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		});
		MessageHandler.showMessage(MessageHandler.TOAST_MSG, data);
	}

	@Override
	/**
	 * Handle message info.
	 *
	 * @param data the data
	 */
	public void handleMessageInfo(String data) {
		// Unlike handleMessageError, this closes the dialog directly on whatever thread calls it.
		if (progressDialog != null)
			progressDialog.dismiss();
		MessageHandler.showMessage(MessageHandler.TOAST_MSG, data);
	}

	/**
	 * Send request.
	 */
	private void sendRequest() {
		Log.e("SEC CODE", securityCode);
		OMSMessageController.getInstance().sendOmsBtstHistoryRequestMessage(this, scrip, venueCode, securityCode);
	}

	/**
	 * Bind btst data.
	 *
	 * @param objects the objects
	 */
	public void bindBTSTData(final Object[] objects) {
		try {
			// Only the first record's errorCode is checked: a missing value or "0" means no error.
			// For any other value, say "12" with no row or empty text in the table, the toast
			// shows LocaleMsgs.str[49].
			if(objects.length>0) {
				ArrayList tradeArrayList = (ArrayList)objects[0];
				if(tradeArrayList.size()>0) {
					Hashtable h = (Hashtable) tradeArrayList.elementAt(0);
					String errorCode = (String) h.get("errorCode");
					if(errorCode!=null && !errorCode.equals("0")){
						if(getErrorMessageFromDB(errorCode)==null || getErrorMessageFromDB(errorCode).isEmpty())
							MessageHandler.showMessage(MessageHandler.TOAST_MSG,LocaleMsgs.str[49]);
						else
							MessageHandler.showMessage(MessageHandler.TOAST_MSG,getErrorMessageFromDB(errorCode));
					}
				}
			}
			// The data is kept and the adapter is bound even after an error toast, so any rows
			// that were received still appear.
			this.btstHistoryData = objects;
			progressDialog.dismiss();
			// A new adapter is built on each response and set through the handler, so the list is
			// changed on the main thread.
			handler.post(new Runnable() {
				public void run() {
					btstHistoryAdapter = new BTSTHistoryAdapter(BTSTHistoryView.this, objects);
					btstHistoryList.setAdapter(btstHistoryAdapter);
					btstHistoryAdapter.notifyDataSetChanged();
				}
			});
		}catch(Exception ex) {
			// On any exception the dialog is still closed, but no adapter is set, so the list
			// keeps showing its empty view.
			Log.e(TAG,"bindBTSTData: "+ex);
			progressDialog.dismiss();
		}
	}

}
