package ohd.hseb.rfc.ivp.data;

/**
 * One row of pedcsep, the forecasts whose type-source starts with 'C'. Its columns are those of
 * pedfsep.
 */
public class IVPPedcsepRecord extends IVPPedfsepRecord
{
	/**
	 * Adds no fields; only the type tells pedcsep rows from pedfsep ones.
	 */
	private static final long serialVersionUID = 1L;
}
