package ohd.hseb.rfc.ivp.data;

//--------------------------------------------------------------------------------
public class ObsDataHandlerException extends Exception
{

	/**
	 * Thrown by ObsDataHandler.loadData for a failed query, carrying only a message.
	 */
	private static final long serialVersionUID = 1L;
	static final String CLASSNAME = "ObsDataHandlerException";

	//--------------------------------------------------------------------------------
	public ObsDataHandlerException ( String s )
	{
		// s becomes getMessage(); a null s gives a null message.
		super ( s );
	}
}
