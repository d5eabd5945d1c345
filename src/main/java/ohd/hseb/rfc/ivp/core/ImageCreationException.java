package ohd.hseb.rfc.ivp.core;

/**
 * Thrown when an image that is required cannot be created.
 */
public class ImageCreationException extends Exception
{

   private static final long serialVersionUID = 1L;
   
   public ImageCreationException()
   {
      super();
   }

   /**
    * The message becomes the exception's detail message.
    */
   public ImageCreationException( String message )
   {
      super( message );
   }

}
