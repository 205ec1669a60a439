/*
 * Shows buying-power entries as rounded-rectangle rows, each given its entry's label, value and
 * color. getView reuses row views through a holder stored as the tag. It reads the theme from a
 * settings object fetched once in the constructor.
 */
package com.weldelin.flipmea.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.custom.RoundRectView;
import com.weldelin.flipmea.util.enums.Themes;

import java.util.ArrayList;

public class BuyingPowerAdapter extends BaseAdapter {

    ArrayList<BuyingPowerVO> items;
    /**
     * Shared across calls: getView overwrites it with the current row's holder each time, so it is
     * only meaningful inside one getView call.
     */
    ViewHolder viewHolder;
    Context context;
    SettingsData instance;

    public BuyingPowerAdapter(Context context, ArrayList<BuyingPowerVO> vos) {
        this.context = context;
        this.items = vos;

        instance = SettingsData.getInstance(context);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null here, but getCount is then zero, so no row asks for an item.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BuyingPowerVO object = (BuyingPowerVO) getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.buyingpower_row_new, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.itemView = (RoundRectView) convertView.findViewById(R.id.itemView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.itemView.setLabel(object.getLabel());
        viewHolder.itemView.setValue(object.getValue());
        viewHolder.itemView.setColor(object.getColor());
        viewHolder.itemView.setLabelMinWidth(300.0F);


        if (instance.theme == Themes.THEME_AQUABLUE.value()) {
            // Text color -1 is the ARGB int 0xFFFFFFFF, opaque white, and it is the value set
            // under either theme.
            viewHolder.itemView.setTextColor(-1);
        } else {
            viewHolder.itemView.setTextColor(-1);
        }

        return convertView;
    }

    private class ViewHolder {
        RoundRectView itemView;
    }
}
