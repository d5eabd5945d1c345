package ohd.hseb.rfc.xefs.hmos;

import java.io.File;
import java.util.Calendar;

import ohd.hseb.rfc.util.data.DataSet;
import ohd.hseb.rfc.util.data.ESPData;
import ohd.hseb.rfc.util.data.ESPDataException;
import ohd.hseb.rfc.util.data.FileData;
import ohd.hseb.rfc.util.data.FileDataException;
import ohd.hseb.rfc.util.misc.HCalendar;
import ohd.hseb.rfc.util.misc.HString;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.misc.MiscTools;

/**
 *
 * This class reads in an XEFS HMOS ensemble output file
 * and produces an ESP Time Series file from it.
 *
 */
public class HmosESPTSGenerator
{
    public static final int UNUSED_HEADER_COLUMNS = 2;

    private FileData _hmosOutputData;
    private ESPData _esptsOutputData;
    private int _timeStep;

    private String _locationID;
    private String _segmentID;
    private String _timeSeriesID;
    private String _timeSeriesType;
    private File   _xefsHMOSOutputFile;
    private String _esptsFileExt;
    private String _esptsDir;

    private Calendar _forecastStartTime;
    private Calendar _forecastEndTime;
    private Calendar _runStartTime;
    private Calendar _runEndTime;

    private int _numberOfLeadTimes;


    /** Default constructor; the HMOS output file is taken from the apps-defaults settings.
     */
    public HmosESPTSGenerator() throws FileDataException, ESPDataException
    {
        // Six-hour step, set first because determineDates and computeFileName both read it.
        _timeStep = 6;

        System.out.println("Loading environment and apps-defaults settings...");

        if (! loadAppsDefaults())
        {
            throw(new FileDataException("Unable to load apps-defaults specified parameters.  Check control file."));
        } // end if
        else
        {
            System.out.println("    XEFS HMOS output file: " + _xefsHMOSOutputFile.getAbsolutePath() );

            System.out.println("Reading in HMOS output file..." );

            _hmosOutputData = new FileData(_xefsHMOSOutputFile.getAbsolutePath());

            System.out.println("    " + _hmosOutputData.getData().getSampleSize() + " ensemble members found." );

            System.out.println("Determining forecast dates...");

            determineDates();

            System.out.println("Building ESPTS file...");
            generateESPTSData();

        } // end else

    } // end default constructor


    /** Constructor when file name passed in.
     *  @param fileName String containing name of file to process.
     */
    public HmosESPTSGenerator(String fileName) throws FileDataException, ESPDataException
    {
        _timeStep = 6;

        if (! loadAppsDefaults())
        {
            throw(new FileDataException("Unable to load apps-defaults specified parameters.  Check control file."));
        } // end if
        else
        {
            // Replaces the path set by loadAppsDefaults, so the base-directory token must exist
            // even though it is not used for this path.
            _xefsHMOSOutputFile = new File(fileName);

            System.out.println("    XEFS HMOS output file: " + _xefsHMOSOutputFile.getAbsolutePath() );

            System.out.println("Reading in HMOS output file..." );

            _hmosOutputData = new FileData(_xefsHMOSOutputFile.getAbsolutePath());

            System.out.println("    " + _hmosOutputData.getData().getSampleSize() + " ensemble members found." );

            System.out.println("Determining forecast dates...");

           determineDates();

            System.out.println("Building ESPTS file...");
            generateESPTSData();

        } // end else

    } // end constructor


    /** Attempts to load all the required apps_defaults values for the xefs HMOS output files
     *  Will send an error message to the stdout and return false if any of these are missing.
     *  @return True if all apps_defaults read OK.
     */
    private boolean loadAppsDefaults()
    {
        boolean successFlag = false;

        _locationID = MiscTools.getAppsDefaults("xefs_hmos_locid");
        _segmentID = MiscTools.getAppsDefaults("xefs_hmos_segid");
        _timeSeriesID = MiscTools.getAppsDefaults("xefs_hmos_tsid");
        _timeSeriesType = MiscTools.getAppsDefaults("xefs_hmos_tstype");
        _esptsFileExt = MiscTools.getAppsDefaults("xefs_hmos_espts_ext");
        _esptsDir = MiscTools.getAppsDefaults("espts_dir");


        String baseDir = MiscTools.getAppsDefaults("xefs_hmos_basedir");

        // The segment, location, time series ID, type and base directory are required, and a null
        // or empty value for any of them fails the load. The extension and output directory are
        // optional.
        if ((_segmentID != null) && (_segmentID.length() != 0) &&
            (_locationID != null) && (_locationID.length() != 0) &&
            (_timeSeriesID != null) && (_timeSeriesID.length() != 0) &&
            (_timeSeriesType != null) && (_timeSeriesType.length() != 0) &&
            (baseDir != null) && (baseDir.length() != 0))
        {
            successFlag = true;

            // Default the file extension and output directory if not given
            if ( (_esptsFileExt == null) || (_esptsFileExt.length() == 0) )
            {
                _esptsFileExt = "CS";
            }

            if ( (_esptsDir == null) || (_esptsDir.length() == 0) )
            {
                _esptsDir = ".";
            }

            // This is the default input path. The file-name constructor replaces it afterwards,
            // but the base directory token is still required there.
            _xefsHMOSOutputFile = new File(baseDir + "/" + _locationID + "/" + _locationID + "_All_cal_00_Ensem_Flow");
        } // end if
        else
        {
            System.out.println("An expected apps-defaults token was not found.  Please check control file.");
        } // end else

        return(successFlag);
    } // end loadAppsDefaults


