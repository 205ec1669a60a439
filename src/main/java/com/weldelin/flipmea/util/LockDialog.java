/*
 * Puts a pattern lock in front of the user's session and falls back to password login through
 * LoginDialog. Patterns are kept per user as a JSON map from user name to pattern string under one
 * preference key. One shared dialog instance is tied to the last context passed to getInstance,
 * and the static TYPE, set before show, decides the labels, what a drawn pattern does and what the
 * two buttons do. Creating a pattern takes two steps that rebuild the dialog through onCreate,
 * while checking a pattern counts tries and disables input for a minute when they run out. The
 * static showLockScreen entry points read the user's login, pattern and settings flags to choose
 * between the pattern challenge, pattern creation and plain login.
 */
package com.weldelin.flipmea.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.ui.CallUs;
import com.weldelin.flipmea.ui.GccActivityMyGeojit;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.custom.patternview.PatternView;
import com.weldelin.flipmea.ui.fragments.NavigationDrawerFragment;
import com.weldelin.flipmea.ui.login.LoginDialog;
import com.weldelin.flipmea.ui.report.BuyingPower;
import com.weldelin.flipmea.ui.report.ExchangeNews;
import com.weldelin.flipmea.ui.report.OrderStatus;
import com.weldelin.flipmea.ui.report.Portfolio;
import com.weldelin.flipmea.ui.report.TradeBook;
import com.weldelin.flipmea.ui.report.UserDetails;
import com.weldelin.flipmea.util.enums.Themes;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import conf.Config;

/**
 * This custom lock screen has two modes. <br>
 * <ul>
 * <li> 1. MODE_NORMAL : mode for logging in with the password, keeping the existing pattern </li>
 * <li> 2. MODE_FORGOT : mode for logging in when the pattern is forgotten; a new pattern is set afterwards </li>
 * </ul>
 * This custom lock screen has four types. <br>
 * <ul>
 * <li> 1. TYPE_SET 		: Pattern creation - 1st step </li>
 * <li> 2. TYPE_CONFIRM 	: Pattern creation - 2nd step </li>
 * <li> 3. TYPE_CHALLENGE	: Pattern viewing for an already existent pattern </li>
 * <li> 4. TYPE_RESET		: Pattern viewing for an already existent pattern, without the password login option</li>
 * </ul>
 *
 * */
public class LockDialog extends Dialog {

    /**
     * Shared instance, replaced by getInstance whenever a different context object is passed and
     * cleared by destroy.
     */
    private static LockDialog lockDialog;
    private Button actionButton1, actionButton2;
    private PatternView patternView;
    /**
     * Login dialog last opened by the static entry points, kept so that a visible one can be
     * dismissed before a new one replaces it.
     */
    private static LoginDialog loginDialog;
    /**
     * Rewritten on every getInstance call and used for strings, toasts, theme colours and casts to
     * Activity, so it must be an Activity for the login callbacks and back handling.
     */
    private static Context context;
    private TextView header;
    /**
     * patternString holds the last drawn pattern, patternSaved holds the first-step drawing while
     * it is confirmed, and patternSharedPrefs holds the stored pattern of the current user.
     */
    private String patternString, patternSaved, patternSharedPrefs;
    private TextView subText;
    private CompletionListener completionListener;
    private Gson gson;
    /**
     * User name to pattern map, read from and written back to the preference under KEY_PATTERN as
     * JSON.
     */
    private Map<String, String> patternMap = new HashMap<>();

    /**
     * Wrong attempts left in challenge or reset; lowered on each mismatch and restored on a match
     * or when the lockout timer ends.
     */
    private int tries = Config.MAX_PATTERN_RETRIES;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_FORGOT = 1;

    public static final int TYPE_SET 		= 0;
    public static final int TYPE_CONFIRM	= 1;
    public static final int TYPE_CHALLENGE	= 2;
    public static final int TYPE_RESET		= 3;

    /**
     * Static, so it is shared by every instance; callers set it before show or onCreate, and it
     * drives the labels, detection and button actions.
     */
    public static int TYPE;
    /**
     * Static, so one listener serves every instance and survives the dialog being rebuilt for a
     * new context.
     */
    public static LoginSuccessListener onloginSuccessListener;
    private PreferenceHelper preferenceHelper;


