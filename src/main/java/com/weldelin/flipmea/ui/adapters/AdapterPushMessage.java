/*
 * Shows push messages in a RecyclerView, one row per index across three parallel string lists
 * holding time, title and body. onCreateViewHolder inflates a row, and its holder caches the three
 * text views. onBindViewHolder reads the same index from each list and colors the title and body
 * by the saved theme. The row count comes from the time list alone, so the title and body lists
 * must hold at least as many entries as it does.
 */
package com.weldelin.flipmea.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.util.enums.Themes;

import java.util.ArrayList;

public class AdapterPushMessage extends RecyclerView.Adapter<AdapterPushMessage.MyViewHolder> {
    Context context;
    /**
     * Parallel lists: index i of each one belongs to the same message. The adapter keeps the
     * caller's list objects as given.
     */
    ArrayList<String> alMsgTime;
    ArrayList<String> alMsgTitle;
    ArrayList<String> alMsgBody;

    public AdapterPushMessage(Context context, ArrayList<String> alMsgTime, ArrayList<String> alMsgTitle,
                              ArrayList<String> alMsgBody) {
        this.context = context;
        this.alMsgTime = alMsgTime;
        this.alMsgTitle = alMsgTitle;
        this.alMsgBody = alMsgBody;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_push_message,
                parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String time = alMsgTime.get(position);
        String title = alMsgTitle.get(position);
        String body = alMsgBody.get(position);

        // The theme is read from settings on each bind. Both branches set a color, so a recycled
        // holder never keeps the previous row's color. The time view's color is left as the layout
        // sets it.
        if (SettingsData.getInstance(context).theme == Themes.THEME_AQUABLUE.value()) {
            holder.tvMsgtitle.setTextColor(Color.parseColor("#000000"));
            holder.tvMsgBody.setTextColor(Color.parseColor("#000000"));
        }else{
            holder.tvMsgtitle.setTextColor(Color.parseColor("#ffffff"));
            holder.tvMsgBody.setTextColor(Color.parseColor("#ffffff"));
        }

        holder.tvMsgtime.setText(time);
        holder.tvMsgtitle.setText(title);
        holder.tvMsgBody.setText(body);
    }

    @Override
    public int getItemCount() {
        return alMsgTime.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMsgtime, tvMsgtitle, tvMsgBody;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvMsgtime = (TextView) itemView.findViewById(R.id.tv_msg_time);
            tvMsgtitle = (TextView) itemView.findViewById(R.id.tv_msg_title);
            tvMsgBody = (TextView) itemView.findViewById(R.id.tv_msg_body);
        }
    }
}
