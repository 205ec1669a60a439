/*
 * Draws a horizontal price-range chart: the 52-week low and high values at the two ends with bold
 * labels above them, a rounded bar between them, markers hanging below the bar for today's low and
 * high, and a marker above it for the current value. Values arrive as strings through setters, and
 * each setter calls invalidate() so the view is redrawn. onDraw first refreshes the size, then
 * draws the 52-week bar, because that step sets left, right and plot52Width. The marker positions
 * read those fields, map each value linearly onto the bar, shift it by a tenth, and clamp it.
 */
package com.weldelin.flipmea.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.util.enums.Themes;

public class Plot52WeekView extends View {

	/**
	 * Both paints are shared by every draw step, and each step rewrites their color, size and
	 * stroke, so a step must set everything it relies on.
	 */
	private Paint textPaint, barpaint;
	/**
	 * Kept as strings and parsed to floats again on every frame; Float.parseFloat throws
	 * NullPointerException for an unset value, which the calc methods do not catch, so the calling
	 * draw step's catch logs it.
	 */
	private String _52weekLow, _52weekHigh, todayLow, todayHigh, currVal;
	/**
	 * Reset to 25 by the 52-week step and set to 20 by the today and current steps, so
	 * Draw_Todays_Plot and Draw_Curr_Plot use whichever value was left last.
	 */
	private int defTextSize = 25;

	private int defStrokeWdth = 10;
	/**
	 * Computed once from the initial defStrokeWdth, so later writes to defStrokeWdth do not change
	 * these sizes: bar thickness 10, marker height 20, tall marker 50.
	 */
	private int fixedBarWidth = defStrokeWdth;
	private int fixedBarWidth_vertical_styl1 = 6;
	private int fixedBarWidth_vertical_styl2 = 6;
	private int fixedBarHeight = defStrokeWdth * 2;
	private int fixedBarHeight_styl2 = 5 * defStrokeWdth;
	private int fixedBarGap = 30;

	/**
	 * Refreshed by calcDimentions at the start of every onDraw.
	 */
	private int ly_width, ly_horizontalcenter;
	/**
	 * Written by Draw_52Week_Plot and read by the calc methods; they stay 0 until the first
	 * successful 52-week draw.
	 */
	private float textHeight, high52txtStrt, high52StrTxtStrt, base;
	private float low52txtWdth, high52txtWdth;
	private float left, right, leftEdge, rightEdge;
	private float plot52Width;
	private int padding;
	/**
	 * Display density; with density 2.0, padding becomes 20 px, which is 10 dp.
	 */
	private float scaleFactor;

	RectF plot52rect = new RectF(0, 0, 100, 1);
	RectF plotTodayRect = new RectF(0, 0, 100, 1);
	RectF plotCurrRect = new  RectF(0, 0, 100, 1);

	public Plot52WeekView(Context context) {
		super(context);
		initialize();

	}

