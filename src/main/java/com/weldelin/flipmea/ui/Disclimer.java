/*
 * Shows the disclimer layout after loading SettingsData and applying its theme to this activity.
 */
package com.weldelin.flipmea.ui;

import android.app.Activity;
import android.os.Bundle;

import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;

public class Disclimer extends Activity {

    SettingsData instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = SettingsData.getInstance(this);
        instance.loadData();
        // The theme is applied before setContentView so the inflated views pick it up.
        instance.onActivityCreateSetTheme(this);

        setContentView(R.layout.disclimer);


    }
}
