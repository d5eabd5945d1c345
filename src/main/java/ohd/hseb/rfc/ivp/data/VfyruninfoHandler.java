/*
 * Turns vfyruninfo rows, left-joined to floodcriteria by lid, into VerificationLocations, narrowed
 * by up to five restrictions (lid, pe, dur, extremum, fcst_ts) held in fields. A retrieval first
 * sets the restrictions. loadLocations then builds the where clause with buildWhere and binds the
 * values in the same column order, so those two must stay in step. The shared FULL_TABLE_MODEL
 * keeps its unrestricted result in _locations, the only list the unique-value methods scan; other
 * retrievals return a new list and leave _locations alone.
 */
package ohd.hseb.rfc.ivp.data;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import ohd.hseb.db.DbTable;
import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.ivp.core.VerificationLocationException;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.misc.SegmentedLine;

//------------------------------------------------------------------------------
/**
 * Reads the rows of vfyruninfo, each with the flood criteria of its lid, as VerificationLocations
 * with RAW observations. FULL_TABLE_MODEL holds the whole table once initializeFullTableModel has
 * run; the lists of unique values come from it.
 */
public class VfyruninfoHandler
{
	static final String CLASSNAME = "VfyruninfoHandler";

	public static final String ALL = "ALL";
	/**
	 * As a fcst ts restriction: every type-source but the persistence one, FR.
	 */
	public static final String ALL_BUT_PERSIST = "ALL_BUT_PERSIST";

	/**
	 * Shared instance whose unique-value lists stay empty until initializeFullTableModel runs;
	 * that method's synchronized block and retrieveAllLocations called on this instance lock the
	 * same monitor.
	 */
	public static final VfyruninfoHandler FULL_TABLE_MODEL = new VfyruninfoHandler();

	/**
	 * Nineteen columns, which loadLocations reads by position; the LEFT JOIN keeps vfyruninfo rows
	 * whose lid has no floodcriteria row.
	 */
	private static final String SELECT = "SELECT v.lid, v.pe, v.dur, v.extremum, v.fcst_ts, v.sensor_prefs, "
		+ "v.response_time, v.active, v.national, f.action_stage, f.flood_stage, f.moderate_stage, f.major_stage, "
		+ "f.record_stage, f.action_discharge, f.flood_discharge, f.moderate_discharge, f.major_discharge, "
		+ "f.record_discharge FROM vfyruninfo v LEFT JOIN floodcriteria f ON f.lid = v.lid";

	// each ALL or a list of values separated by commas or blanks
	private String _lids = ALL;
	private String _pes = ALL;
	private String _durs = ALL;
	private String _extremums = ALL;
	private String _fcstTSs = ALL;

	/**
	 * Assigned only in initializeFullTableModel, so on any other instance it stays empty and every
	 * retrieveUnique list is empty.
	 */
	private List _locations = new ArrayList();

//------------------------------------------------------------------------------
	public static void initializeFullTableModel() throws VfyruninfoHandlerException
	{
		synchronized (FULL_TABLE_MODEL)
		{
			// Reset to ALL first, since retrieveAllLocations on this same instance may have left
			// narrower restrictions behind.
			FULL_TABLE_MODEL.setRestrictions(ALL, ALL, ALL, ALL, ALL);
			FULL_TABLE_MODEL._locations = FULL_TABLE_MODEL.loadLocations();
		}
	}

//------------------------------------------------------------------------------
	private void setRestrictions(String lids, String pes, String durs, String extremums, String fcstTSs)
	{
		_lids = lids;
		_pes = pes;
		_durs = durs;
		_extremums = extremums;
		_fcstTSs = fcstTSs;
	}

//------------------------------------------------------------------------------
	/**
	 * The where clause of the current restrictions, with a ? for each value; empty for no
	 * restriction.
	 */
	public String buildWhere()
	{
		// The column order lid, pe, dur, extremum, fcst_ts must match the restrictions array in
		// loadLocations, which binds the ? marks by position.
		String where = buildInClause("v.lid", _lids) + buildInClause("v.pe", _pes) +
					   buildInClause("v.dur", _durs) + buildInClause("v.extremum", _extremums);

		// ALL_BUT_PERSIST puts the persistence type-source into the SQL as a literal, so it adds
		// no ? mark to bind.
		if (_fcstTSs.equalsIgnoreCase(ALL_BUT_PERSIST))
		{
			where += " AND v.fcst_ts <> '" + VerificationLocation.PERSISTENCE_TS + "'";
		}
		else
		{
			where += buildInClause("v.fcst_ts", _fcstTSs);
		}

		if (where.length() == 0)
		{
			return "";
		}
		// Each piece starts with " AND"; with two lid values and the rest ALL, " AND v.lid in (?,
		// ?)" becomes " WHERE v.lid in (?, ?)".
		return " WHERE" + where.substring(" AND".length());
	}

