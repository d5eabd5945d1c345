package ohd.hseb.rfc.ivp.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ohd.hseb.rfc.util.data.PlotData;
import ohd.hseb.rfc.util.misc.HCalendar;
import ohd.hseb.rfc.util.misc.HString;

/**
 * One line of verification output: where it applies (location, analysis interval, forecast
 * type-source, issuance and lead time interval, category type and number), its sample size, the
 * values of its statistics and, for a special plot (CDFPLOT, PDFPLOT, ROCPLOT), the plotted data.
 *
 * The pipe output line is
 *   lid|interval start|interval end|fcst TS|issuance start|issuance end|leadtime start|leadtime end|
 *   category type|category|sample size|one value per statistic name[|rows|variables|plot values]
 * with the interval dates as CCYY-MM-DD hh:mm:ss.  On a special plot line the first statistic name
 * is the plot, which has no value of its own; its data follows the values: the number of rows and
 * variables, then the values row by row.
 */
public class VerificationGroupOutputLine
{
	static final String CLASSNAME = "VerificationGroupOutputLine";

	public static final String DATE_FORMAT = "CCYY-MM-DD hh:mm:ss";

	/** Names of the leading columns of the pipe output line, in order. */
	public static final String[] HEADER_COLUMNS = {"LOCATION", "ANAL_INT_START", "ANAL_INT_END", "FCST_TS",
		"ISSTIME_START", "ISSTIME_END", "LDTIME_START", "LDTIME_END", "CAT_TYPE", "CAT", "NUM SAMPLES"};

	private List _statNames;
	private String _lid;
	private String _intervalStart;
	private String _intervalEnd;
	private String _forecastTS;
	private int _issuanceStart;
	private int _issuanceEnd;
	private int _leadtimeStart;
	private int _leadtimeEnd;
	private String _categoryType;
	private int _categoryNumber;
	private int _sampleSize;
	private double[] _statistics;
	private PlotData _plotData;

	/**
	 * Rebuilds a line from the statistic names (joined by "|") and the pipe output line
	 * produceOutputLine gave.  Throws NumberFormatException if the contents cannot be read.
	 */
	public VerificationGroupOutputLine(String statNames, String contents)
	{
		_statNames = new ArrayList(Arrays.asList(statNames.split("\\|")));
		// The -1 limit keeps trailing empty fields, so a line ending in "|" fails the field count
		// checks below.
		String[] fields = contents.split("\\|", -1);
		int numberOfValues = _statNames.size();
		if (isSpecialPlotLine())
			numberOfValues--;
		// This is the first field after the values: 11 header columns plus 6 values give 17, and a
		// plot line named only by its plot gives 11.
		int plotStart = HEADER_COLUMNS.length + numberOfValues;
		if (fields.length < plotStart)
			throw new NumberFormatException("Output line \"" + contents + "\" has too few fields.");

		_lid = fields[0];
		_intervalStart = fields[1];
		_intervalEnd = fields[2];
		_forecastTS = fields[3];
		_issuanceStart = Integer.parseInt(fields[4]);
		_issuanceEnd = Integer.parseInt(fields[5]);
		_leadtimeStart = Integer.parseInt(fields[6]);
		_leadtimeEnd = Integer.parseInt(fields[7]);
		_categoryType = fields[8];
		_categoryNumber = Integer.parseInt(fields[9]);
		_sampleSize = Integer.parseInt(fields[10]);

		_statistics = new double[numberOfValues];
		for (int i = 0; i < numberOfValues; i++)
			_statistics[i] = Double.parseDouble(fields[HEADER_COLUMNS.length + i]);

		_plotData = null;
		if (isSpecialPlotLine())
		{
			int rows = Integer.parseInt(fields[plotStart]);
			int variables = Integer.parseInt(fields[plotStart + 1]);
			// Every plot value must be present and nothing may follow: 3 rows of 2 variables need
			// plotStart + 8 fields.
			if (fields.length != plotStart + 2 + rows * variables)
				throw new NumberFormatException("Output line \"" + contents + "\" does not hold its plot data.");
			// At least one row is allocated even for 0 rows; the sample size of 0 keeps
			// produceOutputLine from writing any.
			_plotData = new PlotData(Math.max(1, rows), variables);
			_plotData.setSampleSize(rows);
			for (int i = 0; i < rows; i++)
				for (int j = 0; j < variables; j++)
					_plotData.setValue(i, j, Double.parseDouble(fields[plotStart + 2 + i * variables + j]));
		}
		else if (fields.length != plotStart)
			throw new NumberFormatException("Output line \"" + contents + "\" has too many fields.");
	}

