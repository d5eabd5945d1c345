package ohd.hseb.rfc.ivp.chart;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.ListCellRenderer;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.ivp.data.ObsDataHandler;
import ohd.hseb.rfc.ivp.data.ObsDataHandlerException;
import ohd.hseb.rfc.ivp.data.ObsDataRecord;
import ohd.hseb.rfc.ivp.data.VerificationData;
import ohd.hseb.rfc.ivp.data.VfypairsDataHandler;
import ohd.hseb.rfc.ivp.jobs.LoadObservationsJob;
import ohd.hseb.rfc.util.listpanels.JListPanel;
import ohd.hseb.rfc.util.listpanels.JListPanelCellRenderer;
import ohd.hseb.rfc.util.listpanels.ListPanelOwner;
import ohd.hseb.rfc.util.misc.HCalendar;
import ohd.hseb.rfc.util.misc.HStopWatch;
import ohd.hseb.rfc.util.misc.Job;
import ohd.hseb.rfc.util.misc.JobOwner;
import ohd.hseb.rfc.util.misc.Messenger;

public class IVPDataHashMapper implements JobOwner
{
	private static final long serialVersionUID = 1;

	static final String CLASSNAME = "IVPDataHashMapper";
		
	//These represent the standard number of days forward and backwards we look in time for verification observed data
	private static final int OBS_DAYS_BACK = 1;
	private static final int OBS_DAYS_FORWARD = 1;
	
	/*
	 * All lists/maps in this class, unless otherwise specified, consists of keys and values
	 * 
	 * Key Value
	 * VfypairsIdentificationString			List of all verification data corresponding to the key
	 * 
	 * Key Value
	 * VfypairsIdentificationString@Basistime	List of VfypairsRecords (verification data) corresponding to the key
	 * 
	 * A VfypairsIdentificationString is lid+pe+dur+ts+tse.
	 * 
	 * An ObservedIdentificationString is lid+pe+dur+ts+tse.
	 */
	private List _allGoodPairs;											// List<VfypairsRecord>
	private List _allBadPairs;											// List<VfypairsRecord>
	private List _allLocations;											// List<VerificationLocation>
	private List _locationsWithData;									// List<VfypairsIdentificationString>
	private List _typeSourcesWithData;									// List<observation TypeSourceString
	private List _allIdentAndBasistimes;								// List<VfypairsIdentificationString@Basistime>
	private HashMap _identToLocMap;										// Map<VfypairsIdentificationString, VerificationLocation>
	private HashMap _identToGoodDataMap;								// Map<VfypairsIdentificationString, List<VfypairsRecord>
	private HashMap _identToBasistimeMap;								// Map<VfypairsIdentificationString, List<Basistime>
	private HashMap _identAndBasistimeToFcstTimeSeriesMap;				// Map<VfypairsIdentificationString@Basistime, List<VfypairsRecord>
	private HashMap _identToBadDataMap;									// Map<VfypairsIdentificationString, List<VfypairsRecord>
	private HashMap _identAndBasistimeToBadDataMap;						// Map<VfypairsIdentificationString@Basistime, List<VfypairsRecord>
	private List _observationsLoadingQueue;								// List<VfypairsIdentificationString, VfypairsRecord, startTime, endTime>
	private HashMap _identToObsTypeSourceMap;							// Map<VfypairsIdentificationString, List<TypeSourceString>
	private HashMap _identAndObsTypeSourceToObsTimeSeriesMap;			// Map<VfypairsIdentificationString@TypeSourceString, double[][]{{chartDirDateTime, obsValue}}
	
	//These are used to collect metadata when building the maps of time series
	private int _largestTSLength;				//The largest number of elements in a forecast time series
	private int _largestBadLength;				//The largest number of elements in a bad data time series
	
