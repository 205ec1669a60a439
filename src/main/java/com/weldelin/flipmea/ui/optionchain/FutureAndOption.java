/*
 * Shows the option chain and the future chain for the instrument of the order that Workspace holds
 * as active, and switches between the two lists from the menu. onCreate sends one OMS option-chain
 * request for all expiries; the JSON reply is parsed in bindData into expiry dates, option rows
 * and, on the first reply only, future rows. Each row's contracts are then built as Instrument
 * objects and subscribed through MDSMessageController, and live callbacks copy prices into the
 * shared optionList and futureList before the adapters are notified. Tapping a row opens
 * OrderForm, and every subscription is released on destroy or when another symbol is picked.
 */
package com.weldelin.flipmea.ui.optionchain;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.CustomAlert;
import com.weldelin.flipmea.ui.GlobalVenuSymbolSearch;
import com.weldelin.flipmea.ui.MultiView;
import com.weldelin.flipmea.ui.SymbolAddListener;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.adapters.FutureChainAdapter;
import com.weldelin.flipmea.ui.adapters.OptionChainAdapter;
import com.weldelin.flipmea.ui.optionchain.vo.ExpireDate;
import com.weldelin.flipmea.ui.optionchain.vo.FutureVO;
import com.weldelin.flipmea.ui.optionchain.vo.OptionChainVO;
import com.weldelin.flipmea.ui.optionchain.vo.OptionVO;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.ui.watch.MarketBaseWatch;
import com.weldelin.flipmea.ui.watch.MarketWatchFragment;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.Utils;
import com.weldelin.flipmea.util.enums.Themes;
import com.google.gson.Gson;

