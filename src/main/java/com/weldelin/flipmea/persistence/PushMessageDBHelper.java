package com.weldelin.flipmea.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push inbox: each received push message with its time, title and text, in arrival order.
 * The messaging service clears it when the day changes, so it holds the current day's messages.
 */
public class PushMessageDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "pushmessages.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "PUSHMESSAGE";

    public PushMessageDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, MSGTIME TEXT, TITLE TEXT, MESSAGE TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Stores one message; time is the text shown with it ("dd/MM/yyyy   hh:mm aa"). */
    public void insertData(String time, String title, String message) {
        ContentValues values = new ContentValues();
        values.put("MSGTIME", time);
        values.put("TITLE", title);
        values.put("MESSAGE", message);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** Time, title and text of every message (columns 0, 1, 2), oldest first. */
    public Cursor getAllData() {
        return getReadableDatabase().rawQuery("SELECT MSGTIME, TITLE, MESSAGE FROM " + TABLE + " ORDER BY ID", null);
    }

    /** Removes every stored message. */
    public void dropTable() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
