/*
 * Runs an instrument search screen and hands the rows the user picks back to the static
 * SymbolAddListener. onCreate reads the 'Mode' and 'CurrentWatchType' extras, fills the venue
 * spinner, and registers the screen with the market-data controller and the filter drawer
 * fragment. Requests go out from the drawer's close callback as JSON, from the ISIN field, or as a
 * fixed MFRECOMMENDED request, and handleSearchResult turns a reply's parallel columns into the
 * parallel lists mylist and symbolList. The search button's label decides whether a tap searches
 * or submits, and submitting turns checked rows into Instrument objects through createInstrument
 * before the screen finishes.
 */
package com.weldelin.flipmea.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.conf.PrivilegeManager;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Instruments;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.fragments.AddSymbolFilterFragment;
import com.weldelin.flipmea.ui.watch.MarketWatchFragment;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.Utils;

import conf.Config;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most search state is per instance, but edtSymbol, symbolAddMode, watch, sequenceId,
 * currentWatch, venueName and the listener are static, so a newer screen overwrites what an older
 * one set.
 */
public class SymbolSearch extends FlipMeActivity implements MessageSource,AddSymbolFilterFragment.OnDrawerClosedListener
{
    ListView symbolListView;
    TextView instrumentlbl;

    public static EditText edtSymbol;
    Spinner spnrVenues;
    Spinner spnrInstrumentType;
    Spinner spnrAmcCode;
    Spinner spnrCatgryCode;
    TextView btnSearch;
    EditText edtStrikePrice;
    RadioGroup rdoGroup;
    RadioGroup rdoGroupEquityIndex;
    RadioButton rdButtonEquity;
    RadioButton rdButtonIndex;
    RadioButton rdButtonCE, rdButtonPE;

    private MessageSource messageSource;

    private MenuItem filterIcon;
    private Toolbar toolbar;
    private DrawerLayout drawer;
    private AddSymbolFilterFragment filterFragment;
    private FloatingActionButton fabFilter;

    private PrivilegeManager privilegeManager;
    private Button btnBack;
    private LinearLayout layout_venues,layout_codes, layout_options;
    private ToggleButton symbolSearch;
    private Button btnSearchIsin;
    private TextView txtSymbol;
    private LinearLayout instrTypeContainer;

    /**
     * isSymbolSearch and isIsinSearch choose the search button's path; the ISIN button and
     * isInSearch flip them together. isMfRecomended is set once a screen opens for LMR or GMR, and
     * it makes isInSearch resend the recommended request instead of reloading venues.
     */
    private Boolean isSymbolSearch=true, isIsinSearch=false, isMfRecomended=false;
    private boolean isIndexSearch = false;

    /**
     * mylist and symbolList are parallel: row i of the list view shows symbolList[i], and
     * mylist[i] holds that row's fields by key, which createInstrument reads back by position.
     * handleSearchResult, clearView and doSymbolSearch fill or empty them together.
     */
    public ArrayList<HashMap<String, Object>> mylist = new ArrayList<HashMap<String, Object>>();
    /**
     * Reassigned to a fresh map for each result row in handleSearchResult, so rows already added
     * to mylist are not overwritten.
     */
    public HashMap<String, Object> symbolMap = new HashMap<String, Object>();
    List<String> symbolList = new ArrayList<String>();
    ArrayAdapter<String> symbolArrayAdapter;

    /**
     * Position in this array is the numeric instrument type:
     * instrumentTypeRequestDataStringToInstrumentType returns the index of the matching name, so
     * 'EQUITY' gives 1, 'OPTSTK' 2, 'MF' 10 and 'INDEX' 15, the value createInstrument and
     * createNonDerivativeInstrument test for an index.
     */
    private String[] instrumetTypes = new String[] {
            "", "EQUITY", "OPTSTK", "OPTIDX", "FUTSTK", "FUTIDX", "FUTCUR",
            "FUTIRD", "FUTCOM", "OPTCUR", "MF", "FUTIVX", "MFRECOMMENDED",
            "FUTIRC", "", "INDEX"
    };

    String[] strFields=new String[] {
            "Symbol",
            "Contract"
    };


    /**
     * Mode of the current screen, taken from the 'Mode' extra and compared with the ADD_TO_* and
     * OPTION_CALCULATOR constants throughout.
     */
    public static int symbolAddMode=0;
    private static SymbolAddListener symbolListener;
    // Counts the screens created, so onDestroy can tell whether a newer one has opened since.
    private static int screensOpened;
    private final int screen = ++screensOpened;
    int[] fieldIds= new int[] {
            R.id.symbol,
            R.id.contract
    };
    private boolean isFirstPos;

    /**
     * The listener is static and shared by every instance. The last screen opened clears it in
     * onDestroy when it finishes, so the caller must set it again before each launch.
     */
    public static void setListener(SymbolAddListener listener)
    {
        symbolListener=listener;
    }


    /**
     * Extras of the launching intent, kept in ADD_TO_WATCH and OPTION_CALCULATOR modes; in watch
     * mode its 'CurrentWatch' value keys MarketWatchFragment.instrumentsMap.
     */
    public static Bundle watch;
    /**
     * Passed unchanged with the MFRECOMMENDED and ISIN requests, and incremented only by the
     * free-text path of the search button.
     */
    public static int sequenceId;
    /**
     * 'NA' when the intent lacks 'CurrentWatchType'. 'LM' and 'GM' limit the venues to NSEMF and
     * hide ISIN search; 'LMR' and 'GMR' open the recommended fund list and hide the filter.
     */
    public static String currentWatch="";
    /**
     * Decimal places allowed in the strike field, refreshed from Config.VENUE_DECIMAL_PLACES
     * whenever a venue is picked; formatStrikePrice truncates to it.
     */
    int venuePrecision = 2;


    /**
     * Instruments already in the target watch, looked up in watch mode; getSelectedInstruments
     * leaves out any checked row it already contains.
     */
    Instruments objInstruments;

    ProgressDialog progressDialog;

    SymbolSearch thisObj = this;
    /**
     * Set by the selection methods when a checked row is already present; showConfirmation then
     * shows LocaleMsgs.str[229] instead of str[228].
     */
    private boolean isAlreadySelected = false;

    /**
     * Values of the 'Mode' extra. ADD_TO_WATCH uses multiple choice and hands back a list; the
     * other modes use single choice and hand back one Instrument. OPTION_CALCULATOR also starts a
     * search as soon as the screen is built.
     */
    public static final int ADD_TO_WATCH = 1;
    public static final int ADD_TO_OTHERS = 2;
    public static final int ADD_TO_INDEX = 3;
    public static final int OPTION_CALCULATOR = 4;
    public static final int  ADD_TO_NEWS_REC = 5;
    /**
     * Name of the venue last picked in the spinner; this default holds until the first selection.
     */
    public static String venueName = "NSE";


    public SymbolSearch() {
        super();
    }

