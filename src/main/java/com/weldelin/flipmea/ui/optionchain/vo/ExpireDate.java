package com.weldelin.flipmea.ui.optionchain.vo;

/**
 * One expiry date of the option chain reply; the JSON key is EXPIRATIONDATE.
 */
public class ExpireDate {
    private String EXPIRATIONDATE;

    public String getEXPIRATIONDATE() {
        return EXPIRATIONDATE;
    }
}
