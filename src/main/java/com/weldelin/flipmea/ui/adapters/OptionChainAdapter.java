/*
 * Supplies the rows of an option chain list, one OptionVO per row: a strike price in the middle,
 * call values on one side and put values on the other. getView reuses each row view through a
 * ViewHolder. For every bind it applies the theme colours read from SettingsData, fills the cells,
 * shades the rows at or above the middle differently from those below, and wires the bid and ask
 * cells to the IOrderCall listener. A row whose LTP blink flag is set gets a red or green cell by
 * the sign of its change, and a delayed message to timerhandler restores the cell two seconds
 * later.
 */
package com.weldelin.flipmea.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.optionchain.vo.OptionVO;
import com.weldelin.flipmea.util.enums.Themes;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OptionChainAdapter extends BaseAdapter {
	private Context context;
	Instrument selectedInstrument;
	/**
	 * Held as given by the caller; rows only change on screen once notifyDataSetChanged runs.
	 */
	private final List<OptionVO> list;
	/**
	 * Read on every bind, so a theme change shows on the next redraw without rebuilding the
	 * adapter.
	 */
	private SettingsData instance;
	private String expDate;
	/**
	 * May stay null; each click handler checks for it and then does nothing.
	 */
	private IOrderCall orderListener;

	// Restores the normal look of a blinking LTP cell
	@SuppressLint("HandlerLeak")
	private Handler timerhandler=new Handler(){
		// msg.obj is always the TextView passed to handleBlink, so the cast holds. Only the
		// background and text colour are reset; the text is left as bindData set it.
		@Override
		public void handleMessage(Message msg) {
			((TextView)msg.obj).setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			// Themes other than these two leave the blink text colour in place.
			if(instance.theme==Themes.THEME_AQUABLUE.value())
				((TextView)msg.obj).setTextColor(context.getResources().getColor(R.color.list_color_level1));
			else if(instance.theme==Themes.THEME_CRYSTALBLACK.value())
				((TextView)msg.obj).setTextColor(context.getResources().getColor(R.color.option_chain_subheader_text_color));
		}
	};


	/**
	 * SettingsData is fetched once here and kept, so later binds all see the same settings object.
	 */
	public OptionChainAdapter(Context activityContext,List<OptionVO> list, Instrument selInstrument) {
		context = activityContext;
		instance=SettingsData.getInstance(context);
		this.list = list;
		selectedInstrument = selInstrument;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Middle index used by colorTheBaground to split the rows into two halves. For example, 11
		// rows give center 5, so positions 0 to 5 fall in one half and 6 to 10 in the other.
		int center = Integer.valueOf(list.size())/2;
		final OptionVO item = (OptionVO) getItem(position);
		ViewHolder holder;
		// A new row is inflated only when there is no view to recycle. Its child views are looked
		// up once and kept in the tag, so a recycled row skips findViewById.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.option_chain_single_item, parent,false);
			holder = new ViewHolder();
			holder.callOL=(TextView)view.findViewById(R.id.textview_call_ol);
			holder.callChg=(TextView)view.findViewById(R.id.textview_call_chg);
			holder.callBid=(TextView)view.findViewById(R.id.textview_call_bid);
			holder.callAsk=(TextView)view.findViewById(R.id.textview_call_ask);
			holder.callLTP=(TextView)view.findViewById(R.id.textview_call_ltp);
			holder.callLTPChg=(TextView)view.findViewById(R.id.textview_call_ltpchg);
			holder.strikePrice=(TextView)view.findViewById(R.id.textview_strikeprice);
			holder.putLTP=(TextView)view.findViewById(R.id.textview_put_ltp);
			holder.putLTPChg=(TextView)view.findViewById(R.id.textview_put_ltp_chg);
			holder.putBid=(TextView)view.findViewById(R.id.textview_put_bi);
			holder.putAsk=(TextView)view.findViewById(R.id.textview_put_ask);
			holder.putOL=(TextView)view.findViewById(R.id.textview_put_ol);
			holder.putOLChg=(TextView)view.findViewById(R.id.textview_put_ol_chg);
			holder.mainContainer=(LinearLayout)view.findViewById(R.id.main_container);
			holder.strikePriceContainer=(LinearLayout)view.findViewById(R.id.strike_price_container);
			holder.putLTPContainer=(LinearLayout)view.findViewById(R.id.put_ltp_container);
			holder.olPutContainer=(LinearLayout)view.findViewById(R.id.ol_put_container);
			holder.askCallContainer=(LinearLayout)view.findViewById(R.id.ask_call_container);
			holder.ltpCallContainer=(LinearLayout)view.findViewById(R.id.ltp_call_container);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The order of these steps matters, because later steps override text colours set by
		// earlier ones. In the aqua theme, colorTheBaground recolours strikePrice, callLTP/callOL
		// or putLTP/putOL after the theme and blink colours are set.
		setBagroundColorAsPerThemes(holder);
		setFieldVisibility(holder);
		bindData(holder, item);
		colorTheBaground(center, position, holder);
		// Order type: 1 = buy, 2 = sell; option side: 0 = call, 1 = put
		holder.callBid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if(orderListener!=null){
						String bid = item.getcBid();
						// A missing price, "0" or "-" counts as no quote, so the order screen gets
						// "0" for both ask and bid rather than one real and one empty value.
						if (bid != null && !bid.equals("0") && !bid.equals("-")) {
							orderListener.callOrderScreen(Order.SELL, item.getcAsk(), item.getcBid(), position, 0);
						} else {
							orderListener.callOrderScreen(Order.SELL, "0", "0", position, 0);
						}
					}
			}
		});
		
		holder.callAsk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if(orderListener!=null){
						String bid = item.getcAsk();
						// Same rule as the bid cells, but keyed on the ask value of this side.
						if (bid != null && !bid.equals("0") && !bid.equals("-")) {
							orderListener.callOrderScreen(Order.BUY, item.getcAsk(), item.getcBid(), position, 0);
						} else {
							orderListener.callOrderScreen(Order.BUY, "0", "0", position, 0);
						}
					}
			}
		});
		
		holder.putBid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if(orderListener!=null){
						String bid = item.getpBid();
						if (bid != null && !bid.equals("0") && !bid.equals("-")) {
							orderListener.callOrderScreen(Order.SELL, item.getpAsk(), item.getpBid(), position, 1);
						} else {
							orderListener.callOrderScreen(Order.SELL, "0", "0", position, 1);
						}
					}
			}
		});
		holder.putAsk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if(orderListener!=null){
						String bid = item.getpAsk();
						if (bid != null && !bid.equals("0") && !bid.equals("-")) {
							orderListener.callOrderScreen(Order.BUY, item.getpAsk(), item.getpBid(), position, 1);
						} else {
							orderListener.callOrderScreen(Order.BUY, "0", "0", position, 1);
						}
					}
			}
		});
		return view;
	}
	/**
	 * The change columns are hidden because getcLTP, getPutLTP, getchaol and getPutOl already
	 * append the change in brackets to the value cells.
	 */
	private void setFieldVisibility(ViewHolder hol)
	{
		hol.callLTP.setVisibility(View.VISIBLE);
		hol.callLTPChg.setVisibility(View.GONE);
		hol.callOL.setVisibility(View.VISIBLE);
		hol.callChg.setVisibility(View.GONE);
		hol.putLTP.setVisibility(View.VISIBLE);
		hol.putOL.setVisibility(View.VISIBLE);
		hol.putLTPChg.setVisibility(View.GONE);
		hol.putOLChg.setVisibility(View.GONE);
	}
	/**
	 * Empty or null string fields show "-". The LTP fields are number objects formatted to
	 * getLtpDecimalPositions(), so call and put prices share one precision.
	 */
	private void bindData(ViewHolder hol, OptionVO item) {
		hol.strikePrice.setText(processStike(item.getStrkprice()));
			hol.callOL.setText(getchaol(item));
			// The value is checked twice per field, and both null and "" count as missing.
			hol.callChg.setText(item.getcOiChange() != null && !item.getcOiChange().equals("")?item.getcOiChange():"-");
			hol.callBid.setText(item.getcBid() != null && !item.getcBid().equals("")?item.getcBid():"-");
			hol.callAsk.setText(item.getcAsk() != null && !item.getcAsk().equals("")?item.getcAsk():"-");			
			if(item.getcLtpChange() != null){
				hol.callLTPChg.setText(item.getcLtpChange().stringValue(item.getLtpDecimalPositions()));
			}
			else {
				hol.callLTPChg.setText("-");
			}
			hol.callLTP.setText(getcLTP(item));
			
			// The blink flag is set outside this class. Here it is consumed: the colour is chosen
			// by the sign of the formatted change, a change of exactly zero or a null change gets
			// no colour, and the restore is still scheduled.
			if(item.isBlinkcLTP()){
				if(item.getcLtpChange() != null){
				// The change is parsed back from its formatted text, so the sign is judged at the
				// displayed precision. For example, a change of -0.001 shown with 2 decimals reads
				// "-0.00", which is neither below nor above zero, so the cell gets no colour.
				if(Double.parseDouble(item.getcLtpChange().stringValue(item.getLtpDecimalPositions())) < 0.0){
					hol.callLTP.setBackgroundColor(context.getResources().getColor(R.color.textRed));
					if(instance.theme==Themes.THEME_CRYSTALBLACK.value())
					hol.callLTP.setTextColor(Color.BLACK);
					else if(instance.theme==Themes.THEME_AQUABLUE.value())
					hol.callLTP.setTextColor(Color.WHITE);
				}
				else if(Double.parseDouble(item.getcLtpChange().stringValue(item.getLtpDecimalPositions())) > 0.0){
					hol.callLTP.setBackgroundColor(context.getResources().getColor(R.color.quote_green_white));
					if(instance.theme==Themes.THEME_CRYSTALBLACK.value())
					hol.callLTP.setTextColor(Color.BLACK);
					else if(instance.theme==Themes.THEME_AQUABLUE.value())
					hol.callLTP.setTextColor(Color.WHITE);
				}
				}
				// Each call sends the cell to timerhandler with a delay of 2000 ms. The view is
				// changed only there, on the thread whose Looper the handler
				// was created with.
				handleBlink(hol.callLTP);
				// Clearing the flag stops the next redraw of this row, for instance after a
				// scroll, from blinking again for the same tick.
				item.setBlinkcLTP(false);
			}
			
			// The put side follows the call side step for step, with one difference: getPutOl
			// treats only null as missing.
			hol.putOL.setText(getPutOl(item));
			hol.putOLChg.setText(item.getpOiChange() != null && !item.getpOiChange().equals("")?item.getpOiChange():"-");
			hol.putBid.setText(item.getpBid() != null && !item.getpBid().equals("")?item.getpBid():"-");
			hol.putAsk.setText(item.getpAsk() != null && !item.getpAsk().equals("")?item.getpAsk():"-");
			hol.putLTP.setText(getPutLTP(item));
			
			if(item.isBlinkpLTP()){
				if(item.getpLtpChange() != null){
				if(Double.parseDouble(item.getpLtpChange().stringValue(item.getLtpDecimalPositions())) < 0.0){
					hol.putLTP.setBackgroundColor(context.getResources().getColor(R.color.textRed));
					if(instance.theme==Themes.THEME_CRYSTALBLACK.value())
					hol.putLTP.setTextColor(Color.BLACK);
					else if(instance.theme==Themes.THEME_AQUABLUE.value())
					hol.putLTP.setTextColor(Color.WHITE);
				}
				else if(Double.parseDouble(item.getpLtpChange().stringValue(item.getLtpDecimalPositions())) > 0.0){
					hol.putLTP.setBackgroundColor(context.getResources().getColor(R.color.quote_green_white));
					if(instance.theme==Themes.THEME_CRYSTALBLACK.value())
					hol.putLTP.setTextColor(Color.BLACK);
					else if(instance.theme==Themes.THEME_AQUABLUE.value())
					hol.putLTP.setTextColor(Color.WHITE);
				}
				}
				handleBlink(hol.putLTP);
				item.setBlinkpLTP(false);
			}
				
	}
	/**
	 * Sets the base colours for each bind. Recycled rows may carry a blink or half colour from
	 * another position, so the colours are set again on every bind, not only when the row is
	 * inflated. Unknown theme values leave the row as inflated.
	 */
	private void setBagroundColorAsPerThemes(ViewHolder hol) {
		if(instance.theme==Themes.THEME_CRYSTALBLACK.value()){
			hol.mainContainer.setBackgroundColor(context.getResources().getColor(R.color.option_chain_single_item_bg));
			hol.callOL.setTextColor(context.getResources().getColor(R.color.option_chain_subheader_text_color));
			hol.callChg.setTextColor(context.getResources().getColor(R.color.option_chain_subheader_text_color));
			hol.callLTP.setTextColor(context.getResources().getColor(R.color.option_chain_subheader_text_color));
			hol.callLTPChg.setTextColor(context.getResources().getColor(R.color.option_chain_subheader_text_color));
			
			hol.strikePrice.setTextColor(context.getResources().getColor(com.mirarel.hello_geojit.R.color.white));
			
			hol.putLTP.setTextColor(context.getResources().getColor(R.color.option_chain_subheader_text_color));
			hol.putLTPChg.setTextColor(context.getResources().getColor(R.color.option_chain_subheader_text_color));
			hol.putOL.setTextColor(context.getResources().getColor(R.color.option_chain_subheader_text_color));
			hol.putOLChg.setTextColor(context.getResources().getColor(R.color.option_chain_subheader_text_color));
		}
		else if(instance.theme==Themes.THEME_AQUABLUE.value()){
			hol.mainContainer.setBackgroundColor(context.getResources().getColor(R.color.option_chain_single_item_bg_white_bg));
			hol.callOL.setTextColor(context.getResources().getColor(R.color.black));
			hol.callChg.setTextColor(context.getResources().getColor(R.color.black));
			hol.callLTP.setTextColor(context.getResources().getColor(R.color.black));
			hol.callLTPChg.setTextColor(context.getResources().getColor(R.color.black));
			
			// Both themes start the strike text as white; the aqua branch of colorTheBaground then
			// recolours it.
			hol.strikePrice.setTextColor(context.getResources().getColor(com.mirarel.hello_geojit.R.color.white));
			
			hol.putLTP.setTextColor(context.getResources().getColor(R.color.black));
			hol.putLTPChg.setTextColor(context.getResources().getColor(R.color.black));
			hol.putOL.setTextColor(context.getResources().getColor(R.color.black));
			hol.putOLChg.setTextColor(context.getResources().getColor(R.color.black));
		}
	}
	/**
	 * Delivers its TextView to timerhandler when run by a Timer. The message is handled on the
	 * handler's thread, not on the Timer's thread.
	 */
	public class TimeHandler extends TimerTask {
		  private TextView textView;
		  TimeHandler(TextView view){
			  this.textView=view;
		  }
		  @Override
		  public void run() {
			Message message = new Message();
			message.obj=textView;
			timerhandler.sendMessage(message);
		    try
		    {
		      this.finalize();
		    }
		    catch (Throwable e)
		    {
		      Log.d("ERROR", e.toString());
		    }
		  }
		}
	/**
	 * Message what is 0 and obj is the cell. The 2000 ms delay is how long the blink colour stays.
	 */
	private void handleBlink(TextView view) {
		timerhandler.sendMessageDelayed(timerhandler.obtainMessage(0, view), 2000);
	}

	/**
	 * Set by the setters below, each of which asks the list to redraw.
	 */
	private int chosenCallIndex1;
	private int chosenCallIndex2;
	private int chosenCallIndex3;
	private int chosenPutIndex1;
	private int chosenPutIndex2;
	private int chosenPutIndex3;
	private int currentTxtColor;

	/**
	 * notifyDataSetChanged makes the AdapterView call getView again for the visible rows.
	 */
	public void setCallIndex1(int index) {
		chosenCallIndex1 = index;
		notifyDataSetChanged();
	}

	public void setCallIndex2(int index) {
		chosenCallIndex2 = index;
		notifyDataSetChanged();
	}

	public void setCallIndex3(int index) {
		chosenCallIndex3 = index;
		notifyDataSetChanged();
	}

	public void setPutIndex1(int index) {
		chosenPutIndex1 = index;
		notifyDataSetChanged();
	}

	public void setPutIndex2(int index) {
		chosenPutIndex2 = index;
		notifyDataSetChanged();
	}

	public void setPutIndex3(int index) {
		chosenPutIndex3 = index;
		notifyDataSetChanged();
	}

	/**
	 * Only stores the value; nothing in the shown code reads it.
	 */
	public void setExpiry(String expData) {
		expDate = expData;
	}
	public void setOrderListener(IOrderCall listen){
		orderListener=listen;
	}
	/**
	 * buysell takes Order.BUY or Order.SELL; position is the row index in the list; ask and bid
	 * are the raw strings from the OptionVO, or "0" when there is no quote.
	 */
	public interface IOrderCall{
		public void callOrderScreen(int buysell, String ask,String bid, int position, int CallPut);
	}
	// Value followed by its change in brackets; the bracketed part is drawn smaller
	private SpannableString getchaol(OptionVO item) {
		// For example, OI "1200" with change "50" gives "1200(50)", and the span covers "(50)",
		// from index 4 to 8. With no OI but a change of "50", the text is "-(50)". With neither,
		// the text is "-( - )" and no span is set.
		boolean isChg = false, isOL = false;
		String ol = "-";
		if (item.getcOi() != null && !item.getcOi().equals("")) {
			ol = item.getcOi();
			isOL = true;
		}
		String text;
		if (item.getcOiChange() != null && !item.getcOiChange().equals("")) {
			text = ol + "(" + item.getcOiChange() + ")";
			isChg = true;
		} else {
			text = ol + "( - )";
		}
		SpannableString ss = new SpannableString(text);
		if (isOL || isChg) {
			RelativeSizeSpan span = new RelativeSizeSpan(0.8f);
			ss.setSpan(span, ol.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/**
	 * Same layout as getchaol, but the price and change are number objects formatted to
	 * getLtpDecimalPositions(), so they are never empty strings. For example, LTP 12.5 and change
	 * -0.75 at 2 places give "12.50(-0.75)", with the smaller span from index 5 to the end.
	 */
	private SpannableString getPutLTP(OptionVO item) {
		boolean isChg = false, isLtp = false;
		String ltp = "-";
		if (item.getpLtp() != null) {
			ltp = item.getpLtp().stringValue(item.getLtpDecimalPositions());
			isLtp = true;
		}
		String text;
		if (item.getpLtpChange() != null) {
			text = ltp + "(" + item.getpLtpChange().stringValue(item.getLtpDecimalPositions()) + ")";
			isChg = true;
		} else {
			text = ltp + "( - )";
		}
		SpannableString ss = new SpannableString(text);
		if (isLtp || isChg) {
			RelativeSizeSpan span = new RelativeSizeSpan(0.8f);
			ss.setSpan(span, ltp.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/**
	 * Unlike getchaol, only null counts as missing. An empty OI therefore yields text like "(50)",
	 * with the span starting at 0 so that the whole text is shrunk.
	 */
	private SpannableString getPutOl(OptionVO item) {
		boolean isChg = false, isOL = false;
		String ol = "-";
		if (item.getpOi() != null) {
			ol = item.getpOi();
			isOL = true;
		}
		String text;
		if (item.getpOiChange() != null) {
			text = ol + "(" + item.getpOiChange() + ")";
			isChg = true;
		} else {
			text = ol + "( - )";
		}
		SpannableString ss = new SpannableString(text);
		if (isOL || isChg) {
			RelativeSizeSpan span = new RelativeSizeSpan(0.8f);
			ss.setSpan(span, ol.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/**
	 * Call-side match of getPutLTP: ltp.length() marks where the smaller bracketed change begins.
	 */
	private SpannableString getcLTP(OptionVO item) {
		boolean isChg = false, isLtp = false;
		String ltp = "-";
		if (item.getcLtp() != null) {
			ltp = item.getcLtp().stringValue(item.getLtpDecimalPositions());
			isLtp = true;
		}
		String text;
		if (item.getcLtpChange() != null) {
			text = ltp + "(" + item.getcLtpChange().stringValue(item.getLtpDecimalPositions()) + ")";
			isChg = true;
		} else {
			text = ltp + "( - )";
		}
		SpannableString ss = new SpannableString(text);
		if (isLtp || isChg) {
			RelativeSizeSpan span = new RelativeSizeSpan(0.8f);
			ss.setSpan(span, ltp.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/**
	 * Every row is either at or below center or above it, so the two halves swap their call-side
	 * and put-side container colours. In the dark theme, rows with index ≤ center get black put
	 * containers and primaryColorDark_black call containers, and later rows get the reverse. In
	 * the other theme, the strike cell always turns gray_white_shade with dark text.
	 */
	private void colorTheBaground(int center, int index, ViewHolder holder) {
		if (instance.theme == Themes.THEME_CRYSTALBLACK.value()) {
			if (center >= index) {
				holder.putLTPContainer.setBackgroundColor(context.getResources().getColor(R.color.black));
				holder.olPutContainer.setBackgroundColor(context.getResources().getColor(R.color.black));
				holder.askCallContainer.setBackgroundColor(context.getResources().getColor(R.color.primaryColorDark_black));
				holder.ltpCallContainer.setBackgroundColor(context.getResources().getColor(R.color.primaryColorDark_black));
			} else if (center < index) {
				holder.askCallContainer.setBackgroundColor(context.getResources().getColor(R.color.black));
				holder.ltpCallContainer.setBackgroundColor(context.getResources().getColor(R.color.black));
				holder.putLTPContainer.setBackgroundColor(context.getResources().getColor(R.color.primaryColorDark_black));
				holder.olPutContainer.setBackgroundColor(context.getResources().getColor(R.color.primaryColorDark_black));
			} else {	
				holder.askCallContainer.setBackgroundColor(context.getResources().getColor(R.color.option_chain_single_item_bg));
				holder.ltpCallContainer.setBackgroundColor(context.getResources().getColor(R.color.option_chain_single_item_bg));
				holder.putLTPContainer.setBackgroundColor(context.getResources().getColor(R.color.option_chain_single_item_bg));
				holder.olPutContainer.setBackgroundColor(context.getResources().getColor(R.color.option_chain_single_item_bg));
			}
		} else {
				// This branch covers every theme other than the dark one, so any unlisted theme
				// value gets the light shading.
				holder.strikePriceContainer.setBackgroundColor(context.getResources().getColor(R.color.gray_white_shade));
				holder.strikePrice.setTextColor(context.getResources().getColor(R.color.option_chain_single_item_bg));
				// In the light theme, the shaded call side of the upper half also gets
				// header-coloured LTP and OI text. The put side of the lower half gets the same
				// treatment at 466.
				if (center >= index) {
					holder.putLTPContainer.setBackgroundColor(context.getResources().getColor(com.mirarel.hello_geojit.R.color.white));
					holder.olPutContainer.setBackgroundColor(context.getResources().getColor(com.mirarel.hello_geojit.R.color.white));
					holder.callLTP.setTextColor(context.getResources().getColor(R.color.text_color_header));
					holder.callOL.setTextColor(context.getResources().getColor(R.color.text_color_header));
					holder.askCallContainer.setBackgroundColor(context.getResources().getColor(R.color.gray_white_shade));
					holder.ltpCallContainer.setBackgroundColor(context.getResources().getColor(R.color.gray_white_shade));
				} else if (center < index) {
					holder.askCallContainer.setBackgroundColor(context.getResources().getColor(com.mirarel.hello_geojit.R.color.white));
					holder.ltpCallContainer.setBackgroundColor(context.getResources().getColor(com.mirarel.hello_geojit.R.color.white));
					holder.putLTP.setTextColor(context.getResources().getColor(R.color.text_color_header));
					holder.putOL.setTextColor(context.getResources().getColor(R.color.text_color_header));
					holder.putLTPContainer.setBackgroundColor(context.getResources().getColor(R.color.gray_white_shade));
					holder.olPutContainer.setBackgroundColor(context.getResources().getColor(R.color.gray_white_shade));
				} else {
					holder.askCallContainer.setBackgroundColor(context.getResources().getColor(com.mirarel.hello_geojit.R.color.white));
					holder.ltpCallContainer.setBackgroundColor(context.getResources().getColor(com.mirarel.hello_geojit.R.color.white));
					holder.putLTPContainer.setBackgroundColor(context.getResources().getColor(com.mirarel.hello_geojit.R.color.white));
					holder.olPutContainer.setBackgroundColor(context.getResources().getColor(com.mirarel.hello_geojit.R.color.white));
				}
		}
	}

	/**
	 * Trailing zeros are dropped and at most four decimals are kept, so "24500.00" shows as
	 * "24500" and "101.50" as "101.5". A null string (NullPointerException) or a non-numeric one
	 * (NumberFormatException) is caught, and the cell shows "-".
	 */
	private String processStike(String strkprice) {
		String result = "-";
		try {
			Double d = Double.parseDouble(strkprice);
			DecimalFormat decimalFormat = new DecimalFormat("0.####");
			result = decimalFormat.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * One instance per inflated row, stored as the row's tag. Each field points at a child view of
	 * that row and stays valid for as long as the view is recycled.
	 */
	private class ViewHolder {
		TextView callOL;
		TextView callChg;
		TextView callBid;
		TextView callAsk;
		TextView callLTP;
		TextView callLTPChg;
		TextView strikePrice;
		TextView putLTP;
		TextView putLTPChg;
		TextView putBid;
		TextView putAsk;
		TextView putOL;
		TextView putOLChg;
		LinearLayout mainContainer;
		LinearLayout strikePriceContainer;
		LinearLayout putLTPContainer;
		LinearLayout olPutContainer;
		LinearLayout askCallContainer;
		LinearLayout ltpCallContainer;
		LinearLayout askPriceContainer;
	}

}
