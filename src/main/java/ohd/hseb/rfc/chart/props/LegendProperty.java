/*
 * Holds the legend's title label, box, in-plot flag and two ordered lists of SeriesProperty.
 * getAllEntries and getEntry index the series as one sequence, primary then secondary. The default
 * flag, reset and template reading go through that sequence, and default links pair series by
 * position in it. Writing lists only the series that are not default, so the sequence order
 * decides which default series each one is compared with.
 */
package ohd.hseb.rfc.chart.props;

import java.util.ArrayList;
import java.util.List;

import ohd.hseb.rfc.util.batch.InputToken;
import ohd.hseb.rfc.util.batch.SystemSettings;

/**
 * The legend: its title, its box, and one SeriesProperty per plotted series, primary series
 * first. In a template file the "Legends" token lists the series tokens and each series has its
 * own line under its token (the series label without spaces).
 */
public class LegendProperty extends AbstractProperty
{
    private LabelProperty _legendTitleProps;
    private ChartBoxProperty _legendBoxProps;
    private boolean _showLegendInPlot;
    /**
     * The getters hand these lists out directly, so a caller adding to them changes this legend.
     */
    private List _primarySeries;
    private List _secondarySeries;

    public LegendProperty()
    {
        _legendTitleProps = new LabelProperty("Legend");
        _legendBoxProps = new ChartBoxProperty();
        _showLegendInPlot = true;
        _primarySeries = new ArrayList();
        _secondarySeries = new ArrayList();
    }

    public LegendProperty(LegendProperty base)
    {
        copyFrom(base);
    }

    public LabelProperty getLegendTitleProps()
    {
        return _legendTitleProps;
    }

    public ChartBoxProperty getLegendBoxProps()
    {
        return _legendBoxProps;
    }

    public boolean getShowLegendInPlot()
    {
        return _showLegendInPlot;
    }

    public void clearAllSeries()
    {
        _primarySeries.clear();
        _secondarySeries.clear();
    }

    public void addPrimarySeriesProperties(SeriesProperty p)
    {
        _primarySeries.add(p);
    }

    public void addSecondarySeriesProperties(SeriesProperty p)
    {
        _secondarySeries.add(p);
    }

    public List getPrimarySeriesSettings()
    {
        return _primarySeries;
    }

    public List getSecondarySeriesSettings()
    {
        return _secondarySeries;
    }

    /**
     * @return a new list of the primary series followed by the secondary series
     */
    public List getAllEntries()
    {
        // The list is new, but its elements are the same SeriesProperty objects, so changing an
        // entry changes the legend.
        List entries = new ArrayList(_primarySeries);
        entries.addAll(_secondarySeries);
        return entries;
    }

    /**
     * Example: with 3 primary series, i = 4 gives the secondary series at index 1; i past the end
     * makes the list's get throw IndexOutOfBoundsException.
     */
    public SeriesProperty getEntry(int i)
    {
        if (i < _primarySeries.size())
        {
            return (SeriesProperty) _primarySeries.get(i);
        }
        return (SeriesProperty) _secondarySeries.get(i - _primarySeries.size());
    }

    public int retrieveLargestSymbolSize()
    {
        // Starts at 0, so a legend with no series returns 0.
        int largest = 0;
        List entries = getAllEntries();
        for (int i = 0; i < entries.size(); i++)
        {
            largest = Math.max(largest, ((SeriesProperty) entries.get(i)).getSymbolSize());
        }
        return largest;
    }

    public void setPrimarySeriesLineAndSymbolSize(int lineWidth, int symbolSize)
    {
        setLineAndSymbolSize(_primarySeries, lineWidth, symbolSize);
    }

    public void setSecondarySeriesLineAndSymbolSize(int lineWidth, int symbolSize)
    {
        setLineAndSymbolSize(_secondarySeries, lineWidth, symbolSize);
    }

    private void setLineAndSymbolSize(List series, int lineWidth, int symbolSize)
    {
        for (int i = 0; i < series.size(); i++)
        {
            ((SeriesProperty) series.get(i)).setLineWidth(lineWidth);
            ((SeriesProperty) series.get(i)).setSymbolSize(symbolSize);
        }
    }

