/*
 * Shows a list of research recommendations, one row per item, with a rating badge, valuation
 * figures, returns coloured by their sign and an optional report link. Tapping the rating badge or
 * the second badge turns the row into a new NSE equity order. The order is stored with
 * Workspace.setActiveOrder before the next screen starts: OrderForm for the rating badge,
 * MultiView for the other. Colours and the report URL prefix are resolved once in the constructor
 * and reused for every row.
 */
package com.weldelin.flipmea.ui.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.data.Instrument;
import com.weldelin.flipmea.data.Order;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.MultiView;
import com.weldelin.flipmea.ui.Workspace;
import com.weldelin.flipmea.ui.custom.TextFitTextView;
import com.weldelin.flipmea.ui.fragments.FundamentalListFragment;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.ui.recommendation.vo.ResultObj;
import com.weldelin.flipmea.util.enums.Themes;

import conf.Config;

import java.util.List;

public class FundamentalAdapter extends BaseAdapter {

	/**
	 * Kept by reference, not copied, so getCount and getItem always read the caller's current
	 * list.
	 */
	private List<ResultObj> listItem;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Resolved once here so getView does no resource lookups per row; list1 is the neutral colour
	 * for returns that are "-", zero or unparsable.
	 */
	private final int green, red, list1, white;
	/**
	 * Prefix for report links; getView appends the item's html path to it with no separator added.
	 */
	private final String baseUrl;

