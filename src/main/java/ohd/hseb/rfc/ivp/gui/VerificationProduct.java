/*
 * Holds one verification product: its ID number, its pairs data source, a chart manager that stays
 * null until setChartMgr is called, and a text identifier that starts empty. A synchronized static
 * counter hands out sequential ID numbers for new products. getBatchTokens works only after a
 * chart manager is set and only if that manager's drawer is an IVPStatChartDrawer.
 */
package ohd.hseb.rfc.ivp.gui;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.ivp.chart.IVPStatChartDrawer;
import ohd.hseb.rfc.ivp.chart.IVPStatChartMgr;
import ohd.hseb.rfc.util.misc.HString;

/** This is designed to be a container class for holding the verification product and all of its information.
*/
public class VerificationProduct
{
	private static int NEW_PRODUCT_ID_NUMBER = 1;

	private Integer _idNumber;
	private String _identifier;
	private PairsDataSource _dataSource;
	private IVPStatChartMgr _chartMgr;
	
	public VerificationProduct(Integer idNumber, PairsDataSource dataSource)
	{
		_idNumber = idNumber;
		_dataSource = dataSource;
		_chartMgr = null;
		_identifier = "";
	}


    /**
     * Uses no instance state. IDs below 999 are fitted to a three-character field and any spaces
     * become '0'. IDs of 999 or more are appended as they are.
     */
    public String constructInitialChartIdString(Integer idNumber)
    {
    	String chartIdentString = "Chart #" + idNumber;
    	if (idNumber.intValue() < 999)
    	{
    		// Zero-pad the number to three digits
    		String chartNumberStr = HString.formatStringToFieldWidth(3, idNumber + "", false);
    		chartIdentString = "Chart #" + chartNumberStr.replace(' ', '0');
    	}
    	return chartIdentString;
    }


	public String toString()
	{
		return "[ ID = " + _idNumber + "; data source = " + _dataSource +
		       "; chart created = " + (_chartMgr != null) + "]";
	}


	// Setters -------------------------------------------------------------------
	
	public void setChartMgr(IVPStatChartMgr chartMgr)
	{
		_chartMgr = chartMgr;
	}
	
	public void setIdentifier(String ident)
	{
		_identifier = ident;
	}
	
	
	// Getters-------------------------------------------------------------------
	
	public Integer getIdNumber()
	{
		return _idNumber;
		
	}
	public PairsDataSource getDataSource()
	{
		return _dataSource;
	}
	
	public IVPStatChartMgr getChartMgr()
	{
		return _chartMgr;
	}
	
	public String getIdentifier()
	{
		return _identifier;
	}

	public CommandList getBatchTokens()
	{
	    // Throws NullPointerException if no chart manager has been set yet.
	    return ((IVPStatChartDrawer)getChartMgr().getChartDrawer()).getInputTokens();
	}
	
	// Static methods last ---------------------------------------------------------
	
	public static synchronized int getNextIdentificationNumber()
	{
		// Increments first, then returns the old value. With the counter at 1, this call returns 1
		// and leaves 2 for the next caller.
		NEW_PRODUCT_ID_NUMBER++;
		return (NEW_PRODUCT_ID_NUMBER - 1);
	}
	
    public static synchronized void setNewProductIdNumber(int number)
    {
    	// The given number is the one the next getNextIdentificationNumber call returns.
    	NEW_PRODUCT_ID_NUMBER = number;
    }
	

}
