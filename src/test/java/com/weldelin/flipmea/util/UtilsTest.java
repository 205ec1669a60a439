/*
 * Checks Utils.initializeAppParams, which loads the message texts and sets Config from the app's
 * parameters, and Utils' number helpers for amounts, quantities and prices, including what each
 * returns for text that is not a number.
 */
package com.weldelin.flipmea.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.weldelin.flipmea.conf.LocaleMsgs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import conf.Config;

/** The start-up settings and the number formats the report screens show and read back. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void initializeAppParamsLoadsTextsModeAndAddressesFromFlipconfig() {
        // Cleared first, so the not-null check proves that this call loaded the texts.
        LocaleMsgs.str = null;
        Utils.initializeAppParams(RuntimeEnvironment.getApplication(), true);

        assertNotNull(LocaleMsgs.str);
        assertTrue(Config.OMS_SUPPORT);
        assertEquals(Utils.getAppParam(null, "oms_url"), Config.OMS_URL);
        assertTrue(Config.OMS_URL.startsWith("http://127.0.0.1:"));
        assertEquals(Utils.getAppParam(null, "symbol_search_url"), Config.SYMBOL_SEARCH_URL);

        // Called again with false, the same setup turns OMS support off.
        Utils.initializeAppParams(RuntimeEnvironment.getApplication(), false);
        assertTrue("a guest gets market data only", !Config.OMS_SUPPORT);
    }

    @Test
    public void amountsUseIndianGroupingAndReadBack() {
        // Indian grouping keeps the last three digits together and then groups by two, so
        // 1234567.5 becomes 12,34,567.50.
        assertEquals("12,34,567.50", Utils.currencyFormat("1234567.5"));
        assertEquals("999.00", Utils.currencyFormat("999"));
        assertEquals("-1,00,000.00", Utils.currencyFormat("-100000"));
        assertEquals("n/a", Utils.currencyFormat("n/a"));

        assertEquals(1234567.5, Utils.stringToDouble("12,34,567.50"), 0.0);
        // Empty text reads as zero.
        assertEquals(0.0, Utils.stringToDouble(""), 0.0);
    }

    @Test
    public void quantitiesLoseTheirFractionAndPricesKeepTheirDecimals() {
        assertEquals("25", Utils.decimalRemover("25.000"));
        assertEquals("25", Utils.decimalRemover("25"));
        assertEquals("1500.0000", Utils.formatDecimalValue("1500", 4));
        // 12.345 at two places gives 12.35, and text that is not a number comes back unchanged.
        assertEquals("12.35", Utils.formatDecimalValue("12.345", 2));
        assertEquals("abc", Utils.formatDecimalValue("abc", 2));
        assertEquals("NIFTYMIDCAP50", Utils.trimSpaces("NIFTY MIDCAP 50"));
    }
}
