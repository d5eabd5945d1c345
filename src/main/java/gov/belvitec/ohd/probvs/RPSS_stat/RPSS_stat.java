/*
 * Computes, for each forecast year that has a matching observation, a ranked probability score
 * (RPS) for climatology and one for the forecast ensemble, then a skill score (RPSS) comparing the
 * two, and writes the results to as many as five output files. runStatModule calls readData,
 * computeStatistic and writeData in that order. computeStatistic turns probability levels into
 * flow thresholds and per-forecast category probabilities in _fProbByCat. It then appends one
 * entry per year to _RPSDataC and _RPSDataF and one score to _RPSS. The writers read these vectors
 * index by index, so they depend on computeStatistic having filled all three in the same year
 * order.
 */
package gov.belvitec.ohd.probvs.RPSS_stat;

import gov.belvitec.ohd.probvs.applicationControl.categoryValues;
import gov.belvitec.ohd.probvs.applicationControl.forecastValues;
import gov.belvitec.ohd.probvs.applicationControl.probVerDMI;
import gov.belvitec.ohd.probvs.applicationControl.statModule;
import gov.belvitec.ohd.probvs.exception.statException;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Vector;

public class RPSS_stat extends statModule
{
	private static int PROB_BY_CAT = 0;
	private static int FORECAST = 2;
	
	/**
	 * Time step given to runStatModule and passed on to the data population calls in readData.
	 */
	int _timeIteration;
	/**
	 * Created empty in the constructor and reached only through get_RPSdata and set_RPSdata.
	 */
	Vector _RPSdata = null;
	double _RPS;
	double _averageRPSS;
    /**
     * Observation for the year being scored, read by setObservedData; -999 marks that no
     * observation was found, so a real observation equal to -999 would also count as missing.
     */
    double _observed;
    double _RPSc;
    double _RPSf;
	double _averageRPSc;
	double _averageRPSf;
    /**
     * One forecastValues per scored year with climatology categories; entry i here, entry i in
     * _RPSDataF and entry i in _RPSS all belong to the same year.
     */
    Vector _RPSDataC = null;
    Vector _RPSDataF = null;
    /**
     * Element 0 holds the flow thresholds, in slots 1 to L for L probability levels. Each later
     * element n holds forecast row n's category probabilities in slots 1 to L and their total in
     * slot L+1.
     */
    Vector _fProbByCat;
    Vector _RPSS = null;
	
	public RPSS_stat()
	{
		statShortName = "RPSS_stat";
	    _RPSdata = new Vector();
	}	
	
	/**
	 * Returns null when the parameter is the empty string, which tells writeData to skip that
	 * output. "<default>" yields outputDir + mask + "." + carryover month-day + "." + SHEF code +
	 * ".RPSS_stat." + ext. Any other value is appended to the output directory as given.
	 */
	String buildOutputFilename( String outFileName, String ext )
	{
		String filename = null;
	
		if ( outFileName.equalsIgnoreCase( "" ) ) // an empty parameter disables this output stream
		{
			filename = null;
		}
		else if ( outFileName.equalsIgnoreCase( "<default>" ) )
		{
			filename = get_DMI().getOutputDir()
				+get_DMI().getFileNameMask()
				+"."+get_DMI().getCarryoverMonthDay()
				+"."+get_DMI().getShefCode()
				+"."+statShortName
				+"."+ext;
		}
		else
		{
			filename = get_DMI().getOutputDir() + outFileName;                    
		}
		
		return filename;
	}

	/**
	 * Scores only the last element of rpsData, the year just appended. It sums (cumProbability -
	 * cumObserved)^2 over its categories, storing each term on the category and the sum on the
	 * forecastValues. With cumulative probabilities 0.3, 0.7, 1.0 and cumulative observations 0,
	 * 1, 1, the result is 0.09 + 0.09 + 0 = 0.18.
	 */
	double computeRPS( Vector rpsData )
	{
     double averageRPS = 0;		
	 forecastValues foreValue = (forecastValues)rpsData.lastElement();
     categoryValues category;
     Iterator categoryIterator;
     double rps = 0;

     categoryIterator = foreValue.getAllCategoryValues().iterator();
		while (categoryIterator.hasNext())
		{
			category = (categoryValues)categoryIterator.next();
			category.setDiffSquared(Math.pow(category.getCumProbability() - category.getCumObserved(), 2.0));
			rps = rps + category.getDiffSquared();
		}
		foreValue.setSum(rps);
	 averageRPS = averageRPS + rps;
	 
	 return averageRPS;
	}
	
	/**
	 * Skill as a percentage: RPSc 0.4 and RPSf 0.1 give (1 - 0.25) * 100 = 75. A forecast equal to
	 * climatology scores 0, and one worse than climatology scores below 0. An RPSc of zero makes
	 * the double division give infinity or NaN.
	 */
	double computeRPSS(double RPSc, double RPSf)
	{
		return (1 - (RPSf / RPSc)) * 100;
	}
	