    /**
     * Matches an optional minus sign, digits and an optional fraction part: '-12' and '3.75'
     * match, while '.5' and an empty string do not. A null argument throws.
     */
    public static boolean isNumeric(String str)
    {
        return str.matches("-?\\d+(.\\d+)?");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds MessageHandler's display context to this screen each time it comes back to the
        // front.
        MessageHandler.bindDisplayContext(this);
    }	@Override
    public void onDestroy() {
        MessageHandler.destroyPopup();
        super.onDestroy();
        // Clears the static listener so a finished screen leaves no callback behind. A screen
        // recreated for a configuration change, or one that a newer screen has replaced, keeps it.
        if (screen == screensOpened && !isChangingConfigurations())
            symbolListener=null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it precedes both
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Restored after the process was restarted, the screen has lost its caller's listener and
        // could hand no pick back, so it closes.
        if (savedInstanceState != null && symbolListener == null) {
            finish();
            return;
        }

        setContentView(R.layout.symbolsearch);

        privilegeManager = PrivilegeManager.getInstance();

        symbolListView = (ListView) findViewById(R.id.SYMBOLLIST);

        instrumentlbl = (TextView) findViewById(R.id.textViewInstrument);
        edtSymbol = (EditText) findViewById(R.id.edtSymbol);
        spnrVenues = (Spinner) findViewById(R.id.spnrVenues);
        btnSearch = (TextView) findViewById(R.id.btnSearch);

        spnrInstrumentType = (Spinner) findViewById(R.id.spnrInstruments);
        spnrAmcCode = (Spinner) findViewById(R.id.spnrAmcCode);
        spnrCatgryCode = (Spinner) findViewById(R.id.spnrCatryCode);
        edtStrikePrice = (EditText) findViewById(R.id.edtStrike);

        rdoGroup = (RadioGroup) findViewById(R.id.optionGroup1);
        rdButtonCE = (RadioButton) findViewById(R.id.optionCE);
        rdButtonPE = (RadioButton) findViewById(R.id.optionPE);

        rdoGroupEquityIndex = (RadioGroup) findViewById(R.id.optionType_Search);
        rdButtonEquity = (RadioButton) findViewById(R.id.optionEquity_Search);
        rdButtonIndex = (RadioButton) findViewById(R.id.optionIndex_Search);

        layout_venues = (LinearLayout)findViewById(R.id.layout_venues);
        layout_codes = (LinearLayout)findViewById(R.id.layout_codes);
        layout_options = (LinearLayout)findViewById(R.id.layout_options);

        txtSymbol = (TextView)findViewById(R.id.txtSymbolSearch);
        btnBack = (Button)findViewById(R.id.btnBack);
        btnSearchIsin = (Button)findViewById(R.id.btnIsinSrch);

        instrTypeContainer = (LinearLayout) findViewById(R.id.instr_type);

        // initialize toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        // The layout's app bar becomes the action bar, so onCreateOptionsMenu inflates into it;
        // the bar's own title is hidden in favour of the title_text view.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        TextView heading = (TextView) findViewById(R.id.title_text);
        heading.setText(R.string.searchsymbol);

        findViewById(R.id.header_linearlayout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        currentWatch=intent.getStringExtra("CurrentWatchType");
        // currentWatch falls back to 'NA' so that the many equalsIgnoreCase calls on it later in
        // this class cannot hit null.
        if(currentWatch==null)
            currentWatch="NA";
        if(currentWatch!=null && (isMfRecomended || (currentWatch.equalsIgnoreCase("LM"))|(currentWatch.equalsIgnoreCase("GM")))) {
            btnSearchIsin.setVisibility(View.INVISIBLE);
        }

        // Entering ISIN mode drops the current results, hides the venue, code and option rows and
        // reuses the symbol field for the ISIN. Flipping both flags sends the next search button
        // tap down its ISIN path; the back button undoes all of it through isInSearch.
        btnSearchIsin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearView();
                isIsinSearch = true;
                isSymbolSearch = false;
                btnBack.setVisibility(View.VISIBLE);
                layout_venues.setVisibility(View.GONE);
                layout_codes.setVisibility(View.GONE);
                layout_options.setVisibility(View.GONE);
                edtSymbol.setVisibility(View.VISIBLE);
                edtSymbol.setHint("ISIN");
                btnSearchIsin.setVisibility(View.GONE);
                txtSymbol.setText("Search ISIN");
                edtSymbol.setFocusable(true);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isInSearch restores the flags and controls; the hint and title are reset here
                // because isInSearch does not touch them.
                isInSearch();

                edtSymbol.setHint("Symbol");
                txtSymbol.setText("Search Symbol");
            }
        });

        // The adapter is bound to symbolList itself, so handleSearchResult and clearView change
        // that list and then only need notifyDataSetChanged.
        symbolArrayAdapter=new ArrayAdapter<String>(this, R.layout.checkedtextview, symbolList);

        // Without the list view nothing past this point is set up: no mode handling, no listeners
        // and no filter drawer.
        if(symbolListView==null) {
            return;
        }

        symbolListView.setAdapter(symbolArrayAdapter);
        // Registers this screen with the market-data controller that carries the MFRECOMMENDED,
        // ISIN and free-text requests.
        MDSMessageController.getInstance().setSymbolSearchForm(this);

        // The intent must carry 'Mode' as an int; the cast unboxes the value, so a missing extra
        // throws NullPointerException.
        symbolAddMode=(int)getIntent().getExtras().get("Mode");

        if(symbolAddMode==ADD_TO_WATCH) {

            watch=getIntent().getExtras();

            if(!currentWatch.equalsIgnoreCase("LMR") && !currentWatch.equalsIgnoreCase("GMR")) {
                if(watch!=null) {
                    edtSymbol.setVisibility(View.VISIBLE);
                    // In watch mode the 'CurrentWatch' extra is required; its value picks the
                    // watch's instruments so getSelectedInstruments can skip those already
                    // present.
                    objInstruments = MarketWatchFragment.instrumentsMap.get(watch.get("CurrentWatch").toString());
                    loadVenues();
                }
            }else {
                // LMR and GMR screens skip typed search: the symbol field is hidden and the
                // MFRECOMMENDED list for NSEMF is requested at once behind a cancelable progress
                // dialog. Setting isMfRecomended makes a later isInSearch repeat this request.
                edtSymbol.setVisibility(View.GONE);
                btnSearch.setFocusable(true);
                objInstruments = MarketWatchFragment.instrumentsMap.get(watch.get("CurrentWatch").toString());
                if(symbolAddMode == ADD_TO_NEWS_REC)
                    btnSearch.setText(LocaleMsgs.str[308]);
                else
                    btnSearch.setText(LocaleMsgs.str[16]);
                progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
                progressDialog.setCancelable(true);
                isMfRecomended=true;
                MDSMessageController.getInstance().sendSymbolSearchMessage(sequenceId, "NSEMF", "MFRECOMMENDED", null, null, 0L, null, null, null, null, null);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }

            // Watch mode lets several rows be checked at once; sendSearchResultListToListener
            // delivers them together.
            symbolListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        } else if(symbolAddMode == ADD_TO_INDEX) {
            edtSymbol.setVisibility(View.VISIBLE);
            symbolListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            heading.setText(getString(R.string.searchindex));
            // IndexPosition is read only in this mode; initializeNavigationDrawer hands isFirstPos
            // to the filter fragment's setDefaultExchange, and in every other mode it stays false.
            if (getIntent().hasExtra("IndexPosition")) {
                isFirstPos = getIntent().getExtras().getBoolean("IndexPosition");
            }
            loadVenues();
        } else if(symbolAddMode==OPTION_CALCULATOR) {
            try {
                edtSymbol.setVisibility(View.VISIBLE);
                symbolListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                // The option calculator pre-fills the symbol from the 'symbol' extra, so the
                // search fired at the end of onCreate uses it.
                edtSymbol.setText(intent.getStringExtra("symbol"));
                watch=getIntent().getExtras();

            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            edtSymbol.setVisibility(View.VISIBLE);
            symbolListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            loadVenues();
        }


        spnrInstrumentType.setPrompt(getResources().getString(R.string.selectinstr));
        spnrVenues.setPrompt(getResources().getString(R.string.selectexch));
        spnrAmcCode.setPrompt(getResources().getString(R.string.selectamc));
        spnrCatgryCode.setPrompt(getResources().getString(R.string.selectcat));

        // These run after the mode branches: setListeners attaches the spinner and button
        // handlers, and initializeNavigationDrawer sets the filterFragment reference that
        // showFloatingFilter and defaultSymbolSearch rely on.
        setListeners();
        initializeNavigationDrawer();
        messageSource=this;

        if(symbolAddMode == OPTION_CALCULATOR) {
            showFloatingFilter(false);
            // performClick runs the search button's handler only now that the listeners and drawer
            // exist; with the symbol pre-filled, the calculator's search starts without input, as
            // far as the button label lets the handler search.
            btnSearch.performClick();
        }  else {
            showFloatingFilter(true);
        }

        // LMR and GMR screens hide the filter button again, overriding the
        // showFloatingFilter(true) of the branch above.
        if(currentWatch.equalsIgnoreCase("LMR") || currentWatch.equalsIgnoreCase("GMR")){
            showFloatingFilter(false);
        }



    }


    /**
     * Leaves ISIN mode. The venues come back, and the symbol field too except on recommended
     * screens, which hide it. Recommended screens repeat the MFRECOMMENDED request; other screens
     * reload the venues, whose listener resets the dependent controls and results.
     */
    protected void isInSearch() {
        btnBack.setVisibility(View.GONE);
        btnSearchIsin.setVisibility(View.VISIBLE);
        isSymbolSearch = true;
        isIsinSearch=false;
        layout_venues.setVisibility(View.VISIBLE);
        edtSymbol.setVisibility(isMfRecomended ? View.GONE : View.VISIBLE);
        if(isMfRecomended) {
            MDSMessageController.getInstance().sendSymbolSearchMessage(sequenceId, "NSEMF", "MFRECOMMENDED", null, null, 0L, null, null, null, null, null);
        }else {
            loadVenues();
        }
    }

    /**
     * Attaches every control handler. Changing the venue, type, option, AMC, category, symbol or
     * strike ends in clearView or an emptied symbol field, so results shown for old criteria are
     * dropped.
     */
    private void setListeners() {
        spnrVenues.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Emptying the symbol field also fires the text watcher, which calls clearView.
                edtSymbol.setText("");
                // getVenueIndex compares by identity; it finds the spinner items because
                // loadVenues copies them out of Config.VENUES. A result of -1 would make the
                // Config array reads below throw.
                int i=getVenueIndex(spnrVenues.getSelectedItem().toString());
                venueName = spnrVenues.getSelectedItem().toString();
                if(venueName.equalsIgnoreCase("NSEMF"))
                    btnSearchIsin.setVisibility(View.VISIBLE);
                else
                    btnSearchIsin.setVisibility(View.INVISIBLE);

                // The same index i reads the parallel Config venue arrays: VENUE_DECIMAL_PLACES,
                // VENUE_TYPES, VENUE_SERIES_ACTIVE and INSTRUMENT_TYPES.
                venuePrecision = Config.VENUE_DECIMAL_PLACES[i];

                // VENUE_TYPES selects the control set: 0 and 3 relabel the equity button, with
                // equity text for 0 and commodity text for 3, and 4 marks a fund venue, which
                // needs the AMC and category lists.
                if(Config.VENUE_TYPES[i] == 0) {
                    setOptionsControls(false);
                    setMFControls(false);
                    rdButtonEquity.setText(getResources().getString(R.string.equity));
                    setTypeControls(!(symbolAddMode == ADD_TO_OTHERS || symbolAddMode == ADD_TO_INDEX));
                } else if(Config.VENUE_TYPES[i] == 1) {
                    setOptionsControls(true);
                    setTypeControls(false);
                    setMFControls(false);
                } else if(Config.VENUE_TYPES[i] == 2) {
                    setOptionsControls(false);
                    setTypeControls(false);
                    setMFControls(false);
                } else if(Config.VENUE_TYPES[i] == 3) {
                    setOptionsControls(false);

                    rdButtonEquity.setText(getResources().getString(R.string._commodity));
                    setTypeControls(!(symbolAddMode == ADD_TO_OTHERS
                            || symbolAddMode == ADD_TO_INDEX));
                    setMFControls(false);
                } else if(Config.VENUE_TYPES[i] == 4) {
                    setMFControls(true);
                    setOptionsControls(false);
                    setTypeControls(false);

                    // The fund AMC and category lists are cached in static Config fields. The
                    // first fund venue selection requests them behind a progress dialog, which
                    // handleMfDataResponse clears through update() once it fills them; later
                    // selections load the spinners straight from the cache.
                    if (Config.MF_CATEGORY == null || Config.MF_AMC_CODE == null) {
                        progressDialog = ProgressDialog.show(SymbolSearch.this, "", getResources().getString(R.string.loading));
                        progressDialog.setCancelable(true);
                        sendMfDataRequest();
                    } else {
                        loadMFType();
                    }


                }

                // Venues with series fill the second spinner through loadSeries by venue name, the
                // others from Config.INSTRUMENT_TYPES at the venue index, and the label above the
                // spinner is changed to match.
                if(Config.VENUE_SERIES_ACTIVE[i]) {
                    instrumentlbl.setText(getResources().getString(R.string.series));
                    loadSeries(venueName);
                } else {
                    instrumentlbl.setText(getResources().getString(R.string.instrumenttype));
                    loadInstrumentType(i);
                }

                clearView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spnrInstrumentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Type names starting with 'OPT' or 'FUT' set the options controls on or off; any
                // other name leaves them as they were.
                if (spnrInstrumentType.getSelectedItem().toString()
                        .startsWith("OPT")) {
                    setOptionsControls(true);
                } else if (spnrInstrumentType.getSelectedItem().toString().startsWith("FUT")) {
                    setOptionsControls(false);
                }
                clearView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });





        // One watcher serves both the symbol and strike fields, so typing in either trims the
        // strike's decimals and drops stale results.
        TextWatcher textWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {     }
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                formatStrikePrice();
                clearView();
            }
        };

        edtSymbol.addTextChangedListener(textWatcher);
        edtStrikePrice.addTextChangedListener(textWatcher);

        // A touch empties the strike field when Utils.isNumeric rejects its text, such as the
        // 'Strike' placeholder; returning false lets the touch still reach the field.
        edtStrikePrice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(!Utils.isNumeric(edtStrikePrice.getText().toString())) {
                    edtStrikePrice.setText("");
                }
                return false;
            }
        });

        // On losing focus, a field without a number shows the 'Strike' placeholder; on gaining
        // focus, or while it holds a number, the placeholder text is removed. The uppercase
        // comparison matches the placeholder in any letter case.
        edtStrikePrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!Utils.isNumeric(edtStrikePrice.getText().toString()) && !hasFocus) {
                    if(!edtStrikePrice.getText().toString().toUpperCase().equals("STRIKE"))
                        edtStrikePrice.setText("Strike");
                } else  {
                    if(edtStrikePrice.getText().toString().toUpperCase().equals("STRIKE"))
                        edtStrikePrice.setText("");
                }
            }
        });


        rdoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                clearView();

            }
        });


        rdoGroupEquityIndex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(rdButtonIndex.isChecked()) {
                    spnrInstrumentType.setFocusable(false);
                    spnrInstrumentType.setEnabled(false);
                } else {
                    spnrInstrumentType.setFocusable(true);
                    spnrInstrumentType.setEnabled(true);
                }

                clearView();

            }
        });


        // The label is the screen's state: a tap searches while it contains 'Search' or the second
        // matched text, and submits otherwise. update sets LocaleMsgs.str[16], or str[308] in news
        // mode, once results exist; clearView, resetButton and the send methods set str[80].
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSymbolSearch) {
                    TextView btn = (TextView) v;
                    if (btn.getText().toString().contains("Search") || btn.getText().toString().contains("\u00c3\u02dc\u00c2\u00a8\u00c3\u02dc\u00c2\u00ad\u00c3\u02dc\u00c2\u00ab")) {
                        defaultSymbolSearch();
                    } else {
                        // Watch mode hands back every checked row, the option calculator hands
                        // back one row without subscribing, and the other modes subscribe to their
                        // one row before handing it back.
                        if (symbolAddMode == ADD_TO_WATCH) {
                            sendSearchResultListToListener();
                        } else if (symbolAddMode == OPTION_CALCULATOR) {
                            sendOptionCalcSearchResultToListener();
                        } else {
                            sendSearchResultToListener();
                        }
                    }
                } else if (isIsinSearch) {
                    TextView btn = (TextView) v;

                    if (btn.getText().toString().contains("Search") || btn.getText().toString().contains("\u00c3\u02dc\u00c2\u00a8\u00c3\u02dc\u00c2\u00ad\u00c3\u02dc\u00c2\u00ab")) {
                        // An ISIN search runs only for exactly 12 characters; any other length
                        // shows the ISIN message instead. The security type follows the NSEMF
                        // venue type: 0 gives EQUITY, 4 gives MF, and anything else leaves it
                        // null.
                        if(edtSymbol.getText() != null && edtSymbol.getText().toString().length()==12){
                            String securitytype = null;
                            int i=getVenueIndex("NSEMF");
                            if(Config.VENUE_TYPES[i] == 0) {
                                securitytype = "EQUITY";
                            } else if(Config.VENUE_TYPES[i] == 4) {
                                securitytype = "MF";
                            }
                            String isin = edtSymbol.getText().toString();
                            if (edtSymbol.getText().toString() != null) {
                                progressDialog = ProgressDialog.show(SymbolSearch.this, "", getResources().getString(R.string.loading));
                                // The ISIN is sent uppercased as the last field, with single
                                // blanks in the other text fields.
                                MDSMessageController.getInstance().sendSymbolSearchMessage(sequenceId, "NSEMF", securitytype, " ", "", 0L, " ", " ", " ", " ", isin.toString().toUpperCase());
                            }
                        }else{
                            MessageHandler.showMessage(MessageHandler.ISIN_MSG, LocaleMsgs.str[300]);
                        }

                    } else {
                        if (symbolAddMode == ADD_TO_WATCH) {
                            sendSearchResultListToListener();
                        } else {
                            sendSearchResultToListener();
                        }
                    }

                } else {
                    // This path numbers its request by incrementing the shared sequenceId and
                    // sends the symbol field as free text with blank venue and type.
                    sequenceId++;
                    if (edtSymbol.getText().toString() != null) {
                        progressDialog = ProgressDialog.show(SymbolSearch.this, "", getResources().getString(R.string.loading));
                        MDSMessageController.getInstance().sendSymbolSearchMessage(sequenceId, " ", " ", null, null, 0L, null, null, null, null, edtSymbol.getText().toString());
                    }
                }
            }
        });

        // A new AMC or category empties the symbol field and the results, as a new venue does.
        spnrAmcCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                clearView();
                edtSymbol.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnrCatgryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                clearView();
                edtSymbol.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Delegates the search to the filter drawer fragment; any exception it throws is printed and
     * the screen stays as it is.
     */
    private void defaultSymbolSearch() {
        try {
            filterFragment.sendSymbolSearchRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Truncates, without rounding, the strike's fraction to venuePrecision digits and moves the
     * cursor to the end. With precision 2, '12.3456' becomes '12.34', while '12.' splits into one
     * piece and is left alone. The setText re-enters the text watcher, but the second pass finds
     * the fraction short enough and stops.
     */
    private void formatStrikePrice() {
        String t=edtStrikePrice.getText().toString();
        if(t.contains(".")) {
            String list[]=t.split("\\.");
            if(list.length>1) {
                if(list[1].length()>venuePrecision) {
                    edtStrikePrice.setText(list[0]+"."+list[1].substring(0,venuePrecision));
                    edtStrikePrice.setSelection(edtStrikePrice.getText().length());
                }

            }
        }
    }

    /**
     * To send the list of instruments at time to Market Watch for Add Multiple
     * Scripts.
     **/
    private void sendSearchResultListToListener() {
        List<Instrument> resultList = getSelectedInstruments();
        if (resultList == null)
            return;
        else if (resultList.size() > 0) {
            // With no listener set, the screen stays open and nothing is delivered.
            if (symbolListener == null)
                return;
            symbolListener.onInstrumentUpdate(resultList);
            btnSearch.setText(LocaleMsgs.str[80]);
            if (mylist == null)
                return;
            mylist.clear();
            try {
                thisObj.finish();
            } catch (Throwable t) {

            }
        } else {
            // An empty list means nothing was checked or every checked row is already in the
            // watch; isAlreadySelected picks the message. With three rows checked and two already
            // present, one instrument is delivered; with all three present, nothing is delivered
            // and str[229] is shown.
            showConfirmation();
        }
    }

    /**
     * To send the selected instrument to the requesting screen.
     **/
    private void sendSearchResultToListener() {
        Instrument result = getSelectedInstrument();
        if(result!=null) {
            // The instrument is subscribed to market data before the listener sees it.
            // symbolListener is not null-checked here, so setListener must have been called before
            // launch.
            MDSMessageController.getInstance().sendSubscribeMessage(result);
            symbolListener.onInstrumentUpdate(result);
            btnSearch.setText(LocaleMsgs.str[80]);
            mylist.clear();
            try {
                thisObj.finish();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            showConfirmation();
        }
    }

    /** To send option Calculator instrument info to the requesting screen. **/
    private void sendOptionCalcSearchResultToListener() {
        Instrument result = getSelectedInstrument();
        if (result != null) {
            // Same flow as sendSearchResultToListener, without the market-data subscription.
            symbolListener.onInstrumentUpdate(result);
            btnSearch.setText(LocaleMsgs.str[80]);
            mylist.clear();
            try {
                thisObj.finish();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            showConfirmation();
        }
    }

    /**
     * setCancelable(false) keeps the back key from dismissing the dialog: Ok closes it and keeps
     * the screen for another pick, while Cancel closes the dialog and the screen.
     */
    private void showConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String msg = isAlreadySelected ? LocaleMsgs.str[229] : LocaleMsgs.str[228];
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int id) {
                        dialog.cancel();
                        try {
                            thisObj.finish();
                        } catch (Throwable t) {
                            t.printStackTrace();

                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle(com.meltelin.sdk.R.string.app_name);
        alert.setIcon(R.drawable.logo);
        alert.show();
    }

    /**
     * Requests the fund AMC and category lists, passing this screen to the order controller.
     */
    private void sendMfDataRequest() {
        OMSMessageController.getInstance().sendOmsMfDataRequest(this);
    }

    /**
     * Maps a category display name to its code through the parallel Config arrays, ignoring case
     * and taking the first match. An unknown name gives null, and so does 'ALL', whose code
     * handleMfDataResponse stores as null. Config.MF_CATEGORY must be non-null.
     */
    public String categorycode(String category) {
        for (int i = 0; i < Config.MF_CATEGORY.length; i++) {
            if (Config.MF_CATEGORY[i].equalsIgnoreCase(category)) {
                return Config.CATEGORY_CODE[i];
            }
        }
        return null;
    }

    /**
     * Same lookup as categorycode for AMC names, through Config.MF_AMC_CODE and Config.AMC_CODE.
     */
    public String amccode(String amccode) {
        for (int i = 0; i < Config.MF_AMC_CODE.length; i++) {
            if (Config.MF_AMC_CODE[i].equalsIgnoreCase(amccode)) {
                return Config.AMC_CODE[i];
            }
        }
        return null;
    }

    /**
     * Rebuilds both result lists from one reply whose column lists run parallel to symbols: row i
     * takes element i of each non-null list, and a null list gives that field a default.
     * progressDialog must already exist, since it is dismissed without a check, and optionStyle
     * must not be null, as getOptionStyle calls equals on it.
     */
    public void handleSearchResult(int sequenceNo,
                                   String venueValue, String instrumentType, String optionStyle, com.weldelin.flipmea.util.ArrayList symbols,
                                   com.weldelin.flipmea.util.ArrayList contactNo, com.weldelin.flipmea.util.ArrayList securitynameList, com.weldelin.flipmea.util.ArrayList strikePriceList,
                                   com.weldelin.flipmea.util.ArrayList expirationDateList, com.weldelin.flipmea.util.ArrayList lotsizeList, com.weldelin.flipmea.util.ArrayList tradingunitList,
                                   com.weldelin.flipmea.util.ArrayList priceQuotesFactorList, com.weldelin.flipmea.util.ArrayList description,com.weldelin.flipmea.util.ArrayList amccode,
                                   com.weldelin.flipmea.util.ArrayList category,com.weldelin.flipmea.util.ArrayList Nav, com.weldelin.flipmea.util.ArrayList NavDate, com.weldelin.flipmea.util.ArrayList minsubadd,
                                   com.weldelin.flipmea.util.ArrayList minsubdfresh,com.weldelin.flipmea.util.ArrayList mfname,com.weldelin.flipmea.util.ArrayList isin, String underlyingScripcode,com.weldelin.flipmea.util.ArrayList misc1,
                                   com.weldelin.flipmea.util.ArrayList misc3,com.weldelin.flipmea.util.ArrayList misc4,com.weldelin.flipmea.util.ArrayList misc5,com.weldelin.flipmea.util.ArrayList misc6)
    {

        progressDialog.dismiss();

        String venue = null;
        String series = null;
        // Index venues come back as 'INDEX' plus the exchange, the form onRightDrawerClosed sends,
        // and are split back into the venue and the INDEX series, so createInstrument later finds
        // type 15. Plain NSE and BSE mean equity; any other venue keeps the reply's instrument
        // type.
        if (venueValue.equals("INDEXNSE")) {
            venue = "NSE";
            series = "INDEX";
        } else if (venueValue.equals("INDEXBSE")) {
            venue = "BSE";
            series = "INDEX";
        } else if (venueValue.equals("NSE") || venueValue.equals("BSE")) {
            venue = venueValue;
            series = "EQUITY";
        } else {
            venue = venueValue;
            series = instrumentType;
        }

        int strikepriceStyle = getOptionStyle(optionStyle);

        boolean isDateByte=false;
        boolean isEquity=false;
        if (expirationDateList == null) {
            isDateByte=false;
        } else
            isDateByte = true;
        // isEquity is true only for the option series OPTSTK, OPTIDX and OPTCUR, which then get a
        // strike part. A null series passes the first test and throws on the second; the catch
        // leaves isEquity false.
        try {
            if ((series != null && series.equals("OPTSTK")) || series.equals("OPTIDX")
                    || series.equals("OPTCUR")) {
                isEquity = true;
            } else {
                isEquity = false;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One buffer is reused for every row's contract text and emptied at the end of each pass.
        StringBuffer StringBuffer = new StringBuffer(10);
        mylist.clear();
        symbolList.clear();
        for (int i = 0; i < symbols.size(); i++) {
            symbolMap = new HashMap<String, Object>();
            // Contract text is built as the expiry from fillDate, then '-' and the strike with two
            // decimals for options, then '-' and the option style unless in calculator mode, then
            // ' - ' and the description. With strike '1500' and style 'CE', an option row reads
            // 'ABC <expiry>-1500.00-CE'.
            if (isDateByte && expirationDateList != null) {
                String value = (String) expirationDateList.elementAt(i);
                if (value !=null) {
                    fillDate(value, StringBuffer);
                }
            }
            if (isEquity) {

                try {
                    // The strike text is parsed as a BigDecimal so '%.2f' gives two places: '1500'
                    // becomes '1500.00'. A missing or malformed strike is printed and skipped,
                    // leaving the row without a strike part.
                    BigDecimal decimalStrikePrice = new BigDecimal(strikePriceList.elementAt(i).toString());
                    StringBuffer.append("-");
                    StringBuffer.append(String.format("%.2f", decimalStrikePrice));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (symbolAddMode != OPTION_CALCULATOR) {
                if (optionStyle != null && optionStyle.length() > 0) {
                    StringBuffer.append("-");
                    StringBuffer.append(optionStyle);
                }
            }

            if (description != null && description.size() > 0) {
                StringBuffer.append(" - ");
                StringBuffer.append(description.elementAt(i));
            }
            // Fund rows add the fund name on a second line when the reply carries one for that
            // row.
            if(venue.equalsIgnoreCase("NSEMF") ){
                symbolList.add(symbols.elementAt(i).toString() + " "+StringBuffer.toString()+((mfname!=null && mfname.elementAt(i)!=null)?("\n"+mfname.elementAt(i).toString()):""));
            }else {
                symbolList.add(symbols.elementAt(i).toString() + " "
                        + StringBuffer.toString());
            }
            // These keys are the ones createInstrument reads back; 'Contract' holds the same
            // contract text without the symbol in front.
            symbolMap.put("Venue", venue);
            symbolMap.put("OptionStyle", strikepriceStyle);
            symbolMap.put("Symbol", symbols.elementAt(i).toString());
            symbolMap.put("Scripcode", contactNo.elementAt(i).toString());
            symbolMap.put("Contract", StringBuffer.toString());
            symbolMap.put("InstrumentType", series);
            symbolMap.put("Series",description != null && description.size() > 0 ? description.elementAt(i).toString(): "");

            symbolMap.put("SecurityName", securitynameList != null ? securitynameList.elementAt(i) : null);
            symbolMap.put("ContractDate", expirationDateList!=null?expirationDateList.elementAt(i):null);
            symbolMap.put("StrikePrice", strikePriceList!=null?strikePriceList.elementAt(i):null);
            // Absent lists fall back to defaults: LotSize to Integer 0, most text fields to an
            // empty string, the rest to null. createInstrument casts LotSize to String, so the
            // Integer default ends in its catch and a lot size of 0.
            symbolMap.put("LotSize", lotsizeList!=null?lotsizeList.elementAt(i):Integer.valueOf(0));
            symbolMap.put("TradingUnit", tradingunitList!=null?tradingunitList.elementAt(i):"");
            symbolMap.put("PriceQuoteFactor", priceQuotesFactorList != null ? priceQuotesFactorList.elementAt(i): "");
            symbolMap.put("AmcCode", (amccode!=null && amccode.elementAt(i)!=null)?amccode.elementAt(i): null);
            symbolMap.put("MfCategory", category!=null?category.elementAt(i):null);
            symbolMap.put("Nav", Nav!=null?Nav.elementAt(i):null);
            symbolMap.put("NavDate", NavDate!=null?NavDate.elementAt(i):"");
            symbolMap.put("MinSubAdd", minsubadd!=null?minsubadd.elementAt(i):null);
            symbolMap.put("MinSubdFresh", minsubdfresh!=null?minsubdfresh.elementAt(i):null);
            symbolMap.put("mfName",mfname!=null?mfname.elementAt(i):"");
            symbolMap.put("isin",isin!=null?isin.elementAt(i):"");
            symbolMap.put("underlyingScripcode",underlyingScripcode!=null?underlyingScripcode:"");
            symbolMap.put("misc1",misc1!=null?misc1.elementAt(i):"");
            symbolMap.put("misc3",misc3!=null?misc3.elementAt(i):"");
            symbolMap.put("misc4",misc4!=null?misc4.elementAt(i):"");
            symbolMap.put("misc5",misc5!=null?misc5.elementAt(i):"");
            symbolMap.put("misc6",misc6!=null?misc6.elementAt(i):"");
            mylist.add(symbolMap);
            StringBuffer.delete(0, StringBuffer.length());
        }
        // The null is cast to Message to choose update(Message), which refreshes the list and
        // relabels the button on the UI thread, over the no-argument update() that reloads the
        // fund spinners.
        update((Message) null);
    }

    /**
     * Walks every row and turns each checked one into an Instrument from the same position in
     * mylist. Rows objInstruments already contains are left out and set isAlreadySelected, which
     * each call first resets to false. objInstruments is set only in watch mode, the only mode
     * that calls this.
     */
    private List<Instrument> getSelectedInstruments() {
        List<Instrument> instrumentList = new ArrayList<Instrument>();
        isAlreadySelected = false;
        int mySymbolList = symbolListView.getCount();
        SparseBooleanArray isChecked = symbolListView.getCheckedItemPositions();
        for (int n = 0; n < mySymbolList; n++) {
            if (isChecked.get(n)) {
                Instrument instrument = createInstrument(n);
                if (!objInstruments.contains(instrument)) {
                    instrumentList.add(instrument);
                    Log.d("checked", mylist.get(n).get("Symbol") + "  "
                            + mylist.get(n).get("Scripcode"));
                } else {
                    isAlreadySelected = true;
                    Log.d("alreadyadded", mylist.get(n).get("Symbol") + "  "
                            + mylist.get(n).get("Scripcode"));
                }
            }
        }
        return instrumentList;
    }
    /**
     * Picks the series list by venue name, ignoring case; any other venue gets an empty list and
     * so an empty spinner.
     */
    private void loadSeries(String venuename) {
        String[] seriesList=new String[0];
        if(venuename.equalsIgnoreCase("BSE")) {
            seriesList= Config.BSE_SERIES;
        }
        if(venuename.equalsIgnoreCase("NSE")) {
            seriesList=Config.NSE_SERIES;
        }
        if(venuename.equalsIgnoreCase("NSEMF")) {
            seriesList=Config.MF_SERIES;
        }
        if(venuename.equalsIgnoreCase("MSM")) {
            seriesList=Config.MSM_SERIES;
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner, seriesList);
        dataAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spnrInstrumentType.setAdapter(dataAdapter);
    }

    /**
     * Returns the first checked row as an Instrument, or null when none is checked. In index mode
     * a row equal to an entry of Workspace.instrumentList gives null with isAlreadySelected set,
     * so showConfirmation reports it as already present.
     */
    private Instrument getSelectedInstrument() {
        int symbolListCount = symbolListView.getCount();
        SparseBooleanArray isChecked = symbolListView.getCheckedItemPositions();
        Instrument instr = null;
        for (int n = 0; n < symbolListCount; n++) {
            if (isChecked.get(n)) {
                instr = createInstrument(n);
                if (symbolAddMode == ADD_TO_INDEX) {
                    isAlreadySelected = false;
                    for (int i = 0; i < Workspace.instrumentList.length; i++) {
                        if (Workspace.instrumentList[i].equals(instr)) {
                            isAlreadySelected = true;
                            break;
                        }
                    }
                    if (isAlreadySelected)
                        return null;
                    else

                        return instr;

                } else
                    return instr;

            }

        }
        return null;

    }

    /**
     * Turns the mylist row at position back into an Instrument. Index and equity venues return
     * early through createNonDerivativeInstrument, fund venues through createMFInstrument plus the
     * extra fund fields, and other venues fall through to the general constructor with expiry,
     * strike, lot size, trading unit and price quote factor. Each parse failure is printed and
     * leaves that field at its default.
     */
    private Instrument createInstrument(int position) {
        int optionStyle = 0;
        String underlyingScripcode = null;
        try {
            // OptionStyle was stored as the int code from getOptionStyle, so this cast unboxes it;
            // on failure the style stays 0.
            optionStyle = (int) mylist.get(position).get("OptionStyle");
        } catch(NumberFormatException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }

        String scripcode = null, symbol = null, securityName = null, series = null;
        String istin = null,tradingunit = null,pricequotefactor = null;
        int lotsize = 0;
        Decimal strikePrice = new Decimal(0L, 5);

        StringBuffer expirationDate  = null;
        int instrumentType = 0;
        int venueType = 0;
        try {
            scripcode = (String) mylist.get(position).get("Scripcode");
            symbol = (String) mylist.get(position).get("Symbol");
            securityName = (String) mylist.get(position).get("SecurityName");
            series = (String) mylist.get(position).get("Series");
            istin = (String) mylist.get(position).get("isin");
            underlyingScripcode = (String) mylist.get(position).get("underlyingScripcode");
            String ac_code = null,mf_category = null,nav_date = null,mfname = null;
            Decimal mfnav = null,minsubadd = null,minsubdfresh = null;

            // The fund fields are read only for MF and MFRECOMMENDED rows; every other row leaves
            // them null.
            if ((mylist.get(position).get("InstrumentType") != null && mylist.get(position).get("InstrumentType").toString().equalsIgnoreCase("MF"))
                    || mylist.get(position).get("InstrumentType").toString().equalsIgnoreCase("MFRECOMMENDED")) {
                ac_code = mylist.get(position).get("AmcCode") != null ? (String) mylist.get(position).get("AmcCode") : null;
                mf_category = mylist.get(position).get("MfCategory") != null ? (String) mylist.get(position).get("MfCategory") : null;
                nav_date =mylist.get(position).get("NavDate") != null ? (String) mylist.get(position).get("NavDate") : null;

                try {
                    if(mylist.get(position).get("Nav") != null ){
                        // Nav arrives as a whole number and is wrapped with scale argument 5; the
                        // two minimum subscription amounts are parsed from text with scale
                        // argument 2.
                        long value=Long.parseLong(mylist.get(position).get("Nav").toString());
                        mfnav = new Decimal(value,5);
                    }else{
                        mfnav=null;
                    }
                    minsubadd = mylist.get(position).get("MinSubAdd") != null ? new Decimal(mylist.get(position).get("MinSubAdd").toString(),2) : null;
                    minsubdfresh = mylist.get(position).get("MinSubdFresh")!= null ? new Decimal(mylist.get(position).get("MinSubdFresh").toString(),2) : null;
                } catch(Exception e) {
                    e.printStackTrace();
                }

                mfname = mylist.get(position).get("mfName") != null ? (String) mylist.get(position).get("mfName") : null;
            }
            else{
                minsubadd = null;
                minsubdfresh = null;
                ac_code = null;
                mf_category = null;
                mfnav = null;
                nav_date = null;
                mfname = null;
            }
            try {
                // The type name maps to its index in instrumetTypes; an unknown name throws, which
                // is caught here and gives 0.
                instrumentType = instrumentTypeRequestDataStringToInstrumentType(
                        (String) mylist.get(position).get("InstrumentType"));
            } catch(Exception e) {
                e.printStackTrace();
                instrumentType = 0;
            }

            // 15 is the index of 'INDEX' in instrumetTypes. venueType holds the venue's index in
            // the Config arrays, and its Config.VENUE_TYPES entry decides the path: 0 is treated
            // as equity, 4 as a fund venue.
            boolean isIndex = instrumentType == 15;
            venueType = Config.getVenueIndex((String) mylist.get(position).get("Venue"));
            boolean isEquity = Config.VENUE_TYPES[venueType] == 0
                    ? true : false ;
            boolean isMF = Config.VENUE_TYPES[venueType] == 4
                    ? true : false ;
            if (isEquity || isIndex) {
                return createNonDerivativeInstrument(venueType, scripcode,
                        symbol, securityName, instrumentType, series,istin);
            } else {
                if(isMF){
                    Instrument instMf = createMFInstrument(venueType, scripcode, symbol, securityName, series,   ac_code, mf_category, mfnav,
                            nav_date, mfname);
                    if(minsubadd != null) {
                        instMf.minSubAdd = minsubadd;
                    }
                    if(minsubdfresh != null) {
                        instMf.minSubFresh = minsubdfresh;
                    }
                    // The fund's misc columns map as misc1 to flag, misc3 to frequencyInfo, misc4
                    // to periodicityInfo, misc5 to daysInfo and misc6 to freqAmount; null or empty
                    // values stay null.
                    String flag=null,daysInfo=null,periodicityInfo=null,frequencyInfo=null,freqAmount=null;
                    if(mylist.get(position).get("misc1")!=null && !mylist.get(position).get("misc1").equals("")) {
                        flag=mylist.get(position).get("misc1").toString();
                    }
                    if(mylist.get(position).get("misc5")!=null && !mylist.get(position).get("misc5").equals("")) {
                        daysInfo=mylist.get(position).get("misc5").toString();
                    }
                    if(mylist.get(position).get("misc4")!=null && !mylist.get(position).get("misc4").equals("")) {
                        periodicityInfo=mylist.get(position).get("misc4").toString();
                    }
                    if(mylist.get(position).get("misc3")!=null && !mylist.get(position).get("misc3").equals("")){
                        frequencyInfo=mylist.get(position).get("misc3").toString();
                    }
                    if(mylist.get(position).get("misc6")!=null && !mylist.get(position).get("misc6").equals("")) {
                        freqAmount=mylist.get(position).get("misc6").toString();
                    }
                    instMf.flag = flag;
                    instMf.daysInfo = daysInfo;
                    instMf.periodicityInfo = periodicityInfo;
                    instMf.frequencyInfo = frequencyInfo;
                    instMf.freqAmount = freqAmount;
                    instMf.setIsin(istin);
                    Log.i("mf instrument ",instMf.toString());
                    return instMf;
                } else {
                    // Derivative rows rebuild the expiry text with fillDate and read the strike as
                    // a whole number wrapped with scale argument 4; a row without a strike gets a
                    // zero Decimal with scale argument 5.
                    expirationDate = new StringBuffer(10);
                    if ((String) mylist.get(position).get("ContractDate") != null) {
                        fillDate((String) mylist.get(position).get("ContractDate"),
                                expirationDate);
                    }

                    try {
                        if(mylist.get(position).get("StrikePrice") != null) {
                            if (mylist.get(position).get("StrikePrice") != null) {
                                long value = Long.parseLong(mylist.get(position).get("StrikePrice").toString());
                                strikePrice = new Decimal(value, 4);
                            } else {
                                strikePrice = null;
                            }
                        } else {

                            strikePrice = new Decimal(0L, 5);

                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // A lot size that is not a numeric String stays 0.
                        lotsize= Integer.parseInt((String) mylist.get(position).get("LotSize"));
                    } catch(Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        tradingunit= (String) mylist.get(position).get("TradingUnit");
                        pricequotefactor =(String) mylist.get(position).get("PriceQuoteFactor");
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }  catch(Exception e) {
            e.printStackTrace();
        }

        // Only the derivative path reaches this constructor normally, since the index, equity and
        // fund paths return above; the two empty strings fill the constructor's last two
        // arguments.
        Instrument ins = new Instrument(venueType, scripcode, symbol,
                securityName, instrumentType, optionStyle, strikePrice,
                expirationDate.toString(),lotsize,"","");
        ins.tradingUnit = tradingunit;
        ins.priceQuoteFactor = pricequotefactor;
        ins.setIsin(istin);
        ins.setUnderlyingScripcode(underlyingScripcode);
        return ins;
    }

    private Instrument createMFInstrument(int venueIndex, String scripCode, String symbol, String securityName,
                                          String series, String amcCode, String category, Decimal nav, String navDate, String name) {
        return new Instrument(venueIndex, scripCode, symbol, securityName, series, amcCode, category, nav, navDate,
                name);
    }

    /**
     * With no results it does nothing, so the label is left as it is. Otherwise it empties both
     * lists and the checked rows, refreshes the view and sets the str[80] label that resetButton
     * also uses.
     */
    private void clearView() {
        if(mylist.size()>0){
            mylist.clear();
            symbolList.clear();
            symbolListView.clearChoices();
            symbolArrayAdapter.notifyDataSetChanged();
            btnSearch.setText(LocaleMsgs.str[80]);
        }
    }

    /**
     * Fills the type spinner with the Config.INSTRUMENT_TYPES row for the venue at that index.
     */
    private void loadInstrumentType(int position){
        ArrayAdapter<String> dataAdapter=new ArrayAdapter<String>(this,R.layout.custom_spinner,Config.INSTRUMENT_TYPES[position]);
        dataAdapter
                .setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spnrInstrumentType.setAdapter(dataAdapter);
    }

    /**
     * Copies the cached fund AMC and category names into the two fund spinners; when they come
     * from handleMfDataResponse, both lists start with 'ALL'. Both Config arrays must be non-null.
     */
    private void loadMFType() {
        List<String> list = new ArrayList<String>();
        for(String ac_code : Config.MF_AMC_CODE) {
            list.add(ac_code);
        }
        ArrayAdapter<String> dataAdapter=new ArrayAdapter<String>(this,R.layout.custom_spinner,list);

        dataAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spnrAmcCode.setAdapter(dataAdapter);

        List<String> nlist=new ArrayList<String>();
        for(String category : Config.MF_CATEGORY) {
            nlist.add(category);
        }

        ArrayAdapter<String> ndataAdapter=new ArrayAdapter<String>(this,R.layout.custom_spinner,nlist);

        ndataAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spnrCatgryCode.setAdapter(ndataAdapter);


    }

    /**
     * Builds the venue spinner from venues that Config marks as supported and PrivilegeManager
     * reports active. LM and GM screens offer only NSEMF, and index mode only market index venues;
     * an empty list leaves the spinner empty.
     */
    private void loadVenues() {
        List<String> list = new ArrayList<String>();

        if(currentWatch.equalsIgnoreCase("LM") || currentWatch.equalsIgnoreCase("GM")) {
            if(Config.VENUE_ACCESS_SUPPORT[Config.getVenueIndex("NSEMF")]
                    && privilegeManager.isVenueActive(Config.getVenueIndex("NSEMF"))) {
                list.add("NSEMF");
            }
        } else if(symbolAddMode == ADD_TO_INDEX){
            // only the first two market index venue codes are offered
            for(int i=0; i<2; i++) {
                int index = Config.getVenueIndexByCode(Config.MARKETINDEX_VENUE_CODES[i]);
                if(Config.VENUE_ACCESS_SUPPORT[index] && privilegeManager.isVenueActive(index)) {
                    list.add(Config.VENUES[index]);
                }
            }


        }else {
            for (String str : Config.VENUES) {
                if(Config.VENUE_ACCESS_SUPPORT[Config.getVenueIndex(str)]
                        && privilegeManager.isVenueActive(Config.getVenueIndex(str)))
                    list.add(str);
            }
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.custom_spinner, list);
        dataAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spnrVenues.setAdapter(dataAdapter);
    }

    private int getSelectedInstrumentType(int venueType, int selectedvalueposition) {
        int instrumentType;
        if (venueType == 1) {
            switch (selectedvalueposition) {
                case 0:
                case 1:
                    instrumentType = 2;
                    break;
                case 2:
                case 3:
                    instrumentType = 3;
                    break;
                case 4:
                    instrumentType = 4;
                    break;
                case 5:
                    instrumentType = 5;
                    break;
                case 11:
                    instrumentType = 11;
                    break;
                default:
                    throw new IllegalStateException("Undefined instrument type");
            }
        }else if (venueType == 2) {
            switch (selectedvalueposition) {
                case 0:
                case 9:
                    instrumentType = 9;
                    break;
                case 13:
                    instrumentType = 13;
                    break;
                case 6:
                    instrumentType = 6;
                    break;
                case 7:
                    instrumentType = 7;
                    break;
                default:
                    throw new IllegalStateException("Undefined instrument type");
            }
        } else if (venueType == 3) {
            instrumentType = 8;
        } else if (venueType == 4) {
            instrumentType = 10;
        } else {
            instrumentType = 1;
        }
        return instrumentType;
    }

    private void setTypeControls(Boolean status) {
    }

    /**
     * Finds a venue's position in Config.VENUES by identity (==), not by equals: it matches a
     * String that is the same object as an entry, as the spinner items loadVenues copies from
     * Config.VENUES are, and an equal but distinct String returns -1.
     */
    private int getVenueIndex(String venueCode) {
        for (int i = 0; i < Config.VENUES.length; i++) {
            if (Config.VENUES[i] == venueCode) {
                return i;
            }
        }
        return -1;
    }

    private int getInstrumentTypeIndex(String instrumentType) {
        for (int i = 0; i < instrumetTypes.length; i++) {
            if (instrumetTypes[i] == instrumentType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs its work on the UI thread, so it can be called from any thread. It refreshes the list,
     * and when rows exist it relabels the button with str[16], or str[308] in news mode, and hides
     * the keyboard so the results can be seen.
     */
    public void update(final Message msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                symbolArrayAdapter.notifyDataSetChanged();
                if (mylist.size() > 0) {
                    if(symbolAddMode == ADD_TO_NEWS_REC)
                        btnSearch.setText(LocaleMsgs.str[308]);
                    else
                        btnSearch.setText(LocaleMsgs.str[16]);
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtSymbol.getWindowToken(), 0);
                }
            }
        });

    }

    /**
     * Dismisses the progress dialog and shows the error as a toast; progressDialog must already
     * exist, as it is not null-checked here.
     */
    public void showSearchError(String Error) {
        progressDialog.dismiss();
        MessageHandler.showMessage(
                MessageHandler.TOAST_MSG, Error);
    }

    /**
     * Returns the first index whose name equals the argument, case-sensitive; no match throws
     * IllegalArgumentException, which createInstrument catches.
     */
    private int instrumentTypeRequestDataStringToInstrumentType(
            String instrumentTypeStr) {
        for (int i = 0; i < instrumetTypes.length; i++) {
            if (instrumetTypes[i].equals(instrumentTypeStr)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Invalid instrument type:"
                + instrumentTypeStr);
    }


    /**
     * Type 15 builds an index instrument with no series; any other type is built as type 1 with
     * the row's series, whatever type was read from the reply. Both set the ISIN.
     */
    private Instrument createNonDerivativeInstrument(int venueType, String scripcode,
                                                     String symbol, String securityName, int instrumentType,
                                                     String series,String isin) {
        Instrument inst;
        if (instrumentType == 15) {
            inst = new Instrument(venueType, 15,
                    scripcode, symbol, null);
            inst.setIsin(isin);
            return inst;
        } else {
            inst = new Instrument(venueType,
                    1, scripcode, symbol,
                    series);
            inst.setIsin(isin);
            return inst;
        }
    }

    /**
     * Reads the contract date as two day digits, two month digits and then the year, and appends
     * day, localized month name and year to the buffer. The month number is 1-based, so '01' picks
     * LocaleMsgs.MONTHS[0]; text shorter than four characters, or a month outside that array,
     * throws.
     */
    private void fillDate(String contractDateStr, StringBuffer StringBuffer) {
        String day = contractDateStr.substring(0, 2);
        String month = LocaleMsgs.MONTHS[Integer
                .parseInt(contractDateStr.substring(2, 4)) - 1];
        String year = contractDateStr.substring(4);
        StringBuffer.append(day);
        StringBuffer.append(month);
        StringBuffer.append(year);
    }

    /**
     * Codes the option style: CA 0, PA 1, CE 2, PE 3, and any other text -1. The comparison is
     * case-sensitive and a null style throws.
     */
    private int getOptionStyle(String style) {
        int optionStyle;
        if (style.equals("CA"))
            optionStyle = 0;
        else if (style.equals("PA"))
            optionStyle = 1;
        else if (style.equals("CE"))
            optionStyle = 2;
        else if (style.equals("PE"))
            optionStyle = 3;
        else
            optionStyle = -1;
        return optionStyle;
    }








    /**
     * Rejects a symbol field that is empty or only whitespace, with a toast; doSymbolSearch then
     * sends nothing.
     */
    public boolean validate() {
        boolean is_valid = true;
        if (edtSymbol.getText().toString().toUpperCase().trim().equalsIgnoreCase("")) {
            MessageHandler.showMessage(MessageHandler.TOAST_MSG, "Please enter atleast one character");
            is_valid = false;
        }
        return is_valid;

    }


    /**
     * Parses the fund list reply: the first '|'-separated piece lists categories and the second
     * lists AMCs, each split on '#' into 'name,code' entries. Entry 0 of each list is replaced by
     * 'ALL' with a null code. For 'c#Equity,E1|a#Amc1,A1', MF_CATEGORY becomes {ALL, Equity},
     * CATEGORY_CODE {null, E1}, MF_AMC_CODE {ALL, Amc1} and AMC_CODE {null, A1}.
     */
    public void handleMfDataResponse(String body) {
        String[] strs = Utils.split(body, '|');
        String strCategory = strs[0];
        String str = strs[1];
        String[] fscrips = Utils.split(str, '#');
        String[] categorys = Utils.split(strCategory, '#');

        int count = fscrips.length;
        int category_count=categorys.length;

        String CATEGORY_CODE[]=new String[category_count];
        String AMC_CODE[]=new String[count];
        String MF_CATEGORY[]=new String[category_count];
        String MF_AMC_CODE[]=new String[count];

        MF_CATEGORY[0] = "ALL";
        MF_AMC_CODE[0] = "ALL";
        CATEGORY_CODE[0] = null;
        AMC_CODE[0] = null;

        for(int i =1 ; i < fscrips.length ; i++){
            String[] fSymbolData = Utils.split(fscrips[i],',');
            MF_AMC_CODE[i] = fSymbolData[0];
            AMC_CODE[i] = fSymbolData[1];
        }
        for(int i =1 ; i < categorys.length ; i++){
            String[] fSymbolData = Utils.split(categorys[i],',');
            MF_CATEGORY[i] =  fSymbolData[0];
            CATEGORY_CODE[i]= fSymbolData[1];
        }

        // The new arrays replace the static Config ones whole, so later fund venue selections on
        // any screen reuse them instead of requesting again.
        Config.MF_CATEGORY=MF_CATEGORY;
        Config.MF_AMC_CODE=MF_AMC_CODE;
        Config.AMC_CODE=AMC_CODE;
        Config.CATEGORY_CODE=CATEGORY_CODE;

        // update() then loads the fund spinners and dismisses the progress dialog on the UI
        // thread.
        update();

    }

    public void update() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadMFType();
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        });

    }

    /**
     * Dismisses any progress dialog on the UI thread and shows the text as a toast; the toast call
     * itself runs on the calling thread.
     */
    @Override
    public void handleMessageError(String title) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        MessageHandler.showMessage(MessageHandler.TOAST_MSG,title);

    }

    /**
     * Same handling as handleMessageError, for information messages.
     */
    @Override
    public void handleMessageInfo(String title) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        MessageHandler.showMessage(MessageHandler.TOAST_MSG,title);

    }

    /**
     * Wires the right-hand filter drawer. The fragment is set up with the drawer and toolbar
     * before its other calls, receives currentWatch for its initial criteria and reports closing
     * through onRightDrawerClosed. LMR and GMR screens cannot swipe it open; isFirstPos reaches
     * setDefaultExchange, and the floating button is wired to open the drawer.
     */
    private void initializeNavigationDrawer() {
        drawer = (DrawerLayout) findViewById(R.id.symbolSearch_drawerLayout);
        toolbar = (Toolbar) findViewById(R.id.app_bar);

        filterFragment = (AddSymbolFilterFragment) getSupportFragmentManager().findFragmentById(R.id.addSymbol_drawer_fragment);
        filterFragment.setUp(drawer, toolbar);
        filterFragment.toggleDrawerIndicatorEnabled(false);

        drawer.setFocusableInTouchMode(false);

        filterFragment.initialSetup(currentWatch);
        filterFragment.setOnDrawerClosedListener(this);

        if(currentWatch.equalsIgnoreCase("LMR") || currentWatch.equalsIgnoreCase("GMR"))
            filterFragment.toggleDrawerSwipe(false);

        setOpenFilterOnIconClick();
        filterFragment.setDefaultExchange(isFirstPos);
    }

    /**
     * Back first closes an open filter drawer, and leaves the screen only when the drawer is
     * already closed.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawers();
            return;
        }
        finish();
    }

    /**
     * Builds the JSON search request from the drawer's criteria and the symbol field, uppercased
     * and trimmed: a SEARCHREQ array holding one criteria object. reqType is 13 for NSE or BSE
     * index searches, 2 for other NSE, BSE and MCXSXCM searches, 8 for NSEMF, and 5 otherwise,
     * including NSEFO and NSECD, which send the instrument type instead of a series.
     */
    @Override
    public void onRightDrawerClosed(int sequenceId,String venue, String instrumentType, String optionStyle, String symbolName, String strikePrice, String contractDate, String series, String mfCatgry, String mfAMCCode, String isin) {

        try {

            String request;
            JSONObject objReq = new JSONObject();
            JSONObject objData= new JSONObject();
            String symbol = edtSymbol.getText().toString().toUpperCase().trim();

            objData.put("scripname", symbol);
            int reqType=5;
            // An index search sends venue 'INDEXNSE' or 'INDEXBSE' with empty paging fields;
            // handleSearchResult splits that venue back apart.
            if(venue.equals("NSE") | venue.equals("BSE")){
                if(instrumentType.equals("INDEX")){
                    reqType = 13;
                    venue = instrumentType+venue;
                    objData.put("start", "");
                    objData.put("limit", "");
                }else{
                    reqType = 2;
                    objData.put("series",series);
                }
            } else if(venue.equals("MCXSXCM")){
                reqType = 2;
                objData.put("series",series);
            } else if(venue.equals("NSEMF")){
                reqType = 8;
                objData.put("series",series);
            } else if(venue.equals("NSEFO") | venue.equals("NSECD")){
                objData.put("instrumenttype",instrumentType);
            }

            objData.put("venuecode",venue);
            objData.put("amccode",mfAMCCode);
            objData.put("categorycode",mfCatgry);
            objData.put("strikeprice",strikePrice);
            objData.put("expirationdate",contractDate);
            objData.put("reqType",reqType);
            objData.put("optype",optionStyle);
            // org.json drops a key whose value is put as null, so description, and any criteria
            // above that were null, are left out of the request.
            objData.put("description",null);
            JSONArray array = new JSONArray();
            array.put(objData);
            objReq.put("SEARCHREQ",array);
            request = objReq.toString();
            doSymbolSearch(request);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a prepared JSON request only when validate passes, behind a cancelable progress
     * dialog. The JSON controller gets this screen as its form, the request goes to
     * Config.SYMBOL_SEARCH_URL with the app's OMS version string, and the old results are emptied
     * once the send call returns.
     */
    public void doSymbolSearch(String request) {
        if(validate()) {
            progressDialog = ProgressDialog.show(
                    this,
                    "",
                    getResources().getString(
                            R.string.loading));
            progressDialog.setCancelable(true);

            try {
                MDSMessageControllerWIthJsonData controller = MDSMessageControllerWIthJsonData.getInstance();
                controller.setSymbolSearchForm(this);
                controller.sendSymbolSearch(
                        this,
                        getResources().getString(R.string.app_oms_version),
                        Config.SYMBOL_SEARCH_URL,
                        request);
                mylist.clear();
                symbolList.clear();
                symbolArrayAdapter.notifyDataSetChanged();
            } catch(Exception e) {
                e.printStackTrace();
            }

        }

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.symbol_search, menu);
        // The menu's filter icon is hidden; the floating filter button opens the drawer instead.
        filterIcon = menu.findItem(R.id.filterIcon);
        if(filterIcon != null){
            filterIcon.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.filterIcon){
            drawer.openDrawer(Gravity.RIGHT);
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Public way to put the button back to the str[80] label that clearView also sets.
     */
    public void resetButton(){
        btnSearch.setText(LocaleMsgs.str[80]);
    }

    private void setOpenFilterOnIconClick() {
        fabFilter = (FloatingActionButton) findViewById(R.id.btn_search_filter);
        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawer != null)
                    drawer.openDrawer(Gravity.RIGHT);
            }
        });
    }

    /**
     * Looks the button up again, so it works whether or not setOpenFilterOnIconClick ran first,
     * and ties drawer swiping to the button's visibility.
     */
    private void showFloatingFilter(boolean status) {
        fabFilter = (FloatingActionButton) findViewById(R.id.btn_search_filter);
        if(status){
            fabFilter.setVisibility(View.VISIBLE);
            filterFragment.toggleDrawerSwipe(true);
        }else{
            fabFilter.setVisibility(View.INVISIBLE);
            filterFragment.toggleDrawerSwipe(false);
        }
    }

    private void setOptionsControls(Boolean status) {
    }

    private void setMFControls(Boolean status) {
    }
}
