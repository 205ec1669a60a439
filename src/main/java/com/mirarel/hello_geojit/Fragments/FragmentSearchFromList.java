/*
 * Shows a searchable dialog list of ModelArrayList entries in one of two modes chosen by the
 * constructor. The ActivityBasicInfo constructor sets countryCode and a residence/birth tag, and a
 * pick writes the entry's value into the matching TextView on that activity. The
 * ActivityMobileVerification constructor leaves countryCode false, and a pick passes the adapter's
 * key to setCountryCode. In both modes the host's sortedCountryCode is copied into finalList,
 * which the adapter displays, and each text change refills finalList from that source and notifies
 * the adapter. A pick, or a tap on the outer layout, removes the fragment.
 */
package com.mirarel.hello_geojit.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mirarel.hello_geojit.Adapter.AdapterArrayList2;
import com.mirarel.hello_geojit.Adapter.AdapterCountryCodeAdapter;
import com.mirarel.hello_geojit.Interfaces.OnClickInterface;
import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.UI.ActivityBasicInfo;
import com.mirarel.hello_geojit.UI.ActivityMobileVerification;
import com.mirarel.hello_geojit.Util.DCOB;

import java.util.ArrayList;

public class FragmentSearchFromList extends DialogFragment {

    /**
     * True only through the ActivityBasicInfo constructor; it selects the adapter, the search
     * method and which host field is used.
     */
    private Boolean countryCode = false;

    /**
     * The list object the adapter is built with; search and searchCode empty and refill this same
     * object rather than replacing it, then notify that adapter.
     */
    private ArrayList<ModelArrayList> finalList;

    private String residenceOrBirth;
    private AdapterCountryCodeAdapter Adapter;
    private TextInputLayout tilSearch;
    private TextInputEditText etSearch;
    private RecyclerView rvSearchList;
    /**
     * The unfiltered source that each search restarts from; nothing here modifies it.
     */
    private ArrayList<ModelArrayList> sortedCountryCode;
    private ArrayList<ModelArrayList> searchList;
    private LinearLayout ll;
    /**
     * Set only by the ActivityMobileVerification constructor, while mcontext is set only by the
     * ActivityBasicInfo one, so the other of the two stays null.
     */
    private ActivityMobileVerification context;
    private AdapterArrayList2 adapterList;
    private String sortElement;

    private DCOB dcob;

    private Activity mcontext;


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    public FragmentSearchFromList() {
        // Required empty public constructor
    }

    public FragmentSearchFromList(ActivityBasicInfo context, String residenceOrbirth, ArrayList<ModelArrayList> sortedCountryCode){
        this.mcontext      = context;
        this.residenceOrBirth = residenceOrbirth;
        this.sortedCountryCode  = sortedCountryCode;
        this.countryCode   = true;

    }

    public FragmentSearchFromList(ActivityMobileVerification context, ArrayList<ModelArrayList> sortedCountryCode)
    {
        this.context = context;
        this.sortedCountryCode = sortedCountryCode;
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentSearchFromList.
     */

    public static FragmentSearchFromList newInstance(String param1, String param2) {
        // Uses the no-argument constructor, so sortedCountryCode stays null and onCreateView pops
        // the back stack instead of showing a list.
        FragmentSearchFromList fragment = new FragmentSearchFromList();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onResume() {
        super.onResume();
        dcob.resume(getActivity());
        dcob.changeWindowColor(getActivity().getWindow(),getResources().getColor(R.color.windowElements),getResources().getColor(R.color.windowElements)) ;

    }

    @Override
    public void onStop() {
        super.onStop();
        dcob.stop(getActivity());
        dcob.changeWindowColor(getActivity().getWindow(),getResources().getColor(R.color.Layer0),getResources().getColor(R.color.Layer0)) ;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dcob = DCOB.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Rebuilt by the system (e.g. after a rotation) without the list and host: closes, as Back
        // would.
        if (sortedCountryCode == null) {
            getParentFragmentManager().popBackStack();
            return null;
        }
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_search_from_list, container, false);

        ll                 = view.findViewById(R.id.llSearchFromList);
        tilSearch          = view.findViewById(R.id.tilFragmentSearch);
        etSearch           = view.findViewById(R.id.etFragmentSearch);
        rvSearchList       = view.findViewById(R.id.rvSearchFragment);
        rvSearchList.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
        rvSearchList.setHasFixedSize(false);




        // The field takes focus first, and the soft-input mode and hideKeyboard below then keep
        // the keyboard hidden while it stays focused.
        etSearch.requestFocus();
        try {
        // Two copies are made, so filtering finalList never changes the host's sortedCountryCode.
        searchList = new ArrayList<>(sortedCountryCode);
        finalList = new ArrayList<>(searchList);
        if(countryCode){
             initialiseCountryCode();
            mcontext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            DCOB.hideKeyboard(mcontext);
        }else {
            initialiseCode();
            context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            DCOB.hideKeyboard(context);
        }

        }catch (Exception e){}


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Country mode matches on the entry value only; code mode matches on value or key.
                if(countryCode)
                    search(s.toString());
                else
                    searchCode(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction().remove(FragmentSearchFromList.this).commit();
            }
        });



