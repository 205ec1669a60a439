package com.weldelin.flipmea.network;

import com.weldelin.flipmea.message.Message;

import java.io.IOException;

/**
 * Call back interface - all incoming responses/exceptions/etc are passed to this interface.
 */
public interface ConnectionHandler
{
	/**
	 * stopApp is true only for certificate failures; reqMsg is the first message of the failed
	 * batch.
	 */
	public void handleResponse(byte[] data, Message reqMsg) throws IOException;

	public Message getPollingMessage();

	public Message getHearbeatMessage();
	
	public void handleNetworkException(String msg, boolean stopApp, Message reqMsg);

	public void handleSecurityException();
}
