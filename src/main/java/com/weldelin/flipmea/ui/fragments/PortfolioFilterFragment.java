/*
 * Shows a drawer list of trading venues the user can tick to filter the portfolio, and sends the
 * ticked set to a listener when the drawer closes. Venues appear only when the config marks them
 * as order-capable and the privilege manager reports them active. onCreateView builds a first list
 * and the VenueAdapter, setUp installs the drawer toggle, and onResume refills the same list from
 * the last selection passed to setFilterSelection, merging BSE and NSE into a single CM row.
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

public class PortfolioFilterFragment extends Fragment {

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private OnDrawerClosedListener mOnDrawerClosedListener;
    private List<VenueItemVO> items;
    private VenueAdapter adapter;
    /**
     * Last selection given by setFilterSelection; it starts empty, in which case onResume leaves
     * every row unticked, ALL included.
     */
    private Set<String> filtersel=new HashSet<>();
    private PrivilegeManager privManager;
    /**
     * Set once the CM row has been added during an onResume pass, so BSE and NSE together yield
     * one row.
     */
    boolean cmadded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        privManager = PrivilegeManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_portfolio_filter, container, false);
        items = new ArrayList<>();
        // This first list ticks ALL and lists BSE and NSE separately; onResume, which runs after
        // this, clears and refills it.
        items.add(new VenueItemVO("ALL",true));
        for(String v : Config.VENUES){
            int vIdx = Config.getVenueIndex(v);
            if (Config.VENUE_ORDER_SUPPORT[vIdx] && privManager.isVenueActive(vIdx))
                items.add(new VenueItemVO(v,false));
        }
        ListView lv = (ListView)view.findViewById(R.id.venueList);
        adapter = new VenueAdapter(getActivity(), items);
        lv.setAdapter(adapter);

        TextView done = (TextView)view.findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only closes the drawer; reporting the selection happens in the drawer's
                // close callback.
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });

        return view ;
    }

    public void setUp(DrawerLayout drawerLayout, Toolbar toolbar) {
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.filterOpen, R.string.filterClose) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The selection is sent only when a listener is set and the adapter reports its
                // data as stale.
                if(mOnDrawerClosedListener != null && adapter.isDataStale()){
                	mOnDrawerClosedListener.onRightDrawerClosed(adapter.getSelected());
                }
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Failures from syncState are printed rather than thrown out of the posted
                // Runnable.
                try{
                	mDrawerToggle.syncState();
                }catch(Exception e){
                	e.printStackTrace();
                }
            }
        });
    }

    public void toggleDrawerIndicatorEnabled(boolean flag){
        mDrawerToggle.setDrawerIndicatorEnabled(flag);
    }

    public static interface OnDrawerClosedListener {
        public void onRightDrawerClosed(Set<String> itemPos);
        public void onRightDrawerClosed(int position);
	}

    public void setOnDrawerClosedListener(OnDrawerClosedListener onDrawerClosedListener){
        this.mOnDrawerClosedListener = onDrawerClosedListener;
    }

    /**
     * Needs the adapter from onCreateView; the set is stored by reference, not copied, and is what
     * the next onResume rebuilds from.
     */
    public void setFilterSelection(Set<String> selectedItems){
		adapter.setSelected(selectedItems);
        filtersel=selectedItems;

    }
    @Override
    public void onResume() {
        super.onResume();
        // items is cleared and refilled in place, so the list object handed to VenueAdapter stays
        // the same one.
        items.clear();
        cmadded=false;
        if(filtersel.contains("ALL")) {
            items.add(new VenueItemVO("ALL",true));
        }else{
            items.add(new VenueItemVO("ALL",false));
        }

        for(String v : Config.VENUES){
            int vIdx = Config.getVenueIndex(v);
            if (Config.VENUE_ORDER_SUPPORT[vIdx] && privManager.isVenueActive(vIdx)) {
                // Venues other than BSE and NSE, compared ignoring case, keep their own row and
                // take their tick from filtersel.
                if (!v.equalsIgnoreCase("bse")&&!v.equalsIgnoreCase("NSE")){
                    if (filtersel.contains(v))
                        items.add(new VenueItemVO(v, true));
                    else
                        items.add(new VenueItemVO(v, false));
                }else{
                    // BSE and NSE are shown together as a single "CM" entry
                    if(cmadded==false) {
                        // The merged row is ticked by the name CM, not by BSE or NSE; e.g.
                        // filtersel holding only CM ticks this row and leaves ALL unticked.
                        if (filtersel.contains("CM")) {
                            items.add(new VenueItemVO("CM", true));
                        }else{
                            items.add(new VenueItemVO("CM", false));
                        }
                        cmadded=true;
                    }
                }
            }
        }
        // Refresh once after the whole list is rebuilt so the adapter sees the new rows and ticks
        // together.
        adapter.notifyDataSetChanged();

    }
}
