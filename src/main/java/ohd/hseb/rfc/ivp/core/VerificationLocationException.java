package ohd.hseb.rfc.ivp.core;

/**
 * Thrown when a vfyruninfo row or a bounds string cannot make a VerificationLocation.
 */
public class VerificationLocationException extends java.lang.Exception
{
	private static final long serialVersionUID = 1L;
	static final String CLASSNAME = "VerificationLocationException";

	/**
	 * The message is passed through as given, and no cause is attached.
	 */
	public VerificationLocationException( String s )
	{
		super( s );
	}
}
