package ohd.hseb.rfc.ivp.data;

/**
 * Thrown when pairs cannot make a VerificationData.
 */
public class VerificationDataException extends java.lang.Exception
{
	private static final long serialVersionUID = 1L;
	static final String CLASSNAME = "VerificationDataException";

	/**
	 * Keeps only the message; no cause is chained.
	 */
	public VerificationDataException( String s )
	{
		super( s );
	}
}
