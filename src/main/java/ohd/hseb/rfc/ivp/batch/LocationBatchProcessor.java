package ohd.hseb.rfc.ivp.batch;

import java.util.ArrayList;
import java.util.List;

import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.ivp.core.VerificationLocationException;
import ohd.hseb.rfc.ivp.data.VfyruninfoHandler;
import ohd.hseb.rfc.util.batch.BatchFileException;
import ohd.hseb.rfc.util.batch.BatchProcessor;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.misc.Messenger;

/**
 * Handles the location tokens of an IVP batch file: which vfyruninfo rows are the verification
 * locations available, and the type of observations they are verified against.
 */
public class LocationBatchProcessor extends BatchProcessor
{
	/**
	 * Bumped only if the serialized form of this class changes.
	 */
	private static final long serialVersionUID = 1L;

	static final String CLASSNAME = "LocationBatchProcessor";

	/**
	 * Read by index, in step with COMMAND_DEFAULTS and the *_TOK constants. The names are shared
	 * with the pairing tokens, so one line sets both.
	 */
	public static final String[] COMMAND_TOKENS = { "DUR", "EXTREMUM", "FCST_TS", "LOCATION", "NATIONAL",
			"OBS_TYPE", "PE" };

	public static final String[] COMMAND_DEFAULTS = { "ALL", "ALL", "ALL", "ALL", "ALL", "RAW", "ALL" };

	public static final int DUR_TOK = 0;
	public static final int EXTREMUM_TOK = 1;
	public static final int FCST_TS_TOK = 2;
	public static final int LOCATION_TOK = 3;
	public static final int NATIONAL_TOK = 4;
	public static final int OBS_TYPE_TOK = 5;
	public static final int PE_TOK = 6;

	/** Each setting as last set (upper case), indexed like COMMAND_TOKENS. */
	private String[] _values = new String[COMMAND_TOKENS.length];

	public LocationBatchProcessor()
	{
		super();
		initializeArrays(COMMAND_TOKENS, COMMAND_DEFAULTS);
	}

	/**
	 * Returns false for a token that is not a location token; throws when the value is empty, an
	 * OBS_TYPE other than RAW or PROCESSED or a NATIONAL other than ALL, Y or N.
	 */
	public boolean processToken(InputToken tok) throws BatchFileException
	{
		// Runs for every token, before the name is checked, so tokens of other processors are also
		// recorded here.
		GroupBatchProcessor.substituteDefault(tok, retrieveDefault(tok.getToken()));
		storeMostRecentValue(tok);

		int index = GroupBatchProcessor.findToken(COMMAND_TOKENS, tok.getToken());
		if (index < 0)
		{
			return false;
		}
		// Trimmed and upper-cased, so " raw" is accepted as RAW. The error message still shows the
		// value as written.
		String value = tok.getValue().trim().toUpperCase();
		// An empty value is rejected for every location token, not only OBS_TYPE and NATIONAL.
		if ((value.length() == 0) || ((index == OBS_TYPE_TOK) && !value.equals("RAW") && !value.equals("PROCESSED"))
				|| ((index == NATIONAL_TOK) && !value.equals("ALL") && !value.equals("Y") && !value.equals("N")))
		{
			throw new BatchFileException("Token \"" + tok.getToken() + "\" value of \"" + tok.getValue()
					+ "\" is invalid.\n");
		}
		// Stored only after validation, so a rejected value leaves the previous setting in place.
		_values[index] = value;
		Messenger.writeMsg(40980, "Location setting " + COMMAND_TOKENS[index] + " set to \"" + value + "\".\n");
		return true;
	}

	/**
	 * The vfyruninfo rows (with their flood criteria) matching the current settings, as locations
	 * with the chosen type of observations. Read from the database at each call.
	 */
	public List getVerificationLocations()
	{
		// Uses the settings current at the time of the call. A later token changes only later
		// calls.
		List rows = VfyruninfoHandler.FULL_TABLE_MODEL.retrieveAllLocations(_values[LOCATION_TOK], _values[PE_TOK],
				_values[DUR_TOK], _values[EXTREMUM_TOK], _values[FCST_TS_TOK]);
		List locations = new ArrayList();
		for (int i = 0; i < rows.size(); i++)
		{
			VerificationLocation loc = (VerificationLocation)rows.get(i);
			// Rows whose national state is not covered by the NATIONAL setting (ALL, Y or N) are
			// left out.
			if (!GroupBatchProcessor.isInList(_values[NATIONAL_TOK], loc.getNationalStateAsString()))
			{
				continue;
			}
			// the rows are read as RAW; another type needs a location made anew
			if (!loc.getObsType().equalsIgnoreCase(_values[OBS_TYPE_TOK]))
			{
				try
				{
					loc = new VerificationLocation(loc, "", "", _values[OBS_TYPE_TOK]);
				}
				catch (VerificationLocationException vle)
				{
					// A location that cannot be rebuilt is skipped with a message, not an error,
					// so the list may come back shorter.
					Messenger.writeMsg(41345, vle.getMessage() + "\n");
					continue;
				}
			}
			locations.add(loc);
		}
		// No matches is not an error. The caller gets an empty list.
		Messenger.writeMsg(32897, locations.size() + " verification location(s) match the location settings.\n");
		return locations;
	}
}