    /**
     * Each constructor builds the Gson and preference helper, because onCreate, the confirm step
     * and isPatternSet all read the stored map through them.
     */
    public LockDialog(Context context) {
        super(context);
        gson = new Gson();
        this.preferenceHelper = PreferenceHelper.getInstance(context);
    }

    public LockDialog(Context context, int themeResId) {
        super(context, themeResId);
        gson = new Gson();
        this.preferenceHelper = PreferenceHelper.getInstance(context);
    }

    protected LockDialog(
            Context context,
            boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        gson = new Gson();
        this.preferenceHelper = PreferenceHelper.getInstance(context);
    }

    /**
     * The cached dialog is reused only when it was built for the very same context object
     * (reference comparison); otherwise a new one is made, with a black full-screen style for one
     * activity class and the custom dialog style for the rest.
     */
    public static LockDialog getInstance(Context ctx) {

        if(lockDialog == null || lockDialog.getContext() != ctx) {
            LoginSuccessListener listener = null;
            if(lockDialog != null) {
                listener = lockDialog.getOnLoginSuccessListener();
            }

            if(ctx instanceof GccActivityMyGeojit) {
                lockDialog = new LockDialog(ctx, R.style.black_full_screen);
            } else {
                lockDialog = new LockDialog(ctx, R.style.CustomDialogTheme);
            }
            if(listener != null) {
                lockDialog.setOnLoginSuccessListener(listener);
            }
        }
        context = ctx;

        return lockDialog;

    }

