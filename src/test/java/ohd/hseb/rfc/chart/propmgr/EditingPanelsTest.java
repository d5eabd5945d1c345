/*
 * Tests that the chart property manager's editing panels write what is typed into their fields
 * back into the property they were built on, and that Default takes back the property's default.
 * Each test builds a property, builds a panel on it, edits the fields that TestDialogs.find
 * returns, and then drives the panel's own listener methods so the property is read. Text set from
 * code fires no key events, so keyTyped or keyReleased is called directly, or an action event is
 * posted. The slider test answers a modal dialog from a Swing Timer while the click that opens it
 * waits on the event thread.
 */
package ohd.hseb.rfc.chart.propmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.Test;

import RalriTia.Chart;

import ohd.hseb.rfc.chart.props.AxisLimitsAndSpacing;
import ohd.hseb.rfc.chart.props.AxisValuesProperty;
import ohd.hseb.rfc.chart.props.LimitsProperty;
import ohd.hseb.rfc.util.graphics.TestDialogs;

/**
 * The editing panels the chart property manager adds for date and point-label x axes.
 */
public class EditingPanelsTest
{
    /**
     * The tests pick fields by position, for example 0 for the minimum and 1 for the maximum, so
     * they depend on the order find returns them in.
     */
    private static List<JTextField> textFields(Container container)
    {
        return TestDialogs.find(container, JTextField.class);
    }

    /** Dates are shown and read as chart times; a date that does not parse keeps its limit. */
    @Test
    public void dateLimitsPanelReadsTypedDatesAndKeepsALimitThatDoesNotParse()
    {
        LimitsProperty limits = new LimitsProperty();
        // Both limits are set, so the panel starts with text it can show for each field.
        limits.setMinimum(Chart.chartTime(2026, 5, 1, 0, 0, 0));
        limits.setMaximum(Chart.chartTime(2026, 5, 3, 0, 0, 0));
        DateLimitsEditingPanel panel = new DateLimitsEditingPanel(limits);
        List<JTextField> fields = textFields(panel);
        assertEquals("2026-05-01 00:00", fields.get(0).getText());
        assertEquals("2026-05-03 00:00", fields.get(1).getText());

        // The first text is in the same form the panel shows. "May 4" is not in that form, so the
        // maximum should keep its old value.
        fields.get(0).setText("2026-05-02 06:30");
        fields.get(1).setText("May 4");
        // keyTyped is given no event. It is called before updatePropertyToReflectPanel so that the
        // panel treats the fields as edited.
        panel.keyTyped(null);
        panel.updatePropertyToReflectPanel();

        // 06:30 on the 2nd is read into the minimum. The maximum is still the 3rd at midnight
        // because "May 4" did not parse.
        assertEquals(Chart.chartTime(2026, 5, 2, 6, 30, 0), limits.getMinimum(), 0);
        assertEquals(Chart.chartTime(2026, 5, 3, 0, 0, 0), limits.getMaximum(), 0);
        assertFalse(limits.isThisPropertyDefault());
    }

    /** Edited point labels are kept; choosing Default takes back the default labels. */
    @Test
    public void pointLabelsPanelSetsEditedLabelsAndDefaultRestoresThem()
    {
        AxisValuesProperty labels = new AxisValuesProperty(new ArrayList(Arrays.asList("LOC1", "LOC2")));
        // The default is built from the labels before any edit, so Default has LOC1 and LOC2 to go
        // back to.
        labels.setDefaultChartProperty(new AxisValuesProperty(labels));
        AxisPointLabelsEditingPanel panel = new AxisPointLabelsEditingPanel(labels, new Font("Serif", Font.PLAIN, 10));

        // Field 1 holds the second label.
        textFields(panel).get(1).setText("Second gauge");
        panel.keyTyped(null);
        panel.updatePropertyToReflectPanel();
        assertEquals(Arrays.asList("LOC1", "Second gauge"), labels.getAxisLabels());
        assertFalse(labels.isThisPropertyDefault());

        // Clicking Default changes both the property and the field text without a call to
        // updatePropertyToReflectPanel.
        panel._defaultRadioButton.doClick();
        assertEquals(Arrays.asList("LOC1", "LOC2"), labels.getAxisLabels());
        assertEquals("LOC2", textFields(panel).get(1).getText());
        assertTrue(labels.isThisPropertyDefault());
    }

