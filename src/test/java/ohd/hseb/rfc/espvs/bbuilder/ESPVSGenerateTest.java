package ohd.hseb.rfc.espvs.bbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.graphics.TestDialogs;
import ohd.hseb.rfc.util.misc.MiscTools;

/**
 * The ESPVS generate program with the stand-ins of stubs/espvs (the pom's surefire settings point
 * ens_rls and ens_scripts at them and ofs_input at a build folder): the window loads the sample
 * carryover groups through espvs_nwsrfs, and Run Batch writes the decks and runs espvs_generate.sh.
 */
public class ESPVSGenerateTest
{
    private File _fcst;
    private ESPVSGenerate _bbm;
    private SegmentInfoPanel _panel;

    @Before
    public void setUp()
    {
        // The fcst folder is emptied before each test, so the deck list checked later holds only
        // this run's files.
        _fcst = new File(MiscTools.getAppsDefaults("ofs_input"), "fcst");
        _fcst.mkdirs();
        for (File file : _fcst.listFiles())
            file.delete();
        _bbm = new ESPVSGenerate();
        _panel = _bbm._segmentpanel;
    }

    @After
    public void tearDown()
    {
        // The window is disposed so that frames do not pile up across tests.
        _bbm.dispose();
    }

    /** Pick a forecast group, carryover date, years and an ESPINDIR range, add, save, Run Batch. */
    @Test
    public void runBatchWritesTheGenerateDecks() throws Exception
    {
        _panel._forecastGroupPanel.setValue("FGUPPER");
        _panel._forecastGroupPanel.setSelected(true);
        _panel._currentCarryoverDatePanel.setValue("2007-10-01");
        _panel._histStartYearPanel.setValue("1950");
        _panel._histEndYearPanel.setValue("1952");
        _panel._espINDirPanel.selectCheckBox();
        _panel._espINDirPanel._fromComboBox.setSelectedItem("UPSEG1");
        _panel._espINDirPanel._toComboBox.setSelectedItem("UPSEG2");
        _panel._espINDirPanel._directoryText.setText("/data/espin");
        _bbm.addCommandsFromPanel(_panel, true);
        _bbm.getCommandListPanel().saveFile(new File(_fcst.getParentFile(), "upper.bb"));

        // The script gets the carryover month and day, and the same day one month later; the
        // command line ends in two spaces.
        assertEquals("Executing command:\n" + MiscTools.getAppsDefaults("ens_scripts")
                + "/espvs_generate.sh Oct01 Nov01  ", runBatchAnswering());

        // The carryover deck starts at the carryover date and saves carryover one month later;
        // only this deck has HISTSIM(1).
        assertEquals(Arrays.asList("@SETOPT", "STARTESP 1001/2007/", "WINDOWS(1) 1001/2007/ 1103/2007/",
                "NUMCOSAV(1) 1101/2007/", "PERMWRIT(1)", "HISTSIM(1)", "REGULATE(1)", "HISTWYRS 1950 1952",
                "FGROUP FGUPPER", "ESPINDIR (UPSEG1-UPSEG2) /data/espin", "@COMP ESP", "@STOP"),
                readDeck("co_generate"));
        // Each year's deck starts on the month and day a month after carryover in that year and
        // runs one month, with HISTSIM(0).
        assertEquals(Arrays.asList("@SETOPT", "STARTESP 1101/1951/", "WINDOWS(1) 1101/1951/ 1201/1951/",
                "PERMWRIT(1)", "HISTSIM(0)", "REGULATE(1)", "GENTRACE EST", "HISTWYRS 1950 1952",
                "FGROUP FGUPPER", "ESPINDIR (UPSEG1-UPSEG2) /data/espin", "BLENPREC(1) 0 0 0 0",
                "BLENTEMP(1) 0 0 0 0", "ESPADJQ(0)", "@COMP ESP", "@STOP"), readDeck("ts_generate_1951"));
        // Decks are sorted because File.list gives no order. There is one ts deck for each year
        // from 1950 to 1952, inclusive.
        String[] decks = _fcst.list();
        Arrays.sort(decks);
        assertEquals("[co_generate, ts_generate_1950, ts_generate_1951, ts_generate_1952]",
                Arrays.toString(decks));
    }

    /** Another carryover group brings its forecast groups, segments and carryover dates. */
    @Test
    public void choosingACarryoverGroupReloadsItsGroupsSegmentsAndDates()
    {
        // Choosing a carryover group reloads its forecast groups, segments and dates; the lines
        // read back are the first five commands.
        _panel._cgroupPanel.setValue("CGWEST");
        _panel._forecastGroupPanel.setSelected(true);

        List<String> lines = new ArrayList<String>();
        for (Object command : _panel.computeCommands())
            lines.add(((InputToken) command).computeCommandLine());
        assertEquals(Arrays.asList("CGroup CGWEST", "FGroup All", "CurrentCarryoverDate 2008-03-01",
                "SaveCODate 2008-04-01:EST", "HindcastEndDate 05-01"), lines.subList(0, 5));
        // An empty string means the segment is accepted: COSEG2 belongs to CGWEST, and UPSEG1 does
        // not.
        assertEquals("", _panel._segmentsPanel.checkValueForErrors("COSEG2"));
        assertNotEquals("", _panel._segmentsPanel.checkValueForErrors("UPSEG1"));
        assertEquals("COSEG1", _panel._espINDirPanel._toComboBox.getItemAt(1));
    }

