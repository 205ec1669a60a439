/*
 * Lists the pending orders from either the smart or the regular order-status list and, once the
 * user confirms, cancels them one at a time on a background thread. onCreate fills the rows
 * through updateListView and prepares a progress dialog. The confirm button starts
 * sendCancelRequest, which sends one cancel message per order and then blocks on a lock until
 * handleOrderExecutionSuccess notifies it. That callback counts the replies. When the count
 * reaches the number of orders sent, it dismisses the dialog, shows a toast that includes the
 * static failed count if it is non-zero, and closes the screen.
 */
package com.weldelin.flipmea.ui.order;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.login.LoginDialog;
import com.weldelin.flipmea.ui.report.OrderStatus;
import com.weldelin.flipmea.ui.report.SmartOrderStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ConfirmCancellAllOrder extends FlipMeActivity implements MessageSource, View.OnClickListener {
	Button btnBack, btnCancel, btnConfirm;

	SimpleAdapter statementAddapter;
	ListView listView;
	/**
	 * These are the rows behind the SimpleAdapter; each map is keyed by FIELD_NAMES, and the key
	 * at each index feeds the view id at the same index in fieldIds.
	 */
	public ArrayList<HashMap<String, Object>> listForAdpter = new ArrayList<>();
	static String PRODUCT_CASH = "CASH";

	List<Order> orderList;
	String IsSmart = "";
	private LoginDialog dialog;

	private static final String[] FIELD_NAMES = new String[] {
			"Security", "Product", "Quantity", "venu"
	};
	/**
	 * This array must keep the same length and order as FIELD_NAMES, because SimpleAdapter pairs
	 * the two by position.
	 */
	int[] fieldIds = new int[] {
			R.id.confirmall_tv_security, R.id.confirmall_tv_prpduct, R.id.confirmall_tv_qty,
			R.id.confirmall_tv_venue
	};
	ProgressDialog pd;
	/**
	 * This holds the size of the current cancel batch; it is set by sendCancelRequest and compared
	 * with responseCount to detect the last reply.
	 */
	int count;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmcancell_all_order);

		btnBack = (Button) findViewById(R.id.confirmall_btnBack);
		btnCancel = (Button) findViewById(R.id.confirmall_btnCancel);
		btnConfirm = (Button) findViewById(R.id.confirmall_btnConfirm);

		Bundle b = getIntent().getExtras();

		IsSmart = b.getString("issmart");
		// Only "Y", in any letter case, selects the smart order list; any other value uses the
		// regular one, and either list is shared by reference rather than copied.
		if (IsSmart.equalsIgnoreCase("Y")) {
			orderList = SmartOrderStatus.orderList;
		}
		else {
			orderList = OrderStatus.orderList;
		}

		listView = (ListView) findViewById(R.id.confirmall_listView);

		btnBack.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);

		// The adapter is created before updateListView runs, so its notifyDataSetChanged call has
		// an adapter to refresh.
		statementAddapter = new SimpleAdapter(this, listForAdpter, R.layout.confirm_all_list_row, FIELD_NAMES, fieldIds);
		listView.setAdapter(statementAddapter);

		updateListView(orderList);

		Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		TextView texTitle = findViewById(R.id.title_text);
		texTitle.setText(R.string.confirmcancel_all);

		View headerBack = findViewById(R.id.header_linearlayout_back);
		headerBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// If the user is not logged in, a login dialog is shown over this screen; onBackPressed
		// dismisses it.
		if (!User.getInstance().loggedIn) {
			try {
				dialog = new LoginDialog(this, R.style.CustomDialogTheme);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		pd = new ProgressDialog(this);
		pd.setCancelable(true);
		pd.setTitle(LocaleMsgs.str[263]);
		pd.setIcon(R.drawable.logo);
	}

	int responseCount = 0;
	/**
	 * Every order is stored under the same fixed key, so the map only holds the lock of the order
	 * currently awaiting its reply.
	 */
	ConcurrentMap<Integer, Object> mutexMap = new ConcurrentHashMap<>();

	private void sendCancelRequest() {
		if (!orderList.isEmpty()) {
			int currentProgress = 1;
			count = orderList.size();
			for (Order order : orderList) {
				try {
					Log.e("before", "");
					// Each order gets a fresh lock. This thread holds the lock's monitor while
					// sending and releases it inside wait(), which lets the reply handler take it
					// and call notify. With 3 orders, the dialog shows 1/3, then 2/3 after the
					// first reply, then 3/3.
					Object lock = new Object();
					synchronized (lock) {
						showProgressDialog(currentProgress, count);

						// lock for the pending cancel request, released by handleOrderExecutionSuccess
						mutexMap.put(2517, lock);

						if (!order.isSmartOrder()) {
							OMSMessageController.getInstance().sendOmsCancelOrderMessage(order, this);
						}
						else {
							OMSMessageController.getInstance().sengOmsCancelSmartOrderMessage(order, this);
						}
						currentProgress++;

						// This blocks the background thread until handleOrderExecutionSuccess
						// calls notify on this same lock.
						lock.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Log.e("after", "");
			}
		}
	}

	private void showProgressDialog(final int current, final int total) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Using Locale.ENGLISH keeps the counter digits in ASCII whatever the device
					// locale is.
					String sendingText = String.format(Locale.ENGLISH, "Sending %d/%d order", current, total);
					pd.setMessage(sendingText);
					// The dialog is shown only on the first call; later calls just replace its
					// message.
					if (!pd.isShowing()) {
						pd.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.confirmall_btnBack) {
			finish();
		}
		else if (id == R.id.confirmall_btnCancel) {
			finish();
		}
		else if (id == R.id.confirmall_btnConfirm) {
			// The button is made unclickable so a second batch cannot start while one is running.
			v.setClickable(false);
			failed = 0;

			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					sendCancelRequest();
				}
			};

			// This runs on its own thread because sendCancelRequest waits once per order, which
			// would block the UI thread.
			new Thread(runnable).start();
		}
	}

	/**
	 * This is reset to 0 before each batch and read when the last reply arrives to build the toast
	 * text.
	 */
	public static int failed = 0;

	public void handleOrderExecutionSuccess() {
		try {
			// This fetches the lock that sendCancelRequest registered for the order in flight.
			Object lock = mutexMap.get(2517);
			synchronized (lock) {
				lock.notify();

				responseCount = responseCount + 1;

				// For example, with 3 orders the third reply raises responseCount to 3, which ends
				// the screen.
				if (count == responseCount) {
					Log.e("FINISHED", "" + responseCount);

					// Dismissing the dialog, showing the toast and calling finish are posted to
					// the UI thread because this callback is reached outside it.
					runOnUiThread(new Runnable() {
						String message = LocaleMsgs.str[166];

						@Override
						public void run() {
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}

							if (failed != 0) {
								Toast.makeText(ConfirmCancellAllOrder.this, message + "\n\t " + failed + " order failed to cancel", Toast.LENGTH_SHORT).show();
							}
							else {
								Toast.makeText(ConfirmCancellAllOrder.this, message, Toast.LENGTH_SHORT).show();
							}

							finish();
						}
					});
				}
			}
		} catch (Exception e) {
			// On any exception here, the user gets a toast and the progress dialog is closed.
			MessageHandler.showMessage(MessageHandler.TOAST_MSG, LocaleMsgs.str[49]);
			pd.dismiss();
			e.printStackTrace();
		}
	}

	public void updateListView(List<Order> orderList) {
		for (Order order : orderList) {
			HashMap<String, Object> data = new HashMap<>();
			data.put(FIELD_NAMES[0], order.instrument.symbol);
			if (order.isSmartOrder()) {
				data.put(FIELD_NAMES[1], order.getProductTypeAsString());
			}
			else {
				data.put(FIELD_NAMES[1], order.getProductTypeAsString());
			}
			data.put(FIELD_NAMES[2], order.getPendingQty());
			// The venue column joins the exchange code and the contract with a hyphen.
			data.put(FIELD_NAMES[3], order.instrument.exchangeCode + "-" + order.instrument.getContract());

			listForAdpter.add(data);
		}
		statementAddapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, a login dialog that is still showing is dismissed and
		// the activity is finished.
		if (!User.getInstance().loggedIn) {
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					finish();
				}
			}
		}
	}

	@Override
	public void handleMessageError(String msg) {

	}

	@Override
	public void handleMessageInfo(String msg) {

	}

}
