/*
 * Turns plot settings read from batch-file tokens into one graphic per verification group.
 * processToken swaps a literal <default> value for the token's registered default, records the
 * value, and sends it to a setter that checks and normalizes it; a rejected value raises
 * BatchFileException. The setters also keep rules across fields: the x-axis and comparison
 * variables may not match, and the forecast and observed categories are adjusted against each
 * other. doGenerateGraphic later resolves the image and data file paths. For each group from the
 * group processor it then builds a VerificationPlotInfo, loads the stored settings with
 * loadSettingsIntoPlotInfo and writes output through a GraphicsProcessor.
 */
package ohd.hseb.rfc.ivp.batch;

import java.io.File;
import java.util.List;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.chart.ChartCreationException;
import ohd.hseb.rfc.chart.props.PropertyLoadException;
import ohd.hseb.rfc.ivp.core.GraphicsProcessor;
import ohd.hseb.rfc.ivp.core.GraphicsProcessorException;
import ohd.hseb.rfc.ivp.core.IVPStatisticInfo;
import ohd.hseb.rfc.ivp.core.ImageCreationException;
import ohd.hseb.rfc.ivp.core.QuantilesStatisticGroup;
import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationPlotInfo;
import ohd.hseb.rfc.util.batch.BatchFileException;
import ohd.hseb.rfc.util.batch.BatchProcessor;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.misc.Messenger;
import ohd.hseb.rfc.util.misc.SegmentedLine;

/**
 * Handles the plot definition tokens of a batch file and generates graphics from them.
 */
public class PlotDefinitionBatchProcessor extends BatchProcessor
{
	private static final long	serialVersionUID	= 1L;

	static final String		CLASSNAME					= "PlotDefinitionBatchProcessor";

	/**
	 * Token names that processToken recognizes. Each position matches COMMAND_DEFAULTS and the
	 * *_TOK index constants below, so all three must change together when a token is added or
	 * reordered.
	 */
	public static final String[]	COMMAND_TOKENS						= { "PRIMARY_STATS", "SECONDARY_STATS",
			"XAXIS_VARIABLE", "FCST_CAT_USED", "OBS_CAT_USED", "PRIMARY_PLOT_TYPE", "SECONDARY_PLOT_TYPE",
			"GRAPH_TEMPLATE", "COMP_VARIABLE"									};

	/**
	 * Default value per token, by the same index. For example, index 2 (XAXIS_VARIABLE) defaults
	 * to Location, FCST_CAT_USED to ALL and OBS_CAT_USED to NONE, which fits the category rule
	 * kept by the two category setters.
	 */
	public static final String[]	COMMAND_DEFAULTS					= { "NONE", "NONE", "Location", "ALL", "NONE", "Scatter", "Scatter", "NONE", "NONE" };

	public static final int			PRIMARY_STATS_TOK					= 0;
	public static final int			SECONDARY_STATS_TOK					= 1;
	public static final int			XAXIS_VARIABLE_TOK					= 2;
	public static final int			FCST_CAT_USED_TOK					= 3;
	public static final int			OBS_CAT_USED_TOK					= 4;
	public static final int			PRIMARY_PLOT_TYPE_TOK			= 5;
	public static final int			SECONDARY_PLOT_TYPE_TOK			= 6;
	public static final int			GRAPH_TEMPLATE_TOK					= 7;
	public static final int			COMPARISON_VARIABLE_TOK			= 8;

	/**
	 * Current settings, one per token. The statistics and template fields hold an empty string
	 * after NONE, while the variable, category and plot-type fields hold trimmed upper-case text.
	 */
	private String							_primaryStatistics;
	private String							_secondaryStatistics;
	private String							_xAxisVariable;
	private String							_fcstCatUsed;
	private String							_obsCatUsed;
	private String							_primaryPlotType;
	private String							_secondaryPlotType;
	private String							_graphTemplate;
	private String							_compVariable;

	/**
	 * Supplies the quantile list, which is used both to validate statistic identifiers and to fill
	 * the quantile groups of each plot info.
	 */
	private VerificationParametersBatchProcessor	_vfyParams;

