package com.mirarel.hello_geojit.Model;

import com.mirarel.hello_geojit.Interfaces.Section;

import java.util.List;

/**
 * THE MODEL CLASS FOR HEADER VIEW PRODUCT TYPES
 */
public class ModelProductHeader implements Section<ModelProductChild>, Comparable<ModelProductHeader> {

    /**
     * THE PRODUCT TYPE
     */
    public String group;

    /**
     * THE ARRAYLIST OF PRODUCT
     */
    List<ModelProductChild> childList;

    /**
     * THE INDEX USED FOR SORTING
     */
    int index;

    public ModelProductHeader(List<ModelProductChild> childList, String group, int index) {
        // Stored by reference: getChildItems returns this same list, so edits made through it
        // change this header.
        this.childList = childList;
        this.group = group;
        this.index = index;
    }

    @Override
    public List<ModelProductChild> getChildItems() {
        return this.childList;
    }

    @Override
    public int compareTo(ModelProductHeader modelProductHeader) {
        // Sorts by descending index: a header with a higher index comes first.
        return Integer.compare(modelProductHeader.index, this.index);
    }

}