    /**
     * One-minute lockout that ticks every second; onFinish restores the full try count and
     * re-enables drawing only once the views exist.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45,000 ms left gives 45 and "0:45", and 9,500 ms
            // gives 9 and "0:09".
            long seconds = millisUntilFinished / 1000;
            String updateText = String.format(Locale.getDefault(), "0:%02d", seconds);
            setUpdateTime(updateText);
        }

        public void onFinish() {
            if(patternView != null) {
                tries = Config.MAX_PATTERN_RETRIES;
                setTries();
                patternView.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lock);

        // The empty default means no pattern of any user has been saved yet.
        String patternsJson = preferenceHelper.getSharedPreferenceString(PreferenceHelper.KEY_PATTERN, "");

        if(!patternsJson.isEmpty()) {
            try {
                // Malformed JSON is printed and leaves an empty stored pattern instead of failing
                // the dialog.
                patternMap = gson.fromJson(patternsJson, patternMap.getClass());
                // retrieve the pattern
                patternSharedPrefs = patternMap.get(User.getInstance().userName);
            } catch (com.google.gson.JsonSyntaxException e) {
                e.printStackTrace();
                patternSharedPrefs = "";
            }
        } else {
            patternSharedPrefs = "";
        }
        actionButton1 = (Button) findViewById(R.id.actionButton1);
        actionButton2 = (Button) findViewById(R.id.actionButton2);
        patternView = (PatternView) findViewById(R.id.patternView);
        header = (TextView) findViewById(R.id.txtHeader);
        subText = (TextView) findViewById(R.id.txtSubHeaderText);


        // The aqua blue theme draws circles and dots in black; every other theme draws them in
        // white.
        if(SettingsData.getInstance(LockDialog.context).theme == Themes.THEME_AQUABLUE.value()) {
            patternView.setCircleColor(ContextCompat.getColor(LockDialog.context, R.color.black));
            patternView.setDotColor(ContextCompat.getColor(LockDialog.context, R.color.black));
        } else {
            patternView.setCircleColor(ContextCompat.getColor(LockDialog.context, com.mirarel.hello_geojit.R.color.white));
            patternView.setDotColor(ContextCompat.getColor(LockDialog.context, com.mirarel.hello_geojit.R.color.white));
        }
        // Labels and the tries text depend on TYPE, so they can only be set after the views are
        // found.
        setActionButtons();
        setSubHeader();

        patternView.setOnPatternDetectedListener(new PatternView.OnPatternDetectedListener() {

            @Override
            public void onPatternDetected() {
                // The three-cell minimum applies to every type but challenge; in reset a two-cell
                // drawing only shows the toast and does not use up a try.
                if(TYPE != TYPE_CHALLENGE) {
                    if(patternView.getPattern().size() < 3) {
                        MessageHandler.showMessage(MessageHandler.TOAST_MSG, "Please select at least 3 cells!");
                        return;
                    }
                }

                patternString = patternView.getPatternString();
                // Only challenge and reset compare against the stored pattern; in set and confirm
                // the drawing just stays in patternString until the second button is pressed.
                if(TYPE == TYPE_CHALLENGE || TYPE == TYPE_RESET) {
                    if(patternSharedPrefs.equals(patternString)) {
                        if(context != null) {
                            Toast.makeText(context, context.getString(R.string.pattern_success), Toast.LENGTH_SHORT).show();
                        }

                        // On a match the dialog closes, patternConfirmed is set so showLockScreen
                        // stops asking, both listeners are told and the OMS session key is copied
                        // onto the user.
                        dismiss();
                        User.getInstance().patternConfirmed = true;
                        if(onloginSuccessListener != null) {
                            onloginSuccessListener.onLogin();
                        }
                        if(completionListener != null) {
                            completionListener.onComplete(TYPE, patternString);
                        }
                        // Resets the tries of the shared instance, which getInstance keeps as the
                        // same object as this one for one context.
                        lockDialog.tries = Config.MAX_PATTERN_RETRIES;

                        User.getInstance().sessionId = OMSMessageController.getInstance().omsMsgSessionKey;
                    } else {
                        patternView.clearPattern();
                        if(context != null) {
                            Toast.makeText(context, context.getString(R.string.pattern_failed), Toast.LENGTH_SHORT).show();
                        }
                        // If the limit were 3, the third wrong drawing in a row brings tries to 0
                        // and starts the lockout below.
                        tries--;
                        setTries();
                        if(tries == 0) {
                            patternView.setEnabled(false);
                            if(context != null) {
                                Toast.makeText(context, "Pattern has been disabled!", Toast.LENGTH_SHORT).show();
                            }
                            // "1:00" is shown at once, because the first tick only updates the
                            // text after the timer has started.
                            setUpdateTime("1:00");
                            timer.start();
                        }
                    }
                }

            }
        });

        actionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In set and confirm this button redraws, in challenge it switches to password
                // login and keeps the stored pattern, and in reset it is hidden.
                if(TYPE == TYPE_SET || TYPE == TYPE_CONFIRM) {
                    patternView.clearPattern();
                } else if (TYPE == TYPE_CHALLENGE) {
                    dismiss();
                    showLoginDialog(MODE_NORMAL);
                }
            }
        });

        actionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TYPE == TYPE_SET) {
                    // The first step needs a drawing, which then moves into patternSaved and is
                    // cleared from patternString so the confirm step starts empty.
                    if(patternString == null || patternString.isEmpty()) {
                        MessageHandler.showMessage(MessageHandler.TOAST_MSG, "Please set a pattern!");
                        return;
                    }
                    TYPE = TYPE_CONFIRM;
                    patternSaved = patternString;
                    patternString = "";
                    // Rebuilding with the same bundle re-inflates the layout and relabels it for
                    // TYPE_CONFIRM.
                    onCreate(savedInstanceState);
                } else if(TYPE == TYPE_CONFIRM) {
                    if(patternString == null || patternString.isEmpty() ||
                            patternSaved == null || patternSaved.isEmpty()) {
                        MessageHandler.showMessage(MessageHandler.TOAST_MSG, "Please set a pattern!");
                        return;
                    }
                    // On a match the map is read again from preferences before this user's entry
                    // is added, so that entries saved for other users since onCreate are kept.
                    if(patternSaved.equals(patternString)) {
                        Toast.makeText(LockDialog.context, LockDialog.context.getString(R.string.pattern_set_success), Toast.LENGTH_SHORT).show();
                        String patternsJson = preferenceHelper.getSharedPreferenceString(PreferenceHelper.KEY_PATTERN, "");
                        if(!patternsJson.isEmpty()) {
                            try {
                                patternMap = gson.fromJson(patternsJson, patternMap.getClass());
                            } catch (com.google.gson.JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        // An existing entry for the same user name is overwritten by the new
                        // pattern.
                        patternMap.put(User.getInstance().userName, patternString);
                        String json = gson.toJson(patternMap);
                        preferenceHelper.setSharedPreferenceString(PreferenceHelper.KEY_PATTERN, json);
                        patternSharedPrefs = patternString;
                        dismiss();
                        if(completionListener != null) {
                            completionListener.onComplete(TYPE, patternString);
                        }
                        lockDialog.tries = Config.MAX_PATTERN_RETRIES;
                        // Creating a pattern counts as passing the lock, just like a matched
                        // challenge.
                        User.getInstance().patternConfirmed = true;
                        if(onloginSuccessListener != null) {
                            onloginSuccessListener.onLogin();
                        }
                    } else {
                        // On a mismatch patternSaved is kept, so only the confirming drawing has
                        // to be repeated.
                        Toast.makeText(LockDialog.context, LockDialog.context.getString(R.string.pattern_set_error), Toast.LENGTH_SHORT).show();
                        patternView.clearPattern();
                    }
                } else if(TYPE == TYPE_CHALLENGE) {
                    // Challenge and reset both go to forgotten-pattern login, which on success
                    // restarts pattern creation.
                    dismiss();
                    showLoginDialog(MODE_FORGOT);
                } else if(TYPE == TYPE_RESET) {
                    dismiss();
                    showLoginDialog(MODE_FORGOT);
                }
            }
        });
    }

    /**
     * Sets the header and button labels for TYPE; button one is made visible again in the other
     * types because the same instance may have been shown in reset before.
     */
    private void setActionButtons() {
        if(TYPE == TYPE_SET) {
            header.setText(context.getString(R.string.pattern_title_set));
            actionButton1.setVisibility(View.VISIBLE);
            actionButton1.setText(context.getString(R.string.clear_pattern));
            actionButton2.setText(context.getString(R.string.confirm_pattern));
        } else if(TYPE == TYPE_CONFIRM) {
            header.setText(context.getString(R.string.pattern_title_confirm));
            actionButton1.setVisibility(View.VISIBLE);
            actionButton1.setText(context.getString(R.string.clear_pattern));
            actionButton2.setText(context.getString(R.string.confirm_pattern));
        } else if (TYPE == TYPE_CHALLENGE) {
            header.setText(context.getString(R.string.pattern_title_enter));
            actionButton1.setVisibility(View.VISIBLE);
            actionButton1.setText(context.getString(R.string.pattern_login_with_pass));
            actionButton2.setText(context.getString(R.string.pattern_forgot));
        } else if(TYPE == TYPE_RESET) {
            header.setText(context.getString(R.string.pattern_title_enter));
            actionButton1.setVisibility(View.GONE);
            actionButton2.setText(context.getString(R.string.pattern_forgot));
        }
    }

