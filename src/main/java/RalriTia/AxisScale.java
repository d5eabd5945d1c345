package RalriTia;

//
// Auto-scaling of the axis range and computation of the tick positions
//
class AxisScale
{
	//
	// Can be set by user
	//
	private int scaleType;
	private double topMargin;
	private double bottomMargin;
	private double zeroThreshold;

	//
	// Set by system based on configuration
	//
	private double defaultTopMargin;
	private double defaultBottomMargin;
	private double defaultZeroThreshold;
	private int extendMax;
	private int extendMin;
	private double minInterval;

	//
	// The results as ticks
	//
	private double[] majorTicks;
	private double[] minorTicks;

	// For time axis
	private class AlignedPoint
	{
		AlignedPoint(double v, double s) { value = v; step = s; }
		double value;
		double step;
	}

	// For time axis
	private static final int[][] TIME_STEPS =
	{
	// First column is the step, remaining columns are candidate minor steps (0 = unused).
		{ 15, 1, 5, 0 },				//15 seconds
		{ 20, 1, 5, 10 }, 			//20 seconds
		{ 30, 5, 10, 15 }, 			//30 seconds
		{ 60, 10, 15, 30 }, 			//1 minute
		{ 120, 20, 30, 60 }, 		//2 minutes
		{ 300, 60, 150, 0 }, 			//5 minutes
		{ 600, 60, 120, 300 }, 		//10 minutes
		{ 1200, 120, 300, 600 }, 		//20 minutes
		{ 1800, 300, 600, 900 },		//30 minutes
		{ 3600, 300, 900, 1800 },		//1 hour
		{ 7200, 900, 1800, 3600 },		//2 hours
		{ 10800, 900, 1800, 3600 },		//3 hours
		{ 21600, 3600, 7200, 10800 },	//6 hours
		{ 43200, 7200, 10800, 21600 },	//12 hours
		{ 86400, 10800, 21600, 43200 },	//1 day
		{ 172800, 21600, 43200, 86400 },	//2 days
		{ 259200, 21600, 43200, 86400 },	//3 days
		{ 345600, 43200, 86400, 172800 },	//4 days
		{ 432000, 21600, 43200, 86400 },	//5 days
		{ 864000, 86400, 172800, 432000 },	//10 days
		{ 1296000, 86400, 259200, 432000 },	//15 days
		{ 2592000, 432000, 864000, 1296000 },	//30 days
		{ 5184000, 864000, 1296000, 2592000 },	//60 days
		{ 7776000, 864000, 1296000, 2592000 },	//90 days
		{ 15552000, 2592000, 5184000, 7776000 },	//180 days
		{ 31104000, 5184000, 7776000, 15552000 },	//360 days
		{ 62208000, 15552000, 31104000, 0 },		//2 x 360 days
		{ 93312000, 31104000, 0, 0 },		//3 x 360 days
		{ 124416000, 31104000, 62208000, 0 },	//4 x 360 days
		{ 155520000, 31104000, 0, 0 },	//5 x 360 days
		{ 311040000, 31104000, 62208000, 155520000 }	//10 x 360 days
	};

	// A range of values on the axis
	class Range
	{
		Range(double min0, double max0) { min = min0; max = max0; }
		double min;
		double max;
	}

	// The constructor.
	AxisScale()
	{
		//
		// Can be set by user
		//
		scaleType = 0;
		topMargin = 1.7E308;
		bottomMargin = 1.7E308;
		zeroThreshold = 1.7E308;

		//
		// Set by system based on configuration
		//
		defaultTopMargin = 0.10;
		defaultBottomMargin = 0.10;
		defaultZeroThreshold = 0;
		extendMax = -1;			//-1 for auto, 0 to disable, 1 to enable
		extendMin = -1;			//as above
		minInterval = 0;

		//
		// The results as ticks
		//
		majorTicks = null;
		minorTicks = null;
	}

