package ohd.hseb.rfc.ivp.core;

import ohd.hseb.rfc.util.misc.HCalendar;
import ohd.hseb.rfc.util.misc.HString;

/**
 * Expands the keywords of chart labels for a location, its verification group and, when given,
 * the plot:
 *   @UNIT, @PEDATATYPE, @DUREXTDESC, @ONELOCNAME, @ONELIDSHEF (the location),
 *   @RFC, @ANALYSISWINDOW, @LEADTIMES, @RESPTIMES, @ALLLIDS (the group),
 *   @STATVAR, @COMPVAR, @OBSCAT, @FCSTCAT (the plot; left as they are without one).
 * @RFC becomes the office id (VerificationGroup.computeOfficeId), empty when it is not set.
 */
public class IVPGenericStringAdjustor
{
	static final String CLASSNAME = "IVPGenericStringAdjustor";

	private VerificationLocation _location;
	private VerificationGroup _group;
	private VerificationPlotInfo _plotInfo;
	private boolean _noLocation;

	/**
	 * Without a location (none chosen in a display), the group's first location gives the unit,
	 * data type and duration, and @ONELOCNAME and @ONELIDSHEF become NONE.
	 */
	public IVPGenericStringAdjustor(VerificationLocation location, VerificationGroup group, VerificationPlotInfo plotInfo)
	{
		_noLocation = (location == null);
		// Without a location the group must hold at least one location, since the first one stands
		// in for it.
		_location = _noLocation ? (VerificationLocation) group.getVerificationLocations().get(0) : location;
		_group = group;
		_plotInfo = plotInfo;
	}

	private String computeUnit()
	{
		// Stage is checked before discharge, and a location that is neither gets an empty unit.
		if (_location.isLocationStage())
			return "FT";
		if (_location.isLocationDischarge())
			return "CFS";
		return "";
	}

	private String computePEDataType()
	{
		if (_location.isLocationStage())
			return "Stage";
		if (_location.isLocationDischarge())
			return "Discharge";
		return _location.getPE();
	}

	/**
	 * E.g. "Instantaneous" for dur I and extremum Z, "Daily Maximum" for D and X; a code without a
	 * description stays as the code.
	 */
	private String computeDurationExtremumDescription()
	{
		String[] durCodes = {"I", "H", "Q", "D"};
		String[] durNames = {"Instantaneous", "Hourly", "6-Hour", "Daily"};
		String[] extCodes = {"Z", "X", "N"};
		String[] extNames = {"", " Maximum", " Minimum"};

		String desc = _location.getDur();
		for (int i = 0; i < durCodes.length; i++)
			if (durCodes[i].equalsIgnoreCase(_location.getDur()))
				desc = durNames[i];

		// An unknown extremum is kept after a space, e.g. dur "D" with extremum "Y" gives "Daily
		// Y"; Z adds nothing, so dur "I" with Z gives "Instantaneous".
		String ext = " " + _location.getExtremum();
		for (int i = 0; i < extCodes.length; i++)
			if (extCodes[i].equalsIgnoreCase(_location.getExtremum()))
				ext = extNames[i];
		return desc + ext;
	}

	/**
	 * The label with its @ keywords replaced and, as the chart library draws it, its html line
	 * breaks turned into new lines and its html tags removed.
	 */
	public String replaceLabelWithAllReplacements(String label)
	{
		// The html markup is handled before the keywords are replaced, so a "<br>" inside a
		// replaced value, such as a location name, stays as written and does not become a new
		// line.
		String result = label.replace("<br>", "\n").replace("<html>", "").replace("</html>", "");
		result = result.replace("@UNIT", computeUnit());
		result = result.replace("@PEDATATYPE", computePEDataType());
		result = result.replace("@DUREXTDESC", computeDurationExtremumDescription());
		result = result.replace("@ONELOCNAME", _noLocation ? "NONE" : _location.getLid());
		// Only the lid is followed by a space; pe, dur, extremum and forecast type-source are
		// joined without separators.
		result = result.replace("@ONELIDSHEF", _noLocation ? "NONE" : _location.getLid() + " " + _location.getPE() + _location.getDur()
				+ _location.getExtremum() + _location.getFcstTS());

		result = result.replace("@RFC", VerificationGroup.computeOfficeId());
		result = result.replace("@ANALYSISWINDOW",
				HCalendar.convertCalendarToString(_group.getStart(), "CCYY-MM-DD hh:mm:ss") + " to "
				+ HCalendar.convertCalendarToString(_group.getEnd(), "CCYY-MM-DD hh:mm:ss"));
		result = result.replace("@LEADTIMES", _group.getLeadtimeStart() + " to " + _group.getLeadtimeEnd() + " hours");
		result = result.replace("@RESPTIMES", _group.getResponseTimes().reconstructLine(", ", false));
		result = result.replace("@ALLLIDS", HString.buildStringFromList(_group.getUniqueLids(), ", "));

		// Without plot info the four plot keywords stay in the text exactly as written.
		if (_plotInfo != null)
		{
			// The statistic describes the variable that is not the category variable.
			result = result.replace("@STATVAR", (_plotInfo.retrieveCategoriesToUse() == 0) ? "Forecast" : "Observed");
			// Each index must lie within its choice list, and the choices are read as strings.
			result = result.replace("@COMPVAR", (String) _plotInfo.getComparisonChoices().get(_plotInfo.getComparisonIndex()));
			result = result.replace("@OBSCAT", (String) _plotInfo.getObsCategoryChoices().get(_plotInfo.getObsCategoryIndex()));
			result = result.replace("@FCSTCAT", (String) _plotInfo.getFcstCategoryChoices().get(_plotInfo.getFcstCategoryIndex()));
		}
		return result;
	}
}
