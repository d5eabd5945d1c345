package ohd.hseb.rfc.util.misc;

public class HNumber
{

    /**
     * Determines if the passed in word can be parsed to an integer and it is within the range in which to search.
     *
     * @param word a "word" to determine if it is within the range of <b>lowerBound</b> to <b>upperBound</b>.
     * @param lowerBound the lower bound in which to search.
     * @param upperBound the upper bound in which to search.
     * @return true if the <b>word</b> is within the range <b>lowerBound</b> to <b>upperBound</b>, false otherwise.
     */
    public static boolean isIntegerWithin(String word, int lowerBound, int upperBound)
    {
        // Null, empty, decimal or out-of-int-range words fail to parse and yield false rather than
        // throwing.
        int n;
        try
        {
            n = Integer.parseInt(word);
        }
        catch (NumberFormatException nfe) { return false; }

        // Both bounds are inclusive, so a word equal to lowerBound or upperBound passes; if
        // lowerBound exceeds upperBound nothing passes.
        if (lowerBound <= n && upperBound >= n)
        {
            return true;
        }
        return false;
    }

    /**
     * Determines if this string is an integer that is bounded by or beneath the passed in argument
     * bound.
     *
     * @param word a "word" to test against <b>bound</b>.
     * @param bound the bound in which to stay within.
     * @param upperbound TRUE if the <b>word</b> must be <= <b>bound</b>, otherwise FALSE.
     * @return true if the <b>word</b> is within the range stated above, false otherwise.
     */
    public static boolean isIntegerBoundedBy(String word, int bound, boolean upperbound)
    {
        int n;
        try
        {
            n = Integer.parseInt(word);
        }
        catch (NumberFormatException nfe) { return false; }

        // The bound itself always passes in either direction, so "5" with bound 5 is true whether
        // upperbound is set or not.
        if (upperbound && n > bound)
        {
            return false;
        }
        if ((! upperbound) && n < bound)
        {
            return false;
        }
        return true;
    }

    /**
     * Rounds a passed in double value to numDecimalPlaces.
     *
     * @param doubleValue the value to round off.
     * @param numDecimalPlaces the number of decimal places to round off to.
     * @return doubleValue rounded off to numDecimalPlaces.
     */
    public static double roundDouble(double doubleValue, int numDecimalPlaces)
    {
        // Math.round returns a long, so very large values or many decimal places saturate; e.g.
        // 2.345 with 2 places gives 234.5 rounded to 235, then 2.35.
        return Math.round(doubleValue * Math.pow(10,
                                                 numDecimalPlaces)) /
               Math.pow(10, numDecimalPlaces);
    }

    /**
     * Determines if the number passed is evenly divisible by the divisor.
     *
     * @param number the number to test.
     * @param divisor the divisor, or base number.
     * @return true if the number is evenly divisible by the divisor or false if it is not.
     */
    public static boolean isNumberDivisibleByDivisor(double number, double divisor)
    {
        double test = number/divisor;

        // The tolerance absorbs floating-point error, e.g. 0.3/0.1 is about 2.9999999999999996 yet
        // counts as divisible.
        if (Math.abs(test - Math.round(test)) > 0.000001)
        {
            return false;
        }
        return true;
    }


    /**
     * Determines if a number is a power of 10.
     * @param number to determine if it is a power of 10.
     * @return true if the <i>number</i> is a power of 10, false otherwise.
     */
    public static boolean isNumberAPowerOf10(double number)
    {
        // Zero or negative input gives -Infinity or NaN from log10, and the comparison then never
        // exceeds the tolerance check as expected.
        double test = Math.log10(number);

        // Fractional powers also pass, e.g. 0.01 has log10 of -2.
        if (Math.abs(test - Math.round(test)) > 0.000001)
        {
            return false;
        }
        return true;
    }

    /**
     * Counts the decimal places of the number after rounding it to at most
     * maximumNumberOfDecimalPlaces and dropping trailing zeros.
     */
    public static int computeDecimalPlaces(double number, int maximumNumberOfDecimalPlaces)
    {
        int numberOfDecimalPlaces = 0;

        // Rounding first bounds the count, e.g. 1.23456 with 3 places becomes "1.235"; trailing
        // zeros are stripped so 2.50 counts as one place.
        String roundedOffNumberStr = HString.removeTrailingCharacter("" + roundDouble(number, maximumNumberOfDecimalPlaces),
                                                                     '0');

        int decimalPointIndex = roundedOffNumberStr.indexOf('.');

        // No decimal point means the string had none to strip.
        if (decimalPointIndex < 0)
        {
            return 0;
        }

        // The min guards against a string longer than the rounding allows.
        numberOfDecimalPlaces = Math.min(maximumNumberOfDecimalPlaces,
                                         roundedOffNumberStr.length() - decimalPointIndex - 1);

        return numberOfDecimalPlaces;
    }
}
