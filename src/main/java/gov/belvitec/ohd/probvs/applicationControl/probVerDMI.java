package gov.belvitec.ohd.probvs.applicationControl;

import gov.belvitec.ohd.util.Messenger;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Data module interface (DMI): holds the parameters the user interface passes, the data a
 * concrete DMI loads in populateData, and the sorted and ranked views the statistics read.
 * <br>
 * Forecast data: rows 1.. are [Integer year, Float trace1..N], one per run year; row 0 holds a
 * Double time stamp per forecast (element n is n, 1 for the first run year). createRanks puts
 * the ranks n/(N+1) (element 0 is 0) in row 0 of the sorted data.
 * Observed and historical observed data: rows [Integer year, Double value]. Sorted historical
 * observations: double[] {n, year, value, n/(N+1)}, ascending in value.
 */
public abstract class probVerDMI
{
	public String dmiObjName = "probVerDMI";
	String dmiShortName;
	protected Messenger _msgLog;

	Vector parameterNames = new Vector();
	Vector parameterValues = new Vector();

	protected Vector _forecastData = new Vector();
	protected Vector _sortedForecastData = new Vector();
	protected Vector _observedData = new Vector();
	protected Vector _historicalObsData = new Vector();
	protected Vector _sortedHistoricalObsData = new Vector();
	protected Vector _ranks = new Vector();
	protected int _ntraces;

	/**
	 * Loads the data of one kind for the time iteration: 4 the forecasts, 3 the observations (left
	 * sorted by value, as assignCategoryMaxValues reads them) and the historical observations.
	 * @return false when the data could not be read; the reason is logged.
	 */
	public abstract boolean populateData(int timeIteration, int dataKind);

	/**
	 * @return the value of the named parameter (first one given, any case), "" if it has none.
	 */
	public String getParameterValue(String parameterName)
	{
		for (int i = 0; i < parameterNames.size(); i++)
		{
			if (((String) parameterNames.elementAt(i)).equalsIgnoreCase(parameterName)
					&& parameterValues.elementAt(i) != null)
				return ((String) parameterValues.elementAt(i)).trim();
		}
		return "";
	}

	/**
	 * Copies the forecast data with each year's traces in ascending order.
	 */
	public boolean sortForecasts()
	{
		_sortedForecastData = new Vector();
		_sortedForecastData.add(new Vector((Vector) _forecastData.elementAt(0)));
		for (int n = 1; n < _forecastData.size(); n++)
		{
			Vector row = new Vector((Vector) _forecastData.elementAt(n));
			Object year = row.remove(0);
			Collections.sort(row);
			row.add(0, year);
			_sortedForecastData.add(row);
		}
		return true;
	}

	/**
	 * Ranks n/(N+1) of the N sorted traces, n = 0..N; they become row 0 of the sorted forecasts.
	 */
	public boolean createRanks()
	{
		_ranks = new Vector();
		for (int n = 0; n <= _ntraces; n++)
			_ranks.add(Double.valueOf((double) n / (_ntraces + 1)));
		_sortedForecastData.set(0, _ranks);
		return true;
	}

	public boolean sortHistoricObs()
	{
		Vector byValue = new Vector(_historicalObsData);
		sortByColumn(byValue, 1);
		_sortedHistoricalObsData = new Vector();
		int total = byValue.size();
		for (int n = 1; n <= total; n++)
		{
			Vector obs = (Vector) byValue.elementAt(n - 1);
			_sortedHistoricalObsData.add(new double[] { n, ((Integer) obs.elementAt(0)).intValue(),
					((Double) obs.elementAt(1)).doubleValue(), (double) n / (total + 1) });
		}
		return true;
	}

	/** Sorts the observed data by year. */
	public boolean sortObserved()
	{
		sortByColumn(_observedData, 0);
		return true;
	}

	public boolean sortObservedByValue()
	{
		sortByColumn(_observedData, 1);
		return true;
	}

	static void sortByColumn(Vector rows, final int column)
	{
		Collections.sort(rows, new Comparator() {
			public int compare(Object a, Object b) {
				return ((Comparable) ((Vector) a).elementAt(column)).compareTo(((Vector) b).elementAt(column));
			}
		});
	}

	/**
	 * Writes forecast rows as "year | traces", under the ranks when row 0 holds them.
	 */
	public void dumpForecastData(Vector forecastData, BufferedWriter bwOut) throws IOException
	{
		if (forecastData.elementAt(0) == _ranks)
		{
			bwOut.write("      Rank |");
			for (int n = 1; n < _ranks.size(); n++)
				bwOut.write("  " + Math.round(((Double) _ranks.elementAt(n)).doubleValue() * 1000.0) / 1000.0);
			bwOut.write("\n");
		}
		bwOut.write("      Year |  Traces\n     ------+---------\n");
		for (int n = 1; n < forecastData.size(); n++)
		{
			Vector row = (Vector) forecastData.elementAt(n);
			bwOut.write("      " + row.elementAt(0) + " |");
			for (int t = 1; t < row.size(); t++)
				bwOut.write("  " + row.elementAt(t));
			bwOut.write("\n");
		}
	}

	public Vector getRanks() {
		return _ranks;
	}

	public Vector get_forecastData() {
		return _forecastData;
	}

	public Vector get_sortedForecastData() {
		return _sortedForecastData;
	}

	public Vector get_observedData() {
		return _observedData;
	}

	public Vector get_historicalObsData() {
		return _historicalObsData;
	}

	public Vector get_sortedHistoricalObsData() {
		return _sortedHistoricalObsData;
	}

	/** @return the number of forecast rows, row 0 included. */
	public int getNForecasts() {
		return _forecastData.size();
	}

	public int getNtraces() {
		return _ntraces;
	}

	public int get_runStart() {
		return Integer.parseInt(getParameterValue("RunStartYear"));
	}

	public int get_runEnd() {
		return Integer.parseInt(getParameterValue("RunEndYear"));
	}

	public String getOutputDir() {
		return getParameterValue("OutputDir");
	}

	public String getFileNameMask() {
		return getParameterValue("FileNameMask");
	}

	public String getCarryoverMonthDay() {
		return getParameterValue("CarryoverMonthDay");
	}

	public String getShefCode() {
		return getParameterValue("ShefCode");
	}

	public String getDmiShortName() {
		return dmiShortName;
	}

	public void setDmiShortName(String dmiShortName) {
		this.dmiShortName = dmiShortName;
	}

	public void set_msgLog(Messenger msgLog) {
		_msgLog = msgLog;
	}
}