	public Plot52WeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();

	}

	public Plot52WeekView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();

	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public Plot52WeekView(Context context, AttributeSet attrs, int defStyle,
			int styleRes) {
		super(context, attrs, defStyle, styleRes);
		initialize();

	}

	private void initialize() {
		this.barpaint = new Paint();
		this.textPaint = new Paint();
		this.textPaint.setStyle(Paint.Style.FILL);
		this.textPaint.setColor(Color.WHITE);
		this.textPaint.setTextSize(defTextSize);
		scaleFactor = getResources().getDisplayMetrics().density;
	}

	public void set_52weekLow(String low) {
		this._52weekLow = low;
		invalidate();
	}

	public void set_52weekHigh(String high) {
		this._52weekHigh = high;
		invalidate();
	}

	public String get_52weekLow() {
		return _52weekLow;
	}

	public String get_52weekHigh() {
		return _52weekHigh;
	}

	public String getTodayLow() {
		return todayLow;
	}

	public void setTodayLow(String todayLow) {
		this.todayLow = todayLow;
		invalidate();
	}

	public String getTodayHigh() {
		return todayHigh;
	}

	public void setTodayHigh(String todayHigh) {
		this.todayHigh = todayHigh;
		invalidate();
	}

	public String getCurrVal() {
		return currVal;
	}

	public void setCurrVal(String currVal) {
		this.currVal = currVal;
		invalidate();
	}

	/**
	 * Maps today's low onto the bar. For example, with a 52-week range of 100–200, todayLow 150,
	 * plot52Width 400, a low-text width of 40 and padding 20: the ratio is 0.5, giving 200, then
	 * 260, and 234 after the tenth is taken off.
	 */
	private float calcLeftForTodayLow() {
		float LeftForTodayLow = 0;
		try {
			// If the high equals the low, the span is 0, and float division yields Infinity or NaN
			// instead of throwing.
			float plotwidth = Float.parseFloat(get_52weekHigh()) - Float
					.parseFloat(get_52weekLow());
			float ratio = (Float.parseFloat(getTodayLow()) - Float
					.parseFloat(get_52weekLow())) / plotwidth;
			LeftForTodayLow = plot52Width * ratio;
			LeftForTodayLow = LeftForTodayLow + textPaint.measureText(_52weekLow) + padding;
			LeftForTodayLow = LeftForTodayLow - LeftForTodayLow/10;
		
			// Keeps the marker right of the low value's text; with the numbers above, anything
			// under 60 becomes 66.
			if (LeftForTodayLow < low52txtWdth + padding)
				LeftForTodayLow = low52txtWdth + padding + fixedBarWidth_vertical_styl1;

		} catch (NumberFormatException e) {
			Log.d("Parse Exception :", "Could not parse " + e.toString());
		}
		return LeftForTodayLow;
	}

	/**
	 * Mirrors calcLeftForTodayLow but adds a tenth: todayHigh 180 in the same range gives ratio
	 * 0.8, then 320, then 380, then 418. It is then clamped to stay left of the high value's text,
	 * minus one marker width.
	 */
	private float calcLeftForTodayHigh() {
		float LeftForTodayHigh = 0;
		try {
			float plotwidth = Float.parseFloat(get_52weekHigh()) - Float
					.parseFloat(get_52weekLow());
			float ratio = (Float.parseFloat(getTodayHigh()) - Float
					.parseFloat(get_52weekLow())) / plotwidth;
			LeftForTodayHigh = plot52Width * ratio;
			LeftForTodayHigh = LeftForTodayHigh + textPaint.measureText(_52weekLow) + padding;
			LeftForTodayHigh = LeftForTodayHigh + LeftForTodayHigh/10;
		
			if (LeftForTodayHigh > ly_width - high52txtWdth - padding)
				LeftForTodayHigh = ly_width - high52txtWdth - padding - fixedBarWidth_vertical_styl1;

		} catch (NumberFormatException e) {
			Log.d("Parse Exception :", "Could not parse " + e.toString());
		}
		return LeftForTodayHigh;
	}

	/**
	 * Places the current-value marker the same way, then keeps it between today's low and high
	 * positions. Each comparison calls those calc methods again, which re-parses the strings. A
	 * parse failure after the first assignment returns the position reached so far.
	 */
	private float calcLeftForCurrVal() {
		float calcLeftForCurrVal = 0;
		try {
			float plotwidth = Float.parseFloat(get_52weekHigh()) - Float
					.parseFloat(get_52weekLow());
			float ratio = (Float.parseFloat(getCurrVal()) - Float
					.parseFloat(get_52weekLow())) / plotwidth;
			calcLeftForCurrVal = plot52Width * ratio;
			calcLeftForCurrVal = calcLeftForCurrVal
					+ textPaint.measureText(_52weekLow) + padding;
			
			// nudge the marker towards the side of today's range it lies on
			if(Float.parseFloat(getCurrVal()) > (Float.parseFloat(getTodayHigh())+Float.parseFloat(getTodayLow()))/2)
				calcLeftForCurrVal = calcLeftForCurrVal + calcLeftForCurrVal/10;
			else calcLeftForCurrVal = calcLeftForCurrVal - calcLeftForCurrVal/10;
			if(calcLeftForCurrVal < calcLeftForTodayLow())
				calcLeftForCurrVal = calcLeftForTodayLow();
			else if(calcLeftForCurrVal > calcLeftForTodayHigh())
				calcLeftForCurrVal = calcLeftForTodayHigh();

		} catch (NumberFormatException e) {
			Log.d("Parse Exception :", "Could not parse " + e.toString());
		}
		return calcLeftForCurrVal;
	}

	/**
	 * Must run before any drawing because every position is measured from the width, the vertical
	 * center and the padding.
	 */
	public void calcDimentions() {
		try {
			ly_width = getWidth();
			ly_horizontalcenter = getHeight() / 2;
			padding = (int) (10 * scaleFactor);
		} catch (Exception e) {
			Log.d("ERROR", e.toString());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The order matters: the 52-week step sets the bar bounds that the today and current steps
		// read within the same frame.
		calcDimentions();
		Draw_52Week_Plot(canvas);
		Draw_Today_Plot(canvas);
		Draw_Current_Plot(canvas);
	}

	private void Draw_52Week_Plot(Canvas canvas) {

		try {

			// Restores the larger sizes because the later steps in the previous frame lowered
			// defTextSize to 20.
			defTextSize = 25;
			defStrokeWdth = 10;

			high52txtStrt = ly_width - textPaint.measureText(_52weekHigh) - padding;

			// Black text on the aqua-blue theme, white on every other theme.
			if (SettingsData.getInstance(getContext()).theme == (Themes.THEME_AQUABLUE
					.value())) {
				textPaint.setColor(Color.BLACK);
			} else {
				textPaint.setColor(Color.WHITE);
			}
			textPaint.setStrokeWidth(defStrokeWdth);
			textPaint.setTextSize(defTextSize);
			textHeight = Math.abs(textPaint.ascent())
					+ Math.abs(textPaint.descent());

			// base is a quarter of the text height; for example, ascent -24 and descent 6 give
			// 7.5. The values are drawn with their baseline at center+base, and the bar's top sits
			// at center-base.
			base = Math.abs(textPaint.ascent()) / 2
					+ Math.abs(textPaint.descent()) / 2;
			base = base / 2;
			canvas.drawText(get_52weekLow(), padding / 2, ly_horizontalcenter
					+ base, textPaint);
			low52txtWdth = textPaint.measureText(get_52weekLow());
			canvas.drawText(get_52weekHigh(), high52txtStrt, ly_horizontalcenter
					+ base, textPaint);
			high52txtWdth = textPaint.measureText(get_52weekHigh());

			// The label row sits fixedBarHeight plus one text height above the values' baseline.
			float txt52WkhlY = ly_horizontalcenter + base - fixedBarHeight;
			txt52WkhlY = txt52WkhlY - textHeight;
			textPaint.setFakeBoldText(true);
			canvas.drawText(
					getResources().getString(R.string._52WKLow), padding/2, txt52WkhlY,
					textPaint);
			// The high label is right-aligned half a padding from the edge, while the high value
			// uses a full padding.
			high52StrTxtStrt = ly_width
					- textPaint.measureText(getResources().getString(
							R.string._52WKHigh)) - padding/2;
			canvas.drawText(
					getResources().getString(R.string._52WKHigh),
					high52StrTxtStrt, txt52WkhlY, textPaint);
			textPaint.setFakeBoldText(false);

			barpaint.setColor(getResources().getColor(R.color.green_mview));
			barpaint.setStrokeWidth(defStrokeWdth);
			// The bar runs from just after the low text to half a padding before the high text; an
			// exception before this point leaves the previous frame's bounds in place.
			left = textPaint.measureText(_52weekLow) + padding;
			right = high52txtStrt - padding/2;

			float top52 = ly_horizontalcenter - base;
			float Bottom52 = top52 + fixedBarWidth;
			plot52rect.set(left, top52, right, Bottom52);
			canvas.drawRoundRect(plot52rect, 10, 10, barpaint);
			plot52Width = right - left;
			leftEdge = left;
			rightEdge = right;

		} catch (Exception e) {
			Log.d("ERROR", e.toString());
		}
	}

	/**
	 * Draws two thin markers hanging from the center line, each fixedBarHeight tall. The low label
	 * is right-aligned to its marker and the high label starts at its marker, both a padding below
	 * the markers.
	 */
	private void Draw_Today_Plot(Canvas canvas) {
		try {
			defTextSize = 20;
			barpaint.setColor(getResources().getColor(R.color.today_hl_plot));
			barpaint.setStrokeWidth(5);
			textPaint.setStrokeWidth(10);
			textPaint.setTextSize(defTextSize);
			float leftPos = calcLeftForTodayLow();
			float topPos = ly_horizontalcenter;
			float rightPos = leftPos + fixedBarWidth_vertical_styl1;
			float bottomPos = topPos + fixedBarHeight;
			// Only the low marker is clamped to the bar's ends.
			if(rightPos > right) rightPos = right;
			if(leftPos < left) leftPos = left;
			plotTodayRect.set(leftPos, topPos, rightPos, bottomPos);
			float txtX = rightPos - textPaint.measureText(getTodayLow());
			float txtY = bottomPos + padding;
			canvas.drawRoundRect(plotTodayRect, 10, 10, barpaint);
			canvas.drawText(getTodayLow(), txtX, txtY, textPaint);
			leftPos = calcLeftForTodayHigh();
			topPos = ly_horizontalcenter;
			rightPos = leftPos + fixedBarWidth_vertical_styl1;
			bottomPos = topPos + fixedBarHeight;
			plotTodayRect.set(leftPos, topPos, rightPos, bottomPos);
			txtY = bottomPos + padding;
			canvas.drawRoundRect(plotTodayRect, 10, 10, barpaint);
			canvas.drawText(getTodayHigh(), leftPos, txtY, textPaint);

		} catch (Exception e) {
			Log.d("ERROR", e.toString());
		}

	}

	/**
	 * The current-value marker rises fixedBarHeight from half a bar thickness above the center
	 * line. Its label is right-aligned to the marker and sits 2 px above it.
	 */
	private void Draw_Current_Plot(Canvas canvas) {
		try {
			defTextSize = 20;
			barpaint.setColor(getResources().getColor(R.color.curr_hl_plot));
			barpaint.setStrokeWidth(5);
			textPaint.setStrokeWidth(10);
			textPaint.setTextSize(defTextSize);
			float leftPos = calcLeftForCurrVal();
			float bottomPos = ly_horizontalcenter - fixedBarWidth/2;
			float rightPos = leftPos + fixedBarWidth_vertical_styl1;
			float topPos = bottomPos - fixedBarHeight;
			plotCurrRect.set(leftPos, topPos, rightPos, bottomPos);
			float txtX = rightPos - textPaint.measureText(getCurrVal());
			float txtY = topPos;
			txtY = txtY - 2;
			canvas.drawRoundRect(plotCurrRect, 10, 10, barpaint);
			canvas.drawText(getCurrVal(), txtX, txtY, textPaint);
		
		} catch (Exception e) {
			Log.d("ERROR", e.toString());
		}	
	}

	/**
	 * Draws today's range as a horizontal bar fixedBarGap below the center, from the low position
	 * to the high position. Each value is written just outside its end of the bar.
	 */
	private void Draw_Todays_Plot(Canvas canvas) {
		try {

			barpaint.setColor(getResources().getColor(R.color.today_hl_plot));
			barpaint.setStrokeWidth(5);
			textPaint.setStrokeWidth(10);
			textPaint.setTextSize(defTextSize);

			float leftPos = calcLeftForTodayLow();
			float topPos = ly_horizontalcenter + fixedBarGap;
			float rightPos = calcLeftForTodayHigh();
			float bottomPos = topPos + fixedBarWidth;
			plotTodayRect.set(leftPos, topPos, rightPos, bottomPos);

			float txtLowX = leftPos - textPaint.measureText(getTodayLow())
					- padding/2;
			float txtLowY = topPos + textHeight / 2;
			canvas.drawRoundRect(plotTodayRect, 10, 10, barpaint);
			canvas.drawText(getTodayLow(), txtLowX, txtLowY, textPaint);

			float txtHighX = rightPos + padding/2;
			float txtHighY = topPos + textHeight / 2;
			canvas.drawRoundRect(plotTodayRect, 10, 10, barpaint);
			canvas.drawText(getTodayHigh(), txtHighX, txtHighY, textPaint);
		} catch (Exception e) {
			Log.d("ERROR", e.toString());
		}

	}

	/**
	 * Draws a 50-tall marker from the bar's top down past the today bar, with white dots centered
	 * on the marker. One dot sits at the 52-week bar's middle and the other at the middle of the
	 * bar drawn by Draw_Todays_Plot.
	 */
	private void Draw_Curr_Plot(Canvas canvas) {
		try {
			// Integer division: 10/2 gives a radius of 5.
			float circle_Radius = fixedBarWidth/2;
			barpaint.setColor(getResources().getColor(R.color.curr_hl_plot));
			barpaint.setStrokeWidth(5);
			textPaint.setStrokeWidth(10);
			textPaint.setTextSize(defTextSize);
			float leftPos = calcLeftForCurrVal();
			float topPos = ly_horizontalcenter - fixedBarWidth;
			float rightPos = leftPos + fixedBarWidth_vertical_styl2;
			float bottomPos = topPos + fixedBarHeight_styl2;
			plotCurrRect.set(leftPos, topPos, rightPos, bottomPos);

			float txtX = rightPos - textPaint.measureText(getCurrVal());
			float txtY = topPos - padding/2;
			canvas.drawRoundRect(plotCurrRect, 10, 10, barpaint);
			canvas.drawText(getCurrVal(), txtX, txtY, textPaint);
			barpaint.setColor(Color.WHITE);
			canvas.drawCircle(rightPos - fixedBarWidth_vertical_styl2/2, ly_horizontalcenter - fixedBarWidth/2, circle_Radius, barpaint);
			canvas.drawCircle(rightPos - fixedBarWidth_vertical_styl2/2, ly_horizontalcenter + fixedBarGap + fixedBarWidth/2, circle_Radius, barpaint);

		} catch (Exception e) {
			Log.d("ERROR", e.toString());
		}
	}

}
