package ohd.hseb.rfc.ivp.core;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.ivp.data.FcstDataHandler;
import ohd.hseb.rfc.ivp.data.FcstDataHandlerException;
import ohd.hseb.rfc.ivp.data.FcstDataRecord;
import ohd.hseb.rfc.ivp.data.ObsDataHandler;
import ohd.hseb.rfc.ivp.data.ObsDataHandlerException;
import ohd.hseb.rfc.ivp.data.ObsDataRecord;
import ohd.hseb.rfc.ivp.data.ObsDataRecordDesirabilityComparator;
import ohd.hseb.rfc.ivp.data.VerificationData;
import ohd.hseb.rfc.ivp.data.VfypairsBasistimeComparator;
import ohd.hseb.rfc.ivp.data.VfypairsDataHandler;
import ohd.hseb.rfc.util.graphics.ProgressWindowManager;
import ohd.hseb.rfc.util.misc.HCalendar;
import ohd.hseb.rfc.util.misc.Messenger;

/**
 * PairingProcessor pairs forecast data with a best 
 * canddiate of observed to form a paired data set.
 * 
 *
 */
public class PairingProcessor
{
	static final String CLASSNAME = "PairingProcessor";

	
	public static final String ALL_LIDS = "ALL";
	public static final String ALL_PES = "ALL";
	
	private List _verificationLocations;
	
	private Calendar _datawindowstart;
	private Calendar _datawindowend;
	
	private double _pairingwindow;

	private ObsDataHandler _obsdata;
	private FcstDataHandler _fcstdata;
	
	private List _workingPairs;

	private ObsDataRecordDesirabilityComparator _comp;
	
	private boolean _persistence;
	
	private boolean _useProcessed;
	
	private VfypairsBasistimeComparator _sortcomparator;
	
	private int _totalPairsInserted;
	
	private ProgressWindowManager _progressMonitor;
	
	private List _allBuiltPairs;
	
	private boolean _stopProcessing;
	
	/**
	 * Constructs PairingProcessor to pair a set of verification locations.
	 * If the verification location is set up as persistence, only 
	 * pairs of forecast type FR will be created for the data set. 
	 * Otherwise, pairing will proceed as normal with the location 
	 * being passed in to the process while persistence will be 
	 * checked for that particular observation type.
	 * 	
	 * @param verificationLocations verification locations to pair
	 * @param start the inclusive start date of the data to use in the verification
	 * @param end the inclusive end date of the data to use in the verification
	 * @param pairwin the pairing window to use in hours; e.g., 9.045 hours
	 * @param useProcessed should the procssed obstable be used or not
	 * @param persistence build persistence pairs as well
	 */
	public PairingProcessor( List verificationLocations, Calendar start, Calendar end, double pairwin, boolean useProcessed, boolean persistence )
	{
		_verificationLocations = verificationLocations;
		_useProcessed = useProcessed;
		
		// Clones keep later changes to the caller's calendars from moving the data window.
		_datawindowstart = (Calendar) start.clone();
		_datawindowend = (Calendar) end.clone();
		_pairingwindow = pairwin;
		
		_comp = new ObsDataRecordDesirabilityComparator();
		_sortcomparator = new VfypairsBasistimeComparator();
		_persistence = persistence;
		_totalPairsInserted = 0;
		_progressMonitor = new ProgressWindowManager( true , false );
		
		_stopProcessing = false;
	}
	
