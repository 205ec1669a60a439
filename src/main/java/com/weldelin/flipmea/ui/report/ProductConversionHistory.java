/*
 * Shows a list of product conversion requests for the active order's instrument. Each time the
 * screen resumes it binds the message display context and asks the OMS controller for the
 * conversion history of that instrument's venue and symbol. The reply is handled by
 * bindConversionHistoryData as a list of string-keyed hashtables. That method either toasts the
 * error carried in the first row, looked up in the local error table, or turns each row into a
 * view object and hands the list to an adapter on the UI thread. The active order is read once in
 * onCreate and reused for the request and for every row's display venue.
 */
package com.weldelin.flipmea.ui.report;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.persistence.DataHelper;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.adapters.ProductConversionHistoryAdapter;
import com.weldelin.flipmea.ui.vos.ProductConversionHistoryVO;
import com.weldelin.flipmea.util.ProductType;
import com.weldelin.flipmea.util.Utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ProductConversionHistory extends FlipMeActivity implements MessageSource{

	private ProductConversionHistoryAdapter adapter;
	private ListView listView;
	private List<ProductConversionHistoryVO> items = new ArrayList<ProductConversionHistoryVO>();
	private DataHelper dtHelper;
	private String errorMessageFromDB = null;
	private Order order;

	/**
	 * Looks up the text for a numeric error code. The loop keeps the second column of the last row
	 * returned, and the result is null when the cursor is null or has no rows. A non-numeric code
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	public String getErrorMessageFromDB(String errorcode){
		Cursor cursor=dtHelper.getErrorMessageByErrorCode(Integer.parseInt(errorcode));
		// Reset so that text from a previous lookup is not returned when this one finds no row.
		errorMessageFromDB=null;
		if(cursor!=null){
			if (cursor.moveToFirst()) {
	            do {
	            	errorMessageFromDB = (cursor.getString((1)));
	            } while (cursor.moveToNext());
	        }
			cursor.close();
		}
		return errorMessageFromDB;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_conversion_history);
		try {
			// If the helper cannot be created, the failure is only logged and dtHelper stays null.
			dtHelper = DataHelper.getInstance(this);
		} catch (Exception e) {
			Log.d("dbCreate", e.toString());

		}
		Toolbar tb = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(tb);
		if (getSupportActionBar()!=null){
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		findViewById(R.id.header_linearlayout_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ProductConversionHistory.this.finish();
			}
		});
		((TextView)findViewById(R.id.title_text)).setText(getResources().getString(R.string.productConversionHistory));
		
		listView = (ListView) findViewById(R.id.conversionHistoryList);
		// The empty view stays visible until an adapter with rows is set.
		listView.setEmptyView(findViewById(android.R.id.empty));
		// Captured once here; onResume and every bound row read its instrument.
		order=Workspace.getActiveOrder();
	}

	public void bindConversionHistoryData(com.weldelin.flipmea.util.ArrayList pcItems) {

		// A null or empty reply leaves the list untouched.
		if (pcItems != null && pcItems.size() > 0) {
			items = new ArrayList<ProductConversionHistoryVO>();
			// The first row doubles as a status row. A non-null errorCode other than "0" marks the
			// whole reply as an error, so nothing is listed.
			String errorcodestr = (String) ((Hashtable) pcItems.elementAt(0))
					.get("errorCode");
			if (errorcodestr != null && !errorcodestr.equals("0")) {
				// Falls back to a generic localized message when the code has no stored text or
				// the stored text is empty.
				if (getErrorMessageFromDB(errorcodestr) == null
						|| getErrorMessageFromDB(errorcodestr).isEmpty()) {
					MessageHandler.showMessage(MessageHandler.TOAST_MSG, LocaleMsgs.str[49]);
				} else {
					MessageHandler.showMessage(MessageHandler.TOAST_MSG, getErrorMessageFromDB(errorcodestr));
				}
				return;
			}
			int searchbank_list_count = pcItems.size();
			for (int i = 0; i < searchbank_list_count; i++) {

				try {
					Hashtable map = (Hashtable) pcItems.elementAt(i);
					ProductConversionHistoryVO productConversionHistoryVO=new ProductConversionHistoryVO();
					String buysell = (String) map.get("BUYORSELL");
					// Only "1" means buy, and any other value is labelled SELL. A missing value
					// throws, and the catch below drops the row.
					if (buysell.equals("1")) {
						productConversionHistoryVO.setBuySell("BUY");
					} else {
						productConversionHistoryVO.setBuySell("SELL");
					}
					String fromproduct = (String) map.get("FROMPRODUCT");
					String toproduct = (String) map.get("TOPRODUCT");
					productConversionHistoryVO.setFrom(ProductType.getProductType(Integer.parseInt(fromproduct)));
					productConversionHistoryVO.setTo(ProductType.getProductType(Integer.parseInt(toproduct)));
					String status = (String) map.get("STATUS");
					// The numeric status indexes the online order status table. A value outside
					// its range throws, and the row is dropped.
					productConversionHistoryVO.setStatus(OrderStatus.ONLINE_ORDER_STATUS[Integer.parseInt(status)]);
					productConversionHistoryVO.setSymbol((String) map.get("SECURITYCODE"));
					String qty = (String) map.get("QUANTITY");
					String venuecode = (String) map.get("VENUECODE");
					productConversionHistoryVO.setVenue(venuecode);
					// The display venue comes from the active order, not from the row.
					productConversionHistoryVO.setDisplayvenue(order.instrument.displayvenuecode);

					// For venue code NSEMF the quantity is formatted to four decimal places; other
					// venues pass through decimalRemover.
					if (venuecode.equals("NSEMF")) {
						qty = Utils.formatDecimalValue(qty, 4);
					} else {
						qty = Utils.decimalRemover(qty);
					}
					productConversionHistoryVO.setQty(qty);
					String reqtime =(String) map.get("REQTIME");
					productConversionHistoryVO.setTime(reqtime);
					items.add(productConversionHistoryVO);
				} catch (Exception ex) {

					// A malformed row is only printed and skipped, so the list can be shorter than
					// the reply.
					ex.printStackTrace();
				}
			}
			// The adapter is built with the fresh list on the calling thread; only setAdapter is
			// posted to the UI thread.
			adapter= new ProductConversionHistoryAdapter(ProductConversionHistory.this,items);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					listView.setAdapter(adapter);
					
				}
			});
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen as the display context before the request is sent, so the reply's
		// toasts have a place to show.
		MessageHandler.bindDisplayContext(this);
		// Requests the history on every resume, so returning to the screen refreshes the list.
		OMSMessageController.getInstance().sendOmsProductConversionHistoryRequestMessage(this, order.instrument.getVenueName(), order.instrument.symbol);
	}
	
	/**
	 * Errors and info messages for this request are ignored.
	 */
	@Override
	public void handleMessageError(String errorMessage) {

	}

	@Override
	public void handleMessageInfo(String message) {
		
	}
}
