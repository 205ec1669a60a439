/*
 * Screen where a user changes their password: validateFields checks the three fields locally, then
 * changePassword shows a progress dialog and hands the old and new passwords to
 * OMSMessageController, and the MessageSource callbacks handleMessageInfo and handleMessageError
 * close that dialog and report the outcome through MessageHandler. sendRequest is a separate path
 * that posts the same change as a form to the OMS server over HttpURLConnection and reads a
 * pipe-delimited reply. On start it may show a LoginDialog when no user is logged in. A
 * left-to-right swipe on the main layout, or a tap on the back header, closes the screen.
 */
package com.weldelin.flipmea.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.weldelin.flipmea.FlipMeActivity;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.ui.login.LoginDialog;
import com.weldelin.flipmea.util.StreamHandler;
import com.weldelin.flipmea.util.Utils;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;

import conf.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnTouchListener for swipe detection on the main layout, and MessageSource, which
 * supplies handleMessageInfo and handleMessageError, the methods that receive reply text and
 * dismiss the progress dialog.
 */
public class ChangePassword extends FlipMeActivity implements View.OnTouchListener, MessageSource {

    private TextView txtOldPassword, txtNewPwd, txtConfirmPwd;

    private ProgressDialog progressDialog;
    /**
     * Touch-down coordinates recorded on ACTION_DOWN and compared with the lift point on ACTION_UP
     * to detect a swipe.
     */
    private int xPosition, yPosition;
    /**
     * Endpoint built in sendRequest from Config.OMS_URL.
     */
    String url;
    /**
     * Set from the "change" intent extra; when true the login dialog is not shown in onCreate.
     */
    private boolean expired = false;

    /**
     * Login dialog created in onCreate; onBackPressed dismisses it and closes the screen if it is
     * still showing.
     */
    private LoginDialog dialog;


    @Override
    protected void onDestroy() {
        // Releases MessageHandler's popup before the activity is torn down, pairing with the
        // binding made in onResume.
        MessageHandler.destroyPopup();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, since Android rejects window features
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepassword);

        // The "change" extra marks an expired password; without it expired stays false.
        if (getIntent().hasExtra("change")) {
            expired = getIntent().getExtras().getBoolean("change");
        }

        setSupportActionBar((Toolbar) findViewById(R.id.app_bar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }


        Button btnchange = (Button) findViewById(R.id.btn_changepwd);
        Button btnclear = (Button) findViewById(R.id.btn_clear);
        txtOldPassword = (TextView) findViewById(R.id.txtoldpwd);
        txtConfirmPwd = (TextView) findViewById(R.id.txtconfirmpwd);
        txtNewPwd = (TextView) findViewById(R.id.txtnewpwd);

        LinearLayout scr = (LinearLayout) this.findViewById(R.id.cp_ll_main);
        scr.setOnTouchListener(this);

        ((LinearLayout) findViewById(R.id.header_linearlayout_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                changePassword();
            }
        });

