/*
 * Formats dates as day/month/year and hour:minute:second strings in the default time zone, and
 * tests whether two dates fall on the same calendar day. Every method sets the time on shared
 * static Calendar objects before reading fields. The formatters use only the first of them, and
 * isSameDay uses both. Because that state is shared, calls must not overlap across threads.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtil extends Date
{
    private static Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    private static Calendar otherCalendar = Calendar.getInstance(TimeZone.getDefault());

    public DateUtil()
    {
    }

    public static String formatDateTime(Date date)
    {
        calendar.setTime(date);
        // Fields are not zero-padded and Calendar.MONTH counts from zero, hence the +1. For
        // example, day 5, MONTH 2, hour 9, minute 5 and second 7 print as 5/3/<year> 9:5:7.
        return (new StringBuffer()).append(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))).append("/").append(String.valueOf(calendar.get(Calendar.MONTH) + 1)).append("/").append(String.valueOf(calendar.get(Calendar.YEAR))).append(" ").append(calendar.get(Calendar.HOUR_OF_DAY)).append(":").append(calendar.get(Calendar.MINUTE)).append(":").append(calendar.get(Calendar.SECOND)).toString();
    }

    public static String formatDate(Date date)
    {
        calendar.setTime(date);
        return (new StringBuffer()).append(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))).append("/").append(String.valueOf(calendar.get(Calendar.MONTH) + 1)).append("/").append(String.valueOf(calendar.get(Calendar.YEAR))).toString();
    }

    public static String formatTime(Date date)
    {
        calendar.setTime(date);
        return (new StringBuffer()).append(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))).append(":").append(calendar.get(Calendar.MINUTE)).append(":").append(calendar.get(Calendar.SECOND)).toString();
    }

    public static boolean isSameDay(Date date, Date other)
    {
        calendar.setTime(date);
        otherCalendar.setTime(other);
        // Only day, month and year are compared, so two times on the same day match.
        if(calendar.get(Calendar.DAY_OF_MONTH) == otherCalendar.get(Calendar.DAY_OF_MONTH) && calendar.get(Calendar.MONTH) == otherCalendar.get(Calendar.MONTH) && calendar.get(Calendar.YEAR) == otherCalendar.get(Calendar.YEAR))  {
            return true;
        }
        return false;
    }
}
