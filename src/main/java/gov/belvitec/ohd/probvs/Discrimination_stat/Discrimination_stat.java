/*
 * Computes a discrimination statistic for probabilistic forecasts and writes it to files. For each
 * observed category, it counts how often each forecast category's probability fell into each
 * probability bin. runStatModule drives the fixed order readData, computeStatistic, writeData, and
 * stops at the first false. computeStatistic interpolates category bounds from the ranked
 * historical observations, turns each forecast's sorted traces into per-category probabilities in
 * _fProbByCat, and populateWorkArray combines those with the observed series into the count and
 * frequency table _DisData. The format methods only read _fProbByCat and _DisData, so they depend
 * on computeStatistic having run first.
 */
package gov.belvitec.ohd.probvs.Discrimination_stat;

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

public class Discrimination_stat extends statModule {
	private static int PROB_BY_CAT = 0;	
	private static int FORECAST = 2;

	//	Work only done and defined at the forecast points for each trace
	int _timeIteration;
	Vector _RPSdata = null;		//  raw data points		{forecast-time, RPS}
	double _RPS;
	/**
	 * The value setObservedData places into a category: the first category whose max value exceeds
	 * it is marked as observed.
	 */
	double _observed;
	
	/**
	 * Row 0 holds the category upper bounds in slots 1..K, with the last bound copied into slot K.
	 * Each later row holds a forecast stamp in slot 0, the K category probabilities in slots 1..K
	 * and their sum in slot K+1. Every row therefore has K+2 slots, and the methods recover K as
	 * the row length minus 2.
	 */
	Vector _fProbByCat;		//  indexed by [forecast][Category]
	/**
	 * Climatological share of each of the K categories, filled by setDataTypePercentages.
	 * populateWorkArray copies entry i into column 0 of category i's frequency row.
	 */
	Vector _dataTypePercentages;
	/**
	 * After populateWorkArray this holds 4+2K rows of 2+L*K doubles (K categories, L probability
	 * levels). Rows 0 and 1 hold each column's probability bin bounds and rows 2 and 3 the
	 * category bounds; then each observed category has a count row followed by a frequency row.
	 * From column 2 on, columns come in blocks of K: one block per probability bin, one column per
	 * forecast category.
	 */
	Vector _DisData;		//  Statistics per category 
	/**
	 * Parallel copy of the bounds and frequencies in _DisData. From row 4 it uses one compact row
	 * per category instead of _DisData's count/frequency pairs; it is sized in computeStatistic.
	 */
	double _statistics[][];
	
	/**
	 *	Constructor for the discrimination statistic.
	 */
	public Discrimination_stat() {
		// Becomes the statistic-name part of every default output filename.
		statShortName = "Discrimination_stat";
		_DisData = new Vector();
	}

	
	
