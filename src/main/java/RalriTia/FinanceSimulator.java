package RalriTia;

import java.util.Date;
import java.util.Vector;

//
// FinanceSimulator Class - a random data generator to generate random stock
// trading data
//
public class FinanceSimulator
{
    private Date[] timeStamps;
    private RanTable randomTable;

    //
    // The FinanceSimulator constructor.
    //
    // @param seed Seed for the random data.
    // @param startDate The starting date.
    // @param endDate The ending date.
    // @param resolution The resolution in seconds between each data.
    //
    public FinanceSimulator(int seed, Date startDate, Date endDate, int resolution)
    {
        this(seed, Chart.CTime(startDate), Chart.CTime(endDate), resolution);
    }

    //
    // The FinanceSimulator constructor.
    //
    // @param seed Seed for the random data.
    // @param startTime The starting date (as chartTime).
    // @param endTime The ending date (as chartTime).
    // @param resolution The resolution in seconds between each data.
    //
    public FinanceSimulator(int seed, double startTime, double endTime, int resolution)
    {
        long startingDate = (long)startTime;
        long endingDate = (long)endTime;
        Vector timeVector = new Vector();

        //
        // The time stamps. The time stamps represents the starting date of a
        // trading period. For example, the daily time stamps represents trading
        // days. The weekly time stamps represents the first trading day of each
        // week. The monthly time stamps represents the first day of each month.
        // The time is only meaning in intraday trading periods.
        //

        if (resolution >= 86400 * 30)
        {
            //
            // Monthly data. The time stamps are the first days of each month
            //
            DateTime ts = new DateTime(startingDate - (startingDate % 86400));
            if (ts.getDay() != 1)
            {
                //
                // The starting date is not the first day of the month - we advance it
                // to the first day of the next month
                //
                ts = new DateTime(ts.getYear(), ts.getMonth(), 1);
                // A start date that is not the 1st moves to the next month's 1st, so the first
                // stamp never comes before the start date.
                ts.addDate(0, 1, 0);
            }

            //
            // The resolution as the number of months
            //
            int monthGap = resolution / (86400 * 30);

            //
            // Now advance each month until the ending date
            //
            long nt;
            while ((nt = ts.toSeconds()) <= endingDate)
            {
                timeVector.addElement(new Long(nt));
                ts.addDate(0, monthGap, 0);
            }
        }
        else if (resolution >= 86400 * 7)
        {
            //
            // Weekly data. The time stamps are the first trading days of each week.
            //
            resolution = (resolution / (86400 * 7)) * (86400 * 7);

            //
            // Get the beginning of the week
            //
            long ts = startingDate - (startingDate % 86400);
            // Days are moved forward until weekday 1, the Monday in getChartWeekDay numbering
            // where 0 is Sunday and 6 is Saturday.
            while (Chart.getChartWeekDay(ts) != 1)
            {
                //
                // Find the beginning of the week
                //
                ts += 86400;
            }

            //
            // Now advance each week until the ending date
            //
            while (ts <= endingDate)
            {
                timeVector.addElement(new Long(ts));
                ts += resolution;
            }
        }
        else
        {
            if (resolution >= 86400)
            {
                //
                // Daily data. The time stamps are trading days
                //
                resolution = (resolution / 86400) * 86400;
                // Daily stamps start at midnight, which alignToTradingTime then moves to the 9:30
                // open.
                startingDate -= startingDate % 86400;
            }

            //
            // Align all other data to trading days and trading periods
            //
            long ts = alignToTradingTime(startingDate);
            while (ts <= endingDate)
            {
                timeVector.addElement(new Long(ts));
                // Each step is realigned, so intraday stamps that run past 16:00 jump to the next
                // trading day's open.
                ts = alignToTradingTime(ts + resolution);
            }
        }

        //
        // Convert the timeVector to an array
        //
        timeStamps = new Date[timeVector.size()];
        for (int i = 0; i < timeStamps.length; ++i)
            timeStamps[i] = Chart.NTime(((Long)(timeVector.elementAt(i))).longValue());

        //
        // Generate random trading data
        //
        randomTable = new RanTable(seed, 5, timeVector.size());
        randomTable.setHLOCCols(0, 1000, -20, 20);
        randomTable.setCol(4, 500000, 2500000);
    }

    //
    // Get the generated timeStamps.
    //
    // @return The generated timeStamps as an array of java.util.Date objects.
    //
    public Date[] getTimeStamps()
    {
        return timeStamps;
    }

    //
    // Get the generated high data.
    //
    // @return The generated high data as an array of double values.
    //
    public double[] getHighData()
    {
        return randomTable.getCol(0);
    }

    //
    // Get the generated low data.
    //
    // @return The generated low data as an array of double values.
    //
    public double[] getLowData()
    {
        return randomTable.getCol(1);
    }

    //
    // Get the generated open data.
    //
    // @return The generated open data as an array of double values.
    //
    public double[] getOpenData()
    {
        return randomTable.getCol(2);
    }

    //
    // Get the generated close data.
    //
    // @return The generated close data as an array of double values.
    //
    public double[] getCloseData()
    {
        return randomTable.getCol(3);
    }

    //
    // Get the generated volume data.
    //
    // @return The generated volume data as an array of double values.
    //
    public double[] getVolData()
    {
        return randomTable.getCol(4);
    }

    //
    // For internal use only. Align the time stamp to a trading time.
    //
    private long alignToTradingTime(long t)
    {
        long dayFraction = t % 86400;
        // Trading hours are 9:30 (34200 s) to 16:00 (57600 s). A time of exactly 16:00 is kept.
        if (dayFraction < (86400 / 24 * 9 + 30 * 60))
        {
            //
            // before trading hours. Align it to starting time of the day
            //
            t += (86400 / 24 * 9 + 30 * 60 - dayFraction);
        }
        else if (dayFraction > (86400 / 24 * 16))
        {
            //
            // after trading hours. Align it to starting time of the next day
            //
            t += (86400 + 86400 / 24 * 9 + 30 * 60 - dayFraction);
        }

        //
        // Skip the week-end
        //
        int weekDay = Chart.getChartWeekDay(t);
        if (weekDay == 0)
            t += 86400; // Sunday, skip to Monday
        else if (weekDay == 6)
            t += 172800; // Saturday, skip to Monday

        return t;
    }
}
