/*
 * Computes a Ranked Probability Score for forecasts that give a probability to each of several
 * flow categories, scores them against observations and writes the results to up to five report
 * files. runStatModule fixes the order: readData loads forecasts and observations through the DMI
 * object, then computeStatistic builds one forecastValues entry per forecast row in _RPSdata.
 * computeStatistic also attaches the same-year observation, marks the observed category and stores
 * each forecast's score and their average. writeData then formats that shared state, so it must
 * run after computeStatistic. A false return at any stage stops the run.
 */
package gov.belvitec.ohd.probvs.RPS_stat;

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

/**
 * Statistic module driven through runStatModule; the short name set in the constructor becomes
 * part of every default output filename.
 */
public class RPS_stat extends statModule {
	
	   private static int PROB_BY_CAT = 0;
	   private static int FORECAST = 2; 
	   /**
	    * Iteration index given to runStatModule and passed unchanged to both populateData calls in
	    * readData.
	    */
	   int _timeIteration;
	   /**
	    * Holds forecastValues entries, one per forecast row that found a matching observation;
	    * each entry's category list carries probability, observed, cumulative and
	    * squared-difference values.
	    */
	   Vector _RPSdata = null;
	   double _RPS;
	   /**
	    * Mean of the per-forecast scores: reset to 0.0 at the start of computeStatistic and set at
	    * its end.
	    */
	   double _averageRPS;
	   
	  /**
	   * Constructor
	   */
	  public RPS_stat(){
			  	  
		  // Appears in default output names, e.g. "...RPS_stat.results".
		  statShortName="RPS_stat";
		  
		// do init work here	  
		    _RPSdata = new Vector();
	  
	  }

	  //************************************************************************
	  // buildOutputFilename
	  String buildOutputFilename(String outFileName,String ext){
			
		  String filename=null;			// the name of the output file
		  
		  // An empty parameter means the output is not wanted; the null result makes writeData
		  // skip that file.
		  if (outFileName.equalsIgnoreCase("")) {
			  filename=null;
		  }
		  else if (outFileName.equalsIgnoreCase("<default>")){
	          // Default name: output dir, mask, carryover month-day, SHEF code, "RPS_stat" and ext
	          // joined by dots, e.g. ext "results" ends in ".RPS_stat.results".
	          filename=get_DMI().getOutputDir() + get_DMI().getFileNameMask() + "." + get_DMI().getCarryoverMonthDay() + "." + get_DMI().getShefCode() + "." + this.statShortName + "." + ext;
		  }
		  else { 
			  // Any other value is taken as a name under the output directory, joined by plain
			  // concatenation with no separator added.
			  filename= get_DMI().getOutputDir() + outFileName;
		  }
				
		return filename;
	  }

	  //*********************************************************************
	  // computeRPS
	  double computeRPS(Vector _rpsData){
	  
		// Sums, for each forecast, the squared gaps between cumulative probability and cumulative
		// observed over its categories, then averages those sums.
		double averageRPS=0.0;
		double rps;
		forecastValues _forecast;
		
		Iterator it1=_rpsData.iterator();

		while (it1.hasNext()){
			rps=0.0;
			_forecast=(forecastValues)it1.next();
			
			Iterator it2=_forecast.getAllCategoryValues().iterator();

			while (it2.hasNext()){
				categoryValues _category = (categoryValues)it2.next();
				// Example with three categories: CumProb 0.2, 0.7, 1.0 and CumObs 0, 1, 1 give
				// 0.04 + 0.09 + 0 = 0.13.
				_category.setDiffSquared(Math.pow(_category.getCumProbability()-_category.getCumObserved(),2.0));
				rps+=_category.getDiffSquared();
			}
		
			// The per-forecast score is stored on the entry so the report writers can print it by
			// year.
			_forecast.setSum(rps);
			averageRPS+=rps;
		}
	
		// An empty vector makes this 0.0/0.0, which is NaN in double arithmetic.
		averageRPS=averageRPS/((double)_rpsData.size());

		return averageRPS;

	  }

