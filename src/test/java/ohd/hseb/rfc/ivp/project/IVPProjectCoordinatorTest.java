/*
 * Saves a project from an IVP window that has two data sources, each loaded from vfypairs, plus
 * one statistics product. It then reads the file into a new window and compares text snapshots of
 * the pairs and products. The second test feeds three damaged files to readProjectFile and checks
 * the dialog message of each. Windows are built and driven on the event thread through
 * TestDialogs.onEventThread, and @After disposes every open window.
 */
package ohd.hseb.rfc.ivp.project;

import static ohd.hseb.rfc.ivp.chart.IVPStatChartMgrTest.drawer;
import static ohd.hseb.rfc.ivp.chart.IVPStatChartMgrTest.tokens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;


import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.ivp.chart.IVPDataChartMgr;
import ohd.hseb.rfc.ivp.chart.IVPStatChartDrawer;
import ohd.hseb.rfc.ivp.chart.IVPStatChartMgr;
import ohd.hseb.rfc.ivp.core.VerificationGroupOutput;
import ohd.hseb.rfc.ivp.core.VerificationGroupOutputLine;
import ohd.hseb.rfc.ivp.data.TestDatabase;
import ohd.hseb.rfc.ivp.data.VfypairsDataHandler;
import ohd.hseb.rfc.ivp.gui.IVPMainWindowMgr;
import ohd.hseb.rfc.ivp.gui.PairsDataSource;
import ohd.hseb.rfc.ivp.gui.PairsDataSourceMenu;
import ohd.hseb.rfc.ivp.gui.VerificationProduct;
import ohd.hseb.rfc.ivp.gui.VerificationProductsPanel;
import ohd.hseb.rfc.util.graphics.TestDialogs;
import ohd.hseb.rfc.util.pagewindow.DataSource;

/**
 * A project of the IVP window, with two data sources whose pairs were loaded from the database
 * ivp_db_url names and a product, saved and opened in a new window; damaged project files.
 */
public class IVPProjectCoordinatorTest
{
	/**
	 * Each test gets a fresh folder for its project files, and JUnit deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@After
	public void closeWindows()
	{
		// Window.getWindows also returns the pairs display and any reopened window, so no window
		// carries over into the next test.
		for (Window window : Window.getWindows())
			window.dispose();
	}

	private static PairsDataSourceMenu menu(IVPMainWindowMgr window)
	{
		return TestDialogs.find(window.getJMenuBar(), PairsDataSourceMenu.class).get(0);
	}

	/**
	 * Loads the location's pairs into the active data source from the Load Pairs page, on the event
	 * thread as the page does, and waits until the page hears that the job has ended.
	 */
	private static void loadPairs(IVPMainWindowMgr window, String lid) throws Exception
	{
		// The listener is added in the same event-thread task, before processRun, so the
		// PairsLoaded event cannot fire before anyone is listening.
		CountDownLatch loaded = new CountDownLatch(1);
		TestDialogs.onEventThread(() -> {
			window.getGroupPanel().addPropertyChangeListener("PairsLoaded", event -> loaded.countDown());
			// The analysis window spans both days on which the inserted vfypairs rows fall.
			window.getGroupPanel().loadSettingsFromBatchFile(tokens("LOCATION " + lid, "PE HG", "DUR I", "EXTREMUM Z",
				"ANALYSIS_START 2026-04-01", "ANALYSIS_END 2026-04-03"));
			window.getGroupPanel().determineLocationListFromIVPBatch();
			window.getGroupPanel().processRun();
			// Returns null because onEventThread is used here in its value-returning form.
			return null;
		});
		// Fails after 60 seconds if the event never comes, instead of hanging.
		assertTrue(loaded.await(60, TimeUnit.SECONDS));
	}

	/** The good and the bad pairs of each data source, as a project file holds them. */
	private static List<String> pairs(PairsDataSourceMenu menu)
	{
		List<String> lines = new ArrayList<String>();
		// Each source gives a header line with its numbered identifier and token count, followed
		// by one line per pair.
		for (DataSource source : menu.getDataSources())
		{
			lines.add(source.getIdentifierWithNumber() + ": " + source.getBatchTokens().size() + " tokens");
			// Index 0 holds the good pairs and index 1 the bad ones, and that index becomes each
			// pair line's leading digit.
			List[] both = {((PairsDataSource)source).getChartDrawer().getHashMapper().getAllGoodPairs(),
				((PairsDataSource)source).getChartDrawer().getHashMapper().getAllBadPairs()};
			for (int i = 0; i < both.length; i++)
				for (Object pair : both[i])
					lines.add(i + " " + VfypairsDataHandler.dumpVfypairsRecordToString((VfypairsRecord)pair));
		}
		return lines;
	}

