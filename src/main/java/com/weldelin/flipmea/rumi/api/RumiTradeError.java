package com.weldelin.flipmea.rumi.api;

/**
 * A reply the server answered with an error status, or without a body.
 */
public class RumiTradeError {

    private final int httpStatus;
    private final String message;

    public RumiTradeError(int httpStatus, String message) {
        this.httpStatus = httpStatus;
        this.message = message;
    }

    @Override
    public String toString() {
        return "HTTP " + httpStatus + (message != null ? " " + message : "");
    }
}
