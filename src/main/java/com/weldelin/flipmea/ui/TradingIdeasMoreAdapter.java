/*
 * Renders trade ideas as rows with a date and a message. The class extends ArrayAdapter<String>
 * but holds its own list of TradIdeaMoreObj. It therefore overrides getCount to report that list's
 * size, and getView reads each row from that list by position.
 */
package com.weldelin.flipmea.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldelin.flipmea.gbnpp.R;

import java.util.List;

public class TradingIdeasMoreAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final List<TradIdeaMoreObj> values;

	public TradingIdeasMoreAdapter(Context context,
			List<TradIdeaMoreObj> values) {
		// No backing array is given to super, so the row count comes only from the override of
		// getCount below.
		super(context, R.layout.trade_idea_rowlayout);
		this.context = context;
		this.values = values;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.trade_idea_rowlayout, parent,
				false);
		TextView date = (TextView) rowView.findViewById(R.id.trade_idea_date);
		TextView message = (TextView) rowView
				.findViewById(R.id.trade_idea_message);
		// The date is prefixed with "Date: ", so 2020-01-05 is shown as "Date: 2020-01-05".
		date.setText("Date: " + values.get(position).getDate());
		message.setText(values.get(position).getMessage());
		return rowView;
	}
}
