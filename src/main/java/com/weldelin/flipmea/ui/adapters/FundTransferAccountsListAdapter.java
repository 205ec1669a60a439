package com.weldelin.flipmea.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The bank accounts that a pay-in or pay-out can use, one single-choice row per account. The pay
 * screens create it without accounts, so until accounts are added the list shows its empty view.
 */
public class FundTransferAccountsListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> accounts = new ArrayList<>();

    public FundTransferAccountsListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(accounts.get(position));
        return convertView;
    }
}
