package RalriTia;

//
// Numeric helper constants and functions
//
class LogConstants
{
    //
    // The inverse of log of 10, used to calculate log10(x) using log(x)
    //
    static final double INV_LN10 = 1 / Math.log(10);

    //
    // Add a specified number of seconds to a given time point
    //
    static double addSeconds(double currValue, double extraSeconds)
    {
        //
        // If the additional time is less than 30 days, we just add it in seconds.
        //
        if ((extraSeconds < 30 * 86400) && (extraSeconds > -30 * 86400))
            return currValue + extraSeconds;

        //
        // Otherwise, break the amount into years, months, days, hours, minutes and
        // seconds and add them as calendar components.
        //

        // get the absolute value and sign
        long extraSecs = Math.round(extraSeconds);
        // Fractional seconds are rounded away. The sign is kept separately so every component
        // below is non-negative.
        boolean isPositive = (extraSecs >= 0);
        if (!isPositive)
            extraSecs = -extraSecs;

        // calculate the broken-down date components
        int secPart = (int)(extraSecs % 60);
        extraSecs /= 60;

        int minPart = (int)(extraSecs % 60);
        extraSecs /= 60;

        int hourPart = (int)(extraSecs % 24);
        extraSecs /= 24;

        // one month taken as 30 days
        int dayPart = (int)(extraSecs % 30);
        extraSecs /= 30;

        int monthPart = (int)(extraSecs % 12);
        extraSecs /= 12;

        // E.g. 400 days (34,560,000 s) splits into 1 year, 1 month and 10 days, with a month
        // counted as 30 days and a year as 12 months.
        int yearPart = (int)extraSecs;

        // add the broken down components to the date
        DateTime currDate = new DateTime(Math.round(currValue));
        // On this path the start time is also rounded to whole seconds. The components go to
        // DateTime separately rather than as a seconds total.
        if (isPositive)
            currDate.add(yearPart, monthPart, dayPart, hourPart, minPart, secPart);
        else
            currDate.subtract(yearPart, monthPart, dayPart, hourPart, minPart,
                secPart);

        return currDate.toSeconds();
    }
}