    /** Computes the name of the ESPTS output file.
     */
    private String computeFileName()
    {
        String timeStepString;

        timeStepString = _timeStep + "";

        // The time step is zero-padded to two digits, so 6 appears as 06 in the file name.
        if (timeStepString.length() == 1)
        {
            timeStepString = "0" + timeStepString;
        } // end if

        return(_segmentID + "." + _timeSeriesID + "." + _timeSeriesType + "." + timeStepString + "." +
               _esptsFileExt);
    } // end computeFileName


    /** Computes the full pathname of the espts file.
     */
    private String computeFullPathName()
    {
        return(_esptsDir + "/" + computeFileName());
    } // end computeFullPathName


    /** Determines the forecast start time, end time,
     *  and the run start times.
     *
     */
    private void determineDates()
    {
        int julianDays;
        int i;

        // Column 1 of the first sample holds the Julian day that all dates are anchored to.
        // Columns 0 and 1 are the two header columns skipped everywhere else.
        julianDays = (int)_hmosOutputData.getData().getValue(0, 1);

        // The DataSet will pad out all samples to have the same number of variables
        // as the largest sample and will use the value of -999.00 to indicate an empty value.
        // Find number of valid values:
        for (i = UNUSED_HEADER_COLUMNS; (i < _hmosOutputData.getData().getNumberOfVariables()) && (_hmosOutputData.getData().getValue(0, i) != -999.00); i++)
        {
            // do nothing - just increment i.
        } // end for

        // Lead times are counted from sample 0 only, stopping at its first -999.00 or at its last
        // column. With 7 columns and no padding this gives 5, and every member is then read for
        // that many values.
        _numberOfLeadTimes = i - UNUSED_HEADER_COLUMNS;

        _forecastStartTime = HCalendar.computeCalendarFromJulianDay(julianDays);
        // The start is placed so that the last lead time lands 132 hours after the start of the
        // Julian day. With 20 lead times, 132 - 120 = 12, so the start is 12:00 of that day and
        // the end is 12:00 five days later. The literal 6 here lines up with the end, which is
        // computed with _timeStep, only while _timeStep is 6.
        _forecastStartTime.add(Calendar.HOUR, 20 * 6 + 12 - (6 * _numberOfLeadTimes));

        _forecastEndTime = (Calendar)_forecastStartTime.clone();

        _forecastEndTime.add(Calendar.HOUR, _timeStep * _numberOfLeadTimes);

        _runStartTime = (Calendar)_forecastStartTime.clone();
        // Each ensemble member is treated as one year starting at 1906, so 50 members give run
        // years 1906 through 1955.
        _runStartTime.set(Calendar.YEAR, 1906);

        _runEndTime = (Calendar)_forecastEndTime.clone();
        // The run end is cloned from the forecast end, so its month, day and hour follow the
        // forecast end rather than the start.
        _runEndTime.set(Calendar.YEAR, 1906 + _hmosOutputData.getData().getSampleSize() - 1);

        System.out.println("    forecast start time: " + HCalendar.convertCalendarToString(_forecastStartTime, "CCYY-MM-DD hh:mm:ss TZC"));
        System.out.println("    forecast end time: " + HCalendar.convertCalendarToString(_forecastEndTime, "CCYY-MM-DD hh:mm:ss TZC"));

        System.out.println("    run start time: " + HCalendar.convertCalendarToString(_runStartTime, "CCYY-MM-DD hh:mm:ss TZC"));
        System.out.println("    run end time: " + HCalendar.convertCalendarToString(_runEndTime, "CCYY-MM-DD hh:mm:ss TZC"));
    } // end determineDates()


