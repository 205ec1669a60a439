/*
 * Asks the user to re-enter the User's password in a dialog held as one shared instance.
 * getInstance creates it once and refreshes the shared context on every call, and destroy clears
 * both, so the next call builds a new dialog. Each wrong entry uses one of five tries, and the
 * last one disables the verify button for a one-minute countdown, after which the tries return to
 * five. Results go to an optional listener.
 */
package com.weldelin.flipmea.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;

import java.util.Locale;

public class PasswordVerifyDialog extends Dialog {

    private static PasswordVerifyDialog instance;
    private OnPasswordVerifiedListener onPasswordVerifiedListner;
    private static Context ctx;
    private EditText edtPassword;
    private TextView subText;
    private Button btnVerify;
    /**
     * Kept on the instance, so the tries left carry over between show calls until the timer
     * refills them or destroy drops the dialog.
     */
    private int tries = 5;

    // lockout period after all tries are used up
    private CountDownTimer timer = new CountDownTimer(1 * 60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            long seconds = (millisUntilFinished / 1000);
            String formattedTime = String.format(Locale.getDefault(), "0:%02d", seconds);
            setUpdateTime(formattedTime);
        }

        @Override
        public void onFinish() {
            if (btnVerify != null) {
                tries = 5;
                setTries();
                btnVerify.setEnabled(true);
            }

        }
    };

    public PasswordVerifyDialog(Context context) {
        super(context);
        ctx = context;
    }

    public PasswordVerifyDialog(Context context, int themeResId) {
        super(context, themeResId);
        ctx = context;
    }

    protected PasswordVerifyDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        ctx = context;
    }

    public static PasswordVerifyDialog getInstance(Context context) {
        if (instance == null) {
            instance = new PasswordVerifyDialog(context, R.style.CustomDialogTheme);
        }
        // ctx is replaced on every call, even when the instance already exists, so messages use
        // the caller's latest context.
        ctx = context;
        return instance;
    }

    private void setUpdateTime(String time) {
        if (subText != null) {
            String text = "Button will be enabled in : " + time;
            subText.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_password);

        edtPassword = findViewById(R.id.edtPassword);
        subText = findViewById(R.id.txtSubHeaderText);
        btnVerify = findViewById(R.id.btnverify);

        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done only triggers verification while the button is enabled, so the keyboard
                // cannot get past the lockout.
                if (actionId == EditorInfo.IME_ACTION_DONE && btnVerify.isEnabled()) {
                    processVerification();
                }
                return false;
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processVerification();
            }
        });
    }

    /**
     * An empty entry only shows a prompt; it uses no try and the listener hears nothing. A wrong
     * entry notifies the listener with false after the count is updated.
     */
    private void processVerification() {
        String password = edtPassword.getText().toString();
        if (validate(password)) {
            if (password.equals(User.getInstance().password)) {
                dismiss();
                if (onPasswordVerifiedListner != null) {
                    onPasswordVerifiedListner.onPasswordValidationComplete(true);
                }
            }
            else {
                MessageHandler.showMessage(MessageHandler.TOAST_MSG, ctx.getString(R.string.incorrect_password));
                tries = tries - 1;
                setTries();
                // At zero the button is disabled and the countdown starts, with the 1:00 text set
                // before the timer's own ticks take over.
                if (tries == 0) {
                    btnVerify.setEnabled(false);
                    Toast.makeText(ctx, "Pattern has been disabled!", Toast.LENGTH_SHORT).show();
                    setUpdateTime("1:00");
                    timer.start();
                }
                if (onPasswordVerifiedListner != null) {
                    onPasswordVerifiedListner.onPasswordValidationComplete(false);
                }
            }
        }
        else {
            MessageHandler.showMessage(MessageHandler.TOAST_MSG, ctx.getString(R.string.enter_password));
        }
    }

    @Override
    public void show() {
        // super.show runs onCreate on first display, so the views exist before the tries text and
        // the cleared field are set.
        super.show();
        setTries();
        if (edtPassword != null) {
            edtPassword.setText("");
        }
    }

    private void setTries() {
        if (subText != null) {
            String text = String.format(Locale.getDefault(), "Tries Left : %d", tries);
            subText.setText(text);
        }
    }

    /**
     * Only an empty string is rejected; whitespace counts as input.
     */
    private boolean validate(String password) {
        return !(password.isEmpty());
    }

    /**
     * Static, so it needs no instance; only the static references are cleared.
     */
    public static void destroy() {
        instance = null;
        ctx = null;
    }

    public void setOnPasswordVerifiedListener(OnPasswordVerifiedListener l) {
        this.onPasswordVerifiedListner = l;
    }

    public interface OnPasswordVerifiedListener {
        void onPasswordValidationComplete(boolean success);
    }
}
