/*
 * Reads pairing settings from batch-file tokens and then runs one pairing pass with them.
 * processToken is called once per token: it swaps a "<default>" value for the token's registered
 * default, records the value, and stores a parsed form in one field. It returns false for tokens
 * it does not own and throws BatchFileException for a bad value. doPairing logs every setting,
 * checks that start precedes end, asks VfyruninfoHandler.FULL_TABLE_MODEL for matching locations
 * and hands them, with the time range, window and flags, to a PairingProcessor. The fields carry
 * state between these two steps, so tokens must be processed before doPairing is called.
 */
package ohd.hseb.rfc.ivp.batch;

import java.util.Calendar;
import java.util.List;

import ohd.hseb.rfc.ivp.core.PairingProcessor;
import ohd.hseb.rfc.ivp.data.VfyruninfoHandler;
import ohd.hseb.rfc.util.batch.BatchFileException;
import ohd.hseb.rfc.util.batch.BatchProcessor;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.misc.HCalendar;
import ohd.hseb.rfc.util.misc.Messenger;

public class PairingBatchProcessor extends BatchProcessor
{

	private static final long serialVersionUID = 1L;

	static final String CLASSNAME="PairingBatchProcessor";
	
		
	/**
	 * Token names, matched case-insensitively in processToken; position i pairs with
	 * COMMAND_DEFAULTS[i] and with the *_TOK constant equal to i, so adding or reordering an entry
	 * means updating all three together.
	 */
	public static final String COMMAND_TOKENS[] =
	{
		"DUR", 
		"END_TIME",
		"EXTREMUM",
		"FCST_TS",
		"LOCATION",
		"OBS_TYPE",		
		"PAIRING_WINDOW",
		"PE",
		"PERSISTENCE",
		"START_TIME"
	};
	
			
	/**
	 * Default values in the same order as COMMAND_TOKENS, handed to the superclass in the
	 * constructor and looked up by retrieveDefault when a token's value is "<default>". For
	 * example PAIRING_WINDOW defaults to 1 hour, and OBS_TYPE defaults to RAW, which leaves
	 * _useProcessed false.
	 */
	public static final String COMMAND_DEFAULTS[] =
	{
		"ALL", //DUR
		"*", //END_TIME
		"ALL",  //EXTREMUM
		"ALL", //FCST_TS
		"ALL", //LOCATION
		"RAW", //OBS_TYPE 
		"1", //PAIRING_WINDOW   
		"ALL", //PE
		"ON", //PERSISTENCE
		"* - 14 DAYS"  //START_TIME    		
	};
	
	/**
	 * Indexes into both arrays above; each must equal the position of its name in COMMAND_TOKENS.
	 */
	public static final int DUR_TOK				= 0;
	public static final int END_TIME_TOK			= 1;
	public static final int EXTREMUM_TOK			= 2;
	public static final int FCST_TS_TOK			= 3;
	public static final int LOCATION_TOK			= 4;
	public static final int OBS_TYPE_TOK			= 5;
	public static final int PAIRING_WINDOW_TOK	= 6;
	public static final int PE_TOK				= 7;
	public static final int PERSISTENCE_TOK		= 8;
	public static final int START_TIME_TOK		= 9;
			
	private String  _location; //lid
	/**
	 * False for OBS_TYPE RAW, true for PROCESSED; set only by setUseProcessed.
	 */
	private boolean _useProcessed; //obstype
	/**
	 * Non-negative window as parsed by setPairingWindow; zero is accepted.
	 */
	private double _pairwin; //hours
	private boolean _persistence;
	
	/**
	 * Start and end of the pairing period; both stay null until START_TIME and END_TIME tokens are
	 * processed, and doPairing dereferences them.
	 */
	private Calendar _starttime;  //begin
	private Calendar _endtime; //end
	
	/**
	 * Selection strings, stored upper-cased and passed to retrieveAllLocations; "ALL" in _fcstTS
	 * is replaced there by ALL_BUT_PERSIST.
	 */
	private String 	_dur;
	private String  _extremum;
	private String  _pe;
	private String 	_fcstTS;

		
	public PairingBatchProcessor()
		{
			super();
			// Registers the token names and defaults with the superclass, which retrieveDefault in
			// processToken relies on.
			initializeArrays(COMMAND_TOKENS, COMMAND_DEFAULTS);
		}

