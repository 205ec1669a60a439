package com.weldelin.flipmea.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for pages of one common height. A ViewPager measured with wrap_content would take
 * its whole parent; this one takes fixedHeight, the full content height that the first market
 * depth page measured for itself (see MbpFragment), until that height is known.
 */
public class CustViewPager extends ViewPager {

    /**
     * Height in pixels of one page; 0 until a page has measured itself.
     */
    public static int fixedHeight = 0;

    public CustViewPager(Context context) {
        super(context);
    }

    public CustViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
