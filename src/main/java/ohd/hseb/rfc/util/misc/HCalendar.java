package ohd.hseb.rfc.util.misc;

import RalriTia.Chart;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Calendar tools; all calendars are in GMT.  Date formats use CCYY (year), MM (month), DD (day),
 * hh (hour 0-23), mm (minute), ss (second) and TZC (time zone code), e.g. "CCYY-MM-DD hh:mm:ss".
 * Julian days count from 1 on 1900-01-01.
 */
public class HCalendar
{
    public static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    /** The units of a date relative to the present, e.g. "* - 14 DAYS". */
    public static final String[] BASIC_UNITS = {"YEARS", "MONTHS", "WEEKS", "DAYS", "HOURS", "MINUTES"};

    private static final int[] BASIC_UNIT_FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.WEEK_OF_YEAR,
        Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private static final long MILLIS_PER_DAY = 24L * 3600 * 1000;

    /** The time of Julian day 0, 1899-12-31 00:00 GMT. */
    private static final long JULIAN_DAY_ZERO_MILLIS = -2209075200000L;

    public static Calendar computeCalendarFromMilliseconds(long millis)
    {
        Calendar cal = new GregorianCalendar(GMT);
        cal.setTimeInMillis(millis);
        return cal;
    }

    public static Calendar computeCalendarFromDate(Date date)
    {
        return computeCalendarFromMilliseconds(date.getTime());
    }

    /**
     * The chart library's time (seconds since 0001-01-01 00:00) of the calendar's date and time
     * in the calendar's own time zone.
     */
    public static double computeChartDirDateTimeFromCalendar(Calendar cal)
    {
        return Chart.CTime(cal);
    }

    /**
     * The chart library's time of the GMT date and time of the milliseconds.
     */
    public static double computeChartDirDateTimeFromMillis(long millis)
    {
        return computeChartDirDateTimeFromCalendar(computeCalendarFromMilliseconds(millis));
    }

    /**
     * 00:00 GMT of the Julian day.
     */
    public static Calendar computeCalendarFromJulianDay(int julianDay)
    {
        return computeCalendarFromMilliseconds(JULIAN_DAY_ZERO_MILLIS + julianDay * MILLIS_PER_DAY);
    }

    /**
     * The Julian day of the day of the year (1 for January 1) in the year.
     */
    public static int computeJulianDay(int year, int dayOfYear)
    {
        Calendar cal = new GregorianCalendar(GMT);
        cal.clear();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.DAY_OF_YEAR, dayOfYear);
        return (int) ((cal.getTimeInMillis() - JULIAN_DAY_ZERO_MILLIS) / MILLIS_PER_DAY);
    }

    /**
     * The Julian hour: hours since 1900-01-01 00:00, so hour h of Julian day d is (d - 1) * 24 + h.
     * If inGMT the
     * calendar's time counts in GMT, otherwise in the calendar's own time zone.
     */
    public static int computeJulianHourFromCalendar(Calendar cal, boolean inGMT)
    {
        long millis = cal.getTimeInMillis();
        if (!inGMT)
        {
            millis += cal.getTimeZone().getOffset(millis);
        }
        return (int) ((millis - JULIAN_DAY_ZERO_MILLIS - MILLIS_PER_DAY) / (3600 * 1000));
    }

    /**
     * The number of days in the month (0 for January) of the year.
     */
    public static int computeDaysInMonth(int year, int month)
    {
        return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static SimpleDateFormat buildDateFormat(String format)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format.replace("CCYY", "yyyy").replace("DD", "dd")
            .replace("hh", "HH").replace("TZC", "z"));
        dateFormat.setTimeZone(GMT);
        dateFormat.setLenient(false);
        return dateFormat;
    }

    public static String convertCalendarToString(Calendar cal, String format)
    {
        return buildDateFormat(format).format(cal.getTime());
    }

    /**
     * The calendar of the string in the format, or null if the string does not fit it.
     */
    public static Calendar convertStringToCalendar(String s, String format)
    {
        ParsePosition position = new ParsePosition(0);
        Date date = buildDateFormat(format).parse(s.trim(), position);
        if (date == null || position.getIndex() < s.trim().length())
        {
            return null;
        }
        return computeCalendarFromDate(date);
    }

    /**
     * The present moved by the terms of the string: a sign and one or more "quantity unit"
     * terms, e.g. "- 14 DAYS" or "+ 1 DAYS 6 HOURS"; an empty string is the present.  Units are
     * BASIC_UNITS (any case).  Returns null if the string cannot be read.
     */
    public static Calendar computeCalendarRelativeToPresent(String s)
    {
        Calendar cal = new GregorianCalendar(GMT);
        String working = s.trim();
        if (working.length() == 0)
        {
            return cal;
        }
        int sign;
        if (working.charAt(0) == '+')
        {
            sign = 1;
        }
        else if (working.charAt(0) == '-')
        {
            sign = -1;
        }
        else
        {
            return null;
        }
        String[] words = working.substring(1).trim().split("\\s+");
        if (words.length % 2 != 0)
        {
            return null;
        }
        for (int i = 0; i < words.length; i += 2)
        {
            int unit = -1;
            for (int j = 0; j < BASIC_UNITS.length; j++)
            {
                if (BASIC_UNITS[j].equalsIgnoreCase(words[i + 1]))
                {
                    unit = BASIC_UNIT_FIELDS[j];
                }
            }
            if (unit < 0)
            {
                return null;
            }
            try
            {
                cal.add(unit, sign * Integer.parseInt(words[i]));
            }
            catch (NumberFormatException e)
            {
                return null;
            }
        }
        return cal;
    }

    /**
     * Reads a date: "*" followed by a relative part (see computeCalendarRelativeToPresent), e.g.
     * "* - 14 DAYS", or a date "CCYY-MM-DD hh:mm:ss" or "CCYY-MM-DD".  A date without a time is
     * the end of that day (23:59:59) if endOfDay, otherwise its start.  Returns null if the
     * string cannot be read.
     */
    public static Calendar processDate(String s, boolean endOfDay)
    {
        String working = s.trim();
        if (working.startsWith("*"))
        {
            return computeCalendarRelativeToPresent(working.substring(1));
        }
        Calendar cal = convertStringToCalendar(working, "CCYY-MM-DD hh:mm:ss");
        if (cal == null)
        {
            cal = convertStringToCalendar(working, "CCYY-MM-DD");
            if (cal != null && endOfDay)
            {
                cal.add(Calendar.SECOND, 24 * 3600 - 1);
            }
        }
        return cal;
    }
}
