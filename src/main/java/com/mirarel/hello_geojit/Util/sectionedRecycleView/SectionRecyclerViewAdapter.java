/*
 * Flattens a list of sections into one run of rows, each section taking a header row and then one
 * row per child. Each adapter position is mapped back to its section and child by walking the
 * sections in order. getItemCount, getItemViewType and onBindViewHolder all rely on that same
 * walk, so they agree with each other only while the list stays unchanged between calls.
 */
package com.mirarel.hello_geojit.Util.sectionedRecycleView;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirarel.hello_geojit.Interfaces.Section;

import java.util.List;

/**
 * RecyclerView adapter over a list of sections: each section is one header row followed by a row
 * per child item. Subclasses create and bind the two kinds of rows.
 */
public abstract class SectionRecyclerViewAdapter<S extends Section<C>, C, SVH extends RecyclerView.ViewHolder,
        CVH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Headers get type 0 and every child gets type 1, and both types are passed on to the
     * subclass's create methods.
     */
    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_CHILD = 1;

    private final List<S> sectionItemList;

    /**
     * The list is kept by reference; the context is the subclass's to use.
     */
    public SectionRecyclerViewAdapter(Context context, List<S> sectionItemList) {
        this.sectionItemList = sectionItemList;
    }

    public abstract SVH onCreateSectionViewHolder(ViewGroup sectionViewGroup, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

    public abstract void onBindSectionViewHolder(SVH sectionViewHolder, int sectionPosition, S sectionItem);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int sectionPosition, int childPosition, C childItem);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return isSectionViewType(viewType) ? onCreateSectionViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // place[0] is the section index and place[1] the child index, or -1 for the header. The
        // casts below hold because onCreateViewHolder built the holder from this row's view type.
        int[] place = find(position);
        S section = sectionItemList.get(place[0]);
        if (place[1] < 0) {
            onBindSectionViewHolder((SVH) holder, place[0], section);
        } else {
            onBindChildViewHolder((CVH) holder, place[0], place[1], section.getChildItems().get(place[1]));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return find(position)[1] < 0 ? VIEW_TYPE_SECTION : VIEW_TYPE_CHILD;
    }

    public boolean isSectionViewType(int viewType) {
        return viewType == VIEW_TYPE_SECTION;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it changes whenever rows before it are added or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (S section : sectionItemList) {
            count += 1 + childCount(section);
        }
        return count;
    }

    /**
     * The section index of a row and its child index within the section, -1 for the header row.
     */
    private int[] find(int position) {
        // Each section covers size+1 rows, and a position of at most size falls in this section,
        // with the header at 0. For sections with 2 and 0 children, position 3 fails the first
        // section (3 > 2), becomes 3-3=0, and the second section returns {1,-1}, its header.
        for (int s = 0; s < sectionItemList.size(); s++) {
            int size = childCount(sectionItemList.get(s));
            if (position <= size) {
                return new int[]{s, position - 1};
            }
            position -= size + 1;
        }
        throw new IndexOutOfBoundsException("No row at this position");
    }

    private int childCount(S section) {
        // A section with a null child list counts as having no children, so it still shows its
        // header.
        return section.getChildItems() == null ? 0 : section.getChildItems().size();
    }
}
