package gov.belvitec.ohd.probvs.batchUserInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * probVS from its start on the test resources in probvs/: ESPADP output of the run years
 * 2001-2003 with four traces each (sorted 10 18 30 50 | 42 60 70 80 | 5 15 25 35), observed
 * 25, 45, 60, nine historical observations, categories bounded at 20 and 40. The expected
 * tables are worked by hand in the comments.
 */
public class ProbVSTest
{
	/**
	 * Output prefix of the main run. Each statistic appends its name and an extension.
	 */
	private static final String OUT = "target/probvs/SEG1.QINE.SQIN.24.0401.QR.";
	private static final String MISSING_OBS_OUT = "target/probvs/missing_obs/SEG1.QINE.SQIN.24.0401.QR.";

	@BeforeClass
	public static void runAllStatistics() throws IOException
	{
		// mkdirs also creates target/probvs, which the main run writes into.
		new File("target/probvs/missing_obs").mkdirs();
		// Both runs happen once, before any test. Every test reads their output files.
		assertTrue(batchUserInterface.probVS(new String[] { "-i", "probvs/probvs.batch", "-o", newLog() }));
		assertTrue(batchUserInterface.probVS(new String[] { "-i", "probvs/missing_obs.batch", "-o", newLog() }));
	}

	private static String newLog() throws IOException
	{
		// Each run gets a log of its own, removed when the JVM exits.
		File log = File.createTempFile("probvs", ".log");
		log.deleteOnExit();
		return log.getPath();
	}

	/** The lines of the statistic's .table output that are neither comments nor blank. */
	private static void assertTable(String stat, String... expected) throws IOException
	{
		assertTableIn(OUT, stat, expected);
	}

	private static void assertTableIn(String out, String stat, String... expected) throws IOException
	{
		List<String> lines = Files.readAllLines(Paths.get(out + stat + ".table")).stream()
				.filter(line -> !line.startsWith("%") && !line.trim().isEmpty()).collect(Collectors.toList());
		assertEquals(Arrays.asList(expected), lines);
	}

	@Test
	public void rankedProbabilityScore() throws IOException
	{
		// Traces ranked n/5, interpolated: 2001 P(<20) = .4+2/12*.2 = .433, P(<40) = .7, obs in
		// the middle: .433^2 + .3^2 = .2778. 2002 P(<20) = 20/42*.2, P(<40) = 40/42*.2, obs on
		// top: .0454. 2003 P(<20) = .5, P(<40) = 1, obs on top: .25 + 1 = 1.25.
		assertTable("RPS", "Nan \t0.5244", "2001 \t0.2778", "2002 \t0.0454", "2003 \t1.2500");
	}

	@Test
	public void rankedProbabilityScoreWithoutAnObservation() throws IOException
	{
		// 2002 left out: (.2778 + 1.25) / 2
		assertTableIn(MISSING_OBS_OUT, "RPS", "Nan \t0.7639", "2001 \t0.2778", "2003 \t1.2500");
	}

	/** The .XML output holds the same average RPS line as the .results output. */
	@Test
	public void rankedProbabilityScoreXml() throws IOException
	{
		String average = Files.readAllLines(Paths.get(OUT + "RPS.results")).stream()
				.filter(line -> line.contains("Average |    0.524")).findFirst().get();
		assertTrue(average, Files.readAllLines(Paths.get(OUT + "RPS.XML")).contains(average));
	}

	@Test
	public void rankedProbabilitySkillScore() throws IOException
	{
		// Climate from the historical obs ranked n/10: P(<20) = .28, P(<40) = .5875; forecast:
		// share of traces below each bound (2001: .5, .75). 2001 RPSc = .28^2 + .4125^2 = .2486,
		// RPSf = .5^2 + .25^2 = .3125, RPSS = (1 - RPSf/RPSc) * 100; average from the averages.
		assertTable("RPSS", "NaN\t0.37\t0.52\t-42.61", "2001\t0.25\t0.31\t-25.73", "2002\t0.42\t0.00\t100.00",
				"2003\t0.42\t1.25\t-195.12");
	}

	@Test
	public void rankedProbabilitySkillScoreWithoutAnObservation() throws IOException
	{
		// 2002 left out: RPSc (.2486 + .4236) / 2, RPSf (.3125 + 1.25) / 2
		assertTableIn(MISSING_OBS_OUT, "RPSS", "NaN\t0.34\t0.78\t-132.48", "2001\t0.25\t0.31\t-25.73",
				"2003\t0.42\t1.25\t-195.12");
	}

	@Test
	public void relativeOperatingCharacteristic() throws IOException
	{
		// Forecast quantiles at .25/.5/.75 (traces at j/5): 2001 12, 24, 45; 2002 46.5, 65, 77.5;
		// 2003 7.5, 20, 32.5. Events above 20: all three observed, POD 1/3, 2/3, 3/3, no POFD.
		// Above 40: observed 2002 and 2003; the .75 quantile of 2001 is a false alarm.
		assertTable("ROC", "NaN\t20.00\t20.00\t40.00\t40.00\t", "0.25\t0.00\t0.33\t0.00\t0.50\t",
				"0.50\t0.00\t0.67\t0.00\t0.50\t", "0.75\t0.00\t1.00\t1.00\t0.50\t");
	}

