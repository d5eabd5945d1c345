package ohd.hseb.rfc.ivp.batch;

import java.io.IOException;
import java.util.List;

import ohd.hseb.rfc.ivp.core.VerificationProcessor;
import ohd.hseb.rfc.ivp.core.VerificationProcessorException;
import ohd.hseb.rfc.util.batch.BatchFileException;
import ohd.hseb.rfc.util.batch.BatchProcessor;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.batch.SystemSettings;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.misc.MiscTools;

/**
 * Runs an IVP batch file: every token goes to the pairing, location, group, plot definition and
 * verification parameters processors it owns, and the action tokens build pairs, define or clear
 * the verification groups, compute statistics and generate graphics with the settings made so
 * far.
 */
public class IVPBatchProcessor extends BatchProcessor
{
	/**
	 * Bumped only if the serialized form of this class changes.
	 */
	private static final long serialVersionUID = 1L;

	static final String CLASSNAME = "IVPBatchProcessor";

	/**
	 * Indexed by the *_TOK constants below. Processing stops at the stop token; a product's
	 * batch tokens are processed up to the generate graphic token instead.
	 */
	public static final String[] ACTION_TOKENS = { "BUILD_PAIRS", "CLEAR_GROUPS", "DEFINE_GROUPS", "COMPUTE_STATS",
			"COMPUTE_NATL_STATS", "STOP", "GENERATE_GRAPHIC" };

	public static final int BUILD_PAIRS_TOK = 0;
	public static final int CLEAR_GROUPS_TOK = 1;
	public static final int DEFINE_GROUPS_TOK = 2;
	public static final int COMPUTE_STATS_TOK = 3;
	public static final int COMPUTE_NATL_STATS_TOK = 4;
	public static final int STOP_TOK = 5;
	public static final int GENERATE_GRAPHIC_TOK = 6;

	/** The global settings file, in $vsys_dir/app-defaults. */
	static final String SYSTEM_SETTINGS_FILE = "BB_SYSTEM_FILE.txt";

	public static final IVPDirectories IVP_DIRECTORIES = new IVPDirectories();

	private String _fileName;
	private PairingBatchProcessor _pairingBatchProcessor;
	private LocationBatchProcessor _locationBatchProcessor;
	private GroupBatchProcessor _groupBatchProcessor;
	private PlotDefinitionBatchProcessor _plotDefinitionProcessor;
	private VerificationParametersBatchProcessor _vfyParametersBatchProcessor;

	/**
	 * @param fileName the batch file that startBatchProcessor runs; null when the tokens are given
	 * to processTokens
	 */
	public IVPBatchProcessor(String fileName)
	{
		super();
		_fileName = fileName;
		// Processing ends at STOP, so tokens after it are read but never acted on.
		setStopToken(ACTION_TOKENS[STOP_TOK]);

		_pairingBatchProcessor = new PairingBatchProcessor();
		_locationBatchProcessor = new LocationBatchProcessor();
		_groupBatchProcessor = new GroupBatchProcessor();
		_vfyParametersBatchProcessor = new VerificationParametersBatchProcessor();
		// Built after the verification parameters processor because it is given that processor.
		_plotDefinitionProcessor = new PlotDefinitionBatchProcessor(_vfyParametersBatchProcessor);
		// One try block: if one processor fails to create its defaults, the ones after it keep
		// theirs unset, and the run still goes on.
		try
		{
			_pairingBatchProcessor.createDefaults();
			_locationBatchProcessor.createDefaults();
			_groupBatchProcessor.createDefaults();
			_vfyParametersBatchProcessor.createDefaults();
			_plotDefinitionProcessor.createDefaults();
		}
		catch (BatchFileException bfe)
		{
			Messenger.writeMsg(41345, "Unable to set the default settings: " + bfe.getMessage());
		}
	}

	public void startBatchProcessor() throws BatchFileException
	{
		Messenger.writeMsg(41089, "Processing IVP batch file " + _fileName + "\n");
		processBatchFile(_fileName, false);
		Messenger.writeMsg(41089, "Finished processing IVP batch file " + _fileName + "\n");
	}

