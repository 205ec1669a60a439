/*
 * Shows a confirmation dialog with a message and up to two buttons; each button runs a callback
 * supplied by the caller and then removes the dialog. The message and both button texts are saved
 * in onSaveInstanceState and restored in onCreate, so they survive re-creation. The listeners are
 * held only in fields set by the constructor. Tapping the outer layout removes the dialog without
 * calling either callback. Lifecycle steps are forwarded to DCOB, with changeWindowColor given the
 * windowElements color on resume and the Layer0 color on stop.
 */
package com.mirarel.hello_geojit.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Util.DCOB;

public class FragmentConditionDialogue extends DialogFragment {
    private Activity context;
    private   String message,positive,negative;

    private String mParam1;
    private String mParam2;


    private LinearLayout ll;
    private OnPositivePressed pListener;
    private OnNegetivePressed nListener;
    private TextView tvMessage;
    private Button btnPositive,btnNegative;

    /**
     * Called when the positive button is pressed, before the dialog is removed in a new
     * transaction.
     */
    public interface OnPositivePressed {
        public void setClick();
    }
    /**
     * Called when the negative button is pressed, before the dialog is removed in a new
     * transaction.
     */
    public interface OnNegetivePressed {
        public void setClick();
    }
    private DCOB dcob;
    public FragmentConditionDialogue() {
        // Required empty public constructor
    }

    /**
     * A null positive or negative label hides that button; a null listener leaves its button
     * visible but with no click handler.
     */
    public FragmentConditionDialogue(Activity context, String message, String positive, String negative, OnPositivePressed positiveListener,OnNegetivePressed negativeListener) {
        this.context=context;
        this.message= message;
        this.positive =positive;
        this.negative =negative;
        pListener=positiveListener;
        nListener=negativeListener;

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
        // Restores the texts written by onSaveInstanceState; the listeners are not part of the
        // saved state, so after re-creation through the empty constructor they stay null and
        // neither button gets a click handler.
        if (savedInstanceState != null) {
            message = savedInstanceState.getString("message");
            positive = savedInstanceState.getString("positive");
            negative = savedInstanceState.getString("negative");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("message", message);
        outState.putString("positive", positive);
        outState.putString("negative", negative);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_condition_dialogue, container, false);

        ll = view.findViewById(R.id.fragment_condition_dialogue);
        tvMessage = view.findViewById(R.id.conditionDialogueMessage);
        btnPositive = view.findViewById(R.id.btnDialogueOk);
        btnNegative = view.findViewById(R.id.btnDialogueCancel);

        tvMessage.setText(message);
        // For example, passing null as negative shows a single-button dialog with only the
        // positive label.
        if(positive!=null){
            btnPositive.setText(positive);
        }else{
            btnPositive.setVisibility(View.GONE);

        }
        if(negative!=null){
            btnNegative.setText(negative);
        }else{
            btnNegative.setVisibility(View.GONE);
        }

        if(pListener!=null) {
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pListener.setClick();

                    getActivity().getSupportFragmentManager().beginTransaction().remove(FragmentConditionDialogue.this).commit();
                }
            });
        }

        if(nListener!=null){
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nListener.setClick();
                    getActivity().getSupportFragmentManager().beginTransaction().remove(FragmentConditionDialogue.this).commit();
                }
            });
        }


        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(FragmentConditionDialogue.this).commit();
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
