package ohd.hseb.rfc.ivp.core.stats;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationGroupOutputLine;
import ohd.hseb.rfc.util.data.DataSet;
import ohd.hseb.rfc.util.misc.BoundedRegions;

/**
 * 
 * SkillVerificationStatistics extends the VerificationStatistics base class.
 * This class is used for verification methods where a reference forecast is
 * needed to perform the verification.  The concrete subclass must put the reference
 * forecast data, and the forecast data to be verified in the same base dataset and the variable
 * it occurs in must be specified in the constructor call.
 * 
 * 
 *
 * 
 * TODO STYLE: find all variables that should be protected outside of
 * 				inheritance hierarchy.
 *
 * 
 * TODO THOUGHT ALTERNATIVE: if the reference forecast is needed, 
 * 					require that the length of the specified lookup must be zero.
 * 					That is, require that the user must add the new reference
 * 					forecast or have look back read capabilities.
 * 					this will greatly reduce the difficulty of the implementation.
 * 
 */

public abstract class SkillVerificationStatistics extends VerificationStatistics
{
	
	private static final long serialVersionUID = 1L;

	static final String CLASSNAME = "SkillVerificationStatistics";
	
	static final int NUMBER_OF_MEASURES = 7;
	
	/*
	 * array index zero always must be category number.
	 */
	static final int CAT_NUM = 0;
	
	
	static final int RMSESS = 1;
	static final int RMSE_FCST = 2;

	static final int RMSE_REF = 3;
	static final int SIZE_FCST = 4;
	static final int SIZE_REF = 5;
	static final int SAMPLE_SIZE = 6;

	private int [] _referenceForecastTypeSourceIndices;
	
	private DataSet _forecastData;
	private DataSet _referenceData;
	private ErrorVerificationStatistics _forecastErrorStats;
	private ErrorVerificationStatistics _referenceErrorStats;


	
	/**
	 * Must run before any output is requested. It sets the fields, splits the data, builds both
	 * error statistics and fills this table, in that order.
	 */
	public void initializeSkillStats(DataSet verifdata, VerificationGroup vgroup, boolean xaxis, int[] referenceForecastTypeSourceIndices) throws VerificationStatisticsException
	{
		if ( verifdata == null || vgroup == null)
			throw new VerificationStatisticsException("Null parameter passed in to ErrorVerificationStatistics constructor.");
			
			
		
		_verificationGroup = vgroup;
		
		_baseVerificationData = verifdata;
		
		_obsUsedAsCategoryVar = xaxis;
		
		_referenceForecastTypeSourceIndices = referenceForecastTypeSourceIndices;
		
		
		buildForecastAndReferenceData();
			
		buildForecastAndReferenceStatistics();

		calculateData();
	}

