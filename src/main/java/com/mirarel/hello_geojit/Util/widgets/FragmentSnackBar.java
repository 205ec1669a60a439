package com.mirarel.hello_geojit.Util.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mirarel.hello_geojit.R;

/**
 * Message bar with one action, opened by dcob.snackBar over a screen's container. Tapping the
 * action runs the caller's OnSnackBarClick and closes the bar. With a duration above 0 (ms) the
 * bar also closes by itself after that time; with DCOB.UNDEFINED (0) it stays until tapped.
 */
public class FragmentSnackBar extends Fragment {

    private String message, action;
    private int duration;
    private OnSnackBarClick onSnackBarClick;

    public FragmentSnackBar() {
        // Required empty public constructor
    }

    public FragmentSnackBar(String message, String action, int duration, OnSnackBarClick onSnackBarClick) {
        this.message = message;
        this.action = action;
        this.duration = duration;
        this.onSnackBarClick = onSnackBarClick;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_snack_bar, container, false);
        ((TextView) view.findViewById(R.id.tvSnackBarMessage)).setText(message);
        TextView tvAction = view.findViewById(R.id.tvSnackBarAction);
        tvAction.setText(action);
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                onSnackBarClick.setClick(v);
            }
        });
        if (duration > 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            }, duration);
        }
        return view;
    }

    private void close() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    public interface OnSnackBarClick {
        void setClick(View view);
    }
}
