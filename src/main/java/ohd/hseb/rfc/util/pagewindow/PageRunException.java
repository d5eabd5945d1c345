package ohd.hseb.rfc.util.pagewindow;

/**
 * Thrown by a page when its Run step cannot be done.
 */
public class PageRunException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PageRunException( String message )
	{
		// Only a message is carried; no cause is chained.
		super( message );
	}
}