	private static String buildInClause(String column, String values)
	{
		// ALL_BUT_PERSIST means no in clause on any column here; only buildWhere gives it meaning,
		// and only for fcst_ts.
		if (values.equalsIgnoreCase(ALL) || values.equalsIgnoreCase(ALL_BUT_PERSIST))
		{
			return "";
		}

		String marks = "?";
		// marks already holds the first ?, so the loop starts at 1: three values give "?, ?, ?".
		for (int i = 1; i < new SegmentedLine(values, null, false).getNumberOfSegments(); i++)
		{
			marks += ", ?";
		}
		return " AND " + column + " in (" + marks + ")";
	}

//------------------------------------------------------------------------------
	private List loadLocations() throws VfyruninfoHandlerException
	{
		List locations = new ArrayList();
		DbTable table = new DbTable(ArchiveDbTools.ADB_CTL.getConnection("VfyruninfoHandler" + Thread.currentThread().getName()));

		Messenger.writeMsg(32808, "Reading vfyruninfo rows" + buildWhere() + ".\n");

		try
		{
			PreparedStatement statement = table.getConnection().prepareStatement(SELECT + buildWhere() +
				" ORDER BY v.lid, v.pe, v.dur, v.extremum, v.fcst_ts");

			// the values in the order of the where clause's ? marks
			String[] restrictions = {_lids, _pes, _durs, _extremums, _fcstTSs};
			int parameter = 1;
			for (int i = 0; i < restrictions.length; i++)
			{
				// Called with an empty column name only to test whether this restriction adds ?
				// marks, so ALL and ALL_BUT_PERSIST bind nothing and parameter stays in step with
				// the clause.
				if (buildInClause("", restrictions[i]).length() > 0)
				{
					SegmentedLine values = new SegmentedLine(restrictions[i], null, false);
					for (int j = 0; j < values.getNumberOfSegments(); j++)
					{
						statement.setString(parameter++, values.getASegment(j));
					}
				}
			}

			ResultSet rs = statement.executeQuery();

			while (rs.next())
			{
				Vector row = new Vector();
				for (int column = 1; column <= 19; column++)
				{
					row.add(table.getTrimmedString(rs.getString(column)));
				}

				locations.add(new VerificationLocation(row, "", "", "RAW"));
			}

			rs.close();
			statement.close();
		}
		catch (SQLException sqle)
		{
			// Either failure becomes a VfyruninfoHandlerException with only the message; the
			// locations read so far are dropped.
			throw new VfyruninfoHandlerException(sqle.getMessage());
		}
		catch (VerificationLocationException vle)
		{
			throw new VfyruninfoHandlerException(vle.getMessage());
		}

		return locations;
	}

//------------------------------------------------------------------------------
	/**
	 * The locations of the rows matching each restriction, ALL for any value; fcstTSs may also be
	 * ALL_BUT_PERSIST. An unreadable table gives an empty list, with a message.
	 */
	public synchronized List retrieveAllLocations(String lids, String pes, String durs, String extremums, String fcstTSs)
	{
		// The restrictions stay set after the call, so the failure message's buildWhere shows the
		// ones just used.
		setRestrictions(lids, pes, durs, extremums, fcstTSs);

		try
		{
			return loadLocations();
		}
		catch (VfyruninfoHandlerException vhe)
		{
			Messenger.writeMsg(57729, "Unable to read the vfyruninfo rows" + buildWhere() + ": " + vhe.getMessage() + "\n");
			return new ArrayList();
		}
	}

//------------------------------------------------------------------------------
	public List retrieveUniquePEs()
	{
		return retrieveUnique(0);
	}
	public List retrieveUniqueDurs()
	{
		return retrieveUnique(1);
	}
	public List retrieveUniqueExtremums()
	{
		return retrieveUnique(2);
	}
	public List retrieveUniqueFcstTSs()
	{
		return retrieveUnique(3);
	}

	/**
	 * field picks 0 PE, 1 Dur, 2 Extremum, 3 FcstTS; each value appears once, in the order first
	 * met, which follows the query's ORDER BY.
	 */
	private List retrieveUnique(int field)
	{
		List unique = new ArrayList();

		for (int i = 0; i < _locations.size(); i++)
		{
			VerificationLocation location = (VerificationLocation)_locations.get(i);
			String[] fields = {location.getPE(), location.getDur(), location.getExtremum(), location.getFcstTS()};

			if (!unique.contains(fields[field]))
			{
				unique.add(fields[field]);
			}
		}

		return unique;
	}
}
