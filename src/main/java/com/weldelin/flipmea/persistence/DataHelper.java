/*
 * Keeps the app's SQLite database "flip.db" behind one lazily created instance: callers get it
 * from getInstance, which on first creation also gives the WATCH table a WIDGETID column if it
 * lacks one. Public methods run generic inserts, updates, deletes and selects, plus named queries
 * over the watch, symbol, error-code and popup tables. Several write helpers close the shared
 * database in a finally block, while cursor-returning queries leave it open and hand the cursor to
 * the caller. The nested OpenHelper creates the schema and, on a version change, either rebuilds
 * empty tables or starts a watchlist recovery. In that recovery, getAllSymbols loads WATCHSYMBOL
 * rows into static state, callSymbolSearch sends one symbol-search request, and its callback fills
 * WATCHSYMBOL_TEMP and swaps it in for WATCHSYMBOL.
 */
package com.weldelin.flipmea.persistence;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.weldelin.flipmea.controller.mds.MDSMessageControllerWIthJsonData;
import com.weldelin.flipmea.data.SettingsData;
import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.message.MessageSource;
import com.weldelin.flipmea.symbolsearch.vos.FullSearchResponseVO;
import com.weldelin.flipmea.symbolsearch.vos.RECLIST;
import com.weldelin.flipmea.symbolsearch.vos.SEARCHRESP;
import com.weldelin.flipmea.ui.order.OrderForm;
import com.weldelin.flipmea.ui.vos.WatchTableVO;
import com.weldelin.flipmea.util.vo.WatchInfoVo;
import com.google.gson.Gson;

import conf.Config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Global data persistence class.
 */
public class DataHelper {
    /**
     * Context last passed to the constructor. OpenHelper is a static nested class, so its onCreate
     * reads settings through this field and the recovery dialogs are built on it. alertDialog
     * casts it to Activity, so with any other kind of context that alert ends in its catch.
     */
    public static Context context = null;
    /**
     * Opens lazily: the database file is created or upgraded only on the first getWritableDatabase
     * call. getInstance makes that call through readAllFieldsFromWatchTable, after the constructor
     * has already stored the context that onCreate needs.
     */
    public OpenHelper openHelper = null;

    /**
     * Tag for the constructor's error log, the upgrade warning and the table dump log.
     */
    private static final String TAG = "watchListRecovery";
    /**
     * Set once by getInstance; every later call returns it and ignores its own context argument.
     */
    private static DataHelper INSTANCE = null;

    /**
     * Table names shared by the queries here, the schema statements in OpenHelper and dropTables.
     */
    public static final String TABLE_ERROR_MAPPER = "ERRORMAPPER";
    public static final String TABLE_FASTORDERSETTINGS = "FASTORDERSETTINGS";
    public static final String TABLE_POPUP = "POPUPTABLE";
    public static final String TABLE_SETTINGS = "SETTINGS";
    public static final String TABLE_WATCH = "WATCH";
    public static final String TABLE_WATCHCOLUMN = "WATCHCOLUMN";
    public static final String TABLE_WATCHSYMBOL = "WATCHSYMBOL";

    /**
     * Shared by showProgress and hideProgress. showProgress replaces it on each call, so
     * hideProgress can only dismiss the most recent dialog.
     */
    private static ProgressDialog pd;
    /**
     * Holds a handler whose error and info callbacks both ignore their message.
     */
    private static MessageSource messageSource;


    /**
     * Statement compiled by the last insert call; each call replaces it along with the INSERT
     * text.
     */
    private SQLiteStatement insertStmt;
    private static String INSERT;

    /**
     * Row count of WATCHSYMBOL at the start of the last recovery, written by getAllSymbols.
     */
    private static int totalCount;
    private static int totalCountResponse;

    /**
     * Recovery lookup from a scrip code, or from "code.watchId" when the code repeats in another
     * watch, to the stored row. getAllSymbols fills it, and the search callback removes each entry
     * as it inserts that row.
     */
    private static HashMap<String, WatchInfoVo> map;
    /**
     * Every WATCHSYMBOL row read for the recovery, repeats included; callSymbolSearch turns this
     * list into the request.
     */
    private static ArrayList<WatchInfoVo> watchInfoVos;

    /**
     * Watch ids that own a repeated scrip code, meaning those with a "code.watchId" key in map.
     * The callback loops over them once a plain code key has been used up.
     */
    private static ArrayList<String> watchid;




    private DataHelper(Context context) {
        try {
            // The helper gets the application context, while the static field keeps the caller's
            // own context, which the recovery dialogs are built on.
            this.openHelper = new OpenHelper(context.getApplicationContext());
            DataHelper.context = context;

            messageSource = new MessageSource() {
                @Override
                public void handleMessageError(String errormsg) {
                    // do Nothing
                }

                @Override
                public void handleMessageInfo(String msg) {
                    // do Nothing
                }
            };

        } catch (Exception e) {
            // A failure here is only logged, and openHelper then stays null.
            Log.d(TAG, e.toString(), e);
        }
    }

