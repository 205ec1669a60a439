/*
 * Keeps two single-row SQLite tables in "mddb.db": referral details and master application
 * details. Both rows are keyed by SL_NO = 1. onCreate builds and seeds both tables, and onUpgrade
 * rebuilds only the referral table. Each update method compiles a statement that sets column
 * values of row 1 and turns any exception into false. The two getters return cursors over all
 * rows, which the caller must close, as ActivitySelectAccountType.getData does together with the
 * helper.
 */
package com.mirarel.hello_geojit.Util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class DatabaseHelperClass extends SQLiteOpenHelper {

    public DatabaseHelperClass(Context context)  {
        // Schema version 1. onUpgrade runs only when this number is raised above the version
        // stored on the device, and the null factory gives default cursors.
        super(context, "mddb.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creating "Referral Details" table
        SQLiteStatement createTableRefer = db.compileStatement("CREATE TABLE REFERRAL_DETAILS(SL_NO INT, EMPLOYEE_OR_PARTNER VARCHAR ," +
                                                               "EMPLOYEE_OR_PARTNER_CODE VARCHAR, LOCATION VARCHAR, BANK VARCHAR, MOBILE VARCHAR)");
        // The table has no primary key; SL_NO only becomes the row key because every update
        // filters on it.
        createTableRefer.execute();

        // Creating "Master Details" table
        SQLiteStatement createTableApp = db.compileStatement("CREATE TABLE MASTER_DETAILS(SL_NO INT, APPLICATION_NO VARCHAR, CLIENT_NAME VARCHAR, MOBILE_NO VARCHAR, EMAIL_ID VARCHAR," +
                                                             "ENCODED_DATA VARCHAR, AUTH_TOKEN VARCHAR, APPLICATION_ID VARCHAR, RES_STATUS VARCHAR," +
                                                             "PIS VARCHAR, HOME VARCHAR, B2B VARCHAR, ORIGIN VARCHAR)");
        createTableApp.execute();

        // Inserting default value in "Referral Details" table
        SQLiteStatement insertTableRefer = db.compileStatement("INSERT INTO REFERRAL_DETAILS(SL_NO, EMPLOYEE_OR_PARTNER, EMPLOYEE_OR_PARTNER_CODE," +
                                                               "LOCATION, BANK, MOBILE) VALUES (1, '', '', '', '', '')");
        // This seed row is what every referral update targets. Without it, an UPDATE would match
        // nothing and still return true. Its empty strings are what make the activity hide all
        // referral rows on first start.
        insertTableRefer.execute();

        // Inserting default value in "Master Details" table
        SQLiteStatement insertTableApp = db.compileStatement("INSERT INTO MASTER_DETAILS(SL_NO, APPLICATION_NO, CLIENT_NAME, MOBILE_NO, EMAIL_ID," +
                                                             "ENCODED_DATA, AUTH_TOKEN, APPLICATION_ID, RES_STATUS, PIS, HOME, B2B, ORIGIN)" +
                                                             " VALUES (1, null, null, null, null, null, null, null, null, 'N', 'N', 'N', 'N')");
        // The four flag columns start as 'N' and the rest as null, so readers of this row must
        // allow for null values.
        insertTableApp.execute();
    }

    /**
     * Only REFERRAL_DETAILS is dropped, recreated and reseeded; MASTER_DETAILS keeps its data.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping table "Referral Details"
        SQLiteStatement dropTableRefer = db.compileStatement("DROP TABLE IF EXISTS REFERRAL_DETAILS");
        dropTableRefer.execute();

        // Recreating "Referral Details" table
        SQLiteStatement createTableRefer = db.compileStatement("CREATE TABLE REFERRAL_DETAILS(SL_NO INT, EMPLOYEE_OR_PARTNER VARCHAR ," +
                                                               "EMPLOYEE_OR_PARTNER_CODE VARCHAR, LOCATION VARCHAR, BANK VARCHAR, MOBILE VARCHAR)");
        // This table definition must match the one in onCreate, or fresh installs and upgraded
        // installs would end up with different columns.
        createTableRefer.execute();

        // Inserting default value in "Referral Details" table
        SQLiteStatement insertTableRefer = db.compileStatement("INSERT INTO REFERRAL_DETAILS(SL_NO, EMPLOYEE_OR_PARTNER, EMPLOYEE_OR_PARTNER_CODE," +
                                                               "LOCATION, BANK, MOBILE) VALUES (1, '', '', '', '', '')");
        // Reseeding means referral values saved before the upgrade come back as empty strings.
        insertTableRefer.execute();
    }

    /**
     * String.valueOf is used because bindString does not accept null, so a null argument is stored
     * as the four-character text "null", not as SQL NULL. The activity treats that text as a
     * non-empty value.
     */
    public boolean updateReferral (String empOrPar, String empOrParCode, String loc, String bank, String mob) {
        // Updating data in "Referral Details"
        try {
            SQLiteDatabase db       = this.getWritableDatabase();
            SQLiteStatement query   = db.compileStatement("UPDATE REFERRAL_DETAILS SET EMPLOYEE_OR_PARTNER = ?" +
                                                          ",EMPLOYEE_OR_PARTNER_CODE = ?, LOCATION = ?" +
                                                          ", BANK = ?, MOBILE = ? WHERE SL_NO = 1");
            query.bindString(1, String.valueOf(empOrPar));
            query.bindString(2, String.valueOf(empOrParCode));
            query.bindString(3, String.valueOf(loc));
            query.bindString(4, String.valueOf(bank));
            query.bindString(5, String.valueOf(mob));
            // The statement is closed whether execute succeeds or throws; a throw still ends up
            // returning false.
            try { query.execute(); } finally { query.close(); }
            // Also returns true when no row has SL_NO 1, because an UPDATE that matches no row
            // does not throw.
            return true;
        } catch (Exception e) { return false; }
    }

    /**
     * The returned cursor is open and positioned before the first row; the caller has to close it,
     * and then close this helper.
     */
    public Cursor getReferralDetails() {
        //Allows program to read data from Referral Details
        SQLiteDatabase db   = this.getReadableDatabase();
        return db.rawQuery("Select * from REFERRAL_DETAILS", null);
    }

    /**
     * Same contract as getReferralDetails, but it reads the master row with all thirteen columns.
     */
    public Cursor getMasterDetails() {
        //Allows program to read data from Master Table
        SQLiteDatabase db   = this.getReadableDatabase();
        return db.rawQuery("Select * from MASTER_DETAILS", null);
    }

    /**
     * The update methods from here on share one pattern. Each sets one MASTER_DETAILS column of
     * row 1, stores null as the text "null", and returns false only when an exception is thrown.
     */
    public boolean updateAppNo (String appNo) {
        // Updating data in Master Details Table
        try {
            SQLiteDatabase db       = this.getWritableDatabase();
            SQLiteStatement query   = db.compileStatement("UPDATE MASTER_DETAILS SET APPLICATION_NO = ? WHERE SL_NO = 1");
            query.bindString(1, String.valueOf(appNo));
            query.execute();
            return true;
        } catch (Exception e) { return false; }
    }

    public boolean updateName (String name) {
        // Updating data in Master Details Table
        try {
            SQLiteDatabase db       = this.getWritableDatabase();
            SQLiteStatement query   = db.compileStatement("UPDATE MASTER_DETAILS SET CLIENT_NAME = ? WHERE SL_NO = 1");
            query.bindString(1, String.valueOf(name));
            query.execute();
            return true;
        } catch (Exception e) { return false; }
    }

    public boolean updateMobile(String mobile) {
        // Updating data in Master Details Table
        try {
            SQLiteDatabase db       = this.getWritableDatabase();
            SQLiteStatement query   = db.compileStatement("UPDATE MASTER_DETAILS SET MOBILE_NO = ? WHERE SL_NO = 1");
            query.bindString(1, String.valueOf(mobile));
            query.execute();
            return true;
        } catch (Exception e) { return false; }
    }

    public boolean updateEmail(String email) {
        // Updating data in Master Details Table
        try {
            SQLiteDatabase db       = this.getWritableDatabase();
            SQLiteStatement query   = db.compileStatement("UPDATE MASTER_DETAILS SET EMAIL_ID = ? WHERE SL_NO = 1");
            query.bindString(1, String.valueOf(email));
            query.execute();
            return true;
        } catch (Exception e) { return false; }
    }

    public boolean updateEncoded(String encoded) {
        // Updating data in Master Details Table
        try {
            SQLiteDatabase db       = this.getWritableDatabase();
            SQLiteStatement query   = db.compileStatement("UPDATE MASTER_DETAILS SET ENCODED_DATA = ? WHERE SL_NO = 1");
            query.bindString(1, String.valueOf(encoded));
            query.execute();
            return true;
        } catch (Exception e) { return false; }
    }

    public boolean updateAuthToken(String auth_token) {
        // Updating data in Master Details Table
        try {
            SQLiteDatabase db       = this.getWritableDatabase();
            SQLiteStatement query   = db.compileStatement("UPDATE MASTER_DETAILS SET AUTH_TOKEN = ? WHERE SL_NO = 1");
            query.bindString(1, String.valueOf(auth_token));
            query.execute();
            return true;
        } catch (Exception e) { return false; }
    }

    public boolean updateApplicationId(String applicationId) {
        // Updating data in Master Details Table
        try {
            SQLiteDatabase db       = this.getWritableDatabase();
            SQLiteStatement query   = db.compileStatement("UPDATE MASTER_DETAILS SET APPLICATION_ID = ? WHERE SL_NO = 1");
            query.bindString(1, String.valueOf(applicationId));
            query.execute();
            return true;
        } catch (Exception e) { return false; }
    }

    /**
     * RES_STATUS starts as null in the seed row until this is first called.
     */
    public boolean updateResStat(String resStat) {
        // Updating data in Master Details Table
        try {
            SQLiteDatabase db       = this.getWritableDatabase();
            SQLiteStatement query   = db.compileStatement("UPDATE MASTER_DETAILS SET RES_STATUS = ? WHERE SL_NO = 1");
            query.bindString(1, String.valueOf(resStat));
            query.execute();
            return true;
        } catch (Exception e) { return false; }
    }

    public boolean updatePIS(String PIS) {
        // Updating data in Master Details Table
        try {
            SQLiteDatabase db       = this.getWritableDatabase();
            SQLiteStatement query   = db.compileStatement("UPDATE MASTER_DETAILS SET PIS = ? WHERE SL_NO = 1");
            query.bindString(1, String.valueOf(PIS));
            query.execute();
            return true;
        } catch (Exception e) { return false; }
    }

    /**
     * HOME, B2B and ORIGIN are seeded as 'N'; these setters replace that default with whatever
     * text is passed.
     */
    public boolean updateHome(String home) {
        // Updating data in Master Details Table
        try {
            SQLiteDatabase db       = this.getWritableDatabase();
            SQLiteStatement query   = db.compileStatement("UPDATE MASTER_DETAILS SET HOME = ? WHERE SL_NO = 1");
            query.bindString(1, String.valueOf(home));
            query.execute();
            return true;
        } catch (Exception e) { return false; }
    }

    public boolean updateB2B(String b2b) {
        // Updating data in Master Details Table
        try {
            SQLiteDatabase db       = this.getWritableDatabase();
            SQLiteStatement query   = db.compileStatement("UPDATE MASTER_DETAILS SET B2B = ? WHERE SL_NO = 1");
            query.bindString(1, String.valueOf(b2b));
            query.execute();
            return true;
        } catch (Exception e) { return false; }
    }

    /**
     * The new value is kept only in this row's ORIGIN column.
     */
    public boolean updateOrigin(String origin) {
        // Updating data in Master Details Table
        try {
            SQLiteDatabase db       = this.getWritableDatabase();
            SQLiteStatement query   = db.compileStatement("UPDATE MASTER_DETAILS SET ORIGIN = ? WHERE SL_NO = 1");
            query.bindString(1, String.valueOf(origin));
            query.execute();
            return true;
        } catch (Exception e) { return false; }
    }
}
