package ohd.hseb.rfc.chart.props;

import java.util.ArrayList;
import java.util.List;

/**
 * The history of the axis limits of a chart (x, primary y and secondary y axis), so that zooming
 * and other limit changes can be undone one step at a time or all at once.
 */
public class AxisLimitsQueue
{
    /** one LimitsProperty[] {x, primary y, secondary y} per recorded step, oldest first */
    private List _recordedLimits;

    public AxisLimitsQueue()
    {
        _recordedLimits = new ArrayList();
    }

    public void clearLimitsQueues()
    {
        _recordedLimits.clear();
    }

    public int getNumberOfRecordedAxisLimits()
    {
        return _recordedLimits.size();
    }

    /**
     * Records the current limits of the three axes.
     */
    public void pushIntoQueues(ChartProperties props)
    {
        // The order x, primary y, secondary y must match restoreLimits and retrieveOriginalLimits.
        _recordedLimits.add(new LimitsProperty[] { new LimitsProperty(props.getXAxisProps().getAxisLimitsProps()),
                new LimitsProperty(props.getPrimaryYAxisProps().getAxisLimitsProps()),
                new LimitsProperty(props.getSecondaryYAxisProps().getAxisLimitsProps()) });
    }

    /**
     * Gives the axes back the limits last recorded and forgets them; nothing happens if none are
     * recorded.
     */
    public void recoverOldLimits(ChartProperties props)
    {
        if (_recordedLimits.isEmpty())
        {
            return;
        }
        // Last in, first out: each call undoes the latest recorded step.
        restoreLimits(props, (LimitsProperty[]) _recordedLimits.remove(_recordedLimits.size() - 1));
    }

    /**
     * Gives the axes back the limits first recorded and forgets all of them.
     */
    public void recoverOriginalLimits(ChartProperties props)
    {
        if (_recordedLimits.isEmpty())
        {
            return;
        }
        // The first entry holds the limits from before the first recorded change.
        restoreLimits(props, (LimitsProperty[]) _recordedLimits.get(0));
        clearLimitsQueues();
    }

    /**
     * @return the first recorded limits, x axis first, then primary and secondary y axis
     *         (AxisLimitsAndSpacing); empty if none are recorded
     */
    public List retrieveOriginalLimits()
    {
        // A new list on each call; empty if nothing is recorded.
        List limits = new ArrayList();
        if (!_recordedLimits.isEmpty())
        {
            LimitsProperty[] original = (LimitsProperty[]) _recordedLimits.get(0);
            for (int i = 0; i < original.length; i++)
            {
                limits.add(original[i].getLimits());
            }
        }
        return limits;
    }

    /**
     * Copies the recorded values into the axes' own limits objects, with their default flags.
     */
    private void restoreLimits(ChartProperties props, LimitsProperty[] recorded)
    {
        LimitsProperty[] current = { props.getXAxisProps().getAxisLimitsProps(),
                props.getPrimaryYAxisProps().getAxisLimitsProps(), props.getSecondaryYAxisProps().getAxisLimitsProps() };
        for (int i = 0; i < current.length; i++)
        {
            // Values go into the axes' existing limits objects, so anything already holding those
            // objects sees the restored limits.
            current[i].getLimits().copyParameters(recorded[i].getLimits());
            // The default flag is restored too, so limits that were default before the change are
            // default again.
            current[i]._propertyIsDefaultValue = recorded[i]._propertyIsDefaultValue;
        }
    }
}
