/*
 * Shows a portfolio-insights web page in a WebView. The page is reached through a URL whose one
 * query parameter carries the user name and session id, AES-encrypted, Base64-encoded and then
 * URL-encoded. onCreate themes the screen and builds that URL in initialize, then opens a
 * LoginDialog or, for a logged-in user, calls requestMojoSession; onLoginSuccess later repeats
 * both steps. requestMojoSession sends a create request and polls User.mojoSessionSuccess once a
 * second for up to ten seconds before loadMojoInsight loads the URL. A menu item saves the window
 * as a JPEG in external storage and offers it through a share chooser.
 */
package com.weldelin.flipmea.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.custom.WebViewPager;
import com.weldelin.flipmea.ui.customtab.PagerSlidingTabStrip;
import com.weldelin.flipmea.ui.login.LoginDialog;
import com.weldelin.flipmea.util.enums.Themes;

import conf.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MojoInsightsActivity extends FlipMeActivity implements LoginDialog.OnCompletedListener {

    private WebViewPager mPager;
    private PagerSlidingTabStrip tabs;
    private WebView webview;
    /**
     * Set only by initialize; it keeps its earlier value if URL encoding throws.
     */
    private String url;
    /**
     * Kept in a field so the timer's own tick and finish callbacks can cancel it.
     */
    CountDownTimer countDownTimer;
    public boolean isExceeded10Seconds=false;
    SettingsData instance;
    /**
     * Label kept hidden except while a screenshot is being taken, so that the saved image carries
     * it.
     */
    private TextView tvPoweredBy;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait whatever the device orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Theme should be always set before creating the view (setContentView)
        // Call instance.onActivityCreateSetTheme(_activity) to set the theme in the activity.
        instance = SettingsData.getInstance(MojoInsightsActivity.this);
        instance.onActivityCreateSetTheme(MojoInsightsActivity.this);
        setContentView(R.layout.activity_mojo_insights);

        // Builds the URL from whatever User holds now; for a user who is not yet logged in,
        // onLoginSuccess builds it again.
        initialize();

        tvPoweredBy = (TextView) (findViewById(R.id.tvPoweredBy));
        // The aqua-blue theme gets the dark primary background; every other theme gets the black
        // page background. Text is white in both cases.
        if(SettingsData.getInstance(this).theme==Themes.THEME_AQUABLUE.value()){
            tvPoweredBy.setBackgroundColor(getResources().getColor(R.color.primaryColorDark));
            tvPoweredBy.setTextColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
        }else {
            tvPoweredBy.setTextColor(getResources().getColor(com.mirarel.hello_geojit.R.color.white));
            tvPoweredBy.setBackgroundColor(getResources().getColor(R.color.page_bg_color_black));
        }
        tvPoweredBy.setVisibility(View.GONE);
        Toolbar toolBar = (Toolbar) findViewById(R.id.app_bar).findViewById(R.id.app_bar1);
        setSupportActionBar(toolBar);


        if (!User.getInstance().loggedIn) {

            LoginDialog dialog = new LoginDialog(this, R.style.Theme_CrystalBlack);
            dialog.show();
            // The dialog reports back through onLoginSuccess, which starts the session request
            // that the else branch starts directly.
            dialog.setOnCompletedListener(this);

        } else {
            requestMojoSession();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_screen_capture, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_capture_screenshot: {

                // The label is shown first and the capture waits 100 ms, so the now-visible label
                // has been drawn before the window is copied.
                tvPoweredBy.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    takeScreenshot();
                    }
                }, 100);
                return true;

            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void takeScreenshot() {
        Date now = new Date();
        // hh is the 12-hour clock, so a capture at 14:05:09 gets 02-05-09 in its file name.
        String timestamp = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now).toString();

        try {
            // image naming and path to include sd card appending name you choose for file
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + timestamp + ".jpg";

            View v1 = getWindow().getDecorView().getRootView();
            // The drawing cache is copied into a new bitmap before it is turned off, because
            // turning it off releases the cached bitmap.
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            // Try-with-resources closes the stream even when compress fails; quality 100 is the
            // highest JPEG quality.
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            }


            // Sharing starts only after the file has been written and closed.
            shareImage(imageFile);


        } catch (Throwable e) {
            // Several errors may come out with file handling
            e.printStackTrace();
            tvPoweredBy.setVisibility(View.GONE);
            Toast.makeText(MojoInsightsActivity.this, "Unable to capture screenshot", Toast.LENGTH_SHORT).show();
        }
    }

    private void shareImage(File imageFile) {
        // The authority string must match a FileProvider declared in the manifest, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(
                MojoInsightsActivity.this,
                "com.weldelin.flipmea.util.GenericFileProvider",
                imageFile);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        // Grants the receiving app read access to the content URI; without it that app cannot open
        // the image.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(shareIntent, "Share Screenshot"));
            tvPoweredBy.setVisibility(View.GONE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(MojoInsightsActivity.this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadMojoInsight() {
        // Posted to the WebView's queue, so the settings and the load run on the UI thread after
        // any pending view work.
        webview.post(new Runnable() {
            @Override
            public void run() {
                // A plain WebViewClient keeps link navigation inside this WebView instead of
                // handing it to a browser.
                webview.setWebViewClient(new WebViewClient());
                webview.getSettings().setJavaScriptEnabled(true);
                webview.setWebChromeClient(new WebChromeClient());
                webview.getSettings().setAppCacheEnabled(true);
                // Together with the wide viewport, this scales the page so its full width fits the
                // screen.
                webview.getSettings().setLoadWithOverviewMode(true);
                webview.getSettings().setUseWideViewPort(true);
                webview.getSettings().setDisplayZoomControls(true);
                // DOM storage is enabled for pages that use localStorage or sessionStorage.
                webview.getSettings().setDomStorageEnabled(true);
                webview.loadUrl(url);
            }
        });
    }



    private void initialize() {
         mPager = (WebViewPager) findViewById(R.id.viewPager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        webview = (WebView) findViewById(R.id.web_mojo_view);
        ((TextView) findViewById(R.id.title_text)).setText(getString(R.string.portfolio_insights));

        findViewById(R.id.header_linearlayout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With user name A1 and session S9 this gives
        // "userid:A1;authuserid:A1;session:S9;page:invest": the user name appears twice.
        String forEncoding="userid:"+User.getInstance().userName+";authuserid:"+User.getInstance().userName+";session:"+User.getInstance().sessionId+";page:invest";



        try {
            // URL encoding is needed because Base64 output can contain +, / and =, and the DEFAULT
            // flag adds line breaks.
            String encodeData = URLEncoder.encode(encrypt(forEncoding), "UTF-8");

            url = Config.MOJO_INSIGHT_URL + "?param="+encodeData;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onLoginSuccess() {
        // Called on the network thread; the views and the timer need the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the URL now that User holds the session from the login.
                initialize();
                requestMojoSession();
            }
        });
    }

    /**
     * Asks for the insights session and loads the page once it is ready, or after 10 s.
     */
    private void requestMojoSession() {
        MDSMessageControllerWIthJsonData.getInstance().sendMojoInsightCreateReq(User.getInstance().userName, User.getInstance().sessionId);
        // 10000 ms in total with a tick every 1000 ms, so the flag is checked about ten times.
        countDownTimer = new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {
                // The flag is polled rather than awaited; it is set outside this class once the
                // create request succeeds.
                if (User.getInstance().mojoSessionSuccess) {
                    // Cancelling stops further ticks and keeps onFinish from running, so the page
                    // loads only once.
                    countDownTimer.cancel();
                    loadMojoInsight();
                }
            }

            public void onFinish() {
                // The page loads here whether or not the session flag was ever set.
                countDownTimer.cancel();
                loadMojoInsight();

            }
        }.start();
    }

    /**
     * Encrypts with AES in CBC mode and PKCS5 padding under a fixed key and IV, then
     * Base64-encodes the result. The 46-byte example text pads to 48 bytes, which gives 64 Base64
     * characters plus a newline. The IV must be exactly one 16-byte block, or init throws. Any
     * exception is printed and the method returns null.
     */
    public static String encrypt(String strClearText){
        String strData=null;
        try {
            byte[] key = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8);
            byte[] iv = "1236547894321321".getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec secretKeySpec = new SecretKeySpec(key,"AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE,secretKeySpec,ivParameterSpec);

            byte[] encrypted = cipher.doFinal(strClearText.getBytes(StandardCharsets.UTF_8));
            strData=Base64.encodeToString(encrypted,Base64.DEFAULT);

        }catch (Exception e){
            e.printStackTrace();
        }
        return strData;
    }
}
