package ohd.hseb.rfc.chart.props;

import ohd.hseb.rfc.util.batch.SystemSettings;

/**
 * Base of the chart properties: the link to the default property, the flag telling whether the
 * value is still the default one, and the template file token(s) the value is stored under.
 */
public abstract class AbstractProperty implements ChartProperty
{
    /** false once the value was changed by the user or read from a template */
    protected boolean _propertyIsDefaultValue = true;

    /** the template file tokens; most properties use only the first */
    protected String[] _templateFileTokens;

    /**
     * May be null; then resetThisToDefault leaves the property unchanged.
     */
    private ChartProperty _defaultChartProperty;

    public ChartProperty getDefaultChartProperty()
    {
        return _defaultChartProperty;
    }

    public void setDefaultChartProperty(ChartProperty p)
    {
        _defaultChartProperty = p;
    }

    public boolean isThisPropertyDefault()
    {
        return _propertyIsDefaultValue;
    }

    /**
     * Copies the default property's values into this one; the default link and the template
     * tokens stay this property's own. Without a default property nothing changes.
     */
    public void resetThisToDefault()
    {
        ChartProperty defaultProperty = _defaultChartProperty;
        if (defaultProperty == null)
        {
            return;
        }
        // copyFrom would overwrite the default link and tokens with the default's own, so they are
        // kept here and put back.
        String[] tokens = _templateFileTokens;
        copyFrom(defaultProperty);
        _defaultChartProperty = defaultProperty;
        _templateFileTokens = tokens;
        // Set after copyFrom, which copies the default's flag.
        _propertyIsDefaultValue = true;
    }

    /**
     * Copies the default flag, the default link and the template tokens; subclasses copy their
     * values.
     */
    public void copyFrom(ChartProperty base)
    {
        // base must be an AbstractProperty or this throws ClassCastException. The token array is
        // shared, not copied.
        AbstractProperty prop = (AbstractProperty) base;
        _propertyIsDefaultValue = prop._propertyIsDefaultValue;
        _defaultChartProperty = prop._defaultChartProperty;
        _templateFileTokens = prop._templateFileTokens;
    }

    /**
     * Reads the value of the first template token and, when it is not empty, passes it to
     * readInPropertyFromString.
     */
    public boolean readInPropertyFromTemplateFile(SystemSettings settings) throws ChartPropertyException
    {
        // Only the first token is read; properties with several tokens override this method. An
        // empty value counts as missing and changes nothing.
        String value = settings.getSettingString(_templateFileTokens[0]);
        if (value == null || value.length() == 0)
        {
            return false;
        }
        readInPropertyFromString(value);
        return true;
    }

    /**
     * Properties kept under several tokens read them in readInPropertyFromTemplateFile instead.
     */
    public void readInPropertyFromString(String value) throws ChartPropertyException
    {
    }

    public abstract String writePropertyToString();

    public void setTemplateFileTokens(String token)
    {
        // Wraps the single token so _templateFileTokens[0] always holds it.
        _templateFileTokens = new String[] { token };
    }

    public void setTemplateFileTokens(String[] tokens)
    {
        _templateFileTokens = tokens;
    }
}
