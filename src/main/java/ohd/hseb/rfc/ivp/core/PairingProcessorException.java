package ohd.hseb.rfc.ivp.core;

/**
 * Holds an IVP specific exception relating to pairing data.
 * 
 *
*/
public class PairingProcessorException extends java.lang.Exception
{	
	private static final long serialVersionUID = 1L;
	static final String CLASSNAME = "ObsDataHandlerException";
	
	public PairingProcessorException()
	{
		super();
	}
	
	/**
	 * Carries the reason text that buildPairs logs before skipping the row.
	 */
	public PairingProcessorException( String s )
	{
		super( s );
	}
}
