/*
 * Holds an ordered list of Instrument objects for one watch and keeps it in step with the
 * WATCHSYMBOL table through DataHelper. Each mutator raises modCount. loadData refills the list
 * from the rows whose WATCHID matches watchID. save replaces those rows only when modCount is
 * nonzero. Call setWatchID before loadData or save, because both filter on it. The no-argument
 * constructor and destroy leave dataStore null, so loading then only logs an error and saving with
 * pending changes throws.
 */
package com.weldelin.flipmea.data;

import android.content.Context;
import android.util.Log;

import com.weldelin.flipmea.persistence.DataHelper;
import com.weldelin.flipmea.util.Destroyable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Instruments implements Destroyable {
    /**
     * getMonthIndex matches against this array, so "Jan" gives 0 and "Dec" gives 11.
     */
    public static String[] MONTHS = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * Holds Instrument objects in display order; save writes them in this order and loadData
     * rebuilds it from ROWNO ascending.
     */
    private final Vector values = new Vector(20);

    private DataHelper dataStore;

    /**
     * Selects which WATCHSYMBOL rows load and save touch; it stays 0 until setWatchID is called.
     */
    private int watchID;

    /**
     * Counts every change made through this class. save() writes only when it is nonzero. Loading
     * also counts, because loadData goes through removeAll and add, unless it fails.
     */
    private int modCount;

    private static final int DATA_STORE_VERSION = 4;

    public Instruments(Context context) {
        dataStore = DataHelper.getInstance(context);
    }

    public Instruments() {

    }

    public void add(Instrument instrument) {
        values.addElement(instrument);
        modCount++;
    }

    public void add(int index, Instrument instrument) {
        values.add(index, instrument);
        modCount++;
    }

    public void insert(Instrument instrument, int position) {
        values.insertElementAt(instrument, position);
        modCount++;
    }

    /**
     * Vector.elementAt throws for an index outside 0..size()-1 before anything is removed or
     * counted.
     */
    public Instrument remove(int index) {
        Instrument instrument = (Instrument) values.elementAt(index);
        values.removeElementAt(index);
        modCount++;

        return instrument;
    }

    /**
     * The count rises even when the instrument was absent and false is returned, so a later save
     * still rewrites the rows.
     */
    public boolean remove(Instrument instrument) {
        modCount++;
        return values.removeElement(instrument);
    }

    public Instrument get(int index) {
        return (Instrument) values.elementAt(index);
    }

    public int size() {
        return values.size();
    }

    /**
     * This method returns the given instruments that are not in this list
     *
     * @param otherInstruments instruments
     * @return the wanted instruments
     */
    public Instrument[] without(Instrument[] otherInstruments) {

        // Keeps the input order and tests membership with equals: with this list holding A and
        // input [A, B, C], the result is [B, C]; an empty input gives an empty array.
        Vector vector = new Vector();
        int length = otherInstruments.length;
        for (int i = 0; i < length; i++) {
            if (!contains(otherInstruments[i])) {
                vector.addElement(otherInstruments[i]);
            }
        }

        int size = vector.size();

        Instrument[] wantedInstruments = new Instrument[size];
        for (int i = 0; i < size; i++) {

            wantedInstruments[i] = (Instrument) vector.elementAt(i);

        }

        return wantedInstruments;

    }

    public Instrument[] getAll() {

        int size = size();

        Instrument[] instruments = new Instrument[size];
        for (int i = 0; i < size; i++) {
            instruments[i] = (Instrument) values.elementAt(i);
        }
        return instruments;

    }

    public void removeAll() {
        values.removeAllElements();
        modCount++;
    }

    public boolean contains(Instrument instrument) {
        return values.contains(instrument);
    }

    /**
     * Unlike contains, this matches on scripCode alone, so a distinct object with an equal
     * scripCode counts as present.
     */
    public boolean doesHave(Instrument instrument) {
        Instrument[] instruments = getAll();
        for (Instrument eachInstrument : instruments) {
            if (eachInstrument.scripCode.equals(instrument.scripCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the stored instance equal to the argument, which lets a caller reach the list's own
     * object rather than its probe.
     */
    public Instrument contained(Instrument instrument) {
        int indexOf = values.indexOf(instrument);
        if (indexOf == -1)
            return null;

        return (Instrument) values.elementAt(indexOf);
    }

    /**
     * Clears the list first, then reloads this watch's rows in ROWNO order. Any failure is only
     * logged, leaving whatever rows were added before it, and counts as no change, so save()
     * keeps the stored rows.
     */
    public void loadData() {
        try {
            // Clearing first means a failed query leaves the list empty or partly filled, never
            // mixed with the old contents.
            removeAll();
            List<HashMap<String, String>> list = dataStore.selectRows("WATCHSYMBOL",
                    "WATCHID=" + watchID, new String[]{"VENUECODE", "VENUESCRIPCODE",
                            "SECURITY", "SECURITYNAME", "SERIES",
                            "EXPDATE", "INSTRUMENTTYPE", "OPTIONTYPE",
                            "LOTSIZE", "STRIKEPRICE", "TRADINGUNIT",
                            "PRICEQUOTEFACTOR", "AMC", "CATEGORY",
                            "MINSUBADD", "MINSUBFRESH", "INDEXNAME", "ISIN",
                            "FLAG", "FREQUENCYINFO", "PERIODICITYINFO", "DAYSINFO", "FREQAMOUNT", "OTHERSCRPCODE",
                            "OTHERSERIES"}, "ROWNO ASC");

            Iterator<HashMap<String, String>> it = list.iterator();
            while (it.hasNext()) {
                HashMap<String, String> hashmap = it.next();

                add(Instrument.createInstrument(hashmap));
            }
        } catch (Exception ex) {
            Log.d("loadData", ex.toString());
            modCount = 0;
        }
    }

    /**
     * Reads the rows stored under WATCHID -1 with a shorter column set into a new list; this
     * object's list and modCount are untouched.
     */
    public List<Instrument> loadIndexData() {
        List<Instrument> instrument = null;
        try {
            List<HashMap<String, String>> list = dataStore.selectRows("WATCHSYMBOL",
                    "WATCHID=-1", new String[]{"VENUECODE", "VENUESCRIPCODE", "SECURITY", "SECURITYNAME",
                            "SERIES", "EXPDATE", "INSTRUMENTTYPE", "OPTIONTYPE",
                            "LOTSIZE", "STRIKEPRICE", "TRADINGUNIT", "PRICEQUOTEFACTOR", }, "ROWNO ASC");
            instrument = new ArrayList<Instrument>();
            Iterator<HashMap<String, String>> it = list.iterator();
            while (it.hasNext()) {
                HashMap<String, String> hashmap = it.next();
                instrument.add(Instrument.createInstrument(hashmap));
            }
            return instrument;
        } catch (Exception ex) {
            Log.d("loadIndexData", ex.toString());
        }
        // On failure, whatever was loaded so far (or null) is returned
        return instrument;
    }

    /**
     * Each row is a Hashtable seeded with WATCHID that the instrument then fills; an empty list
     * with pending changes deletes every row for this watch.
     */
    public void save() {
        if (modCount == 0) {
            return;
        }
        int count = size();
        ArrayList arrayList = new ArrayList();

        for (int i = 0; i < count; i++) {
            Instrument instrument = get(i);
            Hashtable values = new Hashtable();
            values.put("WATCHID", "" + watchID);

            instrument.getInstrument(values);

            arrayList.add(values);
        }

        // Deleting before inserting keeps a save from duplicating rows already stored for this
        // watch.
        dataStore.deleteRows("WATCHSYMBOL", "WATCHID=" + watchID);
        dataStore.insertAll(arrayList, "WATCHSYMBOL");

    }

    public void destroy() {
        dataStore = null;
    }

    /**
     * Counts the instruments whose isNonDerivative is true; with three instruments of which one is
     * not, the result is 2.
     */
    public int getEquityAndIndexCount() {
        int size = size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            Instrument instrument = (Instrument) values.elementAt(i);
            if (instrument.isNonDerivative()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The match is exact and case-sensitive, so "mar" throws while "Mar" gives 2.
     */
    private int getMonthIndex(String month) {

        int size = MONTHS.length;
        for (int i = 0; i < size; i++) {
            if (MONTHS[i].equals(month)) {
                return i;
            }
        }

        throw new IllegalArgumentException("Invalid month.");
    }

    public int getWatchID() {
        return watchID;
    }

    public void setWatchID(int watchID) {
        this.watchID = watchID;
    }

}
