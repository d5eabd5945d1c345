package RalriTia;

import java.util.Vector;

//
// Tick generation algorithm
//
abstract class TickGenerator
{
	//
	//--------------------------------------------------------------------------
	// Public methods
	//--------------------------------------------------------------------------
	//

	//
	// @brief Generate tick positions
	//
	boolean generateTicks(double minV, double maxV, double startValue, double majorTickSize,
		double minorTickSize)
	{
		if (majorTickSize == 0)
			return false;
		// The step's sign must follow the direction from minV to maxV, and a zero step is
		// rejected. Either fault returns false without producing ticks.
		if (((minV > maxV) && (majorTickSize > 0)) || ((minV < maxV) && (majorTickSize < 0)))
			return false;		// sign of tick size incorrect

		if (minV > maxV)
		{
			// reverse order
			double tmp = minV;
			minV = maxV;
			maxV = tmp;
			majorTickSize = -majorTickSize;
			minorTickSize = -minorTickSize;
			startValue = nextTickInRange(minV, maxV, startValue, majorTickSize);
		}
		// Moves the start back by whole steps to at or below minV, so the first tick in range is
		// not skipped.
		if (startValue > minV)
			startValue -= Math.ceil((startValue - minV) / majorTickSize) * majorTickSize;

		// A negative minor tick size is treated as zero
		if (minorTickSize < 0) minorTickSize = 0;

		// Generate major and minor ticks
		fillTicks(minV, maxV, startValue, majorTickSize, minorTickSize);

		return true;
	}

	//
	// @brief Get the major tick positions
	//
	double[] getMajorTicks()
	{
		return toDoubleArray(majorTickList);
	}

	//
	// @brief Get the minor tick positions
	//
	double[] getMinorTicks()
	{
		return toDoubleArray(minorTickList);
	}

	//
	//--------------------------------------------------------------------------
	// Abstract methods
	//--------------------------------------------------------------------------
	//

	//
	// @brief Find the starting tick position for a reversed range
	//
	// step should be positive on calling this function.
	//
	abstract double nextTickInRange(double minV, double maxV, double currentPos, double step);

	//
	// @brief Find the next tick step after the current one
	//
	abstract double nextTick(double currentPos, double step);

	//
	//--------------------------------------------------------------------------
	// Implementation methods
	//--------------------------------------------------------------------------
	//

	//
	// @brief Convert a vector of Double to a double arrays
	//
	private static double[] toDoubleArray(Vector vector)
	{
		double[] d = new double[vector.size()];
		for (int i = 0; i < vector.size(); ++i) d[i] = (Double)vector.elementAt(i);
		return d;
	}

	//
	//--------------------------------------------------------------------------
	// Major and minor tick positions
	//--------------------------------------------------------------------------
	//

	// All candidates are clipped to between min and max limits and collected into these
	// vectors.
	private Vector majorTickList = new Vector<>();
	private Vector minorTickList = new Vector<>();

	//
	// @brief Generates major and minor tick positions
	//
	private void fillTicks(double minV, double maxV, double majorStartValue, double majorTickSize,
		double minorTickSize)
	{
		// temp variables for tick value and count
		double tickV = majorStartValue;
		int i = 0;

		// Epsilon is for avoid round off error
		double epsilon = (maxV - minV) * 0.0000001;

		// Generate the major ticks
		for (i = 0; (tickV <= maxV + epsilon) && (++i <= 10000); )
		{
			if ((tickV >= minV - epsilon) && (tickV <= maxV + epsilon)) // only add if within range
				majorTickList.addElement(new Double(tickV));

			// Get next major tick candidate
			double prevV = tickV;
			tickV = nextTick(tickV, majorTickSize);

			// Get minor ticks candidates between the current major tick and the next major tick
			// candidate. Check that the closet minor tick must be at least 1/2 minorTickSize
			// away from the previous major tick.
			if ((minorTickSize == 1.6E308) || ((minorTickSize > 0) && (minorTickSize <
				majorTickSize)))
				for (double mtickV = nextTick(prevV, minorTickSize); (mtickV < tickV) && (mtickV -
					prevV < (tickV - mtickV)*2) && (++i <= 10000); )
			{
				// only add if within range
				prevV = mtickV;
				if ((prevV >= minV - epsilon) && (prevV <= maxV + epsilon))
					minorTickList.addElement(new Double(prevV));
				mtickV = nextTick(prevV, minorTickSize);
			}
		}
	}
}
