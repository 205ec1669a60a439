/*
 * Holds one bank branch record as ten strings (bank, branch, branch ID, IFSC, MICR, centre,
 * district, state, address and an exist flag), all set once through the constructor and read back
 * through getters. The class has no setters, so a record does not change after it is built.
 */
package com.mirarel.hello_geojit.Model;

/**
 * Model of a bank branch
 */
public class ModelMCIR {

    private String BANK_NAME;
    private String BRANCH_NAME;
    private String BranchID;
    private String IFSC;
    private String CENTRE;
    private String DISTRICT;
    private String STATE;
    private String ADDRESS;
    private String MICR;
    private String exist;

    /**
     * Arguments come in a different order from the field declarations: exist first, IFSC third and
     * BranchID last. Callers must follow this order exactly, since swapping two strings still
     * compiles and silently fills the wrong fields.
     */
    public ModelMCIR(String exist, String BANK_NAME, String IFSC, String BRANCH_NAME, String CENTRE, String DISTRICT, String STATE, String ADDRESS, String MICR, String BranchID) {
        this.exist = exist;
        this.BANK_NAME = BANK_NAME;
        this.IFSC = IFSC;
        this.BRANCH_NAME = BRANCH_NAME;
        this.CENTRE = CENTRE;
        this.DISTRICT = DISTRICT;
        this.STATE = STATE;
        this.ADDRESS = ADDRESS;
        this.MICR = MICR;
        this.BranchID = BranchID;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public String getBANK_NAME() {
        return BANK_NAME;
    }

    public String getBRANCH_NAME() {
        return BRANCH_NAME;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCENTRE() {
        return CENTRE;
    }

    public String getDISTRICT() {
        return DISTRICT;
    }

    public String getExist() {
        return exist;
    }

    public String getIFSC() {
        return IFSC;
    }

    public String getMICR() {
        return MICR;
    }

    public String getSTATE() {
        return STATE;
    }
}