	  //************************************************************************
	  // computeStatistic
	  boolean computeStatistic(){

		  String mthd = "computeStatistic";
	      get_msgLog().writeMessage("              " + mthd + "\n");

		  int dataRow;
		  
		  // sort forecast data
		  if (get_DMI().sortForecasts() == false) {
			  // Ranks depend on sorted order, so a sort failure must stop before ranking.
			  return false;
		  }
		  
		  // generate ranks (has to be done AFTER forecast sorted)
		  if (get_DMI().createRanks() == false) {
			  return false;
		  }
		  
		  // Cleared so a failed or partial run does not leave a previous average in place.
		  _averageRPS=0.0;
		  
		  get_msgLog().writeMessage("                 Computing statistics...\n");
		  
		  // Row 0 of the sorted forecast data is never processed; the loop runs from row 1 up to,
		  // but not including, getNForecasts().
		  for (dataRow=1; dataRow < get_DMI().getNForecasts(); dataRow++) {

			    // Category bounds are redone for every row: taken from the sorted forecast and
			    // observed data when setProbabilityLevels() is true, otherwise from
			    // setCategoryMaxValues.
			    if (setProbabilityLevels()) {
			    	if (assignCategoryMaxValues(get_DMI().get_sortedForecastData(),get_DMI().get_observedData()) == false) {
			    	    return false;
			    	}
			    } else {
			    	if (setCategoryMaxValues() == false) {
			    		return false;
			    	}
			    }
			    
			    // The code below treats the last element of _RPSdata as this row's entry, so this
			    // call is relied on to append exactly one entry per row.
			    if (assignProbabilityLevels(get_DMI().get_sortedForecastData(), dataRow, get_RPSdata()) == false){
	            	return false;
			    }
			    
	            // attach the matching observation to the latest forecast entry
				Vector _forecastRow = (Vector)get_DMI().get_sortedForecastData().elementAt( dataRow );	
				// Column 0 of forecast and observation rows is the year as Integer; column 1 of an
				// observation row is the value as Double.
				Integer year=(Integer)_forecastRow.elementAt( 0 );
				
	            // -999.0 marks "no observation found". It also ends the search below, so the first
	            // row with a matching year wins; a forecast with no matching year is left out.
	            double _observed=-999.0;
				
				// need to get the observation which goes along with this forecast's year "year"
	            get_DMI().get_observedData().size();
				
				Iterator it1=get_DMI().get_observedData().iterator();
			
				while (it1.hasNext() && (_observed == -999.0)){
					Vector _obsRow = (Vector)it1.next();
					if (((Integer)_obsRow.elementAt( 0 )).compareTo(year) == 0){
						_observed=(Double) _obsRow.elementAt( 1 );
					}
				}
				
				if (_observed == -999.0) {
					// Drops the entry just appended, so _RPSdata and the average cover only
					// forecasts with an observation; e.g. 10 rows with 2 unmatched years leave 8
					// entries.
					get_RPSdata().removeElementAt(get_RPSdata().size() - 1);
					continue;
				}
				forecastValues _forecast = (forecastValues)get_RPSdata().lastElement();
				_forecast.setObservation(_observed);
				
		  }
		  
		  // Observed categories and their cumulative values must be set before computeRPS, which
		  // reads CumObserved.
		  setObservedData(get_RPSdata());
		  _averageRPS=computeRPS(get_RPSdata());

		  return true;
	  }

	  //************************************************************************
	  // openOutputFile
	  BufferedWriter openOutputFile(String outfile){
		
		  BufferedWriter bwOut = null;
		
		  try{
		      // Append mode is off, so an existing file of the same name is overwritten.
		      FileWriter out = new FileWriter(outfile, false);
			  bwOut = new BufferedWriter(out);
		  }catch(IOException e){
			// On failure the trace is printed and null returned; writeData checks for null and
			// skips that file.
			e.printStackTrace();
		  }

		return bwOut;

	  }

