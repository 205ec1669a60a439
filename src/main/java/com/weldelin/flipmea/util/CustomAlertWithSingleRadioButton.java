/*
 * Shows a themed dialog that lists symbols, labelling each row with the symbol and, where present,
 * its contract date and strike price, then hands the tapped row back to the hosting screen. The
 * constructor keeps the context and three parallel lists, and showDialog builds the dialog and
 * passes them to CustAdapter. A tap on a row or on its radio button calls setSelectedItems on the
 * context when it is a MarginCalculator or an AlertActivity, then closes the dialog.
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
import android.widget.TextView;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.MarginCalculator;
import com.weldelin.flipmea.ui.alerts.AlertActivity;

import org.json.JSONException;

public class CustomAlertWithSingleRadioButton {
    private Dialog dialog;
    private int selectedPosition;
    private Context context;
    /**
     * symbols sets the row count. contractDates and strikePrices are read at the same index, and
     * either may be null to leave that part out of the label.
     */
    private ArrayList symbols;
    private ArrayList contractDates;
    private ArrayList strikePrices;

    public CustomAlertWithSingleRadioButton(Context context, ArrayList symbols, ArrayList contractDates, ArrayList strikePrices) {
        this.context = context;
        this.symbols = symbols;
        this.contractDates = contractDates;
        this.strikePrices = strikePrices;
    }

    public void showDialog() {
        dialog = new Dialog(context, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.custom_alert);
        dialog.show();
        ListView listView = (ListView) dialog.findViewById(R.id.alertItemsList);
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.alertContainer);
        // Tapping the outer container closes the dialog without selecting anything.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        listView.setAdapter(new CustAdapter(context, symbols, contractDates, strikePrices));
    }

    private class CustAdapter extends BaseAdapter {
        Context context;
        ArrayList symbols, contractDates, strikePrices;
        ViewHolder viewHolder;

        public CustAdapter(Context context, ArrayList symbols, ArrayList contractDates, ArrayList strikePrices) {
            this.context = context;
            this.symbols = symbols;
            this.contractDates = contractDates;
            this.strikePrices = strikePrices;
        }

        @Override
        public int getCount() {
            // Only the symbols list decides how many rows exist.
            return symbols.size();
        }

        @Override
        public Object getItem(int i) {
            return symbols.elementAt(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated, with its views cached in a ViewHolder tag, only when no
            // recycled view is passed in.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.alert_row_with_single_item, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.view = (TextView) convertView.findViewById(R.id.item_name);
                viewHolder.optionSelect = (RadioButton) convertView.findViewById(R.id.option_select);
                viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.main_container);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String text = symbols.elementAt(position).toString();
            // A contract date is appended only when one exists at this index, so contractDates may
            // be shorter than symbols.
            if (contractDates != null) {
                if (position < contractDates.size())
                    text += " - " + fillDate(contractDates.elementAt(position).toString()).toString();
            }
            // Unlike contractDates, strikePrices is read at this index with no size check, so when
            // it is non-null it must hold an entry for every symbol. An entry equal to "0" adds
            // nothing to the label.
            if (strikePrices != null && !strikePrices.elementAt(position).toString().equals("0")) {
                text += " - " + strikePrices.elementAt(position).toString();
            }
            // Example: symbol ABC, date string 12345678 and strike 150 produce the label "ABC -
            // 12/34/5678 - 150".
            viewHolder.view.setText(text);

            // The row container and the radio button get the same handler, so a tap on either
            // selects this row.
            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Any other context type gets no selection, though the dialog still closes.
                    if (context instanceof MarginCalculator) {
                        try {
                            ((MarginCalculator) context).setSelectedItems(symbols.elementAt(position).toString(), position);
                        } catch (JSONException e) {
                            // A JSONException from MarginCalculator.setSelectedItems is only
                            // printed, and the dialog is dismissed anyway.
                            e.printStackTrace();
                        }
                    } else if (context instanceof AlertActivity) {
                        ((AlertActivity) context).setSelectedItems(symbols.elementAt(position).toString(), position);
                    }

                    dialog.dismiss();
                }
            });
            viewHolder.optionSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context instanceof MarginCalculator) {
                        try {
                            ((MarginCalculator) context).setSelectedItems(symbols.elementAt(position).toString(), position);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (context instanceof AlertActivity) {
                        ((AlertActivity) context).setSelectedItems(symbols.elementAt(position).toString(), position);
                    }
                    dialog.dismiss();
                }
            });

            return convertView;
        }

        /**
         * Cuts the string after its second and fourth characters and joins the three parts with
         * slashes. A string shorter than four characters makes substring throw
         * StringIndexOutOfBoundsException.
         */
        private StringBuffer fillDate(String str) {
            StringBuffer sb = new StringBuffer();
            String d = str.substring(0, 2);
            String m = str.substring(2, 4);
            String y = str.substring(4);
            sb.append(d).append("/").append(m).append("/").append(y);
            return sb;
        }

        private class ViewHolder {
            TextView view;
            RadioButton optionSelect;
            LinearLayout linearLayout;
        }
    }
}
