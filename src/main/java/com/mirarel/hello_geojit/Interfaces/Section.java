package com.mirarel.hello_geojit.Interfaces;

import java.util.List;

/**
 * THE MAIN INTERFACE FOR THE EXPANDIBLE LISTVIEW HEADER
 * @param <C> THE CHILD INSTANCE
 */
public interface Section<C> {

    /**
     * THE CHILD ARRAYLIST OF THE HEADER
     */
    List<C> getChildItems();

}