    /**
     * The tries line appears only while a drawing is checked against the stored pattern.
     */
    private void setSubHeader() {
        if(TYPE == TYPE_CHALLENGE || TYPE == TYPE_RESET) {
            setTries();
            subText.setVisibility(View.VISIBLE);
        } else {
            subText.setVisibility(View.GONE);
        }
    }

    /**
     * onCreate runs during the first super.show, so the views exist before the drawing is cleared
     * and the labels are refreshed for a TYPE that may have changed between shows. Any exception
     * is printed rather than thrown.
     */
    @Override
    public void show() {
        try {
            super.show();
            patternView.clearPattern();
            setActionButtons();
            setSubHeader();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The next getInstance then builds a new dialog; the static login listener is not cleared
     * here.
     */
    public static void destroy() {
        lockDialog = null;
        context = null;
    }

    /**
     * Null check, because the timer can call this before the views are bound; for example it shows
     * "Tries Left : 2".
     */
    private void setTries() {
        if(subText != null) {
            String text = String.format(Locale.getDefault(), "Tries Left : %d", tries);
            subText.setText(text);
        }
    }

    private void setUpdateTime(String time) {
        if(subText != null) {
            String text = "Pattern will be enabled in : "+time;
            subText.setText(text);
        }
    }

    /**
     * Opens a new password login. On success in challenge or reset, forgot mode switches to
     * TYPE_SET, rebuilds the dialog and shows it again on the UI thread, while normal mode only
     * closes the login. After that the drawer is refreshed when the activity is embedded in
     * Workspace, and the login listener is told.
     */
    private void showLoginDialog(final int mode) {
        final LoginDialog login = new LoginDialog(LockDialog.context, R.style.CustomDialogTheme);
        login.show();
        login.setOnCompletedListener(new LoginDialog.OnCompletedListener() {
            public void onLoginSuccess() {
                if(TYPE == TYPE_CHALLENGE || TYPE == TYPE_RESET) {
                    final Activity activity = (Activity) context;
                    login.dismiss();
                    if(mode == MODE_FORGOT) {
                        TYPE = TYPE_SET;
                        onCreate(null);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                show();
                            }
                        });
                    }
                }
                // getParent returns an activity only when this one is embedded in a parent
                // activity, so the drawer refresh is skipped for standalone activities.
                if(((Activity) LockDialog.context).getParent() instanceof Workspace) {
                    Runnable updateDrawer = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // the drawer fragment is a private field of the parent activity
                                Field field = ((Activity) context).getParent().getClass().getDeclaredField("drawerFragment");
                                field.setAccessible(true);
                                NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) field.get(((Activity) context).getParent());
                                drawerFragment.addLogout();
                                drawerFragment.updateUserName();
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    ((Activity) LockDialog.context).runOnUiThread(updateDrawer);
                }
                if(onloginSuccessListener != null) {
                    onloginSuccessListener.onLogin();
                }
            }
        });
    }

    /**
     * After the dialog closes, listed report activities are sent back through their private
     * switchToPrevious method by reflection. Other activities get the back press forwarded, unless
     * they are embedded in Workspace, in which case nothing more happens.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            Method method;
            if(isSwitchRequired(context.getClass())) {
                method = context.getClass().getDeclaredMethod("switchToPrevious");
                method.setAccessible(true);
                method.invoke(context);
            } else if(!(((Activity) context).getParent() instanceof Workspace)) {
                ((Activity) context).onBackPressed();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the stored JSON parses and holds an entry for the current user name; missing
     * or malformed JSON gives false.
     */
    public boolean isPatternSet() {
        String patternsJson = preferenceHelper.getSharedPreferenceString(PreferenceHelper.KEY_PATTERN, "");

        if(patternsJson.isEmpty()) { // means the shared preferences have not been set yet
            return false; // pattern is not set
        } else {
            try {
                // retrieve the pattern for this user
                String string = (String) gson.fromJson(patternsJson, patternMap.getClass()).get(User.getInstance().userName);
                return string != null;
            } catch (com.google.gson.JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Receives the TYPE at completion (challenge, reset or confirm) together with the pattern
     * drawn.
     */
    public interface CompletionListener {
        void onComplete(int type, String patternString);
    }

    /**
     * Called after a matched pattern, a newly created pattern or a successful password login.
     */
    public interface LoginSuccessListener {
        void onLogin();
    }

    public void setOnCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void setOnLoginSuccessListener(LoginSuccessListener listener) {
        onloginSuccessListener = listener;
    }

    public LoginSuccessListener getOnLoginSuccessListener() {
        return onloginSuccessListener;
    }

    /**
     * Built on first use; lists the activity classes that handle back navigation through
     * switchToPrevious.
     */
    private static List<Class> activityList;

    /**
     * contains compares classes by equality, so a subclass of a listed activity does not match.
     */
    public static boolean isSwitchRequired(Class activity) {
        if(activityList == null) {
            activityList = new ArrayList<>();
            activityList.add(OrderStatus.class);
            activityList.add(TradeBook.class);
            activityList.add(Portfolio.class);
            activityList.add(BuyingPower.class);
            activityList.add(CallUs.class);
            activityList.add(ExchangeNews.class);
            activityList.add(UserDetails.class);
        }
        return activityList.contains(activity);
    }

    /**
     * A user who is not logged in, not pattern-confirmed and has the lock enabled gets the
     * challenge if a pattern is stored, and otherwise gets login followed by pattern creation. If
     * any of the three flags is true, nothing is shown; only when all three are false is plain
     * login shown. For example, loggedIn false with patternConfirmed true returns the dialog
     * without showing anything.
     */
    public static LockDialog showLockScreen(final Context context) {

        lockDialog = LockDialog.getInstance(context);
        try {
            boolean isUserLoggedIn = User.getInstance().loggedIn;
            boolean isPatternConfirmed = User.getInstance().patternConfirmed;
            boolean isLockscreenEnabled = SettingsData.getInstance(context).enablePattern;
            if(!isUserLoggedIn && !isPatternConfirmed && isLockscreenEnabled) {
                if(lockDialog.isPatternSet()) {
                    TYPE = TYPE_CHALLENGE;
                    lockDialog.show();
                    return lockDialog;
                }

                // Closes any visible login first so two login dialogs are never stacked.
                try {
                    if(loginDialog != null && loginDialog.isShowing()) {
                        loginDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                loginDialog = new LoginDialog(context, R.style.CustomDialogTheme);
                loginDialog.show();
                loginDialog.setOnCompletedListener(new LoginDialog.OnCompletedListener() {
                    @Override
                    public void onLoginSuccess() {
                        // Runs on the UI thread after login and re-checks for a stored pattern at
                        // that moment before switching to TYPE_SET.
                        Runnable showSetPattern = new Runnable() {
                            @Override
                            public void run() {
                                if(lockDialog == null || !lockDialog.isPatternSet()) {
                                    TYPE = TYPE_SET;
                                    // The same context gives back the cached instance, unless
                                    // destroy has cleared it in the meantime.
                                    lockDialog = LockDialog.getInstance(context);
                                    lockDialog.show();
                                }
                            }
                        };
                        ((Activity) context).runOnUiThread(showSetPattern);
                    }
                });
                // Returned while only the login is showing; the lock dialog appears later, through
                // the callback.
                return lockDialog;
            }

            if(isUserLoggedIn || isPatternConfirmed || isLockscreenEnabled) {
                return lockDialog;
            }

            try {
                if(loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                loginDialog = new LoginDialog(context, R.style.CustomDialogTheme);
                loginDialog.show();
                loginDialog.setOnCompletedListener(new LoginDialog.OnCompletedListener() {
                    public void onLoginSuccess() {
                        Log.e("onLoginSuccess", "onLoginSuccess");
                        if(onloginSuccessListener != null) {
                            onloginSuccessListener.onLogin();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.toString());
        }

        return lockDialog;
    }

    /**
     * Only the login flag counts here: a user who is not logged in always gets password login and
     * never a pattern challenge or pattern creation.
     */
    public static LockDialog showLockScreenGCC(final Context context) {
        lockDialog = LockDialog.getInstance(context);
        try {
            boolean isUserLoggedIn = User.getInstance().loggedIn;
            boolean isPatternConfirmed = User.getInstance().patternConfirmed;
            boolean isLockscreenEnabled = SettingsData.getInstance(context).enablePattern;

            if(isUserLoggedIn) {
                return lockDialog;
            }

            try {
                if(loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                loginDialog = new LoginDialog(context, R.style.CustomDialogTheme);
                loginDialog.show();
                loginDialog.setOnCompletedListener(new LoginDialog.OnCompletedListener() {
                    public void onLoginSuccess() {
                        Log.e("onLoginSuccess", "onLoginSuccess");
                        if(onloginSuccessListener != null) {
                            onloginSuccessListener.onLogin();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.toString());
        }

        return lockDialog;
    }

    /**
     * Closes the shared dialog only when it is showing, and keeps the instance for reuse.
     */
    public static void dismissPopup() {
        if(lockDialog != null && lockDialog.isShowing()) {
            lockDialog.dismiss();
        }
    }
}
