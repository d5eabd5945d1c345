/*
 * Times intervals per instance with Calendar timestamps, and keeps shared static millisecond
 * totals in TIMERS slots chosen by callers. initializeTimers must run before addToTimer or
 * getTimer, because TIMERS is null until then.
 */
package ohd.hseb.rfc.util.misc;

import java.util.Calendar;

/**
 * 
 * HStopWatch is a stop watch implementation.
 *
 */
public class HStopWatch
{

    /**
     * A null _stop means the watch is still running.
     */
    private Calendar _start, _stop;

    public static long[] TIMERS;

    public HStopWatch()
    {
        start();
    }

    public void stop()
    {
        _stop = Calendar.getInstance();
    }

    public long getElapsedMillis()
    {
        if (_stop == null)
        {
            // Reading a running watch stops it at the current time, so later reads return the same
            // value until start is called.
            stop();
        }
        return _stop.getTimeInMillis() - _start.getTimeInMillis();
    }

    public void start()
    {
        _start = Calendar.getInstance();
        _stop = null;
    }

    public static void initializeTimers(int numberOfTimers)
    {
        HStopWatch.TIMERS = new long[numberOfTimers];
        for (int i = 0; i < numberOfTimers; i++)
        {
            HStopWatch.TIMERS[i] = 0;
        }
    }

    public static void addToTimer(int timerIndex, long millisToAdd)
    {
        // An index outside 0 to numberOfTimers-1 throws ArrayIndexOutOfBoundsException.
        HStopWatch.TIMERS[timerIndex] += millisToAdd;
    }

    public static long getTimer(int timerIndex)
    {
        return HStopWatch.TIMERS[timerIndex];
    }
}
