package ohd.hseb.rfc.chart.propmgr;

/**
 * <pre>
 * SYSTEM: ohd.hseb.rfc.chart.propmgr.ChartPropertyManagerAxisSettings
 * MODULE: ChartPropertyManagerAxisSettings
 * 
 * DESCRIPTION: Class which stores the slider settings for an Axis on the ChartDrawer.
 *
 * @see ohd.hseb.rfc.chart.propmgr.ChartPropertyManagerSettings
 * </pre>
 */
public class ChartPropertyManagerAxisSettings
{
  private static final long serialVersionUID = 1L;
  
	/**
	 * The upper and lower sliders each have their own range, tick spacing and scale.
	 */
	private int _upperSliderMax;
	private int _upperSliderMin;
	private int _lowerSliderMax;
	private int _lowerSliderMin;
	private int _upperSliderMajor;
	private int _upperSliderMinor;
	private int _lowerSliderMajor;
	private int _lowerSliderMinor;
	private double _upperSliderScale;
	private double _lowerSliderScale;
  
  /**
   * Constructor ChartPropertyManagerAxisSettings
   */
  public ChartPropertyManagerAxisSettings()
  {
  	// Every field starts at -999, which differs from resetToDefault. Callers call resetToDefault
  	// or the setters to get other values.
  	_upperSliderMax = -999;
  	_upperSliderMin = -999;
		_lowerSliderMax = -999;
		_lowerSliderMin = -999;
		_upperSliderMajor = -999;
		_upperSliderMinor = -999;
		_lowerSliderMajor = -999;
		_lowerSliderMinor = -999;
		_upperSliderScale = -999.0;
		_lowerSliderScale = -999.0;

  }
  
  /**
   * Used to reset all of the slider bounds to a default value.
   */
  public void resetToDefault()
  {
  	// The defaults give a range of -900..900, a span of 1800. With major ticks every 100 that is
  	// 18 major intervals, and minor ticks every 10 give 10 minor steps per major interval.
  	setUpperSliderMax(900);
  	setUpperSliderMin(-900);
		setLowerSliderMax(900);
		setLowerSliderMin(-900);
		setUpperSliderMajor(100);
		setUpperSliderMinor(10);
		setLowerSliderMajor(100);
		setLowerSliderMinor(10);
		setUpperSliderScale(1.0);
		setLowerSliderScale(1.0);
  }

  /**
   * Gets the upper slider's maximum bound
   *
   * @return int
   */  
  public int getUpperSliderMax()
  {
  	return _upperSliderMax;
  }

  /**
   * Gets the upper slider's minimum bound
   *
   * @return int
   */  
  public int getUpperSliderMin()
  {
  	return _upperSliderMin;
  }

  /**
   * Gets the lower slider's maximum bound
   *
   * @return int
   */  
  public int getLowerSliderMax()
  {
  	return _lowerSliderMax;
  }

  /**
   * Gets the lower slider's minimum bound
   *
   * @return int
   */  
  public int getLowerSliderMin()
  {
  	return _lowerSliderMin;
  }

  /**
   * Gets the upper slider's major tick marks
   *
   * @return int
   */  
  public int getUpperSliderMajor()
  {
  	return _upperSliderMajor;
  }

  /**
   * Gets the upper slider's minor tick marks
   *
   * @return int
   */  
  public int getUpperSliderMinor()
  {
  	return _upperSliderMinor;
  }

  /**
   * Gets the lower slider's major tick marks
   *
   * @return int
   */  
  public int getLowerSliderMajor()
  {
  	return _lowerSliderMajor;
  }

  /**
   * Gets the lower slider's minor tick marks
   *
   * @return int
   */  
  public int getLowerSliderMinor()
  {
  	return _lowerSliderMinor;
  }

  /**
   * Gets the scale of the upper slider
   *
   * @return double
   */  
  public double getUpperSliderScale()
  {
  	return _upperSliderScale;
  }

  /**
   * Gets the scale of the lower slider
   *
   * @return double
   */  
  public double getLowerSliderScale()
  {
  	return _lowerSliderScale;
  }
  
  /**
   * Sets the maximum bound value of the upper slider.
   *
   * @param value int
   */  
  public void setUpperSliderMax(int value)
  {
  	// None of the setters validate, so nothing enforces min below max or minor no larger than
  	// major.
  	_upperSliderMax = value;
  }

  /**
   * Sets the minimum bound value of the upper slider.
   *
   * @param value int
   */  
  public void setUpperSliderMin(int value)
  {
  	_upperSliderMin = value;
  }

  /**
   * Sets the maximum bound value of the lower slider.
   *
   * @param value int
   */  
  public void setLowerSliderMax(int value)
  {
  	_lowerSliderMax = value;
  }

  /**
   * Sets the minimum bound value of the lower slider.
   *
   * @param value int
   */
  public void setLowerSliderMin(int value)
  {
  	_lowerSliderMin = value;
  }

  /**
   * Sets the major tickmarks value of the upper slider.
   *
   * @param value int
   */  
  public void setUpperSliderMajor(int value)
  {
  	_upperSliderMajor = value;
  }

  /**
   * Sets the minor tick marks value of the upper slider.
   *
   * @param value int
   */
  public void setUpperSliderMinor(int value)
  {
  	_upperSliderMinor = value;
  }

  /**
   * Sets the major tickmarks value of the lower slider.
   *
   * @param value int
   */  
  public void setLowerSliderMajor(int value)
  {
  	_lowerSliderMajor = value;
  }

  /**
   * Sets the minor tick marks value of the lower slider.
   *
   * @param value int
   */
  public void setLowerSliderMinor(int value)
  {
  	_lowerSliderMinor = value;
  }

  /**
   * Sets the scale of the upper slider.
   *
   * @param value double
   */
  public void setUpperSliderScale(double value)
  {
  	_upperSliderScale = value;
  }

  /**
   * Sets the scale of the lower slider.
   *
   * @param value double
   */
  public void setLowerSliderScale(double value)
  {
  	_lowerSliderScale = value;
  }

}
