/*
 * Draws a security's price history on an Android view as a line chart (intraday or historical), a
 * candlestick chart or an OHLC chart, with price and time labels, shaded time stripes and an
 * optional volume strip. The caller sets dates, price bounds and point count with setHistoryData,
 * sets the point array with setArray, sets the reference price with setSecurityData, sets a
 * listener, and then calls setDataSourceReady(true). Each onDraw stores its Canvas in canvasDraw,
 * recomputes the layout and scales, and then runs the draw helpers, which all read that canvas and
 * the shared scale fields. Raw points pass through valueAtIndex, which copies them, and
 * graphValueAtIndex, which converts them to pixel offsets. Touch handling records the indexes of
 * the touched points for the value overlay.
 */
package com.weldelin.flipmea.widgets;

import static java.lang.Math.floor;
import static java.lang.Math.log10;
import static java.lang.Math.pow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * Custom View whose drawing state is spread over instance fields and several static layout fields;
 * the static fields are shared by every instance, so the last view to run onDraw sets them for
 * all.
 */
public class SimpleGraphView extends View{	
	private static final int ANIM_STEPS = 8;
	private String TAG = "GraphView" ;
	public static int graphType = 0;
	/**
	 * Left and top pixel offsets of the plot area. The price labels are right-aligned in the
	 * margin to the left of kGraphX.
	 */
	public static float kGraphX = 40.f;
	public static float kGraphY = 10.f;
	/**
	 * Plot width and height in pixels, reassigned from the view size at the start of each onDraw.
	 */
	static float kGraphWidth ;
	static float kGraphHeight ; 
	static float kGraphHeightNoVolume = 190.f ;
	/**
	 * Fixed top and height of the volume strip; volumeScaleY maps the largest volume onto
	 * kVolumeGraphHeight pixels.
	 */
	static float kVolumeGraphY = 182.f;
	static float kVolumeGraphHeight = 40.f ;
	/**
	 * kGraphHeight is still 0 when this initializer runs, so graphHeight only gets a usable value
	 * once onDraw assigns it.
	 */
	static float graphHeight = kGraphHeight ;
	/**
	 * Number of filled entries in timeBreaks; updateTimeBreaks resets it to 0 before refilling.
	 */
	public  int  timeBreakCount ;
	private static final int cortalHistoricalLine = Color.rgb(159, 159, 159);
	private static final int GraphGreen = Color.rgb(0,169,80);
	private static final int GraphRed = Color.rgb(251,74,74);
	private static final int ACTIVE_PLOT_COLOR = Color.rgb(42,77,117);
	/**
	 * Raw points supplied by setArray and read only through valueAtIndex; numberOfValues says how
	 * many of them are plotted.
	 */
	SecurityValueHistoryValue[] securityGraphValue ;
	private int fontHeight;
	private int bottomAreaH = 4 ;
	private boolean  isMultiTouched  = false ; 
	private boolean isSingleTouched  = false ;  
	/**
	 * Chart-type and timeline codes. The switch statements below use the literals 0 to 4, which
	 * match these values.
	 */
	static int kChartTypeLine = 0 ;
	static int kChartTypeCandlestick = 1 ;
	static int kChartTypeOHLC  =  2 ;
	static int kTimelineIntraday = 0 ;
	static int kTimeline1M = 1 ;
	static int kTimeline6M = 2 ;
	static int kTimeline1Y =  3 ;
	static int kTimeline5Y  = 4 ;
	/**
	 * Until this is true, onDraw only recomputes sizes and scales and draws nothing.
	 */
	boolean dataSourceready = false ;
	/**
	 * Price bounds of the plot: lowest maps to the bottom edge and highest to the top edge.
	 */
	float lowest;
	float highest;
	/**
	 * Session close and open times in epoch seconds; they are multiplied by 1000 wherever a Date
	 * is built from them.
	 */
	long closeDate;
	long openDate;
	private boolean animate;
	private String[] cursorLabels;
	private int  animStep ;
	int ballcolor = Color.rgb(202, 107, 60);
	private int  cursurPriceDecimalPositions;
	Canvas canvasDraw ;
	GraphOnclick igraphClick;
	int numberOfValues;
	/**
	 * Point indexes where a new week, month or year begins, filled by the updateTimeBreaks
	 * helpers; timeBreakAtIndex returns 0 for any index at or past kMaxTimeBreaks.
	 */
	public  int[] timeBreaks = new int[16];
	int   kMaxTimeBreaks  = 16;
	/**
	 * perfDate is the epoch-second time that graphLastTrend places on the x axis; reference is the
	 * price drawn as the horizontal reference line in intraday mode.
	 */
	double perfDate = 0;
	float reference;
	float lastPrice = 0;
	public  int timeline = 0;
	public boolean volumeInfoPresent =  true;
	/**
	 * Volume range and gridline spacing, produced by computeVolumeGraduation.
	 */
	double volumeMax ;
	double volumeMin;
	double   volumeStep;
	double volumeFirstStep ;
	/**
	 * Price gridline spacing and the first gridline price, produced by computePriceGraduation.
	 */
	double priceStep ;
	double priceFirstStep ;
	/**
	 * scaleX is pixels per second of time; priceScaleY is pixels per price unit, or 0 when highest
	 * equals lowest; volumeScaleY is pixels per unit of volume.
	 */
	double scaleX ;
	double priceScaleY ;
	double volumeScaleY ;	
	/**
	 * Shared Paint used by the stripe painters; drawPriceTicks replaces it with a new Paint on
	 * every call.
	 */
	Paint paint = new Paint();
	/**
	 * touchedPoint and secondTouchedPoint hold the indexes picked by onTouch for the first and
	 * second pointers.
	 */
	private int touchedPoint;
	private int secondTouchedPoint;
	private int[]  xPos;
	private int[]  yPos;
	/**
	 * True when the platform SDK level is 5 or higher; it selects between the transparent and the
	 * opaque gradient start color in the background fills.
	 */
	boolean isOlderVersion ;
	/**
	 * Action of the last recorded touch of the first pointer; drawCurrentXYPlotValues draws only
	 * while this is ACTION_DOWN or ACTION_MOVE.
	 */
	private int  touchStatus1 = -1;
	/**
	 * Callbacks for the click, long-click and touch events that the constructor's listeners
	 * forward.
	 */
	public  interface GraphOnclick {
		   public void graphClick(View v);
		   public void graphLongClick(View v);
		   public void graphOnTouch(View v1 ,MotionEvent me);
	}
	public class  MyCenter {
		float x;
		float y;
	}
	/**
	 * The click and long-click listeners call igraphClick without a null check, so
	 * setGraphClickListener must run before the user can tap the view.
	 */
	public SimpleGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	    setBackgroundColor(Color.WHITE);
	    // Build.VERSION.SDK is the SDK level as a string, so it is parsed before the comparison.
	    isOlderVersion  =  Integer.parseInt(Build.VERSION.SDK) >= 5 ;
	    setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		igraphClick.graphClick(v);
	    	}
	    });
	    setOnLongClickListener(new OnLongClickListener() {
	    	
	    	public boolean onLongClick(View v) {
	    		igraphClick.graphLongClick(v);
	    		// Returning false leaves the long click unconsumed, so the view's default handling
	    		// still runs after the callback.
	    		return false;
	    	}
	    });
	    setOnTouchListener(new OnTouchListener() {
	    	 
	    	public boolean onTouch(View v, MotionEvent event) {
	    		// Any exception thrown by the listener is swallowed, and a missing listener is
	    		// ignored the same way, so touch events never reach the caller as exceptions.
	    		try {
	    			igraphClick.graphOnTouch(v,event);
	    		}catch (Exception e) {
	    		}
	    		// Returning false lets the view go on with its own touch processing, which is what
	    		// drives the click and long-click listeners above.
	    		return false;
	    	}
	    });
    	
	}
	/**
	 * @param volumeInfoPresent the volumeInfoPresent to set
	 */
	public void setVolumeInfoPresent(boolean volumeInfoPresent) {
		// computeVolumeGraduation assigns this flag again on every draw where the data is ready,
		// so a value set here lasts only until then.
		this.volumeInfoPresent = volumeInfoPresent;
	}
	/**
	 * @param graphOnclick the igraphClick to set
	 */
	public void setGraphClickListener(GraphOnclick graphOnclick ) {
		this.igraphClick = graphOnclick;
	}
	/**
	 * @param dataSourceready the dataSourceready to set
	 */
	public void setDataSourceReady(boolean dataSourceready) {
		// onDraw checks this flag before any drawing; everything else it reads must be set before
		// the flag is turned on.
		this.dataSourceready = dataSourceready;
	}
	private void drawTimeStripes() {
		if(this.timeline == kTimelineIntraday) {
			this.drawIntradayTimeStripes() ;
		} else {
			drawHistoricalTimeStripes();
		}
	}
	/**
	 * For historical timelines the breaks are computed here, before the labels that read them;
	 * drawTimeStripes runs later in onDraw and reuses the same breaks, so this call must come
	 * first.
	 */
	private void drawTimelabels() {
		if(this.timeline == kTimelineIntraday) {
			createIntradayTimeLabels() ;
		} else {
			updateTimeBreaks();
 			createHistoricalTimelabels() ;	
		}
	}
	/**
	 * ref becomes the reference line price, pDate the x position used by graphLastTrend, and
	 * lstprice the stored last price.
	 */
	public void setSecurityData(float ref,double pDate,float lstprice)
	{
		this.reference = ref;
		this.perfDate = pDate;
		this.lastPrice = lstprice;
	}
	/**
	 * Dates are epoch seconds. The timeline is reset to intraday, so a historical timeline must be
	 * set after this call. nbValue must not be larger than the array given to setArray.
	 */
	public void setHistoryData(long endFirstDate,long firstDate,float hi,float lo,int nbValue)
	{
		timeline=0;
		this.closeDate = endFirstDate;
		this.openDate = firstDate;
		this.highest = hi;
		this.lowest = lo;
		this.numberOfValues = nbValue;
	}	
	/**
	 * Finds the smallest and largest volume, then picks a gridline step that gives a few
	 * round-numbered lines below the maximum. Example: max 3500 gives a base step of 10^4; 3500 /
	 * 10000 = 0.35 is below 0.5, so the step becomes 1000 and lines fall at 1000, 2000 and 3000.
	 */
	public void computeVolumeGraduation()
	{
		// Starting value so large that any realistic volume replaces it on the first comparison.
		double volumemin = 0xFFFFFFFFL;
		double volumemax = 0;
		SecurityGraphValue val = new SecurityGraphValue();
		for (int index = 0; index < this.numberOfValues; index++){
			val = valueAtIndex(index);
			if (Double.compare(volumemin, val.volume) > 0)
				volumemin = val.volume;
			if (Double.compare(val.volume, volumemax) > 0)
				volumemax = val.volume;
		}
		volumeMax  = volumemax;
		volumeMin = volumemin;	
	
		// When every volume is zero, the volume strip is marked absent and its scale is zeroed
		// instead of dividing by a zero maximum.
		if ((volumemin == 0) && (volumemax == 0)) {
			volumeInfoPresent  = false;
			volumeStep = 1;
			volumeFirstStep = 0;
			volumeScaleY = 0;
		}else {
			volumeInfoPresent  = true;
			// 1 / 10^floor(-log10(max)) is the power of ten at or above max. Example: max 15000
			// gives log10 of about 4.18, floor(-4.18) = -5, so the base step is 100000.
			volumeStep = 1.0 / pow(10.0, floor(-log10(volumemax)));
			// The ratio of max to the base step picks the fraction. For 15000 the ratio is 0.15,
			// below 0.2, so the step is 100000 × 0.05 = 5000; for max 8000 the ratio is 0.8, so
			// the step is 10000 × 0.2 = 2000.
			double px = volumemax / volumeStep;
			if (px < 0.2) 
				volumeStep *= 0.05;
			else if (px < 0.5)
				volumeStep *= 0.1;
			else 
				volumeStep *= 0.2;
		
		
		volumeFirstStep = volumeStep;
		// The largest volume maps to the full height of the volume strip.
		volumeScaleY = kVolumeGraphHeight / volumemax;
		}
	}
	public void drawPriceAxis() {
		Paint paint = new Paint();
		paint.setStrokeWidth(0.5f);
		paint.setColor(Color.BLACK);
		float startX = kGraphX ;
		float endX = kGraphY + graphHeight ; 
		float startY = kGraphX;
		float endY = kGraphY ;
		// drawLine takes (x0, y0, x1, y1), so this draws a vertical line at kGraphX from the plot
		// bottom, kGraphY + graphHeight, up to the top edge kGraphY, whatever the local variable
		// names say.
		canvasDraw.drawLine(startX,endX,startY ,endY,paint);
	}
	public void drawTimeAxis() {
		Paint paint =  new Paint(); 
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(0.5f);
		// Bottom edge of the plot, extended by one pixel past each side so that it meets the
		// vertical axis.
		canvasDraw.drawLine(kGraphX -1 , kGraphY + graphHeight, kGraphX + kGraphWidth + 1, kGraphY + graphHeight ,paint);
	}
	/**
	 * Returns the first whole multiple of 3600 epoch seconds at or after openDate, plus one
	 * second. Example: openDate 33000 gives 36600 - (36599 % 3600 = 599) = 36001; openDate 32400
	 * gives 32401. The extra second is invisible in HH:mm labels. The hours are counted in UTC
	 * epoch time, so they match local whole hours only in zones with a whole-hour offset.
	 */
	private long firstHour() {
		long firsthour = this.openDate; 
		firsthour += 3600;
		firsthour -= ((firsthour - 1) % 3600);
		return firsthour;
	}
	/**
	 * Recomputes the price graduation and then labels every step from priceFirstStep up to and
	 * including highest. The break guards against a zero step on flat data, which would otherwise
	 * repeat forever at one price.
	 */
	public void updatePriceLabels()  {
		computePriceGraduation(); 
		double p = priceFirstStep;
		while (p <= priceMax(highest)) {
			addPriceLabelWithPrice((float)p);
			p += priceStep;
			if (priceStep <= 0.0) 
				break;
		}
	}
	/**
	 * Draws one price label, right-aligned 4 px left of the axis, with the number of decimals
	 * chosen from the price size and the step. Example: a price of 45.3 with step 0.5 falls in the
	 * last block, where 0.5 > 0.1 selects one decimal, giving "45.3"; a price of 1234.4 with step
	 * 50 gives "1234".
	 */
	private void addPriceLabelWithPrice(float price) {
		Paint  paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setTextSize(9.5f);
		paint.setAntiAlias(true);
		// Pixel row of the price: the plot bottom minus the price's height above lowest, floored
		// to a whole pixel.
		float y = (float) floor(kGraphY + graphHeight - (float)pricePosition(price));
		Formatter  formatter = new Formatter();
		final float priceTreshold1K =1000.0f;
		final float priceTreshold2K =100.0f;
		if (price/priceTreshold1K  >= 1.0f ) {
			if (priceStep > 1.0)
				formatter.format("%.0f",price);
			else	
				formatter.format("%.02f",price);
		} else if (price/priceTreshold2K  >= 1.0f ) {
			if (priceStep > 1.0)
				formatter.format("%.0f",price);
			else	
				formatter.format("%.02f",price);
		} else {
			if (priceStep <= 0.0)
	 			formatter.format("%.2f",price);
			else if (priceStep > 1.0)
				formatter.format("%.0f",price);
			else if (priceStep > 0.1)
				formatter.format("%.01f",price);
			else if (priceStep > 0.01)
				formatter.format("%.02f",price);
			else 
				formatter.format("%.04f",price);
		}
		String label = formatter.toString() ;
		float  x = kGraphX - 4 - paint.measureText(label);
		// Moves the baseline down one pixel from the gridline row.
		y+= 1;
		canvasDraw.drawText(label, x, y,paint);
	}
	/**
	 * Recomputes scaleX as pixels per second, across the session for intraday data or from the
	 * first to the last point otherwise, and priceScaleY as pixels per price unit. Example: 445 px
	 * over an 8.5 h session of 30600 s gives about 0.01454 px/s.
	 */
	public void updateTimeAxis() {
		if (this.timeline == kTimelineIntraday)
			this.scaleX = kGraphWidth / (double)(closeDate - openDate);
		else {
			SecurityGraphValue first = this.valueAtIndex(0);
			SecurityGraphValue last = this.valueAtIndex( this.numberOfValues - 1);
			this.scaleX = kGraphWidth
					/ (double)(last.firstDate - first.firstDate);
		}
		if (highest != lowest)
			this.priceScaleY = this.graphHeight / (highest - lowest);
		else
			this.priceScaleY = 0.0f;
	}
	/**
	 * Sizes the plot from the view and sets the scales before any helper runs, because every
	 * position helper reads them. It then draws the axes, the time labels (which also fill
	 * timeBreaks), the price labels (which also set priceStep and priceFirstStep for
	 * drawPriceTicks), the stripes and finally the selected chart.
	 */
	@Override
    public void onDraw(Canvas canvas) {
        // Every draw helper paints through this field, so they may only be called while onDraw is
        // running.
        canvasDraw = canvas ;
        int w = getWidth();
        // Example: a 480 × 300 view gets a 445 × 260 plot whose top-left corner is at (kGraphX,
        // kGraphY) = (40, 10).
        w -= 35 ;
        kGraphWidth  = w ;
        int h = getHeight() ;
        h -= 40 ;
        kGraphHeight = h ;
        graphHeight = h ;
        // scaleX is computed here from openDate and closeDate whatever the timeline is;
        // updateTimeAxis is not called on this path.
        this.scaleX = kGraphWidth / (double)(closeDate - openDate);
        if (highest != lowest)
        	this.priceScaleY = graphHeight / (highest - lowest);
        else
        	this.priceScaleY = 0.0f;
        if (this.dataSourceready)  {
        	try {
        		// A failure while computing the volume scale is logged and does not stop the rest
        		// of the chart from drawing.
        		computeVolumeGraduation();
        	}catch (Exception e) {
        		Log.e("ignoring",e.toString());
			}
        	 drawPriceAxis();
        	 drawTimeAxis();
        	 drawTimelabels();
        	 updatePriceLabels();
        	 drawTimeStripes();
        	 // the chart type is shared with GraphView
        	 switch (GraphView.graphType) {
			// Case 0 is the line chart, which uses different background and line painters for
			// intraday and historical timelines; cases 1 and 2 are candlestick and OHLC, matching
			// the kChartType constants.
			case 0: {
				if (this.timeline == kTimelineIntraday) {
				    drawPriceTicks();	
					drawIntradayBackground();
					drawIntradayLine();
				} else {
					drawPriceTicks();
					drawHistoricalBackground();
					drawHistoricalLine();
				}
				break;
			}
			case 1: {
			    drawPriceTicks();
				drawCandleStick();
				break;
			}
			case 2:{
				drawPriceTicks();
				drawOHLC();
				break;
			}

			default:
				break;
			}
        }

	}
	/**
	 * For each price step from priceFirstStep up to but not including highest, draws a dashed
	 * light-gray gridline across the plot and a short green tick in the left margin. It relies on
	 * updatePriceLabels having already set the step in this frame.
	 */
	public void drawPriceTicks()
	{
			Paint paint1 = paint = new Paint();
		 	Paint paint2 = new Paint();
			paint2.setColor(Color.GREEN);
			float start;
			paint1.setColor(Color.LTGRAY);
			paint1.setStrokeWidth(0.9f);
			float[] lineValues = new float[] {8,2};
		    // The dash pattern is 8 px on and 2 px off, with a phase of 2.
		    DashPathEffect e = new DashPathEffect(lineValues,2);
			paint1.setPathEffect(e);
			for (start =(float) priceFirstStep ;start < this.highest ;) {	
			float y = kGraphY + graphHeight - (float)pricePosition(start);
			y = (float) floor(y);
			float startx = kGraphX ;
			float stopx = kGraphX +kGraphWidth;
			float startxfirst = kGraphX - 1.0f ;
			float stopxfirst = kGraphX - 4.0f ;
			canvasDraw.drawLine(startx,y,stopx,y,paint1);
			canvasDraw.drawLine(startxfirst,y,stopxfirst,y,paint2);
			
			start +=priceStep ;
			// With a zero step on flat data, only one gridline is drawn.
			if (priceStep <= 0.0) 
				break;
			}
	}
	/**
	 * Writes an HH:mm label, in the default time zone, at each hour step from firstHour up to
	 * closeDate, with a tick from one pixel above to five pixels below the time axis. The text
	 * starts 5 px left of the tick and sits 14 px below the axis.
	 */
	public void createIntradayTimeLabels() {
		 int hours = timeStepForGraph((int)openDate,(int)closeDate) ;
		 long startLabels  = firstHour();
		 Paint text = new Paint();
		 text.setAntiAlias(true);
		 text.setTextSize(9.5f);
		 text.setColor(Color.BLACK);
		 Paint redLine = new Paint();
		 redLine.setColor(Color.BLACK);
		 redLine.setTextSize(8.0f);
		 for (;startLabels < closeDate; startLabels += hours) {
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				Calendar c = Calendar.getInstance();
				c.setTime(new Date(startLabels * 1000));
				String timeStr = sdf.format(c.getTime());
				float x = (float) floor(posXForDate(startLabels, openDate));
				float y = graphHeight ;
				canvasDraw.drawText(timeStr,x+kGraphX-5,y+kGraphY+14, text);
				canvasDraw.drawLine(x+kGraphX, y+kGraphY-1, x+kGraphX, y+kGraphY+5, redLine);
		 }
	}
	/**
	 * Pixel offset from the plot's left edge, truncated to an int. Example: with scaleX about
	 * 0.01454, a time 3600 s after open gives 52.35, so the offset is 52.
	 */
	private int posXForDate(long myDateInSeconds,long openDate) {
        return (int) ((myDateInSeconds - openDate) * this.scaleX);
	}
	/**
	 * Picks the smallest step among 1, 2, 3, 4, 6, 8 and 12 hours that leaves no more than 12
	 * steps, and returns it in seconds. Example: a 24 h span gives 24 steps at 1 h, which is more
	 * than 12, then 12 steps at 2 h, so the result is 7200. If even 12 h is too many, 12 h is
	 * returned.
	 */
	private int	timeStepForGraph(long start, long end) {
		int retval = 0;
		int st[] = new int[] {1, 2, 3, 4, 6, 8, 12};
		retval  = st[0];
		int distance = (int)end - (int)start;
		int hourStep = distance / (retval * 3600);
		int index = 1 ;
		while ((hourStep > 12) && (index < 7)) {
			retval = st[index]; 
			hourStep = distance / (retval * 3600);
			index+=1;
		}
		return (retval * 3600);
	}
	/**
	 * Fills the area between the intraday price line and the reference line with a gradient, then
	 * draws the reference line in gray when it lies inside the plot.
	 */
	public void drawIntradayBackground() {
		if (graphPointCount() < 2 )
			return;
		// rLine is the reference row measured down from the plot top. Example: lowest 100, highest
		// 110 and a 260 px height give priceScaleY 26; a reference of 104 lies 104 px above the
		// bottom, so rLine = 156.
		float rLine = graphHeight  - (float)referenceLine();
		Log.d(TAG, String.valueOf(rLine));
		// x position of the last valid point, used to close the fill path
		float lxPos = 0;
		GraphValue point = new GraphValue();
		
		Paint fillEffect = new Paint();
		fillEffect.setAntiAlias(true);
		
		point = graphValueAtIndex(0);
		Path vgPath = new Path();
		for (int index = 0; index < graphPointCount(); index++) {
			point = graphValueAtIndex(index);
			if (point.valid == false)
				continue;
			// Points are converted from bottom-up plot offsets to canvas coordinates, where y
			// grows downward.
			float pxPos = kGraphX + point.x;
			float pyPos = kGraphY + graphHeight - point.yFirst;	
			if (index == 0)
			  vgPath.moveTo(pxPos,pyPos);
			vgPath.lineTo(pxPos,pyPos);
			lxPos = pxPos;
		}
		// With the reference inside the plot, the path is closed back along the reference row and
		// the fill is clipped to the rows above it; with the reference below the plot, the path is
		// closed along the plot bottom instead.
		if (rLine > 0) {
 		  float w = graphHeight;
 		  if ((rLine > 0) && (rLine < w))  {
 			 vgPath.lineTo(lxPos,kGraphY+rLine);
 			 vgPath.lineTo(kGraphX, kGraphY+rLine);
 		  }  else {
 			 vgPath.lineTo(lxPos,kGraphY + graphHeight);
 			 vgPath.lineTo(kGraphX, kGraphY + graphHeight);
 		  }
 		  vgPath.close();
 		  fillEffect.setShader(new LinearGradient(kGraphX , kGraphY,kGraphWidth+kGraphX,graphHeight,Color.argb(0,0, 93, 176),Color.WHITE,Shader.TileMode.MIRROR));
 		  canvasDraw.save();
 		  canvasDraw.clipRect(kGraphX,kGraphY,kGraphX+kGraphWidth,(float)(kGraphY+floor(rLine)));
 		  canvasDraw.drawPath(vgPath,fillEffect);
 		  canvasDraw.restore();
		}
		// With the reference at or above the plot top, the path is closed along the top edge and
		// filled without a clip.
		if (rLine <= 0)  {
			Paint fillEffect2 = new Paint();
			fillEffect2.setAntiAlias(true);
			if (isOlderVersion)
	    	  fillEffect2.setShader(new LinearGradient(kGraphX , kGraphY,kGraphWidth + kGraphX,graphHeight,Color.argb(0,253, 59, 3131),Color.WHITE,Shader.TileMode.MIRROR));
			else
				fillEffect2.setShader(new LinearGradient(kGraphX , kGraphY,kGraphWidth + kGraphX,graphHeight,Color.rgb(253, 59, 3131),Color.WHITE,Shader.TileMode.MIRROR));
	    	vgPath.lineTo(lxPos,kGraphY);
	    	vgPath.lineTo(kGraphX,kGraphY);
			canvasDraw.drawPath(vgPath, fillEffect2);
		}	
		// The part of the path below the reference row, down to the plot bottom, gets its own fill
		// through a clip; this path is the one already changed by the steps above.
		if ((graphHeight - rLine) > 0) {
			Paint fillEffect3 = new Paint();
			fillEffect3.setAntiAlias(true);
			if (isOlderVersion)
	    	  fillEffect3.setShader(new LinearGradient(kGraphX , kGraphY,kGraphWidth+kGraphX,graphHeight,Color.argb(0,253, 59, 3131),Color.WHITE,Shader.TileMode.MIRROR));
			else
				fillEffect3.setShader(new LinearGradient(kGraphX , kGraphY,kGraphWidth+kGraphX,graphHeight,Color.rgb(253, 59, 3131),Color.WHITE,Shader.TileMode.MIRROR));
			 canvasDraw.save();
			 canvasDraw.clipRect(kGraphX,(float)(kGraphY+floor(rLine)),kGraphWidth+kGraphX,kGraphY+graphHeight);
			 canvasDraw.drawPath(vgPath, fillEffect3);
			 canvasDraw.restore();
		}	
		if (rLine > 0 && rLine < graphHeight) {
			 Paint p = new Paint();
			 p.setColor(Color.GRAY);
			 canvasDraw.drawLine(kGraphX, (float)(kGraphY+floor(rLine)), kGraphWidth+kGraphX, (float)(kGraphY+floor(rLine)), p);
		}	
	}
	/**
	 * Draws the intraday line segment by segment, blue where the point lies above the reference
	 * row and red where it lies below. Invalid points are skipped, so the next valid point
	 * connects back to the last drawn one.
	 */
	public void  drawIntradayLine() {
		if (graphPointCount() < 2)
			return;
		float rLine = graphHeight - (float)referenceLine();
		GraphValue point;
		GraphValue lastPoint ;
		float pxPos,pyPos,sxPos,syPos;
		Paint linePaint = new Paint();
		linePaint.setStrokeWidth(1.5f);
		linePaint.setAntiAlias(true);
		lastPoint = graphValueAtIndex(0);
		sxPos = kGraphX + lastPoint.x;
		syPos = kGraphY + graphHeight - lastPoint.yFirst;
		for (int i = 0; i < graphPointCount(); i++) {
			point = graphValueAtIndex(i);
			if (!point.valid)
				continue; 
			pxPos = kGraphX + point.x;
			pyPos = kGraphY + graphHeight - point.yFirst;
			if ((pyPos) > (kGraphY + rLine))
				linePaint.setColor(GraphRed);
			else
				linePaint.setColor(Color.BLUE);
		   // A point exactly on the reference row takes its color from the previous point: blue if
		   // that point was above the row, red otherwise.
		   if (pyPos == (kGraphY + rLine))
		    if (syPos < (kGraphY + rLine))
				linePaint.setColor(Color.BLUE);
    		else
				linePaint.setColor(GraphRed);
			// On the first pass the start and end points are the same point, so this segment has
			// zero length.
			canvasDraw.drawLine(sxPos,syPos,pxPos,pyPos,linePaint);
			// A segment that crosses the reference row is first drawn in one color, then its upper
			// part is redrawn in blue through a clip ending at the row. Example: with the row at y
			// = 166, a segment from y = 150 down to y = 180 is drawn red, and the part above 166
			// is then painted blue.
			if ((pyPos >(kGraphY + rLine)) && (syPos < (kGraphY + rLine))) {
				canvasDraw.save();
				canvasDraw.clipRect(kGraphX,kGraphY,kGraphX+kGraphWidth,kGraphY+rLine);
				linePaint.setColor(Color.BLUE);
				canvasDraw.drawLine(sxPos,syPos,pxPos,pyPos,linePaint);
				canvasDraw.restore();
			}	
			// Same redraw for a segment that rises across the reference row: the part below the
			// row is painted red.
			if ((pyPos < (kGraphY + rLine)) && (syPos > (kGraphY+rLine))) {
				canvasDraw.save();
				canvasDraw.clipRect(kGraphX,kGraphY + rLine,kGraphX+kGraphWidth,kGraphY + graphHeight);
				linePaint.setColor(GraphRed);
				canvasDraw.drawLine(sxPos,syPos,pxPos,pyPos,linePaint);
				canvasDraw.restore();
			}	
			sxPos = pxPos;	
			syPos = pyPos;	
		}
	}
	/**
	 * Walks the hour marks from firstHour to closeDate and shades every other interval. Mark 0 is
	 * skipped, mark 1 opens a stripe, mark 2 closes it, mark 3 opens the next one, and so on.
	 * Example: with hourly marks at 9, 10, 11, 12 and 13, stripes cover 10 to 11 and 12 to 13.
	 */
	public void drawIntradayTimeStripes () {
		float hours = timeStepForGraph(openDate,closeDate) ;
		long x = firstHour();
		// 0: start, 1: remember stripe start, 2: draw stripe
		int part = 0;
		float x2 = 0.0f; 
		float x3;
		while (x < closeDate) {	
			switch (part) {
			case 0:
				part = 1;
				break;
			case 1:
				x2 = (float)floor(posXForDate(x, openDate));
				part = 2;
				break;
			case 2:
				x3 = (float) (floor(posXForDate(x, openDate)) + 1);
				paint.setColor(Color.argb(128, 220, 220, 230));
				paint.setAntiAlias(true);
				// The right edge simplifies to kGraphX + x3, which is one pixel past the closing
				// mark so that adjacent pixels do not leave a gap.
				canvasDraw.drawRect(x2 + kGraphX, kGraphY, kGraphX + (x3 - x2) + x2,kGraphY + graphHeight, paint);	
				part = 1;
				break;
			default:
				break;
			}
			x = (long) (x + hours);
		}	
	}
	/**
	 * For each valid point, draws a 0.8 px black wick from high to low and a 3 px body from first
	 * to last price, green when the price rose and red otherwise. A body shorter than one pixel is
	 * stretched to one pixel so that flat periods stay visible; equal first and last prices take
	 * the red branch.
	 */
	public void drawCandleStick() {
		GraphValue point ;
		final float lineWidth =  0.4f;
		Paint  stickPaint = new Paint();
		stickPaint.setAntiAlias(true);
		stickPaint.setStrokeWidth(1.f);
		for (int idx = 0; idx < graphPointCount(); idx++)  {
			point = graphValueAtIndex(idx);
			if (!point.valid)
				continue;
				float pxPos = (float) floor(kGraphX + point.x);
				float pyh = kGraphY + graphHeight - point.yHigh;
				float pyl = kGraphY + graphHeight - point.yLow;
				double xPosC = pxPos ;
				xPosC -= lineWidth;
				stickPaint.setColor(Color.BLACK);
				canvasDraw.drawRect((float)xPosC, pyh, pxPos + lineWidth, pyl, stickPaint);
			if ((point.yLast > point.yFirst)) {
				// In canvas rows a higher price is a smaller y, so for a rising period pyc is the
				// top of the body and pyo is its bottom.
				float pyo = kGraphY + graphHeight - point.yFirst;
				if ((point.yLast - point.yFirst) < 1)
					pyo += 1;
				float pyc = kGraphY + graphHeight - point.yLast;
				stickPaint.setColor(GraphGreen);
				xPosC = pxPos;
				xPosC -= 1.5;
				canvasDraw.drawRect((float)xPosC, pyc, (float)(pxPos + 1.5), pyo, stickPaint);
			} else {
				float pyo = kGraphY + graphHeight - point.yLast;
				float pyc = kGraphY + graphHeight - point.yFirst;
				if ((pyo - pyc) < 1)
					pyo += 1;
				stickPaint.setColor(Color.RED);
				xPosC = pxPos;
				xPosC -= 1.5;
				canvasDraw.drawRect((float)xPosC, pyc, (float)(pxPos + 1.5), pyo, stickPaint);
			}
		}	
	}
	
	/**
	 * For each valid point, draws a vertical high-to-low line, a 4 px tick to the left at the
	 * first price and a 4 px tick to the right at the last price, all green when the price rose
	 * and red otherwise.
	 */
	public void  drawOHLC() {
		GraphValue point;
		float pxPos,pyHigh,pyLow,pyOpen,pyClose;
		for (int index = 0; index < graphPointCount(); index++) {
			point = graphValueAtIndex(index);
			if (!point.valid)
				continue;
			pxPos = (float)floor(kGraphX + point.x);
				Paint linePaint = new Paint();
				linePaint.setAntiAlias(true);
				linePaint.setStrokeWidth(1.0f);
			double  xpointer = (pxPos);
			// The half-pixel shifts place the 1 px lines on pixel centres, which keeps
			// anti-aliased lines sharp.
			xpointer += 0.5;
				float pxMid = (float) xpointer;
				pyHigh = kGraphY + graphHeight - point.yHigh;
				pyLow = kGraphY + graphHeight - point.yLow;
				if(point.yLast > point.yFirst)
					linePaint.setColor(GraphGreen);
				else 
					linePaint.setColor(Color.RED);
				canvasDraw.drawLine(pxMid,pyHigh,pxMid,pyLow,linePaint);
				// pxPos is moved 4 px left for the open tick, moved back, then moved 4 px right,
				// so the close tick runs from the point's x to 4 px past it.
				pxPos = pxPos - 4;
				double yPointer = kGraphY + graphHeight - point.yFirst;
				yPointer -= 0.5;
			   pyOpen = (float)yPointer;
				if(point.yLast > point.yFirst)
					linePaint.setColor(GraphGreen);
				else
					linePaint.setColor(Color.RED);
				canvasDraw.drawLine(pxPos,pyOpen,pxPos + 4,pyOpen,linePaint);
				pxPos = pxPos + 4 ;
				double val1 = kGraphY + graphHeight - point.yLast ;
				val1 -= 0.5;
				pyClose = (float)(val1);
				pxPos += 4 ;
				if(point.yLast > point.yFirst)
					linePaint.setColor(GraphGreen);
				else
					linePaint.setColor(Color.RED);
				canvasDraw.drawLine(pxPos-4,pyClose,pxPos,pyClose,linePaint);			
			}	
		}
	
	/**
	 * Height of the reference price above the plot bottom in pixels. It is negative when the
	 * reference is below lowest and larger than graphHeight when it is above highest; callers use
	 * these cases to choose how to fill.
	 */
	private double referenceLine() {
		double refLine  = this.reference - this.lowest;
		refLine  *= this.priceScaleY;
		return refLine ;
	}
	
	private  int graphPointCount() {
		return numberOfValues; 
	}
	/**
	 * Indexes at or past the 16-slot capacity read as 0 instead of going outside the array.
	 */
	public int timeBreakAtIndex(int index) {
		if (index < this.kMaxTimeBreaks)
			return timeBreaks[index];
		else
			return 0;
	}
	/**
	 * Returns, in epoch seconds, the calendar boundary that follows a break. Breaks store the last
	 * point before a change, so point index + 1 is the first point of the new period; its date is
	 * moved back to the start of its week (Monday 00:00), its month (the 1st at 00:00) or its year
	 * (day 1, same clock time). Example: break point on the 30th and next point on the 2nd of the
	 * following month give the 1st at 00:00. The call needs index + 1 to be a real point.
	 */
	public double timeBreakDateAtIndex(int index) {
		SecurityGraphValue p = valueAtIndex(index);
		if (index == 0)
			return p.firstDate;
		else {	
			SecurityGraphValue p1 = this.valueAtIndex(index+1);
			Date thisDate = new Date(p.firstDate * 1000);
			thisDate = new Date(thisDate.getTime()); 
			Date nextDate = new Date(p1.firstDate * 1000);
			nextDate = new Date(nextDate.getTime()); 
			Calendar  calendarComp =  Calendar.getInstance();
			Calendar  calAdding =  Calendar.getInstance();
			calAdding.setTime(nextDate);
			calendarComp.setTime(thisDate);
			Date calDate = calendarComp.getTime();
			Date targetDate = nextDate;
			switch (this.timeline) {
			case 1: {
				// The Monday is taken within the calendar week of the next point, as the default
				// Calendar defines that week.
				calAdding.set(Calendar.DAY_OF_WEEK, 2);
				// Day 2 is Calendar.MONDAY. The time of day is reset to 00:00 of that day.
				calAdding.set(Calendar.HOUR_OF_DAY, 0);
				calAdding.set(Calendar.MINUTE, 0);
				calAdding.set(Calendar.SECOND, 0);
				calAdding.set(Calendar.MILLISECOND, 0);
				targetDate = calAdding.getTime();
				break;
			}
			case 2:
			case 3:{
				// The same applies: the first of the next point's month at 00:00.
				calAdding.set(Calendar.DATE, 1);
				calAdding.set(Calendar.HOUR_OF_DAY, 0);
				calAdding.set(Calendar.MINUTE, 0);
				calAdding.set(Calendar.SECOND, 0);
				calAdding.set(Calendar.MILLISECOND, 0);
				targetDate = calAdding.getTime();
				break;
			}
			case 4: {
				// Unlike the other cases, the clock time is not reset, so the boundary keeps the
				// next point's time of day.
				calAdding.set(Calendar.DAY_OF_YEAR, 1);
				targetDate = calAdding.getTime();
				break;
			}
			default:
				break;
			}
			long delta = -1;
			if (targetDate != null)
			  delta = (targetDate.getTime() - calDate.getTime()) / 1000;
			return p.firstDate + delta;
		}
	}
	/**
	 * Intraday and unknown timelines leave timeBreakCount at 0, so no historical stripes or labels
	 * are produced for them.
	 */
	public void updateTimeBreaks() {
		this.timeBreakCount = 0;
		switch (this.timeline) {
		case 1 : {
			updateTimeBreaksWeek();
			break;
		}
		case 2:
		case 3:{
			updateTimeBreaksMonth();
			break;
		}
		case 4: {
			updateTimeBreaksYear();
			break;
		}
		default:
			break;
		}
	}
	/**
	 * Records idx - 1 whenever a point's calendar key differs from the previous point's. Because
	 * oldval starts at -1, point 1 always records a break at index 0; point 0's own key is never
	 * compared. Example: months A, A, A, B, B for points 0 to 4 give breaks [0, 2].
	 */
	private void updateTimeBreaksYear() {
		int oldval = -1;
		for (int idx = 1; idx < graphPointCount(); idx++) {
			SecurityGraphValue pt1 = valueAtIndex(idx);
			Date thisDate = new Date(pt1.firstDate * 1000);
			thisDate = new Date(thisDate.getTime()); 
			int val = getYear(thisDate);
			if (val != oldval)
			{
				timeBreaks[this.timeBreakCount] = idx - 1;
				this.timeBreakCount+=1;
				oldval = val;
			}
		}
	}
	private void updateTimeBreaksMonth() {
		int oldval = -1;
		for (int idx = 1; idx < graphPointCount(); idx++) {
			SecurityGraphValue pt1 = valueAtIndex(idx);
			Date thisDate = new Date(pt1.firstDate * 1000);
			thisDate = new Date(thisDate.getTime()); 
			int val = getMonth(thisDate);
			if (val != oldval) {
				timeBreaks[this.timeBreakCount] = idx - 1;
				this.timeBreakCount+=1;
				oldval = val;
			}
		}
	}
	
	/**
	 * Same scan as the month version, keyed by week of year, so the 1M timeline gets one break per
	 * week.
	 */
	private void updateTimeBreaksWeek() {
		int oldval = -1;
		for (int idx = 1; idx < graphPointCount(); idx++) {
			SecurityGraphValue pt1 = valueAtIndex(idx);
			Date thisDate = new Date(pt1.firstDate * 1000);
			thisDate = new Date(thisDate.getTime()); 
			// The key is the week of the year that getWeekOfYear returns, so a break falls at
			// each calendar week change.
			int val = getWeekOfYear (thisDate);
			if (val != oldval) {
				timeBreaks[this.timeBreakCount] = idx - 1;
				this.timeBreakCount+=1;
				oldval = val;
			}
		}
	}
	/**
	 * These helpers read fields of a Calendar in the default time zone; getMonth returns a
	 * zero-based month.
	 */
	public int getWeekOfYear (Date mydate) {
		Calendar mDate = Calendar.getInstance();
		mDate.setTime(mydate);
		return mDate.get(Calendar.WEEK_OF_YEAR);
   }
	public int getYear(Date mydate) {
		Calendar mDate = Calendar.getInstance();
		mDate.setTime(mydate);
		return mDate.get(Calendar.YEAR);
	}
	public int getMonth(Date mydate) {
		Calendar mDate = Calendar.getInstance();
		mDate.setTime(mydate);
		return mDate.get(Calendar.MONTH);
	}
	/**
	 * Joins the valid points with a 1.5 px gray polyline; invalid points are skipped and bridged,
	 * and the first segment has zero length.
	 */
	private void drawHistoricalLine() {
		if (graphPointCount() < 2)
			return;
		GraphValue point;
		GraphValue lastPoint;
		float pxLast,pyLast,pxPos,pyPos;
		Paint linePaint = new Paint();
		linePaint.setColor(cortalHistoricalLine);
		linePaint.setStrokeWidth(1.5f);
		linePaint.setAntiAlias(true);
		lastPoint = graphValueAtIndex(0);
		pxLast = kGraphX + lastPoint.x;
		pyLast = kGraphY + graphHeight - lastPoint.yFirst;
		for (int index = 0; index < graphPointCount(); index++) {
			point = graphValueAtIndex(index);
			if (!point.valid)
				continue;
			pxPos = kGraphX + point.x;
			pyPos = kGraphY + graphHeight - point.yFirst;
			canvasDraw.drawLine(pxLast,pyLast,pxPos,pyPos,linePaint);
			pxLast = pxPos;
			pyLast = pyPos;
		}
	}
	/**
	 * Builds a closed outline that starts at the plot bottom under the first valid point, follows
	 * each valid point, then at the last x steps vertically to point 0's height and to the bottom;
	 * close() returns to the start. The area under the line is then filled with a diagonal
	 * gradient toward white.
	 */
	private void drawHistoricalBackground() {
		GraphValue lastPoint;
		GraphValue point;
		float lxPos,pxPos,pyPos;
		if (graphPointCount() < 2)
			return;
		Paint fillEffect = new Paint();
		fillEffect.setAntiAlias(true);
		lastPoint = graphValueAtIndex(0);
	    lxPos = lastPoint.x;
		Path vgPath = new Path();
		lastPoint = graphValueAtIndex(0);
		lxPos = lastPoint.x;
		pxPos = 0;
		for (int index = 0; index < graphPointCount(); index++) {
		  point = graphValueAtIndex(index);	
		  if (!point.valid)
			continue;
		  pxPos = kGraphX + point.x;
		  pyPos = kGraphY + graphHeight - point.yFirst;
		  if (vgPath.isEmpty())
			vgPath.moveTo(pxPos,kGraphY + graphHeight);
		 vgPath.lineTo(pxPos,pyPos);
		}
		point = graphValueAtIndex(0);
		lxPos = point.x;
		vgPath.lineTo(pxPos,kGraphY + graphHeight - point.yFirst);
		vgPath.lineTo(pxPos,kGraphY+graphHeight);
		vgPath.close();
		if (isOlderVersion)
		fillEffect.setShader(new LinearGradient(kGraphX , kGraphY,kGraphX + kGraphWidth,kGraphY+graphHeight,Color.argb(0, 133, 142, 173),Color.WHITE,Shader.TileMode.MIRROR));
		else
			fillEffect.setShader(new LinearGradient(kGraphX , kGraphY,kGraphX + kGraphWidth,kGraphY+graphHeight,Color.rgb(133, 142, 173),Color.WHITE,Shader.TileMode.MIRROR));
		canvasDraw.drawPath(vgPath, fillEffect);
	}
	/**
	 * Shades the span between break 0 and break 1, then between break 2 and break 3, and so on;
	 * with an odd count the last break has no partner and gets no stripe.
	 */
	private void drawHistoricalTimeStripes() {
		GraphValue p1;
		GraphValue p2;
		double t1;
		double t2;
		int p1Index;
		int p2Index;
		int i = 1;
		while (i <= timeBreakCount) {
			p1Index = timeBreakAtIndex(i - 1);
			t1 = timeBreakDateAtIndex(p1Index);
			p1 = graphValueAtIndex(p1Index);
			// The stripe edge is the break point's x moved by the gap between the calendar
			// boundary and that point's date, so it lands on the boundary and not on a sample.
			t1 = (kGraphX + p1.x) + ((t1 - p1.date) * this.scaleX);
			if (i < timeBreakCount) {
				p2Index = timeBreakAtIndex(i);
				t2 = timeBreakDateAtIndex(p2Index);
				p2 = graphValueAtIndex(p2Index);
				t2 = (kGraphX + p2.x) + ((t2 - p2.date) * this.scaleX);
				paint.setColor(Color.argb(64, 234, 234, 234));
				paint.setAntiAlias(true);
				canvasDraw.drawRect((float)t1, kGraphY, (float)t2, kGraphY+graphHeight,  paint);
			}
			i += 2;
		}
	}
	/**
	 * Pads one-digit values with a leading zero: 7 becomes "07" and 12 stays "12".
	 */
	private String getTwoDigitString(int data) {
		if (data > 9)
			return Integer.toString(data);
		else
			return "0" + data;
	}
	/**
	 * Produces "dd.MM"; one is added because Calendar months start at 0. Example: day 5 with month
	 * index 2 gives "05.03".
	 */
	private String getFormattedDateValue(Calendar calendar) {
		StringBuilder date = new StringBuilder(10);
		date.append(getTwoDigitString(calendar.get(Calendar.DATE)));
		date.append(".");
		date.append(getTwoDigitString(calendar.get(Calendar.MONTH) + 1));
		return date.toString();
	}
	/**
	 * Labels each break from the second one on at its boundary x, skipping breaks at index 0. The
	 * text is the date of the break point, which is the last point before the boundary, in a
	 * format chosen by timeline: day and month for 1M and 6M, numeric month and year for 1Y, month
	 * and year for 5Y. It is only called for non-intraday timelines.
	 */
	public void createHistoricalTimelabels() {
		Paint text = new Paint();
		 text.setAntiAlias(true);
		 text.setTextSize(9.5f);
		 text.setColor(Color.BLACK);
		 Paint redLine = new Paint();
		 redLine.setColor(Color.BLACK);
		 redLine.setTextSize(8.0f);
		 int[] t = new int[this.timeBreakCount]; 
			int p1Index;
			double t1;
			GraphValue p1;
			SimpleDateFormat sdf = null;
			switch (this.timeline) {
			case 1 : {
				sdf =  new SimpleDateFormat("dd MMM",Locale.US);
				break;
			}
			case 2 : { 
				sdf =  new SimpleDateFormat("dd MMM",Locale.US);
				    break;
			}
			case 3: {
				sdf = new SimpleDateFormat("MM.yy",Locale.US);
				break;
			}
			case 4 : {
					    sdf = new SimpleDateFormat("MM yyyy",Locale.US);
				    break;
				    }
			default:
				break;
			}
			for (int i = 1; i < this.timeBreakCount; i++) {
				p1Index = timeBreakAtIndex(i);
				if (p1Index  > 0) {
				t1 = timeBreakDateAtIndex(p1Index);
				p1 = graphValueAtIndex(p1Index);
				t1 = kGraphX + p1.x + ((t1 - p1.date) * this.scaleX);
				long l= (long) p1.date;
				Calendar c = Calendar.getInstance();
				c.setTime(new Date(l * 1000));
				String timeStr = sdf.format(c.getTime());
				double x = t1;
				float y = graphHeight ;
				// keep the label inside the graph area
				if (x+text.measureText(timeStr)>kGraphX+kGraphWidth)
					x=(x-(x+text.measureText(timeStr)-(kGraphX+kGraphWidth)))-4;
				canvasDraw.drawText(timeStr, ((float)x-5), kGraphY + y+14, text);
				canvasDraw.drawLine((float)x, kGraphY + y-1, (float)x, kGraphY +y+5, redLine);
			}
		 }
	}
	/**
	 * Converts one raw point into offsets inside the plot: x from the left edge (from openDate for
	 * intraday, from the first point otherwise) and each y as height above the bottom. An index
	 * past the point count, a point before the start, or a point flagged invalid comes back with
	 * valid = false. Example: 7200 s after open at scaleX 0.01454 gives x ≈ 104.7; a price of 107
	 * with lowest 100 and scale 26 gives yFirst 182, drawn at row 10 + 260 - 182 = 88.
	 */
	private GraphValue graphValueAtIndex(int index) {
		SecurityGraphValue p1Val  = new SecurityGraphValue();
		SecurityGraphValue p0Val  = new SecurityGraphValue();
		GraphValue p1  = new GraphValue() ;
		if ( index >= numberOfValues) {
			p1.x = 0.f;
			p1.yFirst = 0.f;
			p1.yLast = 0.f;
			p1.yLow = 0.f;
			p1.yHigh = 0.f;
			p1.volume = 0;
			p1.valid = false;
			return p1;
		}
		p1.valid = true ;
		p1Val = valueAtIndex(index);
		if  (this.timeline == kTimelineIntraday) {
			if ((p1Val.firstDate >= openDate)&&(p1Val.valid))
				p1.x = (float) ((p1Val.firstDate - openDate) * scaleX);
			else {
				p1.x = 0.f;
				p1.valid = false;
			}
		} else {
			p0Val = valueAtIndex(0);
			if ((p1Val.firstDate >= p0Val.firstDate)&&((p1Val.valid))) 
				p1.x = (float) ((p1Val.firstDate - p0Val.firstDate) * scaleX);
			else {
				p1.x = 0;
				p1.valid = false;
			}
		}
		// With a flat price range there is no scale, so every level is placed at half the plot
		// height.
		if (priceScaleY > 0.0) {
		  p1.yFirst = (float) ((p1Val.first - lowest) * this.priceScaleY) ;
		  p1.yLast  = (float) ((p1Val.last - lowest) * this.priceScaleY) ;
		  p1.yLow   = (float) ((p1Val.low - lowest) * this.priceScaleY);
		  p1.yHigh  = (float) ((p1Val.high - lowest) * this.priceScaleY);
		} else {
		  p1.yFirst = graphHeight / 2.f;
		  p1.yLast  = graphHeight / 2.f;
		  p1.yLow   = graphHeight / 2.f;
		  p1.yHigh  = graphHeight / 2.f;
		}	
		// Volume is measured from the smallest volume, so the quietest point gets a bar of zero
		// height.
		p1.volume = (p1Val.volume - volumeMin) * volumeScaleY;
		p1.date =  p1Val.firstDate ;
		return p1;
	}
	/**
	 * Height above the plot bottom for a price, using the same mapping as graphValueAtIndex,
	 * including the mid-height placement for a flat range.
	 */
	private double pricePosition(float  price) {
		if (this.priceScaleY != 0.0)
			return (price - lowest) * this.priceScaleY;
		else
			return (double)(graphHeight / 2.0f);
	}
	/**
	 * Picks a round price step finer than the range itself, with factors 0.02, 0.05 or 0.1.
	 * Example: range 100 to 110 gives a base step of 10 and a ratio of 1, so the step is 1 and the
	 * first gridline is 1 × floor(100 + 1) = 101. A range of 3.5 gives a ratio of 0.35, so the
	 * step is 0.5. The first line always lies strictly above lowest; a zero range gives step 0
	 * with the first line at lowest.
	 */
	private void computePriceGraduation() {
		double delta;
		delta = highest - lowest;
		if (delta > 0.0) {
			priceStep = 1.0 / pow(10.0, floor(-log10(delta)));
			double px = delta / priceStep;
			if (px < 0.2)
				priceStep *= 0.02;
			else if (px < 0.5)
				priceStep *= 0.05;
			else
				priceStep *= 0.1;
			priceFirstStep = priceStep * floor(lowest / priceStep + 1);
		} else {
			priceStep = 0.0;
			priceFirstStep = lowest;
		}
	}
	/**
	 * Draws a 1 px black bar per point, rising from the bottom of the volume strip by the point's
	 * scaled volume; it relies on computeVolumeGraduation for volumeMin and volumeScaleY.
	 */
	public void drawVolumes() {
		double xPosF;
		Paint  volumeRect = new Paint();
		volumeRect.setColor(Color.BLACK);
		volumeRect.setTextSize(9.5f);
		for (int i = 0; i < graphPointCount(); i++) {
			GraphValue pt = graphValueAtIndex(i);
			// Adding 0.5 before floor rounds the x position to the nearest pixel.
			xPosF = floor((kGraphX + pt.x) + 0.5);
			double yPosF = kVolumeGraphY + kVolumeGraphHeight - pt.volume;
			canvasDraw.drawRect((float)xPosF, (float)yPosF, (float)xPosF + 1, kVolumeGraphY + kVolumeGraphHeight, volumeRect);
			}	
		}
	/**
	 * Private no-argument overload that picks the plot height: the full height when volume is
	 * present, the fixed no-volume height otherwise.
	 */
	private void setVolumeInfoPresent() {
		if(this.volumeInfoPresent)
			graphHeight = kGraphHeight;
			else
				graphHeight = kGraphHeightNoVolume;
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
	private float  volumeAreaSizeHeight() {
		return kVolumeGraphHeight;
	}
	/**
	 * Scales a volume to pixels from zero; unlike graphValueAtIndex, it does not subtract
	 * volumeMin.
	 */
	private double volumePosition(Double vol) 	{
		return vol * this.volumeScaleY;
	}
	/**
	 * The zero-step check keeps the loop from repeating forever when there is no volume data;
	 * labels go strictly below volumeMax.
	 */
	public  void updateVolumeLabels() {
		if (volumeStep != 0.0)
		for (double step = this.volumeFirstStep; step < this.volumeMax; step += this.volumeStep)
			{
			addVolumeLabelWithVolume(step);
			}
	}
	private float priceMax(float price) {
		return price;
	} 
	/**
	 * Shortens a volume with a unit suffix and cuts off the fraction: 2500 becomes "2k" and
	 * 3,400,000 becomes "3Mio". The label sits 6 px left of the axis, at the height of the step
	 * plus half a unit.
	 */
	private void addVolumeLabelWithVolume(Double volume) {
		Paint  paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setTextSize(9.5f);
		double val  =  (double) volume;
		String unit = "";
		if (val < 1000.0) {
			unit = "";
		} else if (val < 1000000.0) {
			unit = "k";
			val  =  val / 1000.0;
		} else if(val < 1000000000.0) {
			unit = "Mio";
			val  =  val / 1000000.0;
		} else {
			unit = "Md";
			val  =  val / 1000000000.0;
		}
		String label = (int)(val) + unit;
		double y = kVolumeGraphY  + kVolumeGraphHeight - (volumePosition(volume + 0.5));
		float   x = kGraphX - 6 - paint.measureText(label);
		canvasDraw.drawText(label, x, (float)y, paint);
	}
	/**
	 * Draws the vertical axis of the volume strip, a dashed gridline (10 px on, 3 px off) at each
	 * volume step, and a baseline one pixel below the strip.
	 */
	public  void drawVolumeAxis() {
		Paint  pen = new Paint();
		pen.setColor(Color.BLACK);
		float startX =  kGraphX ; 
		float startY =  kVolumeGraphY ;
		float endX   =  kGraphX ;
		float endY  =  kVolumeGraphY + kVolumeGraphHeight + 1 ;
		canvasDraw.drawLine(startX,startY,endX ,endY,pen);
		// dashed guide lines for the volume steps
		Paint p = new Paint();
		Paint pen1 = new Paint();
		pen1.setColor(Color.BLACK);
		p.setColor(Color.LTGRAY);
		p.setStrokeWidth(0.7f);
		float[] lineValues = new float[] {10,3};
	    DashPathEffect e = new DashPathEffect(lineValues,1);
		p.setPathEffect(e);
		for (double step = this.volumeFirstStep; step < this.volumeMax; step += this.volumeStep)
			{
				float startLineX  =  kGraphX - 1; ;
				float startLineY  =  kVolumeGraphY + kVolumeGraphHeight - (float)volumePosition(step + 0.5);
				float endLineX  =  kGraphX + kGraphWidth;
				float endLineY  =  kVolumeGraphY + kVolumeGraphHeight -  (float)volumePosition(step + 0.5);
				canvasDraw.drawLine(startLineX,startLineY,endLineX ,endLineY,p);
			}
		// The dash effect is removed from the gridline paint once the gridlines are drawn; the
		// baseline uses a separate solid pen.
		p.setPathEffect(null);
		float startLineX  =  kGraphX;
		float startLineY  =  kVolumeGraphY  + kVolumeGraphHeight + 1;
		float endLineX  =  kGraphX + kGraphWidth + 1;
		float endLineY  =  kVolumeGraphY  + kVolumeGraphHeight + 1;
		canvasDraw.drawLine(startLineX,startLineY,endLineX ,endLineY,pen1);
		}
	/**
	 * Picks the data point under each finger: scanning from the last point backward, the first
	 * point whose x is at or left of the pointer becomes the touched point. Example: points at
	 * offsets 0, 10, 20 and 30 and a touch at kGraphX + 25 select index 2. A touch left of every
	 * point keeps the earlier selection. Returns true so that the event is consumed, and
	 * invalidates the view to redraw.
	 */
	public boolean onTouch(View v, MotionEvent ev) {
		 GraphMotionEvent event = GraphMotionEvent.wrap(ev);
		 /* reset the touch position arrays */
		 xPos = new int[this.numberOfValues];
		 yPos = new int[this.numberOfValues];
		 isSingleTouched = (event.getPointerCount() < 2) ? true : false;
		 if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
			 isMultiTouched = ((event.getPointerCount() > 1) ? true : false) ;
			 for (int i = this.numberOfValues; --i >= 0;) {
					GraphValue p = graphValueAtIndex(i);
					if (event.getX(0) >= (kGraphX + p.x)) {
						touchedPoint = i;
						touchStatus1 = event.getAction();
						break;
					}
				}
				if (isMultiTouched)
				for (int i = this.numberOfValues; --i > 0;) {
					GraphValue p = graphValueAtIndex(i);
					if (event.getX(1) >= (kGraphX + p.x)) {
						secondTouchedPoint = i;
						break;
					}
					
				}
			 invalidate();
			 return true;
	      	} else {
	      		for (int i = this.numberOfValues; --i >= 0;) {
					GraphValue p = graphValueAtIndex(i);
					if (event.getX(0) >= (kGraphX + p.x)) {
						touchedPoint = i;
						touchStatus1 = event.getAction();
						break;
					}
				}
	      		invalidate();
	      	return true; 
	      	}
			}
	/**
	 * Single-pointer view of a MotionEvent: it reports one pointer and rejects any pointer index
	 * above 0, so callers can use the multi-pointer calls on any platform level.
	 */
	static class GraphMotionEvent {
		protected MotionEvent event;
		protected GraphMotionEvent(MotionEvent ev) {
			this.event=ev;
		}
		/**
		 * Builds the multi-pointer subclass and falls back to this base class when loading the
		 * subclass fails with a VerifyError, as happens where MotionEvent has no multi-pointer
		 * methods.
		 */
		public static GraphMotionEvent wrap(MotionEvent ev) {
			GraphMotionEvent localMotionEvent = null ;
			try {
				localMotionEvent = new GraphWrapMotionEvent(ev);
			} catch (VerifyError e) {
				localMotionEvent = new GraphMotionEvent(ev);
			}
			return localMotionEvent;
		}	
		public float getX(int pointerIndex) {
			verifyPointerIndex(pointerIndex);
			return getX();
		}
		public float getY(int pointerIndex) {
			verifyPointerIndex(pointerIndex);
			return getY();
		}
		private void verifyPointerIndex(int pointerIndex) {
			if (pointerIndex > 0)
				throw new IllegalArgumentException("Invalid pointer index ");
		}
		public int getAction() {
			return event.getAction();
		}
		public float getX() {
			return event.getX();
		}
		public float getY() {
			return event.getY();
		}
		public int getPointerCount() {
			return 1;
		}
	}
	/**
	 * Forwards pointer-indexed calls straight to MotionEvent, so the second pointer's position is
	 * available.
	 */
	static class GraphWrapMotionEvent extends GraphMotionEvent {
		boolean  apiLevel5 ;
		protected GraphWrapMotionEvent(MotionEvent ev) {
			super(ev);
			apiLevel5 = (Integer.valueOf(Build.VERSION.SDK).intValue() >= 5);	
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
	/**
	 * Shades the columns between touchedPoint and secondTouchedPoint with a translucent rectangle,
	 * from row bottomAreaH down to the plot bottom.
	 */
	@SuppressWarnings("unused")
	private void fillMultiTouchedGap(int xPos1) {
		Paint paint = new Paint();
		GraphValue gv = graphValueAtIndex(secondTouchedPoint);
		GraphValue gv1 = graphValueAtIndex(touchedPoint);
		float pyPos = kGraphY + graphHeight - gv.yFirst ;
		float pyPos1 = kGraphY + graphHeight - gv1.yFirst ;
		long graphVal = 0 ; 	
		if (touchedPoint < secondTouchedPoint) {
			graphVal = ((long) (pyPos - pyPos1));
		}	
		else {
			graphVal =  ((long) (pyPos1 - pyPos));
		}	
		int color;
		if (graphVal < 0)
			color = Color.argb(51, 143, 59, 37);
		else
			color = Color.argb(51, 143, 59, 37);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		int xStart = (int) (kGraphX + gv1.x);
		int xEnd = (int) (kGraphX + gv.x);
		canvasDraw.drawRect(xStart, bottomAreaH, xEnd, graphHeight + kGraphY, paint);
	}
	/**
	 * Draws the touch overlay while a pointer is down or moving. With one finger it prints the
	 * first price of touchedPoint. With two fingers it prints the absolute price change and its
	 * percentage of touchedPoint's price, centred between xPos1 and the second point. Example:
	 * 50.00 and 52.50 give "2.5000 (5.0 %)". firstPosition > 0 takes xPos1 from that point;
	 * otherwise xPos1 is the left edge.
	 */
	public void  drawCurrentXYPlotValues(int firstPosition) {
		GraphValue gv = null; 
		int xPos1 = (int) kGraphX;
		if(firstPosition>0) {
			gv = graphValueAtIndex(firstPosition);
			xPos1 = (int) (kGraphX + gv.x);
		}
		SecurityGraphValue v = new SecurityGraphValue();
		v = valueAtIndex(touchedPoint);
		if (v  == null)
			return;
    	String source_str = Float.toString(v.first);
		Paint paint = new Paint();
		paint.setTextSize(12.5f);
		paint.setTypeface(Typeface.SANS_SERIF);
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		paint.setAntiAlias(true);;
		Rect r = canvasDraw.getClipBounds();
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.LEFT);
		String dateDetail  = "";
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",Locale.US);
		switch (this.timeline) {
		case 0:{
			sdf = new SimpleDateFormat("HH:mm",Locale.US);
			break;
		}
		case 1:{
			sdf =  new SimpleDateFormat("MMM dd, yyyy",Locale.US);
			    break;
		}
		case 2 : {
			sdf =  new SimpleDateFormat("MMM dd, yyyy",Locale.US);
			    break;
		}
		case 3 : {
		    sdf = new SimpleDateFormat("MMM dd, yyyy",Locale.US);
		    break;
		}
		case 4 : {
			sdf = new SimpleDateFormat("MMM dd, yyyy",Locale.US);
		    break;
		}
		default:
			break;
		}
		Date thisDate = new Date(v.firstDate * 1000);
		thisDate = new Date(thisDate.getTime()); 
		dateDetail = sdf.format(thisDate);
		/* only while the pointer is down or moving */
		if(touchStatus1 == MotionEvent.ACTION_DOWN || touchStatus1 == MotionEvent.ACTION_MOVE) {
			if (isMultiTouched) {
				DecimalFormat df = new DecimalFormat("#####.00", new DecimalFormatSymbols(Locale.US));
				v  = valueAtIndex(secondTouchedPoint);
				gv = null;  
				gv = graphValueAtIndex(secondTouchedPoint);
				long secondFirstDate = v.firstDate;
				float secondFirst  = v.first;
				float frstFirst = valueAtIndex(touchedPoint).first;
				Float actualReturn = Float.valueOf(df.format(Float.valueOf(0.0f))).floatValue();
				Date thisDate2 = new Date(secondFirstDate * 1000);
		        thisDate2 = new Date(thisDate2.getTime()); 
		        String dateDetail2 =  sdf.format(thisDate2);
		        MathContext mc = new MathContext(6);
				// Both branches compute the same absolute difference over the same base price; the
				// date order only decides which date comes first in the combined date string.
				if(valueAtIndex(touchedPoint).firstDate < v.firstDate) {
					if (secondFirst > frstFirst) {
					actualReturn = Float.valueOf(((secondFirst - frstFirst)));
					} else {
						actualReturn = Float.valueOf(((frstFirst- secondFirst)));
					}
					BigDecimal bd = new BigDecimal(actualReturn);
					bd.setScale(4,0);
					DecimalFormat df4 = new DecimalFormat("#####.0000", new DecimalFormatSymbols(Locale.US));
					String amount =  df4.format(bd);
					// The percentage is rounded to two decimals through DecimalFormat and parsed
					// back, so Float.toString then prints it without trailing zeros, for example
					// 5.0.
					float percentReturn = Float.valueOf(df.format((((Float.valueOf(amount.trim()))/(valueAtIndex(touchedPoint).first))*100.0f)));
		    		String changeLabel  = "";
		    		String percentStr = Float.toString(percentReturn);
		    		changeLabel =changeLabel.concat(amount);
		    		changeLabel = changeLabel.concat(" (");
		    		changeLabel = changeLabel.concat(percentStr);
		    		changeLabel = changeLabel.concat(" %)");
		    		Float avg = (xPos1 + gv.x + kGraphX)/(2);
		    		float x1avg = avg ;
		    		x1avg -= (paint.measureText(changeLabel)/2) ;
		    		canvasDraw.drawText(changeLabel, x1avg, r.top + kGraphY + fontHeight + 2, paint);
		    		dateDetail = dateDetail.concat("-").concat(dateDetail2);
		       		float x2avg = x1avg ;
		       		x2avg += (paint.measureText(dateDetail)/2) ;
				} else {
					Float percentReturn ;
					if(frstFirst > secondFirst) {
						actualReturn = Float.valueOf((frstFirst - secondFirst));
					} else {
						actualReturn = Float.valueOf((secondFirst - frstFirst));
					}
					BigDecimal bd = new BigDecimal(actualReturn);
					bd.setScale(4, 0);
					DecimalFormat df4 = new DecimalFormat("#####.0000", new DecimalFormatSymbols(Locale.US));
					String amount =  df4.format(bd);
					float calv =  Float.valueOf(amount.trim()).floatValue();
					float firstPrice = valueAtIndex(touchedPoint).first ;
					percentReturn = Float.valueOf(df.format((calv/firstPrice)*100));
					String changeLabel  = "";
					String percentStr = Float.toString(percentReturn);
					changeLabel = changeLabel.concat(amount);
					changeLabel = changeLabel.concat(" (");
					changeLabel = changeLabel.concat(percentStr);
					changeLabel = changeLabel.concat(" %)");
					float avg = ((xPos1 + gv.x+ kGraphX))/2;
					float x1avg = avg ;
					x1avg -= (paint.measureText(changeLabel)/2) ;
					canvasDraw.drawText(changeLabel, x1avg, r.top + kGraphY  + fontHeight + 2, paint);
					dateDetail2 = dateDetail2.concat("-").concat(dateDetail);
					float x2avg = x1avg ;
					x2avg += (paint.measureText(dateDetail2)/2) ;
				}
			} else	if(isSingleTouched) {
				canvasDraw.drawText(source_str,xPos1-10, r.top + kGraphY  + fontHeight + 2, paint);
				float x1avg = (paint.measureText(dateDetail)/2) ;
			}
		}	
	}
	/**
	 * Pixel position of the latest price plus its direction: graphtrend is 0 when the price fell
	 * and 1 otherwise.
	 */
	public class GraphTrend {
		public Float x;
		public Float y;
		public int graphtrend;
    }
    /**
     * Places the latest price at perfDate on the x axis and clamps it into the plotted range
     * first. Example: last 112 with highest 110 is clamped to 110, so y = 10 × 26 = 260, the plot
     * top. Equal previous and last prices count as rising.
     */
    public GraphTrend graphLastTrend(float previous , float last) {
    	GraphTrend trend = new GraphTrend();
    	double  xval = perfDate - this.openDate; 
    	trend.x = (float)(xval * this.scaleX);
    	if( last < previous)
    		trend.graphtrend = 0;
    	else
    		trend.graphtrend = 1;
    	if(last < this. lowest)
    		last =  this.lowest;
    	if(last > this. highest)
    		last = highest;
    	double yval = last - this.lowest;
    	yval *= this.priceScaleY;
    	trend.y =  ((float)yval);
    	return trend;
    }
	/**
	 * Raw record for one period: times in epoch seconds, the first, last, low and high prices, the
	 * volume and a validity flag.
	 */
	public static class SecurityValueHistoryValue {
		public long firstDate;
		public long lastDate;
		public long lowDate;
		public long highDate;
		public float first;
		public float last;
		public float low;
		public float high;
		public double volume;
		public boolean valid;
		SecurityValueHistoryValue list;
		double money;
		double prices;
		String naturalId;
		int identifier;
		int role;
	}
	 /**
	  * Copy of a raw record as returned by valueAtIndex, so callers work on their own object.
	  */
	 public static class SecurityGraphValue {
		private static  SecurityGraphValue instance= null;
		public long firstDate;
		public long lastDate;
		public long lowDate;
		public long highDate;
		public float first;
		public float last;
		public float low;
		public float high;
		public double volume;
		public boolean valid;
		public SecurityGraphValue getInstance() {
			if(instance == null) {
				instance = new SecurityGraphValue();
			}
			return instance ; 
		}		
	}
	/**
	 * Returns a new object holding the fields of point index, or an all-zero point marked invalid
	 * when no array is set or the index is above numberOfValues.
	 */
	public SecurityGraphValue valueAtIndex(int index) {
		 SecurityGraphValue point = new SecurityGraphValue();
		 Log.d(TAG, "index"+index);
		 if ((this.securityGraphValue == null) || (index > numberOfValues)) {
		point.firstDate = 0;
		point.lastDate = 0;
		point.lowDate = 0;
		point.highDate = 0;
		point.first = 0;
		point.last = 0;
		point.low = 0;
		point.high = 0;
		point.volume = 0.0;
		point.valid = false;
		} else {
		point.firstDate = this.securityGraphValue[index].firstDate;
		point.lastDate = this.securityGraphValue[index].lastDate;
		point.lowDate = this.securityGraphValue[index].lowDate;
		point.highDate = this.securityGraphValue[index].highDate;
		point.first = this.securityGraphValue[index].first;
		point.last = this.securityGraphValue[index].last;
		point.low = this.securityGraphValue[index].low;
		point.high = this.securityGraphValue[index].high;
		point.volume = this.securityGraphValue[index].volume;
		point.valid = this.securityGraphValue[index].valid;
		}
		return point;
	}
	/**
	 * One point in plot space: x from the left edge, the y values and volume as heights above the
	 * bottom, and date as epoch seconds stored in a float.
	 */
	public class GraphValue {
		 double volume;
		 float x;
		 float yFirst;
		 float yLast;
		 float yLow;
		 float yHigh;
		 boolean valid;
		 float date;
		}
	/**
	 * Stores the array reference itself; numberOfValues comes from setHistoryData and must not go
	 * past the end of this array.
	 */
	public void setArray(SecurityValueHistoryValue[] securityGraphValue) {
		this.securityGraphValue = securityGraphValue;
	}
}
