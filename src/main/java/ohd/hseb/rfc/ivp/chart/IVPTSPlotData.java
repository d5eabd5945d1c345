package ohd.hseb.rfc.ivp.chart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.chart.ChartDataSource;
import ohd.hseb.rfc.chart.props.SeriesProperty;
import ohd.hseb.rfc.util.data.PlotData;
import ohd.hseb.rfc.util.misc.HCalendar;

/**
 * Chart data source of the forecast time series of the time series view.  Each plotted
 * identifier@basistime string has two columns, x (the valid times as chart dates) and y (the
 * forecast values): first the good pairs of every string, in order (series i is columns 2i and
 * 2i+1, labelled with its basistime), then the bad pairs of the strings that have any, which are
 * not series of their own.  Columns shorter than the longest are filled with holes.
 */
public class IVPTSPlotData extends PlotData implements ChartDataSource
{
	private static final long serialVersionUID = 1L;

	final static String CLASSNAME = "IVPTSPlotData";

	private IVPTSChartDrawer _drawer;

	private int _xAxisMode;
	private int[] _seriesPlotTypes;
	private String[] _pointLabels;

	private HashMap _identAndBasistimeToColumsMap;			// Map<VfypairsIdentificationString@Basistime, Integer x column of the good pairs>
	private HashMap _identAndBasistimeBadToColumsMap;		// Map<VfypairsIdentificationString@Basistime, Integer x column of the bad pairs>

	private List _plottedGoodVfypairsRecords;
	private List _plottedBadVfypairsRecords;

	/**
	 * @param identAndBasistimeStrings the plotted identifier@basistime strings
	 * @param goodMap identifier@basistime to its good VfypairsRecords, in validtime order
	 * @param badMap identifier@basistime to its bad VfypairsRecords
	 */
	public IVPTSPlotData(IVPTSChartDrawer drawer, List identAndBasistimeStrings, HashMap goodMap, HashMap badMap)
	{
		// These sizes are placeholders; initialize() sets the real ones below.
		super(1, 0);
		_drawer = drawer;
		_xAxisMode = XAXIS_DATES;
		_identAndBasistimeToColumsMap = new HashMap();
		_identAndBasistimeBadToColumsMap = new HashMap();
		_plottedGoodVfypairsRecords = new ArrayList();
		_plottedBadVfypairsRecords = new ArrayList();

		_seriesLabels = new String[identAndBasistimeStrings.size()];
		_seriesPlotTypes = new int[identAndBasistimeStrings.size()];
		List columns = new ArrayList();		// List<double[]>

		for (int i = 0; i < identAndBasistimeStrings.size(); i++)
		{
			String identifier = (String)identAndBasistimeStrings.get(i);
			// The label is the text after the first '@', so "X@Y" gives "Y". Without an '@',
			// indexOf returns -1 and the whole string is used.
			_seriesLabels[i] = identifier.substring(identifier.indexOf('@') + 1);
			_seriesPlotTypes[i] = SeriesProperty.LINE_PLOT;
			// The column count is recorded before the series is added, so it is the x column and
			// the y column is the next one. Series i therefore gets columns 2i and 2i+1.
			_identAndBasistimeToColumsMap.put(identifier, Integer.valueOf(columns.size()));
			// A string with no good pairs gets two empty columns, which keeps the 2i indexing of
			// the later series.
			addSeriesColumns(columns, (List)goodMap.get(identifier), _plottedGoodVfypairsRecords);
		}
		for (int i = 0; i < identAndBasistimeStrings.size(); i++)
		{
			String identifier = (String)identAndBasistimeStrings.get(i);
			List bad = (List)badMap.get(identifier);
			// Bad pairs get columns only when there are some. Their columns follow all the good
			// columns and have no series label.
			if (bad != null && bad.size() > 0)
			{
				_identAndBasistimeBadToColumsMap.put(identifier, Integer.valueOf(columns.size()));
				addSeriesColumns(columns, bad, _plottedBadVfypairsRecords);
			}
		}

		// The row count is the longest column. Columns of 3 and 5 values give 5 rows, and the
		// shorter column is padded with holes.
		int rows = 0;
		for (int i = 0; i < columns.size(); i++)
			rows = Math.max(rows, ((double[])columns.get(i)).length);

		initialize(rows, columns.size(), false);
		for (int row = 0; row < rows; row++)
		{
			double[] sample = new double[columns.size()];
			for (int i = 0; i < columns.size(); i++)
			{
				double[] column = (double[])columns.get(i);
				sample[i] = (row < column.length) ? column[row] : HOLE_VALUE;
			}
			addSample(sample);
		}
	}