	public VerificationGroupOutputLine(VerificationGroup grp, String lid, String categoryType, int categoryNumber,
			int sampleSize, String[] statNames, double[] statistics)
	{
		this(grp, lid, categoryType, categoryNumber, sampleSize, statNames, null, statistics);
	}

	public VerificationGroupOutputLine(VerificationGroup grp, String lid, String categoryType, int categoryNumber,
			int sampleSize, String statName, PlotData plotData)
	{
		// A plot line carries no statistic values of its own, only the plot name and its data.
		this(grp, lid, categoryType, categoryNumber, sampleSize, new String[] {statName}, plotData, new double[0]);
	}

	/**
	 * The interval, type-source, issuance and lead time come from the group's current cursors;
	 * with all intervals combined the interval is the group's whole period, and without a
	 * breakdown by forecast type-source the type-source is "ALL".  Only as many statistics are
	 * kept as there are names (less the plot's).
	 */
	public VerificationGroupOutputLine(VerificationGroup grp, String lid, String categoryType, int categoryNumber,
			int sampleSize, String[] statNames, PlotData plotData, double[] statistics)
	{
		_statNames = new ArrayList(Arrays.asList(statNames));
		_lid = lid;
		// The dates are kept as formatted text; the parsing constructor stores them as read,
		// without checking them.
		_intervalStart = HCalendar.convertCalendarToString(grp.computeCurrentIntervalStartDate(), DATE_FORMAT);
		_intervalEnd = HCalendar.convertCalendarToString(grp.computeCurrentIntervalEndDate(), DATE_FORMAT);
		_forecastTS = "ALL";
		if (grp.getBreakdownByForecastTS())
			_forecastTS = grp.computeCurrentForecastTS();
		_issuanceStart = grp.computeCurrentIssuanceStart();
		_issuanceEnd = grp.computeCurrentIssuanceEnd();
		_leadtimeStart = grp.computeCurrentLeadtimeStart();
		_leadtimeEnd = grp.computeCurrentLeadtimeEnd();
		_categoryType = categoryType;
		_categoryNumber = categoryNumber;
		_sampleSize = sampleSize;
		_plotData = plotData;

		int numberOfValues = statNames.length;
		if (isSpecialPlotLine())
			numberOfValues--;
		// Extra statistics are dropped and missing ones are padded with 0.0; a plot line keeps
		// none.
		_statistics = Arrays.copyOf(statistics, numberOfValues);
	}

	private boolean isSpecialPlotLine()
	{
		// Only the first name decides whether the line ends with plot data.
		return VerificationProcessor.isStatisticASpecialPlot((String) _statNames.get(0));
	}

	/**
	 * The header naming the columns of this line's pipe output line.
	 */
	public String produceHeaderLine()
	{
		// On a plot line the plot name heads the row count column, and the plot values that follow
		// have no header of their own.
		return HString.buildStringFromList(Arrays.asList(HEADER_COLUMNS), "|") + "|"
				+ HString.buildStringFromList(_statNames, "|");
	}

	public String produceOutputLine()
	{
		StringBuffer line = new StringBuffer();
		line.append(_lid).append("|").append(_intervalStart).append("|").append(_intervalEnd)
			.append("|").append(_forecastTS)
			.append("|").append(_issuanceStart).append("|").append(_issuanceEnd)
			.append("|").append(_leadtimeStart).append("|").append(_leadtimeEnd)
			.append("|").append(_categoryType).append("|").append(_categoryNumber)
			.append("|").append(_sampleSize);

		// Values are written in Double.toString form, e.g. -999.0, which the parsing constructor
		// reads back.
		for (int i = 0; i < _statistics.length; i++)
			line.append("|").append(_statistics[i]);

		if (isSpecialPlotLine())
		{
			line.append("|").append(_plotData.getSampleSize()).append("|").append(_plotData.getNumberOfVariables());
			for (int i = 0; i < _plotData.getSampleSize(); i++)
				for (int j = 0; j < _plotData.getNumberOfVariables(); j++)
					line.append("|").append(_plotData.getValue(i, j));
		}
		return line.toString();
	}

	public List getStatNames()
	{
		// This is the list itself, so changing it changes this line's header and its plot check.
		return _statNames;
	}
}
