/*
 * Launch screen that sets up the app, reports a push-delivery status when opened from a
 * notification, then hands off to the next screen and closes itself. onCreate loads saved
 * settings, clears the authenticated flag and tries to refresh the security provider. It then
 * reads the saved username and the biometric flag to pick Workspace or LoginForm. It forwards
 * deep-link, website and pager-index extras to that screen. checkBiometricAvailable runs before
 * the "MyPref" flag is read and writes false to it for every result except success.
 * startUserInactivityDetectThread is separate and schedules a logout after 30 seconds.
 */
package com.weldelin.flipmea.gbnpp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.biometric.BiometricManager;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.data.WorkSpaceInstance;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.ui.LoginForm;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.util.Utils;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;
import com.google.android.gms.security.ProviderInstaller;

import conf.Config;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class FlipmeMain extends FlipMeActivity {

    /**
     * Extra keys copied from the launching intent to the next screen, under the same names.
     */
    public static final String DEEPLINK = "deeplink";
    public static final String WEBSITE_URL = "websiteurl";

    /**
     * Pending inactivity logout; kept so a new countdown can cancel the previous one.
     */
    private Timer timer;


    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex digits, or null if the digest or
     * encoding is unavailable; a null input throws NullPointerException, which is not caught.
     */
    public String validationForpush(String input) {
        String md5 = null;
        try {
            //Create MessageDigest object for MD5
            MessageDigest digest = MessageDigest.getInstance("MD5");
            //Update input string in message digest
            digest.reset();
            digest.update(input.getBytes("UTF-8"));

            //Converts message digest value in base 16 (hex)
            byte[] md = digest.digest();
            // Signum 1 keeps the value non-negative, but BigInteger drops leading zero bytes and
            // nibbles, so a digest starting 0x0a prints 31 digits.
            BigInteger bi = new BigInteger(1, md);
            md5 = bi.toString(16);
            // Left-pads back to 32, e.g. the 31-digit case above gets one "0" in front.
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return md5;
    }

    private PreferenceHelper prefHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        prefHelper = PreferenceHelper.getInstance(FlipmeMain.this);
        // The saved settings (the theme the next screens take) are loaded at the start, as SplashActivity and Disclimer do.
        SettingsData.getInstance(FlipmeMain.this).loadData();
        // Reset on every launch, so a new pass through the launch screen starts unauthenticated.
        Config.isUserAuthenticated = false;
        // Provider and TLS setup failures are only printed; the launch continues either way.
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The push status below goes to an address of flipconfig, read here.
        Utils.initializeAppParams(FlipmeMain.this, false);
        // Status report runs only when the intent carries a non-empty "msgid".
        if (getIntent().hasExtra("msgid")) {
            String token = getIntent().getExtras().getString("msgid");
            if (token != null && !token.isEmpty()) {
                try {
                    SharedPreferences sharedPrefGetUserLoc = getSharedPreferences("PrefSaveUserLoc", MODE_PRIVATE);
                    sharedPrefGetUserLoc.getString("flairURL", null);
                    JSONObject statusOfAgni = new JSONObject();
                    // The token is the hash of the message id with "Android" appended, e.g. "123"
                    // hashes "123Android".
                    statusOfAgni.put("token", validationForpush(getIntent().getExtras().getString("msgid") + "Android"));
                    statusOfAgni.put("msgid", getIntent().getExtras().getString("msgid"));
                    statusOfAgni.put("appid", BuildConfig.APPLICATION_ID);
                    statusOfAgni.put("category", "GEOJIT");
                    statusOfAgni.put("type", "GENERAL");
                    // Concatenating "" turns a missing saved value into the text "null" rather
                    // than a JSON null.
                    statusOfAgni.put("tradecode", sharedPrefGetUserLoc.getString("savedUserCode", null) + "");
                    statusOfAgni.put("status", "2");
                    statusOfAgni.put("coordinates", sharedPrefGetUserLoc.getString("savedUserLatLng", null) + "");
                    statusOfAgni.put("remarks", "QWERTY");

                    MDSMessageControllerWIthJsonData.getInstance().sendFCMAgniStatusUpdation(statusOfAgni);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Any failure in choosing or starting the next screen is logged, and the activity still
        // finishes below.
        try {
            prefHelper.setSharedPreferenceBoolean(PreferenceHelper.KEY_PASSWORDREM, true);
            String user = prefHelper.getSharedPreferenceString(PreferenceHelper.KEY_USERNAME, "");
            boolean noSavedUser = user.isEmpty();

            // Default target is Workspace; an empty saved username (the default) switches to
            // LoginForm.
            Intent intent = new Intent(FlipmeMain.this, Workspace.class);
            if (noSavedUser)
                intent = new Intent(FlipmeMain.this, LoginForm.class);

            SharedPreferences sp = getSharedPreferences("MyPref", MODE_PRIVATE);
            // checkBiometricAvailable is evaluated first and may write false to the same "MyPref"
            // file, so the flag read below is false unless biometrics can authenticate; apply
            // updates the in-memory value at once.
            if (checkBiometricAvailable() && !User.getInstance().loggedIn) {

                if (sp.getBoolean("ENABLE_BIOMETRIC", false)) {
                    intent = new Intent(FlipmeMain.this, LoginForm.class);
                }
            }

            // Notification launches open pager index 2, ordinary launches index 1.
            if (getIntent().hasExtra("messageTag")) {
                intent.putExtra("messageTag", getIntent().getStringExtra("messageTag"));
                intent.putExtra("PAGERINDEX", 2);
                intent.putExtra(DEEPLINK, getIntent().getStringExtra(DEEPLINK));
                intent.putExtra(WEBSITE_URL, getIntent().getStringExtra(WEBSITE_URL));
                // The flag is set only when no market watch exists yet.
                if (MDSMessageController.getInstance().getMarketWatch() == null) {
                    User.getInstance().notificationGroupClicked = true;
                }
            } else {
                intent.putExtra("PAGERINDEX", 1);
                intent.putExtra(DEEPLINK, getIntent().getStringExtra(DEEPLINK));
                intent.putExtra(WEBSITE_URL, getIntent().getStringExtra(WEBSITE_URL));
            }

            // The flags must equal FLAG_ACTIVITY_NEW_TASK exactly; any extra flag skips this
            // branch. It overrides the tag and pager index set above.
            if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK) {
                intent.putExtra("messageTag", "");
                intent.putExtra("PAGERINDEX", 2);
                intent.putExtra(DEEPLINK, getIntent().getStringExtra(DEEPLINK));
                intent.putExtra(WEBSITE_URL, getIntent().getStringExtra(WEBSITE_URL));
                User.getInstance().notificationGroupClicked = true;
                // With a market watch present, the push message is loaded through the static
                // workspace and no new screen is started.
                if (MDSMessageController.getInstance().getMarketWatch() != null) {
                    WorkSpaceInstance.getInstance();
                    WorkSpaceInstance.workspace.loadActivityPushMessage();
                    FlipmeMain.this.finish();
                    return;
                }
            }
            intent.putExtra(DEEPLINK, getIntent().getStringExtra(DEEPLINK));
            intent.putExtra(WEBSITE_URL, getIntent().getStringExtra(WEBSITE_URL));
            // Blanks the tag on this activity's own intent, so later reads of it see an empty tag.
            getIntent().putExtra("messageTag", "");
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }

        try {
            this.finish();
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Each call restarts the countdown, so only the latest call's 30000 ms delay can trigger
     * MessageHandler.logoutApplication, which runs on the Timer's background thread.
     */
    public void startUserInactivityDetectThread() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MessageHandler.logoutApplication();
            }


        }, 30000); // 30 seconds
    }
 /**
  * Returns true only for BIOMETRIC_SUCCESS on API 23 or later. Any other result, including codes
  * not listed here and older API levels, falls through to store ENABLE_BIOMETRIC as false.
  */
 private boolean checkBiometricAvailable() {
        BiometricManager biometricManager = BiometricManager.from(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (biometricManager.canAuthenticate()) {
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    updateSharedPreferences("ENABLE_BIOMETRIC", false);
                    return false;
                case BiometricManager.BIOMETRIC_SUCCESS:
                    Log.d("MY_APP_TAG", "App can authenticate using biometrics.");
                    return true;
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    updateSharedPreferences("ENABLE_BIOMETRIC", false);
                    Log.e("MY_APP_TAG", "Biometric features are currently unavailable.");
                    return false;
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                    updateSharedPreferences("ENABLE_BIOMETRIC", false);
                    Log.e("MY_APP_TAG", "No biometric features available on this device.");
                    return false;
            }
        }
        updateSharedPreferences("ENABLE_BIOMETRIC", false);
        return false;
    }

    /**
     * Writes with apply, so memory is updated at once and the file is written in the background.
     */
    private void updateSharedPreferences(String key, boolean value) {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
