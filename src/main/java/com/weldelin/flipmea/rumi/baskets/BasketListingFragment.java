/*
 * Builds one page of baskets from its fragment arguments: onCreateView reads the serialized basket
 * list and the selected tab name, shows the baskets two per row in a RecyclerView through
 * BasketAdapter, then reports the page to the host. The host is taken in onAttach only if it
 * implements OnFragmentInteractionListener and is dropped in onDetach, so with no such host the
 * report is skipped.
 */
package com.weldelin.flipmea.rumi.baskets;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.rumi.api.baskets.Basket;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the baskets screen: the baskets of one category as a grid of cards (BasketAdapter).
 * BasketPager hands it the baskets ("list") and the tab the screen opened on ("selectedTab").
 * The host activity is told through OnFragmentInteractionListener when the page is shown.
 */
public class BasketListingFragment extends Fragment {

    private static final int COLUMNS = 2;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private OnFragmentInteractionListener listener;

    public BasketListingFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface is still accepted; listener stays null and
        // no report is sent.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_basket_listing, container, false);
        // Defaults used when the fragment has no arguments or no "list" entry: an empty grid and a
        // null tab.
        List<Basket> baskets = new ArrayList<>();
        String selectedTab = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.getSerializable("list") != null) {
                baskets = (List<Basket>) arguments.getSerializable("list");
            }
            selectedTab = arguments.getString("selectedTab");
        }
        RecyclerView recycler = view.findViewById(R.id.basket_listing_recycler);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        recycler.setAdapter(new BasketAdapter(getContext(), baskets, getActivity(), selectedTab));
        if (listener != null) {
            // Sent each time the view is created; the tab name becomes the Uri fragment, e.g. tab
            // Equity gives basket:list#Equity, and a null tab gives basket:list.
            listener.onFragmentInteraction(Uri.fromParts("basket", "list", selectedTab));
        }
        return view;
    }
}