	//
	// Compute nice major tick value (portable) and minor step size
	//
	private class NiceTicks
	{
		NiceTicks(double majorMark0, double minorStep0)
		{
			majorMark = majorMark0;
			minorStep = minorStep0;
		}
		double majorMark;
		double minorStep;
	}
	private NiceTicks computeNiceTicks(double mark, int minorTicks)
	{
		// The leading digit of the tick mark value to return.
		double leadingDigit;

		// Mark is rounded to either 1, 2, 5 or 10 * 10^n such that it is the
		// smallest value that is just greater than or equal to mark. For example,
		// 3x10^n is rounded to 5x10^n.
		int n = (int)Math.floor(Math.log(mark) * LogConstants.INV_LN10);
		// significand lies in [1, 10); for mark 0.03, n is -2 and significand is 3, which rounds
		// up to a leading digit of 5, giving a major mark of 0.05.
		double significand = Math.pow(10.0, Math.log(mark) * LogConstants.INV_LN10 - n);
		// The small tolerance keeps exact 1, 2 or 5 values, blurred by log/pow round-off, from
		// being bumped up to the next digit.
		if (significand <= 1.0000001) leadingDigit = 1;
		else if (significand <= 2.0000001) leadingDigit = 2;
		else if (significand <= 5.0000001) leadingDigit = 5;
		else leadingDigit = 10;
		double majorMark = leadingDigit * Math.pow(10.0, n);

		// Find the minor tick step size
		double minorStep;
		// With one or no minor tick per major interval, the minor step equals the major step.
		// Otherwise the recursive call with 0 minor ticks returns a nice value at least majorMark
		// / minorTicks.
		if (1 >= minorTicks) minorStep = majorMark;
		else if ((5 == leadingDigit) && (minorTicks < 5)) minorStep = majorMark / 2;
		else minorStep = computeNiceTicks(majorMark / minorTicks, 0).minorStep;

		return new NiceTicks(majorMark, minorStep);
	}

	//
	// Compute "nice" tick values (portable) for data range
	//
	private NiceTicks niceTicksBetween(double maxV, double minV, int majorTicks, int minorTicks)
	{
		double majorMark;

		// No rounding mark
		if ((minV >= 0) || (maxV <= 0) || ((extendMax == 0) && (extendMin == 0)))
		{
			// Both bounds are on one side of zero, or rounding is off on both ends, so zero need
			// not land on a tick and the span is simply divided evenly.
			NiceTicks nticks = computeNiceTicks((maxV - minV) / majorTicks, minorTicks);
			return nticks;
		}

		// Compute the zero tick position
		if (majorTicks < 2) majorTicks = 2;
		// Chooses how many of the intervals lie above zero, in proportion to the positive share.
		// For max 30, min -10 and 4 ticks, 3 intervals go above zero and 1 below.
		int zeroTickPos = (int)Math.round(maxV / (maxV - minV) * majorTicks);
		// Each side of zero keeps at least one interval, so neither divisor below is zero.
		if (0 == zeroTickPos) zeroTickPos = 1;
		else if (majorTicks == zeroTickPos) --zeroTickPos;

		// Compute the solution for the rounding scale
		double tmpMaxV = maxV / zeroTickPos;
		double tmpMinV = -minV / (majorTicks - zeroTickPos);
		// The larger per-interval size makes both the positive and negative parts fit within their
		// share of intervals.
		majorMark = Math.max(tmpMaxV, tmpMinV);

		// Find the minor tick step size
		NiceTicks nticks = computeNiceTicks(majorMark, minorTicks);
		return nticks;
	}

