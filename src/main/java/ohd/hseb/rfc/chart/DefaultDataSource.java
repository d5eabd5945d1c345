package ohd.hseb.rfc.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart data source that holds its series in memory: each series has a label, a plot type, and
 * x and y values of the same length.
 */
public class DefaultDataSource implements ChartDataSource
{
   /** the missing-value code, which like HOLE_VALUE is no plot value */
   private static final double MISSING = -999.0;

   /**
    * The four lists run in parallel: index i of each holds series i's x values, y values, label
    * and plot type. Only addNumericalSeries grows them, so every setter can only replace existing
    * indexes.
    */
   private List _xSeries = new ArrayList();
   private List _ySeries = new ArrayList();
   private List _seriesLabels = new ArrayList();
   private List _seriesPlotTypes = new ArrayList();
   private String[] _pointLabels;
   private int _xAxisMode = XAXIS_NUMERICAL;

   /**
    * Adds a series at the next index.
    * 
    * @throws ChartDataSourceException if x and y are not of the same length
    */
   public void addNumericalSeries(String label, double[] x, double[] y, int plotType) throws ChartDataSourceException
   {
      // A null x or y array fails here with a NullPointerException before anything is added.
      if (x.length != y.length)
      {
         throw new ChartDataSourceException("Series " + label + " has " + x.length + " x values but " + y.length
               + " y values.");
      }
      _xSeries.add(x);
      _ySeries.add(y);
      _seriesLabels.add(label);
      _seriesPlotTypes.add(Integer.valueOf(plotType));
   }

   /**
    * The length match with the y values is checked only in addNumericalSeries, not here.
    */
   public void setXAxisSeries(int index, double[] x)
   {
      _xSeries.set(index, x);
   }

   public void setYAxisSeries(int index, double[] y)
   {
      _ySeries.set(index, y);
   }

   public double[] getXSeries(int index)
   {
      return (double[]) _xSeries.get(index);
   }

   public double[] getYSeries(int index)
   {
      return (double[]) _ySeries.get(index);
   }

   public String[] getPointLabels()
   {
      return _pointLabels;
   }

   public void setPointLabels(String[] p)
   {
      _pointLabels = p;
   }

   public String[] getSeriesLabels()
   {
      // This returns a new array, so changing it does not relabel any series.
      return (String[]) _seriesLabels.toArray(new String[_seriesLabels.size()]);
   }

   /**
    * Relabels the series from the first on.
    */
   public void setSeriesLabels(String[] s)
   {
      // s may be shorter than the series count. If it is longer, an IndexOutOfBoundsException is
      // thrown after the earlier labels are already set.
      for (int i = 0; i < s.length; i++)
      {
         _seriesLabels.set(i, s[i]);
      }
   }

   public int[] getSeriesPlotTypes()
   {
      int[] types = new int[_seriesPlotTypes.size()];
      for (int i = 0; i < types.length; i++)
      {
         types[i] = ((Integer) _seriesPlotTypes.get(i)).intValue();
      }
      return types;
   }

   public void setSeriesPlotTypes(int[] t)
   {
      for (int i = 0; i < t.length; i++)
      {
         _seriesPlotTypes.set(i, Integer.valueOf(t[i]));
      }
   }

   public int getXAxisMode()
   {
      return _xAxisMode;
   }

   public void setXAxisMode(int m)
   {
      _xAxisMode = m;
   }

   public boolean isXAxisPointLabels()
   {
      return _xAxisMode == XAXIS_POINT_LABELS;
   }

   public boolean isXAxisDates()
   {
      return _xAxisMode == XAXIS_DATES;
   }

   public boolean isXAxisNumerical()
   {
      return _xAxisMode == XAXIS_NUMERICAL;
   }

   /**
    * The largest x value (b true) or y value (b false) of all series, holes and missing values
    * left out; negative infinity if there is none. With point labels the x values are the label
    * positions 0 to n-1.
    */
   public double findLargestPlotValue(boolean b)
   {
      return findExtremePlotValue(b, 1);
   }

   /**
    * The smallest x value (b true) or y value (b false); positive infinity if there is none.
    */
   public double findSmallestPlotValue(boolean b)
   {
      return findExtremePlotValue(b, -1);
   }

   /**
    * @param sign 1 for the largest value, -1 for the smallest
    */
   private double findExtremePlotValue(boolean xValues, int sign)
   {
      // With point labels the x range is the label index range, whatever the x arrays hold. For
      // example, 5 labels give 0 to 4, and an empty label array gives -1 as largest and 0 as
      // smallest.
      if (xValues && isXAxisPointLabels() && _pointLabels != null)
      {
         return (sign > 0) ? _pointLabels.length - 1 : 0;
      }
      // This is negative infinity when searching for the largest and positive infinity when
      // searching for the smallest, so the first kept value replaces it.
      double extreme = sign * Double.NEGATIVE_INFINITY;
      List series = xValues ? _xSeries : _ySeries;
      for (int i = 0; i < series.size(); i++)
      {
         double[] values = (double[]) series.get(i);
         for (int j = 0; j < values.length; j++)
         {
            // Multiplying by sign lets one test serve both searches: for the smallest, -v >
            // -extreme means v < extreme. A NaN value is never picked, since comparisons with NaN
            // are false.
            if (values[j] != HOLE_VALUE && values[j] != MISSING && sign * values[j] > sign * extreme)
            {
               extreme = values[j];
            }
         }
      }
      return extreme;
   }
}