	boolean computeStatistic()
    {
	    String mthd = "computeStatistic";
	    get_msgLog().writeMessage( "              "+mthd+"\n" );

	    // Both sorts must succeed before any ranks or thresholds are read from the sorted data.
	    if ( ! get_DMI().sortForecasts() ) return false;
	    if ( ! get_DMI().sortHistoricObs() ) return false;

  		// When category maximum values are available, probability levels come from the sorted
  		// historical observations, with the value in column 2 and the rank in column 3. Otherwise
  		// setProbabilityLevels supplies them.
  		if( setCategoryMaxValues() )
		{
			int dataColumn = 2;
			int rankColumn = 3;
			if ( ! assignProbabilityLevels( get_DMI().get_sortedHistoricalObsData(), dataColumn, rankColumn, 0 ) )
			{
				return false;
			}
		}
		else
		{
			if(!setProbabilityLevels() ) return false;
		}
 		// The result vectors and sums are rebuilt on every call, so a second run does not add to
 		// the previous run's years.
 		_RPSDataC = new Vector();
		_RPSDataF = new Vector();
		_RPSS = new Vector();
	_averageRPSS = 0.0;
    _averageRPSc = 0.0;
    _averageRPSf = 0.0;
		
	/* Convert probability levels into probabilities by category
	 */
		if (! setProbabilityByCategory(false) ) return false;

		/* Walk through all the forecast datasets
		 */
		get_msgLog().writeMessage( "                 Computing statistics...\n" );
		// Row 0 of the sorted forecast data is a header, so forecasts start at row 1. The same
		// dataRow index selects the matching element of _fProbByCat in setProbabilityData.
		for (int dataRow = 1; dataRow < get_DMI().getNForecasts(); dataRow++) 
		{
			Vector forecast = (Vector)get_DMI().get_sortedForecastData().elementAt(dataRow);//dataRow + row header
			Integer year = (Integer)forecast.elementAt(0);
			//Walk through the observed data to scare up the correct year
			_observed = -999;
		    int checker = get_DMI().get_observedData().size();
			Iterator observedIterator = get_DMI().get_observedData().iterator();
			// Linear search for the first observation whose year equals the forecast year; the
			// loop stops at the first match.
			while (observedIterator.hasNext() && _observed == -999)
			{
				Vector observation = (Vector)observedIterator.next();
				if ( ((Integer)observation.elementAt(0)).compareTo(year) == 0 )
				{
				   _observed =  (Double)observation.elementAt(1);	
				   break;
				}
			}
			// a year without observation is left out
			if (_observed == -999)
				continue;
	 // using the climatology values:
	    //computing rps
			_RPSDataC.addElement(new forecastValues(new Integer(year.intValue())));

	// take the last list of forecasted instances and compute the probability for
	// each flow threshold from 0 to max
			setProbabilityData( _RPSDataC, -1 );
	// set the observed values for each category
			setObservedData( _RPSDataC );
		
	// for the entire forecast, Rank Probability Score = sum(pi - ri)^2 
	// (where p is forecasted probability and r is observed probability)
			double RPSc = computeRPS( _RPSDataC );
			
	// using the forecasts:
	    //computing rps
			_RPSDataF.addElement(new forecastValues(new Integer(year.intValue())));
	// take the last list of forecasted instances and compute the probability for
	// each flow threshold from 0 to max
			setProbabilityData( _RPSDataF, dataRow );
	// set the observed values for each category
			setObservedData( _RPSDataF );
		
	// for the entire forecast, Rank Probability Score = sum(pi - ri)^2 
	// (where p is forecasted probability and r is observed probability)
			double RPSf = computeRPS( _RPSDataF );
			
			// Added only for years that reached this point, so _RPSS stays the same length as both
			// data vectors.
			_RPSS.addElement(new Double(computeRPSS(RPSc, RPSf)));
		_averageRPSc = _averageRPSc + RPSc;
		_averageRPSf = _averageRPSf + RPSf;
		}
		
		// The sums cover the years with an observation, one _RPSS entry each. With none the
		// divisor is zero and the averages become NaN.
		_averageRPSc = _averageRPSc / (double)_RPSS.size();
		_averageRPSf = _averageRPSf / (double)_RPSS.size();
		// The average skill score is computed from the averaged RPS values, not as the mean of the
		// yearly RPSS entries.
		_averageRPSS = computeRPSS(_averageRPSc, _averageRPSf);

		return true;
		}//end computeStatistics
	
	/**
	 * Opens with append set to false, so an existing file is overwritten. On an IOException it
	 * prints the stack trace and returns null, and writeData then skips that output.
	 */
	BufferedWriter openOutputFile( String outfile )
	{
		BufferedWriter bwOut = null;
		try 
		{
			FileWriter out = new FileWriter( outfile, false );
			bwOut = new BufferedWriter( out );
		} 
		catch ( IOException e ) 
		{
			e.printStackTrace();
		}
		return bwOut;
	}
	