	//
	// Pad a auto-scale range
	//
	private void padLinearRange(Range range)
	{
		// Keeps a minimum range
		if (range.min == range.max)
		{
			// A zero-width range is widened by half its magnitude each way, so 10 becomes 5..15. A
			// value of 0 stays zero-width, so it is given 0..100 instead.
			range.max += Math.abs(range.min / 2);
			range.min -= Math.abs(range.min / 2);
			if (range.min == 0) range.max = 100;
		}

		// Resolve actual margin sizes
		double tmpTopMargin = (topMargin == 1.7E308) ? defaultTopMargin : topMargin;
		double tmpBottomMargin = (bottomMargin == 1.7E308) ? defaultBottomMargin : bottomMargin;
		double actualZoneThreshold = (zeroThreshold == 1.7E308) ? defaultZeroThreshold : zeroThreshold;

		// Check if the axis should be zero based
		if ((range.min > 0) && (range.max * actualZoneThreshold >= range.min))
			range.min = 0;
		else if ((range.max < 0) && (range.min * actualZoneThreshold <= range.max))
			range.max = 0;

		// With a zero bound, there should be no margin
		if (range.min == 0) tmpBottomMargin = 0;
		if (range.max == 0) tmpTopMargin = 0;

		// Inflate the scale range by the margins
		if (!((tmpTopMargin == 0) && (tmpBottomMargin == 0)) && (tmpTopMargin + tmpBottomMargin < 1))
		{
			// The margins are fractions of the final span. With 10% each side and a data span of
			// 80, each extent is 80 * 0.1 / 0.8 = 10, so the data fills 80 of 100.
			double topExtent = (range.max - range.min) * tmpTopMargin / (1 - tmpTopMargin - 
				tmpBottomMargin);
			double bottomExtent = (range.max - range.min) * tmpBottomMargin / (1 - 
				tmpTopMargin - tmpBottomMargin);
			if (range.min >= 0)
			{
				// Use the margins
				range.max = range.max + topExtent;
				// Padding never pushes an all-non-negative range below zero. The next branch does
				// the same for all-non-positive ranges.
				range.min = Math.max(0.0, range.min - bottomExtent);
			}
			else if (range.max <= 0)
			{
				// Use the margins
				range.max = Math.min(0.0, range.max + topExtent);
				range.min = range.min - bottomExtent;
			}
			else
			{
				// Use the margins
				range.max = range.max + topExtent;
				range.min = range.min - bottomExtent;
			}
		}
	}

	//
	// Compute a linear axis given the range to cover and the number of intervals
	//
	private void layoutLinearAxis(Range range, int ticks, int minorTicks)
	{
		// Compute nice major tick value and minor step size.
		double mark;
		double offset;
		double interval;
		double minorStep;

		// With one tick, the minor tick count is used as the number of intervals, and the
		// resulting step becomes the grid for offset and interval.
		if (ticks <= 1)
		{
			// An exception of the case with only one tick - we only need the minor tick mark
			minorStep = niceTicksBetween(range.max, range.min, minorTicks, 1).minorStep;
			if (minorStep < minInterval)
			{
				minorStep = computeNiceTicks(minInterval, 1).majorMark;
			}
			// Otherwise minorStep is the interval size.
			offset = Math.floor(range.min / minorStep) * minorStep;
			interval = Math.ceil(range.max / minorStep) * minorStep - offset;
		}
		else
		{
			// The normal case
			NiceTicks nticks = niceTicksBetween(range.max, range.min, ticks, minorTicks);
			mark = nticks.majorMark;
			minorStep = nticks.minorStep;

			// If the mark is smaller than minInterval, use a nice mark based on minInterval
			if (mark < minInterval)
			{
				mark = computeNiceTicks(minInterval, 1).majorMark;
				minorStep = mark;
			}
			else if (minorStep < minInterval)
			{
				// The minor step is less than minimum interval, so a few values needs
				// compensation
				if (MathUtil.isMultiple(mark, minInterval, 0.0001))
				{
					// The mark is a multiple of minInterval, so minInterval can be the minor step
					minorStep = minInterval;
				}
				else
				{
					minorStep = computeNiceTicks(minInterval, 1).majorMark;
					// A minor step that does not divide the major mark would misalign the ticks,
					// so the minor ticks then coincide with the major ones.
					if (!MathUtil.isMultiple(mark, minorStep, 0.0001)) minorStep = mark;
				}
			}
			// The first major tick is the largest multiple of the mark at or below the minimum.
			offset = Math.floor(range.min / mark) * mark;
			interval = mark;
		}

		// If the minRound or maxRound flag is set, then set the minimum or maximum to the data
		// min or max, and adjust them so that their difference is a multiple of the grid size.
		if (0 != extendMin) range.min = offset;
		if (0 != extendMax) range.max = offset + interval * Math.ceil((range.max - offset) /
			interval);

		// Generate ticks
		ScaleMath scaleMath = new ScaleMath();
		generateTicks(scaleMath, range.min, range.max, offset, interval, minorStep);
	}