	private int _totalObservedDataCount;		//Total number of rows corresponding to observed time series data.
	/**
	 * Builds the mapper for the given verification group.
	 */
	public IVPDataHashMapper(VerificationGroup currentGroup, List identifiersWithData, List typeSourcesWithData)
	{
		// The forecast and observation maps start null. buildTimeSeriesMaps uses a null forecast
		// map to decide whether to build them all.
		_identToLocMap = currentGroup.getIdentifierToLocationMap();
		_allLocations = currentGroup.getVerificationLocations();
		_observationsLoadingQueue = new ArrayList(); 
		_identAndBasistimeToFcstTimeSeriesMap = null;
		_identToBasistimeMap = null;
		_identAndObsTypeSourceToObsTimeSeriesMap = null;
		_identToObsTypeSourceMap = null;
		_locationsWithData = identifiersWithData;
		_typeSourcesWithData = typeSourcesWithData;
	}

	/**
	 * This adds a single list to the queue of Lists used to load observations.  This queue is a collection of lists of the
	 * following form:
	 * VfyPairsIdentificationString, VfypairsRecord exampleRecord used to build data, startTime, endTime
	 */
	private void addToObservationLoadingQueue(String identity, VfypairsRecord exampleRecord, long start, long end)
	{
		List queueItem = new ArrayList();
		queueItem.add(identity);
		queueItem.add(exampleRecord);
		queueItem.add(new Long(start));
		queueItem.add(new Long(end));
		_observationsLoadingQueue.add(queueItem);
	}
	
	/**
	 * This loads data for all of the locations.  We use a LoadObservationsJob to load this data and wait for it to finish.
	 */
	public void processObservationLoadingQueue(JFrame parent)
	{
		// The count is reset before loading so that buildObservedTimeSeries calls made during this
		// job add to a fresh total.
		_totalObservedDataCount = 0;
		LoadObservationsJob thread = new LoadObservationsJob(parent ,_observationsLoadingQueue, this);
		thread.start();
		try
		{
			// The caller blocks until the job thread ends. If the wait is interrupted, the method
			// returns while the job may still be running.
			thread.join();
		}
		catch(InterruptedException iee)
		{
			//Interrupted while waiting; continue with whatever was loaded
		}
	}
	
	/**
	 * This parses observed time series data.  The general idea is to map chart directory datetimes to an observed stage or
	 * discharge value in the _identAndObsTypeSourceToObsTimeSeriesMap using an identifier comprised of 
	 * identity@obsTypeSourceString (Example for key: FCDL2.HVA.HG.0.Z@FCSZPRZ)
	 * The observed type sources are added to the _identToObsTypeSourceMap used to draw observed typesources in the 
	 * observed typesource list panel.
	 * @param identity The identitifer used to represent location data
	 * @param obsDataRecords The List of ObsDataRecord to parse
	 */
	private void parseObservedTimeSeriesData(String identity, List obsDataRecords)
	{
		//Log the fact that we are parsing observed time series data
		Messenger.writeMsg(32808, "Parsing observed time series from loaded list of database rows for " + identity + ".\n");
		HashMap firstStepHashMap = new HashMap();																	//Map<TypeSource, List<ObsDatarecord>
		List observedTypeSourceList = new ArrayList();																//List<TypeSourceString>
		int index = 0;
		for(index = 0;index < obsDataRecords.size();++index)
		{
			ObsDataRecord rec = (ObsDataRecord)obsDataRecords.get(index);
			// Records are grouped by their observed type source. observedTypeSourceList keeps the
			// order in which each type source first appears.
			List workingList = (List)firstStepHashMap.get(rec.getTs());
			if(workingList == null)
			{
				workingList = new ArrayList();
				firstStepHashMap.put(rec.getTs(), workingList);
				observedTypeSourceList.add(rec.getTs());
			}
			workingList.add(rec);
		}
		
		/*
		 * when we parse from here, we get a map <typeSource, List<ObsDataRecord>>
		 * We now need to add it to a map of <identity@typeSource, double[][] time series>
		 * We then need to add it to a map <identity, List<typeSource>>
		 */
		_identToObsTypeSourceMap.put(identity, observedTypeSourceList);
		Set tsKeySet = firstStepHashMap.keySet();
		Object[] tsKeys = tsKeySet.toArray();
		for(index = 0;index < tsKeys.length;++index)
		{
			List workingList = (List)firstStepHashMap.get(tsKeys[index]);
			// Row 0 holds chart-directory datetimes and row 1 the matching values. Both rows are
			// in the same order as the records were loaded.
			double[][] tsArray = new double[2][workingList.size()];
			for(int i = 0;i < workingList.size();++i)
			{
				ObsDataRecord rec = (ObsDataRecord)workingList.get(i);
				tsArray[0][i] = HCalendar.computeChartDirDateTimeFromMillis(rec.getObsTime());
				tsArray[1][i] = rec.getValue();
			}
			// The key is identity@typeSource, matching the key format described in the class
			// comment.
			_identAndObsTypeSourceToObsTimeSeriesMap.put(identity + "@" + ((String)tsKeys[index]), tsArray);
			Messenger.writeMsg(32808, "Added time series for " + identity + "@" + ((String)tsKeys[index]) + " with " + workingList.size() + " elements.\n");
		}
	}
	
