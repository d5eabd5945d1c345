package ohd.hseb.rfc.ivp.data;

import ohd.hseb.db.Database;

/**
 * Reads rows of peqfsep into IVPPeqfsepRecord; its value columns z0000, z0600, z1200 and z1800 go
 * to hours 0, 6, 12 and 18.
 */
public class IVPPeqfsepTable extends IVPPehfsepTable
{
	private static final long serialVersionUID = 1L;

	public static final String CLASSNAME = "IvpPeqfsepTable";

	public IVPPeqfsepTable(Database database)
	{
		super(database, "peqfsep");
	}

	/**
	 * Makes the inherited readRecord fill an IVPPeqfsepRecord; the column names alone pick the
	 * hours.
	 */
	protected IVPPehfsepRecord createRecord()
	{
		return new IVPPeqfsepRecord();
	}
}
