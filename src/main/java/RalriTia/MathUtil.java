package RalriTia;

//
// Numeric and string helper functions.
//
class MathUtil
{
	//
	// Snap a value to the nearest integer if it is sufficiently close to the integer.
	//
	static double snapToInteger(double v, double delta)
	{
		// The floor test runs first, so when both neighbours are within delta the lower one wins.
		// For example, snapToInteger(2.9996, 0.001) gives 3.
		if (v - Math.floor(v) <= delta)
			return Math.floor(v);
		else if (Math.ceil(v) - v <= delta)
			return Math.ceil(v);
		else
			return v;
	}

	//
	// Returns true if value is a multiple of factor. However, in order to cater for floating point
	// variance, true will be returned if the ratio is sufficiently close to an integer too.
	//
	static boolean isMultiple(double value, double factor, double delta)
	{
		double ratio = value / factor;
		// A zero factor makes the ratio infinite or NaN, so the result is false for any finite
		// delta.
		return Math.abs(ratio - Math.round(ratio)) <= delta;
	}

	//
	// Floating point version of % operator
	//
	static double floatMod(double a, double b)
	{
		double rem = a % b;
		// For a positive b the result lies in [0, b). For example, floatMod(-30, 360) is 330.
		return (0 <= rem) ? rem : (rem + b);
	}

	//
	// Integer version of % operator
	//
	static int intMod(int a, int b)
	{
		int rem = a % b;
		// intMod(-7, 3) is 2 rather than -1. A zero b throws ArithmeticException.
		return (rem >= 0) ? rem : (rem + b);
	}

	//
	// Safe sqrt that returns 0 for negative
	//
	static double safeSqrt(double v)
	{
		return (v <= 0) ? 0.0 : Math.sqrt(v); 
	}

	//
	// Returns the sign of a value.
	//
	static int sign(double d)
	{
		return (d > 0) ? 1 : ((d < 0) ? -1 : 0);
	}

	//
	// Return the inverse of the standard normal distribution function, using rational
	// approximations for the central region and the tail.
	//
	static double inverseNormal(double p)
	{
		//
		// Coefficients in rational approximations
		//
		final double split = 0.42;

		final double a0 = 2.50662823884;
		final double a1 = -18.61500062529;
		final double a2 = 41.39119773534;
		final double a3 = -25.44106049637;

		final double b1 = -8.4735109309;
		final double b2 = 23.08336743743;
		final double b3 = -21.06224101826;
		final double b4 = 3.13082909833;

		final double c0 = -2.78718931138;
		final double c1 = -2.29796479134;
		final double c2 = 4.85014127135;
		final double c3 = 2.32121276858;

		final double d1 = 3.54388924762;
		final double d2 = 1.63706781897;

		//
		// Range check
		//
		if ((p < 0) || (p > 1))
			return 0;

		//
		// If the distribution is symmetric, we only need to compute for the p >= 0.5 case.
		//
		if (p < 0.5)
			return  - inverseNormal(1 - p);

		// After the reflection p is at least 0.5, so dq runs from 0 to 0.5 and the central formula
		// covers p up to 0.92. A p outside 0..1 gives 0, the same as p = 0.5.
		double dq = p - 0.5;
		double dr;
		double dnum;
		double dden;

		if (dq <= split)
		{                          
			//
			// Central region
			//
			dr = dq * dq;
			dnum = ((a3 * dr + a2) * dr + a1) * dr + a0;
			dden = (((b4 * dr + b3) * dr + b2) * dr + b1) * dr + 1;
			return dq * dnum / dden;
		}
		else
		{
			//
			// Tail region
			//
			dr = Math.sqrt(-Math.log(1 - p));
			// The tail works on 1 - p, which is below 0.08 here.
			dnum = ((c3 * dr + c2) * dr + c1) * dr + c0;
			dden = (d2 * dr + d1) * dr + 1;
			return dnum / dden;
		}
	}

	//
	// Return the inverse of the student t-distribution function.
	//
	static double inverseStudentT(double p, int dof)
	{
		// An invalid p or dof gives -1, which a caller cannot tell apart from a real result of -1.
		if ((p <= 0) || (p >= 1) || (dof < 1))
			return -1;

		//
		// Use the upper tail; the distribution is symmetric
		//
		if (p < 0.5)
			return -inverseStudentT(1 - p, dof);
		p = 2 * (1 - p);
	
		//
		// Special case if dof = 1 or 2
		//
		if (dof == 1)
			return 1 / Math.tan(p * Math.PI / 2);
		else if (dof == 2)
			return Math.sqrt(2 / (p * (2 - p)) - 2);

		//
		// Compute a, b, c, d used by the approximation.
		//
		double a = 1 / (dof - 0.5);
		double b = 48 / (a * a);
		double c = ((20700 * a / b - 98) * a - 16) * a + 96.36;
		double d = ((94.5 / (b + c) - 3) / b + 1) * Math.sqrt(a * Math.PI / 2) * dof;
		double z = Math.pow(p * d, 2 / (double)dof);

		//
		// Is z more than a + 0.05 ?
		//
		if (z > a + 0.05)
		{
			//
			// Start from the normal approximation
			//
			double x = inverseNormal(p * 0.5);
			double y = x * x;
			if (dof < 5)
				c += 0.3 * (dof - 4.5) * (x + 0.6);
			c = (((0.05 * d * x - 5) * x - 7) * x - 2) * x + b + c;
			y = (((((0.4 * y + 6.3) * y + 36) * y + 94.5) / c - y - 3) / b + 1) * x;
			y = a * y * y;

			//
			// Compute z using (e ^ y - 1), but make sure the result is numerically stable for very small y.
			//
			z = (y > 0.002) ? (Math.exp(y) - 1) : ((y * 0.5 + 1) * y);
		}
		else
		{
			//
			// Small z
			//
			z = ((1 / (((dof + 6) / (dof * z) - 0.089 * d - 0.822) * (dof + 2) * 3) + 0.5 / (dof + 4)) * z - 1) *
				(dof + 1) / (dof + 2) + 1 / z;
		}

		return Math.sqrt(dof * z);
	}

