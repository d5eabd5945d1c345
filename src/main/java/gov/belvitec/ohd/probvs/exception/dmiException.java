package gov.belvitec.ohd.probvs.exception;

/**
 * Custom exception class used in the probVerDMI.java class.
 **/
public class dmiException extends Exception {

	/**
	 * The message is kept in its own field instead of being passed to Exception, so getMessage()
	 * returns null; callers must read it through getDmiErrorMessage().
	 */
	private static final long serialVersionUID = 1L;
	String dmiErrorMessage = null;
	
	/** 
	 * Constructor for the probVerDMI exception.  A Default error message
	 * will be assigned to the exception if no message is passed in during
	 * construction.
	 * **/
	public dmiException() {
		// The default ends in a newline so it can be printed directly to the console.
		dmiErrorMessage = "An unknown error occured in the probVerDMI class.\n";
	}
	
	/**
	 * Constructor for the probVerDMI exception.  The input error message string
	 * will be assigned to the exception.
	 * @param errorMessage - error message provided by the programmer for more verbose
	 * information when displaying the error to the console.
	 **/
	public dmiException(String errorMessage) {
		dmiErrorMessage = errorMessage;
	}
	
	/**
	 * Return the error message.
	 * @return dmiErrorMessage
	 **/
	public String getDmiErrorMessage() {
		return dmiErrorMessage;
	}

	/**
	 * Set a new error message.
	 * @param dmiErrorMessage
	 **/
	public void setDmiErrorMessage(String dmiErrorMessage) {
		this.dmiErrorMessage = dmiErrorMessage;
	}
	
	
}
