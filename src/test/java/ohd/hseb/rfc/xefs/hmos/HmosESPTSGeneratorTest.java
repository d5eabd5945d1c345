/*
 * Runs HmosESPTSGenerator's main as a separate java process and checks the result: the binary
 * ESPTS file for a good three-member input, or the error text for a missing file, a non-numeric
 * value and a withheld setting. Every run gets the same xefs_hmos_* values, and the temporary
 * folder is both base directory and espts_dir, so the tests look for the output there.
 */
package ohd.hseb.rfc.xefs.hmos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the converter's main in a JVM of its own, since its settings are environment variables.
 */
public class HmosESPTSGeneratorTest
{
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /** Runs main with the xefs_hmos_* settings and espts_dir (all but unsetToken); returns its output. */
    private String runMain(String unsetToken, String hmosFile) throws Exception
    {
        // The child uses the running JVM's java binary and classpath, and gets the data file path
        // as its only argument.
        List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), HmosESPTSGenerator.class.getName(), hmosFile));
        // Error output is merged into standard output so the returned string carries the ERROR
        // lines.
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().put("xefs_hmos_locid", "LOC1");
        builder.environment().put("xefs_hmos_segid", "SEG1");
        builder.environment().put("xefs_hmos_tsid", "FLOW1");
        builder.environment().put("xefs_hmos_tstype", "SQIN");
        builder.environment().put("xefs_hmos_basedir", _folder.getRoot().getPath());
        builder.environment().put("espts_dir", _folder.getRoot().getPath());
        // The child never inherits an hmos_debug value from the test's own environment.
        builder.environment().remove("hmos_debug");
        // Tests pass xefs_hmos_tstype here to provoke the missing-setting error.
        builder.environment().remove(unsetToken);
        Process process = builder.start();
        // Output is read to the end before waitFor, so the child cannot stall on a full pipe while
        // the parent waits.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return output;
    }

    /**
     * Reads exactly width bytes, with readFully throwing if the file ends early, and keeps padding
     * spaces so callers compare the full fixed-width field.
     */
    private static String readString(DataInputStream in, int width) throws Exception
    {
        byte[] bytes = new byte[width];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    /**
     * Three members, four lead times from Julian day 46107 (2026-03-27): the forecast runs from
     * 2026-03-31 12Z to 2026-04-01 12Z, so it spans two months and both 12Z hours are stored as
     * hour 24 of the day before; the runs are 1906-03-31 to 1908-04-01.
     */
    @Test
    public void convertsThreeMembersToESPTS() throws Exception
    {
        File hmos = _folder.newFile("hmos.txt");
        // Each line holds a member number, a Julian day and four values. The blank line must not
        // produce a member, since exactly three traces are expected.
        Files.writeString(hmos.toPath(), "1 46107 110.5 120.25 130 140\n2 46107 210 220 230 240.75\n\n3 46107 310 320 330 340\n");

        runMain("", hmos.getPath());

        try (DataInputStream in = new DataInputStream(new FileInputStream(new File(_folder.getRoot(), "SEG1.FLOW1.SQIN.06.CS"))))
        {
            assertEquals(1, in.readInt());
            // Segment and series id are each padded to 8 characters and followed by the
            // 4-character type: 8 + 8 + 4 = 20.
            assertEquals("SEG1    FLOW1   SQIN", readString(in, 20));
            assertEquals(6, in.readInt());
            assertEquals(3, in.readInt());
            assertEquals("CFS ", readString(in, 4));
            in.skipBytes(5 * 4); // _now
            int[] header = new int[13];
            for (int i = 0; i < header.length; i++)
                header[i] = in.readInt();
            // im, iy, idarun, ldarun, ijdlst, ihlst, ljdlst, lhlst, ntraces, ncm, nlstz, noutds, irec
            assertArrayEquals(new int[] {3, 1906, 2280, 3012, 46110, 24, 46111, 24, 3, 2, -12, 0, 2}, header);
            assertEquals("L3/TINSTNO DESCRIPTION HERE ", readString(in, 28));
            in.skipBytes(2 * 4 + 3 * 8); // _lat, _long, _fgrp, _cgrp, _rfcname
            assertEquals("SEG1.FLOW1.SQIN.06.CS", readString(in, 80).trim());
            in.skipBytes(4 + 80 + 4); // _prsfstr, _esptext, _adjcount
            // 3 members × 4 lead times = 12 floats, stored member by member in input order.
            float[] traces = new float[12];
            for (int i = 0; i < traces.length; i++)
                traces[i] = in.readFloat();
            // A tolerance of 0 requires values such as 120.25 and 240.75 to survive exactly.
            assertArrayEquals(new float[] {110.5f, 120.25f, 130, 140, 210, 220, 230, 240.75f, 310, 320, 330, 340}, traces, 0f);
            // Nothing may follow the last trace.
            assertEquals(-1, in.read());
        }
    }

    @Test
    public void reportsMissingFileBadValueAndMissingSetting() throws Exception
    {
        String missing = new File(_folder.getRoot(), "none").getPath();
        // endsWith pins the final two lines exactly, including the operating system's "No such
        // file or directory" text and \n line endings.
        assertTrue(runMain("", missing).endsWith("ERROR: Unable to read data file " + missing
            + " (No such file or directory)\nERROR: Failed to build ESPTS binary file.\n"));

        File bad = _folder.newFile("bad.txt");
        Files.writeString(bad.toPath(), "1 46107 110.5 n/a\n");
        assertTrue(runMain("", bad.getPath()).contains("ERROR: Data file " + bad.getPath() + " holds a value that is not a number"));

        // Here only the settings messages are checked, with the missing data file from the first
        // case.
        String output = runMain("xefs_hmos_tstype", missing);
        assertTrue(output.contains("An expected apps-defaults token was not found."));
        assertTrue(output.contains("ERROR: Unable to load apps-defaults specified parameters.  Check control file."));
    }
}
