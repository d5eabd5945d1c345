package ohd.hseb.rfc.ivp.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ohd.hseb.rfc.ivp.data.TestDatabase;
import ohd.hseb.rfc.util.batch.BatchFileException;

/**
 * An IVP batch file run through the program's start on forecasts and observations of two
 * locations put in the database ivp_db_url names (.ci/run makes it): pairs in vfypairs, ERRORS in
 * the statistics file, the line chart of RMSE and ME by location and its data file, a CDF plot, a chart per
 * location named by a replacement string. Then batch
 * files that fail, as the batch run reports them.
 */
public class IVPBatchProcessorTest
{
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	private File batchFile(String... lines) throws Exception
	{
		File file = new File(_folder.getRoot(), "test.bat");
		Files.write(file.toPath(), Arrays.asList(lines));
		return file;
	}

	@Test
	public void aBatchFileBuildsPairsComputesErrorsAndDrawsTheirChart() throws Exception
	{
		// Old IVB rows are removed first, so that earlier runs cannot add pairs or statistics.
		TestDatabase.delete("IVB%", "pedfsep", "pecrsep", "vfyruninfo", "vfypairs");
		TestDatabase.locations("FF", "IVB1", "IVB2");
		// errors (forecast - observed): IVB1 -0.5 and 1.0, IVB2 -1.0
		TestDatabase.forecast("IVB1", "2026-04-01 18:00:00", "2026-04-01 12:00:00", 5.0);
		TestDatabase.forecast("IVB1", "2026-04-02 00:00:00", "2026-04-01 12:00:00", 6.0);
		TestDatabase.forecast("IVB2", "2026-04-01 18:00:00", "2026-04-01 12:00:00", 10.0);
		// The column name gives the hour of the value on the row's day: z1800 is 18:00.
		TestDatabase.observations("IVB1", "2026-04-01 00:00:00", "z1800", 5.5);
		TestDatabase.observations("IVB2", "2026-04-01 00:00:00", "z1800", 11.0);
		TestDatabase.observations("IVB1", "2026-04-02 00:00:00", "z0000", 5.0);

		String dir = _folder.getRoot().getPath();
		// STOP ends the run, so the FOO line after it is never read; read, it would fail with an
		// unrecognized-token report.
		IVPBatchProcessor.main(new String[] {batchFile("# pairs of two locations, their ERRORS, a line chart",
			"LOCATION IVB1,IVB2", "PE HG", "DUR I", "EXTREMUM Z", "FCST_TS FF", "PERSISTENCE OFF",
			"START_TIME 2026-04-01", "END_TIME 2026-04-03", "BUILD_PAIRS",
			"ANALYSIS_START 2026-04-01", "ANALYSIS_END 2026-04-03", "OUTPUT_FILE " + dir + "/errors.txt",
			"DEFINE_GROUPS ONE_PER_LOCATION", "COMPUTE_STATS ERRORS",
			"CLEAR_GROUPS", "OUTPUT_FILE NONE", "DEFINE_GROUPS IVB1,IVB2",
			"PRIMARY_STATS RMSE,ME", "PRIMARY_PLOT_TYPE LINE", "XAXIS_VARIABLE LOCATION",
			"GENERATE_GRAPHIC " + dir + "/errors.png, " + dir + "/errors.dat", "STOP", "FOO").getPath()});

		// There is one raw-observation pair for each of the three forecasts.
		assertEquals(Arrays.asList("3"),
			TestDatabase.sql("SELECT count(*) FROM vfypairs WHERE lid LIKE 'IVB%' AND obs_t || obs_s = 'RG'"));

		// both groups in one statistics file, forecast and observed categories
		List stats = Files.readAllLines(new File(dir, "errors.txt").toPath());
		assertEquals(6, stats.size());
		// IVB1 errors -0.5 and 1.0 give RMSE sqrt((0.25 + 1) / 2) = 0.79057, a largest absolute
		// error of 1.0, a mean absolute error of 0.75 and a mean error of 0.25.
		assertTrue(stats.contains("IVB1|2026-04-01 00:00:00|2026-04-03 23:59:59|ALL|0|24|0|9999|fcst|1|2|0.7905694150420949|1.0|0.75|0.25"));
		// IVB2 has a single error of -1.0, so every measure is 1.0 except the mean error, -1.0.
		assertTrue(stats.contains("IVB2|2026-04-01 00:00:00|2026-04-03 23:59:59|ALL|0|24|0|9999|obs|1|1|1.0|1.0|1.0|-1.0"));

		// The data file lists the rows by statistic, then by location.
		assertEquals(Arrays.asList("LOCATION|SERIES|VALUE", "IVB1|RMSE|0.7905694150420949", "IVB2|RMSE|1.0",
			"IVB1|ME|0.25", "IVB2|ME|-1.0"), Files.readAllLines(new File(dir, "errors.dat").toPath()));
		assertTrue(new File(dir, "errors.png").length() > 0);
		// a special plot: the CDF of the observed values of each location
		new IVPBatchProcessor(batchFile("LOCATION IVB1,IVB2", "PE HG", "FCST_TS FF", "ANALYSIS_START 2026-04-01",
			"ANALYSIS_END 2026-04-03", "DEFINE_GROUPS IVB1,IVB2", "PRIMARY_STATS CDFPLOT", "XAXIS_VARIABLE NONE",
			"GENERATE_GRAPHIC " + dir + "/cdf.png, " + dir + "/cdf.dat").getPath()).startBatchProcessor();
		// The CDF values are i / (n + 1): IVB1 has two values, giving 1/3 and 2/3; IVB2 has one,
		// giving 1/2.
		assertEquals(Arrays.asList("NONE|SERIES|VALUE", "5.0|IVB1 CAT1|0.3333333333333333", "5.5|IVB1 CAT1|0.6666666666666666",
			"11.0|IVB2 CAT1|0.5"), Files.readAllLines(new File(dir, "cdf.dat").toPath()));
		// a group per location: @ONELOCNAME in the file names gives each group its own files
		new IVPBatchProcessor(batchFile("LOCATION IVB1,IVB2", "PE HG", "FCST_TS FF", "ANALYSIS_START 2026-04-01",
			"ANALYSIS_END 2026-04-03", "DEFINE_GROUPS ONE_PER_LOCATION", "PRIMARY_STATS ME", "XAXIS_VARIABLE LOCATION",
			"GENERATE_GRAPHIC " + dir + "/errors_@ONELOCNAME.png, " + dir + "/errors_@ONELOCNAME.dat").getPath()).startBatchProcessor();
		// Each location's file holds only its own group, so the IVB2 file has the IVB2 row alone.
		assertEquals(Arrays.asList("LOCATION|SERIES|VALUE", "IVB2|ME|-1.0"), Files.readAllLines(new File(dir, "errors_IVB2.dat").toPath()));
		assertTrue(new File(dir, "errors_IVB1.png").length() > 0 && new File(dir, "errors_IVB2.png").length() > 0);
		// a template that does not load fails the graphic
		File template = new File(dir, "bad.tpl");
		// A template that fails to load must fail the graphic before any image is written.
		Files.write(template.toPath(), Arrays.asList("ChartXTickRotate 5"));
		try
		{
			new IVPBatchProcessor(batchFile("LOCATION IVB1,IVB2", "PE HG", "FCST_TS FF", "ANALYSIS_START 2026-04-01",
				"ANALYSIS_END 2026-04-03", "DEFINE_GROUPS IVB1,IVB2", "PRIMARY_STATS ME", "XAXIS_VARIABLE LOCATION",
				"GRAPH_TEMPLATE " + template.getPath(), "GENERATE_GRAPHIC " + dir + "/bad.png").getPath()).startBatchProcessor();
			fail("template loaded");
		}
		catch (BatchFileException bfe)
		{
			assertEquals("Unable to generate the graphic.\n", bfe.getMessage());
		}
		assertFalse(new File(dir, "bad.png").exists());
	}

	@Test
	public void failingBatchFilesAreReported() throws Exception
	{
		// Each file must fail with its own report: an unknown token, statistics with no groups, a
		// graphic with no groups, and a bad ACTIVE value.
		String[][] files = {{"LOCATION IVB1", "FOO bar"}, {"COMPUTE_STATS ERRORS"}, {"GENERATE_GRAPHIC a.png"},
			{"DUR <default>", "ACTIVE SOME"}};
		String[] reports = {"FOO token is unrecognized.\n",
			"No verification groups have been defined.  Cannot compute statistics.\n",
			"Unable to generate the graphic.\n", "Token \"ACTIVE\" value of \"SOME\" is invalid.\n"};
		for (int i = 0; i < files.length; i++)
		{
			try
			{
				new IVPBatchProcessor(batchFile(files[i]).getPath()).startBatchProcessor();
				fail(reports[i]);
			}
			catch (BatchFileException bfe)
			{
				assertEquals(reports[i], bfe.getMessage());
			}
		}
	}
}
