package com.mirarel.hello_geojit.Model;

/**
 * THE MODEL CLASS FOR CHILD VIEW OF PRODUCT TYPES
 */
public class ModelProductChild {

    /**
     * THE CODE FOR PRODUCT
     */
    public String product;

    /**
     * THE FEE TO DISPLAY
     */
    public String accOpenFee;
    /**
     * THE CHECKED VALUE FOR CHECKBOX
     */
    public String isChecked;
    /**
     * THE ENABLING VALUE FOR CHECKBOX
     */
    public String isEnabled;

    /**
     * The checked and enabled states are kept as strings, not booleans, so readers must compare
     * text. All fields are public and can be changed after construction.
     */
    public ModelProductChild(String product, String accOpenFee, String isChecked, String isEnabled) {
        this.product = product;
        this.accOpenFee = accOpenFee;
        this.isChecked = isChecked;
        this.isEnabled = isEnabled;
    }
}
