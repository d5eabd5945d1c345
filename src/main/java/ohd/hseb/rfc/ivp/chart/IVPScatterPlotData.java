package ohd.hseb.rfc.ivp.chart;

import java.util.ArrayList;
import java.util.List;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.chart.ChartDataSourceException;
import ohd.hseb.rfc.chart.DefaultDataSource;
import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.ivp.data.VerificationData;
import ohd.hseb.rfc.util.misc.HStopWatch;
import ohd.hseb.rfc.util.misc.Messenger;

/**
 * Chart data source holding four numbered series: good and bad pairs for the selected location,
 * and good and bad pairs for all other locations. X is the observed value and Y the forecast value
 * of each pair.
 */
public class IVPScatterPlotData extends DefaultDataSource {
	final String CLASSNAME = "IVPScatterPlotData";

	//  Default properties

	private static final String DEFAULT_LEGEND_LOCATION = "Selected Pairs";
	private static final String DEFAULT_LEGEND_BADLOCATION ="Selected Bad Pairs";
	private static final String DEFAULT_ALL_PAIRS = "All Pairs";
	private static final String DEFAULT_BAD_PAIRS =  "Bad Pairs";
	

	public static final int SELECTED_LOCATION_GOOD_PAIRS = 0;
	public static final int SELECTED_LOCATION_BAD_PAIRS = 1;
	public static final int OTHER_LOCATIONS_GOOD_PAIRS = 2;
	public static final int OTHER_LOCATIONS_BAD_PAIRS = 3;
	
	
	private IVPDataHashMapper _mapper;
	
	private int _indexOfSelectedLocation;
	private String _selectedLocationIdentifier;
	private IVPScatterChartDrawer _drawer;

	//		Members that are repopulated everytime there is a change in the
	//		chart (new location selected, repulated data)

	private List _plottedGoodVfypairsRecords;
	private List _plottedBadVfypairsRecords;
	

	//	Constructs object to hold plot data

	public IVPScatterPlotData(IVPDataHashMapper mapper,
									IVPScatterChartDrawer drawer) {

		_mapper = mapper;
		_drawer = drawer;
		
		//	Don't allocate memory for the lists -- wait until
		//	data is actually plotted before doing that

		_plottedGoodVfypairsRecords = null;
		_plottedBadVfypairsRecords = null;

		//			Need to pre-populate the DataSource with a minimum dataset

		double[][] dataSP = new double[2][1];
		dataSP[0][0] = 1.7E308;
		dataSP[1][0] = 1.7E308;

		// The four series are added in the order of the index constants 0 to 3, which later
		// setXAxisSeries and setYAxisSeries calls rely on. Each starts with one point at 1.7E308
		// so the source is never empty.
		try {
			
			super.addNumericalSeries(DEFAULT_LEGEND_LOCATION, dataSP[0], dataSP[1], 0);
			super.addNumericalSeries(DEFAULT_LEGEND_BADLOCATION, dataSP[0], dataSP[1], 0);
			
			super.addNumericalSeries(DEFAULT_ALL_PAIRS, dataSP[0], dataSP[1], 0);
			super.addNumericalSeries(DEFAULT_BAD_PAIRS, dataSP[0], dataSP[1], 0);
			
		} catch (ChartDataSourceException e) {
			//	pass
		}

		setXAxisMode(1);
	}

	//	Method that populates the actual data arrays
	//	with dataset limited by those available
	//	within the current plot limits.

