package ohd.hseb.rfc.ivp.chart;

import java.util.Vector;

import ohd.hseb.rfc.chart.ChartDrawer;
import ohd.hseb.rfc.chart.props.AxisLimitsAndSpacing;
import ohd.hseb.rfc.ivp.core.IVPGenericStringAdjustor;
import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.util.misc.HString;
import ohd.hseb.rfc.util.misc.SegmentedLine;

// class that implements the interface to allow the setting of chart properties
// for the IVP Special Charts (CDF, PDF, ROC, etc.)
public class IVPSpecialChartProperties extends IVPStatChartProperties
{
  private static final long serialVersionUID = 1L;

  static final String CLASSNAME = "IVPSpecialChartProperties";

  static final String TOK_YAXIS1_LINESIZE = "IVPSpecialChartPrimaryLineWidth";
  static final String TOK_YAXIS2_LINESIZE = "IVPSpecialChartSecondaryLineWidth";

  static final String TOK_YAXIS1_SYMBOLSIZE = "IVPSpecialChartPrimarySymbolSize";
  static final String TOK_YAXIS2_SYMBOLSIZE = "IVPSpecialChartSecondarySymbolSize";

  static final int IVPSTAT_DEFAULT_LINE_WIDTH = 1;  
  static final int IVPSTAT_DEFAULT_SYMBOL_SIZE = 5;  

  
  
  // contructor
  public IVPSpecialChartProperties(ChartDrawer owner)
  {
    super(owner);
  }  
  


  // fills in all the chart properties
  public void initializeChartProperties()
  {
    _plotInfo.getStatInfo(true).getSelectedBatchStat();
    
    loadSizeSettings("IVPStatChartWidth", 925,
                     "IVPStatChartHeight", 525);
    
    loadLabelSettings();
    
    loadPointLabelSettings();
    
    loadSeriesSettings("IVPStatChartPrimaryColors", "IVPStatChartPrimarySymbols", 
                       "IVPStatChartSecondaryColors", "IVPStatChartSecondarySymbols");
    
    loadSymbolLineSettings(TOK_YAXIS1_SYMBOLSIZE, IVPSTAT_DEFAULT_SYMBOL_SIZE,
                           TOK_YAXIS1_LINESIZE, IVPSTAT_DEFAULT_LINE_WIDTH,
                           TOK_YAXIS2_SYMBOLSIZE, IVPSTAT_DEFAULT_SYMBOL_SIZE,
                           TOK_YAXIS2_LINESIZE, IVPSTAT_DEFAULT_LINE_WIDTH);
    
    loadAxisLimitsSettings();
  }
  
  
  // initializes the axis limits for this chart based on the selected statistic
  // and the range of the plotted data.
  public void loadAxisLimitsSettings()
  {
    // Statistic names are compared ignoring case. Names matching none of the branches leave both
    // axes' limits unchanged.
    String selectedStatistic = _plotInfo.getStatInfo(true).getSelectedBatchStat();

    AxisLimitsAndSpacing limits = null;
    
    double largestValue = _chartDrawer.getPrimaryPlotData().findLargestPlotValue(true);    
    double smallestValue = _chartDrawer.getPrimaryPlotData().findSmallestPlotValue(true);
    
    // follow the recipe for x axis limits
    if (selectedStatistic.equalsIgnoreCase("CDFPLOT") ||
        selectedStatistic.equalsIgnoreCase("PDFPLOT"))
    {      
      getXAxisProps().getLimits().computeDefaultAxisLimits(false, largestValue, 
                                                          smallestValue, false, true);      
    }
    else if (selectedStatistic.equalsIgnoreCase("ROCPLOT"))
    {
      // probability axis from 0 to 1
      getXAxisProps().getLimits().setMinimum(0.0);
      getXAxisProps().getLimits().setMaximum(1.0);

      // The ROC axis runs from 0 to 1. Ticks every 0.05 give 21 tick marks, and labels every 0.10
      // give 11 labels, 0.0 to 1.0, with one decimal place.
      double xaxis_tickspacing = 0.05;
      double xaxis_labelspacing = .10;      

      getXAxisProps().getLimits().setTickSpacing(xaxis_tickspacing);
      getXAxisProps().getLimits().setLabelSpacing(xaxis_labelspacing);      
      getXAxisProps().getLimits().setScale(.10);

      getXAxisProps().getLimits().setDecimalPlacesForAxisLabels(1);
    }


    // follow the recipe for y axis limits
    if (selectedStatistic.equalsIgnoreCase("CDFPLOT") ||
        selectedStatistic.equalsIgnoreCase("ROCPLOT"))
    {
      // Both CDF and ROC share this fixed 0 to 1 probability axis with 21 ticks and 11 one-decimal
      // labels.
      getPrimaryYAxisProps().getLimits().setMinimum(0.0);
      getPrimaryYAxisProps().getLimits().setMaximum(1.0);

      double yaxis_tickspacing = 0.05;
      double yaxis_labelspacing = .10;

      getPrimaryYAxisProps().getLimits().setTickSpacing(yaxis_tickspacing);
      getPrimaryYAxisProps().getLimits().setLabelSpacing(yaxis_labelspacing);      
      getPrimaryYAxisProps().getLimits().setScale(.10);

      getPrimaryYAxisProps().getLimits().setDecimalPlacesForAxisLabels(1);
      
    }
    else if (selectedStatistic.equalsIgnoreCase("PDFPLOT"))
    {
      // The x axis used the values read with true; the PDF y limits need a second read with false,
      // so the earlier values are replaced here.
      largestValue = _chartDrawer.getPrimaryPlotData().findLargestPlotValue(false);
      smallestValue = _chartDrawer.getPrimaryPlotData().findSmallestPlotValue(false);
      // Zero is always kept on the PDF y axis: densities from 0.2 to 0.8 give a lower bound of 0,
      // while a negative smallest value stays as it is.
      smallestValue = Math.min(0, smallestValue);

      getPrimaryYAxisProps().getLimits().computeDefaultAxisLimits(false, largestValue,
                                                                  smallestValue, false, true);
    }

  }

  
  
  
  
  
  