	/**
	 * Walks _RPSDataC and uses the same running index into _RPSDataF and the same position in
	 * _RPSS, so one table row shows one year's climate RPS, forecast RPS and skill. Write errors
	 * are printed and the method still returns true.
	 */
	boolean formatResultOSStream( BufferedWriter bwOut )
	{
	    String mthd = "RPSSStat::formatResultOSStream";
	    get_msgLog().writeMessage( "                 "+mthd+"\n" );

		try 
		{
			bwOut.write( "\n\n 1) RPSS Results\n    -----------\n\n" );
			bwOut.write( "        Year |      RPSc    RPSf  |     RPSS\n" );
			bwOut.write( "     --------+--------------------+---------\n" );

			double rpsC;
			double rpsF;
			double RPSSVal;
			forecastValues fvC;
			forecastValues fvF;
			forecastValues fvS;
			Iterator forecastIterator = _RPSDataC.iterator();
			Iterator rpssIterator = _RPSS.iterator();

			Integer year;
			int index = 0;
			while (forecastIterator.hasNext())
			{
				fvC =	(forecastValues)forecastIterator.next();
				year = fvC.getYear();
				rpsC = fvC.getSum();
				fvF =	(forecastValues)_RPSDataF.elementAt(index);
				rpsF = fvF.getSum();
				fvS =	(forecastValues)_RPSDataF.elementAt(index);
				fvS.getSum();
				index = index +1;
				RPSSVal = ((Double)rpssIterator.next()).doubleValue();

				bwOut.write( "        " + year + " |    " + statRounder( rpsC )+ "   " +statRounder( rpsF )+
																 " |    " +statRounder( RPSSVal ) + "\n");
			}
			bwOut.write( "     --------+---------\n" );
			bwOut.write( "     Average |    " +statRounder( get_averageRPSc() ) + "   " +statRounder( get_averageRPSf() ) + " |   " +statRounder( get_averageRPS() ) + "\n\n\n" );
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Dumps the unsorted forecasts, then the observations whose year lies within runStart and
	 * runEnd inclusive, then every historical observation without filtering.
	 */
	boolean formatSourceDataOSStream( BufferedWriter bwOut )
	{
	    String mthd = "RPSSStat::formatSourceDataOSStream";
	    get_msgLog().writeMessage( "                 "+mthd+"\n" );

		try 
		{
			bwOut.write( "\n\n 1) Forecast" );
			bwOut.write( "\n    ---------\n\n" );
		
			get_DMI().dumpForecastData( get_DMI().get_forecastData(),
									    bwOut );

			bwOut.write( "\n\n 2) Observation" );
			bwOut.write( "\n    -------------\n" );

			bwOut.write( "\n     Year |   observation \n" );

			// Observations are sorted before listing, so the filtered years come out in sorted
			// order.
			get_DMI().sortObserved();
			
			Vector obs;
			//Write the observations that fall within the run period
			Iterator obsIterator = get_DMI().get_observedData().iterator();
			while ( obsIterator.hasNext() )
			{
				obs =  (Vector)obsIterator.next();
				if (( ((Integer)obs.elementAt(0)).intValue() >= get_DMI().get_runStart())
				&&  ( ((Integer)obs.elementAt(0)).intValue() <= get_DMI().get_runEnd() ))
				{
					bwOut.write( "\n     " + obs.elementAt(0) + " |   " + obs.elementAt(1) + " " );
				}
			}
			
			bwOut.write( "\n\n\n" );
			
			bwOut.write( "\n\n 3) Historical Observation" );
			bwOut.write( "\n    ----------------------\n" );

			bwOut.write( "\n     Year |   observation \n" );

			//Write all historical observations
			obsIterator = get_DMI().get_historicalObsData().iterator();
			while ( obsIterator.hasNext() )
			{
				obs =  (Vector)obsIterator.next();
				bwOut.write( "\n     " + obs.elementAt(0) + " |   " + obs.elementAt(1) + " " );
			}
			
			bwOut.write( "\n\n\n" );
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Writes the sorted inputs and every intermediate value behind each year's RPS, so a score can
	 * be checked by hand.
	 */
	boolean formatWorkOSStream( BufferedWriter bwOut )
	{
	    String mthd = "RPSSStat::formatWorkOSStream";
	    get_msgLog().writeMessage( "                 "+mthd+"\n" );

		try 
		{
			bwOut.write( "\n\n 1) Sorted Forecast" );
			bwOut.write( "  Rank = 100*n/(N+1)");
			bwOut.write( "\n    ---------------\n\n" );
		
			get_DMI().dumpForecastData( get_DMI().get_sortedForecastData(),
										   bwOut );
			
			bwOut.write( "\n\n 2) Sorted Historical Observation  Rank = 100*n/(N+1)" );			
			bwOut.write( "\n    -----------------------------\n" );
			
			bwOut.write( "\n             #       Value    Rank\n" );
			bwOut.write( "\n            ----------------------\n" );
		
			double[] obs;
			//Write the sorted historical observations with their ranks
			Iterator obsIterator = get_DMI().get_sortedHistoricalObsData().iterator();
			while ( obsIterator.hasNext() )
			{
				obs =  (double[])obsIterator.next();
				// Rows are double arrays with the value in slot 2 and the rank in slot 3, the same
				// columns computeStatistic passes to assignProbabilityLevels.
				bwOut.write( "\n     " + obs[0] + "    " + obs[2] + "    " + statRounder( obs[3] ) + " " );
			}
		
			bwOut.write( "\n\n\n" );
			
			bwOut.write("\n\n 3) RPSS work data");
			bwOut.write("\n    --------------\n");
   //forecast probabilities by category
			bwOut.write("\n     3.1) Forecast probability by category\n");

			bwOut.write( "\n                  |");

			Iterator forecastIterator = _fProbByCat.iterator();
			double[] tmpVal;
			// The first element is the threshold row, so it supplies the header; the loop below
			// starts on the per-forecast rows.
			tmpVal = (double[])forecastIterator.next();
			for (int c = 1; c < tmpVal.length - 1 ; c++)
			{
				 bwOut.write( "         <" );
			}				
			bwOut.write( "         > |");

			 bwOut.write( "\n            Year  |  ");
			for (int c = 1; c < tmpVal.length - 1 ; c++)
			{
				 bwOut.write( "  "+statRounder( tmpVal[c] )+"\t" );
			}				

			 bwOut.write( "  | Total\n");
			bwOut.write( "       -----------+");
			for (int c = 1; c < tmpVal.length ; c++)
			{
				 bwOut.write( "----------" );
			}				

			bwOut.write( "-+------\n" );
			while (forecastIterator.hasNext())
			{
				tmpVal = (double[])forecastIterator.next();
				 // Slot 0 holds the forecast's header value and is shifted by runStart - 1 to
				 // print a year. The Total column is written as the constant 1, and the total
				 // stored in the last slot is not printed.
				 bwOut.write( "            " + ( tmpVal[0] + get_DMI().get_runStart() - 1 ) + "  |    " );

				for (int c = 1; c < tmpVal.length - 1 ; c++)
				{
					 bwOut.write( " "+statRounder( tmpVal[c] )+"\t" );
				}				
				bwOut.write( "| 1\n");
		     }
			bwOut.write("\n\n     3.2) RPSS\n\n");

			Vector obsO = null;
			// Moves to the first observation inside the run period. It then advances one
			// observation per scored year, at the end of each pass, to fill the "observed was"
			// heading.
			Iterator obsIteratorO = get_DMI().get_observedData().iterator();
			while ( obsIteratorO.hasNext() )
			{
				obsO =  (Vector)obsIteratorO.next();
				if ( ((Integer)obsO.elementAt(0)).intValue() >= get_DMI().get_runStart() ) break;
			}
		
			Iterator climateIterator;
			Iterator categoryIterator;
			forecastValues fv;
			categoryValues cv;
			categoryValues cvPrevious;
			Iterator RPSSIterator;

			RPSSIterator = _RPSS.iterator(); 
			
			forecastIterator = _RPSDataF.iterator();
			climateIterator = _RPSDataC.iterator();
			// Climate and forecast entries are read in pairs, and each pair also takes one RPSS
			// value.
			while (forecastIterator.hasNext() && climateIterator.hasNext())
			{
// climate	
				fv = (forecastValues)climateIterator.next();
				categoryIterator = fv.getAllCategoryValues().iterator();
				bwOut.write("\n          Statistics for " + fv.getYear() + " ( observed was " + obsO.elementAt(1) + " )\n");
				bwOut.write("\n      Climate\n");
				bwOut.write("         >=         <          |    Prob        Obs        CumProb    CumObs|     (CP-CO)^2\n");
				bwOut.write("       ------------------------+--------------------------------------------+----------------\n");
				cvPrevious = null;
				while (categoryIterator.hasNext())
				{
					cv = (categoryValues)categoryIterator.next();
					// The first category's lower bound is printed as 0.00. Each later category
					// uses the previous category's maximum as its lower bound.
					if (cvPrevious == null)
					{
						bwOut.write("        0.00 \t" + statRounder(cv.getFlowCategoryMax())+ "  \t |    " + statRounder( cv.getProbability() ) + "   \t" + cv.getObserved() + "   \t" + statRounder( cv.getCumProbability()) + "   \t" + cv.getCumObserved() + " | " + "   \t" + statRounder(cv.getDiffSquared()) + "\n");
					}
					else
					{
					    // the last category has no upper flow bound
					    if (categoryIterator.hasNext())
						{
							bwOut.write("        " + statRounder(cvPrevious.getFlowCategoryMax())+"\t" + statRounder(cv.getFlowCategoryMax()) + "\t |    " + statRounder( cv.getProbability() ) + "   \t" + cv.getObserved() + "   \t" + statRounder( cv.getCumProbability()) + "   \t" + cv.getCumObserved() + " | " + "   \t" + statRounder(cv.getDiffSquared()) + "\n");
						}
						else
						{
							bwOut.write("        " + statRounder(cvPrevious.getFlowCategoryMax())+"\t\t\t |    " + statRounder( cv.getProbability() ) + "   \t" + cv.getObserved() + "   \t" + statRounder( cv.getCumProbability()) + "   \t" + cv.getCumObserved() + " | " + "   \t" + statRounder(cv.getDiffSquared()) + "\n");
						}
					}
					cvPrevious = cv;
				}
				bwOut.write("       ------------------------+--------------------------------------------+----------------\n");
			    bwOut.write("                                                                    RPS     |    " + statRounder(fv.getSum()) + "\n\n");
// forecast
				bwOut.write("      Forecast\n");
				bwOut.write("         >=         <          |    Prob        Obs        CumProb    CumObs|     (CP-CO)^2\n"); 
				bwOut.write("       ------------------------+--------------------------------------------+----------------\n");
				// The forecast table is built the same way as the climate table above, from the
				// matching forecast entry.
				fv = (forecastValues)forecastIterator.next();
				categoryIterator = fv.getAllCategoryValues().iterator();
				cvPrevious = null;
				while (categoryIterator.hasNext())
				{
					cv = (categoryValues)categoryIterator.next();
					if (cvPrevious == null)
					{
						bwOut.write("        0.00 \t" + statRounder(cv.getFlowCategoryMax())+ "  \t |    " + statRounder( cv.getProbability() ) + "   \t" + cv.getObserved() + "   \t" + statRounder( cv.getCumProbability()) + "   \t" + cv.getCumObserved() + " | " + "   \t" + statRounder(cv.getDiffSquared()) + "\n");
					}
					else
					{
						if (categoryIterator.hasNext())
						{
							bwOut.write("        " + statRounder(cvPrevious.getFlowCategoryMax())+"\t" + statRounder(cv.getFlowCategoryMax()) + "\t |    " + statRounder( cv.getProbability() ) + "   \t" + cv.getObserved() + "   \t" + statRounder( cv.getCumProbability()) + "   \t" + cv.getCumObserved() + " | " + "   \t" + statRounder(cv.getDiffSquared()) + "\n");
						}
						else
						{
							bwOut.write("        " + statRounder(cvPrevious.getFlowCategoryMax())+"\t\t\t |    " + statRounder( cv.getProbability() ) + "   \t" + cv.getObserved() + "   \t" + statRounder( cv.getCumProbability()) + "   \t" + cv.getCumObserved() + " | " + "   \t" + statRounder(cv.getDiffSquared()) + "\n");
						}
							
					}
					cvPrevious = cv;
				}
				bwOut.write("       ------------------------+--------------------------------------------+----------------\n");
			    bwOut.write("                                                                    RPS     |    " + statRounder(fv.getSum()) + "\n\n");
			    bwOut.write("                                                                   RPSS     |    " + statRounder( ((Double)RPSSIterator.next()).doubleValue()) + "\n\n");
				if (obsIteratorO.hasNext()) obsO = (Vector)obsIteratorO.next();
			}
			
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Builds the whole table as one string and writes it once. The first line holds the averages
	 * under a NaN year, and each later line holds year, climate RPS, forecast RPS and RPSS
	 * separated by tabs, formatted to two decimals.
	 */
	boolean formatTableOSStream(BufferedWriter bwOut)
	{
	    String mthd = "Reliability_stat::formatTableOSStream";
	    get_msgLog().writeMessage( "                 "+mthd+"\n" );

	    NumberFormat freqfmt = NumberFormat.getInstance();
	    freqfmt.setMaximumFractionDigits(2);
	    freqfmt.setMinimumFractionDigits(2);
	    freqfmt.setMaximumIntegerDigits(1);
	    freqfmt.setMinimumIntegerDigits(1);
	    NumberFormat catfmt = NumberFormat.getInstance();
	    catfmt.setMaximumFractionDigits(2);
	    catfmt.setMinimumFractionDigits(2);
		
		get_categoryMaxValues();
				
		String aline;
		String numberstr;
		Iterator forecastIterator;
		Iterator rpssIterator;

		Integer year;
		try
		{
			bwOut.write("% Formatted for Matlab and Spreadsheets; <tab> delimited columns.\n");
			bwOut.write("%\n");

// Insert a header
			bwOut.write("% ==========================\n");
			bwOut.write("% Ranked Probability Skill Score.\n");
			bwOut.write("% ==========================\n");
			bwOut.write("%  Columns are Year, climate RPS, Forecast RPS, and RPSS \n");
			bwOut.write("% with the first row the average (and therefore it has a year of Nan)\n");
			bwOut.write("% the Skill socre is reported as a % so divide by 100 in plts\n");
			bwOut.write("% NEED to include in here the probability threholds used in the calculations.\n");

			double rpsC;
			double rpsF;
			double RPSSVal;
			forecastValues fvC;
			forecastValues fvF;
			forecastValues fvS;
			 forecastIterator = _RPSDataC.iterator();
			 rpssIterator = _RPSS.iterator(); 

	// write the average scores into the file
			aline = "NaN\t";
			aline = aline + catfmt.format(_averageRPSc) + "\t";
			aline = aline + catfmt.format(_averageRPSf) + "\t" + catfmt.format(_averageRPSS) + "\n";
			int index = 0;
			while (forecastIterator.hasNext())
			{
				fvC =	(forecastValues)forecastIterator.next();
				year = fvC.getYear();
				aline =  aline  + year + "\t";
				rpsC = fvC.getSum();
				numberstr =  catfmt.format(rpsC);
				aline =  aline  + numberstr + "\t";
				fvF =	(forecastValues)_RPSDataF.elementAt(index);
				rpsF = fvF.getSum();
				numberstr =  catfmt.format(rpsF);
				aline =  aline  + numberstr + "\t";
				fvS =	(forecastValues)_RPSDataF.elementAt(index);
				RPSSVal = ((Double)rpssIterator.next()).doubleValue();
				numberstr =  catfmt.format(RPSSVal);
				aline =  aline  + numberstr + "\n";
				index = index +1;
			}
			bwOut.write(aline+"\n");
			bwOut.write("\n");
		}
		catch ( IOException e ) 
		{
			e.printStackTrace();
		}
		
		return true;
	}

	/**
	 * Reads no properties; it only logs a message and returns true.
	 */
	public boolean getStatModuleProperties()
	        throws statException
	{
		String mthd = "getStatModuleProperties";
		get_msgLog().writeMessage( "   >>---> "+mthd+" Working here!!!! \n\n" );
		
	    return true;
	}	
    /**
     * Both population calls, with data types 4 and then 3, must succeed. Any exception from either
     * one is caught and reported as false, which stops runStatModule.
     */
    boolean readData(  )
    {
	    String mthd = "readData";
	    get_msgLog().writeMessage( "              "+mthd+"\n" );
	    
	    try 
		{
	      if ( ! get_DMI().populateData( _timeIteration, 4 ) )
	      {
        	return false;
	      }
	      if ( get_DMI().populateData( _timeIteration, 3 ) )
	      {
	        return true;
	      }
	      return false;
		  } 
		catch ( Exception e )
		{
			return false;
		}
    }
    
	/**
	 * The DMI must be set first, because every later step reaches the data through get_DMI. The
	 * steps run in order and stop at the first one that returns false.
	 */
	@Override
	public boolean runStatModule( probVerDMI dmiObj, int timeIteration )
    				throws statException
    {
		String mthd = "RPS_stat.runStatModule";
		get_msgLog().writeMessage( "   >>--->     "+ mthd+"\n" );
		set_DMI( dmiObj );
		_timeIteration = timeIteration;

		
		if ( ! readData(  ) ) return false;
		if ( ! computeStatistic(  ) ) return false;
		if ( ! writeData(  ) ) return false;
		
		return true;
    }
	
	/**
	 * Works on the last element of rpsData. The first category whose upper bound is above
	 * _observed gets observed 1; if none qualifies, the last category does. Each category's
	 * cumulative observed is the running sum. With bounds 50, 100, 100 and an observation of 70,
	 * the second category is marked and its cumulative becomes 1. The third category is then not
	 * marked, because its predecessor's cumulative is already 1.
	 */
	boolean setObservedData(Vector rpsData)
	{
	 // Mark the category holding the observed value and accumulate the observed values
		double previousVal = 0;

		categoryValues category;
		categoryValues previous = null;

		int width = get_probabilityLevels().size();
		
// Walk through all the categories
	forecastValues foreValue = (forecastValues)rpsData.lastElement();
    Iterator categoryIterator = foreValue.getAllCategoryValues().iterator();
	while (categoryIterator.hasNext())
	{
		category =	(categoryValues)categoryIterator.next();
		// Once an earlier category has CumObserved 1, no later category is marked, so at most one
		// category holds the observation. The last category has no upper bound, so it takes an
		// observation at or above every bound.
		if ((_observed < category.getFlowCategoryMax() || !categoryIterator.hasNext()) && (previous == null || previous.getCumObserved() == 0)) 
		{
			category.setObserved(1);
		}
		if (previous == null) 
		{
			category.setCumObserved(category.getObserved());
		}
		else
		{
			category.setCumObserved(previous.getCumObserved() + category.getObserved());
		}
		previous = category;
	}
	return true;
	}
	
	/**
	 * Fails when no probability levels exist. Otherwise it first converts the levels into flow
	 * thresholds, then counts, for each forecast, the share of its traces that falls between
	 * consecutive thresholds.
	 */
	boolean setProbabilityByCategory(boolean reducedRange)
	{
	    String mthd = "setProbabilityByCategory";
	    get_msgLog().writeMessage( "              "+mthd+"\n" );
		
		if ( get_probabilityLevels().size() == 0 )
		{
			String mssg = " Error: ProbabilityLevels are NOT available! Unable to proceed!\n";
			get_msgLog().writeMessage( mssg );
			get_msgLog().writeMessage( mthd, mssg );
			return false;
		}
		_fProbByCat = new Vector();
		int cStart;
		int cEnd;
		int n;
		int t;
		int h;
		int hStart;
		int cc;
		double[] tmpFP;
		double[] shoData;
		double probLevel;
		double pU;
		double p;
		double pL;
		double vU;
		double vL;
		double pb;
		double previous;
		double total;
		double value;
		double[] previousSHOData;
		Vector tmpSFD;
				
		// cSize is the level count L. Each array has L+2 slots: slot 0 holds a header value, slots
		// 1 to L hold categories, and slot L+1 holds the total.
		int NumRanges = get_probabilityLevels().size();

		cStart = 0;
		cEnd = get_probabilityLevels().size() - 1;
		int cSize = get_probabilityLevels().size();
		
		tmpFP = new double[1 + cSize + 1];
		hStart = 0;
		cc = 0;
		// Only the first L-1 levels are turned into thresholds here, and each level fills exactly
		// one slot, since cc is incremented once per pass.
		for (int c = cStart; c < cEnd; c++)
		{
			probLevel = ((Double)get_probabilityLevels().elementAt(c)).doubleValue();
// Look for probLevel in historic obs data and interpolate the matching flow value
			if ( hStart < get_DMI().get_sortedHistoricalObsData().size() )
			{
				// Searches from hStart, where the previous level's match was found, for the first
				// observation whose rank is above the level.
				for (h = hStart; h < get_DMI().get_sortedHistoricalObsData().size(); h++)
				{
					shoData = (double[])get_DMI().get_sortedHistoricalObsData().elementAt(h);
					if (probLevel < shoData[3])
					{
						if (h == 0)
						{
          	// interpolate between zero and the first value
		                pU = 0.0;
		                p = probLevel;
            	    	pL = shoData[3];
		                vU = 0.0;
            	    	vL = shoData[2];
		                // Linear interpolation between rank 0 at flow 0 and the first observation.
		                // A level of 10 with a first rank of 20 at flow 100 gives 100 * 10 / 20 =
		                // 50.
		                tmpFP[cc + 1] = vU - (((pU - p) / (pU - pL)) * (vU - vL));
            		    cc++;
						}
						else
						{
          	// get a value below it for the probability calculation
					        previousSHOData = (double[])get_DMI().get_sortedHistoricalObsData().elementAt(h - 1);
            		    	pU = previousSHOData[3];
		                	p = probLevel;
            		    	pL = shoData[3];
		                	vU = previousSHOData[2];
					        vL = shoData[2];
		                	// Interpolation between the two neighbouring ranks. With rank 20 at
		                	// flow 100, rank 40 at flow 300 and a level of 30, this gives 100 -
		                	// (-10 / -20) * (-200) = 200.
		                	tmpFP[cc + 1] = vU - (((pU - p) / (pU - pL)) * (vU - vL));
            		    	cc++;
						}
						hStart = h;
						break;
					}
				}
				// No rank exceeded the level, so the category maximum value at the same position
				// is used and a message is logged.
				if (h >= get_DMI().get_sortedHistoricalObsData().size())
				{
					hStart = h;
					tmpFP[cc + 1] = ((Double)get_categoryMaxValues().elementAt(cc)).doubleValue();
					String mssg = "CategoryMaxValue " + tmpFP[cc + 1] + " is beyond the end of the Sorted HistObs data.\n";
					get_msgLog().writeMessage(mthd, mssg); 	
					cc++;
				}
			}
			else
			{
			   // if above the end of the SHOData - use the category max value
 				tmpFP[cc + 1] = ((Double)get_categoryMaxValues().elementAt(cc)).doubleValue();
				String mssg = "CategoryMaxValue " + tmpFP[cc + 1] + " is beyond the end of the Sorted HistObs data.\n";
				get_msgLog().writeMessage(mthd, mssg); 	
				cc++;
			}
		}
		// The last category has no upper flow, so slot L copies the last threshold in slot L-1.
		tmpFP[tmpFP.length - 2] = tmpFP[tmpFP.length - 3]; //set flow threshholds to something large = to the last flow category.
		_fProbByCat.addElement(tmpFP);
				
		for (n = 1; n < get_DMI().getNForecasts(); n++)
		{
			tmpFP = new double[1 + cSize + 1];
			tmpFP[0] = ((Double)((Vector)get_DMI().get_sortedForecastData().elementAt(0)).elementAt(n)).doubleValue();
	
// Walk through the category flow values to count the traces in each category
			previous = 0;
			pb = 0;
			total = 0;
			// Runs over thresholds 1 to L-1. Each search starts again from trace 1, finds the
			// first trace at or above the threshold, and counts the traces between the previous
			// stop and that one.
			for (int c = 1; c < ((double[])_fProbByCat.firstElement()).length - 2; c++)
			{
				value = ((double[])_fProbByCat.firstElement())[c];
     		    for (t = 1; t <= get_DMI().getNtraces(); t++) // Walk through the sorted forecast list for the forecast
                {
					tmpSFD = (Vector)get_DMI().get_sortedForecastData().elementAt(n);
                	if (((Float)tmpSFD.elementAt(t)).doubleValue() >= value) 
                	{
                		pb = (t -1 - previous) / get_DMI().getNtraces();
               			tmpFP[c] = pb;
                		previous = t - 1;
                		break;
                	}
                }
     		    // If no trace reaches the threshold, t ends at Ntraces + 1, so this category takes
     		    // every remaining trace and the later categories get 0.
     		    if (t > get_DMI().getNtraces()) 
                {
					pb = (t -1 - previous) / get_DMI().getNtraces();
               		tmpFP[c] = pb;
                	previous = t - 1;
                }
                total = total + pb;
			}
     	    // The top category takes the traces left after the last threshold. With 10 traces and
     	    // thresholds 50 and 100, traces 1-3 below 50 give 0.3, traces 4-7 give 0.4, and the
     	    // remaining 3 give 0.3, for a total of 1.0.
     	    pb = (get_DMI().getNtraces() - previous) / get_DMI().getNtraces();
			int firstFPLen = ((double[])_fProbByCat.firstElement()).length;
			tmpFP[firstFPLen - 2] = pb;
			total = total + pb;
			tmpFP[firstFPLen - 1] = total;
			_fProbByCat.addElement(tmpFP);
		}
		
		return true;
	}
	
    /**
     * Appends one categoryValues per probability level to the last element of rpsData, with flow
     * maxima taken from the threshold row. For climatology (y < 0) a category's probability is its
     * level minus the previous level, so levels 20, 50, 100 give 20, 30, 50, each with the level
     * as its cumulative probability. Otherwise the probabilities come from _fProbByCat element y
     * and are summed into the cumulative.
     */
    boolean setProbabilityData( Vector rpsData, int y )
	{
		double previousVal = 0;
		int NumRanges = get_probabilityLevels().size();
		double[] tmpFP = (double[])_fProbByCat.firstElement();
		double[] tmpFP2;
		
		forecastValues foreValue = (forecastValues)rpsData.lastElement();
		
		double current = 0;
		double value;
		double cumProb = 0;
		for (int i = 0; i < NumRanges; i++)
		{
			categoryValues cv = new categoryValues(0,0);

			if (y < 0) //the climatology case
			{
				value = ((Double)get_probabilityLevels().elementAt(i)).doubleValue();
				current = value - previousVal;
				previousVal = value;
				cumProb = cumProb + current;
			}
			else
			{
				tmpFP2 = (double[])_fProbByCat.elementAt(y);
				current = tmpFP2[i + 1];
				cumProb = cumProb + current;
				previousVal = current;
			}
			cv.setCumProbability(cumProb);
			cv.setProbability(current);
			cv.setFlowCategoryMax(tmpFP[i + 1]);
			foreValue.getAllCategoryValues().addElement(cv);
		}
		return true;
	}
	
	/**
	 * Each of the five outputs is controlled by its own parameter and is skipped when
	 * buildOutputFilename returns null or the file cannot be opened. Each file is closed right
	 * after it is formatted, and the method returns true whatever happens.
	 */
	boolean writeData()
	{
	    BufferedWriter _bwResults = null;
	    BufferedWriter _bwSourceData = null;
	    BufferedWriter _bwWork = null;
	    BufferedWriter _bwXML = null;
	    BufferedWriter _bwTable = null;
	    	    
	    String mthd = "writeData";
	    get_msgLog().writeMessage( "              "+mthd+"\n" );
			
		String outFile = null;
	
		//Output result data
	
		outFile = buildOutputFilename( getParameterValue( "StatTableOutput" ), "results" );
		
		if ((outFile !=  null))
		{
			get_msgLog().writeMessage( "                 RPS Result        out to "+outFile+"\n" );
			_bwResults = openOutputFile( outFile );
			if ( _bwResults != null )
		          try 
		          {		
	                   	formatResultOSStream(_bwResults);
	                   	_bwResults.close();
		          } 
		          catch (IOException e) 
		          {
	                   	e.printStackTrace();  
			      }
		}
	
		//Output source data/intermediate results - Data used to compute result but have been sorted by rank order	
		outFile = buildOutputFilename( getParameterValue( "DataOutput" ), "data" );
		if ( outFile !=  null )
		{
			get_msgLog().writeMessage( "    Source Data       out to "+outFile+"\n" );
			_bwSourceData = openOutputFile( outFile );
			if ( _bwSourceData != null )
		          try 
		          {		
	                    	formatSourceDataOSStream(_bwSourceData);
	                    	_bwSourceData.close();
		          } 
		          catch (IOException e) 
		          {
	                    	e.printStackTrace();
			      }
		}					
	
		//Output internal workings data
		outFile = buildOutputFilename( getParameterValue( "IntWorkOutput" ), "iwk" );
		if ((outFile !=  null))
		{
			get_msgLog().writeMessage( "    Work Data       out to "+outFile+"\n" );
			_bwWork = openOutputFile( outFile );
			if ( _bwWork != null )
		          try 
		          {		
	                    	formatWorkOSStream(_bwWork);
	                    	_bwWork.close();
		          } 
		          catch (IOException e) 
		          {
	                    	e.printStackTrace();
			      }
	    }					
	
	
		//Output Result in XML format
		outFile = buildOutputFilename( getParameterValue( "StatXMLOutput" ), "XML" );
		if ((outFile !=  null))
		{
			get_msgLog().writeMessage( "    RPS Result in XML format out to "+outFile+"\n" );
			_bwXML = openOutputFile( outFile );
			if ( _bwXML != null )
		          try 
		          {		
			          	// The XML output wraps the same text that formatResultOSStream writes for
			          	// the results file between RPS tags.
			          	_bwXML.write( "<RPS>\n" );
	                    formatResultOSStream(_bwXML);
	 					_bwXML.write( "\n</RPS>\n" );
	                    _bwXML.close();
		          } 
		          catch (IOException e) 
		          {
	                    e.printStackTrace();
			      }
		}					
// output the matlab table
		outFile = buildOutputFilename( getParameterValue( "MatlabTableOutput" ), "table" );
		if ( (outFile !=  null) )
		{
			get_msgLog().writeMessage( "    RPSS Result in  format out to "+outFile+"\n" );
			_bwTable = openOutputFile( outFile );
			if ( _bwTable != null )
		          try 
		          {		
	                    formatTableOSStream( _bwTable );
	                    _bwTable.close();
		          } 
		          catch (IOException e) 
		          {
	                    e.printStackTrace();
			      }
		}					
	    get_msgLog().writeMessage( "\n" );
	    
	    return true;
	}		
	
	public Vector get_RPSdata() {
		return _RPSdata;
	}
	
	public void set_RPSdata(Vector sdata) {
		_RPSdata = sdata;
	}
		
	public double get_averageRPSc() {
		return _averageRPSc;
	}
	
	public void set_averageRPSc(double _averagerps) {
		_averageRPSc = _averagerps;
	}
	
	public double get_averageRPSf() {
		return _averageRPSf;
	}
	
	public void set_averageRPSf(double _averagerps) {
		_averageRPSf = _averagerps;
	}
		
	/**
	 * Returns _averageRPSS, the averaged skill score, not an average RPS.
	 */
	public double get_averageRPS() {
		return _averageRPSS;
	}
	
	public void set_averageRPS(double _averagerps) {
		_averageRPSS = _averagerps;
	}

}
