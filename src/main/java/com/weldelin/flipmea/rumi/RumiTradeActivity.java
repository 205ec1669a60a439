package com.weldelin.flipmea.rumi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.weldelin.flipmea.gbnpp.R;

/**
 * Base of the baskets module's screens: it shows the screen's layout and marks the screen's own
 * item in the bottom navigation bar (account_navigation) as selected.
 */
public abstract class RumiTradeActivity extends AppCompatActivity {

    private final int bottomNavItemId;
    private final int layoutResId;

    protected RumiTradeActivity(int bottomNavItemId, int layoutResId) {
        this.bottomNavItemId = bottomNavItemId;
        this.layoutResId = layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        BottomNavigationView navigation = findViewById(R.id.account_navigation);
        if (navigation != null && navigation.getMenu().findItem(bottomNavItemId) != null) {
            navigation.getMenu().findItem(bottomNavItemId).setChecked(true);
        }
    }
}
