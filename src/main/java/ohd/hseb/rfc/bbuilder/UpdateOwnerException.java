package ohd.hseb.rfc.bbuilder;

/**
 * This generic exception plays the role of encompassing any kind of 
 * exception that might be thrown by an owner as a result of an attempt
 * by an object to transmit information to it via updateOwner()
 */
public class UpdateOwnerException extends Exception {
	
	private static final long serialVersionUID = 1L;
	/**
     * The name of this class
     */
    static final String CLASSNAME = "UpdateOwnerException";

/*-------------------------------------------------------------*/
/*       UpdateOwnerException     (constructor)                */
/*                                                             */
/* This constructor allows you to create an exception with a    */
/* simple message.                                             */
/*-------------------------------------------------------------*/
    public UpdateOwnerException(String message) {
        // The message is available through getMessage().
        super(message);
    }
    
/*-------------------------------------------------------------*/
/*       UpdateOwnerException     (constructor)                */
/*                                                             */
/* This constructor does nothing but allow you to create the   */
/* exception.                                                  */
/*-------------------------------------------------------------*/
    public UpdateOwnerException() {
        super();
    }
 
}
