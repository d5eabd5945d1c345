/*
 * Runs VerificationProcessor.doVerification on in-memory pairs grouped by identifier and checks
 * the statistics on its output lines against values worked by hand from the pair tables. run wires
 * a processor in the order it needs: source of pairs and parameters first, then doVerification,
 * then the outputs are read. Output lines are pipe-separated, with the category in field 9, the
 * sample count in field 10 and statistic values from field 11 on, followed on plot lines by a row
 * count, a column count and the plot values. The last two tests cover the national per-category
 * files and the statistics and pairs files a group writes.
 */
package ohd.hseb.rfc.ivp.core;

import static ohd.hseb.rfc.ivp.chart.IVPStatChartMgrTest.tokens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ohd.hseb.raxdb.generated.VfypairsRecord;
import ohd.hseb.rfc.ivp.batch.VerificationParametersBatchProcessor;
import ohd.hseb.rfc.ivp.data.VerificationData;
import ohd.hseb.rfc.ivp.data.VfypairsDataHandler;
import ohd.hseb.rfc.util.misc.HCalendar;

/**
 * Statistics computed by VerificationProcessor.doVerification on pairs held in memory (as the
 * data sources hand them over), for the forecast categories.  Location DAT1 HG I Z; one pair a
 * day, issued at 12Z with a 6 hour lead time.
 */
public class VerificationProcessorTest
{
    /**
     * A fresh directory per test takes the files the group and the national output write.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /**
     * The analysis period runs from 1 to 11 January; the pairs fall on its first days.
     */
    private static final Calendar START = HCalendar.convertStringToCalendar("2026-01-01 00:00:00", "CCYY-MM-DD hh:mm:ss");
    private static final Calendar END = HCalendar.convertStringToCalendar("2026-01-11 00:00:00", "CCYY-MM-DD hh:mm:ss");

    /** obs, fcst: errors 1, 0, 2. */
    private static final double[][] FF_PAIRS = {{1, 2}, {2, 2}, {3, 5}};
    /** obs, fcst of the persistence forecasts: errors 2, 2, -2. */
    private static final double[][] FR_PAIRS = {{1, 3}, {2, 4}, {3, 1}};
    /** obs, fcst for categories [0, 5) and [5, 10). */
    private static final double[][] CAT_PAIRS = {{1, 2}, {2, 6}, {6, 7}, {7, 3}, {8, 9}};

    /**
     * Pair i is issued at 12Z on day i+1 and valid 6 hours later, so every pair has lead time 6;
     * the observation time equals the valid time.
     */
    private static List pairs(String ts, double[][] values)
    {
        List pairs = new ArrayList();
        for (int i = 0; i < values.length; i++)
        {
            VfypairsRecord rec = new VfypairsRecord();
            rec.setLid("DAT1");
            rec.setPe1("H");
            rec.setPe2("G");
            rec.setDur("I");
            rec.setIdur((short) 0);
            rec.setFcst_t(ts.substring(0, 1));
            rec.setFcst_s(ts.substring(1));
            rec.setE("Z");
            rec.setP("Z");
            // For i = 2 this is 60 hours after START, 12Z on 3 January.
            rec.setBasistime(START.getTimeInMillis() + (24L * i + 12) * 3600000L);
            rec.setValidtime(rec.getBasistime() + 6 * 3600000L);
            rec.setQuality_code(VfypairsDataHandler.GOOD_QUALITY_CODE);
            rec.setObs_t("R");
            rec.setObs_s("Z");
            rec.setObstime(rec.getValidtime());
            rec.setObsvalue(values[i][0]);
            rec.setFcstvalue(values[i][1]);
            pairs.add(rec);
        }
        return pairs;
    }

    private static VerificationGroup group(String[] typeSources, String categories, String statsFile, String pairsFile)
        throws Exception
    {
        List locations = new ArrayList();
        for (int i = 0; i < typeSources.length; i++)
        {
            // One row per type-source, all for DAT1 HG I Z with response time FAST.
            Vector row = new Vector(Arrays.asList("DAT1", "HG", "I", "Z", typeSources[i], "", "FAST", "Y", "N"));
            locations.add(new VerificationLocation(row, "", "", "RAW"));
        }
        // The one categories string serves both forecast and observed categories; leads 0 to 48
        // and issuance hours 0 to 24; 0 stands where VerificationGroupTest passes MONTHLY_WINDOWS.
        // The two paths, null unless a test names them, are the statistics and pairs files.
        return new VerificationGroup(locations, START, END, 0, categories, categories, 0, 48, 0, 0, 24, 0,
                                     false, false, "", statsFile, pairsFile);
    }

