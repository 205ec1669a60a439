/*
 * Callback receiving a popup request's success or error response text.
 */
package com.weldelin.flipmea.message;

public interface MessagePopup {
    void handlePopupErrorResponse(final String response);
    void handlePopupSucessResponse(final String response);
}
