package RalriTia;

//
// This class holds a value to format, an optional alternative text, and
// flags that specify how to format the label.
//
class LabelFormat
{
    //
	// Create a format object for formatting the given value
	//
	// @param v the value to format
    //
	// @param f the default format flags
    //
	LabelFormat(double v, int f)
    {
		// -1.7E308 is replaced by 1.7E308 with flag 1 set.
		if (v == -1.7E308)
    	{
			// The stored value is therefore never this negative sentinel; flag 1 records it
			// instead.
			v = 1.7E308;
			f |= 1;
		}

		value = v;
		text = null;
		flags = f;
	}

    //
	// Determines if a specified flag is on
	//
	// @param f the flag to test. This can be a combination of several values,
    // in which case the method will return true if any of the values
    // is on.
    //
	// @return true if the flag is on, false if off.
    //
	final boolean hasFlag(int f)
    {
		return (flags & f) != 0;
	}

    //
	// Returns the alternative text to use in the label.
    //
	final String getText()
    {
        return text;
    }

    //
    // Parse the alternative text to use in the label
    //
	final void parseText(String t)
    {
		// Null or empty string
		if (MathUtil.isEmpty(t))
        {
			// A null or empty text sets flags 2 and 16 and leaves no text.
			flags |= 2;
			flags |= 16;
			text = null;
			return;
		}

        // "-abc" sets flag 1 with text "abc", and "~~abc" sets flags 2 and 4 with "abc". "-\~x"
        // keeps "~x" and "\-x" keeps "-x". "-" alone leaves no text.
        char ch = t.charAt(0);

		// Starts with '-' or '~'
		if ((ch == '-') || (ch == '~'))
        {
            // 1st character is "-" or "~".
			flags |= (ch == '-') ? 1 :  2;

            // The rest of the characters may be a marker "~", or an escaped
            // marker "\~", otherwise it is the text.
            if (t.length() <= 1)
                t = null;
            else
            {
                ch = t.charAt(1);
                if (ch == '~')
                {
                    // Character 2 is '~'. The text occurs after it.
                    flags |= 4;
                    t = t.substring(2);
                }
                else if (ch == '\\')
	            {
                    // The 2nd character is a "\". If the 3rd character is
                    // "~", then it is an escaped marker and the text starts
                    // with the "~". Otherwise, the text starts from the
                    // 2nd character.
    	            if ((t.length() > 2) && (t.charAt(2) == '~'))
                        t = t.substring(2);
                    else
                        t = t.substring(1);
	            }
                else
                {
                    // The text occurs after the "-" or "~".
                    t = t.substring(1);
                }
            }
        }
        else if ((ch == '\\') && (t.length() > 1))
        {
            // Starts with "\". Check if the 2nd character is "-" or "~", if
            // so, then this is an escaped "-" or "~" that should be used
            // literally.
            ch = t.charAt(1);
            if ((ch == '-') || (ch == '~'))
                t = t.substring(1);
        }

        // Flag 16 is set on every parse, even when no text remains.
        flags |= 16;
        text = MathUtil.isEmpty(t) ? null : t;
    }

    //
	// Returns the value to format.
	//
	final double getValue()
    {
        return value;
    }

    //
	// Returns the flags for the label format.
	//
	final int getFlags()
    {
        return flags;
    }

    //
    // Adds flags to the label format.
	//
	final void addFlags(int flags)
    {
		this.flags |= flags;
	}

	//
	// The value of the label
	//
	private double value;

	//
	// The label text
	//
	private String text;

	//
	// The flags describing the format and label attributes for the label.
	//
	private int flags;
}