	public PlotDefinitionBatchProcessor(VerificationParametersBatchProcessor vfyParams)
	{
		// Registers every token with its default in the base class before any token is processed.
		initializeArrays(COMMAND_TOKENS, COMMAND_DEFAULTS);
		_vfyParams = vfyParams;
	}

	@Override
	public boolean processToken(InputToken tok) throws BatchFileException
	{
		// A value of <default>, in any case and with surrounding spaces ignored, is replaced by
		// the registered default. If no default is found, the literal text stays and goes on to
		// the setter.
		if (tok.getValue().trim().equalsIgnoreCase("<default>"))
		{
			String defaultValue = retrieveDefault(tok.getToken());
			if (defaultValue != null)
			{
				Messenger.writeMsg(40980, "Token \"" + tok.getToken() + "\" has default of \""
						+ defaultValue + "\".\n");
				tok.setValue(defaultValue);
			}
		}

		// Records the value after default substitution and before the setter checks it.
		storeMostRecentValue(tok);

		// Token names match without regard to case. A known token whose setter returns false falls
		// through to the exception at the end, while an unknown token returns false without
		// raising an error.
		if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[PRIMARY_STATS_TOK]))
		{
			if (setPrimaryStatistics(tok.getValue()))
			{
				Messenger.writeMsg(40980, "Primary Statistics set to \"" + _primaryStatistics
						+ "\".\n");
				return true;
			}
		}
		else if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[SECONDARY_STATS_TOK]))
		{
			if (setSecondaryStatistics(tok.getValue()))
			{
				Messenger.writeMsg(40980, "Secondary Statistics set to \"" + _secondaryStatistics
						+ "\".\n");
				return true;
			}
		}
		else if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[XAXIS_VARIABLE_TOK]))
		{
			if (setXAxisVariable(tok.getValue()))
			{
				Messenger.writeMsg(40980, "X-Axis Variable set to \"" + _xAxisVariable + "\".\n");
				return true;
			}
		}
		else if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[FCST_CAT_USED_TOK]))
		{
			if (setForecastCategoryToUse(tok.getValue()))
			{
				Messenger.writeMsg(40980, "Forecast category used set to \"" + tok.getValue()
						+ "\".\n");
				return true;
			}
		}
		else if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[OBS_CAT_USED_TOK]))
		{
			if (setObservedCategoryToUse(tok.getValue()))
			{
				Messenger.writeMsg(40980, "Observed category used set to \"" + tok.getValue() + "\".\n");
				return true;
			}
		}
		else if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[PRIMARY_PLOT_TYPE_TOK]))
		{
			if (setPrimaryPlotType(tok.getValue()))
			{
				Messenger.writeMsg(40980, "Primary plot type set to \"" + tok.getValue() + "\".\n");
				return true;
			}
		}
		else if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[SECONDARY_PLOT_TYPE_TOK]))
		{
			if (setSecondaryPlotType(tok.getValue()))
			{
				Messenger.writeMsg(40980, "Secondary plot type set to \"" + tok.getValue() + "\".\n");
				return true;
			}
		}
		else if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[GRAPH_TEMPLATE_TOK]))
		{
			if (setGraphTemplate(tok.getValue()))
			{
				Messenger.writeMsg(40980, "Graphics template file set to \"" + _graphTemplate
						+ "\".\n");
				return true;
			}
		}
		else if (tok.getToken().equalsIgnoreCase(COMMAND_TOKENS[COMPARISON_VARIABLE_TOK]))
		{
			if (setComparisonVariable(tok.getValue()))
			{
				Messenger.writeMsg(40980, "Comparison Variable set to \"" + _compVariable + "\".\n");
				return true;
			}
		}
		else
		{
			return false;
		}

		// Reached only when a known token's setter rejected its value.
		throw new BatchFileException("Token \"" + tok.getToken() + "\" value of \"" + tok.getValue()
				+ "\" is invalid.\n");
	}

	/**
	 * Builds graphics from a token value of the form "image[, data]" and reports success. Every
	 * failure is logged with the closing separator and returned as false rather than thrown.
	 */
	public boolean doGenerateGraphic(String tokenValue, IVPBatchProcessor ivpBatch)
	{
		Messenger.writeMsg(40980, "\n");
		Messenger.writeMsg(40980, "============================================================\n");
		Messenger.writeMsg(40980, "Trying to generate graphic with parameters:\n");
		Messenger.writeMsg(40980, "    primary statistic = \"" + _primaryStatistics + "\"\n");
		Messenger.writeMsg(40980, "    secondary statistic = \"" + _secondaryStatistics + "\"\n");
		Messenger.writeMsg(40980, "    x-axis variable = \"" + _xAxisVariable + "\"\n");
		Messenger.writeMsg(40980, "    comparison variable = \"" + _compVariable + "\"\n");			
		Messenger.writeMsg(40980, "    forecast category used = " + _fcstCatUsed + "\n");
		Messenger.writeMsg(40980, "    observed category used = " + _obsCatUsed + "\n");
		Messenger.writeMsg(40980, "    primary plot type = " + _primaryPlotType + "\n");
		Messenger.writeMsg(40980, "    secondary plot type = " + _secondaryPlotType + "\"\n");
		Messenger.writeMsg(40980, "    template file name = \"" + _graphTemplate + "\"\n");
		Messenger.writeMsg(40980, "============================================================\n");
		Messenger.writeMsg(40980, "\n");

		// Splits on comma plus space. For example, "plot.png, plot.dat" gives two segments: the
		// image file and the data file.
		SegmentedLine segLine = new SegmentedLine(tokenValue, ", ", false);
		// A value with no segments or with more than two is rejected before any file work.
		if ((segLine.getNumberOfSegments() < 1) || (segLine.getNumberOfSegments() > 2))
		{
			Messenger.writeMsg(41345,
					"Invalid token Value.  Token value must have either one or two arguments:  "
							+ "(1) image file name (must have) and (2) data file name <optional>.\n");
			Messenger.writeMsg(40980, "\n");
			Messenger.writeMsg(40980, "============================================================\n");
			Messenger.writeMsg(40980, "\n");
			return false;
		}

		// Make sure there are some verification groups defined.
		if (ivpBatch.getGroupBatchProcessor().getVerificationGroups().size() == 0)
		{
			Messenger.writeMsg(41345,
					"No verification groups have been defined.  Cannot generate graphics.\n");
			Messenger.writeMsg(40980, "\n");
			Messenger.writeMsg(40980, "============================================================\n");
			Messenger.writeMsg(40980, "\n");
			return false;
		}

		// Deal with image file and data file names.

		// Local variables to hold the file names.
		String imageFileName = null;
		String imageFileDir = null;

		String dataFileName = null;
		String dataFileDir = null;

		// The count is already 1 or 2 at this point, so this branch always runs.
		if (segLine.getNumberOfSegments() >= 1)
		{
			imageFileName = segLine.getASegment(0);

			// A name that does not start with '.' or '/' is taken as relative to the output
			// directory. For example, plot.png becomes <output>/plot.png, which is then split at
			// the last slash into directory <output> and name plot.png.
			if ((imageFileName.charAt(0) != '.') && (imageFileName.charAt(0) != '/'))
			{
				imageFileName = IVPBatchProcessor.IVP_DIRECTORIES.getVsysOutput() + "/" + imageFileName;
			}

			int index = imageFileName.lastIndexOf("/");
			imageFileDir = imageFileName.substring(0, index);
			imageFileName = imageFileName.substring(index + 1, imageFileName.length());
		}

		if (segLine.getNumberOfSegments() == 2)
		{
			// The optional data file gets the same treatment: it is placed under the output
			// directory unless it is absolute or dot-relative, then split at the last slash.
			dataFileName = segLine.getASegment(1);

			if ((dataFileName.charAt(0) != '.') && (dataFileName.charAt(0) != '/'))
			{
				dataFileName = IVPBatchProcessor.IVP_DIRECTORIES.getVsysOutput() + "/" + dataFileName;
			}

			int index = dataFileName.lastIndexOf("/");
			dataFileDir = dataFileName.substring(0, index);
			dataFileName = dataFileName.substring(index + 1, dataFileName.length());
		}

		// Catches an image name that ended in a slash, since the split leaves it empty.
		if ((imageFileName == null) || (imageFileName.length() == 0))
		{
			Messenger.writeMsg(41345, "Image file name is null or empty.  Cannot create image file.\n");
			Messenger.writeMsg(40980, "\n");
			Messenger.writeMsg(40980, "============================================================\n");
			Messenger.writeMsg(40980, "\n");
			return false;
		}

		// A missing data file is not an error. tempDataFileName stays null, and the graphics
		// processor receives null as the data name.
		if ((dataFileName == null) || (dataFileName.length() == 0))
		{
			Messenger.writeMsg(40980, "Data file name is null or empty.  File will not be created.\n");
		}

		// List to hold verification groups.
		List vfyGroups = ivpBatch.getGroupBatchProcessor().getVerificationGroups();

		// Try to create the graphic and perhaps data file.
		String tempDataFileName = null;
		try
		{
			Messenger.writeMsg(32788, "Building image for groups.\n");
			// Directory and name are joined again here, so the split above serves only the
			// emptiness checks.
			String tempImageFileName = imageFileDir + "/" + imageFileName;
			Messenger.writeMsg(32916, "Image filename: " + tempImageFileName + ".\n");

			if ((dataFileName != null) && (dataFileName.length() > 0))
			{
				tempDataFileName = dataFileDir + "/" + dataFileName;
				Messenger.writeMsg(32916, "Data filename: " + tempDataFileName + ".\n");
			}

			// Each group's graphics processor expands the replacement strings (@ONELOCNAME, ...) in
			// these names, so with several groups they keep the graphics apart.
			generateGraphic(ivpBatch, vfyGroups, tempImageFileName, tempDataFileName);
		}
		catch (GraphicsProcessorException gpe)
		{
			// Each failure path logs the cause and the closing separator, then returns false.
			Messenger.writeMsg(33153, "Unable to build graphics processor for verification groups:\n");
			Messenger.writeMsg(33153, gpe.getMessage() + "\n");
			Messenger.writeMsg(32788, "\n");
			Messenger.writeMsg(32788, "============================================================\n");
			Messenger.writeMsg(32788, "\n");
			return false;
		}
		catch (ImageCreationException ice)
		{
			Messenger.writeMsg(33153, "Unable to build graphics processor for verification group:\n");
			Messenger.writeMsg(33153, ice.getMessage() + "\n");
			Messenger.writeMsg(32788, "\n");
			Messenger.writeMsg(32788, "============================================================\n");
			Messenger.writeMsg(32788, "\n");
			return false;
		}
		catch (BatchFileException bfe)
		{
			Messenger.writeMsg(33153,
					"Unable to build graphics processor due to bad batch tokens:\n");
			Messenger.writeMsg(33153, bfe.getMessage() + "\n");
			Messenger.writeMsg(32788, "\n");
			Messenger.writeMsg(32788, "============================================================\n");
			Messenger.writeMsg(32788, "\n");
			return false;
		}

		Messenger.writeMsg(32788, "\n");
		Messenger.writeMsg(32788, "============================================================\n");
		Messenger.writeMsg(32788, "\n");

		return true;
	}

	/**
	 * Builds and writes one graphic per group in list order, with a fresh plot info and processor
	 * each time. The first group that fails ends the loop, so later groups produce no output while
	 * files from earlier groups remain.
	 */
	private void generateGraphic(IVPBatchProcessor ivpBatch, List vfyGroups, String fullImageFileName,
			String fullDataFileName) throws GraphicsProcessorException, ImageCreationException, BatchFileException
	{
		for (int i = 0; i < vfyGroups.size(); i++)
		{
			Messenger.writeMsg(32897, "Generating graphic for group  " + (i + 1) + " out of "
					+ vfyGroups.size() + " group(s).\n");

			// Get the next verification group.
			VerificationGroup group = (VerificationGroup) vfyGroups.get(i);

			// Create a new VerificationPlotInfo object.
			VerificationPlotInfo plotInfo = new VerificationPlotInfo(group, ivpBatch.getLocationBatchProcessor()
					.getVerificationLocations());

			// Applies the stored settings before the plot info is handed to the graphics
			// processor. An invalid setting throws BatchFileException here, which stops all
			// remaining groups.
			loadSettingsIntoPlotInfo(plotInfo);

			// Create the Graphics Processor.
			GraphicsProcessor graphicsProc = new GraphicsProcessor(IVPBatchProcessor.IVP_DIRECTORIES.getVsysOutput(),
					plotInfo, ivpBatch.getVfyParametersBatchProcessor(), new CommandList());

			// Every group's processor receives the same full names; the data name is null when no
			// data file was given.
			graphicsProc.setImageFileName(fullImageFileName);
			graphicsProc.setDataFileName(fullDataFileName);

			// Set the template file name for the graphics processor.
			if ((_graphTemplate != null) && (_graphTemplate.length() != 0))
			{
				File theFile = new File(_graphTemplate);
				if (!theFile.canRead())
				{
					throw new BatchFileException("Graphics template file " + _graphTemplate
							+ " cannot be read.\n");
				}

				Messenger.writeMsg(32897, "Using template file " + _graphTemplate + ".\n");
				graphicsProc.setTemplateFileName(_graphTemplate);
			}

			try
			{
				// Create the IVPStatChart to generate the graphic.
				graphicsProc.createIVPStatChart();
				graphicsProc.generateOutputFiles();
			}
			catch (ChartCreationException cce)
			{
				// Chart and property-load failures are rewrapped as ImageCreationException, so
				// doGenerateGraphic handles both through a single catch.
				throw new ImageCreationException(cce.getMessage());
			}
			catch (PropertyLoadException ple)
			{
				throw new ImageCreationException(ple.getMessage());
			}
		}
	}

	/**
	 * Pushes each stored setting into plotInfo, where getStatInfo(true) is the primary axis and
	 * getStatInfo(false) the secondary, and throws BatchFileException at the first setting
	 * plotInfo rejects. The quantile points are loaded before the identifiers, the same order the
	 * statistic setters use when they validate.
	 */
	public void loadSettingsIntoPlotInfo(VerificationPlotInfo plotInfo) throws BatchFileException
	{
		// If any of the stats use quantiles, make sure the appropriate
		// quantile points are loaded into the plotInfo.
		((QuantilesStatisticGroup) plotInfo.getStatInfo(true).getQuantilesGroup()).setQuantilesList(_vfyParams.getQuantiles());
		((QuantilesStatisticGroup) plotInfo.getStatInfo(false).getQuantilesGroup()).setQuantilesList(_vfyParams.getQuantiles());

		// Try to set the selected statistics identifiers for primary and
		// secondary stats.
		if (!plotInfo.getStatInfo(true).setSelectedIdentifiers(_primaryStatistics))
		{
			throw new BatchFileException("Problem setting selected identifiers for primary stats to \""
					+ _primaryStatistics + "\".  " + "Make sure that all stats are valid and on the same scale.");
		}

		if (!plotInfo.getStatInfo(false).setSelectedIdentifiers(_secondaryStatistics))
		{
			throw new BatchFileException("Problem setting selected identifiers for secondary stats to \""
					+ _secondaryStatistics + "\".  " + "Make sure that all stats are valid and on the same scale.");
		}

		// Try to set the plot types for primary and secondary statistics.
		if (!plotInfo.setSelectedPlotType(true, _primaryPlotType))
		{
			throw new BatchFileException("Primary plot type of \"" + _primaryPlotType + "\" is not valid!");
		}

		if (!plotInfo.setSelectedPlotType(false, _secondaryPlotType))
		{
			throw new BatchFileException("Secondary plot type of \"" + _secondaryPlotType + "\" is not valid!");
		}

		// Try to set the X-axis variable.
		if (!plotInfo.setSelectedXAxisVariable(_xAxisVariable))
		{
			throw new BatchFileException("X-axis variable of \"" + _xAxisVariable + "\" is not valid!");
		}

		// The comparison variable is set after the x-axis variable; the two setters already reject
		// values that match each other.
		if (!plotInfo.setSelectedComparisonVariable(_compVariable))
		{
			throw new BatchFileException("Comparison variable of \"" + _compVariable + "\" is not valid!");
		}

		// Try to set the forecast category used and observed category used
		// values.
		if (!plotInfo.setSelectedForecastCategory(_fcstCatUsed))
		{
			throw new BatchFileException("Forecast category used of \"" + _fcstCatUsed + "\" is not valid!");
		}

		if (!plotInfo.setSelectedObservedCategory(_obsCatUsed))
		{
			throw new BatchFileException("Observed category used of \"" + _obsCatUsed + "\" is not valid!");
		}
	}

	/**
	 * NONE, in any case, clears the template to an empty string. A name that does not start with
	 * '/' or '.' is placed under the templates directory, so t.xml becomes <templates>/t.xml.
	 * Always returns true, because readability is checked only when graphics are generated.
	 */
	public boolean setGraphTemplate(String value)
	{
		if (value.trim().equalsIgnoreCase("NONE"))
		{
			Messenger.writeMsg(40980, "Graphics template file being turned off.  No file used.\n");
			_graphTemplate = "";
			return true;
		}

		if ((value.charAt(0) != '/') && (value.charAt(0) != '.'))
		{
			Messenger.writeMsg(40980, "Graph template filename is being assumed to be relative to "
					+ IVPBatchProcessor.IVP_DIRECTORIES.getVsysTemplates() + ".\n");
			value = IVPBatchProcessor.IVP_DIRECTORIES.getVsysTemplates() + "/" + value;
		}

		_graphTemplate = value;
		return true;
	}

	/**
	 * NONE clears the setting to an empty string. Otherwise a throwaway stat info holding the
	 * current quantiles is asked for the group that contains all the listed identifiers. A null
	 * result means some stats are unknown or cannot share one Y-axis, so the value is rejected and
	 * the previous setting is kept.
	 */
	public boolean setPrimaryStatistics(String value)
	{
		if (value.trim().equalsIgnoreCase("NONE"))
		{
			_primaryStatistics = "";
			return true;
		}

		// Check to see if the stat is valid in a IVPStatisticInfo object.
		IVPStatisticInfo info = new IVPStatisticInfo();

		// Load the quantile points.
		((QuantilesStatisticGroup) info.getQuantilesGroup()).setQuantilesList(_vfyParams.getQuantiles());
		if (info.getTheGroupContainingTheIdentifiers(value) == null)
		{
			Messenger.writeMsg(41364,
					"Some stats listed for primary statistics \"" + value
							+ "\" cannot be displayed on same Y-axis or are unrecognized\n");
			return false;
		}

		_primaryStatistics = value;
		return true;
	}

	/**
	 * Same check as setPrimaryStatistics, applied to the secondary axis; only the message code
	 * differs.
	 */
	public boolean setSecondaryStatistics(String value)
	{
		if (value.trim().equalsIgnoreCase("NONE"))
		{
			_secondaryStatistics = "";
			return true;
		}

		// Check to see if the stat is valid in a IVPStatisticInfo object.
		IVPStatisticInfo info = new IVPStatisticInfo();

		// Load the quantile points.
		((QuantilesStatisticGroup) info.getQuantilesGroup()).setQuantilesList(_vfyParams.getQuantiles());
		if (info.getTheGroupContainingTheIdentifiers(value) == null)
		{
			Messenger.writeMsg(40980, "Some stats listed for secondary statistics \"" + value
					+ "\" cannot be displayed on same Y-axis or are unrecognized\n");
			return false;
		}

		_secondaryStatistics = value;
		return true;
	}

	/**
	 * Rejects a value equal, ignoring case, to the comparison variable, unless that variable is
	 * unset, empty or NONE. An accepted value is stored trimmed and upper-cased.
	 */
	public boolean setXAxisVariable(String value)
	{
		if ((_compVariable != null) && (_compVariable.length() > 0) && 
				(!_compVariable.equalsIgnoreCase("NONE"))
				&& (value.equalsIgnoreCase(_compVariable)))
		{
			Messenger.writeMsg(40961, "The x-axis variable value \"" + value
					+ "\" is not allowed because it is the same as the comparison variable value.\n");
			return false;
		}

		_xAxisVariable = value.trim().toUpperCase();
		return true;
	}

	/**
	 * Mirror of setXAxisVariable: rejects a value equal to a set, non-NONE x-axis variable,
	 * otherwise stores it trimmed and upper-cased.
	 */
	public boolean setComparisonVariable(String value)
	{
		if ((_xAxisVariable != null) && (_xAxisVariable.length() > 0) && 
				(!_xAxisVariable.equalsIgnoreCase("NONE"))
				&& (value.equalsIgnoreCase(_xAxisVariable)))
		{
			Messenger.writeMsg(40961, "The comparison variable value \"" + value
					+ "\" is not allowed because it is the same as the x-axis variable value.\n");
			return false;
		}

		_compVariable = value.trim().toUpperCase();
		return true;
	}	

	/**
	 * Stores the category upper-cased. Once the observed category has been set, this forces
	 * exactly one of the two to be NONE: forecast ALL forces observed to NONE, and forecast NONE
	 * with observed NONE switches observed to ALL. Before the observed category is set, it is left
	 * alone.
	 */
	public boolean setForecastCategoryToUse(String value)
	{
		_fcstCatUsed = value.trim().toUpperCase();

		if (_obsCatUsed == null)
		{
			return true;
		}

		if (_fcstCatUsed.equalsIgnoreCase("NONE"))
		{
			if (_obsCatUsed.equalsIgnoreCase("NONE"))
			{
				_obsCatUsed = "ALL";
			}
		}
		else
		{
			_obsCatUsed = "NONE";
		}

		return true;
	}

	/**
	 * Mirror of setForecastCategoryToUse. Any observed value other than NONE forces the forecast
	 * category to NONE, and NONE on both sides switches the forecast category to ALL.
	 */
	public boolean setObservedCategoryToUse(String value)
	{
		_obsCatUsed = value.trim().toUpperCase();

		if (_fcstCatUsed == null)
		{
			return true;
		}

		if (_obsCatUsed.equalsIgnoreCase("NONE"))
		{
			if (_fcstCatUsed.equalsIgnoreCase("NONE"))
			{
				_fcstCatUsed = "ALL";
			}
		}
		else
		{
			_fcstCatUsed = "NONE";
		}
		return true;
	}

	/**
	 * Stored without validation; plotInfo checks the plot type when the graphic is built.
	 */
	public boolean setPrimaryPlotType(String value)
	{
		_primaryPlotType = value.trim().toUpperCase();
		return true;
	}

	public boolean setSecondaryPlotType(String value)
	{
		_secondaryPlotType = value.trim().toUpperCase();
		return true;
	}

	/**
	 * The getters return the stored, normalized values. Statistics and template read as empty
	 * after NONE.
	 */
	public String getPrimaryStatistics()
	{
		return _primaryStatistics;
	}

	public String getSecondaryStatistics()
	{
		return _secondaryStatistics;
	}

	public String getXAxisVariable()
	{
		return _xAxisVariable;
	}

	public String getCompVariable()
	{
		return _compVariable;
	}	
	
	public String getFcstCatUsed()
	{
		return _fcstCatUsed;
	}

	public String getObsCatUsed()
	{
		return _obsCatUsed;
	}

	public String getPrimaryPlotType()
	{
		return _primaryPlotType;
	}

	public String getSecondaryPlotType()
	{
		return _secondaryPlotType;
	}

	public String getGraphTemplate()
	{
		return _graphTemplate;
	}

	public static void main(String[] args)
	{

	}
}
