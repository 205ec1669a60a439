/*
 * Shows trading ideas in a tabbed pager whose content can be narrowed to one instrument. The
 * chosen symbol and ISIN live in this activity and are pushed into the pager adapter on every
 * resume, after a search result, and when the filter is cleared. The clear button is shown once a
 * search result arrives and hidden again on clearing or when no symbol is set. A floating action
 * menu and the workspace menu open the symbol search or a markets screen, or capture a screenshot
 * that is saved as a JPEG and offered through the share chooser.
 */
package com.weldelin.flipmea.ui.report;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.rumi.markets.MarketsActivity;
import com.weldelin.flipmea.ui.GlobalVenuSymbolSearch;
import com.weldelin.flipmea.ui.SymbolAddListener;
import com.weldelin.flipmea.ui.SymbolSearch;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.adapters.TradingIdeasPagerAdapter;
import com.weldelin.flipmea.ui.customtab.PagerSlidingTabStrip;
import com.weldelin.flipmea.util.OnMenuItemClickedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

public class TradingIdeas extends FlipMeActivity implements Workspace.OnTabWidgetHide, SymbolAddListener, OnMenuItemClickedListener {
    private View layout;
    private ViewPager mPager;
    private TradingIdeasPagerAdapter adapter;
    private FloatingActionsMenu fab;
    private FloatingActionButton fabFilter, fabFilterClear;
    /**
     * Current filter pair; a null symbol means no filter, and the clear button resets symbol and
     * ISIN together.
     */
    private String symbol = null;
    private String isin;

    @Override
    public void onResume() {
        super.onResume();
        // These flags are reset in onPause, so they hold only while this screen is in the
        // foreground.
        MessageHandler.morePressed = true;
        MessageHandler.setCurrentCxt(this);
        setActivityTitle();
        Workspace.setOnTabWidgetHide(this);
        MessageHandler.bindDisplayContext(this);
        // Registered on each resume and removed in onPause, so workspace menu clicks reach
        // onMenuItemClicked only while this screen is visible.
        Workspace.setOnMenuItemClickedListener(this);
        // Runs after the listeners are registered so the adapter gets the current filter on every
        // resume. The filter is kept until the user clears it.
        initializeViews();
        // Pushes this screen's tag onto the workspace stack each time it comes to the front.
        Workspace.addToStack("tradingideas");

    }


    @Override
    protected void onPause() {
        super.onPause();
        MessageHandler.morePressed = false;
        MessageHandler.setCurrentCxt(null);
        Workspace.setOnMenuItemClickedListener(null);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity; it asks MessageHandler for the exit confirmation
        // dialog instead.
        MessageHandler.showMessage(MessageHandler.EXIT_CONFIRMATION, LocaleMsgs.str[203]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tradingidea_view);

        // The buttons and the adapter are built here once; onResume relies on the adapter already
        // existing when it pushes the filter.
        manageFAB();
        layout = this.findViewById(R.id.ti_img);
        mPager = findViewById(R.id.viewPager);
        adapter = new TradingIdeasPagerAdapter(this, getSupportFragmentManager(), 2);
        mPager.setAdapter(adapter);

        PagerSlidingTabStrip tabs = findViewById(R.id.tabs);
        // Binds the tab strip to the pager after the pager has its adapter.
        tabs.setViewPager(mPager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void initializeViews() {
        adapter.setSymbol(symbol, isin);
        // With no filter the clear button is hidden; with a filter its visibility stays as the
        // search callback left it.
        if (symbol == null) {
            toggleClearAllFABIcon(false);
        }
    }

    @Override
    public void tabHide() {
        // The ti_img view is hidden while the workspace reports its tab widget hidden, and shown
        // otherwise.
        if (Workspace.isHide)
            layout.setVisibility(View.GONE);
        else
            layout.setVisibility(View.VISIBLE);
    }

    public void setActivityTitle() {

        // The title view belongs to the parent activity, so this needs a parent whose layout holds
        // title_text.
        TextView txtView = getParent().findViewById(R.id.title_text);
        txtView.setText(getString(R.string.trading_ideas_txt));
    }

    private void manageFAB() {

        fab = (FloatingActionsMenu) findViewById(R.id.multiple_fab);

        fabFilterClear = (FloatingActionButton) findViewById(R.id.btn_filter_clear);
        // Clearing resets both fields, tells the adapter, and hides this clear button itself.
        fabFilterClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.collapse();
                symbol = null;
                isin = null;
                MessageHandler.showMessage(MessageHandler.TOAST_MSG, "All Filters cleared!");
                adapter.setSymbol(symbol, isin);
                toggleClearAllFABIcon(false);
            }
        });

