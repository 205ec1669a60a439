/*
 * Holds a menu title with a light and a dark icon id; equality and hashing use only the title and
 * iconId.
 */
package com.weldelin.flipmea.ui.fragments;

public class MenuItems {
    public String title;
    public int iconId;
    public int iconIdDark;

    public MenuItems(String title, int iconId, int iconIdDark) {
        this.title = title;
        this.iconId = iconId;
        this.iconIdDark = iconIdDark;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MenuItems that = (MenuItems) o;

        // iconIdDark is ignored, so two items differing only in their dark icon count as equal.
        if (!title.equals(that.title)) return false;
        return iconId == that.iconId;
    }

    @Override
    public int hashCode() {
        // Matches equals: hash is 31 times the title hash plus iconId, e.g. a null title and
        // iconId 5 give 5.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + iconId;
        return result;
    }
}
