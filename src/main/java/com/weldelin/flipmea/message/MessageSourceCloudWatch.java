/*
 * Callbacks for retrieving, saving or removing a cloud watch list, with a separate handler for
 * each kind of error.
 */
package com.weldelin.flipmea.message;

public interface MessageSourceCloudWatch {
    public void handleRetrieveCloudWatchResponse(String message);
    public void handleRetrieveCloudWatchResponseError(String message);
    public void handleSaveRemoveCloudWatchResponse(String message);
    public void handleMessageErrorCloudWatch(String message) ;
    public void handleRetrieveErrorCloudWatchResponse(String message);
}
