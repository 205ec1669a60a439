/*
 * Binds a list of baskets to card views in a RecyclerView that has a single view type. Each card
 * shows the basket name, with underscores turned into spaces, and its image loaded through Glide.
 * Tapping a card starts BasketDetailActivity for a result, passing the basket's id, name and
 * description, plus the image URL when there is one, as extras.
 */
package com.weldelin.flipmea.rumi.baskets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.rumi.api.baskets.Basket;

import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder has to cast. The cast holds because
 * every holder comes from onCreateViewHolder, which builds only BasketHolder.
 */
public class BasketAdapter extends RecyclerView.Adapter {
    private final Context mContext;
    private final List<Basket> mMessageList;
    private final Activity activity;
    private String position;

    public BasketAdapter(Context context, List<Basket> mMessageList, Activity activity, String position) {
        mContext = context;
        this.mMessageList = mMessageList;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public int getItemCount() {
        // Keeps the caller's list object, so a change to that list must be followed by a notify
        // call before the view reflects it.
        return mMessageList.size();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_sector, parent, false);
        return new BasketHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Basket message = mMessageList.get(position);
        ((BasketHolder) holder).bind(message);
    }

    @Override
    public int getItemViewType(int position) {

        return 0;
    }

    private class BasketHolder extends RecyclerView.ViewHolder {

        final TextView basketName;
        final ImageView imageView;
        View superView;


        BasketHolder(View itemView) {
            super(itemView);
            superView = itemView;
            basketName = itemView.findViewById(R.id.card_sector_name);
            imageView = itemView.findViewById(R.id.card_sector_image);
        }

        void bind(final Basket message) {

            try {

                // Every underscore becomes a space, so "large_cap_fund" is shown as "large cap
                // fund".
                basketName.setText(message.getBasketName().replaceAll("_", " "));
                if (message.getBasketImageURL() != null) {

                    Glide.with(activity).load(message.getBasketImageURL()).into(imageView);
                } else {
                    Glide.with(activity).clear(imageView);
                    imageView.setImageDrawable(null);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent breadcrumb = new Intent(activity, BasketDetailActivity.class);

                        Bundle extras = new Bundle();
                        extras.putString("basketID", message.getBasketID());
                        extras.putString("basketName", message.getBasketName());
                        extras.putString("basketDescription", message.getBasketDescription());
                        if (message.getBasketImageURL() != null) {
                            // The imageURL extra is added only when a URL exists. The detail
                            // screen should expect it to be absent.
                            extras.putString("imageURL", message.getBasketImageURL());
                        }
                        breadcrumb.putExtras(extras);

                        // Request code 0 routes the detail screen's result back to the hosting
                        // activity's onActivityResult.
                        activity.startActivityForResult(breadcrumb, 0);

                    }
                });
            } catch (Exception e) {

            }
        }


    }
}