    /** The slider's reset dialog with a scale of 0.1 puts the thumb at the initial value, in tenths. */
    @Test
    public void sliderResetWithAScalePutsTheThumbAtTheInitialValue() throws Exception
    {
        // The arguments are maximum, minimum and spacing: 0 to 100 with a spacing of 20.
        LimitsProperty limits = new LimitsProperty(new AxisLimitsAndSpacing(100, 0, 20));
        ChartPropertyManagerAxisSettings sliders = new ChartPropertyManagerAxisSettings();
        // The slider settings are reset before the panel is built, so the panel starts from the
        // default settings.
        sliders.resetToDefault();
        final MySlider slider = TestDialogs.find(new NumericalLimitsEditingPanel(limits, sliders), MySlider.class).get(0);
        // The dialog's fields are filled in this order. 25.5 is the initial value and 0.1 the
        // scale, so the thumb should land at 25.5 / 0.1 = 255.
        final String[] typed = { "0", "1000", "25.5", "100", "10", "0.1" };
        // The timer fires every 100 ms on the event thread while the modal dialog blocks the
        // click. It stops itself before setting the value so the dialog is not filled a second
        // time.
        Timer filler = new Timer(100, event -> {
            for (Window window : Window.getWindows())
                if (window.isShowing() && window instanceof JDialog)
                {
                    JOptionPane pane = TestDialogs.find(((JDialog) window).getContentPane(), JOptionPane.class).get(0);
                    List<JTextField> fields = textFields(pane);
                    for (int i = 0; i < typed.length; i++)
                        fields.get(i).setText(typed[i]);
                    ((Timer) event.getSource()).stop();
                    // Setting the option pane's value ends the dialog's wait and lets the Reset
                    // click return.
                    pane.setValue("OK");
                }
        });
        // The timer has to be running before the click, because doClick does not return until the
        // dialog closes.
        filler.start();
        TestDialogs.onEventThread(() -> TestDialogs.button(slider, "Reset").doClick());
        // This stops the timer even if it never found a dialog.
        filler.stop();

        assertEquals(255, TestDialogs.find(slider, JSlider.class).get(0).getValue());
        // The text field shows the value in real units, not in tenths.
        assertEquals("25.5", slider.getTextField().getText());
    }

    /**
     * A power-of-ten scale typed after the range was narrowed below the spacing is taken, with the
     * spacing cut to the range; Default then takes back the default spacing, not the edited one.
     */
    @Test
    public void numericalLimitsPanelTakesAScaleAfterTheRangeNarrowsAndResetsToDefaultSpacing()
    {
        LimitsProperty limits = new LimitsProperty(new AxisLimitsAndSpacing(100, 0, 20));
        // The default property keeps the original 0 to 100 range with a spacing of 20, and Default
        // later takes it back.
        limits.setDefaultChartProperty(new LimitsProperty(new AxisLimitsAndSpacing(100, 0, 20)));
        limits.setScaleAndChangeDefault(10);
        ChartPropertyManagerAxisSettings sliders = new ChartPropertyManagerAxisSettings();
        sliders.resetToDefault();
        NumericalLimitsEditingPanel panel = new NumericalLimitsEditingPanel(limits, sliders);

        JTextField maximum = TestDialogs.find(panel, MySlider.class).get(0).getTextField();
        maximum.setText("10");
        // postActionEvent acts as Enter in the maximum field, and the maximum is then read into
        // the property.
        maximum.postActionEvent();
        // The range is now 0 to 10, which is narrower than the spacing of 20.
        assertEquals(10, limits.getMaximum(), 0);
        // Only the fields the panel listens to for keys are given "1", which the test names as the
        // scale.
        for (JTextField field : textFields(panel))
            if (Arrays.asList(field.getKeyListeners()).contains(panel))
                field.setText("1");
        panel.keyReleased(null);
        // The scale of 1 is accepted. Both spacings are cut from 20 to the range of 10 - 0 = 10.
        assertEquals(1, limits.getScale(), 0);
        assertEquals(10, limits.getTickSpacing(), 0);
        assertEquals(10, limits.getLabelSpacing(), 0);

        // Default restores the maximum of 100 and the spacing of 20 from the default set above,
        // not the edited 10.
        panel._defaultRadioButton.doClick();
        assertEquals(100, limits.getMaximum(), 0);
        assertEquals(20, limits.getTickSpacing(), 0);
        assertEquals(20, limits.getLabelSpacing(), 0);
        assertTrue(limits.isThisPropertyDefault());
    }
}
