package com.mirarel.hello_geojit.Model;

import java.util.ArrayList;

/**
 * Model for a titled spinner item
 */
public class ModelCommodityCategory {

    /**
     * <p>
     *     Fields are:
     *     <ol>
     *         <li>title: Text value of title</li>
     *         <li>selected: Text value of the selected spinner item</li>
     *         <li>list: Spinner list</li>
     *     </ol>
     * </p>
     */
    public String title;
    public ArrayList<String> list;
    public String selected;

    /**
     * Argument order is title, selected, list. title and selected are both strings, so swapping
     * them still compiles.
     */
    public ModelCommodityCategory(String title, String selected, ArrayList<String> spinnerList) {
        this.title = title;
        // The list is kept by reference, so later changes by the caller show here.
        this.list = spinnerList;
        this.selected = selected;
    }
}