	/**
	 * Linear scan of the reference type/source indices.
	 */
	private boolean isTypeSourceIndexAReferenceTypeSource(int typeSourceIndex)
	{
		for(int i = 0; i < _referenceForecastTypeSourceIndices.length; i++)
		{
			if ( _referenceForecastTypeSourceIndices[i] == typeSourceIndex)
			{
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Each row goes to exactly one of the two sets, according to its type/source index.
	 */
	private void buildForecastAndReferenceData() throws VerificationStatisticsException
	{
		int i;
		
		
		_forecastData = new DataSet(_baseVerificationData.getSampleSize(), _baseVerificationData.getNumberOfVariables(), _baseVerificationData.getMakeRowsVariables());
		_referenceData = new DataSet(_baseVerificationData.getSampleSize(), _baseVerificationData.getNumberOfVariables(), _baseVerificationData.getMakeRowsVariables());
		
		
		for(i = 0; i < _baseVerificationData.getSampleSize(); i++)
		{
			// variable 3 holds the forecast type/source index
			if ( isTypeSourceIndexAReferenceTypeSource((int)_baseVerificationData.getValue(i, 3)) )
			{
				_referenceData.addSample(_baseVerificationData.getSample(i));
			}
			else
			{
				_forecastData.addSample(_baseVerificationData.getSample(i));
			}
		}
	}
	
	
	/**
	 * calculateData pairs forecast and reference rows by index, so both must yield the same number
	 * of rows.
	 */
	private void buildForecastAndReferenceStatistics() throws VerificationStatisticsException
	{
		
		_forecastErrorStats = new ErrorVerificationStatistics(_forecastData, _verificationGroup, _obsUsedAsCategoryVar);
		_referenceErrorStats = new ErrorVerificationStatistics(_referenceData, _verificationGroup, _obsUsedAsCategoryVar);
		
		if ( _forecastErrorStats.getSampleSize() != _referenceErrorStats.getSampleSize())
		{
			throw new VerificationStatisticsException("The number of forecast and reference statistics computed are not equal.  Internal Error.");
		}
	}

	public void calculateData()
	{
		BoundedRegions categories = new BoundedRegions();

		int observedIndex = 0;
		int forecastIndex = 1;
		
		int categoryVariable, computationVariable;
		
		if ( _obsUsedAsCategoryVar )
		{
			_verificationGroup.getNumObsCat();
			categoryVariable = observedIndex;
			computationVariable = forecastIndex;
		}
		else
		{
			_verificationGroup.getNumFcstCat();
			categoryVariable = forecastIndex;
			computationVariable = observedIndex;
		}
		
		
		initialize(_forecastErrorStats.getSampleSize(), NUMBER_OF_MEASURES+1, false);
		
		
		for(int i = 0; i < _forecastErrorStats.getSampleSize(); i++)
		{
			double [] asample = new double[NUMBER_OF_MEASURES+1];
			
			
			// Row i of the forecast and reference error statistics are taken to describe the same
			// category.
			asample[CAT_NUM] = _forecastErrorStats.getValue(i, 0);
			asample[RMSE_FCST] = _forecastErrorStats.getValue(i, 1);
			asample[RMSE_REF] = _referenceErrorStats.getValue(i, 1);
			asample[SIZE_FCST] = _forecastErrorStats.getValue(i, 5);
			asample[SIZE_REF] = _referenceErrorStats.getValue(i, 5);
			asample[SAMPLE_SIZE] = asample[SIZE_FCST];
			
				
			// -999 marks a missing value and propagates to the skill score.
			if ( asample[RMSE_FCST] == -999.0 || asample[RMSE_REF] == -999.0)
			{
				asample[RMSESS] = -999.0;
			}
			else
			{
				/*
				 * if the reference forecast rmse was zero, 
				 * the rmse skill score is missing.
				 */
				if ( asample[RMSE_REF] == 0.0)
				{
					asample[RMSESS] = -999.0;
				}
				else
				{			
					// Example: forecast RMSE 0.8 and reference RMSE 1.0 give 0.2. The score is
					// negative when the forecast error exceeds the reference error.
					asample[RMSESS] = 1.0 - asample[RMSE_FCST] / asample[RMSE_REF];
				}
			}
			
			addSample(asample);
		}
	}

	public List returnPipeOutput(String linestart) 
	{
		List results;
		String aline;
		NumberFormat nf;

		
		results = new ArrayList();
		
		nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(6);
		nf.setMinimumFractionDigits(6);
		for(int i = 0; i < getSampleSize(); i++)
		{
			aline = "";
			if ( linestart != null)
			{
				aline = aline + linestart;
				aline = aline + "|" + (int) getValue(i, CAT_NUM);
				aline = aline + "|" + (int) getValue(i, SAMPLE_SIZE);
				aline = aline + "|";
			}
			// Column order after the prefix is RMSESS, forecast RMSE, reference RMSE, forecast
			// size, reference size.
			aline = aline + nf.format(getValue(i, RMSESS));
			aline = aline + "|" + nf.format(getValue(i, RMSE_FCST));
			aline = aline + "|" + nf.format(getValue(i, RMSE_REF));
			aline = aline + "|" + nf.format(getValue(i, SIZE_FCST));
			aline = aline + "|" + nf.format(getValue(i, SIZE_REF));
			
			results.add(aline);
		}
		
		return results;
	}

	
	public List returnVerificationGroupOutputLines(String categoryType,
			String lid) 
	{
		List results;
		
		VerificationGroupOutputLine outputLine;
		
		
		results = new ArrayList();
		
		for(int i = 0; i < getSampleSize(); i++)
		{
			String [] statNames = returnStatNames();
			double [] statistics = new double[6];
			
			// Each statistic moves down one slot because the category number is passed separately.
			statistics[RMSESS-1] = getValue(i, RMSESS);
			statistics[RMSE_FCST-1] = getValue(i, RMSE_FCST);
			statistics[RMSE_REF-1] = getValue(i, RMSE_REF);
			statistics[SIZE_FCST-1] = getValue(i, SIZE_FCST);
			statistics[SIZE_REF-1] = getValue(i, SIZE_REF);
			
			outputLine = new VerificationGroupOutputLine(_verificationGroup, lid, categoryType, (int)getValue(i, CAT_NUM),
					(int) getValue(i, SAMPLE_SIZE), statNames, statistics);
			
			results.add(outputLine);
		}
		
		return results;
	}



	public String[] returnStatNames() 
	{
		return null;
	}
}