	  //************************************************************************
	  // formatResultOSStream
	  boolean formatResultOSStream(BufferedWriter bwOut){
		
	      Integer year;
	      double rps;
	    
		  String mthd="RPSSStat::formatResultOSStream";
	      get_msgLog().writeMessage("                 " + mthd + "\n");

		  forecastValues _forecast;
		  
		  // Create the String to be output
		  try {
			
			// Plain-text layout shared by the results file and, inside RPS tags, the XML file.
			bwOut.write("\n\n 1) RPS Results" + "\n" + "    -----------" + "\n" + "\n");
			
		    // write header
		    bwOut.write("        Year |      RPS" + "\n");
		    bwOut.write("     --------+---------" + "\n");

		    // write the actual body of the output
		    Iterator it1=get_RPSdata().iterator();

			
     	    while (it1.hasNext()){
		      _forecast = (forecastValues)it1.next();
		      // Year and score come from the entry itself, so rows appear in _RPSdata order, i.e.
		      // sorted forecast order.
		      year=_forecast.getYear();
		      rps=_forecast.getSum();
		      // Write out the Forecast Values
		      bwOut.write("        " + year + " |    " + rps + "\n");
		    }

		    // generate footer
		    bwOut.write("     --------+---------" + "\n");
		    // The average printed is the unrounded double, unlike the work report, which rounds
		    // it.
		    bwOut.write("     Average |    " + get_averageRPS() + "\n" + "\n" + "\n");
		    
		  } catch (IOException e) {
			  e.printStackTrace();
		  }
		
		  // Returns true even when a write fails; the IOException is only printed.
		  return true;
	  }