        return view;
    }


    /**
     * Wires country mode, where the click listener receives the chosen value string and routes it
     * by residenceOrBirth.
     */
    private void initialiseCountryCode()
    {
        OnClickInterface clickListener = new OnClickInterface() {
            @Override
            public void setClick(String value)
            {
                try{
                    // A residenceOrBirth other than the two cases sets no text but still removes
                    // the fragment; a null one throws in the switch, the catch reports it in a
                    // toast, and the fragment stays open.
                    switch (residenceOrBirth){
                        case "residence":
                            ((TextView)mcontext.findViewById(R.id.tvCountryOfResidance)).setText(value);
                            break;
                        case "birth":
                            ((TextView)mcontext.findViewById(R.id.tvCountryOfBirth)).setText(value);
                            break;
                    }
                    getFragmentManager().beginTransaction().remove(FragmentSearchFromList.this).commit();
                }catch (Exception e){Toast.makeText(getContext(),"exception"+e,Toast.LENGTH_SHORT).show();}
            }
        };

        try {
            Adapter = new AdapterCountryCodeAdapter(mcontext, finalList, clickListener);
            rvSearchList.setAdapter(Adapter);
        }catch (Exception e){ Log.i("Error", String.valueOf(e));}
    }


    private void search(String text)
    {
        // Removing all of the list's own elements empties it in place.
        finalList.removeAll(finalList);
        if(text.equalsIgnoreCase(""))
        {
            finalList.addAll(sortedCountryCode);
        }
        else {
            for (int i = 0; i < sortedCountryCode.size(); i++) {
                // Both sides are upper-cased, so the match is a case-insensitive substring test: a
                // value "India" with text "nd" compares "INDIA" against "ND" and is kept.
                String listText   = sortedCountryCode.get(i).value.toUpperCase();
                String searchText = text.toUpperCase();
                if (listText.contains(searchText)) {
                    finalList.add(sortedCountryCode.get(i));
                }
            }
        }
        // Redraws the list from the refilled finalList.
        try{Adapter.notifyDataSetChanged();} catch (Exception e){ }
    }


    /**
     * Wires code mode with AdapterArrayList2, whose click gives a position rather than a value.
     */
    private void initialiseCode() {

        AdapterArrayList2.ItemClickListener itemClickListener = new AdapterArrayList2.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try{
                    // The key is read from the adapter at the tapped position and sent to the host
                    // before the fragment is removed.
                    context.setCountryCode(adapterList.getKey(position));
                    getFragmentManager().beginTransaction().remove(FragmentSearchFromList.this).commit();
                }catch (Exception e){}
            }

        };
        try {
            adapterList = new AdapterArrayList2(context, finalList,itemClickListener);
            rvSearchList.setAdapter(adapterList);
        }catch (Exception e){}
    }

    private void searchCode(String text)
    {
        finalList.removeAll(finalList);
        if(text.equalsIgnoreCase(""))
        {
            finalList.addAll(sortedCountryCode);
        }
        else {
            for (int i = 0; i < sortedCountryCode.size(); i++) {
                String listText   = sortedCountryCode.get(i).value.toUpperCase();
                // Unlike search, the key is tested too, so text that appears only in an entry's
                // key still keeps that entry.
                String keyText  = sortedCountryCode.get(i).key.toUpperCase();

                String searchText = text.toUpperCase();
                if (listText.contains(searchText) || keyText.contains(searchText)) {
                    finalList.add(sortedCountryCode.get(i));
                }
            }
        }



        try{adapterList.notifyDataSetChanged();} catch (Exception e){}
    }

    @Override
    public void onPause() {
        super.onPause();
        dcob.pause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // requireActivity throws IllegalStateException if the fragment is no longer attached,
        // where getActivity would return null.
        dcob.destroy(requireActivity());
    }
}
