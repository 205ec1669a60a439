/*
 * Drives the login screen: password login, a four-box one-time-code step and a biometric shortcut.
 * Each path fills the shared User singleton and hands a login request to the OMS message
 * controller. Pressing login either verifies the code, when User.isOTPRequired is set, or runs
 * loginProcess, which waits 500 ms, validates the input, shows a progress dialog and sends the
 * request from a worker thread. Results come back through the public handle and response methods,
 * which dismiss the shared progressDialog and re-enable btnLogin. On success the fragment
 * registers for push messages, may refresh the cached error-message table, stores the user name
 * and opens the next screen.
 */
package com.weldelin.flipmea.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.controller.mds.MDSMessageController;
import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.controller.oms.OMSMessageController;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageHandler;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.message.MessageSourceOTP;
import com.weldelin.flipmea.persistence.DataHelper;
import com.weldelin.flipmea.ui.ChangePassword;
import com.weldelin.flipmea.ui.DisclaimerActivity;
import com.weldelin.flipmea.ui.EssentialInfo;
import com.weldelin.flipmea.ui.GccActivityMyGeojit;
import com.weldelin.flipmea.ui.LoginForm;
import com.weldelin.flipmea.ui.TermsAndConditions;
import com.weldelin.flipmea.ui.TutorialActivity;
import com.weldelin.flipmea.ui.TwoFactorAuthentication;
import com.weldelin.flipmea.ui.WebviewLoader;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.util.RetriveCurrentIpAdress;
import com.weldelin.flipmea.util.Utils;
import com.weldelin.flipmea.util.enums.Themes;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;
import com.weldelin.flipmea.widgets.ConnectionDetector;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirarel.hello_geojit.UI.ActivitySplashScreen;
import com.neolane.android.v1.Neolane;
import com.neolane.android.v1.NeolaneAsyncRunner;
import com.neolane.android.v1.NeolaneException;

import conf.Config;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as MessageSource or MessageSourceOTP to the message controllers, so the generate,
 * verify and login replies come back to these methods. onCreate also registers the same instance
 * with OMSMessageController as the login form.
 */
public class LoginFragment extends Fragment implements MessageSource, MessageSourceOTP {
    /**
     * Bundle key for the flag that allows the swipe-hint animation; onCreate copies it into
     * showAnim.
     */
    private static final String ARG1 = "ARG1";
    public static String TAG = "LoginFragment";
    private ConnectionDetector detector;
    private EditText txtUserName, txtPassword;
    private TextView btnLogin, tvResendOTP;
    /**
     * The four single-character boxes of the one-time code. Their text watchers move focus forward
     * and back, and the login action joins them in order.
     */
    private EditText edOTP1, edOTP2, edOTP3, edOTP4;

    private TextView tv_my_geojit, watsapptext, licence_login;
    private ImageView imv_my_geojit, imv_enrol, watsapp;
    private LinearLayout whatslay, enroll;
    private FrameLayout pageBg;
    /**
     * Shared by every login path. loginProcess, loginProcessOTP and the biometric success callback
     * create it; the result handlers, showMsg and onDestroy dismiss it. It is null until the first
     * login attempt.
     */
    private ProgressDialog progressDialog;
    private DataHelper dtHelper;
    private String omsErrorCode;
    /**
     * Read from KEY_PASSWORDREM with a default of true. When set, onCreateView prefills both
     * fields from the User singleton.
     */
    boolean pwdRemember;
    private PreferenceHelper prefHelper;
    private SettingsData instance;
    private User user;
    private OMSMessageController messageController;
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 100;
    private LinearLayout disclaimer;
    private LinearLayout llOTP;
    private TextView forgotPin, forgotTin, changePassword;
    private LinearLayout leftImage;
    private LinearLayout rightImage;
    private TranslateAnimation animationRight, animationLeft;
    /**
     * Copied from ARG1. The swipe-hand hint plays only when this flag and the per-user play count
     * both allow it.
     */
    private boolean showAnim = false;

    private BiometricPrompt.PromptInfo promptInfo;
    private ImageView fingerprint;

    private BiometricPrompt biometricPrompt;
    private Executor executor;
    /**
     * Makes the resend link one-shot. After one resend the link is hidden and later taps are
     * ignored for the life of this fragment instance.
     */
    private boolean isResendOTPClicked = false;

