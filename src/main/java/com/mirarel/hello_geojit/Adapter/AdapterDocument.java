/*
 * Shows document requirements as rows with a name, an icon and a star that marks mandatory
 * entries. The document list is held in a static field, so every AdapterDocument shares the list
 * passed to the most recent constructor call.
 */
package com.mirarel.hello_geojit.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirarel.hello_geojit.Model.ModelDocument;
import com.mirarel.hello_geojit.R;

import java.util.ArrayList;

public class AdapterDocument extends RecyclerView.Adapter<AdapterDocument.DocumentViewHolder> {

    /**
     * Keeps the last inflated row view; onCreateViewHolder overwrites it each time.
     */
    View v;

    public static class DocumentViewHolder extends RecyclerView.ViewHolder {
        public TextView rvStar, rvText;
        public ImageView rvImage;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            rvStar = itemView.findViewById(R.id.rvStar);
            rvText = itemView.findViewById(R.id.rvText);
            rvImage = itemView.findViewById(R.id.rvImage);

        }
    }

    /**
     * Static: constructing another adapter replaces the list that all existing instances read,
     * which changes their item count and what they bind.
     */
    private static ArrayList<ModelDocument> documentList;

    public AdapterDocument(ArrayList<ModelDocument> documentList) {
        AdapterDocument.documentList = documentList;
    }


    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.model_rv_documents, parent, false);
        return new DocumentViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final DocumentViewHolder holder, int position) {
        // The name must be non-empty, since substring(length - 1) on an empty name throws.
        // Example: "PAN Card*" shows the star and the text "PAN Card"; "Photo" hides the star and
        // shows "Photo" unchanged.
        ModelDocument currentItem = documentList.get(position);
        // A trailing "*" marks the document as mandatory: show the star and strip it from the name
        if (currentItem.getDocumentName().substring(currentItem.getDocumentName().length() - 1).equalsIgnoreCase("*")) {
            holder.rvStar.setVisibility(View.VISIBLE);
            holder.rvText.setText(currentItem.getDocumentName().substring(0, currentItem.getDocumentName().length() - 1));

        }
        else {
            // Both branches set the star's visibility, so a recycled holder never keeps a star
            // from an earlier row.
            holder.rvStar.setVisibility(View.GONE);
            holder.rvText.setText(currentItem.getDocumentName());
        }
        holder.rvImage.setImageResource(currentItem.getRvImage());

    }


    @Override
    public int getItemCount() {
        return documentList.size();
    }
}