	//
	// Pad a auto-scale range
	//
	private void padLogRange(Range range)
	{
		// Check minimum range
		if (range.min == range.max)
		{
			range.max += Math.abs(range.min / 2);
			range.min -= Math.abs(range.min / 2);
			if (range.min == 0) range.max = 100;
		}

		// range.min cannot be negative
		if (range.min <= 0) range.min = range.max / 10000.0;

		// Resolve actual margin sizes
		double actualTopMargin = (topMargin == 1.7E308) ? defaultTopMargin : topMargin;
		double actualBottomMargin = (bottomMargin == 1.7E308) ? defaultBottomMargin : bottomMargin;
		double actualZoneThreshold = (zeroThreshold == 1.7E308) ? defaultZeroThreshold : zeroThreshold;

		// Inflate the scale range by the margins
		if ((actualTopMargin != 0) || (actualBottomMargin != 0))
			if (actualTopMargin + actualBottomMargin < 1)
		{
			// Compute the log of the axis upper and lower bounds
			double logUpperBound = Math.log(range.max);
			double logLowerBound = Math.log(range.min);
			// Compute the actual margin sizes (inversely normalized to top and bottom)
			double topMarginSize = (logUpperBound - logLowerBound) * actualTopMargin /
				(1 - actualTopMargin - actualBottomMargin);
			double bottomMarginSize = (logUpperBound - logLowerBound) * actualBottomMargin /
				(1 - actualTopMargin - actualBottomMargin);
			// Extend the bounds by the margin
			logUpperBound += topMarginSize;
			logLowerBound -= bottomMarginSize;
			range.max = Math.exp(logUpperBound);
			range.min = Math.exp(logLowerBound);
		}
	}

	//
	// Round down to the integer part or to the integer part plus one of the log tick
	// fractions. A value less than round below the next step is rounded up to that step.
	//
	private double ceilToStep(double v, double round)
	{
		double fraction = v - Math.floor(v);
		// LogTickGenerator's UPPER_MARK and LOWER_MARK are treated here as fractional positions
		// inside a decade. Values within round below a step snap up to it, absorbing
		// floating-point error.
		if (fraction > 1 - round)
			return Math.floor(v) + 1;
		else if (fraction > LogSolver.log5Scale - round)
			return Math.floor(v) + LogSolver.log5Scale;
		else if (fraction > LogSolver.log2Scale - round)
			return Math.floor(v) + LogSolver.log2Scale;
		else return Math.floor(v);
	}

	//
	// Round up to the integer part, the next integer or the integer part plus one of the log
	// tick fractions. A value less than round above a step is rounded down to that step.
	//
	private double floorToStep(double v, double round)
	{
		double fraction = v - Math.floor(v);
		if (fraction > LogSolver.log5Scale + round)
			return Math.floor(v) + 1;
		else if (fraction > LogSolver.log2Scale + round)
			return Math.floor(v) + LogSolver.log5Scale;
		else if (fraction > round)
			return Math.floor(v) + LogSolver.log2Scale;
		else return Math.floor(v);
	}