    /** A start year after the end year is refused before any deck is written. */
    @Test
    public void startYearAfterEndYearIsRefused() throws Exception
    {
        _panel._histStartYearPanel.setValue("1953");
        _panel._histEndYearPanel.setValue("1952");
        _bbm.addCommandsFromPanel(_panel, true);

        // The check on the years runs before any deck is written, so co_generate must not exist
        // afterwards.
        assertEquals("The end year must be larger than the start year!", runBatchAnswering());
        assertFalse(new File(_fcst, "co_generate").exists());
    }

    /**
     * Edit of a line opens its panel set to the line's value: a year chosen there and OK change a
     * HistEndYear line; OK alone keeps ESPINDIR and HindcastEndDate lines whose panels were changed
     * since.
     */
    @Test
    public void editOfALineStartsFromItsValue() throws Exception
    {
        _panel._forecastGroupPanel.setValue("FGUPPER");
        _panel._histEndYearPanel.setValue("1952");
        _panel._espINDirPanel.selectCheckBox();
        _panel._espINDirPanel._fromComboBox.setSelectedItem("UPSEG1");
        _panel._espINDirPanel._toComboBox.setSelectedItem("UPSEG3");
        _panel._espINDirPanel._directoryText.setText("espin");
        // Month and day are indexes counted from zero, so 11 and 14 give the line value 12-15.
        _panel._hindcastEndDatePanel.setMonth(11);
        _panel._hindcastEndDatePanel.setDay(14);
        _bbm.addCommandsFromPanel(_panel, true);
        // The panel is changed after the lines were added, so an edit that reads the panel instead
        // of the line would alter them.
        _panel._espINDirPanel._toComboBox.setSelectedItem("All");
        _panel._espINDirPanel._directoryText.setText("");
        _panel._hindcastEndDatePanel.setMonth(0);
        // Lines are recorded before any edit, so their positions can be found by text.
        List<String> lines = new ArrayList<String>();
        for (Object command : _bbm.getCommandListPanel().getCommands())
            lines.add(((InputToken) command).computeCommandLine());

        // the editor's year chosen in its dialog, then OK
        assertEquals("HistEndYear 1960", edit(lines.indexOf("HistEndYear 1952"),
                pane -> TestDialogs.find(pane, JComboBox.class).forEach(box -> box.setSelectedItem("1960"))));
        // With OK and no change in the dialog, each line must come back exactly as it was.
        for (String line : new String[] {"ESPINDIR UPSEG1:UPSEG3:espin", "HindcastEndDate 12-15"})
            assertEquals(line, edit(lines.indexOf(line), pane -> {}));
    }

    /** A month shorter than the day chosen, picked or mirrored, stays that month, on its last day. */
    @Test
    public void aShorterMonthKeepsItsMonth()
    {
        HindcastDatePanel end = _panel._hindcastEndDatePanel;
        assertTrue(end.setValue("12-31"));
        // Index 10 is November, which has no 31st, so the day drops to the 30th.
        end._cmbMonth.setSelectedIndex(10);
        assertEquals("11-30", end.computeSubCommand().getValue());
        assertTrue(end.setValue("12-31"));
        end.setMonth(3);
        assertEquals("04-30", end.computeSubCommand().getValue());
        end.setMonth(11);
        end.setDay(30);
        // Day index 30 is the 31st; February then takes its last day, the 28th, in the panel.
        end.setMonth(1);
        assertEquals("02-28", end.computeSubCommand().getValue());
    }

    /** Selects the line at a position, edits it with the filler in the dialog and OK; the line then. */
    private String edit(int position, Consumer<JOptionPane> filler) throws Exception
    {
        _bbm.getCommandListPanel().setSelectedIndex(position);
        // Edit is found in the popup of the second menu, and the dialog it opens is filled, then
        // answered with OK.
        TestDialogs.answering(() -> TestDialogs.button(_bbm.getJMenuBar().getMenu(1).getPopupMenu(), "Edit").doClick(),
                filler);
        return ((InputToken) _bbm.getCommandListPanel().getCommands().get(position)).computeCommandLine();
    }

    private List<String> readDeck(String name) throws Exception
    {
        return Files.readAllLines(new File(_fcst, name).toPath());
    }

    /**
     * Runs Run Batch, presses OK in the dialog it shows, and returns that dialog's message; the run
     * must end without another dialog.
     */
    private String runBatchAnswering() throws Exception
    {
        List<Object> messages = TestDialogs.answering(() -> _bbm.runBatchFile());
        // Exactly one dialog must appear, so a second message from the run fails the test.
        assertEquals(1, messages.size());
        return messages.get(0).toString();
    }
}
