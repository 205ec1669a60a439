/*
 * Backs a list of venues that the user ticks on and off, with a venue named "ALL" acting as the
 * default when nothing else is picked. Each VenueItemVO's selected flag drives its tick, while
 * selVenues holds the chosen names. Tap handling keeps the two in step and never lets the set
 * become empty. pevSelVenues is a snapshot taken by setSelected and getSelected, and isDataStale
 * compares against it to tell whether the choice changed since then.
 */
package com.weldelin.flipmea.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.vos.VenueItemVO;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VenueAdapter extends BaseAdapter{

    private List<VenueItemVO> items;
    /**
     * The names currently chosen; this set is never left empty after a tap or setSelected, because
     * ensureSingleItem then adds "ALL".
     */
    private Set<String> selVenues = new HashSet<>();
    /**
     * Baseline copy of selVenues, compared by isDataStale.
     */
    private Set<String> pevSelVenues = new HashSet<>();
    private LayoutInflater inflater;

    public VenueAdapter(Context context, List<VenueItemVO> venueItemVOList){
        this.items = venueItemVOList;
        // The context must be an Activity, or this cast throws ClassCastException.
        inflater = ((Activity) context).getLayoutInflater();
    }

    /**
     * Returns the adapter's own set rather than a copy, and makes the current choice the new
     * baseline, so isDataStale is false right after this call.
     */
    public Set<String> getSelected(){
        pevSelVenues.clear();
        pevSelVenues.addAll(selVenues);
        return selVenues;
    }

    public void setSelected(Set<String> selection){
        // Item flags and selVenues are set here, and the restored selection is the baseline for
        // isDataStale. A non-empty selection clears only the ALL flag and leaves unnamed items as
        // they were.
        if(selection.size() > 0){
            for (VenueItemVO vo : items){
                if(vo.getName().equalsIgnoreCase("ALL")){
                    vo.setSelected(false);
                }
            }

            // Names match exactly here, while ALL is matched ignoring case; a name with no
            // matching item is still added to selVenues below.
            for (String name : selection){
                for (VenueItemVO vo : items){
                    if(vo.getName().equals(name)){
                        vo.setSelected(true);
                        break;
                    }
                }
            }
        }else{
            for (VenueItemVO vo : items){
                if(vo.getName().equalsIgnoreCase("ALL")){
                    vo.setSelected(true);
                }
            }
        }
        clearItems();
        selVenues.addAll(selection);
        // An empty selection ends up as {"ALL"}.
        ensureSingleItem();
        pevSelVenues.clear();
        pevSelVenues.addAll(selVenues);
        notifyDataSetChanged();
    }

    /**
     * Example: with baseline {NSE}, a tap on BSE gives {NSE, BSE}, so this returns true until
     * getSelected or setSelected resets the baseline.
     */
    public boolean isDataStale(){
        return !pevSelVenues.equals(selVenues);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void addItem(String name){
        selVenues.add(name);
    }

    private void removeItem(String name){
        if(selVenues.contains(name))
            selVenues.remove(name);
    }

    private void clearItems(){
        selVenues.clear();
    }

    /**
     * Falls back to "ALL" so the set is never empty, and ticks every item whose name is ALL in any
     * case.
     */
    private void ensureSingleItem(){
        if(selVenues.size() == 0){
            selVenues.add("ALL");
            for (VenueItemVO vo : items){
                if(vo.getName().equalsIgnoreCase("ALL")){
                    vo.setSelected(true);
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if(convertView == null){
            convertView = inflater.inflate(R.layout.venue_single_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final VenueItemVO item = (VenueItemVO) getItem(position);
        viewHolder.tvName.setText(item.getName());

        if(item.isSelected()){
            viewHolder.ivTick.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ivTick.setVisibility(View.INVISIBLE);
        }

        // The listener is reattached on every getView because convertView may be reused for
        // another item.
        viewHolder.lvItemWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelected(!item.isSelected());
                String venueName = item.getName();

                    // Picking ALL clears every other tick and name, then forces ALL on after the
                    // flip above. Tapping ALL while it is already on therefore keeps it on, and
                    // ALL is added to the set below.
                    if(venueName.equalsIgnoreCase("ALL")){
                        clearItems();

                        for (VenueItemVO vo : items){
                            vo.setSelected(false);
                        }
                        item.setSelected(true);
                    }else{
                        // Any other venue turns ALL off, both in the set and on its item.
                        removeItem("ALL");
                        for (VenueItemVO vo : items){
                            if(vo.getName().equalsIgnoreCase("ALL")){
                                vo.setSelected(false);
                            }
                        }
                    }

                    if (item.isSelected())
                        addItem(venueName);
                    else
                        removeItem(venueName);

                // If that tap removed the last venue, ALL is restored; for example, {BSE} followed
                // by a tap on BSE leaves {ALL}.
                ensureSingleItem();
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private class ViewHolder{
        private ImageView ivTick;
        private TextView tvName;
        private LinearLayout lvItemWrapper;

        public ViewHolder(View convertView){
            this.tvName = (TextView) convertView.findViewById(R.id.tv_venueName);
            this.ivTick = (ImageView) convertView.findViewById(R.id.iv_tick);
            this.lvItemWrapper = (LinearLayout) convertView.findViewById(R.id.lv_item_wrapper);
        }
    }
}
