/*
 * Info and error callbacks for spread requests, separate from MessageSource.
 */
package com.weldelin.flipmea.message;

public interface MessageSourceSpread {
    void handleMessageInfoForSpread(String info) ;
    void handleMessageErrorForSpread(String message) ;
}
