/*
 * Static screen that shows the password-policy layout, sets its header title and closes itself
 * when the header back button is tapped.
 */
package com.weldelin.flipmea.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.gbnpp.R;

public class PasswordPolicy extends FlipMeActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_policy);
        // Called after setContentView, because it looks up title_text in that layout.
        setActivityTitle();
        ((LinearLayout) findViewById(R.id.header_linearlayout_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setActivityTitle() {
        ((TextView) findViewById(R.id.title_text)).setText("Password Policy for Online Trading");
    }
}