	/**
	 * This buildObservedTimeSeries actually does two queries
	 *  1) Raw observed data query.
	 *  2) Processed observed data query
	 *  
	 * @param identity
	 * @param exampleVfyRecord
	 * @param start
	 * @param end
	 */
	public void buildObservedTimeSeries(String identity, VfypairsRecord exampleVfyRecord, long start, long end)
	{
		//Build the two different ObsDataHandlers, one to acquire raw data and the other to acquire processed data
		Calendar startCal = HCalendar.computeCalendarFromMilliseconds(start);
		Calendar endCal = HCalendar.computeCalendarFromMilliseconds(end);
		
		// The two handlers differ only in the last flag: false selects raw data and true selects
		// processed data.
		ObsDataHandler rawObserved = new ObsDataHandler(exampleVfyRecord.getLid(), exampleVfyRecord.getPe1() + "" + exampleVfyRecord.getPe2(), 
				exampleVfyRecord.getDur(), exampleVfyRecord.getE(), startCal, endCal, -999.0, false);
		ObsDataHandler procObserved = new ObsDataHandler(exampleVfyRecord.getLid(), exampleVfyRecord.getPe1() + "" + exampleVfyRecord.getPe2(), 
				exampleVfyRecord.getDur(), exampleVfyRecord.getE(), startCal, endCal, -999.0, true);
		List observedTimeSeries = new ArrayList();
		
		//Attempt to acquire raw data
		Messenger.writeMsg(32788, "Building list of raw observed values for location " + identity + ".\n");
		try
		{
			rawObserved.loadData();
			rawObserved.resetBounds();
			Messenger.writeMsg(32808, "Found " + rawObserved.getRawData().size() + " many raw observations.\n");
			observedTimeSeries = rawObserved.retrieveCandidatesFromList(end, exampleVfyRecord.getLid(), 
					exampleVfyRecord.getPe1() + "" + exampleVfyRecord.getPe2(), exampleVfyRecord.getDur(), exampleVfyRecord.getE(), false);
		}
		catch(ObsDataHandlerException odhe)
		{
			Messenger.writeMsg(32916, "Query failed while trying to acquire raw data for " + identity + ".  Assuming no raw data\n");
		}
		Messenger.writeMsg(32808, "List of raw observed records has " + observedTimeSeries.size() + " many records.\n");

		
		//Attempt to acquire processed data
		Messenger.writeMsg(32808, "Adding to that, the list of processed observed values for location " + identity + ".\n");
		try
		{
			procObserved.loadData();
			procObserved.resetBounds();
			Messenger.writeMsg(32808, "Found " + procObserved.getRawData().size() + " many processed observations.\n");
			observedTimeSeries.addAll(procObserved.retrieveCandidatesFromList(end, exampleVfyRecord.getLid(), 
					exampleVfyRecord.getPe1() + "" + exampleVfyRecord.getPe2(), exampleVfyRecord.getDur(), exampleVfyRecord.getE(), false));
		}
		catch(ObsDataHandlerException odhe)
		{
			Messenger.writeMsg(32916, "Query failed while trying to acquire processed data for " + identity + ".  Assuming no processed data\n");
		}
		// If neither observed table yields records, observations are rebuilt from the pairs data
		// instead. This needs buildTimeSeriesMaps to have filled the good and bad maps for this
		// identity.
		if(observedTimeSeries.size() <= 0)
		{
			Messenger.writeMsg(32808, "Unable to find any observed data within observed tables of the database.\n");
			Messenger.writeMsg(32808, "Extracting unique observations from the good and bad pairs data.\n");
			observedTimeSeries = extractObsDataRecordFromVfyTimeSeries(identity);
			Messenger.writeMsg(32808, "Found " + observedTimeSeries.size() + " many pairs data observations.\n");
		}
		Messenger.writeMsg(32808, "Total list of raw and processed observed records has " + observedTimeSeries.size() + " many records.\n");
		
		//Increase the totalObservedCount.
		_totalObservedDataCount += observedTimeSeries.size();
		//Parse the time series data and determine which time series to add.
		parseObservedTimeSeriesData(identity, observedTimeSeries);
	}
	
