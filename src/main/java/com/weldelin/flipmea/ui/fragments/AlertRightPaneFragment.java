/*
 * Drives a right-side drawer pane where the user picks a venue, instrument type, option type,
 * series, expiry date, strike price and symbol, and turns those picks into a search request. Data
 * arrives through setInitialData and is shown by bindInitialData, which selects the first venue.
 * Text watchers chain the pickers: a venue change reloads series or instrument types, and an
 * instrument-type change reloads options. Popup choices come back through getPosition. Closing the
 * drawer set up by setUp builds a JSONObject and hands it to the OnDrawerClosedListener, but only
 * when the symbol has at least three characters.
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

import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.CustomAlert;
import com.weldelin.flipmea.ui.vos.alert.AlertInitialVO;
import com.weldelin.flipmea.ui.vos.alert.ExchangeVO;
import com.weldelin.flipmea.ui.vos.alert.InstrumentVO;
import com.weldelin.flipmea.ui.vos.alert.OptionVO;
import com.weldelin.flipmea.ui.vos.alert.SeriesVO;
import com.weldelin.flipmea.util.enums.Themes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click handler for the picker fields, the CustomAlert selection callback and
 * the date picker callback.
 */
public class AlertRightPaneFragment extends Fragment implements View.OnClickListener, CustomAlert.PositionCallback, DatePickerDialog.OnDateSetListener {

    /**
     * Row wrappers shown or hidden depending on the selected venue and instrument type.
     */
    private LinearLayout exchageLL , instTypeLL , expDtLL , optionsLL , strikePriceLL , symbolLL , seriesLL;
    private EditText       et_smbl_srchET , exprDtET , strikePriceET;
    private TextView       exchageTV , instTypeTV , optTypeTV , seriesTV , clearAll;
    private DrawerLayout        mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Uppercased venue names rebuilt by loadVenues; loadInstrTypes also checks exchanges against
     * this list.
     */
    private List<String>          venueList       = new ArrayList<>();
    private List<String>       instTypeList    = new ArrayList<>();
    private List<String>       optionsList     = new ArrayList<>();
    private List<String>       seriesList      = new ArrayList<>();
    private List<ExchangeVO>   venueVOs        = new ArrayList<>();
    /**
     * Holds the instrument VOs of the exchange last matched by loadInstrTypes; loadOptions reads
     * it, so instrument types must be loaded before options.
     */
    private List<InstrumentVO> instTypeVOs     = new ArrayList<>();
    private AlertInitialVO     initialData;
    /**
     * Codes passed to CustomAlert and returned in getPosition, which uses them to route the chosen
     * item to the right field.
     */
    private int TYPE_EXCHANGE = 2 , TYPE_INSTR_TYPE = 3 , TYPE_OPTIONS_TYPE = 4 , TYPE_SERIES = 7;
    /**
     * Index of the last pick in each list, passed to showPopup as the preselected item; reset to 0
     * whenever the matching list is reloaded or cleared.
     */
    private int                exchangePos = 0 , optionsPos = 0 , instTypePos = 0 , seriesPos = 0;


    /**
     * Receives the request JSON; sendSymbolSearchRequest calls it without a null check, so it must
     * be set before the drawer can close with a valid symbol.
     */
    private OnDrawerClosedListener mOnDrawerClosedListerner;




