package ohd.hseb.rfc.util.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

import ohd.hseb.rfc.util.misc.HCalendar;

/**
 * The relative date chooser dialog, driven through its own widgets (needs a display: run under
 * xvfb-run).
 */
public class HRelativeDateChooserTest
{
    /**
     * Set only by the owner's callback, so it stays null unless the chooser reports a choice.
     */
    private String _chosen;

    @Test
    public void choosesThreeDaysSixHoursAgo()
    {
        HRelativeDateChooser chooser = new HRelativeDateChooser();
        chooser.addOwner(new HDateChooserOwner()
        {
            public void dateChosen(HRelativeDateChooser c)
            {
                _chosen = c.getDateString();
            }
        });
        chooser.setVisible(true);

        // ">>" appends quantity and unit; minus is the default sign.
        chooser._quantitySpinner.setValue(3);
        chooser._unitChoices.setSelectedItem("DAYS");
        chooser._pushButton.doClick();
        chooser._quantitySpinner.setValue(6);
        chooser._unitChoices.setSelectedItem("HOURS");
        chooser._pushButton.doClick();
        // The first of _buttons reports the date to the owners and hides the dialog, as the
        // asserts below require.
        chooser._buttons[0].doClick();

        assertEquals("* - 3 DAYS 6 HOURS", _chosen);
        assertFalse(chooser.isVisible());
        assertTrue(chooser.isValid(_chosen));

        // 3 days 6 hours is 78 hours, 280,800,000 ms; the minute of tolerance covers the clock
        // moving on between readings.
        long expected = System.currentTimeMillis() - (3 * 24 + 6) * 3600 * 1000L;
        // substring(1) drops the leading '*' before the text is handed to
        // computeCalendarRelativeToPresent.
        Calendar chosen = HCalendar.computeCalendarRelativeToPresent(_chosen.substring(1));
        assertEquals(expected, chosen.getTimeInMillis(), 60000);
        chooser.dispose();
    }

    @Test
    public void setDateShowsValidStringsAndKeepsInvalidOnesOut()
    {
        HRelativeDateChooser chooser = new HRelativeDateChooser();

        assertTrue(chooser.setDate(" * + 2 HOURS "));
        assertTrue(chooser._plusRadioButton.isSelected());
        assertEquals("* + 2 HOURS", chooser.getDateString());

        // No leading '*', or a unit HCalendar does not know: refused, display unchanged.
        assertFalse(chooser.setDate("+ 2 HOURS"));
        assertFalse(chooser.setDate("* + 2 FORTNIGHTS"));
        assertEquals("* + 2 HOURS", chooser.getDateString());

        // "*" alone clears the text, and the symbol alone is the date.
        assertTrue(chooser.setDate("*"));
        assertEquals("*", chooser.getDateString());
        chooser.dispose();
    }
}