	/**
	 * This method essentially extracts out most of the data for the List of VfypairsRecords for the associated identity
	 * provided.  The results are returned as an ArrayList of ObsDataRecords.
	 * 
	 * @param identity the identity that we are to extract VfypairsRecords for
	 * @return ArrayList<ObsDataRecord>
	 */
	private List extractObsDataRecordFromVfyTimeSeries(String identity)
	{
		//Get all the bad and good data
		ArrayList pairsDataRecords = new ArrayList();
		pairsDataRecords.addAll((List)_identToGoodDataMap.get(identity));
		pairsDataRecords.addAll((List)_identToBadDataMap.get(identity));
		
		//Copy the good and bad data into ObsDataRecords
		ArrayList obsDataRecords = new ArrayList();
		HashMap existCheckMap = new HashMap();
		for(int i=0;i<pairsDataRecords.size();i++)
		{
			VfypairsRecord examinedRecord = (VfypairsRecord)pairsDataRecords.get(i);
			/*
			 * Since the obs_t, obs_s, obstime will be unique for a timeseries, use it for hashing.  Just in case we get a duplicate key in the map add record with this check below
			 */
			String checkedValue = examinedRecord.getObs_t() + examinedRecord.getObs_s() + new Long(examinedRecord.getObstime());
			if(existCheckMap.get(checkedValue) == null)	
			{
				existCheckMap.put(checkedValue, "x");
				obsDataRecords.add(new ObsDataRecord(examinedRecord));
			}
		}
		return obsDataRecords;
	}
	