	/**
	 * Every owned processor sees the token, so a name several of them share sets them all. An
	 * action that fails, and a token no one knows, throw.
	 */
	@Override
	public boolean processToken(InputToken tok) throws BatchFileException
	{
		// Each processToken call comes before "|| found", so every processor sees every token.
		// Writing "found || ..." would skip the later processors once one had claimed the token.
		boolean found = _pairingBatchProcessor.processToken(tok);
		found = _locationBatchProcessor.processToken(tok) || found;
		found = _groupBatchProcessor.processToken(tok) || found;
		found = _vfyParametersBatchProcessor.processToken(tok) || found;
		found = _plotDefinitionProcessor.processToken(tok) || found;
		// A token claimed by any processor is never treated as an action, so an action name must
		// not also be a setting name.
		if (found)
		{
			return true;
		}

		String token = tok.getToken();
		try
		{
			if (token.equalsIgnoreCase(ACTION_TOKENS[BUILD_PAIRS_TOK]))
			{
				if (!_pairingBatchProcessor.doPairing())
				{
					throw new BatchFileException("Unable to build pairs.\n");
				}
			}
			else if (token.equalsIgnoreCase(ACTION_TOKENS[CLEAR_GROUPS_TOK]))
			{
				_groupBatchProcessor.clearGroups();
				Messenger.writeMsg(32897, "Verification groups cleared.\n");
			}
			else if (token.equalsIgnoreCase(ACTION_TOKENS[DEFINE_GROUPS_TOK]))
			{
				// The locations are read at this point from the location settings made so far, so
				// location tokens must come before DEFINE_GROUPS.
				_groupBatchProcessor.defineGroups(tok.getValue(), _locationBatchProcessor.getVerificationLocations());
			}
			else if (token.equalsIgnoreCase(ACTION_TOKENS[COMPUTE_STATS_TOK])
					|| token.equalsIgnoreCase(ACTION_TOKENS[COMPUTE_NATL_STATS_TOK]))
			{
				// COMPUTE_STATS and COMPUTE_NATL_STATS run the same path; only the national flag
				// differs.
				doComputeStatistics(tok.getValue(), token.equalsIgnoreCase(ACTION_TOKENS[COMPUTE_NATL_STATS_TOK]));
			}
			else if (token.equalsIgnoreCase(ACTION_TOKENS[GENERATE_GRAPHIC_TOK]))
			{
				if (!_plotDefinitionProcessor.doGenerateGraphic(tok.getValue(), this))
				{
					throw new BatchFileException("Unable to generate the graphic.\n");
				}
			}
			else if (token.equalsIgnoreCase(ACTION_TOKENS[STOP_TOK]))
			{
				// reached only when another stop token is set
				Messenger.writeMsg(40980, "Token " + token + " ignored.\n");
			}
			else
			{
				throw new BatchFileException(token + " token is unrecognized.\n");
			}
		}
		catch (IVPBatchProcessorException ibpe)
		{
			// Callers see only BatchFileException. The message is kept, but not the exception
			// type.
			throw new BatchFileException(ibpe.getMessage());
		}
		return true;
	}

	/**
	 * Computes the statistics (e.g. "ERRORS,CATSTATS") for every group defined, for both
	 * categories, into each group's statistics and pairs files; national statistics go to the
	 * vsys output directory instead.
	 */
	private void doComputeStatistics(String statistics, boolean national) throws IVPBatchProcessorException
	{
		List groups = _groupBatchProcessor.getVerificationGroups();
		// An empty group list stops the run instead of computing nothing.
		if (groups.size() == 0)
		{
			throw new IVPBatchProcessorException("No verification groups have been defined.  Cannot compute statistics.\n");
		}
		try
		{
			VerificationProcessor vp = new VerificationProcessor(groups, statistics);
			// The quantiles, PDF bins and ROC points are the ones set by the tokens read so far.
			vp.setVfyParameters(_vfyParametersBatchProcessor);
			vp.setNatlStats(national);
			vp.doVerification(VerificationProcessor.BOTH_CAT);
			vp.outputNatlStats(IVP_DIRECTORIES.getVsysOutput());
		}
		catch (VerificationProcessorException vpe)
		{
			// The trailing newline matches the other batch messages.
			throw new IVPBatchProcessorException(vpe.getMessage() + "\n");
		}
		catch (IOException ioe)
		{
			throw new IVPBatchProcessorException(ioe.getMessage() + "\n");
		}
	}

