/*
 * Shows a bitmap passed to the constructor in a dialog and removes itself when the outer layout is
 * tapped. Lifecycle steps are forwarded to DCOB, with changeWindowColor given the windowElements
 * color on resume and the Layer0 color on stop.
 */
package com.mirarel.hello_geojit.Fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Util.DCOB;

public class FragmentDocumentImageView extends DialogFragment {
    Bitmap image;

    private String mParam1;
    private String mParam2;

    ImageView imvDocImage;
    LinearLayout ll;
    private DCOB dcob;
    public FragmentDocumentImageView() {
        // Required empty public constructor
    }

    /**
     * The bitmap is held only in this field and is not saved with the instance state, so a dialog
     * re-created through the empty constructor has a null image.
     */
    public FragmentDocumentImageView(Bitmap image) {
        this.image=image;
    }


    @Override
    public void onResume() {
        super.onResume();
         dcob.resume(getActivity());
        //changing the window color on passing element and window
        dcob.changeWindowColor(getActivity().getWindow() , getResources().getColor(R.color.windowElements),getResources().getColor(R.color.windowElements));
    }

    @Override
    public void onStop() {
        super.onStop();
        dcob.stop(getActivity());
        dcob.changeWindowColor(getActivity().getWindow() , getResources().getColor(R.color.Layer0),getResources().getColor(R.color.Layer0));
         }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dcob = DCOB.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         View view= inflater.inflate(R.layout.fragment_document_image_view, container, false);
         ll = view.findViewById(R.id.fragment_document_image_view);
        imvDocImage = view.findViewById(R.id.imvDocImage);

        // Any exception from setting the image is swallowed, and the view is still returned.
        try {
            imvDocImage.setImageBitmap(image);
        }catch (Exception e){

        }
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the dialog through getFragmentManager, the manager that holds this
                // fragment.
                getFragmentManager().beginTransaction().remove(FragmentDocumentImageView.this).commit();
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