	/**
	 * This method builds the various maps used to construct time series and scatter plots for upstream viewing.
	 */
	public void buildTimeSeriesMaps(List goodPairs, List badPairs)
	{
		//Log the action which is occurring in this method.
		Messenger.writeMsg(32788, "Building all maps used to construct IVP Data Display " +
				"scatter plots and time series plots.\n");
		HStopWatch overallWatch = new HStopWatch();
		
		//These are used to collect metadata when building the maps of time series
		this._largestTSLength = 0;			//The largest number of elements in a forecast time series
		this._largestBadLength = 0;			//The largest number of elements in a bad data time series
		
		_allGoodPairs = goodPairs;
		_allBadPairs = badPairs;
		//The maps have already been built; don't rebuild them
		if(_identAndBasistimeToFcstTimeSeriesMap != null)
		{
			return;
		}
		
		/*
		 * Combine the good and bad data retrieved and sort it so that the records for each identifier and
		 * basistime are contiguous.
		 */
		List sortedList = new ArrayList();
		sortedList.addAll(goodPairs);
		sortedList.addAll(badPairs);
		Comparator comp = new VerificationLocationTimeSeriesComparator();
		// Sorting the good and bad pairs together makes all records for one identifier, and within
		// it for one basistime, contiguous. The loop below relies on that: it closes out a group
		// only when the identifier or basistime string changes, so unsorted input would split one
		// group into several map entries that overwrite each other.
		Collections.sort(sortedList, comp);
		_identAndBasistimeToFcstTimeSeriesMap = new HashMap(); //Map<lid+pe+dur+ts+tse@Basistime, List<VfyPairRecords>
		_identAndBasistimeToBadDataMap = new HashMap(); 	//Map<lid+pe+dur+ts+tse@Basistime, List<VfyPairRecords>
		_identToBasistimeMap = new HashMap(); 				//Map<lid+pe+dur+ts+tse, List<Basistimes>
		_identAndObsTypeSourceToObsTimeSeriesMap = new HashMap();	//Map<VerifFcstString@ObsTs, obsTimeSeries>
		_identToObsTypeSourceMap = new HashMap();			//Map<VerifFcstString, List<obsTs>>
		_identToBadDataMap = new HashMap(); 				//Map<lid+pe+dur+ts+tse, List<VfyPairRecords>
		_identToGoodDataMap = new HashMap(); 				//Map<lid+pe+dur+ts+tse, List<VfyPairRecords>
		_allGoodPairs = new ArrayList();					//List<VfyPairRecords>
		_allBadPairs = new ArrayList();						//List<VfyPairRecords>
		_allIdentAndBasistimes = new ArrayList();			//List<VfyPairString@Basistime>						
		ArrayList workingBasistimeTSData = new ArrayList();				//List<VfypairRecord>:  This Array is the time series data
		ArrayList workingBasistimeBadData = new ArrayList();			//List<VfypairRecord>:  This Array is the bad time series data
		ArrayList workingIdBasistimes = new ArrayList();				//List<String>:  This array is the basistimes associated with an identifying string
		ArrayList workingGoodData = new ArrayList();					//List<VfypairRecords>: This array is the good data
		ArrayList workingBadData = new ArrayList();						//List<VfypairRecords>: This array is the bad data
		String workingIdentity = "";								//String of location identifying words
		String workingBasistimeString = "";								//String<Basistime>
		boolean newBasistime = true;									//A boolean indicating that there is a new basistime
		boolean newIdentifier = true;									//A boolean indicating that there is a new identifying String
		VfypairsRecord exampleRec = null;								//A member of any data used to determine a location specific record from
		long earliestBasistime = -999, latestValidtime = -999;			//Marks the earliest basistime and latest validtime found
		for(int i=0; i<sortedList.size(); i++)
		{
			VfypairsRecord rec = (VfypairsRecord)sortedList.get(i);
			String identifyingString = VerificationData.buildIdentifyingString(rec.getLid(), rec.getPe1() + "" + rec.getPe2(), rec.getDur(), rec.getE(), rec.getFcst_t() + rec.getFcst_s());
			String basistimeString = rec.getDateTimeStringFromLongTime(rec.getBasistime());
			if(rec.getBasistime() < earliestBasistime || earliestBasistime == -999)
				earliestBasistime = rec.getBasistime();
			if(rec.getValidtime() > latestValidtime || latestValidtime == -999)
				latestValidtime = rec.getValidtime();
			// The first record only seeds exampleRec. Both flags start true, so the blocks below
			// open the first identifier and basistime group from this record.
			if(i == 0)
			{
				exampleRec = rec;
			}
			else if(!workingIdentity.equalsIgnoreCase(identifyingString))
			{
				Messenger.writeMsg(32848, "Found a new location; recording good/bad data and time series for " + workingIdentity + "and basistime " + 
						workingBasistimeString + "\n");
				_identToBasistimeMap.put(workingIdentity, workingIdBasistimes);
				_identAndBasistimeToFcstTimeSeriesMap.put(workingIdentity + "@" + workingBasistimeString, workingBasistimeTSData);
				_identAndBasistimeToBadDataMap.put(workingIdentity + "@" + workingBasistimeString, workingBasistimeBadData);
				_allIdentAndBasistimes.add(workingIdentity + "@" + workingBasistimeString);
				_identToGoodDataMap.put(workingIdentity, workingGoodData);
				_identToBadDataMap.put(workingIdentity, workingBadData);
				// The observation window runs from one day (86400000 ms) before the earliest
				// basistime to one day after the latest validtime of the finished identifier. For
				// example, a basistime of 1,000,000,000 ms gives a start of 913,600,000 ms.
				this.addToObservationLoadingQueue(workingIdentity, exampleRec, earliestBasistime - 86400000L, latestValidtime + 86400000L);
				newBasistime = true;
				newIdentifier = true;
			}
			else if(!workingBasistimeString.equalsIgnoreCase(basistimeString))
			{
				Messenger.writeMsg(32848, "Found a new basistime; recording time series for " + workingIdentity + " and basistime " +
						workingBasistimeString + "\n");
				_identAndBasistimeToFcstTimeSeriesMap.put(workingIdentity + "@" + workingBasistimeString, workingBasistimeTSData);
				_identAndBasistimeToBadDataMap.put(workingIdentity + "@" + workingBasistimeString, workingBasistimeBadData);
				_allIdentAndBasistimes.add(workingIdentity + "@" + workingBasistimeString);
				newBasistime = true;
			}
			// This must run before the newIdentifier block: it moves workingBasistimeString to the
			// new basistime, which that block then places first in the fresh basistime list. The
			// largest lengths are taken from the group just closed, before its lists are replaced.
			if(newBasistime)
			{
				if(workingBasistimeTSData.size() > _largestTSLength)
					_largestTSLength = workingBasistimeTSData.size();
				if(workingBasistimeBadData.size() > _largestBadLength)
					_largestBadLength = workingBasistimeBadData.size();
				workingBasistimeString = basistimeString;
				// For a new identifier its first basistime is added in the block below instead, so
				// it is not listed twice.
				if(!newIdentifier)
					workingIdBasistimes.add(workingBasistimeString);
				workingBasistimeTSData = new ArrayList();
				workingBasistimeBadData = new ArrayList();
				newBasistime = false;
				// exampleRec ends up as the first record of the last basistime group of an
				// identifier. That record is the one queued for loading observations.
				exampleRec = rec;
			}
			if(newIdentifier)
			{
				workingIdentity = identifyingString;
				workingIdBasistimes = new ArrayList();
				workingIdBasistimes.add(workingBasistimeString);
				workingGoodData = new ArrayList();
				workingBadData = new ArrayList();
				newIdentifier = false;
				// The time range is reset here because the previous identifier's range was already
				// used for its queue entry. The comparisons at the top of the loop widened the old
				// range with this record before the reset.
				earliestBasistime = rec.getBasistime();
				latestValidtime = rec.getValidtime();
			}
			// Each record lands in exactly one of good or bad at all three levels: per basistime,
			// per identifier and overall.
			if(!VfypairsDataHandler.isRecordBad(rec))
			{
				workingBasistimeTSData.add(rec);
				workingGoodData.add(rec);
				_allGoodPairs.add(rec);
			}
			else
			{
				workingBasistimeBadData.add(rec);
				workingBadData.add(rec);
				_allBadPairs.add(rec);
			}
		}
		// The loop writes a group only when the next one starts, so the final group has to be
		// written here. With an empty input this records an entry under the empty identifier and a
		// null exampleRec.
		Messenger.writeMsg(32848, "Passed through all data; recording last batch of good/bad data and time series for " + workingIdentity + "and basistime " +
				workingBasistimeString + "\n");
		if(workingBasistimeTSData.size() > _largestTSLength)
			_largestTSLength = workingBasistimeTSData.size();
		if(workingBasistimeBadData.size() > _largestBadLength)
			_largestBadLength = workingBasistimeBadData.size();
		_identToBasistimeMap.put(workingIdentity, workingIdBasistimes);
		_identAndBasistimeToFcstTimeSeriesMap.put(workingIdentity + "@" + workingBasistimeString, workingBasistimeTSData);
		_identAndBasistimeToBadDataMap.put(workingIdentity + "@" + workingBasistimeString, workingBasistimeBadData);
		_allIdentAndBasistimes.add(workingIdentity + "@" + workingBasistimeString);
		_identToGoodDataMap.put(workingIdentity, workingGoodData);
		_identToBadDataMap.put(workingIdentity, workingBadData);
		// With OBS_DAYS_BACK and OBS_DAYS_FORWARD both 1, this gives the same one-day padding as
		// the in-loop queue entry.
		this.addToObservationLoadingQueue(workingIdentity, exampleRec, earliestBasistime - (86400000L * OBS_DAYS_BACK), latestValidtime + (86400000L * OBS_DAYS_FORWARD));
		Messenger.writeMsg(32788, "All maps used for the IVP Data Display were constructed in " + overallWatch.getElapsedMillis() + " msec.\n");
	}

