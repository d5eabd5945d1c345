package ohd.hseb.rfc.chart.props;

import ohd.hseb.rfc.util.batch.InputToken;

/**
 * The format of date axis labels, in the chart library's {value|format} codes (yyyy year, mm
 * month, dd day, hh hour, nn minute), stored in a template file under one token.
 */
public class DateFormatProperty extends AbstractProperty
{
    private static final String DEFAULT_FORMAT = "mm/dd hh:nn";

    private String _formatString;

    public DateFormatProperty()
    {
        _formatString = DEFAULT_FORMAT;
    }

    public DateFormatProperty(DateFormatProperty base)
    {
        // copyFrom sets every field, including the format.
        copyFrom(base);
    }

    public String getFormatString()
    {
        return _formatString;
    }

    @Override
    public void copyFrom(ChartProperty base)
    {
        super.copyFrom(base);
        _formatString = ((DateFormatProperty) base).getFormatString();
    }

    @Override
    public void readInPropertyFromString(String value) throws ChartPropertyException
    {
        // The value is stored as given; it is not checked against the format codes.
        _formatString = value;
        _propertyIsDefaultValue = false;
    }

    @Override
    public String writePropertyToString()
    {
        // Only the first template token is written.
        return new InputToken(_templateFileTokens[0], _formatString).computeCommandLine();
    }
}