    /** Specifies all the header information for the ESP time series object other than
     *  the actual data itself - which is done in a separate step.
     *
     */
    private void specifyHeaderParameters()
    {
        Calendar systemTime;
        int offsetHours;
        int ncm;

        // Only the month fields are compared, so any start and end in different months, including
        // December into January, count as two.
        if (_forecastStartTime.get(Calendar.MONTH) != _forecastEndTime.get(Calendar.MONTH))
        {
            ncm = 2;
        }
        else
        {
            ncm = 1;
        } // end else

        systemTime = Calendar.getInstance();

        _esptsOutputData._formatver = 1;

        // Identifiers are padded to fixed widths of 8, 8 and 4 characters.
        _esptsOutputData._fsegid = HString.formatStringToFieldWidth(8, _segmentID, true);
        _esptsOutputData._ftsid = HString.formatStringToFieldWidth(8, _timeSeriesID, true);
        _esptsOutputData._ftype = HString.formatStringToFieldWidth(4, _timeSeriesType, true);

        _esptsOutputData._tsdt = _timeStep;
        _esptsOutputData._simflag = 3;
        _esptsOutputData._tsunit = "CFS ";

        _esptsOutputData._now[0] = (int)systemTime.get(Calendar.WEEK_OF_YEAR);
        _esptsOutputData._now[1] = (int)systemTime.get(Calendar.DAY_OF_MONTH);
        _esptsOutputData._now[2] = (int)systemTime.get(Calendar.YEAR);
        // The time of day is packed as hour times 1000 plus minutes, with seconds times 1000 in
        // the next slot: 14:05:30 gives 14005 and 30000.
        _esptsOutputData._now[3] = 1000 * (int)systemTime.get(Calendar.HOUR_OF_DAY) + (int)systemTime.get(Calendar.MINUTE);
        _esptsOutputData._now[4] = 1000 * (int)systemTime.get(Calendar.SECOND);

        // Calendar months are zero-based, so January is stored as 1.
        _esptsOutputData._im = _runStartTime.get(Calendar.MONTH) + 1;
        _esptsOutputData._iy = _runStartTime.get(Calendar.YEAR);

        // hours are stored relative to 12Z
        offsetHours = _forecastStartTime.get(Calendar.HOUR_OF_DAY) - 12;

        _esptsOutputData._idarun = HCalendar.computeJulianDay(_runStartTime.get(Calendar.YEAR), _runStartTime.get(Calendar.DAY_OF_YEAR));
        _esptsOutputData._ldarun = HCalendar.computeJulianDay(_runEndTime.get(Calendar.YEAR), _runEndTime.get(Calendar.DAY_OF_YEAR));
        _esptsOutputData._ijdlst = HCalendar.computeJulianDay(_forecastStartTime.get(Calendar.YEAR), _forecastStartTime.get(Calendar.DAY_OF_YEAR));
        _esptsOutputData._ihlst = offsetHours;
        _esptsOutputData._ljdlst = HCalendar.computeJulianDay(_forecastEndTime.get(Calendar.YEAR), _forecastEndTime.get(Calendar.DAY_OF_YEAR));
        _esptsOutputData._lhlst = _forecastEndTime.get(Calendar.HOUR_OF_DAY) - 12;

        // Hours of zero or less are moved to the end of the previous day.
        if (_esptsOutputData._ihlst <= 0)
        {
            // For example, a 06Z start gives -6, which becomes hour 18 of the previous Julian day,
            // and 12Z gives 0, stored as hour 24. The run start day is moved back as well, keeping
            // it in step with the forecast start.
            _esptsOutputData._ijdlst = _esptsOutputData._ijdlst - 1;
            _esptsOutputData._idarun = _esptsOutputData._idarun - 1;
            _esptsOutputData._ihlst = _esptsOutputData._ihlst + 24;
        } // end if

       if (_esptsOutputData._lhlst <= 0)
       {
           // Same shift for the end, with the run end day moved back alongside it.
           _esptsOutputData._ljdlst = _esptsOutputData._ljdlst - 1;
           _esptsOutputData._ldarun = _esptsOutputData._ldarun - 1;
           _esptsOutputData._lhlst = _esptsOutputData._lhlst + 24;
       } // end if

       _esptsOutputData._ntraces = _hmosOutputData.getData().getSampleSize();
       _esptsOutputData._ncm = ncm;
       _esptsOutputData._nlstz = -12;
       _esptsOutputData._noutds = 0;
       _esptsOutputData._irec = 2;
       _esptsOutputData._dim = "L3/T";
       _esptsOutputData._tscale = "INST";
       _esptsOutputData._segdesc = "NO DESCRIPTION HERE";
       _esptsOutputData._lat = 0.00f;
       _esptsOutputData._long = 0.00f;
       _esptsOutputData._fgrp = "IGNORE  ";
       _esptsOutputData._cgrp = "IGNORE  ";
       _esptsOutputData._rfcname = "IGNORE  ";
       // Holds only the file name, not the directory, padded to 80 characters.
       _esptsOutputData._espfile = HString.formatStringToFieldWidth(80, computeFileName(), true);
       _esptsOutputData._prsfstr = "    ";
       _esptsOutputData._esptext = "";
       _esptsOutputData._adjcount = 0;

       // Called only after every header field above is set. generateESPTSData adds the samples
       // after this returns.
       _esptsOutputData.processHeaderAndInitializeDataSet();
    } // end specifyHeaderParameters


