package com.weldelin.flipmea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.Workspace;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** The account, information and settings screens as the user reaches them: tabs of the workspace, drawer rows. */
public final class AccountScreens {
    private AccountScreens() {
    }

    /** Selects the workspace tab of that tag and returns its screen. */
    public static Activity openTab(Workspace workspace, String tag) {
        TabHost tabs = workspace.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(tag);
        shadowOf(Looper.getMainLooper()).idle();
        return TradingUser.currentTab(workspace);
    }

    /** Taps the row of the workspace's side drawer that bears the title. */
    public static void drawer(Workspace workspace, String title) {
        Fragment drawer = workspace.getSupportFragmentManager().findFragmentById(R.id.fragment_nav_drawer_main);
        ListView rows = drawer.getView().findViewById(R.id.navig_list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (title.equals(((TextView) row.findViewById(R.id.mnu_item_navig)).getText().toString())) {
                rows.performItemClick(row, i, rows.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no drawer row " + title);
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
