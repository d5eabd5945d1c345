package ohd.hseb.rfc.ivp.chart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.chart.ChartCreationException;
import ohd.hseb.rfc.chart.ChartDataSource;
import ohd.hseb.rfc.chart.ChartDataSourceException;
import ohd.hseb.rfc.chart.ChartDrawer;
import ohd.hseb.rfc.chart.DefaultDataSource;
import ohd.hseb.rfc.chart.props.ChartProperties;
import ohd.hseb.rfc.ivp.core.IVPGenericStringAdjustor;
import ohd.hseb.rfc.ivp.core.VerificationGroupOutput;
import ohd.hseb.rfc.ivp.core.VerificationGroupOutputLine;
import ohd.hseb.rfc.ivp.core.VerificationLocation;
import ohd.hseb.rfc.ivp.core.VerificationPlotInfo;
import ohd.hseb.rfc.util.misc.Messenger;

/**
 * Draws the statistics of verification group outputs as the plot definition asks: the chosen
 * statistics over the x-axis variable (one point label per value), one series per statistic and
 * comparison value (else location and type-source, when broken down by them and not on the x-axis),
 * primary statistics on the first y axis and secondary ones on the second.
 */
public class IVPStatChartDrawer extends ChartDrawer
{
  private static final long serialVersionUID = 1L;

  static final String CLASSNAME = "IVPStatChartDrawer";

  /**
   * The output line columns that give each x-axis variable, in the order of the x-axis indices
   * of VerificationPlotInfo; two columns are joined by "-".
   */
  static final String[][] VARIABLE_COLUMNS = { {"LOCATION"}, {"ANAL_INT_END"}, {"ISSTIME_START", "ISSTIME_END"},
    {"LDTIME_START", "LDTIME_END"}, {"CAT"}, {"CAT"}, {"FCST_TS"} };

  protected VerificationPlotInfo _plotInfo;
  protected List _verificationGroupOutput;
  protected CommandList _inputTokens;

  /**
   * @param plotInfo the plot definition
   * @param groupOutputs the VerificationGroupOutputs whose statistics are drawn
   * @param inputTokens the batch tokens that define the plot
   */
  public IVPStatChartDrawer(VerificationPlotInfo plotInfo, List groupOutputs, CommandList inputTokens)
    throws ChartCreationException
  {
    super();
    _plotInfo = plotInfo;
    _verificationGroupOutput = groupOutputs;
    _inputTokens = inputTokens;
    // Called from the constructor, so an override runs before the subclass's own fields are set
    // and must not rely on them.
    _chartProperties = createChartProperties();
    // A second axis is set up only when statistics are chosen for it.
    initialize(_plotInfo.areStatisticsChosenForDisplay(false));
  }

  protected ChartProperties createChartProperties()
  {
    return new IVPStatChartProperties(this);
  }

  public void createPlotData()
  {
    setPrimaryPlotData(createStatisticPlotData(true));
    // Cleared first, so a secondary source from an earlier call does not remain when no secondary
    // statistics are chosen.
    setSecondaryPlotData(null);
    if (_plotInfo.areStatisticsChosenForDisplay(false))
    {
      setSecondaryPlotData(createStatisticPlotData(false));
    }
  }

  /**
   * The columns of an output line, by name: the header columns and then the statistics.
   */
  protected HashMap computeColumns(VerificationGroupOutputLine line)
  {
    // The limit -1 keeps trailing empty fields, so the header columns keep their positions.
    String[] fields = line.produceOutputLine().split("\\|", -1);
    HashMap columns = new HashMap();
    for (int i = 0; i < VerificationGroupOutputLine.HEADER_COLUMNS.length; i++)
    {
      columns.put(VerificationGroupOutputLine.HEADER_COLUMNS[i], fields[i]);
    }
    List names = line.getStatNames();
    // Stops at the last field, so a line with fewer fields than statistic names maps only the
    // statistics it has.
    for (int i = 0; i < names.size() && VerificationGroupOutputLine.HEADER_COLUMNS.length + i < fields.length; i++)
    {
      columns.put(names.get(i), fields[VerificationGroupOutputLine.HEADER_COLUMNS.length + i]);
    }
    return columns;
  }

