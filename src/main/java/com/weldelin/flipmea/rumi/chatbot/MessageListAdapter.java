/*
 * Chat adapter whose view type is each message's own type code. Code 1 is a received text, 2 a
 * sent text, 3 a row of cards and 4 a quick-reply echo; codes 2 and 4 share the sent layout.
 * onBindViewHolder casts by that code, so type 2 and 4 messages must be ClientMessage and type 1
 * and 3 messages must be RoboMessage. A card button builds a type 4 ClientMessage, adds it through
 * the activity's adapter, scrolls the activity's recycler to the end and passes the message to the
 * activity's sendRequest. The adapter reads those activity fields directly.
 */
package com.weldelin.flipmea.rumi.chatbot;

import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.rumi.api.chat.CardItem;
import com.weldelin.flipmea.rumi.api.chat.ChatMessage;
import com.weldelin.flipmea.rumi.api.chat.ClientMessage;
import com.weldelin.flipmea.rumi.api.chat.QuickReplyElement;
import com.weldelin.flipmea.rumi.api.chat.RoboMessage;

import java.util.List;

class MessageListAdapter extends RecyclerView.Adapter {
    /**
     * Serves as the Context for date formatting and inflation, and gives card buttons access to
     * the activity's adapter, recycler, message list and sendRequest.
     */
    RoboTalkActivity activity;
    private final List<ChatMessage> mMessageList;

    public MessageListAdapter(RoboTalkActivity activity, List<ChatMessage> mMessageList) {
        this.mMessageList = mMessageList;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        Log.i("chatadapter", "size:" + mMessageList.size());
        return mMessageList.size();
    }

    // Determines the appropriate ViewType according to the sender of the message.
    @Override
    public int getItemViewType(int position) {
        ChatMessage message = mMessageList.get(position);

        // The stored type code becomes the view type, so onCreateViewHolder and onBindViewHolder
        // both branch on the same value.
        return message.getMessageType();

    }

    // Inflates the appropriate layout according to the ViewType.
    // 1: received message, 2: sent message, 3: card(s), 4: quick reply
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_msesage_received, parent, false);
            return new ReceivedMessageHolder(view);
        } else if (viewType == 2 || viewType == 4) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_message_sent, parent, false);
            return new SentMessageHolder(view);
        } else if (viewType == 3) {
            Log.i("chat", "viewholder generation for card(s)");
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.template_element_scroller, parent, false);
            return new ReceivedCardHolder(view);
        }
        return null;
    }

    // Passes the message object to a ViewHolder so that the contents can be bound to UI.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMessage message = mMessageList.get(position);

        // A holder's view type is the one it was created for, so each cast matches the holder
        // class chosen in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case 2:
            case 4:
                ((SentMessageHolder) holder).bind((ClientMessage) message);
                break;
            case 1:
                ((ReceivedMessageHolder) holder).bind((RoboMessage) message);
                break;
            case 3:
                ((ReceivedCardHolder) holder).bind((RoboMessage) message);
                break;
        }
    }

    public void add(ChatMessage message) {
        mMessageList.add(message);
        // The card buttons scroll to position activity.messageList.size() - 1, which lands on this
        // new message only when that list is the one given to this adapter.
        notifyDataSetChanged();
        notifyItemInserted(mMessageList.size() - 1);
    }

    private class SentMessageHolder extends RecyclerView.ViewHolder {
        final TextView messageText, timeText;

        SentMessageHolder(View itemView) {
            super(itemView);

            messageText = (TextView) itemView.findViewById(R.id.text_message_body);
            timeText = (TextView) itemView.findViewById(R.id.text_message_time);
        }

        void bind(ClientMessage message) {
            // quick replies show their display text
            if (message.getMessageType().intValue() == 4) {
                messageText.setText(message.getDisplayText());
            } else {
                messageText.setText(message.getText());
            }
            // The stored time is epoch milliseconds, shown as a time of day only; a missing time
            // leaves the field blank rather than keeping a recycled value.
            if (message.getMsgTime() != null)
                timeText.setText(DateUtils.formatDateTime(activity, message.getMsgTime(), DateUtils.FORMAT_SHOW_TIME));
            else
                timeText.setText("");
        }
    }

    private class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        final TextView messageText, timeText;
        ImageView profileImage;

        ReceivedMessageHolder(View itemView) {
            super(itemView);

            messageText = (TextView) itemView.findViewById(R.id.text_message_body);
            timeText = (TextView) itemView.findViewById(R.id.text_message_time);
            profileImage = (ImageView) itemView.findViewById(R.id.image_message_profile);
        }

        void bind(RoboMessage message) {
            messageText.setText(message.getLongMessage());
            // Format the stored timestamp into a readable String using method.
            timeText.setText(DateUtils.formatDateTime(activity,
                    message.getMsgTime(), DateUtils.FORMAT_SHOW_TIME));
        }
    }

    private class ReceivedCardHolder extends RecyclerView.ViewHolder {
        final LinearLayout layout;

        ReceivedCardHolder(View itemView) {
            super(itemView);

            layout = (LinearLayout) itemView.findViewById(R.id.card_scroll_container);
        }

        void bind(RoboMessage message) {
            // Recycled holders still hold the previous message's cards, so without this clear the
            // cards would pile up across binds.
            layout.removeAllViews();
            for (final CardItem item : message.getCardItems()) {
                // Inflated without a parent, so the root's XML layout params are not applied;
                // params are given explicitly when the card is added below.
                View view = activity.getLayoutInflater().inflate(R.layout.card_chat_response, null);

                final TextView subtitleText = (TextView) view.findViewById(R.id.chat_card_subtitle);
                final TextView titleText = (TextView) view.findViewById(R.id.card_title);
                WebView webView = (WebView) view.findViewById(R.id.card_html);

                webView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v,
                                           MotionEvent event) {
                        // Returning true for move events consumes drags before the WebView sees
                        // them, while taps and other actions still reach it.
                        return (event.getAction() == MotionEvent.ACTION_MOVE);
                    }
                });

                titleText.setText(item.getTitle());
                webView.loadData(item.getHtml(), "text/html", "utf-8");
                subtitleText.setText(item.getSubtitle());

                LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.card_button_list);
                // Adds one full-width button per quick-reply element, stacked in the card's button
                // list.
                for (final QuickReplyElement quickReplyButton : item.getButtons()) {
                    final Button button = (Button) activity.getLayoutInflater().inflate(R.layout.card_button, null);
                    button.setText(quickReplyButton.getTitle());
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The reply is shown first, then the view scrolls to it, then it is
                            // sent; type 4 makes SentMessageHolder display its title instead of
                            // its text.
                            ClientMessage message = new ClientMessage();
                            message.setIntent(quickReplyButton.getClientIntent());
                            message.setDisplayText(quickReplyButton.getTitle());
                            message.setMessageType(4);
                            message.setPayload(quickReplyButton.getPayload());
                            activity.mMessageAdapter.add(message);
                            activity.mMessageRecycler.scrollToPosition(activity.messageList.size() - 1);
                            activity.sendRequest(message);
                        }
                    });
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layout2.addView(button, layoutParams);
                }

                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // These margins are raw pixel values, not density-independent units.
                layoutParams2.setMargins(10, 5, 5, 0);
                layout.addView(view, layoutParams2);
            }
        }
    }
}
