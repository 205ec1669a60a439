/*
 * Draws a row of dots, one per page of an attached ViewPager, with the current page's dot filled
 * white and the rest outlined in light grey. setViewPager registers the view as the pager's page
 * listener and copies its current item. onPageSelected then keeps currentPage in step and redraws.
 * Both measuring and drawing take the dot count from the pager's adapter, so with no pager or
 * adapter nothing is drawn and the width is only padding.
 */
package com.weldelin.flipmea.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one per page; the dot of the page shown is filled, the others
 * are outlined. It follows the pager as the user swipes.
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Sizes are in dp; the constructor multiplies them by screen density, so at density 2 the
     * radius is 8px and the gap 16px.
     */
    private static final float RADIUS_DP = 4f;
    private static final float GAP_DP = 8f;

    private ViewPager viewPager;
    private int currentPage;
    private final float radius;
    private final float gap;
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = RADIUS_DP * density;
        gap = GAP_DP * density;
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(Color.WHITE);
        unselectedPaint.setStyle(Paint.Style.STROKE);
        // Outline stroke is one dp wide.
        unselectedPaint.setStrokeWidth(density);
        unselectedPaint.setColor(Color.LTGRAY);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so that its page changes stop moving this indicator.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // The page count may differ from the last pager's, so the width is measured again.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Width is all diameters plus the gaps between dots plus two pixels. For example, 3 pages
        // at radius 8 and gap 16 give 48 + 32 + 2 = 82 plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap + 2);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        // Starts at the first dot's centre with the row centred. For example, width 100 and
        // rowWidth 80 give x = 10 + 8 = 18, then 42 and 66.
        float x = (getWidth() - rowWidth) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == currentPage ? selectedPaint : unselectedPaint);
            x += 2 * radius + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
