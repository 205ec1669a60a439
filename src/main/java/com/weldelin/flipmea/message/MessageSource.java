/*
 * Callback for a request's info or error text; logoutService logs both.
 */
package com.weldelin.flipmea.message;

public interface MessageSource {
    void handleMessageInfo(String info) ;
    void handleMessageError(String message) ;
}
