package ohd.hseb.rfc.ivp.data;

//--------------------------------------------------------------------------------
public class VfyruninfoHandlerException extends Exception
{
	/**
	 * Thrown when the vfyruninfo rows cannot be read, carrying only a message.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The exception keeps only a message; no SQLException or VerificationLocationException cause
	 * is chained.
	 */
	static final String CLASSNAME = "VfyruninfoHandlerException";

	//--------------------------------------------------------------------------------
	public VfyruninfoHandlerException ( String s )
	{
		super ( s );
	}
}
