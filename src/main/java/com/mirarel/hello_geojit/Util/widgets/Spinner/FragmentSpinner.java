package com.mirarel.hello_geojit.Util.widgets.Spinner;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirarel.hello_geojit.Adapter.AdapterArrayList1;
import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.R;

import java.util.ArrayList;

/**
 * Pick-list overlay opened with dcob.openFragment: one row per entry's value. A tap reports the
 * row's value and key to the listener and closes the list; a tap on the background only closes it.
 * It uses the searchable list layout with the search field hidden.
 */
public class FragmentSpinner extends DialogFragment {

    protected Activity activity;
    protected ArrayList<ModelArrayList> list;
    protected ArrayList<ModelArrayList> shownList;
    protected SpinnerItemSelectedListener listener;
    protected AdapterArrayList1 adapter;
    protected View searchField;

    public FragmentSpinner() {
        // Required empty public constructor
    }

    public FragmentSpinner(Activity activity, ArrayList<ModelArrayList> list, SpinnerItemSelectedListener listener) {
        this.activity = activity;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_from_list, container, false);
        searchField = view.findViewById(R.id.tilFragmentSearch);
        searchField.setVisibility(View.GONE);
        RecyclerView rvList = view.findViewById(R.id.rvSearchFragment);
        rvList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // The adapter shows shownList, which a search may narrow; list stays whole.
        shownList = new ArrayList<>(list);
        adapter = new AdapterArrayList1(activity, shownList, new AdapterArrayList1.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.getSelectedItem(adapter.getValue(position), adapter.getKey(position));
                close();
            }
        });
        rvList.setAdapter(adapter);
        view.findViewById(R.id.llSearchFromList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        return view;
    }

    protected void close() {
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }
}