	public FundamentalAdapter(Context context, List<ResultObj> listItem) {
		this.context = context;
		this.listItem = listItem;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		green = ContextCompat.getColor(context, R.color.green_mview);
		red = ContextCompat.getColor(context, R.color.red_mview);
		white = ContextCompat.getColor(context, com.mirarel.hello_geojit.R.color.white);

		// The aqua blue theme uses the level-1 list colour, while crystal black and every other
		// theme value use the black variant.
		if (SettingsData.getInstance(context).theme == Themes.THEME_AQUABLUE.value()){
			list1 = ContextCompat.getColor(context, R.color.list_color_level1);
		} else if (SettingsData.getInstance(context).theme == Themes.THEME_CRYSTALBLACK.value()){
			list1 = ContextCompat.getColor(context, R.color.list_color_level1_black);
		} else{
			list1 = ContextCompat.getColor(context, R.color.list_color_level1_black);
		}

		baseUrl = MDSMessageControllerWIthJsonData.getPropertyFromFile(context, "research_pdf_url");
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int location) {
		return listItem.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResultObj item = (ResultObj) getItem(position);
		final ViewHolder holder;
		// A holder is built once per inflated row and stored as its tag. Recycled rows reuse it,
		// so every visibility, text, colour and listener below must be set on each call or a row
		// would keep the previous item's state.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fundamental_single_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Without an ISIN the row offers no trade shortcuts, so both badges are hidden.
		if(item.getISIN() == null || item.getISIN().isEmpty()){
			holder.imgBuySell.setVisibility(View.GONE);
			holder.imgMbp.setVisibility(View.GONE);
		}
		else {
			// recycled rows may have been hidden before
			holder.imgBuySell.setVisibility(View.VISIBLE);
			holder.imgMbp.setVisibility(View.VISIBLE);
		}

		//set buy/sell rating label
		if(item.getRating() != null && item.getRating().equalsIgnoreCase("Buy")){
			holder.imgBuySell.setText("B");
			holder.imgBuySell.setTextColor(green);
		}
		else if(item.getRating() != null && item.getRating().equalsIgnoreCase("Accumulate")){
			holder.imgBuySell.setText("A");
			holder.imgBuySell.setTextColor(green);
		}
		else if(item.getRating() != null && item.getRating().equalsIgnoreCase("Sell")){
			holder.imgBuySell.setText("S");
			holder.imgBuySell.setTextColor(red);
		}
		else if(item.getRating() != null && item.getRating().equalsIgnoreCase("Reduce")){
			holder.imgBuySell.setText("R");
			holder.imgBuySell.setTextColor(red);
		}
		else if(item.getRating() != null && item.getRating().equalsIgnoreCase("Hold")){
			holder.imgBuySell.setText("H");
			holder.imgBuySell.setTextColor(white);
		}
		else if(item.getRating() != null && item.getRating().equalsIgnoreCase("Dropped Coverage")){
			holder.imgBuySell.setText(context.getString(R.string.dc));
			holder.imgBuySell.setTextColor(white);
		}
		else {
			holder.imgBuySell.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind so that it captures this position's item rather
		// than the one the recycled view last showed.
		holder.imgBuySell.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Hold and Dropped Coverage only label the row; any rating outside the four trade
				// ratings also ends at the return below without opening a screen.
				if(item.getRating().equalsIgnoreCase("Hold") || item.getRating().equalsIgnoreCase("Dropped Coverage")){
					// Do nothing
				}
				else {
					// The instrument is always treated as an NSE equity in the "EQ" series, named
					// by the item's NSE symbol, company and ISIN.
					int venueIndex = Config.getVenueIndex("NSE");
					Instrument instrument = new Instrument(venueIndex, Instrument.TYPE_EQUITY, "0", item.getNseSymbol(), "EQ");

					instrument.securityName = item.getCompany();
					instrument.isin = item.getISIN();

					Order order = new Order(instrument);
					order.action = Order.ACTION_NEW_ORDER;

					// Buy and Accumulate map to a buy order, while Sell and Reduce map to a sell
					// order.
					if(item.getRating().equalsIgnoreCase("Buy")){
						order.type = Order.BUY;
					}
					else if(item.getRating().equalsIgnoreCase("Accumulate")){
						order.type = Order.BUY;
					}
					else if(item.getRating().equalsIgnoreCase("Sell")){
						order.type = Order.SELL;
					}
					else if(item.getRating().equalsIgnoreCase("Reduce")){
						order.type = Order.SELL;
					}
					else {
						return;
					}

					// The order reaches OrderForm through the Workspace static, not the intent.
					// The intent only carries the new-order flag, the order type and the
					// initiating fragment's name.
					Workspace.setActiveOrder(order);
					Intent intent = new Intent(context,OrderForm.class);
					intent.putExtra("modify", false);
					intent.putExtra("OrderType", order.type);
					intent.putExtra("initiator", FundamentalListFragment.class.getSimpleName());
					context.startActivity(intent);
				}
			}

		});

		// Unlike the rating badge, this badge always opens MultiView. It compares with the
		// constant first, so a null rating falls through to the BUY default instead of failing.
		holder.imgMbp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int venueIndex = Config.getVenueIndex("NSE");
				Instrument instrument = new Instrument(venueIndex, Instrument.TYPE_EQUITY, "0", item.getNseSymbol(), "EQ");
				instrument.securityName = item.getCompany();
				instrument.isin = item.getISIN();

				Order order = new Order(instrument);
				order.action = Order.ACTION_NEW_ORDER;

				if("Buy".equalsIgnoreCase(item.getRating())){
					order.type = Order.BUY;
				}
				else if("Accumulate".equalsIgnoreCase(item.getRating())){
					order.type = Order.BUY;
				}
				else if("Sell".equalsIgnoreCase(item.getRating())){
					order.type = Order.SELL;
				}
				else if("Reduce".equalsIgnoreCase(item.getRating())){
					order.type = Order.SELL;
				}
				else{
					order.type = Order.BUY;
				}

				Workspace.setActiveOrder(order);
				Intent intent = new Intent(context, MultiView.class);
				intent.putExtra("context", "trading_ideasNew");
				context.startActivity(intent);
			}
		});

		// The download icon only appears and gets a listener when there is a non-empty html path.
		if (item.getHtmlPath() == null
				|| (item.getHtmlPath() != null && item.getHtmlPath().isEmpty())) {
			holder.download.setVisibility(View.GONE);
		} else {
			holder.download.setVisibility(View.VISIBLE);
			holder.download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = baseUrl+item.getHtmlPath();
					try{
						// Any installed app that can view the URL may open it; when none exists,
						// the exception is caught and a long toast asks for a browser.
						Intent intent_browser=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						context.startActivity(intent_browser);
					}catch (ActivityNotFoundException e){
						Toast.makeText(context, "No application can handle this request."
								+ " Please install a webbrowser.",  Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
			});
		}

		holder.symbolName.setText(item.getCompany());

		holder.sector.setText(item.getSector());
		holder.rdate.setText(item.getLastupdateon());
		holder.recSource.setText(item.getSource());
		holder.mCap.setText(item.getMarketCap());
		holder.divYield.setText(item.getDividendyield());

		holder.PBYE1.setText(item.getPBYE1());
		holder.PBYE2.setText(item.getPBYE2());
		holder.PBYE3.setText(item.getPBYE3());

		holder.PBYBV1.setText(item.getPBYBV1());
		holder.PBYBV2.setText(item.getPBYBV2());
		holder.PBYBV3.setText(item.getPBYBV3());


		// Examples: "12.5" shows as "12.5%" in green, "-3" as "-3%" in red, "0" as "0%" in the
		// neutral colour, and "-" stays "-" with no percent sign.
		holder.returns.setText(item.getReturns());

		if(item.getReturns().equals("-")){
			holder.returns.setTextColor(list1);
		}
		else{
			// The percent sign is appended before parsing, but the parse reads the item's value
			// rather than the view's text, so it does not trip on the "%".
			holder.returns.append("%");
			try{
				double rtns = Double.parseDouble(item.getReturns());
				if (rtns > 0){
					holder.returns.setTextColor(green);
				}
				else if (rtns < 0){
					holder.returns.setTextColor(red);
				}
				else {
					holder.returns.setTextColor(list1);
				}
			}
			catch(Exception e){
				e.printStackTrace();
				holder.returns.setTextColor(list1);
			}

		}

		return convertView;
	}

	/**
	 * Looks up each child view of a row once so that rebinding a recycled row needs no further
	 * findViewById calls.
	 */
	public class ViewHolder {
		TextView symbolName, rdate, mCap, recSource, returns,
				PBYE1,PBYE2,PBYE3,PBYBV1,PBYBV2,PBYBV3,divYield,sector;
		TextFitTextView imgBuySell,imgMbp;
		ImageView download;
		public ViewHolder(View v) {
			symbolName = (TextView) v.findViewById(R.id.symbol);
			rdate = (TextView) v.findViewById(R.id.rdate);
			mCap = (TextView) v.findViewById(R.id.mCap);
			recSource = (TextView) v.findViewById(R.id.rec_source);
			returns = (TextView) v.findViewById(R.id.returns);
			divYield=(TextView)v.findViewById(R.id.divYield);
			sector=(TextView)v.findViewById(R.id.sector);

			PBYE1=(TextView)v.findViewById(R.id.PBYE1);
			PBYE2=(TextView)v.findViewById(R.id.PBYE2);
			PBYE3=(TextView)v.findViewById(R.id.PBYE3);
			PBYBV1=(TextView)v.findViewById(R.id.PBYBV1);
			PBYBV2=(TextView)v.findViewById(R.id.PBYBV2);
			PBYBV3=(TextView)v.findViewById(R.id.PBYBV3);

			imgBuySell = (TextFitTextView) v.findViewById(R.id.buySellTV);
			imgMbp = (TextFitTextView) v.findViewById(R.id.mbpTV);
			download = (ImageView) v.findViewById(R.id.pdfTV);
		}
	}
}
