/*
 * Fills each list row with one payout request, taking PayoutstatusItems from the list given at
 * construction and binding them to a row layout. getView inflates a row only when no recycled view
 * is passed in. It caches that row's TextViews in a PayoutstatusView holder stored as the view's
 * tag. The status code picks the label, color and typeface, and decides whether the approved date
 * and amount are shown or replaced by placeholders.
 */
package com.weldelin.flipmea.ui.report;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.weldelin.flipmea.gbnpp.R;

import java.util.List;

/**
 * Elements of the list are cast to PayoutstatusItems in getView, so the list must hold only that
 * type.
 */
public class PayoutstatusAdapter extends ArrayAdapter<Object>
{

	private final Activity context;
	private final List item;

	public PayoutstatusAdapter(Activity context, List item)
	{
		super(context, R.layout.payoutstatusrow, item);
		this.context = context;
		this.item = item;
	}

	/**
	 * Holds a row's TextViews, found once per inflated row, so later binding needs no findViewById
	 * calls.
	 */
	protected static class PayoutstatusView
	{
		protected TextView txtReqDate;
		protected TextView txtReqAmount;
		protected TextView txtAppdDate;
		protected TextView txtAppdAmount;
		protected TextView txtBank;
		protected TextView txtStatus;
		protected TextView txtReason;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = null;
		
		LayoutInflater inflater = context.getLayoutInflater();

		// A recycled convertView already carries its holder as a tag, so only a new row is
		// inflated and searched.
		if (convertView == null)
		{
			v = inflater.inflate(R.layout.payoutstatusrow, null);

			final PayoutstatusView view1 = new PayoutstatusView();

			view1.txtReqDate = (TextView) v.findViewById(R.id.pos_req_date);
			view1.txtReqAmount = (TextView) v.findViewById(R.id.pos_req_amount);
			view1.txtAppdDate = (TextView) v.findViewById(R.id.pos_appd_date);
			view1.txtAppdAmount = (TextView) v.findViewById(R.id.pos_appd_amount);
			view1.txtBank = (TextView) v.findViewById(R.id.pos_bank);
			view1.txtStatus = (TextView) v.findViewById(R.id.pos_status);
			view1.txtReason = (TextView) v.findViewById(R.id.pos_reason);

			v.setTag(view1);
		} else
		{
			v = convertView;
		}

		v.setBackgroundResource(R.drawable.listview_selection_mw);

		// Works for both branches, because every row this adapter inflates gets its holder tag
		// before it is returned.
		final PayoutstatusView holder = (PayoutstatusView) v.getTag();

		PayoutstatusItems bean = (PayoutstatusItems)item.get(position);
		
		if(bean.getReqDate() != null)
		{	
			holder.txtReqDate.setText(bean.getReqDate());
		}
		if(bean.getReqAmount() != null)
		{	
			holder.txtReqAmount.setText(bean.getReqAmount());
		}
		if(bean.getBankName() != null)
		{	
			holder.txtBank.setText(bean.getBankName());
		}
		if(bean.getStatus() != null)
		{
			String status = bean.getStatus();
			if(status.equalsIgnoreCase("A"))//Approved
			{
				holder.txtStatus.setText(v.getResources().getString(R.string.approved));
				holder.txtStatus.setTextColor(Color.rgb(0,150,0)); //green
				holder.txtStatus.setTypeface(null, Typeface.BOLD);
				
				if(bean.getAppdDate() != null)
				{	
					holder.txtAppdDate.setText(bean.getAppdDate());
				}
				if(bean.getAppdAmount() != null)
				{	
					holder.txtAppdAmount.setText(bean.getAppdAmount());
				}
				
				holder.txtReason.setText("");
			}
			else
			{
				// Every non-approved status shows a dash and 0.00 in place of the approved values,
				// whatever the item holds.
				holder.txtAppdDate.setText("-");
				holder.txtAppdAmount.setText("0.00");
				if(status.equalsIgnoreCase("R"))//Rejected
				{
					
					holder.txtStatus.setText(v.getResources().getString(R.string.rejected));
					holder.txtStatus.setTextColor(Color.RED);
					holder.txtStatus.setTypeface(null, Typeface.BOLD);
				}	
				else if(status.equalsIgnoreCase("P"))//Pending
				{
					
					holder.txtStatus.setText(v.getResources().getString(com.mirarel.hello_geojit.R.string.pending));
					holder.txtStatus.setTextColor(Color.YELLOW);
					holder.txtStatus.setTypeface(null, Typeface.ITALIC);
				}
				else if(status.equalsIgnoreCase("E"))//Expired
				{
					
					holder.txtStatus.setText(v.getResources().getString(R.string.expired));
					holder.txtStatus.setTextColor(Color.MAGENTA);
					holder.txtStatus.setTypeface(null, Typeface.BOLD);
				}
				else
				{
					// An unrecognised code, such as "X", gets the generic label and copies the
					// request amount's color and typeface, so it looks like plain row text.
					holder.txtStatus.setText(v.getResources().getString(R.string.unknown));
					holder.txtStatus.setTextColor(holder.txtReqAmount.getTextColors());
					holder.txtStatus.setTypeface(holder.txtReqAmount.getTypeface());
				}
				
				String reason = bean.getReason();
				// A reason of only spaces counts as empty, so "  " clears the field instead of
				// showing blanks.
				if(reason != null && reason.trim().length() > 0)
				{
					holder.txtReason.setText(reason);
					
				}
				else
				{
					holder.txtReason.setText("");
				}	
				
			}	
		}

	

		return v;
	}

}