    /**
     * Also links each series to the default legend's series at the same position.
     */
    @Override
    public void setDefaultChartProperty(ChartProperty p)
    {
        super.setDefaultChartProperty(p);
        List entries = getAllEntries();
        for (int i = 0; i < entries.size(); i++)
        {
            // Series are paired by position only. If this legend has more series than the default
            // one, the extra series get a null default link.
            SeriesProperty defaultEntry = null;
            // p must be a LegendProperty; its entry list is rebuilt on each pass.
            if (p != null && i < ((LegendProperty) p).getAllEntries().size())
            {
                defaultEntry = ((LegendProperty) p).getEntry(i);
            }
            ((SeriesProperty) entries.get(i)).setDefaultChartProperty(defaultEntry);
        }
    }

    /**
     * The legend is default only while every series is.
     */
    @Override
    public boolean isThisPropertyDefault()
    {
        List entries = getAllEntries();
        for (int i = 0; i < entries.size(); i++)
        {
            if (!((SeriesProperty) entries.get(i)).isThisPropertyDefault())
            {
                // One changed series makes the whole legend non-default, whatever its own flag
                // says.
                return false;
            }
        }
        return super.isThisPropertyDefault();
    }

    /**
     * Resets every series to its default.
     */
    @Override
    public void resetThisToDefault()
    {
        List entries = getAllEntries();
        for (int i = 0; i < entries.size(); i++)
        {
            ((SeriesProperty) entries.get(i)).resetThisToDefault();
        }
        // Only the series are reset: the title, box and in-plot flag keep their values, and no
        // default legend is copied in. The flag is then set without checking that every series
        // became default.
        _propertyIsDefaultValue = true;
    }

    @Override
    public void copyFrom(ChartProperty base)
    {
        super.copyFrom(base);
        LegendProperty legend = (LegendProperty) base;
        // New objects through the copy constructors, so later edits to the copy's title, box or
        // series do not reach the base legend.
        _legendTitleProps = new LabelProperty(legend.getLegendTitleProps());
        _legendBoxProps = new ChartBoxProperty(legend.getLegendBoxProps());
        _showLegendInPlot = legend.getShowLegendInPlot();
        _primarySeries = copySeries(legend.getPrimarySeriesSettings());
        _secondarySeries = copySeries(legend.getSecondarySeriesSettings());
    }

    private List copySeries(List series)
    {
        List copy = new ArrayList();
        for (int i = 0; i < series.size(); i++)
        {
            copy.add(new SeriesProperty((SeriesProperty) series.get(i)));
        }
        return copy;
    }

    /**
     * Reads each series under its own token, if the "Legends" token is set.
     */
    @Override
    public boolean readInPropertyFromTemplateFile(SystemSettings settings) throws ChartPropertyException
    {
        String value = settings.getSettingString(_templateFileTokens[0]);
        if (value == null || value.length() == 0)
        {
            // Only the presence of a "Legends" value is checked; its series tokens are not parsed,
            // and no series is added or removed.
            return false;
        }
        List entries = getAllEntries();
        for (int i = 0; i < entries.size(); i++)
        {
            ((SeriesProperty) entries.get(i)).readInPropertyFromTemplateFile(settings);
        }
        // The legend is marked non-default and true is returned even if no series found its own
        // line.
        _propertyIsDefaultValue = false;
        return true;
    }

    /**
     * The "Legends" line, then the line of each series that is not default.
     */
    @Override
    public String writePropertyToString()
    {
        // Example: series with tokens A and B not default, all others default gives the line
        // "Legends A;B" followed by the A and B lines; if every series is default the token line
        // has an empty value and no series lines follow.
        String tokens = "";
        String lines = "";
        List entries = getAllEntries();
        for (int i = 0; i < entries.size(); i++)
        {
            SeriesProperty entry = (SeriesProperty) entries.get(i);
            if (!entry.isThisPropertyDefault())
            {
                // Uses the series' first token, reached through the protected field in the same
                // package.
                tokens += (tokens.length() > 0 ? ";" : "") + entry._templateFileTokens[0];
                lines += "\n" + entry.writePropertyToString();
            }
        }
        return new InputToken(_templateFileTokens[0], tokens).computeCommandLine() + lines;
    }
}
