/*
 * Displays the applicant's name, application number and profile bitmap, all read from the DCOB
 * singleton, in a dialog-style fragment. Tapping the outer layout removes the fragment, and the
 * add-image button starts ActivityCameraImage. onResume re-reads dcob.profileImage each time, so a
 * bitmap stored there while another activity was in front is shown on return. The other lifecycle
 * callbacks forward to DCOB, and resume and stop swap the window colours between windowElements
 * and Layer0.
 */
package com.mirarel.hello_geojit.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.UI.ActivityCameraImage;
import com.mirarel.hello_geojit.Util.DCOB;

public class FragmentProfileImage extends DialogFragment{

    private TextView name,id_2,btnAddImage;
    private LinearLayout ll;
    private ImageView imvProfileImage;
    private DCOB dcob;
    @Override
    public void onResume() {
        super.onResume();
        dcob.resume(getActivity());
        dcob.changeWindowColor(getActivity().getWindow(),getResources().getColor(R.color.windowElements),getResources().getColor(R.color.windowElements)) ;
        // imvProfileImage is bound in onCreateView, which runs before onResume, so this refresh
        // finds the view in place.
        imvProfileImage.setImageBitmap(dcob.profileImage);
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
        View view = inflater.inflate(R.layout.fragment_profile_image, container, false);
        ll = view.findViewById(R.id.fragment_profile_image);
        imvProfileImage = view.findViewById(R.id.imvProfileImage);
        btnAddImage = view.findViewById(R.id.btnAddImage);

        name = view.findViewById(R.id.lblName);
        id_2 = view.findViewById(R.id.lblAppId);


        // Both labels share one try, so if setting the number throws, the name is left unset.
        try {
            id_2.setText(dcob.applicationNo);
            name.setText(dcob.getClientName());
        }catch (Exception e){}


        try {
            imvProfileImage.setImageBitmap(dcob.profileImage);
        }catch (Exception e) {

        }


        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() schedules the removal rather than running it immediately.
                getActivity().getSupportFragmentManager().beginTransaction().remove(FragmentProfileImage.this).commit();

            }
        });

        btnAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The camera screen opens on top while this fragment stays added; when the
                    // host resumes, onResume reloads the image.
                    Intent intent = new Intent(getActivity(), ActivityCameraImage.class);
                    startActivity(intent);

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
