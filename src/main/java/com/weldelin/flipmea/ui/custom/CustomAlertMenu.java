/*
 * Shows a pick-one list in a styled dialog and reports the chosen entry through PositionCallback.
 * Callers turn a string array into ItemVO rows with arrayToObject, set a callback, and pass the
 * rows to showDialog. A tap on a row sends back the caller's pos, the row text and the row index,
 * then closes the dialog. A tap on the outer container closes it without calling back.
 */
package com.weldelin.flipmea.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weldelin.flipmea.gbnpp.R;

import java.util.ArrayList;

public class CustomAlertMenu {
    private PositionCallback positionCallback;

    public interface PositionCallback {
        void getPosition(int type, String value, int pos);
    }

    public void showDialog(Context context, final ArrayList<ItemVO> itemVOs, int type, final int pos) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.custom_alert);
        dialog.show();

        ListView listView = (ListView) dialog.findViewById(R.id.alertItemsList);
        LinearLayout alertContainer = (LinearLayout) dialog.findViewById(R.id.alertContainer);
        alertContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        listView.setAdapter(new CustAdapter(context, itemVOs));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (positionCallback != null) {
                    // The pos given to showDialog is passed as the callback's first argument, the
                    // tapped row's text as the value, and its row index as the last argument.
                    positionCallback.getPosition(pos, itemVOs.get(position).getItem(), position);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Plain adapter that shows each ItemVO's text in a CheckedTextView row and reuses rows through
     * a tagged ViewHolder.
     */
    private class CustAdapter extends BaseAdapter {
        ViewHolder viewHolder;
        LayoutInflater inflater;
        Context context;
        ArrayList<ItemVO> itemVOs;

        public CustAdapter(Context context, ArrayList<ItemVO> itemVOs) {
            this.context = context;
            this.itemVOs = itemVOs;
            inflater = LayoutInflater.from(context);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemVO itemVO = (ItemVO) getItem(position);

            // New rows get a holder stored as their tag, and recycled rows fetch it back instead
            // of calling findViewById again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.alert_row_menu, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.itemTV = (CheckedTextView) convertView.findViewById(R.id.item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.itemTV.setText(itemVO.getItem());

            return convertView;
        }

        private class ViewHolder {
            CheckedTextView itemTV;
        }
    }

    /**
     * selectedPos must be a valid index into array, or set throws IndexOutOfBoundsException.
     */
    public ArrayList<ItemVO> arrayToObject(String[] array, int selectedPos) {
        ArrayList<ItemVO> itemVOList = new ArrayList<>();
        for (String item : array) {
            ItemVO itemVO = new ItemVO();
            itemVO.setItem(item);
            itemVOList.add(itemVO);
        }

        itemVOList.set(selectedPos, itemVOList.get(selectedPos));

        return itemVOList;
    }

    public void setPositionCallback(PositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    /**
     * This is an inner (non-static) class, so each ItemVO is created through a CustomAlertMenu
     * instance, as arrayToObject does.
     */
    public class ItemVO{
        String item;

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }
    }

}