    /**
     * Stores the animation flag in the arguments bundle rather than a field, so the framework
     * keeps it when it re-creates the fragment.
     */
    public static LoginFragment newInstance(boolean showAnimation) {
        LoginFragment loginFragment = new LoginFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG1, showAnimation);
        loginFragment.setArguments(arguments);
        return loginFragment;
    }

    /**
     * Inflates the layout, wires every control, prefills remembered credentials and prepares the
     * swipe-hint animations. When biometric login is enabled it also shows the prompt at once. It
     * reads prefHelper and detector, which onCreate sets, so it relies on onCreate having run with
     * an activity attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.loginform, container, false);

        txtUserName = (EditText) rootView.findViewById(R.id.login_form_username);
        // A failing database helper is only logged. dtHelper then stays null; it is used again
        // only when the error-message table is rewritten.
        try {
            dtHelper = DataHelper.getInstance(getActivity());
        } catch (Exception e) {
            Log.d("dbCreate", e.toString());
        }
        txtPassword = (EditText) rootView.findViewById(R.id.Login_form_password);
        btnLogin = (TextView) rootView.findViewById(R.id.Loginform_Login_BTN);
        tvResendOTP = (TextView) rootView.findViewById(R.id.tv_resend_otp);

        tv_my_geojit = (TextView) rootView.findViewById(R.id.tv_my_geojit);
        imv_my_geojit = (ImageView) rootView.findViewById(R.id.imv_my_geojit);
        imv_enrol = (ImageView) rootView.findViewById(R.id.imv_enroll);

        watsapp = (ImageView) rootView.findViewById(R.id.watsapp);
        watsapptext = (TextView) rootView.findViewById(R.id.watsapptxt);
        whatslay = (LinearLayout) rootView.findViewById(R.id.whatslay);
        enroll = (LinearLayout) rootView.findViewById(R.id.enroll);
        // One listener shared by the icon and its label, so both open the chat shortcut in
        // whatsappmessage.
        View.OnClickListener whatsappListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whatsappmessage();
            }
        };
        watsapp.setOnClickListener(whatsappListener);
        watsapptext.setOnClickListener(whatsappListener);

        // The text link and the icon below open the same activity.
        tv_my_geojit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myintent = new Intent(getActivity(), GccActivityMyGeojit.class);
                startActivity(myintent);

            }
        });

        try {
            // Tints the two shortcut icons by theme. The try also covers the listener setup below
            // it, so a failure here leaves those two shortcuts without clicks while the rest of
            // the screen still works.
            if (SettingsData.getInstance(getActivity()).theme == Themes.THEME_AQUABLUE.value()) {

                imv_my_geojit.setColorFilter(Color.parseColor("#009688"));
                imv_enrol.setColorFilter(Color.parseColor("#009688"));
            } else {
                imv_my_geojit.setColorFilter(Color.parseColor("#f1f1f1"));
                imv_enrol.setColorFilter(Color.parseColor("#f1f1f1"));
            }

            imv_my_geojit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myintent = new Intent(getActivity(), GccActivityMyGeojit.class);
                    startActivity(myintent);

                }
            });

            // Opens ActivitySplashScreen with origin "selfie", which that screen can read to tell
            // where it was started from.
            enroll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent myintent = new Intent(getActivity(), ActivitySplashScreen.class);
                    myintent.putExtra("origin","selfie");
                    startActivity(myintent);

                }
            });

        } catch (Exception e) {
            Log.e(TAG, "onCreateView: " + e);
        }

        llOTP = (LinearLayout) rootView.findViewById(R.id.llOTP);
        edOTP1 = (EditText) rootView.findViewById(R.id.otp_1);
        edOTP2 = (EditText) rootView.findViewById(R.id.otp_2);
        edOTP3 = (EditText) rootView.findViewById(R.id.otp_3);
        edOTP4 = (EditText) rootView.findViewById(R.id.otp_4);

        // The last box shows a Done key instead of Next, because no box follows it.
        edOTP4.setImeOptions(EditorInfo.IME_ACTION_DONE);

        edOTP1.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            // Moves to the second box once one character is typed. The first box has no backward
            // step because nothing comes before it.
            public void afterTextChanged(Editable s) {
                if (s.length() >= 1)
                    edOTP2.requestFocus();
            }
        });

        edOTP2.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            // Moves forward on input and back to the previous box once the text is cleared, so
            // deleting walks focus to the left.
            public void afterTextChanged(Editable s) {
                if (s.length() >= 1) {
                    edOTP3.requestFocus();
                } else if (s.length() == 0) {
                    edOTP1.requestFocus();
                }
            }

        });

        edOTP3.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (s.length() >= 1) {
                    edOTP4.requestFocus();
                } else if (s.length() == 0) {
                    edOTP2.requestFocus();
                }
            }
        });

        edOTP4.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            // The last box only moves focus back. A filled last box keeps focus so the user can
            // press login.
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    edOTP3.requestFocus();
                }
            }
        });


        tvResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requests a new code for the current User name with the encoded value saved by
                // showOTPLay. It then hides the link and sets the flag so a second tap does
                // nothing.
                if (!isResendOTPClicked) {

                    User mUser = User.getInstance();
                    MDSMessageControllerWIthJsonData.getInstance().generateOTP(LoginFragment.this, mUser.userName, encodedStringMisc3);

                    tvResendOTP.setVisibility(View.GONE);
                    isResendOTPClicked = true;
                }

            }
        });

        // The code step stays hidden until showOTPLay reveals it, after the server asks for a
        // code.
        llOTP.setVisibility(View.GONE);
        tvResendOTP.setVisibility(View.GONE);


        pageBg = (FrameLayout) rootView.findViewById(R.id.pageBg);
        forgotPin = (TextView) rootView.findViewById(R.id.forgot_pin);
        forgotTin = (TextView) rootView.findViewById(R.id.forgot_tin);
        changePassword = (TextView) rootView.findViewById(R.id.change_password);
        licence_login = (TextView) rootView.findViewById(R.id.licence_login);
        // User names are upper-cased as they are typed and capped at 15 characters.
        txtUserName.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(15)});

        // Underline the text
        forgotTin.setPaintFlags(forgotTin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgotPin.setPaintFlags(forgotPin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        changePassword.setPaintFlags(changePassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        View swipeHintLayout = rootView.findViewById(R.id.swipe_icon);
        // The swipe hint is shown only when an earlier successful login saved a user name. An
        // empty stored value hides it.
        String userName = prefHelper.getSharedPreferenceString(PreferenceHelper.KEY_USERNAME, "");
        if (swipeHintLayout != null)
            swipeHintLayout.setVisibility(userName.isEmpty() ? View.GONE : View.VISIBLE);

        forgotTin.setClickable(true);
        forgotPin.setClickable(true);
        changePassword.setClickable(true);
        disclaimer = (LinearLayout) rootView.findViewById(R.id.disclaimer);
        // The disclaimer row may be absent from some layout variants, so it is wired only when
        // found.
        if (null != disclaimer) {

            disclaimer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    Intent intent = new Intent(activity, DisclaimerActivity.class);
                    startActivity(intent);
                }
            });
        }

        forgotPin.setVisibility(View.VISIBLE);
        changePassword.setVisibility(View.VISIBLE);
        changePassword.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Each web-page link checks connectivity first. With no connection it shows the
                // no-internet message; otherwise it opens WebviewLoader with the target page in
                // the "url" extra.
                if (!detector.isConnectingToInternet()) {
                    showMsg(getResources().getString(R.string.check_internet));
                } else {

                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://portal.example/#/forgotpassword");
                    Intent intent = new Intent(activity, WebviewLoader.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            }
        });
        forgotPin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (!detector.isConnectingToInternet()) {
                    showMsg(getResources().getString(R.string.check_internet));

                } else {

                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://portal.example/#/forgotpin");
                    Intent intent = new Intent(activity, WebviewLoader.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        forgotTin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (!detector.isConnectingToInternet()) {
                    showMsg(getResources().getString(R.string.check_internet));

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://portal.example/#/forgottin");
                    Intent intent = new Intent(activity, WebviewLoader.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        licence_login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Opens EssentialInfo, also only when the detector reports a connection.
                if (!detector.isConnectingToInternet()) {
                    showMsg(getResources().getString(R.string.check_internet));
                } else {
                    Intent intent = new Intent(activity, EssentialInfo.class);
                    startActivity(intent);
                }
            }
        });


        btnLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shared isOTPRequired flag decides what the button does. After showOTPLay it
                // verifies the typed code; otherwise it starts a password login.
                if (User.getInstance().isOTPRequired) {
                    // Each box must hold text. The first empty box shows a toast and stops, so no
                    // partial code is sent. With boxes "1", "2", "3" and "4" the code sent is
                    // "1234".
                    StringBuffer sb = new StringBuffer();

                    if (edOTP1 != null && edOTP1.getText().toString() != null && !edOTP1.getText().toString().isEmpty()) {
                        sb = sb.append(edOTP1.getText().toString());
                    } else {
                        Toast.makeText(getActivity(), "OTP fields cannot be left blank", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (edOTP2 != null && edOTP2.getText().toString() != null && !edOTP2.getText().toString().isEmpty()) {
                        sb = sb.append(edOTP2.getText().toString());
                    } else {
                        Toast.makeText(getActivity(), "OTP fields cannot be left blank", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (edOTP3 != null && edOTP3.getText().toString() != null && !edOTP3.getText().toString().isEmpty()) {
                        sb = sb.append(edOTP3.getText().toString());
                    } else {
                        Toast.makeText(getActivity(), "OTP fields cannot be left blank", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (edOTP4 != null && edOTP4.getText().toString() != null && !edOTP4.getText().toString().isEmpty()) {
                        sb = sb.append(edOTP4.getText().toString());
                    } else {
                        Toast.makeText(getActivity(), "OTP fields cannot be left blank", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The result arrives in responseVerifyOTP, which starts loginProcessOTP only
                    // when the server reports the code as valid.
                    MDSMessageControllerWIthJsonData.getInstance().verifyOTP(LoginFragment.this, User.getInstance().userName, sb.toString().trim());
                } else {
                    loginProcess();
                }

            }
        });


        txtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard Done action on the password field repeats the button's logic.
                // Returning false leaves the action unconsumed, so the system's default handling
                // of it still happens.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (User.getInstance().isOTPRequired) {
                        StringBuffer sb = new StringBuffer();

                        if (edOTP1 != null && edOTP1.getText().toString() != null && !edOTP1.getText().toString().isEmpty()) {
                            sb = sb.append(edOTP1.getText().toString());
                        } else {
                            Toast.makeText(getActivity(), "OTP fields cannot be left blank", Toast.LENGTH_LONG).show();
                            return false;
                        }

                        if (edOTP2 != null && edOTP2.getText().toString() != null && !edOTP2.getText().toString().isEmpty()) {
                            sb = sb.append(edOTP2.getText().toString());
                        } else {
                            Toast.makeText(getActivity(), "OTP fields cannot be left blank", Toast.LENGTH_LONG).show();
                            return false;
                        }

                        if (edOTP3 != null && edOTP3.getText().toString() != null && !edOTP3.getText().toString().isEmpty()) {
                            sb = sb.append(edOTP3.getText().toString());
                        } else {
                            Toast.makeText(getActivity(), "OTP fields cannot be left blank", Toast.LENGTH_LONG).show();
                            return false;
                        }

                        if (edOTP4 != null && edOTP4.getText().toString() != null && !edOTP4.getText().toString().isEmpty()) {
                            sb = sb.append(edOTP4.getText().toString());
                        } else {
                            Toast.makeText(getActivity(), "OTP fields cannot be left blank", Toast.LENGTH_LONG).show();
                            return false;
                        }

                        MDSMessageControllerWIthJsonData.getInstance().verifyOTP(LoginFragment.this, User.getInstance().userName, sb.toString());
                    } else {
                        loginProcess();
                    }

                }
                return false;
            }

        });

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return rootView;
        }
        // This runs after the activity check, so remembered credentials are prefilled only while
        // an activity is attached.
        pwdRemember = prefHelper.getSharedPreferenceBoolean(PreferenceHelper.KEY_PASSWORDREM, true);

        if (pwdRemember) {
            // Prefill the remembered credentials
            setUserNameToUI(User.getInstance().userName,
                    User.getInstance().password);
        }

        // The two hand images form the swipe hint. The left one slides first, and its end starts
        // the right one.
        leftImage = (LinearLayout) rootView.findViewById(R.id.swipe_hand_image_left);
        rightImage = (LinearLayout) rootView.findViewById(R.id.swipe_hand_image_right);

        Animation.AnimationListener listenerRight = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the right-hand slide ends, both images are hidden until the view is created
                // again.
                rightImage.setVisibility(View.GONE);
                leftImage.setVisibility(View.GONE);
            }
        };
        //Direction to Fly(view)
        animationRight = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -100f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        animationRight.setDuration(1000);  //Animation Time in millis
        animationRight.setFillAfter(false);
        // A repeat count of 1 plays each slide twice, about two seconds in all. With fill-after
        // off, the image returns to its layout position at the end.
        animationRight.setRepeatCount(1);
        animationRight.setAnimationListener(listenerRight);

        Animation.AnimationListener listenerLeft = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the two animations, so the right image moves only after the left one
                // finishes both runs.
                rightImage.startAnimation(animationRight);
            }
        };

        //Direction to Fly(view)
        animationLeft = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 100f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        animationLeft.setDuration(1000);  //Animation Time in millis
        animationLeft.setFillAfter(false);
        animationLeft.setRepeatCount(1);
        animationLeft.setAnimationListener(listenerLeft);


        // Waits for the first layout pass before deciding on the hint, then removes itself so the
        // check and the count update run once per view. The older remove method serves API levels
        // below 16.
        pageBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                /* Check Android API level to use appropriate method to remove listener */
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    pageBg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    pageBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                PreferenceHelper prefHelper = PreferenceHelper.getInstance(getActivity());
                Map<String, Integer> usernameValue = new HashMap<>();
                Gson gson = new Gson();
                boolean showAnimation = false;
                int counter = 0;
                // Play counts are kept as a JSON map from user name to count under
                // KEY_LOGIN_ANIMATION. With no stored map the hint is shown; otherwise it is shown
                // while the current user's count is below 3. Example: {"AB12":2} for user AB12
                // gives count 2, so the hint plays and 3 is stored; after that it no longer plays
                // for AB12.
                String loginAnimString = prefHelper.getSharedPreferenceString(PreferenceHelper.KEY_LOGIN_ANIMATION, "");
                if (!loginAnimString.isEmpty()) {
                    usernameValue = gson.fromJson(loginAnimString, new TypeToken<Map<String, Integer>>() {
                    }.getType());
                    int limit = 3;
                    if (usernameValue.containsKey(User.getInstance().userName))
                        counter = usernameValue.get(User.getInstance().userName);
                    if (counter < limit)
                        showAnimation = true;
                } else {
                    showAnimation = true;
                }


                // Both the stored count and the ARG1 flag must allow the hint. The count is
                // written only when the hint actually plays.
                if (showAnimation && showAnim) {

                    Runnable runn = new Runnable() {
                        @Override
                        public void run() {
                            leftImage.setVisibility(View.VISIBLE);
                            rightImage.setVisibility(View.VISIBLE);
                            leftImage.startAnimation(animationLeft);
                        }
                    };

                    // Starts the slide half a second later on the main looper, once the layout has
                    // settled.
                    Handler handler = new Handler();
                    int delayInMilSec = 500;
                    handler.postDelayed(runn, delayInMilSec);

                    // A null user name is not added to the map, but the map is still written back.
                    if (User.getInstance().userName != null)
                        usernameValue.put(User.getInstance().userName, counter + 1);

                    prefHelper.setSharedPreferenceString(PreferenceHelper.KEY_LOGIN_ANIMATION, gson.toJson(usernameValue));
                }
            }
        });

        // Prompt for biometric login when it is enabled
        try {
            // ENABLE_BIOMETRIC in "MyPref" turns biometric login on. The prompt shows at once and
            // the swipe hint is hidden. After a logout, the password field is cleared and the
            // stored user name is put back. Any exception here is swallowed, so the password
            // screen still works.
            SharedPreferences prefs = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            boolean bioStatus = prefs.getBoolean("ENABLE_BIOMETRIC", false);
            if (bioStatus) {
                verifyBiometric();
                swipeHintLayout.setVisibility(View.GONE);
                if (getActivity().getIntent().hasExtra("fromlogout")) {
                    txtPassword.setText("");
                    txtUserName.setText(userName);
                }
            }
        } catch (Exception e) {

        }


        return rootView;
    }

    /**
     * Holds the encoded value received in showOTPLay; the resend link uses it when it asks for a
     * new code.
     */
    public String encodedStringMisc3 = "";

    /**
     * These hosts and the key below are given to Neolane before the device is registered in
     * handleOmsAuthenticationSuccess.
     */
    public static final String ACMTRACKINGURL = "https://tracking.example";
    public static final String ACMMARKETINGURL = "https://marketing.example";
    public static final String ACMINTEGRATIONKEY = "YOUR_ACM_INTEGRATION_KEY";


    @Override
    public void onResume() {
        super.onResume();
        // Re-enables login whenever the screen returns, since an attempt disables the button. If
        // the screen was reached from a logout, the password is cleared.
        btnLogin.setEnabled(true);
        if (getActivity().getIntent().hasExtra("fromlogout")) {
            txtPassword.setText("");
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing here stops the dialog window from outliving the fragment's activity.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    public void onBackPressed() {
        // Ends the whole process instead of going back a screen. This is a plain public method,
        // not a framework override.
        System.exit(0);
    }

    public void loginProcess() {

        // Cancels any live market-watch subscription before a new login starts.
        if (MDSMessageController.getInstance().getMarketWatch() != null)
            MDSMessageController.getInstance().getMarketWatch()
                    .sendUnSubscriptionMessageFromLoginClick();
        // The work is posted 500 ms later to a Handler on the calling thread's looper, so the
        // caller must be on a thread that has a looper, such as the main thread.
        Handler handler = new Handler();
        int delayInMilSec = 500;
        Runnable runn = new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Order matters: check the connection, bind MessageHandler to this activity so
                // later dialogs show here, reset the config, then validate. Validation fails
                // before the button is disabled, so the user can correct the input and retry.
                if (!detector.isConnectingToInternet()) {
                    showMsg(getResources().getString(R.string.check_internet));
                } else {
                    MessageHandler.bindDisplayContext(activity);

                    Config.destroyAll();

                    String userName = txtUserName.getText().toString().trim();
                    String password = txtPassword.getText().toString().trim();

                    if (!validateUser(userName, password)) {
                        return;
                    }
                    btnLogin.setEnabled(false);

                    // The dialog is cancellable. Cancelling only re-enables the button; it does
                    // not stop a request that was already sent.
                    progressDialog = ProgressDialog.show(activity, "", getResources().getString(R.string.loading));
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            btnLogin.setEnabled(true);
                        }
                    });
                    user = User.getInstance();
                    // The name is stored upper-cased; the password is kept as typed after
                    // trimming.
                    user.userName = userName.toUpperCase();
                    user.password = password;

                    // The request runs off the main thread. After processLogin returns, the
                    // password is saved under KEY_PABIO, which doLogin later reads for biometric
                    // login. Exceptions are only logged, so the dialog stays up until a handler or
                    // a cancel removes it.
                    new Thread() {
                        public void run() {
                            try {
                                processLogin(user.userName, user.password);
                                prefHelper.setSharedPreferenceString(PreferenceHelper.KEY_PABIO, user.password);
                            } catch (Exception e) {
                                Log.d("LF", e.toString());
                            }
                        }
                    }.start();
                }
            }
        };
        handler.postDelayed(runn, delayInMilSec);
    }


    /**
     * Same steps as loginProcess, but it sends the code-verified login through processLoginOTP and
     * does not save the password for biometric use. responseVerifyOTP calls it once the server
     * accepts the code.
     */
    public void loginProcessOTP() {

        if (MDSMessageController.getInstance().getMarketWatch() != null)
            MDSMessageController.getInstance().getMarketWatch()
                    .sendUnSubscriptionMessageFromLoginClick();
        Handler handler = new Handler();
        int delayInMilSec = 500;
        Runnable runn = new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (!detector.isConnectingToInternet()) {
                    showMsg(getResources().getString(R.string.check_internet));
                } else {
                    MessageHandler.bindDisplayContext(activity);

                    Config.destroyAll();

                    String userName = txtUserName.getText().toString().trim();
                    String password = txtPassword.getText().toString().trim();

                    if (!validateUser(userName, password)) {
                        return;
                    }
                    btnLogin.setEnabled(false);

                    progressDialog = ProgressDialog.show(activity, "", getResources().getString(R.string.loading));
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            btnLogin.setEnabled(true);
                        }
                    });
                    user = User.getInstance();
                    user.userName = userName.toUpperCase();
                    user.password = password;

                    new Thread() {
                        public void run() {
                            try {
                                processLoginOTP(user.userName, user.password);
                            } catch (Exception e) {
                                Log.d("LF", e.toString());
                            }
                        }
                    }.start();
                }
            }
        };
        handler.postDelayed(runn, delayInMilSec);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to the push topic before the activity check, so this happens even when no
        // activity is attached.
        initFcm();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (getArguments() != null) {
            showAnim = getArguments().getBoolean(ARG1);
        }
        prefHelper = PreferenceHelper.getInstance(activity);
        // Resets the shared login state, so a new fragment starts with a password login rather
        // than the code step, and with an empty status.
        User.getInstance().isOTPRequired = false;
        User.getInstance().loginStatus = "";
        detector = new ConnectionDetector(activity);
        messageController = OMSMessageController.getInstance();
        OMSMessageController.getInstance(getActivity());
        // Registers this fragment as the login form on the OMS controller. The login request
        // methods below also pass it as the message source.
        messageController.setLoginForm(this);



        /** Getting platform info **/
        User.getInstance().ua = Utils.getAndroidUserAgent(getContext());
        // Two user agents are kept. ua serves password logins; doLogin copies bioua into ua before
        // a biometric login.
        User.getInstance().bioua = Utils.getAndroidUserAgentBio(getContext());
    }

    public boolean validateUser(String userName, String password) {
        // The user name is checked before the password, so with both empty only the user-name
        // message appears. showMsg also dismisses any progress dialog.
        if (userName == null || userName.equals("")) {
            showMsg(getResources().getString(R.string.enter_username));
            return false;
        } else if (password == null || password.equals("")) {
            showMsg(getResources().getString(R.string.enter_password));
            return false;
        }
        return true;
    }

    private void setUserNameToUI(String userName, String password) {
        // setting username & password to UI
        txtPassword.setText(password);
        txtUserName.setText(userName);
    }

    /**
     * Runs on the worker thread started by loginProcess. It fills the User singleton with the
     * name, password, current IPv4 address and user agent, and records the name as savedUserCode
     * in "PrefSaveUserLoc". It then sends the login message with the app's OMS version string.
     * With no activity attached it sends nothing; exceptions are only logged.
     */
    public void processLogin(String userName, String password) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {


            User user = User.getInstance();
            user.password = password;
            user.userName = userName;

            RetriveCurrentIpAdress ipAdress = RetriveCurrentIpAdress.getInstance();
            String ipv4address = ipAdress.retriveCurrentIpAddress(activity);
            user.ipAddress = ipv4address;
            SharedPreferences lastSavedUserLoca = getActivity().getSharedPreferences("PrefSaveUserLoc", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = lastSavedUserLoca.edit();
            editor.putString("savedUserCode", userName);
            editor.apply();


            user.ua = Utils.getAndroidUserAgent(activity);

            messageController.sendOmsLoginMessage(this, getResources().getString(R.string.app_oms_version));


        } catch (Exception e) {
            Log.d("tag3", e.toString());
        }
    }

    /**
     * Sets up the User exactly as processLogin does, but sends the login through
     * sendOmsLoginMessageOTP, the variant used after a code was verified.
     */
    public void processLoginOTP(String userName, String password) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        try {
            User user = User.getInstance();
            user.password = password;
            user.userName = userName;

            RetriveCurrentIpAdress ipAdress = RetriveCurrentIpAdress.getInstance();
            String ipv4address = ipAdress.retriveCurrentIpAddress(activity);
            user.ipAddress = ipv4address;
            SharedPreferences lastSavedUserLoca = getActivity().getSharedPreferences("PrefSaveUserLoc", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = lastSavedUserLoca.edit();
            editor.putString("savedUserCode", userName);
            editor.apply();


            user.ua = Utils.getAndroidUserAgent(activity);

            messageController.sendOmsLoginMessageOTP(this, getResources().getString(R.string.app_oms_version));
        } catch (Exception e) {
            Log.d("tag3", e.toString());
        }

    }

    public String getOmsErrorCode() {
        return omsErrorCode;
    }

    public void setOmsErrorCode(String omsErrorCode) {
        this.omsErrorCode = omsErrorCode;
        Log.d("Errorcode", omsErrorCode);
    }

    /**
     * Show Message in Popup
     *
     * @param msg message
     */
    public void showMsg(String msg) {
        try {
            // Dismisses any open progress dialog first so the message is not left behind it. The
            // message is shown through MessageHandler, whose display context the login paths bind
            // before sending.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            MessageHandler.showMessage(MessageHandler.DIALOG_OK, msg);
        } catch (Exception e) {
            Log.i("ShowMsg", e.toString(), e);
        }
    }


    public void hideResendOTPButton() {

    }

    @Override
    public void handleMessageError(final String errMsg) {
        // Resets the UI on the main thread, then reports through handleLoginFailure. That method
        // repeats the dismissal and shows the error after the prefix from LocaleMsgs.str[14].
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.dismiss();
                btnLogin.setEnabled(true);
            }
        });
        handleLoginFailure(errMsg);
    }

    @Override
    public void handleMessageInfo(String infoMsg) {
        // Information messages take the same path as errors, so they too end the attempt and
        // re-enable the button.
        handleMessageError(infoMsg);
    }

    @Override
    public void showOTPLay(String omsmsg, String encodedStringMisc) {
        // Saves the encoded value for a later resend and asks for a code at once. It then marks
        // the User as needing a code, so the next login press verifies instead of logging in. The
        // code boxes and resend link appear only if the progress dialog is still showing when the
        // UI task runs.
        encodedStringMisc3 = encodedStringMisc;
        MDSMessageControllerWIthJsonData.getInstance().generateOTP(LoginFragment.this, User.getInstance().userName, encodedStringMisc);


        User.getInstance().isOTPRequired = true;
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        btnLogin.setEnabled(true);
                        llOTP.setVisibility(View.VISIBLE);
                        tvResendOTP.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        showMsg(LocaleMsgs.str[14] + omsmsg);
    }

    @Override
    public void responseGenerateOTP(String omsmsg) {
        try {
            // Reads error_code as an int. 0 means the code was sent; any other value, or a missing
            // error_code, shows the failure dialog. Text that is not valid JSON is only printed.
            JSONObject jObject = new JSONObject(omsmsg);

            if (jObject != null && jObject.has("error_code")) {

                int errCode = jObject.getInt("error_code");

                if (errCode == 0) {

                    Toast.makeText(getActivity(), "OTP sent, please wait.", Toast.LENGTH_LONG).show();
                } else {
                    MessageHandler.showMessage(MessageHandler.DIALOG_OK, "OTP sending failed, Try again");
                }

            } else {
                MessageHandler.showMessage(MessageHandler.DIALOG_OK, "OTP sending failed, Try again");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void responseVerifyOTP(String omsmsg) {
        try {
            JSONObject jObject = new JSONObject(omsmsg);

            if (jObject != null && jObject.has("error_code")) {

                // Here error_code is read as a String. If it arrives as a JSON number, the cast
                // throws; the catch prints it and nothing is shown.
                String errCode = (String) jObject.get("error_code");

                if (errCode.equalsIgnoreCase("0")) {


                    // A validation_status of "1" goes on to the code-verified login. "0" shows the
                    // failure and clears the boxes. "-1" reports expiry but keeps the typed
                    // digits. Any other value does nothing.
                    if (jObject != null && jObject.has("validation_status")) {
                        String otpCode = (String) jObject.get("validation_status");

                        if (otpCode.equalsIgnoreCase("1")) {
                            loginProcessOTP();
                        } else if (otpCode.equalsIgnoreCase("0")) {
                            MessageHandler.showMessage(MessageHandler.DIALOG_OK, "Verify OTP failed, Resend OTP and try again");

                            // Clearing the boxes fires their watchers, which move focus; the final
                            // request puts focus back on the first box for a fresh entry.
                            edOTP1.setText("");
                            edOTP2.setText("");
                            edOTP3.setText("");
                            edOTP4.setText("");
                            edOTP1.requestFocus();
                        } else if (otpCode.equalsIgnoreCase("-1")) {
                            MessageHandler.showMessage(MessageHandler.DIALOG_OK, "Your OTP has expired, resend OTP and try again");
                        }

                    } else {
                        MessageHandler.showMessage(MessageHandler.DIALOG_OK, "Verify OTP failed, Resend OTP and try again");

                        edOTP1.setText("");
                        edOTP2.setText("");
                        edOTP3.setText("");
                        edOTP4.setText("");
                        edOTP1.requestFocus();
                    }

                } else {
                    // A non-zero error code and a missing error_code both take the same failure
                    // path as a rejected code.
                    MessageHandler.showMessage(MessageHandler.DIALOG_OK, "Verify OTP failed, Resend OTP and try again");

                    edOTP1.setText("");
                    edOTP2.setText("");
                    edOTP3.setText("");
                    edOTP4.setText("");
                    edOTP1.requestFocus();
                }

            } else {
                MessageHandler.showMessage(MessageHandler.DIALOG_OK, "Verify OTP failed, Resend OTP and try again");

                edOTP1.setText("");
                edOTP2.setText("");
                edOTP3.setText("");
                edOTP4.setText("");
                edOTP1.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleLoginFailure(String errMsg) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Any thread may call this, so the dialog and button are updated on the UI thread, while
        // the message is shown through showMsg.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                btnLogin.setEnabled(true);
            }
        });
        showMsg(LocaleMsgs.str[14]
                + errMsg);
    }

    /**
     * errorMapperVersion caches the last value read from "PrefErrorMapperFileVersion".
     * errorMapperVersionFromLoginResp holds the version announced in the login reply and stays -1
     * until set.
     */
    int errorMapperVersion = -1;
    int errorMapperVersionFromLoginResp = -1;

    public int getErrorMapperVersionFromSharedPref() {

        FragmentActivity activity = getActivity();
        SharedPreferences savedVersionFromPrefs = activity.getSharedPreferences("PrefErrorMapperFileVersion", Context.MODE_PRIVATE);

        // Returns the stored version, or -1 when none is stored; a stored -1 reads the same as no
        // entry. It needs an attached activity.
        if (savedVersionFromPrefs.getInt("errormapperversionis", -1) != -1) {
            errorMapperVersion = savedVersionFromPrefs.getInt("errormapperversionis", -1);
            return errorMapperVersion;

        }
        errorMapperVersion = -1;

        return errorMapperVersion;

    }

    /**
     * Saved asynchronously with apply. The caller saves right after asking for the table, before
     * the reply has been stored.
     */
    public void saveErrorMapperFileVersion(int errorMapperVersion) {

        FragmentActivity activity = getActivity();
        SharedPreferences preferences = activity.getSharedPreferences("PrefErrorMapperFileVersion", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("errormapperversionis", errorMapperVersion);
        editor.apply();
    }

    public void setErrorMapperVersionFromLoginResp(String version) {
        try {
            // A non-numeric version is printed and leaves the earlier value, -1 by default. With
            // -1, handleOmsAuthenticationSuccess skips the refresh.
            errorMapperVersionFromLoginResp = Integer.parseInt(version);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void geterrorMapperFile() {
        try {

            // Builds a request with proc "get_error_details", the user's loginID and p_version
            // "0". The reply is handled in handleGeterrorMapperFileResponse.
            JSONObject dataJson = new JSONObject();
            dataJson.put("proc", "get_error_details");
            dataJson.put("loginID", User.getInstance().userName);
            if (getErrorMapperVersionFromSharedPref() == -1) {
                dataJson.put("p_version", "0");
            } else {
                dataJson.put("p_version", "0");
            }

            MDSMessageControllerWIthJsonData.getInstance().geterrorMapperFile(LoginFragment.this, dataJson);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleGeterrorMapperFileResponse(String omsmsg) {
        try {

            ContentValues values = new ContentValues();
            JSONObject jObject = new JSONObject(omsmsg);

            // errorCode 0 with a non-empty result drops and recreates the table before inserting,
            // so the old mapping is replaced only when new rows arrive. Codes 1 and 2 show
            // messages; other codes are ignored.
            if (jObject != null && jObject.has("errorCode")) {
                int errCode = jObject.getInt("errorCode");
                if (errCode == 0) {
                    JSONArray jsArray = jObject.getJSONArray("result");

                    if (jsArray.length() > 0) {
                        dtHelper.dropCreateTableErrorMapper();
                    }
                    String ERROR_CODE = "";
                    String ERROR_MESSAGE = "";

                    for (int i = 0; i < jsArray.length(); i++) {

                        JSONObject obj = jsArray.getJSONObject(i);
                        if (obj != null && obj.has("errorcode") && obj.getString("errorcode") != null && !obj.getString("errorcode").isEmpty()) {
                            ERROR_CODE = obj.getString("errorcode");
                        }

                        if (obj != null && obj.has("errorMsg") && obj.getString("errorMsg") != null && !obj.getString("errorMsg").isEmpty()) {
                            ERROR_MESSAGE = obj.getString("errorMsg");
                        }


                        // A row is inserted only when both the code and the message are non-empty.
                        // One ContentValues object is reused, and its two keys are overwritten for
                        // each row.
                        if (ERROR_CODE != null && !ERROR_CODE.isEmpty() && ERROR_MESSAGE != null && !ERROR_MESSAGE.isEmpty()) {
                            values.put("ERRORCODE", ERROR_CODE);
                            values.put("ERRORMESSAGE", ERROR_MESSAGE);
                            dtHelper.InsertTableErrorMapper("ERRORMAPPER", values);
                        }


                    }


                } else if (errCode == 1) {
                    MessageHandler.showMessage(MessageHandler.DIALOG_OK, "Usercode is empty");
                } else if (errCode == 2) {
                    MessageHandler.showMessage(MessageHandler.DIALOG_OK, "Error mapper file is empty");
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void handleGeterrorMapperFileResponseWhenErrorOccured(String omsmsg) {
    }

    /**
     * Oms Auth success
     *
     * @param daysremaining
     */
    public void handleOmsAuthenticationSuccess(int daysremaining, long reqOMSReceiveTime) {

        // Clears the code-step flag first, so a later login starts as a password login again. It
        // then records the server receive time as the session date.
        User.getInstance().isOTPRequired = false;
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        setDate(reqOMSReceiveTime);

        // A negative day count means the password has expired. Biometric login is turned off and
        // the user must change the password or leave. A count of 0 or more carries on into the
        // app.
        boolean shouldResetPassword = daysremaining < 0;
        if (shouldResetPassword) {
            progressDialog.dismiss();
            updateSharedPreferences("ENABLE_BIOMETRIC", false);
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    alertDialogBuilder.setIcon(R.drawable.flipme);
                    alertDialogBuilder.setTitle(com.meltelin.sdk.R.string.app_name);

                    alertDialogBuilder.setMessage(LocaleMsgs.str[165]);
                    alertDialogBuilder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    FragmentActivity activity = getActivity();
                                    if (activity == null) {
                                        return;
                                    }

                                    // The change-password screen needs the OMS session key copied
                                    // into the User before it starts.
                                    User.getInstance().sessionId = OMSMessageController
                                            .getInstance()
                                            .omsMsgSessionKey;
                                    Intent intent = new Intent(activity,
                                            ChangePassword.class);
                                    intent.putExtra("showonetouch", false);
                                    startActivity(intent);
                                }
                            });

                    alertDialogBuilder.setNegativeButton(
                            getResources().getString(com.mirarel.hello_geojit.R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Activity activity = getActivity();
                                    if (activity == null) {
                                        return;
                                    }
                                    // Declining the password change closes the login activity.
                                    activity.finish();
                                }
                            });

                    // show alert
                    alertDialogBuilder.create().show();

                }
            });

        } else {
            // expiry msg
            StringBuilder message = new StringBuilder();
            // The wording is appended to the expire string. Example: 0 gives "today", and 5 gives
            // "in 5 day(s).".
            message.append(getResources().getString(R.string.expire)).append((daysremaining == 0) ? " today" : " in " + daysremaining + " day(s).");

            MessageHandler.showMessage(3, message.toString());

            // The session key is copied into the User before any later screen needs it.
            User.getInstance().sessionId = OMSMessageController.getInstance().omsMsgSessionKey;

            SharedPreferences prefs = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            // new config parameters if key is not exist then make it to true
            if (!(prefs.contains("RESEARCH_NEWS"))) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("RESEARCH_NEWS", true);
                editor.commit();

                editor.putBoolean("GENERAL_NEWS", true);
                editor.commit();
            }
            // Build the comma separated list of enabled news topics
            StringBuffer preference = new StringBuffer();
            // Joins the enabled topics with a comma. Both on gives "RESEARCH_NEWS,GENERAL_NEWS",
            // only the second gives "GENERAL_NEWS", and neither gives an empty list.
            int count = 0;
            if (prefs.getBoolean("RESEARCH_NEWS", true)) {
                preference.append("RESEARCH_NEWS");
                count++;
            }

            if (prefs.getBoolean("GENERAL_NEWS", true)) {

                if (count == 1) {
                    preference.append(",");
                }
                preference.append("GENERAL_NEWS");
            }


            try {
                // Firebase is initialised before the token is requested, and Neolane is given its
                // key and hosts before the device registration below.
                FirebaseApp.initializeApp(getActivity());
                String firebasetoken = returnMeFCMtoken(preference);
                Neolane.getInstance().setIntegrationKey(ACMINTEGRATIONKEY);
                Neolane.getInstance().setMarketingHost(ACMMARKETINGURL);
                Neolane.getInstance().setTrackingHost(ACMTRACKINGURL);
                NeolaneAsyncRunner asyncNeolaneRunner = new NeolaneAsyncRunner(Neolane.getInstance());
                Map<String, String> optionalParameterNames = new HashMap<String, String>();
                optionalParameterNames.put("appversion", "5.0.0.46");
                optionalParameterNames.put("otherdetails", "");

                Log.d("firebasetoken:", "token requested");

                // returnMeFCMtoken returns before the token arrives: the device is registered with it here.
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A failed token request skips Neolane registration without a message.
                        // Replies to the registration are ignored.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        asyncNeolaneRunner.registerDevice(task.getResult(), User.getInstance().SIN, null,
                                activity, new NeolaneAsyncRunner.RequestListener() {
                                    @Override
                                    public void onComplete(String response, Object state) {
                                    }

                                    @Override
                                    public void onIOException(IOException e, Object state) {
                                    }

                                    @Override
                                    public void onNeolaneException(NeolaneException e, Object state) {
                                    }
                                });
                    }
                });

             /* if the login response carries a newer error mapper version,
            *  fetch the error mapper and save that version in shared preferences
            * */

                if (errorMapperVersionFromLoginResp > 0) {
                    // Example: a stored 3 and an announced 5 fetch the table and store 5. An
                    // announced 0 or less never fetches. With nothing stored (-1), any positive
                    // announcement fetches.
                    if (errorMapperVersionFromLoginResp > getErrorMapperVersionFromSharedPref()) {
                        geterrorMapperFile();
                        saveErrorMapperFileVersion(errorMapperVersionFromLoginResp);
                    }
                }


                SharedPreferences lastRegTokenSaved = getActivity().getSharedPreferences("PrefForFCMReg", Context.MODE_PRIVATE);
                // Server registration is sent when no user is recorded under fcmRegUseris, or the
                // recorded one differs from the current user ignoring case, and only with a
                // non-empty token. returnMeFCMtoken's callback applies the same rule once the
                // token arrives.
                if (!(lastRegTokenSaved.getString("fcmRegUseris", null) != null)) {


                    if (firebasetoken != null && !firebasetoken.equals("")) {
                        MDSMessageControllerWIthJsonData.getInstance().sendFcmRegistraction(getActivity(), firebasetoken, User.getInstance().userName, preference.toString(), 0);
                    }

                } else {

                    if (!lastRegTokenSaved.getString("fcmRegUseris", null).equalsIgnoreCase(User.getInstance().userName)) {

                        if (firebasetoken != null && !firebasetoken.equals("")) {
                            MDSMessageControllerWIthJsonData.getInstance().sendFcmRegistraction(getActivity(), firebasetoken, User.getInstance().userName, preference.toString(), 0);
                        }

                    }


                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            // Compares against the name saved by the previous login, before it is overwritten
            // below. A different user turns biometric login off, so the prompt is not offered with
            // credentials stored for someone else.
            if (prefs.getBoolean("ENABLE_BIOMETRIC", false)) {
                String storedUserName = prefHelper.getSharedPreferenceString(PreferenceHelper.KEY_USERNAME, "");
                if (!storedUserName.equalsIgnoreCase(user.userName)) {
                    updateSharedPreferences("ENABLE_BIOMETRIC", false);
                }
            }

            progressDialog.dismiss();
            // The name is saved only after that check. It feeds the swipe hint, biometric login
            // and the next login's comparison.
            prefHelper.setSharedPreferenceString(PreferenceHelper.KEY_USERNAME, user.userName);

            // firstUserExperience false, the default, sends the user to the tutorial; true opens
            // Workspace at pager index 2. The login activity finishes either way and the User is
            // marked logged in.
            boolean firstuserExperience = getFirstUserExperienceFromSharedPreferences();
            if (firstuserExperience) {
                Intent intent = new Intent(activity, Workspace.class);
                intent.putExtra("PAGERINDEX", 2);
                startActivity(intent);
            } else {
                startActivity(new Intent(activity, TutorialActivity.class));
            }
            User.getInstance().loggedIn = true;
            activity.finish();
        }
    }

    /**
     * Formats the receive time as the day of the month without padding, the default locale's short
     * month name and the year. The parts are joined with no separators and stored in
     * User.currentdate.
     */
    private void setDate(long reqOMSReceiveTime) {
        Date date = new Date();
        date.setTime(reqOMSReceiveTime);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int calYear = cal.get(Calendar.YEAR);
        SimpleDateFormat curFormater = new SimpleDateFormat("MMM", Locale.getDefault());
        String calMonth = curFormater.format(date.getTime());
        int calDate = cal.get(Calendar.DAY_OF_MONTH);
        User.getInstance().currentdate = calDate + calMonth + calYear;
    }

    /**
     * Two Factor Authentication
     *
     * @param tfasettings
     */
    public void handleTwoFactorAuthentication(final String tfasettings) {
        // A non-empty settings string is saved under KEY_TFASETTINGS and passed to
        // TwoFactorAuthentication. An empty one counts as an invalid session: it shows a toast,
        // finishes the activity held by MessageHandler.currentContext and brings LoginForm to the
        // front.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                btnLogin.setEnabled(true);
            }
        });
        if (!tfasettings.equals("")) {
            prefHelper.setSharedPreferenceString(PreferenceHelper.KEY_TFASETTINGS, tfasettings);
            Intent TFIntent = new Intent(activity,
                    TwoFactorAuthentication.class);
            TFIntent.putExtra("TFA_SETTINGS", tfasettings);
            startActivity(TFIntent);
        } else {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, "Invalid OMS Session!", Toast.LENGTH_LONG).show();
                }
            });
            ((Activity) MessageHandler.currentContext).finish();
            Intent intentlogin = new Intent(activity, LoginForm.class);
            intentlogin.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intentlogin);
        }
    }

    public void handleTermsAndConditions(String usercode) {
        try {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Dismisses the progress dialog and opens TermsAndConditions for the given user code.
            // Exceptions are only printed.
            progressDialog.dismiss();
            Intent intent = new Intent(activity,
                    TermsAndConditions.class);
            intent.putExtra("USERCODE", usercode);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleOmsloginWithKycUpdationNotification(final String omsmsg) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Shows a one-button dialog. OK opens the KYC update page in a browser with the user code
        // and session id in the query, or shows LocaleMsgs.str[209] if no app can open it.
        progressDialog.dismiss();
        // show the dialog to redirect the GCC Kyc update
        activity.runOnUiThread(new Runnable() {

            public void run() {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setIcon(R.drawable.flipme);

                alertDialogBuilder.setTitle(com.meltelin.sdk.R.string.app_name);

                alertDialogBuilder.setMessage("KYC is not updated.Please update KYC through GCC.");

                alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok_btn),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                FragmentActivity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://portal.example/#/gcc/home/updateKyc?userCode=" + User.getInstance().userName +
                                                    "&sessionId=" + User.getInstance().sessionId));
                                    startActivity(intent);
                                } catch (Exception ex) {
                                    Toast.makeText(activity, LocaleMsgs.str[209],
                                            Toast.LENGTH_LONG).show();
                                }
                                dialog.dismiss();
                            }
                        });


                // show alert
                alertDialogBuilder.create().show();
            }
        });
    }

    /**
     * Ask for upgrade
     *
     * @param daysremaining
     * @param link
     * @param isForced
     */
    public void handleOmsLoginSuccessWithVersionUpdateNotification(final int daysremaining,
                                                                   final String link, final boolean isForced, final long reqOMSReceiveTime) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        progressDialog.dismiss();
        // A forced update uses messages 53 and 54; an optional one uses 55 and 56.
        String msgContent = isForced ? LocaleMsgs.str[53]
                + LocaleMsgs.str[54] : LocaleMsgs.str[55]
                + LocaleMsgs.str[56];

        activity.runOnUiThread(new Runnable() {

            public void run() {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setIcon(R.drawable.flipme);

                alertDialogBuilder.setTitle(com.meltelin.sdk.R.string.app_name);

                alertDialogBuilder.setMessage(msgContent);

                alertDialogBuilder.setPositiveButton(
                        getResources().getString(com.mirarel.hello_geojit.R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                try {
                                    // Yes opens the link and finishes the activity whether or not
                                    // an app could open it.
                                    intent.setData(Uri.parse(link));
                                    Log.d("URL", link);
                                    startActivity(intent);
                                } catch (Exception ex) {
                                    Toast.makeText(activity, LocaleMsgs.str[209],
                                            Toast.LENGTH_LONG).show();
                                }
                                dialog.dismiss();
                                activity.finish();
                            }
                        });

                alertDialogBuilder.setNegativeButton(
                        getResources().getString(com.mirarel.hello_geojit.R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                // On a forced update, No closes the app screen. On an optional
                                // one, it carries on as a normal successful login with the same
                                // day count and receive time.
                                if (isForced) {
                                    dialog.dismiss();
                                    activity.finish();
                                } else {
                                    handleOmsAuthenticationSuccess(daysremaining, reqOMSReceiveTime);
                                    dialog.dismiss();
                                }
                            }
                        });

                // show alert
                alertDialogBuilder.create().show();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Puts the current text back after rotation; both orientations take the same action.
        String login = txtUserName.getText().toString();
        String password = txtPassword.getText().toString();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setUserNameToUI(login, password);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setUserNameToUI(login, password);
        }
    }

    private boolean getFirstUserExperienceFromSharedPreferences() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        SharedPreferences savedata = activity
                .getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // With no saved value the result is false, which sends a successful login to the tutorial
        // first.
        return savedata.getBoolean("firstUserExperience", false);
    }

    private void initFcm() {
        try {
            // Subscribes this device to the "test" push topic; errors are only printed.
            FirebaseMessaging.getInstance().subscribeToTopic("test");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // After the phone-state permission request, a grant refreshes the user agent and
                // resends the login message. A denial only dismisses the progress dialog.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted
                    user.ua = Utils.getAndroidUserAgent(activity);
                    OMSMessageController.getInstance().sendOmsLoginMessage(this,
                            getString(R.string.app_oms_version));
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                return;
            }
        }
    }

    private void whatsappmessage() {

        try {
            // Checks that the app package is installed. A missing package reaches the
            // NameNotFoundException branch and shows a toast; other failures are logged to
            // Crashlytics. The intent is tied to that package so the send page opens in that app.
            getContext().getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);

            Intent sendIntent = new Intent("android.intent.action.MAIN");
            Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=10000000000&text=Hi%20Robo,%20Give%20me%20your%20menu");
            sendIntent.setAction(Intent.ACTION_VIEW);
            sendIntent.setData(uri);
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);

        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getContext(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(ex.toString());
        }
    }


    private void verifyBiometric() {

        // Callbacks run on the main executor, so the success handler can touch views and show the
        // dialog directly.
        executor = ContextCompat.getMainExecutor(getContext());

        biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode,
                                              CharSequence errString) {
                // Errors and failed matches are left to the prompt, and the password form stays
                // usable.
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(
                    BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // A successful match shows progress and starts doLogin. Any exception there,
                // including a badly formed stored second-factor value, gives a toast asking for
                // password login and closes the dialog.
                try {
                    btnLogin.setEnabled(false);
                    progressDialog = ProgressDialog.show(getContext(), "", getResources().getString(R.string.loading));
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            btnLogin.setEnabled(true);
                        }
                    });
                    doLogin();
                } catch (Exception ex) {
                    Toast.makeText(getContext(), "Oops..!Something went wrong please login using password", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();

            }

        });

        // With confirmation not required, a passive match completes without an extra tap. A
        // negative button is required because device credentials are not allowed as a fallback.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Selfie")
                .setNegativeButtonText("Cancel")
                .setConfirmationRequired(false)
                .build();


