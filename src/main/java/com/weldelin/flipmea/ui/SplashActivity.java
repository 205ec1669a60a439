/*
 * Shows a disclaimer page from the app's assets with an agree button. Pressing agree stores
 * FIRST_TIME as false, starts LoginForm and finishes this screen. Settings are loaded and the
 * theme is applied before the layout is inflated. IntentLauncher is a delayed way to swap the
 * splash layout for the disclaimer layout, using the handler created in onCreate to reach the UI
 * thread.
 */
package com.weldelin.flipmea.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;

public class SplashActivity extends Activity {
    private Button btn_agree;
    private LinearLayout layout_spalsh, layout_header;
    private WebView webview_disclimer;
    Handler mHandler;
    /**
     * Multiplied by 500 in IntentLauncher, so 3 gives a 1500 ms delay.
     */
    private long SLEEP_TIME = 3;
    private IntentLauncher launcher;
    private SettingsData instance;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings data must be loaded before the theme call below, which reads the same instance.
        instance = SettingsData.getInstance(this);
        instance.loadData();

        // Runs before setContentView so that any theme it sets takes effect on the inflated
        // layout.
        instance.onActivityCreateSetTheme(this);
        setContentView(R.layout.splashscreen);
        layout_spalsh = (LinearLayout) findViewById(R.id.splash_layout);
        layout_header = (LinearLayout) findViewById(R.id.layout_header);
        webview_disclimer = (WebView) findViewById(R.id.webview_disclimer);
        btn_agree = (Button) findViewById(R.id.btn_agree);
        // The views are first put in the splash state and then switched to the disclaimer state in
        // the same pass, so the disclaimer state is what appears on screen.
        layout_spalsh.setVisibility(LinearLayout.VISIBLE);
        layout_header.setVisibility(LinearLayout.GONE);
        webview_disclimer.setVisibility(LinearLayout.GONE);
        btn_agree.setVisibility(Button.GONE);
        // Created on the UI thread, so runnables posted to it from IntentLauncher run where views
        // may be changed.
        mHandler = new Handler();
        layout_spalsh.setVisibility(LinearLayout.GONE);
        layout_header.setVisibility(LinearLayout.VISIBLE);
        webview_disclimer.setVisibility(LinearLayout.VISIBLE);
        btn_agree.setVisibility(Button.VISIBLE);
        webview_disclimer.loadUrl("file:///android_asset/disclaimer.html");

        Typeface tf = Typeface.createFromAsset(getAssets(), "robertto.ttf");
        webview_disclimer.getSettings().setFixedFontFamily(tf.toString());
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Both calls return the default shared preferences, so this editor writes to the same
        // store that pref reads. OPEN is reset to false on every creation of this screen.
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putBoolean("OPEN", false);
        editor.commit();

        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashActivity.this, LoginForm.class);
                // The flag is committed before the launch, so it is stored even if startActivity
                // throws. Such an exception is only logged, and the screen finishes in either
                // case.
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("FIRST_TIME", false);
                editor.commit();
                try {
                    startActivity(intent);
                } catch (Exception exe) {
                    Log.e("Error", exe.toString());

                }
                SplashActivity.this.finish();
            }
        });
    }

    /**
     * Sleeps SLEEP_TIME * 500 ms (1500 ms for 3) on a background thread, then posts the view
     * changes to mHandler, because views may only be changed on the UI thread.
     */
    private class IntentLauncher extends Thread {
        @Override
        public void run() {
            try {
                // Sleeping
                Thread.sleep(SLEEP_TIME * 500);
            } catch (Exception e) {
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    layout_spalsh.setVisibility(LinearLayout.GONE);
                    layout_header.setVisibility(LinearLayout.VISIBLE);
                    webview_disclimer.setVisibility(LinearLayout.VISIBLE);
                    btn_agree.setVisibility(Button.VISIBLE);
                }
            });
        }
    }
}
