/*
 * Checks that PushMessageDBHelper returns rows in insertion order, with date, title and text at
 * columns 0, 1 and 2. It also checks that dropTable leaves an empty inbox that still accepts new
 * inserts.
 */
package com.weldelin.flipmea.persistence;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push inbox keeps messages in arrival order and starts empty again after the daily reset. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageDBHelperTest {

    @Test
    public void messagesComeBackInOrderAndTheResetEmptiesTheInbox() {
        PushMessageDBHelper inbox = new PushMessageDBHelper(RuntimeEnvironment.getApplication());
        inbox.insertData("16/12/2026   09:15 AM", "Market open", "Nifty opens higher");
        inbox.insertData("16/12/2026   10:00 AM", "Alert", "INFY crossed 1500");

        Cursor rows = inbox.getAllData();
        assertEquals(2, rows.getCount());
        // moveToLast lands on the second insert only if rows come back in arrival order; reading
        // columns 0 to 2 there checks the column order as well.
        rows.moveToLast();
        assertEquals("16/12/2026   10:00 AM", rows.getString(0));
        assertEquals("Alert", rows.getString(1));
        assertEquals("INFY crossed 1500", rows.getString(2));
        // The cursor is closed before dropTable so no open cursor still reads the table while it
        // is reset.
        rows.close();

        inbox.dropTable();
        assertEquals(0, inbox.getAllData().getCount());
        inbox.insertData("17/12/2026   09:15 AM", "Next day", "New message");
        assertEquals(1, inbox.getAllData().getCount());
    }
}