	/** 2002 has no observation (missing_obs.batch), so only 2001 and 2003 are counted. */
	@Test
	public void relativeOperatingCharacteristicWithoutAnObservation() throws IOException
	{
		// Above 20: both observed; quantiles 12/7.5, 24/20, 45/32.5. Above 40: 2003 observed,
		// never forecast; the .75 quantile of 2001 is a false alarm.
		assertTableIn(MISSING_OBS_OUT, "ROC", "NaN\t20.00\t20.00\t40.00\t40.00\t", "0.25\t0.00\t0.00\t0.00\t0.00\t",
				"0.50\t0.00\t0.50\t0.00\t0.00\t", "0.75\t0.00\t1.00\t1.00\t0.00\t");
	}

	@Test
	public void reliabilityWithoutAnObservation() throws IOException
	{
		// 2001 .43 .27 .30 and 2003 .5 .5 0 all in bin [0, .5]: 2001 observed 20-40, 2003 above 40.
		assertTableIn(MISSING_OBS_OUT, "Reliability", "NaN\tNaN\t20.00\t40.00\tINF\t", "0.00\t0.50\t0.00\t0.50\t0.50\t",
				"0.50\t1.00\t-999.0\t-999.0\t-999.0\t");
	}

	@Test
	public void reliability() throws IOException
	{
		// Category probabilities: 2001 .43 .27 .30, 2002 0 0 1, 2003 .5 .5 0. Bin [0, .5]: below
		// 20 none observed of 3, 20-40 one (2001) of 3, above 40 one (2003) of 2; bin (.5, 1]:
		// only 2002 above 40, observed.
		assertTable("Reliability", "NaN\tNaN\t20.00\t40.00\tINF\t", "0.00\t0.50\t0.00\t0.33\t0.50\t",
				"0.50\t1.00\t-999.0\t-999.0\t1.00\t");
	}

	@Test
	public void discrimination() throws IOException
	{
		// Obs in 20-40 (2001, category probabilities .5 .25 .25): F0 in the upper bin, F1 and F2
		// in the lower. Obs above 40 (2002: 0 0 1, 2003: .5 .5 0): each category half in each bin.
		assertTable("Discrimination", "NaN\tNaN\t-inf\t20.00\t40.00\t-inf\t20.00\t40.00\t-inf\t20.00\t40.00",
				"Nan\tNaN\t20.00\t40.00\tinf\t20.00\t40.00\tinf\t20.00\t40.00\tinf",
				"0\t50\tNaN\tNaN\tNaN\t0\t100\t100\t50\t50\t50\t", "50\t100\tNaN\tNaN\tNaN\t100\t0\t0\t50\t50\t50\t");
	}

	/** Categories and bins from the probability levels .5 and 1 alone. */
	@Test
	public void discriminationFromProbabilityLevels() throws IOException
	{
		// This run writes into its own directory, which must exist first.
		new File("target/probvs/prob_levels").mkdirs();
		assertTrue(batchUserInterface.probVS(new String[] { "-i", "probvs/prob_levels.batch", "-o", newLog() }));
		// The .5 level of the historical obs is 33 (rank .5); category probabilities 2001 .75 .25,
		// 2002 0 1, 2003 .75 .25. Obs below 33 (2001): F0 in the upper bin, F1 in the lower. Obs
		// above (2002, 2003): each half in each bin.
		assertTableIn("target/probvs/prob_levels/SEG1.QINE.SQIN.24.0401.QR.", "Discrimination",
				"NaN\tNaN\t-inf\t33.00\t-inf\t33.00", "Nan\tNaN\t33.00\tinf\t33.00\tinf", "0\t50\t0\t100\t50\t50\t",
				"50\t100\t100\t0\t50\t50\t");
	}

	/** Runs probVS on the batch file, which must fail, and returns its log. */
	private static String failedRunLog(String batchFile) throws IOException
	{
		String log = newLog();
		assertFalse(batchUserInterface.probVS(new String[] { "-i", batchFile, "-o", log }));
		// The whole log is read back, so the messages can be searched anywhere in it.
		return new String(Files.readAllBytes(Paths.get(log)));
	}

	@Test
	public void unknownStatisticClassIsReported() throws IOException
	{
		String text = failedRunLog("probvs/unknown_stat.batch");
		assertTrue(text, text.contains("Error: Bogus is invalid statistic module."));
		assertTrue(text, text.contains("Error: Number of Stat modules is 0."));
	}

	@Test
	public void missingEspadpOutputFileIsReported() throws IOException
	{
		String text = failedRunLog("probvs/missing_input.batch");
		assertTrue(text, text.contains("espadp/SEG1.QINE.SQIN.24.0401.2004: Error: espadp output is not available."));
		assertTrue(text, text.contains("The (DMI,Stat) pair was not properly set."));
	}
}
