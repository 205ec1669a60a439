package com.weldelin.flipmea.rumi.api.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * One quick-reply button of the chat screen. Besides its title it carries what is sent back when
 * it is tapped: the reply's payload and the intent id of the client intent it answers.
 */
public class QuickReplyButton extends AppCompatButton {

    private String payLoad;
    private int intentID;

    public QuickReplyButton(Context context) {
        super(context);
    }

    public QuickReplyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickReplyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getPayLoad() {
        return payLoad;
    }

    public void setPayLoad(String payLoad) {
        this.payLoad = payLoad;
    }

    public int getIntentID() {
        return intentID;
    }

    public void setIntentID(int intentID) {
        this.intentID = intentID;
    }
}
