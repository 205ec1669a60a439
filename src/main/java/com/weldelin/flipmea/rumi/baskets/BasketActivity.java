/*
 * Shows baskets grouped by category in a tabbed pager. onCreate applies the stored theme colours
 * and wires the back button. It then fetches all baskets asynchronously; on success it groups them
 * by category and hands the map to BasketPager. Next it optionally moves to the page asked for in
 * the "selectedTab" intent extra, and only then links the TabLayout to the pager. An error or
 * failure is only logged, so the pager keeps no adapter and no tabs appear. Back closes an open
 * navigation drawer before it leaves the screen.
 */
package com.weldelin.flipmea.rumi.baskets;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.rumi.RumiTradeActivity;
import com.weldelin.flipmea.rumi.api.RumiTrade;
import com.weldelin.flipmea.rumi.api.RumiTradeError;
import com.weldelin.flipmea.rumi.api.RumiTradeResponseHandler;
import com.weldelin.flipmea.rumi.api.baskets.Basket;
import com.weldelin.flipmea.util.enums.Themes;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;

public class BasketActivity extends RumiTradeActivity implements BasketListingFragment.OnFragmentInteractionListener {
    BasketPager adapter;
    ViewPager viewPager;
    private BottomNavigationView account_navigation;
    SettingsData instance;
    private TextView title_text;
    private String selectedTab;

    private Toolbar toolbar;

    private String sForeground;
    private String sBackground;
    private String tForeground;
    private String tBackground;
    private String fForeground;
    private String fBackground;
    private String fiForeground;
    private String fiBackground;
    private String foForeground;
    private String foBackground;

    public BasketActivity() {
        super(R.id.bottom_nav_basket, R.layout.activity_basket);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        instance = SettingsData.getInstance(this);
        instance.onActivityCreateSetTheme(this);

        toolbar = findViewById(R.id.toolbar);
        ImageView imvBack = findViewById(R.id.imvBack);

        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);
        title_text = findViewById(R.id.title_text);
        account_navigation = findViewById(R.id.account_navigation);

        // Window.setStatusBarColor exists only from API 21, which is why the version check is
        // needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }

        // Only these two themes get explicit colours. Any other theme value keeps the colours the
        // layout defines.
        if (instance.theme == Themes.THEME_AQUABLUE.value()) {
            tabLayout.setTabTextColors(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryColorDark));
            viewPager.setBackgroundColor(ContextCompat.getColor(this, com.mirarel.hello_geojit.R.color.white));
            account_navigation.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryColorDark));
            account_navigation.setItemTextColor(ColorStateList.valueOf(getResources().getColor(com.mirarel.hello_geojit.R.color.white)));
            tabLayout.setBackgroundColor(getResources().getColor(R.color.primaryColorDark));

        } else if (instance.theme == Themes.THEME_CRYSTALBLACK.value()) {
            tabLayout.setTabTextColors(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
            viewPager.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.page_bg_color_black));
            tabLayout.setBackgroundColor(getResources().getColor(R.color.page_bg_color_black));
            account_navigation.setBackgroundColor(getResources().getColor(R.color.page_bg_color_black));
            account_navigation.setItemTextColor(ColorStateList.valueOf(getResources().getColor(com.mirarel.hello_geojit.R.color.white)));
        }


        // enqueue returns at once and the handler runs later. Until then the pager has no adapter
        // and the tab strip is empty.
        RumiTrade.getApiService().getAllBaskets("YOUR_API_KEY").enqueue(
                new RumiTradeResponseHandler<Basket[]>() {
                    @Override
                    public void onSuccess(Basket[] result) {
                        try {
                            // Groups baskets by category and keeps the response order within each
                            // category. For example, baskets b1(A), b2(B), b3(A) become {A: [b1,
                            // b3], B: [b2]}. HashMap gives no defined order for the categories
                            // themselves, and a null category becomes its own key.
                            HashMap<String, ArrayList<Basket>> dataMap = new HashMap<>();
                            for (Basket basket : result) {
                                ArrayList<Basket> baskets = dataMap.get(basket.getBasketCategory());
                                if (baskets == null) {
                                    baskets = new ArrayList<>();
                                    dataMap.put(basket.getBasketCategory(), baskets);
                                }
                                baskets.add(basket);
                            }
                            adapter = new BasketPager(getSupportFragmentManager(), dataMap, "0");
                            viewPager.setAdapter(adapter);
                            Bundle extras = getIntent().getExtras();

                            // A value of "1" or "2" opens that page, and any other non-empty value
                            // opens page 0. A missing or empty extra leaves the pager on its
                            // default first page.
                            if (extras != null && extras.getString("selectedTab") != null && !extras.getString("selectedTab").equals("")) {
                                selectedTab = extras.getString("selectedTab");
                                if (selectedTab.equals("1")) {
                                    viewPager.setCurrentItem(1);

                                } else if (selectedTab.equals("2")) {
                                    viewPager.setCurrentItem(2);
                                } else {
                                    viewPager.setCurrentItem(0);
                                }
                            }
                            // The link is made after the adapter and current item are set. That
                            // way the tabs are built from the adapter's pages and start on the
                            // page already chosen.
                            tabLayout.setupWithViewPager(viewPager);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(RumiTradeError error) {
                        // Only a log entry is written. The screen stays without tabs.
                        Log.e("basket", "error ocurrend");
                    }

                    @Override
                    public void onFailure(Call<Basket[]> call, Throwable t) {
                        Log.e("Basket", "exception", t);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The first back press closes an open start drawer. The activity's normal back handling
        // runs only when the drawer is already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        // Only logs the fragment part of the URI; nothing else reacts to fragment interaction.
        Log.d("URIInterac", "Fragment Loaded:" + uri.getFragment());
    }
}
