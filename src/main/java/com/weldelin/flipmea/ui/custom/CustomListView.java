/*
 * ListView subclass plus static helpers that set a ListView's layout height to the summed height
 * of its rows. The expanded flag and extraHeight are static, so every CustomListView and every
 * call to getTotalHeightOfListView share them. setExpanded and setExtraHeight change the extra
 * pixels that sizing adds.
 */
package com.weldelin.flipmea.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.weldelin.flipmea.gbnpp.R;

public class CustomListView extends ListView {
    private static boolean expanded = false;
    public static float extraHeight = 0;
    Context context;

    public static boolean isExpanded() {
        return expanded;
    }

    public static void setExpanded(boolean expanded, Context context) {
        CustomListView.expanded = expanded;
        CustomListView.setExtraHeight(expanded, context);
    }

    /**
     * Flag 1 sets no extra height and flag 2 sets the margin_50 dimension in pixels; any other
     * value leaves extraHeight unchanged.
     */
    public static void setExtraHeight(int flag, Context context) {
        if (flag == 1) {
            extraHeight = 0;
        } else if (flag == 2) {
            extraHeight = context.getResources().getDimension(R.dimen.margin_50);
        }
    }

    /**
     * Expanded means no extra height, and collapsed adds 10 pixels.
     */
    public static void setExtraHeight(boolean isExpanded, Context context) {
        if (isExpanded) {
            extraHeight = 0;
        } else {
            extraHeight = 10.0f;
        }
    }

    /**
     * Measures the first noOfItems rows with unbounded specs and writes the sum of their heights
     * into the list's layout params.
     */
    public static void getTotalHeightOfListView(ListView listView, int noOfItems) {

        ListAdapter mAdapter = listView.getAdapter();

        int totalHeight = 0;

        for (int i = 0; i < noOfItems; i++) {

            // A row that fails to build or measure has its exception printed and adds nothing to
            // the total.
            try {
                View mView = mAdapter.getView(i, null, listView);

                mView.measure(
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

                totalHeight += mView.getMeasuredHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // Dividers are counted from the adapter's full item count, not from noOfItems. For
        // example, three 40px rows, extraHeight 10 and 2px dividers give 120 + 10 + 4 = 134.
        params.height = totalHeight + (int) extraHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));

        listView.setLayoutParams(params);
        listView.requestLayout();

    }

    public CustomListView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

}
