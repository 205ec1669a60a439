/*
 * Routes user-facing messages from anywhere in the app to whichever Activity is currently bound.
 * Dialogs and toasts go through showMessage(int, String) to update, which posts showMessageBox
 * onto that Activity's UI thread. AlertMessage notifications go to one reusable PopupWindow at the
 * bottom of the screen, which a 10-second CountDownTimer hides. All state is static and shared:
 * the bound contexts, the popup views, the isShow flag, and a bounded queue for messages posted
 * while currentContext is null. bindDisplayContext must run on the UI thread before any popup can
 * show, because it creates the singleton, inflates the popup and replays the queue. Dialog buttons
 * lead into the logout and exit paths, which reset the User flags, send logout requests and finish
 * activities.
 */
package com.weldelin.flipmea.message;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.GlobalVenuSymbolSearch;
import com.weldelin.flipmea.ui.Graph;
import com.weldelin.flipmea.ui.LoginForm;
import com.weldelin.flipmea.ui.MarginCalculatorDetails;
import com.weldelin.flipmea.ui.Payin;
import com.weldelin.flipmea.ui.PayoutRequestConfirmation;
import com.weldelin.flipmea.ui.TradingIdeasMore;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.login.LoginDialog;
import com.weldelin.flipmea.ui.optionchain.FutureAndOption;
import com.weldelin.flipmea.ui.order.ConfirmOrder;
import com.weldelin.flipmea.ui.order.FastOrderSettingsForm;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.ui.report.BuyingPowerDetails;
import com.weldelin.flipmea.ui.report.OrderDetails;
import com.weldelin.flipmea.ui.report.PayoutStatus;
import com.weldelin.flipmea.ui.report.PortfolioDetails;
import com.weldelin.flipmea.ui.report.TradeBookDetails;
import com.weldelin.flipmea.util.LockDialog;
import com.weldelin.flipmea.util.PasswordVerifyDialog;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;

