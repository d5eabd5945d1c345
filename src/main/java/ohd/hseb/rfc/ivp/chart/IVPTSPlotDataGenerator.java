package ohd.hseb.rfc.ivp.chart;

import java.util.ArrayList;
import java.util.List;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.chart.ChartDataSource;
import ohd.hseb.rfc.chart.ChartDataSourceException;
import ohd.hseb.rfc.chart.DefaultDataSource;
import ohd.hseb.rfc.chart.props.SeriesProperty;
import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.ivp.data.VerificationData;
import ohd.hseb.rfc.util.data.PlotData;
import ohd.hseb.rfc.util.misc.HCalendar;
import ohd.hseb.rfc.util.misc.Messenger;

/**
 * (Re)Generates the plot data of the time series view from the maps of an IVPDataHashMapper:
 * the forecast time series of the selected identifier@basistime strings (IVPTSPlotData), the
 * selected observed time series of their location (add/adjust factors of the group applied),
 * and the error bars between forecast and observed values of an emphasized forecast series.
 */
public class IVPTSPlotDataGenerator
{
	static final String CLASSNAME = "IVPTSPlotDataGenerator";

	private IVPDataHashMapper _mapper;
	private IVPTSChartDrawer _drawer;
	private VerificationGroup _group;

	private List _selectedIdentifierBasistimeStrings;		// List<VfypairsIdentificationString@Basistime>
	private List _selectedObsTSStrings;						// List<observed TypeSourceString>
	private List _plottedTimeSeriesIdentifyingStrings;		// the selected ones with pairs
	private VerificationLocation _selectedLocation;

	private IVPTSPlotData _timeSeriesData;
	private DefaultDataSource _observedTimeSeriesData;
	private PlotData _focusedTimeSeriesErrorBarData;

	public IVPTSPlotDataGenerator(IVPDataHashMapper mapper, IVPTSChartDrawer drawer, VerificationGroup group)
	{
		_mapper = mapper;
		_drawer = drawer;
		_group = group;
		_selectedIdentifierBasistimeStrings = new ArrayList();
		_selectedObsTSStrings = new ArrayList();
		_plottedTimeSeriesIdentifyingStrings = new ArrayList();
	}

	/**
	 * The plotted strings are the selected identifier@basistime strings that have good or bad pairs.
	 */
	public void buildListOfPlottedTimeSeriesIdentifyingStrings()
	{
		// A new list is built each time, so a list returned earlier is not changed.
		_plottedTimeSeriesIdentifyingStrings = new ArrayList();
		for (int i = 0; i < _selectedIdentifierBasistimeStrings.size(); i++)
		{
			Object identifier = _selectedIdentifierBasistimeStrings.get(i);
			// A key counts even when its list is empty.
			if (_mapper.getIdentAndBasistimeToFcstTimeSeriesMap().containsKey(identifier) ||
				_mapper.getIdentAndBasistimeToBadDataMap().containsKey(identifier))
			{
				_plottedTimeSeriesIdentifyingStrings.add(identifier);
			}
		}
	}

	/**
	 * The location of the first selected identifier@basistime string; unchanged when none is
	 * selected.
	 */
	public void determineSelectedLocation()
	{
		if (_selectedIdentifierBasistimeStrings.size() == 0)
			return;

		String identifier = (String)_selectedIdentifierBasistimeStrings.get(0);
		// The first selected string must contain '@', or substring(0, -1) throws. Only the part
		// before the first '@' is looked up; the result is null when it is not mapped.
		_selectedLocation = (VerificationLocation)_mapper.getIdentToLocMap().get(identifier.substring(0, identifier.indexOf('@')));
	}

	/**
	 * @return whether any forecast time series is plotted
	 */
	public boolean generateTimeSeriesPlotData()
	{
		// Built from the plotted list, so buildListOfPlottedTimeSeriesIdentifyingStrings() must
		// run first. Series index i here matches legend index i.
		_timeSeriesData = new IVPTSPlotData(_drawer, _plottedTimeSeriesIdentifyingStrings,
			_mapper.getIdentAndBasistimeToFcstTimeSeriesMap(), _mapper.getIdentAndBasistimeToBadDataMap());
		Messenger.writeMsg(32808, "Generated " + _plottedTimeSeriesIdentifyingStrings.size() + " forecast time series.\n");
		return _plottedTimeSeriesIdentifyingStrings.size() > 0;
	}

