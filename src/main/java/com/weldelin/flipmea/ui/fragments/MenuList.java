/*
 * Keeps menu entries in a list pre-sized to 18 slots, so callers can place each item at a fixed
 * position. The public add overloads replace a slot, clearPreviousItems empties the list, and
 * destroy drops the list so getList then returns null.
 */
package com.weldelin.flipmea.ui.fragments;

import java.util.ArrayList;
import java.util.List;

public class MenuList {

    List<MenuCustom> menuItems = new ArrayList<>();

    public MenuList() {
        // Pre-fill placeholder slots so items can be placed by position
        for (int i = 0; i < 18; i++) {
            // Placeholders use id -1 and an empty title, marking slots no caller has filled.
            this.menuItems.add(new MenuCustom(-1, -1, ""));
        }
    }

    public void add(int groupId, int itemId, int position, String title) {
        // Removing then inserting at the same index keeps the size at 18. The position must be
        // below the current size, or remove throws IndexOutOfBoundsException; after
        // clearPreviousItems, every positional add throws.
        this.menuItems.remove(position);
        this.menuItems.add(position, new MenuCustom(groupId, itemId, title));
    }

    public void add(int groupId, int itemId, int position, String title, int icon, int iconDisabled) {
        this.menuItems.remove(position);
        this.menuItems.add(position, new MenuCustom(groupId, itemId, title, icon, iconDisabled));
    }

    private void add(int groupId, int itemId, String title) {
        this.menuItems.add(new MenuCustom(groupId, itemId, title));
    }

    public void clearPreviousItems() {
        this.menuItems.clear();
    }

    public void destroy(){
        this.menuItems = null;
    }

    /**
     * Hands out the live list, so callers see and share later changes.
     */
    public List<MenuCustom> getList() {
        return this.menuItems;
    }

}
