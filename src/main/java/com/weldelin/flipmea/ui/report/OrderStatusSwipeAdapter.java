/*
 * Binds a list of OrderStatusItem entries into swipeable rows with cancel and modify actions.
 * generateView inflates an empty row, and fillValues fills it for a position. fillValues decides
 * which actions are visible and wires taps, long presses and action clicks. Each of these reports
 * the row position and an action code to one SwipeMenuClickListener. It then fills symbol, side,
 * quantities, product and contract text from the item and its Instrument. The list passed to the
 * constructor is held directly, so add and remove change the caller's list, and getCount follows
 * it.
 */
package com.weldelin.flipmea.ui.report;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.custom.SwipeMenuClickListener;
import com.weldelin.flipmea.util.InstrumentType;

import java.text.DecimalFormat;
import java.util.List;

public class OrderStatusSwipeAdapter extends BaseSwipeAdapter {
	private final Activity context;
	/**
	 * Raw list whose entries are cast to OrderStatusItem during binding; a null list gives a count
	 * of zero.
	 */
	private final List items;
	/**
	 * These fields are reassigned on every fillValues call, so they refer only to the most
	 * recently bound row.
	 */
	private LinearLayout modify, cancel, venuContainer;
	/**
	 * When true, any order not in CONF or PEXE hides its cancel and modify actions. When false,
	 * only DELETED orders hide them.
	 */
	private boolean mOnlineStatus;

	private SwipeMenuClickListener mSwipeMenuClickListener;

	public OrderStatusSwipeAdapter(Activity context, List objects, boolean mOnlineStatus) {

		this.context = context;
		this.items = objects;
		this.mOnlineStatus = mOnlineStatus;
	}

	public View generateView(int position, ViewGroup parent) {
		View v;

		v = context.getLayoutInflater().inflate(R.layout.orderstatusrow, parent, false);

		return v;

	}

