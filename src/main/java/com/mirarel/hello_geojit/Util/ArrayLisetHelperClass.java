/*
 * Holds one process-wide instance whose public list and map fields are shared by whatever code
 * reads or assigns them. No field is given a value here, so each one is null until some caller
 * fills it in. Callers use getInstance and work on the fields directly; nothing guards against
 * access from more than one thread.
 */
package com.mirarel.hello_geojit.Util;

import com.mirarel.hello_geojit.Model.ModelArrayList;
import com.mirarel.hello_geojit.Model.ModelDocListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ArrayLisetHelperClass {

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final ArrayLisetHelperClass instance = new ArrayLisetHelperClass();
    public ArrayList<ModelArrayList> listSymbol;
    public ArrayList<ModelArrayList> dialogueList;
    public ArrayList<ModelArrayList> listPanMismatch;
    public ArrayList<ModelArrayList> listSignMismatch;
    public ArrayList<ModelArrayList> listBankMismatch;
    public ArrayList<ModelArrayList> listStringsAndLinks;
    public ArrayList<String> listParticipantDescription;
    public HashMap<String, String> mapURLandStrings;

    public ArrayList<ModelDocListView> passportList;

    public ArrayList<ModelArrayList> listCountryCode;
    public ArrayList<ModelArrayList> listNomProof;
    public ArrayList<ModelArrayList> listIncomeProof;
    public ArrayList<ModelArrayList> listNetwothProof;
    public ArrayList<ModelArrayList> listCorrespondanceProof;
    public ArrayList<ModelArrayList> listAddressProof;
    public ArrayList<ModelArrayList> listOccupation;
    public ArrayList<ModelArrayList> listAnnualIncome;
    public ArrayList<ModelArrayList> listIncomeType;
    public ArrayList<ModelArrayList> listTradingExperience;
    public ArrayList<ModelArrayList> listCommodity;
    public ArrayList<ModelArrayList> listMapRelation;
    public ArrayList<ModelArrayList> listPoliticalStatus;
    public ArrayList<ModelArrayList> listBankAccType;
    public ArrayList<ModelArrayList> listRegionalCode;
    public ArrayList<ModelArrayList> listMaritialStatus;
    public ArrayList<ModelArrayList> listNomRelation;

    /**
     * The private constructor keeps any other instance from being made.
     */
    private ArrayLisetHelperClass(){ }

    public static ArrayLisetHelperClass getInstance(){
        return instance;
    }
}