    /** The output lines of doVerification(FORECAST_CAT) for the group on the pairs. */
    private static List run(String stats, VerificationGroup group, List pairs, String parameterLines) throws Exception
    {
        // The statistics string is a comma list of statistic groups such as ERRORS,MOMENTS.
        VerificationProcessor vp = new VerificationProcessor(group, stats);
        HashMap source = new HashMap();
        for (int i = 0; i < pairs.size(); i++)
        {
            // Pairs are grouped by their identifying string, so FF and FR pairs land in separate
            // lists.
            String identifier = VerificationData.buildIdentifyingString((VfypairsRecord) pairs.get(i));
            if (!source.containsKey(identifier))
                source.put(identifier, new ArrayList());
            ((List) source.get(identifier)).add(pairs.get(i));
        }
        vp.setSourceOfPairs(source);

        VerificationParametersBatchProcessor params = new VerificationParametersBatchProcessor();
        // Parameter text is split into lines and tokenized like a batch parameter file; an empty
        // string gives no parameters.
        params.processTokens(tokens(parameterLines.split("\n")));
        vp.setVfyParameters(params);

        // Only forecast categories are computed; the single group's output is the first of
        // getGroupOutputs.
        vp.doVerification(VerificationProcessor.FORECAST_CAT);
        return ((VerificationGroupOutput) vp.getGroupOutputs().get(0)).getOutputLines();
    }

    /** The output line of the given category that names the statistic. */
    private static VerificationGroupOutputLine line(List lines, String statName, int category)
    {
        for (int i = 0; i < lines.size(); i++)
        {
            VerificationGroupOutputLine line = (VerificationGroupOutputLine) lines.get(i);
            // Field 9 is the category; with an empty categories string every pair falls in
            // category 1.
            if (line.getStatNames().contains(statName) && line.produceOutputLine().split("\\|")[9].equals("" + category))
                return line;
        }
        // Failing here names the missing statistic and category instead of a later null
        // dereference.
        throw new AssertionError("No line of category " + category + " names " + statName);
    }

    private static String[] fields(List lines, String statName, int category)
    {
        return line(lines, statName, category).produceOutputLine().split("\\|");
    }

    /** Each statistic (or NUM SAMPLES) of the category's line that names the last of them. */
    private static void assertValues(List lines, int category, String[] names, double[] expected)
    {
        // The line is found by the last name, and every other name is then read from that same
        // line.
        VerificationGroupOutputLine line = line(lines, names[names.length - 1], category);
        String[] fields = line.produceOutputLine().split("\\|");
        for (int i = 0; i < names.length; i++)
        {
            // MAXERR, second in RMSE|MAXERR|MAE|ME, sits at 11 + 1 = field 12.
            int field = names[i].equals("NUM SAMPLES") ? 10 : 11 + line.getStatNames().indexOf(names[i]);
            assertEquals(names[i], expected[i], Double.parseDouble(fields[field]), 1e-6);
        }
    }

    private static void assertPlot(String[] fields, int valueCount, double[] expected)
    {
        // After valueCount scalar values come two counts whose product is the number of plot
        // values, then the values.
        int start = 11 + valueCount;
        assertEquals(expected.length, Integer.parseInt(fields[start]) * Integer.parseInt(fields[start + 1]));
        for (int i = 0; i < expected.length; i++)
            assertEquals("plot value " + i, expected[i], Double.parseDouble(fields[start + 2 + i]), 1e-6);
    }

    @Test
    public void errorsAndMomentsOfOneRun() throws Exception
    {
        List lines = run("ERRORS,MOMENTS", group(new String[] {"FF"}, "", null, null), pairs("FF", FF_PAIRS), "");

        // Errors 1, 0, 2 give RMSE sqrt(5/3), MAXERR 2, and MAE and ME 1.
        assertValues(lines, 1, new String[] {"NUM SAMPLES", "RMSE", "MAXERR", "MAE", "ME"},
                     new double[] {3, Math.sqrt(5.0 / 3.0), 2, 1, 1});
        // Observations 1, 2, 3 and forecasts 2, 2, 5: means 2 and 3, standard deviations 1 and
        // sqrt 3 over n-1, covariance 3/2 so CORR is 1.5/sqrt 3, and BIAS the ratio of means 1.5.
        assertValues(lines, 1, new String[] {"OBS_MEAN", "FCST_MEAN", "OBS_STDDEV", "FCST_STDDEV", "CORR", "BIAS"},
                     new double[] {2, 3, 1, Math.sqrt(3), 0.75 * 2 / Math.sqrt(3), 1.5});
    }

