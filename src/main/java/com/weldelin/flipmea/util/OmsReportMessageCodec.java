/*
 * Converts between report text and tables using three control-character separators: 0x03 between
 * groups, 0x1E between rows and 0x1F between columns. decode yields a list of groups, each a list
 * of row tables keyed by the group's header names. encode produces one group holding one header
 * row and one data row.
 */
package com.weldelin.flipmea.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class OmsReportMessageCodec {

    private static char REPORT_GROUP_SEPERATOR = 0x03;
    private static char REPORT_ROW_SEPERATOR = 0x1E;
    private static char REPORT_COL_SEPERATOR = 0x1F;

    public static ArrayList decode(String data) {
        String[] groups = Utils.split(data, REPORT_GROUP_SEPERATOR);
        int numberOfGroups = groups.length;
        ArrayList objGrpList = new ArrayList(numberOfGroups);

        for (int i = 0; i < numberOfGroups; i++) {
            String grpObj = groups[i];
            String[] allRows = Utils.split(grpObj, REPORT_ROW_SEPERATOR);
            // the first row of each group holds the column names
            String[] header = Utils.split(allRows[0], REPORT_COL_SEPERATOR);

            ArrayList objList = new ArrayList(allRows.length);

            for (int j = 1; j < allRows.length; j++) {
                String orderObj = allRows[j];
                String[] oderDetailStr = Utils.split(orderObj, REPORT_COL_SEPERATOR);
                Hashtable orderFields = new Hashtable(header.length);
                // Pairs cells with header names by position; a row with fewer cells than the
                // header gets only the leading columns, and cells beyond the header are dropped.
                for (int k = 0; k < header.length; k++) {
                    if (k < oderDetailStr.length) {
                        orderFields.put(header[k], oderDetailStr[k]);
                    }
                }

                objList.addElement(orderFields);
            }

            objGrpList.addElement(objList);

        }

        return objGrpList;
    }

    /**
     * Keys and values are appended in the same pass, so column k of the header matches column k of
     * the data; e.g. a table holding only a=1 gives "d=a", 0x1E, "1", 0x1E, 0x03. Order follows
     * the Hashtable enumeration, and every key and value must be a String.
     */
    public static String encode(Hashtable dataTable) {
        StringBuffer dataBuf, headerBuf;
        StringBuffer colBuffer;
        String key, value;
        Enumeration enu;
        int count, counter;
        enu = dataTable.keys();
        count = dataTable.size();
        counter = 0;
        dataBuf = new StringBuffer(50);
        headerBuf = new StringBuffer(50);

        while (enu.hasMoreElements()) {
            key = (String) enu.nextElement();
            value = (String) dataTable.get(key);
            headerBuf.append(key);
            dataBuf.append(value);
            counter++;

            if (counter < count) {
                headerBuf.append(REPORT_COL_SEPERATOR);
                dataBuf.append(REPORT_COL_SEPERATOR);
            }

        }

        colBuffer = new StringBuffer("d=");
        colBuffer.append(headerBuf);
        colBuffer.append(REPORT_ROW_SEPERATOR);
        colBuffer.append(dataBuf);
        colBuffer.append(REPORT_ROW_SEPERATOR);
        colBuffer.append(REPORT_GROUP_SEPERATOR);

        return colBuffer.toString();
    }

}
