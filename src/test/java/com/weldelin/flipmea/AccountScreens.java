package com.weldelin.flipmea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.util.prefs.PreferenceHelper;
import com.weldelin.flipmea.ui.custom.patternview.PatternView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account, information and settings screens as the user reaches them: tabs of the workspace, drawer rows. */
public final class AccountScreens {
    private AccountScreens() {
    }

    /** A phone where the user logged in on an earlier run: the app starts on the workspace, logged out. */
    public static void returningUser() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceHelper.getInstance(app).setSharedPreferenceString(PreferenceHelper.KEY_USERNAME, TradingUser.USER);
        app.getSharedPreferences("PrefSaveUserLoc", 0).edit().putString("savedUserCode", TradingUser.USER).commit();
    }

    /** Selects the workspace tab of that tag and returns its screen. */
    public static Activity openTab(Workspace workspace, String tag) {
        TabHost tabs = workspace.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(tag);
        shadowOf(Looper.getMainLooper()).idle();
        return TradingUser.currentTab(workspace);
    }

    /** Draws a pattern over the cells, numbered 1-9 row by row, with one stroke of the finger. */
    public static void drawPattern(PatternView pattern, int... cells) {
        if (pattern.getWidth() == 0) pattern.layout(0, 0, 300, 300);
        float cellWidth = pattern.getWidth() / 3f, cellHeight = pattern.getHeight() / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = ((cells[i] - 1) % 3 + 0.5f) * cellWidth, y = ((cells[i] - 1) / 3 + 0.5f) * cellHeight;
            pattern.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0));
            if (i == cells.length - 1) {
                pattern.dispatchTouchEvent(MotionEvent.obtain(time, time + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog of that type shown last and still showing, or null. */
    public static <T extends Dialog> T showing(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) found = type.cast(dialog);
        }
        return found;
    }

    /** The texts of the pop-up window (MessageHandler's alert pop-up) shown last, or none. */
    public static List<String> popupTexts() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? new ArrayList<>() : texts(popup.getContentView());
    }

    /** The texts of the text views under the view, depth first. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
