/*
 * Shows the status of smart orders as an expandable list: each group is a main leg, and its
 * children are that order's profit and stop-loss legs. Each call to initialize (made on resume and
 * on refresh) builds fresh lists and a fresh adapter, shows a progress dialog, registers with
 * OMSMessageController and sends a status request. The reply comes back through
 * handleSmartOrderStatusData, which clears the lists on the UI thread and hands off to update and
 * addSmartOrderStatusData, which parse it. Parsing fills the orders array in response order, and
 * every selection helper assumes three rows per smart order. Touch, long-press and click listeners
 * record the selected group and child, which the context menu and the swipe handler then read.
 */
package com.weldelin.flipmea.ui.report;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.SmartOrder;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.order.ConfirmCancellAllOrder;
import com.weldelin.flipmea.ui.order.ConfirmOrder;
import com.weldelin.flipmea.ui.order.SmartPlusOrder;
import com.weldelin.flipmea.util.ArrayList;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.ProductType;
import com.weldelin.flipmea.util.enums.OrderStatusContextMenuItems;

import conf.Config;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class SmartOrderStatus extends Activity implements MessageSource, View.OnTouchListener, Workspace.OnTabWidgetHide, ExpandableListView.OnGroupExpandListener{
	
	/**
	 * Indexed by the LEGNO field of a response row: 0 is the main leg, 1 the profit leg and 2 the
	 * stop-loss leg.
	 */
	public static final String[] LEG_STATUS = new String[] {
		"ORDER", "PROFIT", "STOP LOSS"
	};
	
	/**
	 * Indexed by the PRICECONDITION field. Index 0 holds an empty label.
	 */
	public static final String[] PRICE_CONDITIONS = new String[]{"", "MKT", "LMT", "STL", "MIT"};
	/**
	 * Indexed by the STATUS field when the screen is in online mode; for example, code 4 shows
	 * "TRIGD". Codes that have no label map to empty strings.
	 */
	public static final String[] ONLINE_ORDER_STATUS = {"NA", "REG", "OPEN", "SUSPND", "TRIGD","","","","REJ", "CLBV","","","" };
	public static final String[] OFFLINE_ORDER_STATUS = {"ALL", "PEND", "SE", "CONF", "EXE","PEXE","PEXECAN", "CAN", "REJ", "CLBV","PECLBV","SOTR","OPEN", null, null, "SAVED",
		"QUEUED","SEND","OMS_REJECT","ORDER_REPLY_TIME_OUT","DELETED"};
	
	private int prevIndex;
	/**
	 * Flat list position under the finger at ACTION_DOWN. pointToPosition gives a negative value
	 * when no row is hit, which turns off the context menu and swipes.
	 */
	private int selectedIndex = 0;
	 
	SmartOrderStatusAdapter adapter;
	/**
	 * Raw reply rows, each a Hashtable of string fields. Written by handleSmartOrderStatusData and
	 * read once per reply by addSmartOrderStatusData.
	 */
	private ArrayList smartOrderStatusResponseData;
	boolean iseditable;
	/**
	 * Set on the thread that delivers the reply and cleared by the UI-thread parser, so each reply
	 * is parsed only once.
	 */
	private volatile boolean dataReceived;
	boolean first;
	ProgressDialog progressDialog;
	boolean isChild = true;
	private ExpandableListView smartOrderStatusListView;
	List<SmartOrderStatusItem> smartOrderStatList;
	List<SmartOrderStatusItem> smartOrderStatListChild;
	/**
	 * Instrument cache keyed by venue index followed by scrip code, rebuilt on each initialize.
	 */
	private Hashtable instruments;
	int itemType;
	/**
	 * Filled by the cancel-all action and left in this static field; only a flag travels in the
	 * intent.
	 */
	public static List<Order> orderList;
	public static List<Order> smartOrderList;
	/**
	 * Status of the most recently parsed main leg, such as "EXE/OPEN". The leg rows that follow
	 * read it to decide how to show their price.
	 */
	public static String mainLegStatus;
	boolean enableSquareoff=false;
	/**
	 * Groups parsed items by instrument.mapKey; one list per instrument.
	 */
	Map<String, List<SmartOrderStatusItem>> instrumentMap;
	/**
	 * One Order per response row, in response order. Group g's main leg sits at index g*3 and its
	 * legs at g*3+1 and g*3+2.
	 */
	Order[] orders;
	List<SmartOrder> smartList;
	List<List<SmartOrderStatusItem>> smartOrderStatGroup;
	private View layout;
	private int xPosition;
	private int yPosition;
	private boolean onlineSmartOrderStatus;
	/**
	 * Result code from the last returned activity, sent as the filter text of the next status
	 * request.
	 */
	public static int filter;
	/**
	 * Group and child of the last clicked, long-pressed or swiped row; the context menu actions
	 * index the lists with these.
	 */
	private int groupid;
	private int childid;
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.smartorderstatus);
		layout = findViewById(R.id.os_img);
		smartOrderStatusListView = (ExpandableListView)findViewById(R.id.smartorderstatuslist  );

		
		// Places the group expand indicator between x=0 and x=18 pixels.
		smartOrderStatusListView.setIndicatorBounds(0, 18); 
		
		
		Button refresh = (Button)findViewById(R.id.os_refresh);		
		
		refresh.setOnClickListener(new View.OnClickListener() {            
            public void onClick(View v) {  	
            	// Sends a new request and rebuilds the lists, just as returning to the screen
            	// does.
            	initialize();     
            	first=true;
            	
            }
        });
		
		
		registerForContextMenu(smartOrderStatusListView);
		smartOrderStatusListView.setOnGroupExpandListener(this);
		
		smartOrderStatusListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1,
					int groupPosition, long arg3) {
				
				Log.e("@@group position", " "+groupPosition);
				groupid=groupPosition;
				// Returning false leaves the default expand and collapse behavior in place.
				return false;
			}
		});
		smartOrderStatusListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Log.e("child", " "+childPosition+groupPosition);
				groupid=groupPosition;
				childid=childPosition;
				
				return false;
			}
		});
		
		smartOrderStatusListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				 // The id is a packed position from which the item type, group and child are
				 // unpacked; onCreateContextMenu reads itemType to choose between modify and
				 // square off.
				 itemType = ExpandableListView.getPackedPositionType(id);
				 
				 if(itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					 childid = ExpandableListView.getPackedPositionChild(id);
					 groupid = ExpandableListView.getPackedPositionGroup(id);
					 Log.e("child", " "+childid+groupid);
					 
				 }
			else if(itemType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) 
			{
				groupid = ExpandableListView.getPackedPositionGroup(id);
				Log.e("$$$$$$group", " "+groupid);
			}	
					// Returning false lets the list go on to open the context menu registered in
					// onCreate, after groupid and childid have been updated.
					return false;
			}
		});

	}
	/**
	 * Multiplies by display density and rounds half up; for example, 10 at density 2.0 gives 20.5,
	 * which truncates to 20.
	 */
	public int GetDipsFromPixel(float pixels)
	{
	
	// Get the screen's density scale
	final float scale = getResources().getDisplayMetrics().density;
	// Convert the dps to pixels, based on density scale
	return (int) (pixels * scale + 0.5f);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
	
// onResume runs after this and calls initialize, so the next request already uses the new filter.
filter=resultCode;
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void initialize() {

		// New list objects are created on every call, so rows from an earlier load are never shown
		// in the new adapter.
		smartOrderStatList=new java.util.ArrayList<SmartOrderStatusItem>();
		smartOrderStatListChild=new java.util.ArrayList<SmartOrderStatusItem>();
		adapter = new SmartOrderStatusAdapter(this,smartOrderStatList,smartOrderStatListChild);
		smartOrderStatusListView.setAdapter(adapter);

		smartOrderStatusListView.setOnTouchListener(this);

		smartOrderStatusListView.setEmptyView(findViewById(android.R.id.empty));
		registerForContextMenu((TextView) findViewById(android.R.id.empty));

		// Stays up until update, handleMessageError or handleMessageInfo dismisses it.
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
		progressDialog.setCancelable(true);
				
		

		 Intent i = getIntent();
		
		// A missing "menu" extra counts as true, so the screen defaults to online mode.
		if (i.getBooleanExtra("menu", true)) { // Smart Order State
			((TextView) findViewById(R.id.os_head)).setText(getResources().getString(R.string.smartstat));
			onlineSmartOrderStatus = true;
		} 
		
		// Registers this activity as the receiver before the request goes out, so the reply can
		// reach handleSmartOrderStatusData.
		OMSMessageController.getInstance().setSmartOrderStatus(this);
		
		OMSMessageController.getInstance().sendOmsSmartOrderStatusRequestMessage(this, ""+filter);

		instruments = new Hashtable();
		instrumentMap= new HashMap<String,List<SmartOrderStatusItem>>();

	}

	@Override
	public void onBackPressed() {
		MessageHandler.showMessage(MessageHandler.EXIT_CONFIRMATION, LocaleMsgs.str[203]);		
	}

	
	public void update()
	{
		
		// Parsing touches adapter-backed lists, so it runs on the UI thread after the dialog is
		// dismissed.
		runOnUiThread(new Runnable(){
			    public void run(){
			    	progressDialog.dismiss();
			    	
			    	addSmartOrderStatusData();
			    	
			    	adapter.notifyDataSetChanged();
			    	}
		  });
	}
	
	
	
	/**
	 * Builds one item and one Order per reply row. Main legs go to the group list and other legs
	 * to the child list. The result is false on every path; a row with errorCode stops parsing
	 * with a toast and leaves earlier rows in place.
	 */
	public boolean addSmartOrderStatusData()
	{
				if(dataReceived){
					dataReceived = false;
					ArrayList obj = smartOrderStatusResponseData;
					int size = obj.size();

				SmartOrderStatusItem item=null;
				
				// Sized to the whole reply so that response index i maps straight to orders[i].
				orders = new Order[size];

				Order order = null;
					
				String avgRate;
				double d = 0.0;
				// last non-empty order id, used for legs that arrive without one
				String lastOrderId=null;
						// Rows are expected in groups of three, a main leg followed by its profit
						// and stop-loss legs; the main-leg branch reads rows i+1 and i+2.
						for(int i = 0; i < size; i++){
							
							item=new SmartOrderStatusItem();
							
							Hashtable oh = (Hashtable)obj.elementAt(i);
							Object error = oh.get("errorCode");

							if(error != null) {	
								MessageHandler.showMessage(MessageHandler.TOAST_MSG,getResources().getString(R.string.action_failed)+"[" + error + "]");							
								return false;							
							}
							
							int leg;
							try{
								String venueCode = (String)oh.get("VENUECODE");
								int iVenueCode=Config.getVenueIndex(venueCode);
								String scripCode = (String)oh.get("VENUESCRIPCODE");
								String sym = (String)oh.get("SECURITYCODE");
								item.setSymbol(sym);
								String series = (String)oh.get("SERIES");
								item.setSeries(series);
								
								// PRODUCTTYPE is parsed, so a non-numeric value ends parsing
								// through the catch below, but the looked-up type is not kept.
								int pt=Integer.parseInt((String)oh.get("PRODUCTTYPE"));
								ProductType.getProductType(pt );
								
								int bos = Integer.parseInt((String)oh.get("BUYORSELL"));
								item.setBuyOrSell(Order.TYPES[bos]);
								
								// LEGNO selects both the label and the list the item is added to,
								// and a value above 2 goes out of LEG_STATUS's bounds and ends
								// parsing.
								leg = Integer.parseInt((String)oh.get("LEGNO"));
								item.setLeg(LEG_STATUS[leg]);
								
								int status = Integer.parseInt((String)oh.get("STATUS"));
								// Offline mode shows an empty status for every row, and main legs
								// overwrite it further down.
								item.setStatus(isOnlineSmartOrderStatus() ? ONLINE_ORDER_STATUS[status] : "");
							
								
								int exgStatus = Integer.parseInt((String)oh.get("EXGSTATUS")); 
								
								String id = (String)oh.get("ORDERID");
								// A missing ORDERID becomes empty text, so the equality checks
								// below never see null.
								id = (id == null) ? "" : id.trim();

								// the time condition fields are read for validation only; the value is not used here
								int timeConditionSelector = Config.TIME_CONDITION_DATA_SELECTOR_ID[iVenueCode];
								if (timeConditionSelector == 0) {
									if (!oh.get("IOC").equals("1"))
										((String)oh.get("TIFCD")).toUpperCase();
								} else if (timeConditionSelector == 1) {
									((String)oh.get("TIFCD")).toUpperCase();
								}
								
								int priceCondition = Integer.parseInt((String)oh.get("PRICECONDITION"));
								item.setPc(PRICE_CONDITIONS[priceCondition]);
								Instrument instrument;
								// SEGMENT "1" takes the equity path, which builds an instrument
								// from venue, scrip, symbol and series; any other value takes the
								// derivative path, which also reads instrument type, option style,
								// strike, expiry and lot size.
								boolean equitySegment = (oh.get("SEGMENT")).equals("1");
									
								if(equitySegment)
								{
									instrument = createInstrument(iVenueCode, scripCode, sym,series);
									
								}
								else
								{
									int instType=Instrument.getInstrumentType((String)oh.get("INSTRUMENTTYPE"));
									int style=-1;
									// Option style is only looked up for option instruments;
									// otherwise it stays -1.
									if(Instrument.isOption(instType))
										style=Instrument.getOptionType((String)oh.get("CALLPUT"),
											(String)oh.get("STYLE"));
									
									String inst = (String)oh.get("STRIKEPRICE");
									Decimal sPrice=null;
									// STRIKEPRICE may be absent, as on futures, so sPrice stays
									// null then.
									if(inst != null)
									{
										 sPrice = new Decimal(inst, 4);
									}
									
									String expDate = (String)oh.get("EXPIRATIONDATE");
									int lotSize = Integer.parseInt((String)oh.get("MARKETLOT"));
									item.setLotSize(""+lotSize);
									instrument = createInstrument(iVenueCode, scripCode, sym, instType, style,sPrice,expDate,lotSize);
									
									String priceQuoteFactor = (String) oh.get("PRICEQUOTEFACTOR");
									String tradingUnit = (String) oh.get("TRADINGUNIT");
									instrument.priceQuoteFactor = priceQuoteFactor;
									instrument.tradingUnit = tradingUnit;
								}
								
								// Items for the same instrument key are kept in one list, in the
								// order they arrive.
								if(instrumentMap.containsKey(instrument.mapKey))
			    				{
			    					instrumentMap.get(instrument.mapKey).add(item);
			    				}
			    				else
			    				{
			    					List<SmartOrderStatusItem> eachQuoteEvents=new java.util.ArrayList<SmartOrderStatusItem>();
			    					eachQuoteEvents.add(item);
			    					instrumentMap.put(instrument.mapKey, eachQuoteEvents);
			    				}
								
								item.setVenue(venueCode+"-"+instrument.getFullContract());
								
								item.setSeries(series);
								
								
								String  qty = (String)oh.get("QUANTITY");	
								
								
								// These venues, and equities, show quantities as they arrive;
								// other venues read the fields as integer lot counts, and a parse
								// failure there is only logged.
								if(equitySegment || "NCDEX".equals(instrument.getVenueName()) ||
										"NSEFO".equals(instrument.getVenueName()) || "BSEFO".equals(instrument.getVenueName()) ) {
									
									try{
										item.setQty(qty);
										item.setExeQty((String)oh.get("EXECQTY"));
									} catch (Exception e) {
										Log.d("Order Status", e.toString());
									}
									
									
								}else{
									
									
									try{
										item.setExeLots(Integer.parseInt((String)oh.get("EXECQTY")));
										item.setLots(Integer.parseInt(qty));
									} catch (Exception e) {
										Log.d("Smart Order Status", e.toString());
									}
								}	
								// Quantity and executed quantity are then set again on every path,
								// whichever branch ran.
								item.setQty(qty);
								
							
								String pendQty = (String)oh.get("PENDINGQTY");
								
								
								item.setExeQty((String)oh.get("EXECQTY"));
								
								
								// Remembers the last non-empty id, so a leg row with no ORDERID
								// takes the id of the rows before it.
								if(!id.equalsIgnoreCase(""))
									lastOrderId = id;
								
								avgRate = (String)oh.get("EXECAVGRATE");

								String exgstatus;
								String legstatus;
								
								// Only main legs get a combined status, built from their own
								// EXGSTATUS and their two legs' STATUS codes.
								if(leg == 0) {
									
									mainLegStatus="";
									// EXGSTATUS 4 gives EXE, 8 or 9 give REJ, and any other code
									// gives INPRCS.
									if (exgStatus == 4) {
										exgstatus="EXE";
									}else if (exgStatus == 8 || exgStatus == 9) {
										exgstatus="REJ";
									}else
										exgstatus="INPRCS";
									
									// the profit and stop loss legs follow the main leg
									int profitLegStat = Integer.parseInt((String)((Hashtable)obj.elementAt((i+1))).get("STATUS")); 
									int stoplossStat = Integer.parseInt((String)((Hashtable)obj.elementAt((i+2))).get("STATUS")); 
									// Legs must agree for most labels, while a single triggered
									// leg is enough for TRIGD. For example, EXGSTATUS 4 with both
									// legs at 2 gives "EXE/OPEN", the only status that allows
									// square off and editing.
									if(profitLegStat==0 && stoplossStat==0) {
									legstatus="NA";
									}
									else if(profitLegStat==1 && stoplossStat==1) {
										legstatus="REG";
									}
									else if(profitLegStat==2 && stoplossStat==2) {
										legstatus="OPEN";
									}
									else if(profitLegStat==3 && stoplossStat==3){
										legstatus="SUSPND";
									}
									else if(profitLegStat==4 || stoplossStat==4){
										legstatus="TRIGD";
									}
									else if(profitLegStat==8 && stoplossStat==8){
										legstatus="REJ";
									}
									else if(profitLegStat==9 && stoplossStat==9){
										legstatus="CLBV";
									}
									else
									{
										legstatus="";
									}
									mainLegStatus=exgstatus+"/"+legstatus;
									item.setStatus(exgstatus+"/"+legstatus);
									// The main leg's average execution rate is kept in d as the
									// base from which the following leg rows derive their prices.
									d =Double.parseDouble(avgRate) ;
									Log.i("child", ""+d);
								}
								else
								{
									legstatus="";
									exgstatus="";
								}
									
								order = new Order(instrument);
								order.smartOrderLeg = leg;
								order.setQty(Integer.parseInt(qty));								
								// Legs that have no id of their own take the main leg's id.
								order.id = id.equalsIgnoreCase("")? lastOrderId :
																	id ;
							    order.transId = (String)oh.get("TRANSID");
								// All three rows of a smart order carry the main leg's combined
								// status.
								order.status = mainLegStatus;
								order.exgstatus  = exgstatus;
								order.legstatus=legstatus;
								order.productType = 1;
								
								order.series = series;
								order.setPendingQty(Integer.parseInt(pendQty));
								// Square off needs an executed main leg whose legs are both open,
								// so it is only ever true on main-leg rows.
								order.squareOffAllowable = (exgstatus.equalsIgnoreCase("EXE") && legstatus.equalsIgnoreCase("OPEN"));
								
								int priceType;
								String price;
								
								
								if(avgRate != null){
									item.setExeAvgRate(order.instrument.roundPrice(avgRate));
								}
									
								
								priceType = Integer.parseInt((String)oh.get("PRICETYPE"));
								order.priceType = priceType;
								
								price = (String)oh.get("PRICE");
								if(price != null){
									item.setAvgRate(order.instrument.roundPrice(price));
								}
								order.price=price;
								
								// A leg row's price display depends on the main leg's state: the
								// trigger price when triggered or suspended after execution, a
								// signed offset label when not open or suspended, or an absolute
								// price worked out from the execution rate.
								if(leg!=0){
									
									if(mainLegStatus!= null && mainLegStatus.equalsIgnoreCase("EXE/TRIGD")|| mainLegStatus.equalsIgnoreCase("EXE/SUSPND")) {
						    			    	   String trigPrice=(String)oh.get("TRIGGERPRICE");	
						    			    	
						    			    		item.setAvgRate(order.instrument.roundPrice(trigPrice));
						    			       }
									else if(!mainLegStatus.equalsIgnoreCase("EXE/OPEN")&&!mainLegStatus.equalsIgnoreCase("EXE/TRIGD")
	            			    		   &&!mainLegStatus.equalsIgnoreCase("EXE/SUSPND")&&!mainLegStatus.equalsIgnoreCase("INPRCS/OPEN")
	            			    		   &&!mainLegStatus.equalsIgnoreCase("INPRCS/SUSPND")){
										String priceStr;
										// The sign shows which side of the execution price the leg
										// sits on. With BUYORSELL 1 the profit leg is shown below
										// and the stop loss above; otherwise it is the other way
										// around.
										if(bos ==  1){
											if(leg==1)
												priceStr = "ExcPrc-";
											else
												priceStr = "ExcPrc+";
										}else{
											if(leg==1){
												priceStr = "ExcPrc+";
											}else{
												priceStr = "ExcPrc-";
											}
										}
										
										// PRICETYPE 1 marks an absolute offset, and any other
										// value is shown as a percentage.
										if(priceType==1) {
											item.setAvgRate(priceStr+order.instrument.roundPrice(price));
										}
										else {
											item.setAvgRate(priceStr+order.instrument.roundPrice(price)+"%");
										}
									}
									else {
													// The leg's price becomes an offset from the main
													// leg's execution rate d.
													double sprice = Double.parseDouble(order.instrument.roundPrice(price));
													// PRICETYPE 2 treats the price as a percent of d;
													// for example, d=200 with price 5 gives an offset of
													// 10.
													if(priceType==2){
				    			    		   sprice=(sprice*d)/100;
				    			    	   }
    			    			    			Double lprice;
				    			    			// With BUYORSELL 1, and d=200 and an offset of 10,
				    			    			// the profit leg shows 190 and the stop loss 210;
				    			    			// the other side reverses these.
				    			    			if(bos==1) {
				    			    				if(leg==1)
				    			    					lprice=d-sprice;
				    			    				else
				    			    					lprice=d+sprice;
				    			    			}
				    			    			else if(leg==1) {
				    			    				lprice=d+sprice;
				    			    			}
				    			    			else {
				    			    				lprice=d-sprice;
				    			    			}
				    			    			Log.i("child", ""+lprice);
				    			    			item.setAvgRate(order.instrument.roundPrice(""+lprice));
                                }
								}
				}catch(Exception e){
					// A missing field or unparsable number anywhere in the row ends all parsing
					// with a generic toast.
					Log.d("Smart Order Stat", e.toString());
					MessageHandler.showMessage(MessageHandler.TOAST_MSG,getResources().getString(R.string.action_failed));
					return false;
					
				}
				
			
				// Groups and children are filled in reply order, so group g's children are at 2g
				// and 2g+1 of the child list.
				if(leg==0)
				smartOrderStatList.add(item);
				else
					smartOrderStatListChild.add(item);
				orders[i] = order;
				
			
			}
			}
		return false;
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
            
            super.onCreateContextMenu(menu, v, menuInfo);

           
            // No menu items are added when there are no groups or no row was under the touch.
            if(smartOrderStatList.isEmpty())
                return;
            
            if(selectedIndex < 0)
            {
            			
	    	}
	        else
	        { 
            	 // Sets iseditable when the selected group's status is "EXE/OPEN". The child or
            	 // group type from the last long press then picks modify or square off.
            	 getSelectedSmartOrder();
            	
            	
            	 if(iseditable && itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
            	 { 
		    			// The flag is cleared as soon as it is used, so a later menu needs a fresh
		    			// selection.
		    			iseditable=false;
		    			menu.add(0, OrderStatusContextMenuItems.MODIFY.value(),1, OrderStatusContextMenuItems.getOrderStatusContextItems(OrderStatusContextMenuItems.MODIFY.value()));
            	 }
            	 if(iseditable && itemType == ExpandableListView.PACKED_POSITION_TYPE_GROUP)
            	 {
		    			iseditable=false;
		    			menu.add(0, OrderStatusContextMenuItems.SQUARE_OFF.value(),6, OrderStatusContextMenuItems.getOrderStatusContextItems(OrderStatusContextMenuItems.SQUARE_OFF.value()));
            	 }
            }	        
    }
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
            
            Order order;
        
            if(item.getItemId() == OrderStatusContextMenuItems.MODIFY.value())
            {
            	// Makes the selected leg the active order in Workspace.
            	order=getSelectedChildOrder();
            	// Index groupid*2+1 is the group's stop-loss leg item, and its buy or sell text
            	// sets the direction.
            	String  bos=smartOrderStatListChild.get((groupid*2+1)).getBuyOrSell();
            	
            	if(bos.equalsIgnoreCase(LocaleMsgs.str[76])){
            		order.type=Order.BUY;
            	}
            	else
            		order.type=Order.SELL;
            	
            	order.action = Order.ACTION_MODIFY_ORDER;
                    
                    order.setOnline(isOnlineSmartOrderStatus()); 
                    
                    // Only the order type goes in the intent; the order itself stays as
                    // Workspace's active order.
                    Intent carryParams = new Intent().setClass(this, SmartPlusOrder.class); 
                    
                      carryParams.putExtra("OrderType", order.type);
                      
                    startActivity(carryParams);
                    
                	return true;
            }
            
            else if(item.getItemId() == OrderStatusContextMenuItems.SQUARE_OFF.value())
    		{
            			Log.d("@@@@@@@@@@","clicked square off");
            			order = getSelectedGroup();
            			  SmartOrderStatusItem ob = smartOrderStatList.get(groupid);
            			  // Squares off the executed quantity of the main-leg row.
            			  order.setQty(Integer.parseInt(ob.getExeQty()));
            			  order.action = Order.SMARTORDER_SQUAREOFF_ORDER;
            			  // square off goes in the opposite direction of the original order
            			  order.type=ob.getBuyOrSell().equalsIgnoreCase(LocaleMsgs.str[76])? Order.SELL:Order.BUY;
            			  order.productType = Order.PRODUCT_TYPE_SMARTPLUS;
            			  order.setOnline(isOnlineSmartOrderStatus());
  		    			
            			Intent carryParams = new Intent().setClass(this, ConfirmOrder.class);
        		       
                 		   carryParams.putExtra("convert", false);
        		    	    startActivity(carryParams);
        		    	
                return true;
            }
            else if(item.getItemId() == OrderStatusContextMenuItems.CANCEL_ALL.value())
            {
            	         	orderList = new java.util.ArrayList<Order>();
                         	int size = orders.length;
                         	// Starts at 1 and skips every multiple of 3, so only leg rows are
                         	// collected: 1, 2, 4, 5, 7, 8 and so on.
                         	for(int i=1; i < size; i++)
                            {
                        		if(i%3 == 0 && i>=3)
                        			continue;
                        			
                        		order = orders[i];
                            	// Offline mode collects every leg; online mode collects only legs
                            	// whose status equals "OPEN".
                            	if(order.status.equals("OPEN") || !isOnlineSmartOrderStatus())
                            	orderList.add(order); 
                             }
                             if(orderList.isEmpty() || orderList == null)         
                            	 return false;
                             
                            	else{
                          	    Intent i1 = new Intent(this, ConfirmCancellAllOrder.class); 
                          	    i1.putExtra("issmart", "Y");
                          	    startActivity(i1);
                            } 
   }           
            
    		return false;    
    }
	
	private Instrument createInstrument(int i, String scripCode, String sym, int instType,
			int style,Decimal d,String date,int lot) {
		
		// The key joins venue index and scrip code as text; for example, venue 2 with scrip "500"
		// gives "2500".
		String key = i + scripCode;
		
		Instrument instrument = (Instrument)instruments.get(key);
		// Returns the cached instrument when one exists, so rows for the same contract share one
		// Instrument.
		if(instrument == null)
		{
			instrument= new Instrument(i,scripCode,sym,null,instType,style,d,date,lot,"","");
			instruments.put(key, instrument);
			
		}
		return instrument;
	}
	
	private Instrument createInstrument(int i, String scripCode, String sym, String series) {
		
		String key = i+scripCode;
		Instrument inst = (Instrument)instruments.get(key);
		if(inst == null)
		{
			inst=new Instrument(i, 1, scripCode, sym, series);

			instruments.put(key, inst);
		}
		
		
		return inst;
	}
	
	public void setPriceCondition(String omsPriceConditionStr, Order order)
    {		
		// Throws NumberFormatException when the text is not an integer.
		order.priceCondition = Integer.parseInt(omsPriceConditionStr);
    }
    
	
	 
    /**
     * Case-insensitive: "ioc" gives 1, "gtc" 2 and "gtd" 3, and anything else gives 0.
     */
    private int getTIFCDAsInt(String tifcd)
    {
    	int i = 0;
    	i = tifcd.equalsIgnoreCase("ioc") ? 1 : i;
    	i = tifcd.equalsIgnoreCase("gtc") ? 2 : i;
    	i = tifcd.equalsIgnoreCase("gtd") ? 3 : i;
    	return i;
    }
    
    public void setTradingSession(String tradingSession, Order order)
    {
    	// Only "2" selects session 1; any other value, including null, selects 0.
    	if("2".equals(tradingSession))
    		order.setTradingSession(1);
    	else
    		order.setTradingSession(0);
    }	
    
    
    @Override
    public void onResume() { 
    	MessageHandler.bindDisplayContext(this);
    	Workspace.setOnTabWidgetHide(this); 
    	
    	
    	// Each time the screen resumes it sends a fresh request and rebuilds the lists.
    	initialize();
    	super.onResume();
    	
    }
    
  	
 public void  handleSmartOrderStatusData(ArrayList items){
	 
	   // The reply is stored before the flag is set, so the parser sees the new rows.
	   smartOrderStatusResponseData = items;
	   if(items.size()<0)
		   return;

			dataReceived = true;
		 // This clear is queued on the UI thread before update's parse runnable, so the lists are
		 // emptied before new rows are added.
		 runOnUiThread(new Runnable(){
			    public void run(){
		 smartOrderStatList.clear();
		 smartOrderStatListChild.clear();
			    }
		 });
			update();
		
	    
}
public void tabHide() {
	
	// Hides the header image while Workspace reports the tab widget as hidden.
	if(Workspace.isHide)
		layout.setVisibility(View.GONE);
	else
		layout.setVisibility(View.VISIBLE);
}
public boolean isOnlineSmartOrderStatus() {
	return onlineSmartOrderStatus;
}
@Override
public boolean onTouch(View v, MotionEvent event) {
	// Cleared on every touch, so the edit flag only lasts from a selection to the menu built from
	// it.
	iseditable=false;
	float rX = 0.0f;
    float rY=0.0f;
	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	xPosition=(int)event.getX();
	    	yPosition=(int)event.getY();
	    	int pos = smartOrderStatusListView.pointToPosition(xPosition ,yPosition);
    	    selectedIndex = pos;
    	    
    	    
    	    Log.e("@@@@@@@@", " "+selectedIndex);
    	    
    	    prevIndex = pos;
	        // Returning false lets the list still handle clicks, long presses and scrolling.
	        return false;
	    case MotionEvent.ACTION_UP:
	    if(selectedIndex < 0)
        	return false;
	     rX = (int)event.getX();
	     rY = (int)event.getY();
	     
	    
	    float deltaX = rX - xPosition;
	    float deltaY = rY - yPosition;

	    // Counts as a swipe only when the horizontal travel exceeds Config.MIN_DISTANCE and the
	    // vertical drift stays under Config.MAX_DEVIATION.
	    if (Math.abs(deltaX) > Config.MIN_DISTANCE && Math.abs(deltaY) < Config.MAX_DEVIATION)
	    {
	       // right to left swipe
	       if(deltaX <0) { 
	    	  
	    	   onRightToLeftSwipe();
	    	   
	    	   // A leftward swipe consumes the event, while a rightward swipe falls through and
	    	   // returns false.
	    	   return true;
	       }
	       else if(deltaX > 0) {
	    	   
	    	   onLeftToRightSwipe();
	          
	       }
	    }
	}
    return false;
}