	//
	// Compute a log axis given the range to cover and the number of intervals
	//
	private void layoutLogAxis(Range range, int ticks, int minorTicks)
	{
		// Convert to log10 scale
		double logMaxV = Math.log(range.max) * LogConstants.INV_LN10;
		double logMinV = Math.log(range.min) * LogConstants.INV_LN10;

		// Special case where range < 0.8 decades, laid out as a linear axis
		if (logMaxV - logMinV < 0.8)
		{
			layoutLinearAxis(range, ticks, minorTicks);
			// Only when min is 0!
			if (range.min != 0) return;
		}

		// offset is the offset for major ticks, interval is the interval between major
		// ticks, and minorInterval is the interval between minor ticks.
		double offset;
		double interval;
		double minorInterval;

		// If each tick interval is < 0.3 decades, then ticks are placed within decades,
		// otherwise ticks are placed on whole decades.
		if ((logMaxV - logMinV) / ticks < 0.3)
		{
			// The axis minor case, need to ensure offset and interval consistency
			offset = ceilToStep(logMinV, 1e-6);
			// Ensure minimum interval if applicable
			if (minInterval > 0)
			{
				double minV = Math.log(minInterval) * LogConstants.INV_LN10;
				if (offset < minV) offset = floorToStep(minV, 1e-6);
			}

			interval = 1.6E308;	// infinity
			minorInterval = 0; // No minor ticks
		}
		else
		{
			// The axis major case. Offset is always integer. Interval is always integer.
			// Determines the tick interval such that the number of ticks is as close to
			// majorTicks as possible, and is an integer.
			offset = Math.floor(logMinV);
			// Ensure minimum interval if applicable
			if (minInterval > 0)
				offset = Math.max(offset, Math.ceil(Math.log(minInterval) * LogConstants.INV_LN10 -
					1e-6));
			// The major interval is a whole number of decades. For a span of 7 decades and 3
			// ticks, that is 3 decades.
			interval = Math.ceil((logMaxV - logMinV) / ticks);
			minorInterval = interval;
			if (interval > 1) // set minor ticks
				for (int i = 1; i < interval / 2.0; ++i)
			{
				if (MathUtil.isMultiple(interval, i, 1e-5) && ((interval / i) < minorTicks))
				{
					minorInterval = Math.round(interval / i);
					break;
				}
			}
			else if (minorTicks >= 3) // only set minor ticks if a gap of one decade
				minorInterval = 1.6E308;	// minor tick = "infinity"
		}

		// If the minRound or maxRound flag is set, then set the minimum or maximum to the data
		// min or max, and adjust them so that their difference is a multiple of the grid size.
		if (0 != extendMin)
		{
			range.min = Math.pow(10, offset);
			logMinV = offset;
		}
		if (0 != extendMax)
		{
			// With in-decade steps, the max snaps to the next mark. Otherwise it is extended by
			// whole intervals from the offset.
			if (interval == 1.6E308)
			{
				logMaxV = floorToStep(logMaxV, 1e-6);
			}
			else
			{
				logMaxV = offset + Math.ceil((logMaxV - offset) / interval) * interval;
			}
			range.max = Math.pow(10, logMaxV);
		}

		// Generate ticks
		LogSolver logTickGenerator = new LogSolver();
		generateTicks(logTickGenerator, logMinV, logMaxV, offset, interval, minorInterval);
		// Convert to linear scale
		for (int i = 0; i < majorTicks.length; ++i)
		{
			majorTicks[i] = Math.pow(10, majorTicks[i]);
		}
		for (int i = 0; i < this.minorTicks.length; ++i)
		{
			this.minorTicks[i] = Math.pow(10, this.minorTicks[i]);
		}
	}

	//
	// Compute a nice time marker step size for the given data range
	//
	private NiceTicks timeTicks(double mark, int tickDensity)
	{
		// Below 15 seconds, ordinary 1-2-5 rounding applies to second counts.
		if (mark < TIME_STEPS[0][0])
		{
			// use seconds for markers smaller than 15 seconds
			return computeNiceTicks(mark, tickDensity);
		}

		if (mark > TIME_STEPS[TIME_STEPS.length - 1][0])
		{
			// use whole 360-day years for markers bigger than the largest table step
			NiceTicks nticks = computeNiceTicks(mark / 360.0 / 86400.0, tickDensity);
			// 3.1104E07 is 360 days of 86400 seconds, matching the table's year unit.
			nticks.majorMark *= 3.1104E07;
			nticks.minorStep *= 3.1104E07;
			return nticks;
		}

		// the markers are within the table - lets look up the list
		for (int i = 0; i < TIME_STEPS.length; ++i)
		{
			int scaleInterval = TIME_STEPS[i][0];
			if (mark <= scaleInterval)
			{
				// found a suitable marker size.
				double scaleF = (double)scaleInterval / tickDensity * mark / scaleInterval;
				double minorStep = scaleInterval;
				for (int k = 1; k < TIME_STEPS[i].length; ++k)
				{
					int step = TIME_STEPS[i][k];
					if (step != 0 && scaleF < step)
					{
						minorStep = step;
						break;
					}
				}
				return new NiceTicks(scaleInterval, minorStep);
			}
		}

		return new NiceTicks(mark, mark);
	}

