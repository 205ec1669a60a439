/*
 * Shows one trade-book entry as a two-column label/value table in a full-screen activity. The
 * entry is read from the static TradeBook.getTradeDataObj() when the activity is created. If there
 * is no entry, the activity closes. If the entry has no venue, the table stays empty. Rows list
 * the symbol and venue, product, bought/sold/converted/received quantities and values, lot size
 * and P&L. Prices use the venue's decimal places. Back buttons and a left-to-right swipe on the
 * table close the screen.
 */
package com.weldelin.flipmea.ui.report;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.SymbolNameFormatter;

import conf.Config;

import java.text.DecimalFormat;
import java.util.Locale;

public class TradeBookDetails extends FlipMeActivity implements
		View.OnTouchListener {
	private String pandl;
	private int xPosition, yPosition;
	private boolean isRemainOne;
	private TableLayout table;
	private ProgressBar progressBar;

	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView adds content, so this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tradebookdetails);

		table = (TableLayout) findViewById(R.id.table);
		((TextView) findViewById(R.id.det_hdr)).setText(R.string.trade_book_details);

		// Swipes are detected on the table itself through onTouch below.
		table.setOnTouchListener(this); // custom swipe
		// listener
		((Button) findViewById(R.id.od_btnNext)).setVisibility(View.INVISIBLE);

		((Button) findViewById(R.id.od_btnBack))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						finish();
					}
				});
		// The progress bar must be assigned before addNewTradeBookData, which hides it as its
		// first step.
		progressBar = (ProgressBar) findViewById(R.id.od_loading_view);
		addNewTradeBookData();

		Toolbar myToolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(myToolbar);
		if (getSupportActionBar()!=null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		((TextView)findViewById(R.id.title_text)).setText(R.string.trade_book_details);
		findViewById(R.id.header_linearlayout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void addNewTradeBookData() {

		progressBar.setVisibility(View.INVISIBLE);

		TradeData tradeObj = TradeBook.getTradeDataObj();
		// With no selected trade there is nothing to show, so the screen closes straight away.
		if (tradeObj == null) {
			finish();
			return;
		}

		// A missing venue stops here and adds no rows at all, because the venue is needed for the
		// decimal-place lookup.
		if (tradeObj.venue == null ) {
			return;
		}

		int venueCode = 0;

		String tscode = tradeObj.symbol;
		String venue = tradeObj.venue;
		// Decimal places for this venue are applied to the average bought and sold prices below.
		venueCode = Config.getDecimalPlaces(venue);

int totSldQ=tradeObj.getTotalSoldQty();
		Decimal sldPrice=tradeObj.avgSoldPrice;
int totBghtQ=tradeObj.getTotalBghtQty();
		Decimal bghtPrice=tradeObj.avgBghtPrice;
		String product=tradeObj.product;
		int netQty=totSldQ-totBghtQ;

		Decimal avgTradePrice=new Decimal(((totSldQ*sldPrice.value())-(totBghtQ*bghtPrice.value()))/(netQty==0? 1 :netQty),5);
	    int closingQty=totBghtQ-totSldQ;
		String remngQty=(closingQty==0)
				? LocaleMsgs.str[96]
				: (String.valueOf(closingQty));
		String pnlValue=avgTradePrice.stringValue(venueCode);


		if (Config.OMS_SUPPORT) {
			String instType=tradeObj.instrumentType;
			StringBuffer sb=new StringBuffer(20);
			if (LocaleMsgs.str[164].equals(instType)) {
			} else {
				sb.append(instType);
				if (instType.equals(LocaleMsgs.str[162])
						|| instType.equals(LocaleMsgs.str[163])) {
					sb.append(" ");
					sb.append(tradeObj.instrumentStyle);
					sb.append("/");
					sb.append(tradeObj.strikePrice);
				}
				String expDate = tradeObj.expDate;
				sb.append(" ").append(expDate);
				instType = sb.toString();

			}
		}
		// Equity rows show the symbol with its portfolio-style name and the display venue. Other
		// instruments use the general formatter, the raw venue code and an extra series row.
		if (tradeObj.getInstrument().isEquity()) {
			addNewRow(LocaleMsgs.str[60],tscode+ "-" +
					SymbolNameFormatter.getInstance().setSelectedSymbolToViewPortfolio(tradeObj.getInstrument()));
			addNewRow(LocaleMsgs.str[87], tradeObj.displayvenue);
		} else {
			String rslt=SymbolNameFormatter.getInstance().setSelectedSymbolToView(tradeObj.getInstrument());
			addNewRow(LocaleMsgs.str[60],tscode +
					rslt);
			addNewRow(LocaleMsgs.str[87], venue);
			addNewRow(LocaleMsgs.str[145], tradeObj.series);
		}
		addNewRow(LocaleMsgs.str[115],  ""+product);
		addNewRow(LocaleMsgs.str[278],tradeObj.getBoughtQty());
		addNewRow(LocaleMsgs.str[280], ""+tradeObj.avgBghtPrice.stringValue(venueCode));
		addNewRow(LocaleMsgs.str[279], tradeObj.getSoldQty());
		addNewRow(LocaleMsgs.str[281], ""+tradeObj.avgSoldPrice.stringValue(venueCode));
		addNewRow(LocaleMsgs.str[286], tradeObj.getConvrtdBQty());
		addNewRow(LocaleMsgs.str[287], tradeObj.convrtdBValue);
		addNewRow(LocaleMsgs.str[282], tradeObj.getConvrtdSQty());
		addNewRow(LocaleMsgs.str[283], tradeObj.convrtdSValue);
		addNewRow(LocaleMsgs.str[288], tradeObj.getRcvdBQty());
		addNewRow(LocaleMsgs.str[289], tradeObj.rcvdBValue);
		addNewRow(LocaleMsgs.str[284], tradeObj.getRcvdSQty());
		addNewRow(LocaleMsgs.str[285], tradeObj.rcvdSValue);
		addNewRow(LocaleMsgs.str[290], ""+tradeObj.lotSize);
		pandl=new Decimal(tradeObj.pandl, 2).stringValue();
		DecimalFormat decimal;
		// P&L has four decimals for NSECD and two for every other venue. For example, 12.5 becomes
		// "12.5000" or "12.50".
		if(venue.equalsIgnoreCase("NSECD")){
			decimal = new DecimalFormat("0.0000");

		}else{
			decimal = new DecimalFormat("0.00");
		}
		String pandl1 =decimal.format(Double.valueOf(tradeObj.pandl));
addNewRow(LocaleMsgs.str[314],""+pandl1);
	}

	@Override
	public void onResume() {
		// Binds MessageHandler to this activity while it is in the foreground, before the
		// superclass resumes.
		MessageHandler.bindDisplayContext(this);
		MessageHandler.orderFormContext = this;
		super.onResume();
	}

	/**
	 * Inflated with no parent and then added to the table, so each call appends one label/value
	 * row at the end.
	 */
	void addNewRow(String label, String value) {
		TableRow tableRow = (TableRow) getLayoutInflater().inflate(
				R.layout.tablerow_new, null);
		TextView labelView = ((TextView) tableRow.findViewById(R.id.table_label));
		TextView valueView = ((TextView) tableRow.findViewById(R.id.table_value));
		labelView.setText(label);
		valueView.setText(value);
		// Under an Arabic default locale, both cells are centred instead of keeping the layout's
		// alignment.
		if (Locale.getDefault().getLanguage().equals("ar")) {
			valueView.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			labelView.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
		}
		table.addView(tableRow);
	}

	/**
	 * Appends a white divider 7 pixels tall across the full width of the table.
	 */
	public void drawSeperator() {
		View seperator = new View(this);
		seperator
				.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT, 7));
		seperator.setBackgroundColor(Color.WHITE);
		table.addView(seperator);
	}

	/**
	 * The start position is stored on ACTION_DOWN and compared on ACTION_UP. Returning true for
	 * the down event is what lets the view receive the up event. On the down event itself both
	 * deltas are 0, so no swipe fires.
	 */
	public boolean onTouch(View v, MotionEvent ev) {
		final int action = ev.getAction();
		switch (action) { // Event Captured for processing
			case MotionEvent.ACTION_DOWN:
				xPosition = (int) ev.getX();
				yPosition = (int) ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				break;
			default:
				return false;
		}
		int x2 = (int) ev.getX();
		int y2 = (int) ev.getY();
		float deltaX = x2 - xPosition;
		float deltaY = y2 - yPosition;
		// A swipe needs horizontal travel beyond MIN_DISTANCE with vertical drift under
		// MAX_DEVIATION. For example, going from x=300 down to x=100 gives deltaX = -200, which
		// counts as right-to-left.
		if (Math.abs(deltaX) > Config.MIN_DISTANCE
				&& Math.abs(deltaY) < Config.MAX_DEVIATION) {
			if (deltaX < 0) {
				onRightToLeftSwipe();
				return true;
			}
			if (deltaX > 0) {
				onLeftToRightSwipe();
			}
		}
		return true;
	}

	/**
	 * A left-to-right swipe acts like the back button and closes the screen.
	 */
	private void onLeftToRightSwipe() {
		finish();
	}

	private void onRightToLeftSwipe() {

	}

}
