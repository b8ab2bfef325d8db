package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Static formatting helpers. All calls share these two calendars, which use the default time zone.
 */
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
        // Calendar months start at 0, hence the +1. Fields are not zero-padded, so a time prints
        // like 9:7:3.
        return (new StringBuffer()).append(String.valueOf(calendar.get(5))).append("/").append(String.valueOf(calendar.get(2) + 1)).append("/").append(String.valueOf(calendar.get(1))).append(" ").append(calendar.get(11)).append(":").append(calendar.get(12)).append(":").append(calendar.get(13)).toString();
    }

    public static String formatDate(Date date)
    {
        calendar.setTime(date);
        return (new StringBuffer()).append(String.valueOf(calendar.get(5))).append("/").append(String.valueOf(calendar.get(2) + 1)).append("/").append(String.valueOf(calendar.get(1))).toString();
    }

    public static String formatTime(Date date)
    {
        calendar.setTime(date);
        return (new StringBuffer()).append(String.valueOf(calendar.get(11))).append(":").append(calendar.get(12)).append(":").append(calendar.get(13)).toString();
    }

    public static boolean isSameDay(Date date, Date date1)
    {
        // Compares only day, month and year in the default zone, so the time of day is ignored.
        calendar.setTime(date);
        otherCalendar.setTime(date1);
        if(calendar.get(5) == otherCalendar.get(5) && calendar.get(2) == otherCalendar.get(2) && calendar.get(1) == otherCalendar.get(1))  {
            return true;
        }
        return false;
    }
}
