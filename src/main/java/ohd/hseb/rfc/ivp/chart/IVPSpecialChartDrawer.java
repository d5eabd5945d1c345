package ohd.hseb.rfc.ivp.chart;

import java.util.HashMap;
import java.util.List;

import ohd.hseb.rfc.bbuilder.CommandList;
import ohd.hseb.rfc.chart.ChartCreationException;
import ohd.hseb.rfc.chart.ChartDataSourceException;
import ohd.hseb.rfc.chart.DefaultDataSource;
import ohd.hseb.rfc.chart.props.ChartProperties;
import ohd.hseb.rfc.ivp.core.VerificationGroupOutput;
import ohd.hseb.rfc.ivp.core.VerificationGroupOutputLine;
import ohd.hseb.rfc.ivp.core.VerificationPlotInfo;
import ohd.hseb.rfc.util.misc.Messenger;

/**
 * Draws a special plot (CDFPLOT, PDFPLOT, ROCPLOT): the plotted data of each output line, its
 * first variable on the x axis and its second on the y axis.
 */
public class IVPSpecialChartDrawer extends IVPStatChartDrawer
{
  private static final long serialVersionUID = 1L;

  static final String CLASSNAME = "IVPSpecialChartDrawer";

  public IVPSpecialChartDrawer(VerificationPlotInfo plotInfo, List groupOutputs, CommandList inputTokens)
    throws ChartCreationException
  {
    super(plotInfo, groupOutputs, inputTokens);
  }

  protected ChartProperties createChartProperties()
  {
    return new IVPSpecialChartProperties(this);
  }

  /**
   * One numerical series per output line used, named by its location, comparison value (if any)
   * and category.
   */
  public void createPlotData()
  {
    DefaultDataSource data = new DefaultDataSource();
    // A special plot never has a second axis.
    setSecondaryPlotData(null);
    for (int i = 0; i < _verificationGroupOutput.size(); i++)
    {
      List lines = ((VerificationGroupOutput)_verificationGroupOutput.get(i)).getOutputLines();
      for (int j = 0; j < lines.size(); j++)
      {
        VerificationGroupOutputLine line = (VerificationGroupOutputLine)lines.get(j);
        HashMap columns = computeColumns(line);
        if (!isLineUsed(columns))
        {
          continue;
        }
        // the plot data follows the header columns and the values: rows, variables, the values
        String[] fields = line.produceOutputLine().split("\\|", -1);
        // With 10 header columns and 3 statistic names, start is 12: the row count is at
        // fields[12], the variable count at fields[13], and the values begin at fields[14].
        int start = VerificationGroupOutputLine.HEADER_COLUMNS.length + line.getStatNames().size() - 1;
        int rows = Integer.parseInt(fields[start]);
        int variables = Integer.parseInt(fields[start + 1]);
        double[] x = new double[rows];
        double[] y = new double[rows];
        for (int k = 0; k < rows; k++)
        {
          // Each plotted row holds 'variables' values, and only the first two are used: with
          // variables 3 and k 1, x is fields[start + 5] and y is fields[start + 6].
          x[k] = Double.parseDouble(fields[start + 2 + k * variables]);
          y[k] = Double.parseDouble(fields[start + 3 + k * variables]);
        }
        String series = (String)columns.get("LOCATION");
        if (_plotInfo.isAComparisonVariableSpecified())
        {
          // The comparison index is one-based; VARIABLE_COLUMNS is indexed from zero.
          series += " " + computeVariableValue(columns, _plotInfo.getComparisonIndex() - 1);
        }
        try
        {
          data.addNumericalSeries(series + " CAT" + columns.get("CAT"), x, y, _plotInfo.getPlotTypeIndex(true));
        }
        catch (ChartDataSourceException cdse)
        {
          Messenger.writeMsg(33153, cdse.getMessage() + "\n");
        }
      }
    }
    // With no series, no data source is kept instead of an empty one.
    setPrimaryPlotData(data.getSeriesLabels().length == 0 ? null : data);
  }

  public boolean isThisAROCPlot()
  {
    // The identifier is compared without regard to case.
    return _plotInfo.getStatInfo(true).getSelectedIdentifiersAsString().equalsIgnoreCase("ROCPLOT");
  }
}
