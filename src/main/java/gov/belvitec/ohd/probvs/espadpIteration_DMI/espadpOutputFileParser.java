/*
 * Reads a text report written by espadp and copies its units, analysis period, distribution and
 * sample-point table into fields that callers read through getters. The constructor opens the file
 * and blanks every field through initialize. parseFile then reads line by line, matching header
 * prefixes without regard to case, and hands the analysis period to buildRunWindowDateString to
 * get start and end strings. Once the table header is seen, every remaining line is read as a
 * four-token row. parseFile reads from the stream the constructor opened and closes it at end of
 * file, so it needs a non-null file name and works once per instance.
 */
package gov.belvitec.ohd.probvs.espadpIteration_DMI;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class espadpOutputFileParser
{

	private static int ESPADP_OBS = 0;
	private static int ESPADP_CS = 1;

	/**
	 * Opened by the constructor and closed by parseFile after its read loop reaches end of file.
	 */
	BufferedReader _espadpOutputFileStream;

	int _eofpFALSE = 0;
	int _eofpTRUE = 1;

	String _segment;
	String _traceFileName;
	String _outputVariable;
	String _dataType;
	String _units;
	String _analysisPeriod;
	String _analysisStart;
	String _analysisEnd;
	String _interval;
	String _intervalStart;
	String _intervalEnd;
	String _statBasedOn;
	String _distribution;
	String _CS;
	String _CS_mean;
	String _CS_stdDev;
	String _HS;
	String _HS_mean;
	String _HS_stdDev;
	String _ER1;
	String _ER1_mean;
	String _ER1_stdDev;
	String _ER2D;
	String _ER2D_mean;
	String _ER2D_stdDev;
	String _ER2S;
	String _ER2S_mean;
	String _ER2S_stdDev;
	String _ER3D;
	String _ER3D_mean;
	String _ER3D_stdDev;
	String _ER3S;
	String _ER3S_mean;
	String _ER3S_stdDev;
	String _OBS;
	String _OBS_mean;
	String _OBS_stdDev;
	String _BIAS;
	String _BIAS_mean;
	String _BIAS_stdDev;
	int _numberOf;
	Vector _exceedanceProbs;
	Vector _historicalObss;
	String _sampleType;
	int _numberSamplePoints;
	/**
	 * These four vectors hold the columns of each sample row as unparsed strings in file order, so
	 * the same index in each refers to the same row.
	 */
	Vector _traceYears;
	Vector _yearWeights;
	Vector _dataPoints;
	Vector _exceedProbs;
	/**
	 * Set by parseFile to the year token of the first and last table rows, or left empty when the
	 * table has no rows.
	 */
	String _historicalStart;
	String _historicalEnd;

	espadpOutputFileParser(String espadpOutputFileName)
		throws Exception
	{
		// A null name skips opening the file, leaving the stream null while the fields are still
		// initialized.
		if(espadpOutputFileName != null)
		{
			try
			{
				_espadpOutputFileStream = new BufferedReader(new FileReader(espadpOutputFileName));
			}
			catch(FileNotFoundException e)
			{
				// The FileNotFoundException is replaced by a plain Exception that carries only
				// this message.
				String mssg = "Error: "
						+ "espadp output is not available. The statistic modules "
						+ "will not run.\n\n";
				throw new Exception(mssg);
			}
		}

		initialize();
	}

	/**
	 * Gives every string field an empty value and every vector an empty list, so getters return no
	 * nulls before or without parsing.
	 */
	void initialize()
	{
		_traceYears = new Vector();
		_yearWeights = new Vector();
		_dataPoints = new Vector();
		_exceedProbs = new Vector();
		_exceedanceProbs = new Vector();
		_historicalObss = new Vector();

		_segment = "";
		_traceFileName = "";
		_outputVariable = "";
		_dataType = "";
		_units = "";
		_analysisPeriod = "";
		_analysisStart = "";
		_analysisEnd = "";
		_interval = "";
		_intervalStart = "";
		_intervalEnd = "";
		_statBasedOn = "";
		_distribution = "";
		_CS = "";
		_CS_mean = "";
		_CS_stdDev = "";
		_HS = "";
		_HS_mean = "";
		_HS_stdDev = "";
		_ER1 = "";
		_ER1_mean = "";
		_ER1_stdDev = "";
		_ER2D = "";
		_ER2D_mean = "";
		_ER2D_stdDev = "";
		_ER2S = "";
		_ER2S_mean = "";
		_ER2S_stdDev = "";
		_ER3D = "";
		_ER3D_mean = "";
		_ER3D_stdDev = "";
		_ER3S = "";
		_ER3S_mean = "";
		_ER3S_stdDev = "";
		_OBS = "";
		_OBS_mean = "";
		_OBS_stdDev = "";
		_BIAS = "";
		_BIAS_mean = "";
		_BIAS_stdDev = "";
		_numberOf = 0;
		_exceedanceProbs.clear();
		_historicalObss.clear();
		_numberSamplePoints = 0;
		_traceYears.clear();
		_yearWeights.clear();
		_dataPoints.clear();
		_exceedProbs.clear();
		_historicalStart = "";
		_historicalEnd = "";
	}
	String getSegment()
	{
		return _segment;
	}
	String getTraceFileName()
	{
		return _traceFileName;
	}
	String getOutputVariable()
	{
		return _outputVariable;
	}
	String getDataType()
	{
		return _dataType;
	}
	String getUnits()
	{
		return _units;
	}
	String getAnalysisPeriod()
	{
		return _analysisPeriod;
	}
	String getAnalysisStart()
	{
		return _analysisStart;
	}
	String getAnalysisEnd()
	{
		return _analysisEnd;
	}
	String getInterval()
	{
		return _interval;
	}
	String getIntervalStart()
	{
		return _intervalStart;
	}
	String getIntervalEnd()
	{
		return _intervalEnd;
	}
	String getStatBasedOn()
	{
		return _statBasedOn;
	}
	String getDistribution()
	{
		return _distribution;
	}
	String getCS()
	{
		return _CS;
	}
	String getCS_mean()
	{
		return _CS_mean;
	}
	String getCS_stdDev()
	{
		return _CS_stdDev;
	}
	String getHS()
	{
		return _HS;
	}
	String getHS_mean()
	{
		return _HS_mean;
	}
	String getHS_stdDev()
	{
		return _HS_stdDev;
	}
	String getER1()
	{
		return _ER1;
	}
	String getER1_mean()
	{
		return _ER1_mean;
	}
	String getER1_stdDev()
	{
		return _ER1_stdDev;
	}
	String getER2D()
	{
		return _ER2D;
	}
	String getER2D_mean()
	{
		return _ER2D_mean;
	}
	String getER2D_stdDev()
	{
		return _ER2D_stdDev;
	}
	String getER2S()
	{
		return _ER2S;
	}
	String getER2S_mean()
	{
		return _ER2S_mean;
	}
	String getER2S_stdDev()
	{
		return _ER2S_stdDev;
	}
	String getER3D()
	{
		return _ER3D;
	}
	String getER3D_mean()
	{
		return _ER3D_mean;
	}
	String getER3D_stdDev()
	{
		return _ER3D_stdDev;
	}
	String getER3S()
	{
		return _ER3S;
	}
	String getER3S_mean()
	{
		return _ER3S_mean;
	}
	String getER3S_stdDev()
	{
		return _ER3S_stdDev;
	}
	String getOBS()
	{
		return _OBS;
	}
	String getOBS_mean()
	{
		return _OBS_mean;
	}
	String getOBS_stdDev()
	{
		return _OBS_stdDev;
	}
	String getBIAS()
	{
		return _BIAS;
	}
	String getBIAS_mean()
	{
		return _BIAS_mean;
	}
	String getBIAS_stdDev()
	{
		return _BIAS_stdDev;
	}
	int getNumberOf()
	{
		return _numberOf;
	}
	Vector getExceedanceProbs()
	{
		return _exceedanceProbs;
	}
	Vector getHistoricalObss()
	{
		return _historicalObss;
	}
	int getNumberSamplePoints()
	{
		return _numberSamplePoints;
	}
	Vector getTraceYears()
	{
		return _traceYears;
	}
	Vector getYearWeights()
	{
		return _yearWeights;
	}
	Vector getDataPoints()
	{
		return _dataPoints;
	}
	Vector getExceedProbs()
	{
		return _exceedProbs;
	}
	String getHistoricalStart()
	{
		return _historicalStart;
	}
	String getHistoricalEnd()
	{
		return _historicalEnd;
	}

	boolean parseFile(int espadp_flag)
		throws Exception
	{
		String mthd = "parseFile";
		boolean done = false;
		String list = null;
		// Only the counters are reset here; the vectors keep whatever they already held.
		_numberOf = 0;
		_numberSamplePoints = 0;
		try
		{	
			String line;
			while((line = _espadpOutputFileStream.readLine()) != null)
			{
				//looking for UNITS 
				if(line.regionMatches(true, 0, "# Units: ",0,8))
				{					
					// The first 8 characters "# Units:" are matched, then the 9-character prefix
					// including the space is dropped, so "# Units: CFS" stores "CFS".
					set_units(line.substring(9));					
				}//done getting units
				
				//looking for ANALYSIS PERIOD
				else if(line.regionMatches(true, 0, "# Analysis Period:", 0, 17))
				{
					set_analysisPeriod(line.substring(18));
					StringTokenizer analysisToks = new StringTokenizer(get_analysisPeriod(), " ");
					// For "01/01/2000 12 - 03/31/2000 12 GMT" the six tokens are the start date,
					// start hour, "-", end date, end hour and zone.
					if(analysisToks.countTokens() == 6)
					{
  						String startPeriod = analysisToks.nextToken();
  						String startHour = analysisToks.nextToken();
  						String endPeriod = analysisToks.nextToken();
  						       // The second read replaces the "-" separator with the end date.
  						       endPeriod = analysisToks.nextToken();
  						String endHour = analysisToks.nextToken();
  						String timeZone = analysisToks.nextToken();
  						// With the example above, start becomes "1-1 12:00 GMT" and end becomes
  						// "3-31 12:00 GMT".
  						set_analysisStart(buildRunWindowDateString(startPeriod, startHour,timeZone));
  						set_analysisEnd(buildRunWindowDateString(endPeriod, endHour, timeZone));
					}
					else
					{
						String mssg = "<Analysis Period:> must be " +
							"followed by dates formated as such< MM/DD/YYYY HH - MM/DD/YYYY HH TZn>";
						throw new Exception(mssg);	
					}
				}//end looking for ANALYSIS PERIOD

				//looking for distribution
				
				else if(line.regionMatches(true,0,"# Distribution: ",0,14))
				{					
					set_distribution(line.substring(15));	
				}//done looking for distribution
				
				//looking for trace years
				else if(line.regionMatches(true, 0, "# year  Weight      Point   Prob.", 0 ,32))
				{
					//this is just the header line so we just nead to skip once
					line = _espadpOutputFileStream.readLine();
					// Counts accepted rows; the first one sets the historical start and the total
					// becomes _numberSamplePoints.
					int count = 0;
					String lastYear = "";
					// This inner loop runs to end of file, so the table must be the last section;
					// header lines after it are never matched.
					while((line =_espadpOutputFileStream.readLine()) != null)
					{
						StringTokenizer dataToks = new StringTokenizer(line, " ");
						// Any line without exactly four space-separated tokens, a blank line
						// included, ends parsing with an exception.
						if(dataToks.countTokens() == 4)
						{							 
							String traceYear = dataToks.nextToken();
							String yearWeight = dataToks.nextToken();
							String dataPoint = dataToks.nextToken();
							String exceedProb = dataToks.nextToken();
							if(count == 0) set_historicalStart(traceYear);
							count++;
							_traceYears.addElement(traceYear);
							_yearWeights.addElement(yearWeight);
							_dataPoints.addElement(dataPoint);
							_exceedProbs.addElement(exceedProb);
							lastYear = traceYear;
						}
						else
						{
							String mssg = "sample point must be 4 data values";
							throw new Exception(mssg);
						}
					}
					
					// Left as "" when no row followed the header.
					set_historicalEnd(lastYear);
					_numberSamplePoints = count;
				}									
			}
			// After the inner table loop ends, the outer readLine also returns null, so both loops
			// finish before this close.
			_espadpOutputFileStream.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		// The only return value is true; an IOException is printed and still leads here, while
		// other exceptions propagate.
		return true;
	}//end parseFile

	void setMember(String member, String value)
	{
		member = value;
	}
	
	//this method takes in the date string and returns a new string 
	//without slashes, formatted as M-d HH:mm followed by the time zone
	String buildRunWindowDateString(String date, String hh, String tz)
	{
		String mthd = "buildRunWindowDateString";
		
		// The zone is appended, but SimpleDateFormat.parse(String) parses from the start and
		// ignores trailing text, so only "MM/dd/yyyy HH" is read.
		String dateString = date + " " + hh + " " + tz;
		SimpleDateFormat sdfInput = new SimpleDateFormat("MM/dd/yyyy HH");
		SimpleDateFormat sdfOutput = new SimpleDateFormat("M-d HH:mm");
		// Both formatters use the same zone, so the hour passes through unchanged: "03/31/2000 12"
		// becomes "3-31 12:00".
		sdfInput.setTimeZone(TimeZone.getTimeZone(tz));
		sdfOutput.setTimeZone(TimeZone.getTimeZone(tz));
		Date newDate = null;
		try
		{
			newDate = sdfInput.parse(dateString);
		}
		catch(ParseException e)
		{
			e.printStackTrace();
		}
		// The zone token is appended again because the output pattern has no zone field.
		return sdfOutput.format(newDate).toString() + " " + tz;
	}//end buildRunWindowDateString

	/**
	 * These underscore accessors share fields with the getters above; parseFile writes through the
	 * set_ forms.
	 */
	public String get_analysisPeriod()
    {
        return _analysisPeriod;
    }

    public void set_analysisPeriod(String period)
    {
        _analysisPeriod = period;
    }

    public String get_units()
    {
        return _units;
    }

    public void set_units(String _units)
    {
        this._units = _units;
    }

    public String get_analysisEnd()
    {
        return _analysisEnd;
    }

    public void set_analysisEnd(String end)
    {
        _analysisEnd = end;
    }

    public String get_analysisStart()
    {
        return _analysisStart;
    }

    public void set_analysisStart(String start)
    {
        _analysisStart = start;
    }

    public String get_distribution()
    {
        return _distribution;
    }

    public void set_distribution(String _distribution)
    {
        this._distribution = _distribution;
    }

    public String get_historicalEnd()
    {
        return _historicalEnd;
    }

    public void set_historicalEnd(String end)
    {
        _historicalEnd = end;
    }

    public String get_historicalStart()
    {
        return _historicalStart;
    }

    public void set_historicalStart(String start)
    {
        _historicalStart = start;
    }
    
}//end espadpOutputFileParser