	/**
	 * One line series for each selected observed type-source of the selected location that has
	 * observations.
	 *
	 * @return whether any observed time series is plotted
	 */
	public boolean generateObservedTimeSeriesPlotData()
	{
		// The new source is created before the location check, so the getter never returns the
		// previous location's series.
		_observedTimeSeriesData = new DefaultDataSource();
		_observedTimeSeriesData.setXAxisMode(ChartDataSource.XAXIS_DATES);
		if (_selectedLocation == null)
			return false;

		String identity = VerificationData.buildIdentifyingString(_selectedLocation);
		int count = 0;
		for (int i = 0; i < _selectedObsTSStrings.size(); i++)
		{
			String ts = (String)_selectedObsTSStrings.get(i);
			// The key is the location's identifying string, "@", then the type-source. Element [0]
			// holds the times and [1] the values.
			double[][] series = (double[][])_mapper.getIdentAndObsTypeSourceToObsTimeSeriesMap().get(identity + "@" + ts);
			if (series == null)
				continue;

			// The adjustment is added to a copy of the values; the mapped series itself is not
			// modified.
			double adjust = _group.getAddAdj().retrieveAddAdjust(_selectedLocation.getLid(), _selectedLocation.getPE(), ts,
				_selectedLocation.getExtremum(), _selectedLocation.getDur());
			double[] values = new double[series[1].length];
			for (int j = 0; j < values.length; j++)
				values[j] = series[1][j] + adjust;
			try
			{
				_observedTimeSeriesData.addNumericalSeries("Observed " + ts, series[0], values, SeriesProperty.LINE_PLOT);
				count++;
			}
			catch (ChartDataSourceException e)
			{
				// pass
			}
		}
		return count > 0;
	}

	/**
	 * Error bars of the forecast series at the legend index: per good pair, variable 0 is the valid
	 * time, 1 and 4 the forecast value and 2 and 3 the observed value.  Null for any other index.
	 */
	public void generateFocusedTimeSeriesErrorBarData(int legendIndex)
	{
		// Reset first, so an out-of-range index or a series without pairs leaves null rather than
		// the bars of an earlier series.
		_focusedTimeSeriesErrorBarData = null;
		// The legend index is compared with the plotted list, the same list the forecast series
		// were built from.
		if (legendIndex < 0 || legendIndex >= _plottedTimeSeriesIdentifyingStrings.size())
			return;

		List pairs = (List)_mapper.getIdentAndBasistimeToFcstTimeSeriesMap().get(_plottedTimeSeriesIdentifyingStrings.get(legendIndex));
		if (pairs == null || pairs.size() == 0)
			return;

		// Five variables per sample, in the order given above; the forecast and observed values
		// are each repeated once.
		_focusedTimeSeriesErrorBarData = new PlotData(pairs.size(), 5);
		for (int i = 0; i < pairs.size(); i++)
		{
			VfypairsRecord rec = (VfypairsRecord)pairs.get(i);
			_focusedTimeSeriesErrorBarData.addSample(new double[] {HCalendar.computeChartDirDateTimeFromMillis(rec.getValidtime()),
				rec.getFcstvalue(), rec.getObsvalue(), rec.getObsvalue(), rec.getFcstvalue()});
		}
	}

	public PlotData getFocusedTimeSeriesErrorBarData()
	{
		return _focusedTimeSeriesErrorBarData;
	}

	public IVPTSPlotData getTimeSeriesData()
	{
		return _timeSeriesData;
	}

	public ChartDataSource getObservedTimeSeriesData()
	{
		return _observedTimeSeriesData;
	}

	public List getPlottedTimeSeriesIdentifyingStrings()
	{
		return _plottedTimeSeriesIdentifyingStrings;
	}

	public List getSelectedTimeSeriesIdentifyingStrings()
	{
		return _selectedIdentifierBasistimeStrings;
	}

	public List getSelectedObsTypeSourceStrings()
	{
		return _selectedObsTSStrings;
	}

	public VerificationLocation getSelectedLocation()
	{
		return _selectedLocation;
	}

	public void setSelectedIdentifierBasistimeStrings(List strings)
	{
		// Stored as given, so later changes to the caller's list show through.
		_selectedIdentifierBasistimeStrings = strings;
	}

	/**
	 * "NONE" (any case) is left out.
	 */
	public void setSelectedObsTSStrings(List strings)
	{
		// A new list is built, so later changes to the caller's list do not reach it.
		_selectedObsTSStrings = new ArrayList();
		for (int i = 0; i < strings.size(); i++)
		{
			if (!"NONE".equalsIgnoreCase((String)strings.get(i)))
				_selectedObsTSStrings.add(strings.get(i));
		}
	}
}