	/**
	 * The default of a group, location, pairing or plot definition token; null for any other.
	 */
	@Override
	public String retrieveDefault(String token)
	{
		String[][] tokens = { GroupBatchProcessor.COMMAND_TOKENS, LocationBatchProcessor.COMMAND_TOKENS,
				PairingBatchProcessor.COMMAND_TOKENS, PlotDefinitionBatchProcessor.COMMAND_TOKENS };
		String[][] defaults = { GroupBatchProcessor.COMMAND_DEFAULTS, LocationBatchProcessor.COMMAND_DEFAULTS,
				PairingBatchProcessor.COMMAND_DEFAULTS, PlotDefinitionBatchProcessor.COMMAND_DEFAULTS };
		// The first table that knows the token wins. Location comes before Pairing, so a name they
		// share gets the location default. Verification parameter tokens are not in these tables
		// and return null.
		for (int i = 0; i < tokens.length; i++)
		{
			int index = GroupBatchProcessor.findToken(tokens[i], token);
			if (index >= 0)
			{
				return defaults[i][index];
			}
		}
		return null;
	}

	public GroupBatchProcessor getGroupBatchProcessor()
	{
		return _groupBatchProcessor;
	}

	public LocationBatchProcessor getLocationBatchProcessor()
	{
		return _locationBatchProcessor;
	}

	public PlotDefinitionBatchProcessor getPlotDefinitionProcessor()
	{
		return _plotDefinitionProcessor;
	}

	public VerificationParametersBatchProcessor getVfyParametersBatchProcessor()
	{
		return _vfyParametersBatchProcessor;
	}

	/**
	 * The IVP folders under $vsys_dir (the current directory when vsys_dir is unset): input for
	 * batch files, output for statistics, images and data files, templates for chart templates.
	 */
	public static class IVPDirectories
	{
		private String getVsysDir()
		{
			String vsysDir = MiscTools.getAppsDefaults("vsys_dir");
			// With vsys_dir unset, every IVP folder is relative to the current directory.
			return (vsysDir == null) ? "." : vsysDir;
		}

		public String getVsysInput()
		{
			return getVsysDir() + "/input";
		}

		public String getVsysOutput()
		{
			return getVsysDir() + "/output";
		}

		public String getVsysTemplates()
		{
			return getVsysDir() + "/templates";
		}
	}

	/**
	 * Runs the batch file named by the argument; loads $vsys_dir/app-defaults/BB_SYSTEM_FILE.txt
	 * first when vsys_dir is set. Exit status 1 when the batch file fails.
	 */
	public static void main(String[] args)
	{
		String vsysDir = MiscTools.getAppsDefaults("vsys_dir");
		if (vsysDir != null)
		{
			// With vsys_dir unset, SYSTEM_SETTINGS is left as it was.
			SystemSettings.SYSTEM_SETTINGS = new SystemSettings(vsysDir + "/app-defaults/" + SYSTEM_SETTINGS_FILE);
		}
		try
		{
			// The batch file name must be the first argument.
			new IVPBatchProcessor(args[0]).startBatchProcessor();
		}
		catch (BatchFileException bfe)
		{
			Messenger.writeMsg(41345, "IVP batch run failed: " + bfe.getMessage());
			// Exit status 1 on failure. A successful run just returns.
			System.exit(1);
		}
	}
}