	/**
	 * This generates the JListPanel containing all location identifiers.
	 * @param includeNone whether to include None at the top of the list
	 * @param bgColor the background color of the panel
	 * @param owner the ListPanelOwner that this is to call back to
	 * @return a JListPanel containing the list of identifiers
	 */
	public JListPanel generateLocationListPanel(boolean includeNone, Color bgColor, ListPanelOwner owner)
	{
		List listData = new ArrayList();
		for(int i=0; i<_allLocations.size(); i++)
		{
			String value = VerificationData.buildIdentifyingString((VerificationLocation) _allLocations.get(i));
			listData.add(value);
		}
		JListPanel panel = new JListPanel("Locations", listData, bgColor, includeNone, true, owner);
		// Identifiers with data are passed to the renderer, which uses them when drawing the list
		// items.
		ListCellRenderer renderer = new JListPanelCellRenderer(panel, getIdentifiersWithData(), "GeneralListItemColor", "GeneralListItemHighlightedColor");
		panel.getTheJList().setCellRenderer(renderer);
		return panel;
	}

	/**
	 * This generates the JListPanel containing all issuance times
	 * @param bgColor the background color of the panel
	 * @param owner the ListPanelOwner that this is to call back to
	 * @return a JListPanel continaing the list of issuance times, empty, however
	 */
	public JListPanel generateBasistimeListPanel(Color bgColor, ListPanelOwner owner)
	{
		// The list starts empty; no "None" entry is offered and the second boolean flag is false.
		JListPanel panel = new JListPanel("Issuance Times", new ArrayList(), bgColor, false , false, owner);
		ListCellRenderer renderer = new JListPanelCellRenderer(panel, new ArrayList(), "GeneralListItemColor", "GeneralListItemHighlightedColor");
		panel.getTheJList().setCellRenderer(renderer);
		return panel;
	}
	

	
	/**
	 * This generates the JListPanel containing all observed type sources associated with a given location.
	 * @param bgColor the background color of the panel
	 * @param owner the ListPanelOwner that this is to call back to
	 * @return a JListPanel for the observed type sources, initially empty
	 */
	public JListPanel generateObservedTypeSourceListPanel(Color bgColor, ListPanelOwner owner)
	{
		List listData = new ArrayList();
		// Unlike the issuance time panel, this one includes a "None" entry.
		JListPanel panel = new JListPanel("Observed Type Sources", listData, bgColor, true, false, owner);
		ListCellRenderer renderer = new JListPanelCellRenderer(panel, new ArrayList(), "GeneralListItemColor", "GeneralListItemHighlightedColor");
		panel.getTheJList().setCellRenderer(renderer);
		return panel;
	}
	
