package gov.belvitec.ohd.probvs.applicationControl;

import gov.belvitec.ohd.probvs.exception.statException;
import gov.belvitec.ohd.probvs.exception.uiException;
import gov.belvitec.ohd.util.Messenger;

import java.util.Vector;

/**
 * Base for the user interfaces; parameterNames and parameterValues are parallel lists, so entry i
 * of one pairs with entry i of the other.
 */
public abstract class userInterface
{
	
	//==================== class variables and objects =========================
	//names to identify the class objects
	public String uiShortName = null;// should be set by which ever interface
									// is chosen
	public String uiObjName = null; // describes the type of user interface
									// interface object
	
	//The parameters that are described by the user and analyzed/set by UIs
	protected Vector parameterNames;
	protected Vector parameterValues;
	protected applicationControl AC;
	protected Messenger _msgLog;

/**********
*
* THE CONSTRUCTOR
*
**********/
	public userInterface()
	{
		uiObjName = "userInterface";
		// Each interface builds its own applicationControl, which does the actual DMI and stat
		// module work behind the choose and run methods.
		AC = new applicationControl();
		
		// Stays null until set_msgLog is called; methods here that log check for null first, but
		// subclasses may not.
		_msgLog=null;
		
		parameterNames = new Vector();	//use vector as dynamic array
		parameterValues = new Vector();	//use vector as dynamic array
	}
	
	/**
	* the public method that runs the user modules; overridden by the
	* concrete user interfaces.
	*/
	public boolean runUserInterface()
	throws uiException
	{

		// The base version does nothing and always reports success; concrete interfaces override
		// it.
		boolean statAdded = true;
		return(statAdded);
	} //end of runUserInterface



	
	/**
	* method to set the parameters of the user interface independent of
	* the DMI or Stat modules chosen---like using a batch file
	* <br>
	* The parameters may have been given by a info=input parameter set
	* or some other pathway to get a string for the parameter and a 
	* string for a value for the parameter
	*/
	public boolean  setUserInterfaceParameter(String inParameterName, String inParameterValue)
	{
		boolean statAdded = false;
		try
		{
			// Duplicate names are kept, not replaced, so a reader scanning the lists in order sees
			// the last one win if it keeps overwriting.
			parameterNames.add(inParameterName);
			parameterValues.add(inParameterValue);
			statAdded = true;
		}catch(Exception e){statAdded=false;}
		return (statAdded);
	}

	//----------------------------------------------------------- Getters
	/**
	* method to get the msgLog
	*/
	public Messenger get_msgLog()
	{	
		return( _msgLog);
	}
	
	//----------------------------------------------------------- Setters
	/**
	* method to set the msgLog
	*/
  public void set_msgLog(Messenger msgLog)
  {	
	  _msgLog=msgLog;
	  
	  // The confirmation is written only when a logger is given; passing null silently turns
	  // logging off.
	  if(_msgLog!=null)
							_msgLog.writeMessage(8,1,1,0,0,
	  						"userInterface::set_msgLog(): OK.\n" );
	}
	
	
	/**
	* method to set the data DMI parameters given by the user
	*/
	public boolean chooseDataParameters(probVerDMI dmiObj, 
				String parameterName, String parameterValue)
	{
		// Returns exactly what applicationControl reports for the DMI parameter.
		if(AC.setParameterDMI(dmiObj, parameterName, parameterValue) == true)
			return(true);
		else
			return(false);
	}
	
	
	/**
	* method to GET the data from the DMI's.
	*/
	boolean getData(probVerDMI dmiObj)
	{
		// Placeholder that always reports success without fetching anything.
		boolean dataGotten = true;
		return(dataGotten);
	} //end of getData

	
	
	/**
	* method to set the statistic Modules' parameters given by the user
	*/
	public boolean chooseStatParameters(statModule statObj, 
                                String parameterName, String parameterValue)
	{
	    if(AC.setParameterStatModule(statObj, parameterName, parameterValue) == true)
			return(true);
		else
			return(false);
	}
	
	/**
	* acquires the parameters from the statModule
	* for the given statistic module
	*/
	boolean getStatProperties(statModule statObj)
	{
		boolean isGot = true;
		return(isGot);
	} //end of getStatProperties()

	
	/**
	* method to add the data DMI to the list
	*/
	boolean addDMI(String dmiShortName, String dmiObjName)
	{
		boolean isAdded = true;
		return(isAdded);
	} //end of addDMI()
	
	
	/**
	* method to add the Stat Modules to the list
	*/
	boolean addStatModule(String statShortName, String statObjName)
	{
		boolean isAdded = true;
		return(isAdded);
	} //end of addStatModule()

	
	/**
	* method to remove the data DMI from the list
	*/
	boolean removeDMI(String dmiShortName)
	{
		boolean isRemoved = true;
		return(isRemoved);
	} //end of removeDMI()
	
	
	/**
	* method to remove the Stat Modules from the list
	*/
	boolean removeStatModule(String statShortName)
	{
		boolean isRemoved = true;
		return(isRemoved);
	} //end of removeStatModule()

	
	
	
	/**
	* method to run the stat modules---and get the results and process
	*/
	public boolean runStatistics(probVerDMI dmiObj, statModule statObj, int timeIteration)
	throws uiException
	{
		try
		{
			// Stat errors are rewrapped as uiException carrying only the stat error message, so
			// the caller sees one exception type.
			AC.runStatModule(dmiObj, statObj, timeIteration);
			
		}catch (statException statE)
		{
			throw new uiException(statE.getStatErrorMessage());
		}
		return(true);

	}
	
	
}	//end of the class
