/*
 * Shows products grouped under headers in a sectioned RecyclerView. Each header shows its group
 * name, and each child shows a checkbox labelled with its product. A child's isChecked and
 * isEnabled strings are compared, ignoring case, with R.string.y to set the box. Ticking or
 * clearing the box writes the state back into the model and reports the product and its accOpenFee
 * to OnProductChecked. That listener has to be set through setOnProductChecked before binding
 * starts, because binding an already checked child calls it too.
 */
package com.mirarel.hello_geojit.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirarel.hello_geojit.Model.ModelProductChild;
import com.mirarel.hello_geojit.Model.ModelProductHeader;
import com.mirarel.hello_geojit.R;
import com.mirarel.hello_geojit.Util.sectionedRecycleView.SectionRecyclerViewAdapter;

import java.util.List;

public class AdapterProductSelection extends SectionRecyclerViewAdapter<ModelProductHeader, ModelProductChild,
        AdapterProductSelection.SectionViewHolder,
        AdapterProductSelection.ChildViewHolder> {
    Context context;
    /**
     * This listener is called both when the user changes a box and when a checked child is bound.
     */
    public OnProductChecked onProductChecked;
    public AdapterProductSelection(Context context, @NonNull List<ModelProductHeader> sectionItemList) {
        super(context, sectionItemList);
        this.context = context;
    }

    @Override
    public SectionViewHolder onCreateSectionViewHolder(ViewGroup sectionViewGroup, int viewType) {
        // The row is inflated against its parent for layout params, but it is not attached,
        // because RecyclerView adds it itself.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context)
        .inflate(R.layout.model_product_selection_header, sectionViewGroup, false);
        return new SectionViewHolder(view);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context)
        .inflate(R.layout.model_product_selection_child, childViewGroup, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindSectionViewHolder(SectionViewHolder sectionViewHolder, int sectionPosition, ModelProductHeader sectionItem) {
        sectionViewHolder.title.setText(sectionItem.group);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder childViewHolder, final int sectionPosition, int childPosition, final ModelProductChild childItem) {
        try {
            childViewHolder.cb.setText(childItem.product);
            // The old listener is removed first so that the setChecked calls below do not fire the
            // previous item's listener, which would otherwise write into another model when a
            // holder is recycled.
            childViewHolder.cb.setOnCheckedChangeListener(null);
            // This branch reports the product on every bind of a checked child, so the listener
            // can hear the same product more than once as rows scroll back into view.
            if (childItem.isChecked.equalsIgnoreCase(context.getString(R.string.y))) {
                childViewHolder.cb.setChecked(true);
                onProductChecked.onProductChecked(true,childItem.product,childItem.accOpenFee);
            } else {
                childViewHolder.cb.setChecked(false);
            }
            // The box is enabled only when isEnabled matches the y string; a disabled box still
            // shows its checked state.
            childViewHolder.cb.setEnabled(childItem.isEnabled.equalsIgnoreCase(context.getString(R.string.y)));

            childViewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Unchecking stores an empty string, so the y comparison fails on the next
                    // bind and the box is drawn cleared.
                    childItem.isChecked = isChecked ? context.getString(R.string.y) : "";
                    onProductChecked.onProductChecked(isChecked,childItem.product,childItem.accOpenFee);
                }
            });
        } catch (Exception ex) {
            // Any exception while binding, such as a null isChecked, is shown as a short toast
            // with its text instead of being thrown.
            Toast.makeText(context, ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This override and the four below only delegate to SectionRecyclerViewAdapter and change no
     * behaviour.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public boolean isSectionViewType(int viewType) {
        return super.isSectionViewType(viewType);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        CheckBox cb;
        public ChildViewHolder(View itemView) {
            super(itemView);
            cb = itemView.findViewById(R.id.cbProduct);
        }
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        public SectionViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.modelProductTitle);
        }
    }

    /**
     * Must be called before the first bind, since binding a checked child already uses this
     * listener.
     */
    public void setOnProductChecked(OnProductChecked onProductChecked) {
        this.onProductChecked = onProductChecked;
    }

    public interface OnProductChecked{
        void onProductChecked(boolean checked, String product, String accOpenFee);
    }
}
