/*
 * Shows a drawer list of order-status codes that the user ticks to filter orders, and reports the
 * ticked codes when the drawer closes. onCreateView inflates the layout and finds the
 * RecyclerView; setUp must follow it, because it installs the drawer toggle and builds the adapter
 * on that view. The rows come from one of two status arrays, chosen by the online flag, and each
 * mode has its own default ticks. Row clicks go through the adapter's selection rules, and closing
 * the drawer hands the adapter's selected set to the listener registered with
 * setOnDrawerClosedListener.
 */
package com.weldelin.flipmea.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.ui.vos.VenueItemVO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrderStatusFilterFragment extends Fragment {

    private RecyclerView.LayoutManager mLayoutManager;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private OnDrawerClosedListener mOnDrawerClosedListerner;
    /**
     * Only ever reset to 0 here; it is passed to processItemClick on close, which builds its
     * result from the adapter's ticks instead.
     */
    private int selectedPos;
    private boolean isOnline;
    private RecyclerView statusListView;
    private OrderStatusAdapter adapter;
    /**
     * Status codes in display order for online mode; each entry becomes one row, with SAVED, CONF
     * and PEXE ticked at start.
     */
    public static final String[] ONLINE_ORDER_STATUS = new String[]{"ALL", "PEND", "CONF", "EXE", "PEXE", "PEXECAN", "CAN", "REJ", "SAVED","CLBV","PECLBV"};
    /**
     * Offline codes in display order; the two null entries still become rows, so the comparison in
     * setUpAdapter checks for null first, and manageSelection's search for ALL stops at the first
     * row before reaching them.
     */
    public static final String[] OFFLINE_ORDER_STATUS = new String[]{"ALL", "PEND", "CONF", "EXE", "PEXE", "PEXECAN", "CAN", "REJ","CLBV","PECLBV", null, null, "SAVED", "QUEUED", "SEND", "OMS_REJECT", "ORDER_REPLY_TIME_OUT", "DELETED"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_status_filter, container, false);
        initializeView(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after onCreateView, since setUpAdapter touches statusListView before anything else;
     * the drawer listener installed here is what triggers reporting on close.
     */
    public void setUp(DrawerLayout drawerLayout, Toolbar toolbar, boolean isOnline) {
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.filterOpen, R.string.filterClose) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Closing the drawer is the only point where the selection is sent out; ticking
                // rows changes nothing outside the adapter until then.
                processItemClick(selectedPos);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the drawer layout has been laid out, keeping the
        // indicator in step with whether the drawer is open.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        this.isOnline = isOnline;
        setUpAdapter();
    }

    public static interface OnDrawerClosedListener {
        public void onRightDrawerClosed(Set<String> selectedItem);

        public void onRightDrawerClosed(int count);
    }

    private void initializeView(View rootView) {
        statusListView = (RecyclerView) rootView.findViewById(R.id.orderStatus_filter_ItemsLV);
    }

    private void setUpAdapter() {
        statusListView.setHasFixedSize(true);
        Activity mActivity = getActivity();
        // With no attached activity no adapter is built, so later calls that use adapter depend on
        // setUp having run while attached.
        if (mActivity == null)
            return;
        mLayoutManager = new LinearLayoutManager(mActivity);
        statusListView.setLayoutManager(mLayoutManager);
        if (isOnline) {
            List<StatusVO> lis = new ArrayList<>();
            for (String currStatus : ONLINE_ORDER_STATUS) {
                StatusVO vo;
                // Online mode starts with SAVED, CONF and PEXE ticked and ALL unticked.
                if (!currStatus.equals("SAVED")&&!currStatus.equals("CONF")&&!currStatus.equals("PEXE"))
                    vo = new StatusVO(currStatus, false);
                else
                    vo = new StatusVO(currStatus, true);
                lis.add(vo);
            }
            adapter = new OrderStatusAdapter(lis);
        } else {
            List<StatusVO> lis = new ArrayList<>();
            for (String currStatus : OFFLINE_ORDER_STATUS) {
                StatusVO vo;
                // Offline mode starts with only ALL ticked; the null check keeps the null rows
                // from failing the equals call.
                if (currStatus != null && currStatus.equals("ALL"))
                    vo = new StatusVO(currStatus, true);
                else
                    vo = new StatusVO(currStatus, false);
                lis.add(vo);
            }
            adapter = new OrderStatusAdapter(lis);
        }
        statusListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only clears the position and rebinds rows; the ticked statuses are left as they are.
     */
    public void resetItemPosition() {
        selectedPos = 0;
        adapter.notifyDataSetChanged();
    }

    private void processItemClick(int position) {
        Set<String> selectedItem = adapter.getSelectedItems();
        // An empty set is not delivered; the listener is called without a null check, so
        // setOnDrawerClosedListener must have run before the drawer closes with any row ticked.
        if (selectedItem.size() > 0) {
            mOnDrawerClosedListerner.onRightDrawerClosed(selectedItem);
        }
    }

    public void toggleDrawerIndicatorEnabled(boolean flag) {
        mDrawerToggle.setDrawerIndicatorEnabled(flag);
    }

    public void setOnDrawerClosedListener(OnDrawerClosedListener listener) {
        mOnDrawerClosedListerner = listener;
    }

    public void toggleDrawerSwipe(boolean enable) {
        if (enable)
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        else
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Thin subclass that lets the adapter work with VenueItemVO name and ticked-state pairs under
     * its own type.
     */
    private class StatusVO extends VenueItemVO {
        public StatusVO(String name, boolean selected) {
            super(name, selected);
        }
    }

    /**
     * Holds the list passed in, not a copy, and keeps two rules on every click: at least one row
     * stays ticked, and ALL is never ticked together with another row.
     */
    class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.ViewHolder> {

        private List<StatusVO> items;

        OrderStatusAdapter(List<StatusVO> list) {
            items = list;
        }

        @Override
        public OrderStatusAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_single_item, parent, false);
            OrderStatusAdapter.ViewHolder viewHolder = new OrderStatusAdapter.ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final OrderStatusAdapter.ViewHolder holder, final int position) {
            final StatusVO selected = items.get(position);
            if (selected.isSelected())
                holder.tick.setVisibility(View.VISIBLE);
            else
                holder.tick.setVisibility(View.INVISIBLE);
            holder.itemName.setText(selected.getName());
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle first, then let manageSelection correct the result; the full refresh
                    // is needed because that correction can change ticks on other rows.
                    selected.setSelected(!selected.isSelected());
                    manageSelection(selected);
                    notifyDataSetChanged();
                }
            });
        }

        private void manageSelection(StatusVO selectedItem) {
            if (items == null)
                return;
            int selectedCount = 0;
            for (StatusVO vo : items) {
                if (vo.isSelected())
                    selectedCount++;
            }
            // The click just unticked the last ticked row, so it is ticked again; e.g. with only
            // CONF ticked, clicking CONF leaves CONF ticked.
            if (selectedCount == 0) {
                selectedItem.setSelected(true);
                return;
            }
            // Ticking ALL clears every other row: with PEND and CAN ticked, clicking ALL leaves
            // only ALL ticked.
            if ("ALL".equals(selectedItem.getName())) {
                for (StatusVO vo : items) {
                    vo.setSelected(false);
                }
                selectedItem.setSelected(true);
            } else {
                // Any other click unticks ALL: with only ALL ticked, clicking PEND leaves only
                // PEND ticked.
                for (StatusVO vo : items) {
                    if (vo.getName().equals("ALL")) {
                        vo.setSelected(false);
                        break;
                    }
                }
            }

        }

        /**
         * Collects the names of ticked rows into a new set on each call; row order is not kept.
         */
        public Set<String> getSelectedItems() {
            Set<String> selected = new HashSet<>();
            if (items != null) {
                for (StatusVO vo : items) {
                    if (vo.isSelected())
                        selected.add(vo.getName());
                }
            }
            return selected;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Caches the row container, tick image and name label from filter_single_item so binding
         * does not look them up again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout row;
            ImageView tick;
            TextView itemName;

            public ViewHolder(View v) {
                super(v);
                row = (LinearLayout) v.findViewById(R.id.orderStatus_filter_AllWrapper);
                tick = (ImageView) v.findViewById(R.id.orderStatus_filter_item_tick);
                itemName = (TextView) v.findViewById(R.id.orderStatus_filter_item_name);
            }
        }
    }

}
