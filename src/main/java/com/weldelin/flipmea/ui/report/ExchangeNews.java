/*
 * Tab-hosted screen that shows exchange news in a NewsFragment, optionally filtered by an
 * instrument's ISIN. Each resume registers the screen with MessageHandler and Workspace. If the
 * user is logged in, it then loads the fragment with any pending filter and clears that filter. A
 * filter is chosen through SymbolSearch, opened from a floating button or the menu, which calls
 * back onInstrumentUpdate; the clear button resets it. The menu can also capture a screenshot,
 * which is written to external storage and shared through a FileProvider chooser, with Workspace
 * visibility toggled around the capture.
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
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.rumi.markets.MarketsActivity;
import com.weldelin.flipmea.ui.SymbolAddListener;
import com.weldelin.flipmea.ui.SymbolSearch;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.fragments.NewsFragment;
import com.weldelin.flipmea.ui.news.NewsItem;
import com.weldelin.flipmea.util.LockDialog;
import com.weldelin.flipmea.util.OnMenuItemClickedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExchangeNews extends FlipMeActivity implements Workspace.OnTabWidgetHide, SymbolAddListener, OnMenuItemClickedListener {

    private FloatingActionsMenu fab;
    private FloatingActionButton fabFilter;
    private FloatingActionButton fabFilterClear;
    private View layout;
    List<NewsItem> list = new ArrayList<NewsItem>();
    private boolean first;
    /**
     * Pending filter; both null means unfiltered. onInstrumentUpdate sets it, and initializeViews
     * or the clear button consumes it.
     */
    String entitytype = null;
    String entitycode = null;

    String symbol = null;

    private Toolbar toolbar;

    @Override
    public void onResume() {
        super.onResume();
        // The current-context and menu-listener registrations are undone in onPause.
        MessageHandler.setCurrentCxt(this);
        setActivityTitle();
        Workspace.setOnTabWidgetHide(this);
        MessageHandler.bindDisplayContext(this);
        Workspace.setOnMenuItemClickedListener(this);
        // Pushes this tab's tag on every resume; switchToPrevious reads the stack back.
        Workspace.addToStack("exchangenews");
        boolean isLoggedIn = User.getInstance().loggedIn;
        if (isLoggedIn) {
            initializeViews();
        } else {
             Toast.makeText(this, "Please login to see latest news!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageHandler.setCurrentCxt(null);
        Workspace.setOnMenuItemClickedListener(null);
        LockDialog.dismissPopup();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is intentionally not saved
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_msg_view);
        layout = findViewById(R.id.ti_img);
        manageFAB();
    }

    private void initializeViews() {
        // Loading and then clearing the filter means it applies once. For example, an ISIN picked
        // while stopped is shown filtered on the next resume, and the resume after that is
        // unfiltered.
        loadNewsFragment(entitytype, entitycode);
        entitycode = null;
        entitytype = null;

    }

    @Override
    public void tabHide() {
        // Workspace.isHide is a static flag; this only mirrors it onto the image view.
        if (Workspace.isHide) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    public void setActivityTitle() {
        // The title view belongs to the parent activity, so this needs the screen to be hosted
        // inside one; otherwise getParent returns null.
        TextView title = (TextView) getParent().findViewById(R.id.title_text);
        title.setText(getString(R.string.exchangemsg));
    }

    private void manageFAB() {
        fab = (FloatingActionsMenu) findViewById(R.id.multiple_fab);

        fabFilterClear = (FloatingActionButton) findViewById(R.id.btn_filter_clear);
        fabFilterClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.collapse();
                // Resets every filter field and reloads unfiltered news, which also hides this
                // button again.
                symbol = null;
                entitytype = null;
                entitycode= null;
                MessageHandler.showMessage(MessageHandler.TOAST_MSG,"All Filters cleared!");
                loadNewsFragment(entitytype,entitycode);
            }
        });
        fabFilterClear.setVisibility(View.GONE);

        fabFilter = (FloatingActionButton) findViewById(R.id.btn_filter);
        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fab.collapse();
                MessageHandler.showMessage(MessageHandler.TOAST_MSG, "Choose symbol to search");

                // SymbolSearch keeps the listener statically and reports the chosen instrument
                // back through onInstrumentUpdate.
                SymbolSearch.setListener(ExchangeNews.this);
                Intent intent = new Intent(ExchangeNews.this, SymbolSearch.class);
                intent.putExtra("Mode", SymbolSearch.ADD_TO_NEWS_REC);
                startActivity(intent);
            }
        });

        // The clear button stays hidden until a filtered load shows it.
        toggleClearAllFABIcon(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, raw screen coordinates are checked against the menu's global visible
        // rectangle, and the menu collapses if the press falls outside it. The event is still
        // passed on, so the tap also reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            if (fab != null && fab.isExpanded()) {
                Rect outRect = new Rect();
                fab.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    fab.collapse();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void loadNewsFragment(String entityType, String entityCode) {
        NewsFragment newsFragment;

        // Only both values being null means unfiltered; a single non-null value makes a filtered
        // request. The clear button's visibility tracks this choice.
        if (entityType == null && entityCode == null) {
            newsFragment = NewsFragment.getInstance();
            toggleClearAllFABIcon(false);
        } else {
            newsFragment = NewsFragment.getInstance(entityType, entityCode);
            toggleClearAllFABIcon(true);
        }
        FragmentManager manager = getSupportFragmentManager();
        // Replaces the container's content under one tag, so only one news fragment is present. A
        // plain commit throws once state is saved, which is why onInstrumentUpdate checks
        // isStateSaved first.
        manager.beginTransaction()
                .replace(R.id.fragmentContainer, newsFragment,
                        "NewsFragment")
                .commit();

    }

    @Override
    public void onInstrumentUpdate(List<Instrument> instruments) {
    }

    @Override
    public void onInstrumentUpdate(Instrument instrument) {
        // An instrument without an ISIN cannot filter; only a toast is shown, and the pending
        // filter is left unchanged.
        if (instrument.getIsin() == null) {
            MessageHandler.showMessage(MessageHandler.TOAST_MSG, "Search cannot be performed on symbol!");
        } else {
            entitytype = "isin";
            entitycode = instrument.getIsin();
            // While stopped, the next resume loads the filter instead.
            if (!getSupportFragmentManager().isStateSaved()) {
                loadNewsFragment(entitytype, entitycode);
            }
        }
    }


    private void toggleClearAllFABIcon(boolean toggleTo) {
        if (fabFilterClear != null)
            fabFilterClear.setVisibility(toggleTo ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMenuItemClicked(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_capture_screenshot:
                // Runtime permission exists only from API 23 (M); on older versions it is granted
                // at install, so capture proceeds.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Workspace.changeVisibilityToVisible();
                    // The capture waits 100 ms after the visibility change, giving the layout a
                    // chance to redraw before the screen is read.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            takeScreenshot();
                        }
                    }, 100);
                } else {
                    Toast.makeText(this, "Storage permission is required to capture a screenshot!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.menu_filter:
                MessageHandler.showMessage(MessageHandler.TOAST_MSG, "Choose symbol to search");
                SymbolSearch.setListener(ExchangeNews.this);
                Intent addSymbolIntent = new Intent(this, SymbolSearch.class);
                addSymbolIntent.putExtra("Mode", SymbolSearch.ADD_TO_NEWS_REC);
                startActivity(addSymbolIntent);
                break;
            case R.id.menu_signals:
                Intent intentSignal = new Intent(this, MarketsActivity.class);
                startActivity(intentSignal);
        }

    }

    private void takeScreenshot() {
        Date now = new Date();
        // "hh" is a 12-hour hour with no AM/PM marker, so 14:05:09 becomes "02-05-09" in the name.
        CharSequence stamp = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

        try {
            // image naming and path on external storage
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + stamp + ".jpg";

            // create bitmap screen capture
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // The cache is copied before caching is disabled, because disabling it releases the
            // cached bitmap.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            // try-with-resources closes the stream even when compression or the flush throws.
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            }
            shareImage(imageFile);
        } catch (Throwable e) {
            Workspace.changeVisibilityToGone();
            // Several error may come out with file handling or OOM
            e.printStackTrace();
            Toast.makeText(this, "Unable to capture screenshot", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareImage(File file) {
        // The authority must match a FileProvider declared for this app. The read-grant flag below
        // lets the chosen app open the file.
        Uri uri = FileProvider.getUriForFile(this, "com.weldelin.flipmea.util.GenericFileProvider", file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
            // Reverses the visibility change made before the capture; the failure paths do too.
            Workspace.changeVisibilityToGone();
        } catch (ActivityNotFoundException ex) {
            Workspace.changeVisibilityToGone();
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back press is intentionally ignored
    }

    public void switchToPrevious() {
        // The previous tag comes from the Workspace stack; if the TabHost is not found, nothing
        // changes.
        String prevActivityTag = Workspace.getPrevFromStack();
        TabHost m_TabHost = (TabHost) getParent().findViewById(
                android.R.id.tabhost);

        if (m_TabHost != null) {
            m_TabHost.setCurrentTabByTag(prevActivityTag);
        }
    }
}