	/**
	 * For all defined VerificationLocations. Non-persistence VerificationLocations
	 * are paired and added to _allBuiltPairs if passed accumulatePairs is true.
	 * Forecast pairing is then done for all non-persistence locations.
	 * 
	 * @param accumulatePairs add all built pairs to the internal list _allBuiltPairs
	 * @param determineParametersFromLocationList indicates that the 'persistence' and 'useProcessed' construction
	 * variables of this object should be ignored and instead the verification locations should be checked
	 * to determine whether or not persistence pairs should be done for the location as well as to determine
	 * if processed data should be used so that pairs can be built.
	 * 
	 */
	public void buildPairs( boolean accumulatePairs, boolean determineParametersFromLocationList )
	{
		// This is reset on every call. It stays null when not accumulating, and getAllBuiltPairs
		// then returns null.
		_allBuiltPairs = null;
		if( accumulatePairs )
		{
			_allBuiltPairs = new ArrayList();
		}
		
		if ( determineParametersFromLocationList )
		{
			Messenger.writeMsg( 32897, "Building pairs based on list of locations.\n" );
		}
		else
		{
			Messenger.writeMsg( 32897, "Building pairs.\n" );
		}
		
		Messenger.writeMsg( 32916, 
							"There are " + 
							_verificationLocations.size() + 
							" locations (lid, pe, dur, extremum) for which to pair.\n" );
		
		
		_progressMonitor.setMainLabelText( "Building pairs for time period " + 
										  HCalendar.convertCalendarToString( _datawindowstart, "CCYY-MM-DD hh:mm:ss" ) + 
										  " to " + 
										  HCalendar.convertCalendarToString( _datawindowend, "CCYY-MM-DD hh:mm:ss" ) );
		
		_totalPairsInserted = 0;
		for( int i = 0; i < _verificationLocations.size(); i++ )
		{
			// The stop flag is checked between stages, so a stop takes effect at the next check.
			// Chunks already inserted stay inserted.
			if( _stopProcessing ) return;
			
			VerificationLocation location = (VerificationLocation)_verificationLocations.get( i );
			// Persistence locations are never paired directly. They only switch on persistence
			// pairing for their matching location, through
			// doesPersistenceLocationExistForLocation.
			if( location.isLocationForPersistence() )
			{
				continue;
			}
			
			String progressString = "";
			if( _allBuiltPairs != null )
			{
				progressString += "Built " +  _allBuiltPairs.size() + " pairs so far.  ";
			}
			
			_progressMonitor.madeProgress( progressString + "Building pairs for location " + 
										  VerificationData.buildIdentifyingString( location ) + "..." );	
		
			//make sure when parameters should be determined by the list
			//that those two items are set each time a new location is
			//processed.
			if ( determineParametersFromLocationList )
			{
				_persistence = doesPersistenceLocationExistForLocation( location );
			
				_useProcessed = false;
				if( location.getObsType().equalsIgnoreCase( "PROCESSED" ))
				{
					_useProcessed = true;
				}
			}
			
			String lid = location.getLid();
			String pe = location.getPE();
			String dur = location.getDur();
			String ext = location.getExtremum();
			String ts = location.getFcstTS();
			String senprefs = location.getSensorPreferences();
				
			//call pairs build for this single entry
			buildPairs( lid, pe, dur, ext, ts, senprefs );
		}
		
		Messenger.writeMsg( 32897, 
							"Building pairs is complete for specified locations.  Created and inserted/updated " + 
							_totalPairsInserted + " records.\n" );
	}

