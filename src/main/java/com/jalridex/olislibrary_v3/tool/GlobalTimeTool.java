/*
 * Formats and parses wall-clock times in one configurable zone, "GMT+8:00" by default. Four shared
 * static SimpleDateFormat instances cover full time with milliseconds, full time, date only and
 * hours:minutes. Every method first sets its formatter's zone from timeZone, so a setTimeZone call
 * takes effect on the next call of any method. Across the methods, a long of -1 and an empty
 * string both mean the current time, and a parse failure is printed and yields null.
 */
package com.jalridex.olislibrary_v3.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class GlobalTimeTool {
    /**
     * Public and shared by every method here; each call overwrites the zone on its formatter
     * before using it.
     */
    public static SimpleDateFormat dateFormatCST_sss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    public static SimpleDateFormat dateFormatCST = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat dateFormatCST_date = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat dateFormatCST_time = new SimpleDateFormat("HH:mm");
    /**
     * Applied at the start of each call rather than when the formatters are built; an ID that
     * TimeZone.getTimeZone does not recognise falls back to GMT.
     */
    private static String timeZone = "GMT+8:00";

    public static void setTimeZone(String TimeZone) {
        timeZone = TimeZone;
    }

    public static String getGlobalTimesss(long datetime) {
        dateFormatCST_sss.setTimeZone(java.util.TimeZone
                .getTimeZone(timeZone));
        // With the default zone, datetime 0 gives "1970-01-01 08:00:00.000"; other negative values
        // are formatted as instants before the epoch.
        return (datetime != -1) ? dateFormatCST_sss.format(datetime) : dateFormatCST_sss.format(new Date());
    }

    public static Date getGlobalTimeDatesss(String datetime) {

        dateFormatCST_sss.setTimeZone(java.util.TimeZone
                .getTimeZone(timeZone));
        Date date = null;
        try {
            // datetime must not be null, because equals is called on it.
            if (!datetime.equals("")) {
                date = dateFormatCST_sss.parse(datetime);
            } else {
                // Formatting and then parsing now keeps the full instant, because this pattern
                // includes milliseconds.
                date = dateFormatCST_sss.parse(dateFormatCST_sss.format(new Date()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getGlobalTime(long datetime) {
        dateFormatCST.setTimeZone(java.util.TimeZone
                .getTimeZone(timeZone));
        return (datetime != -1) ? dateFormatCST.format(datetime) : dateFormatCST.format(new Date());
    }

    public static String getGlobalTime(String datetime) {
        dateFormatCST.setTimeZone(java.util.TimeZone
                .getTimeZone(timeZone));
        // The input is parsed with the full "yyyy-MM-dd HH:mm:ss" pattern by getGlobalTimeDate, so
        // a string in any other layout makes the result null.
        Date date = !datetime.equals("") ? getGlobalTimeDate(datetime) : new Date();
        return date != null ? dateFormatCST.format(date) : null;
    }

    public static Date getGlobalTimeDate(String datetime) {
        dateFormatCST.setTimeZone(java.util.TimeZone
                .getTimeZone(timeZone));
        Date date = null;
        try {
            if (!datetime.equals("")) {
                date = dateFormatCST.parse(datetime);
            } else {
                date = dateFormatCST.parse(dateFormatCST.format(new Date()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Date getGlobalTimeDate(long datetime) {
        dateFormatCST.setTimeZone(java.util.TimeZone
                .getTimeZone(timeZone));
        Date date = null;
        try {
            // The format-then-parse round trip drops milliseconds: 1500 ms after the epoch comes
            // back as the Date for 1000 ms.
            if (datetime != -1)
                date = dateFormatCST.parse(dateFormatCST.format(new Date(datetime)));
            else
                date = dateFormatCST.parse(dateFormatCST.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    public static String getGlobalTime_time(long datetime) {
        dateFormatCST_time.setTimeZone(java.util.TimeZone
                .getTimeZone(timeZone));
        return (datetime != -1) ? dateFormatCST_time.format(datetime) : dateFormatCST_time.format(new Date());
    }

    public static String getGlobalTime_time(String datetime) {
        dateFormatCST_time.setTimeZone(java.util.TimeZone
                .getTimeZone(timeZone));
        // The input must be a full "yyyy-MM-dd HH:mm:ss" string, not an "HH:mm" one, because it
        // goes through getGlobalTimeDate before being cut down to hours and minutes.
        Date date = !datetime.equals("") ? getGlobalTimeDate(datetime) : new Date();
        return date != null ? dateFormatCST_time.format(date) : null;
    }

    public static Date getGlobalTimeDate_time(String datetime) {
        dateFormatCST_time.setTimeZone(java.util.TimeZone
                .getTimeZone(timeZone));
        Date date = null;
        try {
            if (!datetime.equals("")) {
                // An "HH:mm" string such as "08:30" parses to that time on 1970-01-01 in the
                // configured zone, the date SimpleDateFormat uses for missing fields.
                date = dateFormatCST_time.parse(datetime);
            } else {
                date = dateFormatCST_time.parse(dateFormatCST_time.format(new Date()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Date getGlobalTimeDate_time(long datetime) {
        dateFormatCST_time.setTimeZone(java.util.TimeZone
                .getTimeZone(timeZone));
        Date date = null;
        try {
            // Only hours and minutes survive the round trip, so the seconds and the date are
            // replaced by that time of day on 1970-01-01 in the configured zone.
            if (datetime != -1)
                date = dateFormatCST_time.parse(dateFormatCST_time.format(new Date(datetime)));
            else
                date = dateFormatCST_time.parse(dateFormatCST_time.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    public static String getGlobalTime_date(long datetime) {
        dateFormatCST_date.setTimeZone(java.util.TimeZone
                .getTimeZone(timeZone));
        return (datetime != -1) ? dateFormatCST_date.format(datetime) : dateFormatCST_date.format(new Date());
    }

    public static String getGlobalTime_date(String datetime) {
        dateFormatCST_date.setTimeZone(java.util.TimeZone
                .getTimeZone(timeZone));
        // As with the other String overloads, a full date-time string is expected, and only its
        // date part is returned.
        Date date = !datetime.equals("") ? getGlobalTimeDate(datetime) : new Date();
        return date != null ? dateFormatCST_date.format(date) : null;
    }

    public static Date getGlobalTimeDate_date(String datetime) {
        dateFormatCST_date.setTimeZone(java.util.TimeZone
                .getTimeZone(timeZone));
        Date date = null;
        try {
            if (!datetime.equals("")) {
                date = dateFormatCST_date.parse(datetime);
            } else {
                date = dateFormatCST_date.parse(dateFormatCST_date.format(new Date()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * The result is midnight of that day in the configured zone.
     */
    public static Date getGlobalTimeDate_date(long datetime) {
        dateFormatCST_date.setTimeZone(java.util.TimeZone
                .getTimeZone(timeZone));
        Date date = null;
        try {
            // With GMT+8, the instant 1970-01-01T20:00Z formats as "1970-01-02" and parses back to
            // midnight of that day in GMT+8, which is 16:00Z on 1970-01-01.
            if (datetime != -1)
                date = dateFormatCST_date.parse(dateFormatCST_date.format(new Date(datetime)));
            else
                date = dateFormatCST_date.parse(dateFormatCST_date.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to one Chinese weekday
     * character; the empty string comes back only for a value outside 1 to 7.
     */
    public static String getDayOfWeek(Calendar calendar) {
        String Weekday = "";
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case 1: {
                Weekday = "日";
                break;
            }
            case 2: {
                Weekday = "一";
                break;
            }
            case 3: {
                Weekday = "二";
                break;
            }
            case 4: {
                Weekday = "三";
                break;
            }
            case 5: {
                Weekday = "四";
                break;
            }
            case 6: {
                Weekday = "五";
                break;
            }
            case 7: {
                Weekday = "六";
                break;
            }
        }
        return Weekday;
    }
}
