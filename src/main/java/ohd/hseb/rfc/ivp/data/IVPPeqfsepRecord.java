package ohd.hseb.rfc.ivp.data;

/**
 * One row of peqfsep: a day of 6-hourly forecast values, filling hours 0, 6, 12 and 18 of the
 * slots of IVPPehfsepRecord.
 */
public class IVPPeqfsepRecord extends IVPPehfsepRecord
{
	/**
	 * Only the type differs; the hours the row does not fill keep MISSING.
	 */
	private static final long serialVersionUID = 1L;
}
