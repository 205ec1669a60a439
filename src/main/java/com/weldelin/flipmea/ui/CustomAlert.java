/*
 * Builds and shows single-choice list dialogs: arrayToObject turns a string array into ItemVO rows
 * with one checked, showDialog lists them through CustAdapter, and a tap marks only that row
 * checked, closes the dialog and reports the drop-down id, text and position to the
 * PositionCallback given to setPositionCallback. showDialogForSmartOrder shows a separate fixed
 * layout closed by its cancel button.
 */
package com.weldelin.flipmea.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weldelin.flipmea.gbnpp.R;

import java.util.ArrayList;

public class CustomAlert {

    /**
     * Receives row selections; it must be set before any row is tapped, as the click handler calls
     * it directly.
     */
    PositionCallback positionCallback;

    /**
     * The itemVOs list is shared with the adapter and updated in place, so the caller's list
     * reflects the new selection after a tap. Tapping the outer container dismisses the dialog
     * without any callback.
     */
    public void showDialog(final Context context, final ArrayList<ItemVO> itemVOs, int selectedPosition, final int dropDownID) {

        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.custom_alert);

        dialog.show();

        ListView items = (ListView) dialog.findViewById(R.id.alertItemsList);
        LinearLayout alertContainer = (LinearLayout) dialog.findViewById(R.id.alertContainer);
        alertContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final CustAdapter adapter = new CustAdapter(context, itemVOs);
        items.setAdapter(adapter);

        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemVO itemVO;
                // Only the tapped row stays checked; the adapter is refreshed before the dialog
                // closes and the callback fires.
                for (int i = 0; i < itemVOs.size(); i++) {
                    itemVO = itemVOs.get(i);
                    if (i == position) {
                        itemVO.setChecked(true);
                    } else {
                        itemVO.setChecked(false);
                    }
                    itemVOs.set(i, itemVO);
                }

                adapter.notifyDataSetChanged();
                dialog.dismiss();
                positionCallback.getPosition(dropDownID, itemVOs.get(position).getItem(), position);
            }
        });


    }

    /**
     * Every item starts unchecked, then the one at selectedPosition is checked; selectedPosition
     * must be a valid index, so an empty array or an out-of-range index throws. For ["A","B","C"]
     * and 1, only "B" is checked.
     */
    public ArrayList<ItemVO> arrayToObject(String[] items, int selectedPosition) {
        ArrayList<ItemVO> itemVOs = new ArrayList<>();

        ItemVO itemVO;
        for (String item : items) {
            itemVO = new ItemVO();
            itemVO.setItem(item);
            itemVO.setChecked(false);
            itemVOs.add(itemVO);
        }

        itemVO = itemVOs.get(selectedPosition);
        itemVO.setChecked(true);
        itemVOs.set(selectedPosition, itemVO);

        return itemVOs;
    }

    public void setPositionCallback(PositionCallback callback) {
        positionCallback = callback;
    }

    public interface PositionCallback {
        void getPosition(int dropDownID, String item, int position);
    }

    /**
     * Renders each ItemVO as a CheckedTextView row; getItemId is simply the position.
     */
    private class CustAdapter extends BaseAdapter {
        Context context;
        ArrayList<ItemVO> itemVOs;
        ViewHolder viewHolder;

        public CustAdapter(Context context, ArrayList<ItemVO> itemVOs) {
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
        public View getView(int position, View view, ViewGroup parent) {
            ItemVO itemVO = (ItemVO) getItem(position);

            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.alert_row, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.itemTV = (CheckedTextView) view.findViewById(R.id.item);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.itemTV.setText(itemVO.getItem());
            viewHolder.itemTV.setChecked(itemVO.isChecked());

            return view;
        }

        private class ViewHolder {
            CheckedTextView itemTV;
        }
    }

    /**
     * Inner class, so each instance needs an enclosing CustomAlert; arrayToObject creates them
     * through its own instance.
     */
    public class ItemVO {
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

    /**
     * Shows the smart-order layout; its cancel button dismisses it.
     */
    public void showDialogForSmartOrder(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.custom_alert_for_smart_order);
        dialog.show();

        Button cancel = (Button) dialog.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
