package ohd.hseb.rfc.chart;

import java.awt.Color;

import ohd.hseb.rfc.util.data.PlotData;

/**
 * Utility for adding reference lines to chart (zoom lines, cross hair, xyline)
 *
 */
public class ChartDrawerLines
{
   /**
    * Line endpoints stored as paired PlotData variables: sample 0 holds the first end and sample 1
    * the second. _lineX and _lineY hold each line's x and y variable indexes.
    */
   private PlotData _intervals;
   private Color[] _lineColors;
   private int[] _lineX;
   private int[] _lineY;
   private int[] _lineWidths;
   private int _numberOfLines;
   private boolean _areLinesInFront;
   
   public ChartDrawerLines()
   {
      _numberOfLines = 0;
      _areLinesInFront = true;
   }
   
   // A running list of lines is maintained so they can be drawn when appropriate.
   
   /**
    * Adds a line between two points.
    * 
    * @param x1 x value of the first end point
    * @param y1 y value of the first end point
    * @param x2 x value of the second end point
    * @param y2 y value of the second end point
    * @param color line color
    * @param lineWidth line width
    */
   public void addALine(double x1, double y1, double x2, double y2,
         Color color, int lineWidth)
   {
      // Grows each per-line array by one, copying the existing entries. The index arrays, colors
      // and widths stay the same length as _numberOfLines.
      if(_intervals != null)
      {
         _intervals.addNewVariable();
         _intervals.addNewVariable();
         
         int[] oldx = _lineX;
         int[] oldy = _lineY;
         Color[] oldcols = _lineColors;
         int[] oldWidths = _lineWidths;
         _lineX  = new int[oldx.length + 1];
         _lineY  = new int[oldy.length + 1];
         _lineWidths = new int[_lineWidths.length + 1];
         _lineColors = new Color[_lineColors.length + 1];
         for(int i = 0; i < oldx.length; i++)
         {
            _lineX[i] = oldx[i];
            _lineY[i] = oldy[i];
            _lineColors[i] = oldcols[i];
            _lineWidths[i] = oldWidths[i];
         }      
         
      }
      else
      {
         // The first line creates storage for two variables with two samples: variable 0 holds x
         // and variable 1 holds y.
         _intervals = new PlotData(2,2);
         _intervals.setSampleSize(2);
         _lineX = new int[1];
         _lineY = new int[1];
         _lineWidths = new int[1];
         _lineColors = new Color[1];
      }


         _intervals.setValue(0, _intervals.getNumberOfVariables() - 2, x1);
         _intervals.setValue(1, _intervals.getNumberOfVariables() - 2, x2);
         _intervals.setValue(0, _intervals.getNumberOfVariables() - 1, y1);
         _intervals.setValue(1, _intervals.getNumberOfVariables() - 1, y2);
         
         // For line n (from 0), x is variable 2n and y is 2n+1.
         _lineX[_lineX.length-1] = _intervals.getNumberOfVariables() - 2;
         _lineY[_lineY.length-1] = _intervals.getNumberOfVariables() - 1;                  
                  
         // Stores a new Color copy built from the RGB value, so the caller's object is not shared;
         // alpha is kept. A null color throws.
         _lineColors[_lineColors.length-1] = new Color(color.getRGB());
         _lineWidths[_lineWidths.length-1] = lineWidth;

      _numberOfLines++;
   }
   
   
   /**
    * Only resets the data and count. The old arrays stay until the next addALine, which starts
    * fresh because _intervals is null.
    */
   public void clearLines()
   {
      _intervals = null;
      _numberOfLines = 0;
   }   
   
   public PlotData getIntervals(){return _intervals;}
   public Color[] getLineColors(){return _lineColors;}
   public Color getLineColor(int index)
   {
      if(index < 0 || index >= _lineColors.length)
      {
         return null;
      }
      return _lineColors[index];
   }
   public int getLineWidth(int index)
   {
      // Checks against the color array length, which equals the width array length. Returns -999
      // when the index is out of range.
      if(index < 0 || index >= _lineColors.length)
      {
         return -999;
      }
   
      return _lineWidths[index];
   }
   public int[] getLineX(){return _lineX;}
   public int[] getLineY(){return _lineY;}
   public int getNumberOfLines(){return _numberOfLines;}
   public boolean areLinesInFront(){return _areLinesInFront;}
   
   public void setLineColor(int position, Color color)
   {
      if(position < 0 || position >= _lineColors.length)
      {
         return;
      }
      
      _lineColors[position] = new Color(color.getRGB());
   }
   
   public void setLineWidth(int position, int lineWidth)
   {
      if(position < 0 || position >= _lineWidths.length)
      {
         return;
      }
      _lineWidths[position] = lineWidth;
   }
   public void setAreLinesInFront(boolean areLinesInFront){_areLinesInFront = areLinesInFront;}
}