	/**
	 * Method to format the output file name as: 
	 * <output_dir> + <file_name_mask> + "." + <CarryOverDate> + "." + <ShefCode> + "." + <Stat-module-name> + "." + <ext> 
	 * @param outFileName  choice of filename
	 * @param ext  extension used for the default filename
	 * @return  String containing the output file name
	 */
	String buildOutputFilename(String outFileName, String ext){
		String filename = null;
		// An empty choice yields null, which writeData reads as "skip this output". The tests
		// ignore case. Any other name is appended to the output directory as given, with no
		// extension added.
		if(outFileName.equalsIgnoreCase("")){
			filename = null;
		}else if(outFileName.equalsIgnoreCase("<default>")) {
			filename = new String( get_DMI().getOutputDir() + get_DMI().getFileNameMask()+ 
					"." + get_DMI().getCarryoverMonthDay() + "." + get_DMI().getShefCode() +
					"." + statShortName + "." + ext);
		}else {
			filename = new String(get_DMI().getOutputDir() + outFileName);
		}		
		return(filename);
	}

	
	/**
	 * Sorts the data, sets the category and probability levels and fills the work array.
	 * 
	 */
	boolean computeStatistic(){
		String mthd = "computeStatistic";
		get_msgLog().writeMessage("              " + mthd + "\n");
	
		// Both sorts must succeed first. The interpolation reads the rank and value columns of the
		// sorted historical observations, and the trace scan relies on each forecast's traces
		// being in ascending order.
		if (!get_DMI().sortForecasts())
			return(false);
		
		if (!get_DMI().sortHistoricObs()) {
			return(false);
		}

		// Category probability levels are derived from the historical ranks (value column 2, rank
		// column 3) only when category max values exist. Those levels then feed
		// setProbabilityByCategoryUsingMaxCategoryValues.
		if(setCategoryMaxValues()) {
			int dataColumn = 2, rankColumn = 3;
			if(!assignCatProbabilityLevels(get_DMI().get_sortedHistoricalObsData(), dataColumn, rankColumn)) {
				return(false);
			}
		}
		if (!setProbabilityLevels()) {
			return(false);
		}
		// With no category max values, the bounds come straight from the probability levels;
		// otherwise they come from the category levels derived above.
		if(get_categoryMaxValues().size() == 0) {
			setProbabilityByCategory(true);
		}else {
			setProbabilityByCategoryUsingMaxCategoryValues();
		}

		// This width includes the stamp and total slots, so it is K+2 where the work array methods
		// use K.
		int nDataType = ((double[])_fProbByCat.firstElement()).length;
		
		// Must exist before populateWorkArray, which writes its rows 0 to 3, one row per category
		// after them, and columns below 2+L*K.
		_statistics = new double[4 + nDataType][2 + get_probabilityLevels().size() * ( nDataType ) ];
		if(populateWorkArray(_DisData) == false) return(false);;
		return(true);
	}

	
	/**
	 * Opens the file for overwriting, not appending. On an IOException it prints the trace and
	 * returns null, and each caller in writeData then skips that output.
	 */
	BufferedWriter openOutputFile(String outfile) {
		BufferedWriter bwOut = null;
		try {
			FileWriter out = new FileWriter(outfile, false);
			bwOut = new BufferedWriter(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return(bwOut);
	}
	/**
	 * Writes the discrimination results table.
	 * @return  boolean indicating success of result formatting.
	 */
	boolean formatResultOSStream(BufferedWriter bwOut){
		String mthd = "formatResultOSStream";				
		get_msgLog().writeMessage("                 " + mthd + "\n");
		int r, c, n;
		double tmpVal[], tmpNextVal[];  
		// K is recovered from the width of the _fProbByCat rows. Stepping c by K from 2 visits the
		// first column of each probability bin block.
		int nRows = _DisData.size();
		int nColumns = ((double[])_DisData.firstElement()).length;;
		int nDataTypes = ((double[])_fProbByCat.firstElement()).length - 2;;

		try {
			bwOut.write("1) Discrimination Results\n");
			bwOut.write("   ----------------------\n\n");
			bwOut.write("\n     3.2) Discrimination\n");
			bwOut.write("                           | For all forecasts where the obs occurred from C1 to <C2, the probability of the forecast was:\n");
			bwOut.write("                           |\n");
			bwOut.write("          Observation      ");
			// Each bin header shows rows 0 and 1 as rounded percents; bin bounds 0.33 and 0.67
			// print as "33% to <67%".
			for(c = 2;c < nColumns; c+=nDataTypes) {
				bwOut.write("|        " + Math.round(100.0*((double[])_DisData.elementAt(0))[c]) + "% to <" + Math.round(100.0*((double[])_DisData.elementAt(1))[c]) + "%");
			}
			
			bwOut.write("\n          From C1  to  < C2|");
			for(n = 0; n < nDataTypes; ++n) bwOut.write("-----");
			for(c = 2 + nDataTypes;c < nColumns; c+=nDataTypes) {
				bwOut.write("-|");
				for(n = 0; n < nDataTypes; ++n) bwOut.write("-----");
			}
			bwOut.write("\n                %     # Obs");
			for(c = 2;c < nColumns; c+=nDataTypes) {
				bwOut.write("| ");					
				// Forecast category labels F0, F1 and so on are padded to equal width for indexes
				// below 100. A 100th category prints N/A and ends the labels for that bin.
				for(n=0;n < nDataTypes; n++) {
					if(n < 10)					
						bwOut.write(" F" + String.valueOf(n)+"  ");
					else if(n<100)
						bwOut.write(" F" + String.valueOf(n)+" ");
					else {
						bwOut.write(" N/A ");
						break;
					}
				}
			}

			bwOut.write("\n       --------------------");
			for(c = 2;c < nColumns; c+=nDataTypes) {
				bwOut.write("|");					
				for(n=0;n < nDataTypes; n++)
					bwOut.write("-------");
			}
			
			
		    // Rows come in pairs from 4. The even row holds the category bounds in columns 0 and
		    // 1; the odd row holds the observation count in column 1 and the frequencies from
		    // column 2.
		    for(r=4; r < nRows; r+=2) {
		    	tmpVal = (double[]) _DisData.elementAt(r);
		    	tmpNextVal = (double[]) _DisData.elementAt(r+1);
		    	bwOut.write("\n            ");
	    		// Values below -999 are the open-end sentinels set in populateWorkArray, so a
	    		// blank is printed instead.
	    		if(tmpVal[0] < -999)
	    			bwOut.write("          ");
	    		else 
	    			bwOut.write("" + tmpVal[0]);
	    		if(tmpVal[1] < -999)
	    			bwOut.write("\t");
	    		else
	    			bwOut.write("\t"+tmpVal[1]);
		    	
		    	// A category no observation fell into carries only -999.99 placeholder
		    	// frequencies, so NaN is printed in their place.
		    	if(tmpNextVal[1] > 0.0) {
		    		for(c = 2;c < nColumns; c+=nDataTypes) {
						bwOut.write(" |");					
						for(n=0;n < nDataTypes; n++)
							bwOut.write(statRounder(tmpNextVal[c+n]) + "\t");
		    		}
		    	}else {
		    		for(c = 2;c < nColumns; c+=nDataTypes) {
						bwOut.write(" |");					
						for(n=0;n < nDataTypes; n++)
							bwOut.write("NaN\t");
		    		}
		    	}
		    }
		    
			bwOut.write("\n\n                             Where the following applies\n");

			bwOut.write("\n                                  |      From      to <");
			
			bwOut.write("\n                             -----+--------------------");
		    // Legend of the lower and upper category bound for each forecast category, read from
		    // rows 2 and 3 of the first bin block; open ends print blank.
		    for(n=0;n < nDataTypes; n++) {
		    	bwOut.write("\n                             ");
		    	if(n < 10)
					bwOut.write(" F" + String.valueOf(n)+"  ");
				else if(n<100)
					bwOut.write(" F" + String.valueOf(n)+" ");
				else {
					bwOut.write(" N/A ");
					break;
				}
		    	bwOut.write("|");
		    	if( ((double[])_DisData.elementAt(2))[2+n] < -999)
					bwOut.write("          ");
		    	else 					
		    		bwOut.write("    " + ((double[])_DisData.elementAt(2))[2+n]);
		    	if(((double[])_DisData.elementAt(3))[2+n] < -999)
					bwOut.write("          ");
		    	else 					
		    		bwOut.write("    " + ((double[])_DisData.elementAt(3))[2+n]);
		    }
		    bwOut.write("\n\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Write errors are only printed; the method returns true either way.
		return(true);
	}

	
	/**
	 * Writes the forecast, observed and historical observed source data.
	 * 
	 */
	boolean formatSourceDataOSStream(BufferedWriter bwOut){
		String mthd = "RPSSStat::formatSourceDataOSStream";

		get_msgLog().writeMessage("                 " + mthd + "\n");

		//write out source data 
		try {
			//Forecast data block 

			bwOut.write("\n\n 1) Forecast");
			bwOut.write("\n    ---------\n\n");			
			//write the source data
			get_DMI().dumpForecastData(get_DMI().get_forecastData(),bwOut);

			//Observation data block 
			bwOut.write("\n\n 2) Observation");
			bwOut.write("\n    -------------\n");			

			bwOut.write("\n     Year |   observation \n");			

			// Each observed entry is a Vector of year (Integer) and value. Only years from
			// runStart to runEnd inclusive are written, while every historical observation below
			// is written.
			Iterator obsIterator = get_DMI().get_observedData().iterator();
			Vector obs;
			while(obsIterator.hasNext()) { 
				obs = (Vector)obsIterator.next();

				if (((Integer)obs.elementAt(0)).intValue() >= get_DMI().get_runStart() && 					
						((Integer)obs.elementAt(0)).intValue() <= get_DMI().get_runEnd())
					bwOut.write("\n     " + obs.elementAt(0) + " |   " + obs.elementAt(1) + " ");			
			}
			bwOut.write("\n\n\n");

			//Historical Observation data block
			bwOut.write("\n\n 3) Historical Observation");
			bwOut.write("\n    ----------------------\n");			

			bwOut.write("\n     Year |   observation \n");			

			obsIterator = get_DMI().get_historicalObsData().iterator();
			while(obsIterator.hasNext()) { 
				obs = (Vector)obsIterator.next();
				bwOut.write("\n     " + obs.elementAt(0) + " |   " + obs.elementAt(1) + " ");			
			}
			bwOut.write("\n\n\n");

		} catch (IOException e) {
			e.printStackTrace();
		}
		return(true);
	}

	/**
	 * Writes the sorted data and the intermediate discrimination work data.
	 * @return  boolean indicating success of result formatting.
	 */
	boolean formatWorkOSStream(BufferedWriter bwOut){
		String mthd = "Dis_tat::formatWorkOSStream";
		get_msgLog().writeMessage("                 " + mthd + "\n");

		Iterator forecastIterator;
		Iterator obsIterator;
		double tmpVal[], obs[], tmpNextVal[];  
		int r, c, n;
		
		int nRows = _DisData.size();
		int nColumns = ((double[])_DisData.firstElement()).length;
		int nDataTypes = ((double[])_fProbByCat.firstElement()).length - 2;
		
		try {
			//Forecast data block 

			bwOut.write("\n\n 1) Sorted Forecast");
			bwOut.write("  Rank = 100*n/(N+1)");
			bwOut.write("\n    ---------------\n\n");			
			//write the source data
			get_DMI().dumpForecastData(get_DMI().get_sortedForecastData(), bwOut);

			//Sorted historical observation data block 
			bwOut.write("\n\n 2) Sorted Historical Observation");
			bwOut.write("  Rank = 100*n/(N+1)");
			bwOut.write("\n    -----------------------------\n");			

			bwOut.write("\n             #       Value    Rank\n");			
			bwOut.write("\n            ----------------------\n");			

			// Each sorted historical row is a double array with a number in slot 0, the value in
			// slot 2 and the rank in slot 3.
			obsIterator = get_DMI().get_sortedHistoricalObsData().iterator();
			while(obsIterator.hasNext()) { 
				obs = (double[])obsIterator.next();

				bwOut.write("\n     " + obs[0] + "    " + obs[2] + "    " + statRounder(obs[3]) + " ");			
			}
			bwOut.write("\n\n\n");

			bwOut.write("\n\n 3) Discrimination work data");
			bwOut.write("\n    --------------\n");			

			bwOut.write("\n     3.1) Forecast probability by category\n");	
			
			bwOut.write("\n                  |");
			int cIndex = 1;	
			forecastIterator = _fProbByCat.iterator();
			// The first _fProbByCat row holds the category bounds and serves as the column header:
			// a "<" for each bound column and ">" for the open top category.
			tmpVal = (double[])forecastIterator.next();
			for(;cIndex < tmpVal.length - 1; cIndex++)
				bwOut.write("         <");
			bwOut.write("         > |");

			bwOut.write("\n            Year  |  ");

			for(cIndex = 1 ; cIndex < tmpVal.length - 1; cIndex++) {
				bwOut.write("  " + statRounder(tmpVal[cIndex]) + "\t");
			}

			bwOut.write("  | Total\n");
			bwOut.write("       -----------+");

			for(cIndex = 1 ; cIndex < tmpVal.length; cIndex++) {
				bwOut.write("----------");
			}
			bwOut.write("-+------\n");
			while(forecastIterator.hasNext()) { 
				tmpVal = (double[])forecastIterator.next();

				// Slot 0 is the forecast stamp. Adding runStart-1 moves a stamp of 1 onto
				// runStart, 2 onto runStart+1, and so on.
				bwOut.write("            " + (tmpVal[0] + (double)get_DMI().get_runStart()-1)+ "  |    ");

				for(cIndex = 1 ; cIndex < tmpVal.length-1; cIndex++) {
					bwOut.write(" " + statRounder(tmpVal[cIndex]) + "\t");
				}
				// The total column is written as the constant 1; the sum kept in the row's last
				// slot is not printed.
				bwOut.write( "| 1\n");					
			}
			bwOut.write("\n\n     3.2) Discrimination\n\n");

			bwOut.write("                           | For all forecasts where the obs occurred from C1 to <C2, the probability of the forecast was:");
			bwOut.write("\n                           |\n");			
			bwOut.write("          Observations     ");
			for(c = 2;c < nColumns; c+=nDataTypes) {
				bwOut.write("|        " + Math.round(((double[])_DisData.firstElement())[c]*100.0) + "% to <" + Math.round(((double[])_DisData.elementAt(1))[c]*100.0) + "%");
			}
			
			bwOut.write("\n        From C1  to  < C2 |");
			for(n = 0; n < nDataTypes; ++n)	bwOut.write("-----");
			for(c = 2 + nDataTypes;c < nColumns; c+=nDataTypes) {
				bwOut.write("-|");
				for(n = 0; n < nDataTypes; ++n)	bwOut.write("-----");
			}
			bwOut.write("\n             P(o)     # Obs");
			
			for(c = 2;c < nColumns; c+=nDataTypes) {
				bwOut.write("|");					
				for(n=0;n < nDataTypes; n++) {
					if(n < 10)					
						bwOut.write(" F" + String.valueOf(n)+"  ");
					else if(n<100)
						bwOut.write(" F" + String.valueOf(n)+" ");
					else {
						bwOut.write(" N/A ");
						break;
					}
				}
			}
			
		    // For each observed category, the first line shows its bounds and the raw counts per
		    // bin and forecast category. The second line shows the percent of run years, the count
		    // and the relative frequencies.
		    for(r=4; r < nRows; r+=2) {
		    	bwOut.write("\n       --------------------");
				for(c = 2;c < nColumns; c+=nDataTypes) {
					bwOut.write("-|");					
					for(n=0;n < nDataTypes; n++)
						bwOut.write("-----");
				}

		    	tmpVal = (double[]) _DisData.elementAt(r);
		    	tmpNextVal = (double[]) _DisData.elementAt(r+1);
		    	
		    	bwOut.write("\n       ");
	    		if(tmpVal[0] < -999)
	    			bwOut.write("          ");
	    		else
	    			bwOut.write(" \t"+tmpVal[0]);
	    		if(tmpVal[1] < -999)
	    			bwOut.write("          ");
	    		else
	    			bwOut.write(" \t"+tmpVal[1]);
	    		for(c = 2;c < nColumns; c+=nDataTypes) {
					bwOut.write("|");					
					for(n=0;n < nDataTypes; n++)
						bwOut.write("  " + tmpVal[c+n]);
	    		}
		    	// The percent divides the category's count by the number of run years; 3
		    	// observations over a 10-year run print 30.
		    	bwOut.write("\n       ");
		    	
		    	//percent
		    	bwOut.write(" \t"+Math.round((tmpNextVal[1]/(get_DMI().get_runEnd()-get_DMI().get_runStart() + 1))*100.0));

		    	//n
		    	bwOut.write(" \t"+Math.round((tmpNextVal[1])));
		    	
		    	
		    	if(tmpNextVal[1] > 0.0) {
		    		for(c = 2;c < nColumns; c+=nDataTypes) {
						bwOut.write("|");					
						for(n=0;n < nDataTypes; n++)
							bwOut.write("  " + statRounder(tmpNextVal[c+n]));
		    		}
		    	}else {
		    		for(c = 2;c < nColumns; c+=nDataTypes) {
						bwOut.write("|");					
						for(n=0;n < nDataTypes; n++)
							bwOut.write(" NaN ");
		    		}
		    	}
		    }
			bwOut.write("\n\n                             Where the following applies\n");

			bwOut.write("\n                                  |      From      to <");
			
			bwOut.write("\n                             -----+--------------------");
		    for(n=0;n < nDataTypes; n++) {
		    	bwOut.write("\n                             ");
		    	if(n < 10)
					bwOut.write(" F" + String.valueOf(n)+"  ");
				else if(n<100)
					bwOut.write(" F" + String.valueOf(n)+" ");
				else {
					bwOut.write(" N/A ");
					break;
				}
		    	bwOut.write("|");
		    	if( ((double[])_DisData.elementAt(2))[2+n] < -999)
					bwOut.write("          ");
		    	else 					
		    		bwOut.write("    " + ((double[])_DisData.elementAt(2))[2+n]);
		    	if(((double[])_DisData.elementAt(3))[2+n] < -999)
					bwOut.write("          ");
		    	else 					
		    		bwOut.write("    " + ((double[])_DisData.elementAt(3))[2+n]);
		    }
		    
		    bwOut.write("\n\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return(true);
	}

	/**
	 * Writes the discrimination diagram points as tab delimited columns.
	 * @return  boolean indicating success of result formatting.
	 */
	boolean formatTableOSStream(BufferedWriter bwOut){
		String mthd = "Discrimination_stat::formatTableOSStream";
		get_msgLog().writeMessage("                 " + mthd + "\n");

		double tmpVal[];
		int n, c, r;
		
		int nDataTypes = ((double[])_fProbByCat.firstElement()).length - 2;
		int nColumns = ((double[])_DisData.firstElement()).length;
		int nRows = _DisData.size();
		
		// Separate formats keep bounds at two decimals and, after the switch below, percents at
		// none. Both use the default locale's number symbols.
		java.text.NumberFormat freqfmt = java.text.NumberFormat.getInstance();
		freqfmt.setMaximumFractionDigits(2);
		freqfmt.setMinimumFractionDigits(2);
		freqfmt.setMaximumIntegerDigits(1);
		freqfmt.setMinimumIntegerDigits(1);

		java.text.NumberFormat catfmt = java.text.NumberFormat.getInstance();
		catfmt.setMaximumFractionDigits(2);
		catfmt.setMinimumFractionDigits(2);

		try {
			bwOut.write("% Formatted for Matlab and Spreadsheets; <tab> delimited columns.\n");
			bwOut.write("%\n");
			bwOut.write("% ==========================\n");
			bwOut.write("% Discrimination Disgram Points.\n");
			bwOut.write("% ==========================\n");
			bwOut.write("% First row is lower category bound. Second row is upper category bound.\n");
			bwOut.write("% Starts third row, columns are lower probability bound, upper probability\n");
			bwOut.write("% bound, probabilities for category one, probabilities for category two, ...\n");			
			    
			// The two bound lines open with two NaN placeholders for the bin bound columns. They
			// then repeat the K category bounds once per observed category, matching the K*K value
			// columns of each bin line; with K=3 every line has 2+9 fields. Open ends print as
			// -inf and inf.
			String aline = "NaN\tNaN";
			for (c = 4; c < nRows;  c+=2) {
			    for(n = 0; n < nDataTypes; ++n)  {
					if(((double[])_DisData.elementAt(2))[2+n] < -999) 
					    aline += "\t-inf";
					else
					    aline += "\t" + catfmt.format(((double[])_DisData.elementAt(2))[2+n]);
			    }
			}
			aline += "\nNan\tNaN";
			for (c = 4; c < nRows;  c+=2) {
			    for(n = 0; n < nDataTypes; ++n)  {
					if(((double[])_DisData.elementAt(3))[2+n] < -999) 
					    aline += "\tinf";
					else
					    aline += "\t" + catfmt.format(((double[])_DisData.elementAt(3))[2+n]);
			    }
			}
			aline += "\n";
			bwOut.write(aline);
			
			catfmt.setMaximumFractionDigits(0);
			catfmt.setMinimumFractionDigits(0);
			// One line per probability bin: the bin bounds as whole percents, then for each
			// observed category its K frequencies times 100, or NaN where no observation fell.
			for(c = 2;c < nColumns; c+=nDataTypes) {
				
				aline = catfmt.format(100.0 * ((double[])_DisData.elementAt(0))[c]) + "\t";
				aline += catfmt.format(100.0 * ((double[])_DisData.elementAt(1))[c]) + "\t";
			    for (r = 4; r < nRows;  r+=2) {
				    tmpVal = (double[]) _DisData.elementAt(r+1);
				    if(tmpVal[1] > 0.0) {
					for(n=0;n < nDataTypes; n++)
					    aline += catfmt.format(tmpVal[c+n]*100.0) + "\t";
				    } else {
					for(n=0;n < nDataTypes; n++)
					    aline += "NaN" + "\t";
				    }
				}
			    aline += "\n";
			    bwOut.write(aline);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return(true);
	}


	/**
	 * Only logs a message; it reads no properties and always returns true.
	 */
	public boolean getStatModuleProperties() throws statException {
		String mthd = "getStatModuleProperties";
		get_msgLog().writeMessage("   >>---> " + mthd + " Working here!!!! " + "\n\n");
		return true;
	}

	/**
	 * Fills the discrimination work array: probability bounds, category bounds,
	 * observation counts per category and the resulting relative frequencies.
	 */
	boolean populateWorkArray(Vector DISdata){
		String mthd = "Discrimination_stat::populateWorkArray";
		get_msgLog().writeMessage("              " + mthd );
		int nColumns;
		int r, rs, c, t, n; 
		int p;
		double from, to;
		double tmpFP[];
		
		Vector tmpProbLvls = get_probabilityLevels();
		int nProbLvls = tmpProbLvls.size();
		int nDataTypes = ((double[])_fProbByCat.firstElement()).length - 2;
		
		// With K categories and L levels, K=3 and L=2 give 10 rows and 8 columns, that is two bins
		// of three columns each.
		int nRows = 4 + nDataTypes*2;
		nColumns = 2 + nProbLvls * ( nDataTypes );

		for(r = 0; r < nRows; r++) {
			DISdata.addElement(new double[nColumns]);
		}
		
		// Bin 0 spans 0 to the first level. This inclusive loop also fills column 2+K, which the
		// next loops overwrite because that column starts the following block.
		for(c = 2; c <= (2+nDataTypes); c++) { 
			((double[])DISdata.elementAt(0))[c] =_statistics[0][c] = 0;
			((double[])DISdata.elementAt(1))[c] =_statistics[1][c] = (((Double)tmpProbLvls.elementAt(0)).doubleValue());
		}
		p = 1;
		// Middle blocks b span level b-1 to level b; the loop stops before the last block.
		for(c = 2+nDataTypes; c < nColumns-nDataTypes-1; c+=nDataTypes) {
			for(t = 0; t < nDataTypes; t++) {
				((double[])DISdata.elementAt(0))[c+t] =_statistics[0][c+t] = (((Double)tmpProbLvls.elementAt(p-1)).doubleValue());
				((double[])DISdata.elementAt(1))[c+t] =_statistics[1][c+t] = (((Double)tmpProbLvls.elementAt(p)).doubleValue());
			}
			p++;
		}

		// The last block spans the second-to-last to the last level; levels 0.5 and 1.0 give the
		// bins 0 to 0.5 and 0.5 to 1.0.
		for(c = nColumns-nDataTypes; c < nColumns; c++) { 
			((double[])DISdata.elementAt(0))[c] =_statistics[0][c] = (((Double)tmpProbLvls.elementAt(nProbLvls-2)).doubleValue());
			((double[])DISdata.elementAt(1))[c] =_statistics[1][c] = (((Double)tmpProbLvls.elementAt(nProbLvls-1)).doubleValue());
		}
		
		// Row 0 of _fProbByCat supplies the category upper bounds in slots 1..K.
		tmpFP = ((double[])_fProbByCat.firstElement());
		
		
		// Within each block, category t runs from the previous bound to bound t+1 of tmpFP. The
		// first category starts at the -99999.99 sentinel, and the last one's upper bound is
		// replaced by -99999.999, so the copied last slot of tmpFP never shows. The formatters
		// print both sentinels as open ends.
		for(c =2; c < nColumns; c+=nDataTypes) {
			p = 1;
			from =-99999.99;
			for(t = 0; t < nDataTypes; t++) {
				to = tmpFP[p++];
				((double[])DISdata.elementAt(2))[c+t] =_statistics[2][c+t] = from;
				from =
				((double[])DISdata.elementAt(3))[c+t] =_statistics[3][c+t] = to;
			}
			((double[])DISdata.elementAt(3))[c+t-1] =_statistics[3][c+t-1] = -99999.999;
		}

		//populate data frequency
		p = 1;
		from =-99999.999;
		// Each category's even row gets its bounds, and its odd row gets the climatological share.
		// The loop stops one category early, so the statements after it give the last category its
		// open upper sentinel.
		for(rs=4,r = 4; r < nRows-2;  r+=2, rs++) {
			to = tmpFP[p];
			((double[])DISdata.elementAt(r))[0] =_statistics[rs][0] = from;
			((double[])DISdata.elementAt(r))[1] =_statistics[rs][1] = to;
			((double[])DISdata.elementAt(r+1))[0] = ((Double)_dataTypePercentages.elementAt(p-1)).doubleValue();
			p++;
			from = to;
		}
		
		((double[])DISdata.elementAt(r))[0] =_statistics[rs][0] = from;
		((double[])DISdata.elementAt(r))[1] =_statistics[rs][1] = -99999.999;
		((double[])DISdata.elementAt(r+1))[0] = ((Double)_dataTypePercentages.elementAt(nDataTypes-1)).doubleValue();
		
		//Iterate over ob point
		//Iterate over forecasts 
		double year;
		int y, dt, yStart, numYear, fy;
		boolean added;
		//first must make sure observed pts are in year order!
		get_DMI().sortObserved();
		// Years are counted inclusively, so a run from runStart to runStart+9 covers 10 years.
		numYear = get_DMI().get_runEnd() - get_DMI().get_runStart() + 1;

		// Finds the index of runStart in the year-sorted observations. The following entries are
		// taken as consecutive years, one per forecast row.
		for(yStart = 0; yStart < get_DMI().get_observedData().size(); ++yStart) {
			if(get_DMI().get_runStart() ==  
				((Integer)((Vector)get_DMI().get_observedData().elementAt(yStart)).firstElement()).intValue())
				break;	

		}
			
		for(y=yStart; y < yStart+numYear; y++) {
			year = ((Integer)((Vector)get_DMI().get_observedData().elementAt(y)).firstElement()).intValue();
			//find obs category line 
			r = -1;
			// The observation goes to the first category whose upper bound exceeds it, else to the
			// last. With bounds 50 and 80, a value of 80 lands in the third category because the
			// test is strict.
			for(dt = 0; dt < nDataTypes-1; dt++) {
				if( ((Double)((Vector)get_DMI().get_observedData().elementAt(y)).elementAt(1)).doubleValue() 
							< tmpFP[dt+1]) {
					r = 4+dt*2;
					break;
				}	
			}
			if(r < 0) 
				r = 4+(nDataTypes-1)*2;
			
			((double[])DISdata.elementAt(r+1))[1]++;//n
			
			fy = y - yStart + 1;//matches year in forecast data
			// For each forecast category n, the year is counted in the first bin whose upper bound
			// exceeds that forecast probability, else in the last block. With bins 0 to 0.5 and
			// 0.5 to 1.0, a probability of 0.7 fails the only tested bin and goes to the last
			// block, as does any probability equal to the top level.
			for(n = 1; n < tmpFP.length-1; n++) {
				added = false;
				//count 			
				for(c =2; c < nColumns-nDataTypes-1; c+=nDataTypes) {
					if( ((double[])DISdata.elementAt(1))[c]
					    	> ((double[])_fProbByCat.elementAt(fy))[n] ) {
						((double[])DISdata.elementAt(r))[c+(n-1)]++;
						added = true;
						break;
					} 
				}
				if(!added) {
					((double[])DISdata.elementAt(r))[nColumns-nDataTypes+(n-1)]++;
				}
			}
		}
			
		// Counts become frequencies by dividing by the category's observation count, so 2 of 4
		// gives 0.5. Categories with no observation get -999.99, which the formatters replace with
		// NaN.
		for(rs=4,r = 4;r <nRows-1;  r+=2, rs++) {
			if(((double[])DISdata.elementAt(r+1))[1] > 0.0) {
				//fill in frequency row
				for(c = 2; c < nColumns; c++) {
					((double[])DISdata.elementAt(r+1))[c] = _statistics[rs][c] = ((double[])DISdata.elementAt(r))[c] 
					             /((double[])DISdata.elementAt(r+1))[1];
				}
			}else {
				for(c = 2; c < nColumns; c++) {
					((double[])DISdata.elementAt(r+1))[c] = -999.99;
				}
			}
		}		

		return(true);
	}	

	

	
	/**
	 * Method to read forecast and HISTORIC observed data according to users-choices at runtime.
	 * 
	 * @return 	Boolean indicating success of data read.
	 */
	boolean readData() {
		String mthd = "readData";
		get_msgLog().writeMessage("              " + mthd + "\n");
		
		try {
			// Two populateData calls, with codes 4 then 3 for the current time iteration, must
			// both succeed. Any exception they throw becomes a false return without logging.
			if (!get_DMI().populateData(_timeIteration,4)){
				return(false);
			}
			if (!get_DMI().populateData(_timeIteration, 3)){
				return(false);
			}
			return(true);
		}catch (Exception e) {
			return(false);
		}
	}

	/**
	 * Reads the data, computes the statistic and writes the output files.
	 * @param dmiObj     data management interface to work with
	 * @param timeIteration     time iteration to read the data for
	 */
	@Override
	public boolean runStatModule(probVerDMI dmiObj, int timeIteration) throws statException {
		String mthd = "RPS_stat.runStatModule"; 
		get_msgLog().writeMessage("   >>--->     " + mthd + "\n");
		
		// The DMI and the time iteration must be set before readData, which uses both; each later
		// step works on what the earlier one produced.
		set_DMI(dmiObj);
		_timeIteration = timeIteration;
		
		if(!this.readData())
			return(false);
		
		if(!this.computeStatistic())
			return(false);

		if(!this.writeData())
			return(false);
		
		return(true);
	}


	/**
	 * This sets the list of observed value for a forecast along with the probabilities 
	 * calculated for all the observed value.  
	 * @param rpsData
	 */
	boolean setObservedData(Vector rpsData ) {
		
		categoryValues prevCatVal = null; 
		double cumProbability = 0;
		int NumRanges = get_probabilityLevels().size();
		
		forecastValues foreValue = (forecastValues)rpsData.lastElement();
		
		
		Iterator categoryIterator = foreValue.getAllCategoryValues().iterator();
		categoryValues catValue;
		
	
		while (categoryIterator.hasNext()) {
			// A category is marked only if the previous category's cumulative observed is 0, so
			// after one is marked none after it is, provided the observed values start at 0. With
			// max values 10, 20 and 30 and an observation of 12, only the second category gets 1,
			// and the cumulative values run 0, 1, 1.
			catValue = (categoryValues)categoryIterator.next();
			//the observed values for all category less than the category in question 
			//is set to 0 and for the category in quesiton is set to 1
			if (this._observed < catValue.getFlowCategoryMax() 
					&& ( prevCatVal == null || prevCatVal.getCumObserved() == 0 ) ) {
				
				catValue.setObserved(1.0);}
			
			//accumulated the observed value
			if (prevCatVal == null ) {catValue.setCumObserved(catValue.getObserved());} 
			else { catValue.setCumObserved(prevCatVal.getCumObserved() + catValue.getObserved()); }
			
			//setting the previous category values
			prevCatVal = catValue;		
	    }
		return(true);
	}
	
	/**
	 * Computes the category bounds from the probability levels and the forecast
	 * probability by category for every forecast.
	 * 
	 */
	boolean setProbabilityByCategory(boolean reducedRange) {		
		String mthd = "setProbabilityByCategory";
		int n, c, h;
		int cStart, cEnd;
		double[] tmpFP, shoData, previousSHOData;
		double pU,p, pL, vL, vU; 
		String mssg;
		
		get_msgLog().writeMessage("              " + mthd + "\n");
		
	    if ( get_probabilityLevels().size() == 0 ) {
	    	mssg = " Error: ProbabilityLevels are NOT available! Unable to proceed!\n";	            
	    	get_msgLog().writeMessage(mssg);
			get_msgLog().writeMessage(mthd, mssg);
	    	return(false);
        }
		_fProbByCat = new Vector();
		cStart = 0;
		// L probability levels give L-1 bounds and L categories; the top level is not turned into
		// a bound.
		cEnd = get_probabilityLevels().size() - 1;
		
		int cSize = get_probabilityLevels().size();
		setDataTypePercentages(get_probabilityLevels(), cEnd);

		tmpFP = new double[1+cSize+1];
		

		int hStart = 0, cc;
		// Each level is walked through the sorted historical ranks from where the previous level
		// stopped, so the levels must ascend. The first row whose rank exceeds the level fixes the
		// bracket.
		for(cc = 0, c = cStart; c < cEnd;  c++ ) {
			double probLevel = ((Double)get_probabilityLevels().elementAt(c)).doubleValue();			
			if(hStart < get_DMI().get_sortedHistoricalObsData().size()) {
				for(h = hStart;h < get_DMI().get_sortedHistoricalObsData().size(); h++) {
					shoData = (double[])get_DMI().get_sortedHistoricalObsData().elementAt(h);
					if(probLevel < shoData[3]) {
						// interpolate the category bound between neighbouring ranks
						if(h == 0) {
							// At the first row the lower end of the line is rank 0, value 0. A
							// level of 0.2 with a first rank of 0.25 and value 100 gives
							// 0.2/0.25*100 = 80.
							pU = 0.0;
							p = probLevel;
							pL  = shoData[3];
							vU = 0.0;
							vL = shoData[2];
							
							tmpFP[cc+1] = vU - ((pU - p)/(pU-pL)) * (vU-vL);	
							cc++;
						}else {
							// Between rows the bound is linear in rank: previous rank 0.4 with
							// value 10, this rank 0.6 with value 20, and level 0.5 give 15.
							previousSHOData = (double[])get_DMI().get_sortedHistoricalObsData().elementAt(h-1);
							pU = previousSHOData[3];
							p = probLevel;
							pL  = shoData[3];
							vU = previousSHOData[2];
							vL = shoData[2];
							tmpFP[cc+1] = vU - ((pU - p)/(pU-pL)) * (vU-vL);	
							cc++;
						}

						hStart = h;
						break;
					}
				}
				// When no row's rank exceeds the level, the bound falls back to the category max
				// value with the same index. The search then stays at the end for the remaining
				// levels.
				if(h >= get_DMI().get_sortedHistoricalObsData().size()) {
					hStart = h;
					tmpFP[cc+1] = ((Double)get_categoryMaxValues().elementAt(cc)).doubleValue();
					mssg = "CategoryMaxValue " + tmpFP[cc+1] + " is beyond the end of the Sorted HistObs data.\n" ;
					get_msgLog().writeMessage(mthd,mssg);
					cc++;
				}
			}else {
				tmpFP[cc+1] =((Double)get_categoryMaxValues().elementAt(cc)).doubleValue();
				mssg = "CategoryMaxValue " + tmpFP[cc+1] + " is beyond the end of the Sorted HistObs data.\n" ;
				get_msgLog().writeMessage(mthd,mssg);
				cc++;				
			}
		}
		// Copies the last bound into slot K so the bounds row is filled to its full width.
		tmpFP[tmpFP.length - 2] = tmpFP[tmpFP.length - 3];
	
		_fProbByCat.addElement(tmpFP);
		
		double previous, pb, value, total;
		int t, firstFPLen;
		Vector tmpSFD;

		//process the data!
		// for each forecast
		for (n = 1; n < get_DMI().getNForecasts(); n++) {			//forecast loop
			tmpFP = new double[1+cSize+1];
			//put forecast DateTime stamp in 0 element
			tmpFP[0] = ((Double)((Vector)get_DMI().get_sortedForecastData().elementAt(0)).elementAt(n)).doubleValue();

			previous = 0;
			pb = 0;
			total = 0;
			// Each category's probability is the share of traces below its bound and at or above
			// the previous bound. With 10 traces and bounds 50 and 80, if trace 4 is the first at
			// or above 50 and trace 9 the first at or above 80, the shares are 0.3 and 0.5 and the
			// top category gets 0.2. previous is a double, so the divisions do not truncate.
			for(c = 1; c < ((double[])_fProbByCat.firstElement()).length-2; c++ ) {			//interval loop
				value = ((double[])_fProbByCat.firstElement())[c];
				
				for(t = 1; t <= get_DMI().getNtraces(); t++) {										//trace loop
					tmpSFD = (Vector)get_DMI().get_sortedForecastData().elementAt(n);
					if(((Float)tmpSFD.elementAt(t)).doubleValue() >= value) {
						pb = (t-1-previous)/get_DMI().getNtraces();
						tmpFP[c] = pb;
						previous = t -1;
						break;
					}					
				}
				//remaining traces t> n traces
				if(t > get_DMI().getNtraces()) {
					pb = (t-1-previous)/get_DMI().getNtraces();
					
					tmpFP[c] = pb;
					previous = t - 1;
				}
				total = total + pb;
			}
			
			pb = (get_DMI().getNtraces() - previous)/get_DMI().getNtraces();
			
			firstFPLen = ((double[])_fProbByCat.firstElement()).length; 

			tmpFP[firstFPLen-2] = pb;
			
			total = total + pb;
			
			// The last slot holds the sum, which is 1 when every trace has been counted once.
			tmpFP[firstFPLen-1] = total;
			_fProbByCat.addElement(tmpFP);
		}
		return(true);
	}
	
	/**
	 * This sets the list of probabilities calculate for the all the forecasts data 
	 * using the observed DateTime in the OBSERVED table as base date Time. 
	 * @param rpsData
	 * @param y 
	 */

	boolean setProbabilityData(Vector rpsData, int y) {
		double value = 0, cumProb = 0, previousVal = 0, current = 0;
		categoryValues catValue;
		int NumRanges = get_probabilityLevels().size();
		double tmpFP[] = ((double[])_fProbByCat.firstElement());
		double forecastFP[];
		  
		forecastValues foreValue = (forecastValues)rpsData.lastElement();
		
		// Each level becomes a new category appended to the last forecast's list. For a negative y
		// its probability is the difference between consecutive levels (0.33 and 1.0 give 0.33
		// then 0.67); otherwise it is slot i+1 of _fProbByCat row y. Its max value is the matching
		// bound from row 0.
		for (int i = 0; i < NumRanges; i ++) {
	    	catValue = new categoryValues(0.0,0.0);

	    	if(y < 0) {
	    		value = ((Double)get_probabilityLevels().elementAt(i)).doubleValue();
	    		current = value - previousVal;
	    		previousVal = value;
	    		cumProb = cumProb + current;
	    	}else {
		    	forecastFP  = ((double[])_fProbByCat.elementAt(y));
		    	
		    	current = forecastFP[i+1];

		    	cumProb = cumProb + current;
		    	previousVal = current;
	    	}
	    	
			catValue.setCumProbability(cumProb);			
		    catValue.setProbability(current);
		    
		    catValue.setFlowCategoryMax(tmpFP[i+1]);
		    foreValue.getAllCategoryValues().addElement(catValue);
		}
		return(true);
	}

	/**
	 * Sets _dataTypePercentages, the climatological share of each category, taken as the
	 * difference between consecutive cumulative probability levels, from the first n levels. For
	 * example, levels 0.33 and 0.67 give 0.33, 0.34 and 0.33; the final entry is 1 minus the last
	 * level.
	 */
	private void setDataTypePercentages(Vector levels, int n) {
		_dataTypePercentages = new Vector();
		double prev = 0;
		for(int c = 0; c < n; c++ ) {
			double probLevel = ((Double)levels.elementAt(c)).doubleValue();
			_dataTypePercentages.addElement(new Double(probLevel - prev));
			prev = probLevel;
		}
		_dataTypePercentages.addElement(new Double(1-prev));
	}

	/**
	 * Computes the category bounds from the category probability levels and the
	 * forecast probability by category for every forecast.
	 * 
	 */
	boolean setProbabilityByCategoryUsingMaxCategoryValues() {		
		int n, c, h;
		int cStart, cEnd, cSize;
		double pU,p, pL, vL, vU; 
		Vector tmpHistObsData;
		double[] tmpFP, shoData;
				
		_fProbByCat = new Vector();
		cStart = 0;
		// M category max values give M bounds and M+1 categories, so each row here has M+3 slots
		// and K is M+1.
		cEnd = get_categoryMaxValues().size(); 		
		cSize = get_categoryMaxValues().size() + 1;
		Vector catProbLvls = get_catProbabilityLevels();
		double probLevel;
		// The shares come from the category probability levels, not the general probability
		// levels.
		setDataTypePercentages(catProbLvls, cSize-1);

		tmpFP = new double[1+cSize+1];
		
		int hStart = 0, cc = 0;
		//compute forecast prob by forecast category 
		tmpHistObsData = get_DMI().get_sortedHistoricalObsData();
		
		// Same rank interpolation and fallback as in setProbabilityByCategory, driven by the
		// category probability levels.
		for(c = cStart; c < cEnd;  c++ ) {
			probLevel = ((Double)catProbLvls.elementAt(c)).doubleValue();			
			if(hStart < tmpHistObsData.size()) {
				for(h = hStart;h < tmpHistObsData.size(); h++) {
					shoData =  ((double[])tmpHistObsData.elementAt(h));
					if(probLevel < shoData[3]) {
						// interpolate the category bound between neighbouring ranks
						if(h == 0) {
							pU = 0.0;
							p = probLevel;
							pL  = ((double[])tmpHistObsData.elementAt(h))[3];
							vU = 0.0;
							vL = ((double[])tmpHistObsData.elementAt(h))[2];
							
							tmpFP[cc+1] = vU - ((pU - p)/(pU-pL)) * (vU-vL);	
							cc++;
						}else {
							pU = ((double[])tmpHistObsData.elementAt(h-1))[3];

							p = probLevel;
							pL  = ((double[])tmpHistObsData.elementAt(h))[3];
							vU = ((double[])tmpHistObsData.elementAt(h-1))[2];
							vL = ((double[])tmpHistObsData.elementAt(h))[2];
							tmpFP[cc+1] = vU - ((pU - p)/(pU-pL)) * (vU-vL);	
							cc++;
						}

						hStart = h;
						break;
					}
				}
				if(h >= get_DMI().get_sortedHistoricalObsData().size()) {
					hStart = h;
					tmpFP[cc+1] = ((Double)get_categoryMaxValues().elementAt(cc)).doubleValue();
					get_msgLog().writeMessage("                 CategoryMaxValue '" + tmpFP[cc+1] + "' is beyond the end of the HistObs data.");
					cc++;
				}
			}else {
				tmpFP[cc+1] =((Double)get_categoryMaxValues().elementAt(cc)).doubleValue();
				get_msgLog().writeMessage("                 CategoryMaxValue '" + tmpFP[cc+1] + "' is beyond the end of the HistObs data.");
				cc++;				
			}
		}
		tmpFP[tmpFP.length - 2 ] = tmpFP[tmpFP.length - 3 ];
	
		_fProbByCat.addElement(tmpFP);
		
		double previous, pb, value, total;
		int t;
		Vector tmpSFD;

		//process the data!
		// for each forecast
		for (n = 1; n < get_DMI().getNForecasts(); n++) {			//forecast loop
			tmpFP = new double[1+cSize+1];
			//put forecast DateTime stamp in 0 element
			tmpFP[0] = ((Double)((Vector)get_DMI().get_forecastData().elementAt(0)).elementAt(n)).doubleValue();

			previous = 0;
			pb = 0;
			total = 0;
			tmpSFD = (Vector)get_DMI().get_sortedForecastData().elementAt(n);
			//Which category?
			for(c = 1; c  < cSize; c++ ) {			//interval loop
				value = ((double[])_fProbByCat.firstElement())[c];
				
				for(t = 1; t <= get_DMI().getNtraces(); t++) {										//trace loop
					if(((Float)tmpSFD.elementAt(t)).doubleValue() >= value) {
						pb = (t-1-previous)/get_DMI().getNtraces();
						tmpFP[c] = pb;
						previous = t -1;
						break;
					}					
				}
				//remaining traces t> n traces
				if(t > get_DMI().getNtraces()) {
					pb = (t-1-previous)/get_DMI().getNtraces();
					
					tmpFP[c] = pb;
					previous = t - 1;
				}
				total = total + pb;
			}
			
			pb = (get_DMI().getNtraces() - previous)/get_DMI().getNtraces();
			
			tmpFP[cSize] = pb;			
			total = total + pb;
			
			tmpFP[cSize+1] = total;
			_fProbByCat.addElement(tmpFP);
		}
		return(true);
	}

	
	//	Writing out of result to Output Streams
	boolean writeData(){
		// Each of the five outputs is written only when its parameter yields a filename. Failing
		// to open or write one is printed and does not stop the others, and the method returns
		// true regardless.
		BufferedWriter _bwResults = null;
		BufferedWriter _bwSourceData = null;
		BufferedWriter _bwWork = null;
		BufferedWriter _bwXML = null;
		BufferedWriter _bwTable = null;

		String mthd = "writeData";
		get_msgLog().writeMessage("              " + mthd + "\n");

		String outFile = null;

		/*
		 * Output file for the results
		 */
		outFile = buildOutputFilename(getParameterValue("StatTableOutput"), "results");
		if(outFile != null) {
			get_msgLog().writeMessage("                 RPS Result        out to " + outFile + "\n");
			if( (_bwResults = openOutputFile(outFile)) != null) {
				try {
					formatResultOSStream(_bwResults);
					_bwResults.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/*
		 * Output file for the Data used for the calculation
		 */
		outFile = buildOutputFilename(getParameterValue("DataOutput"), "data");		
		if(outFile != null) {
			get_msgLog().writeMessage("    Source Data       out to " + outFile + "\n");
			if( (_bwSourceData = openOutputFile(outFile)) != null) {
				try {
					formatSourceDataOSStream(_bwSourceData);
					_bwSourceData.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/*
		 * Output file for the intermediate work data
		 */
		outFile = buildOutputFilename(getParameterValue("IntWorkOutput"), "iwk");		
		if(outFile != null) {
			get_msgLog().writeMessage("    Work Data       out to " + outFile + "\n");
			if( (_bwWork = openOutputFile(outFile)) != null) {
				try {
					formatWorkOSStream(_bwWork);
					_bwWork.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		/*
		 * Output file for the results in XML format
		 */
		outFile = buildOutputFilename(getParameterValue("StatXMLOutput"), "XML");
		if(outFile != null) {
			get_msgLog().writeMessage("    RPS Result in XML format out to " + outFile + "\n");
			if( (_bwXML = openOutputFile(outFile)) != null) {
				try {
					// Wraps the same plain-text results table that formatResultOSStream writes
					// between RPS tags.
					_bwXML.write("<RPS>\n");
					formatResultOSStream(_bwXML);
					_bwXML.write("\n</RPS>\n");
					_bwXML.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}


		outFile = buildOutputFilename(getParameterValue("MatlabTableOutput"), "table");		
		if(outFile != null) {
			get_msgLog().writeMessage("    Discrimination Result out to " + outFile + "\n");
			if( (_bwTable = openOutputFile(outFile)) != null) {
				try {
					// Tab-delimited bin-by-category frequencies, laid out for spreadsheet or
					// Matlab loading.
					formatTableOSStream(_bwTable);
					_bwTable.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		get_msgLog().writeMessage("\n");
		return(true);
	}	


	
	
	/**
	 * Accessor method to return the RPS data
	 * 
	 * @return RPSdata 	Vector - raw data points
	 */
	public Vector get_RPSdata(){
		return(_RPSdata);
	}
	
	
	public void set_RPSdata(Vector sdata){
		_RPSdata= sdata;
	}

	
	
}
