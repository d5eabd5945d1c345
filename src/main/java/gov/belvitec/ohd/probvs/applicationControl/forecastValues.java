package gov.belvitec.ohd.probvs.applicationControl;

import java.util.Vector;

/**
 * One forecast (one run year) as a statistic scores it: its categoryValues in ascending flow
 * order, the observation of that year and the score summed over the categories.
 */
public class forecastValues
{
	Integer _year;
	/**
	 * Starts empty. Callers fill it through getAllCategoryValues, which returns this same Vector.
	 */
	Vector _allCategoryValues = new Vector();
	double _observation;
	/**
	 * Starts at 0 until setSum is called.
	 */
	double _sum;

	public forecastValues(Integer year)
	{
		_year = year;
	}

	public Integer getYear() {
		return _year;
	}

	public Vector getAllCategoryValues() {
		return _allCategoryValues;
	}

	public double getObservation() {
		return _observation;
	}

	public void setObservation(double observation) {
		_observation = observation;
	}

	public double getSum() {
		return _sum;
	}

	public void setSum(double sum) {
		_sum = sum;
	}
}
