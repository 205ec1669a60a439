package com.weldelin.flipmea.message.mds;

import com.weldelin.flipmea.util.ArrayList;
import com.weldelin.flipmea.util.Decimal;
import com.weldelin.flipmea.util.DictionaryField;

import java.io.UnsupportedEncodingException;

/**
 * One dictionary field with its values in insertion order. All typed accessors read only the first
 * value.
 */
public class MdsMessageField {

	public DictionaryField def;
	public final ArrayList value = new ArrayList();

	// Returns int value of the field. Throws an IllegalStateException if field
	// value is not an integer.
	public int intValue() {
		try {
			return ((Integer) this.value.elementAt(0)).intValue();
		} catch (final Exception e) {
			throw new IllegalStateException("Field is not an integer: id ="
					+ this.def.id);
		}
	}

	// Returns long value of the field. Throws an IllegalStateException if
	// field
	// value is not a long.
	public long longValue() {
		try {
			return ((Long) this.value.elementAt(0)).longValue();
		} catch (final Exception e) {
			throw new IllegalStateException("Field is not a long: id=" + this.def.id);
		}
	}

	// Returns String value of the field. Throws an IllegalStateException if
	// field
	// value is not a String.
	public String stringValue() {
		try {
			return (String) this.value.elementAt(0);
		} catch (final Exception e) {
			throw new IllegalStateException("Field is not a string: id=" + this.def.id);
		}
	}

	// Returns Decimal value of the field.
	public Decimal decimalValue() {
		// Unlike the other accessors, a wrong type or an empty list is not wrapped in
		// IllegalStateException.
		return (Decimal) this.value.elementAt(0);
	}

	public String unicodeStringValue() {
		// Expects a byte array. A null first value yields null, and if UTF-8 is unsupported the
		// platform default charset is used.
		byte[] data = (byte[]) value.elementAt(0);
		if (data == null) {
			return null;
		}

		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			return new String(data);
		}
	}
}
