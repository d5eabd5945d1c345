package gov.belvitec.ohd.probvs.applicationControl;

import gov.belvitec.ohd.probvs.exception.statException;

/**
 * Builds the data modules (DMI) and statistic modules that a user interface names by class,
 * passes them their parameters and runs a statistic on a DMI.
 */
public class applicationControl
{
	public applicationControl()
	{
	}

	/**
	 * Creates the object of the named class; null when the name is missing or no such class can
	 * be built.
	 */
	Object createModule(String className)
	{
		try
		{
			// The class needs a no-argument constructor. The name is trimmed to drop stray
			// whitespace, and a null name throws inside the try, so it also yields null.
			return Class.forName(className.trim()).getDeclaredConstructor().newInstance();
		} catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * @return the data module of the named class, or null if the name is no data module.
	 */
	public probVerDMI createDMI(String dmiClassName)
	{
		Object module = createModule(dmiClassName);
		// An object of the wrong kind is built and then dropped, giving null.
		return (module instanceof probVerDMI) ? (probVerDMI) module : null;
	}

	/**
	 * @return the statistic module of the named class, or null if the name is no statistic.
	 */
	public statModule createStatModule(String statClassName)
	{
		Object module = createModule(statClassName);
		return (module instanceof statModule) ? (statModule) module : null;
	}

	/**
	 * Adds the parameter to the DMI's list; a name given twice keeps its first value.
	 */
	public boolean setParameterDMI(probVerDMI dmiObj, String parameterName, String parameterValue)
	{
		// Names and values are added as a pair so that index i matches in both lists. A repeated
		// name is appended, not replaced.
		dmiObj.parameterNames.add(parameterName);
		dmiObj.parameterValues.add(parameterValue);
		return true;
	}

	/**
	 * Adds the parameter to the statistic's list; a name given twice keeps its first value.
	 */
	public boolean setParameterStatModule(statModule statObj, String parameterName, String parameterValue)
	{
		statObj.parameterNames.add(parameterName);
		statObj.parameterValues.add(parameterValue);
		return true;
	}

	/**
	 * Runs the statistic on the DMI's data for the time iteration.
	 * @throws statException when the statistic could not read, compute or write its data.
	 */
	public boolean runStatModule(probVerDMI dmiObj, statModule statObj, int timeIteration)
	throws statException
	{
		// A false result becomes an exception, so this method either returns true or throws.
		if (!statObj.runStatModule(dmiObj, timeIteration))
			throw new statException("Statistic " + statObj.getStatShortName() + " did not run on "
					+ dmiObj.getDmiShortName() + ".\n");
		return true;
	}
}
