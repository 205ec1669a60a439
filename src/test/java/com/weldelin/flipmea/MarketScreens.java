package com.weldelin.flipmea;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.Workspace;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;

/** Reading what the market data and research screens show: the texts of the views of one id in a view tree. */
public final class MarketScreens {
    private MarketScreens() {
    }

    /** The texts of the shown text views with that id under the root, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    public static List<String> texts(android.app.Activity activity, int id) {
        return texts(activity.getWindow().getDecorView(), id);
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() == id && view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), id, texts);
        }
    }

    /** Taps the workspace's menu image and, in the menu it drops down, the entry of that title. */
    public static void menu(Workspace workspace, String title) {
        TradingUser.tap(workspace, R.id.menuImg);
        PopupWindow popup;
        try {
            Field field = Workspace.class.getDeclaredField("mPopUp");
            field.setAccessible(true);
            popup = (PopupWindow) field.get(workspace);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ListView entries = popup.getContentView().findViewById(R.id.menulstview_);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (title.equals(entries.getAdapter().getItem(i))) {
                entries.performItemClick(entries.getAdapter().getView(i, null, entries), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** The first shown view with that id under the root, or null. */
    public static View find(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
