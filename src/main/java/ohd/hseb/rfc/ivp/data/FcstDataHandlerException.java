/*
 * Checked exception that FcstDataHandler throws for an unknown table name or a failed SQL
 * selection, carrying only a message.
 */
package ohd.hseb.rfc.ivp.data;

//--------------------------------------------------------------------------------
public class FcstDataHandlerException extends Exception
{

	private static final long serialVersionUID = 1L;
	static final String CLASSNAME = "ObsDataHandlerException";
	
	//--------------------------------------------------------------------------------
	public FcstDataHandlerException()
	{
		super();
	}
//--------------------------------------------------------------------------------
	  public FcstDataHandlerException ( String s )
	  {
		        super ( s );
	  }
}
