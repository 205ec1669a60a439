/*
 * Binds a list of document-upload models to rows where the user picks a document type, types its
 * number, picks a date, and then taps upload or preview. Rows are recycled, so each bind first
 * resets the optional views. When the model has a choice list, bind turns its saved key into a
 * display name through dcob and sets the number field's hint, allowed characters, maximum length
 * and date visibility from that name. The picker fragment's callback changes the same views for a
 * newly chosen name. The upload tap reads the views back, maps the name back to a key and stores
 * number and expiry on the activity.
 */
package com.mirarel.hello_geojit.Adapter;

import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mirarel.hello_geojit.Fragments.FragmentListDocumentUpload;
import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.Model.ModelDocumentUpload;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.UI.ActivityDocumentUpload;
import com.mirarel.hello_geojit.Util.DCOB;

import java.util.ArrayList;

/**
 * The index getters below read from the same list the rows display, so an index valid for a row is
 * valid for them too.
 */
public class AdapterDocumentUpload extends RecyclerView.Adapter<AdapterDocumentUpload.ViewHolder> {
    /**
     * Built from the activity in the constructor and reused for every row inflation.
     */
    private LayoutInflater mInflater;
    /**
     * The caller's list is kept by reference, not copied, so later changes to it show once the
     * adapter is notified.
     */
    private ArrayList<ModelDocumentUpload> arrayList;
    /**
     * Shared instance used to translate between choice keys and display names and to open the date
     * picker.
     */
    private DCOB dcob;
    /**
     * Typed as the concrete activity rather than a plain Context because the row listeners write
     * its permDocNo, permDocExp, corrDocNo and corrDocExp fields, call printSelectedDocument and
     * use its support fragment manager.
     */
    private ActivityDocumentUpload mContext;

    public AdapterDocumentUpload(ActivityDocumentUpload context, ArrayList<ModelDocumentUpload> data) {
        this.mInflater = LayoutInflater.from(context);
        this.arrayList = data;
        this.mContext = context;
        dcob = DCOB.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView.
        View view = mInflater.inflate(R.layout.model_document_upload, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is passed on so the preview listener can look up this row's code through
        // getCode.
        holder.bind(arrayList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // The row count is the list size at the moment of the call.
        return arrayList.size();
    }


    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Like the other index getters, an index outside 0 to size minus 1 throws
     * IndexOutOfBoundsException.
     */
    public String getTitle(int index) {
        return arrayList.get(index).getTitle();
    }

    public String getDescription(int index) {
        return arrayList.get(index).getDescription();
    }

    public boolean isUpload(int index) {
        return arrayList.get(index).isUpload();
    }

    public String getStatus(int index) {
        return arrayList.get(index).getStatus();
    }

    public ArrayList<ModelArrayList> getList(int index) {
        return arrayList.get(index).getList();
    }

    public String getCode(int index) {
        return arrayList.get(index).getCode();
    }

    /**
     * Linear scan by exact, case-sensitive code match that returns the first hit. Example: codes
     * ["22","19"] with "19" gives 1. An unknown code returns 0, which cannot be told apart from a
     * real match at the first row. A model with a null code throws NullPointerException.
     */
    public int getPosition(String code) {
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getCode().equals(code)) {
                return i;
            }
        }
        return 0;
    }

    public String getListItem(int index) {
        return arrayList.get(index).getListItem();
    }

    public String getDocNo(int index) {
        return arrayList.get(index).getDocNo();
    }

    public String getDocDate(int index) {
        return arrayList.get(index).getDate();
    }

