/*
 * Fills a right-hand drawer with trading venues the user can tick to filter a trade book. The
 * venue rows come from Config.VENUES. Venues without order support, or not active for the user in
 * PrivilegeManager, are skipped, and an "ALL" row is added first. setUp must be called with the
 * DrawerLayout before the Done button or the drawer toggle is used. When the drawer closes, the
 * adapter's selection is sent to the listener, but only if the adapter reports stale data.
 * onResume rebuilds the rows from the selection given to setFilterSelection, merging BSE and NSE
 * into one "CM" row, which onCreateView does not do.
 */
package com.weldelin.flipmea.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.weldelin.flipmea.conf.PrivilegeManager;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.adapters.VenueAdapter;
import com.weldelin.flipmea.ui.vos.VenueItemVO;

import conf.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TradeBookFilterFragment extends Fragment {

   private DrawerLayout mDrawerLayout;
    private VenueAdapter adapter;
    private List<VenueItemVO> items;
    /**
     * Ensures the merged CM row is added only once per rebuild, even when both BSE and NSE pass
     * the filters.
     */
    boolean cmadded;


    private ActionBarDrawerToggle mDrawerToggle;

    private OnDrawerClosedListener mOnDrawerClosedListener;
    /**
     * Venue names chosen by the caller; onResume uses them to pre-tick rows.
     */
    private Set<String> selvenues=new HashSet<>();
    private PrivilegeManager privManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        privManager = PrivilegeManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_portfolio_filter, container, false);

        items = new ArrayList<>();

        // The initial list ticks only ALL; onResume later replaces these rows using selvenues.
        items.add(new VenueItemVO("ALL", true));
        for (String venueDispName : Config.VENUES) {

            // The venue's index into Config.VENUE_ORDER_SUPPORT and into the privilege check.
            int ven = Config.getVenueIndex(venueDispName);
            if (!Config.VENUE_ORDER_SUPPORT[ven])
                continue;

            if(!privManager.isVenueActive(ven))
                continue;

            items.add(new VenueItemVO(venueDispName, false));
        }
        ListView list=(ListView)view.findViewById(R.id.venueList);
        adapter=new VenueAdapter(getActivity(),items);
        list.setAdapter(adapter);

        TextView done=(TextView)view.findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Closing the drawer leads to onDrawerClosed, which is where the selection is
             // reported.
             mDrawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });


        return view;
    }

    /**
     * Must run after onCreateView, because onDrawerClosed reads the adapter created there.
     */
    public void setUp(DrawerLayout drawerLayout, Toolbar toolbar) {
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(),
                drawerLayout,
                R.string.filterOpen,
                R.string.filterClose) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The listener hears nothing when the adapter says nothing changed, so closing the
                // drawer without edits triggers no reload.
                if (mOnDrawerClosedListener != null && adapter.isDataStale()) {
                    mOnDrawerClosedListener.onRightDrawerClosed(adapter.getSelected());
                }
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is deferred until the drawer layout has processed its pending work, and any
        // failure is only logged.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mDrawerToggle.syncState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Throws if setUp has not yet created mDrawerToggle.
     */
    public void toggleDrawerIndicatorEnabled(boolean isEnabled) {
        mDrawerToggle.setDrawerIndicatorEnabled(isEnabled);
    }

    public void setOnDrawerClosedListener(OnDrawerClosedListener onDrawerClosedListener) {
        mOnDrawerClosedListener = onDrawerClosedListener;
    }



    /**
     * Only the Set overload is called here.
     */
    public interface OnDrawerClosedListener {
        void onRightDrawerClosed(int position);

        void onRightDrawerClosed(Set<String> seclist);
    }

    /**
     * Needs the adapter from onCreateView. The caller's set is kept by reference and read again on
     * every resume.
     */
    public void setFilterSelection(Set<String> selectedPoses) {
        adapter.setSelected(selectedPoses);
        selvenues=selectedPoses;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same list instance is emptied and refilled in place, so the adapter is told to
        // refresh at the end.
        items.clear();
        cmadded=false;
        if (selvenues.contains("ALL")){
            items.add(new VenueItemVO("ALL",true));
        }
        else
            items.add(new VenueItemVO("ALL",false));

        for (String venueDispName : Config.VENUES) {

            int ven = Config.getVenueIndex(venueDispName);
            if (!Config.VENUE_ORDER_SUPPORT[ven])
                continue;

            if(!privManager.isVenueActive(ven))
                continue;

            // BSE and NSE are shown together as a single "CM" entry
            if (venueDispName.equalsIgnoreCase("bse") || venueDispName.equalsIgnoreCase("NSE")){
                    // The first of BSE or NSE adds the CM row; the other one is skipped.
                    if (!cmadded) {
                        if (selvenues.contains("CM")) {
                            items.add(new VenueItemVO("CM", true));
                        } else {
                            items.add(new VenueItemVO("CM", false));
                        }
                        cmadded = true;
                    }
                }
            else {
                // Other venues keep their own names and are ticked when that name is in the
                // selection.
                if (selvenues.contains(venueDispName)) {
                    items.add(new VenueItemVO(venueDispName, true));
                } else {
                    items.add(new VenueItemVO(venueDispName, false));
                }
            }
        }

        adapter.notifyDataSetChanged();

    }
}
