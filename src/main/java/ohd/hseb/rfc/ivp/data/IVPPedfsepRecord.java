/*
 * Carries the value columns of a pedfsep row beside the inherited forecast key; IVPPedcsepRecord
 * reuses it unchanged for pedcsep, and IVPPedcsepTable fills it one column per setter.
 */
package ohd.hseb.rfc.ivp.data;

/**
 * One row of pedfsep: the forecast key of IVPForecastRecord and one value. producttime and
 * postingtime are in milliseconds.
 */
public class IVPPedfsepRecord extends IVPForecastRecord
{
	private static final long serialVersionUID = 1L;

	/**
	 * The forecast value, read from column 12; no missing marker is set here, so a record whose
	 * value was never set holds 0.
	 */
	private double datavalue;
	private String shef_qualifier_code;
	private int quality_code;
	private String revision;
	private String product_id;
	/**
	 * Both times come from the table's date-time strings, converted by
	 * getLongTimeFromDateTimeString.
	 */
	private long producttime;
	private long postingtime;

	public double getDatavalue()
	{
		return datavalue;
	}
	public void setDatavalue(double value)
	{
		datavalue = value;
	}

	public String getShef_qualifier_code()
	{
		return shef_qualifier_code;
	}
	public void setShef_qualifier_code(String value)
	{
		shef_qualifier_code = value;
	}

	public int getQuality_code()
	{
		return quality_code;
	}
	public void setQuality_code(int value)
	{
		quality_code = value;
	}

	public String getRevision()
	{
		return revision;
	}
	public void setRevision(String value)
	{
		revision = value;
	}

	public String getProduct_id()
	{
		return product_id;
	}
	public void setProduct_id(String value)
	{
		product_id = value;
	}

	public long getProducttime()
	{
		return producttime;
	}
	public void setProducttime(long value)
	{
		producttime = value;
	}

	public long getPostingtime()
	{
		return postingtime;
	}
	public void setPostingtime(long value)
	{
		postingtime = value;
	}
}