private void onRightToLeftSwipe() {
	 
	 // Order details open only in online mode.
	 if(!isOnlineSmartOrderStatus())
		 return;
	
	 first=false;
	    
	 // Converts the flat position from ACTION_DOWN into a packed expandable position, then takes
	 // its group.
	 groupid = ExpandableListView.getPackedPositionGroup(smartOrderStatusListView.getExpandableListPosition(selectedIndex));
	 Log.d("", ""+groupid);
	 if(getSelectedGroup() == null){
		 MessageHandler.showMessage(MessageHandler.DIALOG_OK,LocaleMsgs.str[169]);
		 return;
	 }
	 
	 startActivity(new Intent(this, OrderDetails.class));
	 
}


private void onLeftToRightSwipe() {
	
}
private Order getSelectedGroup() {
	Log.e("groupid & selectedindex", ""+groupid+selectedIndex);
	// Group g's main leg is orders[g*3]; for example, group 2 maps to orders[6]. The result is
	// stored as Workspace's active order and read back from there.
	Workspace.setActiveOrder(groupid >= 0 ? orders[groupid*3] : null);                    
    return Workspace.getActiveOrder();	                    
}
private Order getSelectedChildOrder() {
	
	// Child c of group g is orders[g*3+c+1]; for example, group 2, child 1 maps to orders[8].
	Workspace.setActiveOrder(groupid >= 0 ? orders[(groupid*3)+childid+1] : null);    
	                
    return Workspace.getActiveOrder();	                    
}
private Order getSelectedOrder() {
	Order order = orders[selectedIndex];                    
    Workspace.setActiveOrder(selectedIndex >= 0 ? orders[selectedIndex] : null);                    
    return Workspace.getActiveOrder();	                    
}
private List<SmartOrder> getSelectedSmartOrder() {

	iseditable=false;
	enableSquareoff=false;
	smartList = new java.util.ArrayList<SmartOrder>();
	SmartOrder order=new SmartOrder();
	
		// Reads the group's first child item, at groupid*2, and the group's own item, at groupid.
		SmartOrderStatusItem sord=smartOrderStatListChild.get(groupid*2);
		SmartOrderStatusItem par=smartOrderStatList.get(groupid);
		if(par.getStatus().equalsIgnoreCase("EXE/OPEN")){
    		iseditable=true;
    	}
    	else
    		iseditable=false;
			
			order.legNo=0;
		order.price=sord.getAvgRate();
		order.buySell=sord.getBuyOrSell().equalsIgnoreCase(LocaleMsgs.str[76])? Order.BUY : Order.SELL; 
			
		// Only an empty price-condition label sets priceCondition to 0.
		if(PRICE_CONDITIONS.length > 0 && PRICE_CONDITIONS[0].equalsIgnoreCase(sord.getPc())){
        	order.priceCondition = 0;
        }
					
		smartList.add(order);
		
	    // The one-element list becomes Workspace's active smart order whenever a row was under the
	    // touch.
	    Workspace.setActiveSmartOrder(selectedIndex >= 0 ? smartList : null);                    
	   return Workspace.getActiveSmartOrder();	
	
}

@Override
public void handleMessageError(String error) { 
	
	
	 // Errors may arrive off the UI thread, so the dialog is dismissed there.
	 runOnUiThread(new Runnable(){
	    public void run(){
	    	if(progressDialog != null)
	    		progressDialog.dismiss();
	    }
	});	    
	MessageHandler.showMessage(MessageHandler.TOAST_MSG, error);
	
}

@Override
public void handleMessageInfo(String info) {
	if(progressDialog != null)
		progressDialog.dismiss();
	MessageHandler.showMessage(MessageHandler.TOAST_MSG, info);
	
}
@Override
public void onGroupExpand(int groupPosition) {
	
	// Expanding one group collapses every other group, so at most one smart order is open at a
	// time.
	isChild=false;
	int len = adapter.getGroupCount();
	 for (int i = 0; i < len; i++) {
         if (i != groupPosition) {
        	 smartOrderStatusListView.collapseGroup(i);
         }
     }
	
}


}
