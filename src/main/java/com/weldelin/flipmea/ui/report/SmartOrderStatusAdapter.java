/*
 * Binds lists of SmartOrderStatusItem to a two-level expandable list: each group row shows one
 * item from the group list, and each group has two child rows taken from a separate flat child
 * list. Group and child rows use the same layout and are filled the same way, except that only
 * group rows set symbol and venue. The child list must hold two entries per group, in group order,
 * so group g's children sit at indexes 2g and 2g+1. TimeHandler tasks post a TextView to
 * Timerhandler, which clears that view's background on the handler's thread.
 */
package com.weldelin.flipmea.ui.report;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.weldelin.flipmea.conf.LocaleMsgs;
import com.weldelin.flipmea.gbnpp.R;

import java.util.List;
import java.util.TimerTask;

/**
 * TimeHandler holds one TextView; when its timer fires it wraps the view in a Message for
 * Timerhandler, so the background change runs on the handler's thread rather than the timer's
 * thread.
 */
public class SmartOrderStatusAdapter extends BaseExpandableListAdapter {public class TimeHandler extends TimerTask {
	 private TextView textView;
	 TimeHandler(TextView _textView){
		 this.textView = _textView;
	 }
	 public void run() { 
		 Message message = new Message();
		 message.obj = this.textView;
		 Timerhandler.sendMessage(message);
		 try {
			this.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
			Log.d("ERROR", e.toString());
		}
	 } 
	}
	 
	 


	 /**
	  * Built with no Looper argument, so it binds to the Looper of the thread that constructs the
	  * adapter; msg.obj must be a TextView, whose background drawable is removed.
	  */
	 public Handler Timerhandler = new Handler(){
		 	public void handleMessage(Message msg){
		 		TextView txtView = (TextView)msg.obj;
		 		txtView.setBackgroundDrawable(null);
		 		
		 	} 
	 };

	private final Activity context;
	private List group, child;

