/*
 * Shows a titled list built from the shared ArrayLisetHelperClass dialogueList. When an entry is
 * tapped, it hands that entry's value to the host ActivityPanVerification through
 * callStage2Verification, then closes through the host's onBackPressed. The host and title come
 * only from the two-argument constructor; a system rebuild leaves them null, and onCreateView then
 * pops the back stack. onCreate fetches the DCOB singleton and each later lifecycle callback
 * forwards to it, with resume and stop also switching the window colours between windowElements
 * and Layer0.
 */
package com.mirarel.hello_geojit.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mirarel.hello_geojit.Adapter.AdapterDialogueListView;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.UI.ActivityPanVerification;
import com.mirarel.hello_geojit.Util.ArrayLisetHelperClass;
import com.mirarel.hello_geojit.Util.DCOB;

public class FragmentPanVerifyDialoge extends Fragment {


    private String dialogueTitle;
    private TextView title;
    private ListView listView;

    private DCOB dcob;

    private AdapterDialogueListView adapter;

    /**
     * Null when the no-argument constructor was used; onCreateView tests this field to decide
     * whether to close at once.
     */
    private ActivityPanVerification context;

    /**
     * Used when the system rebuilds the fragment, which then closes in onCreateView.
     */
    public FragmentPanVerifyDialoge() {
    }

    public FragmentPanVerifyDialoge(ActivityPanVerification context, String dialogueTitle) {
        this.context = context;
        this.dialogueTitle = dialogueTitle;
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
        // Both colour arguments go back to Layer0, undoing what onResume set.
        dcob.changeWindowColor(getActivity().getWindow(),getResources().getColor(R.color.Layer0),getResources().getColor(R.color.Layer0)) ;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here because onResume, onPause, onStop and onDestroy all run after onCreate and
        // call into it without a null check.
        dcob = DCOB.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Rebuilt by the system (e.g. after a rotation), the host's PAN request is gone: closes,
        // as Back would.
        if (context == null) {
            getParentFragmentManager().popBackStack();
            return null;
        }
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_pan_verify_dialoge, container, false);

        title = view.findViewById(R.id.dialogueTitle);
        listView = view.findViewById(R.id.dialogueListView);

        title.setText(dialogueTitle);

        // If building the adapter throws, the list shows nothing, but the click listener below is
        // still installed and the view is still returned.
        try{adapter = new AdapterDialogueListView(getContext(), ArrayLisetHelperClass.getInstance().dialogueList);
            listView.setAdapter(adapter);}catch (Exception e){}

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    ArrayLisetHelperClass.getInstance().dialogueList.get(position);
                // The tapped position indexes the shared list directly, so it relies on the
                // adapter showing that list in the same order; an out-of-range position throws and
                // is caught, so nothing is sent.
                String message = ArrayLisetHelperClass.getInstance().dialogueList.get(position).value;
                context.callStage2Verification(message);

                // The value reaches the host before the back press closes this fragment.
                context.onBackPressed();
                }catch (Exception e){}
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        dcob.pause(getActivity());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        dcob.destroy(getActivity());
    }

}
