package ohd.hseb.rfc.ivp.project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.chart.ChartCreationException;
import ohd.hseb.rfc.chart.props.ChartPropertiesLoader;
import ohd.hseb.rfc.chart.props.PropertyLoadException;
import ohd.hseb.rfc.ivp.batch.IVPBatchProcessor;
import ohd.hseb.rfc.ivp.chart.IVPStatChartDrawer;
import ohd.hseb.rfc.ivp.chart.IVPStatChartMgr;
import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationGroupOutput;
import ohd.hseb.rfc.ivp.core.VerificationGroupOutputLine;
import ohd.hseb.rfc.ivp.core.VerificationPlotInfo;
import ohd.hseb.rfc.ivp.gui.PairsDataSource;
import ohd.hseb.rfc.ivp.gui.VerificationProduct;
import ohd.hseb.rfc.util.batch.BatchFileException;
import ohd.hseb.rfc.util.batch.BatchProcessor;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.pagewindow.DataSource;

/**
 The Verification Product Batch Processor class processes batch files and builds
 products based on the tokens.

 There are COMMAND_TOKENS for the types of tokens that can be processed by this
 class.
  */
  
public class VerificationProductBatchProcessor extends BatchProcessor
{

	/*
	PROD_OUTPUT_LINE_CONTENTS is used together with PROD_OUTPUT_LINE_STATNAMES;
	each contents value is stored as an output line under the current stat names.
	If more command tokens are added, make sure to adjust the indexes
	for the command constants below.
	*/


	public static final String[] COMMAND_TOKENS =
	{
								"PROD_ID_NUMBER",
								"PROD_IDENTIFIER",
								"PROD_SOURCE_ID_NUMBER",
								"PROD_BEGIN_BATCH_TOKENS",
								"PROD_END_BATCH_TOKENS",
								"PROD_BEGIN_TEMPLATE_TOKENS",
								"PROD_END_TEMPLATE_TOKENS",
								"PROD_OUTPUT_LINE_STATNAMES",
								"PROD_OUTPUT_LINE_CONTENTS"
	};
	/**
	 * Entries are matched to COMMAND_TOKENS by position. "NONE" for the contents token is the
	 * value storeOutputLineContents skips, so a defaulted contents token adds no line.
	 */
	public static final String[] COMMAND_DEFAULTS = 
	{
									"-1",
									"",
									"-1",
									"true",
									"true",
									"true",
									"true",
									"",
									"NONE"
	};
	
	/**
	 * These indexes must equal the positions of the names in COMMAND_TOKENS and COMMAND_DEFAULTS.
	 */
	public static final int		ID_NUMBER_TOK		=	0;
	public static final int		IDENTIFIER_TOK		=	1;
	public static final int		SOURCE_ID_NUMBER_TOK=	2;
	public static final int  	BEGIN_BATCH_TOKENS_TOK	=	3;
	public static final int		END_BATCH_TOKENS_TOK	=	4;
	public static final int		BEGIN_TEMP_TOKENS_TOK	=	5;
	public static final int		END_TEMP_TOKENS_TOK		=	6;
	public static final int 	OUTPUT_LINE_STATNAMES_TOK =	7;
	public static final int		OUTPUT_LINE_CONTENTS		=	8;
	
	
	/* ######################## Instance Variables and Methods ################## */

	private int						_idNumber;
	private String					_identifier;
	private int						_sourceIdNumber;
	private CommandList				_batchDefinitionTokens;
	private CommandList				_templateFileTokens;
	private String					_outputLineStatNames;
	private List<VerificationGroupOutputLine>
									_outputLines;
	private boolean					_recordingBatchTokens;
	private boolean					_recordingTemplateTokens;
	private HashMap<Integer,VerificationProduct>
									_idNumberToProductMap;
	/**
	 * Starts at 0 and is only ever raised, so negative ids never change it and the getter never
	 * returns less than 0.
	 */
	private int						_largestIdNumberFound;

	/*
	Constructor to set up the command arrays, the HashMap, and the initial values.
	 */
	
	public VerificationProductBatchProcessor()
	{
		this.initializeArrays(COMMAND_TOKENS,COMMAND_DEFAULTS);
		_idNumber				=	-1;
		_identifier				=	"";
		_sourceIdNumber			=	-1;
		_batchDefinitionTokens	=	new CommandList();
		_templateFileTokens		=	new CommandList();
		_idNumberToProductMap	=	new HashMap<Integer,VerificationProduct>();
		_recordingBatchTokens	=	false;
		_recordingTemplateTokens	=	false;
		_outputLineStatNames	=	"";
		_outputLines			=	new ArrayList<VerificationGroupOutputLine>();
	}
	
