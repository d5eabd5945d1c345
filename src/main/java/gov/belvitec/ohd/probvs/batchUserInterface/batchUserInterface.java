/*
 * Drives a probVS run from the command line: it parses the options, sets up a message log, runs
 * the batch interface and turns the outcome into an exit status. The run reads apps-defaults
 * directory tokens, loads the named batch file, and builds one data module for each name in
 * DataModules and one statistic module for each name in StatModules. Their parameters come from
 * the file, or from the apps-defaults values for directories the file leaves empty. It then runs
 * every statistic module against every data module through the inherited runStatistics. Setup
 * problems are logged and end the run with false, and a failing module pair ends it with a
 * uiException.
 */
package gov.belvitec.ohd.probvs.batchUserInterface;

import gov.belvitec.ohd.probvs.applicationControl.probVerDMI;
import gov.belvitec.ohd.probvs.applicationControl.statModule;
import gov.belvitec.ohd.probvs.applicationControl.userInterface;
import gov.belvitec.ohd.probvs.exception.uiException;
import gov.belvitec.ohd.util.Messenger;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import ohd.hseb.rfc.util.misc.MiscTools;

public class batchUserInterface extends userInterface
{
  /**
   * Filled in runUserInterface in the order the names appear in DataModules; invalid names are
   * left out.
   */
  Vector dmiObj;   //list of all data modules to use
  Vector statObj;  //list of all statistical modules to use
  
  String batchFilePath;

