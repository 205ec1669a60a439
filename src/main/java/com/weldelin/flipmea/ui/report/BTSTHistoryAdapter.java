/*
 * Shows history rows in a list view from an Object array whose first element must be an ArrayList
 * of Hashtables, one Hashtable per row. Both getCount and getView read only that first element.
 * getView inflates btst_row for a fresh view, keeps its text views in a holder stored as the
 * view's tag, and fills them from string values in the row's Hashtable. The add, insert, remove
 * and clear overrides pass straight to ArrayAdapter, which holds the outer array, so they do not
 * change the count that getCount reports.
 */
package com.weldelin.flipmea.ui.report;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.util.ArrayList;

import java.util.Hashtable;

/**
 * The Class BTSTHistoryAdapter.
 */
public class BTSTHistoryAdapter extends ArrayAdapter {

	/** The context. */
	private final Activity context;
	/** The items. */
	private final Object[] items;
	/** The Constant NO_VALUE. */
	private static final String NO_VALUE = null;
	/** The inflater. */
	private final LayoutInflater inflater;

	/**
	 * The Class BTSTView.
	 */
	protected static class BTSTView {
		
		/** The row views. */
		protected TextView txtVenueCode, txtSecurity, txtQty, txtDPQty, txtAvgRate, txtTransDate, txtSqrOffDate;
	}

	/**
	 * Instantiates a new BTST history adapter.
	 *
	 * @param context the context
	 * @param objects the objects
	 */
	public BTSTHistoryAdapter(Activity context, Object[] objects) {
		// ArrayAdapter is given the outer array, while rows are counted and read from its first
		// element.
		super(context, R.layout.btst_row, objects);
		this.context = context;
		this.items = objects;
		inflater = context.getLayoutInflater();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BTSTView view = null;
		// Only a new view is inflated and given a holder; a recycled view gets its holder back
		// from the tag, so the findViewById lookups run once per view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.btst_row, parent, false);
			view = new BTSTView();
			view.txtQty = convertView.findViewById(R.id.btst_qty);
			view.txtAvgRate = convertView.findViewById(R.id.btst_avg_rate);
			view.txtTransDate = convertView.findViewById(R.id.btst_trans_date);
			view.txtSqrOffDate = convertView.findViewById(R.id.btst_sqr_off);
			convertView.setTag(view);
		} else {
			view = (BTSTView) convertView.getTag();
		}
		Log.e("position", position + "");
		Object[] itemArray = items;
		// An empty outer array or a first element that is not this list type makes the cast or
		// index throw.
		ArrayList arrayList = (ArrayList) itemArray[0];

		// A position past the nested list's size yields null instead of a row view.
		if (position < arrayList.size()) {
			Hashtable hashtable = (Hashtable) arrayList.elementAt(position);

			Log.e("Hashtable", hashtable + "");

			// Each lookup keeps the raw value, so a missing key leaves the field as NO_VALUE,
			// which is null.
			String venCode = (String) hashtable.get("VENUECODE") == null ? NO_VALUE
					: (String) hashtable.get("VENUECODE");
			String qty = (String) hashtable.get("QUANTITY") == null ? NO_VALUE
					: (String) hashtable.get("QUANTITY");

			String secCode = (String) hashtable.get("SECURITYCODE") == null ? NO_VALUE
					: (String) hashtable.get("SECURITYCODE");

			String releaseDate = (String) hashtable.get("RELEASEDATE") == null ? NO_VALUE
					: (String) hashtable.get("RELEASEDATE");

			String transDate = (String) hashtable.get("TRANDATE") == null ? NO_VALUE
					: (String) hashtable.get("TRANDATE");

			String avgRate = (String) hashtable.get("AVGRATE") == null ? NO_VALUE
					: (String) hashtable.get("AVGRATE");

			view.txtAvgRate.setText(avgRate);

			view.txtQty.setText(qty);
			view.txtTransDate.setText(transDate);
			// The release date goes into the square-off column.
			view.txtSqrOffDate.setText(releaseDate);
		} else {
			Log.e("CHECK", "CHECK");
			return null;
		}

		return convertView;

	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#add(java.lang.Object)
	 */
	@Override

	public void add(Object object) {
		super.add(object);
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#insert(java.lang.Object, int)
	 */
	@Override
	public void insert(Object record, int index) {
		super.insert(record, index);
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#remove(java.lang.Object)
	 */
	@Override
	public void remove(Object object) {
		super.remove(object);
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#clear()
	 */
	@Override
	public void clear() {
		super.clear();
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	@Override
	public int getCount() {
		Object[] itemArray = items;
		// The count is the nested list's size, so one Hashtable in it gives one row, whatever the
		// outer array's length.
		ArrayList arrayList = (ArrayList) itemArray[0];
		return arrayList.size();

	}

}