	/** Each product's identifier, source, chart title and statistics table. */
	private static List<String> products(VerificationProductsPanel panel)
	{
		List<String> lines = new ArrayList<String>();
		for (VerificationProduct product : panel.getProducts())
		{
			IVPStatChartDrawer drawer = (IVPStatChartDrawer)product.getChartMgr().getChartDrawer();
			lines.add(product.getIdentifier() + " of " + product.getDataSource().getIdNumber() + ": " +
				drawer.getChartProperties().getPlotTitle().getText());
			// Reads only the drawer's first output group; each line is its statistic names
			// followed by the formatted statistics row.
			for (Object line : ((VerificationGroupOutput)drawer.getVerificationGroupOutput().get(0)).getOutputLines())
				lines.add(((VerificationGroupOutputLine)line).getStatNames() + " " + ((VerificationGroupOutputLine)line).produceOutputLine());
		}
		return lines;
	}

	@Test
	public void aSavedProjectOpensInANewWindowWithItsDataSourcesPairsAndProducts() throws Exception
	{
		// PRJ% covers both lids. pedfsep and pecrsep are not needed here because the pairs are
		// inserted directly into vfypairs.
		TestDatabase.delete("PRJ%", "vfyruninfo", "vfypairs");
		TestDatabase.locations("FF", "PRJ1", "PRJ2");
		// PRJ1 a good pair and a bad one, PRJ2 a good one
		TestDatabase.sql("INSERT INTO vfypairs VALUES "
			+ "('PRJ1', 'H', 'G', 'I', 0, 'F', 'F', 'Z', 'Z', '2026-04-01 18:00', '2026-04-01 12:00', 5.0, 1879048191, 'R', 'G', '2026-04-01 18:00', 5.5), "
			+ "('PRJ1', 'H', 'G', 'I', 0, 'F', 'F', 'Z', 'Z', '2026-04-02 00:00', '2026-04-01 12:00', 6.0, 0, 'R', 'G', '2026-04-02 00:00', 5.0), "
			+ "('PRJ2', 'H', 'G', 'I', 0, 'F', 'F', 'Z', 'Z', '2026-04-01 18:00', '2026-04-01 12:00', 10.0, 1879048191, 'R', 'G', '2026-04-01 18:00', 11.0)");

		// the windows are driven on the event thread: driven from another thread at once, the
		// data source box could end up switching sources without end
		IVPMainWindowMgr window = TestDialogs.onEventThread(IVPMainWindowMgr::new);
		PairsDataSourceMenu menu = menu(window);
		loadPairs(window, "PRJ1");
		// The new data source becomes the current one, so PRJ2's pairs load into source #2 and not
		// into source #1.
		TestDialogs.onEventThread(() -> menu.getNewDataSourceMI().doClick());
		loadPairs(window, "PRJ2");
		// The saved name must survive the round trip, and the expected text below shows it as
		// "Second basin".
		menu.getCurrentDataSource().setIdentifier("Second basin");

		// a product of the second data source, made as the Products page makes it
		CommandList productTokens = new CommandList();
		// The product's tokens are the source's batch tokens followed by the statistic and x-axis
		// settings.
		productTokens.addAll(menu.getCurrentDataSource().getBatchTokens());
		productTokens.addAll(tokens("PRIMARY_STATS ME", "XAXIS_VARIABLE LOCATION"));
		// The drawer is built from the current source's good data, which is PRJ2's single pair.
		IVPStatChartDrawer drawer = drawer(productTokens,
			((PairsDataSource)menu.getCurrentDataSource()).getChartDrawer().getHashMapper().getIdentToGoodDataMap());
		drawer.getChartProperties().getPlotTitle().setTextAndChangeDefault("Errors of PRJ2");
		// The expected text below shows this product as Chart #001 of source 2.
		VerificationProduct product = new VerificationProduct(VerificationProduct.getNextIdentificationNumber(),
			(PairsDataSource)menu.getCurrentDataSource());
		product.setIdentifier(product.constructInitialChartIdString(product.getIdNumber()));
		product.setChartMgr(new IVPStatChartMgr(drawer));
		VerificationProductsPanel productsPanel = (VerificationProductsPanel)window.getPagePanels().get(2);
		productsPanel.setProducts(Arrays.asList(product));

		// the pairs display, opened by View Pairs, closes on New Project after the save
		TestDialogs.onEventThread(() -> TestDialogs.button(window.getContentPane(), "View Pairs").doClick());
		IVPDataChartMgr display = menu.getIVPDataDisplayChartMgr();
		File file = new File(_folder.getRoot(), "two.ivp");
		// The snapshots are taken after the save, so the reopened window must reproduce exactly
		// what was written.
		assertTrue(((IVPProjectCoordinator)window.getProjectCoordinator()).writeProjectFile(file));
		List<String> pairs = pairs(menu);
		List<String> products = products(productsPanel);
		assertTrue(display.isShowing());
		// The pairs display was showing before newProject, and the assertion next checks that
		// newProject closed it.
		TestDialogs.onEventThread(() -> window.getProjectCoordinator().newProject());
		assertFalse(display.isShowing());
		window.dispose();

		IVPMainWindowMgr reopened = TestDialogs.onEventThread(IVPMainWindowMgr::new);
		IVPProjectCoordinator coordinator = (IVPProjectCoordinator)reopened.getProjectCoordinator();
		assertTrue(TestDialogs.onEventThread(() -> {
			// Clears the new window's project before the file is read into it, on the event thread
			// like the other window actions.
			coordinator.clearProject();
			return coordinator.readProjectFile(file);
		}));

		// The key and time fields that PRJ1's first pair and PRJ2's pair share; times come back
		// with seconds added.
		String pair = "|H|G|I|0|F|F|Z|Z|2026-04-01 18:00:00|2026-04-01 12:00:00|";
		assertEquals("[#1: Unnamed: 18 tokens, 0 PRJ1" + pair + "5.0|1879048191|R|G|2026-04-01 18:00:00|5.5, "
			+ "1 PRJ1|H|G|I|0|F|F|Z|Z|2026-04-02 00:00:00|2026-04-01 12:00:00|6.0|0|R|G|2026-04-02 00:00:00|5.0, "
			+ "#2: Second basin: 18 tokens, 0 PRJ2" + pair + "10.0|1879048191|R|G|2026-04-01 18:00:00|11.0]", pairs.toString());
		// PRJ2's only pair has forecast 10.0 and observation 11.0, so the error is -1.0. That
		// gives RMSE 1.0, MAXERR 1.0, MAE 1.0 and ME -1.0, in the order the names are listed.
		assertEquals("[Chart #001 of 2: Errors of PRJ2, [RMSE, MAXERR, MAE, ME] "
			+ "PRJ2|2026-04-01 00:00:00|2026-04-03 23:59:59|ALL|0|24|0|9999|fcst|1|1|1.0|1.0|1.0|-1.0]", products.toString());
		assertEquals(pairs, pairs(menu(reopened)));
		assertEquals(products, products((VerificationProductsPanel)reopened.getPagePanels().get(2)));
		// The second source was the current one when the project was saved, and it is still
		// current after reading.
		assertEquals(2, menu(reopened).getCurrentDataSourceIDNumber());
	}