	/**
	 * Apps-defaults values set by loadAppsDefaults and used as fallback directories; each stays
	 * null when its own token or an earlier one could not be read.
	 */
	String _ensinput;
	String _ensoutput;
	String _ensfiles;
	String _esptsdir;
	String _logname;

public batchUserInterface()
{
    // The parent constructor creates AC and the parameter lists that setUserInterfaceParameter and
    // runUserInterface use.
    super();
    
    uiObjName = "batchUserInterface";
    _ensinput=null;
	_ensoutput=null;
	_ensfiles=null;
	_esptsdir=null;
	_logname=null;

    dmiObj = new Vector();
    statObj = new Vector();
}



/**
 * The start of probVS: probVS -h | -i batchFile | -o logFile (the log goes to standard output
 * when no file is named). The batch file is loaded as a resource, so its folder must be on the
 * class path. Exits with 1 unless the run succeeded or help was asked for.
 */
public static void main(String[] args) throws IOException
{
	// Exit status is 0 for a successful run or for -h, and 1 otherwise.
	System.exit(probVS(args) ? 0 : 1);
}

static boolean probVS(String[] args) throws IOException
{
	batchUserInterface ui = new batchUserInterface();
	String logFile = null;
	boolean help = false;
	boolean ok = false;
	// A -i or -o with no following value, or any other argument, turns on help, and ok then
	// depends on the last such argument: -h -x gives false, while -x -h gives true. Each -i adds a
	// batchFilePath parameter, and runUserInterface uses the last one.
	for (int i = 0; i < args.length; i++)
	{
		if (args[i].equals("-i") && i + 1 < args.length)
			ui.setUserInterfaceParameter("batchFilePath", args[++i]);
		else if (args[i].equals("-o") && i + 1 < args.length)
			logFile = args[++i];
		else
		{
			help = true;
			ok = args[i].equals("-h");
		}
	}
	// The one-argument writeMessage logs under event 8 at level 1.
	String[] eventNames = new String[9];
	// All nine events share one name and level 1; logFile is passed on as given, including null.
	int[] levels = new int[9];
	Arrays.fill(eventNames, "probVS");
	Arrays.fill(levels, 1);
	Messenger msgLog = new Messenger(9, eventNames, logFile, levels);
	ui.set_msgLog(msgLog);
	// Help only prints usage and skips the run, so the exit status comes from the option loop.
	if (help)
		ui.usage();
	else try
	{
		ok = ui.runUserInterface();
	} catch (uiException e)
	{
		// The error is logged and ok stays false, so main exits with 1.
		msgLog.writeMessage(e.getUiErrorMessage());
	}
	// Reached on both the help path and the run path.
	msgLog.closeFile();
	return ok;
}

void usage()
{
	String localMessage="Usage:\n\n";
	localMessage=localMessage + " probVS -h \n";
	localMessage=localMessage + " probVS -i batchFileName\n";
	localMessage=localMessage + " probVS -o logFileName\n";
	localMessage=localMessage + "  where -h prints this usage message,\n";
	localMessage=localMessage + "        -i sets the name of the input Batch File,\n";
	localMessage=localMessage + "        -o sets the name of the output Log File,\n";
	localMessage=localMessage + "Please refers to the user manual for further details.\n\n";
	// Writes through the message log, so set_msgLog must have been called first.
	get_msgLog().writeMessage(localMessage);
	
	return;
}



public void loadAppsDefaults()
{
    String mthd="loadAppsDefaults";
    String mssg=null;
    get_msgLog().writeMessage( "              "+mthd+ "\n");
    
    // Tokens are read in this order, and the first null one stops the rest, leaving the later
    // fields null. An empty value is kept and reading continues.
    _ensinput =loadAppsDefaultsToken("ens_input",""); //no default value yet.
    if(_ensinput==null)
    {
        get_msgLog().writeMessage( "Aborting apps-defaults acquisition.\n");
        return;
    }
    _ensoutput=loadAppsDefaultsToken("ens_output","");
    if(_ensoutput==null)
    {
        get_msgLog().writeMessage( "Aborting apps-defaults acquisition.\n");
        return;
    }

    _ensfiles=loadAppsDefaultsToken("ens_files","");
    if(_ensfiles==null)
    {
        get_msgLog().writeMessage( "Aborting apps-defaults acquisition.\n");
        return;
    }
    _esptsdir=loadAppsDefaultsToken("espts_dir","");
    if(_esptsdir==null)
    {
        get_msgLog().writeMessage( "Aborting apps-defaults acquisition.\n");
        return;
    }
    
    // if LOGNAME is not set, it is left as returned
    _logname=loadAppsDefaultsToken("LOGNAME","");
    
    return;
}    

public String loadAppsDefaultsToken(String token, String defaultvalue)
{
    String value=MiscTools.getAppsDefaults(token);
    // An unset token gives null and aborts the settings; an empty one is reported and returned.
    if(value==null)
    {
        get_msgLog().writeMessage( "Unable to execute get_apps_defaults to acquire " + token + ".\n");
        return null;
    } else if(value.length()==0)
    {
        get_msgLog().writeMessage( "Apps-defaults token " + token + " not found.\n");
    }
    
    return value;
}

public String getBatchFilePath() {
	return batchFilePath;
}

/**
 * runUserInterface replaces this value whenever a batchFilePath parameter was given.
 */
public void setBatchFilePath(String batchFilePath) {
	this.batchFilePath = batchFilePath;
}



/**
* this runs the given user defined interface
* 
 * @throws uiException
 */
@Override
public boolean runUserInterface()
throws uiException
{
	String mthd = "runUserInterface";
    String mssg = null;
    boolean dmiObjUsed =false;
    boolean statObjUsed =false;
    batchCommandFile BCF=null;
    
    if(get_msgLog()!=null)
    {
    	mssg = mthd + "\n";
		get_msgLog().writeMessage(8,1,1,0,0,mssg);	       
    }
    
    // This check comes first, so a path given only through setBatchFilePath is still rejected when
    // no parameter was set.
    if(parameterNames.isEmpty())
    {
    	String errorString = mthd + " Error:\n";
        errorString = errorString + "batchUserInterface list of parameters is empty!\n";
        errorString = errorString + "This interface needs the \"batch\" parameter.\n\n";
        usage();
        throw new uiException(errorString);    	
    }
    
    // Loaded before the batch file so that the fallback directories below are ready.
    loadAppsDefaults();
    // The name match ignores case, and the last matching parameter wins.
    for(int i=0; i < parameterNames.size(); ++i)
	{
      if(parameterNames.elementAt(i).toString().equalsIgnoreCase("batchFilePath")==true)
      {
    	  batchFilePath=(String)parameterValues.elementAt(i);
      }
	}
    
    if(batchFilePath==null || batchFilePath.length()==0)
    {
    	String errorString = mthd + " Error:\n";
        errorString = errorString + "This batch filename String is empty!\n";
        errorString = errorString + "This interface needs the \"batch\" parameter.\n\n";
        usage();
        throw new uiException(errorString);    	
    }
   
    //----------------------   Read in the batch file
    
    BCF = new batchCommandFile(batchFilePath);
    
	get_msgLog().writeMessage((String)"", "\n");
	get_msgLog().writeMessage((String)mthd, (String)" Parsing the batch file ...\n");
	//load batch file parameters
	
	StringTokenizer tok = new StringTokenizer(BCF.getDataModules(), ",");
	// If the batch file could not be loaded, DataModules is empty, the count is 0 and the run ends
	// here with false. The count also includes names that later prove invalid.
	BCF.setNumDataModules(tok.countTokens());
	if(BCF.getNumDataModules()==0)
  		{
			get_msgLog().writeMessage((String)"", "\n");
  			get_msgLog().writeMessage((String)mthd, ": Error: numDataModules is 0.");
  			return false;
  		}
	
	get_msgLog().writeMessage((String)"", "\n");
	get_msgLog().writeMessage((String)mthd, (String)"Populating the dmiObj vector with requested data modules ...\n");
  	while (tok.hasMoreTokens()) 
  	{
  		String dmiString=((String) tok.nextElement()).trim();
  		// The module name is a key in the batch file whose value is passed to AC.createDMI. A null
  		// result logs the name and skips it.
  		probVerDMI dmiObjTemp= AC.createDMI(BCF.getProp(dmiString));
  		
  		if(dmiObjTemp==null)
  		{
  			get_msgLog().writeMessage((String)"", "\n");
			get_msgLog().writeMessage((String)mthd, ": Error: "+dmiString+" is invalid data modules.");
  			get_msgLog().writeMessage((String)mthd, (String)"Check DataModules command in the batch file.");
  			continue;
  		}
  		
  		dmiObjTemp.set_msgLog(get_msgLog());
  		dmiObjTemp.setDmiShortName(dmiString);
  		
        // Only the apps-defaults fallback gets a trailing slash added; a directory from the file
        // is passed as written.
        if(BCF.getEsptsDir().equalsIgnoreCase(""))
  		chooseDataParameters(dmiObjTemp,"DataDirectory",_esptsdir + "/");
        else
        chooseDataParameters(dmiObjTemp,"DataDirectory",BCF.getEsptsDir());
        
        chooseDataParameters(dmiObjTemp,"FileNameMask",(BCF.getForecastFile()));
      
      // the forecast file name holds segment, time series, data type and time step
      StringTokenizer tokTemp = new StringTokenizer(BCF.getForecastFile(), ".");
      // The forecast file name must split on dots into exactly four non-empty parts: A.B.C.D gives
      // SegmentID A, TimeSeriesID B, DataType C and TimeStep D. A.B..D yields three tokens,
      // because StringTokenizer skips empty ones, and ends the whole run with false.
      if(tokTemp.countTokens()!=4)
      {
    	  	get_msgLog().writeMessage((String)"", "\n");
			get_msgLog().writeMessage((String)mthd, ": Error: FileNameMask not valid.");
			  return false;
      }
      chooseDataParameters(dmiObjTemp,"SegmentID", ((String) tokTemp.nextElement()).trim());
 		  chooseDataParameters(dmiObjTemp,"TimeSeriesID", ((String) tokTemp.nextElement()).trim());
 		  chooseDataParameters(dmiObjTemp,"DataType", ((String) tokTemp.nextElement()).trim());
 		  chooseDataParameters(dmiObjTemp,"TimeStep", ((String) tokTemp.nextElement()).trim());
 		  chooseDataParameters(dmiObjTemp,"RunStartYear", (BCF.getRunStartYear()));
        chooseDataParameters(dmiObjTemp,"RunEndYear", (BCF.getRunEndYear()));
        chooseDataParameters(dmiObjTemp,"CarryoverMonthDay", (BCF.getCarryoverMonthDay()));
        chooseDataParameters(dmiObjTemp,"ShefCode", (BCF.getShefCode()));
        

        // Fallbacks: TablesDir is ens_files plus /tables/, InputDir is ens_input plus /espadp/,
        // and OutputDir is ens_files plus /probvs/.
        if(BCF.getTablesDir().equalsIgnoreCase(""))
        	chooseDataParameters(dmiObjTemp,"TablesDir", _ensfiles+"/tables/");
        else
        chooseDataParameters(dmiObjTemp,"TablesDir", BCF.getTablesDir());
        

        if(BCF.getInputDir().equalsIgnoreCase(""))
        chooseDataParameters(dmiObjTemp,"InputDir", _ensinput+"/espadp/");
        else
        chooseDataParameters(dmiObjTemp,"InputDir", (BCF.getInputDir()));
        
        if(BCF.getOutputDir().equalsIgnoreCase(""))
        chooseDataParameters(dmiObjTemp,"OutputDir", _ensfiles+"/probvs/");
        else
        chooseDataParameters(dmiObjTemp,"OutputDir", (BCF.getOutputDir()));
        
     StringTokenizer tok2 = new StringTokenizer(BCF.getProp(dmiString+".parameters"), ",");
     BCF.setNumDataModParameters(tok2.countTokens());
       	while (tok2.hasMoreTokens()) 
       	{
       		String parmName=((String) tok2.nextElement()).trim();
       		chooseDataParameters(dmiObjTemp, parmName, BCF.getProp(dmiString+"."+parmName));
           } 
       		
       // Added only after all its parameters are set.
       dmiObj.add(dmiObjTemp);
    	}
	
	  tok = new StringTokenizer(BCF.getStatModules(), ",");
	  BCF.setNumStatModules((new StringTokenizer(BCF.getStatModules(), ",")).countTokens());
	  if(BCF.getNumStatModules()==0)
	      {
	    	get_msgLog().writeMessage((String)"", "\n");
			get_msgLog().writeMessage((String)mthd, ": Error: numStatModules is 0.");
	      	return false;
	      }
	  	get_msgLog().writeMessage((String)"", "\n");
	  	get_msgLog().writeMessage((String)mthd, (String)"Populating the statObj vector with requested stat modules ...\n");
		
	  	while (tok.hasMoreTokens()) 
		{
	  		String statModString=((String) tok.nextElement()).trim();
	  		// Built the same way as the data modules: the name's value in the batch file goes to
	  		// AC.createStatModule, and a null result skips the name.
	  		statModule statObjTemp=AC.createStatModule(BCF.getProp(statModString));
	  		
	  		if(statObjTemp==null)
	  		{
	  			get_msgLog().writeMessage((String)mthd, "Error: "+statModString+" is invalid statistic module.");
	  			get_msgLog().writeMessage((String)mthd, (String)"Check StatModules command in the batch file.");
	  			continue;
	  		}
	  		statObjTemp.setStatShortName(statModString);
	  		statObjTemp.set_msgLog(get_msgLog());
	  		
	    	StringTokenizer tok2 = new StringTokenizer(BCF.getProp(statModString+".parameters"), ",");
	    	BCF.setNumStatModules(tok2.countTokens());
	      	while (tok2.hasMoreTokens()) 
	      	{
	      		String parmName=((String) tok2.nextElement()).trim();
	      		String parmValue=BCF.getProp(statModString+"."+parmName);
	      		
	      		chooseStatParameters(statObjTemp,parmName, parmValue);
	      	}
	    	statObj.add(statObjTemp);
		}
		
		// The valid statistic modules are counted again here, so a list made only of invalid names
		// ends the run with false.
		if(statObj.size()==0)
	  		{
	  			get_msgLog().writeMessage((String)"", "\n");
				get_msgLog().writeMessage((String)mthd, ": Error: Number of Stat modules is 0.");
	  			return false;
	  		}
			
			get_msgLog().writeMessage((String)"", "\n");
	    get_msgLog().writeMessage((String)mthd, (String)"Determining which DMI, Stat pairs to run through ...\n");  
		
		get_msgLog().writeMessage((String)"", "\n");
	  get_msgLog().writeMessage((String)mthd, (String)"Running the Statistics ...\n");  
			
			
		// run every stat module against every data module
		Iterator dmiIterator=dmiObj.iterator();
		 	
		// Pairs run in list order, each data module with every statistic module, always at time
		// iteration 0. If no data module was valid, the loop does nothing and the method still
		// returns true.
		while(dmiIterator.hasNext()) 
		{
			probVerDMI dmiObjTemp=(probVerDMI)dmiIterator.next( );
	    		
			Iterator statIterator=statObj.iterator();
	    		while(statIterator.hasNext()) 
	    		{
	    			statModule statObjTemp=(statModule)statIterator.next( );
	    		
	    			int timeIteration=0;
	    			try
	    			{
	    				// The first failing pair throws at once, so later pairs do not run; the
	    				// new message names only the two modules.
	    				runStatistics(dmiObjTemp,statObjTemp,timeIteration); 
	    			}catch (uiException uiE)
	    			{
	    				String errorString = mthd+" Error in while running:\n";
	    				errorString = errorString + "    Stat module: "+statObjTemp.getStatShortName();
	    				errorString = errorString + "    DMI module:  "+dmiObjTemp.getDmiShortName();
	    				errorString = errorString + "The (DMI,Stat) pair was not properly set.";
	    				errorString = errorString + "\n\n";
	    				throw new uiException(errorString);
	    				
	    			}
	     		}
			}
	
    return true;
} // ENDDEF --------------------------------------------------------- runUserInterface


}	//end of the class
