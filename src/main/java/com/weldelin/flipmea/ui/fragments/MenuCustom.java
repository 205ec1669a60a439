/*
 * Holds one menu entry: group and item ids, a title and optional enabled and disabled icon
 * resource values. The ids and title are fixed at construction, while the icons can be changed
 * later through setters.
 */
package com.weldelin.flipmea.ui.fragments;

public class MenuCustom {

    private int groupId;
    private int itemId;
    private String title;
    private int iconEnabled;
    private int iconDisabled;

    /**
     * Leaves both icon fields at the int default of zero; use the longer constructor or the
     * setters to give icons.
     */
    public MenuCustom(int groupId, int itemId, String title) {
        this.groupId = groupId;
        this.itemId = itemId;
        this.title = title;
    }

    public MenuCustom(int groupId, int itemId, String title, int enabled, int disabled) {
        this.groupId = groupId;
        this.itemId = itemId;
        this.title = title;
        this.iconEnabled = enabled;
        this.iconDisabled = disabled;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconDisabled() {
        return iconDisabled;
    }

    public void setIconDisabled(int iconDisabled) {
        this.iconDisabled = iconDisabled;
    }

    public int getIconEnabled() {
        return iconEnabled;
    }

    public void setIconEnabled(int iconEnabled) {
        this.iconEnabled = iconEnabled;
    }
}
