/*
 * Binds each NomineeLis entry to a RecyclerView card that shows "Nominee n" and the person's full
 * name. Delete, view and edit taps are forwarded to the Nominee screen held in the public nominee
 * field. Delete and edit pass the row position, and view passes the nominee's document id. The
 * constructor does not set nominee, so it must be assigned before any row is tapped, because the
 * listeners read it only at click time.
 */
package com.mirarel.hello_geojit.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.UI.Nominee;
import com.mirarel.hello_geojit.Util.NomineeLis;

import java.util.ArrayList;

public class AdapterNom extends RecyclerView.Adapter<AdapterNom.NomViewHolder> {
    Context context;
    ArrayList<NomineeLis> nomineeLis;
    /**
     * Receives the three row actions and is assigned from outside after construction.
     */
    public Nominee nominee;

    public AdapterNom(Context context, ArrayList<NomineeLis> nomineeLis) {
        this.context = context;
        this.nomineeLis = nomineeLis;
    }


    @NonNull
    @Override
    public NomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nomineview, parent, false);
        return new NomViewHolder(view);
    }


    @Override
    public void onBindViewHolder( NomViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        // The numbering is one-based, so the row at position 0 reads "Nominee 1".
        holder.nomnomber.setText("Nominee "+ (position+1));
        // First, middle and last names are joined with single spaces, so an empty middle name
        // leaves two spaces between the first and last names.
        holder.name.setText(nomineeLis.get(position).getFirstname()+
                " "+ nomineeLis.get(position).getMiddlename()+
                " "+ nomineeLis.get(position).getLastname());

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listeners are replaced on every bind, so the position they report is always
                // the one from this holder's latest bind.
                nominee.dataChange(position);
            }
        });
        holder.visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nominee.callSp(nomineeLis.get(position).getDocumentid());

            }
        });

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nominee.edtitnom(position);
            }
        });




    }

    @Override
    public int getItemCount() {
        return nomineeLis.size();
    }

    /**
     * Looks up the five child views once per inflated row, so later binds reuse them without
     * calling findViewById again.
     */
    public static class NomViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView visible;
        final TextView nomnomber;
        final ImageView delete;
        final ImageView edit;

        NomViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtname);
            visible = itemView.findViewById(R.id.visible);
            nomnomber = itemView.findViewById(R.id.nomNom);
            delete = itemView.findViewById(R.id.imgdlt);
            edit = itemView.findViewById(R.id.imgedit);
        }
    }
}