	/**
	 * Builds pairs for a set of parameters.
	 * 
	 * @param lid a valid lid or 'ALL'
	 * @param pe a valid pe or 'ALL'
	 * @param dur a valid dur or 'ALL'
	 * @param ext a valid extremum or 'ALL'
	 * @param ts a valid ts or 'ALL'
	 * @param senprefs a sensor pref list as defined in ObsDataRecordDesirabilityComparator
	 */
	public void buildPairs( String lid, 
							String pe, 
							String dur, 
							String ext, 
							String ts,
							String senprefs )
	{
		Messenger.writeMsg( 32788, "\n" );
		
		Messenger.writeMsg( 32897, "Loading data for " +
						lid + "; " + 
						pe + "; " + 
						dur + "; " + 
						ext + "; " + 
						ts + "; " + 
						senprefs	+ ".\n" );
		
		if( _stopProcessing ) return;
		
		try
		{
			loadData( lid, pe, dur, ext, ts, senprefs );
		}
		catch( PairingProcessorException ppe )
		{
			Messenger.writeMsg( 57620,
								"Unable to load data for row of " +
								lid + "; " + 
								pe + "; " + 
								"; " + 
								dur + "; " + 
								ext + "; " + 
								ts + "; " + 
								senprefs + ": " + 
								ppe.getMessage() + "  Skipping...\n" );	
			return;
		}
		
		if( _stopProcessing ) return;
		
		boolean done = false;
		// Forecasts arrive in chunks from one query. Observed data loaded once is reused for every
		// chunk. Each chunk is paired and inserted before the next one is fetched.
		while( !done )
		{
			Messenger.writeMsg( 32788 , "\n" );
			
			Messenger.writeMsg( 32897 , 
		  				  "Calling FORECAST pairing algorithm for lid = \"" + 
						  lid + 
						  "\"; pe = \"" + 
						  pe + 
						  "\"; dur = \"" + 
						  dur + 
						  "\"; extremum = " + 
						  ext + 
						  "\"; fcst_ts = \"" + 
						  ts + 
						  "\"; sensor prefs = \"" + 
						  senprefs + "\"" + ".\n" ); 
			
			// This is reset per chunk, so getWorkingPairs returns only the last chunk's pairs.
			_workingPairs = new ArrayList();
			doPairingPersistenceInsert( senprefs );
			if( _stopProcessing ) return;
			
			if( _allBuiltPairs != null )
			{
				_allBuiltPairs.addAll( _workingPairs );
			}
			
			if( _fcstdata.doMoreForecastsNeedToBePaired() )
			{
				Messenger.writeMsg( 57473, 
									"Loading additional results from the previous forecast query.\n" );
				if( !loadFcstData() )
				{
					Messenger.writeMsg( 57748, 
										"Failed to load more data for row of " + 
										lid + 
										"; " + 
										pe + 
										"; " + 
										"; " + 
										dur + 
										"; " + 
										ext + 
										"; " + 
										ts + 
										"; " + 
										senprefs + 
										".  Skipping...\n" );
					done = true;
				}
				else
				{
					Messenger.writeMsg( 57473, 
										"Found " + 
										_fcstdata.getRawData().size() +
										" additional forecast records matching user set parameters.\n" );	
				}
			}
			else
			{
				done = true;
			}
		}
	}
	
	/**
	 * Take the currently loaded forecast data and handles pairing on it from a forecast standpoint.
	 * 
	 * If *persistence* option is set, this will then construct vfypairs records for FR data as well.
	 * 
	 * After all processing is complete, the records are added or updated accordingly.
	 * 
	 * @param senprefs a sensor pref list as defined in ObsDataRecordDesirabilityComparator
	 */
	private void doPairingPersistenceInsert( String senprefs )
	{
		doPairingAlgorithm( false, _fcstdata.getRawData(), senprefs );
		if( _stopProcessing ) return;
		
		if( _persistence )
		{
			Messenger.writeMsg( 32788, 
								"Sorting vfypairs data by basis time for persistence pairing.\n" );
			// The forecast pairs are put in basis time order before the persistence pass walks
			// them.
			Collections.sort( _workingPairs , _sortcomparator );
			
			Messenger.writeMsg( 32897 , 
								"Calling PERSISTENCE pairing algorithm for constructed pairs.\n" );
			// Persistence pairs are built from the forecast pairs just made, not from raw
			// forecasts, so they exist only where a forecast pair was created.
			doPairingAlgorithm( true, _workingPairs, senprefs );
		}
		if( _stopProcessing ) return;
		
		if( _useProcessed )
		{
			// The flag passed to insertPairs follows _useProcessed: 1 when processed, 0 otherwise.
			_totalPairsInserted += VfypairsDataHandler.insertPairs( _workingPairs, 1 );
		}
		else
		{
			_totalPairsInserted += VfypairsDataHandler.insertPairs( _workingPairs, 0 );
		}
	}
	