	//
	// Pad a auto-scale range
	//
	private void padTimeRange(Range range)
	{
		// Check minimum range
		if (range.min == range.max)
		{
			// A zero-width time range is widened to two minutes, and is clamped at zero.
			range.max += 60;
			range.min -= 60;
			if (range.min < 0)
			{
				range.min = 0;
				range.max = 120;
			}
		}

		// Resolve actual margin sizes
		double actualTopMargin = (topMargin == 1.7E308) ? 0 : topMargin;
		double actualBottomMargin = (bottomMargin == 1.7E308) ? 0 : bottomMargin;

		// Pad the range
		if ((actualTopMargin != 0) || (actualBottomMargin != 0))
			if (actualTopMargin + actualBottomMargin < 1)
		{
			double topMarginSize = (range.max - range.min) * actualTopMargin / (1 - actualTopMargin -
				actualBottomMargin);
			// Extend the maximum by the top margin size
			range.max += topMarginSize;
			// The bottom margin size is based on the range after extending the maximum
			double bottomMarginSize = (range.max - range.min) * actualBottomMargin / (1 - actualTopMargin -
				actualBottomMargin);
			// Extend the minimum by the bottom margin size
			range.min -= bottomMarginSize;
			// The minimum cannot be negative
			range.min = Math.max(0.0, range.min);
		}
	}

	//
	// Round down a date/time value to the start of a year, month, day, hour or minute and
	// return it with the step to use for alignment
	//
	private AlignedPoint alignToTimeStep(double v, double timeStep, double range)
	{
		DateTime dt = new DateTime(Math.round(v));
		int year = dt.getYear();
		int month = dt.getMonth();
		int day = dt.getDay();
		int hour = dt.getHour();
		int minute = dt.getMinute();
		// Steps of a year or more align to January 1. Shorter steps align to the month, day, hour
		// or minute.
		if (timeStep >= 3.1104E07)
			return new AlignedPoint(new DateTime(year, 1, 1).toSeconds(), 3.1104E07);
		if (timeStep >= 2.592E06)
		{
			// A coarser alignment (start of year) is used only when the range covers at least
			// three steps and a full coarse unit. Otherwise the offset aligns to the finer unit,
			// and that unit is returned as the step.
			if ((range >= 3 * timeStep) && (range >= 3.1104E07))
				return new AlignedPoint(new DateTime(year, 1, 1).toSeconds(), timeStep);
			else
				return new AlignedPoint(new DateTime(year, month, 1).toSeconds(),
					2.592E06);
		}
		if (timeStep >= 86400.0)
			return new AlignedPoint(new DateTime(year, month, day).toSeconds(), 86400.0);
		if (timeStep >= 3600.0)
		{
			if ((range >= 3 * timeStep) && (range >= 86400.0))
				return new AlignedPoint(new DateTime(year, month, day).toSeconds(), timeStep);
			else
				return new AlignedPoint(new DateTime(year, month, day, hour, 0, 0).toSeconds(),
					3600.0);
		}
		if (timeStep >= 60.0)
		{
			if ((range >= 3 * timeStep) && (range >= 3600.0))
				return new AlignedPoint(new DateTime(year, month, day, hour, 0, 0).toSeconds(),
					timeStep);
			else
				return new AlignedPoint(new DateTime(year, month, day, hour, minute, 0).toSeconds(),
					60.0);
		}
		return new AlignedPoint(new DateTime(year, month, day, hour, minute, 0).toSeconds(), timeStep);
	}

