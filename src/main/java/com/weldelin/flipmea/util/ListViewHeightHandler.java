package com.weldelin.flipmea.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Heights of lists that sit inside a scrolling page and therefore show all their rows: a ListView
 * measured there reports about one row, so the rows are measured one by one.
 */
public class ListViewHeightHandler {

    /** Rows at their natural height plus the dividers between them. */
    public static int getTotalHeightofListView(ListView listView) {
        return rowsHeight(listView, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Rows measured at the list's width, so that wrapped research text counts with all its lines,
     * plus the dividers.
     */
    public static int mesureRecomendationListViewHeight(ListView listView) {
        int width = listView.getWidth() > 0 ? listView.getWidth() : listView.getMeasuredWidth();
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        return rowsHeight(listView, widthSpec);
    }

    /** Makes the list as tall as all its rows, so none needs scrolling inside the page. */
    public static void justifyListViewHeightBasedOnChildren(ListView listView) {
        if (listView.getAdapter() == null) {
            return;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = getTotalHeightofListView(listView);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    private static int rowsHeight(ListView listView, int widthSpec) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int total = 0;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View row = adapter.getView(i, null, listView);
            if (row.getLayoutParams() == null) {
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total += row.getMeasuredHeight();
        }
        if (count > 1) {
            total += listView.getDividerHeight() * (count - 1);
        }
        return total;
    }
}
