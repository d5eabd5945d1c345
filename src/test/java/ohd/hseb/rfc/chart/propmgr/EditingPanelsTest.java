package ohd.hseb.rfc.chart.propmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

import RalriTia.Chart;

import ohd.hseb.rfc.chart.props.AxisValuesProperty;
import ohd.hseb.rfc.chart.props.LimitsProperty;
import ohd.hseb.rfc.util.graphics.TestDialogs;

/**
 * The editing panels the chart property manager adds for date and point-label x axes.
 */
public class EditingPanelsTest
{
    private static List<JTextField> textFields(Container container)
    {
        return TestDialogs.find(container, JTextField.class);
    }

    /** Dates are shown and read as chart times; a date that does not parse keeps its limit. */
    @Test
    public void dateLimitsPanelReadsTypedDatesAndKeepsALimitThatDoesNotParse()
    {
        LimitsProperty limits = new LimitsProperty();
        limits.setMinimum(Chart.chartTime(2026, 5, 1, 0, 0, 0));
        limits.setMaximum(Chart.chartTime(2026, 5, 3, 0, 0, 0));
        DateLimitsEditingPanel panel = new DateLimitsEditingPanel(limits);
        List<JTextField> fields = textFields(panel);
        assertEquals("2026-05-01 00:00", fields.get(0).getText());
        assertEquals("2026-05-03 00:00", fields.get(1).getText());

        fields.get(0).setText("2026-05-02 06:30");
        fields.get(1).setText("May 4");
        panel.keyTyped(null);
        panel.updatePropertyToReflectPanel();

        assertEquals(Chart.chartTime(2026, 5, 2, 6, 30, 0), limits.getMinimum(), 0);
        assertEquals(Chart.chartTime(2026, 5, 3, 0, 0, 0), limits.getMaximum(), 0);
        assertFalse(limits.isThisPropertyDefault());
    }

    /** Edited point labels are kept; choosing Default takes back the default labels. */
    @Test
    public void pointLabelsPanelSetsEditedLabelsAndDefaultRestoresThem()
    {
        AxisValuesProperty labels = new AxisValuesProperty(new ArrayList(Arrays.asList("LOC1", "LOC2")));
        labels.setDefaultChartProperty(new AxisValuesProperty(labels));
        AxisPointLabelsEditingPanel panel = new AxisPointLabelsEditingPanel(labels, new Font("Serif", Font.PLAIN, 10));

        textFields(panel).get(1).setText("Second gauge");
        panel.keyTyped(null);
        panel.updatePropertyToReflectPanel();
        assertEquals(Arrays.asList("LOC1", "Second gauge"), labels.getAxisLabels());
        assertFalse(labels.isThisPropertyDefault());

        panel._defaultRadioButton.doClick();
        assertEquals(Arrays.asList("LOC1", "LOC2"), labels.getAxisLabels());
        assertEquals("LOC2", textFields(panel).get(1).getText());
        assertTrue(labels.isThisPropertyDefault());
    }
}
