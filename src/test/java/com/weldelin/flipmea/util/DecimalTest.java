package com.weldelin.flipmea.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DecimalTest {
    /** A loss with a fraction keeps its size: the fraction takes the sign of the whole (trade book P&L). */
    @Test
    public void negativeValuesKeepTheirFraction() {
        assertEquals("-2.50", new Decimal("-2.50", 2).stringValue());
        assertEquals("-2.50", new Decimal("-2.5", 2).stringValue());
        assertEquals("-0.05", new Decimal("-0.05", 2).stringValue());
        assertEquals("2.50", new Decimal("2.50", 2).stringValue());
    }
}