	/**
	 * Using the currently loaded observed data and the passed in record, all records
	 * are separately paired and added to the working pairs list.
	 * 
	 * @param persistence true if we are dealing with persistence processing
	 * @param basedata the records to use in constructing pairs
	 * @param sensorprefs the senor prefs
	 */
	private void doPairingAlgorithm( boolean persistence, List basedata, String sensorprefs )
	{
		List results = new ArrayList();

		_comp.setSensorPrefList( sensorprefs );

		long millis;
		boolean sensorPrefWarning = false;

		FcstDataRecord forecastRecord = null;
		VfypairsRecord vfypairsrec = null;
		
		_obsdata.setCandidateBounds( 0 , 1 );
		
		for( int i = 0; i < basedata.size(); i++ )
		{
			Messenger.writeMsg( 32848, 
			  					"Pairing for record " + 
			  					i + 
			  					".\n" );
			
			long lbmillis;
			long ubmillis;
			
			String lid;
			String extremum;
			
			String dur;
			String pe;
			if( !persistence )
			{
				forecastRecord = (FcstDataRecord)basedata.get( i );
				
				millis = forecastRecord.getValidTime();
				lid = forecastRecord.getLid();
				pe = forecastRecord.getPe();
				extremum = forecastRecord.getExtremum();
				dur = forecastRecord.getDur();
				
				// Forecast values at or below -999 get no pair.
				if( forecastRecord.getValue() <= -999 )
				{
					continue;
				}
			}
			else
			{
				vfypairsrec = (VfypairsRecord)basedata.get( i );
				
				millis = vfypairsrec.getBasistime();
				lid = vfypairsrec.getLid();
				pe = vfypairsrec.getPe1() + vfypairsrec.getPe2();
				extremum = vfypairsrec.getE();
				dur = vfypairsrec.getDur();
			}
			
			// pairing window is given in hours
			lbmillis = millis - (long)(_pairingwindow * 3.6E06);
			ubmillis = millis;
			
			// Persistence bounds end at the basis time. This keeps the window at [basis time -
			// window, basis time], so no later observation is in range.
			if( !persistence )
			{
				ubmillis += (long)(_pairingwindow * 3.6E06);	
			}
			
			_obsdata.chooseBounds( lbmillis, ubmillis );
			
			Calendar cal = HCalendar.computeCalendarFromDate( new Date( millis ) );
			
			Messenger.writeMsg( 32895, 
								"Retrieving candidates for " + 
								lid + 
								", " + 
								pe +
								", " + 
								extremum + 
								" and a comparison time of " + 
								HCalendar.convertCalendarToString( cal, 
											"CCYY-MM-DD hh:mm:ss TZC" ) +
								".\n" );
			
			List candidates = _obsdata.retrieveCandidatesFromList( millis, lid, pe, dur, extremum, persistence ) ;

			Messenger.writeMsg( 32848, 
								"Found " + 
								candidates.size() + 
								" candidates for record.\n" );
			
			ObsDataRecord bestrecord;
			if( candidates.size() > 0 )
			{
				_comp.setValidTime( millis );
				int index = _comp.findBestRecord( candidates );

				bestrecord = (ObsDataRecord)candidates.get( index );
			
				Messenger.writeMsg( 32848, 
									"Best candidate found.  Using it in pair.\n" );
			
				// This is a substring test of the type source within the preference string. A
				// mismatch is only logged, and the record is still paired.
				if ( !sensorprefs.equalsIgnoreCase( ObsDataRecordDesirabilityComparator.NO_SENSOR_PREFS ) &&
					 sensorprefs.indexOf( bestrecord.getTs().toUpperCase() ) < 0  )
				{
					Messenger.writeMsg( 57680 ,
										"The best candidate for location " + 
										lid + ", " + 
										pe + ", " + 
										dur + ", " + 
										extremum + 
								" and a comparison time of " + 
								HCalendar.convertCalendarToString( cal, 
																   "CCYY-MM-DD hh:mm:ss TZC" ) +
								" was not in the sensor pref list." ) ;
					Messenger.writeMsg( 57680 , 
										"Its type source was " + 
										bestrecord.getTs().toUpperCase() + 
										" and the senor prefs are" + sensorprefs) ;
					sensorPrefWarning = true;
				}	
			}
			else
			{
				bestrecord = null;
			
				Messenger.writeMsg( 32848, 
									"No candidates are available.  Using a null-obs pair.\n" );
			}
		
			VfypairsRecord scratch;
			if( !persistence )
			{
				// buildRecord returns null when there is no best observation, so the record adds
				// nothing to results even though the log mentions a null-obs pair.
				scratch = buildRecord( forecastRecord , bestrecord );
			}
			else
			{
				scratch = buildRecord( vfypairsrec , bestrecord );
			}
			
			if( scratch != null )
			{
				Messenger.writeMsg( 32848, 
									"Pair has been built.  Adding to list.\n" );
				
				VfypairsDataHandler.dumpVfypairsRecord( scratch );
				
				results.add( scratch );
			}
		}
	
		Messenger.writeMsg( 32897, 
							"Constructed " + results.size() + " pairs.\n" );
		// Results are appended only after the loop. In the persistence pass basedata is
		// _workingPairs itself, so adding inside the loop would make it iterate over the new FR
		// pairs too.
		_workingPairs.addAll( results );
	}
	
