package ohd.hseb.rfc.chart;

/**
 * This interface should be implemented for all classes wishing to supply
 * data for charts.
 * 
 */
public interface ChartDataSource
{
   /// Indicates Cartesian coordinate system if plotting on x-axis of data.
   public static final int XAXIS_NUMERICAL = 1;
   /// Indicates date coordinate system if plotting on x-axis of data.
   public static final int XAXIS_DATES = 0;
   /// Indicates label coordinate system if plotting on x-axis of data.
   public static final int XAXIS_POINT_LABELS = 2;
   /// Sentinel value indicating there is a "hole" in the data
   public static final double HOLE_VALUE = 1.7E308d;

   /**
    * Retrieves the set of x-axis coordinate values for rendering in the chart.
    * @param index The series number of the x values desired.
    * 
    * @return series of x-variables in array form.
    */
   public double[] getXSeries(int index);

   /**
    * Retrieves the set of y-axis coordinate values for rendering in the chart.
    * 
    * @param index The series number of the y values desired.
    * 
    * @return series of y-variables in array form.
    */
   public double[] getYSeries(int index);

   /**
    * Returns labels associated with each of the points. Used only when
    * configured for label coordinate system (ChartDataSource.XAXIS_POINT_LABELS)
    */
   public String[] getPointLabels();

   /**
    * Sets the point labels. Used only when configured for label coordinate
    * system (ChartDataSource.XAXIS_POINT_LABELS)
    * @param pointLabels The labels for each data point.
    */
   public void setPointLabels(String[] pointLabels);

   /**
    * @return the labels for each data series.
    */
   public String[] getSeriesLabels();

   /**
    * Sets labels for each data series.
    * @param seriesLabels The label name for the series along the horizontal axis.
    */
   public void setSeriesLabels(String[] seriesLabels);

   /**
    * Retrieves the plot type associated with each data series.
    * 
    * @return Should return a series of values of value like:
    *              <br>RalriTia.Chart.NoValue
    *              <br>RalriTia.Chart.LineSide
    *              <br>RalriTia.Chart.BarSide
    *              <br>RalriTia.Chart.SplineSide
    *              <br>RalriTia.Chart.StepLineSide          
    *              <br>RalriTia.Chart.AreaLineSide       
    */
   public int[] getSeriesPlotTypes();

   /**
    * Allows setting of the series plot types.
    * 
    * @param plotTypes The plot types of the data series.
    */
   public void setSeriesPlotTypes(int[] plotTypes);

   /**
    * @return  int defining the type of x-axis coordinate system to be used.
    */
   public int getXAxisMode();

   /**
    * Sets the x-axis mode :
    * <br>XAXIS_NUMERICAL<br>
    * <br>XAXIS_DATES<br>
    * <br>XAXIS_POINT_LABELS<br>
    *  
    * @param mode: can be numerical, dates or point labels.
    */
   public void setXAxisMode(int mode);

   /**
    * @return true if x-axis is configured for label coordinate system; false otherwise.
    * Provides a convenience for looking at the x-axis mode.
    */
   public boolean isXAxisPointLabels();

   /**
    * @return true if x-axis is configured for date coordinate system; false otherwise.
    * Provides a convenience for looking at the x-axis mode.
    */
   public boolean isXAxisDates();

   /**
    * @return true if x-axis is configured for Cartesian coordinate system; false otherwise.
    * Provides a convenience for looking at the x-axis mode.
    */
   public boolean isXAxisNumerical();

   /**
    * Find the largest plot value.
    * @param trimForMissing If set to true, the search will be carried out in a way that will recognize
    *       missing data. Should be false if this fact is ignored (it will run faster if false).
    * @return the largest plot value recognizable/available.
    */
   public double findLargestPlotValue(boolean trimForMissing);

   /**
    * Find the smallest plot value.
    * @param trimForMissing If set to true, the search will be carried out in a way that will recognize
    *       missing data. Should be false if this fact is ignored (it will run faster if false).
    * @return the smallest plot value recognizable/available.
    */
   public double findSmallestPlotValue(boolean trimForMissing);

   
} // interface ChartDataSource
