package ohd.hseb.rfc.ivp.data;

/**
 * Thrown by VfypairsDataHandler when the query of vfypairs fails.
 */
public class VfypairsDataHandlerException extends java.lang.Exception
{
	private static final long serialVersionUID = 1L;
	static final String CLASSNAME = "VfypairsDataHandlerException";

	/**
	 * Keeps only the message text; the SQLException itself is not chained.
	 */
	public VfypairsDataHandlerException( String s )
	{
		super( s );
	}
}
