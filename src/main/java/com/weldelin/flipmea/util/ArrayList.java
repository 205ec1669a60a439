/*
 * Keeps a growable, Object-typed list in an array and shifts later elements left on removal so the
 * used slots stay contiguous. Slots past size are nulled after removals, and capacity doubles when
 * an add or insert needs one more slot. main runs these operations as a self-check that throws on
 * the first size mismatch.
 */
package com.weldelin.flipmea.util;

public class ArrayList {

	private Object[] elements;
	private int size;

	public ArrayList() {
		// Starts with room for seven elements before the first growth.
		this(7);
	}

	public ArrayList(int capacity) {
		elements = new Object[capacity];
	}

	/**
	 * With capacity 2, adding "3" forces growth to 4, and the indexOf guard keeps a second "1"
	 * out, so size stays 1.
	 */
	public static void main(String[] args) {
		ArrayList arrayList = new ArrayList(2);
		assertEquals(arrayList.size(), 0);
		arrayList.addElement("1");
		assertEquals(arrayList.size(), 1);
		if (arrayList.indexOf("1") < 0)
			arrayList.addElement("1");
		assertEquals(arrayList.size(), 1);
		arrayList.addElement("2");
		assertEquals(arrayList.size(), 2);
		arrayList.addElement("3");
		assertEquals(arrayList.size(), 3);
		arrayList.removeElement("3");
		assertEquals(arrayList.size(), 2);
		arrayList.removeElementAt(1);
		assertEquals(arrayList.size(), 1);
		arrayList.removeAllElements();
		assertEquals(arrayList.size(), 0);
	}

	private static void assertEquals(int actual, int expected) {
		if (expected != actual) {
			throw new IllegalArgumentException("Assertion faield. Expected:"
					+ expected + "  Actual:" + actual);
		}
	}

	public boolean addElement(Object newElement) {
		ensureCapacity(size + 1);
		elements[size++] = newElement;
		return true;
	}

	/**
	 * Doubling once is enough because callers only ask for size + 1; e.g. capacity 7 holding 7
	 * elements grows to 14 and copies all seven.
	 */
	private void ensureCapacity(int minCapacity) {
		Object[] elements_ = elements;
		int capacity = elements_.length;
		if (minCapacity > capacity) {
			Object[] arr = new Object[capacity << 1];
			System.arraycopy(elements_, 0, arr, 0, capacity);
			this.elements = arr;
		}
	}

	public boolean removeElement(Object obj) {
		boolean flag = false;
		// A null argument matches nothing and returns false; only the first equal element is
		// removed.
		if (obj != null) {
			for (int i = 0; i < size; i++) {
				if (!obj.equals(elements[i]))
					continue;
				fastRemove(i);
				return true;
			}
		}

		return flag;
	}

	/**
	 * Example: size 3 and index 1 leave one trailing element, which is copied from slot 2 to slot
	 * 1; slot 2 is then nulled and size becomes 2.
	 */
	private void fastRemove(int index) {
		int destPos = size - index - 1;
		if (destPos > 0) {
			Object[] arr = elements;
			System.arraycopy(arr, index + 1, arr, index, destPos);
		}
		elements[--size] = null;
	}

	public void removeAllElements() {
		for (int i = 0; i < size; i++) {
			elements[i] = null;
		}
		size = 0;
	}

	public int size() {
		return size;
	}

	/**
	 * Matches by reference, not equals, so an equal but distinct object is not found.
	 */
	public boolean contains(Object obj) {
		boolean flag = false;
		for (int i = 0; i < size; i++) {
			if (obj != elements[i])
				continue;
			flag = true;
			break;
		}

		return flag;
	}

	public Object elementAt(int index) {
		Object obj = null;
		// Out-of-range indexes return null instead of throwing.
		if (index < size && index >= 0) {
			obj = elements[index];
		}
		return obj;
	}

	public void setElementAt(Object model, int pos) {
		this.elements[pos] = model;
	}

	public void insertElementAt(Object obj, int index) {
		// index may equal size, which appends.
		if (index > size || index < 0) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: "
					+ size);
		}
		ensureCapacity(size + 1);
		Object[] arr = elements;
		System.arraycopy(arr, index, arr, index + 1, this.size - index);
		elements[index] = obj;
		size++;
	}

	public Object removeElementAt(int index) {
		Object object = elements[index];
		fastRemove(index);
		return object;
	}

	public int indexOf(Object obj) {
		int i = -1;
		for (int j = 0; j < size; j++) {
			// obj must not be null, since equals is called on it.
			if (!obj.equals(elements[j]))
				continue;
			i = j;
			break;
		}
		return i;
	}

	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < size; i++) {
			stringBuffer.append(elements[i]);
			stringBuffer.append("\n");
		}
		return stringBuffer.toString();
	}
}