		/**
		 * Returns true when the token belongs to this processor and its value was accepted, and
		 * false when the name is not in COMMAND_TOKENS so another handler can take it. It throws
		 * BatchFileException when the name is known but the value is empty or fails its setter,
		 * e.g. PAIRING_WINDOW "-3" or PERSISTENCE "MAYBE".
		 */
		public boolean processToken(InputToken tok) throws BatchFileException
		{     
			// Only this check trims the value; if no default is registered, the literal
			// "<default>" stays and goes through the normal branch, where free-text tokens accept
			// it and tokens such as PERSISTENCE reject it.
			if ((tok.getValue()).trim().equalsIgnoreCase("<default>"))
		    {
		        String defaultValue = retrieveDefault(tok.getToken());
		        if (defaultValue != null)
		            {
		            Messenger.writeMsg(40980,
		                new StringBuffer()
		                    .append("Token \"")
		                    .append(tok.getToken())
		                    .append("\" has default of \"")
		                    .append(defaultValue)
		                    .append("\".\n")
		                    .toString());
		            tok.setValue(defaultValue);
		            }
		        }

		        // Runs after the default substitution, so the recorded value is the resolved
		        // default, and it is recorded even when the value later proves invalid.
		        storeMostRecentValue(tok);
		
	        if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[DUR_TOK]))
	        {
	            // Free-text tokens accept any non-empty value and store it upper-cased; an empty
	            // value skips the return and reaches the exception at the end.
	            if (tok.getValue().length() > 0) {
	                _dur = tok.getValue().toUpperCase();
	                Messenger.writeMsg(40980,
	                    new StringBuffer()
	                        .append("Duration (DUR) set to \"")
	                        .append(_dur)
	                        .append("\".\n")
	                        .toString());
	                return true;
	                }
		    }
	        else if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[END_TIME_TOK]))
		    {
		        // setEndTime leaves _endtime unchanged when parsing fails, so the log line below
		        // runs only with a newly stored value.
		        if (setEndTime(tok.getValue()) == true) 
		        {
		            Messenger.writeMsg(40980,
		                new StringBuffer()
		                    .append("End time set to \"")
		                    .append(HCalendar.convertCalendarToString(_endtime, "CCYY-MM-DD hh:mm:ss TZC"))
		                    .append("\".\n")
		                    .toString());
		            return true;
		            }
		        }
		    else if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[EXTREMUM_TOK]))
		    {
		        if (tok.getValue().length() > 0) {
		            _extremum = tok.getValue().toUpperCase();
		            Messenger.writeMsg(40980,
		                new StringBuffer()
		                    .append("Extremum set to \"")
		                    .append(_extremum)
		                    .append("\".\n")
		                    .toString());
		            return true;
		            }
		         }
		    else if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[FCST_TS_TOK]))
		    {
		        if (tok.getValue().length() > 0) {
		            _fcstTS = tok.getValue().toUpperCase();
		            Messenger.writeMsg(40980,
		                new StringBuffer()
		                    .append("Forecast type sources set to \"")
		                    .append(_fcstTS)
		                    .append("\".\n")
		                    .toString());
		            return true;
		            }
		        }
		    
		    else if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[LOCATION_TOK]))
		    {
		        if (tok.getValue().length() > 0) {
		            _location = tok.getValue().toUpperCase();
		            Messenger.writeMsg(40980,
		                new StringBuffer()
		                    .append("Location set to \"")
		                    .append(_location)
		                    .append("\".\n")
		                    .toString());
		            return true;
		            }
		        }
		    else if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[OBS_TYPE_TOK]))
		   
		    {
		        // This and the other setter-backed tokens log the parsed value rather than the raw
		        // text, so "processed" is reported as true.
		        if (setUseProcessed(tok.getValue()) == true)
		        {
		            Messenger.writeMsg(40980,
		                new StringBuffer()
		                    .append("Use Processsed set to ")
		                    .append(_useProcessed)
		                    .append(" based on ")
		                    .append(COMMAND_TOKENS[OBS_TYPE_TOK])
		                    .append(".\n")
		                    .toString());
		            return true;
		            }
		        }
		    else if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[PAIRING_WINDOW_TOK]))
		    {
		        if (setPairingWindow(tok.getValue()) == true)
		        {
		            Messenger.writeMsg(40980,
		                new StringBuffer()
		                    .append("Pairing window set to ")
		                    .append(_pairwin)
		                    .append(" hours.\n")
		                    .toString());
		            return true;
		            }
		        }
		    else if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[PE_TOK]))
		    {
		        if (tok.getValue().length() > 0) {
		            _pe = tok.getValue().toUpperCase();
		            Messenger.writeMsg(40980,
		                new StringBuffer()
		                    .append("PE set to \"")
		                    .append(_pe)
		                    .append("\".\n")
		                    .toString());
		            return true;
		            }
		        }
		    else if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[PERSISTENCE_TOK]))
		    {
		        if (setPersistence(tok.getValue()) == true)
		        {
		            Messenger.writeMsg(40980,
		                new StringBuffer()
		                    .append("Persistence set to ")
		                    .append(_persistence)
		                    .append(".\n")
		                    .toString());
		            return true;
		            }
		        }
		      else if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[START_TIME_TOK]))
		    {
		        if (setStartTime(tok.getValue()) == true) 
		        {
		            Messenger.writeMsg(40980,
		                new StringBuffer()
		                    .append("Start time set to \"")
		                    .append(HCalendar.convertCalendarToString(_starttime, "CCYY-MM-DD hh:mm:ss TZC"))
		                    .append("\".\n")
		                    .toString());
		            return true;
		            }
		        }
		      else
		    {
		        // not a token handled by this processor
		        return false;
		        }
		      
		 
		      // Reached only by a recognised token whose value was empty or rejected, since every
		      // success branch returns true and the unknown-token branch returns false.
		      throw new BatchFileException(
		        new StringBuffer()
		            .append("Token \"")
		            .append(tok.getToken())
		            .append("\" value of \"")
		            .append(tok.getValue())
		            .append("\" is invalid.\n")
		            .toString());
		     }
		
		/**
		 * Returns false only when the start time is not before the end time; an empty location
		 * list is logged and still counts as success.
		 */
		public boolean doPairing()
	    {
	      String usedFcstTS = "";

	      
	      Messenger.writeMsg(40980, "\n");
	      Messenger.writeMsg(40980,
	          "============================================================\n");
	      Messenger.writeMsg(40980,
	          "Trying to build pairs with parameters:\n");
	      Messenger.writeMsg(40980,
	          new StringBuffer()
	              .append("    lids = \"")
	              .append(_location)
	              .append("\"\n")
	              .toString());
	      Messenger.writeMsg(40980,
	          new StringBuffer()
	              .append("    pes = \"")
	              .append(_pe)
	              .append("\"\n")
	              .toString());
	      Messenger.writeMsg(40980,
	          new StringBuffer()
	              .append("    durs = \"")
	              .append(_dur)
	              .append("\"\n")
	              .toString());
	      Messenger.writeMsg(40980,
	          new StringBuffer()
	              .append("    extremums = \"")
	              .append(_extremum)
	              .append("\"\n")
	              .toString());
	      Messenger.writeMsg(40980,
	          new StringBuffer()
	              .append("    fcst ts = \"")
	              .append(_fcstTS)
	              .append("\"\n")
	              .toString());
	      Messenger.writeMsg(40980,
	          new StringBuffer()
	              .append("    use processed = \"")
	              .append(_useProcessed)
	              .append("\"\n")
	              .toString());
	      Messenger.writeMsg(40980,
	          new StringBuffer()
	              .append("    start time = \"")
	              .append(HCalendar.convertCalendarToString(_starttime, "CCYY-MM-DD hh:mm:ss TZC"))
	              .append("\"\n")
	              .toString());
	      Messenger.writeMsg(40980,
	          new StringBuffer()
	              .append("    end time = \"")
	              .append(HCalendar.convertCalendarToString(_endtime, "CCYY-MM-DD hh:mm:ss TZC"))
	              .append("\"\n")
	              .toString());
	      Messenger.writeMsg(40980,
	          new StringBuffer()
	              .append("    pairing window = \"")
	              .append(_pairwin)
	              .append("\"\n")
	              .toString());
	      Messenger.writeMsg(40980,
	          new StringBuffer()
	              .append("    persistence = \"")
	              .append(_persistence)
	              .append("\"\n")
	              .toString());
	      Messenger.writeMsg(40980, "ALL PHYSICAL ELEMENTS WILL BE PAIRED!\n");
	      Messenger.writeMsg(40980,
	          "============================================================\n");
	      Messenger.writeMsg(40980, "\n");
	      // Compares epoch milliseconds, so equal start and end times fail as well as an end
	      // before the start.
	      if (_starttime.getTime().getTime()>=_endtime.getTime().getTime())
	      {
	          Messenger.writeMsg(41345, "The end time cannot be before start time.  Failing out.\n");
	          return false;
	          }

		      // "ALL" is passed on as ALL_BUT_PERSIST
		      usedFcstTS = _fcstTS;
		      // _fcstTS is stored upper-cased, so the default "ALL" always matches here; any other
		      // value goes on unchanged.
		      if (_fcstTS.equalsIgnoreCase("ALL")) {
		        usedFcstTS = "ALL_BUT_PERSIST";
		      }

		      // Untyped List of rows matching every selection string at once; it is given
		      // unchanged to PairingProcessor.
		      List verificationLocations = VfyruninfoHandler.FULL_TABLE_MODEL.retrieveAllLocations(_location, _pe, _dur,_extremum, usedFcstTS);
		      if (verificationLocations.size() == 0)
		      {
		          Messenger.writeMsg(41217,
		              "No rows of vfyruninfo table found to pair using batch settings. Built no pairs.\n");
		      } else {
		          PairingProcessor pp = new PairingProcessor(verificationLocations,_starttime, 
		                          _endtime, _pairwin, _useProcessed, _persistence);
		          // All pairing work happens inside buildPairs; this method does not look at any
		          // result from it and returns true afterwards.
		          pp.buildPairs(false, false);
		      }		    
		  
		      Messenger.writeMsg(40980, "\n");
		      Messenger.writeMsg(40980,
		          "============================================================\n");
		      Messenger.writeMsg(40980, "\n");
		      
		      return true;
	    }
		
		public boolean setEndTime(String datestr)
	    {
	        // processDate gets true here and false in setStartTime; a null result means the string
	        // could not be turned into a date, and the field keeps its old value.
	        Calendar cal = HCalendar.processDate(datestr,true);
	        if (cal == null) {
	            return false;
	            }
	        _endtime = cal;
	        return true;
	    }

	    public boolean setStartTime(String datestr)
	    {
	        Calendar cal = HCalendar.processDate(datestr,false);
	        if (cal == null) {
	            return false;
	            }
	        _starttime = cal;
	        return true;
	    }
	    public boolean setPairingWindow(String str)
	    {
	      try {
	          // For example "1.5" stores 1.5 and "0" is kept, while "-2" is turned into a
	          // NumberFormatException so it shares the non-numeric path and returns false without
	          // touching _pairwin.
	          double temp = Double.parseDouble(str);
	          if (temp < 0.0) {
	              throw new NumberFormatException();
	              }
	          _pairwin = temp;
	      } catch (NumberFormatException nfe) {
	          return false;
	          }
	      return true;
	    }

	    public boolean setPersistence(String str)
	    {
	        // Case-insensitive exact match with no trimming, so "on" is accepted but " ON" returns
	        // false and leaves the flag as it was.
	        if (str.equalsIgnoreCase("OFF")) {
	            _persistence = false;
	        } else if (str.equalsIgnoreCase("ON")) {
	            _persistence = true;
	        } else {
	            return false;
	            }
	        return true;
	    }

	    public boolean setUseProcessed(String str)
	    {
	        // Same matching as setPersistence: "raw" or "Processed" are accepted, anything else
	        // returns false and keeps the previous setting.
	        if (str.equalsIgnoreCase("RAW")) {
	            _useProcessed = false;
	        } else if (str.equalsIgnoreCase("PROCESSED")) {
	            _useProcessed = true;
	        } else {
	            return false;
	            }
	        return true;
	    }
		
		/** Getters */
		
		public String getLocation() {
	        return _location;
	        }

	        public String getPE() {
	            return _pe;
	            }

	        public String getDur() {
	            return _dur;
	            }

	        public String getExtremum() {
	            return _extremum;
	            }

	        public String getFcstTS() {
	            return _fcstTS;
	            }

	        public boolean getUseProcessed() {
	            return _useProcessed;
	            }
	        
	        public double getPairingWindow() {
            return _pairwin;
            }

         public boolean getPersistence() {
            return _persistence;
            }
         /**
          * These return the stored Calendar objects themselves, so changing them changes the range
          * doPairing uses.
          */
         public Calendar getStartTime() {
             return _starttime;
            }
         public Calendar getEndTime() {
             return _endtime;
            }
		
	public static void main(String[] args)
	{
	}

}