    /**
     * Synchronized, so two threads cannot both create the instance. The WIDGETID check runs only
     * on that first creation.
     */
    public static synchronized DataHelper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DataHelper(context);
            // The WATCH table as onCreate (or an upgrade's rebuild) makes it has no WIDGETID column, which
            // CreateNewWatch writes: add it once the database is open, unless it is there already.
            if (!Arrays.asList(INSTANCE.readAllFieldsFromWatchTable()).contains("WIDGETID")) {
                INSTANCE.addNewFieldWIDGETIDintoWatchTable();
            }
        }

        return INSTANCE;
    }

  /* COMMON DB OPERATIONS */

    public int update(String tablename, ContentValues contentValues, String Where, String[] whereArgs) {
        // Returns the affected row count from SQLiteDatabase.update, or 0 if it throws. The
        // database is closed either way, so the next call opens it again.
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        int update = 0;
        try {
            update = db.update(tablename, contentValues, Where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return update;
    }

    /**
     * Starts the watchlist recovery on the current WATCHSYMBOL rows. The results arrive later in
     * the search callback, so WATCHSYMBOL has not been replaced yet when this returns.
     */
    public void refreshWatchlistandUpdateData() {
        SQLiteDatabase writableDatabase = openHelper.getWritableDatabase();
        openHelper.getAllSymbols(writableDatabase);
    }

    public long insert(Hashtable<String, String> hash, String tableName) {
        // Builds the SQL from the map's keys, binds every value as text and returns the new row
        // id. A failing insert returns 0. An empty map is one such failure, because
        // prepareInsert's substring(0, -1) throws.
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        long insertID = 0;
        try {
            INSERT = prepareInsert(hash, tableName);
            insertStmt = db.compileStatement(INSERT);
            // values are bound in the same order as the placeholders built by prepareInsert
            int index = 1;
            for (String value : hash.values()) {
                insertStmt.bindString(index++, value);
            }
            // executeInsert returns -1 when SQLite rejects the row without throwing, and that
            // value is passed straight back.
            insertID = insertStmt.executeInsert();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return insertID;
    }

    public long insertAll(ArrayList<Hashtable> list, String tableName) {

        // Returns the sum of the row ids from insert; for example, ids 7 and 8 give 15. Each row
        // is a separate insert with its own open and close, so earlier rows stay stored if a later
        // one fails.
        long insertID = 0;
        try {
            for (Hashtable hashtable : list) {
                long insert = insert(hashtable, tableName);
                insertID += insert;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return insertID;
    }


    private String prepareInsert(Hashtable<String, String> hash, String tableName) {
        // Example: keys ISSHOWN and TYPE give "insert into T(ISSHOWN,TYPE)values(?,?)". The column
        // order is the Hashtable's iteration order.
        String query = "insert into " + tableName + "(";
        String bindFill = "";
        String qry = "values(";
        Iterator it = hash.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            qry += "?,";
            bindFill += (pairs.getKey() + ",");
        }
        // Each substring drops the trailing comma. With no entries both strings are empty, and
        // substring throws.
        query += (bindFill.substring(0, bindFill.length() - 1) + ")");
        query += (qry.substring(0, qry.length() - 1) + ")");
        return query;
    }

    public void deleteAll(String tableName) {
        // Removes every row but keeps the table. An error is printed, and the database is still
        // closed.
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        try {
            db = this.openHelper.getWritableDatabase();
            db.delete(tableName, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public void deleteRows(String tableName, String where) {
        // The where text goes in as raw SQL with no bind arguments, so any literal in it must
        // carry its own quotes, as in executeQuery's WATCHID='-1'.
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        try {
            db = this.openHelper.getWritableDatabase();
            db.delete(tableName, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }


    public void deleteAllRowsFromWATCHandWATCHSYMBOLtable() {
        // Both deletes share one try, so if the WATCH delete throws, the WATCHSYMBOL delete is
        // skipped.
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        try {
            db = this.openHelper.getWritableDatabase();
            db.delete(TABLE_WATCH, null, null);
            db.delete(TABLE_WATCHSYMBOL, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public void insertRows(String tableName, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on a constraint error instead of throwing, and that
        // result is not kept here.
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        try {
            db = this.openHelper.getWritableDatabase();
            db.insert(tableName, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public ArrayList<HashMap<String, String>> selectRows(String tableName, String where, String[] columns, String orderBy) {
        // Each row becomes a map from column name to text value, reading the first columns.length
        // positions. columns must be non-null; otherwise the exception is logged and an empty list
        // is returned.
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        ArrayList<HashMap<String, String>> al = new ArrayList<HashMap<String, String>>();
        Cursor cur = null;

        try {
            // A null where selects every row, and a null orderBy leaves the order to SQLite.
            cur = db.query(tableName, columns, where, null, null, null, orderBy);
            HashMap<String, String> map = null;
            if (cur.moveToFirst()) {

                do {
                    map = new HashMap<String, String>();
                    for (int i = 0; i < columns.length; i++) {
                        map.put(cur.getColumnName(i), cur.getString(i));
                    }
                    al.add(map);
                } while (cur.moveToNext());
            }
            if ((cur != null) && !cur.isClosed()) {
                cur.close();
            }
        } catch (Exception e) {
            Log.d("selectRows", e.toString());
        } finally {
            db.close();
        }

        return al;
    }


    public void executeQuery(String[] query) {
        // First clears rows with WATCHID '-1', then runs each statement in order with no
        // transaction. A failing statement is logged, the statements before it stay applied and
        // the rest are skipped.
        SQLiteDatabase db = null;
        try {
            deleteRows("WATCHSYMBOL", "WATCHID='-1'");
            db = this.openHelper.getWritableDatabase();
            for (int i = 0; i < query.length; i++) {
                db.execSQL(query[i]);
            }
        } catch (Exception e) {
            Log.e(DataHelper.class.getSimpleName(), "qry not executed", e);
        } finally {
            db.close();
        }
    }

    public List<String> selectAll(String tableName) {
        // Reads the name and id columns sorted by name descending, and returns only the id values
        // (cursor position 1).
        List<String> data = new ArrayList<>();
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        try {
            String[] columns = {"name", "id"};
            Cursor cursor = db.query(tableName, columns, null, null, null, null,
                    "name desc");
            if (cursor.moveToFirst()) {
                do {
                    data.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }
            if ((cursor != null) && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(DataHelper.class.getSimpleName(), "qry not executed", e);
        } finally {
            db.close();
        }
        return data;
    }


    // Reads all rows of the WATCH table
    public List<WatchTableVO> selectAllWatchTable() {
        // Columns are read by position: 0 USERCODE, 1 WATCHID, 2 WATCHNAME, 3 WATCHTYPE, 4
        // POSITION, which is the order onCreate gives. WIDGETID is added later, comes last and is
        // not read.
        List<WatchTableVO> data = new ArrayList<>();
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        try {
            // mfWatchId and generalWatchId hold the first WATCHID whose type contains "M" or "N".
            // Once found, every later row carries them, and the isMF and isGeneral flags likewise
            // stay true from then on.
            int mfWatchId = 0;
            int generalWatchId = 0;
            boolean isMF = false, isGeneral = false;

            String selectQuery = "SELECT  * FROM " + TABLE_WATCH;
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    WatchTableVO watchTableVO = new WatchTableVO();

                    watchTableVO.setUserCode(cursor.getString(0));
                    watchTableVO.setWatchID(cursor.getInt(1));
                    watchTableVO.setMfwatchID(mfWatchId);
                    watchTableVO.setWatchName(cursor.getString(2));

                    // Example: rows (1,"N"), (2,"M"), (3,"N") give row 1 mf 0, general 1 and isMF
                    // false. Rows 2 and 3 get mf 2, general 1 and both flags true. A type such as
                    // "MN" sets both.
                    if (cursor.getString(3).contains("M")) {
                        if (mfWatchId == 0)
                            mfWatchId = cursor.getInt(1);
                        isMF = true;
                    }
                    if (cursor.getString(3).contains("N")) {
                        if (generalWatchId == 0)
                            generalWatchId = cursor.getInt(1);
                        isGeneral = true;
                    }

                    // Overrides the value set before the type checks, so each row carries the mf
                    // id as updated by its own type.
                    watchTableVO.setMfwatchID(mfWatchId);
                    watchTableVO.setGeneralwatchID(generalWatchId);
                    watchTableVO.setGeneral(isGeneral);
                    watchTableVO.setMf(isMF);
                    watchTableVO.setWatchType(cursor.getString(3));
                    watchTableVO.setPosition(cursor.getInt(4));


                    data.add(watchTableVO);
                } while (cursor.moveToNext());
            }

            if ((cursor != null) && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {

        }

        // Any exception, including a null WATCHTYPE reaching contains, ends the loop and returns
        // the rows read so far. The database is left open.
        return data;
    }


    /**
     * @param WATCHID
     * @return the name of the watch with the given id
     */
    public String getWatchName(int WATCHID) {
        // The id is concatenated into the SQL. WATCHID is the primary key, so at most one row
        // matches. "" is returned when none matches or the query throws.
        String query = "SELECT WATCHNAME FROM " + TABLE_WATCH + " WHERE WATCHID=" + WATCHID;
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        String watchName = "";

        try {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    watchName = cursor.getString(0);
                } while (cursor.moveToNext());
            }

            if ((cursor != null) && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {

        }
        return watchName;
    }


    public Cursor getAllWatchDetails(){
        // Returns an open cursor over every WATCH row, or null if the query throws. The caller
        // must close the cursor, and the database stays open so the cursor can be read.
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_WATCH;
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query,null);
        }catch (Exception e){
            e.getStackTrace();
        }
        return cursor;
    }


    /**
     * Gets all symbols of the given watch, whether the watch is MF or stock.
     * @param WATCHID
     * @return
     */
    public Cursor getAllScripsFromSelWatch(String WATCHID) {
        // The id is bound as text. SQLite converts it for comparison with the INTEGER WATCHID
        // column, so "5" matches watch 5. Returns null if the query throws.
        String query = "SELECT * FROM " + TABLE_WATCHSYMBOL + " WHERE WATCHID=?";
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(WATCHID)});
        } catch (Exception e) {

        }
        return cursor;
    }


    public Cursor getRowFromSelWatch(int WATCHID) {
        // Returns the same rows as getAllScripsFromSelWatch, with the int id concatenated into the
        // SQL instead of bound.
        String query = "SELECT * FROM " + TABLE_WATCHSYMBOL + " WHERE WATCHID=" + WATCHID;
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);
        } catch (Exception e) {

        }
        return cursor;
    }


    public Cursor getwatchIdFromWidgetId(String WidgetID){
        // Finds the watch row linked to a widget through the WIDGETID column that getInstance
        // adds; null if the query throws.
        String query = "SELECT * FROM " + TABLE_WATCH + " WHERE WIDGETID=?";
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(WidgetID)});
        }catch (Exception e){

        }
        return cursor;
    }


    public Cursor getWidgetIdFromwatchId(int watchID) {
        // Returns the whole WATCH row for the id, from which the caller can read WIDGETID; null if
        // the query throws.
        String query = "SELECT * FROM " + TABLE_WATCH + " WHERE WATCHID=" + watchID;
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);
        } catch (Exception e) {

        }
        return cursor;
    }

    public Cursor getAllWatchSymbolRows ()
    {
        // Every WATCHSYMBOL row, or null if the query throws; the caller must close the cursor.
        String query = "SELECT * FROM " + TABLE_WATCHSYMBOL;

        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        Cursor cursor = null;

        try
        {
            cursor = db.rawQuery(query, null);
        }
        catch (Exception e)
        {

        }

        return cursor;
    }

    public String getTableAsString(String tableName) {
        // Dumps each row as "column: value" lines with a blank line between rows, for example
        // "Table WATCH:\nUSERCODE: u\n...". There is no catch, so a missing table throws to the
        // caller.
        Log.d(TAG, "getTableAsString called");
        String tableString = String.format("Table %s:\n", tableName);


        String selectQuery = "SELECT * FROM " + tableName;
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            String[] columnNames = cursor.getColumnNames();
            do {
                for (String name : columnNames) {
                    tableString += String.format("%s: %s\n", name,
                            cursor.getString(cursor.getColumnIndex(name)));
                }
                tableString += "\n";

            } while (cursor.moveToNext());
        }

        cursor.close();
        return tableString;

    }

    public Cursor getLastRowWatchID(){
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        // The subquery picks the highest WATCHID. With AUTOINCREMENT that is the most recently
        // inserted watch still present. The cursor is empty when WATCH has no rows.
        String query = "SELECT * FROM " + TABLE_WATCH + " WHERE   WATCHID = (SELECT MAX(WATCHID)  FROM WATCH)";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
        } catch (Exception e) {

        }
        return cursor;
    }

    // returns all watch IDs as strings
    public List<String> getAllWatchID() {
        List<String> data = new ArrayList<String>();
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        try {
            String selectQuery = "SELECT  * FROM WATCH";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {

                    // Position 1 is WATCHID, turned into text; for example, 12 becomes "12".
                    data.add(String.valueOf(cursor.getInt(1)));

                } while (cursor.moveToNext());
            }

            if ((cursor != null) && !cursor.isClosed()) {
                cursor.close();
            }

        } catch (Exception e) {

        }
        return data;
    }

    public String[] readAllFieldsFromWatchTable()
    {

        List<String> data = new ArrayList<>();
        // Only the cursor's column names are used, so an empty table still reports its columns.
        // The result includes WIDGETID once that column has been added.
        SQLiteDatabase db = this.openHelper.getWritableDatabase();

        String TABLE_NAME = "WATCH";
        Cursor dbCursor = db.query(TABLE_NAME, null, null,
                null, null, null, null);
        String[] columnNames = dbCursor.getColumnNames();
        dbCursor.close();
        return columnNames;
    }

    public void addNewFieldWIDGETIDintoWatchTable()
    {
        // SQLite rejects adding a column that already exists, so this may run only when
        // readAllFieldsFromWatchTable lacks WIDGETID, which getInstance checks.
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        String TABLE_NAME = "WATCH";
        db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+"WIDGETID" +" TEXT");
    }



    public void dropCreateTableErrorMapper() {
        // Discards all stored error messages and recreates an empty two-column table, so callers
        // must refill it afterwards through InsertTableErrorMapper.
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        db.execSQL(" DROP TABLE IF EXISTS " + TABLE_ERROR_MAPPER);
        db.execSQL("CREATE TABLE " + TABLE_ERROR_MAPPER +
                " (ERRORCODE TEXT, ERRORMESSAGE TEXT)");
    }

    public void InsertTableErrorMapper( String tableName, ContentValues values) {
        // Same insert-and-close behaviour as insertRows, with the table name supplied by the
        // caller.
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        try {
            db = this.openHelper.getWritableDatabase();
            db.insert(tableName, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public Cursor getErrorMessageByErrorCode(int ERRORCODE){
        // The int is wrapped in quotes so it is compared as text with the TEXT ERRORCODE column;
        // for example, 101 becomes '101'. Returns null if the query throws.
        String query = "SELECT * FROM " + TABLE_ERROR_MAPPER + " WHERE ERRORCODE='" + ERRORCODE + "'";
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);
        }catch (Exception e){

        }
        return cursor;
    }


    public Cursor getAllErrorMapperRows ()
    {
        String query = "SELECT * FROM " + TABLE_ERROR_MAPPER;

        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        Cursor cursor = null;

        try
        {
            cursor = db.rawQuery(query, null);
        }
        catch (Exception e)
        {

        }

        return cursor;
    }


    public boolean insertPopupData(String batchno, String validtill,
                                   String imageurl, String remark,
                                   String caption, String msglink,
                                   String tradecode, String type,
                                   String interval, String isshown,String popupData) {
        // Returns true when insert gives a row id rather than -1. The database is not closed here.
        boolean isInserted = false;
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("BATCHNO", batchno);
        cv.put("VALIDTILL", validtill);
        cv.put("IMAGEURL", imageurl);
        cv.put("REMARK", remark);
        cv.put("CAPTION", caption);
        cv.put("MSGLINK", msglink);
        cv.put("TRADECODE", tradecode);
        cv.put("TYPE", type);
        cv.put("INTERVAL", interval);
        cv.put("ISSHOWN", isshown);
        cv.put("POPUPDATA",popupData);
        if (db.insert(TABLE_POPUP, null, cv) != -1) {
            isInserted = true;
        }
        return isInserted;
    }

    public Cursor getsiglePopupData(String tradecode,String batchno) {
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        String selectQuery = "select * from " + TABLE_POPUP + "  where  BATCHNO=? and TRADECODE=?";
    // Arguments are bound in placeholder order, batch number first, even though the method takes
    // the trade code first.
    Cursor cursor = db.rawQuery(selectQuery,new String[]{batchno,tradecode});
        return cursor;
    }
    public boolean updateSelected(String ISSHOWN,String ISDATA, String TRADECODE, String BATCHNO ){
        // Returns true whenever update does not throw, even when no row matches TRADECODE and
        // BATCHNO.
        boolean isupdated = false;
        SQLiteDatabase db = this.openHelper.getWritableDatabase();
        ContentValues cvv = new ContentValues();
        cvv.put("ISSHOWN", ISSHOWN);
        cvv.put("POPUPDATA",ISDATA);
        db.update(TABLE_POPUP, cvv, "TRADECODE = ? and  BATCHNO= ?", new String[]{TRADECODE, BATCHNO});
        isupdated = true;
        return isupdated;

    }


    public Cursor  getAllData(){
        // Every POPUPTABLE row; the caller must close the cursor.
        SQLiteDatabase db =  this.openHelper.getWritableDatabase();
        String selectQuery= "select * from " + TABLE_POPUP;
        Cursor cursor = db.rawQuery(selectQuery,null);
        return cursor;
    }


   public int deleteSingleentry(String TRADECODE,String BATCHNO){
       // Returns the number of popup rows that matched both codes and were deleted, or 0 when none
       // did.
       SQLiteDatabase db =  this.openHelper.getWritableDatabase();
      return db.delete(TABLE_POPUP, "TRADECODE=? AND BATCHNO=?", new String[]{TRADECODE,BATCHNO});
   }


    /**
     * Static nested class, so it uses DataHelper's static context, dialog and recovery fields
     * rather than fields of its own.
     */
    private static class OpenHelper extends SQLiteOpenHelper {
        private static String DATABASE_NAME = "flip.db";
        /**
         * Raising this makes the next open run onUpgrade with the version stored in the file.
         */
        private static int DATABASE_VERSION = 10;

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT means new watches get ids above any id ever used, even after deletes.
            db.execSQL("CREATE TABLE " + TABLE_WATCH + " (USERCODE TEXT," +
                    "WATCHID INTEGER PRIMARY KEY AUTOINCREMENT,WATCHNAME TEXT,"
                    + "WATCHTYPE TEXT, POSITION INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_WATCHCOLUMN + " (WATCHID INTEGER," +
                    "COLUMNS TEXT," +
                    "POSITION TEXT," +
                    "WIDTH TEXT)");
            // WATCHSYMBOL is created without AMC through ISIN, which the ALTER statements at the
            // end append. Its column order therefore differs from WATCHSYMBOL_TEMP, but recovery
            // reads columns by name.
            db.execSQL("CREATE TABLE " + TABLE_WATCHSYMBOL + " (WATCHID INTEGER," +
                    "VENUECODE TEXT," +
                    "VENUESCRIPCODE TEXT," +
                    "SECURITY TEXT," +
                    "SECURITYNAME TEXT," +
                    "SERIES TEXT," +
                    "EXPDATE TEXT," +
                    "INSTRUMENTTYPE INTEGER," +
                    "OPTIONTYPE TEXT," +
                    "LOTSIZE INTEGER," +
                    "STRIKEPRICE TEXT," +
                    "TRADINGUNIT TEXT," +
                    "PRICEQUOTEFACTOR TEXT," +
                    "ROWNO INTEGER," +
                    "FLAG TEXT," +
                    "FREQUENCYINFO TEXT," +
                    "PERIODICITYINFO TEXT," +
                    "DAYSINFO TEXT," +
                    "FREQAMOUNT TEXT," +
                    "OTHERSCRPCODE TEXT," +
                    "OTHERSERIES TEXT)");

            db.execSQL("CREATE TABLE " + TABLE_FASTORDERSETTINGS + " (SEGMENT TEXT," +
                    "PRICECONDITION INTEGER," +
                    "TIMECONDITION INTEGER," +
                    "PRODUCTTYPE INTEGER," +
                    "HIDESAVED INTIGER)");

            db.execSQL("CREATE TABLE " + TABLE_SETTINGS + "(TYPE TEXT,VALUE TEXT,OPTIONS TEXT)");

            db.execSQL("CREATE TABLE WATCHSYMBOL_TEMP (WATCHID INTEGER," +
                    "VENUECODE TEXT," +
                    "VENUESCRIPCODE TEXT," +
                    "SECURITY TEXT," +
                    "SECURITYNAME TEXT," +
                    "SERIES TEXT," +
                    "EXPDATE TEXT," +
                    "INSTRUMENTTYPE INTEGER," +
                    "OPTIONTYPE TEXT," +
                    "LOTSIZE INTEGER," +
                    "STRIKEPRICE TEXT," +
                    "TRADINGUNIT TEXT," +
                    "PRICEQUOTEFACTOR TEXT," +
                    "ROWNO INTEGER," +
                    " AMC TEXT," +
                    "CATEGORY TEXT," +
                    "MINSUBADD REAL," +
                    "MINSUBFRESH REAL," +
                    "INDEXNAME TEXT," +
                    "ISIN TEXT," +
                    "FLAG TEXT," +
                    "FREQUENCYINFO TEXT," +
                    "PERIODICITYINFO TEXT," +
                    "DAYSINFO TEXT," +
                    "FREQAMOUNT TEXT," +
                    "OTHERSCRPCODE TEXT," +
                    "OTHERSERIES TEXT)");

            // IF NOT EXISTS lets dropTables rerun onCreate while POPUPTABLE, which it does not
            // drop, still exists with its rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_POPUP + "(BATCHNO TEXT," +
                    "VALIDTILL TEXT," +
                    "IMAGEURL TEXT," +
                    "REMARK TEXT," +
                    "CAPTION TEXT," +
                    "MSGLINK TEXT," +
                    "TRADECODE TEXT," +
                    "TYPE TEXT," +
                    "INTERVAL TEXT," +
                    "ISSHOWN TEXT," +
                    "POPUPDATA TEXT)" );

            Log.d("DB Created", "CreateDB");

            // Adds one SETTINGS row per SettingsData type. Index 3 gets Config.DEFAULT_THEME,
            // every other type gets "On", and OPTIONS is empty.
            for (int i = 0; i < SettingsData.getInstance(context).type.length; i++) {
                if (i == 3) {
                    db.execSQL("INSERT INTO " + TABLE_SETTINGS + "(TYPE,VALUE,OPTIONS) VALUES('" + SettingsData.getInstance(context).type[i] + "','" + Config.DEFAULT_THEME + "','')");
                } else {
                    db.execSQL("INSERT INTO " + TABLE_SETTINGS + "(TYPE,VALUE,OPTIONS) VALUES('" + SettingsData.getInstance(context).type[i] + "','On','')");
                }
            }

            // These run after the CREATE, so WATCHSYMBOL ends with the same column set as
            // WATCHSYMBOL_TEMP.
            db.execSQL("ALTER TABLE " + TABLE_WATCHSYMBOL + " ADD COLUMN AMC TEXT");
            db.execSQL("ALTER TABLE " + TABLE_WATCHSYMBOL + " ADD COLUMN CATEGORY TEXT");
            db.execSQL("ALTER TABLE " + TABLE_WATCHSYMBOL + " ADD COLUMN MINSUBADD REAL");
            db.execSQL("ALTER TABLE " + TABLE_WATCHSYMBOL + " ADD COLUMN MINSUBFRESH REAL");
            db.execSQL("ALTER TABLE " + TABLE_WATCHSYMBOL + " ADD COLUMN INDEXNAME TEXT");
            db.execSQL("ALTER TABLE " + TABLE_WATCHSYMBOL + " ADD COLUMN ISIN TEXT");
        }

        /**
         * Steps run in order: column additions, temp table, then clearTables chooses between an
         * empty rebuild and a recovery, then the theme reset and the popup table. Each step
         * catches its own errors, so the upgrade goes on past a failing one.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database, this will drop tables and recreate.");

            // Databases before version 9 get the two OTHER columns. All four ALTERs share one try,
            // so the first failure skips the ones after it.
            if (oldVersion < 9) {
                try {
                    db.execSQL("ALTER TABLE " + TABLE_WATCHSYMBOL + " ADD COLUMN OTHERSCRPCODE TEXT");
                    db.execSQL("ALTER TABLE " + TABLE_WATCHSYMBOL + " ADD COLUMN OTHERSERIES TEXT");
                    db.execSQL("ALTER TABLE WATCHSYMBOL_TEMP ADD COLUMN OTHERSCRPCODE TEXT");
                    db.execSQL("ALTER TABLE WATCHSYMBOL_TEMP ADD COLUMN OTHERSERIES TEXT");
                } catch (Exception e) {
                    Log.e(e.toString(), e.toString());
                }
            }

            // On a database that already has AMC, the first ALTER throws a duplicate-column error
            // and the rest of this block is skipped, leaving the existing columns as they are.
            try {
                db.execSQL("ALTER TABLE " + TABLE_WATCHSYMBOL + " ADD COLUMN AMC TEXT");
                db.execSQL("ALTER TABLE " + TABLE_WATCHSYMBOL + " ADD COLUMN CATEGORY TEXT");
                db.execSQL("ALTER TABLE " + TABLE_WATCHSYMBOL + " ADD COLUMN MINSUBADD REAL");
                db.execSQL("ALTER TABLE " + TABLE_WATCHSYMBOL + " ADD COLUMN MINSUBFRESH REAL");
                db.execSQL("ALTER TABLE " + TABLE_WATCHSYMBOL + " ADD COLUMN INDEXNAME TEXT");
                db.execSQL("ALTER TABLE " + TABLE_WATCHSYMBOL + " ADD COLUMN ISIN TEXT");
            } catch (Exception e) {
                Log.e(e.toString(), e.toString());
            }

            try {
                // Must exist before recovery, because the search callback inserts every rebuilt
                // row into WATCHSYMBOL_TEMP.
                db.execSQL("CREATE TABLE IF NOT EXISTS WATCHSYMBOL_TEMP (WATCHID INTEGER," +
                        "VENUECODE TEXT," +
                        "VENUESCRIPCODE TEXT," +
                        "SECURITY TEXT," +
                        "SECURITYNAME TEXT," +
                        "SERIES TEXT," +
                        "EXPDATE TEXT," +
                        "INSTRUMENTTYPE INTEGER," +
                        "OPTIONTYPE TEXT," +
                        "LOTSIZE INTEGER," +
                        "STRIKEPRICE TEXT," +
                        "TRADINGUNIT TEXT," +
                        "PRICEQUOTEFACTOR TEXT," +
                        "ROWNO INTEGER," +
                        " AMC TEXT," +
                        "CATEGORY TEXT," +
                        "MINSUBADD REAL," +
                        "MINSUBFRESH REAL," +
                        "INDEXNAME TEXT," +
                        "ISIN TEXT," +
                        "FLAG TEXT," +
                        "FREQUENCYINFO TEXT," +
                        "PERIODICITYINFO TEXT," +
                        "DAYSINFO TEXT," +
                        "FREQAMOUNT TEXT," +
                        "OTHERSCRPCODE TEXT," +
                        "OTHERSERIES TEXT)");
            } catch (Exception e) {
                Log.e(e.toString(), e.toString());
            }

            // When symbols are saved, recovery refills them through a network search. Otherwise
            // clearTables has already rebuilt the tables empty through onCreate.
            if (clearTables(db)) {
                getAllSymbols(db);
            }

            try {
                // Sets the Theme setting to '1' on every upgrade, whatever it held before.
                db.execSQL("UPDATE " + TABLE_SETTINGS + " SET VALUE='1' WHERE TYPE='Theme'");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Databases older than version 8 get the popup table here, unless dropTables has
            // already created it through onCreate.
            if (oldVersion < 8) {
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_POPUP + " (BATCHNO INTEGER," +
                            "VALIDTILL TEXT," +
                            "IMAGEURL TEXT," +
                            "REMARK TEXT," +
                            "CAPTION TEXT," +
                            "MSGLINK TEXT," +
                            "TRADECODE TEXT," +
                            "TYPE TEXT," +
                            "INTERVAL TEXT," +
                            "ISSHOWN TEXT," +
                            "POPUPDATA TEXT)");

                } catch (Exception e) {

                }
            }


        }

        // Returns true when WATCHSYMBOL still holds rows to recover; an empty or unreadable table is recreated instead
        private boolean clearTables(SQLiteDatabase db) {
            boolean hasSymbols = false;

            Cursor cursor = null;
            String query = "SELECT * FROM  " + TABLE_WATCHSYMBOL;
            try {
                cursor = db.rawQuery(query, null);
                // getCount makes the query run, so an unreadable or missing table throws here and
                // also ends in dropTables.
                if (cursor.getCount() == 0) {
                    dropTables(db);
                } else {
                    hasSymbols = true;
                }
            } catch (Exception e) {
                dropTables(db);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return hasSymbols;
        }


        private void dropTables(SQLiteDatabase db) {
            // Only the temp table uses IF EXISTS. If any other table is missing, its DROP throws
            // and the catch skips the remaining drops and onCreate. POPUPTABLE and ERRORMAPPER are
            // never dropped here.
            try {
                db.execSQL("DROP TABLE " + TABLE_WATCHCOLUMN);
                db.execSQL("DROP TABLE " + TABLE_WATCH);
                db.execSQL("DROP TABLE " + TABLE_WATCHSYMBOL);
                db.execSQL("DROP TABLE " + TABLE_FASTORDERSETTINGS);
                db.execSQL("DROP TABLE " + TABLE_SETTINGS);
                db.execSQL("DROP TABLE IF EXISTS WATCHSYMBOL_TEMP");
                onCreate(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        private void showProgress() {
            try {
                // Built on the static context. If that context cannot host a dialog, the exception
                // is printed and the recovery goes on without one.
                pd = new ProgressDialog(context);
                pd.setTitle(context.getString(R.string.loading));
                pd.setCancelable(false);
                pd.setMessage(context.getString(R.string.building_watchilist));
                if (!pd.isShowing())
                    pd.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void hideProgress() {
            try {
                // Called from the callback's success and error paths and from both catch blocks
                // that end a recovery.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                    pd.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void callSymbolSearch(ArrayList<WatchInfoVo> watchInfoVos) {
            try {
                JSONObject requestSearchSymbol = new JSONObject();
                JSONArray searchReqArray = new JSONArray();
                for (WatchInfoVo watchInfoVo : watchInfoVos) {
                    // The row's stored venue code is turned into an index by
                    // Config.getVenueIndexByCode, and the Config.VENUES entry at that index is
                    // what gets sent.
                    String venuCode = Config.VENUES[Config.getVenueIndexByCode(watchInfoVo.getVENUECODE())];
                    JSONObject sercRequest = new JSONObject();
                    sercRequest.put("scripcode", watchInfoVo.getVENUESCRIPCODE());
                    sercRequest.put("venuecode", venuCode);
                    sercRequest.put("reqType", 6);
                    searchReqArray.put(sercRequest);
                }
                // Request shape: {"SEARCHREQ":[{"scripcode":...,"venuecode":...,"reqType":6},
                // ...]}, with one element per stored row, repeats included.
                requestSearchSymbol.put("SEARCHREQ", searchReqArray);
                Log.e(OrderForm.class.getSimpleName(), requestSearchSymbol.toString());

                // All database work after the request happens in these callbacks, so WATCHSYMBOL
                // stays unchanged until a reply arrives.
                MDSMessageControllerWIthJsonData.getInstance().sendSymbolSearchWithRequestDATA(new MessageSource() {
                    @Override
                    public void handleMessageError(String errormessage) {
                        // On error no table is touched, so WATCHSYMBOL keeps its old rows.
                        hideProgress();
                        alertDialog("Sorry. We we were unable to recover your watchlist.");
                    }

                    @Override
                    public void handleMessageInfo(String msg) {

                        try {
                            Gson gson = new Gson();
                            FullSearchResponseVO fullSearchResponseVO = gson.fromJson(msg, FullSearchResponseVO.class);
                            for (SEARCHRESP searchresp : fullSearchResponseVO.getSEARCHRESP()) {
                                // Only responses and records with an error code of zero or below
                                // produce rows. A symbol whose search fails is not copied, so it
                                // is missing from WATCHSYMBOL after the swap.
                                if (searchresp.getERRORCODE() <= 0) {
                                    for (RECLIST reclist : searchresp.getRECLIST()) {
                                        if (reclist.getErrorCode() <= 0) {
                                            String venuescripcode = reclist.getVenueScripCode();
                                            String string = "";
                                            try {
                                                // The plain code key is tried first. Example: code
                                                // 500 in watches 1, 2 and 3 gives the keys "500",
                                                // "500.2" and "500.3". The first matching record
                                                // uses "500"; the next finds that key gone and goes
                                                // to the loop below.
                                                if (venuescripcode != null && map.containsKey(venuescripcode)) {
                                                    WatchInfoVo watchInfoVo = map.get(venuescripcode);
                                                    string = "INSERT INTO WATCHSYMBOL_TEMP(WATCHID, " +
                                                            "VENUECODE, " +
                                                            "VENUESCRIPCODE, " +
                                                            "SECURITY, " +
                                                            "SECURITYNAME, " +
                                                            "SERIES, " +
                                                            "EXPDATE, " +
                                                            "INSTRUMENTTYPE ," +
                                                            "OPTIONTYPE, " +
                                                            "LOTSIZE ," +
                                                            "STRIKEPRICE, " +
                                                            "TRADINGUNIT, " +
                                                            "PRICEQUOTEFACTOR, " +
                                                            "ROWNO , " +
                                                            "AMC, " +
                                                            "CATEGORY, " +
                                                            "MINSUBADD," +
                                                            "MINSUBFRESH," +
                                                            "INDEXNAME, " +
                                                            "ISIN, " +
                                                            "FLAG, " +
                                                            "FREQUENCYINFO,  " +
                                                            "PERIODICITYINFO, " +
                                                            "DAYSINFO, " +
                                                            "FREQAMOUNT," +
                                                            "OTHERSCRPCODE," +
                                                            "OTHERSERIES) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                                                            "?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                                                            "?, ?, ?, ?, ?, ?, ?, ?, ?)";
                                                    // Binds 27 values in the same order as the 27
                                                    // columns. Most come from the stored row; SECURITY,
                                                    // SECURITYNAME, ISIN and FLAG through OTHERSERIES
                                                    // come from the search record. A null reference
                                                    // becomes the text "null".
                                                    excuteQuery(string, new Object[]{
                                                            String.valueOf(watchInfoVo.getWATCHID()),
                                                            String.valueOf(watchInfoVo.getVENUECODE()),
                                                            String.valueOf(watchInfoVo.getVENUESCRIPCODE()),
                                                            String.valueOf(reclist.getScripName()),
                                                            String.valueOf(reclist.getScripDescription()),
                                                            String.valueOf(watchInfoVo.getSERIES()),
                                                            String.valueOf(watchInfoVo.getEXPDATE()),
                                                            String.valueOf(watchInfoVo.getINSTRUMENTTYPE()),
                                                            String.valueOf(watchInfoVo.getOPTIONTYPE()),
                                                            String.valueOf(watchInfoVo.getLOTSIZE()),
                                                            String.valueOf(watchInfoVo.getSTRIKEPRICE()),
                                                            String.valueOf(watchInfoVo.getTRADINGUNIT()),
                                                            String.valueOf(watchInfoVo.getPRICEQUOTEFACTOR()),
                                                            String.valueOf(watchInfoVo.getROWNO()),
                                                            String.valueOf(watchInfoVo.getAMC()),
                                                            String.valueOf(watchInfoVo.getCATEGORY()),
                                                            String.valueOf(watchInfoVo.getMINSUBADD()),
                                                            String.valueOf(watchInfoVo.getMINSUBFRESH()),
                                                            String.valueOf(watchInfoVo.getINDEXNAME()),
                                                            String.valueOf(reclist.getIsin()),
                                                            String.valueOf(reclist.getMisc1()),
                                                            String.valueOf(reclist.getMisc3()),
                                                            String.valueOf(reclist.getMisc4()),
                                                            String.valueOf(reclist.getMisc5()),
                                                            String.valueOf(reclist.getMisc6()),
                                                            String.valueOf(reclist.getOthervenuescripcode()),
                                                            String.valueOf(reclist.getOtherseries())});
                                                    // Removing the key sends a later record with the
                                                    // same code to the "code.watchId" keys.
                                                    map.remove(venuescripcode);
                                                } else {
                                                    // Every listed watch id is tried, so one record can
                                                    // fill all remaining copies of its code at once. In
                                                    // the example, the second record inserts both
                                                    // "500.2" and "500.3".
                                                    for (String watchId : watchid) {
                                                        if (venuescripcode != null && map.containsKey(venuescripcode + "." + watchId)) {
                                                            WatchInfoVo watchInfoVo = map.get(venuescripcode + "." + watchId);
                                                            string = "INSERT INTO WATCHSYMBOL_TEMP(WATCHID, " +
                                                                    "VENUECODE, " +
                                                                    "VENUESCRIPCODE, " +
                                                                    "SECURITY, " +
                                                                    "SECURITYNAME, " +
                                                                    "SERIES, " +
                                                                    "EXPDATE, " +
                                                                    "INSTRUMENTTYPE ," +
                                                                    "OPTIONTYPE, " +
                                                                    "LOTSIZE ," +
                                                                    "STRIKEPRICE, " +
                                                                    "TRADINGUNIT, " +
                                                                    "PRICEQUOTEFACTOR, " +
                                                                    "ROWNO , " +
                                                                    "AMC, " +
                                                                    "CATEGORY, " +
                                                                    "MINSUBADD," +
                                                                    "MINSUBFRESH," +
                                                                    "INDEXNAME, " +
                                                                    "ISIN, " +
                                                                    "FLAG, " +
                                                                    "FREQUENCYINFO,  " +
                                                                    "PERIODICITYINFO, " +
                                                                    "DAYSINFO, " +
                                                                    "FREQAMOUNT," +
                                                                    "OTHERSCRPCODE," +
                                                                    "OTHERSERIES) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                                                                    "?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                                                                    "?, ?, ?, ?, ?, ?, ?, ?, ?)";
                                                            excuteQuery(string, new Object[]{
                                                                    String.valueOf(watchInfoVo.getWATCHID()),
                                                                    String.valueOf(watchInfoVo.getVENUECODE()),
                                                                    String.valueOf(watchInfoVo.getVENUESCRIPCODE()),
                                                                    String.valueOf(reclist.getScripName()),
                                                                    String.valueOf(reclist.getScripDescription()),
                                                                    String.valueOf(watchInfoVo.getSERIES()),
                                                                    String.valueOf(watchInfoVo.getEXPDATE()),
                                                                    String.valueOf(watchInfoVo.getINSTRUMENTTYPE()),
                                                                    String.valueOf(watchInfoVo.getOPTIONTYPE()),
                                                                    String.valueOf(watchInfoVo.getLOTSIZE()),
                                                                    String.valueOf(watchInfoVo.getSTRIKEPRICE()),
                                                                    String.valueOf(watchInfoVo.getTRADINGUNIT()),
                                                                    String.valueOf(watchInfoVo.getPRICEQUOTEFACTOR()),
                                                                    String.valueOf(watchInfoVo.getROWNO()),
                                                                    String.valueOf(watchInfoVo.getAMC()),
                                                                    String.valueOf(watchInfoVo.getCATEGORY()),
                                                                    String.valueOf(watchInfoVo.getMINSUBADD()),
                                                                    String.valueOf(watchInfoVo.getMINSUBFRESH()),
                                                                    String.valueOf(watchInfoVo.getINDEXNAME()),
                                                                    String.valueOf(reclist.getIsin()),
                                                                    String.valueOf(reclist.getMisc1()),
                                                                    String.valueOf(reclist.getMisc3()),
                                                                    String.valueOf(reclist.getMisc4()),
                                                                    String.valueOf(reclist.getMisc5()),
                                                                    String.valueOf(reclist.getMisc6()),
                                                                    String.valueOf(reclist.getOthervenuescripcode()),
                                                                    String.valueOf(reclist.getOtherseries())});
                                                            map.remove(venuescripcode + "." + watchId);
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                            // swap the rebuilt temp table in and recreate an empty temp table
                            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
                            // Runs once after all records are processed. WATCHSYMBOL then holds
                            // exactly the rows that were inserted into WATCHSYMBOL_TEMP.
                            sqLiteDatabase.execSQL("DROP TABLE " + TABLE_WATCHSYMBOL);
                            sqLiteDatabase.execSQL("ALTER TABLE WATCHSYMBOL_TEMP RENAME TO " + TABLE_WATCHSYMBOL);
                            try {
                                // Recreates an empty temp table, so the next recovery and the next
                                // upgrade have a table to insert into.
                                sqLiteDatabase.execSQL("CREATE TABLE WATCHSYMBOL_TEMP (WATCHID INTEGER," +
                                        "VENUECODE TEXT," +
                                        "VENUESCRIPCODE TEXT," +
                                        "SECURITY TEXT," +
                                        "SECURITYNAME TEXT," +
                                        "SERIES TEXT," +
                                        "EXPDATE TEXT," +
                                        "INSTRUMENTTYPE INTEGER," +
                                        "OPTIONTYPE TEXT," +
                                        "LOTSIZE INTEGER," +
                                        "STRIKEPRICE TEXT," +
                                        "TRADINGUNIT TEXT," +
                                        "PRICEQUOTEFACTOR TEXT," +
                                        "ROWNO INTEGER," +
                                        " AMC TEXT," +
                                        "CATEGORY TEXT," +
                                        "MINSUBADD REAL," +
                                        "MINSUBFRESH REAL," +
                                        "INDEXNAME TEXT," +
                                        "ISIN TEXT," +
                                        "FLAG TEXT," +
                                        "FREQUENCYINFO TEXT," +
                                        "PERIODICITYINFO TEXT," +
                                        "DAYSINFO TEXT," +
                                        "FREQAMOUNT TEXT," +
                                        "OTHERSCRPCODE TEXT," +
                                        "OTHERSERIES TEXT)");
                            } catch (Exception e) {
                                Log.e(e.toString(), e.toString());
                            }
                            sqLiteDatabase.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        hideProgress();
                    }
                }, requestSearchSymbol.toString());
            } catch (Exception e) {
                e.printStackTrace();
                hideProgress();
            }
        }

        private void alertDialog(String message) {
            try {
                // Built on the static context, as the progress dialog is, and shown only while
                // that Activity is not finishing. The Continue button just closes it.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setIcon(R.drawable.logo);
                dialog.setTitle(com.meltelin.sdk.R.string.app_name);
                dialog.setMessage(message);
                dialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = dialog.create();
                if (!((Activity) context).isFinishing()) {
                    alert.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String excuteQuery(String selectQuery) {
            // Runs one statement without arguments and logs any failure; the return value is
            // always an empty string.
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.execSQL(selectQuery);
            } catch (Exception e) {
                Log.e("WatchListRecovery", e.toString());
            }
            return "";
        }

        private void excuteQuery(String insertQuery, Object[] bindArgs) {
            // Same as the overload above, with bound arguments. A failing recovery insert is
            // logged and skipped, and the other rows still go in.
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.execSQL(insertQuery, bindArgs);
            } catch (Exception e) {
                Log.e("WatchListRecovery", e.toString());
            }
        }

        public void getAllSymbols(SQLiteDatabase db){
            // Resets the static recovery state, so a second call discards whatever a previous
            // recovery still had waiting for a reply.
            map = new HashMap<>();
            watchInfoVos = new ArrayList<>();
            watchid = new ArrayList<>();
            try {
                // Shown before reading; the search callback or a catch block hides it again.
                showProgress();
                Cursor cursor1 = db.rawQuery("SELECT * FROM " + TABLE_WATCHSYMBOL, null);
                totalCount = cursor1.getCount();
                if (cursor1.moveToFirst()) {
                    do {
                        WatchInfoVo watchInfoVo = new WatchInfoVo();
                        // Columns are looked up by name, so both the original WATCHSYMBOL column
                        // order and that of a swapped-in temp table work.
                        watchInfoVo.setROWNO(String.valueOf(cursor1.getInt(cursor1.getColumnIndex("ROWNO"))));
                        watchInfoVo.setWATCHID(String.valueOf(cursor1.getInt(cursor1.getColumnIndex("WATCHID"))));
                        watchInfoVo.setVENUESCRIPCODE(cursor1.getString(cursor1.getColumnIndex("VENUESCRIPCODE")));
                        watchInfoVo.setVENUECODE(cursor1.getString(cursor1.getColumnIndex("VENUECODE")));
                        watchInfoVo.setSECURITY(cursor1.getString(cursor1.getColumnIndex("SECURITY")));
                        watchInfoVo.setSECURITYNAME(cursor1.getString(cursor1.getColumnIndex("SECURITYNAME")));
                        watchInfoVo.setSERIES(cursor1.getString(cursor1.getColumnIndex("SERIES")));
                        watchInfoVo.setEXPDATE(cursor1.getString(cursor1.getColumnIndex("EXPDATE")));
                        watchInfoVo.setINSTRUMENTTYPE(cursor1.getString(cursor1.getColumnIndex("INSTRUMENTTYPE")));
                        watchInfoVo.setOPTIONTYPE(cursor1.getString(cursor1.getColumnIndex("OPTIONTYPE")));
                        watchInfoVo.setLOTSIZE(cursor1.getString(cursor1.getColumnIndex("LOTSIZE")));
                        watchInfoVo.setSTRIKEPRICE(cursor1.getString(cursor1.getColumnIndex("STRIKEPRICE")));
                        watchInfoVo.setTRADINGUNIT(cursor1.getString(cursor1.getColumnIndex("TRADINGUNIT")));
                        watchInfoVo.setPRICEQUOTEFACTOR(cursor1.getString(cursor1.getColumnIndex("PRICEQUOTEFACTOR")));
                        watchInfoVo.setAMC(cursor1.getString(cursor1.getColumnIndex("AMC")));
                        watchInfoVo.setCATEGORY(cursor1.getString(cursor1.getColumnIndex("CATEGORY")));
                        watchInfoVo.setMINSUBADD(cursor1.getString(cursor1.getColumnIndex("MINSUBADD")));
                        watchInfoVo.setMINSUBFRESH(cursor1.getString(cursor1.getColumnIndex("MINSUBFRESH")));
                        watchInfoVo.setINDEXNAME(cursor1.getString(cursor1.getColumnIndex("INDEXNAME")));
                        watchInfoVo.setOTHERSCRIPCODE(cursor1.getString(cursor1.getColumnIndex("OTHERSCRPCODE")));
                        watchInfoVo.setOTHERSERIRES(cursor1.getString(cursor1.getColumnIndex("OTHERSERIES")));
                        // The first row with a code takes the plain key. A later row with that
                        // code in another watch takes "code.watchId" and records the watch id. A
                        // repeat in the same watch gets no key, so only one such row can be
                        // rebuilt, although every row is still sent.
                        if (!map.containsKey(watchInfoVo.getVENUESCRIPCODE())) {
                            map.put(watchInfoVo.getVENUESCRIPCODE(), watchInfoVo);
                        } else if (!map.get(watchInfoVo.getVENUESCRIPCODE()).getWATCHID().equals(watchInfoVo.getWATCHID())) {
                            map.put(watchInfoVo.getVENUESCRIPCODE() + "." + watchInfoVo.getWATCHID(), watchInfoVo);
                            if (!watchid.contains(watchInfoVo.getWATCHID())) {
                                watchid.add(watchInfoVo.getWATCHID());
                            }
                        }
                        watchInfoVos.add(watchInfoVo);
                    } while (cursor1.moveToNext());
                }
                if (!cursor1.isClosed()) {
                    cursor1.close();
                }
                // The request is sent only when at least one row was read.
                if (watchInfoVos.size() > 0) {
                    callSymbolSearch(watchInfoVos);
                }
            } catch (Exception e) {
                hideProgress();
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback given a byte count and a DataInputStream to read from; it may throw IOException.
     */
    public interface InputStreamHandler {
        void handleInputStream(int bytes, DataInputStream inputStream) throws IOException;
    }

    /**
     * Callback given a DataOutputStream to write to; it may throw IOException.
     */
    public interface OutputStreamHandler {
        void handleOutputStream(DataOutputStream outputStream) throws IOException;
    }
}
