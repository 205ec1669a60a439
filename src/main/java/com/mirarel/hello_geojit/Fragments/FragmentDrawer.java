/*
 * Shows a menu dialog that slides down over the host activity. DCOB status values decide which
 * entries are visible, and the chosen entry decides where to go next. Every entry's clicks go to
 * the single onClick in this class. A tap on the root layout removes the menu. While the menu is
 * shown it also keeps the soft keyboard hidden.
 */
package com.mirarel.hello_geojit.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.UI.ActivityAbout;
import com.mirarel.hello_geojit.UI.ActivityNavigation;
import com.mirarel.hello_geojit.UI.ActivityRefer;
import com.mirarel.hello_geojit.Util.DCOB;

public class FragmentDrawer extends DialogFragment implements View.OnClickListener {
    SharedPreferences sh;
    private ScrollView svDrawer;
    private Animation slideDown;
    private Animation slideUp;
    private LinearLayout drawer;
    private TextView tvHome;
    private TextView tvPhone;
    private TextView tvRefer;
    private TextView tvWhatsApp;
    private TextView tvAbout;
    private TextView tvExit;
    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;
    private ImageView imvHome;
    /**
     * Host used to open WhatsApp, to navigate and to hide the keyboard; it comes from the
     * constructor, or from getActivity() in onCreate.
     */
    private Activity activity;
    private  DCOB dcob;
    /**
     * Name of the preferences file that onCreateView opens in private mode.
     */
    private String MyPREFERENCES = "DCOB";

    public FragmentDrawer() {
    }

    public FragmentDrawer(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        dcob.resume(getActivity());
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
        if (activity == null) activity = getActivity();
        dcob = DCOB.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_drawer, container, false);
        drawer = (LinearLayout) view.findViewById(R.id.fragment_drawer);
        svDrawer = (ScrollView) view.findViewById(R.id.svDrawer);
        tvHome = (TextView) view.findViewById(R.id.tvHome);
        tvPhone = (TextView) view.findViewById(R.id.tvPhone);
        tvRefer = (TextView) view.findViewById(R.id.tvRefer);
        tvWhatsApp = (TextView) view.findViewById(R.id.tvWhatsApp);
        tvAbout = (TextView) view.findViewById(R.id.tvAbout);
        tvExit = (TextView) view.findViewById(R.id.tvExit);
         sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // Home is hidden when HomeStatus() is "N" in any case. About and Refer are hidden when
        // HasOrigin() is "Y". Phone and WhatsApp are hidden in every case by the two lines that
        // follow.
        if (dcob.HomeStatus().equalsIgnoreCase("N")) {
            tvHome.setVisibility(View.GONE);
        }
        if (dcob.HasOrigin().equalsIgnoreCase("Y")) {
            tvAbout.setVisibility(View.GONE);
            tvRefer.setVisibility(View.GONE);
        }
        tvPhone.setVisibility(View.GONE);
        tvWhatsApp.setVisibility(View.GONE);
        slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
        slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        svDrawer.setVisibility(View.VISIBLE);
        // The slide-down animation is attached to the scroll view, so the menu animates in when it
        // is first drawn.
        svDrawer.setAnimation(slideDown);
        // A tap on the root layout, outside any entry, removes this menu.
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(FragmentDrawer.this).commit();
            }
        });
        tvHome.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        tvRefer.setOnClickListener(this);
        tvWhatsApp.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        tvAbout.setOnClickListener(this);

        // Stops the keyboard from opening while the menu is up and hides any keyboard already
        // open.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        DCOB.hideKeyboard(activity);
        return view;
    }

    @Override
    public void onClick(View v) {
        // WhatsApp goes to dcob.openWhatsApp. Refer removes the menu and then starts
        // ActivityRefer. About starts ActivityAbout but leaves the menu in place. Home calls
        // navigateActivity with "Payment" on a new ActivityNavigation. Exit finishes the host
        // activity.
        int id = v.getId();
        if (id == R.id.tvWhatsApp) {
            dcob.openWhatsApp(activity);
        } else if (id == R.id.tvPhone) {
            // phone option has no action
        } else if (id == R.id.tvRefer) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            startActivity(new Intent(getActivity(), ActivityRefer.class));
        } else if (id == R.id.tvAbout) {
            startActivity(new Intent(getActivity(), ActivityAbout.class));
        } else if (id == R.id.tvHome) {
            new ActivityNavigation().navigateActivity(activity, "Payment");
        } else if (id == R.id.tvExit) {
            getActivity().finish();
            // Passing 0 for both animations closes the host with no transition animation.
            activity.overridePendingTransition(0, 0);
        }

    }

    @Override
    public void onPause() {

        super.onPause();
        // Passes the host to dcob.pause; onDestroy passes it to dcob.destroy.
        dcob.pause(getActivity());
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // requireActivity throws IllegalStateException if the fragment is detached.
        dcob.destroy(requireActivity());
    }
}
