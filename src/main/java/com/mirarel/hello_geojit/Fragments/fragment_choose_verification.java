/*
 * Shows the fragment_choose_verification layout and forwards its lifecycle to the DCOB singleton.
 * While the fragment is resumed, the window elements use the windowElements color; onStop sets
 * them back to Layer0. These two calls work as a pair, so changing one without the other leaves
 * the window colored wrongly after leaving this screen.
 */
package com.mirarel.hello_geojit.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Util.DCOB;

public class fragment_choose_verification extends Fragment {
    private DCOB dcob;
    private Activity activity;
    private String verification="1";
    private LinearLayout llFingerPrint,llIris,llOTP;

    public fragment_choose_verification() {
    }

    /**
     * Keeps the given activity; the empty constructor leaves it null.
     */
    public fragment_choose_verification(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        dcob.resume(getActivity());
        dcob.changeWindowColor(getActivity().getWindow(), getResources().getColor(R.color.windowElements),getResources().getColor(R.color.windowElements));
    }

    @Override
    public void onStop() {
        super.onStop();
        dcob.stop(getActivity());
        dcob.changeWindowColor(getActivity().getWindow(),getResources().getColor(R.color.Layer0),getResources().getColor(R.color.Layer0));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dcob is set here, before onResume, onStop, onPause or onDestroy use it.
        dcob=DCOB.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_verification, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        dcob.pause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // requireActivity throws if the fragment is no longer attached to an activity, whereas the
        // other callbacks pass getActivity, which may be null.
        dcob.destroy(requireActivity());
    }
}