	  //************************************************************************
	  // formatSourceDataOSStream
	  boolean formatSourceDataOSStream(BufferedWriter bwOut){
		
		String mthd="RPSSStat::formatSourceDataOSStream";
		get_msgLog().writeMessage("                 " + mthd + "\n");
		
		// Create the String to be output
		try {
			bwOut.write("\n\n 1) Forecast");
			bwOut.write("\n    ---------" + "\n" + "\n");
			// Prints the forecast data as loaded, before sorting, unlike the work report.
			get_DMI().dumpForecastData(get_DMI().get_forecastData(), bwOut);
		
			bwOut.write("\n\n 2) Observation");
			bwOut.write("\n    -------------" + "\n");
			bwOut.write("\n     Year |   observation " + "\n");
		
			// Sorts the DMI's observed list in place; this runs after computeStatistic has already
			// matched observations by year.
			get_DMI().sortObserved();
			
			Iterator it1=get_DMI().get_observedData().iterator();

			get_DMI().get_runStart();
			get_DMI().get_runEnd();
		   
			while (it1.hasNext()){
				Vector _obsRow = (Vector)it1.next();
		
				// Inclusive range: with runStart 1990 and runEnd 2000, years 1990 and 2000 print
				// but 1989 does not.
				if (((Integer)_obsRow.elementAt( 0 )).intValue() >= get_DMI().get_runStart() && ((Integer)_obsRow.elementAt( 0 )).intValue() <= get_DMI().get_runEnd()) {
					bwOut.write("\n     " + _obsRow.elementAt( 0 ) + " |   " + _obsRow.elementAt( 1 ) + " ");
				}
			}

		    bwOut.write("\n\n\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return true;
	  }

	  //************************************************************************
	  // formatWorkOSStream
	  boolean formatWorkOSStream(BufferedWriter bwOut){

		String mthd="RPSSStat::formatWorkOSStream";
		get_msgLog().writeMessage("                 " + mthd + "\n");
		
		
		// Create the String to be output
		try {
			// Work report: sorted forecasts and ranks first, then a per-forecast breakdown of the
			// score.
			bwOut.write("\n\n 1) Sorted Forecast" + "  " + "Rank =     n/(N+1)");
			    bwOut.write("\n    ---------------" + "\n" + "\n");
			    
			    // Print the sorted forecast data
			get_DMI().dumpForecastData(get_DMI().get_sortedForecastData(), bwOut);
			    
			bwOut.write("\n\n 2) RPS work data");
			bwOut.write("\n    -------------" + "\n");
			
			forecastValues _forecast;
			
			Iterator it1=get_RPSdata().iterator();
			
     	    while (it1.hasNext()){
		      _forecast = (forecastValues)it1.next();
		      // Each block shows the observation attached by computeStatistic.
		      bwOut.write("\n\n          Statistics for " + _forecast.getYear() + " ( observed was " + _forecast.getObservation() + " )" + "\n");
		    
		      // Print each category's values
		      categoryValues _category;
		      Iterator it2=_forecast.getAllCategoryValues().iterator();
		      
		      bwOut.write("\n       Forecast probability by category" + "\n");
		      bwOut.write("            Year  |    ");

		      //print the category thresholds
		      while (it2.hasNext()){
			      _category = (categoryValues)it2.next();
			      // All categories but the last print "< bound"; the last has no upper limit and
			      // prints "> bound", e.g. "< 10  < 20  > 30".
			      if (it2.hasNext()){
				      bwOut.write("< " + statRounder(_category.getFlowCategoryMax()) + "  \t" );
				  }
				  else{
			      	  bwOut.write("> " + statRounder(_category.getFlowCategoryMax()) + "  \t" );
			      }
		      }
		
		      //print the probability of each category
		      it2=_forecast.getAllCategoryValues().iterator();
		      
		      bwOut.write("  | Total" + "\n");
		      bwOut.write("       -----------+-------------------------------------------------------------------+------" + "\n");

		      bwOut.write("            " + _forecast.getYear() + "  |    ");
		      while (it2.hasNext()){
		      	_category = (categoryValues)it2.next();
				bwOut.write(" " + statRounder(_category.getProbability()) + "  \t"); 	
		      }
				// The total of 1 is fixed text, not a sum of the printed probabilities.
				bwOut.write("  | 1" + "\n" + "\n");
		      

		        
		      // Start of Table #3
		      it2=_forecast.getAllCategoryValues().iterator();
		      bwOut.write("\n       Forecast " + "\n");

			  bwOut.write("         >=         <          |    Prob        Obs        CumProb    CumObs|     (CP-CO)^2" + "\n");    				  
			  bwOut.write("       ------------------------+--------------------------------------------+----------------" + "\n");
		      
		      categoryValues _categoryBefore=null;
		    		  
			  while  (it2.hasNext()){
				_category = (categoryValues)it2.next();
				   
				  // The first category's lower bound is printed as 0.00.
				  if (_categoryBefore==null) {

				    	    bwOut.write("        0.00 \t" + statRounder(_category.getFlowCategoryMax()) + "  \t |    "); 	
				            bwOut.write(statRounder(_category.getProbability()) + "   \t");
				            bwOut.write(_category.getObserved() + "   \t");
				            bwOut.write(statRounder(_category.getCumProbability()) + "   \t");
				            bwOut.write(_category.getCumObserved() + " | " + "   \t");
				            bwOut.write(statRounder(_category.getDiffSquared()) + "\n"); 
				        
					} else if (it2.hasNext()){
							
					    	// Middle categories span the previous category's bound up to their own
					    	// bound.
					    	bwOut.write("        " + statRounder(_categoryBefore.getFlowCategoryMax()) + "\t" + statRounder(_category.getFlowCategoryMax()) + "\t |    "); 	
					    	bwOut.write(statRounder(_category.getProbability()) + "   \t");
					    	bwOut.write(_category.getObserved() + "   \t");
					    	bwOut.write(statRounder(_category.getCumProbability()) + "   \t");
					    	bwOut.write(_category.getCumObserved() + " | " + "   \t");
					    	bwOut.write(statRounder(_category.getDiffSquared()) + "\n"); 
						    
				    } else {
				    		
					    	// The last category prints only its lower bound, the previous
					    	// category's maximum.
					    	bwOut.write("        " + statRounder(_categoryBefore.getFlowCategoryMax()) + "\t" + "\t" + "\t |    "); 	
				        	bwOut.write(statRounder(_category.getProbability()) + "   \t");
					    	bwOut.write(_category.getObserved() + "   \t");
			            	bwOut.write(statRounder(_category.getCumProbability()) + "   \t");
					    	bwOut.write(_category.getCumObserved() + " | " + "   \t");
					    	bwOut.write(statRounder(_category.getDiffSquared()) + "\n"); 	

			        }
		      
		    
				// Keeps the previous category so the next row can print it as its lower bound.
				_categoryBefore = _category;
				  
			  }
		      // End of Table #3
			  
			  bwOut.write("       ------------------------+--------------------------------------------+----------------" + "\n");
			  // The forecast's score as stored by computeRPS, rounded for display.
			  bwOut.write("                                                                    RPS     |    " + statRounder(_forecast.getSum()) + "\n" + "\n");
 	    }

		
		    bwOut.write("\n     ------------+---------" + "\n");
		    bwOut.write("     Average RPS |    " + statRounder(get_averageRPS()));
		    bwOut.write("\n     ------------+---------" + "\n");
		    
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return true;
	  }

	  //************************************************************************
	  // formatTableOSStream
	  
	  boolean formatTableOSStream(BufferedWriter bwOut){

		String mthd="RPS_stat::formatTableOSStream";
		get_msgLog().writeMessage("                 " + mthd + "\n");
		
		// Uses the default locale, so decimal and grouping marks follow it; exactly four decimals,
		// e.g. 0.13 prints as 0.1300.
		NumberFormat catfmt = NumberFormat.getInstance();
		catfmt.setMaximumFractionDigits( 4 ); 
		catfmt.setMinimumFractionDigits( 4 );

	    get_msgLog().writeMessage("                 " + mthd + "\n");

	    try {
		    /**      The Matlab Table format       **/

			bwOut.write("%Formatted for Matlab and Spreadsheets; <tab> delimited columns." + "\n");
			bwOut.write("%" + "\n");
			bwOut.write("% ==========================" + "\n");
			bwOut.write("% Ranked Probability Score" + "\n");
			bwOut.write("% ==========================" + "\n");
			bwOut.write("%  Columns are Year, RPS, with the first row the average (and therefore it has a year of Nan)"  + "\n");
			bwOut.write("% NEED to include in here the probability threholds used in the calculations" + "\n");

			// The first data row carries the average, labelled "Nan" in the year column as the
			// header describes.
			bwOut.write("Nan \t" + catfmt.format(get_averageRPS()) + "\n");

			forecastValues _forecast;
			Integer year;
			double rps;

			Iterator it1=get_RPSdata().iterator();

			while (it1.hasNext()){
			  _forecast = (forecastValues)it1.next();
			  year=_forecast.getYear();
			  rps=_forecast.getSum();
			  // Write out the Forecast Values
			  bwOut.write(year + " \t" + catfmt.format(rps) + "\n");

			}
	    } catch (IOException e) {
		  e.printStackTrace();
	    }
	    return true;
	  }
		  
	
	  //************************************************************************
	  // getStatModuleProperties
	  public boolean getStatModuleProperties() throws statException{
		
		  String mthd="getStatModuleProperties";
		  // Reads no properties; it only logs and reports success.
		  get_msgLog().writeMessage("   >>---> " + mthd + " Working here!!!! " + "\n"  + "\n");
		  
		  return true;		
	  }

	  //************************************************************************
	  // readData
	  boolean readData(){
		
		  String mthd="readData";
		  get_msgLog().writeMessage("              " + mthd + "\n");

		  try {
		
			// populate forecasts
		    if (get_DMI().populateData(_timeIteration, 4) == false ){
	            // Forecasts are loaded first, then observations; either failure stops the run
	            // before any computation.
	            return false;
		    }	
	    
		    // populate observations
		    if (get_DMI().populateData(_timeIteration, 3) == false ){
	            return false;
		    }	
	    
		  } catch (Exception e){
	    	// Any exception, runtime ones included, becomes a false result without being logged
	    	// here.
	    	return false;
		  }
		
		return true;
	  }

	  //************************************************************************
	  // runStatModule

	  @Override
	  public boolean runStatModule(probVerDMI dmiObj,int timeIteration) throws statException{
	    String mthd="RPS_stat.runStatModule";
		get_msgLog().writeMessage(mthd);
	    
	    // Every other method reads through get_DMI(), so the DMI must be set before readData.
	    this.set_DMI(dmiObj);
			
   	    this._timeIteration=timeIteration;
				
	    // Stages run in order, each needing the previous one's results; the first false return
	    // ends the run.
	    if (readData()==false){
    		  return false;
	    }
			
        if (computeStatistic()==false){
    	  return false;
	    }
	     
        if (writeData()==false){
    	  return false;
	    }
    	
	    return true;

	  }

	  /**
	   * Marks, per forecast, which category holds the observation and builds the running
	   * CumObserved values; categories are assumed ordered by ascending bound.
	   */
	  boolean setObservedData(Vector rpsData){

	    forecastValues _forecast;
	    categoryValues _category;
		
		Iterator it1=rpsData.iterator();


		while (it1.hasNext()){
			
			_forecast=(forecastValues)it1.next();
			Iterator it2=_forecast.getAllCategoryValues().iterator();
			categoryValues _categoryBefore=null;
			
			// Example: bounds 10, 20, last; observation 10 fails 10 < 10, so the second category
			// gets Observed 1 and CumObserved runs 0, 1, 1.
			while (it2.hasNext()){
				_category=(categoryValues)it2.next();
				
				// Only the first category whose upper bound exceeds the observation gets Observed
				// = 1. Once any earlier cumulative observed value is non-zero, the test fails for
				// later categories, so at most one category is set per forecast. The last category has
				// no upper bound, so it takes an observation at or above every bound.
				if (( _forecast.getObservation() < _category.getFlowCategoryMax() || !it2.hasNext()) && ((_categoryBefore == null) || (_categoryBefore.getCumObserved() == 0.0))){
					_category.setObserved(1.0);
				}
				
				// The running sum makes CumObserved a step from 0 to 1 at the observed category.
				if (_categoryBefore==null){
					_category.setCumObserved(_category.getObserved());
				}
				else {
					_category.setCumObserved(_categoryBefore.getCumObserved()+_category.getObserved());
				}
				
				_categoryBefore=_category;
			}
		}
		
		return true;
	  }


	  /**
	   * Fills CumProbability on each category as the running sum of Probability in list order.
	   */
	  boolean setProbabilityData(Vector rpsData){
	
		forecastValues _forecast;
	    categoryValues _category;
	    
	    Iterator it1=rpsData.iterator();

		while (it1.hasNext()){
			_forecast=(forecastValues)it1.next();
			Iterator it2=_forecast.getAllCategoryValues().iterator();
			categoryValues _categoryBefore=null;
			
			while (it2.hasNext()){
				_category=(categoryValues)it2.next();
				if (_categoryBefore==null){
					_category.setCumProbability(_category.getProbability());
				}
				else {
					// Example: probabilities 0.2, 0.5, 0.3 give cumulative values 0.2, 0.7, 1.0.
					_category.setCumProbability(_categoryBefore.getCumProbability()+_category.getProbability());
				}
				_categoryBefore=_category;
			}
		}
	
	    return true;
	  }


	  //************************************************************************
	  // writeData
	  boolean writeData(){
		
	      BufferedWriter _bwResults=null;										// buffered writer to write out the results
	      BufferedWriter _bwSourceData=null;									// buffered writer to write out the source data
	      BufferedWriter _bwWork=null;											// buffered writer to write out work data
	      BufferedWriter _bwXML=null;											// buffered writer to write out the results in XML format
	      BufferedWriter _bwTable=null;											// buffered writer to write out the table
	      
	      
		  String mthd="writeData";
	      get_msgLog().writeMessage("              " + mthd + "\n");
	    
	      // ---------------------------------------------------------------
			
	      String outFile=null;

	      // -------------- RPS Result -------------------
	      // build OUTPUT filename
	      outFile=this.buildOutputFilename(getParameterValue("StatTableOutput"),"results");
	    
	      // A null name means the parameter was empty, so this output is skipped.
	      if (outFile!=null) {
	    	  get_msgLog().writeMessage("                 RPS Result        out to " + outFile + "\n");

	    	  // open OUTPUT file
	    	  _bwResults=openOutputFile(outFile);
			
	    	  // if output file opened, fill it
	    	  if (_bwResults!=null) {
	    		  // write and close RPS outputs
	    		  try {
					formatResultOSStream(_bwResults);
					// The format methods catch their own write errors, so close is still reached
					// and flushes the buffer.
					_bwResults.close();
				  } catch (IOException e) {
						e.printStackTrace();
				  }
	    	  }
	      }

	      // -------------- Data source ------------------
	      // build OUTPUT filename
	      outFile=buildOutputFilename(getParameterValue("DataOutput"),"data");
	    
	      // Same pattern for the raw source data file, named by the "DataOutput" parameter.
	      if (outFile!=null) {
	    	  get_msgLog().writeMessage("    Source Data       out to " + outFile + "\n");

	    	  // open OUTPUT file
	    	  _bwSourceData=openOutputFile(outFile);
			
	    	  // if output file opened, fill it
	    	  if (_bwSourceData!=null) {
	    		  // write and close RPS outputs
	    		  try {
	    			  formatSourceDataOSStream(_bwSourceData);
	    			  _bwSourceData.close();
	    		  } catch (IOException e) {
	    			  e.printStackTrace();
            	  }
	    	   }
	      }
	      
	      // -------------- RPS Work ---------------------
	      // build OUTPUT filename
	      outFile=buildOutputFilename(getParameterValue("IntWorkOutput"),"iwk");
	    
	      // Work file with the per-category breakdown, named by the "IntWorkOutput" parameter.
	      if (outFile!=null) {
	    	  get_msgLog().writeMessage("    Work Data       out to " + outFile + "\n");

	    	  // open OUTPUT file
	    	  _bwWork=openOutputFile(outFile);
			
	    	//  if output file opened, fill it
	    	  if (_bwWork!=null) {
	    		  // write and close RPS outputs
	    		  try {
	    			  formatWorkOSStream(_bwWork);
	    			  _bwWork.close();
	    		  } catch (IOException e) {
	    			  e.printStackTrace();
	    		  }
	    	  }
	      }
	      
	      // -------------- RPS xml ---------------------
	      // build OUTPUT filename
	      outFile=buildOutputFilename(getParameterValue("StatXMLOutput"),"XML");
	    
	      if (outFile!=null) {
	    	  get_msgLog().writeMessage("    RPS Result in XML format out to " + outFile + "\n");

	    	  // open OUTPUT file
	    	  _bwXML=openOutputFile(outFile);
			
	    	  // if output file opened, fill it
	    	  if (_bwXML!=null) {
	    		  // write and close RPS outputs
	    		  try {
					// The XML output is the plain-text results table placed between RPS tags, with
					// no further structure.
					_bwXML.write("<RPS>\n");
					formatResultOSStream(_bwXML);
					_bwXML.write("\n</RPS>\n");
					_bwXML.close();
				  } catch (IOException e) {
						e.printStackTrace();
				  }
	    	  }
	      }

	      // -------------- RPS table -------------------
	      // build OUTPUT filename
	      outFile=buildOutputFilename(getParameterValue("MatlabTableOutput"),"table");
	    
	      if (outFile!=null) {
	    	  get_msgLog().writeMessage("    RPS Result out to " + outFile + "\n");

	    	  // open OUTPUT file
	    	  _bwTable=openOutputFile(outFile);
			
	    	  // if output file opened, fill it
	    	  if (_bwTable!=null) {
	    		  // write and close RPS outputs
	    		  try {
					// Tab-delimited table for Matlab and spreadsheets, named by the
					// "MatlabTableOutput" parameter.
					formatTableOSStream(_bwTable);
					_bwTable.close();
				  } catch (IOException e) {
						e.printStackTrace();
				  }
	    	  }
	      }
	      
	      get_msgLog().writeMessage("\n");
	    
	      // Always true: a failed or skipped output file does not fail the run.
	      return true;
	  }

	  /**
	   * Returns the field itself, so changes made by callers affect this module's data.
	   */
	  public Vector get_RPSdata() {
		return _RPSdata;
	  }

	  /**
	   * Replaces the working list; computeStatistic reads and appends to whatever vector is set
	   * here.
	   */
	  public void set_RPSdata(Vector sdata) {
		_RPSdata = sdata;
	  }

	  public double get_averageRPS() {
		return _averageRPS;
	  }

	  public void set_averageRPS(double averagerps) {
		_averageRPS = averagerps;
	  }

}
