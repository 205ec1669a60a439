/*
 * Shows a hint message over the screen that stays until Skip is tapped. The root layout takes
 * every tap, so the views behind the hint get no input. The hint text comes only from the
 * constructor; an instance rebuilt through the empty constructor has a null hint, which the
 * TextView shows as empty text.
 */
package com.mirarel.hello_geojit.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Util.DCOB;

import java.util.Objects;

public class FragmentHint extends Fragment {

    private DCOB dcob;
    /**
     * Text shown in tvHint; it is not saved with the fragment's state.
     */
    private String hint;

    public FragmentHint(String hint) {
        this.hint = hint;
    }

    public FragmentHint() {

    }

    @Override
    public void onResume() {
        super.onResume();
        dcob.resume(getActivity());
        // The window takes the windowElements colour while the hint is showing; onStop sets it
        // back to Layer0.
        dcob.changeWindowColor(getActivity().getWindow(), getResources().getColor(R.color.windowElements), getResources().getColor(R.color.windowElements));
    }
    @Override
    public void onStop() {
        super.onStop();
        dcob.stop(getActivity());
        dcob.changeWindowColor(getActivity().getWindow(), getResources().getColor(R.color.Layer0), getResources().getColor(R.color.Layer0));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dcob = DCOB.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_blank, container, false);

        TextView tv = (TextView) view.findViewById(R.id.tvHint);
        TextView tvSkip = (TextView) view.findViewById(R.id.tvSkip);
        tv.setText(hint);
        RelativeLayout ll = (RelativeLayout) view.findViewById(R.id.fragment_hint);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes the click so it does not reach views behind the hint
            }
        });
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip takes the hint down by removing this fragment through the host's fragment
                // manager.
                getActivity().getSupportFragmentManager().beginTransaction().remove(FragmentHint.this).commit();
            }
        });

        return view;
    }

    @Override
    public void onPause() {

        super.onPause();
        dcob.pause(getActivity());
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // requireNonNull throws if the fragment is no longer attached when destroyed.
        dcob.destroy(Objects.requireNonNull(getActivity()));
    }
}
