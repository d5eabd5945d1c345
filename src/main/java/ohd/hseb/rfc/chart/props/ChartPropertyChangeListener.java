package ohd.hseb.rfc.chart.props;

/**
 * Implemented by those that react when a set of chart properties has been changed.
 */
public interface ChartPropertyChangeListener
{
    /**
     * Called with the properties that were changed.
     */
    public void processChartPropertyChange(ChartProperties chartProperties);
}
