/*
 * Checked exception for verification processing failures, created either without detail or with a
 * message text passed straight to Exception.
 */
package ohd.hseb.rfc.ivp.core;

public class VerificationProcessorException extends Exception {
    private static final long serialVersionUID = 1L;
    static final String CLASSNAME="VerificationProcessorException";
    
   //No-Arg constructor
   public VerificationProcessorException() {
     super();
   }

   //Constructor that accepts a message
   public VerificationProcessorException(String message)
   {
      // Exception stores the message, so callers read it back through getMessage().
      super(message);
   }
}