import conf.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FutureAndOption extends FlipMeActivity implements MessageSource, Instrument.StateChangeListener, Instrument.MbpUpdateListener, OptionChainAdapter.IOrderCall, CustomAlert.PositionCallback,
        FutureChainAdapter.IOrderCall {
	private TextView spotPriceOption;
	private TextView spotPriceFuture;

	private ImageButton prevButton,nextButton;

	private TextView expiryDates, txtCalls, txtPuts;
	/**
	 * Tab ids compared against selectedTab; selectedTab decides which tab's menu item is visible
	 * and whether a no-data dialog is shown.
	 */
	private int TAB_OC = 1;
	private int TAB_FC = 2;
	private int selectedTab = TAB_OC;
	private LinearLayout callPutContainer;
	private RelativeLayout containerOC, containerFC;

	private OptionChainAdapter optionChainAdapter;
	private List<OptionVO> optionList = new ArrayList<OptionVO>();
	/**
	 * Keyed by numeric scrip code; an entry becomes true once a price update for that code has
	 * been seen, which drives the blink rule in updateSymbol.
	 */
	private SparseBooleanArray updatedScripCodes = new SparseBooleanArray();

	private FutureChainAdapter futureChainAdapter;
	private List<FutureVO> futureList = new ArrayList<FutureVO>();

	private MDSMessageController mdsManager;
	/**
	 * Two entries per option row: the call at index 2*row and the put at 2*row+1, which
	 * callOrderScreen relies on.
	 */
	private Instrument[] iOptionArray;
	private Instrument[] iFutureArray;
	private List<ExpireDate> expireDates;
	private Order order;
	/**
	 * Mirrors selectedExpiryDateIndex and is passed to the expiry popup as the item to highlight.
	 */
	private int selectedPosition = 0;
	private int selectedExpiryDateIndex;
	private Instrument selectedInstrument;
	private final int OPTONCHAINREQUEST = 1;
	private String selectedExpiryDate;
	/**
	 * Filled only from the first reply, whose future rows are kept while later replies refresh
	 * options only.
	 */
	private List<List<FutureVO>> futuresList;
	private List<List<OptionVO>> optionsList;
	/**
	 * Expiry date to future rows, filled by addFutureData by pairing the i-th expiry date with the
	 * i-th future list.
	 */
	private Map<String, List<FutureVO>> futureMap = new HashMap<String, List<FutureVO>>();
	private Map<String, List<OptionVO>> optionMap = new HashMap<>();
	/**
	 * True until a successful reply has been parsed; it stays true after an error reply, so the
	 * next good reply still loads the futures.
	 */
	private boolean firstResponse;
	/**
	 * Segment backgrounds and colours chosen per theme by tabBtnBackGroundImage; themes other than
	 * the two it checks leave them at 0.
	 */
	private int segmentInactiveRightRes;
	private int segmentActiveRighRes;
	private int segmentActiveLeftRes;
	private int segmentInactiveLeftRes;
	private int inactiveColor;
	private int activeColor;
	private SettingsData instance;
	private ProgressDialog pd;
	private TextView titleText;
	private LinearLayout dateHolderFuture;
	/**
	 * Scrip code of the underlying index; updateSymbol matches incoming instruments against it to
	 * refresh the spot price.
	 */
	private String subscribedSubject;
	/**
	 * Kept so the underlying subscription can be cancelled in onDestroy or when the user switches
	 * symbols.
	 */
	private Instrument underlyingRef;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// requestWindowFeature must run before setContentView; super.onCreate is guarded so a
			// failure there still lets the layout load.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.activity_fand_o);
		mdsManager = MDSMessageController.getInstance();
		instance = SettingsData.getInstance(this);

		order = Workspace.getActiveOrder();
		// Without an active order there is no instrument to build a chain for, so the screen
		// closes at once.
		if (order == null) {
			// terminate
			finish();
			return;
		}

		// The order matters: views are looked up first, the request goes out, then the adapters
		// are made; bindData uses optionChainAdapter, so the reply must be processed after
		// initialiseOptionChain has run.
		initializeItems();
		tabBtnBackGroundImage();

		loadOptionChainFragment();
		createOptionChainData();
		initialiseOptionChain();
		// Spot price start value: an equity shows its own LTP, a derivative shows its spotPrice
		// when non-zero, and anything else shows a dash until updateSymbol fills it.
		if (selectedInstrument.isEquity()) {
			spotPriceOption.setText(selectedInstrument.getLtpStringValue());
			spotPriceFuture.setText(selectedInstrument.getLtpStringValue());
		} else if (selectedInstrument.spotPrice != null && selectedInstrument.spotPrice.value() != 0) {
			spotPriceOption.setText(selectedInstrument.spotPrice.stringValue(selectedInstrument.getLtpDecimalPositions()));
			spotPriceFuture.setText(selectedInstrument.spotPrice.stringValue(selectedInstrument.getLtpDecimalPositions()));
		} else {
			spotPriceOption.setText("-");
			spotPriceFuture.setText("-");
		}
		initializeFutureChain();
		// setUpToolBar looks up titleText, so it has to run before setTittle.
		setUpToolBar();
		setTittle(selectedInstrument.symbol + "-Options");
		MultiView.fromOptionChain =true;
		sendUnderlyingSubscription();
	}

	/**
	 * Only symbols listed in Config.UNDERLYING_INDEXES get a separate market-index subscription;
	 * its scrip code is the mapped subject, and derivative venue names are folded to their base
	 * venue, so NSEFO or NSECD use the NSE venue index. A venue outside both groups keeps index 0.
	 */
	private void sendUnderlyingSubscription() {
		String trimmedSymbol = Utils.trimSpaces(selectedInstrument.symbol);
		if (Config.UNDERLYING_INDEXES.containsKey(trimmedSymbol)) {
			Instrument[] instruments = new Instrument[1];
			subscribedSubject = Config.UNDERLYING_INDEXES.get(trimmedSymbol);
			int venueIndex = 0;
			String venue = selectedInstrument.getVenueName( );
			if(venue.equals("NSEFO")||venue.equals("NSECD")||venue.equals("NSE")){
				venueIndex = Config.getVenueIndex("NSE");
			} else if(venue.equals("BSEFO")||venue.equals("BSECD")||venue.equals("BSE")){
				venueIndex = Config.getVenueIndex("BSE");
			}
			Instrument underlying = new Instrument(venueIndex, Instrument.TYPE_MARKET_INDEX, subscribedSubject, selectedInstrument.symbol, "");
			// The listener routes the index's updates into onInstrumentStateChange, where the spot
			// price labels are refreshed.
			underlying.addStateChangeListener(this);
			underlyingRef = underlying;
			instruments[0] = underlying;
			MDSMessageController.getInstance().sendSubscribeMessage(instruments);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binds MessageHandler to this activity so toasts and dialogs raised by replies show on
		// this screen.
		MessageHandler.bindDisplayContext(this);
		MessageHandler.orderFormContext = this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_future_and_option, menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem aOption = menu.findItem(R.id.menu_option_chain);
		MenuItem aFuture = menu.findItem(R.id.menu_future_chain);

		// Only the item for the other tab is shown, so the menu always offers a switch away from
		// the current list.
		if (selectedTab == TAB_OC) {
			aFuture.setVisible(true);
			aOption.setVisible(false);
		} else if (selectedTab == TAB_FC) {
			aFuture.setVisible(false);
			aOption.setVisible(true);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_future_chain:
			// The guard skips the reload when the chosen tab is already showing.
			if (selectedTab != TAB_FC) {
				selectedTab = TAB_FC;
				loadFutureChainFragment();
				setTittle(selectedInstrument.symbol + "-Futures");
				callPutContainer.setVisibility(View.GONE);

			}
			break;
		case R.id.menu_option_chain:
			if (selectedTab != TAB_OC) {
				selectedTab = TAB_OC;
				loadOptionChainFragment();
				setTittle(selectedInstrument.symbol + "-Options");
				callPutContainer.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.menu_add_symbol:
			showSymbolSearch();
			break;
		}

		// Symbol search is a menu entry too; the pick comes back through the listener set in
		// showSymbolSearch.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Setup the Expiry Date
	 *
	 * @param expireDates
	 */
	public void setupExpiryDates(final List<ExpireDate> expireDates) {
		// Runs on every reply that carries dates, re-binding the arrow and label listeners to the
		// latest list. selectedExpiryDateIndex is not reset here, so after a per-expiry reply the
		// label stays on the date the user chose.
		if (expireDates != null && expireDates.size() != 0) {
			expiryDates.setVisibility(View.VISIBLE);
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			
			if (expireDates.size() > 0) {
				selectedExpiryDate = expireDates.get(selectedExpiryDateIndex).getEXPIRATIONDATE();
				this.expiryDates.setText(selectedExpiryDate);
				checkArrows(0, expireDates.size());
			} else {
				this.expiryDates.setText("");
				handleExpiryArrows(false, false);
			}
			
			// Moving back one date clears the option rows at once, then asks the server for that
			// date only; selectedExpiryDate is set before the request so new contracts are stamped
			// with it.
			prevButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (selectedExpiryDateIndex > 0) {
						selectedExpiryDateIndex--;
						selectedExpiryDate = expireDates.get(selectedExpiryDateIndex).getEXPIRATIONDATE();
						expiryDates.setText(selectedExpiryDate);
						optionList.clear();
						optionChainAdapter.notifyDataSetChanged();
						selectedPosition = selectedExpiryDateIndex;
						selectedExpiryDate = expireDates.get(selectedExpiryDateIndex).getEXPIRATIONDATE();
						sendOptionChainRequest(selectedExpiryDate);
						checkArrows(0, expireDates.size());
					}

				}
			});
			
			nextButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Upper bound keeps the index inside the list; on the last date a tap does
					// nothing.
					if (selectedExpiryDateIndex < expireDates.size() - 1) {
						selectedExpiryDateIndex++;
						selectedExpiryDate = expireDates.get(selectedExpiryDateIndex).getEXPIRATIONDATE();
						expiryDates.setText(selectedExpiryDate);

						optionList.clear();
						optionChainAdapter.notifyDataSetChanged();
						selectedPosition = selectedExpiryDateIndex;
						selectedExpiryDate = expireDates.get(selectedExpiryDateIndex).getEXPIRATIONDATE();
						sendOptionChainRequest(selectedExpiryDate);
						checkArrows(0, expireDates.size());
					}

				}
			});

			// Builds the date strings and opens the popup with type 1; the pick returns through
			// getPosition.
			expiryDates.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (expireDates.size() > 0) {
						final ArrayList<String> listItems = new ArrayList<String>();
						for (int i = 0; i < expireDates.size(); i++) {
							listItems.add(expireDates.get(i).getEXPIRATIONDATE());
						}
						showPopup(1, listItems, selectedPosition);
					}
				}
			});
		}
	}

	/**
	 * Picks arrow states from the index. Example with 3 dates: index 0 greys the left arrow only,
	 * index 2 greys the right only, index 1 enables both. With a single date index 0 meets both
	 * ends, so both are grey.
	 */
	private void checkArrows(int startIndex, int size) {
		if (selectedExpiryDateIndex == startIndex) {
			handleExpiryArrows(false, selectedExpiryDateIndex < size - 1);
		} else if (selectedExpiryDateIndex == (size - 1)) {
			handleExpiryArrows(true, false);
		} else {
			handleExpiryArrows(true, true);
		}
	}

	/**
	 * Active and grey chevrons show which way the user can still move; the buttons stay clickable
	 * and the click handlers do the bounds checks.
	 */
	private void handleExpiryArrows(boolean left, boolean right) {
		if (expiryDates != null) {
			if (left && right) {
				prevButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_chevron_left, null));
				nextButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_chevron_right, null));
			} else if (left && !right) {
				prevButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_chevron_left, null));
				nextButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_chevron_right_grey, null));
			} else if (!left && right) {
				prevButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_chevron_left_grey, null));
				nextButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_chevron_right, null));
			} else if (!left && !right) {
				prevButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_chevron_left_grey, null));
				nextButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_chevron_right_grey, null));
			}
		}
	}

	/**
	 * Marks the next reply as the first, so bindData also loads futures from it, and starts at the
	 * first expiry date.
	 */
	private void createOptionChainData() {
		firstResponse = true;
		selectedInstrument = order.instrument;
		sendOptionChainRequest("ALL");
		selectedExpiryDateIndex = 0;
	}

	/**
	 * A null date is sent as "ALL", the same value used for the first request.
	 */
	private void sendOptionChainRequest(String expiryDate) {
		showProgress();
		if (expiryDate == null) {
			expiryDate = "ALL";

		}
		String segment;
		if (selectedInstrument.type == Instrument.TYPE_EQUITY || selectedInstrument.type == Instrument.TYPE_FUTSTK || selectedInstrument.type == Instrument.TYPE_OPTSTK) {
			segment = "S";
		} else if (selectedInstrument.type == Instrument.TYPE_FUTIDX || selectedInstrument.type == Instrument.TYPE_OPTIDX || selectedInstrument.type == Instrument.TYPE_MARKET_INDEX) {
			segment = "I";
		} else if (selectedInstrument.type == Instrument.TYPE_FUTCUR || selectedInstrument.type == Instrument.TYPE_OPTCUR) {
			segment = "C";
		}  else {
			segment = "S";
		}

		String symbol = selectedInstrument.symbol;
		String optionSymbol = selectedInstrument.symbol;
		// Fixed default for the underlying field; only currency instruments replace it with their
		// own symbol.
		String underlingSymbol = "USDINR";
		// For a market index the symbol may be swapped for its entry in Config.OPTION_INDEXES,
		// matched on the trimmed symbol, and the option symbol is sent empty.
		if (selectedInstrument.type == Instrument.TYPE_MARKET_INDEX) {
			symbol = selectedInstrument.symbol;
			String trimmedSymbol = Utils.trimSpaces(symbol);
			if (Config.OPTION_INDEXES.containsKey(trimmedSymbol)) {
				symbol = Config.OPTION_INDEXES.get(trimmedSymbol);
			}
			optionSymbol = "";
		}

		// Currency contracts send their own symbol as the underlying and the literal SELECT as the
		// symbol.
		if (selectedInstrument.type == Instrument.TYPE_FUTCUR || selectedInstrument.type == Instrument.TYPE_OPTCUR) {
			underlingSymbol = selectedInstrument.symbol;
			symbol = "SELECT";
			optionSymbol = "";
		}
		String exch = "NSE";
		if (selectedInstrument.exchangeCode.equals("NSEFO") || selectedInstrument.exchangeCode.equals("NSECD") || selectedInstrument.exchangeCode.equals("NSE")) {
			exch = "NSE";
		} else if (selectedInstrument.exchangeCode.equals("BSEFO") || selectedInstrument.exchangeCode.equals("BSECD") || selectedInstrument.exchangeCode.equals("BSE")) {
			exch = "BSE";
		}

		// Passes this activity, the MessageSource whose handleMessageInfo parses the option-chain
		// JSON.
		OMSMessageController.getInstance().sendOmsOptionChainRequest(this, exch, segment, symbol, underlingSymbol, optionSymbol, expiryDate);
	}

	private void initialiseOptionChain() {
		selectedInstrument = order.instrument;
		// The adapter wraps optionList itself, so later changes to that list only need
		// notifyDataSetChanged.
		optionChainAdapter = new OptionChainAdapter(FutureAndOption.this, optionList, selectedInstrument);
		ListView listViewOptionChain = (ListView) findViewById(R.id.listview_option_chain_info);
		listViewOptionChain.setEmptyView(findViewById(android.R.id.empty));
		listViewOptionChain.setAdapter(optionChainAdapter);
		optionChainAdapter.setOrderListener(this);
	}

	private void initializeItems() {
		txtCalls = (TextView) findViewById(R.id.txtCalls);
		txtPuts = (TextView) findViewById(R.id.txtPuts);
		dateHolderFuture = (LinearLayout) findViewById(R.id.dateHolderFuture);

		containerOC = (RelativeLayout) findViewById(R.id.container_option_chain);
		containerFC = (RelativeLayout) findViewById(R.id.container_future_chain);
		expiryDates = (TextView) findViewById(R.id.expiry_dates);
		prevButton = (ImageButton) findViewById(R.id.prevDate);
		nextButton = (ImageButton) findViewById(R.id.nextDate);
		spotPriceOption = (TextView) findViewById(R.id.spotPrice);
		spotPriceFuture = (TextView) findViewById(R.id.spotPriceFut);
		callPutContainer = (LinearLayout) findViewById(R.id.option_chain_major_cat);
		// Expiry controls stay hidden until setupExpiryDates gets a non-empty date list.
		expiryDates.setVisibility(View.GONE);
		prevButton.setVisibility(View.GONE);
		nextButton.setVisibility(View.GONE);
	}

	private void tabBtnBackGroundImage() {
		if (instance.theme == Themes.THEME_AQUABLUE.value()) {
			segmentInactiveLeftRes = R.drawable.background_green_left_round;
			segmentActiveLeftRes = R.drawable.background_green_left_active;
			segmentInactiveRightRes = R.drawable.background_green_right_round;
			segmentActiveRighRes = R.drawable.background_green_right_active;
			inactiveColor = R.color.primaryColorDark;
			activeColor = com.mirarel.hello_geojit.R.color.white;
		} else if (instance.theme == Themes.THEME_CRYSTALBLACK.value()) {
			segmentInactiveLeftRes = R.drawable.background_black_left_round;
			segmentActiveLeftRes = R.drawable.background_black_left_active;
			segmentInactiveRightRes = R.drawable.background_black_right_round;
			segmentActiveRighRes = R.drawable.background_black_right_active;
			inactiveColor = R.color.primaryColorDark_black;
			activeColor = com.mirarel.hello_geojit.R.color.white;

		}

	}

	/**
	 * Switches the visible container; the calls/puts headers and the date bar only belong to the
	 * option tab.
	 */
	private void loadOptionChainFragment() {
		containerFC.setVisibility(View.GONE);
		containerOC.setVisibility(View.VISIBLE);
		txtCalls.setVisibility(View.VISIBLE);
		txtPuts.setVisibility(View.VISIBLE);
		dateHolderFuture.setVisibility(View.VISIBLE);
	}

	private void loadFutureChainFragment() {
		containerFC.setVisibility(View.VISIBLE);
		containerOC.setVisibility(View.GONE);
		txtCalls.setVisibility(View.INVISIBLE);
		txtPuts.setVisibility(View.INVISIBLE);
		dateHolderFuture.setVisibility(View.INVISIBLE);
	}

	@Override
	public void handleMessageError(final String error) {
		// Replies may come from outside the UI thread, so the toast is posted to it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MessageHandler.showMessage(MessageHandler.TOAST_MSG, error);
			}
		});
	}

	@Override
	public void handleMessageInfo(final String info) {
		// Parsing touches views and adapters, so it runs on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bindData(info);
			}
		});
	}

	private void bindData(String info) {
		OptionChainVO foChainObj;
		try {
			foChainObj = new Gson().fromJson(info, OptionChainVO.class);
			// A non-zero error code ends the parse with a failure toast, leaving the lists as they
			// were.
			if (foChainObj.getErrorCode() != 0) {
				handleMessageError(getString(R.string.action_failed));
				hideProgress();
				return;
			}
			// Dates go first: setupExpiryDates sets selectedExpiryDate, which createCallOption and
			// createPutOption stamp on each contract, and expireDates must be set before
			// addFutureData walks it.
			parseExpireDates(foChainObj);
			parseOptionData(foChainObj);
			if (firstResponse) {
				parseFutureData(foChainObj);
				firstResponse = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after success or a caught parse error, so the loading dialog is always
		// dismissed.
		hideProgress();
	}

	private void parseExpireDates(OptionChainVO foChainObj) {
		// A reply without dates keeps the previous expireDates and controls.
		List<ExpireDate> expeList = foChainObj.getExpireDates();
		if (expeList != null && expeList.size() > 0) {
			expireDates = foChainObj.getExpireDates();
			setupExpiryDates(expireDates);
		}
	}

	private void parseOptionData(OptionChainVO foChainObj) {
		// Only the first inner list of the reply is shown; the list and its first element must
		// both be present.
		if (foChainObj.getReportData().getOptionVOs() != null && foChainObj.getReportData().getOptionVOs().size() > 0 && foChainObj.getReportData().getOptionVOs().get(0) != null) {
			optionsList = foChainObj.getReportData().getOptionVOs();
			setOptions(optionsList.get(0));
		} else {
			if (selectedTab == TAB_OC) {
				MessageHandler.showMessage(MessageHandler.DIALOG_OK, getString(R.string.option_chain_no_data));
			}
			// With no rows the old contracts are unsubscribed and the list emptied, so stale
			// prices are not left on screen.
			removeOptionSubscriptions();
			optionList.clear();
			optionChainAdapter.notifyDataSetChanged();
		}
	}

	private void addOptionData(List<List<OptionVO>> list) {
		if (list.size() > 0) {
			for (int i = 0; i < expireDates.size(); i++) {
				boolean isValidList = false;
				String expiryDate = expireDates.get(i).getEXPIRATIONDATE();
				List<OptionVO> optionsVOs = new ArrayList<OptionVO>();
				for (int j = 0; j < list.size(); j++) {
					optionsVOs = list.get(j);
					// An expiry date maps to the first non-empty list whose checked element has
					// that date; dates with no match get an empty list.
					if (optionsVOs != null && optionsVOs.size() > 0 && optionsVOs.get(j).getExpdate().equals(expiryDate)) {
						isValidList = true;
						break;
					}
				}
				if (isValidList) {
					optionMap.put(expiryDate, optionsVOs);
				} else {
					optionMap.put(expiryDate, new ArrayList<OptionVO>());
				}
			}
		}
	}

	private void parseFutureData(OptionChainVO foChainObj) {
		// Futures come as a list of lists; they are flattened below into one list so every
		// contract appears in a single view.
		if (foChainObj.getReportData().getFutureVOs() != null && foChainObj.getReportData().getFutureVOs().size() > 0 && foChainObj.getReportData().getFutureVOs().get(0) != null) {
			futuresList = foChainObj.getReportData().getFutureVOs();
			if (futuresList != null) {
				addFutureData(futuresList);

				List<FutureVO> list = new ArrayList<>();
				for (List<FutureVO> futureVOs : futuresList) {
					for (FutureVO futureVO : futureVOs) {
						list.add(futureVO);
					}
				}

				setFutures(list);
			}
		} else {
			if (selectedTab == TAB_FC) {
				MessageHandler.showMessage(MessageHandler.DIALOG_OK, getString(R.string.future_chain_no_data));
			}
		}
	}

	private void addFutureData(List<List<FutureVO>> list) {
		if (list.size() > 0) {
			// Pairs by position: the i-th date gets the i-th list, and lists past the number of
			// dates are not stored.
			for (int i = 0; i < expireDates.size(); i++) {
				String expiryDate = expireDates.get(i).getEXPIRATIONDATE();
				if (list.size() > i) {
					List<FutureVO> futuresVOs = list.get(i);
					futureMap.put(expiryDate, futuresVOs);
				}
			}
		}
	}

	public void setOptions(List<OptionVO> options) {
		// An empty list returns early, so the rows and subscriptions already shown stay in place.
		if (options.size() == 0) {
			return;
		}

		this.optionList.clear();
		optionList.addAll(options);
		int venueindex = this.selectedInstrument.venueIndex;
		// Venue index 0 is remapped to 2 and 1 to 4 before being set on the rows and used for the
		// contracts; other values pass unchanged.
		if (this.selectedInstrument.venueIndex == 0) {
			venueindex = 2;
		} else if (this.selectedInstrument.venueIndex == 1) {
			venueindex = 4;

		}
		for (OptionVO o : this.optionList) {
			o.setVenueIndex(venueindex);
		}

		optionChainAdapter.notifyDataSetChanged();

		// The previous contracts are unsubscribed before the array is replaced, since that array
		// is the only handle to them.
		removeOptionSubscriptions();

		// instrument type of the option contracts, derived from the underlying's type
		int type = Instrument.TYPE_OPTSTK;
		if (selectedInstrument.type == Instrument.TYPE_MARKET_INDEX) {
			type = Instrument.TYPE_OPTIDX;
		} else if (selectedInstrument.type == Instrument.TYPE_FUTCUR || selectedInstrument.type == Instrument.TYPE_OPTCUR) {
			type = Instrument.TYPE_OPTCUR;
		}
		// Example: 15 strikes give 30 instruments, call then put per strike, so the put of row 3
		// sits at index 7.
		iOptionArray = new Instrument[optionList.size() * 2];
		int index = 0;
		for (OptionVO o : this.optionList) {
			iOptionArray[index] = new Instrument(venueindex, type, o.getCscrpcode(), selectedInstrument.symbol, null);
			iOptionArray[index + 1] = new Instrument(venueindex, type, o.getPscrpcode(), selectedInstrument.symbol, null);
			Decimal strikePrice = new Decimal(o.getStrkprice(), 2);
			iOptionArray[index] = createCallOption(iOptionArray[index], strikePrice);
			iOptionArray[index + 1] = createPutOption(iOptionArray[index + 1], strikePrice);
			iOptionArray[index].addStateChangeListener(this);
			iOptionArray[index + 1].addStateChangeListener(this);
			index += 2;
		}

		// Contracts already in the market watch are seeded from the watch's instrument, so their
		// rows show values before the feed for the new subscription arrives.
		for (Instrument instrument : iOptionArray) {
			for (MarketBaseWatch o : MarketWatchFragment.stocks) {
				if (o.getInstrument().scripCode.equals(instrument.scripCode)) {
					updateSymbol(o.getInstrument());
				}
			}
		}
		if (iOptionArray != null && iOptionArray.length > 0) {
			sendSubscriptionMessage(iOptionArray);
		}
	}

	/**
	 * Marks the contract as a call and copies expiry and naming from the selected instrument: its
	 * securityName when non-empty, else its symbol, else the name the constructor gave.
	 */
	private Instrument createCallOption(Instrument instrument, Decimal price) {
		instrument.optionStyle = Instrument.STYLE_CE;
		instrument.contractDate = selectedExpiryDate != null ? selectedExpiryDate.toUpperCase() : null;
		if (selectedInstrument.securityName == null || selectedInstrument.securityName.equalsIgnoreCase("")) {
			if (selectedInstrument.symbol != null && !selectedInstrument.symbol.equalsIgnoreCase("")) {
				instrument.securityName = selectedInstrument.symbol;
				instrument.symbol = selectedInstrument.symbol;
			}
		} else {
			instrument.securityName = selectedInstrument.securityName;
			instrument.symbol = selectedInstrument.securityName;
		}
		instrument.strikePrice = price;
		return instrument;
	}

	/**
	 * Same as createCallOption except the option style is set to put.
	 */
	private Instrument createPutOption(Instrument instrument, Decimal price) {
		instrument.optionStyle = Instrument.STYLE_PE;

		instrument.contractDate = selectedExpiryDate != null ? selectedExpiryDate.toUpperCase() : null;
		if (selectedInstrument.securityName == null || selectedInstrument.securityName.equalsIgnoreCase("")) {
			if (selectedInstrument.symbol != null && !selectedInstrument.symbol.equalsIgnoreCase("")) {
				instrument.securityName = selectedInstrument.symbol;
				instrument.symbol = selectedInstrument.symbol;

			}
		} else {
			instrument.securityName = selectedInstrument.securityName;
			instrument.symbol = selectedInstrument.securityName;

		}
		instrument.strikePrice = price;
		return instrument;
	}

	private void initializeFutureChain() {
		futureChainAdapter = new FutureChainAdapter(FutureAndOption.this, futureList, selectedInstrument);
		ListView listViewFuturecChain = (ListView) findViewById(R.id.listview_future_chain);
		// Empty view stands in for the list until futures arrive; the transparent selector removes
		// the tap highlight.
		listViewFuturecChain.setEmptyView(findViewById(R.id.empty_future));
		listViewFuturecChain.setAdapter(futureChainAdapter);
		futureChainAdapter.setOrderListener(this);
		listViewFuturecChain.setSelector(android.R.color.transparent);
	}

	/**
	 * Unlike setOptions this appends to futureList without clearing it; showSymbolSearch clears it
	 * before a rebuild.
	 */
	public void setFutures(final List<FutureVO> _futures) {
		if (_futures.size() == 0) {
			return;
		}
		this.futureList.addAll(_futures);
		futureChainAdapter.notifyDataSetChanged();
		int venueindex = this.selectedInstrument.venueIndex;
		if (this.selectedInstrument.venueIndex == 0) {
			venueindex = 2;
		} else if (this.selectedInstrument.venueIndex == 1) {
			venueindex = 4;
		}
		for (FutureVO f : this.futureList) {
			f.setVenueIndex(venueindex);
		}

		// instrument type of the future contracts, derived from the underlying's type
		int type = Instrument.TYPE_FUTSTK;
		if (selectedInstrument.type == Instrument.TYPE_MARKET_INDEX) {
			type = Instrument.TYPE_FUTIDX;
		} else if (selectedInstrument.type == Instrument.TYPE_FUTCUR || selectedInstrument.type == Instrument.TYPE_OPTCUR) {
			type = Instrument.TYPE_FUTCUR;
		}

		// One instrument per future row, in list order, so callOrderScreen can index it by row
		// position plus offset.
		iFutureArray = new Instrument[futureList.size()];
		int index = 0;
		for (FutureVO f : futureList) {
			String scripCode = f.getVenuscrcode();
			iFutureArray[index] = new Instrument(venueindex, type, scripCode, selectedInstrument.symbol, null);
			iFutureArray[index] = createFuture(iFutureArray[index]);
			iFutureArray[index].addStateChangeListener(this);
			iFutureArray[index].addMbpUpdateListener(this);
			// Each future also gets its own MBP subscription, which feeds onMbpUpdate with depth
			// quantities; the batch call below adds the regular subscription.
			mdsManager.sendMbpSubscriptionMessage(iFutureArray[index]);
			index++;
		}

		for (Instrument instrument : iFutureArray) {
			for (MarketBaseWatch o : MarketWatchFragment.stocks) {
				if (o.getInstrument().scripCode.equals(instrument.scripCode)) {
					updateSymbol(o.getInstrument());
				}
			}
		}
		if (iFutureArray != null && iFutureArray.length > 0) {
			sendSubscriptionMessage(iFutureArray);
		}
	}

	/**
	 * Every future gets the contract date of the expiry selected when it was built, with the same
	 * naming rule as the option builders.
	 */
	private Instrument createFuture(Instrument instrument) {
		instrument.contractDate = selectedExpiryDate != null ? selectedExpiryDate.toUpperCase() : null;
		if (selectedInstrument.securityName == null || selectedInstrument.securityName.equalsIgnoreCase("")) {
			if (selectedInstrument.symbol != null && !selectedInstrument.symbol.equalsIgnoreCase("")) {
				instrument.securityName = selectedInstrument.symbol;
				instrument.symbol = selectedInstrument.symbol;
			}
		} else {
			instrument.securityName = selectedInstrument.securityName;
			instrument.symbol = selectedInstrument.securityName;
		}
		return instrument;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// All three subscription sets are released so the feed stops calling back into a destroyed
		// activity.
		removeOptionSubscriptions();
		removeFutureSubscription();
		removeUnderlyingSubscription();
	}

	private void removeUnderlyingSubscription() {
		if (underlyingRef != null) {
			sendUnSubscriptionMessage(new Instrument[] { underlyingRef });
			underlyingRef.removeStateChangeListener(this);
			underlyingRef = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Besides unsubscribing, the blink record for each code is dropped, so a resubscribed contract
	 * does not blink on its first update; codes that are not numbers are skipped.
	 */
	private void removeOptionSubscriptions() {
		if (iOptionArray != null && iOptionArray.length > 0) {
			sendUnSubscriptionMessage(iOptionArray);
			for (Instrument ins : iOptionArray) {
				try {
					updatedScripCodes.delete(Integer.parseInt(ins.scripCode));
				} catch (Exception e) {
				}
				ins.removeStateChangeListener(this);
			}

		}

	}

	/**
	 * Futures also carry MBP subscriptions and listeners, so both are torn down along with the
	 * regular ones.
	 */
	private void removeFutureSubscription() {
		if (iFutureArray != null && iFutureArray.length > 0) {
			sendUnSubscriptionMessage(iFutureArray);
			for (Instrument ins : iFutureArray) {
				try {
					updatedScripCodes.delete(Integer.parseInt(ins.scripCode));
				} catch (Exception e) {
				}
				sendMbpUnsubscriptionMessage(ins);
				ins.removeStateChangeListener(this);
				ins.removeMbpUpdateListener(this);
			}

		}

	}

	public void sendSubscriptionMessage(final Instrument[] subscriptionList) {
		final int limit = 50;

		// subscribe in pages of at most 50 instruments
		if (subscriptionList.length > limit) {
			int pageNumber = 0;
			if (subscriptionList.length % limit == 0) {
				pageNumber = subscriptionList.length / limit;
			} else {
				pageNumber = subscriptionList.length / limit + 1;
			}

			for (int i = 0; i < pageNumber; i++) {
				int requestLimit = 0;
				if (i == pageNumber - 1) {
					// The last page takes what is left after the full pages before it.
					requestLimit = subscriptionList.length - limit * i;
				} else {
					requestLimit = limit;
				}
				Instrument[] instruments = new Instrument[requestLimit];
				System.arraycopy(subscriptionList, limit * i, instruments, 0, requestLimit);
				if (requestLimit > 0) {
					MDSMessageController.getInstance().sendOptionSubscribeMessage(instruments);
				}

			}
		} else {
			MDSMessageController.getInstance().sendOptionSubscribeMessage(subscriptionList);
		}
	}

	public void sendUnSubscriptionMessage(final Instrument[] unSubscriptionList) {
		MDSMessageController.getInstance().sendUnSubscribeMessage(unSubscriptionList);
	}

	// Mbp-unSibscription
	private void sendMbpUnsubscriptionMessage(Instrument instrument) {
		if (instrument != null) {
			mdsManager.sendMbpUnSubscriptionRequest(instrument);
			instrument.removeMbpUpdateListener(this);
		}

	}

	@Override
	public void onInstrumentStateChange(final Instrument instrument) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateSymbol(instrument);

			}
		});

	}

	/**
	 * Also called directly from setOptions and setFutures to seed rows from the market watch.
	 */
	private void updateSymbol(Instrument instrument) {
		if (instrument == null) {
			return;
		}

		try {
			Log.e("onInstrumentStateChange", instrument.symbol);
			String trimmedSymbol = Utils.trimSpaces(selectedInstrument.symbol);
			// The spot labels follow the underlying index only when one was subscribed for this
			// symbol.
			if (Config.UNDERLYING_INDEXES.containsKey(trimmedSymbol)) {
				if (instrument.scripCode.equals(subscribedSubject)) {
					spotPriceFuture.setText(instrument.getLtpStringValue());
					spotPriceOption.setText(instrument.getLtpStringValue());
				}
			}
			// A row matches either on its call code or on its put code, and only that side's
			// fields change; empty bid or ask strings are skipped so the last known price stays.
			for (OptionVO optionVO : optionList) {
				if (optionVO.getCscrpcode().equals(instrument.scripCode)) {
					optionVO.setcOi(String.valueOf(instrument.getOpenInterest()));
					if (!instrument.getBestBuyPrice().equals("")) {
						optionVO.setcBid(instrument.getBestBuyPrice());
					}
					if (!instrument.getBestSellPrice().equals("")) {
						optionVO.setcAsk(instrument.getBestSellPrice());
					}
					if (instrument.getLtp() != null) {
						optionVO.setcLtp(instrument.getLtp());
					}
					if (instrument.getPriceChange() != null) {
						optionVO.setcLtpChange(instrument.getPriceChange());
					}
					if (instrument.spotPrice != null && instrument.spotPrice.value() != 0) {
						spotPriceOption.setText(instrument.spotPrice.stringValue(instrument.getLtpDecimalPositions()));
						spotPriceFuture.setText(instrument.spotPrice.stringValue(instrument.getLtpDecimalPositions()));
					}
					// Blink rule: the first update for a scrip code only records the code in
					// updatedScripCodes. From the second update onward the LTP is flagged to blink, so a
					// freshly subscribed row does not flash on its initial snapshot.
					try {
						if (updatedScripCodes.get(Integer.parseInt(instrument.scripCode))) {
							optionVO.setBlinkcLTP(true);
						}
						updatedScripCodes.put(Integer.parseInt(instrument.scripCode), true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (optionVO.getPscrpcode().equals(instrument.scripCode)) {
					optionVO.setpOi(String.valueOf(instrument.getOpenInterest()));
					if (!instrument.getBestBuyPrice().equals("")) {
						optionVO.setpBid(instrument.getBestBuyPrice());
					}
					if (!instrument.getBestSellPrice().equals("")) {
						optionVO.setpAsk(instrument.getBestSellPrice());
					}
					if (instrument.getLtp() != null) {
						optionVO.setpLtp(instrument.getLtp());
					}
					if (instrument.getPriceChange() != null) {
						optionVO.setpLtpChange(instrument.getPriceChange());
					}
					if (instrument.spotPrice != null && instrument.spotPrice.value() != 0) {
						spotPriceOption.setText(instrument.spotPrice.stringValue(instrument.getLtpDecimalPositions()));
						spotPriceFuture.setText(instrument.spotPrice.stringValue(instrument.getLtpDecimalPositions()));
					}
					try {
						if (updatedScripCodes.get(Integer.parseInt(instrument.scripCode))) {
							optionVO.setBlinkpLTP(true);
						}
						updatedScripCodes.put(Integer.parseInt(instrument.scripCode), true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			// The adapter is notified once after the loop, not once per matching row.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					optionChainAdapter.notifyDataSetChanged();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Futures run in a separate try, so an error in the option pass does not stop future rows
		// from updating.
		try {
			for (FutureVO futureVO : futureList) {

				if (futureVO.getVenuscrcode().equals(instrument.scripCode)) {
					if (!instrument.getBestBuyPrice().equals("")) {
						futureVO.setBid(instrument.getBestBuyPrice());
					}
					if (!instrument.getBestSellPrice().equals("")) {
						futureVO.setAsk(instrument.getBestSellPrice());
					}
					if (instrument.getLtp() != null) {
						futureVO.setLtp(instrument.getLtp());
					}
					if (instrument.getPriceChange() != null) {
						futureVO.setLtpChange(instrument.getPriceChange());
					}
					// The bid and ask quantities shown are the first entries of the depth queues,
					// when present.
					if (instrument.bestBuyQtys != null && instrument.bestBuyQtys.size() > 0) {
						futureVO.setBidQty(instrument.bestBuyQtys.elementAt(0).toString());
					}
					if (instrument.bestSellQtys != null && instrument.bestSellQtys.size() > 0) {
						futureVO.setAskQty(instrument.bestSellQtys.elementAt(0).toString());
					}
					try {
						if (updatedScripCodes.get(Integer.parseInt(instrument.scripCode))) {
							futureVO.setBlinkLTP(true);
						}
						updatedScripCodes.put(Integer.parseInt(instrument.scripCode), true);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					futureChainAdapter.notifyDataSetChanged();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMbpUpdate(final Instrument instrument) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					for (FutureVO futureVO : futureList) {

						if (futureVO.getVenuscrcode().equals(instrument.scripCode)) {
							if (instrument.bestBuyQtys != null && instrument.bestBuyQtys.size() > 0) {
								futureVO.setBidQty(instrument.bestBuyQtys.elementAt(0).toString());
							}
							if (instrument.bestSellQtys != null && instrument.bestSellQtys.size() > 0) {
								futureVO.setAskQty(instrument.bestSellQtys.elementAt(0).toString());
							}
						}
					}
					futureChainAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void getPosition(int type, String value, int position) {

		// Type 1 is the expiry popup from showPopup; it repeats the arrow steps for the picked
		// index.
		if (type == 1) {
			selectedExpiryDateIndex = position;
			selectedPosition = position;
			expiryDates.setText(value);
			optionList.clear();
			optionChainAdapter.notifyDataSetChanged();
			selectedExpiryDate = value;
			sendOptionChainRequest(value);
			checkArrows(0, expireDates.size());
		}
	}

	private void callOrder(int transaction, String ask, String bid, Instrument instrument) {
		// A new Order for the tapped contract becomes the active order before OrderForm opens; the
		// ask price is passed both as the order price and as the ask.
		Order order = new Order(instrument);
		Workspace.setActiveOrder(order);
		Intent intent = new Intent(this, OrderForm.class);
		intent.putExtra("OrderType", transaction);
		intent.putExtra("order_price", ask);
		intent.putExtra("bid_price", bid);
		intent.putExtra("ask_price", ask);
		intent.putExtra("from", FutureAndOption.class.getSimpleName());
		startActivity(intent);
	}

	@Override
	public void callOrderScreen(int transaction, String ask, String bid, int position, int type) {
		// The row and side pick the contract: index = position*2 + type, so type 0 is the call and
		// 1 the put, e.g. row 3 put is index 7.
		callOrder(transaction, ask, bid, iOptionArray[position * 2 + type]);
	}

	private void showPopup(final int type, final ArrayList<String> listItems, int position) {
		String items[] = listItems.toArray(new String[listItems.size()]);
		CustomAlert customAlert = new CustomAlert();
		ArrayList<CustomAlert.ItemVO> popupItems = customAlert.arrayToObject(items, position);
		customAlert.showDialog(FutureAndOption.this, popupItems, position, type);
		customAlert.setPositionCallback(this);
	}

	@Override
	public void callOrderScreen(int transaction, String ask, String bid, int position, int offset, int type) {
		// Future rows map one to one onto iFutureArray, shifted by the adapter's offset.
		callOrder(transaction, ask, bid, iFutureArray[position + offset]);
	}

	private void showProgress() {
		try {
			// Each call builds a new dialog and replaces pd, so hideProgress only dismisses the
			// most recent one.
			pd = new ProgressDialog(FutureAndOption.this);
			pd.setTitle("");
			pd.setMessage(getString(R.string.loading));
			if (!pd.isShowing()) {
				pd.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideProgress() {
		try {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showSymbolSearch() {
		// Subscriptions and listeners for the current symbol are dropped once a new symbol is
		// picked, and onCreate then rebuilds them from scratch.
		GlobalVenuSymbolSearch.setListener(new SymbolAddListener() {
			@Override
			public void onInstrumentUpdate(List<Instrument> instruments) {

			}

			@Override
			public void onInstrumentUpdate(Instrument instrument) {
				// A null pick leaves the current chain untouched.
				if (instrument != null) {
					removeOptionSubscriptions();
					removeFutureSubscription();
					removeUnderlyingSubscription();
					Order order = new Order(instrument);
					Workspace.setActiveOrder(order);
					FutureAndOption.this.selectedInstrument = order.instrument;
					optionList.clear();
					selectedTab = TAB_OC;
					futureList.clear();
					optionChainAdapter.notifyDataSetChanged();
					// Re-running onCreate re-reads the new active order, resets the tab to
					// options, and sends a fresh ALL request.
					onCreate(null);
				}
			}
		});
		Intent intent = new Intent().setClass(this, GlobalVenuSymbolSearch.class);
		intent.putExtra("Mode", GlobalVenuSymbolSearch.ADD_TO_OTHERS);
		intent.putExtra("FROM", "ORDERFORM");
		startActivity(intent);
	}

	private void setTittle(String text) {
		titleText.setText(text);
	}

	private void setUpToolBar() {
		Toolbar toolbar = findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			// The built-in title is hidden; titleText in the custom header shows the symbol and
			// tab instead.
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		findViewById(R.id.header_linearlayout_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleText = (TextView) findViewById(R.id.title_text);
	}
}
