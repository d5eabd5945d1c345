package ohd.hseb.rfc.chart.props;

/**
 * ChartPropertyException is thrown when a chart property cannot be read.
 */
public class ChartPropertyException extends Exception
{
    /**
     * Exception is Serializable, so the id is fixed here.
     */
    private static final long serialVersionUID = 1L;

    public ChartPropertyException()
    {
        super();
    }

    public ChartPropertyException(String s)
    {
        super(s);
    }
}