        btnclear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                resetFields();
            }
        });
        setActivityTitle();
        // Defaults to true, so the login dialog appears unless the caller passes showonetouch as
        // false.
        boolean isOneTouchLoginRequired = true;
        if (getIntent().hasExtra("showonetouch")) {
            isOneTouchLoginRequired = getIntent().getExtras().getBoolean("showonetouch");
        }

        // The login dialog shows only when no one is logged in, one-touch login is wanted and the
        // password has not expired; a failure to build or show it is logged and the screen stays
        // usable.
        if (!User.getInstance().loggedIn && isOneTouchLoginRequired && !expired) {
            try {
                dialog = new LoginDialog(ChangePassword.this, R.style.CustomDialogTheme);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the checks in order and stops at the first failure, showing its message and returning
     * false: all three fields filled, new differs from old, new equals confirmation, no space,
     * length 8 to 13 inclusive, not equal to the user name, and at least one digit and one letter.
     * For example, "abcdefgh" passes the length check but fails the digit-and-letter check, while
     * "abc12345" passes every check.
     */
    private boolean validateFields() {

        if (txtOldPassword.getText().length() == 0) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK,
                    getResources().getString(R.string.old_pass));
            return false;
        } else if (txtNewPwd.getText().length() == 0) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK,
                    getResources().getString(R.string.new_pass));
            return false;
        } else if (txtConfirmPwd.getText().length() == 0) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK,
                    getResources().getString(R.string.conf_pass));
            return false;
        } else if (txtOldPassword.getText().toString().equals(txtNewPwd.getText().toString())) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK,
                    getResources().getString(R.string.old_new));
            return false;
        } else if (!txtNewPwd.getText().toString().equals(txtConfirmPwd.getText().toString())) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK,
                    getResources().getString(R.string.mismatch_pass));
            return false;
        } else if (txtNewPwd.getText().toString().indexOf(" ") != -1) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK,
                    getResources().getString(R.string.shouldnot_pass));
            return false;
        } else if (txtNewPwd.getText().toString().length() < 8) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK,
                    getResources().getString(R.string.change_password_minimum_size));
            return false;
        } else if (txtNewPwd.getText().toString().length() > 13) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK,
                    getResources().getString(R.string.change_password_max_size));
            return false;
        } else if (User.getInstance() != null && User.getInstance().userName != null && User.getInstance().userName.equals(txtNewPwd.getText().toString())) {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK,
                    getResources().getString(R.string.customer_id_and_password_should_not_be_same));
            return false;
        } else if (hasDigit(txtNewPwd.getText().toString()) && hasLetter(txtNewPwd.getText().toString())) {
            return true;
        } else {
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, getResources().getString(R.string.password_alphanumeric));
            return false;
        }
    }

    /**
     * Posts the old and new passwords, URL-encoded as UTF-8, with the session key and client id to
     * the OMS pwd.jsp endpoint, sending the session id as the JSESSIONID cookie. A reply whose
     * first character is '0' counts as success; anything else is shown as a failure.
     * progressDialog must already exist, since each outcome dismisses it.
     */
    public void sendRequest() {
        String oldpass = txtOldPassword.getText().toString();
        String newpass = txtNewPwd.getText().toString();

        HttpURLConnection conn = null;
        InputStream is = null;

        try {
            url = Config.OMS_URL + "/faces/auth/pwd.jsp";
            String body = "sessionkey=" + User.getInstance().sessionId +
                    "&oldpwd=" + URLEncoder.encode(oldpass, "UTF-8") +
                    "&newpwd=" + URLEncoder.encode(newpass, "UTF-8") +
                    "&clientid=" + User.getInstance().userName;

            URL endpoint = new URL(url);
            conn = (HttpURLConnection) endpoint.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestProperty("Cookie", "JSESSIONID=" + User.getInstance().sessionId);

            // The body's byte length is fixed before the output stream is opened, so the
            // connection sends a Content-Length header instead of buffering or chunking the body.
            byte[] payload = body.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(payload.length);
            OutputStream os = conn.getOutputStream();
            try {
                os.write(payload);
                os.flush();
            } finally {
                os.close();
            }

            // Only HTTP 200 is parsed; other status codes show the server's status message.
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                String resp = new String(new StreamHandler().read(is, conn.getContentLength()))
                        .trim();
                // A leading '0' after trimming is the success code.
                int c = resp.charAt(0);
                if (c == '0') {
                    // On success the new password is kept in the shared User and the user name is
                    // stored in preferences.
                    User.getInstance().password = txtNewPwd.getText().toString();
                    MessageHandler.showMessage(MessageHandler.CHANGE_PASSWORD,
                            getResources().getString(R.string.pass_changed));

                    PreferenceHelper.getInstance(ChangePassword.this)
                            .setSharedPreferenceString(PreferenceHelper.KEY_USERNAME,
                                    User.getInstance().userName);
                } else {
                    // Error text follows the "|" separator
                    int separatorIndex = resp.indexOf("|");
                    // With a separator index of -1 the substring starts at 0, so a reply without
                    // '|' is shown whole; "1|Bad request" shows "Bad request".
                    String err = resp.substring(separatorIndex + 1);
                    MessageHandler.showMessage(MessageHandler.DIALOG_OK, getResources()
                            .getString(R.string.action_failed) + " " + err);
                }

                progressDialog.dismiss();
            } else {
                String s = conn.getResponseMessage();
                progressDialog.dismiss();
                MessageHandler.showMessage(MessageHandler.DIALOG_OK,
                        getResources().getString(R.string.invalid_resp) + " " + s);
            }

        } catch (IOException e) {
            progressDialog.dismiss();
            MessageHandler.showMessage(MessageHandler.DIALOG_OK,
                    getResources().getString(R.string.action_failed) + " " + e.getMessage());
        } finally {
            // Both closes run whether or not the request succeeded.
            Utils.close(conn);
            Utils.close(is);
        }
    }

    /**
     * Does nothing unless validateFields passes. Shows a cancellable progress dialog, then hands
     * the passwords and function id "90" to OMSMessageController with this activity as the
     * MessageSource; handleMessageInfo and handleMessageError are the methods that dismiss this
     * dialog.
     */
    public void changePassword() {
        if (validateFields()) {
            progressDialog = ProgressDialog
                    .show(ChangePassword.this, "",
                            getResources().getString(R.string.loading));
            progressDialog.setCancelable(true);
            final String oldPassword = txtOldPassword.getText().toString();
            final String newPassword = txtNewPwd.getText().toString();
            final String functionID = "90";
            OMSMessageController.getInstance()
                    .sendOmsChangePasswordRequest(this, oldPassword, newPassword, functionID);

            Thread continueProgressBar = new Thread() {
                @Override
                public void run() {
                }
            };
            continueProgressBar.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds MessageHandler to this activity each time it resumes, and reapplies the header
        // title.
        MessageHandler.bindDisplayContext(ChangePassword.this);
        setActivityTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_changepassword, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The password policy item opens PasswordPolicy; every item is still passed on to the
        // superclass handler.
        if (id == R.id.password_policy) {
            Intent in = new Intent(this, PasswordPolicy.class);
            startActivity(in);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Detects a horizontal swipe from the press and lift points: the x change must exceed
     * Config.MIN_DISTANCE and the y change stay under Config.MAX_DEVIATION. Pressing at (100, 50)
     * and lifting at (300, 60) gives +200 and 10, a left-to-right swipe if 200 exceeds the
     * minimum, which finishes the activity. Returning true for ACTION_DOWN keeps the view
     * receiving the rest of the gesture; other actions return false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                xPosition = (int) event.getX();
                yPosition = (int) event.getY();

                break;
            }
            case MotionEvent.ACTION_UP: {
                int xNewPosition = (int) event.getX();
                int yNewPosition = (int) event.getY();
                float xDifference = xNewPosition - xPosition;
                float yDifference = yNewPosition - yPosition;
                if (Math.abs(xDifference) > Config.MIN_DISTANCE
                        && Math.abs(yDifference) < Config.MAX_DEVIATION) {
                    if (xDifference < 0) {
                        onRightToLeftSwipe();
                    } else if (xDifference > 0) {
                        onLeftToRightSwipe();
                    }
                }
                break;
            }
            default:
                return false;
        }
        return true;
    }

    private void onRightToLeftSwipe() {
    }

    /**
     * A left-to-right swipe closes the screen, the same as the back header.
     */
    private void onLeftToRightSwipe() {
        finish();
    }

    private boolean hasDigit(String str) {

        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private boolean hasLetter(String str) {

        for (int i = 0; i < str.length(); i++) {
            if (Character.isLetter(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private void resetFields() {
        // Clearing is posted to the UI thread so resetFields can also be called from a background
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {
                txtOldPassword.setText("");
                txtConfirmPwd.setText("");
                txtNewPwd.setText("");
            }
        });

    }

    public void setActivityTitle() {
        ((TextView) findViewById(R.id.title_text)).setText("Change Password");
    }

    /**
     * Dismisses the progress dialog if it is still up and shows the failure text after the
     * action_failed prefix.
     */
    @Override
    public void handleMessageError(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        MessageHandler.showMessage(MessageHandler.DIALOG_OK,
                getResources().getString(R.string.action_failed) + " " + message);
    }

    @Override
    public void handleMessageInfo(String message) {
        Log.e(message, message);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog.cancel();
            }

            // Expects a top-level "errorCode" and an "intReqObj" that holds a "resultObj" array
            // and its own "errorCode". Any missing key throws JSONException, which is reported as
            // an invalid response.
            JSONObject jsonObject = new JSONObject(message);
            String errCode = jsonObject.getString("errorCode");
            JSONObject intReqObj = jsonObject.getJSONObject("intReqObj");
            intReqObj.getJSONArray("resultObj");
            String intErrCode = intReqObj.getString("errorCode");
            // The text "Incorrect Password" anywhere in the reply takes priority over the error
            // codes, so it is reported even when both codes are "0".
            if (jsonObject.toString().contains("Incorrect Password")) {
                MessageHandler.showMessage(MessageHandler.DIALOG_OK, getResources().getString(R.string.incorrect_password));
            } else if (errCode.equals("0") && intErrCode.equals("0")) {
                MessageHandler.showMessage(MessageHandler.CHANGE_PASSWORD,
                        getResources().getString(R.string.pass_changed));
                updateSharedPreferences("ENABLE_BIOMETRIC", false);
            } else {
                MessageHandler.showMessage(MessageHandler.DIALOG_OK, getResources().getString(R.string.action_failed));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MessageHandler.showMessage(MessageHandler.DIALOG_OK,
                    getResources().getString(R.string.invalid_resp));
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first; when no user is logged in and the login dialog is still
        // showing, the dialog is dismissed and the activity finished.
        super.onBackPressed();


        if (!User.getInstance().loggedIn) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                finish();
            }
        }
    }

    /**
     * Writes one boolean to the private "MyPref" preferences; apply commits asynchronously, and
     * any exception is only logged.
     */
    private void updateSharedPreferences(String key, boolean booleanData) {
        try {
            SharedPreferences myPrefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            editor.putBoolean(key, booleanData);
            editor.apply();
        } catch (Exception e) {
            Log.e("TAG", "updateSharedPreferences" + e);
        }

    }
}