import conf.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class MessageHandler extends Thread {
    /**
     * Dialog type codes passed to showMessage and switched on in showMessageBox; each code picks
     * the buttons the dialog gets and what its Ok or Yes button does.
     */
    public static final int LOGOUT_MSG = 0;
    public static final int ISIN_MSG = 1;
    public static final int DIALOG_OK = 2;
    /**
     * Shown as a short Toast instead of an AlertDialog.
     */
    public static final int TOAST_MSG = 3;
    public static final int EXIT_CONFIRMATION = 4;
    public static final int LOGOUT_CONFIRMATION = 5;
    public static final int DIALOG_FINISH = 6;
    /**
     * Used as the type of queued popup messages. The replay loop in bindDisplayContext checks for
     * it.
     */
    public static final int POPUP_MSG = 7;
    public static final int CHANGE_PASSWORD = 8;
    public static final int LOGIN_MSG = 9;
    public static final int LOGOUT_TO_OUT_MSG = 10;
    /**
     * Yes/No dialog whose answer is forwarded to interfaceIlliquidT2T, which
     * showMessageIlliquidT2T stores.
     */
    public static final int Illiquid_T2T_CONFIRMATION = 11;

    /**
     * Activity whose UI thread and window receive every message; the code casts it to Activity
     * throughout. While it is null, the showMessage methods queue instead of displaying.
     */
    public static Context currentContext;
    /**
     * Root Activity whose tab host the More link switches; both logout paths and the exit path
     * finish it.
     */
    public static Context mainContext;
    /**
     * Used only by logoutApp to start LoginForm when the current screen is one of the listed
     * order, chart, payment or report Activities.
     */
    public static Context orderFormContext;
    /**
     * Read by the More link: when it is null, the current Activity is finished before the tab
     * switch.
     */
    public static Context currentCxt;
    /**
     * Text of the most recent order-status popup, which destroyPopup shows again.
     */
    private static String lastMessage;
    /**
     * Non-null once bindDisplayContext has run; showPopupMessage and the timer's onFinish do
     * nothing while it is null.
     */
    public static MessageHandler instance;
    /**
     * Holds at most 100 messages waiting for a bound context. Messages that arrive once the queue
     * is full are dropped.
     */
    private final static BlockingQueue<MessageLog> itemsToLog = new ArrayBlockingQueue<MessageLog>(100);
    /**
     * Views inside the popup layout, looked up once in initializePopup and reused for every popup,
     * so they keep the first bound Activity's layout.
     */
    static TextView txtHeader, txtMessage, txtMore, txtHide;
    static ImageView imgPopup;
    /**
     * Single shared callback, so it belongs to the latest showMessageIlliquidT2T call, including
     * for a dialog that is still waiting in the queue.
     */
    public static InterfaceIlliquidT2T interfaceIlliquidT2T;

    /**
     * True while the popup counts as visible: popupWindow sets it, and the Hide link and the timer
     * clear it. destroyPopup and the timer check it before dismissing.
     */
    private static boolean isShow;

    /**
     * Private; only bindDisplayContext creates the instance, and it stores the first context here.
     */
    private MessageHandler(Context contest) {
        currentContext = contest;
    }

    public static void setMainContext(Context mainContest) {
        mainContext = mainContest;
    }

    /**
     * Does nothing unless isShow is set. Otherwise it dismisses the popup and sends the last
     * order-status text again as a new TYPE_ORDER_STATUS message through showMessage. That shows
     * it at once if a context is bound, or queues it if not.
     */
    public static void destroyPopup() {
        if (isShow && popupWindow != null) {
            try {
                Log.d("Destroy ", "Called");
                popupWindow.dismiss();
                AlertMessage message = new AlertMessage();
                message.data = lastMessage;
                message.type = AlertMessage.TYPE_ORDER_STATUS;
                showMessage(message);
            } catch (Exception E) {
                Log.d("Exception", E.toString());
            }
        }
    }

    /**
     * Makes contest the display target. The first call creates the singleton and builds the popup
     * from contest, which must therefore be an Activity. Later calls only swap currentContext and
     * keep the popup views built from the first Activity.
     */
    public static synchronized void bindDisplayContext(Context contest) {

        if (instance == null) {
            instance = new MessageHandler(contest);
            initializePopup();
        } else {
            currentContext = contest;
        }

        // Replay messages queued while no context was bound
        if (itemsToLog.size() > 0 && currentContext != null) {
            // Drains the whole queue in arrival order. Popups go straight to popupWindow, which
            // touches views directly and restarts the auto-hide timer, so this must run on
            // the UI thread.
            while (itemsToLog.size() > 0) {
                // Every method that offers to the queue is synchronized on this class, as this one
                // is, so after the size check poll always returns an element.
                MessageLog log = itemsToLog.poll();
                if (log.getMessageType() == POPUP_MSG) {
                    // Cancelling and then starting restarts the full 10-second countdown, so each
                    // replayed popup gets its own display time.
                    timer.cancel();
                    popupWindow(log.getMsgString(), log.getSubType());
                    timer.start();
                } else
                    update(log.getMessageType(), log.getMsgString());
            }
        }

    }

    /**
     * Hides the popup 10000 ms after the last start(). The ticks every 300 ms only log the whole
     * seconds left; for example, 9700 ms remaining logs 9.
     */
    static CountDownTimer timer = new CountDownTimer(10000, 300) {
        public void onTick(long millisUntilFinished) {
            Log.d("Tick", "" + millisUntilFinished / 1000);
        }

        public void onFinish() {
            if (instance == null) {
                return;
            } else {
                if (isShow) {
                    isShow = false;
                    try {
                        // A failed dismiss is ignored; isShow has already been cleared.
                        popupWindow.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        }
    };
    /**
     * One popup reused for every AlertMessage; it is null before initializePopup and after close.
     */
    private static PopupWindow popupWindow;
    /**
     * Set to true by the first tap on More, so later taps do nothing; initializePopup sets it back
     * to false.
     */
    public static boolean morePressed = false;

    /**
     * Inflates the popup layout through currentContext's inflater, so an Activity must already be
     * bound. The window spans the full width and wraps its content height, and uses the Animations
     * style for showing and hiding.
     */
    private static void initializePopup() {

        morePressed = false;
        LayoutInflater layoutInflater = (LayoutInflater) currentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.popupmsg, (ViewGroup) ((Activity) currentContext).findViewById(R.id.notifypop));
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        txtMore = (TextView) customView.findViewById(R.id.txtmore);
        txtMessage = (TextView) customView.findViewById(R.id.txtpopupmsg);
        txtHeader = (TextView) customView.findViewById(R.id.txtpopupheader);
        imgPopup = (ImageView) customView.findViewById(R.id.popalerttype);
        txtHide = (TextView) customView.findViewById(R.id.txtHide);

        popupWindow.setAnimationStyle(R.style.Animations);


        // Hide clears isShow before dismissing, so the timer and destroyPopup treat the popup as
        // already gone.
        txtHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isShow = false;
                popupWindow.dismiss();

            }
        });

        // More acts only once. It finishes the current Activity when currentCxt is null, then
        // switches mainContext's tab host to index 6, the seventh tab. Any failure, for example a
        // mainContext that is not an Activity, is only printed.
        txtMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    if (morePressed == false) {
                        if (currentCxt == null) {
                            ((Activity) currentContext).finish();
                        }
                        morePressed = true;
                        TabHost tabhost = (TabHost) ((Activity) mainContext).findViewById(android.R.id.tabhost);
                        if (tabhost != null)
                            tabhost.setCurrentTab(6);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void setMessage(int dialogeType, Object message) {

    }

    /**
     * Shows a dialog or toast of type dialogeType on the bound Activity. If no context is bound,
     * it queues the message for the next bindDisplayContext.
     */
    public static synchronized void showMessage(int dialogeType, String message) {

        if (currentContext != null) {
            update(dialogeType, message);
        } else {
            MessageLog log = new MessageLog();
            log.setMessageType(dialogeType);
            log.setMsgString(message);
            itemsToLog.offer(log);
        }

    }

    public static interface DialogHandler {
        void onDialogResult(Boolean result);
    }

    /**
     * Works like showMessage(int, String), but first stores the callback that the
     * Illiquid_T2T_CONFIRMATION buttons will call.
     */
    public static synchronized void showMessageIlliquidT2T(int dialogeType, String message, InterfaceIlliquidT2T interfaceIlliquidT2Tw) {
        interfaceIlliquidT2T = interfaceIlliquidT2Tw;

        if (currentContext != null) {
            update(dialogeType, message);
        } else {
            MessageLog log = new MessageLog();
            log.setMessageType(dialogeType);
            log.setMsgString(message);
            itemsToLog.offer(log);
        }

    }

    /**
     * Keeps both the text and the popup subtype in the queued entry, so bindDisplayContext can
     * replay it through popupWindow with the right header and icon.
     */
    public static synchronized void showMessage(AlertMessage message) {
        if (currentContext != null) {
            showPopupMessage(message);
        } else {
            MessageLog log = new MessageLog();
            log.setMessageType(POPUP_MSG);
            log.setMsgString(message.data);
            log.setSubType(message.type);
            itemsToLog.offer(log);
        }

    }


    /**
     * Posts to the UI thread because showMessageBox builds views. currentContext is checked again
     * inside run, because close can clear it before the runnable executes.
     */
    private static void update(final int dialogeType, final String message) {

        if (currentContext != null) {
            ((Activity) currentContext).runOnUiThread(new Runnable() {
                public void run() {
                    if (currentContext != null) {
                        showMessageBox(dialogeType, message);
                    }
                }
            });
        }
    }

    /**
     * Receives the Yes or No choice from an Illiquid_T2T_CONFIRMATION dialog.
     */
    public interface InterfaceIlliquidT2T {
        void clickedPositiveButton();

        void clickedNegativeButton();
    }

    /**
     * Builds a non-cancelable AlertDialog whose buttons depend on dialogeType; every dialog has
     * the app name as title, the logo as icon and centered message text. It must run on the UI
     * thread. An unknown type shows nothing.
     */
    public static synchronized void showMessageBox(final int dialogeType, String message) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(currentContext);

        switch (dialogeType) {
            case LOGOUT_MSG:
            case DIALOG_OK:
            case DIALOG_FINISH:
            case CHANGE_PASSWORD: {
                // On Ok, LOGOUT_MSG logs out, DIALOG_FINISH finishes the Activity, CHANGE_PASSWORD
                // finishes it and logs out, and DIALOG_OK closes the screen only if it is a
                // GlobalVenuSymbolSearch.
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                                dialog.cancel();
                                if (dialogeType == LOGOUT_MSG)
                                    logoutApplication();
                                else if (dialogeType == DIALOG_FINISH) {
                                    ((Activity) currentContext).finish();
                                    // After the finish, a popup still on screen gets isShow set
                                    // again, so the timer and destroyPopup can still dismiss it.
                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        isShow = true;
                                    }
                                } else if (dialogeType == CHANGE_PASSWORD) {
                                    ((Activity) currentContext).finish();
                                    logoutApplication();
                                } else {
                                if (currentContext instanceof GlobalVenuSymbolSearch) {
                                    ((GlobalVenuSymbolSearch) currentContext).finish();
                                }
                            }
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.setTitle(com.meltelin.sdk.R.string.app_name);
                alert.setIcon(R.drawable.logo);

                // show can throw once the Activity's window is gone; the error is printed and the
                // dialog is dropped.
                try {
                    if (currentContext != null) {
                        alert.show();
                        // The message view exists only after show(), so the centering has to come
                        // after it.
                        TextView textView = alert.findViewById(android.R.id.message);
                        if (textView != null)
                            textView.setGravity(Gravity.CENTER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            // On Ok, this dialog opens the sign-in dialog on the same Activity.
            case LOGIN_MSG: {
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                                dialog.cancel();
                                if (currentContext != null) {
                                    LoginDialog dialogueSignIn = new LoginDialog(currentContext, R.style.CustomDialogTheme);
                                    dialogueSignIn.show();
                                }
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.setTitle(com.meltelin.sdk.R.string.app_name);
                alert.setIcon(R.drawable.logo);
                try {
                    if (currentContext != null) {
                        alert.show();
                        TextView textView = alert.findViewById(android.R.id.message);
                        if (textView != null)
                            textView.setGravity(Gravity.CENTER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            // Ok goes to logoutApp rather than logoutApplication, and does not cancel the dialog
            // first.
            case LOGOUT_TO_OUT_MSG: {
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                                logoutApp();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.setTitle(com.meltelin.sdk.R.string.app_name);
                alert.setIcon(R.drawable.logo);
                try {
                    if (currentContext != null) {
                        alert.show();
                        TextView textView = alert.findViewById(android.R.id.message);
                        if (textView != null)
                            textView.setGravity(Gravity.CENTER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            // Informational dialog; Ok only closes it.
            case ISIN_MSG: {
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.setTitle(com.meltelin.sdk.R.string.app_name);
                alert.setIcon(R.drawable.logo);

                try {
                    if (currentContext != null) {
                        alert.show();
                        TextView textView = alert.findViewById(android.R.id.message);
                        if (textView != null)
                            textView.setGravity(Gravity.CENTER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case EXIT_CONFIRMATION:
            case Illiquid_T2T_CONFIRMATION:
            case LOGOUT_CONFIRMATION: {
                // For EXIT and LOGOUT, Yes first saves the market watch to the cloud when one
                // exists, then exits or logs out. For Illiquid T2T, Yes and No both go to
                // interfaceIlliquidT2T; for the other two types, No only closes the dialog.
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                                dialog.cancel();
                                if (dialogeType == EXIT_CONFIRMATION) {
                                    if (com.weldelin.flipmea.data.User.getInstance().marketWatchFragment != null)
                                        com.weldelin.flipmea.data.User.getInstance().marketWatchFragment.saveToCloud();
                                    exitApplication();
                                } else if (dialogeType == LOGOUT_CONFIRMATION) {
                                    if (com.weldelin.flipmea.data.User.getInstance().marketWatchFragment != null)
                                        com.weldelin.flipmea.data.User.getInstance().marketWatchFragment.saveToCloud();
                                    logoutApplication();
                                } else if (dialogeType == Illiquid_T2T_CONFIRMATION) {
                                    interfaceIlliquidT2T.clickedPositiveButton();
                                }
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                                dialog.cancel();
                                if (dialogeType == Illiquid_T2T_CONFIRMATION) {
                                    interfaceIlliquidT2T.clickedNegativeButton();
                                }
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.setTitle(com.meltelin.sdk.R.string.app_name);
                alert.setIcon(R.drawable.logo);

                try {
                    if (currentContext != null) {
                        alert.show();
                        TextView textView = alert.findViewById(android.R.id.message);
                        if (textView != null)
                            textView.setGravity(Gravity.CENTER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case TOAST_MSG:
                // Toasts skip the AlertDialog built above.
                showMessageInToast(message);
                break;
        }
    }

    /**
     * Called from showMessageBox, so it already runs on the UI thread.
     */
    private static synchronized void showMessageInToast(String message) {
        Toast.makeText(currentContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Ends the session and returns to the login entry. It clears the User login flags, closes the
     * lock and password dialogs, sends logout requests while logged in, tears down the controllers
     * and User, and finishes mainContext. It then clears the stored background time and date, sets
     * Config.killed, finishes the current Activity and starts Workspace with PAGERINDEX 1. If
     * ENABLE_BIOMETRIC is true in MyPref, it starts LoginForm instead.
     */
    public static void logoutApplication() {

        try {
            com.weldelin.flipmea.data.User.getInstance().loggedIn = false;
            com.weldelin.flipmea.data.User.getInstance().patternConfirmed = false;
            com.weldelin.flipmea.data.User.getInstance().birthday = false;
            LockDialog.destroy();
            PasswordVerifyDialog.destroy();
            logoutService();
            try {
                // The MDS logout message is sent while the controller still exists, before
                // destroy. Teardown failures are printed and skipped, so the navigation to login
                // still runs.
                MDSMessageController.getInstance().sendMdsLogoutMessage();
                OMSMessageController.destroy();
                MDSMessageController.destroy();
                User.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mainContext != null)
                ((Activity) mainContext).finish();
            if (currentContext != null) {
                PreferenceHelper.getInstance(currentContext).removeSharedPreferenceKey(PreferenceHelper.KEY_BGTIME);
                PreferenceHelper.getInstance(currentContext).removeSharedPreferenceKey(PreferenceHelper.KEY_BGDATE);
                Config.killed = true;
                Intent loginIntent = new Intent(currentContext, Workspace.class);
                SharedPreferences prefs = currentContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                boolean isEnabled = prefs.getBoolean("ENABLE_BIOMETRIC", false);
                if (isEnabled) {
                    loginIntent = new Intent(currentContext, LoginForm.class);
                }
                loginIntent.putExtra("PAGERINDEX", 1);
                // The marker extra tells the started screen that it was opened by a logout.
                loginIntent.putExtra("fromlogout", "fromlogout");
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Activity) currentContext).finish();
                ((Activity) currentContext).startActivity(loginIntent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same teardown as logoutApplication, but it always goes to LoginForm. On the listed order,
     * chart, payment and report screens, it starts LoginForm from orderFormContext without
     * finishing the current screen or clearing the background keys.
     */
    public static void logoutApp() {

        try {
            com.weldelin.flipmea.data.User.getInstance().loggedIn = false;
            com.weldelin.flipmea.data.User.getInstance().patternConfirmed = false;
            com.weldelin.flipmea.data.User.getInstance().birthday = false;
            LockDialog.destroy();
            PasswordVerifyDialog.destroy();
            logoutService();
            try {
                MDSMessageController.getInstance().sendMdsLogoutMessage();
                OMSMessageController.destroy();
                MDSMessageController.destroy();
                User.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mainContext != null)
                ((Activity) mainContext).finish();
            if (currentContext instanceof OrderForm || currentContext instanceof FutureAndOption || currentContext instanceof GlobalVenuSymbolSearch
                    || currentContext instanceof Graph || currentContext instanceof MarginCalculatorDetails
                    || currentContext instanceof FastOrderSettingsForm || currentContext instanceof Payin
                    || currentContext instanceof PayoutStatus || currentContext instanceof PayoutRequestConfirmation
                    || currentContext instanceof ConfirmOrder || currentContext instanceof OrderDetails
                    || currentContext instanceof TradeBookDetails || currentContext instanceof PortfolioDetails
                    || currentContext instanceof BuyingPowerDetails || currentContext instanceof TradingIdeasMore) {
                // This branch depends on orderFormContext having been set by those screens.
                Intent intent = new Intent(orderFormContext, LoginForm.class);
                orderFormContext.startActivity(intent);
            } else if (currentContext != null) {
                PreferenceHelper.getInstance(currentContext).removeSharedPreferenceKey(PreferenceHelper.KEY_BGTIME);
                PreferenceHelper.getInstance(currentContext).removeSharedPreferenceKey(PreferenceHelper.KEY_BGDATE);
                Config.killed = true;
                Intent loginIntent = new Intent(currentContext, LoginForm.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Activity) currentContext).finish();
                ((Activity) currentContext).startActivity(loginIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exit path. It resets the flags and sends the logout request like logoutApplication, but does
     * not tear down the controllers. It finishes both activities, finishAffinity closes the rest
     * of the task, and System.exit ends the process, but only when mainContext is set.
     */
    private static void exitApplication() {
        try {
            com.weldelin.flipmea.data.User.getInstance().loggedIn = false;
            com.weldelin.flipmea.data.User.getInstance().patternConfirmed = false;
            com.weldelin.flipmea.data.User.getInstance().birthday = false;
            LockDialog.destroy();
            PasswordVerifyDialog.destroy();
            logoutService();
            if (currentContext != null) {
                PreferenceHelper.getInstance(currentContext).removeSharedPreferenceKey(PreferenceHelper.KEY_BGTIME);
                PreferenceHelper.getInstance(currentContext).removeSharedPreferenceKey(PreferenceHelper.KEY_BGDATE);

                Config.killed = true;
                ((Activity) currentContext).finish();
            }
            if (mainContext != null) {
                ((Activity) mainContext).finish();
                ((Activity) mainContext).finishAffinity();
                System.exit(0);
            }
        } catch (Exception e) {
            // Any failure during cleanup still ends the process.
            System.exit(0);
        }
    }

    /**
     * Releases the contexts, popup and singleton, so the next bindDisplayContext builds everything
     * again. popupWindow must be non-null here, which means bindDisplayContext has run since the
     * last close.
     */
    public static void close() {

        popupWindow.dismiss();
        currentContext = null;
        mainContext = null;
        popupWindow = null;
        instance = null;
        timer.cancel();
    }

    /**
     * Fills the popup for the given subtype and shows it at the bottom of currentContext's window;
     * it must run on the UI thread. Research news and exchange messages are skipped when the trade
     * alert setting is off, and order status when the order alert setting is off. Only research
     * news shows More. Unknown types keep the previous header and icon.
     */
    public static void popupWindow(String msg, int type) {
        try {
            switch (type) {
                case AlertMessage.TYPE_GENERAL:
                    imgPopup.setBackgroundResource(R.drawable.alert);
                    txtMore.setVisibility(View.GONE);
                    txtHeader.setText("Alert");
                    break;
                case AlertMessage.TYPE_RESEARCH_NEWS:
                    if (!SettingsData.getInstance(currentContext).tradeAlert) {
                        return;
                    } else {
                        imgPopup.setBackgroundResource(R.drawable.ideas);
                        txtHeader.setText("Research News");
                        txtMore.setVisibility(View.VISIBLE);
                    }
                    break;
                case AlertMessage.TYPE_ORDER_STATUS:
                    if (!SettingsData.getInstance(currentContext).orderAlert) {
                        return;
                    } else {
                        // Saves the text so that destroyPopup can show this order status again.
                        lastOrderStatusMessage(msg);
                        imgPopup.setBackgroundResource(R.drawable.alert);
                        txtMore.setVisibility(View.GONE);
                        txtHeader.setText("Order Status");
                    }
                    break;

                case AlertMessage.TYPE_EXCHANGE_NEWS:
                    if (!SettingsData.getInstance(currentContext).tradeAlert) {
                        return;
                    } else {
                        imgPopup.setBackgroundResource(R.drawable.ideas);
                        txtHeader.setText("Exchange Message");
                        txtMore.setVisibility(View.GONE);
                    }
                    break;
                case AlertMessage.TYPE_ADMIN_MESSAGE:
                    imgPopup.setBackgroundResource(R.drawable.alert);
                    txtHeader.setText("Admin Message");
                    txtMore.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }

            // A null message leaves the popup unchanged and hidden, although the header set above
            // stays.
            if (msg != null) {
                txtMessage.setText(msg);
                if (popupWindow != null) {
                    // Dismissing first is needed because showAtLocation does nothing on a popup
                    // that is already showing; it also re-anchors the popup to the current
                    // Activity's root view.
                    popupWindow.dismiss();
                    popupWindow.showAtLocation(((Activity) currentContext).
                            findViewById(android.R.id.content).getRootView(), Gravity.BOTTOM, 0, 0);
                    Log.d("showing..  ", "POUP");
                    isShow = true;
                }
            }
        } catch (Exception E) {
            // Any failure, such as the views not yet being inflated, is only logged.
            Log.d("Exeption At PopupWindow", E.toString());
        }
    }

    private static void lastOrderStatusMessage(String msg) {
        lastMessage = msg;
    }

    /**
     * Ignored until bindDisplayContext has created the instance. Otherwise it posts to the UI
     * thread, restarts the 10-second timer and shows the popup. Unlike showMessage(AlertMessage),
     * it never queues.
     */
    public static void showPopupMessage(final AlertMessage msg) {

        if (instance == null)
            return;
        ((Activity) currentContext).runOnUiThread(new Runnable() {
            public void run() {
                if (currentContext != null) {
                    timer.cancel();
                    popupWindow(msg.data, msg.type);
                    timer.start();
                }
            }
        });
    }

    public static Context getCurrentCxt() {
        return currentCxt;
    }

    public static void setCurrentCxt(Context currentCxt) {
        MessageHandler.currentCxt = currentCxt;
    }

    /**
     * Sends the session logout requests only when User's loginStatus is not LOGGED_OUT; the OMS
     * reply, success or error, is only logged.
     */
    private static void logoutService() {
        if (!com.weldelin.flipmea.data.User.getInstance().loginStatus
                .equals(com.weldelin.flipmea.data.User.LOGGED_OUT)) {
            MDSMessageControllerWIthJsonData.getInstance().
                    sendMojoInsightLogoutReq(User.getInstance().sessionId);
            OMSMessageController.getInstance().sendOmsLogoutRequest(new MessageSource() {
                @Override
                public void handleMessageError(String message) {
                    Log.d("handleMessageError", message);
                }

                @Override
                public void handleMessageInfo(String message) {
                    Log.d("handleMessageInfo", message);
                }
            });
        }
    }

}
