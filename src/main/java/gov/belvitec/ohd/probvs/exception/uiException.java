package gov.belvitec.ohd.probvs.exception;

/**
 * Custom exception class used with the user interface class.
 * */
public class uiException extends Exception{

	/**
	 * The text is held here, not in Exception, so getMessage() is null; read it through
	 * getUiErrorMessage().
	 */
	private static final long serialVersionUID = 1L;
	String uiErrorMessage = null;
	
	/**
	 * Constructor for the uiException with a default error message.
	 * **/
	public uiException(){
		uiErrorMessage = "An unknown error has occured in the user interface class.\n";
	}
	
	/**
	 * Constructor for the uiException with a custom error message.
	 * @param errorMessage - error message assigned to this exception.
	 * **/
	public uiException(String errorMessage){
		// Null is accepted and returned unchanged by the getter.
		uiErrorMessage = errorMessage;
	}

	/**
	 * Return the error message.
	 * @return uiErrorMessage
	 * **/
	public String getUiErrorMessage() {
		return uiErrorMessage;
	}

	/**
	 * Set a new error message.
	 * @param uiErrorMessage
	 * **/
	public void setUiErrorMessage(String uiErrorMessage) {
		this.uiErrorMessage = uiErrorMessage;
	}
	
}
