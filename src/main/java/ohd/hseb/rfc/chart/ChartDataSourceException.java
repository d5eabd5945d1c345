package ohd.hseb.rfc.chart;

/**
 * General chart data source exception passing single string message.
 * 
 */
public class ChartDataSourceException extends Exception
{
   /**
    * Fixed version id so serialized instances stay compatible while the class shape is unchanged.
    */
   private static final long serialVersionUID = 1L;

   /** Construct a generic exception. */
   public ChartDataSourceException()
   {}

   /** Construct an exception with a logged message. */
   public ChartDataSourceException(String message)
   {
      super(message);      
   }
}
