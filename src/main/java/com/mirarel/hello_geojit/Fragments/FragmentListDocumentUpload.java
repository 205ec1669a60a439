/*
 * Shows a dialog that lists each document name from a list of ModelArrayList items, taken from
 * their value field. A tap on a row finds the item with that name, stores the name in the host's
 * listSelectedDocument, and passes the item's key and value to the registered listener. It then
 * presses Back on the host. An instance rebuilt without its list backs out at once instead of
 * drawing.
 */
package com.mirarel.hello_geojit.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.UI.ActivityDocumentUpload;
import com.mirarel.hello_geojit.Util.DCOB;

import java.util.ArrayList;
import java.util.Objects;

public class FragmentListDocumentUpload extends DialogFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private LinearLayout ll;

    private ListView lvDocuments;
    /**
     * Items in display order; value is the row text and key is passed on as docId.
     */
    private ArrayList<ModelArrayList> list;
    private ActivityDocumentUpload context;
    private String mParam1;
    private String mParam2;
    /**
     * Must be set through setListClickListener before any row is tapped, because the row handler
     * calls it directly.
     */
    private OnDocumentListItemClicked onDocumentListItemClicked;
    private String docName;
    private DCOB dcob;
    public FragmentListDocumentUpload() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FragmentListDocumentUpload.
     */
    public static FragmentListDocumentUpload newInstance(String param1, String param2) {
        FragmentListDocumentUpload fragment = new FragmentListDocumentUpload();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The list and host are kept only in fields, which is why a rebuilt instance finds list null.
     */
    public FragmentListDocumentUpload(ActivityDocumentUpload context, ArrayList<ModelArrayList> list) {
        this.list = list;
        this.context = context;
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
        dcob = DCOB.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Rebuilt by the system (e.g. after a rotation) without the list and its click listener:
        // closes, as Back would.
        if (list == null) {
            getParentFragmentManager().popBackStack();
            return null;
        }
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_income_proof_list, container, false);
        lvDocuments = (ListView) view.findViewById(R.id.lvDocumentsList);
        ll = (LinearLayout) view.findViewById(R.id.fragment_list_documents_upload);
        // Row texts are copied in list order, so a row's position is also its index in list.
        String[] docList = null;
        docList = new String[list.size()];

        for (int i = 0; i < docList.length; i++) {
            docList[i] = list.get(i).value;
        }

        // If the adapter cannot be built, the exception is dropped and the list shows no rows.
        try {

            ArrayAdapter arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.model_listview, docList);
            lvDocuments.setAdapter(arrayAdapter);
        } catch (Exception ignored) {
        }
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the background acts like the Back key.
                getActivity().onBackPressed();
            }
        });
        lvDocuments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // The row text is compared with every value, ignoring case, and the item at the
                // tapped position is reported once for each match. With values "PAN" and "pan", a
                // tap on either row calls the listener twice.
                String clickedItem = lvDocuments.getItemAtPosition(position).toString();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).value.equalsIgnoreCase(clickedItem)) {

                        String docId = list.get(position).key;
                        ((ActivityDocumentUpload) getActivity()).listSelectedDocument = list.get(position).value;
                        docName = list.get(position).value;
                        onDocumentListItemClicked.onDocItemClick(docId, docName);
                    }
                }

                // Runs after the loop whether or not a match was found, so a tap on any row ends
                // with Back.
                getActivity().onBackPressed();

            }
        });
        return view;
    }

    /**
     * Registers the callback that receives the chosen document's key and name.
     */
    public void  setListClickListener(OnDocumentListItemClicked event) {
        onDocumentListItemClicked = event;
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

    /**
     * Receives the chosen item's key as docId and its value as docName.
     */
    public interface OnDocumentListItemClicked{
        void onDocItemClick(String docId, String docName);
    }
}
