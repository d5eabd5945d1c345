package ohd.hseb.rfc.ivp.core;

import java.util.ArrayList;
import java.util.List;

import ohd.hseb.rfc.ivp.core.stats.QuantileVerificationStatistics;

/**
 * The quantiles group.  Its quantiles statistic (short name "QUAN ") stands for one statistic
 * per quantile point: setQuantilesList replaces it with "QUAN 0.25", "QUAN 0.5", ..., the names
 * QuantileVerificationStatistics gives its output.
 */
public class QuantilesStatisticGroup extends StatisticGroup
{
	static final String CLASSNAME = "QuantilesStatisticGroup";

	/** The full names, short names and tooltips as built, before any quantile list. */
	private String[] _baseFullNames;
	private String[] _baseShortNames;
	private String[] _baseToolTips;

	public QuantilesStatisticGroup(String masterName, String masterToolTip, String[] fullNames, String[] shortNames,
			String[] toolTips, String batchStat, double axisMin, double axisMax)
	{
		super(masterName, masterToolTip, fullNames, shortNames, toolTips, batchStat, axisMin, axisMax);
		_baseFullNames = fullNames;
		_baseShortNames = shortNames;
		_baseToolTips = toolTips;
	}

	public QuantilesStatisticGroup(StatisticGroup base)
	{
		super(base);
		_baseFullNames = base.getStatFullNames();
		_baseShortNames = base.getStatShortNames();
		_baseToolTips = base.getToolTips();
		if (base instanceof QuantilesStatisticGroup)
		{
			// A copy of a quantiles group takes its base arrays, not the expanded ones, since
			// after expansion the quantiles statistic is gone and a new list could not be applied.
			_baseFullNames = ((QuantilesStatisticGroup) base)._baseFullNames;
			_baseShortNames = ((QuantilesStatisticGroup) base)._baseShortNames;
			_baseToolTips = ((QuantilesStatisticGroup) base)._baseToolTips;
		}
	}

	/**
	 * Rebuilds the statistics from the base ones, with one statistic per quantile in place of the
	 * quantiles statistic.  Selections of statistics that remain are kept.
	 */
	public void setQuantilesList(List quantiles)
	{
		// The selections are read before the arrays are replaced; a selected "QUAN 0.25" stays
		// selected only if 0.25 is still in the new list.
		List selected = getSelectedShortNames();
		List fullNames = new ArrayList();
		List shortNames = new ArrayList();
		List toolTips = new ArrayList();

		for (int i = 0; i < _baseShortNames.length; i++)
		{
			// This is an exact match, trailing blank included, unlike findShortName, which trims
			// and ignores case.
			if (_baseShortNames[i].equals(QuantileVerificationStatistics.QUANTILE_COL_ID_PREFIX))
			{
				for (int j = 0; j < quantiles.size(); j++)
				{
					fullNames.add("Quantile " + quantiles.get(j));
					// The short name is the prefix and the quantile's text, e.g. 0.25 gives "QUAN
					// 0.25". An empty list drops the quantiles statistic altogether.
					shortNames.add(QuantileVerificationStatistics.QUANTILE_COL_ID_PREFIX + quantiles.get(j));
					toolTips.add(_baseToolTips[i]);
				}
			}
			else
			{
				fullNames.add(_baseFullNames[i]);
				shortNames.add(_baseShortNames[i]);
				toolTips.add(_baseToolTips[i]);
			}
		}

		_statFullNames = (String[]) fullNames.toArray(new String[0]);
		_statShortNames = (String[]) shortNames.toArray(new String[0]);
		_toolTips = (String[]) toolTips.toArray(new String[0]);
		// The array is rebuilt because the number of statistics changes with the list.
		_selected = new boolean[_statShortNames.length];
		setSelectedShortNames(selected);
	}
}
