/*
 * Presents a list of ModelArrayList entries in a RecyclerView and lets the host pick one or ask
 * for a new account. The host supplies the list, the Activity used as context, an item listener
 * passed straight to AdapterRKYC and a listener for the create button; the fragment handles no
 * taps itself. A system rebuild leaves the list null, so onCreateView pops the back stack instead
 * of drawing.
 */
package com.mirarel.hello_geojit.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirarel.hello_geojit.Adapter.AdapterRKYC;
import com.mirarel.hello_geojit.Interfaces.OnClickInterface;
import com.mirarel.hello_geojit.Interfaces.OnClickInterfacePosition;
import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.R;

import java.util.ArrayList;

public class FragmentReKYC_Alert extends Fragment {

    RecyclerView rvRKYC;
    AdapterRKYC Adapter;

    TextView btnCreateAcc;

    /**
     * Stays null after the no-argument constructor, which is what onCreateView tests.
     */
    ArrayList<ModelArrayList> listRKYC;

    OnClickInterfacePosition itemClickListener;
    OnClickInterface btnCreateNewListener;

    /**
     * Used as the context for the layout manager and adapter in place of getActivity().
     */
    Activity activity;

    /**
     * Used when the system rebuilds the fragment, which then closes in onCreateView.
     */
    public FragmentReKYC_Alert() {
    }

    public FragmentReKYC_Alert(Activity activity, ArrayList<ModelArrayList> listRKYC
            , OnClickInterfacePosition itemClickListener, OnClickInterface btnCreateNewListener) {
        this.activity = activity;
        this.listRKYC = listRKYC;
        this.itemClickListener = itemClickListener;
        this.btnCreateNewListener = btnCreateNewListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Rebuilt by the system (e.g. after a rotation) without the list and listeners: closes, as
        // Back would.
        if (listRKYC == null) {
            getParentFragmentManager().popBackStack();
            return null;
        }
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_re_k_y_c__alert, container, false);


        btnCreateAcc = view.findViewById(R.id.btnRKYC_newPAN);

        rvRKYC = view.findViewById(R.id.rvRKYC);
        // A GridLayoutManager with span 1 lays the items out as a single vertical column.
        rvRKYC.setLayoutManager(new GridLayoutManager(activity, 1));


        Adapter = new AdapterRKYC(activity, listRKYC, itemClickListener);
        rvRKYC.setAdapter(Adapter);


        btnCreateAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host's listener always receives the fixed string "new" from this button.
                btnCreateNewListener.setClick("new");
            }
        });

        return view;
    }

}