  // computes the descriptive legend title for this plot,
  // based on the selected statistic and the comparison index
  public String computeLegendTitle()
  {
    if (_plotInfo.getStatInfo(true).getSelectedBatchStat().equalsIgnoreCase("ROCPLOT"))
    {
      // For ROC, comparison index 5 or 6 gives "Threshold Value" and 0 gives "ROC Plot". Any other
      // ROC index falls through to the general rule below.
      if ((_plotInfo.getComparisonIndex() == 5) ||      
          (_plotInfo.getComparisonIndex() == 6))
      {
        return "Threshold Value";
      }
      else if (_plotInfo.getComparisonIndex() == 0)
      {
        return "ROC Plot";
      }
    }
    
    
    if (_plotInfo.getComparisonIndex() == 0)
    {
      return "";
    }    
    
    return "@COMPVAR";
  }  
  
  
  
  // computes the correct x axis title based on the selected statistic
  public String computeXAxisTitle()
  {
    // build the portion with the duration and extremum codes
    String durationExtremumDesc = "";
    // The duration and extremum token is added only when every location shares both the same
    // duration and the same extremum.
    if ((_plotInfo.getVfyGroup().doAllLocationsHaveTheSameDur())
     && (_plotInfo.getVfyGroup().doAllLocationsHaveTheSameExtremum()))
    { 
      durationExtremumDesc = "@DUREXTDESC ";
    }

    
    String selectedStatistic = _plotInfo.getStatInfo(true).getSelectedBatchStat();

    if (selectedStatistic.equalsIgnoreCase("CDFPLOT") ||
        selectedStatistic.equalsIgnoreCase("PDFPLOT"))
    {
      // For CDF and PDF, with a shared duration and extremum, this gives "@STATVAR @DUREXTDESC
      // @PEDATATYPE (@UNIT)".
      return computeForecastOrObservedTitlePortion(false) + durationExtremumDesc
             +"@PEDATATYPE" + " (" + "@UNIT" + ")";
    }
    else if (selectedStatistic.equalsIgnoreCase("ROCPLOT"))
    {
      return "Probability of False Detection";
    }
    
    return "UNKNOWN";
  }
  
  
  
  
  
 
  // computes the correct title for the y axis for a chart
  // based on the statistic choices for the plot
  public String computeYAxisTitle(boolean forFirstAxis)
  {
    // The second y axis always gets "UNKNOWN".
    if (forFirstAxis == false)
      return "UNKNOWN";
    
    String selectedStatistic = _plotInfo.getStatInfo(true).getSelectedBatchStat();

    if (selectedStatistic.equalsIgnoreCase("CDFPLOT"))
    {
      return "Cumulative Distribution Function";              
    } 
    else if (selectedStatistic.equalsIgnoreCase("PDFPLOT"))
    {
      return "Probability Density Function";
    }
    else if (selectedStatistic.equalsIgnoreCase("ROCPLOT"))
    {
      return "Probability of Detection";
    }
    
    
    return "UNKNOWN";    
  }
  
  
  
  
  /**
   * includeOf adds a leading " of " so that the fragment can follow the y axis title in the plot
   * title.
   */
  private String computeForecastOrObservedTitlePortion(boolean includeOf)
  {
    if (includeOf)
    {
      return " of @STATVAR ";
    }
    else
    {
      return "@STATVAR ";
    }
  }
  
  
  
  
  // computes the correct title for this plot based on
  // selected statistics, forecast and observed categories,
  // locations and response times
  public String computePlotTitle()
  {
    // This expects at least one verification location; the first one supplies the label context.
    VerificationLocation aLocation = (VerificationLocation)_plotInfo.getVfyGroup().getVerificationLocations().get(0);
    IVPGenericStringAdjustor labelGen =
      new IVPGenericStringAdjustor(aLocation, _plotInfo.getVfyGroup(), _plotInfo);
    
    
    // build the location line, because sometimes it will be REALLY long.    
    String lidsLine = "Locations: " + labelGen.replaceLabelWithAllReplacements("@ALLLIDS");
    
    lidsLine = HString.wordWrap(lidsLine, 60);
    
    // At most two wrapped lines are kept. For "A\nB\nC" the text is cut at the second newline to
    // "A\nB...", and the remaining newline becomes "<br>  ", giving "A<br>  B...".
    if (lidsLine.indexOf('\n') >= 0)
    {
      int firstIndex = lidsLine.indexOf('\n');
      // indexOf returns -1 when no second newline follows, so this holds only when the wrapped
      // text has three or more lines.
      if (lidsLine.indexOf('\n', firstIndex+1) > firstIndex)
      {
        lidsLine = lidsLine.substring(0, lidsLine.indexOf('\n', firstIndex+1));
        lidsLine += "...";
      }
      
      lidsLine = lidsLine.replaceAll("\n", "<br>  ");
             
    }
    
    
    // build the portion with the duration and extremum codes
    String durationExtremumDesc = "";
    if ((_plotInfo.getVfyGroup().doAllLocationsHaveTheSameDur())
     && (_plotInfo.getVfyGroup().doAllLocationsHaveTheSameExtremum()))
    { 
      durationExtremumDesc = "@DUREXTDESC ";
    }
    
    // build the up-top line
    String firstLineOfTitle = "Plot of " + computeYAxisTitle(true) + 
    computeForecastOrObservedTitlePortion(true) + durationExtremumDesc + "@PEDATATYPE" + " Values";
    // A ROC plot replaces the whole first line, so the y axis title and the "of @STATVAR" part are
    // left out.
    if ((((IVPSpecialChartDrawer)_chartDrawer).isThisAROCPlot()))
    {
      firstLineOfTitle = "Plot of ROC Diagram for " + durationExtremumDesc + "@PEDATATYPE" + " Values";
    }

    String rfcString = labelGen.replaceLabelWithAllReplacements("@RFC");

    // " for @RFC" is added unless the replacement is empty or trims to "NONE" in any case.
    if ((rfcString.trim().equalsIgnoreCase("NONE") == false) &&
        (rfcString.length() > 0))
    {
      firstLineOfTitle = firstLineOfTitle + " for @RFC";
    }
    
    firstLineOfTitle = HString.wordWrap(firstLineOfTitle, 100);    
    String title = "<html>" + firstLineOfTitle + "<br>";
    
    // add in the analysis window and the lead time
    title += "Time Period: @ANALYSISWINDOW<br>";
    title += "Lead times: @LEADTIMES<br>";
      
    
    // category indexes 0 and 1 need no category line
    if ((_plotInfo.getFcstCategoryIndex() != 0) &&
        (_plotInfo.getFcstCategoryIndex() != 1))
    {
      title += "Forecast Category: @FCSTCAT<br>";
    }

    if ((_plotInfo.getObsCategoryIndex() != 0) &&
        (_plotInfo.getObsCategoryIndex() != 1))
    {
      title += "Observed Category: @OBSCAT<br>";
    }
    
    
    title += lidsLine;

    SegmentedLine response = _plotInfo.getVfyGroup().getResponseTimes();
    // The response times line is added only when there is at least one segment.
    if (response.getNumberOfSegments() > 0)
    {
      title += "<br>Response Times: @RESPTIMES";
    }

    
    return title;
  }
  
  
  
  
  
  
  // computes the default labels for the title bar -- which have been inherited
  // from the superclass, but are just different enough for a couple of
  // items that we want to end up overriding the superclass method so
  // that the correct y axis units are used.
  protected Vector computeDefaultLabels()
  {
    Vector v = new Vector();
    
    // Title
    v.addElement(computePlotTitle());
    
    // x-axis
    v.addElement(computeXAxisTitle()); 
    
    // y-axis
    v.addElement(computeYAxisTitle(true));
    
    // The vector is positional: title, x axis, y axis, n-axis, legend, date stamp. An empty string
    // holds the n-axis slot so that later entries keep their positions.
    if (_plotInfo.areStatisticsChosenForDisplay(false))
    {
      // n-axis
      v.addElement(computeYAxisTitle(false));
    }
    else
    {
      v.addElement("");
    }
    
    // legend
    v.addElement(computeLegendTitle().toUpperCase());

    // date stamp
    // leave it blank
    v.addElement(null);

    return v;
  }
  
  
}
