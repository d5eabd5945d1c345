/*
 * Reads a batch file of key=value properties, found by name on the class path, and gives the batch
 * user interface access to its settings. The constructor loads the file into one static Properties
 * table, so every instance sees whichever file was loaded last. Each named getter looks up a fixed
 * key on every call and returns an empty string when the key is missing, while getProp returns any
 * key as stored, or null. The count fields are plain holders that the caller fills from token
 * counts and are not read from the file.
 */
package gov.belvitec.ohd.probvs.batchUserInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class batchCommandFile
{
	private static final int MAX_ARRAY = 1024;
	private static final int MAX_NUM_GROUPS = 128;
	private static final int MAX_NUM_EXTENSIONS = 12;
	private static final int MAX_EXTENSION_LENGTH = 12;
	private static final int PS_OUTPUT_TYPE = 1;
	private static final int GIF_OUTPUT_TYPE = 2;
	private static final int CALB_GROUP = 1;
	private static final int ESPTS_GROUP = 0;
  private static final int USE_NO_EXT = 0;
	private static final int USE_ALL_EXT = 1;
	private static final int USE_FIRST_EXT = 2;
	private static final String DEFAULT_DATACARD_FORMAT = "6F9.3";
	
	// Define a static class variable
  private static Properties globalProps=null;  
  
	/**
	 * Resource name handed to the class loader, not a file-system path.
	 */
	String _batchFileName= null;
		
        int bcfFALSE = 0;
        int bcfTRUE = 1;
	/**
	 * Each String field below only keeps the last value its getter read or its setter stored;
	 * nothing else in this class reads them.
	 */
	String DataModules;
	String esptsDir;
	String forecastFile;
	String segmentID;
	String timeSeriesID;
	String dataType;
	String timeStep;
	String runYears;
	String runStartYear;
	String runEndYear;
	int  numRunYears;
	String carryoverMonthDay;
	String shefCode;
	String outputDir;
	String inputDir;
	
	String tablesDir;
	
	/********/
	int numDataMod2Reg;
	String dataMod2RegRunName;
	String dataMod2RegShortName;
	int numDataMod2Unreg;
	String dataMod2UnregShortName;
	/********/
	String StatModules;
	/********/
	int numStatMod2Reg;
	String statMod2RegRunName;
	String statMod2RegShortName;
	int numStatMod2Unreg;
	String statMod2UnregShortName;
	/********/
	
	int numDataModules;
	String dataModRunName;
	String dataModShortName;
	/********/
	int numDataModParameters;
	String dataModParameterShortName;
	String dataModParameterKeyword;
	String dataModParameterValue;
	/********/
	String dataModPopulateName;
	/********/
	int numStatModules;
	String statModRunName;
	String statModShortName;
	/********/
	int numStatModParameters;
	String statModParameterShortName;
	String statModParameterKeyword;
	String statModParameterValue;

        int numStatModRun;


	public batchCommandFile(String fileName) {
		_batchFileName = fileName;


   // Assigning a new table to the static field also replaces the settings seen by every existing
   // instance.
   globalProps = new Properties( );
   InputStream inputStream = null;

   // The system class loader resolves the name against the class path and gives null when no such
   // resource exists.
   inputStream = ClassLoader.getSystemResourceAsStream(_batchFileName);
   
   try{
     // A missing resource and a read error are both only printed, and the constructor still
     // returns. The table then stays empty, so each named getter gives an empty string and getProp
     // gives null.
     if (inputStream == null) throw new Exception("I/O exception: Unable to load the batch file ["+_batchFileName+"]");
     globalProps.load(inputStream);
     inputStream=null;
    }
   catch(IOException ex)
    { ex.printStackTrace(); }                
   catch(Exception ex)
    { ex.printStackTrace(); }
	}
	
	/**
	* getter/setter methods for the properties
	*/
	public int getNumDataModules() {
		return numDataModules;
	}
	
	public void setNumDataModules(int numDataModules) {
		this.numDataModules = numDataModules;
	}
	
	
	
	public String getDataModules() {
		// Comma-separated module names, each of which is itself a key in the file. The lookup runs
		// on every call and overwrites the field, so a value stored by setDataModules is replaced
		// on the next get; only setProp changes what the getters return.
		DataModules=globalProps.getProperty("DataModules");
		if(DataModules==null){ DataModules=""; } 
		return DataModules;
	}

	public void setDataModules(String dataModules) {
		DataModules = dataModules;
	}
	
	/**
	* generic access method to any required field (=KEY)
	* in the properties file 
	*/
	public String getProp(String token) {
		// Unlike the named getters, this gives null for a missing key.
		return globalProps.getProperty(token);
	}	

	public void setProp(String token, String value) {
		// Writes into the shared table, so the value is seen by every instance and by the named
		// getters.
		globalProps.setProperty(token, value);
	}

	public String getCarryoverMonthDay() {
		// Same pattern as getDataModules: the key is reread on each call and a missing key gives
		// an empty string.
		carryoverMonthDay=globalProps.getProperty("CarryoverMonthDay");
		if(carryoverMonthDay==null){ carryoverMonthDay=""; }
		return carryoverMonthDay;
	}	

	public void setCarryoverMonthDay(String carryoverMonthDay) {
		this.carryoverMonthDay=carryoverMonthDay;
	}	

	public String getEsptsDir() {
		// The key is ESPTSDir, and Properties keys are case-sensitive, so a differently cased key
		// in the file would not match.
		esptsDir=globalProps.getProperty("ESPTSDir");
		if(esptsDir==null){ esptsDir=""; }
		return esptsDir;
	}
	
	public void setEsptsDir(String esptsDir) {
		this.esptsDir =esptsDir;
	}

	public String getForecastFile() {
		forecastFile=globalProps.getProperty("ForecastFile");
		if(forecastFile==null){ forecastFile=""; }
		return forecastFile;
	}	
	
	public void setForecastFile(String forecastFile) {
		this.forecastFile =forecastFile;
	}

	public String getOutputDir() {
		outputDir=globalProps.getProperty("OutputDir");
		if(outputDir==null){outputDir=""; }
		return outputDir;
	}
	
	public void setOutputDir(String outputDir) {
		this.outputDir =outputDir;
	}

	public String getRunEndYear() {
		runEndYear=globalProps.getProperty("RunEndYear");
		if(runEndYear==null){ runEndYear=""; }
		return runEndYear;
	}
	
	public void setRunEndYear(String runEndYear) {
		this.runEndYear =runEndYear;
	}

	public String getRunStartYear() {
		runStartYear=globalProps.getProperty("RunStartYear");
		if(runStartYear==null){ runStartYear=""; }
		return runStartYear;
	}	
	
	public void setRunStartYear(String runStartYear) {
		this.runStartYear =runStartYear;
	}

	public String getShefCode() {
		shefCode=globalProps.getProperty("ShefCode");
		if(shefCode==null){ shefCode=""; }
		return shefCode;
	}	

	public void setShefCode(String shefCode) {
		this.shefCode =shefCode;
	}
	
	public int getNumStatModules() {
		return numStatModules;
	}	
 
 	public void setNumStatModules(int numStatModules) {
		this.numStatModules =numStatModules;
	}
	
	public String getStatModules() {
		StatModules=globalProps.getProperty("StatModules");
		if(StatModules==null){ StatModules=""; }
		return StatModules;
	}	

	public void setStatModules(String statModules) {
		StatModules =statModules;
	}
	
	public int getNumDataModParameters() {
		return numDataModParameters;
	}

	public void setNumDataModParameters(int numDataModParameters) {
		this.numDataModParameters =numDataModParameters;
	}

	public int getNumStatModParameters() {
		return numStatModParameters;
	}	
	
	public void setNumStatModParameters(int numStatModParameters) {
		this.numStatModParameters =numStatModParameters;
	}
	
	public String getInputDir() {
		inputDir=globalProps.getProperty("InputDir");
		if(inputDir==null){ inputDir=""; }
		return inputDir;
	}
	
	public void setInputDir(String inputDir) {
		this.inputDir =inputDir;
	}
	
	
	public String getTablesDir() {
		// An empty result makes the caller use the apps-defaults ens_files directory plus
		// /tables/.
		tablesDir=globalProps.getProperty("TablesDir");
		if(tablesDir==null){ tablesDir=""; }
		return tablesDir;
	}
	
	public void setTablesDir(String tablesDir) {
		this.tablesDir=tablesDir;
	}

}
