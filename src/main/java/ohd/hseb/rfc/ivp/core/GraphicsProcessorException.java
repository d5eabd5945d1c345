package ohd.hseb.rfc.ivp.core;

/**
 * Thrown when a graphics processor cannot be set up for a verification plot.
 */
public class GraphicsProcessorException extends Exception
{
   /**
    * Fixed version id; the class itself adds no fields to what Exception serializes.
    */
   private static final long serialVersionUID = 1L;

   public GraphicsProcessorException()
   {
      super();
   }

   public GraphicsProcessorException( String message )
   {
      super( message );
   }
}
