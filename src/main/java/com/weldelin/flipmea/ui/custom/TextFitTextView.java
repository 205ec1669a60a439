package com.weldelin.flipmea.ui.custom;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line TextView that shrinks its text size until the text fits its width (the buy/sell and
 * depth labels of the recommendation cards). It never grows past the size set in the layout.
 */
public class TextFitTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_PX = 8f;
    private float maxTextSize;
    private final Paint testPaint = new Paint();

    public TextFitTextView(Context context) {
        super(context);
        init();
    }

    public TextFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        maxTextSize = getTextSize();
        setMaxLines(1);
    }

    /**
     * Steps the size down by half a pixel from the layout's size until the text is no wider than
     * the room between the paddings.
     */
    private void refitText(String text, int viewWidth) {
        if (viewWidth <= 0 || text == null) {
            return;
        }
        int available = viewWidth - getPaddingLeft() - getPaddingRight();
        float size = maxTextSize;
        testPaint.set(getPaint());
        testPaint.setTextSize(size);
        while (size > MIN_TEXT_SIZE_PX && testPaint.measureText(text) > available) {
            size -= 0.5f;
            testPaint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }
}
