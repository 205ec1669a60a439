package com.weldelin.flipmea.util.enums;

/** The three colour themes; value() is what the SETTINGS table stores ("0", "1", "2"). */
public enum Themes {
    THEME_AQUABLUE(0), THEME_CRYSTALBLACK(1), THEME_MINTYGREY(2);

    private final int value;

    Themes(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
