/*
 * Tests how batch files are written and read back, how settings are looked up in them, and how the
 * token loop passes tokens on to processToken. RecordingProcessor stands in for a real processor:
 * it keeps the command line of each token that reaches processToken and throws for any value
 * "BAD". Each test writes its file into the temporary folder, then reads it through readBatchFile,
 * SystemSettings or processBatchFile. The font, colour and number lookups read the static
 * SystemSettings.SYSTEM_SETTINGS, so that test replaces it for a while and puts the saved one back
 * in a finally block.
 */
package ohd.hseb.rfc.util.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ohd.hseb.rfc.bbuilder.CommandList;

/**
 * The batch line syntax (InputToken), settings files (SystemSettings) and the token loop of
 * BatchProcessor.
 */
public class BatchProcessorTest
{
    /**
     * JUnit makes a fresh directory for each test and deletes it afterwards, so the files written
     * by one test never reach another.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /** Records what reaches processToken; "BAD" values are refused. */
    private static class RecordingProcessor extends BatchProcessor
    {
        /**
         * Holds the command lines in the order processToken accepted them; tests compare its
         * toString against the expected list.
         */
        List<String> _seen = new ArrayList<String>();

        RecordingProcessor()
        {
            // The two arrays are parallel, token names and then their default values. The gzip
            // test expects these defaults to reach processToken, in this order, before the file's
            // own tokens.
            initializeArrays(new String[] {"START_TIME", "PE"}, new String[] {"* - 14 DAYS", "ALL"});
        }

        protected boolean processToken(InputToken tok) throws BatchFileException
        {
            // The check runs before the token is recorded, so a refused token never shows up in
            // _seen. The message is built from the token name, which gives "PE is invalid." for
            // the PE token.
            if (tok.getValue().equals("BAD"))
            {
                throw new BatchFileException(tok.getToken() + " is invalid.");
            }
            _seen.add(tok.computeCommandLine());
            return true;
        }
    }

    private CommandList sampleTokens()
    {
        CommandList tokens = new CommandList();
        // A NOVALUE token name makes a comment line; it reads back as "# Pairing settings".
        tokens.add(new InputToken(InputToken.NOVALUE, "Pairing settings"));
        tokens.add(new InputToken("LOCATION", "TSTA1, TSTB1"));
        // NOVALUE as both name and value gives a blank line, which reads back at index 2.
        tokens.add(new InputToken(InputToken.NOVALUE, InputToken.NOVALUE));
        tokens.add(new InputToken("TitleFont", "Courier;bold;14"));
        return tokens;
    }

    @Test
    public void settingsFileWrittenAndReadBack() throws Exception
    {
        File file = _folder.newFile("settings.txt");
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));
        sampleTokens().saveCommandList(writer);
        // The extra spaces test trimming. The leading and trailing spaces and the gap after the
        // name are removed, but the spaces inside the value stay, which gives "lineColor 255 , 0 ,
        // 0". The four sample tokens fill indices 0 to 3, so this line reads back at index 4.
        writer.write("   lineColor   255 , 0 , 0  ");
        writer.newLine();
        writer.close();

        CommandList read = BatchProcessor.readBatchFile(file.getPath(), false);
        assertEquals("# Pairing settings", read.get(0).computeCommandLine());
        assertTrue(read.get(0).isComment());
        assertEquals("TSTA1, TSTB1", read.getCommandValue(1));
        assertTrue(read.get(2).isBlank());
        assertEquals("lineColor 255 , 0 , 0", read.get(4).computeCommandLine());

        // Tokens match in any case; comments and blanks are no settings.
        SystemSettings settings = new SystemSettings(file.getPath());
        assertEquals("TSTA1, TSTB1", settings.getSettingString("location"));
        assertNull(settings.getSettingString(""));

        // SYSTEM_SETTINGS is shared static state. Restoring it in finally keeps this file's values
        // from leaking into other tests, even when an assertion fails.
        SystemSettings saved = SystemSettings.SYSTEM_SETTINGS;
        try
        {
            SystemSettings.SYSTEM_SETTINGS = settings;
            // The token is looked up in a different case from how it was written, and
            // "Courier;bold;14" is parsed into a font of size 14.
            assertEquals(14, SystemSettings.retrieveSystemSettingFont("TITLEFONT", null).getSize());
            // The padded "255 , 0 , 0" still parses as pure red.
            assertEquals(Color.RED, SystemSettings.retrieveSystemSettingColor("LineColor", null));
            // Not a number, or not set: the caller's default.
            assertEquals(330.0, SystemSettings.retrieveSystemSettingDouble("Location", 330), 0);
            assertEquals(7, SystemSettings.retrieveSystemSettingInt("ChartWidth", 7));
        }
        finally
        {
            SystemSettings.SYSTEM_SETTINGS = saved;
        }
    }

    @Test
    public void missingSettingsFileLeavesDefaults()
    {
        SystemSettings settings = new SystemSettings(new File(_folder.getRoot(), "none.txt").getPath());
        assertNull(settings.getSettingString("TitleFont"));
        assertEquals("x", SystemSettings.retrieveSystemSettingString("NoSuchToken", "x"));
    }

    @Test
    public void processTokensSkipsCommentsAndStopsAtStopToken() throws Exception
    {
        RecordingProcessor processor = new RecordingProcessor();
        CommandList tokens = sampleTokens();
        // A RUN token with an empty value marks the stop point. The PE BAD token after it would
        // throw if the loop ever reached it.
        tokens.add(new InputToken("RUN", ""));
        tokens.add(new InputToken("PE", "BAD"));

        // The stop token is given in lower case and still matches RUN, so the loop ends before PE
        // BAD.
        processor.setStopToken("run");
        processor.processTokens(tokens);
        // Only the LOCATION and TitleFont tokens get through: the comment and the blank line are
        // skipped by default.
        assertEquals("[LOCATION TSTA1, TSTB1, TitleFont Courier;bold;14]", processor._seen.toString());

        // Blank and comment lines reach processToken when not ignored.
        processor = new RecordingProcessor();
        processor.setIgnoreBlanksAndComments(false);
        processor.setStopToken("RUN");
        processor.processTokens(tokens);
        // The four are the comment, LOCATION, the blank line and TitleFont; RUN still stops the
        // loop.
        assertEquals(4, processor._seen.size());

        try
        {
            // No stop token is set here, so the loop goes on to PE BAD and the exception
            // propagates. The assertTrue(false) fails the test if nothing is thrown.
            new RecordingProcessor().processTokens(tokens);
            assertTrue("BAD value accepted", false);
        }
        catch (BatchFileException e)
        {
            assertEquals("PE is invalid.", e.getMessage());
        }
    }

    @Test
    public void gzippedBatchFileAfterDefaults() throws Exception
    {
        File file = _folder.newFile("project.gz");
        // The file is written through a GZIP stream, so it can only be read back if the processor
        // decompresses it.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(file))));
        new InputToken("PE", "HG").outputCommandLineToFile(writer);
        writer.close();

        RecordingProcessor processor = new RecordingProcessor();
        // Without this flag the compressed bytes would be read as plain text.
        processor.setBatchGzipped(true);
        processor.processBatchFile(file.getPath(), true);
        // The defaults come first, in array order, followed by the file's single PE HG token.
        assertEquals("[START_TIME * - 14 DAYS, PE ALL, PE HG]", processor._seen.toString());
        assertEquals("ALL", processor.retrieveDefault("pe"));
        // LOCATION has no default, so the lookup returns null. The "pe" lookup above matched PE in
        // a different case.
        assertNull(processor.retrieveDefault("LOCATION"));
    }
}