	private void populateSelectedLocationData() {
		
		// Any negative index means nothing is selected, so the selected-location series get the
		// single 1.7E308 point again instead of being emptied.
		if (_indexOfSelectedLocation<0) {
			
			double[][] dataSP = new double[2][1];
			dataSP[0][0] = 1.7E308;
			dataSP[1][0] = 1.7E308;
			
			//	Clear out the data from IDs SELECTED_LOCATION_GOOD_PAIRS
			//	and SELECTED_LOCATION_BAD_PAIRS
			
			this.setXAxisSeries(SELECTED_LOCATION_GOOD_PAIRS, dataSP[0]);
			this.setYAxisSeries(SELECTED_LOCATION_GOOD_PAIRS, dataSP[1]);
			
			this.setXAxisSeries(SELECTED_LOCATION_BAD_PAIRS, dataSP[0]);
			this.setYAxisSeries(SELECTED_LOCATION_BAD_PAIRS, dataSP[1]);

			return;
		}
		
		//	Get data arrays for selected location good data
		
		List pairs = (List)_mapper.getIdentToGoodDataMap().get(_selectedLocationIdentifier);
		if (pairs==null) {
			pairs = new ArrayList();
		}
				
		double[][] pairsData = this.buildPairsPlotDataArraysAndStorePlottedPairs(pairs,
																			true);
		this.setXAxisSeries(SELECTED_LOCATION_GOOD_PAIRS, pairsData[0]);
		this.setYAxisSeries(SELECTED_LOCATION_GOOD_PAIRS, pairsData[1]);
		
		//	Now get the selected location bad data
		
		pairs = (List)_mapper.getIdentToBadDataMap().get(_selectedLocationIdentifier);
		if (pairs==null) {
			pairs = new ArrayList();
		}
				
		pairsData = this.buildPairsPlotDataArraysAndStorePlottedPairs(pairs, false);

		this.setXAxisSeries(SELECTED_LOCATION_BAD_PAIRS, pairsData[0]);
		this.setYAxisSeries(SELECTED_LOCATION_BAD_PAIRS, pairsData[1]);
	}

	//	Method that populates the 'other' data arrays
	//	with dataset limited by those available
	//	within the current plot limits.

	private void populateOtherLocationData() {
		
		// With no selection, every pair is drawn as an "other location" pair.
		if (_indexOfSelectedLocation<0) {
			
			List allPairs = _mapper.getAllGoodPairs();
			double[][] pairsPlotData = this.buildPairsPlotDataArraysAndStorePlottedPairs(allPairs,
																				true);
			this.setXAxisSeries(OTHER_LOCATIONS_GOOD_PAIRS, pairsPlotData[0]);
			this.setYAxisSeries(OTHER_LOCATIONS_GOOD_PAIRS, pairsPlotData[1]);
			
			allPairs = _mapper.getAllBadPairs();
			pairsPlotData = this.buildPairsPlotDataArraysAndStorePlottedPairs(allPairs,
																				false);
			this.setXAxisSeries(OTHER_LOCATIONS_BAD_PAIRS, pairsPlotData[0]);
			this.setYAxisSeries(OTHER_LOCATIONS_BAD_PAIRS, pairsPlotData[1]);
			
			return;
		}
		
		List otherGoodData = new ArrayList();
		List otherBadData = new ArrayList();
		
		// Pairs of every location except the selected index are merged. A location with no good or
		// no bad entry in the map is skipped for that kind.
		for (int i=0; i<_mapper.getLocationsWithData().size(); i++) {
			
			String currentLocation = (String)_mapper.getLocationsWithData().get(i);
			
			if (i!=_indexOfSelectedLocation) {
				
				List workingData = (List)_mapper.getIdentToGoodDataMap().get(currentLocation);
				if (workingData!=null) {
					otherGoodData.addAll(workingData);
				}
				
				workingData = (List)_mapper.getIdentToBadDataMap().get(currentLocation);
				if (workingData!=null) {
					otherBadData.addAll(workingData);
				}
			}
		}
		
		//  Now add data for the other locations
		
		double[][] pairsPlotData = this.buildPairsPlotDataArraysAndStorePlottedPairs(otherGoodData,
																			true);
		this.setXAxisSeries(OTHER_LOCATIONS_GOOD_PAIRS, pairsPlotData[0]);
		this.setYAxisSeries(OTHER_LOCATIONS_GOOD_PAIRS, pairsPlotData[1]);
		
		List allPairs = _mapper.getAllBadPairs();
		pairsPlotData = this.buildPairsPlotDataArraysAndStorePlottedPairs(otherBadData,
																			false);
		this.setXAxisSeries(OTHER_LOCATIONS_BAD_PAIRS, pairsPlotData[0]);
		this.setYAxisSeries(OTHER_LOCATIONS_BAD_PAIRS, pairsPlotData[1]);
	}

