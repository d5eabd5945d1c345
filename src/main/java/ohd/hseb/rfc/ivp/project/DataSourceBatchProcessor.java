package ohd.hseb.rfc.ivp.project;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ohd.hseb.db.DbTable;
import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.chart.ChartCreationException;
import ohd.hseb.rfc.ivp.batch.IVPBatchProcessor;
import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.data.VfypairsDataHandler;
import ohd.hseb.rfc.ivp.gui.PairsDataSource;
import ohd.hseb.rfc.ivp.gui.VerificationGroupPanel;
import ohd.hseb.rfc.util.batch.BatchFileException;
import ohd.hseb.rfc.util.batch.BatchProcessor;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.pagewindow.DataSource;

/**
 * Processes the data source tokens of a project file and builds a pairs data source
 * from them at each DEF_DATA_SOURCE action: its id number, removed flag, identifier,
 * the batch tokens that define it (between the begin and end tokens), the batch file
 * last loaded into each page panel (one token per panel, in the order of the panels),
 * and its pairs, one per token in the form of VfypairsDataHandler.dumpVfypairsRecordToString.
 */
public class DataSourceBatchProcessor extends BatchProcessor
{
	/**
	 * Parallel to COMMAND_DEFAULTS and indexed by the *_TOK constants below.
	 */
	public static final String[] COMMAND_TOKENS =
	{
		"SOURCE_ID_NUMBER",
		"SOURCE_REMOVED",
		"SOURCE_IDENTIFIER",
		"SOURCE_BEGIN_BATCH_TOKENS",
		"SOURCE_END_BATCH_TOKENS",
		"SOURCE_PAGEPANEL_FILE",
		"SOURCE_PAIR"
	};
	/**
	 * "NONE" for the pair token is the value that adds no pair.
	 */
	public static final String[] COMMAND_DEFAULTS =
	{
		"-1",
		"false",
		"Unnamed",
		"true",
		"true",
		"NONE",
		"NONE"
	};
	/**
	 * Indexes into both COMMAND_TOKENS and COMMAND_DEFAULTS, so they must follow the order of
	 * those arrays.
	 */
	public static final int ID_NUMBER_TOK = 0;
	public static final int REMOVED_TOK = 1;
	public static final int IDENTIFIER_TOK = 2;
	public static final int BEGIN_BATCH_TOKENS_TOK = 3;
	public static final int END_BATCH_TOKENS_TOK = 4;
	public static final int PAGEPANEL_FILE_TOK = 5;
	public static final int PAIR_TOK = 6;

	private int _idNumber = -1;
	private String _identifier = "Unnamed";
	private boolean _removed = false;
	private CommandList _batchDefinitionTokens = new CommandList();
	private boolean _recordingBatchTokens = false;
	private List<String> _pagePanelFileNames = new ArrayList<String>();
	private List _goodPairs = new ArrayList();
	private List _badPairs = new ArrayList();
	private HashMap<Integer, DataSource> _indexToDataSourceMap = new HashMap<Integer, DataSource>();

	public DataSourceBatchProcessor()
	{
		this.initializeArrays(COMMAND_TOKENS, COMMAND_DEFAULTS);
	}

	/**
	 * Records the token while between the begin and end batch tokens; otherwise sets what the
	 * token names.  Returns false for a token that is not one of these, and throws if a value
	 * cannot be read.
	 */
	@Override
	public boolean processToken(InputToken tok)
	throws BatchFileException
	{
		// While recording, every token, including ones this class knows, is stored as is; only the
		// end token stops recording, and it is not stored itself.
		if(_recordingBatchTokens)
		{
			if(tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[END_BATCH_TOKENS_TOK]))
				_recordingBatchTokens = false;
			else
				_batchDefinitionTokens.add(tok);
			return true;
		}