    /** Quantiles and the CDF read the observations (the forecast categories are the categories). */
    @Test
    public void quantilesAndCdfOfTheEmpiricalDistribution() throws Exception
    {
        VerificationGroup group = group(new String[] {"FF"}, "", null, null);
        List lines = run("QUANTILES", group, pairs("FF", FF_PAIRS), "QUANTILES 0.25, 0.4");
        // With positions p(n+1) on observations 1, 2, 3, p 0.25 gives position 1 and the value 1,
        // and p 0.4 gives 1.6, between 1 and 2, so 1.6.
        assertValues(lines, 1, new String[] {"MINIMUM", "QUAN 0.25", "QUAN 0.4", "MAXIMUM"}, new double[] {1, 1, 1.6, 3});

        lines = run("CDFPLOT", group, pairs("FF", FF_PAIRS), "");
        // The CDF line has no scalar values; it pairs each observation with i/(n+1): 0.25, 0.5,
        // 0.75.
        assertPlot(fields(lines, "CDFPLOT", 1), 0, new double[] {1, 0.25, 2, 0.5, 3, 0.75});
    }

    @Test
    public void pdfOfTwoBins() throws Exception
    {
        List lines = run("PDFPLOT", group(new String[] {"FF"}, "", null, null), pairs("FF", FF_PAIRS), "PDF_BINS 2");

        // Two bins over 1 to 3 are centred at 1.5 and 2.5; observation 1 falls in the first and 2
        // and 3 in the second, giving 1/3 and 2/3.
        assertPlot(fields(lines, "PDFPLOT", 1), 0, new double[] {1.5, 1.0 / 3.0, 2.5, 2.0 / 3.0});
    }

    /**
     * Category 2 is [5, 10): hits (6,7) and (8,9), miss (7,3), false alarm (2,6).  ROC thresholds
     * 1, 5 and 9 give (POFD, POD) (1, 1), (0.5, 2/3) and (0, 1/3).
     */
    @Test
    public void categoricalStatisticsAndRoc() throws Exception
    {
        VerificationGroup group = group(new String[] {"FF"}, "0, 10, 2", null, null);
        List lines = run("CATSTATS", group, pairs("FF", CAT_PAIRS), "ROC_POINTS 2");
        // With 2 hits, 1 miss, 1 false alarm and 5 pairs, chance hits are 3*3/5 = 1.8, so GILBERT
        // is 0.2/2.2 and CSI 2/4; AVGLDTM is the shared 6-hour lead and SAMPLESF the three
        // forecasts in the category.
        assertValues(lines, 2, new String[] {"POD", "TFAR", "HFAR", "UFR", "OFR", "CSI", "GILBERT", "ROCAREA", "AVGLDTM", "SAMPLESF"},
                     new double[] {2.0 / 3, 1.0 / 3, 1.0 / 3, 1.0 / 3, 0, 0.5, 0.2 / 2.2, 2.0 / 3, 6, 3});

        lines = run("ROCPLOT", group, pairs("FF", CAT_PAIRS), "ROC_POINTS 2");
        // The ROC plot is read from the category 1 line.
        String[] roc = fields(lines, "ROCPLOT", 1);
        assertEquals(2.0 / 3, Double.parseDouble(roc[11]), 1e-6);
        // Its one scalar value, field 11, is the area 2/3; the plot then holds POFD, POD and
        // threshold for each of the three thresholds.
        assertPlot(roc, 1, new double[] {1, 1, 1, 0.5, 2.0 / 3, 5, 0, 1.0 / 3, 9});
    }

    @Test
    public void rmseSkillRelativeToPersistence() throws Exception
    {
        List all = pairs("FF", FF_PAIRS);
        all.addAll(pairs("FR", FR_PAIRS));
        // FR is the persistence version of FF, so its errors 2, 2, -2 give the reference RMSE 2
        // and the skill 1 - sqrt(5/3)/2.
        List lines = run("PERSISTSS", group(new String[] {"FF", "FR"}, "", null, null), all, "");

        assertValues(lines, 1, new String[] {"NUM SAMPLES", "RMSE_FCST", "RMSE_PER", "SAMPLES_FCST", "SAMPLES_PER", "RMSESS_PER"},
                     new double[] {3, Math.sqrt(5.0 / 3.0), 2, 3, 3, 1 - Math.sqrt(5.0 / 3.0) / 2});
    }

