/*
 * Draws a rounded horizontal bar with a label at its left and a value right-aligned near its end.
 * The bar's length stands for absValue within a range given by absMin, absMax and absTotal. Each
 * setter stores its input and calls invalidate, and onDraw derives the bar's right edge from those
 * values, the measured value text and the view width.
 */
package com.weldelin.flipmea.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.weldelin.flipmea.gbnpp.R;

public class RoundRectView extends View {
    Paint paint = new Paint();
    Paint textPaint = new Paint();
    private float absValue;
    private float absTotal;
    private float absMin;
    private float absMax;
    private String labelText;
    private String valueText;
    private float labelMinWidth;
    /**
     * Display density; onDraw uses this field for padding before it declares its own local
     * scaleFactor, which is the pixels per unit of value.
     */
    private float scaleFactor;
    private float scaledWidth;
    private int rX1 = 0;
    private int rX2 = 500;
    private int rY1 = 0;
    private int rY2 = 100;

    /**
     * Initial bounds, replaced on every onDraw.
     */
    RectF rect = new RectF(rX1, rY1, rX2, rY2);

    public RoundRectView(Context context) {
        super(context);
        initialize();
    }

    public RoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public RoundRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public RoundRectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize(){
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.textSize_12));

        scaleFactor = getResources().getDisplayMetrics().density;

        // Defaults shown until a caller sets its own colour, text and width; the colour set here
        // replaces the red set above.
        setColor(0xFFF8BC5B);
        setLabel("Intraday");
        setValue("1,00,00,000.44");
        setTextColor(Color.BLACK);
        setLabelMinWidth(244F);
    }

    public void setColor(int color){
        paint.setColor(color);
        invalidate();
    }

    public void setLabel(String label){
        labelText = label;
        invalidate();
    }

    public void setValue(String value){
        valueText = value;
        invalidate();
    }

    public void setTextColor(int color){
        textPaint.setColor(color);
        invalidate();
    }

    public void setLabelMinWidth(float minWidth){
        labelMinWidth = minWidth;
        invalidate();
    }

    public void setAbsTotal(float absTotal){
        this.absTotal = absTotal;
        invalidate();
    }

    public void setAbsValue(float absValue){
        this.absValue = absValue;
        invalidate();
    }

    public void setAbsMin(float absMin){
        this.absMin = absMin;
        invalidate();
    }

    public void setAbsMax(float absMax){
        this.absMax = absMax;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int screenWidth = getWidth();

        // Ten density-independent pixels; for example, at density 2 padding is 20 and halfPadding
        // is 10.
        final int padding = (int) (10 * scaleFactor);
        final int halfPadding = padding / 2;

        rY1 = halfPadding;
        rY2 = getHeight() - halfPadding;

        float toatlWidth;
        float startFrom;
        float endAt;
        float scaleFactor;

        // Room left for the value part after the label and the padding. For example, width 1000,
        // labelMinWidth 244 and padding 20 give 980 - 324 = 656.
        toatlWidth = (screenWidth - padding) - (this.labelMinWidth + 4 * padding);

        // When absTotal is 0, a fixed 0.5 is used so that no division by zero occurs.
        if(absTotal != 0){
            scaleFactor = toatlWidth / absTotal;
        }else{
            scaleFactor = 0.5F;
        }

        // For example, scaleFactor 6.56 (656 / 100), absValue 50 and absMin 0 give 328.
        startFrom = scaleFactor * (absValue - absMin);
        // When all three range values are zero, the bar spans the full width.
        if(absTotal == 0 && absMin == 0 && absMax == 0){
            startFrom =  (screenWidth - padding);
        }

        // Width of the value part alone, before the label offset is added
        endAt = startFrom;
        startFrom += this.labelMinWidth + 4 * padding;
        float pendingWidth = textPaint.measureText(valueText);
        // If the value part is narrower than its text, the bar is pushed right by the shortfall;
        // for example, a part 60 wide with 100px text adds 40.
        if(endAt < pendingWidth){
            startFrom += Math.abs(pendingWidth - endAt);
        }

        // A value at the maximum reaches the right edge, and the next check caps every bar there.
        if(this.absValue == absMax){
            startFrom = screenWidth - padding;
        }

        if(startFrom > screenWidth - padding){
            startFrom = screenWidth - padding;
        }

        rect.set(padding, rY1, startFrom, rY2);

        float labelStartX = padding*2;
        // The text baseline sits half the bar height plus halfPadding below the bar's top.
        float labelStartY = rY1 + (rect.height()/2) + halfPadding;

        // rect.width() is startFrom minus padding, so the value text ends one and a half paddings
        // short of the bar's right edge.
        float valueStartX = rect.width() - textPaint.measureText(valueText) - halfPadding;
        float valueStartY = rY1 + (rect.height()/2) + halfPadding;


        canvas.drawRoundRect(rect, 35f, 35f, paint);

        // This only prints a message when the label would run past the end of the value text; both
        // texts are drawn regardless.
        if(textPaint.measureText(labelText) + labelStartX > pendingWidth + valueStartX){
            System.out.println("Overlap");
        }

        canvas.drawText(labelText, labelStartX, labelStartY, textPaint);
        canvas.drawText(valueText, valueStartX, valueStartY, textPaint);
    }
}
