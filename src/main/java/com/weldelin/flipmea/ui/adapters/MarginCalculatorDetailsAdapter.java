/*
 * Fills a list with one RoundRectView row per BuyingPowerVO, copying its label, value and colour.
 * Rows keep a view holder in the view's tag, so a recycled row skips inflation and the id lookup.
 * The text colour follows the settings theme: white for the aqua-blue theme and black for any
 * other.
 */
package com.weldelin.flipmea.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.custom.RoundRectView;
import com.weldelin.flipmea.util.enums.Themes;

import java.util.ArrayList;

public class MarginCalculatorDetailsAdapter extends BaseAdapter {


    Context context;
    SettingsData instance ;
    /**
     * The constructor replaces this initial list, and null is allowed there; a null list gives
     * zero rows.
     */
    ArrayList<BuyingPowerVO> items = new ArrayList<BuyingPowerVO>();

    public MarginCalculatorDetailsAdapter(Context context,ArrayList<BuyingPowerVO> items) {
        super();
        this.context = context;
        this.items = items;
        // The settings object is looked up once here, and its theme field is read again on every
        // getView.
        instance=SettingsData.getInstance(context);
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (items != null) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // getItem returns null only when items is null, and getCount is then zero, so no row is
        // requested.
        BuyingPowerVO bpvo = (BuyingPowerVO) getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.buyingpower_row_new, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.itemView = (RoundRectView)convertView.findViewById(R.id.itemView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.itemView.setLabel(bpvo.getLabel());
        viewHolder.itemView.setValue(bpvo.getValue());
        viewHolder.itemView.setColor(bpvo.getColor());

        // Text colour is set on every bind, not just at inflation, so a recycled row always
        // matches the current theme value.
        if(instance.theme == Themes.THEME_AQUABLUE.value())
            viewHolder.itemView.setTextColor(Color.WHITE);
        else
            viewHolder.itemView.setTextColor(Color.BLACK);

        return convertView;
    }

    private class ViewHolder{

        RoundRectView itemView;
    }
}
