package ohd.hseb.rfc.ivp.core;

/**
 * Thrown when a VerificationGroup cannot be made or copied.
 */
public class VerificationGroupException extends java.lang.Exception
{
	/**
	 * Fixed version id; the class adds only a static constant, which is not serialized.
	 */
	private static final long serialVersionUID = 1L;
	static final String CLASSNAME = "VerificationGroupException";

	public VerificationGroupException( String s )
	{
		super( s );
	}
}