    /**
     * National statistics (COMPUTE_NATL_STATS) of observed categories [0, 100) and [100, 200): a file
     * each, named by the office (ivp_rfc, ABRFC in the pom), the month and the lead-time end.
     */
    @Test
    public void nationalStatisticsGoToAFilePerObservedCategory() throws Exception
    {
        VerificationProcessor vp = new VerificationProcessor(group(new String[] {"FF"}, "0, 200, 2", null, null), "ERRORS");
        List pairs = pairs("FF", new double[][] {{50, 60}, {150, 140}, {120, 130}});
        HashMap source = new HashMap();
        source.put(VerificationData.buildIdentifyingString((VfypairsRecord) pairs.get(0)), pairs);
        vp.setSourceOfPairs(source);
        vp.setNatlStats(true);
        // BOTH_CAT computes the observed categories as well, which the national files are split
        // by.
        vp.doVerification(VerificationProcessor.BOTH_CAT);
        vp.outputNatlStats(_folder.getRoot().getPath());

        // Period, office, two ALL fields, lead 0 to 48, issuance 0 to 24 and two missing values,
        // shared by both files.
        String prefix = "2026-01-01 00:00:00|2026-01-11 00:00:00|ABRFC|ALL|ALL|0|48|0|24|-999.0|-999.0|";
        // Only observation 50 lies below 100; its error 10 gives 10 for RMSE, MAXERR, MAE and ME.
        assertEquals(Arrays.asList(VerificationGroup.generateNatlPipeHeader(), prefix + "0.0|100.0|obs|1|1|"
                     + "10.000000|10.000000|10.000000|10.000000"),
                     Files.readAllLines(new File(_folder.getRoot(), "abrfc_202601_below.stat_48_tab").toPath()));
        // Observations 150 and 120 have errors -10 and 10: RMSE, MAXERR and MAE are 10 and ME is
        // 0.
        assertEquals(Arrays.asList(VerificationGroup.generateNatlPipeHeader(), prefix + "100.0|200.0|obs|2|2|"
                     + "10.000000|10.000000|10.000000|0.000000"),
                     Files.readAllLines(new File(_folder.getRoot(), "abrfc_202601_above.stat_48_tab").toPath()));
    }

    /** The statistics file holds a header and the pipe line, which reads back; the pairs file each pair. */
    @Test
    public void groupWritesStatisticsAndPairsFiles() throws Exception
    {
        File stats = new File(_folder.getRoot(), "dat1.stats");
        File pairsFile = new File(_folder.getRoot(), "dat1.pairs");
        run("ERRORS", group(new String[] {"FF"}, "", stats.getPath(), pairsFile.getPath()), pairs("FF", FF_PAIRS), "");

        List statsLines = Files.readAllLines(stats.toPath());
        // One header line and one statistics line.
        assertEquals(2, statsLines.size());
        assertEquals("LOCATION|ANAL_INT_START|ANAL_INT_END|FCST_TS|ISSTIME_START|ISSTIME_END|LDTIME_START|LDTIME_END|"
                     + "CAT_TYPE|CAT|NUM SAMPLES|RMSE|MAXERR|MAE|ME", statsLines.get(0));
        String line = (String) statsLines.get(1);
        // Location and type-source ALL, the analysis period, issuance 0 to 24, lead 0 to 48, then
        // forecast category 1 with its 3 samples.
        assertTrue(line, line.startsWith("ALL|2026-01-01 00:00:00|2026-01-11 00:00:00|ALL|0|24|0|48|fcst|1|3|"));
        // Parsing the line with its statistic names and printing it again gives back the same
        // text.
        assertEquals(line, new VerificationGroupOutputLine("RMSE|MAXERR|MAE|ME", line).produceOutputLine());
        try
        {
            // Naming one statistic more than the line has values must throw NumberFormatException.
            new VerificationGroupOutputLine("RMSE|MAXERR|MAE|ME|BIAS", line);
            fail("a line without a value for each statistic");
        }
        catch (NumberFormatException expected)
        {
        }

        List pairLines = Files.readAllLines(pairsFile.toPath());
        // Four lines for three pairs; each pair line starts with the location id.
        assertEquals(4, pairLines.size());
        assertTrue((String) pairLines.get(1), ((String) pairLines.get(1)).startsWith("DAT1|"));
    }
}
