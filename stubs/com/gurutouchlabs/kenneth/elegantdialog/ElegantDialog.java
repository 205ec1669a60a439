// Stand-in for ElegantDialog (com.gurutouchlabs.kenneth:elegantdialog), which no reachable registry serves.
// A plain dialog built in code: a coloured top part with the title icon, title, close control, content text
// and image, and a bottom part with the positive, negative and "got it" buttons, each an icon and a label.
// It shows what the caller puts into those views. The colour and title setters take effect when show() builds
// the views; showDialog() then puts the dialog on screen, so a caller can fill the views (or wait for an image) first.
package com.gurutouchlabs.kenneth.elegantdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the styling choices and the listener in fields until show() builds one view tree from
 * them, so a colour or title-hidden setter called after that first show() changes nothing on
 * screen, while setCanceledOnTouchOutside goes straight to the underlying Dialog. Every view
 * getter returns null until show() has run, because the views are created only there and
 * customView doubles as the built-once flag. Button presses and cancellation reach whichever
 * listener is set when the event happens, and nothing happens when none is set. Sizes are given in
 * dp and turned into pixels by the display density, so at density 2.0 the 32 dp title icon is 64
 * pixels square.
 */
public class ElegantDialog {
    private final Context context;
    private final Dialog dialog;

    private int titleIconBackgroundColor = Color.LTGRAY;
    private int backgroundTopColor = Color.DKGRAY;
    private int backgroundBottomColor = Color.WHITE;
    private boolean titleHidden;
    private ElegantActionListeners listener;

    private View customView;
    private ImageView titleIconView;
    private TextView titleTextView;
    private TextView contentTextView;
    private ImageView webview;
    private View dismissView;
    private ImageView positiveButtonIconView;
    private TextView positiveButtonTextView;
    private ImageView negativeButtonIconView;
    private TextView negativeButtonTextView;
    private ImageView gotItButtonIconView;
    private TextView gotItButtonTextView;

    public ElegantDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onCancelListener(dialogInterface);
                }
            }
        });
    }

    public ElegantDialog setTitleIconBackgroundColor(int color) {
        titleIconBackgroundColor = color;
        return this;
    }

    public ElegantDialog setBackgroundTopColor(int color) {
        backgroundTopColor = color;
        return this;
    }

    public ElegantDialog setBackgroundBottomColor(int color) {
        backgroundBottomColor = color;
        return this;
    }

    public ElegantDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ElegantDialog setTitleHidden(boolean hidden) {
        titleHidden = hidden;
        return this;
    }

    public ElegantDialog setElegantActionClickListener(ElegantActionListeners listener) {
        this.listener = listener;
        return this;
    }

    /** Builds the dialog's views (once) without showing it; the getters return them from now on. */
    public ElegantDialog show() {
        if (customView != null) {
            return this;
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.VERTICAL);
        top.setBackgroundColor(backgroundTopColor);
        top.setPadding(dp(16), dp(16), dp(16), dp(16));

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleIconView = new ImageView(context);
        titleIconView.setBackgroundColor(titleIconBackgroundColor);
        titleRow.addView(titleIconView, new LinearLayout.LayoutParams(dp(32), dp(32)));
        titleTextView = new TextView(context);
        titleTextView.setTextSize(18);
        titleTextView.setPadding(dp(12), 0, dp(12), 0);
        titleTextView.setVisibility(titleHidden ? View.GONE : View.VISIBLE);
        titleRow.addView(titleTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText("Close");
        close.setPadding(dp(8), dp(4), dp(8), dp(4));
        dismissView = close;
        titleRow.addView(close);
        top.addView(titleRow);

        contentTextView = new TextView(context);
        contentTextView.setPadding(0, dp(12), 0, dp(12));
        top.addView(contentTextView);

        webview = new ImageView(context);
        webview.setAdjustViewBounds(true);
        top.addView(webview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(top);

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setBackgroundColor(backgroundBottomColor);
        bottom.setPadding(dp(8), dp(8), dp(8), dp(8));
        positiveButtonIconView = new ImageView(context);
        positiveButtonTextView = new TextView(context);
        bottom.addView(button(positiveButtonIconView, positiveButtonTextView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveListener(ElegantDialog.this);
                }
            }
        }));
        negativeButtonIconView = new ImageView(context);
        negativeButtonTextView = new TextView(context);
        bottom.addView(button(negativeButtonIconView, negativeButtonTextView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeListener(ElegantDialog.this);
                }
            }
        }));
        gotItButtonIconView = new ImageView(context);
        gotItButtonTextView = new TextView(context);
        bottom.addView(button(gotItButtonIconView, gotItButtonTextView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGotItListener(ElegantDialog.this);
                }
            }
        }));
        root.addView(bottom);

        customView = root;
        dialog.setContentView(root);
        return this;
    }

    /** Puts the dialog on screen, building its views first if show() has not. */
    public void showDialog() {
        show();
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public View getCustomView() {
        return customView;
    }

    public ImageView getTitleIconView() {
        return titleIconView;
    }

    public ImageView getwebview() {
        return webview;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getContentTextView() {
        return contentTextView;
    }

    public ImageView getPositiveButtonIconView() {
        return positiveButtonIconView;
    }

    public TextView getPositiveButtonTextView() {
        return positiveButtonTextView;
    }

    public ImageView getNegativeButtonIconView() {
        return negativeButtonIconView;
    }

    public TextView getNegativeButtonTextView() {
        return negativeButtonTextView;
    }

    public ImageView getGotItButtonIconView() {
        return gotItButtonIconView;
    }

    public TextView getGotItButtonTextView() {
        return gotItButtonTextView;
    }

    public View getdismiss() {
        return dismissView;
    }

    /** One of the three bottom buttons: icon and label side by side, sharing the row equally. */
    private View button(ImageView icon, TextView label, View.OnClickListener onClick) {
        LinearLayout button = new LinearLayout(context);
        button.setOrientation(LinearLayout.HORIZONTAL);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(4), dp(8), dp(4), dp(8));
        button.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        label.setPadding(dp(6), 0, 0, 0);
        button.addView(label);
        button.setOnClickListener(onClick);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
