package com.weldelin.flipmea.util;

import com.weldelin.flipmea.data.Order;

import conf.Config;

/**
 * Product types of orders and holdings. The two smart-order products are constants; the others
 * are looked up in Config.PRODUCT_TYPES_VALUES (name, code, segment).
 */
public enum ProductType {
    BO(17),
    TSL(38);

    private final int value;

    ProductType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The name of a product code, e.g. 2 gives "INTRADAY"; an unknown code gives "". */
    public static String getProductType(int code) {
        return Order.getProductTypeAsString(code);
    }

    /**
     * The code of a product as a report names it, e.g. "INTRADAY" gives 2; a report that already
     * gives the code keeps it. An unknown name gives -1.
     */
    public static int getProductName(String product) {
        String name = product.trim();
        try {
            return Integer.parseInt(name);
        } catch (NumberFormatException notACode) {
            for (String[] entry : Config.PRODUCT_TYPES_VALUES) {
                if (entry[0].equalsIgnoreCase(name)) {
                    return Integer.parseInt(entry[1]);
                }
            }
            return -1;
        }
    }
}
