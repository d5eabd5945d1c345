package RalriTia;

//
// ValueFormatter2 - Class for formatting numbers and dates.
//
class ValueFormatter2
{
    //
    // Remap a text array to the given size
    //
    private String[] fitArray(String[] arr, int size)
    {
        // The result always has exactly size elements; missing or null entries become "" and
        // extras are dropped.
        String[] ret = new String[size];
        for (int i = 0; i < ret.length; ++i)
            ret[i] = "";
        if (null != arr)
        {
            for (int i = 0; i < Math.min(ret.length, arr.length); ++i)
                ret[i] = arr[i] == null ? "" : arr[i];
            return ret;
        }
        else
            return ret;
    }

    //
    // Check if the date format needs to use am/pm
    //
    private boolean containsAmPm(String format)
    {
        char stringEscape = 0;
        // A backslash skips the next character and quoted text is ignored, so only an unquoted 'a'
        // selects 12-hour display.
        for (int pos = 0; pos < format.length();)
        {
            char c = format.charAt(pos++);
            if (c == '\\')
            {
                ++pos;
            }
            else if (stringEscape != 0)
            {
                if (c == stringEscape)
                    stringEscape = 0;
            }
            else if ((c == '\'') || (c == '"'))
                stringEscape = c;
            else if (c == 'a')
                return true;
        }    
        return false;
    }

    //
    // Compute the number of runs of a specific character.
    //
    private int countRun(String format, char c, int startPos, int posLimit)
    {
        // Returns the end position, not a count; callers subtract startPos. For "mmm", startPos 1
        // and posLimit 3 give 3, a run of 2.
        if (posLimit > format.length())
            posLimit = format.length();
        int ret = startPos;
        while ((ret < posLimit) && (format.charAt(ret) == c))
            ++ret;
        return ret;
    }

    //
    // Append a value. If the next character is the same as the padding character, the value
    // is padded to two digits with leading zeroes.
    //
    private int appendPadded(StringBuffer ret, int value, String format, int pos, char padChar)
    {
        // A doubled letter gives two zero-padded digits and consumes the second letter; a single
        // letter gives the plain number.
        if ((pos < format.length()) && (format.charAt(pos) == padChar))
        {
            ret.append(MathUtil.padLong(value, 2));
            return pos + 1;
        }
        ret.append(MathUtil.longToString(value));
        return pos;
    }

    //
    // Formats a date.
    //
    private String formatDate(String format, double dateValue)
    {
        // An empty format or the value 1.7E308 yields null rather than text.
        if (MathUtil.isEmpty(format) || (dateValue == 1.7E308))
            return null;

        StringBuffer ret = new StringBuffer();

        DateTime dt = new DateTime((long)dateValue);
        // 12-hour mapping: hour 0 becomes 12 and hour 13 becomes 1.
        int hour = containsAmPm(format) ? ((dt.getHour() + 11) % 12) + 1 : dt.getHour();

        char stringEscape = 0;
        for (int pos = 0; pos < format.length();)
        {
            char c = format.charAt(pos++);
            if (c == '\\')
            {
                // A trailing lone backslash emits nothing.
                if (pos < format.length())
                    ret.append(format.charAt(pos++));
            }
            else if (stringEscape != 0)
            {
                // Only the same quote character closes the literal; the other quote kind inside is
                // copied as text.
                if (c == stringEscape)
                    stringEscape = 0;
                else
                    ret.append(c);
            }
            else switch (c)
            {
            case '\'':
            case '"':
                stringEscape = c;
                break;
            case 'a': // am/pm
                // Uses the 24-hour value, so am/pm stays right when hour has been converted.
                ret.append(getAmPmNames()[dt.getHour() >= 12 ? 1 : 0]);
                break;
            case 'd': // day
                pos = appendPadded(ret, dt.getDay(), format, pos, 'd');
                break;
            case 'h': // hour
                pos = appendPadded(ret, hour, format, pos, 'h');
                break;
            case 'm': // month
                {
                    // The run is capped at 2 extra letters: m is a number, mm a padded number, mmm
                    // a name; a fourth m starts a new field.
                    int monthRun = countRun(format, 'm', pos, pos + 2) - pos;
                    if (monthRun == 0)
                        ret.append(MathUtil.longToString(dt.getMonth()));
                    else if (monthRun == 1)
                        ret.append(MathUtil.padLong(dt.getMonth(), 2));
                    else if (monthRun == 2)
                        ret.append(getMonthNames()[dt.getMonth() - 1]);
                    pos += monthRun;
                }
                break;
            case 'M': // Month
                {
                    int monthRun = countRun(format, 'M', pos, pos + 2) - pos;
                    String monthName = getMonthNames()[dt.getMonth() - 1].toUpperCase();
                    // The first run + 1 letters of the uppercased name, capped at 3 letters: "MM"
                    // on January gives "JA".
                    ret.append(monthName.substring(0, Math.min(monthName.length(), monthRun + 1)));
                    pos += monthRun;
                }
                break;
            case 'n': // minute
                pos = appendPadded(ret, dt.getMinute(), format, pos, 'n');
                break;
            case 's': // second
                pos = appendPadded(ret, dt.getSecond(), format, pos, 's');
                break;
            case 'w': // weekday
                ret.append(getDayNames()[dt.getWeekday()]);
                break;
            case 'y': // year
                {
                    // A lone y prints the full year; yy, yyy and yyyy keep the last 2, 3 or 4
                    // digits zero-padded, so 2024 with yy gives "24".
                    int yearRun = countRun(format, 'y', pos, pos + 3) - pos;
                    if (yearRun == 0)
                        ret.append(MathUtil.longToString(dt.getYear()));
                    else
                        ret.append(MathUtil.padLong(dt.getYear() % 
                            (int)Math.round(Math.pow(10, yearRun + 1)), yearRun + 1));
                    pos += yearRun;
                }
                break;
            default: // constant
                ret.append(c);
                break;
            }
        }
        return ret.toString();
    }

