package com.weldelin.flipmea.message;

import java.io.IOException;

/**
 * A message wraps a triplet of data <Message-Source, URL, Message-Data>.
 * Subclasses implement getData to return the encoded message data as byte array.
 */
public abstract class Message {

	public MessageSource source;
	public String url;
	
	/**
	 * Returns the encoded message data of this message.
	 */
	public abstract byte[] getData() throws IOException;
}