//authenticate bioprompt
        biometricPrompt.authenticate(promptInfo);
    }


    private void Biometriclogin() {

        btnLogin.setEnabled(false);
        progressDialog = ProgressDialog.show(getContext(), "", getResources().getString(R.string.loading));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                btnLogin.setEnabled(true);
            }
        });

        new Thread() {
            public void run() {
                try {
                    processLogin("USER001", "PASSWORD_PLACEHOLDER");
                } catch (Exception e) {
                    Log.d("LF", e.toString());
                }
            }
        }.start();

    }


    private void doLogin() {

        // Builds a login from stored values: the name from KEY_USERNAME, the password from
        // KEY_PABIO (saved after each password login) and the second factor from KEY_TFABIO.
        String username = prefHelper.getSharedPreferenceString(PreferenceHelper.KEY_USERNAME, "");
        String password = prefHelper.getSharedPreferenceString(PreferenceHelper.KEY_PABIO, "");
        Config.destroyAll();

        user = User.getInstance();
        user.userName = username;

        SharedPreferences lastSavedUserLoca = getContext().getSharedPreferences("PrefSaveUserLoc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = lastSavedUserLoca.edit();
        editor.putString("savedUserCode", username.toUpperCase());
        editor.apply();

        user.password = password;

        String sotp = prefHelper.getSharedPreferenceString(PreferenceHelper.KEY_TFABIO, "");
        // With no stored second factor there is no biometric login: the dialog closes and the user
        // is asked to use the password.
        if (sotp.isEmpty()) {
            progressDialog.dismiss();
            Toast.makeText(getContext(), "Oops..!Something went wrong please login using password", Toast.LENGTH_SHORT).show();
            return;
        }

        // stored as "<value>~<method>"
        String[] tfa = sotp.split("~");

        // tfa[1] must exist and be numeric; otherwise the index or parseInt throws and the catch
        // in onAuthenticationSucceeded handles it. Example: "k9x~3" gives the value "k9x" and
        // method 3.
        int method = Integer.parseInt(tfa[1]);
        // only methods 2 and 3 are accepted for biometric login
        if (!(method == 3 || method == 2)) {
            progressDialog.dismiss();
            Toast.makeText(getContext(), "Oops..!Something went wrong please login using password", Toast.LENGTH_SHORT).show();
            return;
        }
        User user = User.getInstance();
        // Swaps in the biometric user agent before the request. The reply comes back through the
        // same handlers as a password login.
        user.ua = user.bioua;
        OMSMessageController.getInstance().sendOmsLoginMessageBio(this, getContext().getString(R.string.app_oms_version), method, tfa[0]);

    }

    private void updateSharedPreferences(String key, boolean value) {
        try {
            // Writes to the same "MyPref" file that onCreateView reads, through
            // MessageHandler.currentContext's application context. Failures are only logged.
            SharedPreferences prefs = MessageHandler.currentContext.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor sub = prefs.edit();
            sub.putBoolean(key, value);
            sub.apply();
        } catch (Exception e) {
            Log.e(TAG, "updateSharedPreferences" + e);
        }
    }

    public String returnMeFCMtoken(StringBuffer preference) {

        // A one-element array lets the callback set the token from inside the anonymous class. The
        // method returns the array's current element, which holds the token only if the callback
        // has already run.
        final String[] token = {""};
        final FragmentActivity activity = getActivity();

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // Once the task completes, the token is stored in the array and
                        // registration is sent under the same rule as in
                        // handleOmsAuthenticationSuccess: no recorded user, or a different one.
                        if (task.isComplete()) {
                            token[0] = task.getResult();
                            Log.e("AppConstants", "onComplete: new Token got");

                            SharedPreferences lastRegTokenSaved = activity.getSharedPreferences("PrefForFCMReg", Context.MODE_PRIVATE);
                            if (!(lastRegTokenSaved.getString("fcmRegUseris", null) != null)) {


                                if (token[0] != null && !token[0].equals("")) {
                                    MDSMessageControllerWIthJsonData.getInstance().sendFcmRegistraction(activity, token[0], User.getInstance().userName, preference.toString(), 0);
                                }

                            } else {

                                if (!lastRegTokenSaved.getString("fcmRegUseris", null).equalsIgnoreCase(User.getInstance().userName)) {

                                    if (token[0] != null && !token[0].equals("")) {
                                        MDSMessageControllerWIthJsonData.getInstance().sendFcmRegistraction(activity, token[0], User.getInstance().userName, preference.toString(), 0);
                                    }

                                }


                            }
                        }
                    }
                });
        return token[0];
    }

}
