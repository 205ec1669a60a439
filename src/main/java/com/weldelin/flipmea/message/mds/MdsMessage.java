/*
 * Builds a message as a table of numbered fields, each holding one or more values, and turns it
 * into bytes for sending. Field ids are checked against DictonaryFields when first added, and
 * later adds with the same id append to that field's value list. getData hands the message to
 * MdsMessageCodec and frames the result with a length prefix, while toString gives a readable
 * id=values dump.
 */
package com.weldelin.flipmea.message.mds;

import com.weldelin.flipmea.data.User;
import com.weldelin.flipmea.message.Message;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.DictonaryFields;
import com.weldelin.flipmea.util.MdsMessageCodec;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class MdsMessage extends Message {

	/**
	 * Maps each Integer field id to its MdsMessageField; Hashtable enumeration order is
	 * unspecified, so getFields and toString visit fields in no fixed sequence.
	 */
	private Hashtable fields = new Hashtable(5);

	public MdsMessage() {

	}

	/**
	 * The user name is added under id 56 only when reqId is not 1 and the stored name is non-null
	 * and non-empty. Id 89 holds reqId, which getCorelationId reads back.
	 */
	public MdsMessage(final int reqId, final String subject, final String url) {
		this.url = url;
		addField(76, subject);
		addField(89, reqId);
		if (reqId != 1 && User.getInstance().userName != null && !"".equals(User.getInstance().userName)) {
			addField(56, User.getInstance().userName);
		}
	}

	public void addField(final int id, final int value) {
		addField(id, new Integer(value));
	}

	public void addField(final int id, final long value) {
		addField(id, new Long(value));
	}

	/**
	 * An id already present gets the value appended, so adding 89 twice leaves two values and
	 * intValue still returns the first. For a new id with no dictionary definition, the exception
	 * is caught and nothing is added.
	 */
	public void addField(final int id, final Object value) {
		MdsMessageField field = getField(id);
		if (field == null) {
			try {
				createNewMessageField(id, value);
			} catch (final Exception e) {
			}
		} else {
			addValueToField(value, field);
		}
	}

	private void createNewMessageField(final int id, final Object value) {
		MdsMessageField field = new MdsMessageField();
		field.def = DictonaryFields.get(id);
		if (field.def == null) {
			throw new IllegalArgumentException("Invalid field definition:" + id);
		}
		addValueToField(value, field);
		addToFields(field);
	}

	private void addValueToField(final Object value, final MdsMessageField field) {
		field.value.addElement(value);
	}

	public void addToFields(final MdsMessageField field) {
		// Keyed by the definition's id, so a field whose id is already present replaces the
		// earlier field and all its values.
		this.fields.put(new Integer(field.def.id), field);
	}

	public MdsMessageField getField(final int id) {
		return (MdsMessageField) this.fields.get(new Integer(id));
	}

	public int size() {
		return this.fields.size();
	}

	public Enumeration getFields() {
		return this.fields.elements();
	}

	public int getCorelationId() {
		MdsMessageField f = getField(89);
		return (f != null) ? f.intValue() : -1;
	}

	public String toString() {

		StringBuffer buffer = new StringBuffer();
		if (!this.fields.isEmpty()) {
			Enumeration enu = this.fields.elements();
			while (enu.hasMoreElements()) {
				MdsMessageField field = (MdsMessageField) enu.nextElement();
				if (field.value != null) {
					buffer.append(field.def.id);
					buffer.append("=");
					int size = field.value.size();
					for (int i = 0; i < size; i++) {
						// Only String, Integer, Long and Decimal values are printed; any other
						// type still gets its trailing space and shows as a blank slot.
						if (field.value.elementAt(i) instanceof String) {
							buffer.append(field.value.elementAt(i));
						} else if (field.value.elementAt(i) instanceof Integer) {
							buffer.append(field.value.elementAt(i));
						} else if (field.value.elementAt(i) instanceof Long) {
							buffer.append(field.value.elementAt(i));
						} else if (field.value.elementAt(i) instanceof Decimal) {
							buffer.append(field.value.elementAt(i));
						}
						buffer.append(" ");
					}
					buffer.append("\n");
				}
			}
		}
		return buffer.toString();
	}

	public byte[] getData() throws IOException {
		byte[] array = MdsMessageCodec.encode(this);
		int length = array.length;
		// 4-byte big-endian length prefix followed by the encoded body
		byte[] newarray = new byte[length + 4];
		// For a 300-byte body the prefix is 0, 0, 1, 44, since 300 is 0x012C.
		newarray[0] = (byte) ((length >>> 24) & 0xFF);
		newarray[1] = (byte) ((length >>> 16) & 0xFF);
		newarray[2] = (byte) ((length >>> 8) & 0xFF);
		newarray[3] = (byte) ((length) & 0xFF);
		System.arraycopy(array, 0, newarray, 4, length);
		return newarray;
	}

}
