/*
 * Orders verification products by ascending integer id number, for sorts that take a Comparator.
 */
package ohd.hseb.rfc.ivp.batch;

import java.util.Comparator;

import ohd.hseb.rfc.ivp.gui.VerificationProduct;

/**
 * Compares the product ID numbers for two verification products.
 * @see VerificationProduct
 */
public class ProductIdNumberComparator implements Comparator
{
	/**
	 * Casts both arguments to VerificationProduct, so any other type throws ClassCastException.
	 * Equal ids compare as 0.
	 */
	public int compare(Object obj1, Object obj2)
	{
		VerificationProduct prod0 = (VerificationProduct) obj1;
		VerificationProduct prod1 = (VerificationProduct) obj2;

		if (prod0.getIdNumber().intValue() < prod1.getIdNumber().intValue())
		{
			return -1;
		}
		else if (prod0.getIdNumber().intValue() > prod1.getIdNumber().intValue())
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}
}
