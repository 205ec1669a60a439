/*
 * Runs a right-hand filter drawer for a margin calculator. The user picks a position type,
 * exchange, instrument type, option type, expiry date, strike price and symbol, and when the
 * drawer closes the choices are packed into a JSONObject and passed to the registered
 * OnDrawerClosedListener. The choice lists come from the static initialData, which bindInitialData
 * parses from JSON, so the exchange and instrument pickers stay empty until it runs. A pick in a
 * CustomAlert dialog returns through getPosition to supportShowPopup, which writes the TextView.
 * Text watchers then cascade: a new exchange reloads instrument types and selects the first, and a
 * new instrument type reloads option types. setUp must receive the DrawerLayout before the toggle
 * or swipe methods are called.
 */
package com.weldelin.flipmea.ui.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.weldelin.flipmea.conf.PrivilegeManager;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.CustomAlert;
import com.weldelin.flipmea.ui.SymbolSearch;
import com.weldelin.flipmea.ui.vos.BuySellVO;
import com.weldelin.flipmea.ui.vos.ExchangeVO;
import com.weldelin.flipmea.ui.vos.InstrumentVO;
import com.weldelin.flipmea.ui.vos.MarginCalcInitialVO;
import com.weldelin.flipmea.ui.vos.ProdTypeVO;
import com.weldelin.flipmea.ui.vos.RightPaneOptionsVO;
import com.weldelin.flipmea.util.enums.Themes;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MarginCalcRtPaneFragment extends Fragment implements View.OnClickListener, CustomAlert.PositionCallback,
		DatePickerDialog.OnDateSetListener {

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Wrapper rows that are shown or hidden as a group, depending on the position type and the
	 * instrument type.
	 */
	private LinearLayout typeLL, exchageLL, instTypeLL, expDtLL, optionsLL,
			symbolLL, strikePriceLL;
	private TextView typeTV, exchageTV, instTypeTV, optTypeTV, clearAll;

	EditText et_smbl_srchET;
	EditText strikePriceET;

	private EditText exprDtET;

	private PrivilegeManager privilegeManager;
	private MarginCalcRtPaneFragment.OnDrawerClosedListener mOnDrawerClosedListerner;

	/**
	 * Order matters: getPosition treats index 1 ("HOLDINGS") as the holdings view, which hides
	 * most filter rows.
	 */
	private String[] types = { "NEW-POSITION", "HOLDINGS","CONSOLIDATED" };

	private List<String> typeList, venueList, instTypeList, optionsList,
			prodTypeList, tradeList;
	private List<InstrumentVO> instTypeVOs;
	private List<RightPaneOptionsVO> optLstVOs;
	private List<ExchangeVO> venueVOs;

	/**
	 * Codes passed to CustomAlert as the popup type and returned in getPosition, so each selection
	 * reaches the right field.
	 */
	private int TYPE = 1, TYPE_EXCHANGE = 2, TYPE_INSTR_TYPE = 3,
			TYPE_OPTIONS_TYPE = 4, TYPE_PRODUCT_TYPE = 5, TYPE_TRADE = 6;

	/**
	 * Last selected index in each list, passed to showPopup so the dialog opens on the current
	 * choice; setClearAll resets all of them to 0.
	 */
	private int typePos = 0, exchangePos = 0, optionsPos = 0, instTypePos = 0,
			prodTypePos = 0, tradePos = 0;

	private String currentWatch = "";

	/**
	 * Static, so every instance shares it; onCreate nulls it so that lists stay empty until this
	 * instance's bindInitialData runs.
	 */
	public static MarginCalcInitialVO initialData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		privilegeManager = PrivilegeManager.getInstance();
		initialData = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_margin_calc_rt_pane,
				container, false);

		initializeView(view);
		setDefaultValueToView();
		// Setting a click listener, even null, makes the root clickable, so taps on empty drawer
		// space are consumed and don't fall through to the views behind it.
		view.setOnClickListener(null);

		return view;
	}

	private void initializeView(View v) {
		typeTV = (TextView) v.findViewById(R.id.margCalcType);
		exchageTV = (TextView) v.findViewById(R.id.margCalcFltrExg);
		instTypeTV = (TextView) v.findViewById(R.id.margCalcInstType);
		exprDtET = ((EditText) v.findViewById(R.id.margCalcExpDt));
		optTypeTV = (TextView) v.findViewById(R.id.margCalcOptions);

		typeLL = (LinearLayout) v.findViewById(R.id.margCalc_TypeWrapper);
		exchageLL = (LinearLayout) v
				.findViewById(R.id.margCalc_ExchangeWrapper);
		instTypeLL = (LinearLayout) v
				.findViewById(R.id.margCalc_InstTypeWrapper);
		expDtLL = (LinearLayout) v.findViewById(R.id.margCalc_ExpDtWrapper);
		optionsLL = (LinearLayout) v.findViewById(R.id.margCalc_OptionsWrapper);
		strikePriceLL=(LinearLayout)v.findViewById(R.id.margCalc_strikeWrapper);
		symbolLL = (LinearLayout) v.findViewById(R.id.search_Wrapper);

		typeTV.setOnClickListener(this);
		exchageTV.setOnClickListener(this);
		instTypeTV.setOnClickListener(this);
		exprDtET.setOnClickListener(this);
		optTypeTV.setOnClickListener(this);
		// Changing the exchange text reloads the instrument types for that exchange and selects
		// the first one. Writing instTypeTV here fires its own watcher, so the options reload too.
		exchageTV.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				loadInstrTypes();
				if(instTypeList==null){
					instTypeTV.setText("");
				}
				else if(instTypeList.isEmpty()){
					instTypeTV.setText("");
				}
				else{
					instTypeTV.setText(instTypeList.get(0).toUpperCase().toString());
				}
				// Runs after the instrument type text is replaced, so the strike and option rows
				// match the newly selected instrument.
				setStrikePriceVisibility();
			}
		});
		// Reloads option types for the new instrument, using the instTypeVOs captured by the last
		// loadInstrTypes, and selects the first option.
		instTypeTV.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				loadOptions();
				if(optionsList==null){
					instTypeTV.setText("");
				}
				else if(optionsList.isEmpty()){
					optTypeTV.setText("");
				}
				else{
					optTypeTV.setText(optionsList.get(0).toUpperCase().toString());
				}
				
			}
		});
		et_smbl_srchET = (EditText) v
				.findViewById(R.id.et_smbl_srch);
		strikePriceET=(EditText)v.findViewById(R.id.strikePrice);
		et_smbl_srchET.setText("");
		strikePriceET.setText("");

		clearAll = (TextView) v.findViewById(R.id.clearAll);
		// Goes through setUpHoldingsItems(false), which shows the rows again and then calls
		// setClearAll.
		clearAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setUpHoldingsItems(false);
			}
		});
		
	}
	/**
	 * Exchange is set before instrument type on purpose: the exchange watcher overwrites
	 * instTypeTV with the first listed instrument, and the next line then puts back the default
	 * instrument type.
	 */
	public void setClearAll(){
		et_smbl_srchET.setText("");
		strikePriceET.setText("");
		exchageTV.setText(getString(R.string.nsefo));
		instTypeTV.setText(getString(R.string.defInstType));
		exprDtET.setText("");
		typePos = 0;
		exchangePos = 0;
		optionsPos = 0;
		instTypePos = 0;
		prodTypePos = 0;
		tradePos = 0;
		currentWatch = "";
		setDefaultValueToView();
	}
	/**
	 * Shows the strike and option rows only when the instrument type is longer than 3 characters
	 * and starts with "OPT". For example, "OPTIDX" shows them, while "FUTIDX" or a bare "OPT"
	 * hides them. The strike text is cleared each time the rows are shown.
	 */
	private void setStrikePriceVisibility(){
		if (instTypeTV.getText().length()>3 && instTypeTV.getText().toString().substring(0,3).contains("OPT")) {
			strikePriceLL.setVisibility(View.VISIBLE);
			optionsLL.setVisibility(View.VISIBLE);
			strikePriceET.setText("");
		}
		else{
			strikePriceLL.setVisibility(View.GONE);
			optionsLL.setVisibility(View.GONE);
		}
	}

	private void setDefaultValueToView() {
		typeTV.setText(getResources().getString(R.string.newPos));
	}

	/**
	 * With header "LM" only the exchange is set, to NSEMF. Any other header sets the default
	 * exchange and instrument type and then applies row visibility. Each supportShowPopup call
	 * writes text and so fires the watchers.
	 */
	public void initialSetup(String header) {

		currentWatch = header;
		if (header.equalsIgnoreCase("LM")) {
			supportShowPopup(TYPE_EXCHANGE, "NSEMF", 0);
		}
		else{
			supportShowPopup(TYPE_EXCHANGE,getResources().getString(R.string.defExchange), 0);
			supportShowPopup(TYPE_INSTR_TYPE, getResources().getString(R.string.defInstType), 0);
			setFieldVisibility();
		}


	}

	/**
	 * Depends on static state in SymbolSearch. In add mode 1 with watch type "LMR", the exchange
	 * and instrument rows are hidden and an NSEMF "MFRECOMMENDED" symbol search is sent at once;
	 * every other case shows both rows.
	 */
	private void setFieldVisibility() {
		if (SymbolSearch.symbolAddMode == 1) {

			if (SymbolSearch.watch.get("CurrentWatchType").toString().equalsIgnoreCase("LMR")) {
				exchageLL.setVisibility(View.GONE);
				instTypeLL.setVisibility(View.GONE);
				MDSMessageController.getInstance().sendSymbolSearchMessage(
						SymbolSearch.sequenceId, "NSEMF", "MFRECOMMENDED", null, null, 0L,
						null, null, null, null, null);

			} else if (SymbolSearch.watch != null) {
				exchageLL.setVisibility(View.VISIBLE);
				instTypeLL.setVisibility(View.VISIBLE);
			}

		}
		else if (SymbolSearch.symbolAddMode == 3) {
			exchageLL.setVisibility(View.VISIBLE);
			instTypeLL.setVisibility(View.VISIBLE);
		}
		else {
			exchageLL.setVisibility(View.VISIBLE);
			instTypeLL.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When the drawer closes, the HOLDINGS type sends the request straight away. Any other type
	 * needs at least 3 characters in the symbol field, otherwise the user gets a toast and nothing
	 * is sent.
	 */
	public void setUp(DrawerLayout drawer, Toolbar toolbar) {
		mDrawerLayout = drawer;
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawer,
				toolbar, R.string.filterOpen, R.string.filterClose) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				if (typeTV.getText().toString().equals("HOLDINGS")) {
					sendSymbolSearchRequest();
				} else {
					if (et_smbl_srchET.getText().length() > 2) {
						sendSymbolSearchRequest();
					} else {
						Activity activity = getActivity();
						if (activity != null) {
							Toast.makeText(activity,"Please Enter at least 3 letters", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Posted so syncState runs after the current layout pass, when the drawer's open or closed
		// state is settled.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each list is rebuilt just before its popup opens, so it reflects the current exchange
		// and instrument. A null or empty list opens no popup, except the type list, which is only
		// checked for null.
		switch (v.getId()) {

		case R.id.margCalcType:
			loadTypes();
			if (typeList != null) {
				showPopup(TYPE, typeList.toArray(new String[typeList.size()]), typePos);
			}
			break;
		case R.id.margCalcFltrExg:

			loadVenues();
			if (venueList != null && 0 != venueList.size()) {
				showPopup(TYPE_EXCHANGE, venueList.toArray(new String[venueList.size()]),exchangePos);
			}
			break;
		case R.id.margCalcInstType:

			loadInstrTypes();

			if (instTypeList != null && 0 != instTypeList.size()) {
				showPopup(TYPE_INSTR_TYPE,instTypeList.toArray(new String[instTypeList.size()]),instTypePos);
			}
			break;
		case R.id.margCalcExpDt:
			// TYPE_NULL keeps the soft keyboard from opening, so the expiry can only be set
			// through the date picker.
			exprDtET.setInputType(InputType.TYPE_NULL);
			loadCalendar();
			break;
		case R.id.margCalcOptions:

			loadOptions();

			if (optionsList != null && 0 != optionsList.size()) {
				showPopup(TYPE_OPTIONS_TYPE,optionsList.toArray(new String[optionsList.size()]),optionsPos);
			}
			break;

		}
	}

	/**
	 * Builds the items with the given position preselected and registers this fragment as the
	 * callback. The choice comes back through getPosition with the same type code.
	 */
	private void showPopup(final int type, final String[] listItems, int position) {
		CustomAlert customAlert = new CustomAlert();
		ArrayList<CustomAlert.ItemVO> itemList = customAlert.arrayToObject(listItems,position);
		customAlert.showDialog(getActivity(), itemList, position, type);
		customAlert.setPositionCallback(this);
	}

	public void toggleDrawerIndicatorEnabled(boolean flag) {

		mDrawerToggle.setDrawerIndicatorEnabled(flag);
	}

	public void setOnDrawerClosedListener(
			MarginCalcRtPaneFragment.OnDrawerClosedListener listener) {
		this.mOnDrawerClosedListerner = listener;
	}

	public void toggleDrawerSwipe(boolean swipeFlag) {
		if (swipeFlag) {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		} else {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	public interface OnDrawerClosedListener {

		public void onRightDrawerClosed(JSONObject object);

	}

	/**
	 * monthOfYear is zero-based like Calendar.MONTH, so it is passed straight through: index 0
	 * formats as "01" in the dd/MM/yyyy text.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		try {

			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy",
					Locale.ENGLISH);
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, monthOfYear);

			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			String display = format.format(cal.getTime());

			exprDtET.setText(display);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds typeList from the types array in the same order, so popup indices match the
	 * positions getPosition checks.
	 */
	private void loadTypes() {
		typeList = new ArrayList<String>(3);
		int i = 0;
		for (String type : types) {
			typeList.add(i, types[i]);
			i++;
		}
	}

	/**
	 * Keeps only exchanges from initialData whose code exactly matches one of the four allowed
	 * codes, then uses the uppercased form. With no initialData the list is empty. As a side
	 * effect, venueVOs is set for loadInstrTypes.
	 */
	private void loadVenues() {
		List<String> exchangeList = new ArrayList<String>();
		exchangeList.add("NSEFO");
		exchangeList.add("NSECD");
		exchangeList.add("BSEFO");
		exchangeList.add("MCXSX");

		venueList = new ArrayList<String>();
		if (initialData != null) {
			venueVOs = initialData.getExchangeVOs();
			for (ExchangeVO vo : venueVOs) {
				if (exchangeList.contains(vo.getExchange())) {
					venueList.add(vo.getExchange().toUpperCase());
				}
			}
		}
	}

	/**
	 * Does nothing when initialData is null, so instTypeList keeps its previous value. Otherwise
	 * it lists the instruments of the exchange whose code equals the exchange text and is in
	 * venueList. It also stores that exchange's InstrumentVOs in instTypeVOs, which loadOptions
	 * reads.
	 */
	private void loadInstrTypes() {
		if (initialData != null) {
			instTypeList = new ArrayList<String>();
			if (venueVOs == null) {
				venueVOs = initialData.getExchangeVOs();
			}
			for (ExchangeVO vo : venueVOs) {
				if (venueList.contains(vo.getExchange())) {

					String venue = exchageTV.getText().toString();
					if (venue.equals(vo.getExchange())) {
						instTypeVOs = vo.getInstrumentVOs();
						for (InstrumentVO iVo : instTypeVOs) {
							instTypeList.add(iVo.getInstrument().toUpperCase());
						}
					}
				}
			}
		}
	}

	/**
	 * The picker opens on today and its minimum date is now, so past expiry dates can't be chosen.
	 * The dialog theme follows the saved app theme setting.
	 */
	private void loadCalendar() {

		Calendar cal = Calendar.getInstance();

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		int theme = (SettingsData.getInstance(getActivity()).theme == Themes.THEME_AQUABLUE
				.value()) ? R.style.DialogThemeWhite : R.style.DialogThemeBlack;

		DatePickerDialog dialog = new DatePickerDialog(getActivity(), theme,this, year, month, day);
		DatePicker picker = dialog.getDatePicker();
		picker.setMinDate(cal.getTimeInMillis());
		dialog.show();
	}

	/**
	 * Matches the instrument text exactly against each InstrumentVO from the last loadInstrTypes;
	 * a match with no option list adds nothing.
	 */
	private void loadOptions() {
		optionsList = new ArrayList<String>();
		if (initialData != null && instTypeVOs != null) {
			for (InstrumentVO vo : instTypeVOs) {
				String instrument = instTypeTV.getText().toString();
				if (instrument.equals(vo.getInstrument())) {
					optLstVOs = vo.getOptionVOs();
					if (optLstVOs != null) {
						for (RightPaneOptionsVO opVo : optLstVOs) {
							optionsList.add(opVo.getOption().toUpperCase());
						}
					}
				}
			}
		}
	}

	/**
	 * Uppercased product types from initialData; empty when no data is bound.
	 */
	private void loadProdTypes() {
		prodTypeList = new ArrayList<String>();
		if (initialData != null) {
			for (ProdTypeVO vo : initialData.getProdTypeVOs()) {
				prodTypeList.add(vo.getProductype().toUpperCase());
			}
		}
	}

	/**
	 * Uppercased buy/sell values from initialData; empty when no data is bound.
	 */
	private void loadTrades() {
		tradeList = new ArrayList<String>();
		if (initialData != null) {
			for (BuySellVO vo : initialData.getBuySellVOs()) {
				tradeList.add(vo.getBuyorsell().toUpperCase());
			}
		}
	}

	/**
	 * Stores the position and writes the text for the matching field; product and trade codes have
	 * no branch here. Writing exchange or instrument text fires the watchers above. An instrument
	 * change also reapplies strike visibility.
	 */
	private void supportShowPopup(final int type, String value, int position) {
		if (type == TYPE) {
			typePos = position;
			typeTV.setText(value);
		} else if (type == TYPE_EXCHANGE) {
			exchangePos = position;
			exchageTV.setText(value);
		} else if (type == TYPE_OPTIONS_TYPE) {
			optionsPos = position;
			optTypeTV.setText(value);
		} else if (type == TYPE_INSTR_TYPE) {
			instTypePos = position;
			instTypeTV.setText(value);
			setStrikePriceVisibility();
		}

	}

	// Get position
	@Override
	public void getPosition(int type, String value, int selectedPosition) {

		// For the type list, index 1 (HOLDINGS) hides the detail rows. Any other index shows them
		// and clears every field, and only then is the chosen type written by supportShowPopup.
		if (type == TYPE) {
			typePos = selectedPosition;
			if (selectedPosition == 1) {
				setUpHoldingsItems(true);
			} else {
				setUpHoldingsItems(false);
			}
		} else if (type == TYPE_EXCHANGE) {
			exchangePos = selectedPosition;
		} else if (type == TYPE_OPTIONS_TYPE) {
			optionsPos = selectedPosition;
		} else if (type == TYPE_INSTR_TYPE) {
			instTypePos = selectedPosition;
		} else if (type == TYPE_PRODUCT_TYPE) {
			prodTypePos = selectedPosition;
		} else if (type == TYPE_TRADE) {
			tradePos = selectedPosition;
		}
		supportShowPopup(type, value, selectedPosition);
	}

	/**
	 * HOLDINGS sends only the type and exchange. Any other type sends the full filter with reqType
	 * "5", and the expiry has its slashes removed, so dd/MM/yyyy becomes ddMMyyyy. An empty expiry
	 * leaves expDt null, and org.json's put with a null value leaves no "expirationdate" key.
	 */
	public void sendSymbolSearchRequest() {
		try {
			JSONObject jsonObj = new JSONObject();

			if (typeTV.getText().toString().equals("HOLDINGS")) {
				jsonObj.put("type", typeTV.getText().toString());
				jsonObj.put("venueCode", exchageTV.getText().toString());
			} else {

				jsonObj.put("type", typeTV.getText().toString());
				jsonObj.put("venuecode", exchageTV.getText().toString());
				jsonObj.put("instrumenttype", instTypeTV.getText().toString());
				jsonObj.put("optype", optTypeTV.getText().toString());
				String expDt = null;
				try {
					if (!exprDtET.getText().toString().equals("")) {
						expDt = exprDtET.getText().toString().replaceAll("/","");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				jsonObj.put("expirationdate", expDt);
				jsonObj.put("reqType", "5");
				jsonObj.put("symbol",et_smbl_srchET.getText().toString());
				jsonObj.put("strikeprice",strikePriceET.getText().toString());
			}
			mOnDrawerClosedListerner.onRightDrawerClosed(jsonObj);
		} catch (JSONException e) {
			Log.e("Exception", e.toString());
		}
	}

	/**
	 * Order matters here: loadInstrTypes needs the venueList and venueVOs set by loadVenues, and
	 * loadOptions needs the instTypeVOs set by loadInstrTypes.
	 */
	public void bindInitialData(String result) {

		Gson gson = new Gson();
		initialData = gson.fromJson(result, MarginCalcInitialVO.class);

		loadVenues();
		loadInstrTypes(); 
		loadOptions();
		loadProdTypes();
		loadTrades();
		
	}

	/**
	 * Writes only the symbol and strike price fields.
	 */
	public void setVenueToSearch(String symbol,String Date,String StrickPrice) {
			
			et_smbl_srchET.setText(symbol);
			strikePriceET.setText(StrickPrice);
		}
	

	/**
	 * Splits a compact ddMMyyyy string into dd/MM/yyyy; for example "12345678" gives "12/34/5678".
	 * Input shorter than 4 characters throws StringIndexOutOfBoundsException.
	 */
	private StringBuffer fillDate(String convertToDate) {
		StringBuffer str = new StringBuffer();
		String dd = convertToDate.substring(0, 2);
		String MM = convertToDate.substring(2, 4);
		String YYYY = convertToDate.substring(4);
		str.append(dd).append("/").append(MM).append("/").append(YYYY);
		return str;
	}

	/**
	 * true hides the instrument, expiry, option, strike and symbol rows for holdings. false shows
	 * them and then calls setClearAll, whose exchange change fires the watcher that reapplies the
	 * strike and option visibility rule.
	 */
	private void setUpHoldingsItems(boolean status) {

		int visibilityState = status ? View.GONE : View.VISIBLE;
		
		instTypeLL.setVisibility(visibilityState);
		expDtLL.setVisibility(visibilityState);
		optionsLL.setVisibility(visibilityState);
		strikePriceLL.setVisibility(visibilityState);
		symbolLL.setVisibility(visibilityState);												
		
		if (!status) {
			optionsLL.setVisibility(visibilityState);
			strikePriceLL.setVisibility(visibilityState);
			setClearAll();
		}
	}

}
