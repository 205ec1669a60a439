/*
 * Shows the active order's venue, symbol, product type and quantity, and lets the user convert
 * some or all of that quantity to another product type. onCreate reads the order from Workspace,
 * fills the spinner with the target types allowed for its venue and current type, then fills the
 * fields and wires Convert. Convert validates the quantity, opens a progress dialog and sends the
 * request through OMSMessageController with this activity as the MessageSource, so the reply comes
 * back through handleMessageError or handleMessageInfo, which dismiss that dialog. A left-to-right
 * swipe or the header back area closes the screen.
 */
package com.weldelin.flipmea.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.login.LoginDialog;

import conf.Config;

import java.util.ArrayList;
import java.util.List;

public class ProductConversion extends FlipMeActivity implements MessageSource {

	/**
	 * Touch-down point saved by the swipe listener and compared with the touch-up point.
	 */
	private int xPosition;
	private int yPosition;

	private Instrument selectedInstrument;
	private Order selectedOrder;
	private TextView txtVenue, txtsymbol, txtproduct, txtquantity,
			txtconvertableQty;
	private EditText edtconvertedQty;
	private Spinner spnrProducttType;
	private Button btnConvert;
	/**
	 * Taken from the "isFromTradeBook" extra; when it is 1, setData leaves the MCX quantity as the
	 * raw order quantity instead of dividing it by the lot size.
	 */
	private int isFromTradeBook = 0;

	/**
	 * Login dialog, kept so onBackPressed can dismiss it.
	 */
	private Dialog dialog;

	/**
	 * Opened by Convert and dismissed by whichever reply handler runs.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onResume() {
		super.onResume();
		setActivityTitle();
		// MessageHandler popups are bound to this activity each time it comes back to the
		// foreground.
		MessageHandler.bindDisplayContext(this);
	}

	@Override
	protected void onDestroy() {
		MessageHandler.destroyPopup();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, which is why it comes ahead of
		// the layout setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productconversion);
		Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		if (getIntent().getExtras() != null) {
			// 999 is a sentinel default, so the field is overwritten only when the extra is
			// present; a missing extra leaves it at 0.
			if (getIntent().getIntExtra("isFromTradeBook", 999) != 999) {
				isFromTradeBook = getIntent().getIntExtra("isFromTradeBook", 0);
			}
		}
		setActivityTitle();
		LinearLayout leftview = (LinearLayout) findViewById(R.id.header_linearlayout_back);
		leftview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout pcparent = (LinearLayout) this
				.findViewById(R.id.pc_parent);
		pcparent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// ACTION_DOWN saves the start point and falls through with both deltas 0, so no
				// swipe fires but true is returned and the gesture's ACTION_UP still arrives. On
				// ACTION_UP a horizontal move longer than Config.MIN_DISTANCE with vertical drift
				// under Config.MAX_DEVIATION counts as a swipe; any other action returns false.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					xPosition = (int) event.getX();
					yPosition = (int) event.getY();

					// falls through to evaluate the swipe
				case MotionEvent.ACTION_UP:

					int newX = (int) event.getX();
					int newY = (int) event.getY();

					float deltaX = newX - xPosition;
					float deltaY = newY - yPosition;
					if (Math.abs(deltaX) > Config.MIN_DISTANCE
							&& Math.abs(deltaY) < Config.MAX_DEVIATION) {

						// Right to left swipe action
						if (deltaX < 0) {
							ProductConversion.this.onRightToLeftSwipe();
							return true;
						}

						// Left to right swipe action
						else if (deltaX > 0) {
							ProductConversion.this.onLeftToRightSwipe();
						}
					}
					break;

				default:

					return false;

				}
				return true;
			}
		});

		initializeComponents();

		// Everything below reads the order, so without one the screen closes and the return stops
		// the rest of setup.
		selectedOrder = Workspace.getActiveOrder();
		if (selectedOrder == null) {
			finish();
			return;
		}
		selectedInstrument = selectedOrder.instrument;
		// setProductType reads selectedOrder, so it must run after the order is loaded; venueIndex
		// indexes Config.VENUES. With no instrument the spinner keeps no adapter and setData fills
		// nothing.
		if (selectedInstrument != null)
			setProductType(selectedInstrument.venueIndex);

		setData();
		setEventListeners();

		// A logged-out user gets the login dialog over the filled screen; a failure to show it is
		// only printed.
		if (!User.getInstance().loggedIn) {
			try {
				dialog = new LoginDialog(this, R.style.CustomDialogTheme);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void onRightToLeftSwipe() {
	}

	/**
	 * Only the left-to-right direction closes the screen; the opposite swipe does nothing.
	 */
	private void onLeftToRightSwipe() {
		finish();
	}

