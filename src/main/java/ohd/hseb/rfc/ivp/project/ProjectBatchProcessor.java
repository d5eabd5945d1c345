/*
 * Rebuilds a project from a gzipped batch file of token/value pairs. startBatchProcessor resets
 * the data source and product delegates, then reads the file; the code's own comment says
 * processBatchFile calls processToken for each pair. Each token goes first to both delegates,
 * which collect settings, and then to the project-level checks here. A DEF_DATA_SOURCE or
 * DEFINE_PRODUCT action token builds a source or product from the settings collected before it, so
 * settings must precede their action token. One progress window is updated throughout, and
 * initializeProgressMonitor later sizes it from the counts read here.
 */
package ohd.hseb.rfc.ivp.project;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionListener;

import ohd.hseb.rfc.ivp.gui.IVPMainWindowMgr;
import ohd.hseb.rfc.util.batch.BatchFileException;
import ohd.hseb.rfc.util.batch.BatchProcessor;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.ProgressWindowManager;
import ohd.hseb.rfc.util.misc.Messenger;

public class ProjectBatchProcessor extends BatchProcessor 
{
	/**
	 * Parallel to COMMAND_DEFAULTS: the token at index i has the default at the same index, so
	 * NUMBER_OF_DATASOURCES defaults to "-1".
	 */
	public static final String[] COMMAND_TOKENS = 
	{
		"ACTIVE_PAGEPANEL_INDEX",
		"ACTIVE_DATASOURCE_IDNUMBER",
		"NUMBER_OF_DATASOURCES",
		"NUMBER_OF_PRODUCTS",
	};
	public static final String[] COMMAND_DEFAULTS = 
	{
		"0",
		"1",
		"-1",
		"-1",
	};
	/**
	 * These indexes address both COMMAND_TOKENS and COMMAND_DEFAULTS and must follow the order of
	 * those arrays.
	 */
	public static final int ACTIVE_PAGEPANEL_INDEX_TOK = 0;
	public static final int ACTIVE_DATASOURCE_IDNUMBER_TOK = 1;
	public static final int NUMBER_OF_DATASOURCES_TOK = 2;
	public static final int NUMBER_OF_PRODUCTS_TOK = 3;

	/**
	 * Indexed by DEF_DATA_SOURCE_TOK and DEF_PRODUCT_TOK; note that the product action's text is
	 * DEFINE_PRODUCT.
	 */
	public static final String[] ACTION_TOKENS = 
	{
		"DEF_DATA_SOURCE",
		"DEFINE_PRODUCT",
		
	};
	public static final int DEF_DATA_SOURCE_TOK = 0;
	public static final int DEF_PRODUCT_TOK = 1;

	private Font _menuFont;
	private ActionListener _listener;
	private IVPMainWindowMgr _mainWindow;
	private String _fileName;
	private int _activePagePanelIndex = 0;
	private int _activeDataSourceIdNumber = 1;
	/**
	 * Set to -1 in the constructor until a count token is read; used to size the progress window.
	 */
	private int _numberOfSources;
	private int _numberOfProducts;
	private ProgressWindowManager _progressMonitor;
	private DataSourceBatchProcessor _dataSourceBatchProcessor;
	private VerificationProductBatchProcessor _productBatchProcessor;
	
	public ProjectBatchProcessor(String filename, Font menuFont, IVPMainWindowMgr mainWindow, ActionListener listener)
	throws BatchFileException
	{
		super();
		// Registers the project command tokens and their defaults before createDefaults runs at
		// the end of the constructor.
		this.initializeArrays(COMMAND_TOKENS, COMMAND_DEFAULTS);
		this.setBatchGzipped(true);
		this.setProcessingTokenMessagesUseLevelAlwaysPrint(false);
		// Blank and comment lines are passed on rather than skipped, which is why processToken has
		// to accept them.
		this.setIgnoreBlanksAndComments(false);
		// This single progress manager serves the whole load and is handed out by
		// getProgressMonitor and initializeProgressMonitor.
		_progressMonitor = new ProgressWindowManager(false, true);

		_fileName = filename;
		_menuFont = menuFont;
		_listener = listener;
		_numberOfProducts = -1;
		_numberOfSources = -1;
		_mainWindow = mainWindow;
		// Both delegates exist and hold their defaults before the first token arrives.
		_dataSourceBatchProcessor = new DataSourceBatchProcessor();
		_productBatchProcessor = new VerificationProductBatchProcessor();
		_dataSourceBatchProcessor.createDefaults();
		_productBatchProcessor.createDefaults();
		this.createDefaults();
	} //end constructor
	