		if(tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[ID_NUMBER_TOK]))
		{
			try
			{
				// A value that is not an integer falls through to the exception at the end rather
				// than returning false.
				_idNumber = Integer.parseInt(tok.getValue().trim());
				Messenger.writeMsg(40980, "Data source id number set to \"" + _idNumber + "\".\n");
				return true;
			}
			catch(NumberFormatException nfe)
			{
				//not an integer
			}
		}
		else if(tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[REMOVED_TOK]))
		{
			// Only true or false, in any case, is accepted; any other value throws.
			if(tok.getValue().trim().equalsIgnoreCase("true") || tok.getValue().trim().equalsIgnoreCase("false"))
			{
				_removed = tok.getValue().trim().equalsIgnoreCase("true");
				return true;
			}
		}
		else if(tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[IDENTIFIER_TOK]))
		{
			_identifier = tok.getValue().trim();
			Messenger.writeMsg(40980, "Data source identifier set to \"" + _identifier + "\".\n");
			return true;
		}
		else if(tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[BEGIN_BATCH_TOKENS_TOK]))
		{
			// A second begin token drops whatever an earlier one recorded for the same data
			// source.
			_batchDefinitionTokens = new CommandList();
			_recordingBatchTokens = true;
			Messenger.writeMsg(40980, "Recording batch tokens for data source.\n");
			return true;
		}
		else if(tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[PAGEPANEL_FILE_TOK]))
		{
			// The names are matched to the page panels by position in doDefineDataSource, so their
			// order matters.
			_pagePanelFileNames.add(tok.getValue().trim());
			return true;
		}
		else if(tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[PAIR_TOK]))
		{
			// NONE, in any case, adds no pair; a pair that cannot be read throws.
			if(tok.getValue().trim().equalsIgnoreCase("NONE") || storePair(tok.getValue().trim()))
				return true;
		}
		else
		{
			// A token not named here is reported as false rather than thrown.
			return false;
		}
		throw new BatchFileException("Token \"" + tok.getToken() + "\" value of \"" + tok.getValue() + "\" is invalid.\n");
	}

	/**
	 * Reads a pair written by VfypairsDataHandler.dumpVfypairsRecordToString and puts it among the
	 * good or the bad pairs.
	 * @return  false if the value does not hold the 17 columns of a pair.
	 */
	private boolean storePair(String value)
	{
		// The limit of -1 keeps trailing empty columns, so a pair whose last columns are empty
		// still counts 17. For example, "a|b|" splits into 3 columns, not 2.
		String[] columns = value.split("\\|", -1);
		if(columns.length != 17)
			return false;
		VfypairsRecord rec = new VfypairsRecord();
		try
		{
			rec.setLid(columns[0]);
			rec.setPe1(columns[1]);
			rec.setPe2(columns[2]);
			rec.setDur(columns[3]);
			rec.setIdur(Short.parseShort(columns[4]));
			rec.setFcst_t(columns[5]);
			rec.setFcst_s(columns[6]);
			rec.setE(columns[7]);
			rec.setP(columns[8]);
			rec.setValidtime(DbTable.getLongTimeFromDateTimeString(columns[9]));
			rec.setBasistime(DbTable.getLongTimeFromDateTimeString(columns[10]));
			rec.setFcstvalue(Double.parseDouble(columns[11]));
			rec.setQuality_code(Integer.parseInt(columns[12]));
			rec.setObs_t(columns[13]);
			rec.setObs_s(columns[14]);
			rec.setObstime(DbTable.getLongTimeFromDateTimeString(columns[15]));
			rec.setObsvalue(Double.parseDouble(columns[16]));
		}
		catch(NumberFormatException nfe)
		{
			// A record already partly filled is dropped, and the caller then throws for the token.
			return false;
		}
		if(VfypairsDataHandler.isRecordBad(rec))
			_badPairs.add(rec);
		else
			_goodPairs.add(rec);
		return true;
	}

	/**
	 * Clears what the tokens of the last data source set, for the next one.
	 */
	public void prepareForNextDefineDataSource()
	{
		// These values must match the field initializers, so each data source starts from the same
		// state.
		_idNumber = -1;
		_identifier = "Unnamed";
		_removed = false;
		_batchDefinitionTokens = new CommandList();
		_recordingBatchTokens = false;
		_pagePanelFileNames = new ArrayList<String>();
		_goodPairs = new ArrayList();
		_badPairs = new ArrayList();
	}

	/**
	 * Builds the data source from the tokens read since the last one and keeps it by id number.
	 * Its pairs, if any, are loaded into it for the verification group its batch tokens define.
	 * @param pagePanels  the page panels, in the order of the page panel file tokens.
	 * @return  false, after writing why, if the group or the pairs could not be set up.
	 */
	public boolean doDefineDataSource(Font menuFont, VerificationGroupPanel groupPanel, ActionListener listener, List pagePanels)
	{
		Messenger.writeMsg(40980, "Trying to define data source with parameters:\n");
		Messenger.writeMsg(40980, "    id number = \"" + _idNumber + "\"\n");
		Messenger.writeMsg(40980, "    identifier = \"" + _identifier + "\"\n");
		Messenger.writeMsg(40980, "    removed = \"" + _removed + "\"\n");
		Messenger.writeMsg(40980, "    number of batch tokens = \"" + _batchDefinitionTokens.size() + "\"\n");
		Messenger.writeMsg(40980, "    number of pairs = " + getTotalPairsSoFar() + "\n");

		PairsDataSource source = new PairsDataSource(pagePanels, _idNumber, menuFont, groupPanel, listener);
		source.setIdentifier(_identifier);
		source.setDataSourceHasBeenRemoved(_removed);
		source.setBatchTokens(_batchDefinitionTokens);
		// Only the shorter of the two lists is paired: extra panels get no file, and extra names
		// are ignored.
		for(int i = 0; i < pagePanels.size() && i < _pagePanelFileNames.size(); i++)
			source.getPagePanelToFileNameMap().put(pagePanels.get(i), _pagePanelFileNames.get(i));

		// Without pairs, the batch tokens are kept on the source but are not processed, and no
		// group is set.
		if(getTotalPairsSoFar() > 0)
		{
			try
			{
				Messenger.writeMsg(32897, "Processing batch tokens to define the verification group of the pairs...\n");
				IVPBatchProcessor ivpBatch = new IVPBatchProcessor(null);
				ivpBatch.setProcessingTokenMessagesUseLevelAlwaysPrint(false);
				ivpBatch.processTokens(_batchDefinitionTokens);
				// Only the first verification group defined by the tokens is used.
				source.setVfyGroup((VerificationGroup) ivpBatch.getGroupBatchProcessor().getVerificationGroups().get(0));
				// The good pairs come first, then the bad pairs.
				source.loadPairsFromSource(new List[] {_goodPairs, _badPairs});
			}
			catch(BatchFileException bfe)
			{
				Messenger.writeMsg(41345, "Unable to properly process batch tokens for data source:" + bfe.getMessage() + "\n");
				// Returning here skips the put and the reset, so this data source is not stored
				// and its fields stay as they are.
				return false;
			}
			catch(ChartCreationException cce)
			{
				Messenger.writeMsg(41345, "Unable to store the pairs of the data source:" + cce.getMessage() + "\n");
				return false;
			}
		}

		// A repeated id number replaces the data source stored earlier under it.
		_indexToDataSourceMap.put(Integer.valueOf(_idNumber), source);
		// The fields are reset only after a data source is stored.
		prepareForNextDefineDataSource();
		return true;
	}

	///////////////////////////////////////////////////////////
	//Accessors
	///////////////////////////////////////////////////////////
	/**
	 * The data sources defined so far, by id number.
	 */
	public HashMap<Integer, DataSource> getIndexToDataSourceMap()
	{
		return _indexToDataSourceMap;
	}

	public int getTotalPairsSoFar()
	{
		return _goodPairs.size() + _badPairs.size();
	}

	public int getIdNumber()
	{
		return _idNumber;
	}

	public String getIdentifier()
	{
		return _identifier;
	}
}
