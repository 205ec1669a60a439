/*
 * Hosts a non-swipeable ViewPager of market watch pages inside a parent activity and adjusts the
 * parent's views for each page. When a page is selected, initPage sets whether HttpConnector may
 * ping, whether the parent's drawer can open, whether the parent's tab widget and app bar show,
 * whether back asks to exit, the parent's title and Workspace.isMarketWatch. A static listener
 * registered through setTouchEventListener receives ACTION_DOWN touches and back presses before
 * this activity handles them. The activity must run inside a parent activity: it reaches that
 * parent's views directly and reads its tab widget by reflection.
 */
package com.weldelin.flipmea.ui.watch;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.network.HttpConnector;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.custom.NonSwipeableViewPager;

import conf.Config;

import java.lang.reflect.Field;

public class MarketWatch extends FlipMeActivity {

    public static final String MESSAGETAGE="messageTag";
    public static final String DEEPLINK="deeplink";
    public static final String WEBSITE_URL="websiteurl";
    public static final String MSGID="msgid";
    /**
     * Static, so one listener serves every instance and stays set until it is replaced; null turns
     * the forwarding off.
     */
    private static OnDispatchTouchEventListener touchEventListener;
    private NonSwipeableViewPager mPager;
    private MarketWatchPagerAdapter mPagerAdapter;
    /**
     * When true, back shows an exit confirmation instead of leaving; initPage sets it for each
     * page.
     */
    boolean backPressAllowed = false;
    /**
     * Holds the last value passed to showHideTabs once the tab widget was read; onResume uses it
     * to tell whether the tabbed watch list page is showing.
     */
    private boolean showtab;
    int ii = 0;
    private LinearLayout toolbarLayout;
    private TextView title;