	private static void addSeriesColumns(List columns, List records, List plottedRecords)
	{
		int size = (records == null) ? 0 : records.size();
		double[] x = new double[size];
		double[] y = new double[size];
		for (int i = 0; i < size; i++)
		{
			VfypairsRecord rec = (VfypairsRecord)records.get(i);
			// Valid times are stored as chart dates, which matches the XAXIS_DATES mode.
			x[i] = HCalendar.computeChartDirDateTimeFromMillis(rec.getValidtime());
			y[i] = rec.getFcstvalue();
			// Records are appended in series order, then in the order of their list, the same
			// order as the column rows.
			plottedRecords.add(rec);
		}
		columns.add(x);
		columns.add(y);
	}

	/**
	 * The largest (sign 1) or smallest (sign -1) value, holes left out, of the columns the drawer
	 * uses for the x or y axis limits; infinite when there is none.
	 */
	private double findExtremePlotValue(boolean xValues, double sign)
	{
		int[] vars = xValues ? _drawer.getXVariablesUsedForAxisLimits() : _drawer.getYVariablesUsedForAxisLimits();
		// The start value is negative infinity for the largest and positive infinity for the
		// smallest, so it is returned unchanged when there is no value.
		double extreme = sign * Double.NEGATIVE_INFINITY;
		for (int j = 0; j < vars.length; j++)
		{
			// A variable index at or beyond the number of variables is skipped, not read.
			for (int i = 0; vars[j] < getNumberOfVariables() && i < getSampleSize(); i++)
			{
				double value = getValue(i, vars[j]);
				// Multiplying by the sign turns the test into "smaller than" for sign -1. Holes
				// are found by equality with HOLE_VALUE.
				if (value != HOLE_VALUE && sign * value > sign * extreme)
					extreme = value;
			}
		}
		return extreme;
	}

	public double findLargestPlotValue(boolean xValues)
	{
		return findExtremePlotValue(xValues, 1.0);
	}

	public double findSmallestPlotValue(boolean xValues)
	{
		return findExtremePlotValue(xValues, -1.0);
	}

	public double[] getXSeries(int index)
	{
		// Bad-pair columns are reached by indices beyond the number of series labels.
		return getVariable(2 * index);
	}

	public double[] getYSeries(int index)
	{
		return getVariable(2 * index + 1);
	}

	public String[] getPointLabels()
	{
		return _pointLabels;
	}

	public void setPointLabels(String[] pointLabels)
	{
		_pointLabels = pointLabels;
	}

	public void setSeriesLabels(String[] seriesLabels)
	{
		_seriesLabels = seriesLabels;
	}

	public int[] getSeriesPlotTypes()
	{
		return _seriesPlotTypes;
	}

	public void setSeriesPlotTypes(int[] plotTypes)
	{
		_seriesPlotTypes = plotTypes;
	}

	public int getXAxisMode()
	{
		return _xAxisMode;
	}

	public void setXAxisMode(int mode)
	{
		_xAxisMode = mode;
	}

	public boolean isXAxisPointLabels()
	{
		return _xAxisMode == XAXIS_POINT_LABELS;
	}

	public boolean isXAxisDates()
	{
		return _xAxisMode == XAXIS_DATES;
	}

	public boolean isXAxisNumerical()
	{
		return _xAxisMode == XAXIS_NUMERICAL;
	}

	/**
	 * The good pairs of every plotted time series.
	 */
	public List getCurrentlyPlottedGoodVfypairsRecords()
	{
		return _plottedGoodVfypairsRecords;
	}

	public List getCurrentlyPlottedBadVfypairsRecords()
	{
		return _plottedBadVfypairsRecords;
	}

	public HashMap getIdentAndBasistimeToColumsMap()
	{
		return _identAndBasistimeToColumsMap;
	}

	public HashMap getIdentAndBasistimeBadToColumsMap()
	{
		return _identAndBasistimeBadToColumsMap;
	}
}