  /**
   * Whether a line is drawn: its category type is the one the plot uses (observed or forecast)
   * and, unless the x-axis is that category, its category is the chosen one (any for NONE or ALL).
   */
  protected boolean isLineUsed(HashMap columns)
  {
    // A value of 0 means the observed categories are used; any other value means the forecast
    // ones.
    boolean obs = (_plotInfo.retrieveCategoriesToUse() == 0);
    if (!((String)columns.get("CAT_TYPE")).equalsIgnoreCase(obs ? "obs" : "fcst"))
    {
      return false;
    }
    int catIndex = obs ? _plotInfo.getObsCategoryIndex() : _plotInfo.getFcstCategoryIndex();
    // A category index at or below COMBINE_ALL_CATEGORY accepts every category. Otherwise CAT is
    // one below the index: index 3 matches CAT 2.
    return (catIndex <= VerificationPlotInfo.COMBINE_ALL_CATEGORY)
           || (_plotInfo.getXAxisIndex() == VerificationPlotInfo.XAXIS_OBSCAT_INDEX)
           || (_plotInfo.getXAxisIndex() == VerificationPlotInfo.XAXIS_FCSTCAT_INDEX)
           || (Integer.parseInt((String)columns.get("CAT")) == catIndex - 1);
  }

  /** The value of the x-axis variable with this x-axis index in the line's columns. */
  protected String computeVariableValue(HashMap columns, int xAxisIndex)
  {
    String value = (String)columns.get(VARIABLE_COLUMNS[xAxisIndex][0]);
    if (VARIABLE_COLUMNS[xAxisIndex].length > 1)
    {
      value += "-" + columns.get(VARIABLE_COLUMNS[xAxisIndex][1]);
    }
    return value;
  }

