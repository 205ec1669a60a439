package com.weldelin.flipmea.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This class contains utility methods for manipulating date/time strings.
 */
public class DateUtil {
    /**
     * A private constructor. The class should be used like a static class.
     */
    private DateUtil() {
    }

    /**
     * Converts a Date object into a string. If the date is null then an empty string
     * is returned.
     *
     * @param obj      The date object to be converted.
     * @param strToken The format to which the date object has to be converted.
     * @return the date string
     */
    public static String dateToString(Date obj, String strToken) {
        SimpleDateFormat dtToken;
        if (obj == null)
            return EMPTY_STRING;
        // Locale.US keeps digits and month names fixed whatever the device locale is.
        dtToken = new SimpleDateFormat(strToken, Locale.US);
        return dtToken.format(obj);
    }

    /**
     * Converts date string to Date object
     *
     * @param strDate  The date string to be converted to Date
     * @param strToken The format of the string which has to be converted to Date
     * @return Date.
     * @throws java.text.ParseException If format of date string is not as per strToken
     */
    public static Date stringToDate(String strDate, String strToken) throws ParseException {
        SimpleDateFormat dtToken;
        Date objDate = null;

        // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
        // failing. A pattern that is not valid throws IllegalArgumentException.
        dtToken = new SimpleDateFormat(strToken, Locale.US);
        objDate = dtToken.parse(strDate);

        return objDate;
    }

    /**
     * Gets the current date
     *
     * @param formattedTo Date format the date should be returned
     * @return String current date
     */
    public static String getTodaysDate(String formattedTo) {

        String todaysDate = EMPTY_STRING;
        // An invalid pattern throws here; the exception is swallowed and the empty string
        // returned.
        try {
            Calendar calender = Calendar.getInstance(Locale.US);

            todaysDate = new SimpleDateFormat(formattedTo, Locale.US).format(calender.getTime());

        } catch (Exception e) {
        }

        return todaysDate;
    }

    /**
     * Formats a date to another format
     *
     * @param inDateString Date to format
     * @param inFormat     Format of inDateString
     * @param outFormat    Format to which inDateString should be converted
     * @return String Part of date as specified in the corresponding caller
     */
    public static String formatDate(String inDateString, String inFormat, String outFormat) {
        try {
            // Null or blank input, or a null format, returns inDateString unchanged, and so does a
            // failed parse.
            if (inDateString != null && inDateString.trim().length() > 0 && inFormat != null && outFormat != null) {

                // New formatters are made per call, since SimpleDateFormat keeps mutable state and
                // is not thread-safe.
                SimpleDateFormat inDate = new SimpleDateFormat(inFormat, Locale.ENGLISH);
                SimpleDateFormat outDate = new SimpleDateFormat(outFormat, Locale.ENGLISH);
                Date date = inDate.parse(inDateString);
                return outDate.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inDateString;
    }

    /**
     * Blank string
     */
    private static final String EMPTY_STRING = "";


}
