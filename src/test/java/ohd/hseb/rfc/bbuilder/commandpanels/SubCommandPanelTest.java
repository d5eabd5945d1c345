/*
 * Each test builds one kind of sub-command panel, sets values with setValue and reads them back
 * through computeSubCommand, whose command line is the keyword, a space and the value.
 * checkValueForErrors returns an empty string for a good value and a message naming the problem
 * otherwise. The panel kinds covered are quantity, spinner quantity with unit, date-time, file
 * selector, number list and radio buttons.
 */
package ohd.hseb.rfc.bbuilder.commandpanels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

/**
 * A value set on a panel comes back as the same command line; a wrong value gives the panel's
 * error message. One test a panel kind.
 */
public class SubCommandPanelTest
{
    @Test
    public void quantityPanelRefusesNegativeAndTakesItsDefault()
    {
        QuantityUnitSubCommandPanel panel = new QuantityUnitSubCommandPanel(true, null, "PAIRING_WINDOW", -999, true);
        // The panel starts unticked, and computeSubCommand gives null until selectCheckBox is
        // called.
        assertNull("unticked", panel.computeSubCommand());
        panel.selectCheckBox();
        panel.setDefaultValue("1");
        // "<default>" takes the default set just before, so the line carries 1.
        assertTrue(panel.setValue("<default>"));
        assertEquals("PAIRING_WINDOW 1", panel.computeSubCommand().computeCommandLine());
        assertTrue(panel.setValue("2.5"));
        assertEquals("2.5", panel.computeSubCommand().getValue());
        assertTrue(panel.checkValueForErrors("-2").contains("negative"));
        assertTrue(panel.checkValueForErrors("abc").contains("not a quantity"));
    }

    @Test
    public void spinnerPanelKeepsQuantityAndUnitWithinBounds()
    {
        String[] units = { "NONE", "hours", "hour" };
        // The spinner value is bounded to 0 to 24, and the units that can follow a number are the
        // three strings in units.
        SpinnerQuantityUnitSubCommandPanel panel = new SpinnerQuantityUnitSubCommandPanel(units, "START_ISS", 0, 0, 24, false);
        assertTrue(panel.setValue("6hours"));
        assertEquals("START_ISS 6hours", panel.computeSubCommand().computeCommandLine());
        assertTrue(panel.setValue("1NONE"));
        // The unit "NONE" gives an empty value even with a quantity of 1.
        assertEquals("", panel.computeSubCommand().getValue());
        assertEquals("", panel.checkValueForErrors("NONE"));
        assertTrue(panel.checkValueForErrors("25hours").contains("outside 0 to 24"));
        assertTrue(panel.checkValueForErrors("6days").contains("no recognized unit"));
    }

    @Test
    public void dateAndFilePanelsCheckTheirValues() throws Exception
    {
        DateTimeSubCommandPanel date = new DateTimeSubCommandPanel(true, "START_TIME", false);
        assertTrue(date.setValue("* - 14 DAYS"));
        assertEquals("START_TIME * - 14 DAYS", date.computeSubCommand().computeCommandLine());
        assertEquals("", date.checkValueForErrors("2005-01-15 12:00:00"));
        assertTrue(date.checkValueForErrors("yesterday").contains("not a valid date"));

        File dir = new File(System.getProperty("java.io.tmpdir"));
        File existing = File.createTempFile("weights", ".txt");
        // The name is checked against the directory given, here the temp directory where the file
        // was just created.
        FileSelectorSubCommandPanel input = new FileSelectorSubCommandPanel("Set YearWeight file to:", "YearWeight", dir.getPath(), false, existing.getName());
        assertEquals("YearWeight " + existing.getName(), input.computeSubCommand().computeCommandLine());
        assertEquals("", input.checkValueForErrors(existing.getName()));
        assertTrue(input.checkValueForErrors("no_such_file.txt").contains("does not exist"));
        // An output file may be new, so a missing file passes, but an empty name does not.
        FileSelectorSubCommandPanel output = new FileSelectorSubCommandPanel(true, "Set STATS_FILE To:", "STATS_FILE", dir.getPath(), false);
        assertEquals("", output.checkValueForErrors("new_output.txt"));
        assertTrue(output.checkValueForErrors("").contains("needs a file name"));
        existing.delete();
    }

    @Test
    public void listPanelKeepsItsNumbersWholeInAnyLocale()
    {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma; the panel must still print a point, as
        // the comma separates the list items.
        Locale.setDefault(Locale.GERMANY);
        try
        {
            AddListSubCommandPanel panel = new AddListSubCommandPanel("QUANTILES", false, "12.5");
            // The value is printed with two decimals.
            assertEquals("QUANTILES 12.50", panel.computeSubCommand().computeCommandLine());
            assertTrue(panel.setValue("0.5,10"));
            assertEquals("0.50,10.00", panel.computeSubCommand().getValue());
        }
        finally
        {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void radioPanelDropsGroupedButtonsNoLongerChosen()
    {
        RadioButtonsSubCommandPanel panel = new RadioButtonsSubCommandPanel("DEBUG", Arrays.asList("ALL", "A", "B", "C"),
                new boolean[] { true, false, false, false }, 4, false);
        panel.enforceMutualExclusion(Arrays.asList("A", "B"));
        assertTrue(panel.setValue("A"));
        // After A and then C, the value is C alone.
        assertTrue(panel.setValue("C"));
        assertEquals("C", panel.computeSubCommand().getValue());
        assertTrue(panel.setValue("B"));
        // Selecting the ALL button at index 0 directly makes the value ALL, with B no longer in
        // it.
        panel._radioButtons.get(0).setSelected(true);
        assertEquals("ALL", panel.computeSubCommand().getValue());
    }
}
