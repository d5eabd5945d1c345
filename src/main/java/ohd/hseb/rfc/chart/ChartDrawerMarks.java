package ohd.hseb.rfc.chart;

import RalriTia.Chart;
import RalriTia.Mark;
import RalriTia.XYChart;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Utility tool for placing special axis marks like
 * action levels, reference levels, etc. &mdash;
 * seperate from the normal ranges of plotted data.
 * 
 */
public class ChartDrawerMarks
{
   /**
    * Parallel lists indexed by mark number: every add and remove must touch all seven, or the
    * indexes drift apart.
    */
   private List _markAxis;
   private List _markColors;
   private List _markValues;
   private List _markLabels;
   private List _markFonts;
   private List _markLineWidths;
   private List _markAlignments;

   public ChartDrawerMarks()
   {
      _markAxis = new ArrayList();
      _markColors = new ArrayList();
      _markValues = new ArrayList();
      _markLabels = new ArrayList();
      _markFonts = new ArrayList();
      _markLineWidths = new ArrayList();
      _markAlignments = new ArrayList();      
   }

   public int addMark(
         int markAxis,
         double markValue,
         Color color,
         int lineWidth,
         String markLabel,
         Font font)
   {
      // Passing -999 keeps the chart's default label alignment.
      return addMark(markAxis,markValue,color,lineWidth,markLabel,font,-999);
      
   }
   /**
    * Adds Mark that will reside on an axis.
    * @param markAxis Axis on which mark should reside: 0 for the x axis,
    *            2 for the second y axis; any other value uses the y axis.
    * @param markValue
    * @param lineColor
    * @param lineWidth
    * @param labelText
    * @param labelFont
    * @param labelAlign Alignment of the mark label; -999 keeps the
    *            default alignment. 
    * @return the index of the added mark
    */
   public int addMark(
      int markAxis,
      double markValue,
      Color lineColor,
      int lineWidth,
      String labelText,
      Font labelFont,
      int labelAlign)
   {
      _markAxis.add(new Integer(markAxis));
      _markColors.add(lineColor);
      _markLineWidths.add(new Integer(lineWidth));
      _markValues.add(new Double(markValue));
      _markLabels.add(labelText);
      _markFonts.add(labelFont);
      _markAlignments.add(new Integer(labelAlign));
      
      // The index is valid only until an earlier mark is removed, which shifts the indexes of
      // later marks down.
      return _markAxis.size() - 1;
   }

   public void removeMark(int markPosition)
   {
      _markAxis.remove(markPosition);
      _markValues.remove(markPosition);
      _markLineWidths.remove(markPosition);
      _markLabels.remove(markPosition);
      _markFonts.remove(markPosition);
      _markColors.remove(markPosition);
      _markAlignments.remove(markPosition);
   }

   public void removeMark(String markLabel)
   {
      // Removes only the first mark whose label equals the given one; an unknown label does
      // nothing.
      int markPosition = _markLabels.indexOf(markLabel);
      if (markPosition >= 0)
      {
         removeMark(markPosition);
      }
   }
   
   private void drawMarkOnChart(
      XYChart chart,
      int markIndex)
   {
      Mark mark = null;
   
      // Axis 0 selects x, axis 2 selects the second y axis, and any other value selects the
      // primary y axis. A null font throws.
      if(((Integer)_markAxis.get(markIndex)).intValue() == 0)
      {
         mark = chart.xAxis().addMark(
            ((Double)_markValues.get(markIndex)).doubleValue(),
            Chart.CColor((Color)_markColors.get(markIndex)),
            (String) _markLabels.get(markIndex),
            ((Font) _markFonts.get(markIndex)).getFamily(),
            ((Font) _markFonts.get(markIndex)).getSize());
      }
      else if(((Integer)_markAxis.get(markIndex)).intValue() == 2)
      {
         mark = chart.yAxis2().addMark(
            ((Double)_markValues.get(markIndex)).doubleValue(),
            Chart.CColor((Color)_markColors.get(markIndex)),
            (String) _markLabels.get(markIndex),
            ((Font) _markFonts.get(markIndex)).getFamily(),
            ((Font) _markFonts.get(markIndex)).getSize());
      }
      else // By default default y axis will be used
      {
         mark = chart.yAxis().addMark(
            ((Double)_markValues.get(markIndex)).doubleValue(),
            Chart.CColor((Color)_markColors.get(markIndex)),
            (String) _markLabels.get(markIndex),
            ((Font) _markFonts.get(markIndex)).getFamily(),
            ((Font) _markFonts.get(markIndex)).getSize());
      }
      
      mark.setLineWidth(((Integer)_markLineWidths.get(markIndex)).intValue());
      int markAlignment = ((Integer)_markAlignments.get(markIndex)).intValue(); 
      if(markAlignment != -999)
      {
         mark.setAlignment(markAlignment);
      }
   }
   
   /**
    * Draws marks in the order they were added.
    */
   public void drawMarksOnChart(XYChart chart)
   {
      for(int i = 0; i < _markAxis.size(); i++)
      {
         drawMarkOnChart(chart,i);
      }
   }

}