    //
    // Format a number
    //
    private String formatNumber(String format, double value)
    {
        // 1.7E308 yields null, the same as in formatDate.
        if (value == 1.7E308)
            return null;

        int pos = 0;
        int decimalDigits = -1;
        boolean isGeneral = false;
        int exponent = 0;
        char exponentChar = 0;
        char thousandSeparator = this.getThousandsSeparator();
        char decimalPointChar = this.getDecimalPoint();
        char minusSignChar = this.getMinusSign();

        //
        // Parse the format string.
        //
        parse:
        if (!MathUtil.isEmpty(format))
        {
            // Check the "e", "E", "g" and "G" options
            char c = format.charAt(pos);
            // Grammar: an optional e/E/g/G, a digit count, then up to three characters for the
            // thousands separator, decimal point and minus sign, where '~' means none. "2,." gives
            // 2 decimals, ',' separators and a '.' point.
            if ("eEgG".indexOf(c) != -1)
            {
                // The next set of options starts from the next character
                exponentChar = c;
                ++pos;
                if (pos >= format.length())
                    break parse;
                c = format.charAt(pos);
            }

            // Get the number of digits
            if ((c >= '0') && (c <= '9'))
            {
                decimalDigits = 0;
                while ((c >= '0') && (c <= '9'))
                {
                    decimalDigits = (decimalDigits * 10) + (int)(c - '0');
                    ++pos;
                    if (pos >= format.length())
                        break;
                    c = format.charAt(pos);
                }
            }

            // Get the thousand separator character
            if (pos < format.length())
            {
                thousandSeparator = format.charAt(pos++);
                if ('~' == thousandSeparator)
                    thousandSeparator = 0;

                // Get the decimal point character
                if (pos < format.length())
                {
                    decimalPointChar = format.charAt(pos++);
                    if ('~' == decimalPointChar)
                        decimalPointChar = 0;

                    // Get the minus sign character           
                    if (pos < format.length())
                    {
                        minusSignChar = format.charAt(pos++);
                        if ('~' == minusSignChar)
                            minusSignChar = 0;
                    }
                }
            }
        }

        boolean isNegative = value < 0;
        if (isNegative)
            value = -value;
        if (exponentChar != 0)
        {
            // Scale to exponential
            exponent = (value > 0) ? (int)Math.floor(Math.log(value) / Math.log((double)10)) : 0;

            // Display general format in exponential or fixed format according to its exponent
            if ((exponentChar == 'g') || (exponentChar == 'G'))
            {
                isGeneral = true;
                // General format defaults to 4 significant figures and goes exponential when the
                // exponent is at least that or below -3.
                int sigFig = decimalDigits < 0 ? 4 : decimalDigits;
                if ((exponent >= sigFig) || (exponent < -3))
                {
                    exponentChar = (exponentChar == 'g') ? 'e' : 'E';
                    decimalDigits = sigFig - 1;
                }
                else if (exponent >= 0)
                    decimalDigits = sigFig - 1 - exponent;
                else
                    decimalDigits = sigFig - 1 - exponent;
            }

            // Exponential format
            if ((exponentChar == 'e') || (exponentChar == 'E'))
            {
                value = value / Math.pow(10, exponent);
                if (decimalDigits < 0)
                    decimalDigits = 3;
            }

        }

        // Round the value to avoid too much displayed digits
        double integerPart = Math.floor(value);
        double floatPart = value - integerPart;
        // A fraction within 1e-12 of 1 carries into the integer part, and one below 1e-12 is
        // dropped.
        if (floatPart > 0.999999999999)
        {
            integerPart += 1;
            floatPart = 0;
        }
        else if (floatPart < 1E-12)
            floatPart = 0;
        else
        {
            // Use less fractional part digits for large numbers
            if ((decimalDigits < 0) && (integerPart >= 1E8 * floatPart))
                decimalDigits = 0;

            // Round to the given decimal digits
            double roundedValue = (decimalDigits >= 0) ? (value + Math.pow(10, -decimalDigits) * 0.5)
                : (value + 0.0000005);

            // Check if the floor changes
            if (integerPart != Math.floor(roundedValue))
            {
                // Rounding carried into the integer part, as in 2.9996 at 3 decimals becoming 3,
                // so the fraction is cleared.
                integerPart = Math.floor(roundedValue);
                floatPart = 0;
            }
        }

        // Carry over the exponent
        if ((integerPart == 10) && ((exponentChar == 'e') || (exponentChar == 'E')))
        {
            // A mantissa that rounded up to 10 is renormalized to 1 with the exponent increased by
            // one.
            ++exponent;
            integerPart = 1;
            floatPart /= 10;
        }

        // Fix the -0 problem to 0
        if ((integerPart == 0) && (floatPart == 0))
            isNegative = false;

        //
        // Build the returned string.
        //
        StringBuffer ret = new StringBuffer();

        // Append the integer part.
        ret.append(MathUtil.doubleToString(integerPart));

        // Need to add thousand separator
        if (thousandSeparator != 0)
        {
            // Insert separators into the integer part
            for (int i = ret.length() - 3; i > 0; i -= 3)
                ret.insert(i, thousandSeparator);
        }

        // Need to add the minus sign
        if (isNegative && (minusSignChar != 0))
            ret.insert(0, minusSignChar);

        // Add fractional part.
        if (((decimalDigits > 0) && (!isGeneral || (floatPart > 0))) ||
            ((decimalDigits < 0) && (floatPart > 0)))
        {
            // Include decimal
            int fracDigits = (decimalDigits > 0) ? decimalDigits : 6;
            // Without a digit count, 6 fraction digits are produced before trailing zeros are
            // stripped.
            long mod = Math.round(Math.pow(10, fracDigits));
            // Padding keeps leading zeros: 0.05 with 2 digits gives "05".
            String fracPart = MathUtil.padLong(Math.round(floatPart * mod) % mod, fracDigits);

            // In general format, need to strip trailing zeros
            if ((decimalDigits < 0) || isGeneral)
            {
                int stripPos;
                // Stripping can empty the string, in which case no decimal point is written.
                for (stripPos = fracPart.length() - 1; stripPos >= 0; --stripPos)
                {
                    if (fracPart.charAt(stripPos) != '0')
                        break;
                }
                fracPart = fracPart.substring(0, stripPos + 1);
            }

            // Append fractional part if it is not empty
            if (fracPart.length() > 0)
            {
                // A decimal point of '~' still prints '.' whenever a fraction is shown.
                ret.append((decimalPointChar != 0) ? decimalPointChar : '.');
                ret.append(fracPart);
            }
        }

        // Need to append the exponent
        if ((exponentChar == 'e') || (exponentChar == 'E'))
        {
            ret.append(exponentChar);
            // '+' appears only for explicit e/E formats, never in general format.
            if ((exponent >= 0) && !isGeneral)
                ret.append('+');
            ret.append(exponent);
        }

        return ret.toString();
    }