	/**
	 * Returns an empty string, so the main progress labels get no suffix.
	 */
	private String addendumToAllProgressMainLines()
	{
		return "";
	}


	public void startBatchProcessor()
	throws BatchFileException
	{
		//Initialize
		_dataSourceBatchProcessor.prepareForNextDefineDataSource();
		// Both delegates start empty before any token is read, so settings from an earlier load
		// don't leak into the first definition.
		_productBatchProcessor.prepareForNextDefineProduct();

		//Load previous settings
		Messenger.writeMsg(49281,
		"Loading from project file " + _fileName + "\n");
		// With a null file name only these labels change and no tokens are processed.
		_progressMonitor.setMainLabelText("Reading project file contents " + addendumToAllProgressMainLines());
		_progressMonitor.madeProgress("Processing initial project batch tokens...");

		//Load the data from the file
		if(_fileName != null)
		{
			//calls processToken()
			this.processBatchFile(_fileName, false);
		}
	}


	/**
	 * Process the given token pair originating in the project batch file.
	 * Return true if the token pair was processed here, false if it was only
	 * handled by the data source or product batch processors, and throw a batch file
	 * exception if the token or value is not recognized.
	 */
	@Override
	public boolean processToken(InputToken tok)
	throws BatchFileException
	{
		// Refreshes the status only at multiples of 1000 pairs, such as 0, 1000 and 2000, and only
		// once a status label exists; while the count stays at 0, every token refreshes it.
		if(_dataSourceBatchProcessor.getTotalPairsSoFar()%1000 == 0)
		{
			if(_progressMonitor.getStatusLabelText() != null)
			{
				_progressMonitor.setStatusLabelText("Processing project batch tokens... "
				+ "(Pairs in memory for next source: " + _dataSourceBatchProcessor.getTotalPairsSoFar() + ")"
				);
			}
		}
		
		//Check first for the related categories
		boolean foundInBatchProcessor = _dataSourceBatchProcessor.processToken(tok);
		// The product delegate is called before the OR so that it sees every token even when the
		// data source delegate already claimed it.
		foundInBatchProcessor = _productBatchProcessor.processToken(tok) || foundInBatchProcessor;

		//A value of <default> is replaced by the default registered for the token, if any.
		if((tok.getValue().trim()).equalsIgnoreCase("<default>"))
		{
			// Matches "<default>" after trimming and ignoring case; if no default is registered
			// the value stays "<default>", so a command token's parse then fails.
			String defaultValue = retrieveDefault(tok.getToken());
			if(defaultValue != null)
			{
				Messenger.writeMsg(40980,
				"Token \"" + tok.getToken() + "\" has default of \"" + defaultValue + "\".\n");
				tok.setValue(defaultValue);
			}
		}
		// Records the value after default substitution, so the resolved default is what gets
		// stored.
		storeMostRecentValue(tok);
		
		if(tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[ACTIVE_PAGEPANEL_INDEX_TOK]))
		{
			// An unparsable value falls through to the checks at the end: it throws only if no
			// delegate claimed the token, and otherwise returns false.
			if(setActivePagePanelIndex(tok.getValue()))
			{
				Messenger.writeMsg(40980,
				"Active page panel index set to \"" + _activePagePanelIndex + "\".\n");
				return true;
			}
		}
		else if(tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[ACTIVE_DATASOURCE_IDNUMBER_TOK]))
		{
			if(setActiveDataSourceIdNumber(tok.getValue()))
			{
				Messenger.writeMsg(40980,
				"Active data soruce id number set to \"" + _activeDataSourceIdNumber + "\".\n");
				return true;
			}
		}
		else if(tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[NUMBER_OF_DATASOURCES_TOK]))
		{
			if(setNumberOfSources(tok.getValue()))
			{
				Messenger.writeMsg(40980,
				"Number of sources set to \"" + _numberOfSources + "\".\n");
				return true;
			}
		}
		else if(tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[NUMBER_OF_PRODUCTS_TOK]))
		{
			if(setNumberOfProducts(tok.getValue()))
			{
				Messenger.writeMsg(40980,
				"Number of products set to \"" + _numberOfProducts + "\".\n");
				return true;
			}
		}
		else if(tok.getToken().equalsIgnoreCase(ACTION_TOKENS[DEF_DATA_SOURCE_TOK]))
		{
			_progressMonitor.setMainLabelText("Loading data source settings " + addendumToAllProgressMainLines());
			_progressMonitor.madeProgress("Defining data source #" + _dataSourceBatchProcessor.getIdNumber() + 
				":" + _dataSourceBatchProcessor.getIdentifier() + 
				" with " + _dataSourceBatchProcessor.getTotalPairsSoFar() + " pairs...");

			// With a stop token set, the data source is not built but the token still counts as
			// handled; the product action has no such check.
			if(_stopToken == null || _stopToken.length() == 0)
			{
				Messenger.writeMsg(49281,
				"Token " + tok.getToken() + " found.  Defining data source...\n");
				// Builds the source from the settings the delegate collected since the last
				// definition, wiring it into the main window's group panel and page panels; a
				// false result aborts the whole file.
				if(_dataSourceBatchProcessor.doDefineDataSource(_menuFont, _mainWindow.getGroupPanel(), _listener, _mainWindow.getPagePanels()))
				{
					Messenger.writeMsg(32897,
					"SUCCESSFULLY LOAD DATA SOURCE!\n");
					_progressMonitor.setMainLabelText("Continuing to read project file contents " + addendumToAllProgressMainLines());
					_progressMonitor.madeProgress("Processing project batch tokens...");
					return true;
				}
				else
				{
					throw new BatchFileException("FAILED TO LOAD DATA SOURCE!\n");
				}
			}
			else
			{
				Messenger.writeMsg(40980, "This action token is ignored since stop token is set.\n");
				return true;
			}
		}
		else if(tok.getToken().equalsIgnoreCase(ACTION_TOKENS[DEF_PRODUCT_TOK]))
		{
			_progressMonitor.setMainLabelText("Loading verification product settings " + addendumToAllProgressMainLines());
			_progressMonitor.madeProgress("Defining product #" + _productBatchProcessor.getIdNumber() + ": " + 
				_productBatchProcessor.getIdentifier() + 
				" and constructing chart...");

			Messenger.writeMsg(49281,
			"Token " + tok.getToken() + " found.  Defining product...\n");
			// Passes the map of data sources defined so far, so a product is built against the
			// sources from earlier DEF_DATA_SOURCE tokens.
			if(_productBatchProcessor.doDefineProduct(_dataSourceBatchProcessor.getIndexToDataSourceMap()))
			{
				Messenger.writeMsg(32897,
				"SUCCESSFULLY LOADED PRODUCT!\n");
				_progressMonitor.setMainLabelText("Continuing to read project file contents " + addendumToAllProgressMainLines());
				_progressMonitor.madeProgress("Processing project batch tokens...");

				return true;
			}
			else
			{
				throw new BatchFileException("FAILED TO LOAD PRODUCT!\n");
			}
		}
		else if(tok.isBlank() || tok.isComment())
		{
			//not considered to be an error.
			return true;
		}
		else if(!foundInBatchProcessor)
		{
			// Reached when no branch matched and neither delegate claimed the token.
			throw new BatchFileException(tok.getToken() + " token is unrecognized.\n");
		}

		//An unparsable command value is only an error if no related processor handled the token.
		if(!foundInBatchProcessor)
		{
			// Reached only when a command token's value would not parse as an integer.
			throw new BatchFileException("Token \"" + tok.getToken() + "\" value of \"" + tok.getValue() + "\" is invalid.\n");
		}
		// False means the token was handled only by a delegate, either with an unmatched name or
		// with an unparsable command value.
		return false;
	}


	public ProgressWindowManager initializeProgressMonitor(Frame parentComponent, String title)
	{
		// Allows two steps for each product and each source plus three, so 4 products and 3
		// sources give 8 + 6 + 3 = 17; with both counts still at -1 the result is -1.
		int max = _numberOfProducts*2 + _numberOfSources*2 + 3;
		_progressMonitor.startProgressWindow(parentComponent, title, "Beginning save...", max);
		return _progressMonitor;
	}


	///////////////////////////////////////////////////////////
	//Accessors
	///////////////////////////////////////////////////////////
	public boolean setActivePagePanelIndex(String value)
	{
		int idNumber;
		try
		{
			// Trims before parsing; on a non-integer the catch leaves the field unchanged and the
			// method returns false, which processToken relies on.
			idNumber = Integer.parseInt(value.trim());
			setActivePagePanelIndex(idNumber);
			return true;
		}
		catch(NumberFormatException nfe)
		{
			//not an integer
		}
		return false;
	}
	
	public void setActivePagePanelIndex(int index)
	{
		_activePagePanelIndex = index;
	}
	public int getActivePagePanelIndex()
	{
		return _activePagePanelIndex;
	}
	
	public boolean setActiveDataSourceIdNumber(String value)
	{
		int idNumber;
		try
		{
			// Same parse rule as setActivePagePanelIndex: the field changes only when the trimmed
			// value is an integer.
			idNumber = Integer.parseInt(value.trim());
			setActiveDataSourceIdNumber(idNumber);
			return true;
		}
		catch(NumberFormatException nfe)
		{
			//not an integer
		}
		return false;
	}
	
	public void setActiveDataSourceIdNumber(int index)
	{
		_activeDataSourceIdNumber = index;
	}
	public int getActiveDataSourceIdNumber()
	{
		return _activeDataSourceIdNumber;
	}
	
	
	public boolean setNumberOfSources(String value)
	{
		int num;
		try
		{
			// A parsed count of 0 is stored as is; only a non-integer keeps the previous value.
			num = Integer.parseInt(value.trim());
			setNumberOfSources(num);
			return true;
		}
		catch(NumberFormatException nfe)
		{
			//not an integer
		}
		return false;
	}

	public void setNumberOfSources(int index)
	{
		_numberOfSources = index;
	}
	public int getNumberOfSources()
	{
		return _numberOfSources;
	}
	
	
	public boolean setNumberOfProducts(String value)
	{
		int num;
		try
		{
			// Returns false without changing the count when the trimmed value is not an integer.
			num = Integer.parseInt(value.trim());
			setNumberOfProducts(num);
			return true;
		}
		catch(NumberFormatException nfe)
		{
			//not an integer
		}
		return false;
	}
	
	public void setNumberOfProducts(int index)
	{
		_numberOfProducts = index;
	}
	public int getNumberOfProducts()
	{
		return _numberOfProducts;
	}

	/**
	 * Exposes the delegate, whose index-to-data-source map holds the sources built during the
	 * load.
	 */
	public DataSourceBatchProcessor getDataSourceBatchProcessor()
	{
		return _dataSourceBatchProcessor;
	}
	public VerificationProductBatchProcessor getProductBatchProcessor()
	{
		return _productBatchProcessor;
	}
	
	public String getFileName()
	{
		return _fileName;
	}
	/**
	 * Returns the same manager that was updated during the load and that initializeProgressMonitor
	 * starts.
	 */
	public ProgressWindowManager getProgressMonitor()
	{
		return _progressMonitor;
	}
	
} //end class ProjectBatchProcessor