	/**
	 * This method moves a vfypairsRecord between the good data lists and the bad data lists.  
	 * @param rec VfypairsRecord to move
	 */
	public void moveVfypairsRecordBetweenGoodAndBad(VfypairsRecord rec)
	{
		// A null forecast map means buildTimeSeriesMaps has not run, so there is nothing to move.
		if(getIdentAndBasistimeToFcstTimeSeriesMap() == null)
			return;
		String identifierString = VerificationData.buildIdentifyingString(rec);
		String basistimeString = rec.getDateTimeStringFromLongTime(rec.getBasistime());
		// The record is toggled independently at the overall, per-identifier and per-basistime
		// levels. Each toggle uses the list's equals-based indexOf and remove, so the record must
		// match an entry that was stored when the maps were built.
		int index = getAllGoodPairs().indexOf(rec);
		if(index >= 0)
		{
			getAllGoodPairs().remove(rec);
			getAllBadPairs().add(rec);
		}
		else
		{
			getAllGoodPairs().add(rec);
			getAllBadPairs().remove(rec);
		}
		
		List goodLocationData = (List)getIdentToGoodDataMap().get(identifierString);
		List badLocationData = (List)getIdentToBadDataMap().get(identifierString);
		index = goodLocationData.indexOf(rec);
		if(index >= 0)
		{
			goodLocationData.remove(rec);
			badLocationData.add(rec);
		}
		else
		{
			badLocationData.remove(rec);
			goodLocationData.add(rec);
		}

		List goodTSData = (List)getIdentAndBasistimeToFcstTimeSeriesMap().get(identifierString + "@" + basistimeString);
		List badTSData = (List)getIdentAndBasistimeToBadDataMap().get(identifierString + "@" + basistimeString);
		index = goodTSData.indexOf(rec);
		if(index >= 0)
		{
			goodTSData.remove(rec);
			// The record is inserted by validtime, not appended, so the per-basistime series stays
			// ordered for plotting.
			badTSData.add(findInsertionPointInVfypairsTimeSeries(badTSData, rec), rec);
		}
		else
		{
			badTSData.remove(rec);
			goodTSData.add(findInsertionPointInVfypairsTimeSeries(goodTSData, rec), rec);
		}
	}
	