    public interface OnDrawerClosedListener {
        void onRightDrawerClosed(JSONObject json);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until setInitialData supplies data, every load method leaves its list empty or
        // unchanged.
        initialData = null;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_right_pane, container, false);
        initializeView(view);
        // Passing a null listener still marks the root view clickable, so taps on empty parts of
        // the pane are consumed by the pane itself.
        view.setOnClickListener(null);
        return view;
    }


    private void initializeView(final View v) {

        //Initializing textviews
        exchageTV = (TextView) v.findViewById(R.id.margCalcFltrExg);
        instTypeTV = (TextView) v.findViewById(R.id.margCalcInstType);
        exprDtET = (EditText) v.findViewById(R.id.margCalcExpDt);
        optTypeTV = (TextView) v.findViewById(R.id.margCalcOptions);
        seriesTV = (TextView) v.findViewById(R.id.margCalcSeries);

        //For showing/hiding of items based on selected venue
        exchageLL = (LinearLayout) v.findViewById(R.id.margCalc_ExchangeWrapper);
        instTypeLL = (LinearLayout) v.findViewById(R.id.margCalc_InstTypeWrapper);
        expDtLL = (LinearLayout) v.findViewById(R.id.margCalc_ExpDtWrapper);
        optionsLL = (LinearLayout) v.findViewById(R.id.margCalc_OptionsWrapper);
        strikePriceLL = (LinearLayout) v.findViewById(R.id.margCalc_strikeWrapper);
        symbolLL = (LinearLayout) v.findViewById(R.id.search_Wrapper);
        seriesLL = (LinearLayout) v.findViewById(R.id.margCalc_SeriesWrapper);

        // Each picker field is handled by the switch in onClick, keyed by view id.
        exchageTV.setOnClickListener(this);
        instTypeTV.setOnClickListener(this);
        exprDtET.setOnClickListener(this);
        optTypeTV.setOnClickListener(this);
        seriesTV.setOnClickListener(this);

        // Runs on every change to the venue text, including programmatic setText calls from
        // bindInitialData, supportShowPopup and setClearAll.
        exchageTV.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s , final int start , final int before , final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s , final int start , final int count , final int after) {
            }

            @Override
            public void afterTextChanged(final Editable e) {
                String venue = e.toString();
                // Venues NSE, BSE and NSEMF use the series row; every other value, including an
                // empty one, uses the instrument-type and expiry rows.
                if (venue.equals("NSE") || venue.equals("BSE") || venue.equals("NSEMF")) {
                    loadSeries(venue);
                    // Matches loadSeries, which has just shown the first series item.
                    seriesPos = 0;
                    seriesLL.setVisibility(View.VISIBLE);
                    instTypeLL.setVisibility(View.GONE);
                    expDtLL.setVisibility(View.GONE);
                    optionsLL.setVisibility(View.GONE);
                    strikePriceLL.setVisibility(View.GONE);
                } else {
                    seriesLL.setVisibility(View.GONE);
                    instTypeLL.setVisibility(View.VISIBLE);
                    expDtLL.setVisibility(View.VISIBLE);

                    // loadInstrTypes reads the venue text, so it has to run here, after that text
                    // has changed.
                    loadInstrTypes();
                    instTypePos = 0;
                    if (instTypeList == null) {
                        instTypeTV.setText("");
                    } else if (instTypeList.isEmpty()) {
                        instTypeTV.setText("");
                    } else {
                        // Setting this text fires the instrument-type watcher, which reloads the
                        // options for the new type.
                        instTypeTV.setText(instTypeList.get(0).toUpperCase());
                    }
                    // Must follow the setText above because it inspects the new instrument-type
                    // text.
                    setStrikePriceVisibility();
                }
            }
        });

        instTypeTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence charSequence , final int i , final int i1 , final int i2) {

            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence , final int i , final int
                    i1 , final int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Uses instTypeVOs from the most recent loadInstrTypes call; the first option is
                // shown, or the field is emptied when there are none.
                loadOptions();
                if (optionsList == null) {
                    instTypeTV.setText("");
                } else if (optionsList.isEmpty()) {
                    optTypeTV.setText("");
                } else {
                    optTypeTV.setText(optionsList.get(0).toUpperCase());
                }
            }
        });

        et_smbl_srchET = (EditText) v.findViewById(R.id.et_smbl_srch);
        strikePriceET = (EditText) v.findViewById(R.id.strikePrice);
        et_smbl_srchET.setText("");
        strikePriceET.setText("");

        clearAll = (TextView) v.findViewById(R.id.clearAll);
        // Clear All makes every row visible, empties the fields and rebinds the first venue from
        // the initial data.
        clearAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                setUpHoldingsItems(false);
            }
        });


    }


    /**
     * Clearing the venue text fires its watcher with an empty venue, which goes down the
     * instrument-type branch and finds no match; seriesPos is not reset here.
     */
    public void setClearAll() {

        et_smbl_srchET.setText("");
        strikePriceET.setText("");
        exchageTV.setText("");
        instTypeTV.setText("");
        exprDtET.setText("");
        exchangePos = 0;
        optionsPos = 0;
        instTypePos = 0;

    }


    /**
     * Shows the strike and option rows only when the instrument type is longer than three
     * characters and starts with "OPT". For example, "OPTIDX" shows them and clears the strike
     * price, "FUTIDX" hides them, and "OPT" alone hides them.
     */
    private void setStrikePriceVisibility() {
        if (instTypeTV.getText().length()>3 && instTypeTV.getText().toString().substring(0, 3).contains("OPT")) {
            strikePriceLL.setVisibility(View.VISIBLE);
            optionsLL.setVisibility(View.VISIBLE);
            strikePriceET.setText("");
        } else {
            strikePriceLL.setVisibility(View.GONE);
            optionsLL.setVisibility(View.GONE);
        }
    }


    /**
     * true hides the rows, while false shows them and resets the pane; the only caller here passes
     * false.
     */
    private void setUpHoldingsItems(boolean value) {
        int status = value ? View.GONE : View.VISIBLE;
        instTypeLL.setVisibility(status);
        expDtLL.setVisibility(status);
        optionsLL.setVisibility(status);
        strikePriceLL.setVisibility(status);
        symbolLL.setVisibility(status);
        if (!value) {
            optionsLL.setVisibility(status);
            strikePriceLL.setVisibility(status);
            setClearAll();
            bindInitialData();
        }
    }


    /**
     * Must be called before toggleDrawerIndicatorEnabled or toggleDrawerSwipe, because both use
     * the fields assigned here.
     */
    public void setUp(final DrawerLayout drawerlayout , final Toolbar toolbar) {

        mDrawerLayout = drawerlayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerlayout, toolbar, R.string.filterOpen, R.string.filterClose) {

            @Override
            public void onDrawerOpened(final View drawerView) {
                super.onDrawerOpened(drawerView);
            }


            @Override
            public void onDrawerClosed(final View drawerView) {
                super.onDrawerClosed(drawerView);
                // Requires at least three characters. For example, "AB" shows the minimum-length
                // toast, while "ABC" sends the request.
                if (et_smbl_srchET.getText().length() > 2) {
                    sendSymbolSearchRequest();
                } else {
                    // getActivity returns null once the fragment is detached, and in that case the
                    // toast is skipped.
                    Activity act = getActivity();
                    if (act != null) {
                        Toast.makeText(act, getString(R.string.searchErrorMinChar), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);


        //Post a runnable to display the toggle once initialization is complete.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

    }


    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
        case R.id.margCalcFltrExg:
            // A popup opens only for a non-empty list, with the last picked item preselected.
            if (venueList != null && venueList.size() != 0) {
                showPopup(TYPE_EXCHANGE, venueList.toArray(new String[venueList.size()]), exchangePos);
            }
            break;


        case R.id.margCalcInstType:
            if (instTypeList != null && instTypeList.size() != 0) {
                showPopup(TYPE_INSTR_TYPE, instTypeList.toArray(new String[instTypeList.size()]), instTypePos);
            }
            break;


        case R.id.margCalcExpDt:
            // TYPE_NULL keeps the soft keyboard away, so the date can only be entered through the
            // picker dialog.
            exprDtET.setInputType(InputType.TYPE_NULL);
            loadCalendar();
            break;


        case R.id.margCalcOptions:
            if (optionsList != null && optionsList.size() != 0) {
                showPopup(TYPE_OPTIONS_TYPE, optionsList.toArray(new String[optionsList.size()]), optionsPos);
            }
            break;


        case R.id.margCalcSeries:
            // A series popup also needs a venue to have been chosen.
            if (!(exchageTV.getText().toString().isEmpty()) && seriesList != null
                    && seriesList.size() != 0) {
                showPopup(TYPE_SERIES , seriesList.toArray(new String[seriesList.size()]) ,
                        seriesPos);
            }
            break;


        default:
            break;
        }
    }


    /**
     * The callback is registered after the dialog is shown; the chosen item arrives later through
     * getPosition.
     */
    private void showPopup(final int type , final String[] listItems , int position) {
        CustomAlert alert = new CustomAlert();
        ArrayList<CustomAlert.ItemVO> list = alert.arrayToObject(listItems, position);
        alert.showDialog(getActivity(), list, position, type);
        alert.setPositionCallback(this);
    }


    public void toggleDrawerIndicatorEnabled(final boolean value) {
        mDrawerToggle.setDrawerIndicatorEnabled(value);
    }


    public void setOnDrawerClosedListener(final OnDrawerClosedListener onDrawerClosedListener) {
        mOnDrawerClosedListerner = onDrawerClosedListener;
    }


    /**
     * true lets the user swipe the drawer open, while false locks it closed.
     */
    public void toggleDrawerSwipe(final boolean smoothScroll) {
        int lockMode;
        if (smoothScroll) {
            lockMode = DrawerLayout.LOCK_MODE_UNLOCKED;
        } else {
            lockMode = DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
        }
        mDrawerLayout.setDrawerLockMode(lockMode);
    }


    /**
     * DatePicker and Calendar both use zero-based months, so the month passes straight through.
     * For example, month 0 with day 5 formats as "05/01/" followed by the year.
     */
    @Override
    public void onDateSet(final DatePicker datePicker , final int year , final int month , final int day) {

        try {

            // Locale.ENGLISH keeps the digits ASCII whatever the device locale is;
            // sendSymbolSearchRequest later strips the slashes from this format.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);

            String date = sdf.format(cal.getTime());
            exprDtET.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Always builds a fresh list, which is empty when there is no initial data.
     */
    private void loadVenues() {
        venueList = new ArrayList<>();
        if (initialData != null) {
            venueVOs = initialData.getExchangeVOs();
            if (venueVOs != null) {
                for (ExchangeVO vo : venueVOs) {
                    venueList.add(vo.getExchange().toUpperCase());
                }
            }
        }
    }


    /**
     * The list is rebuilt only when initial data exists. An exchange counts only if its name
     * equals the venue text exactly, and instTypeVOs is replaced only when such a match is found.
     */
    private void loadInstrTypes() {

        if (initialData != null) {
            instTypeList = new ArrayList<>();
            venueVOs = initialData.getExchangeVOs();
            if (venueVOs != null) {
                for (ExchangeVO vo : venueVOs) {
                    if (venueList.contains(vo.getExchange())) {
                        if (exchageTV.getText().toString().equals(vo.getExchange())) {
                            instTypeVOs = vo.getInstrumentVOs();
                            if (instTypeVOs != null) {
                                for (InstrumentVO vo1 : instTypeVOs) {
                                    instTypeList.add(vo1.getInstrument().toUpperCase());
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * The dialog opens on today's date, and today is also the minimum date, so past expiries
     * cannot be picked.
     */
    private void loadCalendar() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        SettingsData settingsData = SettingsData.getInstance(getActivity());
        // The aqua-blue theme gets the white dialog style; every other theme gets the black one.
        int style = settingsData.theme == Themes.THEME_AQUABLUE.value() ? R.style.DialogThemeWhite : R.style.DialogThemeBlack;

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), style, this, year, month, day);
        dialog.getDatePicker().setMinDate(cal.getTimeInMillis());
        dialog.show();
    }


    private void loadOptions() {
        optionsList = new ArrayList<>();
        if (initialData != null) {
            if (instTypeVOs != null) {
                for (InstrumentVO vo : instTypeVOs) {
                    // The instrument name is uppercased before comparing because the field shows
                    // uppercased entries from instTypeList.
                    if (instTypeTV.getText().toString().equals(vo.getInstrument().toUpperCase())) {
                        List<OptionVO> optionVOs = vo.getOptionVOs();
                        if (optionVOs != null) {
                            for (OptionVO vo1 : optionVOs) {
                                optionsList.add(vo1.getOption().toUpperCase());
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Collects the uppercased series labels of the exchange whose name equals the venue. When no
     * labels are found, seriesTV keeps its previous text.
     */
    private void loadSeries(String venue) {
        seriesList = new ArrayList<>();
        if (initialData != null) {
            List<ExchangeVO> mainExchange = initialData.getExchangeVOs();
            for (ExchangeVO vo : mainExchange) {
                if (vo.getExchange().equals(venue)) {
                    List<SeriesVO> series = vo.getSeriesVOs();
                    for (SeriesVO vo1 : series) {
                        seriesList.add(vo1.getElabel().toUpperCase());
                    }
                }
            }
        }
        if(seriesList.size()>0) {
            seriesTV.setText(seriesList.get(0));
        }
    }


    /**
     * Setting the venue or instrument-type text fires that field's watcher, so a pick here reloads
     * the lists that depend on it.
     */
    private void supportShowPopup(final int type , String value , int pos) {

        if (type == TYPE_EXCHANGE) {
            exchangePos = pos;
            exchageTV.setText(value);
        } else if (type == TYPE_OPTIONS_TYPE) {
            optionsPos = pos;
            optTypeTV.setText(value);
        } else if (type == TYPE_INSTR_TYPE) {
            instTypePos = pos;
            instTypeTV.setText(value);
            // The strike and option rows depend on the instrument type that was just picked.
            setStrikePriceVisibility();
        } else if (type == TYPE_SERIES) {
            seriesPos = pos;
            seriesTV.setText(value);
        }
    }


    @Override
    public void getPosition(final int type , final String itemValue , final int position) {
        if (type == TYPE_EXCHANGE) {
            exchangePos = position;
        } else if(type == TYPE_OPTIONS_TYPE) {
            optionsPos = position;
        } else if(type == TYPE_INSTR_TYPE) {
            instTypePos = position;
        } else if(type == TYPE_SERIES) {
            seriesPos = position;
        }
        supportShowPopup(type , itemValue, position);

    }


    /**
     * Collects the pane's current field values into one request object. For expiry, a date in
     * "dd/MM/yyyy" form becomes "ddMMyyyy", and an empty field stays null.
     */
    public void sendSymbolSearchRequest() {
        try {
            JSONObject request = new JSONObject();
            request.put("venuecode", exchageTV.getText().toString());
            request.put("instrumenttype", instTypeTV.getText().toString());
            request.put("optype", optTypeTV.getText().toString());
            String date = null;
            try {
                if (!exprDtET.getText().toString().equals("")) {
                    date = exprDtET.getText().toString().replaceAll("/", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // org.json removes a key when it is put with a null value, so expirationdate is left
            // out when no date is set, and mfcategory and mfamccode are always absent.
            request.put("expirationdate", date);
            request.put("reqType", "5");
            request.put("symbol", et_smbl_srchET.getText().toString());
            request.put("strikeprice", strikePriceET.getText().toString());
            request.put("series", seriesTV.getText().toString());
            request.put("mfcategory", null);
            request.put("mfamccode", null);


            // The listener must already be set, because it is called without a null check.
            mOnDrawerClosedListerner.onRightDrawerClosed(request);


        } catch (JSONException e) {
            Log.e("Exception", e.toString());
        }
    }


    /**
     * Call this after setInitialData and after the view exists. It selects the first venue, whose
     * watcher already loads series or instrument types, and then adjusts row visibility for known
     * venues.
     */
    public void bindInitialData() {
        loadVenues();

        if (venueList.size() > 0) {
            String venue = venueList.get(0);
            exchageTV.setText(venue);
            // Venues outside these cases keep the visibility that the venue watcher set.
            switch (venue) {
            case "NSE":
            case "BSE":
                loadSeries(venue);
                seriesLL.setVisibility(View.VISIBLE);
                instTypeLL.setVisibility(View.GONE);
                expDtLL.setVisibility(View.GONE);
                break;

            case "NSEFO":
            case "BSEFO":
            case "NSECD":
            case "BSECD":
            case "MCXSX":
                seriesLL.setVisibility(View.GONE);
                instTypeLL.setVisibility(View.VISIBLE);
                expDtLL.setVisibility(View.VISIBLE);
                break;

            case "NSEMF":
                seriesLL.setVisibility(View.VISIBLE);
                instTypeLL.setVisibility(View.GONE);
                expDtLL.setVisibility(View.GONE);
                break;
            }
        }

        // Runs again after the watcher so instTypeVOs and the list match the selected venue before
        // options are loaded.
        loadInstrTypes();
        if (instTypeList.size() > 0) {
            instTypeTV.setText(instTypeList.get(0));
        }

        loadOptions();

    }


    /**
     * Only stores the data; nothing is displayed until bindInitialData runs.
     */
    public void setInitialData(AlertInitialVO initialData) {
        this.initialData = initialData;
    }
}