	/**
	 * Determine if VerificationLocation lists a location and whether that 
	 * location is a persistence type location.
	 * 
	 * @param loc VerificationLocation
	 * @return true if a location is persistence type
	 */
	private boolean doesPersistenceLocationExistForLocation(VerificationLocation loc )
	{
		
		// A persistence location counts as its own persistence match.
		if( loc.isLocationForPersistence() )
		{
			return true;
		}
		
		//search the list of locations for an entry that is the persistence version of the passed in location
		for( int i = 0; i < _verificationLocations.size(); i++ )
		{
			VerificationLocation checkedLocation = 
				(VerificationLocation)_verificationLocations.get( i );
			
			if( checkedLocation.isThisLocationPersistenceVersionOfPassedInLocation( loc ) )
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Loads the necessary data for a pairing.
	 *  
	 * @param lid
	 * @param pe
	 * @param dur
	 * @param ext
	 * @param ts
	 * @param senPrefs
	 * @throws PairingProcessorException
	 */
	public void loadData( String lid, String pe, String dur, String ext, String ts, String senPrefs ) 
	throws PairingProcessorException
	{
		Messenger.writeMsg( 32897,
							"Loading forecast data for lid(s) of \"" + 
							lid + 
							"\", pe(s) of \"" + 
							pe + "\",\n" );
		Messenger.writeMsg( 32897,
							"  dur(s) of \"" + 
							dur + 
							"\", extremum(s) of \"" + 
							ext + 
							"\", and ts(s) of \"" + 
							ts + "\".\n" );
		
		// Forecasts load before observations because loadObsData reads the smallest basis time
		// from _fcstdata.
		if( !loadFcstData( lid, pe, dur, ext, ts ))
		{
			throw new PairingProcessorException( "Failed to load any forecast values." );
		}
		
		if( _fcstdata.getRawData().size() <= 0 )
		{
			throw new PairingProcessorException( "No forecast values were found." );
		}
		
		Messenger.writeMsg( 57473, 
							"Found " + _fcstdata.getRawData().size() +
							" forecast values in database matching user set parameters.\n" );

		
		Messenger.writeMsg( 32897,
							"Loading observed data for lid(s) of \"" + 
							lid + 
							"\", pe(s) of \"" + 
							pe + "\",\n" );
		
		Messenger.writeMsg( 32897,
							"  duration(s) of \"" + 
							dur + 
							"\", and extremum(s) of \"" + 
							ext + "\".\n" );
		
		if( !loadObsData( lid, pe, dur, ext, senPrefs) )
		{
			throw new PairingProcessorException( "Failed to load any observed records." );
		}

		Messenger.writeMsg( 57345, 
							"Found " + _obsdata.getRawData().size() +
							" observed records matching user set parameters.\n" );
		
		// The count is logged before the empty check, so a zero count still appears in the log.
		if( _obsdata.getRawData().size() <= 0 )
		{
			throw new PairingProcessorException( "No observed records were found." );
		}
	}
	
	/**
	 * Load forecast data based on the parameters.
	 * 
	 * @param lid
	 * @param pe
	 * @param dur
	 * @param ext
	 * @param ts
	 * 
	 * @return true if successful
	 */
	private boolean loadFcstData( String lid, String pe, String dur, String ext, String ts )
	{
		_fcstdata = new FcstDataHandler ( lid, pe, dur, ext, 
								   			 ts, _datawindowstart , _datawindowend );

		try
		{
			_fcstdata.loadData( true );
		}
		catch( FcstDataHandlerException odhe )
		{
			Messenger.writeMsg( 57729, "Unable to load any forecast data from pedfsep:" + odhe.getMessage() + "\n" );
			Messenger.writeMsg( 57729, "Where clause is: " + _fcstdata.buildWhere() + "\n" );
			return false;
		}
		
		return true;
	}
	
	/**
	 * Loads forecast data from an existing query.
	 * 
	 * @return true if successful
	 */
	private boolean loadFcstData(  )
	{
		try
		{
			// false continues the query opened by the parameterized load instead of starting a new
			// one.
			_fcstdata.loadData( false );
		}
		catch( FcstDataHandlerException odhe )
		{
			Messenger.writeMsg( 57729, "Unable to load any forecast data from pedfsep:" + odhe.getMessage() + "\n" );
			Messenger.writeMsg( 57729, "Where clause is: " + _fcstdata.buildWhere() + "\n" );
			return false;
		}
		
		return true;
	}
	
	/**
	 * Loads observed data based on the parameters.
	 * 
	 * @param lid
	 * @param pe
	 * @param dur
	 * @param ext
	 * @param senPrefs
	 * 
	 * @return true if successful
	 */
	private boolean loadObsData( String lid, String pe, String dur, String ext, String senPrefs )
	{
		Calendar start;
		Calendar end; 

		long minbasistime = -999L;
	
		// For persistence, observations must reach back to the earliest forecast basis time, which
		// can precede the data window start. _fcstdata must already be loaded here. -999L means no
		// basis time was taken, so the data window start is used instead.
		if( _persistence )
		{
			minbasistime = _fcstdata.findSmallestBasisTime();
		}

		if( minbasistime != -999L )
		{
			start = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			start.setTime( new Date( minbasistime ) );
		}
		else
		{
			start = (Calendar)_datawindowstart.clone();
		}
		// The observed window is widened by the pairing window on both sides so forecasts near the
		// window edges still find candidates. For 9.045 hours this is 32,562,000 ms. The int cast
		// limits the window to about 596 hours.
		start.add( Calendar.MILLISECOND, -1 * (int)(_pairingwindow * 3.6E06 ) );
		end = (Calendar)_datawindowend.clone();
		end.add( Calendar.MILLISECOND, 1 * (int)(_pairingwindow * 3.6E06 ) );

		_obsdata = new ObsDataHandler( lid, pe, dur, ext, start, end, _pairingwindow, _useProcessed );
		
		_obsdata.setSensorPreferences( senPrefs );
		
		try
		{
			
			_obsdata.loadData();
		}
		catch( ObsDataHandlerException odhe )
		{
			Messenger.writeMsg( 57729, "Error loading observed data from table " + _obsdata.getTableFromWhichDataWasAcquired() + ".  Message is:\n" );
			Messenger.writeMsg( 57729, odhe.getMessage() + "\n" );
			Messenger.writeMsg( 57729, "The where clause used in query was:\n" );
			Messenger.writeMsg( 57729, _obsdata.buildWhere( _obsdata.getTableFromWhichDataWasAcquired() ) + "\n" );
			Messenger.writeMsg( 57729, "Data to use must reside in one of these tables: pecrsep, pedrsep, pehpsep, pedpsep, and peqpsep.\n" );
			
			return false;
		}

		return true;
	}
	
	/**
	 * Builds a vfypairs record from the forecast and observed data.
	 * 
	 * @param fcst forecast data
	 * @param obs observed data
	 * 
	 * @return the vfypairs record represented by the data
	 */
	private VfypairsRecord buildRecord( FcstDataRecord fcst, ObsDataRecord obs )
	{
		// pe and ts must have at least two characters, and extremum and probability at least one.
		// Otherwise charAt throws StringIndexOutOfBoundsException.
		if( obs == null ) return null;
		if( fcst == null ) return null;
		
		VfypairsRecord rec = new VfypairsRecord();
		
		rec.setLid( fcst.getLid() );
		rec.setPe1( "" + fcst.getPe().charAt( 0 ) );
		rec.setPe2( "" + fcst.getPe().charAt( 1 ) );
		rec.setDur( fcst.getDur() );
		rec.setIdur( fcst.getIdur() );
		rec.setFcst_t( "" +  fcst.getTs().charAt( 0 ) );
		rec.setFcst_s( "" +  fcst.getTs().charAt( 1 ) );
		rec.setE( "" + fcst.getExtremum().charAt( 0 ) );
		rec.setP( "" + fcst.getProbability().charAt( 0 ) );
		rec.setValidtime( fcst.getValidTime() );
		rec.setBasistime( fcst.getBasisTime() );
		rec.setFcstvalue( fcst.getValue() );
		rec.setQuality_code( VfypairsDataHandler.GOOD_QUALITY_CODE );
	
		rec.setObs_t( "" + obs.getTs().charAt( 0 ) );
		rec.setObs_s( "" + obs.getTs().charAt( 1 ) );
		rec.setObstime( obs.getObsTime() );
		rec.setObsvalue( obs.getValue() );

		return rec;
	}
	
	/**
	 * Creates a persistence vfypairs pair from a given forecast and observation. 
	 * <p>
	 * The forecast type source of the pair is set to FR.
	 * 
	 * @param pair the pair to base this new persistence pair from
	 * @param persist the data to use for the persistence information
	 * @return the new vfypairs type persistence pair
	 */
	private VfypairsRecord buildRecord( VfypairsRecord pair, ObsDataRecord persist )
	{
		if( persist == null ) return null;
		if( pair == null ) return null;
		
		VfypairsRecord rec = new VfypairsRecord();
		
		rec.setLid( pair.getLid() );
		rec.setPe1( pair.getPe1() );
		rec.setPe2( pair.getPe2() );
		rec.setDur( pair.getDur() );
		rec.setIdur( pair.getIdur() );

		// The forecast side becomes type source FR. Its value is the persisted observation, while
		// the observed side is copied from the forecast pair.
		rec.setFcst_t( "" +  "FR".charAt( 0 ) );
		rec.setFcst_s( "" +  "FR".charAt( 1 ) );
		
		rec.setE( pair.getE() );
		rec.setP( pair.getP() );
		rec.setValidtime( pair.getValidtime() );
		rec.setBasistime( pair.getBasistime() );
		rec.setFcstvalue( persist.getValue() );
		rec.setQuality_code( VfypairsDataHandler.GOOD_QUALITY_CODE );
	
		rec.setObs_t( pair.getObs_t() );
		rec.setObs_s( pair.getObs_s() );
		rec.setObstime( pair.getObstime() );
		rec.setObsvalue( pair.getObsvalue() );

		return rec;
	}
	
	public ProgressWindowManager initializeProgressMonitor( java.awt.Frame parentComponent , String title , int extraSteps )
	{
		int max = 0;
		for( int i = 0; i < _verificationLocations.size(); i++ )
		{
			VerificationLocation location = (VerificationLocation)_verificationLocations.get( i );
			
			if( !location.isLocationForPersistence() )
			{
				max++;
			}
		}
		
		// The maximum is one step per non-persistence location, matching the one madeProgress call
		// each gets in buildPairs, plus extraSteps plus one. For example, with 5 locations, 2 of
		// them persistence, and extraSteps 2, the maximum is 3 + 2 + 1 = 6.
		max += extraSteps + 1;
		
		_progressMonitor.startProgressWindow( parentComponent , title , "Beginning load..." , max );
		return _progressMonitor;
	}
	
	/**
	 * Set internal stop flag.
	 * 
	 * @param b true to stop processing.
	 */
	public void setStopProcessing( boolean b )
	{
		_stopProcessing = b;
	}
	
	public List getWorkingPairs()
	{
		return _workingPairs;
	}
	
	public List getAllBuiltPairs()
	{
		return _allBuiltPairs;
	}
	
	public ProgressWindowManager getProgressMonitor()
	{
		return _progressMonitor;
	}
	
	public boolean hasBeenStopped()
	{
		return _stopProcessing;
	}
}
