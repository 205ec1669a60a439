/*
 * Binds a list of top-gainer/loser items to rows of a list view, one row per item. getView reuses
 * recycled row views through a small holder that caches the eight TextViews, then fills each one
 * from the item at that position. Prices, percent change and traded value are formatted with a
 * decimal-place count looked up by the venue index given to the constructor. Any missing field is
 * shown as "-".
 */
package com.weldelin.flipmea.ui.report;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldelin.flipmea.gbnpp.R;

import conf.Config;

import java.util.List;

public class TopGainersnLosersAdapter extends ArrayAdapter<TopGainerLoserItems> {
	private final Activity context;
	private final List<TopGainerLoserItems> item;
	private int venue;
	/**
	 * venue is used as an index into Config.VENUE_DECIMAL_PLACES, so it must be within that
	 * array's bounds.
	 */
	public TopGainersnLosersAdapter(Activity context, List<TopGainerLoserItems> object,int venue) {
		super(context, R.layout.top_gainerslosers_row, object);
		this.context = context;
		this.item=object;
		this.venue=venue;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		TopGainersnLosersView holder;
		// Find the views only when inflating a new row; recycled rows carry their holder in the
		// view tag, which saves repeating findViewById on every scroll.
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.top_gainerslosers_row, parent, false);
			holder = new TopGainersnLosersView();
			holder.txtCahnge = (TextView) convertView.findViewById(R.id.top_row_tv_change);
			holder.txtSymbol = (TextView) convertView.findViewById(R.id.top_row_tv_symbol);
			holder.txtLtp = (TextView) convertView.findViewById(R.id.top_row_tv_ltp);
			holder.txtTTQty = (TextView) convertView.findViewById(R.id.top_row_tv_ttqty);
			holder.txtTTVal = (TextView) convertView.findViewById(R.id.top_row_tv_ttvalue);
			holder.txtLtQty = (TextView) convertView.findViewById(R.id.top_row_tv_ltqty);
			holder.txtLTTime = (TextView) convertView.findViewById(R.id.top_row_tv_lttime);
			holder.fullName = (TextView) convertView.findViewById(R.id.fullName);

			convertView.setTag(holder);
		}else{
			holder = (TopGainersnLosersView) convertView.getTag();
		}
		// Set on every call, not just on inflation, so a recycled row always ends up with the same
		// selection background.
		convertView.setBackgroundResource(R.drawable.listview_selection_mw);
		TopGainerLoserItems newTradeMark = item.get(position);
		// A null item skips every setText, so a recycled row keeps the text of whichever item last
		// used it.
		if (newTradeMark != null) {
			// The combined cell is built only when both names are present; if either is missing,
			// the whole cell falls back to "-".
			if(newTradeMark.getSymbol()!=null&&newTradeMark.getFullSymbolName()!=null) {
				String symbol = newTradeMark.getSymbol();
				String fullname = newTradeMark.getFullSymbolName();
				// The symbol uses the 11 size and the full name the smaller 9 size, both converted
				// to pixels for AbsoluteSizeSpan.
				int size1 = context.getResources().getDimensionPixelSize(R.dimen.textSize_11);
				int size2 = context.getResources().getDimensionPixelSize(R.dimen.textSize_9);

				SpannableString text1 = new SpannableString(symbol);
				text1.setSpan(new AbsoluteSizeSpan(size1), 0, symbol.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

				SpannableString text2 = new SpannableString(fullname);
				text2.setSpan(new AbsoluteSizeSpan(size2), 0, fullname.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				// concat keeps each part's span, giving two lines in one TextView with the symbol
				// above the smaller full name.
				CharSequence text = TextUtils.concat(text1,"\n",text2);
				holder.txtSymbol.setText(text);
			}else{
				holder.txtSymbol.setText("-");
			}
			if (newTradeMark.getPerCahnge()!=null)
			{
				// For example, if the venue's entry is 2, the change is shown with two decimal
				// places.
				holder.txtCahnge.setText(newTradeMark.getPerCahnge().stringValue(Config.VENUE_DECIMAL_PLACES[venue]));
			}else{
				holder.txtCahnge.setText("-");
			}
			if (newTradeMark.getLtp()!=null)
			{
				holder.txtLtp.setText(newTradeMark.getLtp().stringValue(Config.VENUE_DECIMAL_PLACES[venue]));
			}else{
				holder.txtLtp.setText("-");
			}
			if (newTradeMark.getTtQty() != null) {
				// Quantities and times are set as they are, with no venue formatting.
				holder.txtTTQty.setText(newTradeMark.getTtQty());
			}else{
				holder.txtTTQty.setText("-");
			}
			if (newTradeMark.getTtValue() != null) {
				holder.txtTTVal.setText(newTradeMark.getTtValue().stringValue(Config.VENUE_DECIMAL_PLACES[venue]));
			}else{
				holder.txtTTVal.setText("-");
			}
			if (newTradeMark.getLtQty() != null) {
				holder.txtLtQty.setText(newTradeMark.getLtQty());
			}else{
				holder.txtLtQty.setText("-");
			}
			if (newTradeMark.getLtTime() != null) {
				holder.txtLTTime.setText(newTradeMark.getLtTime());
			}else{
				holder.txtLTTime.setText("-");
			}
			if (newTradeMark.getFullSymbolName() != null) {
				holder.fullName.setText(newTradeMark.getFullSymbolName());
			}else{
				holder.fullName.setText("-");
			}
		}
		return convertView;

	}
	private static class TopGainersnLosersView {
		TextView txtCahnge;
		TextView txtSymbol;
		TextView txtLtp;
		TextView txtTTQty;
		TextView txtTTVal;
		TextView txtLtQty;
		TextView txtLTTime;
		TextView fullName;
	}

}
