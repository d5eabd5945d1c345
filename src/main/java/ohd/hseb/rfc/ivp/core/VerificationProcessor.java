/*
 * Runs verification statistics over groups of forecast and observed pairs, and writes the results
 * either to per-group output files or to national-stats files. doVerification walks each group
 * through nested loops over location, analysis interval, forecast type source, issuance window and
 * lead-time window. It loads pairs once per interval with loadData, then builds a subset for each
 * combination and computes every requested statistic on it. Loading, statistic building and output
 * share the mutable fields _workingGroup, _rawdata, _badData, _verificationData, _outputstats and
 * _outputLines, so these methods only work in the order the loops call them. loadAllData and
 * initializeProgressMonitor serve a separate path that gathers all pairs for one group without
 * computing statistics.
 */
package ohd.hseb.rfc.ivp.core;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.ivp.batch.VerificationParametersBatchProcessor;
import ohd.hseb.rfc.ivp.core.stats.CDFVerificationStatistics;
import ohd.hseb.rfc.ivp.core.stats.CategoryVerificationStatistics;
import ohd.hseb.rfc.ivp.core.stats.ErrorVerificationStatistics;
import ohd.hseb.rfc.ivp.core.stats.MomentsVerificationStatistics;
import ohd.hseb.rfc.ivp.core.stats.PDFVerificationStatistics;
import ohd.hseb.rfc.ivp.core.stats.PersistenceSkillVerificationStatistics;
import ohd.hseb.rfc.ivp.core.stats.QuantileVerificationStatistics;
import ohd.hseb.rfc.ivp.core.stats.ROCCategoryVerificationStatistics;
import ohd.hseb.rfc.ivp.core.stats.VerificationStatistics;
import ohd.hseb.rfc.ivp.core.stats.VerificationStatisticsException;
import ohd.hseb.rfc.ivp.data.VerificationData;
import ohd.hseb.rfc.ivp.data.VerificationDataException;
import ohd.hseb.rfc.ivp.data.VfypairsDataHandler;
import ohd.hseb.rfc.ivp.data.VfypairsDataHandlerException;
import ohd.hseb.rfc.ivp.data.VfyruninfoHandler;
import ohd.hseb.rfc.ivp.data.VfyruninfoHandlerException;
import ohd.hseb.rfc.util.data.DataSet;
import ohd.hseb.rfc.util.graphics.ProgressWindowManager;
import ohd.hseb.rfc.util.misc.HCalendar;
import ohd.hseb.rfc.util.misc.HStopWatch;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.misc.SegmentedLine;

public class VerificationProcessor 
{
	final static private long serialVersionUID = 1L;

	final static String CLASSNAME = "VerificationProcessor";


	/**
	 * Category selectors passed to doVerification and kept in _categoryused: observed only,
	 * forecast only, or both; computeStatistics compares against the literal values 0, 1 and 2.
	 */
	public final static int OBSERVED_CAT = 0;
	public final static int FORECAST_CAT = 1;
	public final static int BOTH_CAT     = 2;

	// for national stats output
	final static int NATL_STATS_MIN_FCST = -999;
	final static int NATL_STATS_MID_FCST = -999;
	final static int NATL_STATS_MAX_FCST = -999;
	/**
	 * Of the national-stats bounds, only MIN_OBS and MID_OBS are read in this class, by
	 * buildNatlFileName, to label output files as below or above.
	 */
	final static int NATL_STATS_MIN_OBS  = 0;
	final static int NATL_STATS_MID_OBS  = 100;
	final static int NATL_STATS_MAX_OBS  = 1000;


	/**
	 * Statistic names accepted in the comma-separated statistics string; matching is
	 * case-insensitive throughout.
	 */
	public final static String ERRORS = "ERRORS";
	public final static String CATSTATS = "CATSTATS";
	public final static String QUANTILES = "QUANTILES";
	public final static String MOMENTS = "MOMENTS";
	public final static String PERSISTSS = "PERSISTSS";
	public final static String CDFPLOT = "CDFPLOT";
	public final static String PDFPLOT = "PDFPLOT";
	public final static String ROCPLOT = "ROCPLOT";


	/**
	 * Groups to verify, in run order; a single-group constructor wraps its group in a new list.
	 */
	private List _groups;
	/**
	 * Parsed list of requested statistic names, checked by checkForValidStatistics at
	 * construction.
	 */
	private SegmentedLine _stats;
	private BufferedWriter _file;
	/**
	 * Good and bad pairs from the latest load; loadData replaces both lists, and
	 * loadDataForCurrentInterval appends to them.
	 */
	private List _rawdata;
	private List _badData;
	/**
	 * Full data set for the current interval; every lead, issuance and forecast-type subset is
	 * carved from it, and persistence skill reads it directly.
	 */
	private VerificationData _verificationData;
	private boolean _natlstats;
	/**
	 * Pipe-delimited lines for the current subset, with one column block per statistic joined by
	 * buildPipeStats and cleared after each subset.
	 */
	private List _outputstats;
	/**
	 * National-stats lines accumulated across the whole run and written by outputNatlStats.
	 */
	private List _outputnatl;
	/**
	 * Category selector from doVerification: 0 observed, 1 forecast, 2 both.
	 */
	private int _categoryused;
	private VerificationParametersBatchProcessor _vfyParameters;
	private boolean _ignoreAnalysisInterval;


	// these attributes, _workingGroup and _outputLines are mostly used for
	// code refactoring/design convenience.  They make it easier to pass the
	// current group and the verification statistics output lines
	// to the code needed to print to the output file.
	private VerificationGroup 		   _workingGroup;
	private VerificationGroupOutput    _outputLines;
	private List                       _groupOutputs;
	private ProgressWindowManager      _progressMonitor;
	private int                        _progressMonitorTotalData;

