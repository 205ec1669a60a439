/*
 * Shows a list of sort keys in a themed dialog, each row with an ascending and a descending
 * button, and reports the tapped choice through PositionCallback. showDialog stores the type, the
 * selected row and the sort direction in fields that CustAdapter reads while drawing rows. The
 * caller must call setPositionCallback before any button is tapped. arrayToObject turns a string
 * array into the ItemVO list that showDialog takes, marking one entry checked.
 */
package com.weldelin.flipmea.util;

import android.app.AlertDialog;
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

import java.util.ArrayList;

public class CustomAlertWithMutipleRadioButton {
    private Dialog dialog;
    TextView tittle;
    /**
     * The row whose up or down icon is drawn active; getView compares it with each row position.
     */
    private int selectedPosition;
    /**
     * true marks the ascending icon active on the selected row, false the descending one.
     */
    private boolean sortOrder;
    /**
     * Passed back unchanged as the first argument of every PositionCallback call.
     */
    private int type;
    private PositionCallback positionCallback;
    static AlertDialog alert;

    void showDialog(Context mContext, final ArrayList<ItemVO> itemVOS, int selectedPosition, final int type, boolean sortOrder) {
        this.sortOrder = sortOrder;
        this.type = type;
        this.selectedPosition = selectedPosition;
        dialog = new Dialog(mContext, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.custom_alert);
        dialog.show();

        // Views are looked up only after setContentView, and the adapter is attached last, so rows
        // are drawn with the fields set above.
        ListView list = (ListView) dialog.findViewById(R.id.alertItemsList);
        tittle = (TextView) dialog.findViewById(androidx.media.R.id.title);
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.alertContainer);
        // Tapping the outer container closes the dialog without calling the callback.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        list.setAdapter(new CustAdapter(mContext, itemVOS));
    }

    void setPositionCallback(PositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    public interface PositionCallback {
        /**
         * type is the value given to showDialog, item is the row's text, position is its index,
         * and sortOrder is true for the ascending button and false for descending.
         */
        void getPosition(int type, String item, int position, boolean sortOrder);
    }

    /**
     * Holds one row's text and a checked flag set by arrayToObject.
     */
    class ItemVO {
        String item;
        boolean checked;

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

    private class CustAdapter extends BaseAdapter {
        Context context;
        ArrayList<ItemVO> itemVOs;
        ViewHolder viewHolder;

        CustAdapter(Context context, ArrayList<ItemVO> arrayList) {
            this.context = context;
            itemVOs = arrayList;
        }

        @Override
        public int getCount() {
            return itemVOs.size();
        }

        @Override
        public Object getItem(int i) {
            return itemVOs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ItemVO itemVO = (ItemVO) getItem(position);
            // A new row is inflated, with its views cached in a ViewHolder tag, only when the list
            // passes no recycled view.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.alert_row_with_multiple_items, parent, false);

                viewHolder = new ViewHolder();

                viewHolder.view = (TextView) convertView.findViewById(R.id.item_name);
                viewHolder.asc = (RadioButton) convertView.findViewById(R.id.optionAscending);
                viewHolder.desc = (RadioButton) convertView.findViewById(R.id.optionDesceding);
                viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.main_container);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.view.setText(itemVO.getItem());
            // A recycled row may still show active icons from another position, so each
            // non-selected row is reset to both inactive icons.
            if (position != selectedPosition) {
                viewHolder.desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dn_in, 0, 0, 0);
                viewHolder.asc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_in, 0, 0, 0);
            }
            // Example: selectedPosition 2 and sortOrder false give row 2 the active down icon and
            // the inactive up icon, while rows 0 and 1 get both inactive.
            if (position == selectedPosition && sortOrder) {
                viewHolder.asc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_ac, 0, 0, 0);
                viewHolder.desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dn_in, 0, 0, 0);
            } else if (position == selectedPosition && !sortOrder) {
                viewHolder.desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dn_ac, 0, 0, 0);
                viewHolder.asc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.up_in, 0, 0, 0);
            }

            // Listeners are set on every bind so they capture this row's item and position rather
            // than those of the view's previous row. positionCallback is used here without a
            // check.
            viewHolder.asc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positionCallback.getPosition(type, itemVO.getItem(), position, true);
                    dialog.dismiss();

                }
            });

            viewHolder.desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positionCallback.getPosition(type, itemVO.getItem(), position, false);
                    dialog.dismiss();
                }
            });


            return convertView;
        }

        private class ViewHolder {
            TextView view;
            RadioButton desc;
            RadioButton asc;
            RelativeLayout relativeLayout;
        }
    }

    /**
     * Builds one unchecked ItemVO per string, in array order, then marks index i checked. If i is
     * outside 0..length-1, including for an empty array, ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    ArrayList<ItemVO> arrayToObject(String[] itemLst, int i) {
        ArrayList<ItemVO> itemVOS = new ArrayList<>();
        for (String anItemLst : itemLst) {
            ItemVO itemVO = new ItemVO();
            itemVO.setItem(anItemLst);
            itemVO.setChecked(false);
            itemVOS.add(itemVO);
        }
        ItemVO itemVO = itemVOS.get(i);
        itemVO.setChecked(true);
        itemVOS.set(i, itemVO);
        return itemVOS;
    }
}