    public void refreshPagerAdapter() {
        mPagerAdapter.refreshPagerAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marcketwatch);
        // The app bar belongs to the parent activity, so getParent() must be non-null here.
        toolbarLayout = getParent().findViewById(R.id.app_bar);
        mPager = findViewById(R.id.pager);
        mPagerAdapter = new MarketWatchPagerAdapter(this, getSupportFragmentManager(), User.getInstance().loggedIn);
        if (mPager != null) {
            mPager.setAdapter(mPagerAdapter);
            // A limit of 3 keeps up to three pages alive on each side of the current one, so every
            // page of a two- or three-page adapter stays created.
            mPager.setOffscreenPageLimit(3);
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Page roles depend on the count. With three pages, index 0 is
                    // recommendations, 1 hides everything except ping, and 2 is the watch list.
                    // With two pages, the middle page is absent and index 1 is the watch list.
                    if (mPagerAdapter.getCount() == 3) {
                        switch (position) {
                            case 0:
                                initPage(true, true, false, true, true, false, getString(R.string.item_recommendations));

                                break;
                            case 1:
                                initPage(true, false, false, false, false, false, "");

                                break;
                            case 2:
                                initPage(true, true, true, true, true, true, getString(R.string.watchlist_title));

                                break;
                        }
                    } else if (mPagerAdapter.getCount() == 2)
                        switch (position) {
                            case 0:
                                initPage(true, true, false, true, true, false, getString(R.string.item_recommendations));

                                break;

                            case 1:
                                initPage(true, true, true, true, true, true, getString(R.string.watchlist_title));


                                break;
                        }
                    // Runs for every selection whatever the page count, and makes the parent
                    // rebuild its options menu for the new page.
                    mPager.setSwipeEnabled(true);
                    getParent().invalidateOptionsMenu();
                }
            });
            // Starts on index 1 unless PAGERINDEX is given. An index above the page count is
            // lowered to the last page, so 5 with three pages gives 2; ViewPager itself keeps any
            // other value in range.
            boolean hasPagerIndex = getIntent().hasExtra("PAGERINDEX");
            int pagerIndex = 1;
            if (hasPagerIndex) {
                pagerIndex = getIntent().getExtras().getInt("PAGERINDEX");
                if (pagerIndex > mPagerAdapter.getCount())
                    pagerIndex = mPagerAdapter.getCount() - 1;
            }
            mPager.setCurrentItem(pagerIndex);
        }
    }

    /**
     * The order of arguments is ping allowed, drawer unlocked, tabs shown, app bar shown, back
     * confirmation, market watch flag, then title.
     */
    private void initPage(boolean isAllowPing, boolean showSwipe, boolean showTabs, boolean showtollbar, boolean isAllowBack, boolean isMarketWathc, String tittle) {
        HttpConnector.isPingAllowed = isAllowPing;
        toggleSwipe(showSwipe);
        showHideTabs(showTabs);
        toolbarLayout.setVisibility(showtollbar ? View.VISIBLE : View.GONE);
        backPressAllowed = isAllowBack;
        setActivityTitle(tittle);
        Workspace.isMarketWatch=isMarketWathc;
    }

    /**
     * Locks the parent's drawer closed when swipe is off and unlocks it otherwise; errors such as
     * a missing parent are printed and ignored.
     */
    private void toggleSwipe(boolean isEnable) {
        try {
            DrawerLayout drawerLayout = getParent().findViewById(R.id.drawer_layout_main);

            if (drawerLayout != null) {
                if (isEnable) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                } else {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Shows or hides the parent's tab widget; when hidden it becomes
     * invisible at once and gone after a short delay.
     *
     * @param isShow boolen
     */
    private void showHideTabs(boolean isShow) {
        try {
            // Reads the parent's declared field named tabwiget by reflection. If that field is
            // missing or is not a TabWidget, the exception is printed, and neither visibility nor
            // showtab changes.
            Field field = getParent().getClass().getDeclaredField("tabwiget");
            field.setAccessible(true);
            final TabWidget tabwiget = (TabWidget) field.get(getParent());
            showtab = isShow;
            if (isShow) {
                tabwiget.setVisibility(View.VISIBLE);
            } else {
                tabwiget.setVisibility(View.INVISIBLE);
                tabwiget.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabwiget.setVisibility(View.GONE);
                    }
                }, 150);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Only ACTION_DOWN reaches the listener, and normal dispatch still follows. An
            // exception during dispatch is printed and reported as not handled.
            if (touchEventListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchEventListener.dispatchTouchEvent(ev);
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MessageHandler.bindDisplayContext(this);

        // On returning logged in to the tabbed page, the title is reset. If three pages remain,
        // the middle one at index 1 is removed, leaving recommendations and the watch list.
        if (User.getInstance().loggedIn && showtab) {
            setActivityTitle(getString(R.string.watchlist_title));

            if (mPagerAdapter != null && mPagerAdapter.getCount() == 3) {
                mPagerAdapter.removePageAtIndex(1);
            }

        }
        // Runs on every resume, whatever page is showing.
        Workspace.addToStack("home");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The listener hears every back press first, whether or not the activity then leaves.
        if (touchEventListener != null) {
            touchEventListener.onBackPressedEvent();
        }
        // Pages that disallow back set Config.killed and take the default back action. Other pages
        // ask for exit confirmation through MessageHandler and finish directly if showing it
        // throws, for example when LocaleMsgs.str has no index 203.
        if (!backPressAllowed) {
            Config.killed = true;
            super.onBackPressed();
            return;
        }
        try {
            MessageHandler.showMessage(MessageHandler.EXIT_CONFIRMATION, LocaleMsgs.str[203]);
        } catch (Exception e) {
            finish();
        }

    }

    public static void setTouchEventListener(
            OnDispatchTouchEventListener listener) {
        touchEventListener = listener;
    }

    /**
     * Writes to the parent's title_text view; a missing parent or view is logged and the title is
     * left as it was.
     */
    public void setActivityTitle(String head) {
        try {
            title = getParent().findViewById(R.id.title_text);
            title.setText(head);
        } catch (Exception err) {
            Log.i("Set Title Error", err.toString());
        }
    }

    /**
     * Tests the lowest bit, so negative numbers work too: -3 gives true and 4 gives false.
     */
    boolean isOdd(int n) {
        return (n & 1) != 0; // true if n is odd
    }

    /**
     * Callback for whatever registers through setTouchEventListener; it receives each ACTION_DOWN
     * before normal dispatch and each back press before this activity handles it.
     */
    public interface OnDispatchTouchEventListener {
        public void dispatchTouchEvent(MotionEvent ev);

        void onBackPressedEvent();
    }

}
