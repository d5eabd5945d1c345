package ohd.hseb.rfc.chart.props;

import ohd.hseb.rfc.util.batch.SystemSettings;

/**
 * One chart property: a value that has a default property to fall back on and that is read from
 * and written to a chart template file under its template file token(s).
 */
public interface ChartProperty
{
    public ChartProperty getDefaultChartProperty();

    public void setDefaultChartProperty(ChartProperty p);

    public boolean isThisPropertyDefault();

    /**
     * Takes the default property's values back.
     */
    public void resetThisToDefault();

    /**
     * Copies base's values into this property; the shown implementations require base to be of the
     * same class.
     */
    public void copyFrom(ChartProperty base);

    /**
     * @return true if the settings held a value for this property
     */
    public boolean readInPropertyFromTemplateFile(SystemSettings settings) throws ChartPropertyException;

    /**
     * Parses one value as found in a template file.
     */
    public void readInPropertyFromString(String value) throws ChartPropertyException;

    public String writePropertyToString();

    public void setTemplateFileTokens(String token);

    public void setTemplateFileTokens(String[] tokens);
}
