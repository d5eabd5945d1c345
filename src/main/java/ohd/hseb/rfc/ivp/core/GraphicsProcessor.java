package ohd.hseb.rfc.ivp.core;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.chart.ChartCreationException;
import ohd.hseb.rfc.chart.props.PropertyLoadException;
import ohd.hseb.rfc.ivp.batch.VerificationParametersBatchProcessor;
import ohd.hseb.rfc.ivp.chart.IVPSpecialChartDrawer;
import ohd.hseb.rfc.ivp.chart.IVPStatChartDrawer;
import ohd.hseb.rfc.util.misc.Messenger;

/**
 * Makes the chart of a verification plot without a window: computes the statistics the plot
 * definition chooses for its group, draws them (with a template, if one is given) and writes the
 * image file and, if named, the data file of the plotted values.
 */
public class GraphicsProcessor
{
	static final String CLASSNAME = "GraphicsProcessor";

	private VerificationPlotInfo _plotInfo;
	private VerificationParametersBatchProcessor _vfyParams;
	private CommandList _inputTokens;
	private String _imageFileName;
	private String _dataFileName;
	private String _templateFileName;
	private IVPStatChartDrawer _drawer;

	/**
	 * @param outputDir the vsys output folder; the file names come whole through the setters
	 * @param inputTokens the batch tokens that define the plot, kept by the chart
	 */
	public GraphicsProcessor(String outputDir, VerificationPlotInfo plotInfo,
			VerificationParametersBatchProcessor vfyParams, CommandList inputTokens) throws GraphicsProcessorException
	{
		// Checked here so that a plot with nothing on its primary axis fails before any statistics
		// are computed.
		if (!plotInfo.areStatisticsChosenForDisplay(true))
		{
			throw new GraphicsProcessorException("No statistics are chosen for the primary y axis.");
		}
		_plotInfo = plotInfo;
		_vfyParams = vfyParams;
		_inputTokens = inputTokens;
	}

	/**
	 * Computes the statistics of both axes for the plot's group (writing the group's statistics
	 * and pairs files) and draws the chart; then loads the template, if any.
	 */
	public void createIVPStatChart() throws ChartCreationException, PropertyLoadException
	{
		String statistics = _plotInfo.getStatInfo(true).getSelectedBatchStat();
		// The second axis's statistic is appended only when it differs, ignoring case, so "A" and
		// "a" give just "A" and the statistic is computed once.
		if (_plotInfo.areStatisticsChosenForDisplay(false)
				&& !_plotInfo.getStatInfo(false).getSelectedBatchStat().equalsIgnoreCase(statistics))
		{
			statistics += "," + _plotInfo.getStatInfo(false).getSelectedBatchStat();
		}
		Messenger.writeMsg(32897, "Computing statistics " + statistics + " for the chart.\n");
		try
		{
			VerificationProcessor vp = new VerificationProcessor(_plotInfo.getVfyGroup(), statistics);
			vp.setVfyParameters(_vfyParams);
			vp.doVerification(_plotInfo.retrieveCategoriesToUse());
			// Whether the plot is special is known only after doVerification(), so the drawer type
			// is chosen here.
			if (vp.isThisASpecialPlot())
				_drawer = new IVPSpecialChartDrawer(_plotInfo, vp.getGroupOutputs(), _inputTokens);
			else
				_drawer = new IVPStatChartDrawer(_plotInfo, vp.getGroupOutputs(), _inputTokens);
		}
		catch (VerificationProcessorException vpe)
		{
			throw new ChartCreationException(vpe.getMessage());
		}
		_drawer.createChart();
		// The template is loaded after createChart(), so its settings are applied to the chart
		// built from defaults.
		if (_templateFileName != null)
		{
			_drawer.processLoadChartProperties(new File(_templateFileName));
		}
	}

	/**
	 * Writes the image file (its type from its extension) and the data file: a header line, then
	 * one line "x|series|value" per plotted point.
	 */
	public void generateOutputFiles() throws ImageCreationException
	{
		// createIVPStatChart() must run first; until then _drawer is null.
		if (!_drawer.createImageFile(_imageFileName))
		{
			throw new ImageCreationException("Unable to create image file " + _imageFileName + ".");
		}
		Messenger.writeMsg(49153, "Verification Image File: " + _imageFileName + "\n");
		// The data file is optional; without a name, only the image is written.
		if (_dataFileName == null)
		{
			return;
		}
		try
		{
			BufferedWriter file = new BufferedWriter(new FileWriter(_dataFileName));
			// The header's first column is the batch name of the chosen x axis, not its display
			// title.
			file.write(_plotInfo.getXAxisBatchChoices().get(_plotInfo.getXAxisIndex()) + "|SERIES|VALUE");
			file.newLine();
			List values = _drawer.getPlottedValues();
			for (int i = 0; i < values.size(); i++)
			{
				Object[] value = (Object[])values.get(i);
				// Values are joined as strings, so a null element is written as "null".
				file.write(value[0] + "|" + value[1] + "|" + value[2]);
				file.newLine();
			}
			file.close();
		}
		catch (IOException ioe)
		{
			throw new ImageCreationException("Unable to write data file " + _dataFileName + ": " + ioe.getMessage());
		}
		Messenger.writeMsg(49153, "Verification Data File: " + _dataFileName + "\n");
	}

	/**
	 * The replacement strings in a file name (@ONELOCNAME, ...) are expanded for the group, as in
	 * the chart's labels (its first location), so each group of a batch run gets its own files.
	 */
	private String adjustFileName(String name)
	{
		if (name == null)
		{
			return null;
		}
		// The group must have at least one location, or get(0) throws.
		VerificationLocation aLocation = (VerificationLocation) _plotInfo.getVfyGroup().getVerificationLocations().get(0);
		return new IVPGenericStringAdjustor(aLocation, _plotInfo.getVfyGroup(), _plotInfo).replaceLabelWithAllReplacements(name);
	}

	public void setImageFileName(String name)
	{
		_imageFileName = adjustFileName(name);
	}

	public void setDataFileName(String name)
	{
		_dataFileName = adjustFileName(name);
	}

	public void setTemplateFileName(String name)
	{
		// Unlike the image and data file names, the template name is used as given, without
		// replacements.
		_templateFileName = name;
	}
}
