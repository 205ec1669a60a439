/*
 * Shows the static disclaimer layout under a toolbar whose built-in title is hidden and replaced
 * by the "Disclaimer" text in title_text; tapping the back header finishes the activity.
 */
package com.weldelin.flipmea.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.gbnpp.R;

public class DisclaimerActivity extends FlipMeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);

        setSupportActionBar((Toolbar) findViewById(R.id.app_bar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        ((LinearLayout) findViewById(R.id.header_linearlayout_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setActivityTitle();
    }

    /**
     * Sets the custom header text; onCreate calls it after the toolbar is installed.
     */
    public void setActivityTitle() {
        ((TextView) findViewById(R.id.title_text)).setText("Disclaimer");
    }
}
