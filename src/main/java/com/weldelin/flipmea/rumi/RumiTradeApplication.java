package com.weldelin.flipmea.rumi;

/**
 * State of the chat module shared across its screens.
 */
public class RumiTradeApplication {

    /** True while the chat screen is visible, between its onStart and onStop. */
    public static boolean isTalking;
}
