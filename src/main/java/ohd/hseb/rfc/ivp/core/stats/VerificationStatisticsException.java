/*
 * Checked exception that the verification statistics classes throw for null inputs, invalid bounds
 * or empty data.
 */
package ohd.hseb.rfc.ivp.core.stats;

public class VerificationStatisticsException extends Exception
{
	private static final long serialVersionUID = 1L;

	static final String CLASSNAME = "VerificationStatisticsException";
	
	public VerificationStatisticsException()
	{
		
	}
	
	public VerificationStatisticsException(String s)
	{
		super(s);
	}
}
