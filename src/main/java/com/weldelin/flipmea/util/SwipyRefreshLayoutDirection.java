package com.weldelin.flipmea.util;

/**
 * The pull that started a refresh of SwipyRefreshLayout, or the pulls a layout accepts: TOP is a
 * pull down at the top of the list (reload), BOTTOM a pull up at its end (load the next page).
 */
public enum SwipyRefreshLayoutDirection {
    TOP(0),
    BOTTOM(1),
    BOTH(2);

    private final int value;

    SwipyRefreshLayoutDirection(int value) {
        this.value = value;
    }

    public static SwipyRefreshLayoutDirection getFromInt(int value) {
        for (SwipyRefreshLayoutDirection direction : values()) {
            if (direction.value == value) {
                return direction;
            }
        }
        return TOP;
    }
}
