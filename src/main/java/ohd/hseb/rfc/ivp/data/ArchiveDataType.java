package ohd.hseb.rfc.ivp.data;

/**
 * The data type of a physical element of the archive (a PE such as HG).
 */
public class ArchiveDataType
{
	static final String CLASSNAME = "ArchiveDataType";

	/**
	 * Kept as given; nothing here checks the PE.
	 */
	private String _pe;

	public ArchiveDataType(String pe)
	{
		_pe = pe;
	}
}
