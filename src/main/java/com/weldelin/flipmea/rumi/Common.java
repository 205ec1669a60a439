package com.weldelin.flipmea.rumi;

import com.weldelin.flipmea.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats shared by the baskets screens.
 */
public class Common {

    /** The date a stock was added to a basket, e.g. "05 Mar 2024". */
    public static final SimpleDateFormat SimpleDateFormatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

    /** An amount with two decimals in Indian grouping ("1,23,456.70"); null gives "". */
    public static String getFormattedRupee(Double amount) {
        if (amount == null) {
            return "";
        }
        return Utils.currencyFormat(String.valueOf(amount));
    }
}