	// Clamp a value to within a range
	static int clamp(int v, int p1, int p2)
	{
		// This works whichever bound is larger: clamp(15, 10, 0) and clamp(15, 0, 10) both give
		// 10.
		return (v <= p2) ? Math.max(v, Math.min(p1, p2)) : Math.max(p2, Math.min(p1, v));
	}

	// Clamp a value to within a range
	static double clampDouble(double v, double p1, double p2)
	{
		return (v <= p2) ? Math.max(v, Math.min(p1, p2)) : Math.max(p2, Math.min(p1, v));
	}

	// Determine whether a value is between p1 and p2
	static boolean isBetween(int p1, int x, int p2)
	{
		// Both ends are inclusive and may be given in either order.
		return (p1 <= p2) ? ((x >= p1) && (x <= p2)) : ((x >= p2) && (x <= p1));
	}

	// Determine whether a value is between p1 and p2
	static boolean isBetweenDouble(double p1, double x, double p2)
	{
		return (p1 <= p2) ? ((x >= p1) && (x <= p2)) : ((x >= p2) && (x <= p1));
	}

	// Determine whether a value is between p1 and p2, extending the range at both ends by
	// marginFactor times its size
	static boolean isWithinMargin(double p1, double x, double p2, double marginFactor)
	{
		// delta takes the sign of p2 - p1, so the range widens outward in either order. With p1 =
		// 0, p2 = 10 and marginFactor 0.1, it accepts -1 to 11.
		double delta = marginFactor * (p2 - p1);
		return isBetweenDouble(p1 - delta, x, p2 + delta);
	}

	// Parse a double. Return 0.0 for invalid format
	static double parseDouble(String s)
	{
		try
		{
			// A null string raises NullPointerException, which is not caught here.
			return Double.parseDouble(s);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	// Pad a long with zeros to a fixed size length
	static String padLong(long v, int width)
	{
		String s = Long.toString(v);
		// width counts digits only, and the minus sign comes on top. For padLong(-42, 5), extra is
		// 3 and the buffer grows to "000-42". The two setCharAt calls then turn it into "-00042".
		int extra = width + ((v < 0) ? 1 : 0) - s.length();
		if (extra <= 0)
			return s;
		StringBuffer result = new StringBuffer();
		while (--extra >= 0)
			result.append('0');
		if (v < 0)
		{
			int pos = result.length();
			result.append(s);
			result.setCharAt(0, '-');
			result.setCharAt(pos, '0');
		}
		else
			result.append(s);
		return result.toString();
	}

	//
	// Methods for formatting numbers
	static String longToString(long n)
	{
		return Long.toString(n);
	}

	static String doubleToString(double n)
	{
		// Up to 1e16 the cast to long drops any fraction.
		if (n <= 1e16)
			return Long.toString((long)n);

		int digits = (int)Math.floor(Math.log(n) / Math.log(10)) - 15;
		if (digits <= 0)
			return Long.toString((long)n);

		// This keeps 16 significant digits and zero-fills the rest. For 1.23456e20, digits is 5,
		// the value rounds to 1234560000000000, and five zeros are appended.
		StringBuffer result = new StringBuffer(Long.toString(Math.round(n / Math.pow(10, digits))));
		while (--digits >= 0)
			result.append('0');
		return result.toString();
	}

	static int parseInt(String s, int n)
	{
		try
		{
			// With n = 0 the radix comes from the prefix, so "017" is octal 15. The long result is
			// cast to int, so "4294967295" wraps to -1. Unparseable text gives 0.
			return (n != 0) ? (int)Long.parseLong(s, n) : 
				((s.length() > 1) && (s.charAt(0) == '0') ? 
					((s.charAt(1) == 'x') || (s.charAt(1) == 'X') ? (int)Long.parseLong(s, 16) : (int)Long.parseLong(s, 8)) : 
					(int)Long.parseLong(s));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	// Alias
	static double parseDoubleSafe(String s)
	{
		return parseDouble(s);
	}

	// Look for any characters in "what"
	static int indexOfAny(String s, int startIndex, String what)
	{
		// s.length() marks "not found" because indexOf never returns it. The result is the lowest
		// match over all characters, and an empty what gives -1.
		int result = s.length();
		for (int i = 0; i < what.length(); ++i)
		{
			int pos = s.indexOf(what.charAt(i), startIndex);
			if ((pos >= 0) && (pos < result))
				result = pos;
		}

		return (result == s.length()) ? -1 : result;
	}

	// Skip over spaces and tabs. Return -1 if nothing else follows.
	static int skipBlanks(String s, int i)
	{
		// Only space and tab count as blanks. A start at or past the end gives -1.
		while (i < s.length())
		{
			char ch = s.charAt(i);
			if ((ch != ' ') && (ch != '\t'))
				return i;
			++i;
		}
		return -1;
	}

	/// <summary>
	/// Return true if the string is null or has zero length.
	/// </summary>
	static boolean isEmpty(String s)
	{
		return (null == s) || (s.length() == 0);
	}
}
