/*
 * Lists margin calculator symbol choices, one text row per index, built from three parallel lists
 * of symbols, contract dates and optional strike prices. A tap passes the row's symbol and index
 * back to the hosting screen, which acts only if it is a MarginCalculator or an AlertActivity.
 * getCount uses only symbols, so an index missing from the date or strike list throws inside
 * getView, and that row is left blank.
 */
package com.weldelin.flipmea.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.MarginCalculator;
import com.weldelin.flipmea.ui.alerts.AlertActivity;
import com.weldelin.flipmea.util.ArrayList;

import org.json.JSONException;

public class MarginCalculatorSymbolPopUpAdapter extends ArrayAdapter {

	private Context context;
	private ArrayList symbols;
	private ArrayList contractDates;
	private ArrayList strikePrices;

	public MarginCalculatorSymbolPopUpAdapter(Context context,
			ArrayList symbols , ArrayList contractDates ,ArrayList strikePrices) {

		super(context, R.layout.margin_calculator_symbol_popup_single_item);
		this.context = context;
		this.symbols = symbols;
		this.contractDates = contractDates;
		this.strikePrices = strikePrices;

	}

	@Override
	public int getCount() {
		return symbols.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are read straight from the lists in getView, so getItem returns null and getItemId
		// returns 0 for every row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.margin_calculator_symbol_popup_single_item,	parent, false);

			viewHolder = new ViewHolder();
			viewHolder.stockName = (TextView) convertView.findViewById(R.id.symbolName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Any failure, such as a short date, is caught here. The row is then cleared so that
		// nothing from the reused view remains.
		try {

			// The row reads symbol, then formatted date, then strike; for example, symbol X with
			// date "AABBCCCC" gives "X - AA/BB/CCCC".
			String tempSymbolVal = symbols.elementAt(position).toString()
					+ " - "
					+ fillDate(contractDates.elementAt(position).toString()).toString();


			// strikePrices may be null for lists without strikes, and a strike of "0" is also left
			// out.
			if (strikePrices != null) {
				if(!strikePrices.elementAt(position).toString().equals("0"))
					tempSymbolVal += " - " + strikePrices.elementAt(position).toString();
			}

			viewHolder.stockName.setText(tempSymbolVal);

			viewHolder.stockName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any other kind of host ignores the tap. A JSONException from
					// MarginCalculator is printed, and the tap has no further effect.
					if (context instanceof MarginCalculator) {
						try {
							((MarginCalculator) context).setSelectedItems(symbols.elementAt(position).toString(), position);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					else if(context instanceof AlertActivity){
						((AlertActivity)context).setSelectedItems(symbols.elementAt(position).toString(), position);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			viewHolder.stockName.setText("");
			viewHolder.stockName.setOnClickListener(null);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView stockName;
	}

	/**
	 * Inserts slashes after the first two characters and after the next two, so "AABBCCCC" becomes
	 * "AA/BB/CCCC". A string shorter than four characters throws, and getView catches it.
	 */
	private StringBuffer fillDate(String str) {
		StringBuffer initialStr = new StringBuffer();

		String date = str.substring(0, 2);
		String month = str.substring(2, 4);
		String year = str.substring(4);

		initialStr.append(date).append("/").append(month).append("/").append(year);

		return initialStr;
	}
}
