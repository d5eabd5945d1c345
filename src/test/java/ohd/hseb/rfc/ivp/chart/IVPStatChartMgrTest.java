package ohd.hseb.rfc.ivp.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.ivp.batch.IVPBatchProcessor;
import ohd.hseb.rfc.ivp.core.VerificationGroup;
import ohd.hseb.rfc.ivp.core.VerificationPlotInfo;
import ohd.hseb.rfc.ivp.core.VerificationProcessor;
import ohd.hseb.rfc.ivp.data.TestDatabase;
import ohd.hseb.rfc.ivp.wizard.FileNamesWizardStep;
import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.TestDialogs;

/**
 * The statistics display on the errors of pairs of two locations put in the database ivp_db_url
 * names: its data table, and a batch file saved through its wizard with a new template that the
 * IVP batch run turns into the same chart.
 */
public class IVPStatChartMgrTest
{
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	private IVPStatChartMgr _mgr;

	@After
	public void closeWindows()
	{
		for (Window window : Window.getWindows())
			window.dispose();
	}

	/** The display of the chart the tokens define, as a product definition builds it. */
	private IVPStatChartMgr openDisplay(String... lines) throws Exception
	{
		TestDatabase.delete("ISD%", "vfyruninfo", "vfypairs");
		TestDatabase.locations("FF", "ISD1", "ISD2");
		// errors (forecast - observed): ISD1 -0.5 and 1.0, ISD2 -1.0
		TestDatabase.sql("INSERT INTO vfypairs VALUES "
			+ "('ISD1', 'H', 'G', 'I', 0, 'F', 'F', 'Z', 'Z', '2026-04-01 18:00', '2026-04-01 12:00', 5.0, 1879048191, 'R', 'G', '2026-04-01 18:00', 5.5), "
			+ "('ISD1', 'H', 'G', 'I', 0, 'F', 'F', 'Z', 'Z', '2026-04-02 00:00', '2026-04-01 12:00', 6.0, 1879048191, 'R', 'G', '2026-04-02 00:00', 5.0), "
			+ "('ISD2', 'H', 'G', 'I', 0, 'F', 'F', 'Z', 'Z', '2026-04-01 18:00', '2026-04-01 12:00', 10.0, 1879048191, 'R', 'G', '2026-04-01 18:00', 11.0)");
		return new IVPStatChartMgr(drawer(tokens(lines), null));
	}

	/** The tokens of the batch lines. */
	public static CommandList tokens(String... lines)
	{
		CommandList tokens = new CommandList();
		for (int i = 0; i < lines.length; i++)
		{
			InputToken token = new InputToken();
			token.getInputToken(lines[i]);
			tokens.add(token);
		}
		return tokens;
	}

	/**
	 * The ERRORS chart of the tokens' first group, as a product definition builds it, on the pairs
	 * given (location identifier to good pairs) or, without them, on those in vfypairs.
	 */
	public static IVPStatChartDrawer drawer(CommandList tokens, HashMap pairs) throws Exception
	{
		IVPBatchProcessor batch = new IVPBatchProcessor(null);
		batch.setStopToken(IVPBatchProcessor.ACTION_TOKENS[IVPBatchProcessor.GENERATE_GRAPHIC_TOK]);
		batch.processTokens(tokens);
		VerificationPlotInfo plotInfo = new VerificationPlotInfo((VerificationGroup)batch.getGroupBatchProcessor().getVerificationGroups().get(0),
			batch.getLocationBatchProcessor().getVerificationLocations());
		batch.getPlotDefinitionProcessor().loadSettingsIntoPlotInfo(plotInfo);
		VerificationProcessor vp = new VerificationProcessor(plotInfo.getVfyGroup(), "ERRORS");
		vp.setSourceOfPairs(pairs);
		vp.doVerification(plotInfo.retrieveCategoriesToUse());
		IVPStatChartDrawer drawer = new IVPStatChartDrawer(plotInfo, vp.getGroupOutputs(), tokens);
		drawer.createChart();
		return drawer;
	}

	private static Window window(String title)
	{
		for (Window window : Window.getWindows())
			if (window.isShowing() && window instanceof JFrame && ((JFrame)window).getTitle().equals(title))
				return window;
		return null;
	}

	private void click(String menuItem)
	{
		for (Component item : _mgr.getJMenuBar().getMenu(0).getMenuComponents())
			if (item instanceof JMenuItem && ((JMenuItem)item).getText().equals(menuItem))
				((JMenuItem)item).doClick();
	}

	/**
	 * Saves a batch file through the display's wizard (a new template, or the default one for a
	 * null name); the messages of the save, which are closed as they show (the save runs on the
	 * event thread, so a message is closed only once its dialog waits).
	 */
	private List saveBatchFile(String image, String data, String batch, String template) throws Exception
	{
		click("Save Batch File");
		Window wizard = window("IVP Statistics Batch File Wizard");
		FileNamesWizardStep step = TestDialogs.find(wizard, FileNamesWizardStep.class).get(0);
		List<JTextField> fields = TestDialogs.find(step, JTextField.class);
		fields.get(0).setText(image);
		fields.get(1).setText(data);
		fields.get(3).setText(batch);
		if (template != null)
			step.setTemplateFileName(template, true);
		step.checkAndSetComplete();

		AbstractButton finish = TestDialogs.button(wizard, "Finish");
		return TestDialogs.answering(() -> finish.doClick());
	}