  /**
   * The statistics of one axis: a point label per x-axis value, in the order they first appear,
   * and a series per statistic (and comparison value), holes where a line gave no value. null
   * when no line gives a value.
   */
  protected ChartDataSource createStatisticPlotData(boolean forFirstAxis)
  {
    List ids = _plotInfo.getStatInfo(forFirstAxis).getSelectedIdentifiers();
    List pointLabels = new ArrayList();
    List seriesLabels = new ArrayList();
    HashMap values = new HashMap();

    for (int i = 0; i < _verificationGroupOutput.size(); i++)
    {
      List lines = ((VerificationGroupOutput)_verificationGroupOutput.get(i)).getOutputLines();
      for (int j = 0; j < lines.size(); j++)
      {
        HashMap columns = computeColumns((VerificationGroupOutputLine)lines.get(j));
        if (!isLineUsed(columns))
        {
          continue;
        }
        String x = computeVariableValue(columns, _plotInfo.getXAxisIndex());
        for (int k = 0; k < ids.size(); k++)
        {
          String value = (String)columns.get(ids.get(k));
          // A statistic missing from the line is skipped and leaves a hole in its series.
          if (value == null)
          {
            continue;
          }
          String series = (String)ids.get(k);
          if (_plotInfo.isAComparisonVariableSpecified())
          {
            series += " " + computeVariableValue(columns, _plotInfo.getComparisonIndex() - 1);
          }
          else
          {
            // lines of other locations (or type-sources, when broken down by them) keep their own series
            if (_plotInfo.getXAxisIndex() != VerificationPlotInfo.XAXIS_LOCATION_INDEX && _plotInfo.getVfyGroup().getBreakdownByLocation())
              series += " " + computeVariableValue(columns, VerificationPlotInfo.XAXIS_LOCATION_INDEX);
            if (_plotInfo.getXAxisIndex() != VerificationPlotInfo.XAXIS_FCSTTS_INDEX && _plotInfo.getVfyGroup().getBreakdownByForecastTS())
              series += " " + computeVariableValue(columns, VerificationPlotInfo.XAXIS_FCSTTS_INDEX);
          }
          if (!pointLabels.contains(x))
            pointLabels.add(x);
          if (!seriesLabels.contains(series))
            seriesLabels.add(series);
          // Keyed by series and x value, so a later line with the same series and x replaces the
          // earlier value.
          values.put(series + "|" + x, Double.valueOf(value));
        }
      }
    }
    // Nothing matched, so the axis gets no data source.
    if (seriesLabels.size() == 0)
    {
      Messenger.writeMsg(33153, "No statistics found to plot for " + ids + ".\n");
      return null;
    }

    DefaultDataSource data = new DefaultDataSource();
    data.setXAxisMode(ChartDataSource.XAXIS_POINT_LABELS);
    data.setPointLabels((String[])pointLabels.toArray(new String[pointLabels.size()]));
    try
    {
      for (int i = 0; i < seriesLabels.size(); i++)
      {
        double[] x = new double[pointLabels.size()];
        double[] y = new double[pointLabels.size()];
        for (int j = 0; j < x.length; j++)
        {
          Double value = (Double)values.get(seriesLabels.get(i) + "|" + pointLabels.get(j));
          // x is the point index; the point labels supply the text on the axis.
          x[j] = j;
          // An x value where this series has no value is drawn as a hole.
          y[j] = (value == null) ? ChartDataSource.HOLE_VALUE : value.doubleValue();
        }
        data.addNumericalSeries((String)seriesLabels.get(i), x, y, _plotInfo.getPlotTypeIndex(forFirstAxis));
      }
    }
    catch (ChartDataSourceException cdse)
    {
      // A failure in any series drops the whole data source for the axis.
      Messenger.writeMsg(33153, cdse.getMessage() + "\n");
      return null;
    }
    return data;
  }

  // labels get their keywords replaced for the group's first location
  protected String adjustLabelString(String labelString)
  {
    if (labelString == null)
    {
      return null;
    }
    // Needs the group to have at least one location.
    VerificationLocation aLocation = (VerificationLocation)_plotInfo.getVfyGroup().getVerificationLocations().get(0);
    IVPGenericStringAdjustor labelGen = new IVPGenericStringAdjustor(aLocation, _plotInfo.getVfyGroup(), _plotInfo);
    return labelGen.replaceLabelWithAllReplacements(labelString);
  }

  /**
   * The plotted values of both data sources, holes left out: one Object[] a value, its x-axis value
   * (the point label, else the Double), its series label and the Double value.
   */
  public List getPlottedValues()
  {
    List values = new ArrayList();
    ChartDataSource[] sources = {getPrimaryPlotData(), getSecondaryPlotData()};
    // The loop ends at the first null source, so the secondary data is read only when primary data
    // exists.
    for (int s = 0; s < sources.length && sources[s] != null; s++)
    {
      String[] series = sources[s].getSeriesLabels();
      for (int i = 0; i < series.length; i++)
      {
        double[] x = sources[s].getXSeries(i);
        double[] y = sources[s].getYSeries(i);
        for (int j = 0; j < y.length; j++)
        {
          if (y[j] != ChartDataSource.HOLE_VALUE)
          {
            // For point-label sources, j indexes the point labels.
            Object xValue = sources[s].isXAxisPointLabels() ? sources[s].getPointLabels()[j] : Double.valueOf(x[j]);
            values.add(new Object[] {xValue, series[i], Double.valueOf(y[j])});
          }
        }
      }
    }
    return values;
  }

  public CommandList getInputTokens()
  {
    return _inputTokens;
  }

  public VerificationPlotInfo getPlotInfo()
  {
    return _plotInfo;
  }

  public List getVerificationGroupOutput()
  {
    return _verificationGroupOutput;
  }
}
