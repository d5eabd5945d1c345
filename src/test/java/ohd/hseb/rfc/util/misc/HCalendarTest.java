/*
 * Checks how HCalendar.processDate reads relative dates ("*" plus a signed quantity and unit) and
 * absolute dates, and what it returns for malformed ones. It also checks the day and hour counts
 * that start at 1900. Times based on now are compared with a tolerance of one minute.
 */
package ohd.hseb.rfc.util.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import org.junit.Test;

/**
 * Dates as the batch files give them (HCalendar.processDate, used for START_TIME/END_TIME).
 */
public class HCalendarTest
{
    @Test
    public void relativeAndAbsoluteDates()
    {
        // Fourteen days of milliseconds before now; the long literal keeps the product from
        // overflowing int.
        long expected = System.currentTimeMillis() - 14 * 24 * 3600 * 1000L;
        assertEquals(expected, HCalendar.processDate("* - 14 DAYS", false).getTimeInMillis(), 60000);
        // A "*" alone, even padded with spaces, means now.
        assertEquals(System.currentTimeMillis(), HCalendar.processDate(" * ", true).getTimeInMillis(), 60000);

        // A date without a time is the start of the day, or its end for an end time.
        assertEquals("2005-01-15 00:00:00",
            HCalendar.convertCalendarToString(HCalendar.processDate("2005-01-15", false), "CCYY-MM-DD hh:mm:ss"));
        // With the end flag set, a date with no time becomes the last second of that day; TZC
        // prints the zone, GMT here.
        assertEquals("2005-01-15 23:59:59 GMT",
            HCalendar.convertCalendarToString(HCalendar.processDate("2005-01-15", true), "CCYY-MM-DD hh:mm:ss TZC"));
        // An explicit time is kept even when the end flag is set.
        assertEquals(12, HCalendar.processDate("2005-01-15 12:00:00", true).get(Calendar.HOUR_OF_DAY));

        // Each of these gives null: a missing sign, a missing quantity, month 13, and a time
        // without seconds.
        assertNull(HCalendar.processDate("* 14 DAYS", false));
        assertNull(HCalendar.processDate("* - DAYS", false));
        assertNull(HCalendar.processDate("2005-13-45", false));
        assertNull(HCalendar.processDate("2005-01-15 12:00", false));
    }

    @Test
    public void julianDaysCountFrom1900()
    {
        // Day 1 is January 1, 1900.
        assertEquals(1, HCalendar.computeJulianDay(1900, 1));
        Calendar day = HCalendar.computeCalendarFromJulianDay(HCalendar.computeJulianDay(2004, 60));
        // 2004 is a leap year, so day 60 is 31 + 29, which is February 29.
        assertEquals("2004-02-29 00", HCalendar.convertCalendarToString(day, "CCYY-MM-DD hh"));
        day.add(Calendar.HOUR, 6);
        // The hour count is (day - 1) * 24 plus the hour of the day: 59 * 24 + 6 = 1422.
        assertEquals((HCalendar.computeJulianDay(2004, 60) - 1) * 24 + 6, HCalendar.computeJulianHourFromCalendar(day, true));
        assertEquals(29, HCalendar.computeDaysInMonth(2004, Calendar.FEBRUARY));
    }
}