	//	Method used to help limit the pairs that are actually plotted.
	
	private List retrievePairsWithinCurrentAxisLimits(List pairs) {
		
		List pairsWithinLimits = new ArrayList();
		
		//	If limits haven't been set, just return the original array
		
		if (!_drawer.getChartProperties().haveLimitsBeenSet()) {
			// The caller's list itself is returned, not a copy.
			return pairs;
		}
		
		for (int i=0; i<pairs.size(); i++) {
			
			VfypairsRecord rec = (VfypairsRecord)pairs.get(i);
			
			double xValue = rec.getObsvalue();
			double yValue = rec.getFcstvalue();
			
			if (_drawer.getChartProperties().getXAxisProps().getLimits().isValueWithinLimits(xValue) &&
					_drawer.getChartProperties().getPrimaryYAxisProps().getLimits().isValueWithinLimits(yValue)) {
				pairsWithinLimits.add(rec);
			}			
		}
		
		return pairsWithinLimits;
	}
	
	//	Method that build arrays of X and Y data

	private double[][] buildPairsPlotDataArraysAndStorePlottedPairs(List pairs, boolean goodPairs) {

		List pairsWithinLimits = retrievePairsWithinCurrentAxisLimits(pairs);

		double[][] data = new double[2][pairsWithinLimits.size()];

		for (int i=0; i<pairsWithinLimits.size(); i++) {

			VfypairsRecord rec = (VfypairsRecord)pairsWithinLimits.get(i);

			if (goodPairs) {
				_plottedGoodVfypairsRecords.add(pairsWithinLimits.get(i));
			} else {
				_plottedBadVfypairsRecords.add(pairsWithinLimits.get(i));
			}
			
			data[0][i] = ((VfypairsRecord)pairsWithinLimits.get(i)).getObsvalue();
			data[1][i] = ((VfypairsRecord)pairsWithinLimits.get(i)).getFcstvalue();
		}

		return data;
	}

	@Override
	//	Returns the max value in the entire dataset
	public double findLargestPlotValue(boolean b) {
		// Observed and forecast values are scanned together, so one range covers both axes. With
		// no pairs the result stays negative infinity.
		double currentLargest = Double.NEGATIVE_INFINITY;
		
		for (int i=0; i<_mapper.getAllGoodPairs().size(); i++) {
			
			if (((VfypairsRecord)_mapper.getAllGoodPairs().get(i)).getObsvalue()>currentLargest) 	currentLargest = ((VfypairsRecord)_mapper.getAllGoodPairs().get(i)).getObsvalue();
			
			if (((VfypairsRecord)_mapper.getAllGoodPairs().get(i)).getFcstvalue()>currentLargest) 	currentLargest = ((VfypairsRecord)_mapper.getAllGoodPairs().get(i)).getFcstvalue();
		}
		
		for (int i=0; i<_mapper.getAllBadPairs().size(); i++) {
			
			if (((VfypairsRecord)_mapper.getAllBadPairs().get(i)).getObsvalue()>currentLargest) 	currentLargest = ((VfypairsRecord)_mapper.getAllBadPairs().get(i)).getObsvalue();
			
			if (((VfypairsRecord)_mapper.getAllBadPairs().get(i)).getFcstvalue()>currentLargest) 	currentLargest = ((VfypairsRecord)_mapper.getAllBadPairs().get(i)).getFcstvalue();
		}
		
		return currentLargest;
	}

