package ohd.hseb.rfc.ivp.batch;

/**
 * Holds an IVP specific exception relating to the processing of an IVP batch file.
 */
public class IVPBatchProcessorException extends java.lang.Exception
{
	/**
	 * Bumped only if the serialized form of this class changes.
	 */
	private static final long serialVersionUID = 1L;
	static final String CLASSNAME = "IVPBatchProcessorException";

	public IVPBatchProcessorException()
	{
		super();
	}

	/**
	 * IVPBatchProcessor passes this message on in a BatchFileException.
	 */
	public IVPBatchProcessorException( String s )
	{
		super( s );
	}
}