        fabFilter = (FloatingActionButton) findViewById(R.id.btn_filter);
        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is collapsed before the search screen opens.
                fab.collapse();
                showSymbolSearch();
            }
        });
    }

    private void openFilter() {
        MessageHandler.showMessage(MessageHandler.TOAST_MSG, "Choose symbol to search");
        SymbolSearch.setListener(this);
        Intent intent = new Intent(this, SymbolSearch.class);
        intent.putExtra("Mode", SymbolSearch.ADD_TO_NEWS_REC);
        startActivity(intent);
    }

    /**
     * Opens the global symbol search; the chosen instrument becomes the filter.
     */
    private void showSymbolSearch() {
        // A new listener is handed to GlobalVenuSymbolSearch before each search, so the result
        // comes back through it rather than through this activity's own onInstrumentUpdate; a null
        // instrument changes nothing.
        GlobalVenuSymbolSearch.setListener(new SymbolAddListener() {

            @Override
            public void onInstrumentUpdate(Instrument instrument) {
                if (instrument != null) {
                    symbol = instrument.symbol;
                    isin = instrument.isin;

                    // The adapter is filtered only when both symbol and ISIN are present;
                    // otherwise the fields still hold the partial values, and the clear button is
                    // shown either way.
                    if (symbol != null && isin != null) {
                        adapter.setSymbol(symbol, isin);
                    } else {
                        MessageHandler.showMessage(MessageHandler.TOAST_MSG, "Search cannot be performed on symbol!");
                    }
                    toggleClearAllFABIcon(true);
                }
            }

            @Override
            public void onInstrumentUpdate(List<Instrument> instruments) {

            }
        });
        Intent intent = new Intent(this, GlobalVenuSymbolSearch.class);
        intent.putExtra("Mode", GlobalVenuSymbolSearch.ADD_TO_OTHERS);
        intent.putExtra("FROM", "ORDERFORM");
        startActivity(intent);
    }

    /**
     * Detects if user has touch outside of FAB component. The layout is closed incase user
     * has touch outside.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only an expanded menu is checked, and only on the touch-down that starts a gesture.
            if (fab != null && fab.isExpanded()) {
                Rect outRect = new Rect();
                fab.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY()))
                    fab.collapse();
            }
        }
        // The event is always passed on, so an outside tap both collapses the menu and reaches the
        // view beneath it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onInstrumentUpdate(Instrument instrument) {
        // Called by SymbolSearch when this activity is its listener, as openFilter sets up; the
        // instrument must be non-null, and only the symbol is checked before filtering, unlike the
        // global-search listener.
        this.symbol = instrument.symbol;
        this.isin = instrument.isin;

        if (symbol != null) {
            adapter.setSymbol(symbol, isin);
        } else {
            MessageHandler.showMessage(MessageHandler.TOAST_MSG, "Search cannot be performed on symbol!");
        }
        toggleClearAllFABIcon(true);


    }

    @Override
    public void onInstrumentUpdate(List<Instrument> list) {

    }

    /**
     * Does nothing if the clear button was not found in the layout.
     */
    private void toggleClearAllFABIcon(boolean show) {

        if (fabFilterClear != null) {
            fabFilterClear.setVisibility(
                    show ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onMenuItemClicked(MenuItem item) {
        // Item ids not listed here are ignored.
        switch (item.getItemId()) {
            case R.id.menu_filter:
                showSymbolSearch();
                break;
            case R.id.menu_signals:
                Intent marketsIntent = new Intent(this, MarketsActivity.class);
                startActivity(marketsIntent);
                break;
            case R.id.menu_capture_screenshot:
                // Below API 23 storage permission is granted at install time, so only newer
                // versions need the runtime check; without the permission a toast is shown and
                // nothing is captured.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // The workspace is made visible first and the capture runs 100 ms later on the
                    // main thread, giving the change time to be drawn into the snapshot; it is
                    // hidden again after sharing or on failure.
                    Workspace.changeVisibilityToVisible();
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            takeScreenshot();
                        }
                    }, 100);
                } else {
                    Toast.makeText(TradingIdeas.this, "Storage permission is required to capture a screenshot!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void takeScreenshot() {
        Date now = new Date();
        CharSequence stamp = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

        try {
            // The file name is the formatted date plus ".jpg", placed at the external storage root.
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + stamp + ".jpg";

            // Captures the whole window from the decor view's root, including the workspace just
            // made visible.
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // The cached bitmap is copied before the cache is disabled, because disabling it
            // releases the cached bitmap.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            // try-with-resources closes the file before it is shared; quality 100 is the JPEG
            // maximum.
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            }

            shareImage(imageFile);
        } catch (Throwable e) {
            Workspace.changeVisibilityToGone();
            e.printStackTrace();
            Toast.makeText(TradingIdeas.this, "Unable to capture screenshot", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareImage(File file) {
        // The authority must match a FileProvider declared for this app; otherwise getUriForFile
        // throws IllegalArgumentException, which reaches the catch in takeScreenshot.
        Uri uri = FileProvider.getUriForFile(this,
                "com.weldelin.flipmea.util.GenericFileProvider", file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        // Lets the receiving app read the content URI without needing storage permission of its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
            // The workspace is hidden again after the chooser opens, or when no app handles the
            // share.
            Workspace.changeVisibilityToGone();
        } catch (ActivityNotFoundException ex) {
            Workspace.changeVisibilityToGone();
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

}