	@Override
	//	Returns the smallest value in the entire dataset
	public double findSmallestPlotValue(boolean b) {
		
		// With no pairs the result stays positive infinity.
		double currentSmallest = Double.POSITIVE_INFINITY;
		
		for (int i=0; i<_mapper.getAllGoodPairs().size(); i++) {
			
			if (((VfypairsRecord)_mapper.getAllGoodPairs().get(i)).getObsvalue()<currentSmallest) 	currentSmallest = ((VfypairsRecord)_mapper.getAllGoodPairs().get(i)).getObsvalue();
			
			if (((VfypairsRecord)_mapper.getAllGoodPairs().get(i)).getFcstvalue()<currentSmallest) 	currentSmallest = ((VfypairsRecord)_mapper.getAllGoodPairs().get(i)).getFcstvalue();
		}
		
		for (int i=0; i<_mapper.getAllBadPairs().size(); i++) {
			
			if (((VfypairsRecord)_mapper.getAllBadPairs().get(i)).getObsvalue()<currentSmallest) 	currentSmallest = ((VfypairsRecord)_mapper.getAllBadPairs().get(i)).getObsvalue();
			
			if (((VfypairsRecord)_mapper.getAllBadPairs().get(i)).getFcstvalue()<currentSmallest) 	currentSmallest = ((VfypairsRecord)_mapper.getAllBadPairs().get(i)).getFcstvalue();
		}
		
		return currentSmallest;
	}

	//	Repopulate the actual arrays that are used in the
	//	data source with the correct dataset.  Only extract
	//	data that is within the current axis limits
	
	public void repopulateDataArraysAndLists() {
		
		//  Allocate memory for the lists that will retain the VfypairsRecords
		//	as they are plotted

		_plottedGoodVfypairsRecords = new ArrayList();
		_plottedBadVfypairsRecords = new ArrayList();
		
		Messenger.writeMsg(32808, "Populating selected location data.\n");
		HStopWatch stopWatch = new HStopWatch();

		this.populateSelectedLocationData();

		Messenger.writeMsg(32828, "  Selected location data populated in " + stopWatch.getElapsedMillis() + " msec.\n");
		
		Messenger.writeMsg(32808, "Populating other (unselected) location data.\n");
		stopWatch = new HStopWatch();

		this.populateOtherLocationData();

		Messenger.writeMsg(32828, "  Other location data populated in " + stopWatch.getElapsedMillis() + " msec.\n");
	}

	//	Pass in a verification location; null clears the selection
	public void setSelectedLocation(VerificationLocation loc) {
		
		// Null uses -999 and an unknown location uses -1. Both are negative and so both mean no
		// selection. After null, the previous identifier is kept.
		if (loc==null) {
			setSelectedLocation(-999);
			return;
		}
		
		_selectedLocationIdentifier = VerificationData.buildIdentifyingString(loc);
		
		// The match ignores case, and the first matching location wins.
		for (int i=0; i<_mapper.getLocationsWithData().size(); i++) {
			
			if (_selectedLocationIdentifier.equalsIgnoreCase((String)_mapper.getLocationsWithData().get(i))) {
				
				_selectedLocationIdentifier = (String)_mapper.getLocationsWithData().get(i);
				setSelectedLocation(i);
				return;
			}
		}
		
		//	If we're here, then the verification location
		//	is not a valid location in our dataset
		
		setSelectedLocation(-1);
	}

	//	Method uses integer index into the mapper's list of locations with data.

	public void setSelectedLocation(int index) {
		
		// Every change of selection rebuilds all four series and both plotted lists at once.
		_indexOfSelectedLocation = index;
		repopulateDataArraysAndLists();
	
	}

	public int getSelectedLocation() {
		return _indexOfSelectedLocation;
	}

	public String getSelectedLocationIdentifier() {
		return _selectedLocationIdentifier;
	}

	/**
	 * This is null until the first repopulate. After that it holds good pairs from both selected
	 * and other locations, within the axis limits.
	 */
	public List getCurrentlyPlottedGoodVfypairsRecords() {
		return _plottedGoodVfypairsRecords;
	}

	public List getCurrentlyPlottedBadVfypairsRecords() {
		return _plottedBadVfypairsRecords;
	}
}