	/** The message of the dialog that reading the file shows, which is closed as it shows. */
	private static String readDamaged(IVPProjectCoordinator coordinator, File file) throws Exception
	{
		// TestDialogs.answering runs the read, closes each dialog as it shows and returns their
		// messages, while the read itself must return false.
		return TestDialogs.answering(() -> assertFalse(coordinator.readProjectFile(file))).toString();
	}

	@Test
	public void aDamagedProjectFileIsReportedAndOpensNothing() throws Exception
	{
		IVPMainWindowMgr window = TestDialogs.onEventThread(IVPMainWindowMgr::new);
		IVPProjectCoordinator coordinator = (IVPProjectCoordinator)window.getProjectCoordinator();

		// A plain-text file fails at once because it lacks the GZIP header.
		File notGzipped = _folder.newFile("plain.ivp");
		Files.write(notGzipped.toPath(), "NUMBER_OF_DATASOURCES 1\n".getBytes());
		assertEquals("[Unable to open project file " + notGzipped + ":\nUnable to read batch file " + notGzipped +
			": Not in GZIP format\n]", readDamaged(coordinator, notGzipped));

		File badPair = new File(_folder.getRoot(), "pair.ivp");
		OutputStream out = new GZIPOutputStream(new FileOutputStream(badPair));
		// The SOURCE_PAIR value has only five fields, far fewer than a dumped pair line, so the
		// token is refused.
		out.write("NUMBER_OF_DATASOURCES 1\nSOURCE_ID_NUMBER 1\nSOURCE_PAIR PRJ1|H|G|I|0\nDEF_DATA_SOURCE true\n".getBytes());
		out.close();
		assertEquals("[Unable to open project file " + badPair + ":\nToken \"SOURCE_PAIR\" value of \"PRJ1|H|G|I|0\" is invalid.\n]",
			readDamaged(coordinator, badPair));

		// a product's statistics line that can't be read is no less an error
		File badLine = new File(_folder.getRoot(), "line.ivp");
		out = new GZIPOutputStream(new FileOutputStream(badLine));
		// A statistics row of three fields cannot be read, so the token is refused.
		out.write("NUMBER_OF_DATASOURCES 1\nSOURCE_ID_NUMBER 1\nDEF_DATA_SOURCE true\nNUMBER_OF_PRODUCTS 1\nPROD_OUTPUT_LINE_STATNAMES ME\nPROD_OUTPUT_LINE_CONTENTS PRJ1|ALL|1.0\n".getBytes());
		out.close();
		assertEquals("[Unable to open project file " + badLine + ":\nToken \"PROD_OUTPUT_LINE_CONTENTS\" value of \"PRJ1|ALL|1.0\" is invalid.\n]",
			readDamaged(coordinator, badLine));
		// After all three failed reads, the window still has exactly one data source.
		assertEquals(1, menu(window).getDataSources().size());
	}
}
