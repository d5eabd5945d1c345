package ohd.hseb.rfc.chart;

/**
 * General chart creation exception passing single string message.
 *
 */
public class ChartCreationException extends Exception
{
   /**
    * Fixed version id so serialized instances stay compatible while the class shape is unchanged.
    */
   private static final long serialVersionUID = 1L;

   /** Construct a generic exception. */
   public ChartCreationException()
   {}

   /** Construct an exception with a logged message. */
   public ChartCreationException(String message)
   {
      super(message);
   }

} // class ChartCreationException