	/**
	 * Both lists are kept by reference, so the getters read whatever the caller later puts in
	 * them; group needs one item per group and child two per group.
	 */
	public SmartOrderStatusAdapter(Activity context,  List group, List child) {
		this.context = context;
		this.group = group;
		this.child = child;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Log.d("child selected "," "+childPosition);
		// Example: group 3, child 1 reads index 7.
		return child.get(2*groupPosition + childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		System.out.println("childPosition:" + childPosition);
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

			// each group owns two consecutive entries in the child list
			int index = childPosition== 0 ? 2*groupPosition : (2*groupPosition)+1;
		LayoutInflater inflater = context.getLayoutInflater();
		// A fresh row is inflated on every call and convertView is not reused, so the holder set
		// as tag only bundles this row's own views.
		View rowView = inflater.inflate(R.layout.smartorderstatusrow, null);
		final SmartOrderStatusView holder = new SmartOrderStatusView();
		holder.txtSymbol = (TextView) rowView.findViewById(R.id.os_symbol);
		holder.txtVenueCode = (TextView) rowView.findViewById(R.id.os_venuecode);
		holder.txtQtyRate = (TextView) rowView.findViewById(R.id.os_qtyrate);
		holder.txtExeQtyRate = (TextView) rowView.findViewById(R.id.os_exerate);
		holder.txtPC = (TextView) rowView.findViewById(R.id.os_pc);
		holder.txtPC_ = (TextView) rowView.findViewById(R.id.os_pc_pro);
		holder.txtStatus = (TextView) rowView.findViewById(R.id.os_status);
		holder.txtStatus_ = (TextView) rowView.findViewById(R.id.os_status_stat);

		rowView.setTag(holder);
		rowView.setBackgroundResource(R.drawable.listview_selection_mw);
		
		// If child has fewer than 2*(groupPosition+1) entries, this get throws
		// IndexOutOfBoundsException.
		SmartOrderStatusItem item = (SmartOrderStatusItem) child.get(index);
		 
		// Buy/sell text is green (rgb 0,150,0) only when it equals LocaleMsgs.str[76]; any other
		// non-null value is red, and a null leaves the layout's text and colour.
		if (item.getBuyOrSell() != null) {
			holder.txtStatus.setText(item.getBuyOrSell());		
			if (item.getBuyOrSell().equals(LocaleMsgs.str[76])) {
				holder.txtStatus.setTextColor(Color.rgb(0, 150, 0));
			} else {
				holder.txtStatus.setTextColor(Color.RED);
			}
		}

		if (item.getStatus() != null) {
			holder.txtStatus_.setText(item.getStatus());
		}

		if (item.getQty() != null && item.getAvgRate() != null) {
			holder.txtQtyRate.setText(item.getQty() + "@"+ item.getAvgRate());
		}

		if (item.getPc() != null) {
			holder.txtPC.setText(item.getPc());
		}

		if (item.getLeg() != null) {
			holder.txtPC_.setText(item.getLeg());
		}

		if (item.getExeQty() != null && item.getExeavgRate() != null) {
			holder.txtExeQtyRate.setText(item.getExeQty() + "@"+ item.getExeavgRate());
		}

		return rowView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group reports exactly two children, matching the 2g and 2g+1 indexing in getChild
		// and getChildView.
		return 2;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		LayoutInflater inflater = context.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.smartorderstatusrow, null);
		final SmartOrderStatusView holder = new SmartOrderStatusView();
		holder.txtSymbol = (TextView) rowView.findViewById(R.id.os_symbol);
		holder.txtVenueCode = (TextView) rowView.findViewById(R.id.os_venuecode);
		holder.txtQtyRate = (TextView) rowView.findViewById(R.id.os_qtyrate);
		holder.txtExeQtyRate = (TextView) rowView.findViewById(R.id.os_exerate);

		holder.txtPC = (TextView) rowView.findViewById(R.id.os_pc);
		holder.txtPC_ = (TextView) rowView.findViewById(R.id.os_pc_pro);

		holder.txtStatus = (TextView) rowView.findViewById(R.id.os_status);
		holder.txtStatus_ = (TextView) rowView.findViewById(R.id.os_status_stat);

		rowView.setTag(holder);

		rowView.setBackgroundResource(R.drawable.listview_selection_mw);

		// Group rows also fill symbol and venue, which child rows leave as the layout sets them.
		SmartOrderStatusItem item = (SmartOrderStatusItem) group.get(groupPosition);

		if (item.getSymbol() != null) {
			holder.txtSymbol.setText(item.getSymbol());
		}

		if (item.getVenue() != null) {
			holder.txtVenueCode.setText(item.getVenue());
		}
		
		if (item.getBuyOrSell() != null) {
			holder.txtStatus.setText(item.getBuyOrSell());		
			if (item.getBuyOrSell().equals(LocaleMsgs.str[76])) {
				holder.txtStatus.setTextColor(Color.rgb(0, 150, 0));
			} else {
				holder.txtStatus.setTextColor(Color.RED);
			}
		}
		
		if (item.getStatus() != null) {
			holder.txtStatus_.setText(item.getStatus());
		}

		if (item.getQty() != null && item.getAvgRate() != null) {
			holder.txtQtyRate.setText(item.getQty() + "@" + item.getAvgRate());
		}

		if (item.getPc() != null) {
			holder.txtPC.setText(item.getPc());
		}

		if (item.getLeg() != null) {
			holder.txtPC_.setText(item.getLeg());
		}
		
		if (item.getExeQty() != null && item.getExeavgRate() != null) {
			holder.txtExeQtyRate.setText(item.getExeQty() + "@"+ item.getExeavgRate());
		}

		return rowView;

	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	protected static class SmartOrderStatusView {
		protected TextView txtSymbol,txtVenueCode,txtQtyRate, txtPC, txtStatus,
		txtExeQtyRate,txtPC_, txtStatus_;
	}

	public void onGroupExpand(int groupPosition) {

	}
}