	/* Record the token while between begin/end markers, otherwise call the
	appropriate method based on the token name
	 */
	@Override public boolean processToken(InputToken tok) throws BatchFileException
	{
		// Recording mode is checked before any command matching, so every token between a begin
		// and end marker is captured verbatim, including other PROD_ commands; only the matching
		// end marker leaves the mode. Batch recording is tested before template recording.
		if	(_recordingBatchTokens)
		{
			if	(tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[END_BATCH_TOKENS_TOK]))
			{
				_recordingBatchTokens	=	false;
			}
			else
			{
				// The end marker itself is never added to the list.
				_batchDefinitionTokens.add(tok);
			}
			return true;
		}
		else if	(_recordingTemplateTokens)
		{
			if	(tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[END_TEMP_TOKENS_TOK]))
			{
				_recordingTemplateTokens	=	false;
			}
			else
			{
				_templateFileTokens.add(tok);
			}
			return true;
		}
		else
		{
			/*
			 * If the value is the string replacement for the default and the token
			 * has a default, then grab the appropriate default value,
			 * and then put the retrieved value into the token.
			 */
			if	(tok.getValue().trim().equalsIgnoreCase("<default>"))
			{
				// "<default>" (case-insensitive, trimmed) is replaced by the COMMAND_DEFAULTS
				// entry for this token; if retrieveDefault gives null, the literal "<default>"
				// stays as the value and goes on to parsing.
				String defaultValue = retrieveDefault(tok.getToken());
			    if	(defaultValue != null)
				{
				    Messenger.writeMsg(40980,"Token \"" + tok.getToken() + "\" has default of \"" + defaultValue + "\".\n");
					tok.setValue(defaultValue);
				}
			}
			// Stored after default substitution, so the recorded value is the substituted one.
			storeMostRecentValue(tok);
			if	(tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[ID_NUMBER_TOK]))
			{
				// A value that fails to parse falls out of this chain to the BatchFileException
				// below rather than returning false.
				if	(setIdNumber(tok.getValue()))
				{
				    Messenger.writeMsg(40980,"Product id number set to \"" + _idNumber + "\".\n");
					return true;
				}
			}
			else if	(tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[IDENTIFIER_TOK]))
			{
				if	(setIdentifier(tok.getValue()))
				{
				    Messenger.writeMsg(40980,"Product identifier set to \"" + _identifier + "\".\n");
					return true;
				}
			}
			else if	(tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[SOURCE_ID_NUMBER_TOK]))
			{
				if	(setSourceIdNumber(tok.getValue()))
				{
				    Messenger.writeMsg(40980,"Product source id number set to \"" + _sourceIdNumber + "\".\n");
					return true;
				}
			}
			else if	(tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[BEGIN_BATCH_TOKENS_TOK]))
			{
				// A new begin marker discards tokens from any earlier batch block instead of
				// appending to them.
				_batchDefinitionTokens	=	new CommandList();
				_recordingBatchTokens	=	true;
				Messenger.writeMsg(40980,"Recording batch tokens for product.\n");
				return true;
			}
			else if	(tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[BEGIN_TEMP_TOKENS_TOK]))
			{
				_templateFileTokens	=	new CommandList();
				_recordingTemplateTokens	=	true;
				Messenger.writeMsg(40980,"Recording template file tokens for product.\n");
				return true;
			}
			else if	(tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[OUTPUT_LINE_STATNAMES_TOK]))
			{
				// Stat names apply only to PROD_OUTPUT_LINE_CONTENTS tokens that come after this
				// one, so names must precede their contents in the file.
				setOutputLineStatNames(tok.getValue());
				Messenger.writeMsg(40980,"Product output line stat names set to \"" + _outputLineStatNames + "\".\n");
				return true;
			}
			else if	(tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[OUTPUT_LINE_CONTENTS]))
			{
				// A contents value that cannot be built into a line falls out of this chain to the
				// BatchFileException below.
				if	(storeOutputLineContents(tok.getValue()))
				{
					Messenger.writeMsg(40980,"Product output line contents \"" +tok.getValue() + "\" have been stored.\n");
					return true;
				}
			}
			else
			{
				// Unrecognised tokens return false rather than throwing.
				return false;
			}
				/* There was an error here */
			throw new BatchFileException("Token \"" + tok.getToken() + "\" value of \"" + tok.getValue() + "\" is invalid.\n");
		}
	}

	
	/* prepare for the next set of define command */
	public void prepareForNextDefineProduct()
	{
		// Id number, identifier and source id number are not reset, so they carry over into the
		// next definition unless new tokens set them.
		_templateFileTokens			=	new CommandList();
		_batchDefinitionTokens		=	new CommandList();
		_outputLineStatNames			=	"";
		_outputLines					=	new ArrayList<VerificationGroupOutputLine>();
	}


	/** Build a product based on the tokens passed, by getting the pairs data source
        for the source id number and processing the batch tokens.

	 Upon success, a product is constructed and stored in the _idNumberToProductMap for
		later referral, and the values are cleared out for the next command batch to
		define a product.

	If the definition fails, a message is written to the log.
	*/
	public boolean doDefineProduct(HashMap<Integer,DataSource> sourceIdNumberToDataSourceMap)
	{
		Messenger.writeMsg(40980,"\n");
		Messenger.writeMsg(40980,"============================================================\n");
		Messenger.writeMsg(40980,"Trying to define data source with parameters:\n");
		Messenger.writeMsg(40980,"    id number = \"" + _idNumber + "\"\n");
		Messenger.writeMsg(40980,"    identifier = \"" + _identifier + "\"\n");
		Messenger.writeMsg(40980,"    source id number = \"" + _sourceIdNumber + "\"\n");
		Messenger.writeMsg(40980,"    number of batch tokens = \"" + _batchDefinitionTokens.size() + "\"\n");
		Messenger.writeMsg(40980,"    number of template tokens = " + _templateFileTokens.size() + "\n");
		Messenger.writeMsg(40980,"    statistic names = " + _outputLineStatNames + "\n");
		Messenger.writeMsg(40980,"    number of output lines = " + _outputLines.size() + "\n");
		Messenger.writeMsg(40980,"============================================================\n");
		Messenger.writeMsg(40980,"\n");
		Messenger.writeMsg(32897,"Constructing product for id number " + _idNumber + "...\n");

		/*
		 * Look up the data source for the source id number and construct the
		 * product with it. Then set the identifier of the product. Next, process
		 * all of the batch tokens and load the batch values into the plot info.
		 */

		PairsDataSource tempSource = (PairsDataSource) sourceIdNumberToDataSourceMap.get(new Integer(_sourceIdNumber)); 

		// HashMap.get returns null when no data source is registered for _sourceIdNumber, so the
		// product may be built with a null source.
		VerificationProduct	prod = new VerificationProduct(new Integer(_idNumber),tempSource );

		prod.setIdentifier(_identifier);

		try
		{
			Messenger.writeMsg(32897,"Processing batch tokens to get plot information and gathering chart plot values...\n");

			IVPBatchProcessor ivpBatch = new IVPBatchProcessor(null);

			ivpBatch.setProcessingTokenMessagesUseLevelAlwaysPrint(false);

			ivpBatch.setStopToken(IVPBatchProcessor.ACTION_TOKENS[6]);
			// The same token list is reprocessed here for each definition; recorded tokens are
			// never consumed.
			ivpBatch.processTokens(_batchDefinitionTokens);


			// Only the first verification group from the batch tokens is used for the product.
			VerificationPlotInfo plotInfo = new VerificationPlotInfo(	(VerificationGroup) ivpBatch.getGroupBatchProcessor().getVerificationGroups().get(0),
							ivpBatch.getLocationBatchProcessor().getVerificationLocations()   );

			ivpBatch.getPlotDefinitionProcessor().loadSettingsIntoPlotInfo(plotInfo);

			/* Set up group outputs and place vfy group outputs into a list for the drawer */
			VerificationGroupOutput groupOutput = new VerificationGroupOutput(plotInfo.getVfyGroup());


			groupOutput.appendOutputLines(_outputLines);

			List<VerificationGroupOutput> groupOutputs = new ArrayList<VerificationGroupOutput>();
			groupOutputs.add(groupOutput);

			/* Construct the drawer and create the chart, and then apply the
			 *  template tokens to the chart properties
			 */

			Messenger.writeMsg(32897,"Building the drawer, applying the template changes, and storing...\n");


			// The batch definition tokens are passed to the drawer as well as to the batch
			// processor.
			IVPStatChartDrawer drawer = new IVPStatChartDrawer(	plotInfo,
							groupOutputs,
									_batchDefinitionTokens   );

			drawer.createChart();


			// Template tokens are applied after createChart so they override the chart properties
			// the drawer set up.
			SystemSettings templateFileSettings	= new SystemSettings(_templateFileTokens);

			ChartPropertiesLoader loader		= new ChartPropertiesLoader(drawer.getChartProperties());

			loader.readChartPropertiesFromSettings(templateFileSettings);

			IVPStatChartMgr chartMgr = new IVPStatChartMgr(drawer);

			prod.setChartMgr(chartMgr);

			// Keyed by id number, so defining the same id again replaces the earlier product.
			_idNumberToProductMap.put(prod.getIdNumber(),prod);

			// State is cleared only on success; after a failure the recorded tokens and output
			// lines remain for the next attempt.
			prepareForNextDefineProduct();
		}
		catch (BatchFileException bfe)
		{
			Messenger.writeMsg(41345,"Unable to properly process batch tokens for product:" + bfe.getMessage() + "\n");
			Messenger.writeMsg(41345,"Failing out of action!\n");
			return false;
		}
		catch (ChartCreationException cce)
		{
			Messenger.writeMsg(41345,"Unable to properly build chart for product:" + cce.getMessage() + "\n");
			Messenger.writeMsg(41345,"Failing out of action!\n");
			return false;
		}
		catch (PropertyLoadException ple)
		{
			Messenger.writeMsg(41345,"Unable to load chart settings from template tokens:" + ple.getMessage() + "\n");
			Messenger.writeMsg(41345,"Failing out of action!\n");
			return false;
		}
		Messenger.writeMsg(40980,"\n");
		Messenger.writeMsg(40980,"============================================================\n");
		Messenger.writeMsg(40980,"\n");


		return true;
	}

	/** Store an output line built from the current stat names and the given
              contents. Empty values and "NONE" are ignored.
              @return false if the output line could not be built, true otherwise
 */

	public boolean storeOutputLineContents(String value)
	{
		// Empty and "NONE" values (case-insensitive) add nothing and still count as success. The
		// line pairs the value with whatever stat names are current at this moment.
		if	((value.length() != 0) && (!value.equalsIgnoreCase("NONE")))
		{
			try
			{
			    /* Create a new VerificationGroupOutputLine and add it to the output lines list  */
				_outputLines.add( new VerificationGroupOutputLine(_outputLineStatNames,value));
				return true;
			}
			catch (NumberFormatException nfe)
			{
				// A NumberFormatException from building the line returns false without adding
				// anything to the list.
				return false;
			}
		}
		return true;
	}
	/** Set the id number for a particular product.

	  @param value the value to set the id number to.
	  @return boolean true upon success, false upon failure
	  */

	public boolean setIdNumber(String value)
	{
		try
		{
			// Surrounding whitespace is trimmed, so " 12 " parses as 12. Any other non-integer
			// text returns false and leaves the id unchanged.
			int idNumber	=	Integer.parseInt(value.trim());
			setIdNumber(idNumber);
			return true;
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
	}


	/** Save the current id number as the largest number if need be, and then
	 *  set the id number
	 */
	public void setIdNumber(int num)
	{
		// The largest id is tracked so a caller can pick an unused id above every one seen so far,
		// for example 7 after ids 3, 6 and 2.
		if	(num > _largestIdNumberFound)
		{
			_largestIdNumberFound = num;
		}
		_idNumber = num;
	}


	public boolean setSourceIdNumber(String value)
	{
		try
		{
			// Trimmed like the id number. On a parse failure the previous source id is kept.
			int idNumber = Integer.parseInt(value.trim());
			_sourceIdNumber = idNumber;
			return true;
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
	}

	public void setSourceIdNumber(int num)
	{
		_sourceIdNumber	=	num;
	}

	public boolean setIdentifier(String value)
	{
		// Always succeeds. Only the surrounding whitespace is removed.
		_identifier = value.trim();
		return true;
	}

    public void setOutputLineStatNames(String value)
	{
		_outputLineStatNames = value;
	}

    public int getIdNumber()
	{
		return _idNumber;
	}
	
	public String getIdentifier()
	{
		return _identifier;
	}

    /**
	   * Return the batch definition tokens for the chart
	 *
	 */

	public CommandList getBatchDefinitionTokens()
	{
		return _batchDefinitionTokens;
	}


    public String getOutputLineStatNames()
	{
		return _outputLineStatNames;
	}


   
	/**
	 * Returns the live map, so changes made by the caller are visible to this processor.
	 */
	public HashMap<Integer,VerificationProduct> getIdNumberToProductMap()
	{
		return _idNumberToProductMap;
	}

    /** Returns the largest id number set so far.
	@return _largestIdNumberFound
	*/
	public int getLargestIdNumberFound()
	{
		return _largestIdNumberFound;
	}

}
