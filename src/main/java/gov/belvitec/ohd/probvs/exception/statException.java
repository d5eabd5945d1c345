package gov.belvitec.ohd.probvs.exception;

/**
 * Custom exception class used in the statModule.java class.
 **/
public class statException extends Exception{

	/**
	 * The message lives in this field, not in Exception, so getMessage() stays null; use
	 * getStatErrorMessage().
	 */
	private static final long serialVersionUID = 1L;
	String statErrorMessage = null;
	
	/**
	 * Constructor for the statModule exception.  A default error message
	 * will be assigned to this exception if no message is given during
	 * the construction phase.
	 **/
	public statException(){
		statErrorMessage = "An unknown error has occured in the statModule class.\n";
	}
	
	/** 
	 * Constructor for statModule exception.  The passed error message
	 * will be assigned to statErrorMessage.
	 * @param errorMessage - Programmer supported error message.
	 **/
	public statException(String errorMessage){
		// A null argument is stored as is, so getStatErrorMessage() can return null.
		statErrorMessage = errorMessage;
	}

	/**
	 * Return the error message associated with this exception.
	 * @return statErrorMessage
	 **/
	public String getStatErrorMessage() {
		return statErrorMessage;
	}

	/**
	 * Set a new error message.
	 * @param statErrorMessage
	 **/
	public void setStatErrorMessage(String statErrorMessage) {
		this.statErrorMessage = statErrorMessage;
	}

	
}