	//
	// Compute a time axis given the range to cover and the number of intervals
	//
	private void layoutTimeAxis(Range range, int ticks, int minorTicks)
	{
		// Round the tick mark to multiples of second, minute, hour, day, month and year
		double span = range.max - range.min;
		NiceTicks nticks = timeTicks(span / ticks, minorTicks);
		double mark = nticks.majorMark;
		double minorStep = nticks.minorStep;
		// The constants are 360-day years, 30-day months and 86400-second days, matching
		// TIME_STEPS.
		if ((mark == 15552000) && (span >= 31104000 * 3))
			// 6 months is rounded to years if span >= 3 years
			mark = 31104000;
		else if ((mark == 864000) && (span >= 7776000))
			// 10 days is rounded to months if span >= 3 months
			mark = 2592000;
		else if ((mark == 1296000) && (span >= 7776000))
			// 15 days is rounded to months if span >= 3 months
			mark = 2592000;
		else if ((mark == 43200) && (span >= 172800))
			// 12 hours is rounded to days if span >= 2 days
			mark = 86400;
		else if (mark <= 0)
			mark = range.max - range.min;

		// If the interval is less than minInterval then change it to minInterval
		if (mark < minInterval)
		{
			nticks = timeTicks(minInterval, 1);
			mark = nticks.majorMark;
			minorStep = mark;
		}
		else if (minorStep < minInterval)
		{
			// The minor step is less than minimum interval, so a few values needs compensation
			if (MathUtil.isMultiple(mark, minInterval, 0.0001))
			{
				// The mark is a multiple of minInterval, so minInterval can be the minor step
				minorStep = minInterval;
			}
			else
			{
				nticks = timeTicks(minInterval, 1);
				minorStep = nticks.majorMark;
				if (!MathUtil.isMultiple(mark, minorStep, 0.0001)) minorStep = mark;
			}
		}

		// Round down minV to an integer number of intervals
		AlignedPoint timeStepOffset = alignToTimeStep(range.min, mark, range.max - range.min);
		double offset = timeStepOffset.value;
		double timeStep = timeStepOffset.step;
		double adjustedOffset = LogConstants.addSeconds(offset, mark);
		// Advances the aligned start by whole marks to the last tick at or below the minimum.
		// addTime is used so that irregular month lengths are honoured.
		while (adjustedOffset <= range.min)
		{
			offset = adjustedOffset;
			adjustedOffset = LogConstants.addSeconds(offset, mark);
		}
		// On auto, a time axis rounds down its minimum only when a bottom margin was explicitly
		// set to a nonzero value.
		if ((extendMin == 1) || ((extendMin == -1) && (bottomMargin != 0) && (bottomMargin !=
			1.7E308)))
			range.min = offset;

		// If the major mark is larger than the alignment step, move the starting position
		// back by alignment steps while the next major tick is still within the range.
		if (offset != range.min && mark > timeStep)
		{
			adjustedOffset = LogConstants.addSeconds(offset, -timeStep);
			while (LogConstants.addSeconds(adjustedOffset, mark) >= range.min)
			{
				offset = adjustedOffset;
				adjustedOffset = LogConstants.addSeconds(offset, -timeStep);
			}
		}

		if ((extendMax == 1) || ((extendMax == -1) && (topMargin != 0) && (topMargin !=
			1.7E308)))
		{
			// For irregular mark (eg. month), add intervals to the starting position to
			// prevent rounding errors.
			double end = offset;
			// The end is reached by repeated addition rather than multiplication, so month steps
			// stay on calendar boundaries.
			while (end < range.max)
				end = LogConstants.addSeconds(end, mark);
			range.max = end;
		}

		// Generate ticks
		DelegatingFunction tickFun = new DelegatingFunction();
		generateTicks(tickFun, range.min, range.max, offset, mark, minorStep);
	}

	//
	// @brief Generate tick positions
	//
	private void generateTicks(TickGenerator stepFunction, double minLimit, double maxLimit, double
		firstMajorTick, double majorTickStep, double minorTickStep)
	{
		// Generate ticks
		stepFunction.generateTicks(minLimit, maxLimit, firstMajorTick, majorTickStep, minorTickStep);

		// Get the results as ticks
		if ((stepFunction.getMajorTicks().length < 2) && (stepFunction.getMinorTicks().length <= 0))
		{
			// Must at least have a major tick at the minimum and the maximum
			majorTicks = new double[] {minLimit, maxLimit};
		}
		else
			majorTicks = stepFunction.getMajorTicks();
		minorTicks = stepFunction.getMinorTicks();
	}

	//
	//--------------------------------------------------------------------------
	// Public methods
	//--------------------------------------------------------------------------
	//

	//
	// @brief Set the margins on top and bottom of the axis
	//
	void setMargins(double topMargin0, double bottomMargin0, double zeroThreshold0)
	{
		double oldTopMargin = topMargin;
		double oldBottomMargin = bottomMargin;
		// Negative margins clamp to 0. 1.7E308 means leave unchanged.
		if (topMargin0 != 1.7E308) topMargin = Math.max(topMargin0, 0.0);
		if (bottomMargin0 != 1.7E308) bottomMargin = Math.max(bottomMargin0, 0.0);
		double topMargin2 = (topMargin == 1.7E308) ? 0 : topMargin;
		double bottomMargin2 = (bottomMargin == 1.7E308) ? 0 : bottomMargin;
		// Margins summing to 1 or more would leave no room for data, so both margins revert to
		// their previous values.
		if (topMargin2 + bottomMargin2 >= 1)
		{
			topMargin = oldTopMargin;
			bottomMargin = oldBottomMargin;
		}

		if (zeroThreshold0 != 1.7E308)
			zeroThreshold = MathUtil.clampDouble(0.0, zeroThreshold0, 1.0);
	}

