package com.weldelin.flipmea.util;

import static org.junit.Assert.assertEquals;

import com.weldelin.flipmea.conf.LocaleMsgs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reports name a holding's product or give its code; both read back as the product's name. */
@RunWith(RobolectricTestRunner.class)
public class ProductTypeTest {

    @BeforeClass
    public static void loadMessages() {
        LocaleMsgs.load(); // Order's tables read the texts, as the app loads them at its start
    }

    @Test
    public void productNamesAndCodesConvertBothWays() {
        assertEquals(2, ProductType.getProductName("INTRADAY"));
        assertEquals(6, ProductType.getProductName("mtf"));
        assertEquals(5, ProductType.getProductName("5"));
        assertEquals(-1, ProductType.getProductName("UNKNOWN"));

        assertEquals("INTRADAY", ProductType.getProductType(ProductType.getProductName("INTRADAY")));
        assertEquals("BO", ProductType.getProductType(ProductType.BO.value()));
        assertEquals("TSL", ProductType.getProductType(ProductType.TSL.value()));
        assertEquals("", ProductType.getProductType(99));
    }
}
