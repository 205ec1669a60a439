/*
 * Shows a list of maps in a dialog and reports the tapped row's "Symbol" value through
 * PositionCallback. showDialog builds and shows the dialog, fills its ListView through
 * CustomAdapter, and dismisses it on a tap on the container or on any row. setPositionCallback
 * must have been called before a row is tapped, because onItemClick calls the callback directly.
 */
package com.weldelin.flipmea.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldelin.flipmea.gbnpp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PopOverList 
{
	PositionCallback positionCallback;
	
	public void showDialog(Context context, final ArrayList<HashMap<String, Object>> itemVOs) {

		// The dialog is shown first; its views can be looked up because setContentView has already
		// inflated them.
		Dialog dialog = new Dialog(context,R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.custom_alert);
		dialog.show();

		final ListView activitiesList = (ListView) dialog.findViewById(R.id.alertItemsList);
		LinearLayout alertContainer = (LinearLayout) dialog.findViewById(R.id.alertContainer);
		alertContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});


		final CustomAdapter custAdapter = new CustomAdapter(context, itemVOs);
		activitiesList.setAdapter(custAdapter);
		activitiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				custAdapter.notifyDataSetChanged();
				dialog.dismiss();
				// Passes the row's "Symbol" value as text; a row without that key throws
				// NullPointerException here.
				positionCallback.getPosition(itemVOs.get(position).get("Symbol").toString());
				
			}
		});
		
	}
	
	public interface PositionCallback
	{
		public void getPosition(String position);
	}
	
	
	public void setPositionCallback(PositionCallback position)
	{
		
		this.positionCallback = position;
	}
	
	/**
	 * Uses the view-holder pattern: a row layout is inflated only when no recycled view is
	 * offered, and its TextView is cached in the view's tag for reuse.
	 */
	private class CustomAdapter extends BaseAdapter
	{

		Context context;
		ArrayList<HashMap<String, Object>> itemVOs;
		ViewHolder viewHolder;

		public CustomAdapter (Context context, ArrayList<HashMap <String, Object>> itemVOs)
		{
			this.context = context;
			this.itemVOs = itemVOs;

		}

		@Override
		public int getCount() {
			return itemVOs.size();
		}

		@Override
		public Object getItem(int position) {
			return itemVOs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder
		{
			TextView itemTV;

		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> itemMap = itemVOs.get(position);

			if (convertView == null) {
				LayoutInflater inflater = (
						(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				convertView = inflater.inflate(R.layout.popover_list_row, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.itemTV = (TextView) convertView.findViewById(R.id.item);
				convertView.setTag(viewHolder);
			}
			else{
				viewHolder = (ViewHolder) convertView.getTag();

			}
			// String.valueOf prints "null" when a map lacks "Symbol", instead of throwing.
			viewHolder.itemTV.setText(String.valueOf(itemMap.get("Symbol")));

			return convertView;
		}
		
		
	}
	public class ItemsVO
	{
		
			
			String item;
			
			
			public String getItem() {
				return item;
			}
			
			public void setItem(String item) {
				this.item = item;
			}
			
			
	}
	
	/**
	 * Wraps each string in an ItemsVO, keeping array order. position must lie between 0 and
	 * item.length-1, or get throws IndexOutOfBoundsException, so an empty array always throws.
	 */
	public ArrayList<ItemsVO> arrayToObject (String[] item, int position)
	{
		ArrayList<ItemsVO> itemsVOs = new ArrayList<PopOverList.ItemsVO>();
		for(int i = 0; i < item.length; i++)
		{
			// ItemsVO is an inner class, so each instance is bound to this PopOverList.
			ItemsVO items = new ItemsVO();
			items.setItem(item[i]);
			itemsVOs.add(items);
		}
		itemsVOs.set(position, itemsVOs.get(position));
		
		return itemsVOs;
		
	}


	
}