	/**
	 * This finds the insertion point for a VfypairsRecord in an ArrayList of vfypairs records assumed to be sorted based upon validtime.  
	 * <pre>
	 * PRIVATE method.
	 * </pre>
	 * @param list List<VfypairsRecord>
	 * @param rec a VfypairsRecord to find an insertion point for
	 * @return an int corresponding to where the rec should be added to preserve ascending order of validtime in the list
	 */
	private int findInsertionPointInVfypairsTimeSeries(List list, VfypairsRecord rec)
	{
		// The list is assumed sorted ascending by validtime. The strict comparison puts a record
		// after any entries with an equal validtime: inserting validtime 5 into 3,5,7 returns
		// index 2.
		for(int i=0; i<list.size(); i++)
		{
			VfypairsRecord checkedRecord = (VfypairsRecord) list.get(i);
			if(rec.getValidtime() < checkedRecord.getValidtime())
			{
				return i;
			}
		}
		return list.size();
	}
	
	public List getAllGoodPairs()
	{
		return _allGoodPairs;
	}
	
	public List getAllBadPairs()
	{
		return _allBadPairs;
	}
	
	public List getAllLocations()
	{
		return _allLocations;
	}
	
	public List getLocationsWithData()
	{
		return _locationsWithData;
	}
	
	public List getAllIdentAndBasistimeStrings()
	{
		return _allIdentAndBasistimes;
	}
	
	public HashMap getIdentToLocMap()
	{
		return _identToLocMap;
	}
	
	public HashMap getIdentToGoodDataMap()
	{
		return _identToGoodDataMap;
	}
	
	public HashMap getIdentToBadDataMap()
	{
		return _identToBadDataMap;
	}
	
	public HashMap getIdentToBasistimesMap()
	{
		return _identToBasistimeMap;
	}
	
	public HashMap getIdentAndBasistimeToFcstTimeSeriesMap()
	{
		return _identAndBasistimeToFcstTimeSeriesMap;
	}
	
	public HashMap getIdentAndBasistimeToBadDataMap()
	{
		return _identAndBasistimeToBadDataMap;
	}
	
	public HashMap getIdentAndObsTypeSourceToObsTimeSeriesMap()
	{
		return _identAndObsTypeSourceToObsTimeSeriesMap;
	}
	
	public HashMap getIdentToObsTypeSourceMap()
	{
		return _identToObsTypeSourceMap;
	}
	
	public int getLargestTSLength()
	{
		return _largestTSLength;
	}
	
	public int getLargestBadLength()
	{
		return _largestBadLength;
	}
	
	public List getIdentifiersWithData()
	{
		return _locationsWithData;
	}
	
	public List getTypeSourcesWithData()
	{
		return _typeSourcesWithData;
	}
	
	/**
	 * @see ohd.hseb.rfc.util.misc.JobOwner#processJobFailure(java.lang.Exception, ohd.hseb.rfc.util.misc.Job)
	 */
	public void processJobFailure(Exception exc, Job theJob)
	{
		// do nothing
	}

	/**
	 * @see ohd.hseb.rfc.util.misc.JobOwner#processSuccessfulJobCompletion(ohd.hseb.rfc.util.misc.Job)
	 */
	public void processSuccessfulJobCompletion(Job theJob)
	{
		// do nothing		
	}
	
	/**
	 * @return The count of all observed data records retrieved
	 */
	public int getTotalObservedDataCount()
	{
		return this._totalObservedDataCount;
	}
}
