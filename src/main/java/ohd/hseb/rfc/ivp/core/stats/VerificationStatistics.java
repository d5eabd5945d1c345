package ohd.hseb.rfc.ivp.core.stats;

import java.util.List;

import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.util.data.DataSet;

/**
 * VerificationStatistics is the base class for decoding data used by
 * different verification statistics classes.  The data stored in
 * the base data for all VerificationStatistics subclasses is
 * observed, forecast, forecast event index, forecast event time,
 * forecast type/source index.
 * 
 * Any other data that is neccessary for any particular verification
 * statistic or plot is retrieved from the variables accessible
 * inside and outside the inheritance hierarchy.  For example: the
 * forecast reference time stored in the forecast event time variable
 * can be accessed and searched on by any subclass of the 
 * EventVerificationStatistics base class.  This also applies to
 * the forecast type/source index and forecast time.
 * 
 * 
 *
 */
public abstract class VerificationStatistics extends DataSet {



	private static final long serialVersionUID = 1L;

	static final String CLASSNAME = "VerificationStatistics";
	
	protected VerificationGroup _verificationGroup;



	
	/**
	 * Each row holds observed, forecast, forecast event index, forecast event time and forecast
	 * type/source index.
	 */
	protected DataSet _baseVerificationData;
	
	/*
	 * true if the obs is used as the base category variable.
	 */
	protected boolean _obsUsedAsCategoryVar;

	/**
	 * Default check: rejects null or empty base data. Subclasses may add further checks.
	 */
	protected void checkForValidData() throws VerificationStatisticsException
	{
		if ( _baseVerificationData == null || _baseVerificationData.getSampleSize() <= 0 )
		{
			throw new VerificationStatisticsException("There are no pairs found in the verification data set.");
		}
		
	}
	

	/**
	 * Defaults do nothing or return null; concrete subclasses override them.
	 */
	public void calculateData()
	{	
		return;
	}
	
	
	public List returnPipeOutput(String linestart) 
	{
		return null;
	}
	

	
	public List returnVerificationGroupOutputLines(String categoryType,
			String lid) 
	{
		return null;
	}


	public String[] returnStatNames() 
	{
		return null;
	}


	/**
	 * The number of categories of the category variable.
	 */
	protected int getNumberOfCategories()
	{
		return _obsUsedAsCategoryVar ? _verificationGroup.getNumObsCat() : _verificationGroup.getNumFcstCat();
	}


	/**
	 * The column described per category, the one that is not the category variable: the forecasts
	 * (1) with observed categories, else the observations (0).
	 */
	protected int getComputationVariable()
	{
		return _obsUsedAsCategoryVar ? 1 : 0;
	}



	/**
	 * Replaces the base data without recomputing the statistics.
	 */
	public void setVerificationData(DataSet verifData)
	{
		_baseVerificationData = verifData;
	}
	
	public DataSet getVerificationData()
	{
		return _baseVerificationData;
	}


}
