package com.mirarel.hello_geojit.Model;

/**
 * One row of a master list or server result: a key (code) and the text shown for it, with up to
 * seven more values in the order the constructor gets them.
 */
public class ModelArrayList {

    public String key, value, value1, value2, value3, value4, value5, value6, value7;

    public ModelArrayList(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public ModelArrayList(String key, String value, String value1) {
        this(key, value);
        this.value1 = value1;
    }

    public ModelArrayList(String key, String value, String value1, String value2) {
        this(key, value, value1);
        this.value2 = value2;
    }

    public ModelArrayList(String key, String value, String value1, String value2, String value3, String value4) {
        this(key, value, value1, value2);
        this.value3 = value3;
        this.value4 = value4;
    }

    public ModelArrayList(String key, String value, String value1, String value2, String value3, String value4,
                          String value5, String value6, String value7) {
        this(key, value, value1, value2, value3, value4);
        this.value5 = value5;
        this.value6 = value6;
        this.value7 = value7;
    }
}