    /** Builds and writes the binary ESPTS output file.
     * @throws ESPDataException if ESPTS file can't be written for any reason.
     */
    private void generateESPTSData() throws ESPDataException
    {
        double[] aSample;
        int i, j;
        Calendar currentSampleDate;
        DataSet hmosData;

        System.out.println("    Setting ESPTS file name to " + computeFullPathName() );
        _esptsOutputData = new ESPData(computeFullPathName(), false);

        System.out.println("    Specifying the ESPTS binary header parameters..." );
        // The header must be filled in after _esptsOutputData is created on the line above and
        // before any sample is added.
        specifyHeaderParameters();

        hmosData = _hmosOutputData.getData();

        System.out.println("    Building the ESP time series DataSet..."  );
        for (i=0; i < hmosData.getSampleSize(); i++)
        {
            // Cloned for each member so the hours added for one member do not carry into the next.
            // Member i starts in the run start year plus i.
            currentSampleDate = (Calendar)_runStartTime.clone();
            currentSampleDate.add(Calendar.YEAR, i);

            for (j=0; j < _numberOfLeadTimes; j++)
            {
                // The time step is added first, so each value is stamped one step after the previous one.
                currentSampleDate.add(Calendar.HOUR, _timeStep);
                aSample = new double[2];
                aSample[0] = HCalendar.computeJulianHourFromCalendar(currentSampleDate, true);
                // Values start after the two header columns, so lead time j is read from column j
                // + 2.
                aSample[1] = hmosData.getValue(i, j + UNUSED_HEADER_COLUMNS);
                _esptsOutputData.addSample(aSample);
            } // end for j
        } // end for i

        System.out.println("    Writing binary output file..."  );

        if (! _esptsOutputData.writeBinaryOutputFile())
        {
            throw(new ESPDataException("Failed to write ESP time series file."));
        } // end if
    } // end generateESPTSData


    /** Main method for use at command level.
     */
    public static void main(String[] args)
    {
        int[] msgReqLev = new int[11];

        // start up the Messenger properly to write to stdout
        Messenger.initMsg(-1, null, "stdout", msgReqLev);

        int debuglvl = 1;
        String vsysdebug = MiscTools.getAppsDefaults("hmos_debug");

        if ((vsysdebug != null) && (vsysdebug.length() != 0))
        {
            try
            {
                debuglvl = Integer.parseInt(vsysdebug.trim());
            }
            catch (NumberFormatException nfe)
            {
                Messenger.writeMsg(41217,
                    "The apps-defaults token hmos_debug was found as \"" + vsysdebug +
                    "\" which is not an integer.\n");
                Messenger.writeMsg(41217,
                    "Token will be ignored.\n");
            }
            // One entry for each of the 11 levels set up in main. An unparseable token leaves the
            // level at 1, and that level is still applied.
            int[] newlevels = new int[] {debuglvl, debuglvl, debuglvl, debuglvl, debuglvl, debuglvl,
                                         debuglvl, debuglvl, debuglvl, debuglvl, debuglvl};
            Messenger.overrideRequiredLevels( newlevels );
            Messenger.writeMsg(41108,
                    "Debug level set to " + debuglvl + ".\n");
        }

        try
        {
            // Only the first argument is used, as the HMOS file name. Without one, the file comes
            // from apps-defaults.
            if (args.length > 0)
            {
                new HmosESPTSGenerator(args[0]);
            }
            else
            {
                new HmosESPTSGenerator();
            } // end else
        }
        catch (FileDataException e)
        {
            // main reports the failure and returns normally; nothing is rethrown.
            System.out.println("ERROR: " + e.getMessage());
            System.out.println("ERROR: Failed to build ESPTS binary file.");
        }
        catch (ESPDataException e)
        {
            System.out.println("ERROR: " + e.getMessage());
            System.out.println("ERROR: Failed to build ESPTS binary file.");
        }  // end try/catch

    } // end main

} // end HmosESPTSGenerator class
