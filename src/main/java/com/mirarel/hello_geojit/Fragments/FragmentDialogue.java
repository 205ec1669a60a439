/*
 * Shows a titled message dialog whose icon is chosen from the title text, and removes itself when
 * OK or the outer layout is tapped. The shown title and message are read from the fragment
 * arguments under the keys Title and message. Lifecycle steps are forwarded to DCOB, with
 * changeWindowColor given the windowElements color on resume and the Layer0 color on stop.
 */
package com.mirarel.hello_geojit.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Util.DCOB;

public class FragmentDialogue extends DialogFragment {
    private String title, message;
    private String mParam1;
    private String mParam2;

    private TextView tvTitle, tvMessage;
    private LinearLayout ll;
    private ImageView imvStatusImage;
    private Button btnOk;


    public FragmentDialogue() {
        // Required empty public constructor
    }

    public FragmentDialogue(String title, String message) {
        this.title = title;
        this.message = message;
    }

    private DCOB dcob;

    @Override
    public void onResume() {
        super.onResume();
         dcob.resume(getActivity());
        //changing the window color on passing element and window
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_error_dialogue, container, false);

        ll = view.findViewById(R.id.fragment_error_dialogue);
        imvStatusImage = view.findViewById(R.id.imvDialogueStatus);
        btnOk = view.findViewById(R.id.btnErrorDialogueOk);
        tvTitle = view.findViewById(R.id.errorDialogueTitle);
        tvMessage = view.findViewById(R.id.errorDialogueMessage);
        // A missing arguments bundle, or a null title reaching the string switch, throws here; the
        // catch swallows it, and the icon stays as the layout defines it.
        try {
            tvMessage.setText(getArguments().getString("message"));
            tvTitle.setText(getArguments().getString("Title"));
            // Matching is exact and case-sensitive on the listed spellings: Error shows the sad
            // icon and Success the success outline, while a title such as Warning or Done matches
            // no case and leaves the icon unchanged.
            switch (getArguments().getString("Title")) {
                case "Oops":
                case "SORRY":
                case "sorry":
                case "Sorry":
                case "ERROR":
                case "Error":
                case "FAILED":
                case "Failed":
                    imvStatusImage.setVisibility(View.VISIBLE);
                    imvStatusImage.setImageResource(R.drawable.svg_sad);
                    break;
                case "Success":
                case "SUCCESS":
                case "Downloaded":
                case "DOWNLOADED":
                case "DONE":
                    imvStatusImage.setVisibility(View.VISIBLE);
                    imvStatusImage.setImageResource(R.drawable.svg_success_outline);
                    break;
            }
        } catch (Exception e) {
        }
        // OK and a tap on the outer layout both remove the dialog through the activity's support
        // fragment manager.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(FragmentDialogue.this).commit();
            }
        });

        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(FragmentDialogue.this).commit();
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