	//
	// @brief Set whether the data range should be extended to the tick positions
	//
	void setRounding(boolean minRound, boolean maxRound)
	{
		// Explicit rounding replaces the -1 auto setting with on or off.
		extendMin = (minRound ? 1 : 0);
		extendMax = (maxRound ? 1 : 0);
	}

	//
	// @brief Sets the minimum interval between major ticks
	//
	void setMinInterval(double minInterval0)
	{
		minInterval = minInterval0;
	}

	//
	// @brief Set the scale type
	//
	void setScaleType(int scaleType0)
	{
		scaleType = scaleType0;
	}

	//
	// @brief Sets the default margins for the axis before configuration
	//
	void setDefaultMargins(double topMargin0, double bottomMargin0, double zeroThreshold0)
	{
		defaultTopMargin = topMargin0;
		defaultBottomMargin = bottomMargin0;
		defaultZeroThreshold = zeroThreshold0;
	}

	//
	// @brief Get the scale type
	//
	int getScaleType()
	{
		return scaleType;
	}

	//
	// @brief The main auto-scaling function
	//
	Range computeRange(double minV, double maxV, int tickDensity, int minorTickDensity)
	{
		Range range = new Range(minV, maxV);
		int ticks = Math.max(1, tickDensity);
		int minorTicks = Math.max(1, minorTickDensity);

		// Check if the scale contains negative values and scale is logarithmic
		if ((scaleType == 3) && (((range.min < 0) && (range.max >= 0)) || ((range.max
			< 0) && (range.min >= 0))))
		{
			// cannot show data y range of one is negative and the other is positive in a log
			// scale
			if (Math.abs(range.min) > Math.abs(range.max))
				// The magnitude of the minimum is greater, so we use that as the maximum
				range.max = range.min / 10000.0;
			else
				// The magnitude of the maximum is greater, so we use that as the minimum
				range.min = range.max / 10000.0;
		}

		// For time scale, keep minV and maxV >= 0
		if (scaleType == 2)
		{
			range.min = Math.max(0.0, range.min);
			range.max = Math.max(0.0, range.max);
		}

		// Negate the range for negative log scale
		boolean flipped = ((scaleType == 3) && (range.min < 0) && (range.max <
			0));
		if (flipped)
		{
			range.min = -range.min;
			range.max = -range.max;
		}

		// Ensures minV <= maxV
		boolean reversed = (range.max < range.min);
		if (reversed)
		{
			double tmp = range.max;
			range.max = range.min;
			range.min = tmp;
		}

		// Perform axis layout based on range
		switch (scaleType)
		{
			case 2:
				// Time axis: inflate the scale range by the margins
				padTimeRange(range);
				layoutTimeAxis(range, ticks, minorTicks);
				break;
			case 3:
				// Log axis: inflate the scale range by the margins
				padLogRange(range);
				layoutLogAxis(range, ticks, minorTicks);
				break;
			default:
				padLinearRange(range);
				layoutLinearAxis(range, ticks, minorTicks);
				break;
		}

		// Flip back the range for negative log scale
		if (reversed)
		{
			double tmp = range.max;
			range.max = range.min;
			range.min = tmp;
		}
		if (flipped)
		{
			range.min = -range.min;
			range.max = -range.max;
			for (int i = 0; i < majorTicks.length; ++i)
				majorTicks[i] = -majorTicks[i];
			for (int i = 0; i < this.minorTicks.length; ++i)
				this.minorTicks[i] = -this.minorTicks[i];
		}

		return range;
	}

	//
	// @brief Get the major tick positions
	//
	double[] getMajorTicks()
	{
		return majorTicks;
	}

	//
	// @brief Get the minor tick positions
	//
	double[] getMinorTicks()
	{
		return minorTicks;
	}
}
