/*
 * Shows a paged tutorial made of drawable images, with a circle page indicator. Each time the
 * screen is created, it writes firstUserExperience as true to the MyPref store. Whether the
 * launching intent has extras decides its mode. With extras, the title is set and skip, back and
 * the header all go back. Without extras, skip opens Workspace with PAGERINDEX 2 and finishes this
 * screen. The image list depends on the current theme, so SettingsData must be obtained before the
 * list is built.
 */
package com.weldelin.flipmea.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.adapters.ViewPagerTutorialAdapter;
import com.weldelin.flipmea.util.CircleIndicator;
import com.weldelin.flipmea.util.enums.Themes;

import java.util.ArrayList;

public class TutorialActivity extends FlipMeActivity {
    private ViewPager tutorialPager;
    private CircleIndicator circleIndicator;
    private RelativeLayout skip;
    private FrameLayout back;
    private SettingsData instance;
    ViewPagerTutorialAdapter pagerAdapter = null;
    private ArrayList<Integer> viewPagerItems = null;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // Runs on every creation, before the views are set up; the commit is synchronous and its
        // result is logged.
        setFirstUserExperienceToSharedPreferences(true);
        instance = SettingsData.getInstance(TutorialActivity.this);
        tutorialPager = findViewById(R.id.tutorialPager);
        skip = findViewById(R.id.skip);
        back = findViewById(R.id.back);
        Toolbar mToolbar = findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        // Both branches show skip and hide the toolbar; only the branch with extras sets the title
        // and makes the header go back.
        if(getIntent().getExtras() != null) {
            skip.setVisibility(View.VISIBLE);
            mToolbar.setVisibility(View.GONE);
            setActivityTitle();
            LinearLayout header = findViewById(R.id.header_linearlayout_back);
            header.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            skip.setVisibility(View.VISIBLE);
            mToolbar.setVisibility(View.GONE);
        }

        // Must come after instance is assigned, because the list is chosen from instance.theme.
        viewPagerItems = updateViewPagerTutorial();
        circleIndicator = findViewById(R.id.tutorial_page_indicator);
        pagerAdapter = new ViewPagerTutorialAdapter(this, viewPagerItems);
        tutorialPager.setAdapter(pagerAdapter);
        // Bound after the adapter is attached, so the pager already holds its pages when the
        // indicator is given the pager.
        circleIndicator.setViewPager(tutorialPager);

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same extras test as onCreate, so skip behaves like the header in the
                // mode with extras.
                if(getIntent().getExtras() != null) {
                    onBackPressed();
                } else {
                    Intent i = new Intent().setClass(TutorialActivity.this, Workspace.class);
                    i.putExtra("PAGERINDEX", 2);
                    startActivity(i);
                    finish();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Both theme branches add the same four images, in the same order. A theme value other than
     * these three gives an empty list and a pager with no pages.
     */
    private ArrayList<Integer> updateViewPagerTutorial() {
        ArrayList<Integer> items = new ArrayList<>();
        int theme = instance.theme;
        if (theme == Themes.THEME_AQUABLUE.value()) {
            items.add(R.drawable.watchlist_one);
            items.add(R.drawable.watchlist_two);
            items.add(R.drawable.symbol_search);
            items.add(R.drawable.trading_ideas);
        } else if (instance.theme == Themes.THEME_CRYSTALBLACK.value() || instance.theme == Themes.THEME_MINTYGREY.value()) {
            items.add(R.drawable.watchlist_one);
            items.add(R.drawable.watchlist_two);
            items.add(R.drawable.symbol_search);
            items.add(R.drawable.trading_ideas);
        }

        return items;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setActivityTitle() {
        TextView mTitleText = findViewById(R.id.title_text);
        mTitleText.setText("Tutorial");
    }

    /**
     * Uses commit rather than apply, so the returned boolean shows whether the write reached
     * storage.
     */
    private void setFirstUserExperienceToSharedPreferences(boolean isFirstTime) {
        SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("firstUserExperience", isFirstTime);
        boolean isWriteStatus = editor.commit();
        String message = "Tutorial seen written status : ";
        Log.e(getClass().getSimpleName(), message + isWriteStatus);
    }
}
