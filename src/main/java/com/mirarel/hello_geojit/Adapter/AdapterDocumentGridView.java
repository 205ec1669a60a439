/*
 * Lays out required documents as grid cards showing title, status and an icon, styled by whether
 * the status equals the verified string, with optional upload and view buttons. Clicks go through
 * up to three listeners set after construction: the upload and view buttons each have their own,
 * and the item listener receives every click, including those on the two buttons. Lookup helpers
 * expose a row's title, status, code and upload flag, and getPosition maps a code back to a row
 * for code handling those callbacks.
 */
package com.mirarel.hello_geojit.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirarel.hello_geojit.Model.ModelDocumentUpload;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.UI.ActivityDocumentUpload;

import java.util.ArrayList;

public class AdapterDocumentGridView extends RecyclerView.Adapter<AdapterDocumentGridView.ViewHolder> {

    private final ArrayList<ModelDocumentUpload> arrayList;

    private final LayoutInflater mInflater;
    ViewHolder vHolder;
    private ItemClickListener mClickListener;
    private UploadClickListener uploadClickListener;
    private ViewClickListener viewClickListener;
    /**
     * Typed as the activity rather than a plain Context; used to resolve the verified string and
     * the card colours at bind time.
     */
    private final ActivityDocumentUpload mContext;

    public AdapterDocumentGridView(ActivityDocumentUpload mContext, ArrayList<ModelDocumentUpload> arrayList) {
        this.mInflater = LayoutInflater.from(mContext);
        this.arrayList = arrayList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.model_grid_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder vHolder, int position) {
        ModelDocumentUpload currentItem = arrayList.get(position);

        vHolder.title.setText(currentItem.getTitle());
        vHolder.status.setText(currentItem.getStatus());
        // The status must be non-null and is compared case-insensitively with the verified string
        // resource; any other status gets the plain background, the add icon and a hidden view
        // button, while a verified one gets the verified colour and icon with the view button
        // shown.
        if (!currentItem.getStatus().equalsIgnoreCase(mContext.getString(R.string.verified))) {
            vHolder.ll.setBackgroundColor(mContext.getResources().getColor(R.color.Layer3));
            vHolder.view.setVisibility(View.GONE);
            vHolder.image.setImageResource(R.drawable.svg_document_add);
        } else if (currentItem.getStatus().equalsIgnoreCase(mContext.getString(R.string.verified))) {
            vHolder.ll.setBackgroundColor(mContext.getResources().getColor(R.color.verifiedBackground));
            vHolder.image.setImageResource(R.drawable.svg_document_verified);
            vHolder.view.setVisibility(View.VISIBLE);

        }

        // Upload visibility comes only from the item's upload flag, separate from the status, so a
        // verified card can still show the upload button.
        if (currentItem.isUpload()) {
            vHolder.upload.setVisibility(View.VISIBLE);
        } else {
            vHolder.upload.setVisibility(View.GONE);
        }

        this.vHolder = vHolder;

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public String getTitle(int position) {
        return arrayList.get(position).getTitle();
    }

    public boolean isUpload(int position) {
        return arrayList.get(position).isUpload();
    }

    public String getStatus(int position) {
        return arrayList.get(position).getStatus();
    }

    public String getCode(int position) {
        return arrayList.get(position).getCode();
    }

    /**
     * Returns the first index whose code equals the argument, or 0 when none does, the same result
     * as a match on the first card.
     */
    public int getPosition(String code) {
        int pos = 0;
        for (int i = 0; i < arrayList.size(); i++) {

            if (arrayList.get(i).getCode().equals(code)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout ll;
        TextView title, status, upload, view;
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);


            ll = itemView.findViewById(R.id.llDocument);
            title = itemView.findViewById(R.id.tvDocument);
            status = itemView.findViewById(R.id.tvDocumentStatus);
            image = itemView.findViewById(R.id.imvDocument);
            upload = itemView.findViewById(R.id.docUpload);
            view = itemView.findViewById(R.id.docView);
            // The holder listens on the upload button, the view button and the whole card, so
            // onClick has to tell them apart by view id.
            upload.setOnClickListener(this);
            view.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View view) {
            // The id decides which specific listener runs; a tap on the card body matches neither
            // id and reaches only the item listener below.
            int id = view.getId();
            if (id == R.id.docUpload) {
                if (uploadClickListener != null)
                    uploadClickListener.onUploadClick(view, getAdapterPosition());
            } else if (id == R.id.docView) {
                if (viewClickListener != null)
                    viewClickListener.onViewClick(view, getAdapterPosition());

            }
            // Runs after the specific listener on every click, so the item listener also fires for
            // upload and view taps; the position can be NO_POSITION while a change is pending.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());

        }


    }

    /**
     * All three listeners start null and stay optional; each is checked for null before use in
     * onClick.
     */
    public void setUploadListener(UploadClickListener uploadClickListener) {
        this.uploadClickListener = uploadClickListener;
    }

    public void setViewClickListener(ViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;


    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


    public interface UploadClickListener {
        void onUploadClick(View view, int position);
    }

    public interface ViewClickListener {
        void onViewClick(View view, int position);
    }

}
