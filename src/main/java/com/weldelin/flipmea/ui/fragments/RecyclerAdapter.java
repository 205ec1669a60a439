/*
 * Binds navigation menu entries (MenuItems) to RecyclerView rows, each showing a title and its
 * dark icon. The text colours are chosen once in the constructor from the saved theme setting. Row
 * taps are forwarded to an optional ClickListener together with the row's position.
 */
package com.weldelin.flipmea.ui.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.util.enums.Themes;

import java.util.Collections;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Starts as an empty list and is replaced by the list passed to the constructor.
     */
    List<MenuItems> data = Collections.emptyList();
    private Context context;
    private ClickListener clickListener;
    int primaryColor, inactiveColor;

    public RecyclerAdapter(Context context, List<MenuItems> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        // The aqua-blue theme uses the theme's text colours; every other theme falls back to the
        // white and black_alfa07 colours.
        if(SettingsData.getInstance(context).theme== Themes.THEME_AQUABLUE.value()) {
            primaryColor = context.getResources().getColor(R.color.textColorPrimary);
            inactiveColor = context.getResources().getColor(R.color.textColorSecondary);
        }
        else{
            primaryColor = context.getResources().getColor(com.mirarel.hello_geojit.R.color.white);
            inactiveColor = context.getResources().getColor(R.color.black_alfa07);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.single_recycler_navig, parent, false);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        MenuItems currentItem = data.get(position);
        itemHolder.title.setText(currentItem.title);
        // Every title is drawn in inactiveColor, whatever item it holds.
        itemHolder.title.setTextColor(inactiveColor);
        itemHolder.icon.setImageResource(currentItem.iconIdDark);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(final int position) {
        // There is only one view type, so every holder is an ItemHolder and the cast in
        // onBindViewHolder holds.
        return 0;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView icon;

        public ItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.mnu_item_navig);
            icon = (ImageView) itemView.findViewById(R.id.mnu_img_navig);
            // The whole row is clickable, not just the title or the icon.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored until setClickListener has supplied a listener.
            if (clickListener != null) {
                clickListener.itemClicked(v, getPosition());
            }
        }
    }

    public interface ClickListener {
        public void itemClicked(View view, int position);
    }
}
