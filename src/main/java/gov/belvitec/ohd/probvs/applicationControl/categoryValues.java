package gov.belvitec.ohd.probvs.applicationControl;

/**
 * The values of one flow category of one forecast: its upper flow bound, the forecast
 * probability of the category and the cumulative probability up to it, the observed indicator
 * (1 in the category holding the observation) and its running sum, and (CumProbability -
 * CumObserved)^2.
 */
public class categoryValues
{
	double _flowCategoryMax;
	double _probability;
	double _cumProbability;
	double _observed;
	double _cumObserved;
	/**
	 * Example: a cumulative probability of 0.75 and a cumulative observed of 1 give (0.75 - 1)^2 =
	 * 0.0625.
	 */
	double _diffSquared;

	public categoryValues(double flowCategoryMax, double cumProbability)
	{
		// The probability, the observed value, its sum and the squared difference start at 0 until
		// set.
		_flowCategoryMax = flowCategoryMax;
		_cumProbability = cumProbability;
	}

	public double getFlowCategoryMax() {
		return _flowCategoryMax;
	}

	public void setFlowCategoryMax(double flowCategoryMax) {
		_flowCategoryMax = flowCategoryMax;
	}

	public double getProbability() {
		return _probability;
	}

	public void setProbability(double probability) {
		_probability = probability;
	}

	public double getCumProbability() {
		return _cumProbability;
	}

	public void setCumProbability(double cumProbability) {
		_cumProbability = cumProbability;
	}

	public double getObserved() {
		return _observed;
	}

	public void setObserved(double observed) {
		_observed = observed;
	}

	public double getCumObserved() {
		return _cumObserved;
	}

	public void setCumObserved(double cumObserved) {
		_cumObserved = cumObserved;
	}

	public double getDiffSquared() {
		return _diffSquared;
	}

	public void setDiffSquared(double diffSquared) {
		_diffSquared = diffSquared;
	}
}
