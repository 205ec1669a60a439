/*
 * Lists rejected order requests returned by the OMS. Each resume binds the message display context
 * and sends a rejection report request with two empty strings. bindRejectionReportData converts
 * every reply row, a string-keyed hashtable, into a view object with buy/sell, product, contract
 * details, venue-specific number formatting and a readable order type. The finished list goes to
 * an adapter on the UI thread, and tapping a row opens a dialog with that row's error messages.
 * Request errors are toasted on the UI thread, and info messages are ignored.
 */
package com.weldelin.flipmea.ui.report;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.adapters.RejectionReportAdapter;
import com.weldelin.flipmea.ui.vos.RejectionReportVO;
import com.weldelin.flipmea.util.DateUtil;
import com.weldelin.flipmea.util.ProductType;
import com.weldelin.flipmea.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class RejectionReport extends  FlipMeActivity  implements MessageSource {
	private RejectionReportAdapter adapter;
	private ListView listView;
	private List<RejectionReportVO> items = new ArrayList<RejectionReportVO>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rejection_report);
		Toolbar tb = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(tb);
		if (getSupportActionBar()!=null){
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		
		findViewById(R.id.header_linearlayout_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RejectionReport.this.finish();
			}
		});
		((TextView)findViewById(R.id.title_text)).setText(getResources().getString(R.string.rejectionReport));
		
		listView = (ListView) findViewById(R.id.conversionHistoryList);
		// The empty view shows until rows are bound.
		listView.setEmptyView(findViewById(android.R.id.empty));
		
	}

	public void bindRejectionReportData(com.weldelin.flipmea.util.ArrayList pcItems) {
		// A null or empty reply leaves the list unchanged. Unlike the conversion history, the
		// first row is not checked for an error code.
		if (pcItems != null && pcItems.size() > 0) {
			// A final local list, so the click listener can read it. It is the same list the
			// adapter shows, so tap positions line up with rows.
			final List<RejectionReportVO> items = new ArrayList<RejectionReportVO>();
			int searchbank_list_count = pcItems.size();
			for (int i = 0; i < searchbank_list_count; i++) {

				try {
					Hashtable map = (Hashtable) pcItems.elementAt(i);
					RejectionReportVO rejectionreport=new RejectionReportVO();
					String buysell = (String) map.get("BUYORSELL");
					// Only "1" is BUY, and any other value is SELL. A missing value throws, and
					// the row is dropped.
					if (buysell.equals("1")) {
						rejectionreport.setBuySell("BUY");
					} else {
						rejectionreport.setBuySell("SELL");
					}
					String producttype = (String) map.get("PRODUCTTYPE");
					rejectionreport.setProducttype(ProductType.getProductType(Integer.parseInt(producttype)));
					rejectionreport.setSymbol((String) map.get("SECURITYCODE"));
					rejectionreport.setSeries((String) map.get("SERIES"));
					rejectionreport.setStyle((String)map.get("STYLE"));
					rejectionreport.setCallput((String) map.get("CALLPUT"));
					rejectionreport.setInstrumenttype((String) map.get("INSTRUMENTTYPE"));
					String expirationdate =(String)map.get("EXPIRATIONDATE");
					// A blank or missing date is stored as it is. Otherwise the timestamp is
					// parsed with the pattern below and shown as day, upper-cased month
					// abbreviation and year.
					if( expirationdate != null && !(expirationdate.trim().isEmpty()) ) {
						Date d = DateUtil.stringToDate(expirationdate, "yyyy-MM-dd hh:mm:ss.SSS");
						expirationdate = DateUtil.dateToString(d, "ddMMMyyyy").toUpperCase();
					}
					rejectionreport.setExpirationdate(expirationdate);
					String venuecode = (String) map.get("VENUECODE");
					rejectionreport.setVenue(venuecode);
					
					String strikeprice =(String)map.get("STRIKEPRICE");
					// Strike prices keep four decimals for venue NSECD and two for every other
					// venue.
					if (strikeprice!=null&&!strikeprice.isEmpty()) {
						if (venuecode.equals("NSECD")) {
							strikeprice = Utils.formatDecimalValue(strikeprice, 4);
						} else {
							strikeprice = Utils.formatDecimalValue(strikeprice, 2);
						}
					}
					
					rejectionreport.setStrikeprice(strikeprice);
					String qty = (String) map.get("QUANTITY");
					// A null quantity stays null. NSEMF gets four decimals, and other venues pass
					// through decimalRemover. If a quantity is present but the venue code is
					// missing, this throws and the row is dropped.
					if(qty!=null){
					if (venuecode.equals("NSEMF")) {
						qty = Utils.formatDecimalValue(qty, 4);
					} else {
						qty = Utils.decimalRemover(qty);
					}
					}
					rejectionreport.setQty(qty);
					String discqty =(String)map.get("DISCLOSEDQUANTITY");
					if(discqty!=null){
					if (venuecode.equals("NSEMF")) {
						discqty = Utils.formatDecimalValue(discqty, 4);
					} else {
						discqty = Utils.decimalRemover(discqty);
					}
					}
					rejectionreport.setDisclosedQty(discqty);
					
					String price = (String) map.get("PRICE");
					// Price is formatted to four decimals for NSECD and NSEMF and to two for every
					// other venue.
					price = ((venuecode.equals("NSECD") || venuecode
							.equals("NSEMF")) ? Utils.formatDecimalValue(price, 4)
							: Utils.formatDecimalValue(price, 2));
					rejectionreport.setPrice(price);
					rejectionreport.setTime((String)map.get("REQUESTTIME"));
					
					String transid =(String)map.get("TRANSID");
					if (transid!=null) {
						// Rewrites the id without exponent notation; for example, "1.2E+3" becomes
						// "1200". A non-numeric id throws, and the row is dropped.
						BigDecimal bd=new BigDecimal(transid);
						transid=bd.toPlainString();
					}
					rejectionreport.setTransid(transid);
					String ordertype =(String)map.get("ORDERTYPE");
					if(ordertype!=null&&!ordertype.isEmpty()){
					// Codes 1, 2 and 3 become NewOrder, ModifyOrder and CancelOrder; any other
					// number stays as its digit string.
					int oty =Integer.parseInt(ordertype);
					if(oty==1){
						ordertype="NewOrder";
					}else if(oty==2){
						ordertype="ModifyOrder";
					}else if(oty==3){
						ordertype="CancelOrder";
					}
					}
					rejectionreport.setOrdertype(ordertype);
					rejectionreport.setErrormessages((String)map.get("ERRORMESSAGES"));
					rejectionreport.setPricecondition(Order.getPriceConditionAsString((String)map.get("PRICECONDITION")));
					items.add(rejectionreport);
				} catch (Exception ex) {

					// Any row that fails to convert is printed and skipped.
					ex.printStackTrace();
				}
			}
			adapter= new RejectionReportAdapter(RejectionReport.this,items);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					listView.setAdapter(adapter);
					// The listener is attached together with the adapter, so a tap's position
					// indexes the same list.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							MessageHandler.showMessageBox(MessageHandler.DIALOG_OK,items.get(position).getErrormessages());
							
						}
					});
					
				}
			});
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		MessageHandler.bindDisplayContext(this);
		// Every resume requests the report again, which refreshes the list after returning to the
		// screen.
		OMSMessageController.getInstance().sendOmsRejectionReportMessage(this, "", "");
		
	}
	
	@Override
	public void handleMessageError(String errorMessage) {
		final String message = errorMessage;
		// The toast is posted to the UI thread, so this callback can be invoked from any thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MessageHandler.showMessage(MessageHandler.TOAST_MSG,message);
				
			}
		});
		
	}


	@Override
	public void handleMessageInfo(String message) {
		
	}
}
