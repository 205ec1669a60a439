/*
 * Draws a stock price chart for a series of samples as a line with a filled area, as candlesticks
 * or as OHLC bars, together with axes, price labels, time labels and alternating time stripes. The
 * data comes from setArray, setHistoryData and setSecurityData. Drawing only happens once
 * setDataSourceReady(true) has been called. onDraw rebuilds the pixel scales from the view size on
 * each frame, then runs the axis, label, stripe and plot steps in a fixed order. valueAtIndex
 * copies a stored record, and graphValueAtIndex turns it into pixel offsets that every drawing
 * method reads. Buttons wired by setButtonViews switch the static graphType and the timeline.
 * Touches choose the samples under one or two fingers for a cursor and a price-difference readout.
 */
package com.weldelin.flipmea.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldelin.flipmea.gbnpp.R;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class GraphView extends View implements View.OnClickListener, View.OnTouchListener {
	private static final int ANIM_STEPS = 8;
	/**
	 * Stroke colour of the historical line chart.
	 */
	private static final int cortalHistoricalLine = Color.rgb(159, 159, 159);	

	/**
	 * Selected chart type, matching kChartTypeLine (0), kChartTypeCandlestick (1) or
	 * kChartTypeOHLC (2). Being static, it is shared by every GraphView instance.
	 */
	public static int graphType = 0;
	/**
	 * Left and top offsets of the plot area in pixels. The price labels are drawn in the space
	 * left of kGraphX.
	 */
	public static float kGraphX = 40;
	public static float kGraphY = 10;
	/**
	 * Plot width and height. onDraw recomputes both from the view size on each frame, and being
	 * static they are shared across instances.
	 */
	static float kGraphWidth;
	static float kGraphHeight;
	/**
	 * Fixed plot height used by setVolumeInfoPresent() when no volume data exists.
	 */
	static float kGraphHeightNoVolume = 190;
	/**
	 * Top and height of the volume strip. computeVolumeGraduation scales the largest volume to
	 * kVolumeGraphHeight.
	 */
	static float kVolumeGraphY = 182;
	static float kVolumeGraphHeight = 40;
	/**
	 * Plot height used by every price-to-pixel conversion. It starts from kGraphHeight, which is
	 * still 0 at class load, so it only becomes meaningful after onDraw sets it.
	 */
	static float graphHeight = kGraphHeight;

	// default Colors
	private static final int GraphGreen = Color.rgb(0, 169, 80);
	/**
	 * Colour of intraday line segments that lie below the reference price.
	 */
	private static final int GraphRed = Color.rgb(251, 74, 74);
	private static final int ACTIVE_PLOT_COLOR = Color.rgb(42, 77, 117);

	/**
	 * Price readout view, shown while a finger is down and hidden on release.
	 */
	TextView TouchView;
	/**
	 * Marker placed at the latest price by lastValueChanged.
	 */
	private ImageView TrackerView;
	private int animStep;
	private boolean animate;

	/**
	 * Copy of one sample as returned by valueAtIndex. It holds open (first), close (last), low and
	 * high prices with their times in seconds; callers multiply the times by 1000 to build a Date.
	 * valid marks a usable sample.
	 */
	public static class SecurityGraphValue {
		public long firstDate;
		public float first;
		public long lastDate;
		public float last;
		public long lowDate;
		public float low;
		public long highDate;
		public float high;
		public double volume;
		public boolean valid;

		private static SecurityGraphValue instance = null;

		/**
		 * Creates the shared static instance on the first call and returns that same object on
		 * every later call.
		 */
		public SecurityGraphValue getInstance() {
			if (instance == null) {
				instance = new SecurityGraphValue();
			}
			return instance;
		}
	}

	/**
	 * Stored record type of the array passed to setArray. valueAtIndex copies only the first ten
	 * fields out of it.
	 */
	public static class SecurityValueHistoryValue {
		public long firstDate;
		public float first;
		public long lastDate;
		public float last;
		public long lowDate;
		public float low;
		public long highDate;
		public float high;
		public double volume;
		public boolean valid;

		double prices;
		double money;
		SecurityValueHistoryValue list;
		int role;
		String naturalId;
		int identifier;
	}

	/**
	 * One sample converted to pixels. x is the offset from the plot's left edge, the y values are
	 * offsets upward from the plot bottom, volume is scaled relative to volumeMin, and date is
	 * firstDate in seconds.
	 */
	public class GraphValue {
		float x;
		float yFirst;
		float yLast;
		float yLow;
		float yHigh;
		double volume;
		boolean valid;
		float date;
	}

	/**
	 * Result of graphLastTrend: pixel offsets for the latest price, plus graphtrend, which is 1
	 * for a rising or unchanged price and 0 for a falling one.
	 */
	public class GraphTrend {
		public Float x;
		public Float y;
		public int graphtrend;
	}

	/**
	 * For each valid sample, draws a black wick 0.8 px wide from high to low. Over it goes a 3 px
	 * body between open and close, green when the close is above the open and red otherwise.
	 * Offsets grow upward while canvas y grows downward, so each y is taken as kGraphY +
	 * graphHeight minus the offset.
	 */
	public void drawCandleStick() {
		Paint linePaint = new Paint();
		GraphValue aValue;
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(1);

		for (int theIndex = 0; theIndex < graphPointCount(); theIndex++) {
			aValue = graphValueAtIndex(theIndex);
			if (aValue.valid) {
				// Flooring x to a whole pixel keeps the wick and body centred on the same column.
				float x = (float) Math.floor(kGraphX + aValue.x);
				float yHigh = kGraphY + graphHeight - aValue.yHigh;
				float yLow = kGraphY + graphHeight - aValue.yLow;
				linePaint.setColor(Color.BLACK);
				canvasDraw.drawRect((float) (x - 0.4), yHigh, (float) (0.4 + x), yLow, linePaint);

				if (aValue.yLast > aValue.yFirst) {
					float yOpen = kGraphY + graphHeight - aValue.yFirst;
					// Forces the body to be at least about 1 px tall. For example, open offset 50
					// and close offset 50.3 differ by 0.3 px, so the bottom edge moves down by 1
					// and the body becomes 1.3 px tall.
					if (yOpen - (kGraphY + graphHeight - aValue.yLast) < 1) {
						yOpen += 1;
					}
					yLow = kGraphY + graphHeight - aValue.yLast;
					linePaint.setColor(GraphGreen);
					canvasDraw
							.drawRect((float) (x - 1.5), yLow, (float) (x + 1.5), yOpen, linePaint);
				} else {
					yHigh = kGraphY + graphHeight - aValue.yLast;
					yLow = kGraphY + graphHeight - aValue.yFirst;
					// Same minimum-height rule for falling or flat samples. Here the bottom edge
					// is the close, because the close is at or below the open.
					if (yHigh - yLow < 1) {
						yHigh += 1;
					}
					linePaint.setColor(Color.RED);
					canvasDraw
							.drawRect((float) (x - 1.5), yLow, (float) (x + 1.5), yHigh, linePaint);
				}
			}
		}
	}

	/**
	 * For each valid sample, draws an OHLC bar: a vertical high-to-low line, a 4 px tick to the
	 * left at the open and a 4 px tick to the right at the close. All three are green when the
	 * close is above the open and red otherwise. A fresh Paint is created for every sample.
	 */
	public void drawOHLC() {
		GraphValue aValue;
		for (int theIndex = 0; theIndex < graphPointCount(); theIndex++) {
			aValue = graphValueAtIndex(theIndex);
			if (aValue.valid) {
				float x = (float) Math.floor(kGraphX + aValue.x);
				Paint linePaint = new Paint();
				linePaint.setAntiAlias(true);
				linePaint.setStrokeWidth(1);
				// draw vertical line
				float lineX = x + 0.5f;
				float lineY = kGraphY + graphHeight - aValue.yHigh;
				float lineH = kGraphY + graphHeight - aValue.yLow;
				if (aValue.yLast > aValue.yFirst) {
					linePaint.setColor(GraphGreen);
				} else {
					linePaint.setColor(Color.RED);
				}
				canvasDraw.drawLine(lineX, lineY, lineX, lineH, linePaint);
				// draw open line
				lineX = x - 4;
				// The half-pixel shift centres the 1 px tick on the price row.
				lineY = kGraphY + graphHeight - aValue.yFirst - 0.5f;
				float lineW = x; // end x
				if (aValue.yLast > aValue.yFirst) {
					linePaint.setColor(GraphGreen);
				} else {
					linePaint.setColor(Color.RED);
				}
				canvasDraw.drawLine(lineX, lineY, lineW, lineY, linePaint);
				// draw close line
				lineY = kGraphY + graphHeight - aValue.yLast - 0.5f;
				lineX = x; // start x
				lineW = x + 4; // end x
				if (aValue.yLast > aValue.yFirst) {
					linePaint.setColor(GraphGreen);
				} else {
					linePaint.setColor(Color.RED);
				}
				canvasDraw.drawLine(lineX, lineY, lineW, lineY, linePaint);
			}
		}
	}

	// handle Volume Info//
	public void setVolumeInfoPresent(boolean val) {
		// Only stores the flag. The graph height changes only when setVolumeInfoPresent() runs.
		volumeInfoPresent = val;
	}

	/**
	 * Chooses graphHeight from the flag: kGraphHeight with volume data, kGraphHeightNoVolume
	 * without. onDraw assigns kGraphHeight again on every frame.
	 */
	private void setVolumeInfoPresent() {
		if (volumeInfoPresent) {
			graphHeight = kGraphHeight;
		} else {
			graphHeight = kGraphHeightNoVolume;
		}
	}

	// // Buttons //
	Button btnLineChart = null;
	Button btnCandleStick = null;
	Button btnOHLC = null;
	Button btnintraday = null;
	Button btn1M = null;
	Button btn6M = null;
	Button btn1J = null;
	Button btn5J = null;
	/**
	 * Selected period, from kTimelineIntraday (0) to kTimeline5Y (4). setHistoryData resets it to
	 * intraday.
	 */
	public int timeline = 0;

	/**
	 * Clears all eight buttons, stores the chart type or period the clicked button stands for,
	 * then reselects the button matching each current value. Afterwards one type button and one
	 * period button are selected. setButtonViews must run first because every button is
	 * dereferenced here.
	 */
	public void onClick(View v) {
		btn1M.setSelected(false);
		btn6M.setSelected(false);
		btn1J.setSelected(false);
		btn5J.setSelected(false);
		btnCandleStick.setSelected(false);
		btnOHLC.setSelected(false);
		btnLineChart.setSelected(false);
		btnintraday.setSelected(false);

		if (v == btnLineChart) {
			graphType = kChartTypeLine;
		}
		if (v == btnCandleStick) {
			graphType = kChartTypeCandlestick;
		}
		if (v == btnOHLC) {
			graphType = kChartTypeOHLC;
		}
		if (v == btnintraday) {
			timeline = kTimelineIntraday;
		}
		if (v == btn1M) {
			timeline = kTimeline1M;
		}
		if (v == btn6M) {
			timeline = kTimeline6M;
		}
		if (v == btn1J) {
			timeline = kTimeline1Y;
		}
		if (v == btn5J) {
			timeline = kTimeline5Y;
		}

		// The literal cases match the kTimeline constants, so the selected period button follows
		// timeline even when a chart-type button was clicked.
		switch (timeline) {
		case 0:
			btnintraday.setSelected(true);
			break;
		case 1:
			btn1M.setSelected(true);
			break;
		case 2:
			btn6M.setSelected(true);
			break;
		case 3:
			btn1J.setSelected(true);
			break;
		case 4:
			btn5J.setSelected(true);
			break;

		default:
			break;
		}

		switch (graphType) {
		case 0:
			btnLineChart.setSelected(true);
			break;
		case 1:
			btnCandleStick.setSelected(true);
			break;
		case 2:
			btnOHLC.setSelected(true);
			break;
		default:
			break;
		}

		// hide the marker
		if (timeline != kTimelineIntraday) {
			TrackerView.setVisibility(View.GONE);
		}

		// Requests onDraw so the chart is redrawn with the new type or period.
		invalidate();
	}

	// // chart types //
	static int kChartTypeLine = 0;
	static int kChartTypeCandlestick = 1;
	static int kChartTypeOHLC = 2;

	// // Time Intervals//
	static int kTimelineIntraday = 0;
	static int kTimeline1M = 1;
	static int kTimeline6M = 2;
	static int kTimeline1Y = 3;
	static int kTimeline5Y = 4;

	/**
	 * Paint shared by the stripe methods. drawPriceTicks replaces it with a new dashed Paint on
	 * each call.
	 */
	Paint paint = new Paint();
	/**
	 * Gate checked by onDraw; nothing is plotted while it is false.
	 */
	boolean dataSourceready = false;

	/**
	 * Canvas of the current onDraw. The drawing helpers draw onto this field rather than taking a
	 * parameter, so they depend on onDraw having stored it.
	 */
	Canvas canvasDraw;

	private String TAG = "GraphView";

	public void setDataSourceReady(boolean theVal) {
		dataSourceready = theVal;

	}

	private void drawTimeStripes() {
		if (timeline == kTimelineIntraday) {
			drawIntradayTimeStripes();
		} else {
			drawHistoricalTimeStripes();

		}

	}

	/**
	 * In the historical branch the time breaks are rebuilt before the labels are drawn.
	 * drawTimeStripes, called later in onDraw, reads the same breaks, so this step must come
	 * before it.
	 */
	private void drawTimelabels() {
		if (timeline == kTimelineIntraday) {
			createIntradayTimeLabels();
		} else {
			updateTimeBreaks();
			createHistoricalTimelabels();

		}

	}

	/**
	 * reference is the baseline price that splits the intraday chart into blue and red. perfDate
	 * is the time in seconds of the latest price and sets the tracker's x in graphLastTrend.
	 */
	public void setSecurityData(float aReference, double aPerfDate,
			float aLastPrice) {
		reference = aReference;
		perfDate = aPerfDate;
		lastPrice = aLastPrice;

	}

	/**
	 * Sets the intraday span (seconds), the price range that fixes the vertical scale, and the
	 * sample count. valueAtIndex reads the array up to historyLen, so historyLen must fit the
	 * array given to setArray. The period is reset to intraday.
	 */
	public void setHistoryData(long intervalEnd, long intervalStart,
			float historyHigh, float historyLow, int historyLen) {
		timeline = 0;
		closeDate = intervalEnd;
		openDate = intervalStart;
		highest = historyHigh;
		lowest = historyLow;
		numberOfValues = historyLen;

	}

	/**
	 * Finds the smallest and largest volume and derives a label step from the largest. vMin starts
	 * at a large sentinel so the first sample replaces it. When both extremes are zero the chart
	 * is marked as having no volume. Otherwise the step is a round fraction of the power of ten
	 * above vMax, and volumeScaleY maps vMax to the full volume strip height.
	 */
	public void computeVolumeGraduation() {
		double vMin = 4.2949673E09;
		double vMax = 0.0;
		SecurityGraphValue graphValue;
		for (int count = 0; count < numberOfValues; count++) {
			graphValue = valueAtIndex(count);
			if (Double.compare(vMin, graphValue.volume) > 0)
				vMin = graphValue.volume;
			if (Double.compare(graphValue.volume, vMax) > 0)
				vMax = graphValue.volume;
		}
		volumeMax = vMax;
		volumeMin = vMin;

		if (vMin == 0.0 && vMax == 0.0) {
			volumeInfoPresent = false;
			volumeStep = 1.0;
			volumeFirstStep = 0;
			volumeScaleY = 0;
		} else {
			volumeInfoPresent = true;
			// aWeight is the power of ten at or above vMax. For vMax 25000, -log10 is -4.398, the
			// floor is -5, and aWeight is 1e5; theVal becomes 0.25, so the step is 0.1 × 1e5 =
			// 10000 and volumeScaleY is 40 / 25000 = 0.0016.
			double aWeight = 1.0 / Math.pow(10, Math.floor(-Math.log10(vMax)));
			double theVal = vMax / aWeight;

			if (theVal < 0.2) {
				theVal = 0.05 * aWeight;
			} else if (theVal < 0.5) {
				theVal = 0.1 * aWeight;
			} else {
				theVal = 0.2 * aWeight;
			}

			volumeFirstStep = theVal;
			volumeStep = theVal;
			volumeScaleY = kVolumeGraphHeight / vMax;

		}

	}

	/**
	 * Stores the readout and tracker views and hides both. Arguments map in order to line,
	 * candlestick, OHLC, intraday, 1M, 6M, 1Y and 5Y. This view becomes the click listener of all
	 * eight buttons, and the buttons matching the current static graphType and timeline start
	 * selected.
	 */
	public void setButtonViews(TextView touchView, ImageView trackerView,
			Button aButton1, Button aButton2, Button aButton3, Button aButton4,
			Button aButton5, Button aButton6, Button aButton7, Button aButton8) {
		TouchView = touchView;
		TouchView.setVisibility(View.GONE);
		TrackerView = trackerView;
		TrackerView.setVisibility(View.GONE);
		btnCandleStick = aButton2;
		btnLineChart = aButton1;
		btnOHLC = aButton3;
		btn1M = aButton5;
		btn6M = aButton6;
		btn1J = aButton7;
		btn5J = aButton8;
		btnintraday = aButton4;

		btnLineChart.setOnClickListener(this);
		btnCandleStick.setOnClickListener(this);
		btnOHLC.setOnClickListener(this);
		btnintraday.setOnClickListener(this);
		btn1M.setOnClickListener(this);
		btn6M.setOnClickListener(this);
		btn1J.setOnClickListener(this);
		btn5J.setOnClickListener(this);

		// deselect all the buttons
		btnLineChart.setSelected(false);
		btnCandleStick.setSelected(false);
		btnOHLC.setSelected(false);
		btnintraday.setSelected(false);
		btn1M.setSelected(false);
		btn6M.setSelected(false);
		btn1J.setSelected(false);
		btn5J.setSelected(false);

		if (graphType == kChartTypeCandlestick) {
			btnCandleStick.setSelected(true);
		} else if (graphType == kChartTypeLine) {
			btnLineChart.setSelected(true);
		} else if (graphType == kChartTypeOHLC) {
			btnOHLC.setSelected(true);
		}

		if (timeline == kTimelineIntraday) {
			btnintraday.setSelected(true);
		} else if (timeline == kTimeline1M) {
			btn1M.setSelected(true);
		} else if (timeline == kTimeline6M) {
			btn6M.setSelected(true);
		} else if (timeline == kTimeline1Y) {
			btn1J.setSelected(true);
		} else if (timeline == kTimeline5Y) {
			btn5J.setSelected(true);
		}

	}

	/**
	 * Draws the vertical price axis along the plot's left edge, from the bottom up to kGraphY.
	 */
	public void drawPriceAxis() {

		Paint blackPaint = new Paint(); // black color
		blackPaint.setStrokeWidth((float) 0.5);
		blackPaint.setColor(Color.BLACK);

		canvasDraw.drawLine(kGraphX, graphHeight + kGraphY, kGraphX, kGraphY,
				blackPaint);

	}

	/**
	 * Draws the time axis along the plot bottom, reaching 1 px past each side.
	 */
	public void drawTimeAxis() {

		Paint blackPaint = new Paint(); // black color
		blackPaint.setColor(Color.BLACK);
		blackPaint.setStrokeWidth((float) 0.5);

		canvasDraw.drawLine(kGraphX - 1, graphHeight + kGraphY, kGraphX
				+ kGraphWidth + 1, graphHeight + kGraphY, blackPaint);

	}

	/**
	 * Returns one second past the first whole hour at or after openDate. For openDate 9000 the
	 * next hour is 10800, so the result is 10801; for openDate 7200 it is 7201. Intraday labels
	 * and stripes start from this instant.
	 */
	private long firstHour() {
		return openDate + 3600 - (openDate + 3600 - 1) % 3600;
	}

	// ** Umfang von y axis mit labels entlang der y axis **//
	public void updatePriceLabels() {

		computePriceGraduation();
		double theLabelVal = priceFirstStep;
		double theNumValues = priceStep;
		while (theLabelVal <= priceMax(highest)) {
			float thePrice = (float) theLabelVal;
			addPriceLabelWithPrice(thePrice);
			theLabelVal = theLabelVal + theNumValues;
			if (0 >= theNumValues)
				break;
		}

	}

	private float priceMax(float aMax) {
		return aMax;

	}

	/**
	 * Formats the price with a number of decimals chosen from its size and priceStep. At 100 or
	 * above it shows whole numbers when the step exceeds 1, otherwise two decimals. Below 100 it
	 * shows 0, 1, 2 or 4 decimals as the step gets finer. The text is right-aligned 4 px left of
	 * the price axis by measuring its width. Example: price 101.5 with step 0.5 becomes "101.50".
	 */
	private void addPriceLabelWithPrice(float thePrice) {
		Paint textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(9.5f);
		textPaint.setAntiAlias(true);

		// position of the y text
		float y = kGraphY + graphHeight - (float) pricePosition(thePrice);
		// Flooring keeps labels on whole pixel rows, matching the floored tick lines drawn by
		// drawPriceTicks.
		y = (float) Math.floor(y);
		String XY;
		Formatter formatter = new Formatter();

		if (thePrice / 1000 >= 1) {
			if (priceStep > 1) {
				formatter.format("%.0f", thePrice);
			} else {
				formatter.format("%.02f", thePrice);

			}
		} else if (thePrice / 100 >= 1) {
			if (priceStep > 1) {
				formatter.format("%.0f", thePrice);
			} else {
				formatter.format("%.02f", thePrice);
			}
		} else {
			if (priceStep <= 0) {
				formatter.format("%.2f", thePrice);
			} else if (priceStep > 1) {
				formatter.format("%.0f", thePrice);
			} else if (priceStep > 0.1) {
				formatter.format("%.01f", thePrice);
			} else if (priceStep > 0.01) {
				formatter.format("%.02f", thePrice);
			} else {
				formatter.format("%.04f", thePrice);
			}
		}
		XY = formatter.toString();

		float width = textPaint.measureText(XY);
		float x = kGraphX - 4 - width;
		canvasDraw.drawText(XY, x, y + 1, textPaint);
	}

	/**
	 * Sets scaleX in pixels per second. Intraday uses the open-to-close span; longer periods use
	 * the span from the first to the last sample, which needs at least one sample. An empty span
	 * gives an infinite scale, because the long difference is widened to double. A flat price
	 * range sets priceScaleY to 0, which the conversion helpers treat as "centre vertically".
	 */
	public void updateTimeAxis() {

		if (timeline == kTimelineIntraday) {
			scaleX = (double) kGraphWidth / (closeDate - openDate);
		} else {
			SecurityGraphValue thefirstValue = valueAtIndex(0);
			SecurityGraphValue thelastValue = valueAtIndex(numberOfValues - 1);
			scaleX = (double) kGraphWidth
					/ (thelastValue.firstDate - thefirstValue.firstDate);

		}

		if (highest != lowest) {
			priceScaleY = graphHeight / (highest - lowest);
		} else {
			priceScaleY = 0;

		}

	}

	public void onDraw(Canvas canvas) {
		canvasDraw = canvas;
		kGraphWidth = getWidth() - 35;
		kGraphHeight = getHeight() - 40;
		graphHeight = kGraphHeight;

		// Both scales are rebuilt on every frame from the current view size, using the intraday
		// open/close span. The long divisor is widened to floating point, so an empty span
		// (closeDate == openDate) gives an infinite or NaN scale rather than an exception. A flat
		// range (highest == lowest) gives a price scale of 0.
		scaleX = (double) kGraphWidth / (closeDate - openDate);
		priceScaleY = (highest != lowest) ? graphHeight / (highest - lowest) : 0;
		// With no data ready the view shows only its white background.
		int theGraphType = 0;

		if (dataSourceready) {
			// / x y axis  //
			computeVolumeGraduation();
			drawPriceAxis();
			drawTimeAxis();

			// / Times
			drawTimelabels();

			// /Price ///
			updatePriceLabels();

			// /stripes
			drawTimeStripes();

			theGraphType = graphType;
			// Cases 0 to 2 are the chart type values. For the line chart the filled area is drawn
			// before the line, so the line stays on top, and then the touch cursor is drawn.
			// Candlestick and OHLC charts draw no cursor.
			switch (theGraphType) {
			case 0:
				if (timeline == kTimelineIntraday) {
					drawPriceTicks();
					drawIntradayBackground();
					drawIntradayLine();
				} else {
					drawPriceTicks();
					drawHistoricalBackground();
					drawHistoricalLine();

				}
				// The plot's left edge is the base x for the cursor; drawTouchedPoint adds the
				// sample's offset to it.
				int pointer = (int) kGraphX;
				drawCursor(pointer, (int) kGraphY);
				break;
			case 1:
				drawPriceTicks();
				drawCandleStick();
				break;
			case 2:
				drawPriceTicks();
				drawOHLC();

				break;

			default:
				break;
			}

		}

	}

	/**
	 * Replaces the shared paint with a dashed light-grey one. For each price step below highest it
	 * draws a gridline across the plot, plus a short tick from 1 to 4 px left of the axis using
	 * the green paint named blackPaint. A step of 0 from a flat range stops after the first line.
	 */
	public void drawPriceTicks() {
		paint = new Paint();
		Paint blackPaint = new Paint();
		blackPaint.setColor(Color.GREEN);
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth((float) 0.9);
		float[] intervals = { 8, 2 };
		// Dashes are 8 px on and 2 px off, starting 2 px into the pattern.
		DashPathEffect dashPath = new DashPathEffect(intervals, 2);
		paint.setPathEffect(dashPath);

		float thePriceTick = (float) priceFirstStep;
		float x1, x2, y2, y1;

		double theNumValues = priceStep;
		while (thePriceTick < highest) {
			y2 = (float) Math.floor(kGraphY + graphHeight
					- (float) pricePosition(thePriceTick));
			x1 = kGraphX;
			y1 = y2;
			x2 = kGraphX + kGraphWidth;
			canvasDraw.drawLine(x1, y1, x2, y2, paint);

			x2 = kGraphX - 4; // * end
			x1 = kGraphX - 1; // * start

			canvasDraw.drawLine(x1, y2, x2, y2, blackPaint);

			thePriceTick = (float) (thePriceTick + theNumValues);
			if (0 >= theNumValues)
				break;
		}

	}

	// / intraday string //
	public void createIntradayTimeLabels() {
		// create time labels
		int timeStep = timeStepForGraph(openDate, closeDate); // adjust step
																// value
		long first = firstHour();
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(9.5f);
		textPaint.setColor(Color.BLACK);
		Paint aPaint = new Paint();
		aPaint.setColor(Color.BLACK);
		aPaint.setTextSize((float) 8.0);

		float y = kGraphY + graphHeight + 14.0f;

		long currentStep = first;

		while (currentStep < closeDate) {
			float lineX;

			SimpleDateFormat HourMinutes = new SimpleDateFormat("HH:mm");
			Calendar HourMinutesC = Calendar.getInstance();
			Date HourMinutes1 = new Date();
			HourMinutes1.setTime(currentStep * 1000);
			HourMinutesC.setTime(HourMinutes1);
			Date aResult = HourMinutesC.getTime();
			String timeLabel = HourMinutes.format(aResult);

			lineX = (float) Math.floor(posXForDate(currentStep, openDate));
			canvasDraw.drawText(timeLabel, lineX + kGraphX - 5, y, textPaint);

			// The tick runs from 1 px inside the plot to 5 px below its bottom edge.
			canvasDraw.drawLine(lineX + kGraphX, kGraphY + graphHeight - 1,
					lineX + kGraphX, kGraphY + graphHeight + 5, aPaint);

			currentStep += timeStep;
		}
	}

	/**
	 * Converts a time in seconds to a pixel offset from the left edge using scaleX, truncated to a
	 * whole pixel.
	 */
	private int posXForDate(long myDateInSeconds, long openDate2) {
		return (int) ((myDateInSeconds - openDate2) * scaleX);
	}

	/**
	 * Picks the first hour count from 1, 2, 3, 4, 6, 8, 12 that splits the span into at most 12
	 * units, stopping at 12 hours, and returns half of it in seconds. For example, 30 hours fails
	 * at 1 h (30 units) and 2 h (15 units) but fits 3 h (10 units), so the result is 5400 s. Both
	 * dates are narrowed to int before subtracting.
	 */
	private int timeStepForGraph(long openDate2, long closeDate2) {

		int[] values = new int[] { 1, 2, 3, 4, 6, 8, 12 };
		int theDistanceInHours = 0;

		int theTime = values[0];

		int start = (int) openDate2;
		int end = (int) closeDate2;
		int diff = end - start;
		theDistanceInHours = diff / (theTime * 3600);
		int index = 1;

		while (theDistanceInHours > 12 && index < 7) {
			theTime = values[index];
			theDistanceInHours = diff / (theTime * 3600);
			index++;

		}

		return (theTime * 1800);

	}

	// / intraday Background ///

	public void drawIntradayBackground() {
		// With fewer than two samples there is no area to fill.
		if (graphPointCount() < 2)
			return;

		Paint areaPaint;
		GraphValue aValue;

		// topToRef is the distance in pixels from the plot top down to the reference price. For
		// lowest 100, highest 110, reference 104 and graphHeight 200, priceScaleY is 20, the
		// reference sits 80 px above the bottom, and topToRef is 120.
		float topToRef = graphHeight - (float) referenceLine();

		areaPaint = new Paint();
		areaPaint.setAntiAlias(true);

		aValue = graphValueAtIndex(0);
		float x = aValue.x, yFirst = aValue.yFirst;
		Path graphAreaPath = new Path();
		int i, n = graphPointCount();

		float lineX = aValue.x, lineY = aValue.yFirst;
		// Builds the outline through the close-to-open price of each valid sample. moveTo only
		// happens when sample 0 is valid.
		for (i = 0; i < n; ++i) {
			aValue = graphValueAtIndex(i);
			if (aValue.valid) {
				lineX = kGraphX + aValue.x;
				lineY = kGraphY + graphHeight - aValue.yFirst;

				if (i == 0) {
					graphAreaPath.moveTo(lineX, lineY);
				}

				graphAreaPath.lineTo(lineX, lineY);
			}
		}

		// When the reference lies below the top, the outline is closed along the reference line,
		// or along the bottom when the reference is below the plot. It is then filled with a
		// gradient clipped to the band between the top and the reference line.
		if (topToRef > 0) {
			x = aValue.x;
			yFirst = aValue.yFirst;
			aValue = graphValueAtIndex(0);
			float gp = kGraphX;
			float gpy = kGraphY;
			float graphHeightLocal = graphHeight;

			// close the area at the reference line or at the bottom
			if (topToRef > 0 && topToRef < graphHeightLocal) {
				graphAreaPath.lineTo(lineX, kGraphY + topToRef);
				graphAreaPath.lineTo(gp, gpy + topToRef);
			} else {
				graphAreaPath.lineTo(lineX, kGraphY + graphHeight);
				graphAreaPath.lineTo(gp, gpy + graphHeight);
			}

			graphAreaPath.close();

			areaPaint
					.setShader(new LinearGradient(kGraphX, kGraphY, kGraphX
							+ kGraphWidth, graphHeight, Color.argb(0, 0, 93,
							176), Color.WHITE, Shader.TileMode.MIRROR));

			// save and restore confine the clip to this fill so later drawing is not clipped.
			canvasDraw.save();

			Canvas clippedCanvas = canvasDraw;

			clippedCanvas.clipRect(kGraphX, kGraphY, kGraphX + kGraphWidth,
					kGraphY + (float) Math.floor(topToRef));
			clippedCanvas.drawPath(graphAreaPath, areaPaint);

			canvasDraw.restore();

		}

		// When the reference is at or above the top, every price lies below it. The outline is
		// extended up to the top edge and filled without a clip. When isOlderVersion is set the
		// gradient starts fully transparent.
		if (topToRef <= 0) {
			areaPaint = new Paint();
			areaPaint.setAntiAlias(true);

			if (isOlderVersion) {
				areaPaint
						.setShader(new LinearGradient(kGraphX, kGraphY,
								kGraphX + kGraphWidth, graphHeight, Color.argb(
										0, 253, 59, 3131), Color.WHITE,
								Shader.TileMode.MIRROR));
			} else {

				areaPaint.setShader(new LinearGradient(kGraphX, kGraphY,
						kGraphX + kGraphWidth, graphHeight, Color.rgb(253, 59,
								3131), Color.WHITE, Shader.TileMode.MIRROR));
			}

			graphAreaPath.lineTo(lineX, kGraphY);

			graphAreaPath.lineTo(kGraphX, kGraphY);

			canvasDraw.drawPath(graphAreaPath, areaPaint);

		}

		// When the reference is above the bottom, the same path is filled again, clipped to the
		// band from the reference line down to the bottom.
		if (graphHeight - topToRef > 0) {
			areaPaint = new Paint();
			areaPaint.setAntiAlias(true);
			if (isOlderVersion) {
				areaPaint
						.setShader(new LinearGradient(kGraphX, kGraphY,
								kGraphX + kGraphWidth, graphHeight, Color.argb(
										0, 253, 59, 3131), Color.WHITE,
								Shader.TileMode.MIRROR));
			} else {
				areaPaint.setShader(new LinearGradient(kGraphX, kGraphY,
						kGraphX + kGraphWidth, graphHeight, Color.rgb(253, 59,
								3131), Color.WHITE, Shader.TileMode.MIRROR));
			}

			canvasDraw.save();
			canvasDraw.clipRect(kGraphX,
					kGraphY + (float) Math.floor(topToRef), kGraphX
							+ kGraphWidth, kGraphY + graphHeight);
			canvasDraw.drawPath(graphAreaPath, areaPaint);

			canvasDraw.restore();
		}

		// ///////////////////// line to ref /////

		if (topToRef > 0
				&& topToRef < graphHeight) {

			Paint bluePaint = new Paint(); // gray color
			bluePaint.setColor(Color.GRAY);

			// A grey reference line is drawn only when the reference price falls strictly inside
			// the plot.
			canvasDraw.drawLine(kGraphX, kGraphY + (float) Math.floor(topToRef),
					kGraphX + kGraphWidth,
					kGraphY + (float) Math.floor(topToRef), bluePaint);

		}

	}

	// // intraday lines //
	public void drawIntradayLine() {
		if (graphPointCount() < 2)
			return;
		float topToRef = graphHeight - (float) referenceLine();
		Paint linePaint;
		GraphValue aValue;

		linePaint = new Paint();
		linePaint.setStrokeWidth((float) 1.5);
		linePaint.setAntiAlias(true);
		aValue = graphValueAtIndex(0);
		float lastX = kGraphX + aValue.x;
		float lastY = kGraphY + graphHeight - aValue.yFirst;

		int i, n = graphPointCount();
		float lineX = lastX, lineY = lastY;
		for (i = 0; i < n; ++i) {
			aValue = graphValueAtIndex(i);
			if (aValue.valid) {
				lineX = kGraphX + aValue.x;
				lineY = kGraphY + graphHeight - aValue.yFirst;

				if (lineY > (kGraphY + topToRef)) {
					linePaint.setColor(GraphRed);
				} else {
					linePaint.setColor(Color.BLUE);
				}
				if (lineY == (kGraphY + topToRef)) {
					if (lastY < kGraphY + topToRef) {
						linePaint.setColor(Color.BLUE);
					} else {
						linePaint.setColor(GraphRed);
					}
				}

				canvasDraw.drawLine(lastX, lastY, lineX, lineY, linePaint);

				// A segment that crosses from above the reference to below was drawn red. Its part
				// above the line is drawn again in blue, clipped to the area above the reference,
				// so each side keeps its own colour.
				if (lineY > kGraphY + topToRef
						&& lastY < kGraphY + topToRef) {
					canvasDraw.save();
					Canvas clippedCanvas = canvasDraw;
					clippedCanvas.clipRect(kGraphX, kGraphY, kGraphX
							+ kGraphWidth, kGraphY + topToRef);
					linePaint.setColor(Color.BLUE);
					clippedCanvas.drawLine(lastX, lastY, lineX, lineY,
							linePaint);

					canvasDraw.restore();
					
				}
				// The opposite crossing: the part below the reference line is redrawn in red,
				// clipped to the area under the line.
				if (lineY < kGraphY + topToRef
						&& lastY > kGraphY + topToRef) {
					canvasDraw.save();

					Canvas clippedCanvas = canvasDraw;

					clippedCanvas.clipRect(kGraphX, kGraphY + topToRef,
							kGraphX + kGraphWidth, kGraphY + graphHeight);
					linePaint.setColor(GraphRed);
					clippedCanvas.drawLine(lastX, lastY, lineX, lineY,
							linePaint);

					canvasDraw.restore();

				}
				lastX = lineX;
				lastY = lineY;

			}
		}

	}

	/**
	 * Walks the same time grid as the intraday labels and shades every second interval. The first
	 * boundary only moves the phase on. After that, boundaries alternate between starting and
	 * ending a stripe. With boundaries t0 to t4, the shaded stripes are [t1, t2] and [t3, t4].
	 * Each stripe is widened by 1 px on the right.
	 */
	public void drawIntradayTimeStripes() {
		// Time intervals
		int timeStep = timeStepForGraph(openDate, closeDate); // adjust step
																// value
		long first = firstHour();
		float stpX = 0;
		float enpX = 0;
		int thePhase = 0;

		while (first < closeDate) {

			// every second interval is shaded
			switch (thePhase) {
			case 0:
				thePhase = 1;
				break;
			case 1:
				stpX = (float) Math.floor(posXForDate(first, openDate));
				thePhase = 2;
				break;
			case 2:

				enpX = (float) Math.floor(posXForDate(first, openDate) + 1);
				paint.setColor(Color.argb(128, 220, 220, 230));
				paint.setAntiAlias(true);

				canvasDraw.drawRect(kGraphX + stpX, kGraphY, kGraphX
						+ (enpX - stpX) + stpX, kGraphY + graphHeight, paint);

				thePhase = 1;
				break;
			}

			first += (long) timeStep;
		}

	}

	/**
	 * Height of the reference price above the plot bottom in pixels; it is 0 when the price scale
	 * is 0.
	 */
	private double referenceLine() {
		return (reference - lowest) * priceScaleY;
	}

	/**
	 * Joins the valid samples with a grey polyline. Invalid samples are skipped, so the line
	 * bridges over them.
	 */
	private void drawHistoricalLine() {

		if (graphPointCount() < 2)
			return;
		Paint linePaint = new Paint();
		linePaint.setColor(cortalHistoricalLine);
		linePaint.setStrokeWidth((float) 1.5);
		linePaint.setAntiAlias(true);
		GraphValue aValue = graphValueAtIndex(0);
		float lastX = kGraphX + aValue.x;
		float lastY = kGraphY + graphHeight - aValue.yFirst;
		int n = graphPointCount();
		float lineX = lastX;
		float lineY = lastY;
		for (int i = 0; i < n; ++i) {
			aValue = graphValueAtIndex(i);
			if (aValue.valid) {
				lineX = kGraphX + aValue.x;
				lineY = kGraphY + graphHeight - aValue.yFirst;
				canvasDraw.drawLine(lastX, lastY, lineX, lineY, linePaint);
				lastX = lineX;
				lastY = lineY;
			}
		}

	}

	/**
	 * Fills the area under the historical line with a gradient running diagonally across the plot.
	 * When isOlderVersion is set, the gradient's first colour has alpha 0.
	 */
	private void drawHistoricalBackground() {
		if (graphPointCount() < 2)
			return;
		Paint areaPaint = new Paint();
		areaPaint.setAntiAlias(true);
		GraphValue aValue = graphValueAtIndex(0);
		float x = aValue.x;
		float yFirst = aValue.yFirst;
		Path graphAreaPath = new Path();
		float lineX = aValue.x;
		float lineY = aValue.yFirst;
		int n = graphPointCount();
		for (int i = 0; i < n; ++i) {
			aValue = graphValueAtIndex(i);
			if (!aValue.valid)
				continue;
			lineX = kGraphX + aValue.x;
			lineY = kGraphY + graphHeight - aValue.yFirst;

			// The first valid sample starts the path, even when sample 0 is invalid.
			if (graphAreaPath.isEmpty()) {
				graphAreaPath.moveTo(lineX, graphHeight + kGraphY);
			}
			graphAreaPath.lineTo(lineX, lineY);
		}
		aValue = graphValueAtIndex(0);
		x = aValue.x;
		// The path starts on the bottom edge under the first valid sample and drops back to the
		// bottom at the last x before closing, which makes a filled area under the line.
		graphAreaPath.lineTo(lineX, kGraphY + graphHeight - aValue.yFirst);
		graphAreaPath.lineTo(lineX, graphHeight + kGraphY);
		graphAreaPath.close();
		// ColorSystem
		if (isOlderVersion) {
			areaPaint
					.setShader(new LinearGradient(kGraphX, kGraphY, kGraphX
							+ kGraphWidth, kGraphY + graphHeight, Color.argb(0,
							133, 142, 173), Color.WHITE, Shader.TileMode.MIRROR));
		} else {

			areaPaint.setShader(new LinearGradient(kGraphX, kGraphY, kGraphX
					+ kGraphWidth, kGraphY + graphHeight, Color.rgb(133, 142,
					173), Color.WHITE, Shader.TileMode.MIRROR));
		}
		canvasDraw.drawPath(graphAreaPath, areaPaint);
	}

	/**
	 * Shades the span between pairs of time breaks: (0, 1), (2, 3) and so on. An unpaired last
	 * break draws nothing. Each edge is the break sample's x plus the time from that sample to the
	 * period start times scaleX, so a stripe begins where its period starts rather than at a
	 * sample. The breaks come from updateTimeBreaks, which drawTimelabels runs earlier in the
	 * frame.
	 */
	private void drawHistoricalTimeStripes() {
		for (int i = 1; i <= timeBreakCount; i += 2) {
			// first index of strip-section
			int j = timeBreakAtIndex(i - 1);
			double rectStartDate = timeBreakDateAtIndex(j);

			GraphValue val = graphValueAtIndex(j);
			double rectStartPos = kGraphX + val.x + (rectStartDate - val.date)
					* scaleX;

			if (i < timeBreakCount) {
				j = timeBreakAtIndex(i);
				double rectEndDate = timeBreakDateAtIndex(j);
				val = graphValueAtIndex(j);
				double rectEndPos = kGraphX + val.x + (rectEndDate - val.date)
						* scaleX;
				paint.setColor(Color.argb(64, 234, 234, 234));
				paint.setAntiAlias(true);
				canvasDraw.drawRect((float) rectStartPos, kGraphY,
						(float) rectEndPos, kGraphY + graphHeight,
						paint);

			}

		}
	}

	/**
	 * Pads values 0 to 9 with a leading zero: 7 becomes "07", 12 stays "12".
	 */
	private String getTwoDigitString(int theValue) {
		if (theValue > 9) {
			return Integer.toString(theValue);
		} else {
			return "0" + theValue;
		}
	}

	/**
	 * Formats a date as day and month, "dd.MM". The month gets +1 because Calendar months start at
	 * 0, so 5 March becomes "05.03".
	 */
	private String getFormattedDateValue(Calendar cal) {
		StringBuilder result = new StringBuilder(10);
		result.append(getTwoDigitString(cal.get(java.util.Calendar.DAY_OF_MONTH)));
		result.append(".");
		result.append(getTwoDigitString(1 + cal
				.get(java.util.Calendar.MONTH)));

		return result.toString();
	}

	// // create the historical time labels//

	public void createHistoricalTimelabels() {

		// //Values to Create labels//
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(9.5f);
		textPaint.setColor(Color.BLACK);
		Paint aPaint = new Paint();
		aPaint.setColor(Color.BLACK);
		aPaint.setTextSize((float) 8);

		// position of the time text and its line
		float y = kGraphY + graphHeight + 14;

		String dateLabel = null;
		float lineX = 0f;

		int tmpArray[] = new int[timeBreakCount];
		SimpleDateFormat dateFormate = null;

		switch (timeline) {
		case 1:
			dateFormate = new SimpleDateFormat("dd MMM", Locale.US);
			break;
		case 2:
			dateFormate = new SimpleDateFormat("dd MMM", Locale.US);
			break;
		case 3:
			dateFormate = new SimpleDateFormat("MM.yy", Locale.US);
			break;
		case 4:
			dateFormate = new SimpleDateFormat("MM yyyy", Locale.US);
			break;
		default:
			break;
		}

		for (int i = 1; i < timeBreakCount; i++) {
			int theDataCoord = timeBreakAtIndex(i);
			// A break at sample 0 is skipped, so no label is drawn at the plot's left edge.
			if (theDataCoord > 0) {
				double theDate = timeBreakDateAtIndex(theDataCoord);
				GraphValue theVal = graphValueAtIndex(theDataCoord);
				double theGraphXPosition = kGraphX + theVal.x
						+ (theDate - theVal.date) * scaleX;
				long theIndex = (long) graphValueAtIndex(theDataCoord).date;

				Calendar HourMinutesC = Calendar.getInstance();
				Date HourMinutes1 = new Date();
				HourMinutes1.setTime(theIndex * 1000);
				HourMinutesC.setTime(HourMinutes1);
				Date aResult = HourMinutesC.getTime();
				dateLabel = dateFormate.format(aResult);
				// keep the label inside the graph area
				double theLabelVal = textPaint.measureText(dateLabel) + theGraphXPosition;
				// Labels running past the right edge are shifted left. The measured text width of
				// the label is used.
				if (theLabelVal > (kGraphX + kGraphWidth)) {
					theGraphXPosition = theGraphXPosition
							- (theLabelVal - (kGraphX + kGraphWidth) + 4);
				}
				lineX = (float) theGraphXPosition;
				canvasDraw
						.drawText(dateLabel, lineX - 5, y, textPaint);

				canvasDraw.drawLine(lineX, kGraphY + graphHeight - 1, lineX,
						kGraphY + graphHeight + 5, aPaint);

			}

		}

	}

	/**
	 * Converts sample theIndex to pixels. An index at or past numberOfValues gives an invalid
	 * all-zero value. x is seconds since openDate (intraday) or since the first sample, times
	 * scaleX. A sample before that origin, or one flagged invalid, gets x 0 and is marked invalid.
	 * The prices become (price − lowest) × priceScaleY. For example, lowest 100, scale 20 and open
	 * 104 give yFirst 80.
	 */
	private GraphValue graphValueAtIndex(int theIndex) {
		GraphValue result = new GraphValue();
		if (theIndex >= numberOfValues) {

			result.x = 0;
			result.yFirst = 0;
			result.yLast = 0;
			result.yLow = 0;
			result.yHigh = 0;
			result.volume = 0;
			result.valid = false;

		} else {
			result.valid = true;
			SecurityGraphValue theGraphValue = valueAtIndex(theIndex);

			if (timeline == kTimelineIntraday) {
				if (theGraphValue.firstDate >= openDate && theGraphValue.valid) {
					result.x = (float) ((theGraphValue.firstDate - openDate) * scaleX);
				} else {
					result.x = 0;
					result.valid = false;
				}
			} else {
				SecurityGraphValue firstValue = valueAtIndex(0);
				if (theGraphValue.firstDate >= firstValue.firstDate
						&& theGraphValue.valid) {
					result.x = (float) ((theGraphValue.firstDate - firstValue.firstDate) * scaleX);
				} else {
					result.x = 0;
					result.valid = false;

				}
			}

			if (priceScaleY > 0) {
				result.yFirst = (float) ((theGraphValue.first - lowest) * priceScaleY);
				result.yLast = (float) ((theGraphValue.last - lowest) * priceScaleY);
				result.yLow = (float) ((theGraphValue.low - lowest) * priceScaleY);
				result.yHigh = (float) ((theGraphValue.high - lowest) * priceScaleY);
			} else {
				// With a zero price scale from a flat range, every price is placed at mid-height.
				result.yFirst = graphHeight / 2f;
				result.yLast = graphHeight / 2f;
				result.yLow = graphHeight / 2f;
				result.yHigh = graphHeight / 2f;

			}

			result.volume = (theGraphValue.volume - volumeMin) * volumeScaleY;

			result.date = theGraphValue.firstDate;

		}
		return result;

	}

	private int graphPointCount() {

		return numberOfValues;

	}

	/**
	 * Sample indexes where a new week, month or year begins, at most 16. Each entry is the index
	 * of the sample just before the change. timeBreakCount holds the number in use.
	 */
	public int timeBreaks[] = new int[16];
	public int timeBreakCount;
	int kMaxTimeBreaks = 16;
	/**
	 * Horizontal scale in pixels per second; priceScaleY is pixels per price unit.
	 */
	double scaleX;
	double priceScaleY;
	double perfDate = 0;
	double priceStep;
	double priceFirstStep;
	float lastPrice = 0;

	double volumeMax;
	double volumeMin;
	double volumeFirstStep;
	double volumeStep;
	double volumeScaleY;

	/**
	 * Returns the stored break, or 0 for any index at or past kMaxTimeBreaks.
	 */
	public int timeBreakAtIndex(int theIndex) {

		if (theIndex < kMaxTimeBreaks)
			return timeBreaks[theIndex];

		else
			return 0;

	}

	/**
	 * Returns the time in seconds at which the period of the sample after rawIndex begins. That
	 * time is found by moving the next sample's date back to the Monday of its week (for 1M), the
	 * first of its month (for 6M and 1Y), or day one of its year (for 5Y). The offset is then
	 * added to this sample's time. Since the offset is measured from this sample, the sum is the
	 * period start itself. Index 0 returns the first sample's own time.
	 */
	public double timeBreakDateAtIndex(int rawIndex) {
		SecurityGraphValue theValue = valueAtIndex(rawIndex);
		long retDate = 0L;
		if (rawIndex == 0) {

			retDate = theValue.firstDate;

		} else {
			int newIndex = rawIndex + 1;
			SecurityGraphValue nextValue = valueAtIndex(newIndex);
			java.sql.Date myDate, myDate2;
			Calendar timeData = Calendar.getInstance();
			Calendar time2Data = Calendar.getInstance();
			Date timeCalendar = null;
			Date time2Calendar = null;

			myDate = new java.sql.Date(theValue.firstDate * 1000L);
			long myResult = myDate.getTime();
			java.sql.Date myResult2 = new java.sql.Date(myResult);
			myDate2 = new java.sql.Date(nextValue.firstDate * 1000L);

			timeData.setTime(myResult2);
			time2Data.setTime(myDate2);
			timeCalendar = timeData.getTime();

			time2Calendar = time2Data.getTime();

			// move the next value's date to the start of its period
			switch (timeline) {
			case 1:
				// Calendar value 2 is Monday. The week it moves within is the calendar week as the
				// default locale defines it.
				time2Data.set(Calendar.DAY_OF_WEEK, 2);
				// The time of day is reset to midnight at the start of that day. The same applies
				// in the month cases.
				time2Data.set(Calendar.HOUR_OF_DAY, 0);
				time2Data.set(Calendar.MINUTE, 0);
				time2Data.set(Calendar.SECOND, 0);
				time2Data.set(Calendar.MILLISECOND, 0);

				time2Calendar = time2Data.getTime();
				break;
			case 2:
				time2Data.set(Calendar.DATE, 1);
				time2Data.set(Calendar.HOUR_OF_DAY, 0);
				time2Data.set(Calendar.MINUTE, 0);
				time2Data.set(Calendar.SECOND, 0);
				time2Data.set(Calendar.MILLISECOND, 0);
				time2Calendar = time2Data.getTime();

				break;
			case 3:
				time2Data.set(Calendar.DATE, 1);
				time2Data.set(Calendar.HOUR_OF_DAY, 0);
				time2Data.set(Calendar.MINUTE, 0);
				time2Data.set(Calendar.SECOND, 0);
				time2Data.set(Calendar.MILLISECOND, 0);
				time2Calendar = time2Data.getTime();

				break;
			case 4:

				// Only the day of year is reset here, so the next sample's time of day is kept.
				time2Data.set(Calendar.DAY_OF_YEAR, 1);
				time2Calendar = time2Data.getTime();

				break;

			default:
				break;
			}

			long theChangeVal = -1;
			if (time2Calendar != null) {

				theChangeVal = (time2Calendar.getTime() - timeCalendar
						.getTime()) / 1000;
			}

			long tmp = theValue.firstDate;
			tmp += theChangeVal;
			retDate = tmp;

		}
		return retDate;

	}

	/**
	 * Rebuilds the breaks for the selected period: weeks for 1M, months for 6M and 1Y, years for
	 * 5Y. Intraday leaves the count at 0.
	 */
	public void updateTimeBreaks() {
		timeBreakCount = 0;
		switch (timeline) {
		case 1:
			updateTimeBreaksWeek();
			break;
		case 2:
			updateTimeBreaksMonth();
			break;
		case 3:
			updateTimeBreaksMonth();
			break;
		case 4:
			updateTimeBreaksYear();
			break;
		default:
			break;

		}

	}

	// updateTimeBreaksWeek

	private void updateTimeBreaksWeek() {

		// Starting from sample 1, records count − 1 whenever a sample's week differs from the week
		// seen before it. oldWeek starts at −1, so break 0 is always recorded. For weeks 10, 10,
		// 10, 11, 11 the breaks are 0 and 2.
		int currWeek = -1;
		int oldWeek = -1;

		java.sql.Date myDate;

		for (int count = 1; count < graphPointCount(); count++) {
			SecurityGraphValue theValue = valueAtIndex(count);
			myDate = new java.sql.Date(theValue.firstDate * 1000L);
			long myResult = myDate.getTime();
			java.sql.Date myResult2 = new java.sql.Date(myResult);
			currWeek = getWeekOfYear(myResult2);
			if (currWeek != oldWeek) {
				timeBreaks[timeBreakCount] = count - 1;
				timeBreakCount++;
				oldWeek = currWeek;
			}
		}

	}

	/**
	 * Week number taken from a Calendar in the default locale and time zone.
	 */
	public int getWeekOfYear(java.sql.Date param) {
		Calendar timeData = Calendar.getInstance();
		timeData.setTime(param);
		int weekOfYear = timeData.get(Calendar.WEEK_OF_YEAR);
		return weekOfYear;
	}

	// /For Month///////
	private void updateTimeBreaksMonth() {

		// Same scan as the weekly one, keyed on the Calendar month (0 to 11).
		int currMonth = -1;
		int oldMonth = -1;

		java.sql.Date myDate;

		for (int count = 1; count < graphPointCount(); count++) {
			SecurityGraphValue theValue = valueAtIndex(count);

			myDate = new java.sql.Date(theValue.firstDate * 1000L);
			long myResult = myDate.getTime();
			java.sql.Date myResult2 = new java.sql.Date(myResult);
			currMonth = getMonth(myResult2);

			if (currMonth != oldMonth) {
				timeBreaks[timeBreakCount] = count - 1;
				timeBreakCount++;
				oldMonth = currMonth;
			}

		}
	}

	public int getYear(java.sql.Date param) {
		Calendar timeData = Calendar.getInstance();
		timeData.setTime(param);
		int year = timeData.get(Calendar.YEAR);
		return year;
	}

	public int getMonth(java.sql.Date param) {
		Calendar timeData = Calendar.getInstance();
		timeData.setTime(param);
		int month = timeData.get(Calendar.MONTH);
		return month;
	}

	// /For year ///////
	private void updateTimeBreaksYear() {

		// Same scan, keyed on the calendar year.
		int currYear = -1;
		int oldYear = -1;

		java.sql.Date myDate;

		for (int count = 1; count < graphPointCount(); count++) {
			SecurityGraphValue theValue = valueAtIndex(count);

			myDate = new java.sql.Date(theValue.firstDate * 1000L);
			long myResult = myDate.getTime();
			java.sql.Date myResult2 = new java.sql.Date(myResult);
			currYear = getYear(myResult2);

			if (currYear != oldYear) {
				timeBreaks[timeBreakCount] = count - 1;
				timeBreakCount++;
				oldYear = currYear;
			}

		}
	}

	/**
	 * Sets a white background and makes this view its own touch listener. isOlderVersion becomes
	 * true when the platform level, parsed from the SDK string, is at least ECLAIR.
	 */
	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		setOnTouchListener(this);
		isOlderVersion = Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR ? true
				: false;
	}

	// ///// price graduation////
	private void computePriceGraduation() {
		// Derives a round price step from the range. For lowest 101.3 and highest 104.8, the range
		// is 3.5 and the weight is 10, so the ratio is 0.35. That ratio is below 0.5, so the step
		// is 0.5. The first label is floor(202.6 + 1) × 0.5 = 101.5, which is always strictly
		// above lowest. A flat or inverted range gives step 0 and starts at lowest.
		double theAmplitude = highest - lowest;
		if (theAmplitude > 0) {
			double theWeight = 1.0 / Math.pow(10.0,
					Math.floor(-Math.log10(theAmplitude)));
			double theNum = theAmplitude / theWeight;
			double theStep;
			if (theNum < 0.2)
				theStep = 0.02 * theWeight;
			else if (theNum < 0.5)
				theStep = 0.05 * theWeight;
			else
				theStep = 0.1 * theWeight;

			priceStep = theStep;
			priceFirstStep = (Math.floor(lowest / theStep + 1)) * theStep;
		} else {
			priceStep = 0;
			priceFirstStep = lowest;

		}

	}

	/**
	 * Draws a 1 px black bar per sample, rising from the bottom of the volume strip by the
	 * sample's scaled volume.
	 */
	public void drawVolumes() {
		Paint blackPaint = new Paint(); // black color
		blackPaint.setColor(Color.BLACK);
		blackPaint.setTextSize(9.5f);
		for (int theIndex = 0; theIndex < graphPointCount(); theIndex++) {
			GraphValue aValue = graphValueAtIndex(theIndex);
			float x = (float) Math.floor(kGraphX + aValue.x + 0.5);
			float bottom = kVolumeGraphY + kVolumeGraphHeight;
			canvasDraw.drawRect(x, (float) (bottom - aValue.volume), 1 + x,
					bottom, blackPaint);
		}
	}

	private float graphAreaSizeWidth() {
		return kGraphWidth;
	}

	private float graphAreaSizeHeight() {
		return kGraphHeightNoVolume;
	}

	private float graphAreaPositionX() {
		return kGraphX;
	}

	private float graphAreaPositionY() {
		return kGraphY;
	}

	private float volumeAreaSizeWidth() {
		return kGraphWidth;
	}

	private float volumeAreaSizeHeight() {
		return kVolumeGraphHeight;
	}

	// //////Price to Graph points ///

	private double pricePosition(float price) {
		double h;
		if (priceScaleY != 0)
			h = (price - lowest) * priceScaleY;
		else
			h = graphHeight / 2.0;

		return h;
	}

	/**
	 * Converts a volume to pixels above the volume strip bottom. volumeScaleY maps the largest
	 * volume to the full strip height.
	 */
	private double volumePosition(Double newVolumeV) {
		double h = (newVolumeV) * volumeScaleY;

		return h;
	}

	/**
	 * Adds one label per volume step below volumeMax. With no volume data the step is 1.0 and the
	 * maximum is 0, so no label is drawn.
	 */
	public void updateVolumeLabels() {
		if (0 != volumeStep) {

			for (double theLabelVal = volumeFirstStep; theLabelVal < volumeMax; theLabelVal = theLabelVal
					+ volumeStep) {
				addVolumeLabelWithVolume(theLabelVal);
			}

		}

	}

	/**
	 * Shortens the volume with a unit, truncating to a whole number: below 1e3 no unit, then k,
	 * Mio and Md. For example, 25000 becomes "25k" and 1.5e6 becomes "1Mio". The label is
	 * right-aligned 6 px left of the axis, half a volume unit above the step value.
	 */
	private void addVolumeLabelWithVolume(Double oldVolumeVal) {
		double theVolume = oldVolumeVal;

		String newVolumeS;
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(9.5f);
		String theUnit = "";
		if (theVolume < 1e3) {
			theUnit = "";
		} else if (theVolume < 1e6) {
			theUnit = "k";
			theVolume /= 1e3;
		} else if (theVolume < 1e9) {
			theUnit = "Mio";
			theVolume /= 1e6;
		} else {
			theUnit = "Md";
			theVolume /= 1e9;
		}

		newVolumeS = (int) theVolume + theUnit;

		double y = kVolumeGraphY + kVolumeGraphHeight - volumePosition(oldVolumeVal + 0.5);

		float width;
		width = textPaint.measureText(newVolumeS);
		float x;
		x = kGraphX - 6 - width;
		canvasDraw.drawText(newVolumeS, x, (float)y, textPaint);

	}

	public void drawVolumeAxis() {

		Paint blackPaint = new Paint(); // black color
		blackPaint.setColor(Color.BLACK);

		float theStartXPos = kGraphX, theStartYPos = kVolumeGraphY, theXEnd = theStartXPos, theYEnd = kVolumeGraphY
				+ kVolumeGraphHeight + 1;
		canvasDraw.drawLine(theStartXPos, theStartYPos, theXEnd, theYEnd,
				blackPaint);

		Paint thePaint = new Paint(); // gray color
		Paint blackPaint2 = new Paint(); // black color
		blackPaint2.setColor(Color.BLACK);
		thePaint.setColor(Color.LTGRAY);
		thePaint.setStrokeWidth((float) 0.7);
		float[] intervals = { 10, 3 };
		DashPathEffect dashPath = new DashPathEffect(intervals, 1);
		thePaint.setPathEffect(dashPath);

		for (double theLabelVal = volumeFirstStep; theLabelVal < volumeMax; theLabelVal = theLabelVal
				+ volumeStep) {
			theStartXPos = kGraphX - 1;

			theStartYPos = (float) (kVolumeGraphY + kVolumeGraphHeight
					- volumePosition(theLabelVal + 0.5));

			theYEnd = kVolumeGraphY + kVolumeGraphHeight
					- (float) volumePosition(theLabelVal + 0.5);
			theXEnd = kGraphX + kGraphWidth;

			canvasDraw.drawLine(theStartXPos, theStartYPos, theXEnd, theYEnd,
					thePaint);
		}

		thePaint.setPathEffect(null);

		theStartYPos = kVolumeGraphY + kVolumeGraphHeight + 1;
		theXEnd = kGraphX + kGraphWidth + 1;
		theYEnd = kVolumeGraphY + kVolumeGraphHeight + 1;
		canvasDraw.drawLine(kGraphX, theStartYPos, theXEnd, theYEnd,
				blackPaint2);

	}

	/**
	 * Wraps a MotionEvent behind a pointer API. wrap returns the multi-pointer subclass, but if
	 * creating it throws VerifyError it falls back to this base class. The base reports a single
	 * pointer and answers only for index 0.
	 */
	static class GraphMotionEvent {

		protected MotionEvent event;

		protected GraphMotionEvent(MotionEvent event) {
			this.event = event;
		}

		public static GraphMotionEvent wrap(MotionEvent event) {

			try {
				return new GraphWrapMotionEvent(event);
			} catch (VerifyError e) {
				return new GraphMotionEvent(event);

			}

		}

		public int getAction() {

			return event.getAction();

		}

		public float getX() {
			return event.getX();
		}

		public float getX(int pointerIndex) {
			verifyPointerIndex(pointerIndex);
			return getX();
		}

		public float getY() {
			return event.getY();
		}

		public float getY(int pointerIndex) {

			verifyPointerIndex(pointerIndex);
			return getY();
		}

		private void verifyPointerIndex(int pointerIndex) {

			// Any index above 0 throws IllegalArgumentException. onTouch relies on this when it
			// asks for a second pointer that does not exist here.
			if (pointerIndex > 0)
				throw new IllegalArgumentException("Invalid pointer index ");

		}

		public int getPointerCount() {
			return 1;
		}
	}

	/**
	 * Forwards pointer-indexed calls directly to the wrapped MotionEvent, so a second finger can
	 * be read.
	 */
	static class GraphWrapMotionEvent extends GraphMotionEvent {
		boolean compatible = Integer.valueOf(Build.VERSION.SDK) >= 5;

		protected GraphWrapMotionEvent(MotionEvent event) {
			super(event);
		}

		@Override
		public float getX(int pointerIndex) {

			return event.getX(pointerIndex);
		}

		@Override
		public float getY(int pointerIndex) {
			return event.getY(pointerIndex);
		}

		@Override
		public int getPointerCount() {
			return event.getPointerCount();
		}

		public int getPointerId(int pointerIndex) {
			return event.getPointerId(pointerIndex);
		}

	}

	// ///////////// Touch events ///////////// track//////
	public boolean onTouch(View v, MotionEvent rawEvent) {
		GraphMotionEvent event = GraphMotionEvent.wrap(rawEvent);
		int theVal = Integer.parseInt(Build.VERSION.SDK);
		boolean isAndroid2_5 = theVal >= Build.VERSION_CODES.ECLAIR ? true
				: false;
		xPos = new int[numberOfValues];
		yPos = new int[numberOfValues];

		isSingleTouched = (event.getPointerCount() < 2) ? true : false;

		GraphValue aValue;
		if (isAndroid2_5) {
			// eclaire specifics
			isMultiTouched = (event.getPointerCount() > 1);
			int pointer = (int) kGraphX;

			drawCursor(pointer, (int) kGraphY);

			for (int theIndex = numberOfValues; --theIndex >= 0;) {
				aValue = graphValueAtIndex(theIndex);
				if (event.getX(0) >= (kGraphX + aValue.x)) {
					touchedPoint = theIndex;
					touchStatus1 = event.getAction();

					break;
				}
			}
			// Second finger search. It stops above index 0, and any exception while reading
			// pointer 1 leaves secondTouchedPoint unchanged.
			for (int theIndex = numberOfValues; --theIndex > 0;) {
				aValue = graphValueAtIndex(theIndex);
				try {
					if (event.getX(1) >= (kGraphX + aValue.x)) {
						secondTouchedPoint = theIndex;
						break;

					}
				} catch (Exception e) {
					// no second pointer
				}

			}

		}

		else {
			for (int theIndex = numberOfValues; --theIndex >= 0;) {
				aValue = graphValueAtIndex(theIndex);
				if (event.getX(0) >= (kGraphX + aValue.x)) {
					touchedPoint = theIndex;
					touchStatus1 = event.getAction();
					break;
				}
			}
		}

		this.invalidate();
		return true;

	}

	/**
	 * Only the line chart shows a cursor. The price text is drawn only when the touched index is
	 * non-zero. With two fingers on different samples, a second marker and a shaded band between
	 * them are added.
	 */
	private void drawCursor(int pointer, int yzero) {

		if (graphType == kChartTypeLine) {
			drawTouchedPoint(pointer, yzero, touchedPoint);
			if (0 != touchedPoint) {
				drawCurrentXYPlotValues(touchedPoint);
				
			}

			if (isMultiTouched) {
				if (touchedPoint != secondTouchedPoint) {
					drawTouchedPoint(pointer, yzero, secondTouchedPoint);
					fillMultiTouchedGap(yzero);
				}
			}

		}

	}

	/**
	 * While the finger is down or moving (ACTION_DOWN falls through to MOVE), this draws the
	 * marker bitmap centred on the sample. It also draws a vertical line from the canvas top to
	 * the plot bottom and shows the readout view. Up and cancel hide the readout. touchStatus1
	 * starts at −1, which matches no case, so nothing is drawn before the first touch.
	 */
	private void drawTouchedPoint(int pointer, int yzero, int touchedPoint2) {
		GraphValue aValue = graphValueAtIndex(touchedPoint2);
		Paint paint = new Paint();
		paint.setPathEffect(null);
		paint.setAntiAlias(true);

		int startX = (int) (pointer + aValue.x);
		int startY = (int) (yzero + graphHeight - aValue.yFirst);
		paint.setColor(ballcolor);
		paint.setAntiAlias(true);
		RectF theRect = new RectF(startX - 4, startY - 4, startX + 7,
				startY + 7);

		Bitmap theImage;

		switch (touchStatus1) {
		case MotionEvent.ACTION_DOWN:

		case MotionEvent.ACTION_MOVE:
			theImage = BitmapFactory.decodeResource(getResources(),
					R.drawable.marker);
			try {
				canvasDraw.drawBitmap(theImage, startX - 7, startY - 7, null);
			} catch (Exception e) {
				// the marker is optional
			}

			canvasDraw.drawLine(startX, 0, startX, yzero + graphHeight, paint);

			TouchView.setVisibility(View.VISIBLE);

			break;

		case MotionEvent.ACTION_UP:

		case MotionEvent.ACTION_CANCEL:

			TouchView.setVisibility(View.GONE);

		default:
			break;

		}

	}

	/**
	 * Fills a translucent rectangle spanning the x positions of the two touched samples, from
	 * bottomAreaH down to the plot bottom.
	 */
	private void fillMultiTouchedGap(int yzero) {

		Paint thePaint = new Paint();
		GraphValue last1 = graphValueAtIndex(secondTouchedPoint);
		GraphValue last = graphValueAtIndex(touchedPoint);

		float touchedLastYPos = kGraphY + graphHeight - last1.yFirst;
		float touchedFirstYPos = kGraphY + graphHeight - last.yFirst;

		long menu;

		if (touchedPoint < secondTouchedPoint) {
			menu = (long) (touchedLastYPos - touchedFirstYPos);
		} else {
			menu = (long) (touchedFirstYPos - touchedLastYPos);

		}
		int cor;
		if (menu < 0) {

			cor = Color.argb(51, 143, 59, 37);

		} else {
			cor = Color.argb(51, 143, 59, 37);
		}

		thePaint.setStyle(Paint.Style.FILL);
		thePaint.setColor(cor);

		int startX = (int) (kGraphX + last.x);
		int endX = (int) (kGraphX + last1.x);
		int startY = bottomAreaH;
		float endY = graphHeight + kGraphY;

		canvasDraw.drawRect(startX, (float) startY, endX, endY, thePaint);

	}

	/**
	 * While a finger is down or moving, writes text near the top of the plot. With one finger it
	 * shows the touched sample's open price, 10 px left of its x. With two fingers it shows the
	 * absolute open-price difference to four decimals, plus that difference as a percentage of the
	 * first finger's price rounded to two decimals, centred between both x positions. For example,
	 * 100 and 103.5 give "3.5000 (3.5 %)".
	 */
	public void drawCurrentXYPlotValues(int thisVal) {

		SecurityGraphValue graphData = valueAtIndex(touchedPoint);
		int lastTouchedPoint = 0;
		GraphValue val = new GraphValue();
		int pointer = (int) kGraphX;
		float yFirst = 0;

		if (thisVal > 0) {
			lastTouchedPoint = thisVal;

			val = graphValueAtIndex(lastTouchedPoint);
			pointer = (int) (kGraphX + val.x);

			yFirst = val.yFirst;
		}

		if (graphData == null)
			return;
		String lastPriceStr;
		lastPriceStr = Float.toString(graphData.first);

		Paint paint = new Paint();
		paint.setTextSize((float) 12.5); // set the the text size you want
		paint.setTypeface(Typeface.SANS_SERIF);
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		paint.setAntiAlias(true);
		Rect theRect = canvasDraw.getClipBounds();
		paint.setColor(Color.BLACK);

		paint.setTextAlign(Paint.Align.LEFT);
		SimpleDateFormat dateFormate = new SimpleDateFormat("HH:mm", new Locale(
				"en", "US"));

		switch (timeline) {

		case 0:
			dateFormate = new SimpleDateFormat("HH:mm", new Locale("en", "US"));
			break;
		case 1:
			dateFormate = new SimpleDateFormat("MMM dd, yyyy", new Locale("en",
					"US"));
			break;
		case 2:
			dateFormate = new SimpleDateFormat("MMM dd, yyyy", new Locale("en",
					"US"));
			break;
		case 3:
			dateFormate = new SimpleDateFormat("MMM dd, yyyy", new Locale("en",
					"US"));
			break;
		case 4:
			dateFormate = new SimpleDateFormat("MMM dd, yyyy", new Locale("en",
					"US"));
			break;
		default:
			break;

		}

		long theIndex = graphData.firstDate;
		Date HourMinutes1 = new java.sql.Date(theIndex * 1000);

		Date aResult = HourMinutes1;
		String firstDateStr = dateFormate.format(aResult);
		int ballTouched = touchStatus1;

		if (ballTouched == MotionEvent.ACTION_DOWN
				|| ballTouched == MotionEvent.ACTION_MOVE) {
			if (isMultiTouched) {
				DecimalFormat money = new DecimalFormat("#####.00",
						new DecimalFormatSymbols(Locale.US));

				GraphValue theLast = graphValueAtIndex(secondTouchedPoint);
				SecurityGraphValue thePrice = valueAtIndex(secondTouchedPoint);

				long secDate = thePrice.firstDate;
				float secFirstPrice = thePrice.first;
				float firstVal = graphData.first;
				// The reference price for the percentage is always the first finger's sample,
				// whichever finger is earlier in time.
				Float.valueOf(money.format(0.0f)).floatValue();

				theIndex = secDate;
				HourMinutes1 = new java.sql.Date(theIndex * 1000);
				aResult = HourMinutes1;
				String secDateStr = dateFormate.format(aResult);
				MathContext theContext = new MathContext(6);

				float diff;
				if (graphData.firstDate < thePrice.firstDate) {
					if (secFirstPrice > firstVal)
						diff = secFirstPrice - firstVal;
					else
						diff = firstVal - secFirstPrice;

					BigDecimal oldValue = new BigDecimal(diff);
					oldValue.setScale(4, 0);

					String opt = new DecimalFormat("#####.0000",
							new DecimalFormatSymbols(Locale.US))
							.format(oldValue);
					float per = Float.valueOf(opt.trim()).floatValue()
							/ graphData.first * 100;

					per = Float.valueOf(money.format(per)).floatValue();

					String thoughCostText;
					thoughCostText = "".concat(opt.toString());
					thoughCostText = thoughCostText.concat(" (").concat(
							Float.toString(per));
					thoughCostText = thoughCostText.concat(" %)");

					float x = (pointer + theLast.x + kGraphX) / 2
							- paint.measureText(thoughCostText) / 2;
					float y = theRect.top + kGraphY + fontHeight + 2;
					canvasDraw.drawText(thoughCostText, x, y, paint);

					float lastBottomPrice_BoxLength = paint.measureText(firstDateStr
							.concat("-").concat(secDateStr));
				} else {

					if (firstVal > secFirstPrice)
						diff = firstVal - secFirstPrice;
					else
						diff = secFirstPrice - firstVal;

					BigDecimal oldValue = new BigDecimal(diff);
					oldValue.setScale(4, 0);
					String opt = new DecimalFormat("#####.0000",
							new DecimalFormatSymbols(Locale.US))
							.format(oldValue);

					float per = Float.valueOf(opt.trim()).floatValue()
							/ graphData.first * 100;

					per = Float.valueOf(money.format(per)).floatValue();

					String thoughCostText;
					thoughCostText = "".concat(opt.toString());
					thoughCostText = thoughCostText.concat(" (").concat(
							Float.toString(per));
					thoughCostText = thoughCostText.concat(" %)");

					float x = (pointer + theLast.x + kGraphX) / 2
							- paint.measureText(thoughCostText) / 2;
					float y = theRect.top + kGraphY + fontHeight + 2;

					canvasDraw.drawText(thoughCostText, x, y, paint);

					paint.measureText(secDateStr.concat("-").concat(firstDateStr));

				}

			} else if (isSingleTouched) {
				canvasDraw.drawText(lastPriceStr, pointer - 10.0f,
						theRect.top + kGraphY + fontHeight + 2, paint);

				float lastTopPrice_BoxLength = paint.measureText(firstDateStr);

			}

		}

	}

	/**
	 * Only for intraday data with the data ready. Moves the tracker view to the latest price point
	 * and chooses the green or red marker from the price direction. It then starts a fade-in and a
	 * fade-out and leaves the view invisible. The y margin adds 40 px below the plot bottom.
	 * setButtonViews must have supplied the tracker view first.
	 */
	public void lastValueChanged(float aPreviousPrice, float aLastPrice) {
		GraphTrend mGraphTrend;
		if (timeline == kTimelineIntraday && dataSourceready) {

			Animation fadeIn = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
			// Define the fade-out animation
			Animation fadeOut = AnimationUtils.loadAnimation(getContext(),
					android.R.anim.fade_out);

			mGraphTrend = graphLastTrend(aPreviousPrice, aLastPrice);

			MyCenter center = new MyCenter();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int a = (int) (kGraphX + mGraphTrend.x);
			int b = (int) (kGraphY + graphHeight + 40 - mGraphTrend.y);

			params.setMargins(a, b, 0, 0);
			TrackerView.setLayoutParams(params);

			if (mGraphTrend.graphtrend == 1) {
				TrackerView.setImageResource(R.drawable.marker_green);
				TrackerView.setVisibility(View.VISIBLE);
				TrackerView.startAnimation(fadeIn);
				TrackerView.startAnimation(fadeOut);
				TrackerView.setVisibility(View.INVISIBLE);

			} else {
				TrackerView.setImageResource(R.drawable.marker_red);
				TrackerView.setVisibility(View.VISIBLE);
				TrackerView.startAnimation(fadeIn);
				TrackerView.startAnimation(fadeOut);
				TrackerView.setVisibility(View.INVISIBLE);
			}

		}

	}

	/**
	 * x is the time from openDate to perfDate times scaleX. The trend is 0 only when the last
	 * price is below the previous one; equal prices count as rising. y clamps the last price into
	 * [lowest, highest] before scaling. For example, lowest 100, highest 110, scale 20 and last
	 * 112 clamp to 110, giving y 200.
	 */
	public GraphTrend graphLastTrend(float aPreviousPrice, float aLastPrice) {
		GraphTrend result = new GraphTrend();
		int GraphTrend = 1;

		double theLastPrice = (double) aLastPrice;
		double previousPrice = (double) aPreviousPrice;
		double theDay, resX2;

		theDay = perfDate - openDate;

		resX2 = theDay * scaleX;
		result.x = (float) resX2;

		if (theLastPrice < previousPrice) {
			GraphTrend = 0;
		} else {
			GraphTrend = 1;
		}

		result.graphtrend = GraphTrend;

		double theLast;
		theLast = aLastPrice;
		if (theLast < lowest) {
			theLast = lowest;
		}
		float thePrice = (theLast > highest) ? highest : (float) theLast;

		double gtyFirstV, GraphyFirst;
		gtyFirstV = (thePrice - lowest);
		GraphyFirst = (gtyFirstV * priceScaleY);
		result.y = (float) (GraphyFirst);

		return result;
	}

	public class MyCenter {
		public MyCenter() {
		}

		float x;
		float y;

	}

	/**
	 * Returns a new object holding the stored record's fields, so changing the result leaves the
	 * array untouched. It returns null when no array is set or when theIndex is above
	 * numberOfValues.
	 */
	public SecurityGraphValue valueAtIndex(int theIndex) {

		SecurityGraphValue result = new SecurityGraphValue();

		if ((securityGraphValue == null) || (theIndex > numberOfValues)) {
			return null;

		}

		result.firstDate = securityGraphValue[theIndex].firstDate;
		result.lastDate = securityGraphValue[theIndex].lastDate;
		result.lowDate = securityGraphValue[theIndex].lowDate;
		result.highDate = securityGraphValue[theIndex].highDate;
		result.first = securityGraphValue[theIndex].first;
		result.last = securityGraphValue[theIndex].last;
		result.low = securityGraphValue[theIndex].low;
		result.high = securityGraphValue[theIndex].high;
		result.volume = securityGraphValue[theIndex].volume;
		result.valid = securityGraphValue[theIndex].valid;

		return result;

	}

	/**
	 * Keeps the caller's array itself, so later changes to its records show on the next draw.
	 */
	public void setArray(SecurityValueHistoryValue[] values) {
		securityGraphValue = values;

	}

	SecurityValueHistoryValue[] securityGraphValue;

	/**
	 * Price range that fixes the vertical scale, and the reference price for intraday colouring.
	 */
	float highest;
	float lowest;
	float reference;
	/**
	 * Intraday span in seconds since the epoch.
	 */
	long openDate = 0;
	long closeDate = 0;
	int numberOfValues = 0;
	private int fontHeight;
	private int cursurPriceDecimalPositions;
	public boolean volumeInfoPresent = true;

	// / multi touch initialize ////
	private String[] cursorLabels;
	/**
	 * Top y of the band drawn between two touched samples.
	 */
	private int bottomAreaH = 4;
	/**
	 * Only touchStatus1 is given −1 here; touchedPoint and secondTouchedPoint start at the default
	 * 0.
	 */
	private int touchedPoint, secondTouchedPoint, touchStatus1 = -1;

	private boolean isMultiTouched = false;
	private boolean isSingleTouched = false;
	private int[] xPos;
	private int[] yPos;

	/**
	 * Colour of the cursor's vertical line.
	 */
	int ballcolor = Color.rgb(202, 107, 60);
	/**
	 * Set by the constructor from the platform level; it selects which gradient start colour the
	 * area fills use.
	 */
	boolean isOlderVersion = false;

}
