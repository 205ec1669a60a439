/*
 * Flattens a nested Hashtable message into text and rebuilds it. encode serializes each nested
 * table under keys 50, 52 and 441 as its own entry in a list before its parent, and writes that
 * entry's index in the parent's record, so the top-level table is added last. The entries, then
 * the type from the header's key 2, are each followed by 0x1D. decode starts at the top-level
 * entry and follows the indices recursively, with each record being an id, 0x1F, a value and 0x1E.
 */
package com.weldelin.flipmea.util;

import android.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class OmsTxMessageCodec {

    final public static char GROUP_SEPARATOR = (char) 0x1D;
    final public static char RECORD_SEPARATOR = (char) 0x1E;
    final public static char FIELD_SEPARATOR = (char) 0x1F;

    public OmsTxMessageCodec() {
    }

    /**
     * A null map gives an empty string. A missing header under 50, or a header with no type under
     * 2, throws IOException after serializing. E.g. {"1":"A","50":{"2":"T"}} gives entry 0 with
     * "2", 0x1F, "T", 0x1E for the header, entry 1 holding the records for 1 and for 50 pointing
     * at 0, then "T", each closed by 0x1D.
     */
    public static String encode(Hashtable dtoMap) throws IOException {
        if (dtoMap == null) {
            return "";
        }
        else {
            StringBuffer retVal = new StringBuffer(100);
            ArrayList serializedObjlist = new ArrayList(10);
            encode(dtoMap, serializedObjlist);

            for (int i = 0; i < serializedObjlist.size(); i++) {
                retVal.append((String) serializedObjlist.elementAt(i));
                retVal.append(GROUP_SEPARATOR);
            }

            // header (50) must carry the DTO type (2)
            Hashtable headerHashTable = (Hashtable) dtoMap.get(String.valueOf(50));
            if (headerHashTable == null) {
                throw new IOException("DTO HEADER IS NULL");
            }
            String dtoType = (String) headerHashTable.get(String.valueOf(2));
            if (dtoType == null) {
                throw new IOException("DTO TYPE IS NULL");
            }
            retVal.append(dtoType);
            retVal.append(GROUP_SEPARATOR);
            Log.i("Encode String", retVal.toString());
            return retVal.toString();
        }

    }

    /**
     * Returns the list index of the entry just added for dtoMap; each child's entry is added
     * during the key loop, before its parent's.
     */
    private static int encode(Hashtable dtoMap, ArrayList serializedObjlist) throws IOException {
        StringBuffer currentDTO = new StringBuffer(100);
        Enumeration keyList = dtoMap.keys();

        while (keyList.hasMoreElements()) {
            String key = (String) keyList.nextElement();
            Object value = dtoMap.get(key);
            // Keys must be decimal integers, or parseInt throws NumberFormatException; key 0 is
            // left out of the output.
            int elementId = Integer.parseInt(key);
            if (elementId == 0) {
                continue;
            }
            // header (50) and execution context (52) are nested DTOs stored by index
            else if ((elementId == 50) || (elementId == 52)) {
                if (value instanceof Hashtable) {
                    int convertedIndex = encode((Hashtable) value, serializedObjlist);
                    currentDTO.append(elementId);
                    currentDTO.append(FIELD_SEPARATOR);
                    currentDTO.append(convertedIndex);
                    currentDTO.append(RECORD_SEPARATOR);
                }
                else {
                    throw new IOException(" header or execution context is not setted as a hash table   ");
                }
            }
            // 441 holds an array of nested DTOs
            else if (elementId == 441) {
                // Each array element becomes its own entry, and the parent gets one 441 record per
                // element, in array order.
                if (value instanceof Hashtable[]) {
                    Hashtable[] data = (Hashtable[]) value;
                    int dataLength = data.length;

                    for (int i = 0; i < dataLength; i++) {
                        int convertedIndex = encode(data[i], serializedObjlist);
                        currentDTO.append(elementId);
                        currentDTO.append(FIELD_SEPARATOR);
                        currentDTO.append(convertedIndex);
                        currentDTO.append(RECORD_SEPARATOR);
                    }
                }
                else {
                    throw new IOException(" header or execution context is not setted as a hash table   ");
                }
            }
            else if ((value != null) && !(value.toString().equals(""))) {
                // values containing a NUL character are skipped
                if (value.toString().indexOf(0) == -1) {
                    currentDTO.append(elementId);
                    currentDTO.append(FIELD_SEPARATOR);
                    currentDTO.append(value);
                    currentDTO.append(RECORD_SEPARATOR);
                }
            }

        }
        String convertedObj = currentDTO.toString();
        serializedObjlist.addElement(convertedObj);
        int recKey = serializedObjlist.indexOf(convertedObj);
        return recKey;
    }

    /**
     * Reads the top-level entry from the second-to-last piece of the split, the place just before
     * the type that encode writes; the type itself is not put in the result.
     */
    public static Hashtable decode(String textData) throws IOException {
        Hashtable retData = new Hashtable(50);
        String[] serializedObjlist = Utils.split(textData, GROUP_SEPARATOR);
        decode(serializedObjlist, (serializedObjlist.length - 2), retData);

        return retData;
    }

    /**
     * Records with fewer than two fields are skipped; keys stay Strings, and plain values come
     * back as Strings whatever their type before encoding. Each 441 record makes a new array one
     * longer than the last and copies the earlier tables in, so three 441 records give an array of
     * length 3 in record order.
     */
    private static void decode(String[] serializedObjlist, int index, Hashtable outDTO) throws IOException {
        String[] dto = Utils.split(serializedObjlist[index], RECORD_SEPARATOR);
        for (int i = 0; i < dto.length; i++) {
            String[] attribute = Utils.split(dto[i], FIELD_SEPARATOR);
            if (attribute.length < 2) {
                continue;
            }
            String key = attribute[0];
            int elementId = Integer.parseInt(key);
            Object value = attribute[1];
            if ((elementId == 50) || (elementId == 52)) {
                Hashtable newDTOHashTable = new Hashtable(40);
                decode(serializedObjlist, Integer.parseInt((String) value), newDTOHashTable);
                value = newDTOHashTable;
            }
            else if (elementId == 441) {
                Hashtable newDTOHashTable = new Hashtable(40);
                decode(serializedObjlist, Integer.parseInt((String) value), newDTOHashTable);
                Object prev = outDTO.get(key);
                int count = (prev instanceof Hashtable[]) ? ((Hashtable[]) prev).length : 0;
                Hashtable[] list = new Hashtable[count + 1];
                if (count > 0) {
                    System.arraycopy((Hashtable[]) prev, 0, list, 0, count);
                }
                list[count] = newDTOHashTable;
                value = list;
            }
            outDTO.put(key, value);
        }
    }

}
