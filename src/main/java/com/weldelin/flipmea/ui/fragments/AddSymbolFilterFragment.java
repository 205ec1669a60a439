/*
 * Drives a symbol-search filter drawer with exchange, series or instrument type, title, AMC code,
 * category code and strike pickers, and shows or hides them according to
 * SymbolSearch.symbolAddMode and the current watch. A click on a picker opens a CustomAlert list,
 * and the chosen item comes back through getPosition, which calls supportShowPopup to apply the
 * value and reconfigure the dependent pickers. Choosing an MF venue may request the AMC and
 * category lists over OMS; handleMfDataResponse parses the reply into static Config arrays that
 * later lookups reuse. When the drawer closes, sendSymbolSearchRequest turns the displayed values
 * into one call on the OnDrawerClosedListener. setUp and setOnDrawerClosedListener must both run
 * before a closed drawer can deliver a search.
 */
package com.weldelin.flipmea.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.weldelin.flipmea.conf.PrivilegeManager;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.CustomAlert;
import com.weldelin.flipmea.ui.SymbolSearch;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.Utils;

import conf.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener, the MessageSource for the OMS MF request, and the
 * CustomAlert position callback.
 */
public class AddSymbolFilterFragment extends Fragment implements View.OnClickListener, MessageSource, CustomAlert.PositionCallback {

    List<String> titles;
    List<String> amcList;
    List<String> catrgyList;
    List<String> venueList;
    List<String> strikes;
    ProgressDialog progressDialog;
    /**
     * Set from Config.VENUE_DECIMAL_PLACES each time an exchange is applied in supportShowPopup.
     */
    int venuePrecision = 2;//number of decimal places to show results after
    /**
     * Items for the series or instrument-type picker. loadSeries or loadInstrumentType replaces
     * the array, and seriesPos indexes into it.
     */
    String[] series;
    /*
    * Views
    * */
    public static EditText edtSymbol;
    private TextView seriesTitleTV, exchageTV, seriesTV, titleTV, amcCodeTV, categoryCodeTV, clearAllTV, strikeTV;
    private LinearLayout exchageLL, seriesLL, titleLL, amcCodeLL, categoryCodeLL, strikeLL;
    private AlertDialog alert;
    private boolean mFromSavedInstanceState, initiateSearch;
    private PrivilegeManager privilegeManager;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private boolean mUserLearnedDrawer;
    private OnDrawerClosedListener mOnDrawerClosedListerner;
    /**
     * Set by initialSetup. loadVenues reads it to choose between the NSEMF-only list and the full
     * venue list.
     */
    private String currentWatch = "";
    private String venueName = "";
    /**
     * The TYPE_ values tag each popup so that the CustomAlert callback in getPosition knows which
     * picker a choice belongs to.
     */
    private int TYPE_CLEAR_ALL = 0;
    private int TYPE_EXCHANGE = 1;
    private int TYPE_SERIES = 2;
    private int TYPE_TITLE = 3;
    private int TYPE_AMC_CODE = 4;
    private int TYPE_CATEGGY_CODE = 5;
    private int TYPE_STRIKE = 6;
    /**
     * Positions
     */
    private int exchangePos = 0;
    /**
     * Selected index for each picker. Each is reset to 0 whenever its list is rebuilt, so it
     * matches the first item that is then shown.
     */
    private int seriesPos = 0;
    private int titlePos = 0;
    private int amc_codePos = 0;
    private int categgy_codePos = 0;
    private int strikePos = 0;
    /**
     * Indexed by getInstrumentTypeIndex, and getSelectedInstrumentType maps the resulting index.
     * For example, "OPTIDX" sits at index 3 and maps to TYPE_OPTIDX on an FO venue. Index 0 and
     * index 14 are both empty, so an empty lookup returns 0.
     */
    private String[] instrumetTypes = {"", "EQUITY", "OPTSTK", "OPTIDX", "FUTSTK", "FUTIDX", "FUTCUR", "FUTIRD", "FUTCOM", "OPTCUR", "MF", "FUTIVX", "MFRECOMMENDED", "FUTIRC", "", "INDEX"};

