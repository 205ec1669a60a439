/*
 * Shows a screen with one biometric button, loads configuration properties from a raw resource
 * when its view is built, and forwards each lifecycle step to the DCOB helper. The DCOB reference
 * is first taken from DCOB.getInstance() in onCreate. onCreateView then replaces it with the
 * application context cast to DCOB, so lifecycle calls made after the view exists use that second
 * reference. DCOB.changeWindowColor gets the windowElements color on resume and the Layer0 color
 * on stop. Pressing the button only dismisses the connecting dialog.
 */
package com.mirarel.hello_geojit.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.UI.ActivityRefer;
import com.mirarel.hello_geojit.Util.DCOB;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FragmentBiometricEsign extends Fragment {

    private DCOB dcob;
    private ProgressDialog connectServer;
    private Properties properties;
    private InputStream inputStream;
    private ActivityRefer ar;
    private int REQUEST_CODE = 101;
    private int RESULT_OK = 0;
    private String txnNumber, xml, status, returnURL, URL_TermsAndConditions, CompanyName;
    private Button btnBiometric;
    private ActivityRefer activity;

    public FragmentBiometricEsign() {
    }

    /**
     * Keeps the activity passed in; when the no-argument constructor is used instead, onCreate
     * fills this field from the hosting activity.
     */
    public FragmentBiometricEsign(ActivityRefer activity) {
        this.activity = activity;
    }


    @Override
    public void onResume() {
        super.onResume();
         dcob.resume(activity);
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
        dcob =DCOB.getInstance();
        // Falls back to the host activity when none was passed, which also covers re-creation
        // through the empty constructor; the cast requires the host to be an ActivityRefer.
        if (activity == null) {
            activity = (ActivityRefer) getActivity();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_biometric_esign, container, false);

        // Needs activity to be set, which onCreate guarantees by falling back to the host
        // activity.
        dcob = (DCOB) activity.getApplicationContext();

        btnBiometric = (Button)view.findViewById(R.id.btnBiometric);

        connectServer = new ProgressDialog(activity);
        connectServer.setProgressStyle(R.style.CustomDialog);
        connectServer.setMessage("Connecting server...");

        try{
            properties = new Properties();
            inputStream = getResources().openRawResource(R.raw.dcob2config);
            properties.load(inputStream);
            }catch (IOException e) {
        e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        ar = new ActivityRefer();

        btnBiometric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectServer.dismiss();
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
