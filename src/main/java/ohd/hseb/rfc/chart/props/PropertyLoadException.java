package ohd.hseb.rfc.chart.props;

/**
*  PropertyLoadException contains an exception thrown by Property
*  loading operations.
*/

public class PropertyLoadException extends Exception
{
	/**
	 * Exception is Serializable, so a fixed serialVersionUID keeps serialized forms compatible.
	 */
	private static final long serialVersionUID = 1L;

public PropertyLoadException()
   {
      super();
   }

   public PropertyLoadException(String s)
   {
      super(s);
   }
}
