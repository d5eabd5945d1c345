package ohd.hseb.rfc.ivp.core;

import java.util.ArrayList;
import java.util.List;

import ohd.hseb.rfc.util.misc.HString;

/**
 * One group of statistics that share a y-axis: a master name and tooltip, and per statistic a
 * full name, a short name (the identifier used in batch files and output lines) and a tooltip,
 * each array matched by position. It records which statistics are selected.
 */
public class StatisticGroup
{
	static final String CLASSNAME = "StatisticGroup";

	protected String _masterName;
	protected String _masterToolTip;
	protected String[] _statFullNames;
	protected String[] _statShortNames;
	protected String[] _toolTips;
	protected String _batchStat;
	protected double _axisMin;
	protected double _axisMax;
	protected boolean[] _selected;
	protected boolean _oneStatSelectedAtATime;

	public StatisticGroup(String masterName, String masterToolTip, String[] fullNames, String[] shortNames,
			String[] toolTips, String batchStat, double axisMin, double axisMax)
	{
		_masterName = masterName;
		_masterToolTip = masterToolTip;
		_statFullNames = fullNames;
		_statShortNames = shortNames;
		_toolTips = toolTips;
		_batchStat = batchStat;
		_axisMin = axisMin;
		_axisMax = axisMax;
		// One flag per short name; the full names and tooltips must have the same length, as they
		// are matched by position.
		_selected = new boolean[shortNames.length];
		_oneStatSelectedAtATime = false;
	}

	// Copy Constructor; the selections are copied, not shared.
	public StatisticGroup(StatisticGroup base)
	{
		this(base.getMasterName(), base.getMasterToolTip(), base.getStatFullNames(), base.getStatShortNames(),
				base.getToolTips(), base._batchStat, base.getAxisMin(), base.getAxisMax());
		// The name arrays are shared with base, but the selections are cloned so selecting in the
		// copy leaves base as it was. The batch stat is read from the field because getBatchStat
		// may return the selection instead.
		_selected = base.getSelected().clone();
		_oneStatSelectedAtATime = base.getOneStatSelectedAtATime();
	}

	/**
	 * The index of the short name matching id, ignoring case and surrounding blanks; -1 if none.
	 */
	protected int findShortName(String id)
	{
		for (int i = 0; i < _statShortNames.length; i++)
		{
			// Both sides are trimmed and case is ignored, so "quan" matches "QUAN ".
			if (_statShortNames[i].trim().equalsIgnoreCase(id.trim()))
				return i;
		}
		return -1;
	}

	public boolean areAllValidShortNames(List ids)
	{
		for (int i = 0; i < ids.size(); i++)
		{
			// An empty list counts as all valid.
			if (findShortName((String) ids.get(i)) < 0)
				return false;
		}
		return true;
	}

	/**
	 * Selects exactly the listed statistics; ids that are not short names of this group are
	 * ignored.
	 */
	public void setSelectedShortNames(List ids)
	{
		// Clearing first makes the call replace the selection rather than add to it. Several ids
		// can be selected here, whatever getOneStatSelectedAtATime says.
		unselectAll();
		for (int i = 0; i < ids.size(); i++)
		{
			int index = findShortName((String) ids.get(i));
			if (index >= 0)
				_selected[index] = true;
		}
	}

	public List getSelectedShortNames()
	{
		List names = new ArrayList();
		for (int i = 0; i < _selected.length; i++)
		{
			if (_selected[i])
				names.add(_statShortNames[i]);
		}
		return names;
	}

	public boolean isAnyStatisticSelected()
	{
		for (int i = 0; i < _selected.length; i++)
		{
			if (_selected[i])
				return true;
		}
		return false;
	}

	public void unselectAll()
	{
		for (int i = 0; i < _selected.length; i++)
			_selected[i] = false;
	}

	public void setOneStatSelectedAtATime(boolean oneOnly)
	{
		_oneStatSelectedAtATime = oneOnly;
	}

	public boolean getOneStatSelectedAtATime()
	{
		return _oneStatSelectedAtATime;
	}

	/**
	 * The array itself, so a panel can set the selections in place.
	 */
	public boolean[] getSelected()
	{
		// Writing into the returned array changes this group's selections.
		return _selected;
	}

	public String getMasterName()
	{
		return _masterName;
	}

	public String getMasterToolTip()
	{
		return _masterToolTip;
	}

	public String[] getStatFullNames()
	{
		return _statFullNames;
	}

	public String[] getStatShortNames()
	{
		return _statShortNames;
	}

	public String[] getToolTips()
	{
		return _toolTips;
	}

	/**
	 * The statistic computed for the selection; the special plots (batch stat "NOT USED") are
	 * computed under their own names.
	 */
	public String getBatchStat()
	{
		// For the special plots the selected short names are joined by commas, e.g. "A" and "B"
		// give "A,B".
		if (_batchStat.equals(IVPStatisticInfo.SPECIAL_BATCH_STAT))
			return HString.buildStringFromList(getSelectedShortNames(), ",");
		return _batchStat;
	}

	public double getAxisMin()
	{
		return _axisMin;
	}

	public double getAxisMax()
	{
		return _axisMax;
	}
}
