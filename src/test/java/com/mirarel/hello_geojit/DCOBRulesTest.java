/*
 * Calls DCOB's parsing and validation methods directly on the shared singleton, one rule per test,
 * with inputs on both sides of each rule.
 */
package com.mirarel.hello_geojit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirarel.hello_geojit.Util.DCOB;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of DCOB that the screens' parsing and form checks rest on. */
@RunWith(RobolectricTestRunner.class)
public class DCOBRulesTest {

    private final DCOB dcob = DCOB.getInstance();

    @Test
    public void convertToObjectKeysEveryRowByTheColumnNames() throws Exception {
        // Each row is an array read in the order of metadata.columns, so the row ["01","Salaried"]
        // becomes an object with Code 01 and Description Salaried.
        JSONObject result = new JSONObject("{\"metadata\":{\"columns\":[\"Code\",\"Description\"]},"
                + "\"rows\":[[\"01\",\"Salaried\"],[\"06\",null]]}");

        JSONArray objects = dcob.convertToObject(result);

        assertEquals(2, objects.length());
        assertEquals("Salaried", objects.getJSONObject(0).getString("Description"));
        assertEquals("06", objects.getJSONObject(1).getString("Code"));
        // A JSON null inside a row stays a JSON null under its key; it is neither dropped nor
        // turned into text.
        assertTrue(objects.getJSONObject(1).isNull("Description"));
    }

    @Test
    public void aJsonNullReadAsTextCountsAsEmpty() {
        // The four-letter text null counts as empty, as does text of blanks only, while "0" does
        // not.
        assertTrue(dcob.isNullOrEmpty("null"));
        assertTrue(dcob.isNullOrEmpty("  "));
        assertFalse(dcob.isNullOrEmpty("0"));
    }

    @Test
    public void aDateMustBeARealDayWrittenDdMmYyyy() {
        // 2000 is a leap year under the divisible-by-400 rule, so the 29th of February exists;
        // April has 30 days, so its 31st is refused; a one-digit day or month fails the two-digit
        // form.
        assertTrue(dcob.isValidDate("29/02/2000"));
        assertFalse(dcob.isValidDate("31/04/2000"));
        assertFalse(dcob.isValidDate("5/3/2000"));
    }

    @Test
    public void aNameHoldsLettersAndSpacesOnly() {
        assertTrue(dcob.isValidString("ANIL KUMAR"));
        assertFalse(dcob.isValidString("ANIL2"));
        // Text made only of spaces is not a name.
        assertFalse(dcob.isValidString(" "));
    }

    @Test
    public void aTaxIdWithPunctuationHasSpecialCharacters() {
        assertTrue(dcob.doesContainSpecialChar("AB-12"));
        assertFalse(dcob.doesContainSpecialChar("AB12"));
    }

    @Test
    public void aPinCodeIsDigitsOnly() {
        assertTrue(dcob.isValidInteger("682001"));
        assertFalse(dcob.isValidInteger("68200A"));
    }
}
