package ohd.hseb.rfc.chart.propmgr;

/**
 * The slider settings of each axis and of the chart size, and the tabs last shown, that the
 * chart property manager opens with.
 *
 * @see ohd.hseb.rfc.chart.propmgr.ChartPropertyManagerAxisSettings
 */
public class ChartPropertyManagerSettings
{
    private ChartPropertyManagerAxisSettings _xAxis = new ChartPropertyManagerAxisSettings();
    private ChartPropertyManagerAxisSettings _primaryYAxis = new ChartPropertyManagerAxisSettings();
    private ChartPropertyManagerAxisSettings _secondaryYAxis = new ChartPropertyManagerAxisSettings();
    /**
     * Holds the chart width on the upper slider and the height on the lower slider, as
     * DimensionsEditingPanel reads them.
     */
    private ChartPropertyManagerAxisSettings _chartDim = new ChartPropertyManagerAxisSettings();
    /**
     * Both tab indexes start at 0, the first tab. _selectedTab has no setter in this class.
     */
    private int _selectedTab;
    /**
     * Holds one of the ChartTitlePanel TAB_INDEX_ values.
     */
    private int _selectedTitleTab;

    /**
     * Every slider starts at the default bounds; ChartDrawer sets those of the axes it shows.
     */
    public ChartPropertyManagerSettings()
    {
        _xAxis.resetToDefault();
        _primaryYAxis.resetToDefault();
        _secondaryYAxis.resetToDefault();
        _chartDim.resetToDefault();
    }

    /**
     * The getters return the held objects, so callers change these settings in place.
     */
    public ChartPropertyManagerAxisSettings getXAxis()
    {
        return _xAxis;
    }

    public ChartPropertyManagerAxisSettings getPrimaryYAxis()
    {
        return _primaryYAxis;
    }

    public ChartPropertyManagerAxisSettings getSecondaryYAxis()
    {
        return _secondaryYAxis;
    }

    public ChartPropertyManagerAxisSettings getChartDim()
    {
        return _chartDim;
    }

    public int getSelectedTab()
    {
        return _selectedTab;
    }

    public int getSelectedTitleTab()
    {
        return _selectedTitleTab;
    }

    public void setSelectedTitleTab(int i)
    {
        _selectedTitleTab = i;
    }
}
