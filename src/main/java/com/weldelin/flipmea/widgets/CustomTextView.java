/*
 * Colors a text view by the sign of a price change, either as text color or, in blink mode, as a
 * red or green background that clears itself two seconds later. In blink mode setBackgroundColor
 * and setBackgroundResource each schedule a TimerTask that posts the view to Timerhandler, which
 * drops the background via setBackgroundDrawable(null), restoring the saved text color, and resets
 * the stock's change direction to 0. Detaching cancels the timer, and attaching reschedules one
 * clear if any were outstanding.
 */
package com.weldelin.flipmea.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.watch.MarketBaseWatch;
import com.weldelin.flipmea.util.enums.Themes;

import java.util.Timer;
import java.util.TimerTask;

public class CustomTextView extends AppCompatTextView {
    Timer updateBackGround;
    /**
     * Count of scheduled clears not yet handled; used to re-arm a clear after a detach cancelled
     * the timer.
     */
    private int pendingClears;
    private boolean blink;
    /**
     * Text color captured right after construction, restored whenever the background is cleared or
     * the change is zero.
     */
    private int curTxtColor;
    private MarketBaseWatch mktBaseWatch;

    public CustomTextView(Context context) {
        super(context);
        curTxtColor = getCurrentTextColor();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        curTxtColor = getCurrentTextColor();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        curTxtColor = getCurrentTextColor();
    }

    public void setBlink(boolean blink) {
        this.blink = blink;
    }

    /**
     * Each call adds its own 2000 ms task: ticks at 0 s and 1.5 s clear at 2.0 s and 3.5 s, so the
     * second highlight shows for only 0.5 s.
     */
    private void scheduleClear() {
        if (updateBackGround == null) {
            updateBackGround = new Timer();
        }
        pendingClears++;
        updateBackGround.schedule(new TimeHandler(this), 2000L);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Several pending clears collapse into one: with 3 pending at detach, one clear is
        // scheduled here and the count becomes 1, so the highlight does not stay after the
        // cancelled timer.
        if (pendingClears > 0) {
            pendingClears = 0;
            scheduleClear();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (updateBackGround != null) {
            updateBackGround.cancel();
            updateBackGround = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setTextColor(int mColor) {
        super.setTextColor(mColor);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        if (d == null) //set normal text color when pricechange is over and background is empty
        {
            setTextColor(curTxtColor);

        }
        super.setBackgroundDrawable(d);
    }

    public void setColorValue(MarketBaseWatch currentStock) {
        mktBaseWatch = currentStock;
        if (!blink) {
            setLtpTextColorWithChange();
        } else {
            if (currentStock.getChangeDirectionForTextView() > 0) {
                setBackgroundColor(getContext().getResources().getColor(R.color.textGreen));
            } else if (currentStock.getChangeDirectionForTextView() < 0) {
                setBackgroundColor(getContext().getResources().getColor(R.color.textRed));
            } else {
                setBackgroundDrawable(null);
            }

        }
    }


    public class TimeHandler extends TimerTask {
        private CustomTextView textView;

        TimeHandler(CustomTextView textView) {
            this.textView = textView;
        }

        @Override
        public void run() {
            Message message = new Message();
            message.obj = textView;
            Timerhandler.sendMessage(message);
            try {
                this.finalize();
            } catch (Throwable e) {
                Log.d("ERROR", e.toString());
            }
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Without blink the call returns without touching the background; with blink, red or green
        // gets white text on the aqua-blue theme and black otherwise, then a clear is scheduled.
        if (blink) {
            if (resid == R.color.textRed || resid == R.color.textGreen) {
                if (SettingsData.getInstance(getContext()).theme == Themes.THEME_AQUABLUE.value())//blue theme
                    setTextColor(Color.WHITE);
                else
                    setTextColor(Color.BLACK);
            }

            super.setBackgroundResource(resid);
            scheduleClear();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (blink) {
            if (color == getContext().getResources().getColor(R.color.textRed) || color == getContext().getResources().getColor(R.color.textGreen)) {
                if (SettingsData.getInstance(getContext()).theme == Themes.THEME_AQUABLUE.value())//blue theme
                    setTextColor(Color.WHITE);
                else
                    setTextColor(Color.BLACK);
            }
            scheduleClear();
        }
    }

    /**
     * A null or empty change shows white; "-0.45" gives red, "1.2" green and "0" the saved color,
     * while unparseable text or a missing stock is caught and logged, leaving the color unchanged.
     */
    private void setLtpTextColorWithChange() {
        try {
            String percentageChangeStr = mktBaseWatch.getInstrument().percentageChangeStr;
            if (percentageChangeStr == null || percentageChangeStr.equals("")) {
                setTextColor(getContext().getResources().getColor(android.R.color.white));
            } else {
                if (Double.parseDouble(percentageChangeStr) < 0.0) {
                    setTextColor(getResources().getColor(R.color.textRed));
                } else if (Double.parseDouble(percentageChangeStr) > 0.0) {
                    setTextColor(getResources().getColor(R.color.textGreen));
                } else {
                    setTextColor(curTxtColor);
                }
            }
        } catch (Exception e) {
            Log.d("Noformat",e.toString());
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the view, keeping view updates off the Timer thread.
     */
    public Handler Timerhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CustomTextView view = (CustomTextView) msg.obj;
            if (view.pendingClears > 0) {
                view.pendingClears--;
            }
            view.setBackgroundDrawable(null);
            ((CustomTextView) msg.obj).mktBaseWatch.setChangeDirectionForTextView(0);
        }
    };
}