    //
    // Format a value based on the format specification.
    //
    String format(String format, double value)
    {
        //
        // A format starting with a letter other than "e", "E", "g" or "G" is a date format.
        // Everything else is a number format.
        //
        char firstChar = MathUtil.isEmpty(format) ?  0 : format.charAt(0);
        // A number format is used for an empty format, a leading e/E/g/G, or any first character
        // that is not an ASCII letter; every other letter starts a date format.
        if ((("eEgG".indexOf(firstChar) != -1) || !((firstChar >= 'A') && (firstChar <= 'Z')) &&
            !((firstChar >= 'a') && (firstChar <= 'z'))))
            return formatNumber(format, value);
        else
            return formatDate(format, value);
    }

    //
    // Locale settings
    //
    private char thousandsSeparator = (char)255;
    /**
     * 255 marks "not set", so the getters fall back to the parent, then to the defaults.
     */
    private char decimalPoint = (char)255;
    private char minusSign = (char)255;

    //
    // Customized format settings
    //
    private String[] customAmPm = null;
    private String[] customDayNames = null;
    private String[] customMonthNames = null;

    //
    // Default format settings
    //
    private static final String[] amPmNames = { "am", "pm" };
    private static final String[] dayNames = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
    private static final String[] monthNames = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", 
        "Aug", "Sep", "Oct", "Nov", "Dec" };

    //
    // The parent ValueFormatter2. It inherits the setting unless it is explicitly
    // overridden (setup individually).
    //
    private ValueFormatter2 parent = null;

    //
    // Sets the thousand separator char, decimal point char and minus sign char.
    //
    void setSeparators(char thousandSeparator, char decimalPoint, char minusSign)
    {
        this.thousandsSeparator = thousandSeparator;
        this.decimalPoint = decimalPoint;
        this.minusSign = minusSign;
    }

    //
    // Set month names.
    //
    void setMonthNames(String[] months)
    {
        customMonthNames = fitArray(months, 12);
    }

    //
    // Set day names.
    //
    void setDayNames(String[] days)
    {
        customDayNames = fitArray(days, 7);
    }

    //
    // Set am/pm sign.
    //
    void setAmPmNames(String am, String pm)
    {
        customAmPm = fitArray(new String[]{am, pm}, 2);
    }

    //
    // Get the thousand separator char setting.
    //
    char getThousandsSeparator()
    {
        // With no setting and no parent, there is no thousands separator.
        if (thousandsSeparator != 255)
            return thousandsSeparator;
        else if (parent != null)
            return parent.getThousandsSeparator();
        else
            return 0;
    }

    //
    // Get the decimal point char setting.
    //
    char getDecimalPoint()
    {
        if (decimalPoint != 255)
            return decimalPoint;
        else if (parent != null)
            return parent.getDecimalPoint();
        else
            return '.';
    }

    //
    // Get the minus sign char setting.
    //
    char getMinusSign()
    {
        if (minusSign != 255)
            return minusSign;
        else if (parent != null)
            return parent.getMinusSign();
        else
            return '-';
    }

    //
    // Get the month names setting.
    //
    String[] getMonthNames()
    {
        // Custom arrays come from fitArray, so they always have exactly 12, 7 or 2 entries.
        if (customMonthNames != null)
            return customMonthNames;
        else if (parent != null)
            return parent.getMonthNames();
        else
            return monthNames;
    }

    //
    // Get the day names setting.
    //
    String[] getDayNames()
    {
        if (customDayNames != null)
            return customDayNames;
        else if (parent != null)
            return parent.getDayNames();
        else
            return dayNames;
    }

    //
    // Get the am/pm setting.
    //
    String[] getAmPmNames()
    {
        if (customAmPm != null)
            return customAmPm;
        else if (parent != null)
            return parent.getAmPmNames();
        else
            return amPmNames;
    }
}
