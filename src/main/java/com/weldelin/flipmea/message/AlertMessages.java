/*
 * Process-wide store of alert messages, held in one Vector with the oldest first. Every read and
 * write locks on that Vector. addMessage appends a message, shows it at once and trims the oldest
 * past 200. getMessages and getIncomingMessage mark what they return as read, which lowers later
 * unreadMessageCountOf results.
 */
package com.weldelin.flipmea.message;

import java.util.Vector;

public class AlertMessages {

	public static final AlertMessages INSTANCE = new AlertMessages();

	private AlertMessages() {
	}

	private final Vector<AlertMessage> messages = new Vector<AlertMessage>(20);	

	/**
	 * Stores the message with empty time and source.
	 */
	public void addMessage(int type, String data) {
		addMessage(type, "", "", data);
	}
	public void addMessage(int type, String time, String source, String msg) {
		final AlertMessage alert = new AlertMessage();
		alert.type   = type;
		alert.time   = time;
		alert.source = source;
		alert.data   = msg;
		synchronized (messages) {
			// Showing happens under the lock, so other store calls wait until it returns.
			messages.addElement(alert);
			
			// show the message as soon as it is added
			MessageHandler.showMessage(alert);

			// keep at most 200 messages, dropping the oldest
			if (messages.size() > 200) messages.removeElementAt(0);
		}
	}

	/**
	 * Walks from the end, so the array is newest first. Each match is marked read, so
	 * unreadMessageCountOf(type) is 0 afterwards. No match gives a zero-length array.
	 */
	public AlertMessage[] getMessages(int type) {
		synchronized (messages) {
			Vector<AlertMessage> vector = new Vector<AlertMessage>(30);
			for (int i = messages.size(); --i >= 0;) {
				final AlertMessage m = messages.elementAt(i);
				if (m.type == type) {
					m.read = true;
					vector.addElement(m);
				}
			}
			int size = vector.size();
			AlertMessage[] list = new AlertMessage[size];
			for (int i = 0; i < size; i++) {
				final AlertMessage m = vector.elementAt(i);
				list[i] = m;
			}
			return list;
		}
	}

	/**
	 * Scans from the oldest and returns the first unread message of any type, marking it read;
	 * null when all are read.
	 */
	public AlertMessage getIncomingMessage() {
		synchronized (messages) {
			for (int i = 0, size = messages.size(); i < size; i++) {
				final AlertMessage m = messages.elementAt(i);
				if (!m.read) {
					m.read = true;
					return m;
				}
			}
		}
		return null;
	}
	
	public int unreadMessageCountOf(int type) {
		int count = 0;
		synchronized (messages) {
			for (int i = messages.size(); --i >= 0;) {
				final AlertMessage m = messages.elementAt(i);
				if (!m.read && m.type == type) count++;
			}
		}
		return count;
	}

	public void deleteMessages(int type) {
		synchronized (messages) {
			// Removes backwards so each removal shifts only indices already visited.
			for (int i = messages.size(); --i >= 0;) {
				final AlertMessage m = messages.elementAt(i);
				if (m.type == type) messages.removeElementAt(i);
			}
		}
	}
	
	public void deleteAll() {
		synchronized (messages) {
			//only clear if any elements are still present
			if (!messages.isEmpty())
			{
				messages.clear();
			}
		}		
	}
}