	/**
	 * True when the first requested statistic is a plot type; validation guarantees such a
	 * statistic is then the only one.
	 */
	private boolean                     _isSpecialPlot;
	private VerificationGroupOutputFileDirector _outputFileDirector;
	/**
	 * Stop request checked between locations and after each interval load; reset at the start of
	 * loadAllData.
	 */
	private boolean                              _stopProcessingLoadAllData;

	/**
	 * Map handed to every pairs handler; when the handler reports it defined, pairs come from it
	 * instead of the database query.
	 */
	private HashMap _sourceOfPairs = null;



	public VerificationProcessor(VerificationGroup group,
								 String statistics) throws VerificationProcessorException
	{
		// The single group is added after delegation, then the director is rebuilt so it is
		// constructed with the list already holding that group.
		this(new ArrayList(), statistics);
		_groups.add(group);
		_outputFileDirector = new VerificationGroupOutputFileDirector(_groups);
		_vfyParameters = new VerificationParametersBatchProcessor();
		_stopProcessingLoadAllData = false;
	}


	public VerificationProcessor(List groups,
			                     String statistics) throws VerificationProcessorException
	{
		// The caller's list is stored as given, so later changes to it are seen by this processor.
		this._groups = groups;
		_outputFileDirector = new VerificationGroupOutputFileDirector(_groups);
		// Throws VerificationProcessorException before any output state is set when a name is
		// unknown or a plot is combined with other statistics.
		_stats = new SegmentedLine(statistics,null,false);
		checkForValidStatistics();
		_isSpecialPlot=isStatisticASpecialPlot(_stats.getASegment(0));

		_file = null;
		_natlstats = false;
		_outputstats = new ArrayList();
		_outputnatl = new ArrayList();
		_progressMonitor = new ProgressWindowManager(true, false);

		_vfyParameters = new VerificationParametersBatchProcessor();
	}

	////////////////////////////////////////////////////////////////////

