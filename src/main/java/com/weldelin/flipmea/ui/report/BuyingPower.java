/*
 * Shows the user's buying power per product as a list of bars, reloading it on each resume once
 * the lock-screen check allows. getBuyingPowerData sends the request through OMSMessageController
 * with this activity as the source. Rows come back through handleBuyingPowerData, where
 * populateGrid turns them into BuyingPowerVO items and update closes the progress dialog. Errors
 * and info arrive through the MessageSource handlers. The fields bpItemsAray (the adapter's list),
 * fieldValues, selectedIndex and isRefresh are shared between these steps, the touch listeners and
 * the detail screen. Menu items open fund transfer, the provisional ledger or markets, or capture
 * and share a screenshot.
 */
package com.weldelin.flipmea.ui.report;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.DropDownMenu;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.rumi.markets.MarketsActivity;
import com.weldelin.flipmea.ui.FundTransfer;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.adapters.BuyingPowerAdapter;
import com.weldelin.flipmea.ui.adapters.BuyingPowerVO;
import com.weldelin.flipmea.util.LockDialog;
import com.weldelin.flipmea.util.OnMenuItemClickedListener;
import com.weldelin.flipmea.util.Utils;

import conf.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

public class BuyingPower extends FlipMeActivity
        implements MessageSource, Workspace.OnTabWidgetHide, OnMenuItemClickedListener {
    /**
     * Keys into each response row: index 0 holds the product label and index 1 the available
     * buying power as a numeric string.
     */
    private static final String[] FIELD_NAMES = {"PRODUCTNAME", "AVAILABLEBP", "BOOKEDPANDL"};
    /**
     * Cleared only when a new request starts; populateGrid appends one map per row, holding the
     * product name and the currency-formatted value.
     */
    public ArrayList<HashMap<String, Object>> mylist = new ArrayList<>();
    public HashMap<String, Object> bpMap = new HashMap<>();
    private ListView bpListView;
    /**
     * Holds a reference to bpItemsAray, so that list is always changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    private BuyingPowerAdapter simpleAdapter;
    /**
     * The raw rows of the last response; onRightToLeftSwipe reads the product for the tapped row
     * from here by list position.
     */
    private com.weldelin.flipmea.util.ArrayList fieldValues;
    private ProgressDialog progressDialog;
    private FloatingActionButton btnAddBp;
    private ArrayList<BuyingPowerVO> bpItemsAray = new ArrayList<>();
    private View layout;
    /**
     * Set from the touch position and from item clicks; it is used as an index into fieldValues.
     */
    private int selectedIndex;
    private int xPosition;
    private int yPosition;
    /**
     * Goes false only after the details screen is opened, so the next getBuyingPowerData call
     * skips one reload and then sets it back to true.
     */
    private Boolean isRefresh = true;
    private TextView emptyTV;
    private TextView dummyLabel;
    /**
     * Always two decimals with US symbols, so the text can be parsed again by Double.parseDouble,
     * e.g. 1500.5 becomes "1500.50".
     */
    private NumberFormat formatter = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Uses the default locale's symbols and drops trailing zeros, e.g. 1500.5 becomes "1500.5" and
     * 7.0 becomes "7".
     */
    private NumberFormat dformatter = new DecimalFormat("##.##");

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen for menu clicks, messages and tab hiding on every resume; onPause
        // clears the menu listener and the message context again.
        Workspace.setOnMenuItemClickedListener(this);
        MessageHandler.setCurrentCxt(this);
        emptyTV.setVisibility(View.INVISIBLE);
        MessageHandler.bindDisplayContext(this);
        Workspace.setOnTabWidgetHide(this);
        // Touch position and selection are reset so a stale index from the last visit is not
        // reused.
        this.xPosition = 0;
        this.yPosition = 0;
        this.selectedIndex = 0;
        setActivityTitle();
        Workspace.addToStack("buyingpower");
        LockDialog lockscreen = LockDialog.showLockScreen(this);
        // Data is requested at once when a pattern is set or the user is already logged in; the
        // listener below requests it again after a successful login.
        if (lockscreen.isPatternSet() || User.getInstance().loggedIn) {
            getBuyingPowerData();
        }
        lockscreen.setOnLoginSuccessListener(new LockDialog.LoginSuccessListener() {

            @Override
            public void onLogin() {
                getBuyingPowerData();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the registrations made in onResume while the screen is not in front.
        MessageHandler.setCurrentCxt(null);
        Workspace.setOnMenuItemClickedListener(null);
        LockDialog.dismissPopup();

    }

    @Override
    public void onBackPressed() {
        try {
            // If showing the confirmation throws, the activity closes without asking.
            MessageHandler.showMessage(MessageHandler.EXIT_CONFIRMATION, LocaleMsgs.str[203]);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyingpowerview);
        emptyTV = findViewById(android.R.id.empty);
        bpListView = findViewById(R.id.bpListView);
        // The ListView shows emptyTV by itself whenever the adapter has no items; onResume hides
        // it until a response says there is no data.
        bpListView.setEmptyView(emptyTV);
        layout = findViewById(R.id.bp_img);
        simpleAdapter = new BuyingPowerAdapter(this, bpItemsAray);
        bpListView.setAdapter(simpleAdapter);
        isRefresh = true;
        btnAddBp = findViewById(R.id.bp_btn_addbp);
        dummyLabel = findViewById(R.id.dummyLabel);
        // The context menu is only registered when the provisional-ledger entry in
        // Config.DROPDOWN_MENUS is not an empty string.
        if (!Config.DROPDOWN_MENUS[DropDownMenu.PROVISIONAL_LEDGER.value()].equals("")) {
            registerForContextMenu(bpListView);
        }
        setTouchListener();
        btnAddBp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openFundTransfer();
            }
        });
        setActivityTitle();
    }

    private void openFundTransfer() {
        Intent intent = new Intent(this, FundTransfer.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it is not left attached to a finished
        // window.
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Dismisses the query progress dialog
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Requests the buying power data, unless a refresh was skipped after opening the details.
     */
    private void getBuyingPowerData() {
        // Old rows are cleared and the adapter is notified before the dialog shows, so stale bars
        // disappear while loading.
        if (isRefresh) {
            mylist.clear();
            bpItemsAray.clear();
            simpleAdapter.notifyDataSetChanged();
            progressDialog = ProgressDialog.show(this, "",
                    getResources().getString(R.string.loading));
            progressDialog.setCancelable(true);
            // Cancelling the dialog does not stop the request; it only shows the empty-list
            // message.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    emptyTV.setVisibility(View.VISIBLE);
                    emptyTV.setText(getString(R.string.empty_listview_dialogue));
                }
            });
            OMSMessageController.getInstance().sendOmsBuyingPowerMessage(this);
        }
        // Reset on every call, so one skipped refresh never carries over to a later resume.
        isRefresh = true;
    }

    /**
     * Sets the buying power data to the grid.
     */
    public void handleBuyingPowerData(com.weldelin.flipmea.util.ArrayList data_vec) {
        // Stored first, because populateGrid reads it on the UI thread, possibly after this method
        // returns.
        this.fieldValues = data_vec;
        populateGrid();

        // update is posted after populateGrid, so the dialog closes after the list has been
        // rebuilt.
        update();
    }

    /* SET the data */
    private void populateGrid() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // A NumberFormatException from a row's value aborts the whole rebuild through
                    // the outer catch, leaving the items parsed so far.
                    bpItemsAray.clear();
                    String value;
                    int count = fieldValues.size();
                    BuyingPowerVO buyingPowerVO;
                    for (int i = 0; i < count; i++) {
                        bpMap = new HashMap<>();
                        Hashtable dataRow = (Hashtable) fieldValues.elementAt(i);
                        value = (String) dataRow.get(FIELD_NAMES[1]);
                        // The list map gets the default-locale value, e.g. "1500.5" goes through
                        // dformatter and then Utils.currencyFormat.
                        String data = Utils.currencyFormat(dformatter.format(Double.parseDouble(value)));
                        bpMap.put(FIELD_NAMES[0], dataRow.get(FIELD_NAMES[0]));
                        bpMap.put(FIELD_NAMES[1], data);
                        mylist.add(bpMap);
                        //For barchart

                        buyingPowerVO = new BuyingPowerVO();
                        buyingPowerVO.setValue(value);
                        buyingPowerVO.setLabel((String) dataRow.get(FIELD_NAMES[0]));
                        // Zero or positive values take the product colour; a negative value such
                        // as "-250" always takes bp_negative.
                        if (Utils.stringToDouble(value)>=0) {
                            buyingPowerVO.setColor(getTypeBarColor((String) dataRow.get(FIELD_NAMES[0])));
                        } else {
                            buyingPowerVO.setColor(getResources().getColor(R.color.bp_negative));
                        }
                        bpItemsAray.add(buyingPowerVO);
                    }


                    // Second pass: every value becomes two-decimal US text, e.g. "800" becomes
                    // "800.00"; a value that fails to parse is logged and left as it was.
                    for (BuyingPowerVO buyingPowerVO1 : bpItemsAray) {
                        try {
                            Double doubleValue = Double.parseDouble(buyingPowerVO1.getValue());

                            String newValue = formatter.format(doubleValue);
                            buyingPowerVO1.setValue(newValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Collections.max and min throw on an empty list, so an empty response stops
                    // here after refreshing the adapter.
                    if (bpItemsAray.isEmpty()) {
                        simpleAdapter.notifyDataSetChanged();
                        return;
                    }

                    // Largest and smallest items by numeric value; both may be the same item when
                    // there is one row.
                    BuyingPowerVO maxHld = Collections.max(bpItemsAray, new Comparator<BuyingPowerVO>() {
                        @Override
                        public int compare(BuyingPowerVO row1, BuyingPowerVO row2) {
                            Double value1 = Utils.stringToDouble(row1.getValue());
                            Double value2 = Utils.stringToDouble(row2.getValue());
                            return Double.compare(value1, value2);
                        }
                    });

                    BuyingPowerVO minHld = Collections.min(bpItemsAray, new Comparator<BuyingPowerVO>() {
                        @Override
                        public int compare(BuyingPowerVO row1, BuyingPowerVO row2) {
                            Double value1 = Utils.stringToDouble(row1.getValue());
                            Double value2 = Utils.stringToDouble(row2.getValue());
                            return Double.compare(value1, value2);
                        }
                    });


                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // A quarter of the screen width, e.g. 1080 px gives 270, so the loop adds
                    // letters until the text measures at least 260 px at textSize_12.
                    float screenWidth = (metrics.widthPixels / 4.0F);
                    String sb = "";
                    float textWidth = 0;
                    Paint labelTextPaint;
                    while (textWidth < screenWidth - 10) {
                        sb = sb + "A";
                        int length = sb.length();
                        dummyLabel.setText(sb);
                        labelTextPaint = dummyLabel.getPaint();
                        labelTextPaint.setTextSize(getResources().getDimension(R.dimen.textSize_12));
                        textWidth = labelTextPaint.measureText(sb);
                    }

                    // Each label is measured at textSize_12; the widest plus 10 px becomes the
                    // common label width for every row.
                    Float[] floatArray=new Float[bpItemsAray.size()];
                    for(int i=0;i<bpItemsAray.size();i++){
                        String currentLabel=bpItemsAray.get(i).getLabel();
                        dummyLabel.setText(currentLabel);
                        bpItemsAray.get(i).setLabel(currentLabel);
                        Paint currentPaint=dummyLabel.getPaint();
                        currentPaint.setTextSize(getResources().getDimension(R.dimen.textSize_12));
                        floatArray[i]=currentPaint.measureText(currentLabel);
                    }
                    Float maxFloat=Collections.max(Arrays.asList(floatArray));
                    maxFloat=maxFloat+10;
                    // Span from the smallest to the largest value, e.g. min -200 and max 800 give
                    // 1000; every item gets this total with its own value, min and max.
                    double absTotal=Math.abs(Utils.stringToDouble(minHld.getValue()))+Math.abs(Utils.stringToDouble(maxHld.getValue()));
                    for(int i=0;i<bpItemsAray.size();i++){
                        bpItemsAray.get(i).setLabelWidth(maxFloat);
                        bpItemsAray.get(i).setAbsTotal((float) absTotal);
                        bpItemsAray.get(i).setAbsValue((float) Utils.stringToDouble(bpItemsAray.get(i).getValue()));
                        bpItemsAray.get(i).setAbsMin((float) Utils.stringToDouble(minHld.getValue()));
                        bpItemsAray.get(i).setAbsMax((float) Utils.stringToDouble(maxHld.getValue()));
                        String newValue;
                        // The two-decimal text is formatted again with up to two decimals and US
                        // symbols, e.g. "1500.50" becomes "1500.5", then passed through
                        // Utils.currencyFormat for display.
                        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                        newValue = df.format(Double.parseDouble(bpItemsAray.get(i).getValue()));
                        newValue=Utils.currencyFormat(newValue);
                        bpItemsAray.get(i).setValue(newValue);

                    }

                    simpleAdapter.notifyDataSetChanged();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps a product key to its bar colour by exact, case-sensitive match; any key not listed gets
     * bp_undefined.
     */
    private int getTypeBarColor(String typeKey) {
        int rtnColor;
        switch (typeKey) {
            case "FAOIntraday":
                rtnColor = getResources().getColor(R.color.bp_faointraday);
                break;
            case "SmartPlus":
                rtnColor = getResources().getColor(R.color.bp_smartplus);
                break;
            case "Cash":
                rtnColor = getResources().getColor(R.color.bp_cash);
                break;
            case "Intraday":
                rtnColor = getResources().getColor(R.color.bp_intraday);
                break;
            case "COMMINTRADAY":
                rtnColor = getResources().getColor(R.color.bp_commodityintraday);
                break;
            case "BTST":
                rtnColor = getResources().getColor(R.color.bp_btst);
                break;
            case "FOFutures":
                rtnColor = getResources().getColor(R.color.bp_fofutures);
                break;
            case "OCO":
                rtnColor = getResources().getColor(R.color.bp_oco);
                break;
            case "ETO":
                rtnColor = getResources().getColor(R.color.bp_eto);
                break;
            case "TSL":
                rtnColor = getResources().getColor(R.color.bp_tsl);
                break;
            case "CDOptions":
                rtnColor = getResources().getColor(R.color.bp_cdoptions);
                break;
            case "GTD":
                rtnColor = getResources().getColor(R.color.bp_gtd);
                break;
            case "CDFutures":
                rtnColor = getResources().getColor(R.color.bp_cdfutures);
                break;
            case "MutualFund":
                rtnColor = getResources().getColor(R.color.bp_mutualfund);
                break;
            case "Commodity":
                rtnColor = getResources().getColor(R.color.bp_commodity);
                break;
            case "FOOptions":
                rtnColor = getResources().getColor(R.color.bp_fooptions);
                break;
            case "MTF":
                rtnColor = getResources().getColor(R.color.bp_mtf);
                break;
            case "FAO":
                rtnColor = getResources().getColor(R.color.bp_fao);
                break;
            default:
                rtnColor = getResources().getColor(R.color.bp_undefined);
        }

        return rtnColor;
    }

    /**
     * Posted to the UI thread, so it can be called from any thread; it closes the progress dialog
     * and redraws the list, logging any exception.
     */
    public void update() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    dismissProgress();
                    simpleAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /* Opens the details of the selected product in the GRID */
    private void onRightToLeftSwipe() {
        // The list position matches the fieldValues index because populateGrid builds one item per
        // row in the same order.
        Hashtable dataRow = (Hashtable) fieldValues.elementAt(selectedIndex);
        Intent intent = new Intent().setClass(this, BuyingPowerDetails.class);
        String product = (String) dataRow.get(FIELD_NAMES[0]);
        intent.putExtra("Product", product);
        startActivity(intent);
        // Set after starting the details screen so that returning from it does not reload the
        // data.
        isRefresh = false;
    }

    /* Closes the screen */
    private void onLeftToRightSwipe() {
        closeWindow();
    }

    private void closeWindow() {
        finish();
    }

    /***************************************************************************
     * message handler methods used to display errors & info messages.
     **************************************************************************/
    @Override
    public void handleMessageError(String errMessage) {
        // Both the error and the info path go through update, so the progress dialog is always
        // closed.
        update();
        // Only the exact text "No data found." shows the empty view. Both the error path and the
        // info path close the progress dialog.
        if (errMessage.equals("No data found.")) {
            emptyTV.setText(getString(R.string.empty_listview_dialogue));
            emptyTV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleMessageInfo(String infoMessage) {
        update();
        // Only the exact text "No data found." shows the empty view; other info messages only
        // close the dialog.
        if (infoMessage.equals("No data found.")) {
            emptyTV.setText(getString(R.string.empty_listview_dialogue));
            emptyTV.setVisibility(View.VISIBLE);
        }
    }

    /* Item click and touch listeners */
    private void setTouchListener() {

        bpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A click uses its own position, replacing the one recorded by the touch listener.
                selectedIndex = position;
                onRightToLeftSwipe();
            }
        });

        bpListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Every touch records its point; pointToPosition returns ListView.INVALID_POSITION
                // (-1) when the point is not on a row.
                xPosition = (int) event.getX();
                yPosition = (int) event.getY();

                selectedIndex = bpListView.pointToPosition(xPosition, yPosition);
                // Returning false lets the ListView still handle clicks and long presses, so the
                // context menu keeps working.
                return false;
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item id 0 is the id that onContextItemSelected checks.
        menu.add(0, 0, 1, "Provisional Ledger");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            openProvisionalLedger();
        }

        // Returns true for every item, so the selection is always treated as handled.
        return true;
    }

    private void openProvisionalLedger() {
        Intent i = new Intent(this, ProvisionalLedger.class);
        startActivity(i);
    }

    @Override
    public void tabHide() {
        // The header image follows the shared Workspace.isHide flag each time the tab widget is
        // shown or hidden.
        if (Workspace.isHide) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    public void setActivityTitle() {
        // Requires a parent activity that holds a title_text view; without a parent this throws.
        Activity parent = this.getParent();
        TextView txt = parent.findViewById(R.id.title_text);
        txt.setText(getString(R.string.buying_power));
    }

    @Override
    public void onMenuItemClicked(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_capture_screenshot:
                // Below API 23 the storage permission is granted at install. Without it, nothing
                // is captured and a message says so.
                if (ContextCompat.checkSelfPermission(BuyingPower.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < 23) {
                    Workspace.changeVisibilityToVisible();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            takeScreenshot();

                        }
                    }, 100);

                } else {
                    Toast.makeText(BuyingPower.this, "Storage permission is required to capture a screenshot!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.menu_fund_transfer:
                openFundTransfer();
                break;
            case R.id.menu_ledger:
                openProvisionalLedger();
                break;
            case R.id.menu_signals:
                Intent i = new Intent(this, MarketsActivity.class);
                startActivity(i);
                break;
        }
    }

    /**
     * This Method is Used To Capture Screen and Share the captured Screens
     **/
    private void takeScreenshot() {
        Date now = new Date();
        // hh is the 12-hour clock, so 14:05:09 is written as 02-05-09 and afternoon names can
        // match morning ones.
        CharSequence stamp = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

        try {
            // The file name uses the formatted date, which contains no spaces or colons.
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + stamp + ".jpg";
            // create bitmap screen capture
            View v1 = getWindow().getDecorView().getRootView();
            // The drawing cache is on only while the bitmap is copied from it; createBitmap copies
            // it, so the cache can be switched off at once.
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);
            File imageFile = new File(mPath);

            // try-with-resources closes the stream even when compressing fails; the error then
            // reaches the outer catch.
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            }
            // Sharing only happens after the file is fully written and closed.
            shareImage(imageFile);
        } catch (Throwable e) {
            // Undoes the visibility change made before the capture, whatever failed.
            Workspace.changeVisibilityToGone();
            // Several errors may come out of file handling
            e.printStackTrace();
            Toast.makeText(BuyingPower.this, "Unable to capture screenshot", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareImage(File file) {
        // FileProvider.getUriForFile throws IllegalArgumentException when the file is outside the
        // provider's configured paths; that lands in takeScreenshot's catch.
        Uri uri = FileProvider.getUriForFile(BuyingPower.this, "com.weldelin.flipmea.util.GenericFileProvider", file);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        // The read grant lets the chosen app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
            // The hidden state is restored here and when no app can share.
            Workspace.changeVisibilityToGone();
        } catch (ActivityNotFoundException ex) {
            Workspace.changeVisibilityToGone();
            Toast.makeText(BuyingPower.this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    public void switchToPrevious() {
        // Selects the tab tagged with the previous stack entry, if a tab host is found, and always
        // closes any open progress dialog.
        String prevActivity = Workspace.getPrevFromStack();
        TabHost currTab = this.getParent().findViewById(android.R.id.tabhost);
        if (currTab != null)
            currTab.setCurrentTabByTag(prevActivity);
        dismissProgress();
    }
}