    /**
     * XML Layouting
     **/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        int layout_slect = R.layout.fragment_symbol_filterr;
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(layout_slect, container, false);
        // Views must be looked up before setDefaultValueToView writes to them.
        initializeView(view);
        setDefaultValueToView();
        // Setting any click listener, even null, makes the root clickable, so taps on empty parts
        // of the drawer are consumed rather than passed to views behind it.
        view.setOnClickListener(null);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Used by loadVenues to test which venues are active for the user.
        privilegeManager = PrivilegeManager.getInstance();
    }

    private void initializeView(View parent) {
        seriesTitleTV = (TextView) parent.findViewById(R.id.adSymbol_filterSeriesTitle);
        exchageTV = (TextView) parent.findViewById(R.id.addSymbol_filterExchange);
        seriesTV = (TextView) parent.findViewById(R.id.addSymbol_filterSeries);
        titleTV = (TextView) parent.findViewById(R.id.addSymbol_filterTitle);
        amcCodeTV = (TextView) parent.findViewById(R.id.addSymbol_filterAmcCode);
        categoryCodeTV = (TextView) parent.findViewById(R.id.addSymbol_filterCategryCode);
        clearAllTV = (TextView) parent.findViewById(R.id.addSymbol_FilterClearAll);
        strikeTV = (TextView) parent.findViewById(R.id.addSymbol_filterStrike);
        /**
         * WRAPPERs
         */
        exchageLL = (LinearLayout) parent.findViewById(R.id.addSymbol_filterExchangeWrapper);
        seriesLL = (LinearLayout) parent.findViewById(R.id.addSymbol_filterSeriesWrapper);
        titleLL = (LinearLayout) parent.findViewById(R.id.addSymbol_filterTitleWrapper);
        amcCodeLL = (LinearLayout) parent.findViewById(R.id.addSymbol_filterAmcCodeWrapper);
        categoryCodeLL = (LinearLayout) parent.findViewById(R.id.addSymbol_filterCategryCodeWrapper);
        strikeLL = (LinearLayout) parent.findViewById(R.id.addSymbol_filterStrikeWrapper);
        // Static field, read by sendSymbolSearchRequest as the strike text for option searches.
        edtSymbol = (EditText) parent.findViewById(R.id.edtStrike);

        /**Sets Click Listener**/
        exchageTV.setOnClickListener(this);
        seriesTV.setOnClickListener(this);
        titleTV.setOnClickListener(this);
        amcCodeTV.setOnClickListener(this);
        categoryCodeTV.setOnClickListener(this);
        clearAllTV.setOnClickListener(this);
        strikeTV.setOnClickListener(this);
    }

    /**
     * Fills each picker with the first entry of its current list, or with a fixed string when the
     * list is still null, as on first creation. Strike text is left untouched when strikes is null
     * or empty. All positions are reset to 0 afterwards so they agree with what is displayed.
     */
    private void setDefaultValueToView() {
        //Default For Series Popup
        if (series != null && series.length > 0) {
            seriesTV.setText(series[0]);
        } else {
            seriesTV.setText(getResources().getString(R.string.allCaps));
        }

        //Default for Title Popup
        if (titles != null && titles.size() > 0) {
            // When a title list exists the series picker is re-enabled, in case an earlier Index
            // choice had disabled it.
            seriesTV.setClickable(true);
            seriesTV.setEnabled(true);
            seriesTV.setTextColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
            titleTV.setText(titles.get(0));
        } else {
            titleTV.setText(getResources().getString(R.string.equity));
        }

        //Default for AMC Code Popup
        if (amcList != null && amcList.size() > 0) {
            amcCodeTV.setText(amcList.get(0));
        } else {
            amcCodeTV.setText(getResources().getString(R.string.allCaps));
        }

        //Default for Category Code Popup
        if (catrgyList != null && catrgyList.size() > 0) {
            categoryCodeTV.setText(catrgyList.get(0));
        } else {
            categoryCodeTV.setText(getResources().getString(R.string.allCaps));
        }

        //Default For Strike Popup
        if (strikes != null) {
            if (strikes.size() > 0) {
                strikeTV.setText(strikes.get(0));
            }
        }

        exchangePos = 0;
        seriesPos = 0;
        titlePos = 0;
        amc_codePos = 0;
        categgy_codePos = 0;
        strikePos = 0;
    }

    /**
     * TOOLBAR/DRAWER HANDLING
     **/
    public void setUp(DrawerLayout drawer, Toolbar toolbar) {

        // Kept for toggleDrawerSwipe.
        mDrawerLayout = drawer;

        // The toggle ties the drawer to the toolbar indicator, using filterOpen and filterClose as
        // its accessibility strings.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawer, toolbar, R.string.filterOpen, R.string.filterClose) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Every close of the drawer, whether by the user or in code, sends a search with
                // the current filter values.
                sendSymbolSearchRequest();
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so the indicator is synced after the drawer has been laid out.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }


    /***START OF CLICK LISTENER***/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clear-all reloads the NSE series, resets every picker and restores the "series"
            // heading. It then reruns initialSetup with the remembered watch, which reapplies the
            // default exchange and the field visibility.
            case R.id.addSymbol_FilterClearAll:
                loadSeries(getResources().getString(R.string.nse));
                setDefaultValueToView();
                seriesTitleTV.setText(getResources().getString(R.string.series));
                seriesTV.setEnabled(true);
                initialSetup(currentWatch);
                break;
            case R.id.addSymbol_filterExchange:
                // The list is rebuilt on each click because login state and privileges can change
                // between clicks.
                loadVenues();
                if (venueList.size() > 0) {
                    showPopup(TYPE_EXCHANGE, venueList.toArray(new String[venueList.size()]), exchangePos);
                } else {
                    MessageHandler.showMessage(MessageHandler.TOAST_MSG, "No venue permissions for this user. Please login for getting permissions!");
                }
                break;
            case R.id.addSymbol_filterSeries:
                // The series list comes from SymbolSearch.venueName, not from the exchange text
                // shown here.
                loadSeriesPopup(SymbolSearch.venueName);
                break;
            case R.id.addSymbol_filterTitle:
                loadTitles();
                break;
            case R.id.addSymbol_filterAmcCode:
                if (amcList != null) {
                    showPopup(TYPE_AMC_CODE, amcList.toArray(new String[amcList.size()]), amc_codePos);
                }
                break;
            case R.id.addSymbol_filterCategryCode:
                if (catrgyList != null) {
                    showPopup(TYPE_CATEGGY_CODE, catrgyList.toArray(new String[catrgyList.size()]), categgy_codePos);
                }
                break;
            // strikes is filled by loadStrike, which setOptionsControls calls on every path
            // through the exchange branch of supportShowPopup.
            case R.id.addSymbol_filterStrike:
                loadStrikeSupport();
            default:
                break;
        }
    }

    /**
     * "LM" or "GM" applies NSEMF as the exchange and leaves visibility alone. "NA" and "NSEFO"
     * only reset visibility. Any other watch applies NSE first and then sets visibility, so the
     * fixed layout from setFieldVisibility overrides the rows shown or hidden by the exchange
     * logic. exchangePos is set to 0 in both exchange cases, whatever the venue's place in
     * venueList.
     */
    public void initialSetup(String currentWatch) {
        this.currentWatch = currentWatch;
        if (currentWatch.equalsIgnoreCase("LM") || currentWatch.equalsIgnoreCase("GM")) {
            supportShowPopup(TYPE_EXCHANGE, "NSEMF", 0);
        } else if (currentWatch.equals("NA")) {
            setFieldVisibility();
        } else if (currentWatch.equals("NSEFO")) {
            setFieldVisibility();
        } else {
            supportShowPopup(TYPE_EXCHANGE, "NSE", 0);
            setFieldVisibility();
        }
    }

    /**
     * @param isEnabled : true selects NSE, false selects BSE
     */
    public void setDefaultExchange(boolean isEnabled) {
        if (isEnabled) {
            exchangePos = 0;
            exchageTV.setText(getString(R.string.nse));
        } else {
            exchangePos = 1;
            exchageTV.setText(getString(R.string.bse));
        }
    }

    /**
     * Chooses which filter rows are visible by mode. Mode 1 depends on the watch type, where "LMR"
     * shows only the exchange and immediately sends an NSEMF "MFRECOMMENDED" search through
     * MDSMessageController. Mode 3 shows only the exchange. Mode 4 hides the exchange, forces its
     * text to "NSEFO" and loads instrument-type row 17. Mode 5 shows exchange, series and title.
     * Every other mode shows exchange and series.
     */
    private void setFieldVisibility() {
        if (SymbolSearch.symbolAddMode == 1) {
            //UI TO FILL WHILE EDITING WATCH.
            if (SymbolSearch.watch.get("CurrentWatchType").toString().equalsIgnoreCase("LMR")) {
                exchageLL.setVisibility(View.VISIBLE);
                seriesLL.setVisibility(View.GONE);
                titleLL.setVisibility(View.GONE);
                amcCodeLL.setVisibility(View.GONE);
                categoryCodeLL.setVisibility(View.GONE);
                strikeLL.setVisibility(View.GONE);
                MDSMessageController.getInstance().sendSymbolSearchMessage(SymbolSearch.sequenceId, "NSEMF", "MFRECOMMENDED", null, null, 0L, null, null, null, null, null);
            } else if (SymbolSearch.watch != null) {
                exchageLL.setVisibility(View.VISIBLE);
                seriesLL.setVisibility(View.VISIBLE);
                titleLL.setVisibility(View.VISIBLE);
                amcCodeLL.setVisibility(View.GONE);
                categoryCodeLL.setVisibility(View.GONE);
                strikeLL.setVisibility(View.GONE);
            }
        } else if (SymbolSearch.symbolAddMode == 3) {
            exchageLL.setVisibility(View.VISIBLE);
            seriesLL.setVisibility(View.GONE);
            titleLL.setVisibility(View.GONE);
            amcCodeLL.setVisibility(View.GONE);
            strikeLL.setVisibility(View.GONE);
            categoryCodeLL.setVisibility(View.GONE);
        } else if (SymbolSearch.symbolAddMode == 4) {
            exchageLL.setVisibility(View.GONE);
            exchageTV.setText("NSEFO");
            seriesLL.setVisibility(View.VISIBLE);
            titleLL.setVisibility(View.GONE);
            amcCodeLL.setVisibility(View.GONE);
            strikeLL.setVisibility(View.GONE);
            categoryCodeLL.setVisibility(View.GONE);
            loadInstrumentType(17);
        } else if (SymbolSearch.symbolAddMode == 5) {
            exchageLL.setVisibility(View.VISIBLE);
            seriesLL.setVisibility(View.VISIBLE);
            titleLL.setVisibility(View.VISIBLE);
            amcCodeLL.setVisibility(View.GONE);
            categoryCodeLL.setVisibility(View.GONE);
            strikeLL.setVisibility(View.GONE);
        } else {
            //Set Default Visibility.
            exchageLL.setVisibility(View.VISIBLE);
            seriesLL.setVisibility(View.VISIBLE);
            titleLL.setVisibility(View.GONE);
            amcCodeLL.setVisibility(View.GONE);
            categoryCodeLL.setVisibility(View.GONE);
            strikeLL.setVisibility(View.GONE);
        }
    }

    /**
     * CustomAlert turns the items into ItemVO entries with position preselected. The chosen value
     * is delivered to getPosition through the registered callback.
     */
    private void showPopup(final int type, final String[] listItems, int position) {
        CustomAlert customAlert = new CustomAlert();
        ArrayList<CustomAlert.ItemVO> options = customAlert.arrayToObject(listItems, position);
        customAlert.showDialog(getActivity(), options, position, type);
        customAlert.setPositionCallback(this);
    }

    /**
     * Applies the value picked in a popup of the given type.
     */
    private void supportShowPopup(final int type, String itemValue, int pos) {
        if (type == TYPE_EXCHANGE) {
            seriesTV.setClickable(true);
            seriesTV.setEnabled(true);
            seriesTV.setTextColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
            exchangePos = pos;
            exchageTV.setText(itemValue);

            int venueIndex = getVenueIndex(itemValue);
            venuePrecision = Config.VENUE_DECIMAL_PLACES[venueIndex];
            int venueType = Config.VENUE_TYPES[venueIndex];
            if (venueType == Config.VENUE_CASH) {
                setOptionsControls(false);
                setMFControls(false);
                // In mode 3 a cash venue only offers Index. The early return skips the series and
                // instrument-type loading below, leaving the series row hidden by
                // loadTitlesEquityForIndex.
                if (SymbolSearch.symbolAddMode == 3) {
                    loadTitlesEquityForIndex();
                    return;
                }else {
                    loadTitlesEquity();
                    setTypeControls(SymbolSearch.symbolAddMode == 2 || SymbolSearch.symbolAddMode == 3 ? false : true);
                }
            } else if (venueType == Config.VENUE_FO) {
                loadStrike();
                setOptionsControls(true);
                setTypeControls(false);
                setMFControls(false);
            } else if (venueType == Config.VENUE_CD) {
                setOptionsControls(false);
                setTypeControls(false);
                setMFControls(false);
            } else if (venueType == Config.VENUE_COM) {
                setOptionsControls(false);
                loadTitlesCommodity();

                setTypeControls(SymbolSearch.symbolAddMode == 2 || SymbolSearch.symbolAddMode == 3 ? false : true);
                setMFControls(false);

            } else if (venueType == Config.VENUE_MF) {
                setMFControls(true);
                setOptionsControls(false);
                setTypeControls(false);

                //MF lists are fetched once and cached in Config
                if (Config.MF_CATEGORY == null || Config.MF_AMC_CODE == null) {
                    progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading));
                    progressDialog.setCancelable(true);
                    sendMfDataRequest();
                } else {
                    loadMFType();
                }
            }
            // Venues with series use the "series" heading and a series list. The others reuse the
            // same picker under the "instrument type" heading, filled from Config.INSTRUMENT_TYPES
            // at the venue's index.
            if (Config.VENUE_SERIES_ACTIVE[venueIndex]) {
                seriesTitleTV.setText(getResources().getString(R.string.series));
                loadSeries(itemValue);
            } else {
                seriesTitleTV.setText(getResources().getString(R.string.instrumenttype));
                loadInstrumentType(venueIndex);
                seriesTV.setText(series[0]);
                seriesPos = 0;
            }

        } else if (type == TYPE_SERIES) {
            seriesPos = pos;
            seriesTV.setText(itemValue);
            // A value starting with "OPT" shows the strike row and one starting with "FUT" hides
            // it. Any other value leaves the row as it was.
            if (itemValue.startsWith("OPT")) {
                setOptionsControls(true);
            } else if (itemValue.startsWith("FUT")) {
                setOptionsControls(false);
            }

        } else if (type == TYPE_TITLE) {
            titlePos = pos;
            titleTV.setText(itemValue);//Equity or Index
            if (itemValue.equalsIgnoreCase(getActivity().getString(R.string.equity))) {
                seriesTV.setClickable(true);
                seriesTV.setEnabled(true);
                seriesTV.setTextColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
            } else if (itemValue.equalsIgnoreCase(getActivity().getString(R.string.index))) {
                seriesTV.setClickable(false);
                seriesTV.setEnabled(false);
                int filterDisabledText = R.color.filterDisabledText;
                seriesTV.setTextColor(getResources().getColor(filterDisabledText));
            }
        } else if (type == TYPE_AMC_CODE) {
            amc_codePos = pos;
            amcCodeTV.setText(itemValue);
        } else if (type == TYPE_CATEGGY_CODE) {
            categgy_codePos = pos;
            categoryCodeTV.setText(itemValue);
        } else if (type == TYPE_STRIKE) {
            strikePos = pos;
            strikeTV.setText(itemValue);
        }
    }

    /**
     * Passes this fragment as the MessageSource for the reply.
     */
    private void sendMfDataRequest() {
        OMSMessageController.getInstance().sendOmsMfDataRequest(this);
    }

    /**
     * @param message categories and AMCs separated by '|', entries by '#', name and code by ','
     */
    public void handleMfDataResponse(String message) {

        String[] messageContainer, headerData;
        //Splitting header and body.
        messageContainer = Utils.split(message, '|');
        headerData = messageContainer;
        String[] amcArray, categArray, amcCodeAndNameCombo, categCodeandCategNameCombo;
        amcArray = Utils.split(headerData[1], '#');
        categArray = Utils.split(headerData[0], '#');
        String[] amcName = new String[amcArray.length];
        String[] categName = new String[categArray.length];
        String[] amcCode = new String[amcArray.length];
        String[] categCode = new String[categArray.length];

        amcName[0] = "ALL";
        categName[0] = "ALL";
        amcCode[0] = null;
        categCode[0] = null;

        for (int i = 1; i < amcArray.length; i++) {
            amcCodeAndNameCombo = Utils.split(amcArray[i], ',');
            amcName[i] = amcCodeAndNameCombo[0];
            amcCode[i] = amcCodeAndNameCombo[1];
        }
        for (int i = 1; i < categArray.length; i++) {
            categCodeandCategNameCombo = Utils.split(categArray[i], ',');
            categName[i] = categCodeandCategNameCombo[0];
            categCode[i] = categCodeandCategNameCombo[1];
        }
        Config.MF_CATEGORY = categName;
        Config.MF_AMC_CODE = amcName;

        Config.AMC_CODE = amcCode;
        Config.CATEGORY_CODE = categCode;

        // The Config cache must be filled before update, because loadMFType reads it.
        update();
    }

    /**
     * Runs on the UI thread because loadMFType and the dialog touch views. The fragment must still
     * be attached, or getActivity returns null.
     */
    public void update() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadMFType();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

    }

    /**
     * Exact, case-sensitive match against Config.VENUES, returning -1 when there is none.
     * loadVenues uses Config.getVenueIndex instead.
     */
    private int getVenueIndex(String venueName) {
        for (int i = 0; i < Config.VENUES.length; i++) {
            if (Config.VENUES[i].equals(venueName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * With an "LM" or "GM" watch, only NSEMF is offered, and only if it is access-supported and
     * active. Otherwise mode 3 checks just the first two MARKETINDEX_VENUE_CODES, and every other
     * mode checks all of Config.VENUES. A logged-in user needs both VENUE_ACCESS_SUPPORT and an
     * active privilege for a venue, while a logged-out user needs only the privilege.
     */
    private void loadVenues() {
        venueList = new ArrayList<>();

        if (currentWatch.equalsIgnoreCase("LM") || currentWatch.equalsIgnoreCase("GM")) {
            if (Config.VENUE_ACCESS_SUPPORT[Config.getVenueIndex("NSEMF")] && privilegeManager.isVenueActive(Config.getVenueIndex("NSEMF"))) {
                venueList.add("NSEMF");
            }
        } else {
            if (SymbolSearch.symbolAddMode == 3) {
                for (int i = 0; i < 2; i++) {
                    int venueIndexByCode = Config.getVenueIndexByCode(Config.MARKETINDEX_VENUE_CODES[i]);
                    if (User.getInstance().loggedIn) {
                        if (Config.VENUE_ACCESS_SUPPORT[venueIndexByCode] && privilegeManager.isVenueActive(venueIndexByCode)) {
                            venueList.add(Config.VENUES[venueIndexByCode]);
                        }
                    } else {
                        if (privilegeManager.isVenueActive(venueIndexByCode)) {
                            venueList.add(Config.VENUES[venueIndexByCode]);
                        }
                    }
                }
            } else {
                for (String venue : Config.VENUES) {
                    if (User.getInstance().loggedIn) {
                        if (Config.VENUE_ACCESS_SUPPORT[Config.getVenueIndex(venue)] && privilegeManager.isVenueActive(Config.getVenueIndex(venue))) {
                            venueList.add(venue);
                        }
                    } else {
                        if (privilegeManager.isVenueActive(Config.getVenueIndex(venue))) {
                            venueList.add(venue);
                        }
                    }

                }
            }
        }

    }

    /**
     * Popup For Series
     */
    private void loadSeriesPopup(String venuename) {
        if (series == null) {
            loadSeries(SymbolSearch.venueName);
        }
        showPopup(TYPE_SERIES, series, seriesPos);
    }

    /**
     * Matches four venue names case-insensitively. Any other name leaves series unchanged, so a
     * series must already be loaded in that case for series[0] to be shown.
     */
    private void loadSeries(String venuename) {
        if(venuename.equalsIgnoreCase("BSE")){
            series = Config.BSE_SERIES;
        }
        if (venuename.equalsIgnoreCase("NSE")) {
            series = Config.NSE_SERIES;

        }
        if (venuename.equalsIgnoreCase("NSEMF")) {
            series = Config.MF_SERIES;
        }
        if(venuename.equalsIgnoreCase("MSM")){
            series = Config.MSM_SERIES;
        }
        seriesTV.setText(series[0]);
        seriesPos = 0;
    }

    /**
     * position is a venue index, or the fixed 17 used in mode 4, into Config.INSTRUMENT_TYPES. The
     * first entry is shown and seriesPos is reset.
     */
    private void loadInstrumentType(int position) {
        series = Config.INSTRUMENT_TYPES[position];
        seriesTV.setText(series[0]);
        seriesPos = 0;
    }

    /**
     * Popup for Title
     */

    private void loadTitles() {
        if (titles == null) {
            loadTitlesEquity();
        }
        showPopup(TYPE_TITLE, titles.toArray(new String[titles.size()]), titlePos);
    }

    private void loadTitlesEquity() {
        titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.equity));
        titles.add(getResources().getString(R.string.index));
        titleTV.setText(titles.get(0));
        seriesTV.setClickable(true);
        seriesTV.setEnabled(true);
        seriesTV.setTextColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
        titlePos = 0;
    }

    /**
     * Used for cash venues in mode 3. Index is the only title, and the series row is hidden and
     * disabled.
     */
    private void loadTitlesEquityForIndex() {
        titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.index));
        titleTV.setText(titles.get(0));
        seriesLL.setVisibility(View.GONE);
        seriesTV.setClickable(false);
        seriesTV.setEnabled(false);
        int grey = R.color.grey;
        seriesTV.setTextColor(getResources().getColor(grey));
        titlePos = 0;
    }

    private void loadTitlesCommodity() {
        titles = new ArrayList<>();
        titles.add(getResources().getString(R.string._commodity));
        titles.add(getResources().getString(R.string.index));
        titleTV.setText(titles.get(0));
        seriesTV.setClickable(true);
        seriesTV.setEnabled(true);
        seriesTV.setTextColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
        titlePos = 0;
    }

    /**
     * Popup For MF Type
     */
    private void loadMFType() {
        amcList = new ArrayList<>();
        for (String anAMC_CODE : Config.MF_AMC_CODE) {
            amcList.add(anAMC_CODE);
        }
        amcCodeTV.setText(amcList.get(0));
        amc_codePos = 0;
        catrgyList = new ArrayList<>();
        for (String aCATEGORY_CODE : Config.MF_CATEGORY) {
            catrgyList.add(aCATEGORY_CODE);
        }
        categoryCodeTV.setText(catrgyList.get(0));
        categgy_codePos = 0;
    }

    /**
     * Popup For Strike
     */
    private void loadStrikeSupport() {
        this.showPopup(TYPE_STRIKE, strikes.toArray(new String[strikes.size()]), strikePos);
    }

    /**
     * Rebuilt on every call, always as the two entries CE then PE.
     */
    private void loadStrike() {
        strikes = new ArrayList<String>();
        strikes.add(getResources().getString(R.string.ce));
        strikes.add(getResources().getString(R.string.pe));
    }


    /**
     * @param isEnabled Whether the drawer indicator should be shown
     */
    public void toggleDrawerIndicatorEnabled(boolean isEnabled) {
        mDrawerToggle.setDrawerIndicatorEnabled(isEnabled);
    }

    /**
     * When hidden, the strike text is cleared, and sendSymbolSearchRequest treats empty text as no
     * option type. When shown, the first strike is selected.
     */
    private void setOptionsControls(Boolean isvisible) {
        loadStrike();
        if (!isvisible) {
            strikeLL.setVisibility(View.GONE);
            strikeTV.setText("");
        } else {
            strikeLL.setVisibility(View.VISIBLE);
            strikeTV.setText(strikes.get(0));
        }
        strikePos = 0;
    }

    private void setMFControls(Boolean isEq) {
        if (!isEq) {
            amcCodeLL.setVisibility(View.GONE);
            categoryCodeLL.setVisibility(View.GONE);
        } else {
            amcCodeLL.setVisibility(View.VISIBLE);
            categoryCodeLL.setVisibility(View.VISIBLE);
        }
    }


    private void setTypeControls(Boolean isEq) {
        if (isEq) {
            titleLL.setVisibility(View.VISIBLE);
        } else {
            titleLL.setVisibility(View.GONE);
        }
    }

    /***Handling of Alert Message***/
    @Override
    public void handleMessageError(String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

        MessageHandler.showMessage(MessageHandler.TOAST_MSG, message);
    }

    @Override
    public void handleMessageInfo(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        MessageHandler.showMessage(MessageHandler.TOAST_MSG, message);
    }

    /**
     * HELPER METHODS
     **/
    public String categorycode(String category) {
        for (int i = 0; i < Config.MF_CATEGORY.length; i++) {
            if (Config.MF_CATEGORY[i].equalsIgnoreCase(category)) {
                return Config.CATEGORY_CODE[i];
            }
        }
        return null;
    }

    /**
     * Same reverse lookup for AMC names. "ALL" or an unknown name gives null.
     */
    public String amccode(String amc) {
        for (int i = 0; i < Config.MF_AMC_CODE.length; i++) {
            if (Config.MF_AMC_CODE[i].equalsIgnoreCase(amc)) {
                return Config.AMC_CODE[i];
            }
        }
        return null;
    }

    /**
     * Maps a venue type and the index of the selected instrument type to an instrument type code.
     */
    private int getSelectedInstrumentType(int venueType, int selectedIndex) {
        int instrumentType;
        if (venueType == Config.VENUE_FO) {

            if (selectedIndex == 0 || selectedIndex == 1) {

                instrumentType = Instrument.TYPE_OPTSTK;

            } else if (selectedIndex == 2 || selectedIndex == 3) {

                instrumentType = Instrument.TYPE_OPTIDX;

            } else if (selectedIndex == 4) {

                instrumentType = Instrument.TYPE_FUTSTK;

            } else if (selectedIndex == 5) {

                instrumentType = Instrument.TYPE_FUTIDX;

            } else if (selectedIndex == 11) {//FUTIVX

                instrumentType = Instrument.TYPE_FUTIVX;

            } else {

                throw new IllegalStateException("Undefined instrument type");

            }


        } else if (venueType == Config.VENUE_CD) {

            if (selectedIndex == 0 || selectedIndex == 9) {

                instrumentType = Instrument.TYPE_OPTCUR;

            } else if (selectedIndex == 13) {

                instrumentType = Instrument.TYPE_FUTIRC;

            } else if (selectedIndex == 6) {

                instrumentType = Instrument.TYPE_FUTCUR;

            } else if (selectedIndex == 7) {

                instrumentType = Instrument.TYPE_FUTIRD;

            } else {

                throw new IllegalStateException("Undefined instrument type");

            }

        } else if (venueType == Config.VENUE_COM) {

            instrumentType = Instrument.TYPE_FUTCOM;

        } else if (venueType == Config.VENUE_MF) {//MF
            instrumentType = Instrument.TYPE_MF;
        } else {
            instrumentType = Instrument.TYPE_EQUITY;
        }
        return instrumentType;
    }

    /**
     * Exact, case-sensitive match. Empty text returns 0 and unknown text returns -1.
     */
    private int getInstrumentTypeIndex(String instrumentType) {
        for (int i = 0; i < instrumetTypes.length; i++) {
            if (instrumetTypes[i].equals(instrumentType)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Default fields are built from the venue type, then overridden in order: mode 3 forces INDEX,
     * an Index title forces INDEX, any strike text sets the option type, and mode 4 takes the
     * venue, expiry, option type, strike and instrument type from the watch. For example, on an FO
     * venue with "OPTSTK" selected (index 2) and edtSymbol "250", the option check passes and the
     * strike goes through Decimal into searchText. A "CE" strike then sets OPTION_TYPE, and SERIES
     * is "ALL".
     */
    public void sendSymbolSearchRequest() {
        try {
            String searchText = "";
            String venue = exchageTV.getText().toString();
            // Exchange text not found in Config.VENUES throws here. The catch below logs it and no
            // search is sent.
            int venueType = Config.VENUE_TYPES[getVenueIndex(venue)];
            String INSTRUMENT_TYPE = null, SERIES = null, AMC_CODE = null, CATEGORY_CODE = null, OPTION_TYPE = "", EXPIRYDATE = null;
            if (venueType == Config.VENUE_CASH) {
                SERIES = seriesTV.getText().toString();
                INSTRUMENT_TYPE = "EQUITY";
                searchText = "";
                OPTION_TYPE = "";
                CATEGORY_CODE = "";
                AMC_CODE = "";

            } else if (venueType == Config.VENUE_MF) {//MF
                SERIES = seriesTV.getText().toString();
                INSTRUMENT_TYPE = "MF";
                searchText = "";
                OPTION_TYPE = "";
                CATEGORY_CODE = categorycode(categoryCodeTV.getText().toString());
                AMC_CODE = amccode(amcCodeTV.getText().toString());
            } else {
                INSTRUMENT_TYPE = seriesTV.getText().toString();
                int instrumentType = getSelectedInstrumentType(venueType, getInstrumentTypeIndex(INSTRUMENT_TYPE));
                if (venueType == Config.VENUE_FO || venueType == Config.VENUE_CD) {
                    if (Instrument.isOption(instrumentType)) {
                        // Non-numeric strike text leaves searchText empty rather than failing.
                        if (Utils.isNumeric(edtSymbol.getText().toString())) {
                            Decimal d = new Decimal(edtSymbol.getText().toString(), 5);
                            searchText = d.stringValue();
                        }

                    }
                }
                SERIES = "ALL";
                CATEGORY_CODE = "";
                AMC_CODE = "";
            }



            if (SymbolSearch.symbolAddMode == 3) {

                INSTRUMENT_TYPE = "INDEX";
            }

            if (titleTV.getText().toString().equalsIgnoreCase(getString(R.string.index))) {
                INSTRUMENT_TYPE = titleTV.getText().toString().toUpperCase();
            }
            if(!strikeTV.getText().toString().equals("")){
                OPTION_TYPE = strikeTV.getText().toString();
            }
            if (SymbolSearch.symbolAddMode == 4) {
                venue = "NSEFO";
                if (SymbolSearch.watch != null) {
                    if (SymbolSearch.watch.getString("expirationdate") != null) {
                        EXPIRYDATE = SymbolSearch.watch.getString("expirationdate");

                    }
                    if (SymbolSearch.watch.getString("optype")!= null ) {
                        OPTION_TYPE = SymbolSearch.watch.getString("optype");
                    }
                    if (SymbolSearch.watch.getString("strikeprice")!= null && !SymbolSearch.watch.getString("strikeprice").equals("") ) {
                        try {
                            searchText = SymbolSearch.watch.getString("strikeprice");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    if (SymbolSearch.watch.getString("InstrumentType") != null && !SymbolSearch.watch.getString("InstrumentType").equals("") ) {
                        try {
                            INSTRUMENT_TYPE = SymbolSearch.watch.getString("InstrumentType");
                            venue="NSEFO";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


            // The shared static counter is incremented first, so this request carries a new id.
            SymbolSearch.sequenceId++;
            // The empty string fills the ql parameter and null fills filterSupport. A null
            // listener throws here and is only logged.
            mOnDrawerClosedListerner.onRightDrawerClosed(SymbolSearch.sequenceId, venue, INSTRUMENT_TYPE, OPTION_TYPE, "", searchText, EXPIRYDATE, SERIES, CATEGORY_CODE, AMC_CODE,null);
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    public void setOnDrawerClosedListener(OnDrawerClosedListener onDrawerClosedListener) {
        this.mOnDrawerClosedListerner = onDrawerClosedListener;
    }

    /**
     * Called by CustomAlert after a pick. supportShowPopup stores the same position again while
     * applying the value.
     */
    @Override
    public void getPosition(int type, String itemValue, int position) {
        if (type == TYPE_EXCHANGE) {
            exchangePos = position;
        } else if (type == TYPE_SERIES) {
            seriesPos = position;
        } else if (type == TYPE_TITLE) {
            titlePos = position;
        } else if (type == TYPE_AMC_CODE) {
            amc_codePos = position;
        } else if (type == TYPE_CATEGGY_CODE) {
            categgy_codePos = position;
        } else if (type == TYPE_STRIKE) {
            strikePos = position;
        }
        supportShowPopup(type, itemValue, position);
    }

    /**
     * The implementer receives the fields in this order: venue, instrument type, option type, ql,
     * search text, expiry, series, category code, AMC code and filterSupport.
     */
    public interface OnDrawerClosedListener {
        void onRightDrawerClosed(int sequenceId, String exchageTV, String insTypeTV, String posNegative, String ql, String edtStrike, String expiry, String seriesTV, String catgyCode, String amcCode,String filterSupport);
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED keeps the drawer closed and blocks swipe opening. Requires setUp to
     * have stored mDrawerLayout.
     */
    public void toggleDrawerSwipe(boolean status) {
        if (status) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

}