	private void checkForValidStatistics() throws VerificationProcessorException
	{
		// Each segment must match one of the eight names ignoring case; for example,
		// "errors,moments" passes, while "ERRORS,CDFPLOT" fails the single-special-plot rule.
		for (int i=0; i<_stats.getNumberOfSegments(); i++)
		{
			String stat = _stats.getASegment(i);

			if (   !stat.equalsIgnoreCase(ERRORS)
					&&   !stat.equalsIgnoreCase(CATSTATS)
					&&   !stat.equalsIgnoreCase(QUANTILES)
					&&   !stat.equalsIgnoreCase(MOMENTS)
					&&   !stat.equalsIgnoreCase(PERSISTSS)
					&&   !stat.equalsIgnoreCase(CDFPLOT)
					&&   !stat.equalsIgnoreCase(PDFPLOT)
					&&   !stat.equalsIgnoreCase(ROCPLOT) )
			{
				throw new VerificationProcessorException("Statistic "+stat+" is unrecognized.");
			}

			// enforce that special statistics can only be run individually.
			if (isStatisticASpecialPlot(stat) && _stats.getNumberOfSegments()!=1)
			{
				throw new VerificationProcessorException("A special plot statistic is specified, but "+
				"it is not the only statistic.");
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////

	public void doVerification(int usecat)
	{
		Messenger.writeMsg(32897,
				"Performing verification run for categories "+ usecat+"...\n");
		Messenger.writeMsg(32897,
				"(0 is observed, 1 is forecast, 2 is both categories)\n");
		_categoryused = usecat;
		_groupOutputs = new ArrayList();
		// A group that fails to get a writer is skipped with continue and gets no entry in
		// _groupOutputs.
		_file = null;

		for (int i = 0; i<_groups.size(); i++)
		{
			Messenger.writeMsg(32897,"DOING VERIFICATION FOR GROUP "+(i+1)+".\n");
			Messenger.writeMsg(32897,
					"STATISTICS TO CACLULATE: "+_stats.reconstructLine(",",false)+"\n");
			_workingGroup = (VerificationGroup) _groups.get(i);

			// In national-stats mode no per-group file is opened; results reach disk only through
			// a later outputNatlStats call.
			if ( !_natlstats)
			{
				try
				{
					_file = _outputFileDirector.retrieveBufferedWriterForGroup(_workingGroup, true);
				}
				catch (IOException ioe)
				{
					Messenger.writeMsg(32897, ioe.getMessage()+"\n");
					Messenger.writeMsg(32897, "Skipping this group.\n");
					continue;
				}
			}

			// A fresh container per group; computeStatistics adds one block to it per computed
			// subset.
			_outputLines = new VerificationGroupOutput(_workingGroup);
			doVerificationForLocationIDs();
			_groupOutputs.add(_outputLines);

			if ( !_natlstats )
			{
				if (_file != null)
				{
					try
					{
						_outputLines.outputVerificationGroupOutput(_file);
					}
					catch (IOException ioe)
					{
						Messenger.writeMsg(49172,
								"File write error occurred while output statistics to output file.\n");
					}
				}
			}
		}

		// Closing happens once, after every group, because the director owns all writers it handed
		// out.
		_outputFileDirector.flushAndCloseAllFiles();
		_outputFileDirector.createMessageForAllOutputFiles();

		Messenger.writeMsg(32897, "Verification run completed.\n");
		Messenger.writeMsg(57532, "The attribute _outputLines is "
				+ 	"storing the results for the last group.\n");
		Messenger.writeMsg(57532, "The attribute _groupOutputs is "
				+ 	"storing the results for all groups.\n");
	}

	////////////////////////////////////////////////////////////////////////////

	private void doVerificationForLocationIDs()
	{
		// if no breakdowns, just compute data for entire group.  the current
		// lid should be null.
		if ( !_workingGroup.getBreakdownByLocation())
		{
			_workingGroup.setCurrentLocationID(null);
			Messenger.writeMsg(32897,
					"Doing verification for all locations in the group.\n");
			doVerificationForAnalysisInterval();
		}
		else // need to compute stats for each location identifier
		{
			List locationIds = _workingGroup.getUniqueLids();

			for (int i = 0; i<locationIds.size(); i++)
			{
				_workingGroup.setCurrentLocationID((String) locationIds.get(i));
				Messenger.writeMsg(32897,
						"Doing verification for the location "+_workingGroup.getCurrentLocationID()+".\n");
				doVerificationForAnalysisInterval();
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////

	private void doVerificationForAnalysisInterval()
	{
		boolean moreAnalysisIntervals = true;
		boolean firstint = true;

		_workingGroup.resetInterval();

		while (moreAnalysisIntervals) 
		{
			try
			{
				// When intervals are combined, loadData advances the group's interval cursor
				// itself, so the gotoNextInterval call below sees the cursor where loadData left
				// it.
				loadData(_workingGroup);

				if (! outputPairsFile(_workingGroup))
					Messenger.writeMsg(49172,
							"Cannot dump pairs to file \""+
							_workingGroup.getPairsFileName()+"\".\n");

				firstint = false;

				// An empty load gets the no-argument data set, because the list constructor is
				// only given non-empty data.
				if (_rawdata.size() == 0)
					_verificationData = new VerificationData();
				else
					_verificationData = new VerificationData(_rawdata);

				_verificationData.setBadData(_badData);

				Messenger.writeMsg(57384,
						"Verification data set has "+
						_verificationData.getSampleSize()+
						" samples.\n");
				// The group's identifiers are refreshed from the loaded data so that later
				// subsetting and labels use only locations that actually have pairs.
				_workingGroup.setIdents(_verificationData.getLocationIdentifiers());

				Messenger.writeMsg(32897, 
					"Generating data and computing stats for current group, location(s), and analysis interval.\n");
				generateStatisticsForForecastTypeSource();	
				Messenger.writeMsg(32897, 
					"Completed statistics generation for current group, location(s), and analysis interval.\n");
			}
			catch (VerificationProcessorException vpe)
			{
				Messenger.writeMsg(33025,
						"Failed to acquire data for verification: "+
						vpe.getMessage()+
				"  Continuing...\n");
			}
			catch (VerificationDataException vde)
			{
				Messenger.writeMsg(33025,
						"No data found for setting up verification dataset.  Continuing...\n");
			}

			moreAnalysisIntervals = _workingGroup.gotoNextInterval();
		}
	}

	////////////////////////////////////////////////////////////////////////////

	private void generateStatisticsForForecastTypeSource(){
		boolean moreForecastTypeSources = true;
		
		if(_workingGroup.getBreakdownByForecastTS()){
			_workingGroup.resetForecsastTypeSource();
			
			while(moreForecastTypeSources){
				String currentForecastTypeSource = _workingGroup.computeCurrentForecastTS();
				Messenger.writeMsg(32897, 
					"Generating verification data set for forecast type source: "+currentForecastTypeSource+"\n");
				Messenger.writeMsg(32897, 
					"Generating data and computing statistics for current group, locations, analysis interval, and forecat type source.\n");
				generateStatisticsForIssuanceTime();
				moreForecastTypeSources = _workingGroup.gotoNextForecastTS();
			}
		}
		else{
			Messenger.writeMsg(32897, 
				"Generating verification data set for all forecast type source: all type sources at once.\n");
			Messenger.writeMsg(32897, 
				"Generating data and computing statistics for current group, locations, analysis interval, and forecat type source.\n");
			generateStatisticsForIssuanceTime();
		}
	}
	
	
	/**
	 * Steps the group's issuance-time cursor from its reset position and, for each issuance
	 * window, runs the lead-time loop; the window bounds are read only for logging.
	 */
	private void generateStatisticsForIssuanceTime(){
		boolean moreIssuanceTimeIntervals = true;
		_workingGroup.resetIssuanceTime();
		while(moreIssuanceTimeIntervals){
			int issueStart = _workingGroup.computeCurrentIssuanceStart();
			int issueEnd = _workingGroup.computeCurrentIssuanceEnd();
			Messenger.writeMsg(32897, 
				"Generating verification data set for issuance time bounds: "+issueStart+" and "+issueEnd+" hours.\n");
			Messenger.writeMsg(32897,
				"Generating data and computing statistics for current group, locations, analysis interval, forecast type source, and issuance interval.\n");
			generateStatisticsForLeadTime();
			moreIssuanceTimeIntervals = _workingGroup.gotoNextIssuanceTime();
		}
	}


	/**
	 * The innermost loop: for each lead-time window, the group's current settings define one
	 * subset and one set of statistic results.
	 */
	private void generateStatisticsForLeadTime(){
		boolean moreLeadTimeIntervals = true;
		_workingGroup.resetLeadtime();

		while(moreLeadTimeIntervals){
			int ldstart = _workingGroup.computeCurrentLeadtimeStart();
			int ldend = _workingGroup.computeCurrentLeadtimeEnd();
			Messenger.writeMsg(32897, 
				"Generating verification data set for lead time bounds: "+ldstart+" and "+ldend+" hours.\n");
			Messenger.writeMsg(32897,
				"Computing stats for current group, location(s), analysis interval, forecast type source, issuance time interval, and lead time interval.\n");
			buildComputationalDataSetAndComputeStatistics();
			moreLeadTimeIntervals = _workingGroup.gotoNextLeadtime();
		}
	}


	// Builds the data subset for the current group settings and computes the statistics on it.
	private void buildComputationalDataSetAndComputeStatistics()
	{
		// The subset is filtered from the interval's full data using the group's current location,
		// type source, issuance and lead window.
		DataSet subset = 
			new VerificationData(_verificationData, _workingGroup);

		Messenger.writeMsg(57384,
				"Data subset generated for current group parameters has "+
				subset.getSampleSize()+
				" many samples.\n");

		computeStatistics(subset);
	}


	/**
	 * Computes every requested statistic on one subset. Forecast and observed results are joined
	 * into pipe lines for national stats and into output lines for the group. On a category count
	 * of 2, a statistic is reported unless both objects are null.
	 */
	private void computeStatistics(DataSet rawData)
	{
		VerificationStatistics chartobs = null;
		VerificationStatistics chartfcst = null;
		List output = new ArrayList();
		List output2 = new ArrayList();
		VerificationGroupOutput runningOutput = new VerificationGroupOutput(_workingGroup);


		for (int i = 0; i<_stats.getNumberOfSegments(); i++)
		{
			Messenger.writeMsg(32916,
					"For current group, interval, issuance time, and leadtime, "+
					"calculating stat "+_stats.getASegment(i)+".\n");

			// Both blocks run for category 2, so chartfcst and chartobs are reassigned on every
			// pass and no result from a previous statistic carries over.
			if ((_categoryused == 1) || ( _categoryused == 2 ))  // forecast data
				chartfcst = buildVerificationStatisticsObject(_stats.getASegment(i),
															  rawData, _workingGroup, 
															  false );

			if ((_categoryused == 0) || ( _categoryused == 2 ))  // observed data
				chartobs = buildVerificationStatisticsObject(_stats.getASegment(i),
															 rawData, _workingGroup,
															 true );

			if ( ( _categoryused == 0 && chartobs == null ) ||
				 ( _categoryused == 1 && chartfcst == null ) ||
				 ( _categoryused == 2 && ( chartobs == null && chartfcst == null ))) 
			{
				Messenger.writeMsg(57601,
						"No statistics were calculated and no output has been "+
						"generated.\n");
			} 
			else 
			{
				Messenger.writeMsg(57384,
						"Adding stat "+_stats.getASegment(i)+
						" to output lines.\n");
				// Header labels are requested only for the first statistic, so they appear once at
				// the left of the joined pipe lines.
				output = extractOutput(chartfcst, chartobs, (i == 0));
				output2 = extractVerificationGroupOutput(chartfcst, chartobs);

				if ( output.size()==0)
				{
					Messenger.writeMsg(57601,
							"No pipe output was produced from statistics"+
							" run.  No lines appended to output.\n");
				}
				else
					buildPipeStats(_workingGroup, output); // store stats for national stats only

				if ( output2.size()==0)
				{
					Messenger.writeMsg(57601,
							"No output was produced from statistics run.  "+
							"No lines appended to output.\n");
				}
				else
				{
					if ( ! runningOutput.appendOutputLines(output2) )
					{
						Messenger.writeMsg(57729, "INTERNAL ERROR: Unable to append output lines"+
									" to output container.  Continuing to next statistic.\n");
					}
				}
			}
		}

		// Order matters: national lines are built from the joined pipe lines before they are
		// cleared for the next subset.
		processNatlStatsOutput(_workingGroup);
		clearPipeStats();
		_outputLines.addVerificationGroupOutput(runningOutput);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	public void loadAllData(VerificationGroup grp) throws VerificationProcessorException
	{ 
		Messenger.writeMsg(32897,
				"Loading all data that can be used in verification given group settings.\n");

		HStopWatch stopWatch;
		stopWatch = new HStopWatch();

		boolean notdone = true;

		_stopProcessingLoadAllData = false;

		int originalAnalInt = grp.getAnalysisInterval();
		// An analysis interval of -3 is replaced by -2 for the duration of the load and restored
		// afterwards.
		if (originalAnalInt == -3) 
			grp.setAnalysisInterval(-2);

		ArrayList allRawData = new ArrayList();
		ArrayList allBadData = new ArrayList();

		// running count of loaded pairs, shown in the progress monitor
		_progressMonitorTotalData = 0;

		grp.resetInterval();

		boolean firstint = true;

		while(notdone) 
		{

			Calendar beginning;
			Calendar ending;
			// With intervals ignored there is a single pass over the group's full start and end,
			// which the loop end below enforces by clearing notdone.
			if (_ignoreAnalysisInterval) 
			{
				beginning = grp.getStart();
				ending = grp.getEnd();
			} 
			else 
			{
				beginning = grp.computeCurrentIntervalStartDate();
				ending = grp.computeCurrentIntervalEndDate();
			}

			String note = HCalendar.convertCalendarToString(beginning,"CCYY-MM-DD hh:mm:ss")+" - "+
			HCalendar.convertCalendarToString(ending,"CCYY-MM-DD hh:mm:ss")+".\n";

			Messenger.writeMsg(57492,
					"Loading group data for analysis interval "+
					note);
			_progressMonitor.setMainLabelText("Analysis interval: "+note);
			

			try 
			{
				// loadData replaces _rawdata and _badData on each call, so the per-interval
				// results are copied into the accumulating lists right after.
				loadData(grp);

				// A stop request ends the load here and skips the rest of this method.
				if ( _stopProcessingLoadAllData )
					return;

				Messenger.writeMsg(57492,"Loaded "+_rawdata.size()+" many records (and "+_badData.size()+
								" many bad records) for all locations over the current analysis interval.\n");
				allRawData.addAll(_rawdata);
				allBadData.addAll(_badData);
			} 
			catch (VerificationProcessorException vpe) 
			{
				Messenger.writeMsg(33025,
						"Failed to acquire data for verification: "+
						vpe.getMessage()+
				"  Continuing...\n");
			}

			if (_ignoreAnalysisInterval) 
			{
				notdone = false;
			} 
			else 
			{
				notdone = grp.gotoNextInterval();
			}
		}

		// The analysis interval is restored before the empty check, so the group is left as it was
		// even when this method throws.
		grp.setAnalysisInterval(originalAnalInt);

		if (allRawData.size() == 0) 
		{
			throw new VerificationProcessorException(
			"Failed to acquire any usable raw data for the entire group.");
		}

		_rawdata = allRawData;
		_badData = allBadData;
		Messenger.writeMsg(32916,
			"All IVP Data Display rows loaded in "+stopWatch.getElapsedMillis()+" msec.\n");
	}


	/* 
	 This method loads the raw data for the current interval for all of the locations
	 in the group
	*/
	public void loadDataForCurrentInterval(VerificationGroup grp)
		throws VerificationProcessorException 
	{

		Messenger.writeMsg(32788,
				"Loading pairs data for current group and analysis interval.\n");

		List workingdata = new ArrayList();
		List workingBadData = new ArrayList();

		for (int i = 0; i<grp.getVerificationLocations().size(); i++) 
		{
			if ( _stopProcessingLoadAllData )
				return;

			VerificationLocation loc = (VerificationLocation) grp.getVerificationLocations().get(i);
			// looking for a match on the locations

			if ((grp.getCurrentLocationID() == null) || 
					(((String)	grp.getCurrentLocationID()).equalsIgnoreCase(loc.getLid())))
			{
				String note = "Loading data for "+
				VerificationData.buildIdentifyingString(loc)+".";
				Messenger.writeMsg(32868,note+"\n");

				_progressMonitor.madeProgress("Total pairs loaded: "+ 
						_progressMonitorTotalData+"."+
						"  "+note+"..");

				VfypairsDataHandler vfypairs = buildHandler(loc, grp);

				if ( vfypairs == null )
				{
					Messenger.writeMsg(57444,
							"No record exists in vfyruninfo table for location "+
							VerificationData.buildIdentifyingString(loc) +
							".\n");
					Messenger.writeMsg(57444,
							"No data can be loaded.  Skipping this lid and pe.\n");
				}
				else
				{
					try 
					{
						// Pairs from the supplied source are used as given, while database pairs
						// go through the group's additive adjustment first.
						if (vfypairs.isSourceOfPairsDefined())
						{
							vfypairs.loadDataFromSourcePairs();				
							workingdata = vfypairs.getRawData();
							workingBadData = vfypairs.getBadData();
						}					
						else
						{
							vfypairs.loadData();						
							workingdata = grp.getAddAdj().applyAddAdjust(vfypairs.getRawData());
							workingBadData = grp.getAddAdj().applyAddAdjust(vfypairs.getBadData());						
						}	
					} 
					catch (VfypairsDataHandlerException vdhe) 
					{
						throw new VerificationProcessorException("The query of vfypairs failed.");
					}

					// The observed-bounds filter applies to both paths and to bad pairs as well as
					// good ones.
					workingdata = removeUnusedPairs(workingdata, loc);
					workingBadData = removeUnusedPairs(workingBadData, loc);
					// Running total shown in the next progress message; it counts pairs that
					// remain after filtering.
					_progressMonitorTotalData += workingdata.size() + workingBadData.size();

					_rawdata.addAll(workingdata);
					_badData.addAll(workingBadData);
				}

			}
		}

		Messenger.writeMsg(32788, "Loaded pairs successfully.\n");
	}



	// Loads the pairs for the current analysis interval, or for all intervals when they are combined.

	public void loadData(VerificationGroup grp)
	throws VerificationProcessorException 
	{

		boolean moreAnalysisIntervals = true;
		Messenger.writeMsg(32808,
				"Clearing the raw data prior to loading.\n");
		_rawdata = new ArrayList();
		_badData = new ArrayList();

		if (grp.areAllIntervalsToBeCombined())
		{
			Messenger.writeMsg(32897,
					"Doing verification for all analysis intervals combined.\n");

			// The group's interval cursor is advanced to its end here, and this method does not
			// reset it.
			while (moreAnalysisIntervals) 
			{
				String note =
					HCalendar.convertCalendarToString(grp.computeCurrentIntervalStartDate(),
							"CCYY-MM-DD hh:mm:ss TZC")+" - "+
							HCalendar.convertCalendarToString(grp.computeCurrentIntervalEndDate(),
									"CCYY-MM-DD hh:mm:ss TZC")+".\n";

				Messenger.writeMsg(32897,
						"Loading data for analysis interval "+
						note);
				loadDataForCurrentInterval(grp);

				moreAnalysisIntervals = grp.gotoNextInterval();
			}

			Messenger.writeMsg(32788,
					"Loaded pairs for all intervals combined.\n");
		} 
		else
		{
			String note =
				HCalendar.convertCalendarToString(grp.computeCurrentIntervalStartDate(),
						"CCYY-MM-DD hh:mm:ss TZC")+" - "+
						HCalendar.convertCalendarToString(grp.computeCurrentIntervalEndDate(),
								"CCYY-MM-DD hh:mm:ss TZC")+
								" (month restriced to "+grp.computeCurrentMonthlyInterval()+")"+
								".\n";
			Messenger.writeMsg(32897,
					"Doing verification for analysis interval "+
					note);
			loadDataForCurrentInterval(grp);
		}
	}




	/**
	 * Builds a pairs query handler for one location. It uses the group's current interval and
	 * monthly restriction, or the group's full start and end with -999 for the monthly argument
	 * when intervals are ignored. Forecast bounds come from the location, and lead and issuance
	 * bounds from the group.
	 */
	private VfypairsDataHandler buildHandler(VerificationLocation loc, VerificationGroup grp)
	{
		VfypairsDataHandler vfypairs;
		if (! _ignoreAnalysisInterval) 
		{
			vfypairs = new VfypairsDataHandler(loc,
					grp.computeCurrentIntervalStartDate(),
					grp.computeCurrentIntervalEndDate(),
					grp.computeCurrentMonthlyInterval());
		} 
		else 
		{
			vfypairs = new VfypairsDataHandler(loc,grp.getStart(),grp.getEnd(),-999);
		}	
		
		vfypairs.setSourceOfPairs(_sourceOfPairs);

		vfypairs.setFcstLb(loc.getOverallForecastMin());
		vfypairs.setFcstUb(loc.getOverallForecastMax());
		vfypairs.setLeadLb(grp.getLeadtimeStart());
		vfypairs.setLeadUb(grp.getLeadtimeEnd());

		vfypairs.setIssuanceLb(grp.getIssuanceStart());
		vfypairs.setIssuanceUb(grp.getIssuanceEnd());

		return vfypairs;
	}


	/**
	 * Removes, in place, pairs whose observed value falls outside the location's overall observed
	 * bounds, and returns the same list. Bounds are inclusive: with lb 0 and ub 1000, values 0 and
	 * 1000 stay and -1 is removed. A NaN observation fails both comparisons and is kept.
	 */
	private List removeUnusedPairs(List data, VerificationLocation loc)
	{
		// check the obsvalue against the overall observed bounds of the location
		double lb = loc.getOverallObservedMin();
		double ub = loc.getOverallObservedMax();

		Messenger.writeMsg(32868,
				"Removing excess pairs based on overall obsvalue bounds:"+
				lb+" and "+
				ub+".\n");

		// Walking backward keeps indices of unvisited elements valid after each remove.
		for (int i = data.size()-1; i>=0; i--)
		{
			double obsvalue = ((VfypairsRecord) data.get(i)).getObsvalue();
			if (obsvalue < lb || obsvalue > ub) 
			{
				Messenger.writeMsg(32868,
						"Removing the pair: "+
						VfypairsDataHandler.dumpVfypairsRecordToString((VfypairsRecord) data.get(i))+
						"\n");
				data.remove(i);
			}

		}
		return data;
	}		


	/////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * @param lids The location ids for the where clause
	 * @param pes The physical elements for the where clause
 	 * @return whether the retrieval of the runinfo record was successful
	 */
	private boolean loadRuninfoData(String lids, String pes)
	{
		// The handler is used only to print its where clause if the full-table initialization
		// fails; the method returns true once initialization succeeds.
		VfyruninfoHandler runhandle = new VfyruninfoHandler();

		try 
		{
			VfyruninfoHandler.initializeFullTableModel();
		} 
		catch (VfyruninfoHandlerException vhe) 
		{
			Messenger.writeMsg(57748,
					"Unable to create run info table or load any vfyruninfo data with"+
					" a where clause of:\n");
			Messenger.writeMsg(57748,	runhandle.buildWhere()+"\n");
			return false;
		}

		return true;
	}

	/**
	 * Maps a statistic name to its statistics object, computed for observed or forecast categories
	 * as the flag says. Returns null when the category is excluded by _categoryused, when the name
	 * is unknown, or when construction throws VerificationStatisticsException, which is only
	 * logged.
	 */
	public VerificationStatistics buildVerificationStatisticsObject(String stat,
													 DataSet data, VerificationGroup grp, boolean observed)
	{
		Messenger.writeMsg(57384,
				"Building VerificationStatistics object with data for stat "+stat+".\n");
		
		//if desired, only build obs statistics types
		if ((_categoryused == 0) && (observed == false))
			return null;

		//if desired, only build fcst statistics types
		if ((_categoryused == 1) && (observed == true))
			return null;

		try {
			if (stat.equalsIgnoreCase(ERRORS)) 
				return new ErrorVerificationStatistics(data,grp,observed);
			else if (stat.equalsIgnoreCase(CATSTATS))
				return new CategoryVerificationStatistics(data,grp,observed, _vfyParameters.getNumberOfROCPoints());
			else if (stat.equalsIgnoreCase(QUANTILES))
				return new QuantileVerificationStatistics(data,grp,observed, _vfyParameters.getQuantiles());
			else if (stat.equalsIgnoreCase(MOMENTS))
				return new MomentsVerificationStatistics(data,grp,observed);
			else if (stat.equalsIgnoreCase(PERSISTSS))
				return new PersistenceSkillVerificationStatistics(changeRawDataIfNeeded(stat, data, grp),
																  grp,observed,_verificationData);
			else if (stat.equalsIgnoreCase(CDFPLOT))
				return new CDFVerificationStatistics(data,grp,observed);
			else if (stat.equalsIgnoreCase(PDFPLOT)) 
				return new PDFVerificationStatistics(data,grp,observed, _vfyParameters.getNumberOfPdfBins());
			else if (stat.equalsIgnoreCase(ROCPLOT))
				return new ROCCategoryVerificationStatistics(data,grp,observed, _vfyParameters.getNumberOfROCPoints());

			return null;
		} catch (VerificationStatisticsException cmde) {
			Messenger.writeMsg(57601,
					"Problem encountered while computing verification statistics: "+
					cmde.getMessage()+"\n");

			return null;
		}
	}

	/**
	 * Returns the data for a statistic, adding persistence pairs for PERSISTSS when a forecast
	 * type source other than "FR" is selected. A copy of the group with type-source breakdown off
	 * and persistence locations in place selects those pairs from the interval data, and the
	 * original subset is merged in as further samples. Any failure falls back to the original
	 * data.
	 */
	private DataSet changeRawDataIfNeeded(String stat, DataSet originalData, VerificationGroup grp)
	{
		//if not persistence, return original data set
		if ( ! stat.equalsIgnoreCase(PERSISTSS) )
			return originalData;

		//only if a forecast time series breakdown is used other than FR do we need to add the persistence data.
		//The current group is copied with the forecast ts breakdown disabled.
		if ( grp.getBreakdownByForecastTS() && 
		     ! grp.computeCurrentForecastTS().equalsIgnoreCase("FR"))
		{
			try
			{
				VerificationGroup newGroup = new VerificationGroup(grp);
				newGroup.setBreakdownByForecastTS(false);
				newGroup.setVerificationLocations(grp.getPersistenceLocations());

				DataSet persistencePairsData = new VerificationData(_verificationData, newGroup);

				if ( ! persistencePairsData.mergeDataSetsAsSamples(originalData) )
					throw new VerificationGroupException("Unmatching number of variables.");

				return persistencePairsData;
			}
			catch (VerificationGroupException vge)
			{
				Messenger.writeMsg(57729,
					"Internal error trying to copy one group to another for persistence SS computation: "+
					vge.getMessage()+"\n");
				Messenger.writeMsg(57729,
					"Continuing to process using original data without adding persistence to the dataset.\n");	
				return originalData;			
			}
		}
		else
			return originalData;
	}


	/////////////////////////////////////////////////////////////////////////////////////////////////
	public List extractOutput(VerificationStatistics chartfcst, 
							  VerificationStatistics chartobs, boolean first)
	{
		List output = new ArrayList();

		if (first) // put header stuff too
		{
			if (((_categoryused == 1) || ( _categoryused == 2 )) && (chartfcst != null))
				output.addAll(chartfcst.returnPipeOutput("fcst"));
			if (((_categoryused == 0) || ( _categoryused == 2 )) && (chartobs != null))
				output.addAll(chartobs.returnPipeOutput("obs"));
		} 
		else 
		{
			if (((_categoryused == 1) || ( _categoryused == 2 )) && (chartfcst != null))
				output.addAll(chartfcst.returnPipeOutput(null));
			if (((_categoryused == 0) || ( _categoryused == 2 )) && (chartobs != null))
				output.addAll(chartobs.returnPipeOutput(null));
		}

		return output;
	}	


	/////////////////////////////////////////////////////////////////////////////////////////////////
	private List extractVerificationGroupOutput(VerificationStatistics chartfcst, VerificationStatistics chartobs )
	{
		/*
		 Just sticking by the established convention to pass which category the statistics was
		 produced for since it is not available to the VerificationStatistics object
		*/

		String lid = _workingGroup.getCurrentLocationID();
		if ( lid == null ) 
			lid = "ALL";

		List output = new ArrayList();

		if (((_categoryused == 1) || ( _categoryused == 2 )) && (chartfcst != null))
			output.addAll(chartfcst.returnVerificationGroupOutputLines("fcst", lid));
		if (((_categoryused == 0) || ( _categoryused == 2 )) && (chartobs != null))
			output.addAll(chartobs.returnVerificationGroupOutputLines("obs", lid));

		return output;
	}


	/////////////////////////////////////////////////////////////////////////////////////////////////
	private void buildPipeStats(VerificationGroup grp, List lines)
	{
		if ( _outputstats.size() != 0 )
		{
			if (lines.size() != _outputstats.size() ) 
			{
				Messenger.writeMsg(32788,
					"OUTPUT INTERNAL ERROR: Line count doesn't match.\n");
				return;
			}
			for (int i = 0; i<_outputstats.size(); i++) 
			{
				_outputstats.set(i,_outputstats.get(i)+"|"+(String) lines.get(i));
			}
		} 
		else 
		{
			_outputstats.addAll(lines);
		}
	}

	// make sure you don't add to a previous stats if
	// you're running multiple stats at once
	private void clearPipeStats() 
	{
		_outputstats.clear();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean outputPairsFile(VerificationGroup grp)
	{
		try
		{
			BufferedWriter file = _outputFileDirector.retrieveBufferedWriterForGroup(grp, false);

			if ( file == null )
				return true;
			else
				return VfypairsDataHandler.dumpVfypairsRecordsToPairsFile(_rawdata, file, grp);
		}
		catch (IOException ioe)
		{
			Messenger.writeMsg(49153, ioe.getMessage()+"\n");
			return false;
		}
	}

	// national stats: prefixes each pipe stats line with the group's pipe line prefix
	// and stores the resulting national stats line for later output.
	/////////////////////////////////////////////////////////////////////////////////////////////////
	private void processNatlStatsOutput(VerificationGroup grp)
	{
		// Does nothing unless national-stats mode was set, so _outputnatl stays empty in normal
		// runs.
		if ( ! _natlstats ) 
			return;

		String base = grp.generatePipeLinePrefix();
		for (int i = 0; i<_outputstats.size(); i++) 
		{
			_outputnatl.add(grp.generateNatlStatsLine(base+"|"+(String) _outputstats.get(i)));
		}
	}


	/////////////////////////////////////////////////////////////////////////////////////////////////

	public void outputNatlStats(String outputdir) throws IOException
	{
		if ( ! _natlstats ) 
			return;

		// make note of filenames
		List filenames = new ArrayList(24);
		List files = new ArrayList(24);

		int i;

		for (i=0; i<_outputnatl.size(); i++) 
		{
			String outline = (String) _outputnatl.get(i);
			String currentfile = buildNatlFileName(outputdir, outline);

			// indexOf returns -1 for a name not yet seen, which triggers opening a new file and
			// appending it at the same index in both lists.
			int j = filenames.indexOf(currentfile); 
			if (j < 0 || j >= filenames.size())
			{
				BufferedWriter bufwrite = initializeNatlFile(currentfile);
				Messenger.writeMsg(49153,
						"Verification National Output File: (TXT) "+currentfile+
						"\n" );
				filenames.add(currentfile);
				files.add(bufwrite);
				j = files.size()-1;
				Messenger.writeMsg(49172,
						"Added to file list, the national stats file with name: "+currentfile+"\n");
			}
			((BufferedWriter) files.get(j)).write(outline, 0, outline.length());
			((BufferedWriter) files.get(j)).newLine();
		}
		for (i=0; i<files.size(); i++) 
		{
			((BufferedWriter) files.get(i)).close();
		}
	}

	/**
	 * Derives a file name from fields of a national-stats line: field 0 is a start time turned
	 * into CCYYMM, field 2 is lowercased, field 6 is appended near the end, and field 11 picks the
	 * above, below or undef label.
	 */
	private String buildNatlFileName(String outputdir, String outputline)
	{
		// construct filename
		SegmentedLine segline = new SegmentedLine(outputline, "|", true);


		Calendar starttime = HCalendar.convertStringToCalendar(segline.getASegment(0),"CCYY-MM-DD hh:mm:ss"); 
		String rfc = segline.getASegment(2).toLowerCase();        // just for consistency
		String minobs = segline.getASegment(11);
		String ldtimeend = segline.getASegment(6);
		String ccmmyy = HCalendar.convertCalendarToString(starttime,"CCYYMM");

		String abovebelow;       
		// Comparison is against Double.toString, so field 11 must read "100.0" for "above" and
		// "0.0" or "-Infinity" for "below"; a plain "100" yields "undef".
		if (minobs.trim().equals(Double.toString(NATL_STATS_MID_OBS)))
			abovebelow = "above";
		else if (minobs.trim().equals(Double.toString(NATL_STATS_MIN_OBS)) || minobs.trim().equalsIgnoreCase("-Infinity"))
			abovebelow = "below";
		else 
			abovebelow="undef";
			
		// For example, with field 11 "100.0" and field 6 "24", the name ends in
		// "_above.stat_24_tab".
		return outputdir+"/"+rfc+"_"+ccmmyy+"_"+abovebelow+".stat"+"_"+ldtimeend+"_tab";
	}

	// do this after file name has been called...
	private BufferedWriter initializeNatlFile(String filename) throws IOException 
	{
		BufferedWriter bufwrite;
		try 
		{
			FileWriter thefile = new FileWriter(filename,false);
			bufwrite = new BufferedWriter(thefile);	
			// nvol header
			String header = VerificationGroup.generateNatlPipeHeader();
			bufwrite.write(header,0, header.length());
			bufwrite.newLine();
		} 
		catch (IOException ioe) 
		{
			Messenger.writeMsg(49537,
					"Unable to initialize the output file with name: "+
					filename);
			throw ioe;
		}
		return bufwrite;
	}

	///////////////////////////////////////////////////////////////////////////////////

	public ProgressWindowManager initializeProgressMonitor(VerificationGroup grp, Frame parentComponent,
			String title, int extraSteps)
	{
		int max = 0;

		grp.resetInterval();

		boolean notdone = true;
		while (notdone) 
		{
			max += grp.getVerificationLocations().size();

			if (_ignoreAnalysisInterval) 
			{
				notdone = false;
			} 
			else 
			{
				notdone = grp.gotoNextInterval();
			}
		}		

		max+=extraSteps;

		//include 1 more step
		max++;

		_progressMonitor.startProgressWindow(parentComponent,title,"Beginning load...",max);
			
		return _progressMonitor;
	}


	/* simple set methods */
	public void setVfyParameters(VerificationParametersBatchProcessor params)
	{
		_vfyParameters = params;
	}

	
	public void setNatlStats(boolean natlstats)
	{
		_natlstats = natlstats;
	}

	public void setIgnoreAnalysisInterval(boolean value)
	{
		_ignoreAnalysisInterval = value;
	}

	/**
	 * Sets the flag read by loadAllData and loadDataForCurrentInterval between locations and
	 * intervals.
	 */
	public void setStopProcessing(boolean b)
	{
		_stopProcessingLoadAllData = b;
	}

	public void setSourceOfPairs(HashMap locationIdentifierToGoodPairsList)
	{
		_sourceOfPairs = locationIdentifierToGoodPairsList;
	}

	//////////////////////////////////////////////////////////////////////////////////

	public List getRawData() 
	{ 
		return _rawdata; 
	}
	
	public List getBadData()
	{ 
		return _badData; 
	}
		
	/**
	 * After doVerification, holds only the last group's results; getGroupOutputs holds results for
	 * all groups.
	 */
	public VerificationGroupOutput getOutputLines() 
	{ 
		return _outputLines; 
	}

	public List getGroups() 
	{
		return _groups;
	}

	public List getGroupOutputs() 
	{ 
		return _groupOutputs; 
	}

	public ProgressWindowManager getProgressMonitor()
	{
		return _progressMonitor;
	}

	public HashMap getSourceOfPairs()
	{
		return _sourceOfPairs;
	}

	public boolean isThisASpecialPlot()
	{
		return _isSpecialPlot;
	}

	public boolean hasBeenStopped()
	{
		return _stopProcessingLoadAllData;
	}

	/**
	 * Null-safe check for the three plot statistics, which checkForValidStatistics requires to run
	 * alone.
	 */
	public static boolean isStatisticASpecialPlot(String stat)
	{
		if (stat==null)
			return false;

		if ( stat.equalsIgnoreCase(CDFPLOT) )
			return true;

		if ( stat.equalsIgnoreCase(PDFPLOT) )
			return true;

		if ( stat.equalsIgnoreCase(ROCPLOT) )
			return true;

		return false;
	}

}
