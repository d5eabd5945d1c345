package ohd.hseb.rfc.ivp.core.stats;

import java.util.List;

import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.data.VerificationData;
import ohd.hseb.rfc.util.data.DataSet;

/**
 * The RMSE skill score of the forecasts relative to persistence: the reference forecasts are the
 * persistence pairs, those whose forecast type-source is FR.
 */
public class PersistenceSkillVerificationStatistics extends SkillVerificationStatistics
{
	private static final long serialVersionUID = 1L;

	static final String CLASSNAME = "PersistenceSkillVerificationStatistics";

	/**
	 * The forecast type-source of the persistence pairs.
	 */
	public static final String PERSISTENCE_TYPE_SOURCE = "FR";

	public static final String RMSESS_PER_COL_ID = "RMSESS_PER";
	public static final String RMSE_FCST_COL_ID = "RMSE_FCST";
	public static final String RMSE_PER_COL_ID = "RMSE_PER";
	public static final String SAMPLES_FCST_COL_ID = "SAMPLES_FCST";
	public static final String SAMPLES_PER_COL_ID = "SAMPLES_PER";

	/**
	 * @param allData the whole verification data set, whose forecast type-sources the type-source
	 * indices of verifdata point into
	 */
	public PersistenceSkillVerificationStatistics(DataSet verifdata, VerificationGroup vgroup, boolean xaxis,
			VerificationData allData) throws VerificationStatisticsException
	{
		// Only allData is checked here; verifdata and vgroup are passed on as given.
		if (allData == null)
			throw new VerificationStatisticsException("Null parameter passed in to " + CLASSNAME + " constructor.");

		// Every type-source equal to FR, in any case, is a reference; the first pass counts them
		// to size the array.
		List typeSources = allData.getForecastTypeSources();
		int count = 0;
		for (int i = 0; i < typeSources.size(); i++)
		{
			if (((String) typeSources.get(i)).equalsIgnoreCase(PERSISTENCE_TYPE_SOURCE))
				count++;
		}
		// With no FR type-source the array is empty.
		int[] referenceIndices = new int[count];
		count = 0;
		for (int i = 0; i < typeSources.size(); i++)
		{
			if (((String) typeSources.get(i)).equalsIgnoreCase(PERSISTENCE_TYPE_SOURCE))
				referenceIndices[count++] = i;
		}

		initializeSkillStats(verifdata, vgroup, xaxis, referenceIndices);
	}

	/**
	 * The names of the values SkillVerificationStatistics outputs, in its order.
	 */
	public String[] returnStatNames()
	{
		String[] statNames = {RMSESS_PER_COL_ID,
				RMSE_FCST_COL_ID,
				RMSE_PER_COL_ID,
				SAMPLES_FCST_COL_ID,
				SAMPLES_PER_COL_ID};
		return statNames;
	}
}
