/*
 * Shows a dialog that asks for an identity document's number and, for some document types, a date.
 * The title picks which characters the input accepts. Pressing OK checks the text and writes it
 * into the host ActivityDocumentUpload: the flag "corr" or "perm" chooses which pair of fields is
 * written. The dialog then removes itself. The title, hint and flag are kept in the saved state,
 * so a rebuilt dialog shows and writes the same thing.
 */
package com.mirarel.hello_geojit.Fragments;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.UI.ActivityDocumentUpload;
import com.mirarel.hello_geojit.Util.DCOB;

import java.util.Objects;

public class FragmentDocumentNumberValidation extends DialogFragment {

    LinearLayout ll;
    private TextInputLayout tilDocId;
    private Button ok;
    private Button cancel;
    private TextView tvTitle;
    private TextView tvDocDate;
    private TextInputEditText etDocId;
    /**
     * Receives the result in corrDocNo/corrDocExp or permDocNo/permDocExp; set by the constructor,
     * or in onCreate from the host activity.
     */
    private ActivityDocumentUpload mContext;
    private DCOB dcob;
    /**
     * Document type name shown as the dialog title; it also chooses the input rules and the fields
     * written. A switch on a null title throws NullPointerException.
     */
    private String title;
    /**
     * Used only as the hint of the input layout, not as the entered number.
     */
    private String docId;
    /**
     * "corr" or "perm"; any other value writes nothing, but OK still closes the dialog.
     */
    private String flag;

    /**
     * Used when the system rebuilds the dialog: onCreate takes the host activity, and the saved
     * title, docId and flag.
     */
    public FragmentDocumentNumberValidation() {
    }

    /**
     * Values are kept only in fields, not in arguments; onSaveInstanceState is what carries them
     * across a rebuild.
     */
    public FragmentDocumentNumberValidation(ActivityDocumentUpload mContext, String title, String docId, String flag) {
        this.mContext = mContext;
        this.title = title;
        this.docId = docId;
        this.flag = flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Colours the window with windowElements while the dialog is showing; onStop sets it back
        // to Layer0.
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
        // A rebuilt instance arrives through the empty constructor with no context, so the host is
        // cast instead; a host of any other class throws ClassCastException.
        if (mContext == null) mContext = (ActivityDocumentUpload) getActivity();
        // Saved values replace the constructor values only when there is a state bundle.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            docId = savedInstanceState.getString("docId");
            flag = savedInstanceState.getString("flag");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("title", title);
        outState.putString("docId", docId);
        outState.putString("flag", flag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document_number_validation, container, false);
        ok = (Button) view.findViewById(R.id.btnIdValidationOk);
        cancel = (Button) view.findViewById(R.id.btnIdValidationCancel);
        tvTitle = (TextView) view.findViewById(R.id.idValidationTitle);
        tilDocId = (TextInputLayout) view.findViewById(R.id.tilDocId);
        ll = (LinearLayout) view.findViewById(R.id.fragment_Document_number_validation);
        tvDocDate = (TextView) view.findViewById(R.id.tvDocDate);
        etDocId = (TextInputEditText) view.findViewById(R.id.etDocId);

        tvTitle.setText(title);
        tilDocId.setHint(docId);

        // Aadhaar Card accepts only digits, at most 4 of them. The four other listed types accept
        // letters, digits, '-' and '/'. Any other title keeps the layout's own input settings.
        switch (title) {
            case "Aadhaar Card":
                etDocId.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                etDocId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

                break;
            case "Voter Identity Card":
            case "Driving Licence":
            case "Passport":
            case "NREGA Job card":
                etDocId.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-/"));
                break;
        }


        // A tap on the date view opens a calendar through dcob.loadCalendar, which is given the
        // view, "min" and -1.
        tvDocDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dcob.loadCalendar(getActivity(), tvDocDate, "min", -1);

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Aadhaar Card needs exactly 4 characters: "123" sets the error and returns with
                // the dialog still open.
                if (title.equalsIgnoreCase("Aadhaar Card")) {
                    if (etDocId.getText().toString().length() == 4) {

                    } else {
                        etDocId.setError("*4 digits required");
                        return;
                    }
                }

                etDocId.setError(null);
                // Every type needs at least 4 characters and must not start with a space, so
                // "AB12" passes and " AB1" fails. The length test runs first, so substring never
                // sees a shorter string.
                if (etDocId.getText().toString().length() >= 4 && !etDocId.getText().toString().substring(0, 1).equalsIgnoreCase(" ")) {
                    etDocId.setError(null);
                    // The date is checked only while its view is visible; an invalid date returns
                    // before anything is written and leaves the dialog open.
                    if (tvDocDate.getVisibility() == View.VISIBLE) {
                        if (!dcob.isValidDate(tvDocDate.getText().toString())) {
                            return;
                        }


                    }

                    // Driving Licence and Passport store the number and the date text; the other
                    // listed titles store only the number. An unlisted title writes nothing.
                    switch (flag) {
                        case "corr":
                            switch (title) {
                                case "NREGA Job card":
                                case "Aadhaar Card":
                                case "Voter Identity Card":
                                    mContext.corrDocNo = etDocId.getText().toString();
                                    break;
                                case "Driving Licence":
                                case "Passport":
                                    mContext.corrDocNo = etDocId.getText().toString();
                                    mContext.corrDocExp = tvDocDate.getText().toString();
                                    break;
                            }
                            break;
                        case "perm":
                            switch (title) {
                                case "Aadhaar Card":
                                case "Voter Identity Card":
                                case "NREGA Job card":
                                    mContext.permDocNo = etDocId.getText().toString();

                                    break;
                                case "Driving Licence":
                                case "Passport":
                                    mContext.permDocNo = etDocId.getText().toString();
                                    mContext.permDocExp = tvDocDate.getText().toString();

                                    break;
                            }
                            break;
                    }
                    closeFragment();

                } else {
                    etDocId.setError("*Enter A valid ID");
                    return;
                }


            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFragment();
            }
        });

        // A tap on the root layout closes the dialog like Cancel, without storing anything.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });


        // Sets the Aadhaar digits-only listener again; the length filter from the switch is left
        // as it is.
        if (title.equalsIgnoreCase("Aadhaar Card")) {
            etDocId.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        }

        // Shows the error at first display whenever the text is shorter than 4 characters or
        // begins with a space. Because || short-circuits, substring runs only on text of 4 or more
        // characters.
        if (etDocId.getText().toString().length() < 4 || etDocId.getText().toString().substring(0, 1).equalsIgnoreCase(" ")) {
            etDocId.setError("*Enter A valid ID");
        }
        return view;
    }

    // this method will close the fragment
    private void closeFragment() {
        // Removes the dialog with a fragment transaction; commit schedules the removal instead of
        // running it at once.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public void onPause() {

        super.onPause();
        // Passes the host activity to dcob.pause; onDestroy passes it to dcob.destroy.
        dcob.pause(getActivity());
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // requireNonNull throws here if the fragment is no longer attached to an activity.
        dcob.destroy(Objects.requireNonNull(getActivity()));
    }

}
