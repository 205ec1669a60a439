/*
 * Holds int codes for field value kinds, numbered 1 to 14 without gaps, as static final constants;
 * nothing in the class reads them, and the empty public constructor gives an instance with no
 * state.
 */
package com.weldelin.flipmea.util;

public class OmsFieldType {
    public final static int String = 1;
    public final static int Integer = 2;
    public final static int DateTime = 3;
    public final static int Header = 4;
    public final static int Boolean = 5;
    public final static int Repeating = 6;
    public final static int SNumeric = 7;
    public final static int Numeric = 8;
    public final static int Double = 9;
    public final static int Long = 10;
    public final static int DataSet = 11;
    public final static int SDouble = 12;
    public final static int SInteger = 13;
    public final static int Float = 14;

    public OmsFieldType() {
    }
}