	public void fillValues(final int position, View convertView) {

		// Skips binding when the list is empty or the position is past its end, leaving the
		// inflated row unchanged.
		if (items != null && items.size() > 0 && position < items.size()) {
			OrderStatusItem item = (OrderStatusItem) getItem(position);

			final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
			cancel = (LinearLayout) swipeLayout.findViewById(R.id.cancel);
			modify = (LinearLayout) swipeLayout.findViewById(R.id.modify);
			venuContainer = (LinearLayout) swipeLayout.findViewById(R.id.venu_container);
			// For smart orders, actions show only on leg "0" when the item is smart-modifiable;
			// legs "1", "2", any other leg or a null leg hide them. For non-smart orders, offline
			// mode with status "REJ" shows the actions, while online mode with the same status
			// hides them.
			if(item.isSmart()) //for smart order
			{
				
				if(item.getLegNO()!=null)
				{
					if(item.getLegNO().equals("1") || item.getLegNO().equals("2"))
					{
						cancel.setVisibility(View.GONE);
						modify.setVisibility(View.GONE);
					}
					else if(item.getLegNO().equals("0") && item.isSmartModifiable())
					{
						cancel.setVisibility(View.VISIBLE);
						modify.setVisibility(View.VISIBLE);	
					}
					else
					{
						cancel.setVisibility(View.GONE);
						modify.setVisibility(View.GONE);	
					}
				}
				else
				{
					cancel.setVisibility(View.GONE);
					modify.setVisibility(View.GONE);	
				}
				
			}
			else if (!item.getStatus().equals("CONF") && !item.getStatus().equals("PEXE") && (isOnlineOrderStatus() || item.getStatus().equals("DELETED")))
			{
				cancel.setVisibility(View.GONE);
				modify.setVisibility(View.GONE);	
			}
			else
			{
				cancel.setVisibility(View.VISIBLE);
				modify.setVisibility(View.VISIBLE);
			}
			
			

			// Returning true consumes the long press, so the surface's click listener does not
			// also fire for it.
			swipeLayout.getSurfaceView().setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mSwipeMenuClickListener.onMenuItemSelected(v, position, SwipeMenuClickListener.LONG_PRESS);
					return true;
				}
			});

			// The row is closed before the action is reported, so it is back on its surface view
			// when the listener reacts.
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					swipeLayout.close();
					if (mSwipeMenuClickListener != null) {
						mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.CANCEL);
					}
				}
			});

			modify.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					swipeLayout.close();
					if (mSwipeMenuClickListener != null) {
						mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.MODIFY);
					}
				}

			});
			swipeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
			// One listener is shared by both symbol rows, and either tap reports the ITEM action.
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (mSwipeMenuClickListener != null) {

						mSwipeMenuClickListener.onMenuItemSelected(view, position, SwipeMenuClickListener.ITEM);
					}

				}
			};

			LinearLayout row1 = (LinearLayout) convertView.findViewById(R.id.symbol_container2);
			LinearLayout row2 = (LinearLayout) convertView.findViewById(R.id.symbol_container1);
			row1.setOnClickListener(listener);
			row2.setOnClickListener(listener);
			// Calls close first, then reports ITEM_SWIPE only if getOpenStatus reads Close right
			// after that call.
			swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					swipeLayout.close();
					if (mSwipeMenuClickListener != null && swipeLayout.getOpenStatus() == SwipeLayout.Status.Close) {
						mSwipeMenuClickListener.onMenuItemSelected(v, position, SwipeMenuClickListener.ITEM_SWIPE);
					}
				}
			});

			TextView instrTextView = (TextView) convertView.findViewById(R.id.os_symbol);
			TextView venuecodeTextView = (TextView) convertView.findViewById(R.id.os_venuecode);

			TextView exp_date = (TextView) convertView.findViewById(R.id.os_contract);

			TextView orderqtyrate = (TextView) convertView.findViewById(R.id.os_qtyrate);
			TextView exequtedRateTextView = (TextView) convertView.findViewById(R.id.os_exerate);
			TextView buyorSellTextView = (TextView) convertView.findViewById(R.id.os_pc);
			TextView producttypeTextView = (TextView) convertView.findViewById(R.id.os_pc_pro);
			TextView statusTextView = (TextView) convertView.findViewById(R.id.os_status);
			TextView statusStatTextView = (TextView) convertView.findViewById(R.id.os_status_stat);
			View viewindcat = convertView.findViewById(R.id.os_color_indc);

			

			convertView.setBackgroundResource(R.drawable.listview_selection_mw);
			// Reads the same list entry as item above, fetched directly instead of through
			// getItem.
			OrderStatusItem orderItem = (OrderStatusItem) items.get(position);
			if (orderItem.getSymbol() != null) {
					instrTextView.setText(orderItem.getSymbol());
					// Appends the instrument's last traded price in parentheses when it is
					// non-empty, for example "ABC(101.5)".
					if (orderItem.getInstrument().getLtpStringValue()!= null && !orderItem.getInstrument().getLtpStringValue().equals("")){
						instrTextView.append("("+orderItem.getInstrument().getLtpStringValue()+")");
					}

				
			}

			else
				instrTextView.setText("");

			if (orderItem.getBuyOrSell() != null) {
				statusTextView.setText(orderItem.getBuyOrSell());
				// The side text is green only when it equals localized message 76; every other
				// value is red.
				if (orderItem.getBuyOrSell().equals(LocaleMsgs.str[76]))
					statusTextView.setTextColor(Color.rgb(0, 150, 0));
				else
					statusTextView.setTextColor(Color.RED);
			}

			if (orderItem.getStatus() != null) {
				statusStatTextView.setText(orderItem.getStatus());
			}

			if (orderItem.getQty() != null && orderItem.getAvgRate() != null) {

				// Quantity is shown beside the average rate, except for a smart order's leg "2"
				// whose status is not "exe". That case shows the order price, so qty "2" and price
				// "105" display "2@105".
				if(!orderItem.isSmart() || 
						orderItem.getStatus().equalsIgnoreCase("exe") || !"2".equals(orderItem.getLegNO()))
				orderqtyrate.setText(orderItem.getQty() + "@" + orderItem.getAvgRate());
				else
					orderqtyrate.setText(orderItem.getQty() + "@" + orderItem.getPrice());
						
						
			}

			if (orderItem.getPc() != null) {
				buyorSellTextView.setText(orderItem.getPc());

			}
			if (orderItem.getProductType() != null) {
				if (orderItem.isIsocoorder()) {
					producttypeTextView.setText("OCO-" + orderItem.getProductType());
				} else {
					producttypeTextView.setText(orderItem.getProductType());
				}
			}

			// getExeQty may return lots rather than units, following the venue rule in
			// OrderStatusItem.
			if (orderItem.getExeQty() != null && orderItem.getExeavgRate() != null)	
		{
				exequtedRateTextView.setText(orderItem.getExeQty() + "@" + orderItem.getExeavgRate());
			}
			// A color of 0 means none. The indicator is made INVISIBLE instead of GONE, so the row
			// layout keeps its space.
			if (orderItem.getBoColor() != 0) {
				viewindcat.setVisibility(View.VISIBLE);
				viewindcat.setBackgroundColor(orderItem.getBoColor());
			} else
				viewindcat.setVisibility(View.INVISIBLE);

			// Any failure while building contract text is printed and skipped, leaving the venue,
			// contract and container views as they were before this call.
			try {

				Instrument ins = item.getInstrument();

				// Builds the contract text. For example, contract date "X" on an option with
				// strike "1500.00" and optionStyle -1 gives "X-1500". A known style adds "-" and
				// its OPTION_STYLES entry.
				StringBuffer expiryDate = new StringBuffer();
				if (ins.contractDate != null && !ins.contractDate.equals("")) {
					expiryDate.append(ins.contractDate);
				}

				if (ins.isOption()) {

					expiryDate.append("-");

					expiryDate.append(processStike(ins.strikePrice.stringValue(2)));
					if (ins.optionStyle != -1) {
						expiryDate.append("-");
						expiryDate.append(Instrument.OPTION_STYLES[ins.optionStyle]);
					}
				}

				// If equity instruemnt don't list expiry date and
				// series
				if (ins.isEquity() || ins.isMF() || ins.isIndex()) {

					venuecodeTextView.setText(ins.getVenueName() + "-" + ins.getSeries());
					venuContainer.setVisibility(View.GONE);

				} else {
					// Non-equity instruments show the contract text and pair the venue with the
					// instrument type name instead of the series.
					venuContainer.setVisibility(View.VISIBLE);
					exp_date.setText(expiryDate);
					venuecodeTextView.setText(ins.getVenueName() + "-" + InstrumentType.getInstance().getInstrumentTypeName(ins.type));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Every row uses the same swipe layout id, whatever its position.
	 */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	/**
	 * Ids are positions, so they are not stable across add or remove.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	public void add(Object object) {
		items.add(object);
	}

	/**
	 * Removes by index, because the int argument selects List.remove(int).
	 */
	public void remove(int position) {
		items.remove(position);
	}

	public void setSwipeMenuItemClickListener(SwipeMenuClickListener swipeMenuClickListener) {
		this.mSwipeMenuClickListener = swipeMenuClickListener;

	}

	private boolean isOnlineOrderStatus() {
		return mOnlineStatus;
	}

	/**
	 * Formats the strike with at most four decimals and no trailing zeros, so "1500.00" becomes
	 * "1500" and "12.50" becomes "12.5". Unparsable input prints the error and returns "-".
	 */
	private String processStike(String strike) {
		try {
			Double number = Double.parseDouble(strike);
			DecimalFormat df = new DecimalFormat("0.####");
			return df.format(number);
		} catch (Exception e) {
			e.printStackTrace();

			return "-";
		}
	}

}
