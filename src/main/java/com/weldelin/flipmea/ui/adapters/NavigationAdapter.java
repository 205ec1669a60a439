package com.weldelin.flipmea.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.fragments.MenuItems;
import com.weldelin.flipmea.util.enums.Themes;

import java.util.ArrayList;

/**
 * Rows of the side drawer: icon and title of each menu entry. The aqua blue theme shows the light
 * icon with the theme's text colour, the dark themes the dark icon in white. The caller's list is
 * held as is; the drawer adds or removes entries and calls notifyDataSetChanged.
 */
public class NavigationAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<MenuItems> items;
    private final boolean lightTheme;
    private final int textColor;

    public NavigationAdapter(Context context, ArrayList<MenuItems> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        lightTheme = SettingsData.getInstance(context).theme == Themes.THEME_AQUABLUE.value();
        textColor = lightTheme
                ? context.getResources().getColor(R.color.textColorPrimary)
                : context.getResources().getColor(com.mirarel.hello_geojit.R.color.white);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.single_recycler_navig, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.mnu_item_navig);
            holder.icon = (ImageView) convertView.findViewById(R.id.mnu_img_navig);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuItems item = items.get(position);
        holder.title.setText(item.title);
        holder.title.setTextColor(textColor);
        holder.icon.setImageResource(lightTheme ? item.iconId : item.iconIdDark);
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        ImageView icon;
    }
}
