package top.talnevo.dokeep.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Conversions between epoch milliseconds, Date and text in a SimpleDateFormat pattern.
 */
public class YcDateUtil {
    /** Returns 0 when the text does not match the pattern. */
    public static long stringToLong(String strTime, String formatType) {
        Date date = stringToDate(strTime, formatType);
        return date == null ? 0 : dateToLong(date);
    }

    public static String longToString(long currentTime, String formatType) {
        return dateToString(new Date(currentTime), formatType);
    }

    /** The time cut down to what the pattern keeps, e.g. whole seconds for "yyyy-MM-dd HH:mm:ss". */
    public static Date longToDate(long currentTime, String formatType) {
        return stringToDate(longToString(currentTime, formatType), formatType);
    }

    /** No date (a cron expression that has no next time) lies after every time. */
    public static long dateToLong(Date date) {
        return date == null ? Long.MAX_VALUE : date.getTime();
    }

    public static String dateToString(Date data, String formatType) {
        return new SimpleDateFormat(formatType).format(data);
    }

    private static Date stringToDate(String strTime, String formatType) {
        try {
            return new SimpleDateFormat(formatType).parse(strTime);
        } catch (ParseException e) {
            return null;
        }
    }
}
