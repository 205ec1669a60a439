/*
 * Shows a dialog listing sort fields, each row with ascending and descending buttons, and reports
 * the chosen field and direction through PositionCallback. showDialog stores the highlighted row,
 * the current direction and an alert id in fields that the adapter reads while binding rows, so
 * rows reflect the most recent call. setPositionCallback must be called before the user taps a
 * button, because the click handlers call the callback directly. arrayToObject builds the item
 * list from plain strings.
 */
package com.weldelin.flipmea.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldelin.flipmea.gbnpp.R;

public class CustomAlertSortUpDown {

    private Dialog dialog;
    private PositionCallback positionCallback;
    /**
     * true means ascending; together with selectedPosition it picks which row shows an active
     * arrow.
     */
    private boolean sortOrder;
    private int selectedPosition;
    private int whichAlert;

    public void showDialog(Context mContext, java.util.ArrayList<ItemVO> itemVOs, int selectedPosition, final int whichAlert, boolean sortOrder) {
        this.sortOrder = sortOrder;
        this.selectedPosition = selectedPosition;
        this.whichAlert = whichAlert;
        // A new dialog is built on every call and replaces the stored one that the click handlers
        // dismiss.
        dialog = new Dialog(mContext,R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.custom_alert_sort);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // setContentView has already inflated the layout, so the view lookups after show find
        // their views.
        dialog.show();

        ListView typeListView = (ListView) dialog.findViewById(R.id.alertItemsList);
        LinearLayout mainContainer = (LinearLayout)dialog.findViewById(R.id.alertContainer);
        // Tapping the outer container dismisses the dialog without reporting a choice.
        mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        CustAdapter custAdapter = new CustAdapter(mContext, itemVOs);
        typeListView.setAdapter(custAdapter);
    }

    /**
     * indexCase must be a valid index into orderTypeArray, since the list get throws otherwise;
     * e.g. {"Name", "Price"} with 1 checks only Price.
     */
    public java.util.ArrayList<ItemVO> arrayToObject(String[] orderTypeArray, int indexCase) {
        java.util.ArrayList<ItemVO> itemVOs = new java.util.ArrayList<>();
        for (String item : orderTypeArray) {
            ItemVO vo = new ItemVO();
            vo.setItem(item);
            vo.setChecked(false);
            itemVOs.add(vo);
        }
        ItemVO itemVO = itemVOs.get(indexCase);
        itemVO.setChecked(true);
        itemVOs.set(indexCase, itemVO);
        return itemVOs;
    }

    public void setPositionCallback(PositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    public class ItemVO {
        String item;
        boolean checked;

        public ItemVO() {
        }

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public interface PositionCallback {
        /**
         * asc_desc is true when the ascending button was tapped; value is the row's text.
         */
        void getPosition(int whichAlert, String value, int position, boolean asc_desc);
    }

    /**
     * Binds the ItemVO list to rows; item ids are simply the positions.
     */
    private class CustAdapter extends BaseAdapter {
        /**
         * Reassigned on every getView, so it only refers to the row currently being bound.
         */
        ViewHolder viewHolder;
        Context context;
        java.util.ArrayList<ItemVO> itemVOs;

        CustAdapter(Context context, java.util.ArrayList<ItemVO> itemVOs) {
            this.context = context;
            this.itemVOs = itemVOs;
        }

        @Override
        public int getCount() {
            return itemVOs.size();
        }

        @Override
        public Object getItem(int position) {
            return itemVOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            final ItemVO itemVO = (ItemVO) getItem(position);
            // A row layout is inflated once and its views cached in the tag; recycled rows reuse
            // them.
            if (v == null) {
                LayoutInflater mInflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = mInflater.inflate(R.layout.alert_row_with_multiple_items, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.view = (TextView) v.findViewById(R.id.item_name);
                viewHolder.asc = (RadioButton)v.findViewById(R.id.optionAscending);
                viewHolder.desc = (RadioButton)v.findViewById(R.id.optionDesceding);
                viewHolder.relativeLayout = (RelativeLayout) v.findViewById(R.id.main_container);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }


            viewHolder.view.setText(itemVO.getItem());

            // Each branch sets both arrows because a recycled row may still show another row's
            // icons. Unselected rows get both arrows inactive. The selected row gets an active up
            // arrow when sortOrder is true and an active down arrow otherwise.
            if(position!=selectedPosition) {
                viewHolder.desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dn_in, 0, 0, 0);
                viewHolder.asc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_in, 0, 0, 0);
            }

            if(position==selectedPosition && sortOrder)
            {
                viewHolder.asc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_ac, 0, 0, 0);
                viewHolder.desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dn_in, 0, 0, 0);
            }
            else if(position==selectedPosition && !sortOrder)
            {
                viewHolder.desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dn_ac, 0, 0, 0);
                viewHolder.asc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_in, 0, 0, 0);
            }


                // Listeners are set on every bind so a recycled view reports its current item and
                // position. The callback receives the whichAlert passed to showDialog.
                viewHolder.asc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positionCallback.getPosition(whichAlert, itemVO.getItem(), position,true);

                        dialog.dismiss();
                    }
                });

            // Reports false for descending, then closes the dialog as the ascending button does.
            viewHolder.desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positionCallback.getPosition(whichAlert, itemVO.getItem(), position,false);
                    dialog.dismiss();
                }
            });



            return v;
        }

        private class ViewHolder {
            TextView view;
            RadioButton asc,desc;
            RelativeLayout relativeLayout;
        }
    }
}
