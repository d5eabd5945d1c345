package ohd.hseb.rfc.chart;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * ChartShiftAction is an Action required to allow ChartViewer to react to
 * number keys on a number pad that signal the viewed portion of the chart to be
 * shifted, according to where on the keyboard the corresponding key is (if "8"
 * is pressed, the chart should be shown 1 jump up [to show data that did not
 * fit in the original view], keeping each axis number's width intact).
 */
public class ChartShiftAction extends AbstractAction
{
    /**
     * Every bound key maps to the single action name "keyStroke", and actionPerformed tells the
     * keys apart by the action command.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The new value is a double[] {x, y} of fractional shifts, each -0.1, 0 or 0.1.
     */
    public final static String PROPCHG_SHIFT_REQUESTED = "ChartDrawerShiftRequested";

    /**
     * The new value is an Integer, +1 for the plus key and -1 for the minus key.
     */
    public final static String PROPCHG_LEGEND_SHIFT_REQUESTED = "ChartDrawerArrowMovement";

    /**
     * Associate a ChartShiftAction with the given component
     * 
     * @param component
     *            Component to listen for the <+> and <-> keys, and number
     *            keys on the number pad
     */
    public void attachToComponent(JComponent component)
    {
        // Listen to number keys for shifting
        component.getInputMap(
                JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, 0), "keyStroke");
        // WHEN_IN_FOCUSED_WINDOW makes these keys act whenever the component's window has focus,
        // even if the component itself does not. Numpad 5 is not bound.
        component.getInputMap(
                JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0), "keyStroke");
        component.getInputMap(
                JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, 0), "keyStroke");
        component.getInputMap(
                JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, 0), "keyStroke");
        component.getInputMap(
                JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, 0), "keyStroke");
        component.getInputMap(
                JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, 0), "keyStroke");
        component.getInputMap(
                JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, 0), "keyStroke");
        component.getInputMap(
                JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, 0), "keyStroke");
        // Listen to the numpad plus/minus keys for legend movement
        component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0), "keyStroke");
        component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0),
                        "keyStroke");

        // For a key binding Swing passes the key's character as the action command, which is why
        // actionPerformed compares against "8", "+" and so on.
        component.getActionMap().put("keyStroke", this);
    }

    /**
     * Execute the ChartShiftAction's functionality, calling
     * firePropertyChange(), sending PROPCHG_SHIFT_REQUESTED for number keys,
     * and PROPCHG_LEGEND_SHIFT_REQUESTED for the plus/minus keys.
     * 
     * @param e
     *            The action event
     */
    public void actionPerformed(ActionEvent e)
    {
        // For the case of Number Keys
        double xMovement = 0.0;
        // Corner keys match two of the tests below. For example, "7" yields {-0.1, 0.1} and "3"
        // yields {0.1, -0.1}.
        double yMovement = 0.0;

        // Flag for Drawer Shift/Legend Movement
        boolean chartShiftPerformed = false;
        boolean legendShiftPerformed = false;

        // If the three buttons on the right side of the numpad are pressed,
        // create a chart shift request
        if (e.getActionCommand().equalsIgnoreCase("9")
                || e.getActionCommand().equalsIgnoreCase("6")
                || e.getActionCommand().equalsIgnoreCase("3"))
        {
            chartShiftPerformed = true;
            xMovement = 0.1;
        }

        // If the three buttons on the left side of the numpad are pressed,
        // create a chart shift request
        if (e.getActionCommand().equalsIgnoreCase("7")
                || e.getActionCommand().equalsIgnoreCase("4")
                || e.getActionCommand().equalsIgnoreCase("1"))
        {
            chartShiftPerformed = true;
            xMovement = -0.1;
        }

        // If the three buttons on the top of the numpad are pressed, create a
        // chart shift request
        if (e.getActionCommand().equalsIgnoreCase("7")
                || e.getActionCommand().equalsIgnoreCase("8")
                || e.getActionCommand().equalsIgnoreCase("9"))
        {
            chartShiftPerformed = true;
            yMovement = 0.1;
        }

        // If the three buttons on the bottom of the numpad are pressed, create
        // a chart shift request
        if (e.getActionCommand().equalsIgnoreCase("1")
                || e.getActionCommand().equalsIgnoreCase("2")
                || e.getActionCommand().equalsIgnoreCase("3"))
        {
            chartShiftPerformed = true;
            yMovement = -0.1;
        }

        // Check if either plus or minus was pressed. If it was, we should
        // move the arrow, instead of shifting the chart in this case.
        if (e.getActionCommand().equalsIgnoreCase("+"))
        {
            // Plus and minus only set the legend flag, so they never fire a chart shift.
            legendShiftPerformed = true;
            yMovement = 1.0;
        }
        if (e.getActionCommand().equalsIgnoreCase("-"))
        {
            legendShiftPerformed = true;
            yMovement = -1.0;
        }

        // If number input was given, fire Chart Drawer Shift, and if plus or
        // minus was given, fire Legend Arrow Movement
        if (chartShiftPerformed)
        {
            // Pack the chart shift change in a double array, containing an
            // x movement and a y movement
            double[] movements =
            { xMovement, yMovement };

            // A null old value ensures the event is always delivered.
            firePropertyChange(PROPCHG_SHIFT_REQUESTED, null, movements);
        }
        if (legendShiftPerformed)
        {
            double[] movements =
            { xMovement, yMovement };

            // yMovement is exactly 1.0 or -1.0 here, so the int cast gives 1 or -1.
            firePropertyChange(PROPCHG_LEGEND_SHIFT_REQUESTED, null,
                    new Integer((int) yMovement));
        }
    }
}