	private void initializeComponents() {
		txtVenue = (TextView) findViewById(R.id.txtVenueValue_product);

		txtsymbol = (TextView) findViewById(R.id.txtSymbolValue_product);

		txtproduct = (TextView) findViewById(R.id.txtProductValue_product);

		txtquantity = (TextView) findViewById(R.id.txtQuantityValue_product);

		txtconvertableQty = (TextView) findViewById(R.id.txtConvertableQuantityValue_product);

		edtconvertedQty = (EditText) findViewById(R.id.edtConvertQty_product);

		spnrProducttType = (Spinner) findViewById(R.id.spnrProducttType_product);

		btnConvert = (Button) findViewById(R.id.btnConvert_product);

	}

	/**
	 * For NSE or BSE, a CASH, INTRADAY, BTST or MTF order gets every entry of
	 * Config.CONVERTABLE_PRODUCT_TYPES_CASH except its own type, compared case-insensitively. F&O
	 * and commodity venues switch between one delivery and one intraday type. Any other venue or
	 * type leaves the list empty, so the spinner has no selection and Convert sends nothing.
	 */
	private void setProductType(int venueIndex) {
		String venueName = Config.VENUES[venueIndex];
		List<String> productTypeCodes = new ArrayList<String>();

		String OrginalProductType = selectedOrder.getProductTypeAsString();

		if (venueName.equalsIgnoreCase("NSE")
				|| venueName.equalsIgnoreCase("BSE")) {
			if (OrginalProductType != null && !OrginalProductType.isEmpty()) {
				if (OrginalProductType.equalsIgnoreCase("CASH")
						|| OrginalProductType.equalsIgnoreCase("INTRADAY")
						|| OrginalProductType.equalsIgnoreCase("BTST")
						|| OrginalProductType.equalsIgnoreCase("MTF")) {

					for (int i = 0; i < Config.CONVERTABLE_PRODUCT_TYPES_CASH.length; i++) {
						if (!Config.CONVERTABLE_PRODUCT_TYPES_CASH[i]
								.equalsIgnoreCase(OrginalProductType)) {
							productTypeCodes
									.add(Config.CONVERTABLE_PRODUCT_TYPES_CASH[i]);
						}
					}
				}
			}

			// List.remove(Object) drops "MTF" if it was added and changes nothing otherwise.
			if (venueName.equalsIgnoreCase("BSE")) {
				productTypeCodes.remove("MTF");
			}

		}

		if (venueName.equalsIgnoreCase("NSEFO")
				|| venueName.equalsIgnoreCase("BSEFO")) {

			if (OrginalProductType != null && !OrginalProductType.isEmpty()) {
				// Example: an NSEFO order of type FAO or CASH can only go to FAOINTRADAY, and a
				// FAOINTRADAY order only back to FAO.
				if (OrginalProductType.equalsIgnoreCase("FAO")
						|| OrginalProductType.equalsIgnoreCase("CASH")) {
					productTypeCodes.add("FAOINTRADAY");
				} else if (OrginalProductType.equalsIgnoreCase("FAOINTRADAY")) {
					productTypeCodes.add("FAO");
				}
			}

		}

		if (venueName.equalsIgnoreCase("MCX")
				|| venueName.equalsIgnoreCase("ICEX")
				|| venueName.equalsIgnoreCase("NCDEX")) {
			if (OrginalProductType != null && !OrginalProductType.isEmpty()) {
				if (OrginalProductType.equalsIgnoreCase("COMMODITY")
						|| OrginalProductType.equalsIgnoreCase("CASH")) {
					productTypeCodes.add("COMMINTRADAY");
				} else if (OrginalProductType.equalsIgnoreCase("COMMINTRADAY")) {
					productTypeCodes.add("COMMODITY");
				}
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.custom_spinner, productTypeCodes);
		adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
		spnrProducttType.setAdapter(adapter);
	}

	private void setData() {
		if (selectedInstrument != null) {
			if (selectedInstrument.isEquity()) {
				txtVenue.setText(selectedInstrument.displayvenuecode);
			} else
				txtVenue.setText(selectedInstrument.getVenueName());

			txtsymbol.setText(selectedInstrument.symbol);
			txtproduct.setText(selectedOrder.getProductTypeAsString());
			// Both the convertible quantity and the editable default start at the full order
			// quantity, which validateFields uses as the upper limit.
			txtquantity.setText("" + selectedOrder.getQty());
			txtconvertableQty.setText("" + selectedOrder.getQty());
			edtconvertedQty.setText("" + selectedOrder.getQty());
			if (selectedInstrument.getVenueName().equalsIgnoreCase("MCX")) {
				// Example: an order quantity of 50 with a lot size of 10 pre-fills 5.
				if (isFromTradeBook != 1) {
					// MCX quantities are entered in lots
					edtconvertedQty.setText(""
							+ (selectedOrder.getQty() / selectedInstrument.lotSize));
				}
			}
		}

	}

	private void sendProductConversionRequest() {
		// The chosen spinner text is turned into a numeric code by the order; the request carries
		// that code, the order's current productType and the quantity exactly as typed.
		int productTypeCode = selectedOrder
				.getProductTypeValue(spnrProducttType.getSelectedItem()
						.toString());
		String qtyToConvert = edtconvertedQty.getText().toString();

		OMSMessageController.getInstance().sendOmsProductConversionRequest(
				selectedInstrument.scripCode,
				selectedInstrument.getVenueName(), selectedInstrument.symbol,
				selectedOrder.productType, productTypeCode, qtyToConvert, this);
	}

	/**
	 * Checks run in order: empty or below 1, then above the order quantity; each failure shows an
	 * OK dialog, focuses the field and returns false. For an order of 100, "" and "0" fail the
	 * first check, "150" the second, and "40" passes.
	 */
	public boolean validateFields() {
		String strStartValue = edtconvertedQty.getText().toString();
		if (strStartValue.length() < 1
				|| Double.parseDouble(strStartValue) < 1) {
			MessageHandler.showMessage(MessageHandler.DIALOG_OK,
					getResources().getString(R.string.quantity_greaterthanzero));
			edtconvertedQty.requestFocus();
			return false;
		}

		if (Double.parseDouble(strStartValue) > selectedOrder.getQty()) {
			MessageHandler.showMessage(MessageHandler.DIALOG_OK,
					getResources().getString(R.string.quantity_req));
			edtconvertedQty.requestFocus();
			return false;
		}
		return true;
	}

	private void setEventListeners() {
		btnConvert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The null check covers the empty product list left by setProductType.
				if (!validateFields() || spnrProducttType.getSelectedItem() == null)
					return;
				// The progress dialog opens before the request goes out, as the reply's handlers
				// dismiss it. It is cancelable so the user can close it if no reply arrives.
				progressDialog = ProgressDialog.show(ProductConversion.this, "",
						getResources().getString(R.string.loading));
				progressDialog.setCancelable(true);
				sendProductConversionRequest();
			}
		});
	}

	@Override
	public void handleMessageError(String message) {
		// Dismissal is posted to the UI thread, then the error is shown with an OK dialog so the
		// user stays on the screen.
		runOnUiThread(new Runnable() {
			public void run() {
				progressDialog.dismiss();
			}
		});
		MessageHandler.showMessage(MessageHandler.DIALOG_OK, message);
	}

	@Override
	public void handleMessageInfo(String message) {
		// Success is shown with MessageHandler.DIALOG_FINISH, where errors use DIALOG_OK.
		progressDialog.dismiss();
		MessageHandler.showMessage(MessageHandler.DIALOG_FINISH, message);
	}

	/**
	 * Called from both onCreate and onResume; any failure to find or set the title is reported as
	 * an action_failed message with the exception text.
	 */
	public void setActivityTitle() {
		try {
			TextView title = (TextView) findViewById(R.id.title_text);
			title.setText(R.string.product_conversion);
		} catch (Exception e) {
			MessageHandler.showMessage(MessageHandler.DIALOG_OK,
					getResources().getString(R.string.action_failed)
							+ e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// While the login dialog is still open for a logged-out user, back also dismisses it and
		// closes the screen.
		if (!User.getInstance().loggedIn)
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				finish();
			}
	}
}