	private static int[] pixels(File file) throws Exception
	{
		BufferedImage image = ImageIO.read(file);
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	@Test
	public void statisticsShownAsATableAndSavedAsABatchFileThatDrawsTheSameChart() throws Exception
	{
		_mgr = openDisplay("LOCATION ISD1,ISD2", "PE HG", "DUR I", "EXTREMUM Z", "FCST_TS FF",
			"ANALYSIS_START 2026-04-01", "ANALYSIS_END 2026-04-03", "DEFINE_GROUPS ISD1,ISD2",
			"PRIMARY_STATS RMSE,ME", "PRIMARY_PLOT_TYPE LINE", "XAXIS_VARIABLE LOCATION", "GENERATE_GRAPHIC isd.png");

		click("Show Data");
		JTable table = TestDialogs.find(window("IVP Statistics Data"), JTable.class).get(0);
		List rows = new ArrayList();
		for (int i = 0; i < table.getRowCount(); i++)
			rows.add(table.getValueAt(i, 0) + "|" + table.getValueAt(i, 1) + "|" + table.getValueAt(i, 2));
		assertEquals("[ISD1|RMSE|0.7905694150420949, ISD2|RMSE|1.0, ISD1|ME|0.25, ISD2|ME|-1.0]", rows.toString());

		// a title edited in the window goes into the template the wizard creates
		IVPStatChartDrawer drawer = (IVPStatChartDrawer)_mgr.getChartDrawer();
		drawer.getChartProperties().getPlotTitle().setTextAndChangeDefault("Errors of ISD1 and ISD2");
		drawer.processChartPropertyChange(drawer.getChartProperties());

		String dir = _folder.getRoot().getPath();
		assertEquals("[Created template file with name \"" + dir + "/isd.tmpl\"., Batch file " + dir + "/isd.bat has been created.]",
			saveBatchFile(dir + "/batch", dir + "/batch", dir + "/isd", dir + "/isd.tmpl").toString());

		drawer.createImageFile(dir + "/window.png");
		new IVPBatchProcessor(dir + "/isd.bat").startBatchProcessor();
		assertArrayEquals(pixels(new File(dir, "window.png")), pixels(new File(dir, "batch.png")));
		assertEquals("[LOCATION|SERIES|VALUE, " + rows.toString().substring(1),
			Files.readAllLines(new File(dir, "batch.dat").toPath()).toString());
	}

	/** Over lead time, without a comparison variable, each location of the group keeps its own series. */
	@Test
	public void statisticsOverLeadTimeKeepASeriesPerLocation() throws Exception
	{
		_mgr = openDisplay("LOCATION ISD1,ISD2", "PE HG", "DUR I", "EXTREMUM Z", "FCST_TS FF",
			"ANALYSIS_START 2026-04-01", "ANALYSIS_END 2026-04-03", "DEFINE_GROUPS ISD1,ISD2",
			"PRIMARY_STATS RMSE,ME", "XAXIS_VARIABLE LDTIME");
		List rows = new ArrayList();
		for (Object value : ((IVPStatChartDrawer)_mgr.getChartDrawer()).getPlottedValues())
			rows.add(((Object[])value)[0] + "|" + ((Object[])value)[1] + "|" + ((Object[])value)[2]);
		assertEquals("[0-9999|RMSE ISD1|0.7905694150420949, 0-9999|ME ISD1|0.25, 0-9999|RMSE ISD2|1.0, 0-9999|ME ISD2|-1.0]",
			rows.toString());
	}

	@Test
	public void batchFileWithTheDefaultTemplateAndNoDataFileOrInAMissingFolder() throws Exception
	{
		_mgr = openDisplay("LOCATION ISD1,ISD2", "PE HG", "DUR I", "EXTREMUM Z", "FCST_TS FF", "DEFINE_GROUPS ISD1,ISD2",
			"PRIMARY_STATS ME", "GRAPH_TEMPLATE /tmp/old.tmpl");
		// the chart's own template token gives way to the wizard's choice; a .txt name is kept
		String dir = _folder.getRoot().getPath();
		assertEquals("[Batch file " + dir + "/me.txt has been created.]", saveBatchFile("./me.jpeg", "", dir + "/me.txt", null).toString());
		List lines = Files.readAllLines(new File(dir, "me.txt").toPath());
		assertEquals("[PRIMARY_STATS ME, GRAPH_TEMPLATE NONE, GENERATE_GRAPHIC ./me.jpeg]", lines.subList(6, lines.size()).toString());

		assertEquals("[Unable to write batch file " + dir + "/none/me.bat: " + dir + "/none/me.bat (No such file or directory)]",
			saveBatchFile("me", "", dir + "/none/me", null).toString());
	}
}
