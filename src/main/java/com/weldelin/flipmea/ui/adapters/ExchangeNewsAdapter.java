/*
 * Lists news items in rows and recycles row views through a holder stored as the tag. A flag fixed
 * at construction decides whether each row shows the item's name as a heading. The title is
 * rendered from HTML, and the last-fetch time is shown as given.
 */
package com.weldelin.flipmea.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.news.NewsItem;

import java.util.List;

public class ExchangeNewsAdapter extends BaseAdapter {

    private Context context;
    private boolean showHeading;
    private final List<NewsItem> list;

    public ExchangeNewsAdapter(Context context, List<NewsItem> list, boolean showHeading) {
        this.context = context;
        this.list = list;
        this.showHeading = showHeading;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read with no check.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        NewsItem object = (NewsItem) getItem(i);

        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.exchange_news_single_item, viewGroup, false);
            holder.stockName = (TextView) view.findViewById(R.id.symbolName);
            holder.description = (TextView) view.findViewById(R.id.description);
            holder.timeAndDate = (TextView) view.findViewById(R.id.timeanddate);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Visibility is set both ways on every bind, so the flag holds even for reused rows.
        if (showHeading) {
            holder.stockName.setVisibility(View.VISIBLE);
            holder.stockName.setText(object.getName());
        } else {
            holder.stockName.setVisibility(View.GONE);
        }
        // Html.fromHtml turns markup in the title, such as tags or entities, into styled text
        // instead of showing it raw.
        holder.description.setText(Html.fromHtml(object.getTitle()));
        holder.timeAndDate.setText(object.getLastFetch());



        return view;
    }

    private class ViewHolder {
        TextView stockName, description, timeAndDate;
    }
}
