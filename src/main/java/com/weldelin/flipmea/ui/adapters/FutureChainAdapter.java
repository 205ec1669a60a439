/*
 * Shows a futures chain, one row per FutureVO, with expiry, bid, ask, quantities, change and last
 * traded price, using "-" where a value is missing. When an item is flagged, its LTP cell flashes
 * red or green by the sign of the change. A shared static Timer waits two seconds and then passes
 * the cell to a Handler, which restores the cell's normal colours. Bid and ask taps go to an
 * IOrderCall host set through setOrderListener, and only fire when a price is quoted.
 */
package com.weldelin.flipmea.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.optionchain.vo.FutureVO;
import com.weldelin.flipmea.util.enums.Themes;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FutureChainAdapter extends BaseAdapter {

	private Context context;
	private final List<FutureVO> list;
	private Instrument selectedInstrument;
	/**
	 * Receives the TextView in msg.obj and clears the blink by resetting it to a transparent
	 * background and the theme's text colour. It is created with no Looper, so it runs on the
	 * thread that built the adapter rather than the Timer thread.
	 */
	private Handler timerhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			((TextView) msg.obj).setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			if (instance.theme == Themes.THEME_AQUABLUE.value()){
				((TextView) msg.obj).setTextColor(context.getResources().getColor(R.color.list_color_level1));
			}
			else if(instance.theme == Themes.THEME_CRYSTALBLACK.value()){
				((TextView) msg.obj).setTextColor(context.getResources().getColor(R.color.option_chain_subheader_text_color));
			}
		}
	};

	/**
	 * Implemented by the host screen to open an order entry, given the side, both prices and the
	 * row position.
	 */
	public interface IOrderCall {
		public void callOrderScreen(int mode, String LTP, String underlyingLTP, int position, int askBidPrice, int orderType);
	}

	/**
	 * Null until setOrderListener is called; bid and ask taps do nothing while it is unset.
	 */
	private IOrderCall orderListener;

	/**
	 * Settings are read for their theme on every blink and reset, not cached as colours.
	 */
	private SettingsData instance;

	public FutureChainAdapter(Context context, List<FutureVO> list,
			Instrument selectedInstrument) {
		super();
		this.context = context;
		this.instance = SettingsData.getInstance(context);
		this.list = list;
		this.selectedInstrument = selectedInstrument;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FutureVO item = (FutureVO) getItem(position);
		ViewHolder holder = null;

		// Views are looked up once per inflated row and kept in the tag; the expiry field is bound
		// to the view with the textview_oi id.
		if (convertView == null){
			LayoutInflater inflater =
					(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.future_chain_single_item, parent, false);
			holder = new ViewHolder();

			holder.expDate = (TextView) convertView
					.findViewById(R.id.textview_oi);
			holder.ask = (TextView) convertView
					.findViewById(R.id.textview_ask);

			holder.bid = (TextView) convertView
					.findViewById(R.id.textview_bid);
			holder.bbqty = (TextView) convertView
					.findViewById(R.id.textview_bbqty);

			holder.bsqty = (TextView) convertView
					.findViewById(R.id.textview_bsqty);

			holder.change = (TextView) convertView
					.findViewById(R.id.textview_change);
			holder.ltp = (TextView) convertView
					.findViewById(R.id.textview_ltp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Text is bound first, and then the blink step may override the LTP cell's background and
		// text colour.
		bindData(holder, item);

		handleLTPBlink(holder, item);

		// Listeners are re-attached on each bind so that they capture this row's item and
		// position; the ask price is passed as the first price and the bid price as the second.
		holder.bid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(orderListener != null){
					String bidPrice = item.getBid();
					// A null, "0" or "-" bid counts as no quote, so the tap is ignored.
					if (bidPrice != null && !bidPrice.equals("0") && !bidPrice.equals("-") ) {
						orderListener.callOrderScreen(Order.SELL, item.getAsk(), item.getBid(), position, 0, 0);
					}
				}
			}
		});

		holder.ask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(orderListener != null){
					String askPrice = item.getAsk();
					if (askPrice != null && !askPrice.equals("0") && !askPrice.equals("-") ) {
						orderListener.callOrderScreen(Order.SELL, item.getAsk(), item.getBid(), position, 0, 0);
					}
				}

			}
		});

		return convertView;

	}

	/**
	 * Acts only when the item's blink flag is set. A negative change gives a red background and a
	 * positive one a green background, with black text in crystal black and white text in aqua
	 * blue. A zero change leaves the colours alone, but the reset is still scheduled. Clearing the
	 * flag stops a later rebind of the same item from blinking again.
	 */
	private void handleLTPBlink(final ViewHolder viewHolder, final FutureVO item) {

		if(item.isBlinkLTP()){

			if (item.getLtpChange() != null) {
				if (Double.parseDouble(item.getLtpChange().stringValue(
						item.getLtpDecimalPositions())) < 0) {
					viewHolder.ltp.setBackgroundColor(context.getResources().getColor(R.color.quote_red_white));

					if (instance.theme == Themes.THEME_CRYSTALBLACK.value()){
						viewHolder.ltp.setTextColor(Color.BLACK);
					}
					else if (instance.theme == Themes.THEME_AQUABLUE.value()){
						viewHolder.ltp.setTextColor(Color.WHITE);
					}
				} else if (Double.parseDouble(item.getLtpChange().stringValue(
						item.getLtpDecimalPositions())) > 0) {
					viewHolder.ltp.setBackgroundColor(context.getResources().getColor(R.color.quote_green_white));

					if (instance.theme == Themes.THEME_CRYSTALBLACK.value()){
						viewHolder.ltp.setTextColor(Color.BLACK);
					}
					else if (instance.theme == Themes.THEME_AQUABLUE.value()){
						viewHolder.ltp.setTextColor(Color.WHITE);
					}
				}

			}

			handleBlink(viewHolder.ltp);
			item.setBlinkLTP(false);
		}

	}

	private void handleBlink(TextView textView) {
		// The reset runs 2000 ms after the flash on the shared Timer thread.
		updateBackGround.schedule(new TimeHandler(textView), 2000);
	}

	/**
	 * Static, so all adapter instances share one background timer thread, which runs the resets
	 * one after another in due order.
	 */
	private static Timer updateBackGround = new Timer();
	public class TimeHandler extends TimerTask {
		private TextView textView;

		TimeHandler(TextView textView) {
			this.textView = textView;
		}

		/**
		 * Runs on the Timer thread, so it only posts the view to timerhandler instead of changing
		 * it directly.
		 */
		public void run() {
			Message message = Message.obtain();
			message.obj = textView;
			timerhandler.sendMessage(message);
			try {
				finalize();
			} catch (Throwable e) {
				Log.d("ERROR", e.toString());
			}
		}
	}


	private class ViewHolder {
		TextView ltp;
		TextView bid;
		TextView expDate;
		TextView bbqty;
		TextView ask;
		TextView bsqty;
		TextView change;
	}

	/**
	 * Text fields that are null or empty show "-". Change and LTP show "-" only when null;
	 * otherwise they are formatted to the item's LTP decimal positions.
	 */
	private void bindData(ViewHolder holder, FutureVO vo) {

		holder.bid.setText(vo.getBid() == null || vo.getBid().equals("") ? "-"
				: vo.getBid());

		holder.expDate.setText(vo.getExpdate() == null || vo.getExpdate().equals("") ? "-"
				: vo.getExpdate());
		holder.ask.setText(vo.getAsk() == null || vo.getAsk().equals("") ? "-"
				: vo.getAsk());

		holder.bbqty.setText(vo.getBidQty() == null || vo.getBidQty().equals("") ? "-"
				: vo.getBidQty());
		holder.bsqty.setText(vo.getAskQty() == null || vo.getAskQty().equals("") ? "-"
				: vo.getAskQty());

		holder.change.setText((vo.getLtpChange() == null) ? "-" : vo
				.getLtpChange().stringValue(vo.getLtpDecimalPositions()));

		holder.ltp.setText((vo.getLtp() == null) ? "-" : vo.getLtp()
				.stringValue(vo.getLtpDecimalPositions()));

	}

	private void setBagroundColorAsPerThemes(ViewHolder holder){
	}

	/**
	 * Sets or replaces the callback used by bid and ask taps; passing null turns those taps off.
	 */
	public void setOrderListener(IOrderCall orderListener){
		this.orderListener = orderListener;
	}

}