    /**
     * Looks up every child view once in its constructor, and bind re-fills and re-wires them for
     * whichever item the holder is showing.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, description, upload, view, date, passport1, passport2;
        TextView list;
        TextInputLayout tilDocId;
        TextInputEditText etDocId;
        LinearLayout llPreview, llUpload;
        ImageView imvUpload, imvPreview, passport1Del, passport2Del;


        /**
         * The lookups run once per holder, not once per bind, which is the point of the holder
         * pattern.
         */
        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvDocumentTitle);
            description = itemView.findViewById(R.id.tvDocumentDescription);
            upload = itemView.findViewById(R.id.tvDocUpload);
            view = itemView.findViewById(R.id.tvDocPreview);
            list = itemView.findViewById(R.id.tvDocSpinner);
            date = itemView.findViewById(R.id.docDate);
            tilDocId = itemView.findViewById(R.id.tilDocNumber);
            etDocId = itemView.findViewById(R.id.etDocNumber);
            llUpload = itemView.findViewById(R.id.llUpload);
            llPreview = itemView.findViewById(R.id.llPreview);
            imvUpload = itemView.findViewById(R.id.imvUpload);
            imvPreview = itemView.findViewById(R.id.imvPreview);
            passport1 = itemView.findViewById(R.id.tvPassport1);
            passport2 = itemView.findViewById(R.id.tvPassport2);
            passport1Del = itemView.findViewById(R.id.imvPassport1Del);
            passport2Del = itemView.findViewById(R.id.imvPassport2Del);
        }

        /**
         * Bind works in five steps: reset, configure the picker and number fields from the model,
         * set the upload and preview enabled state, and attach the click listeners. Each listener
         * captures currentItem and position from this call.
         */
        public void bind(final ModelDocumentUpload currentItem, final int position) {

            // Everything optional is hidden and cleared first, because a recycled holder still
            // shows the previous item's number, date and passport rows. Each later branch only
            // turns views back on.
            title.setText(currentItem.getTitle());
            description.setText(currentItem.getDescription());
            list.setVisibility(View.GONE);
            tilDocId.setVisibility(View.GONE);
            etDocId.setText("");
            date.setVisibility(View.GONE);
            date.setText("");
            passport1.setVisibility(View.GONE);
            passport1Del.setVisibility(View.GONE);
            passport2.setVisibility(View.GONE);
            passport2Del.setVisibility(View.GONE);

            // Any exception in the picker setup is logged here, and bind still goes on to set the
            // upload and preview state and attach the listeners.
            try {
                // Only items with a non-empty choice list show the picker. Items without one keep
                // the number and date fields hidden from the reset.
                if (currentItem.getList() != null && currentItem.getList().size() > 0) {
                    Log.i("DCOB-code",currentItem.getCode());
                    list.setVisibility(View.VISIBLE);
                    list.setText("Select document proof");
                    // Without a saved key the picker keeps the "Select document proof" placeholder
                    // and no number or date field is shown.
                    if (currentItem.getListItem() != null)
                        if (!dcob.getValueByKey(currentItem.getListItem(), currentItem.getList()).isEmpty()) {
                            // Reached only when the saved key maps to a non-empty display name.
                            // The same lookup runs again here and once more for the switch.
                            list.setText(dcob.getValueByKey(currentItem.getListItem(), currentItem.getList()));
                            // Case labels must match the display names returned by
                            // dcob.getValueByKey exactly. Any other name falls through and leaves
                            // the number and date fields hidden.
                            switch (dcob.getValueByKey(currentItem.getListItem(), currentItem.getList())) {
                                // Saved values are filled in first. The setup after them then
                                // shows the number field and date even when the model holds no
                                // number or date, so those fields appear empty, as the reset left
                                // them.
                                case "Passport":
                                    try {
                                        // A null saved number leaves the field with the empty text
                                        // set during the reset.
                                        if (currentItem.getDocNo() != null) {
                                            tilDocId.setVisibility(View.VISIBLE);
                                            etDocId.setText(currentItem.getDocNo());
                                        }
                                    } catch (Exception e) {
                                        Log.i("DCOB-exception", "" + e);
                                    }
                                    try {
                                        if (currentItem.getDate() != null) {
                                            date.setVisibility(View.VISIBLE);
                                            date.setText(currentItem.getDate());
                                        }
                                    } catch (Exception e) {

                                    }
                                    try {
                                        // The passport1 and passport2 rows, each with its delete
                                        // icon, show or hide on the model's isPassport1 and
                                        // isPassport2 flags.
                                        if (dcob.getValueByKey(currentItem.getListItem(), currentItem.getList()).toLowerCase().contains("passport")) {
                                            if (currentItem.isPassport1()) {
                                                passport1.setVisibility(View.VISIBLE);
                                                passport1Del.setVisibility(View.VISIBLE);
                                            } else {
                                                passport1.setVisibility(View.GONE);
                                                passport1Del.setVisibility(View.GONE);
                                            }
                                            if (currentItem.isPassport2()) {
                                                passport2.setVisibility(View.VISIBLE);
                                                passport2Del.setVisibility(View.VISIBLE);
                                            } else {
                                                passport2.setVisibility(View.GONE);
                                                passport2Del.setVisibility(View.GONE);
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.i("DCOB-exception", "" + e);
                                    }
                                    // The new filter array replaces any filter an earlier bind of
                                    // this holder set. With LengthFilter(12), pasting the 14
                                    // characters "ABCDEFGHIJKLMN" keeps only "ABCDEFGHIJKL". The
                                    // key listener limits typing to letters, digits, '-' and '/'.
                                    etDocId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                                    etDocId.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-/"));
                                    // INVISIBLE hides the preview row but keeps its space in the
                                    // layout, unlike GONE.
                                    llPreview.setVisibility(View.INVISIBLE);
                                    tilDocId.setVisibility(View.VISIBLE);
                                    date.setVisibility(View.VISIBLE);
                                    tilDocId.setHint("Passport number");
                                    try {
                                        if (currentItem.isPassport1()) {
                                            passport1.setVisibility(View.VISIBLE);
                                            passport1Del.setVisibility(View.VISIBLE);
                                        } else {
                                            passport1.setVisibility(View.GONE);
                                            passport1Del.setVisibility(View.GONE);
                                        }
                                        if (currentItem.isPassport2()) {
                                            passport2.setVisibility(View.VISIBLE);
                                            passport2Del.setVisibility(View.VISIBLE);
                                        } else {
                                            passport2.setVisibility(View.GONE);
                                            passport2Del.setVisibility(View.GONE);
                                        }
                                    } catch (Exception e) {
                                        Log.i("DCOB-exception", "" + e);
                                    }
                                    break;
                                // Same setup as Passport apart from the hint: up to 12 letters,
                                // digits, '-' or '/', with the date shown. The preview row and the
                                // passport rows are left untouched.
                                case "Driving Licence":
                                    try {
                                        if (currentItem.getDocNo() != null) {
                                            tilDocId.setVisibility(View.VISIBLE);
                                            etDocId.setText(currentItem.getDocNo());
                                        }
                                    } catch (Exception e) {
                                        Log.i("DCOB-exception", "" + e);
                                    }
                                    try {
                                        if (currentItem.getDate() != null) {
                                            date.setVisibility(View.VISIBLE);
                                            date.setText(currentItem.getDate());
                                        }
                                    } catch (Exception e) {

                                    }
                                    etDocId.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-/"));
                                    etDocId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                                    tilDocId.setVisibility(View.VISIBLE);
                                    date.setVisibility(View.VISIBLE);
                                    tilDocId.setHint("Drivers licence number");
                                    break;
                                // The date field is hidden, so the upload tap does not check the
                                // date for this choice.
                                case "Aadhaar Card":
                                    try {
                                        if (currentItem.getDocNo() != null) {
                                            tilDocId.setVisibility(View.VISIBLE);
                                            etDocId.setText(currentItem.getDocNo());
                                        }
                                    } catch (Exception e) {
                                        Log.i("DCOB-exception", "" + e);
                                    }
                                    // Digits only and at most 4 of them. Typing "12345" stops at
                                    // "1234".
                                    etDocId.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                                    tilDocId.setVisibility(View.VISIBLE);
                                    tilDocId.setHint("Last 4 digits of aadhaar number");
                                    etDocId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                                    date.setVisibility(View.GONE);
                                    break;
                                // Up to 12 letters, digits, '-' or '/', with the date hidden.
                                case "Voter Identity Card":
                                    try {
                                        if (currentItem.getDocNo() != null) {
                                            tilDocId.setVisibility(View.VISIBLE);
                                            etDocId.setText(currentItem.getDocNo());
                                        }
                                    } catch (Exception e) {
                                        Log.i("DCOB-exception", "" + e);

                                    }
                                    etDocId.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-/"));
                                    etDocId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                                    tilDocId.setVisibility(View.VISIBLE);
                                    tilDocId.setHint("Voters ID number");
                                    date.setVisibility(View.GONE);
                                    break;
                                // The longest limit here: 18 characters from the same set of
                                // letters, digits, '-' and '/', with the date hidden.
                                case "NREGA Job card":
                                    try {
                                        if (currentItem.getDocNo() != null) {
                                            tilDocId.setVisibility(View.VISIBLE);
                                            etDocId.setText(currentItem.getDocNo());
                                        }
                                    } catch (Exception e) {
                                        Log.i("DCOB-exception", "" + e);

                                    }
                                    etDocId.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-/"));
                                    // Example: a 20-character number is cut to its first 18
                                    // characters on entry.
                                    etDocId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                                    tilDocId.setVisibility(View.VISIBLE);
                                    tilDocId.setHint("NREGA job card number");
                                    date.setVisibility(View.GONE);
                                    break;
                            }
                        }
                }
            } catch (Exception e) {
                Log.i("DCOB-exception", "" + e);
            }

            // Half alpha gives a visual cue only. setEnabled(false) is what stops the row's click
            // listener from firing on a tap.
            if (!currentItem.isUpload()) {
                llUpload.setAlpha(0.5f);
                llUpload.setEnabled(false);

            } else {
                llUpload.setAlpha(1.0f);
                llUpload.setEnabled(true);
            }
            // Status is compared without case against the verified string resource. A null status
            // skips both branches, so the preview row keeps whatever enabled state and alpha the
            // holder already had.
            if (currentItem.getStatus() != null)
                if (!currentItem.getStatus().equalsIgnoreCase(mContext.getString(R.string.verified))) {
                    llPreview.setEnabled(false);
                    llPreview.setAlpha(0.5f);
                } else {
                    llPreview.setAlpha(1.0f);
                    // The upload and preview icons are swapped to their drawable versions only for
                    // a verified item.
                    imvPreview.setImageDrawable(mContext.getResources().getDrawable(R.drawable.svg_preview_doc));
                    imvUpload.setImageDrawable(mContext.getResources().getDrawable(R.drawable.svg_upload_doc));
                    llPreview.setEnabled(true);
                }


            // A new listener is set on every bind, replacing the one bound for the holder's
            // previous item.
            llUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Starts from the model's saved key, number and date, and replaces each
                        // with what is on screen only if that field is visible.
                        String listItem = currentItem.getListItem();
                        String docNo = currentItem.getDocNo();
                        String docDate = currentItem.getDate();
                        // The else belongs to the inner if. A visible picker still showing the
                        // placeholder stops the tap; a visible picker with a chosen name maps that
                        // name back to its key; a hidden picker keeps the model's key.
                        if (list.getVisibility() == View.VISIBLE)
                            if (list.getText().toString().equalsIgnoreCase("Select document proof"))
                                return;
                            else {
                                // Example: the picker shows "Driving Licence", so getKeyByValue
                                // searches the item's list for that name and returns its key.
                                listItem = dcob.getKeyByValue(list.getText().toString(), currentItem.getList());
                            }
                        // A visible but empty number field gets a "*Required" error and the tap
                        // stops there. A later valid tap clears the error.
                        if (tilDocId.getVisibility() == View.VISIBLE) {
                            if (etDocId.getText().toString().isEmpty()) {
                                etDocId.setError("*Required");
                                return;
                            } else {
                                etDocId.setError(null);
                                docNo = etDocId.getText().toString();
                            }
                        }
                        // A date field still showing the "DD/MM/YYYY" text stops the tap without
                        // any message.
                        if (date.getVisibility() == View.VISIBLE) {
                            if (date.getText().toString().equalsIgnoreCase("DD/MM/YYYY"))
                                return;
                            else {
                                docDate = date.getText().toString();
                            }
                        }
                        // && binds tighter than ||, so the tap stops when listItem is null or when
                        // the code is neither "22" nor "19". Example: code "5" with a valid key
                        // still returns here.
                        if (listItem == null || !currentItem.getCode().equalsIgnoreCase("22") && !currentItem.getCode().equalsIgnoreCase("19"))
                            return;
                        // Code "22" writes the activity's perm fields and "19" writes its corr
                        // fields. Both go through the same steps.
                        switch (currentItem.getCode()) {
                            case "22":
                                try {
                                    // The number is always stored. The expiry is stored only when
                                    // a date exists and the key is "1001" or "1004", matched
                                    // without case, so any other key leaves the previous expiry on
                                    // the activity.
                                    mContext.permDocNo = docNo;
                                    if (listItem != null)
                                        if (docDate != null)
                                            if (listItem.equalsIgnoreCase("1001") || listItem.equalsIgnoreCase("1004"))
                                                mContext.permDocExp = docDate;
                                } catch (Exception e) {
                                    Log.i("DCOB", "Error :" + e);
                                }
                                break;
                            case "19":
                                try {
                                    // Mirrors the "22" branch but writes corrDocNo and corrDocExp.
                                    mContext.corrDocNo = docNo;
                                    if (listItem != null)
                                        if (docDate != null)
                                            if (listItem.equalsIgnoreCase("1001") || listItem.equalsIgnoreCase("1004"))
                                                mContext.corrDocExp = docDate;
                                } catch (Exception e) {
                                    Log.i("DCOB", "Error :" + e);
                                }
                                break;
                        }
                        dcob.getValueByKey(currentItem.getListItem(), currentItem.getList()).toUpperCase().contains("PASSPORT");

                    } catch (Exception e) {
                        Log.i("Tag", "Error :" + e);
                    }
                }
            });


            // Calls the activity's print method with this row's code and the flag "T". Taps are
            // ignored while the row is disabled for an unverified status.
            llPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // getCode uses the position captured at bind time, not getAdapterPosition.
                        mContext.printSelectedDocument(getCode(position), "T");
                    } catch (Exception e) {
                        Log.i("Tag", "Error :" + e);
                    }
                }
            });


            // Opens the choice list as a fragment over the activity and reacts to the chosen entry
            // through a callback.
            list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // The fragment gets the activity and this item's choice list. Its callback
                        // passes back an index and a display name.
                        FragmentListDocumentUpload fragment = new FragmentListDocumentUpload(mContext, currentItem.getList());
                        fragment.setListClickListener(new FragmentListDocumentUpload.OnDocumentListItemClicked() {
                            @Override
                            public void onDocItemClick(String Index, String Item) {

                                // The choice is kept only in the views. Nothing here writes it to
                                // the model, so a later rebind of this row redraws from the
                                // model's saved key. The upload tap reads this text back through
                                // getKeyByValue.
                                list.setText(Item);
                                // Only rows whose title contains "ADDRESS PROOF", checked by
                                // upper-casing the title, and whose code is "22" or "19" change
                                // their fields. Other rows just show the chosen name.
                                if (currentItem.getTitle().toUpperCase().contains("ADDRESS PROOF") && (currentItem.getCode().equalsIgnoreCase("22") || currentItem.getCode().equalsIgnoreCase("19"))) {
                                    // The preview row is shown first so that every choice except
                                    // Passport ends with it visible.
                                    llPreview.setVisibility(View.VISIBLE);
                                    // These case labels repeat the names, limits and hints from
                                    // bind. A name with no case leaves the fields as the previous
                                    // choice set them.
                                    switch (Item) {
                                        case "Passport":
                                            etDocId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                                            etDocId.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-/"));
                                            llPreview.setVisibility(View.INVISIBLE);
                                            tilDocId.setVisibility(View.VISIBLE);
                                            date.setVisibility(View.VISIBLE);
                                            tilDocId.setHint("Passport number");
                                            try {
                                                if (currentItem.isPassport1()) {
                                                    passport1.setVisibility(View.VISIBLE);
                                                    passport1Del.setVisibility(View.VISIBLE);
                                                } else {
                                                    passport1.setVisibility(View.GONE);
                                                    passport1Del.setVisibility(View.GONE);
                                                }
                                                if (currentItem.isPassport2()) {
                                                    passport2.setVisibility(View.VISIBLE);
                                                    passport2Del.setVisibility(View.VISIBLE);
                                                } else {
                                                    passport2.setVisibility(View.GONE);
                                                    passport2Del.setVisibility(View.GONE);
                                                }
                                            } catch (Exception e) {
                                                Log.i("DCOB-exception", "" + e);
                                            }
                                            break;
                                        case "Driving Licence":
                                            etDocId.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-/"));
                                            etDocId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                                            tilDocId.setVisibility(View.VISIBLE);
                                            date.setVisibility(View.VISIBLE);
                                            tilDocId.setHint("Drivers licence number");
                                            break;
                                        case "Aadhaar Card":
                                            etDocId.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                                            tilDocId.setVisibility(View.VISIBLE);
                                            tilDocId.setHint("Last 4 digits of aadhaar number");
                                            etDocId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                                            date.setVisibility(View.GONE);
                                            break;
                                        case "Voter Identity Card":
                                            etDocId.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-/"));
                                            etDocId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                                            tilDocId.setVisibility(View.VISIBLE);
                                            tilDocId.setHint("Voters ID number");
                                            date.setVisibility(View.GONE);
                                            break;
                                        case "NREGA Job card":
                                            etDocId.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-/"));
                                            etDocId.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                                            tilDocId.setVisibility(View.VISIBLE);
                                            tilDocId.setHint("NREGA job card number");
                                            date.setVisibility(View.GONE);
                                            break;
                                    }
                                }
                            }
                        });
                        // replace swaps in the list fragment in the activity's container, and
                        // addToBackStack lets Back return to the upload rows.
                        FragmentTransaction fragmentTransaction = mContext.getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.activity_document_upload, fragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    } catch (Exception e) {
                        Log.i("Tag", "Error :" + e);
                    }
                }
            });

            etDocId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // Passes the activity, this row's date view, "min" and -1 to dcob.loadCalendar. The
            // upload tap later reads whatever text this date view holds.
            date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dcob.loadCalendar(mContext, date, "min", -1);
                }
            });


        }

    }


}
